package org.jalnero.language.java.parser.antlradapter;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.TreeAdaptor;
import org.jalnero.repository.ast.TokenNode;
import org.jalnero.repository.ast.TreeNode;

/**
 * Builds the parser's output as TreeNode trees so ANTLR-generated parsers can produce repository
 * ASTs directly.
 */
public class DeftTreeAdaptor implements TreeAdaptor {

	/**
	 * Placeholder token with no text of its own; its position is worked out from the neighbouring
	 * nodes at query time.
	 */
	private class VirtualTokenNode extends TokenNode {
		
		public VirtualTokenNode() {
			super("_virtual_", new org.jalnero.repository.ast.Token(-1, -1, -1, ""));
		}
		
		@Override
		public int getOffset() {
			// A locked tree reports -1 instead of deriving a position.
			if (isLocked())
				return -1;
			TreeNode tnParent = getParent();
			TreeNode tnThis = this;
			// Climbs while this subtree is its parent's first child, because then no sibling to
			// the left exists at that level.
			while (tnParent != null && tnThis == tnParent.getFirstChild()) {
				tnThis = tnParent;
				tnParent = tnParent.getParent();
			}
			// Nothing lies before the node anywhere in the tree, so it starts at offset 0.
			if (tnParent == null)
				return 0;
			int sibIdx = tnThis.getSiblingIndex();
			// sibIdx is at least 1 here, because the loop stopped on a node that is not a first
			// child. E.g. a left sibling ending at 41 gives offset 42.
			return tnParent.getChild(sibIdx - 1).getEndOffset() + 1;
		}

		@Override
		public int getEndOffset() {
			if (isLocked())
				return -1;
			TreeNode tnParent = getParent();
			TreeNode tnThis = this;
			// Mirror of getOffset: climbs while this subtree is its parent's last child.
			while (tnParent != null && tnThis == tnParent.getLastChild()) {
				tnThis = tnParent;
				tnParent = tnParent.getParent();
			}
			// Nothing follows the node anywhere in the tree, so no end can be derived.
			if (tnParent == null)
				return -1;
			int sibIdx = tnThis.getSiblingIndex();
			TreeNode tnNext = tnParent.getChild(sibIdx + 1);
			while (tnNext.hasChildren())
				tnNext = tnNext.getFirstChild();
			// An empty neighbour takes its start from this end, so this node ends where that token ends.
			if (tnNext instanceof VirtualTokenNode)
				return tnNext.getEndOffset();
			// A right sibling always exists here. One starting at 50 gives end offset 49.
			return tnNext.getOffset() - 1;
		}
		
	}
	
	/**
	 * Marker root that holds a flat list of nodes; isNil recognises it by type only.
	 */
	private class NilNode extends TreeNode {

		public NilNode() {
			super("NIL");
		}
		
	}
	
	private Mapping mapping;

	public DeftTreeAdaptor(Mapping m) {
		mapping = m;
	}
	
	/**
	 * Add a child to the tree t.  If child is a flat tree (a list), make all
	 * in list children of t.
	 */
	public void addChild(Object t, Object child) {
		TreeNode eParent = (TreeNode) t;
		TreeNode eChild = (TreeNode) child;
		if(eParent != null && eChild != null)
			doAddChild(eParent, eChild);
	}
	
	private void doAddChild(TreeNode dParent, TreeNode dChild) {
		// A nil child's children are moved into the parent one by one, and the nil node itself is
		// dropped.
		if(isNil(dChild)) {
			List<TreeNode> nl = dChild.getChildren();
			// Always takes index 0. The loop ends only if addChild detaches the node from dChild's
			// live child list.
			while(nl.size() > 0)
				dParent.addChild(nl.get(0));
			return;
		}
		dParent.addChild(dChild);
	}

	@SuppressWarnings("unused")
	private String getTreeString(TreeNode e) {
		StringBuilder sb = new StringBuilder();
		sb.append(e.getName());
		List<TreeNode> nl = e.getChildren();
		if(nl.size() > 0) {
			sb.append(" ( ");
			for(int i = 0; i < nl.size(); i++) {
				TreeNode n = nl.get(i);
				if(n instanceof TokenNode) {
					sb.append("\"").append(((TokenNode)n).getToken().getText()).append("\"");
				}
				else {
					sb.append(getTreeString(n));
				}
			}
			sb.append(" ) ");
		}
		return sb.toString();
	}

	/**
	 * If oldRoot is a nil root, move the children to newRoot.
	 * If not a nil root, make oldRoot a child of newRoot.
	 * 
	 * old=^(nil a b c), new=r yields ^(r a b c)
	 * old=^(a b c), new=r yields ^(r ^(a b c))
	 * 
	 * If newRoot is a nil-rooted single child tree, use the single
	 * child as the new root node.
	 * 
	 * old=^(nil a b c), new=^(nil r) yields ^(r a b c)
	 * old=^(a b c), new=^(nil r) yields ^(r ^(a b c))
	 * 
	 * If oldRoot was null, just return newRoot (even if isNil).
	 * 
	 * old=null, new=r yields r
	 * old=null, new=^(nil r) yields ^(nil r)
	 * 
	 * Throws an exception if newRoot is a nil root with more than one child.
	 */
	public Object becomeRoot(Object newRoot, Object oldRoot) {
		
		if(oldRoot == null)
			return newRoot;
		
		TreeNode dOldRoot = (TreeNode)oldRoot;
		TreeNode dNewRoot = (TreeNode)newRoot;
		
		// A nil new root must hold exactly one node, and that node becomes the real root.
		if(isNil(dNewRoot)) {
			if(dNewRoot.getChildren().size() > 1) 
				throw new RuntimeException("more than one node as root");
			dNewRoot = dNewRoot.getChildren().get(0);
		}
		// If the old root is nil, its children are moved in rather than the nil node itself.
		doAddChild(dNewRoot, dOldRoot);
		return dNewRoot;
	}
	
