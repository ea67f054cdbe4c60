/*
 * Models a group as an ordered list of subgroups whose token nodes, taken in sequence, form the
 * group's tokens. A new group starts as one subgroup flagged as both start and end. split divides
 * the subgroup containing a token right after that token: the first half keeps the start flag, the
 * second keeps the end flag, and the order is preserved. Position values (offset, lines, columns)
 * are read from the first and last subgroups. Token indexes used here are relative to this group's
 * own token list.
 */
package org.jalnero.repository.ast.decoration;

import java.util.LinkedList;
import java.util.List;

import org.jalnero.repository.ast.TokenNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A group represents a specific piece of tokens which is (or will be) put into
 * a specific tag during the decoration process, for example a string.
 * 
 * One group usually consists of a few tokens. Groups may not overlap with each
 * other. Token ranges of two subgroups must not overlap.
 */
public abstract class Group {

	/** The list of subgroups this group consists of. */
	private List<SubGroup> subGroupList = new LinkedList<SubGroup>();

	/**
	 * Creates a group with a invalid start position and an initial subgroup
	 * that isn't connected with other subgroups.
	 */
	public Group() {
		// -1 for line, column and offset marks a position that is not known.
		this(-1, -1, -1);
	}

	/**
	 * Creates a group with the given start position and a initial subgroup that
	 * isn't connected with other subgroups.
	 * 
	 * @param startLine
	 *            Start line of the group
	 * @param startCol
	 *            Start column of the group
	 * @param offset
	 *            Offset of the group
	 */
	public Group(int startLine, int startCol, int offset) {
		// The only subgroup is both the start and the end of the group, which is what the two true
		// flags record.
		SubGroup initialSubGroup = new SubGroup(true, true, startLine, startCol,
				offset);
		subGroupList.add(initialSubGroup);
	}

	/**
	 * Splits the subgroup at the position into two subgroups. The tokennode at
	 * the position will belong to the former one of both new subgroups.
	 * 
	 * @param tokenNodeIndex
	 *            Index of the token node at which the group will be split
	 */
	public void split(int tokenNodeIndex) {

		// For a subgroup covering group tokens 3..7, split(5) makes sg1 hold tokens 3,4,5 and sg2
		// hold tokens 6,7.
		int subGroupIndex = getSubGroupIndexForTokenNodeIndex(tokenNodeIndex);
		SubGroup sg = subGroupList.get(subGroupIndex);
		TokenNode firstToken = sg.getFirstTokenNode();
		// indexOf gives the position of the first element equal to firstToken, which converts the
		// subgroup's start into a group-relative index.
		int sgTokenNodeStart = getTokenNodeList().indexOf(firstToken);

		// If the token is already last in its subgroup there is nothing to put after it, so no
		// empty subgroup is created.
		if (tokenNodeIndex == sgTokenNodeStart + sg.getTokenNodeCount() - 1) {
			return; // Nothing to do
		}

		/*
		 * The first new subgroup keeps the start attribute and the second one
		 * the end attribute of the subgroup that is being split. Position is
		 * not relevant here so -1 is used instead.
		 */
		SubGroup sg1 = new SubGroup(sg.isStart(), false, -1, -1, -1);
		sg1.addTokenNodes(sg.getTokenNodeList().subList(0,
				tokenNodeIndex - sgTokenNodeStart + 1));
		SubGroup sg2 = new SubGroup(false, sg.isEnd(), -1, -1, -1);
		sg2.addTokenNodes(sg.getTokenNodeList().subList(
				tokenNodeIndex - sgTokenNodeStart + 1,
				sg.getTokenNodeCount()));

		// The removal happens before the inserts, so sg1 lands at the old index and sg2 right
		// after it, keeping subgroup order.
		subGroupList.remove(sg);
		subGroupList.add(subGroupIndex, sg1);
		subGroupList.add(subGroupIndex + 1, sg2);
	}

	/**
	 * Returns the subgroup with the index subGroupIndex.
	 * 
	 * @param subGroupIndex
	 *            Index of the SubGroup that should be returned
	 * @return SubGroup with the index subGroupIndex
	 */
	public SubGroup getSubGroup(int subGroupIndex) {
		return subGroupList.get(subGroupIndex);
	}

	/**
	 * @return List of all subgroups belonging to the group.
	 */
	public List<SubGroup> getSubGroupList() {
		// Returns a copy, so callers can't reorder or remove subgroups; the SubGroup objects
		// themselves are the same ones.
		return new LinkedList<SubGroup>(subGroupList);
	}

	/**
	 * @return List of all tokennodes contained in the group.
	 */
	public List<TokenNode> getTokenNodeList() {
		List<TokenNode> list = new LinkedList<TokenNode>();
		for (SubGroup sg : subGroupList) {
			list.addAll(sg.getTokenNodeList());
		}
		return list;
	}

