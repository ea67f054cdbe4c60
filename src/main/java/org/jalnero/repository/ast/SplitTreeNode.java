/*
 * A TreeNode piece that copies the name and offset range of the node it was split from. It locks
 * itself at once, so the stored offsets are reported rather than derived from children. The
 * setters let the range be narrowed and the pieces be chained both ways.
 */
package org.jalnero.repository.ast;

/**
 * One piece of a node that was cut in two. It starts locked with the original's name and range;
 * the pieces of one node are linked as predecessor and successor.
 */
public class SplitTreeNode extends TreeNode {

	private SplitTreeNode predecessor;
	private SplitTreeNode successor;

	public SplitTreeNode(TreeNode original) {
		super(original.getName());
		offset = original.getOffset();
		endOffset = original.getEndOffset();
		// The new node has no children, so lock keeps the copied offsets instead of replacing
		// them.
		lock();
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	public SplitTreeNode getPredecessor() {
		return predecessor;
	}

	public void setPredecessor(SplitTreeNode predecessor) {
		this.predecessor = predecessor;
	}

	public SplitTreeNode getSuccessor() {
		return successor;
	}

	public void setSuccessor(SplitTreeNode successor) {
		this.successor = successor;
	}

}
