package com.brilalin.revisitor;

/**
 * accept dispatches the object itself, so subclasses that do not override accept are visited as a
 * whole.
 */
public class BasicVisitable implements iVisitable {

  // invokes "visit(this)" as the fall-back.
  public void accept(iReflectiveVisitor v) throws Exception {
    v.dispatchToVisit(this);
  }

}
