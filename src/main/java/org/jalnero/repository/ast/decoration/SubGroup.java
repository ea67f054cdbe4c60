/*
 * Keeps an ordered list of token nodes together with start and end flags and a fallback start
 * position. While the list is empty, the start line, column and offset come from the constructor
 * values. Once a token is added they come from the first token, and the end position and length
 * come from the last token.
 */
package org.jalnero.repository.ast.decoration;

import java.util.LinkedList;
import java.util.List;

import org.jalnero.repository.ast.TokenNode;

/**
 * A piece of consecutive tokens of a {@link Group}. A group is cut into several
 * subgroups where it crosses the border of another group.
 */
public class SubGroup {

	private boolean start;
	private boolean end;
	private int startLine;
	private int startCol;
	private int offset;
	private List<TokenNode> tokenNodeList = new LinkedList<TokenNode>();

	/**
	 * @param start
	 *            whether this is the first subgroup of its group
	 * @param end
	 *            whether this is the last subgroup of its group
	 * @param startLine
	 *            Start line while the subgroup is empty
	 * @param startCol
	 *            Start column while the subgroup is empty
	 * @param offset
	 *            Offset while the subgroup is empty
	 */
	public SubGroup(boolean start, boolean end, int startLine, int startCol,
			int offset) {
		this.start = start;
		this.end = end;
		this.startLine = startLine;
		this.startCol = startCol;
		this.offset = offset;
	}

	public boolean isStart() {
		return start;
	}

	public boolean isEnd() {
		return end;
	}

	public void addTokenNode(TokenNode node) {
		tokenNodeList.add(node);
	}

	public void addTokenNodes(List<TokenNode> nodes) {
		tokenNodeList.addAll(nodes);
	}

	public List<TokenNode> getTokenNodeList() {
		return tokenNodeList;
	}

	public TokenNode getFirstTokenNode() {
		return isEmpty() ? null : tokenNodeList.get(0);
	}

	public TokenNode getLastTokenNode() {
		return isEmpty() ? null : tokenNodeList.get(tokenNodeList.size() - 1);
	}

	public int getTokenNodeCount() {
		return tokenNodeList.size();
	}

	public boolean isEmpty() {
		return tokenNodeList.isEmpty();
	}

	public int getStartLine() {
		return isEmpty() ? startLine : getFirstTokenNode().getStartLine();
	}

	public int getStartCol() {
		return isEmpty() ? startCol : getFirstTokenNode().getStartCol();
	}

	public int getOffset() {
		return isEmpty() ? offset : getFirstTokenNode().getOffset();
	}

	public int getEndLine() {
		// Unlike the start getters these have no fallback: on an empty subgroup getLastTokenNode
		// returns null and the call throws a NullPointerException.
		return getLastTokenNode().getEndLine();
	}

	public int getEndCol() {
		return getLastTokenNode().getEndCol();
	}

	/**
	 * @return Length from the first token's offset to the last token's end
	 */
	public int getLength() {
		// Example: first token at offset 40 and last ending at 55 give 15.
		return getLastTokenNode().getEndOffset() - getOffset();
	}

	public String toString() {
		// Angle brackets mark the ends of a group and round ones the inner cuts; a piece that is
		// both first and last prints as <[...]>.
		return (start ? "<" : "(") + tokenNodeList + (end ? ">" : ")");
	}

}