	public Object becomeRoot(Token newRoot, Object oldRoot) {
		return null;
	}

	public Object dupTree(Object tree) {
		return null;
	}
	
	/**
	 * Return a nil node (an empty but non-null node) that can hold
	 * a list of element as the children.
	 */
	public Object nil() {
		return new NilNode();
	}
	
	public Object errorNode(TokenStream input, Token start, Token stop,
			RecognitionException e)
	{
		return null;
	}

	public boolean isNil(Object tree) {
		return tree instanceof NilNode;
	}

	public void setTokenBoundaries(Object t, Token startToken, Token stopToken) {
	}

	public int getTokenStartIndex(Object t) {
		return 0;
	}

	public int getTokenStopIndex(Object t) {
		return 0;
	}

	public Object getChild(Object t, int i) {
		return null;
	}

	public void setChild(Object t, int i, Object child) {

	}

	/**
	 * Returns the removed child so the caller can reattach it.
	 */
	public Object deleteChild(Object t, int i) {
		TreeNode tn = (TreeNode) t;
		TreeNode tnChild = tn.getChild(i);
		tn.removeChild(tnChild);
		return tnChild;
	}

	public int getChildCount(Object t) {
		return 0;
	}

	public int getUniqueID(Object node) {
		return 0;
	}

	/**
	 * Create a tree node from a Token object. A null payload yields
	 * a nil node.
	 */
	public Object create(Token payload) {
		// A null payload gives an empty nil node that collects a list of children.
		if (payload == null) {
			return nil();
		} else {
			// create token wrapper node going around the token
			String name = mapping.getTokenName(payload);
			int line = payload.getLine();
			// ANTLR's character position is 0-based and the stored column is 1-based. Line 3 with
			// position 4 gives col 5 and convertPosition(2, 4).
			int col = payload.getCharPositionInLine() + 1;
			int offset = mapping.convertPosition(line - 1, col - 1);
			String text = payload.getText();
			org.jalnero.repository.ast.Token deftToken;
			deftToken = new org.jalnero.repository.ast.Token(line, col, offset, text);
			return new TokenNode(name, deftToken);
		}
	}
		
	public Object dupNode(Object treeNode) {
		return null;
	}

	public Token getToken(Object t) {
		return null;
	}

	/**
	 * Create a new node derived from a token, with a new token
	 * type.
	 */
	public Object create(int tokenType, Token fromToken) {
		// Copies the token so the caller's token keeps its type and text.
		Token tok2 = new CommonToken(fromToken);
		tok2.setType(tokenType);
		return create(tok2);
	}
	
	/**
	 * Create a new node derived from a token, with a new token
	 * type and new text.
	 */
	public Object create(int tokenType, Token fromToken, String text) {
		Token tok2 = new CommonToken(fromToken);
		tok2.setType(tokenType);
		tok2.setText(text);
		return create(tok2);
	}

	/**
	 * Create an inner tree node named after the given token type and text.
	 */
	public Object create(int tokenType, String text) {
		// Inner nodes carry only a name and no token, so they have no position of their own.
		String name = mapping.getTokenName(text, tokenType);
		return new TreeNode(name);
	}

	public int getType(Object t) {
		return 0;
	}

	public String getText(Object t) {
		return null;
	}

	public void setText(Object t, String text) {

	}

	public void setType(Object t, int type) {

	}

	/** Get parent of node */
	public Object getParent(Object t) {
		TreeNode tn = (TreeNode) t;
		return tn.getParent();
	}

	public void setParent(Object t, Object parent) {

	}

	/** What index is this node in the child list? Range: 0..n-1 */
	public int getChildIndex(Object t) {
		TreeNode tn = (TreeNode) t;
		return tn.getSiblingIndex();
	}

	public void setChildIndex(Object t, int index) {

	}

	public void replaceChildren(Object parent, int startChildIndex,
			int stopChildIndex, Object t) {

	}

	public Object rulePostProcessing(Object root) {
		TreeNode t = (TreeNode) root;
		// Only a nil root with exactly one child is unwrapped. Any other root is returned as it
		// is.
		if (t != null && isNil(t) && t.getChildCount() == 1) {
			t = t.getFirstChild();
			t = fixLeafTreeNode(t);
		}
		return t;
	}

	// gives a childless inner node a virtual token so it still has a position
	private TreeNode fixLeafTreeNode(TreeNode t) {
		if (!(t instanceof TokenNode) && t.getChildCount() == 0)
			t.addChild(new VirtualTokenNode());
		return t;
	}

}
