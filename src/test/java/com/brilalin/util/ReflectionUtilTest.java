/*
 * Tests ReflectionUtil's method lookup and its listing of supertypes. findCovariantMethod widens
 * the argument types until a method matches and caches the result, and the supertype helpers are
 * checked for the order of their results.
 */
package com.brilalin.util;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ReflectionUtilTest {

  @Test
  public void findCovariantMethodTriesSupertypesUpToObjectAndCaches() throws Exception {
    Class[] stringParam = { String.class };
    // List has no add(String), so the lookup widens String to a supertype and finds add(Object).
    Method add = ReflectionUtil.findCovariantMethod(List.class, "add", stringParam);
    assertEquals(Object.class, add.getParameterTypes()[0]);
    // assertSame, not assertEquals, checks that the second lookup returns the cached Method
    // instance.
    assertSame(add, ReflectionUtil.findCovariantMethod(List.class, "add", stringParam));
    try {
      ReflectionUtil.findCovariantMethod(List.class, "nosuch", stringParam);
      fail();
    } catch (NoSuchMethodException e) {
      // The failure message is the method name followed by the requested parameter class names.
      assertEquals("nosuch(java.lang.String)", e.getMessage());
    }
  }

  @Test
  public void supertypesAreListedWithSuperinterfacesAndObjectLast() {
    // The expected order is the class itself first, then its direct interface List, with Object at
    // the end.
    List types = Arrays.asList(ReflectionUtil.getClassInterfacesSupersAndSuperinterfaces(ArrayList.class));
    assertEquals(ArrayList.class, types.get(0));
    assertEquals(List.class, types.get(1));
    assertTrue(types.contains(Iterable.class));
    assertEquals(Object.class, types.get(types.size() - 1));
    // getSuperclasses leaves out the class itself and runs from nearest superclass to Object.
    assertEquals(Arrays.asList(new Class[] { AbstractList.class, AbstractCollection.class, Object.class }),
            ReflectionUtil.getSuperclasses(ArrayList.class));
  }

}
