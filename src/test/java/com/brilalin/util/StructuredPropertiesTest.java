/*
 * Tests StructuredProperties, which reads dotted keys as sections and numbered lists, substitutes
 * symbols from a table, and parses typed values. Inputs come from Properties or
 * PropertyResourceBundle text, and results are compared as whole StructuredProperties objects or
 * through getters.
 */
package com.brilalin.util;

import org.junit.Test;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StructuredPropertiesTest {

  /**
   * Builds Properties from inline text in the standard key=value format.
   */
  private static Properties props(String text) throws Exception {
    Properties result = new Properties();
    result.load(new StringReader(text));
    return result;
  }

  @Test
  public void getSectionKeepsKeysUnderTheSectionWithoutItsPrefix() throws Exception {
    // The bare key a becomes the empty key, and a.y.z keeps its deeper dots as y.z; ab.x is left
    // out because the prefix must be followed by a dot.
    StructuredProperties sp = new StructuredProperties(props("a=0\na.x=1\na.y.z=2\nab.x=3"));
    assertEquals(new StructuredProperties(props("=0\nx=1\ny.z=2")), sp.getSection("a"));
  }

  @Test
  public void getSimpleListStopsAtFirstGap() throws Exception {
    // Entries are ordered by index, not file order: 1 and 2 are found, 3 is missing, so 4 is never
    // reached.
    StructuredProperties sp = new StructuredProperties(props("l.2=two\nl.1=one\nl.4=four"));
    assertEquals(Arrays.asList(new String[] { "one", "two" }), Arrays.asList(sp.getSimpleList("l")));
  }

  @Test
  public void getStructuredListGivesOneSectionPerIndex() throws Exception {
    // The gap at 3 means s.4.cost is dropped, which leaves two sections.
    StructuredProperties sp = new StructuredProperties(props("s.1=A\ns.1.cost=B\ns.1.score=C\ns.2=D\ns.4.cost=E"));
    StructuredProperties[] list = sp.getStructuredList("s");
    assertEquals(2, list.length);
    assertEquals(new StructuredProperties(props("=A\ncost=B\nscore=C")), list[0]);
    // The bare s.2 value is stored under the empty key of its section.
    assertEquals("D", list[1].getProperty(""));
  }

  @Test
  public void substituteSymbolsResolvesNestedSymbols() throws Exception {
    // %A% expands to x%B%, which then expands to xy, so -%A%-%B%- becomes -xy-y-.
    StructuredProperties sp = new StructuredProperties(props("p=-%A%-%B%-"));
    Properties table = props("%A%=x%B%\n%B%=y");
    assertTrue(sp.containsSymbols(table));
    StructuredProperties result = sp.substituteSymbols(table);
    assertEquals("-xy-y-", result.getProperty("p"));
    assertFalse(result.containsSymbols(table));
  }

  /**
   * The timeout turns a non-terminating substitution into a failure rather than a hung build.
   */
  @Test(timeout = 10000)
  public void substituteSymbolsRejectsCyclesAndSelfReferences() throws Exception {
    // The three tables are a two-symbol cycle, a symbol mapped to itself, and a value that
    // contains its own symbol. p=A does not contain Q, so the table alone triggers the rejection.
    String[] tables = { "%A%=%B%\n%B%=%A%", "Q=Q", "A=xAx" };
    for (int i = 0; i < tables.length; i++) {
      try {
        new StructuredProperties(props("p=A")).substituteSymbols(props(tables[i]));
        fail(tables[i]);
      } catch (IllegalArgumentException e) {
        // expected
      }
    }
  }

  @Test
  public void typedGettersReadBundleValues() throws Exception {
    // Properties syntax skips the space after the separator, so n is read as 42.
    StructuredProperties sp = new StructuredProperties(new PropertyResourceBundle(new StringReader(
            "n= 42\nd=2.5\nb=TRUE\nc=java.lang.String\nbad=x")));
    assertEquals(Long.valueOf(42), sp.getLongProperty("n"));
    assertEquals(Double.valueOf(2.5), sp.getDoubleProperty("d"));
    assertEquals(Boolean.TRUE, sp.getBooleanProperty("b"));
    assertEquals(String.class, sp.getClassProperty("c"));
    // Unparsable and missing values give null here, but a bad class name throws
    // ClassNotFoundException.
    assertNull(sp.getLongProperty("bad"));
    assertNull(sp.getDoubleProperty("missing"));
    assertNull(sp.getBooleanProperty("missing"));
    try {
      sp.getClassProperty("bad");
      fail();
    } catch (ClassNotFoundException e) {
      // expected
    }
  }

}
