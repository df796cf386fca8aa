package com.brilalin.revisitor;

/**
 * This interface abstracts viisiting of visitable object on basis of their
 * runtime type.
 * Use subinterfaces to indicate what methods are expected to be visit(<type>)
 * methods.
 * <p/>
 * It provides basic method overloading avoiding possible pitfalls of<br>
 * if o.isA(MyClass) then myVisit((MyClass)o)<br>
 * style of disptaching to the correct visit() method.
 * <p/>
 * iReflectiveVisitor provides a <code>void visit(Object o) throws Exception</code><br>
 * method that is a fall-back visit method for unknown runtime types.
 */
public interface iReflectiveVisitor {

  /**
   * Visit call based on runtime type.
   * Default fail-back visit method
   *
   * @param arg Visit the runtime type
   * @throws Exception Thrown by client implementations of visit
   */
  public void visit(Object arg) throws Exception;

  /**
   * Dispatches to a visit() method based on the runtime type of object passed in.
   *
   * @param arg Object to dispatch based upon its runtime type.
   * @throws Exception Thrown by client visit implementations.
   */
  public void dispatchToVisit(Object arg) throws Exception;

}
