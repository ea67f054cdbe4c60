/*
 * Merges the top-level nodes of a foreign syntax tree into a base tree over the same text. Each
 * foreign node goes under the deepest base node whose offset range covers it. combineTrees drives
 * the run: it snapshots the base tokens, strips virtual tokens and configured node kinds, inserts
 * each foreign node, then prunes empty inner nodes. Where two ranges overlap only partly, one node
 * is cut at the other's end into linked SplitTreeNode pieces, so ranges end up nested or disjoint.
 * The helpers read config and the token snapshot from fields, so combineTrees must set them first.
 */
package org.jalnero.repository.ast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jalnero.repository.ast.decoration.NodeInformation;

public class AstCombiner {
	
	
	/**
	 * Base-tree tokens captured before virtual tokens are removed; determineStartOffset and
	 * determineEndOffset scan it in list order to widen node ranges.
	 */
	private List<TokenNode> serializedNodeList;
	private MergeConfiguration config;
	
	
	public void combineTrees (TreeNode baseTree, TreeNode foreignTree, MergeConfiguration config) {
		this.config = config;
		serializedNodeList = new ArrayList<TokenNode>(baseTree.serialize());
		
		baseTree.lock();
		foreignTree.lock();
		removeVirtualTokens(baseTree);
		removeVirtualTokens(foreignTree);
		
		// remove unwanted nodes
		removeUnwantedNodes(foreignTree);
		
		// move the children
		List<TreeNode> lForeignTreeNodes = copy(foreignTree.getChildren());
		for (TreeNode tn: lForeignTreeNodes) {
			foreignTree.removeChild(tn);
			// The spanning node is looked up again on each pass, because earlier insertions may
			// have split or deepened the base tree.
			TreeNode nParentInBaseTreeForForeignNodes = findSpanningNode(baseTree, tn);
			insert(nParentInBaseTreeForForeignNodes, tn);
		}

		// remove empty nodes
		removeEmptyNodes(baseTree);
		
		baseTree.unlock();
	}

	/**
	 * Example: sibling [10,30) and child [20,40) overlap partly; the sibling starts first, so the
	 * child is cut at 30, [20,30) goes into the sibling and [30,40) is inserted into parent again.
	 */
	private void insert (TreeNode parent, TreeNode childToAdd) {

		TreeNode incompatibleSibling = getIncompatibleSibling(parent, childToAdd);
		
		if (incompatibleSibling == null) {
			// Collected before the child is added, otherwise childToAdd would match its own range
			// and be moved beneath itself.
			List<TreeNode> lNodesToMove = findNodesToMove(parent, childToAdd);
			int indexForChild = findIndex(parent, childToAdd);	
			parent.addChild(indexForChild, childToAdd);
			
			// insert all nodes that are children of the original "parent" node, but children of child now
			for (TreeNode tn : lNodesToMove) {
				parent.removeChild(tn);
				TreeNode newParent = findSpanningNode(childToAdd, tn);
				insert(newParent, tn);
			}
		} else {
			// If the sibling starts first, the new node is cut at the sibling's end; otherwise the
			// sibling is cut at the new node's end and its front piece moves into the new node.
			if (incompatibleSibling.getOffset() < childToAdd.getOffset()) {
				List<SplitTreeNode> lsplit = split(incompatibleSibling, childToAdd);
				SplitTreeNode split1 = lsplit.get(0);
				SplitTreeNode split2 = lsplit.get(1);
				
				assert getIncompatibleSibling(incompatibleSibling, split1) == null;
				assert getIncompatibleSibling(incompatibleSibling, split2) == null;
				
				split1.releaseFromParent();
				
				TreeNode newParent = findSpanningNode(incompatibleSibling, split1);
				insert(newParent, split1);
				
				
				split2.releaseFromParent();
				insert(parent, split2);
				
				
			} else {
				List<SplitTreeNode> lSplit = split(childToAdd, incompatibleSibling);
				SplitTreeNode split1 = lSplit.get(0);
				
				split1.releaseFromParent();
				
				TreeNode newParent = findSpanningNode(childToAdd, split1);
				insert(newParent, split1);
				
				insert(parent, childToAdd);
			}
			
			
			
			
			
		}
	

	}

	
	private List<TreeNode> findNodesToMove(TreeNode nMain, TreeNode nOther) {
		List<TreeNode> lRet = new LinkedList<TreeNode>();
		
		// collect all children of nMain that lie within the offset range of nOther
		for (TreeNode n : nMain.getChildren()) {
			if (n.getOffset() >= nOther.getOffset() && n.getEndOffset() <= nOther.getEndOffset()) {
				lRet.add(n);
			}
		}
		
		return lRet;
	}