	/**
	 * Returns the index of the subgroup that contains the tokennode with index
	 * tokenNodeIndex.
	 * 
	 * @param tokenNodeIndex
	 *            Index of the TokenNode for which the SubGroup index should be
	 *            returned.
	 * @return Index of the SubGroup containing the TokenNode with index
	 *         tokenNodeIndex
	 */
	public int getSubGroupIndexForTokenNodeIndex(int tokenNodeIndex) {
		int skippedLength = 0;

		// Indexes outside 0..count-1 throw IllegalArgumentException.
		if (tokenNodeIndex < 0 || tokenNodeIndex >= getTokenNodeCount()) {
			throw new IllegalArgumentException(
					"Position must be >= 0 and < "
							+ getTokenNodeCount()
							+ " (the number of tokens in the SubGroup), "
							+ "but it was " + tokenNodeIndex);
		}
		// With subgroup sizes 2 and 3, index 3 fails 0+2>3, then passes 2+3>3, and gives subgroup
		// 1.
		for (int i = 0; i < subGroupList.size(); i++) {
			SubGroup sg = subGroupList.get(i);

			if (skippedLength + sg.getTokenNodeCount() > tokenNodeIndex) {
				return i;
			}
			skippedLength += sg.getTokenNodeCount();
		}
		return -1;
	}

	/**
	 * Returns the first of the group's subgroups.
	 * 
	 * @return First subgroup of the group
	 */
	public SubGroup getFirstSubGroup() {
		List<SubGroup> sgList = getSubGroupList();
		return sgList.get(0);
	}

	/**
	 * Returns the last of the group's subgroups.
	 * 
	 * @return Last subgroup of the group
	 */
	public SubGroup getLastSubGroup() {
		List<SubGroup> sgList = getSubGroupList();
		return sgList.get(sgList.size() - 1);
	}

	/**
	 * Returns the first token node of the group's first subgroup.
	 * 
	 * @return First token node of the group's first subgroup
	 */
	public TokenNode getFirstTokenNode() {
		return getFirstSubGroup().getFirstTokenNode();
	}

	/**
	 * Returns the last token node of the group's last subgroup.
	 * 
	 * @return Last token node of the group's last subgroup
	 */
	public TokenNode getLastTokenNode() {
		return getLastSubGroup().getLastTokenNode();
	}

	/**
	 * Adds token node to last subgroup
	 * 
	 * @param node
	 */
	public void addTokenNode(TokenNode node) {
		// Only the last subgroup grows, so after a split new tokens attach to the second half.
		getLastSubGroup().addTokenNode(node);
	}

	/**
	 * @return Number of token nodes of all subgroups.
	 */
	public int getTokenNodeCount() {
		int size = 0;
		for (SubGroup sg : subGroupList) {
			size += sg.getTokenNodeCount();
		}
		return size;
	}

	/**
	 * Indicates whether the group doesn't contain any token nodes.
	 * 
	 * @return <code>true</code> if the group doesn't contain any tokennodes,
	 *         <code>false</code> otherwise
	 */
	public boolean isEmpty() {
		if (getTokenNodeCount() == 0) {
			return true;
		}
		return false;

	}

	/**
	 * @return Number of subgroups contained in the group
	 */
	public int getSubGroupCount() {
		return subGroupList.size();
	}

	/**
	 * @return Column number of the last token node's last character
	 */
	public int getEndCol() {
		return getLastSubGroup().getEndCol();
	}

	/**
	 * @return Line number of the last token node's line number
	 */
	public int getEndLine() {
		return getLastSubGroup().getEndLine();
	}

	/**
	 * @return Length of the group
	 */
	public int getLength() {
		// The length spans from the first subgroup's offset to the end of the last one: with first
		// offset 10, last offset 20 and last length 5, the result is 15.
		return getLastSubGroup().getOffset() + getLastSubGroup().getLength()
				- getFirstSubGroup().getOffset();

	}

	/**
	 * @return Offset of the group
	 */
	public int getOffset() {
		return getFirstSubGroup().getOffset();
	}

	/**
	 * @return Column number of the group's start
	 */
	public int getStartCol() {
		return getFirstSubGroup().getStartCol();
	}

	/**
	 * @return Line number of the group's start
	 */
	public int getStartLine() {
		return getFirstSubGroup().getStartLine();
	}

	/**
	 * @return <code>true</code> if group is a dummy, <code>false</code> if it's
	 *         not a dummy
	 */
	public abstract boolean isDummy();

	/**
	 * Create the XML tag that should be inserted for the current group. It
	 * should include all attributes that are necessary to fill it correctly
	 * later.
	 * 
	 * @param xmlDoc
	 *            The given document is just used to create the element.
	 * @return The created element. It will be ready to use afterwards.
	 */
	protected abstract Element createXmlTag(Document xmlDoc);

	/**
	 * Creates a tag that represents the group and should become part of the
	 * XML-tree of the source code. This only creates the tag. It must still be
	 * inserted on the right position.
	 * 
	 * @param xmlDoc
	 *            The given document is just used to create the element.
	 * @return The created tag.
	 */
	public Element makeXmlTag(Document xmlDoc) {
		return createXmlTag(xmlDoc);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("[");
		for (int i = 0; i < subGroupList.size(); i++) {

			sb.append(subGroupList.get(i).toString());
			if (i < subGroupList.size() - 1)
				sb.append(",");

		}
		sb.append("]");

		return sb.toString();
	}

}
