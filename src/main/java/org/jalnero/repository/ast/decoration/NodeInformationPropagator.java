/*
 * Copies the NodeInformation of one decorator's kind from tree nodes down to the token nodes
 * beneath them. First the tree is walked with a filter that keeps only nodes carrying information
 * for the decorator's Ident, and those nodes are gathered into a list. Then each node's serialized
 * tokens either get a copy of its information or have it merged into information they already
 * hold. Tokens under several such nodes therefore collect content from all of them, in walk order.
 */
package org.jalnero.repository.ast.decoration;

import java.util.LinkedList;
import java.util.List;

import org.jalnero.repository.ast.TokenNode;
import org.jalnero.repository.ast.TreeNode;
import org.jalnero.repository.ast.TreeWalker;
import org.jalnero.repository.ast.transform.ITreeNodeFilter;

/**
 * This class is responsible for copying information from nodes onto the token
 * nodes.
 * 
 */
public class NodeInformationPropagator {

    private TreeNode ast;
    private AstDecorator decorator;
    private ITreeNodeFilter filter;

    /**
     * Creates a {@link NodeInformationPropagator} for the given decorator type
     * and AST.
     * 
     * @param ast
     *            AST
     * @param decorator
     *            a node information of the type associated with the decorator
     *            (given by {@link AstDecorator#getIdent()}) must be associated
     *            with at least one of the {@link TreeNode}s which are
     *            contained in the AST.
     */
    public NodeInformationPropagator(TreeNode ast, AstDecorator decorator) {

        this.ast = ast;
        this.decorator = decorator;
        // The filter keys on decorator.getIdent(), so only information of this decorator's kind
        // marks a node as a source.
        filter = new NodeInfoFilter();
    }

    /**
     * Copies information from nodes onto the token nodes. This includes
     * structure information and other information which are necessary to
     * decorate and color the source code. If the token node already contains
     * information the existing information will be enhanced. Missing
     * information will be added.
     */
    public void propagateNodeInformationToTokenNodes() {

        // for each token in each node copy node info
        for (TreeNode node : getNodesWithInformation()) {

            NodeInformation nodeInfo = node.getInformation(decorator.getIdent());
            // The filter already guarantees a non-null value; this assert is only checked when
            // assertions are enabled.
            assert nodeInfo != null : "nodeInfo should not be null";

            propagateNodeInformationToTokenNodes(node, nodeInfo);
        }
    }

    private void propagateNodeInformationToTokenNodes(TreeNode node, NodeInformation nodeInfo) {
        // Every token under the node is visited, so information on an inner node reaches only its
        // own tokens, while an outer node's reaches all of them.
        for (TokenNode tkn : node.serialize()) {

            // does the token already contain node information of this type
            if (nodeContainsSearchedInformationType(tkn)) {
                // The first source to reach a token sets its information; every later source is
                // merged into that same object.
                copyNodeInformationIntoExistingInformation(tkn, nodeInfo);

            } else { // token doesn't contain node information of this type
                     // yet, so copy it
                copyInformationToTokenNode(tkn, nodeInfo);
            }
        }
    }

    private boolean nodeContainsSearchedInformationType(TokenNode tkn) {
        NodeInformation tokenNodeInfo = tkn.getInformation(decorator.getIdent());
        if (tokenNodeInfo != null) {
            return true;
        }
        return false;
    }

    private void copyNodeInformationIntoExistingInformation(TokenNode tkn,
            NodeInformation nodeInfo) {
        NodeInformation tokenNodeInfo = tkn.getInformation(decorator.getIdent());
        tokenNodeInfo.addContentFromOtherNodeInformation(nodeInfo);
    }

    private void copyInformationToTokenNode(TokenNode tkn, NodeInformation nodeInfo) {
        // Adding a copy means later merges into this token's information leave the tree node's
        // object, and other tokens, untouched.
        tkn.addInformation(nodeInfo.copy());
    }

    private List<TreeNode> getNodesWithInformation() {

        List<TreeNode> nodesWithInformation = new LinkedList<TreeNode>();

        // The walk ends before any token is changed, so the set of source nodes is fixed by the
        // information present beforehand.
        TreeWalker walker = new TreeWalker(ast, filter);
        while (walker.hasNext()) {
            nodesWithInformation.add(walker.next());
        }

        return nodesWithInformation;
    }

    private class NodeInfoFilter implements ITreeNodeFilter {

        public boolean accept(TreeNode node) {

            NodeInformation nodeInformation = node.getInformation(decorator.getIdent());
            if (nodeInformation != null) {
                return true;
            }

            return false;
        }
    }
}