	/**
	 * Descends by taking, at each level, the first non-token child whose widened range covers
	 * foreignNode, and returns the deepest one, or root if none fits. A widened end of -1 means
	 * the child runs to the end of the text, so it covers anything starting after its start unless
	 * it is virtual.
	 */
	private TreeNode findSpanningNode(TreeNode root, TreeNode foreignNode) {
		int fitFrom = foreignNode.getOffset();
		int fitTo = foreignNode.getEndOffset();
		for (TreeNode tn : root.getChildren()) {
			int tnStart = determineStartOffset(tn);
			int tnEnd = determineEndOffset(tn);
			// an end offset of -1 means that no token follows the node; a token holds no children
			if (!(tn instanceof TokenNode) && tnStart <= fitFrom && (tnEnd >= fitTo || (tnEnd == -1 && !isVirtual(tn) ))) {
				return findSpanningNode(tn, foreignNode);
			}
		}

		return root;
	}
	
	
	/**
	 * The straddling descendants come top-down and are reversed so the deepest are cut first;
	 * splitAt hands each child to one side by its end offset alone, so a child still crossing the
	 * cut would land wholly in the second piece.
	 */
	private List<SplitTreeNode> split(TreeNode nReference, TreeNode nodeToSplit) {
		assert (nReference.getOffset() < nodeToSplit.getOffset() && nReference.getEndOffset() > nodeToSplit.getOffset()) :
			"Nodes nReference (" + nReference + ") and nToSplit (" + nodeToSplit + ") are not incompatible, so nToSplit cannot be split";

		
		int splitOffset = nReference.getEndOffset();
		List<TreeNode> lNodesToSplit = findDescendantsToSplit(splitOffset, nodeToSplit);
		Collections.reverse(lNodesToSplit); 
		for (TreeNode n : lNodesToSplit) {
			splitAt(splitOffset, n);
		}
		
		return splitAt(splitOffset, nodeToSplit);
	}

	/**
	 * Children ending at or before splitOffset go to the first piece, the rest to the second; a
	 * leaf instead has the first piece end and the second start at splitOffset. Both pieces get
	 * every information entry, and a node already split keeps its place in the
	 * predecessor/successor chain.
	 */
	private List<SplitTreeNode> splitAt(int splitOffset, TreeNode nodeToSplit) {
		List<SplitTreeNode> list = new LinkedList<SplitTreeNode>();
		
		SplitTreeNode n1 = new SplitTreeNode(nodeToSplit);
		SplitTreeNode n2 = new SplitTreeNode(nodeToSplit);
	
		// When re-splitting a split node, n1 takes over its predecessor and n2 its successor, where
		// there is one, so the chain of pieces stays linked.
		if (nodeToSplit instanceof SplitTreeNode) {
			SplitTreeNode stn = (SplitTreeNode) nodeToSplit;
			SplitTreeNode oldPredecessor = stn.getPredecessor();
			SplitTreeNode oldSuccessor = stn.getSuccessor();
			
			n1.setSuccessor(n2);
			n2.setPredecessor(n1);
			
			if (oldPredecessor != null) {
				oldPredecessor.setSuccessor(n1);
				n1.setPredecessor(oldPredecessor);
			}
			if (oldSuccessor != null) {
				oldSuccessor.setPredecessor(n2);
				n2.setSuccessor(oldSuccessor);
			}
		} else {
			n1.setSuccessor(n2);
			n2.setPredecessor(n1);
		}
		
			
		for (NodeInformation ni : nodeToSplit.getInformation()) {
			n1.addInformation(ni);
			n2.addInformation(ni);
		}
		
		if (nodeToSplit.hasChildren()) {
			for (TreeNode c : copy(nodeToSplit.getChildren())) {
				nodeToSplit.removeChild(c);
				if (c.getEndOffset() <= splitOffset) {
					n1.addChild(c);
				} else {
					n2.addChild(c);
				}
			}
			n1.lock();
			n2.lock();
		} else {
			n1.setEndOffset(splitOffset);
			n2.setOffset(splitOffset);
		}
		
		// set n1 and n2 to parent's children list, if node is attached to a tree
		TreeNode parent = nodeToSplit.getParent();
		if (parent != null) {
			int pos = nodeToSplit.getSiblingIndex();
			parent.removeChild(nodeToSplit);
			parent.addChild(pos, n1);
			parent.addChild(pos+1, n2);
		}
		
		list.add(n1);
		list.add(n2);
		
		return list;
	}

	
	/**
	 * Follows one chain of descendants that strictly straddle offset, taking only the first such
	 * child per level; a child starting or ending exactly at offset needs no cut.
	 */
	private List<TreeNode> findDescendantsToSplit (int offset, TreeNode node) {
		List<TreeNode> list = new LinkedList<TreeNode>();

		for (TreeNode c : node.getChildren()) {
			if (c.getOffset() < offset && c.getEndOffset() > offset) {
				list.add(c);
				list.addAll(findDescendantsToSplit(offset, c));
				break;
			}
		}

		return list;
	}
	
	
	/**
	 * Returns the first child crossing exactly one boundary of child, or null. Shared boundaries
	 * count as compatible: sibling [10,30) and child [10,40) give null.
	 */
	private TreeNode getIncompatibleSibling (TreeNode parent, TreeNode child) {
		int cStart, cEnd;
		cStart = child.getOffset();
		cEnd = child.getEndOffset();
		
		for (int index = 0; index < parent.getChildCount(); index += 1) {
			TreeNode sibling = parent.getChild(index);
			
			int sStart, sEnd;
			sStart = sibling.getOffset();
			sEnd = sibling.getEndOffset();
			if (sStart < cStart && sEnd > cStart && sEnd < cEnd) {
				return sibling;
			}
			
			if (cStart < sStart && cEnd > sStart && cEnd < sEnd) {
				return sibling;
			}
		}
		

		return null;
	}
	
	
	private List<TreeNode> getIncompatibleDescendants (TreeNode parent, TreeNode child) {
		return findDescendantsToSplit(child.getOffset(), child);
	}
	

	
	// find index for child w.r.t. the start position
	private int findIndex(TreeNode nMain, TreeNode nOther) {
		int startOffset = nOther.getOffset();

		for (int i = 0; i <  nMain.getChildCount(); i += 1) {
			TreeNode child = nMain.getChild(i);
			// Strict comparison puts the new child after children with the same start: starts 0,
			// 10, 20 and a new start of 10 give index 2.
			if (child.getOffset() > startOffset) {
				return i;
			}
		}
		return nMain.getChildCount();
	}
		
	
	/**
	 * When inserting before this kind of node is forbidden, its start moves back to the end of the
	 * preceding token, or 0 if none, so the gap before it counts as inside it. Example: tokens
	 * [0,3) and [5,8), node at 5 gives 3.
	 */
	private int determineStartOffset(TreeNode node) {
		int offset = node.getOffset();
		
		if (!config.isInsertBeforeForbidden(node.getName()))
			return offset;
			
		for (int i = 0; i < serializedNodeList.size(); i += 1) {
			TokenNode tn = serializedNodeList.get(i);
			int tnEndOffset = tn.getEndOffset();
			if (tnEndOffset > offset) {
				if (i == 0) {
					return 0;
				} else {
					TokenNode tnPrevious = serializedNodeList.get(i-1);
					return tnPrevious.getEndOffset(); 
				}
				
			}
		}
		assert (false);
		return -2;
	}
	
