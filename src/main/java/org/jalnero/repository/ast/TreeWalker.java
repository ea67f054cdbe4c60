/*
 * Yields nodes lazily from a list used as a stack: each step takes the front node, puts its
 * children in order at the front and keeps the node if the filter accepts it. Rejected nodes are
 * still descended into, and the next node is always looked up one step ahead.
 */
package org.jalnero.repository.ast;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import org.jalnero.repository.ast.transform.ITreeNodeFilter;

/**
 * Walks a subtree in pre-order, root first, and gives the nodes the filter accepts.
 */
public class TreeWalker implements Iterator<TreeNode> {

	private ITreeNodeFilter filter;
	private LinkedList<TreeNode> pending = new LinkedList<TreeNode>();
	private TreeNode next;

	public TreeWalker(TreeNode root, ITreeNodeFilter filter) {
		this.filter = filter;
		pending.add(root);
		findNext();
	}

	private void findNext() {
		next = null;
		while (next == null && !pending.isEmpty()) {
			TreeNode node = pending.removeFirst();
			pending.addAll(0, node.getChildren());
			if (filter.accept(node))
				next = node;
		}
	}

	public boolean hasNext() {
		return next != null;
	}

	public TreeNode next() {
		if (next == null)
			throw new NoSuchElementException();
		TreeNode node = next;
		findNext();
		return node;
	}

}
