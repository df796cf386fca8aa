/*
 * Runs StructuredPropertiesTest's main through ExampleProgramsTest.printedLines and passes only if
 * the final printed line reports that all tests passed.
 */
package com.brilalin.util.test;

import com.brilalin.examples.revisitor.ExampleProgramsTest;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class StructuredPropertiesSelfTest {

  @Test
  public void selfTestPasses() throws Exception {
    List lines = ExampleProgramsTest.printedLines(StructuredPropertiesTest.class);
    assertEquals("All tests passed.", lines.get(lines.size() - 1));
  }

}
