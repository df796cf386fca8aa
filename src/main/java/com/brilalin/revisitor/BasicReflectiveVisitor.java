package com.brilalin.revisitor;

import com.brilalin.util.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is the basic fully featured implementation.
 */
public class BasicReflectiveVisitor implements iReflectiveVisitor {

  public static final String VISIT_METHOD_NAME = "visit";

  protected Method findMethod(Object argument) throws NoSuchMethodException {
    // Only the runtime class of the argument is used; a null argument fails here with a
    // NullPointerException.
    Class[] paramTypes = { argument.getClass() };
    return ReflectionUtil.findCovariantMethod(getClass(), VISIT_METHOD_NAME, paramTypes);
  }

  protected void callAccept(Object o) throws Exception {
    // After visiting, visitable arguments are also asked to accept this visitor, unless their
    // accept is BasicVisitable's own, which would only dispatch the object again.
    if (o instanceof iVisitable && ReflectionUtil.findCovariantMethod(o.getClass(), "accept",
            new Class[] { iReflectiveVisitor.class }).getDeclaringClass() != BasicVisitable.class) {
      ((iVisitable) o).accept(this);
    }
  }

  // Dispatch failure yields exception.
  protected void defaultVisit(Object o) throws Exception {
    throw new ReflectiveDispatchException();
  }

  /**
   * Runs the most specific visit overload for the runtime type, falling back to visit(Object),
   * which calls defaultVisit.
   */
  public final void dispatchToVisit(Object o) throws Exception {
    try {
      Method m = findMethod(o);
      m.invoke(this, o);
    } catch (InvocationTargetException e) {
      // What the visit method threw reaches the caller as it is.
      if (e.getTargetException() instanceof Error) {
        throw (Error) e.getTargetException();
      }
      throw (Exception) e.getTargetException();
    } catch (NoSuchMethodException e) {
      this.visit(o);
    }      
    callAccept(o);
  }

  public final void visit(Object o) throws Exception {
    defaultVisit(o);
  }

}
