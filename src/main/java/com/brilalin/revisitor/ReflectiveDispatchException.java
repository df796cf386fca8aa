package com.brilalin.revisitor;

/**
 * Exception class for easy failure indication.
 * <p/>
 * This exception is thrown by the default implementation
 * when dispatching to visit() failes to find a suitable
 * visit() method.
 */
public class ReflectiveDispatchException extends Exception {
}
