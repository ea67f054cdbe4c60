/*
 * Holds groups in insertion order and treats their subgroups and token nodes as single flat
 * sequences made by concatenating each group's parts. The index methods map between these levels:
 * token index to group or subgroup, subgroup index to group, and subgroup or group to its first or
 * last token index. Every query rebuilds the flat lists, so the results always reflect the groups'
 * current subgroups, for example after a split.
 */
package org.jalnero.repository.ast.decoration;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jalnero.repository.ast.TokenNode;

/**
 * Represents a list of groups.
 * 
 */
public class GroupList implements Iterable<Group> {

	/**
	 * Flat indexes assume the groups are stored in token order, since token and subgroup positions
	 * come from concatenating in this order.
	 */
	private List<Group> groups = new LinkedList<Group>();

	/**
	 * Adds a group.
	 * 
	 * @param group
	 *            Group to add
	 */
	public void addGroup(Group group) {
		groups.add(group);
	}

	public Iterator<Group> iterator() {
		return groups.iterator();
	}

	/**
	 * @return All subgroups in this list
	 */
	public List<SubGroup> getSubGroups() {
		List<SubGroup> list = new LinkedList<SubGroup>();
		for (Group g : groups) {
			list.addAll(g.getSubGroupList());
		}
		return list;
	}

	/**
	 * @return All groups in this list
	 */
	public List<Group> getGroups() {
		List<Group> list = new LinkedList<Group>();
		list.addAll(groups);
		return list;
	}

	/**
	 * @param index
	 *            The position of the group that should be returned
	 * @return The group at this position
	 */
	public Group getGroup(int index) {
		return groups.get(index);
	}

	/**
	 * @return List of all token nodes in this list
	 */
	public List<TokenNode> getTokenNodes() {
		List<TokenNode> list = new LinkedList<TokenNode>();
		for (SubGroup sg : getSubGroups()) {
			list.addAll(sg.getTokenNodeList());
		}
		return list;
	}

	/**
	 * @return Number of groups in this list
	 */
	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * @return Number of subgroups in this list
	 */
	public int getSubGroupCount() {
		return getSubGroups().size();
	}

	/**
	 * @return Number of token nodes in this list
	 */
	public int getTokenNodeCount() {
		return getTokenNodes().size();
	}

	/**
	 * @param tokenNodeIndex
	 *            TokenNode index
	 * @return Index of the group containing the tokennode with the index
	 *         tokenNodeIndex.
	 * @throws IllegalArgumentException
	 *             if the tokenNodeIndex is not in the range from 0 to
	 *             getTokenNodeCount() - 1
	 */
	public int getGroupIndexForTokenNodeIndex(int tokenNodeIndex) {
		// With group sizes 4 and 2, token 5 fails 0+4>5, then passes 4+2>5, and gives group 1.
		int skippedTokens = 0; // first token index of the current group
		int tokenNodeCount = getTokenNodeCount();
		if (tokenNodeIndex < 0 || tokenNodeIndex >= tokenNodeCount) {
			throw new IllegalArgumentException("tokenNodeIndex "
					+ "must be >= 0 and < "
					+ tokenNodeCount
					+ " (the number of tokenNodes in the grouper), "
					+ "but it was " + tokenNodeIndex);
		}
		for (int i = 0; i < groups.size(); i++) {
			Group g = groups.get(i);
			int cnt = g.getTokenNodeCount();
			if (skippedTokens + cnt > tokenNodeIndex) {
				return i;
			}
			skippedTokens += cnt;
		}
		return -1;
	}

	/**
	 * @param tokenNodeIndex
	 *            TokenNode index
	 * @return Index of the subgroup containing the tokennode with the index
	 *         tokenNodeIndex.
	 * @throws IllegalArgumentException
	 *             if the tokenNodeIndex is not in the range from 0 to
	 *             getTokenNodeCount() - 1
	 */
	public int getSubGroupIndexForTokenNodeIndex(int tokenNodeIndex) {
		int tokenNodeCount = getTokenNodeCount();
		if (tokenNodeIndex < 0 || tokenNodeIndex >= tokenNodeCount) {
			throw new IllegalArgumentException("tokenNodeIndex "
					+ "must be >= 0 and < "
					+ tokenNodeCount
					+ " (the number of tokenNodes in the grouper), "
					+ "but it was " + tokenNodeIndex);
		}

		int skippedTokenNodes = 0; // first token index of the current subgroup
		// Subgroup indexes are flat across all groups: with groups of 2 and 3 subgroups, index 3
		// is the second subgroup of the second group.
		List<SubGroup> subGroupList = getSubGroups();
		for (int i = 0; i < subGroupList.size(); i++) {
			SubGroup sg = subGroupList.get(i);
			int cnt = sg.getTokenNodeCount();
			if (skippedTokenNodes + cnt > tokenNodeIndex) {
				return i;
			}
			skippedTokenNodes += cnt;
		}
		return -1;
	}

