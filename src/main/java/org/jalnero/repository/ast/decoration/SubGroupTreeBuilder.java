/*
 * Builds the nesting tree of token spans that SubGroupNode renders, from the subgroups of group
 * lists. Each group is first split wherever one of its subgroups partly overlaps a span already in
 * the tree, and then its non-empty subgroups are inserted under the root. Lists added earlier keep
 * their spans whole, and later groups are cut around them.
 */
package org.jalnero.repository.ast.decoration;

import java.util.List;

import org.jalnero.repository.ast.TokenNode;

/**
 * Builds a tree of {@link SubGroupNode}s over the token list from the groups
 * of several group lists. Groups that cross the border of a node already in
 * the tree are split there.
 */
public class SubGroupTreeBuilder {

	private List<TokenNode> tokenNodes;
	private SubGroupNode root;

	/**
	 * @param tokenNodes
	 *            All token nodes of the AST in order
	 */
	public SubGroupTreeBuilder(List<TokenNode> tokenNodes) {
		this.tokenNodes = tokenNodes;
		// The root has no group and covers every token, so every inserted span fits somewhere
		// below it.
		root = new SubGroupNode(tokenNodes, null, 0, tokenNodes.size());
	}

	/**
	 * Splits the groups of the list where they cross a node of the tree, then
	 * adds every non-empty subgroup to the tree.
	 * 
	 * @param groupList
	 *            Groups to add
	 */
	public void addGroupListAndSplitGroups(GroupList groupList) {
		for (Group group : groupList) {
			splitGroup(group);
			for (SubGroup sg : group.getSubGroupList()) {
				if (!sg.isEmpty())
					root.insert(new SubGroupNode(tokenNodes, group, getStart(sg),
							getEnd(sg)));
			}
		}
	}

	private void splitGroup(Group group) {
		// Split positions handed to the group are counted from this index of the group's first
		// token.
		int groupStart = tokenNodes.indexOf(group.getFirstTokenNode());
		int subGroupIndex = 0;
		// After a split, the loop examines the same index again, since the subgroup there may
		// still cross another border; it moves on only once a subgroup crosses none.
		while (subGroupIndex < group.getSubGroupCount()) {
			SubGroup sg = group.getSubGroup(subGroupIndex);
			int border = root.findCrossedBorder(getStart(sg), getEnd(sg));
			if (border < 0)
				subGroupIndex++;
			else
				// the token before the border stays in the former subgroup
				group.split(border - 1 - groupStart);
		}
	}

	private int getStart(SubGroup sg) {
		return tokenNodes.indexOf(sg.getFirstTokenNode());
	}

	/**
	 * The end is exclusive, one past the last token, which matches SubGroupNode spans.
	 */
	private int getEnd(SubGroup sg) {
		return tokenNodes.indexOf(sg.getLastTokenNode()) + 1;
	}

	public SubGroupNode getSubGroupNodeRoot() {
		return root;
	}

}
