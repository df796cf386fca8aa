/*
 * Builds a binary tree of data values and walks it pre-order with a reflective visitor: accept
 * hands the node's data to dispatchToVisit, which picks the visit overload matching the data's
 * runtime type, then recurses into each child. main fills the tree breadth-first from a queue and
 * prints it with timing.
 */
package com.brilalin.examples.revisitor;

import com.brilalin.revisitor.BasicReflectiveVisitor;
import com.brilalin.revisitor.BasicVisitable;
import com.brilalin.revisitor.iReflectiveVisitor;

import java.util.ArrayList;
import java.util.List;

public class BinaryTreeNode extends BasicVisitable {

  public BinaryTreeNode(Object data, BinaryTreeNode left, BinaryTreeNode right) {
    m_data = data;
    m_left = left;
    m_right = right;
  }

  public BinaryTreeNode(Object data) {
    m_data = data;
  }

  public void setRight(BinaryTreeNode right) {
    m_right = right;
  }

  public void setLeft(BinaryTreeNode left) {
    m_left = left;
  }

  /**
   * Data is visited before the children, left before right, so the root prints first; a null child
   * is skipped.
   */
  public void accept(iReflectiveVisitor visitor) throws Exception {
    visitor.dispatchToVisit(m_data);
    if (m_left != null) {
      m_left.accept(visitor);
    }
    if (m_right != null) {
      m_right.accept(visitor);
    }
  }

  public static class BinaryTreeNodePrinter extends BasicReflectiveVisitor {

    public void visit(BinaryTreeNode n) {
    }

    public void visit(String s) {
      System.out.println("String: " + s);
    }

    public void visit(StringBuffer sb) {
      System.out.println("StringBuffer: " + sb);
    }

    public void visit(Integer i) {
      System.out.println("Integer: " + i);
    }
  }

  public static void main(String args[]) {
    long start = System.currentTimeMillis();

    List q = new ArrayList();
    BinaryTreeNode topNode = new BinaryTreeNode("root");
    q.add(topNode);
    // i also rises inside the body, so each pass uses two numbers: i=1 gives left Integer 1 and
    // right "2", and so on up to 1023 and "1024", which is 512 passes and 1025 nodes.
    for (int i = 1; i <= 1024; i++) {
      BinaryTreeNode top = (BinaryTreeNode) q.remove(0);
      BinaryTreeNode l = new BinaryTreeNode(new Integer(i++));
      BinaryTreeNode r = new BinaryTreeNode(i + "");
      top.setLeft(l);
      top.setRight(r);
      q.add(l);
      q.add(r);
    }
    try {
      topNode.accept(new BinaryTreeNodePrinter());
    } catch (Exception e) {
      e.printStackTrace();
    }

    System.out.println("Time to run = " + (System.currentTimeMillis() - start));
  }

  private Object m_data;
  private BinaryTreeNode m_left;
  private BinaryTreeNode m_right;

}
