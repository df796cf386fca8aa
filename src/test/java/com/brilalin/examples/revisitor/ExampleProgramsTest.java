/*
 * Runs example programs' main methods with standard output captured and checks the printed lines.
 * printedLines swaps System.out for a buffer-backed stream, invokes main reflectively, restores
 * the original stream and splits the buffer into lines, and each test compares part of that list.
 */
package com.brilalin.examples.revisitor;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ExampleProgramsTest {

  /**
   * Runs the program's main with System.out captured and returns the lines it printed.
   */
  public static List printedLines(Class program) throws Exception {
    // Kept so the finally block can put the real stream back even when main throws.
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush is on, so every println reaches the buffer before it is read.
    System.setOut(new PrintStream(buffer, true));
    try {
      // main is static, so the target is null, and an empty String array stands in for the command
      // line.
      program.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { new String[0] });
    } finally {
      System.setOut(out);
    }
    // The pattern accepts both \n and \r\n endings; split drops trailing empty strings, so a final
    // newline adds no empty last element.
    return Arrays.asList(buffer.toString().split("\r?\n"));
  }

  @Test
  public void graphNodePrintsEachValueOnce() throws Exception {
    List lines = printedLines(GraphNode.class);
    // The final printed line is excluded from the comparison.
    assertEquals(Arrays.asList(new String[] { "Float: 0.0", "Integer: 1", "String: second base",
            "Unknown Type [java.lang.Double] - using toString() : 3.0" }), lines.subList(0, lines.size() - 1));
  }

  @Test
  public void binaryTreeNodePrintsValuesInPreOrder() throws Exception {
    List lines = printedLines(BinaryTreeNode.class);
    // The line count is fixed at 1026, and only the first four lines are checked by content.
    assertEquals(1026, lines.size());
    assertEquals(Arrays.asList(new String[] { "String: root", "Integer: 1", "Integer: 3", "Integer: 7" }),
            lines.subList(0, 4));
  }

}
