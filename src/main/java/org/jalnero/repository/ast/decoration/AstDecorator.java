/*
 * Subclasses supply the information ident and a group factory. buildAndAddGroupLists walks the
 * ordered token nodes once and opens a new group whenever carrying changes, so each list splits
 * all tokens into alternating runs. Every call appends a further list instead of replacing the
 * earlier ones.
 */
package org.jalnero.repository.ast.decoration;

import java.util.LinkedList;
import java.util.List;

import org.jalnero.repository.ast.TokenNode;

/**
 * Groups the tokens of an AST by the information of one type (given by
 * {@link #getIdent()}) that they carry.
 * 
 */
public abstract class AstDecorator {

    private List<GroupList> groupLists = new LinkedList<GroupList>();

    /**
     * @return ident of the information type this decorator handles
     */
    public abstract Ident getIdent();

    /**
     * @param carries
     *            whether the tokens of the group carry information of the
     *            decorator's type
     * @return a new, empty group
     */
    protected abstract Group createGroup(boolean carries);

    /**
     * Builds one group list over all the tokens, with one group for each run
     * of consecutive tokens that carry (or lack) information of the
     * decorator's type, and adds it to the group lists.
     * 
     * @param tokenNodes
     *            all token nodes of the AST in order
     */
    public void buildAndAddGroupLists(List<TokenNode> tokenNodes) {
        GroupList groupList = new GroupList();
        Group group = null;
        boolean carries = false;
        for (TokenNode tokenNode : tokenNodes) {
            boolean tokenCarries = tokenNode.getInformation(getIdent()) != null;
            // A null group opens the first group for the first token, whatever it carries; tokens
            // carrying no, yes, yes, no give three groups of 1, 2 and 1.
            if (group == null || tokenCarries != carries) {
                carries = tokenCarries;
                group = createGroup(carries);
                groupList.addGroup(group);
            }
            group.addTokenNode(tokenNode);
        }
        // An empty token list still adds a list, one with no groups.
        groupLists.add(groupList);
    }

    public List<GroupList> getGroupLists() {
        return groupLists;
    }
}
