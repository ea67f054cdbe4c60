/*
 * Lets callers choose, node by node, which tree nodes a walk yields.
 */
package org.jalnero.repository.ast.transform;

import org.jalnero.repository.ast.TreeNode;

/**
 * Decides which nodes a {@link org.jalnero.repository.ast.TreeWalker} gives.
 */
public interface ITreeNodeFilter {

	public boolean accept(TreeNode node);

}