	/**
	 * When inserting after is forbidden, the end moves forward to the start of the first token at
	 * or after it: end 3 with tokens [0,3) and [5,8) gives 5. Returns -1 when no token follows.
	 */
	private int determineEndOffset(TreeNode node) {
		int endOffset = node.getEndOffset();
		
		if (!config.isInsertAfterForbidden(node.getName()))
			return endOffset;
		
		for (int i = 0; i < serializedNodeList.size(); i += 1) {
			TokenNode tn = serializedNodeList.get(i);
			int tnOffset = tn.getOffset();
			if (tnOffset >= endOffset) {
				return tnOffset;
			}
			if (i == serializedNodeList.size()-1) {
				return -1;
			}
			
				
		}
		assert (false);
		return -2;
	}
	
	private boolean isVirtual (TreeNode node) {
		if (node.getOffset() == -1 && node.getEndOffset() == -1)
			return true;
		else
			return false;
	}
	
	
	private void removeVirtualTokens (TreeNode root) {
		for (TokenNode node : root.serialize()) {
				if (isVirtual(node)) {
					node.releaseFromParent();
				}
		}
	}

	/**
	 * A node marked for removal is detached and its children are spliced in order into its parent
	 * at its former position; the root has no parent and is kept.
	 */
	private void removeUnwantedNodes(TreeNode node) {

		if (config.shallBeRemoved(node.getName())) {
			if (node.getParent() != null) {
				int pos = node.getSiblingIndex();
				TreeNode parent = node.getParent();
				parent.removeChild(node);
				
				int i = 0;
				for (TreeNode nodeToMove : copy(node.getChildren())) {
					parent.addChild(pos+i, nodeToMove);
					removeUnwantedNodes(nodeToMove);
					i += 1;
				}
			}
		}
	
		for (TreeNode n : copy(node.getChildren())) {
			removeUnwantedNodes(n);
		}
	}	
	

	/**
	 * Each childless non-token node is removed and the climb continues to its parent, so a parent
	 * emptied this way goes too; the root is never removed.
	 */
	private void removeEmptyNodes(TreeNode tree) {
		List<TreeNode> lNodes = new LinkedList<TreeNode>();
		for (TreeNode node : tree) {
			lNodes.add(node);
		}
		for (TreeNode node : copy(lNodes)) {
			while (node.hasChildren() == false && (node instanceof TokenNode) == false && node.getParent() != null) {
				TreeNode parent = node.getParent();
				parent.removeChild(node);
				node = parent;
			}	
		}
	}
	

	/**
	 * A separate list lets the loops over it add or remove tree children meanwhile.
	 */
	private List<TreeNode> copy(List<TreeNode> list) {
		return new LinkedList<TreeNode>(list);
	}
	
}
