package com.brilalin.revisitor;

/**
 * Objects implementing this are passed into the visitor again after their own visit, through
 * callAccept.
 */
public interface iVisitable {

  // The iVisitable core for reflective visitor dispatching!
  public void accept(iReflectiveVisitor v) throws Exception;
}
