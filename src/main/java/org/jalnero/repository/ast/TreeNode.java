/*
 * Builds the repository AST as a mutable tree whose parent links are kept in step by addChild and
 * removeChild, with NodeInformation attached to nodes. Positions are derived on demand from the
 * first and last children down to the leaves, unless lock has frozen the offsets. For XPath
 * queries the subtree is rendered into a fresh DOM whose elements carry their TreeNode as user
 * data, so matches map back to nodes.
 */
package org.jalnero.repository.ast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jalnero.repository.ast.decoration.Ident;
import org.jalnero.repository.ast.decoration.NodeInformation;
import org.jalnero.repository.util.XmlUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node of the repository AST. Its position is taken from its children; while it is locked, the
 * offsets recorded by {@link #lock()} are reported instead.
 */
public class TreeNode implements Iterable<TreeNode> {

	/**
	 * Key under which each DOM node built by makeXml keeps its TreeNode, so executeXPathQuery can
	 * map matches back.
	 */
	private static final String TREE_NODE_KEY = TreeNode.class.getName();

	protected String name;
	/**
	 * Stays -1 until lock records offsets, and is read only while locked.
	 */
	protected int offset = -1;
	protected int endOffset = -1;

	private TreeNode parent;
	private List<TreeNode> children = new ArrayList<TreeNode>();
	private List<NodeInformation> information = new LinkedList<NodeInformation>();
	private boolean locked = false;

	public TreeNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the live list of children
	 */
	public List<TreeNode> getChildren() {
		// Changing this list directly bypasses the parent links kept by addChild and removeChild.
		return children;
	}

	/**
	 * Appends the child after taking it from its old parent.
	 */
	public void addChild(TreeNode child) {
		// Releasing first keeps a node under one parent only; adding a node to its own parent
		// moves it to the end.
		child.releaseFromParent();
		children.add(child);
		child.parent = this;
	}

	public void addChild(int index, TreeNode child) {
		child.releaseFromParent();
		// The index applies after the release: with children a, b, c, adding a at 2 gives b, c, a.
		children.add(index, child);
		child.parent = this;
	}

	public void removeChild(TreeNode child) {
		// Removal uses equals, and the parent link is cleared only if the child was actually here.
		if (children.remove(child))
			child.parent = null;
	}

	public void releaseFromParent() {
		if (parent != null)
			parent.removeChild(this);
	}

	public TreeNode getParent() {
		return parent;
	}

	public TreeNode getChild(int index) {
		return children.get(index);
	}

	public int getChildCount() {
		return children.size();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public TreeNode getFirstChild() {
		return hasChildren() ? children.get(0) : null;
	}

	public TreeNode getLastChild() {
		return hasChildren() ? children.get(children.size() - 1) : null;
	}

	/**
	 * @return the index of this node among its parent's children
	 */
	public int getSiblingIndex() {
		// Found through indexOf, so by equals; a root gives -1.
		return parent == null ? -1 : parent.children.indexOf(this);
	}

	public void addInformation(NodeInformation info) {
		information.add(info);
	}

	public List<NodeInformation> getInformation() {
		return information;
	}

	/**
	 * @return the first information whose ident equals the given one, or null
	 */
	public NodeInformation getInformation(Ident ident) {
		for (NodeInformation info : information) {
			// Idents are compared with equals, and the earliest added match wins.
			if (info.getIdent().equals(ident))
				return info;
		}
		return null;
	}

	/**
	 * The first child's offset, -1 without children.
	 */
	public int getOffset() {
		// A locked node returns what lock recorded; otherwise the offset comes recursively from
		// the leftmost descendant.
		if (locked)
			return offset;
		return hasChildren() ? getFirstChild().getOffset() : -1;
	}

	/**
	 * The last child's end offset (exclusive), -1 without children.
	 */
	public int getEndOffset() {
		if (locked)
			return endOffset;
		return hasChildren() ? getLastChild().getEndOffset() : -1;
	}

	public int getLength() {
		return getEndOffset() - getOffset();
	}

	public int getStartLine() {
		// Lines and columns are never frozen by lock; they always come from the children.
		return hasChildren() ? getFirstChild().getStartLine() : -1;
	}

	public int getStartCol() {
		return hasChildren() ? getFirstChild().getStartCol() : -1;
	}

	public int getEndLine() {
		return hasChildren() ? getLastChild().getEndLine() : -1;
	}

	public int getEndCol() {
		return hasChildren() ? getLastChild().getEndCol() : -1;
	}

	/**
	 * Records the current offsets of this node, then locks its children. A node without children
	 * keeps what it had recorded.
	 */
	public void lock() {
		if (hasChildren()) {
			// Read before this node and its children are locked, so the values still come from the
			// current subtree.
			offset = getFirstChild().getOffset();
			endOffset = getLastChild().getEndOffset();
		}
		locked = true;
		// Each child records its own offsets too, so the whole subtree is frozen.
		for (TreeNode child : children)
			child.lock();
	}

	public void unlock() {
		locked = false;
		for (TreeNode child : children)
			child.unlock();
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * @return the token nodes of this subtree in order
	 */
	public List<TokenNode> serialize() {
		List<TokenNode> list = new ArrayList<TokenNode>();
		serialize(list);
		return list;
	}

	public void serialize(List<TokenNode> list) {
		// This node adds nothing of its own; the list is filled only where a subclass overrides
		// this.
		for (TreeNode child : children)
			child.serialize(list);
	}

	/**
	 * Iterates over the subtree in pre-order, this node first.
	 */
	public Iterator<TreeNode> iterator() {
		return new TreeWalker(this, node -> true);
	}

	/**
	 * An element named after the node that holds its children's XML.
	 */
	public Node makeXml(Document doc) {
		Element e = doc.createElement(name);
		for (TreeNode child : children) {
			Node n = child.makeXml(doc);
			// The parent sets each child's user data; the root is tagged in executeXPathQuery.
			n.setUserData(TREE_NODE_KEY, child, null);
			e.appendChild(n);
		}
		return e;
	}

	/**
	 * Evaluates the XPath on the XML of this subtree, this node being the document element.
	 * 
	 * @return the nodes behind the matched XML nodes, in document order
	 */
	public List<TreeNode> executeXPathQuery(String xPath) {
		Document doc = XmlUtil.makeDocument();
		Node root = makeXml(doc);
		// The root is tagged here because makeXml only tags children.
		root.setUserData(TREE_NODE_KEY, this, null);
		doc.appendChild(root);
		NodeList nl = XmlUtil.evaluateXpath(doc, xPath);
		List<TreeNode> result = new ArrayList<TreeNode>();
		for (int i = 0; i < nl.getLength(); i++) {
			Object node = nl.item(i).getUserData(TREE_NODE_KEY);
			// Matches that carry no TreeNode are skipped.
			if (node != null)
				result.add((TreeNode) node);
		}
		return result;
	}

}
