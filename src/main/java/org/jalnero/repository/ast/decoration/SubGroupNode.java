/*
 * Arranges spans of token indices into a tree and writes them out as XML, with each span's tokens
 * wrapped in its group's element. Spans are added one at a time through insert. A span goes down
 * into a child that holds it, or takes over the children that lie inside it, so each node's
 * children stay in token order. This holds only when spans nest or are disjoint, and the builder
 * makes sure of that by using findCrossedBorder to split groups first. makeXml then walks the
 * children in order and puts the uncovered tokens between them. Before each token it writes white
 * space rebuilt from the token's line and column.
 */
package org.jalnero.repository.ast.decoration;

import java.util.LinkedList;
import java.util.List;

import org.jalnero.repository.ast.TokenNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A node of the tree built by {@link SubGroupTreeBuilder}. It spans the tokens
 * of one subgroup, or all tokens for the root, and holds the nodes that lie
 * inside its span.
 */
public class SubGroupNode {

	/** All token nodes of the AST. */
	private List<TokenNode> tokenNodes;
	/** The group of the subgroup, null for the root. */
	private Group group;
	/** Index of the first token. */
	private int start;
	/** Index after the last token. */
	private int end;
	/**
	 * Children are kept in token order with disjoint spans, provided every inserted span nests in
	 * or is disjoint from the ones already present.
	 */
	private List<SubGroupNode> children = new LinkedList<SubGroupNode>();

	SubGroupNode(List<TokenNode> tokenNodes, Group group, int start, int end) {
		this.tokenNodes = tokenNodes;
		this.group = group;
		this.start = start;
		this.end = end;
	}

	/**
	 * Puts the node under the deepest node that holds its span; it takes over
	 * the nodes inside it.
	 */
	void insert(SubGroupNode node) {
		// A span equal to a child's span also goes down into that child, so equal spans end up as
		// descendants, not siblings.
		for (SubGroupNode child : children) {
			if (child.start <= node.start && node.end <= child.end) {
				child.insert(node);
				return;
			}
		}
		int index = 0;
		// The loop iterates over a copy because matching children are removed from the live list
		// inside it; index counts the kept children ending at or before the new start, e.g.
		// children 0-2, 3-5, 7-9 and node 3-6 take over 3-5, count 0-2 and insert at 1.
		for (SubGroupNode child : new LinkedList<SubGroupNode>(children)) {
			if (node.start <= child.start && child.end <= node.end) {
				children.remove(child);
				node.children.add(child);
			} else if (child.end <= node.start) {
				index++;
			}
		}
		children.add(index, node);
	}

	/**
	 * @return a border of a node below this one that lies inside the span
	 *         from..to while the node reaches outside it, or -1
	 */
	int findCrossedBorder(int from, int to) {
		// A child is reported when it starts strictly inside from..to but ends after to, or ends
		// strictly inside but starts before from, e.g. child 2-6 against span 4-8 returns 6;
		// touching or enclosing spans are not reported, and the first border found depth-first
		// wins.
		for (SubGroupNode child : children) {
			if (child.start > from && child.start < to && child.end > to)
				return child.start;
			if (child.end > from && child.end < to && child.start < from)
				return child.end;
			int border = child.findCrossedBorder(from, to);
			if (border >= 0)
				return border;
		}
		return -1;
	}

	/**
	 * Appends the XML of this node to the parent. The root puts its content
	 * straight into the parent; a dummy group becomes a _dummy_ element.
	 * 
	 * @param parent
	 *            Element to append to
	 */
	public void makeXml(Element parent) {
		Document doc = parent.getOwnerDocument();
		Element element = parent;
		if (group != null) {
			element = group.isDummy() ? doc.createElement("_dummy_") : group
					.makeXmlTag(doc);
			parent.appendChild(element);
		}
		// index tracks the tokens no child covers: for span 0-10 with one child 3-5 this writes
		// tokens 0-2, then the child, then tokens 5-9.
		int index = start;
		for (SubGroupNode child : children) {
			appendTokens(element, index, child.start);
			child.makeXml(element);
			index = child.end;
		}
		appendTokens(element, index, end);
	}

	private void appendTokens(Element element, int from, int to) {
		Document doc = element.getOwnerDocument();
		for (int i = from; i < to; i++) {
			// Every token gets a white-space text node before it, so the element's text content
			// reproduces the source layout.
			element.appendChild(doc.createTextNode(getWhiteSpaceBefore(i)));
			element.appendChild(tokenNodes.get(i).makeXml(doc));
		}
	}

	/**
	 * The white space that the token's position implies after the token
	 * before it, or after the start of the text (line 1, column 1) for the
	 * first token. A virtual token (line -1) has none.
	 */
	private String getWhiteSpaceBefore(int index) {
		TokenNode token = tokenNodes.get(index);
		if (token.getStartLine() < 1)
			return "";
		// The previous token is taken from the whole list, even when it belongs to another node,
		// because positions are global.
		int endLine = 1, endCol = 1;
		if (index > 0) {
			TokenNode previous = tokenNodes.get(index - 1);
			endLine = previous.getEndLine();
			endCol = previous.getEndCol();
		}
		int lines = token.getStartLine() - endLine;
		if (lines == 0)
			return " ".repeat(token.getStartCol() - endCol);
		return "\n".repeat(lines) + " ".repeat(token.getStartCol() - 1);
	}

}
