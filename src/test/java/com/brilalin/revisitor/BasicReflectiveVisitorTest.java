/*
 * Tests BasicReflectiveVisitor by having a Recorder subclass log each visit overload it reaches.
 * The tests check that dispatchToVisit picks overloads by runtime class, how visitables are
 * accepted, and that exceptions thrown by visit methods or by nested dispatch reach the caller
 * unwrapped.
 */
package com.brilalin.revisitor;

import com.brilalin.examples.revisitor.BinaryTreeNode;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BasicReflectiveVisitorTest {

  /**
   * Adds nothing to BasicVisitable, so its accept behaviour is inherited unchanged.
   */
  public static class Leaf extends BasicVisitable {
  }

  /**
   * Its overloads overlap on purpose: Integer and Number, and Leaf and iVisitable, so the
   * dispatcher must prefer the most specific one.
   */
  public static class Recorder extends BasicReflectiveVisitor {

    public List m_visits = new ArrayList();

    public void visit(Integer i) {
      m_visits.add("Integer " + i);
    }

    public void visit(Number n) {
      m_visits.add("Number " + n);
    }

    public void visit(String s) {
      m_visits.add("String " + s);
    }

    public void visit(Iterable i) {
      m_visits.add("Iterable");
    }

    public void visit(Leaf l) {
      m_visits.add("Leaf");
    }

    public void visit(iVisitable v) {
      m_visits.add("iVisitable");
    }

    public void visit(Boolean b) {
      throw new IllegalStateException("visit(Boolean)");
    }

    /**
     * Re-enters dispatchToVisit for each element, so a failure on one element happens inside a
     * reflectively invoked visit call.
     */
    public void visit(Object[] items) throws Exception {
      for (int i = 0; i < items.length; i++) {
        dispatchToVisit(items[i]);
      }
    }
  }

  @Test
  public void dispatchRunsOverloadOfRuntimeClassElseOfSupertype() throws Exception {
    Recorder r = new Recorder();
    r.dispatchToVisit(Integer.valueOf(1));
    // Long has no overload of its own, so dispatch falls back to visit(Number).
    r.dispatchToVisit(Long.valueOf(2));
    // ArrayList reaches visit(Iterable) through its interfaces.
    r.dispatchToVisit(new ArrayList());
    assertEquals(Arrays.asList(new String[] { "Integer 1", "Number 2", "Iterable" }), r.m_visits);
  }

  @Test
  public void basicVisitableIsVisitedOnceAndOverriddenAcceptWalksOn() throws Exception {
    Recorder r = new Recorder();
    r.dispatchToVisit(new Leaf());
    new Leaf().accept(r);
    // The expected record shows the node taking the iVisitable overload, followed by the visits to
    // its values.
    new BinaryTreeNode(new BinaryTreeNode("inner", new BinaryTreeNode(Integer.valueOf(7)), null)).accept(r);
    assertEquals(Arrays.asList(new String[] { "Leaf", "Leaf", "iVisitable", "String inner", "Integer 7" }),
            r.m_visits);
  }

  @Test(expected = IllegalStateException.class)
  public void visitMethodExceptionReachesCallerUnwrapped() throws Exception {
    // The test expects IllegalStateException itself, not InvocationTargetException.
    new Recorder().dispatchToVisit(Boolean.TRUE);
  }

  @Test(expected = ReflectiveDispatchException.class)
  public void failedNestedDispatchReachesCallerUnwrapped() throws Exception {
    // Object has no matching visit overload, so the inner dispatch fails.
    new Recorder().dispatchToVisit(new Object[] { new Object() });
  }

}