	/**
	 * @param subGroup
	 *            SubGroup
	 * @return Index of the subgroup
	 */
	public int getSubGroupIndex(SubGroup subGroup) {
		return getSubGroups().indexOf(subGroup);
	}

	/**
	 * @param subGroupIndex
	 *            SubGroup index
	 * @return Index of the group containing the subgroup with the index
	 *         subGroupIndex.
	 * @throws IllegalArgumentException
	 *             if the subGroupIndex is not in the range from 0 to
	 *             getSubGroupCount() - 1
	 */

	public int getGroupIndexForSubGroupIndex(int subGroupIndex) {
		// For groups of 2 and 3 subgroups, index 3 gives 0+2>3 false, then 2+3>3 true, so group 1.
		int skippedSubGroups = 0; // first subgroup index of the current group
		int subGroupCount = getSubGroupCount();
		if (subGroupIndex < 0 || subGroupIndex >= subGroupCount) {
			throw new IllegalArgumentException("subGroupIndex "
					+ "must be >= 0 and < " + subGroupCount
					+ " (the number of subGroups in the grouper), "
					+ "but it was " + subGroupIndex);
		}
		for (int i = 0; i < groups.size(); i++) {
			Group g = groups.get(i);
			int cnt = g.getSubGroupCount();
			if (skippedSubGroups + cnt > subGroupIndex) {
				return i;
			}
			skippedSubGroups += cnt;
		}
		return -1;
	}

	/**
	 * @param sg
	 *            A subgroup
	 * @return Index of the group containing the given subgroup or -1 if no group
	 *         contains the subgroup
	 */

	public int getGroupIndexForSubGroup(SubGroup sg) {
		for (int i = 0; i < this.groups.size(); i++) {
			Group g = groups.get(i);
			// contains uses equals on the copied subgroup list, so the first group holding an
			// equal subgroup wins.
			if (g.getSubGroupList().contains(sg)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @param subGroupIndex
	 *            Index of the subgroup
	 * @return Index of the first tokennode of the subgroup with the index
	 *         subGroupIndex or -1 if the subgroup has no tokennodes (is
	 *         empty).
	 */
	public int getFirstTokenNodeIndex(int subGroupIndex) {
		return getFirstTokenNodeIndex(getSubGroups().get(subGroupIndex));
	}

	/**
	 * @param subGroup
	 *            A subgroup
	 * @return Index of the first tokennode of the given subgroup or -1 if the
	 *         subgroup has no tokennodes (is empty).
	 */
	public int getFirstTokenNodeIndex(SubGroup subGroup) {
		// Empty subgroups have no first token and are reported as -1 rather than failing.
		if (subGroup.isEmpty()) {
			return -1;
		}

		// position of the subgroup's first TokenNode in the whole list
		TokenNode firstTokenNode = subGroup.getTokenNodeList().get(0);
		// indexOf returns the first equal token in the flat list, so the result relies on each
		// token appearing only once across the groups.
		return getTokenNodes().indexOf(firstTokenNode);
	}

	/**
	 * @param group
	 *            A group
	 * @return Index of the first tokennode of the given group or -1 if the
	 *         group is not in this list
	 */
	public int getFirstTokenNodeIndex(Group group) {
		// Membership is checked with equals, while the loop below stops on reference identity.
		if (groups.contains(group)) {
			int start = 0;
			for (Group g : groups) {
				if (g == group) {
					return start;
				} else {
					start += g.getTokenNodeCount();
				}
			}
			return start;
		}
		return -1;
	}

	/**
	 * @param subGroupIndex
	 *            Index of the subgroup
	 * @return Index of the last tokennode of the subgroup with the index
	 *         subGroupIndex or -1 if the subgroup has no tokennodes (is
	 *         empty).
	 */
	public int getLastTokenNodeIndex(int subGroupIndex) {
		return getLastTokenNodeIndex(getSubGroups().get(subGroupIndex));
	}

	/**
	 * @param subGroup
	 *            A subgroup
	 * @return Index of the last tokennode of the given subgroup or -1 if the
	 *         subgroup has no tokennodes (is empty).
	 */
	public int getLastTokenNodeIndex(SubGroup subGroup) {

		// As with the first-token overload, an empty subgroup is reported as -1.
		if (subGroup.isEmpty()) {
			return -1;
		}
		List<TokenNode> sgTokenNodeList = subGroup.getTokenNodeList();
		TokenNode lastTokenNode = sgTokenNodeList.get(sgTokenNodeList.size()
				- 1);
		return getTokenNodes().indexOf(lastTokenNode);
	}

	/**
	 * @param group
	 *            A group
	 * @return Index of the last token node of the given group.
	 */
	public int getLastTokenNodeIndex(Group group) {

		// This overload has no empty check: an empty group makes get(-1) throw
		// IndexOutOfBoundsException.
		List<TokenNode> sgTokenNodeList = group.getTokenNodeList();
		TokenNode lastTokenNode = sgTokenNodeList.get(sgTokenNodeList.size()
				- 1);
		return getTokenNodes().indexOf(lastTokenNode);
	}

	public String toString() {
		return groups.toString();
	}

}
