/*
 * Holds a data value with an array of child nodes and prints a graph by reflective dispatch.
 * accept dispatches the data, then a copy of the children array; GraphPrinter's array overload
 * walks the children, recording each in an identity map so a child shared by two parents is
 * printed once, and calls accept on unseen ones. The map is kept across the whole walk, so each
 * traversal needs a fresh printer.
 */
package com.brilalin.examples.revisitor;

import com.brilalin.revisitor.BasicReflectiveVisitor;
import com.brilalin.revisitor.BasicVisitable;
import com.brilalin.revisitor.iReflectiveVisitor;

import java.util.IdentityHashMap;
import java.util.Map;

public class GraphNode extends BasicVisitable {

  public GraphNode(Object data, GraphNode[] children) {
    m_data = data;
    if (children != null) {
      // Copying keeps later changes to the caller's array out of the node; a null argument leaves
      // m_children null.
      m_children = new GraphNode[children.length];
      System.arraycopy(children, 0, m_children, 0, m_children.length);
    }
  }

  public GraphNode[] getChildren() {
    GraphNode[] result = new GraphNode[0];
    if (m_children != null) {
      result = new GraphNode[m_children.length];
      System.arraycopy(m_children, 0, result, 0, result.length);
    }
    return result;
  }


  public void accept(iReflectiveVisitor visitor) throws Exception {
    visitor.dispatchToVisit(m_data);
    // The array's runtime type GraphNode[] selects visit(GraphNode[]), which carries the walk on;
    // a leaf gives an empty array, so the walk stops there.
    visitor.dispatchToVisit(getChildren());
  }

  public void traverse(iReflectiveVisitor visitor) throws Exception {
    accept(visitor);
  }

  public static class GraphPrinter extends BasicReflectiveVisitor {

    private Map _seenChildren = new IdentityHashMap();

    public void visit(GraphNode[] children) throws Exception {
      for (int i = 0; i < children.length; i++) {
        GraphNode node = children[i];
        if (!_seenChildren.containsKey(node)) {
          _seenChildren.put(node,node);
          node.accept(this);
        }
      }
    }

    public void visit(String s) throws Exception {
      System.out.println("String: " + s);
    }

    public void visit(Integer i) throws Exception {
      System.out.println("Integer: " + i);
    }

    public void visit(Float i) throws Exception {
      System.out.println("Float: " + i);
    }

    // Dispatch failure yields default method call.
    protected void defaultVisit(Object o) throws Exception {
      // In main the Double 3.0 has no overload of its own and ends here, printing its class name
      // and 3.0.
      System.out.println("Unknown Type ["+o.getClass().getName()+"] - using toString() : " + o.toString());
    }

  }

  public static void main(String args[]) {
    long start = System.currentTimeMillis();

    GraphNode node1 = new GraphNode("second base", null);
    GraphNode node2 = new GraphNode(new Integer(1), new GraphNode[] {node1});
    GraphNode node3 = new GraphNode(new Double(3.0), new GraphNode[] {node1});
    GraphNode startNode = new GraphNode(new Float(0), new GraphNode[] { node2, node3 });

    try {
      startNode.traverse(new GraphNode.GraphPrinter());
    } catch (Exception e) {
      e.printStackTrace();
    }

    System.out.println("Time to run = " + (System.currentTimeMillis() - start));
  }

  private Object m_data;
  private GraphNode[] m_children;

}
