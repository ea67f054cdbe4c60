package org.jalnero.repository.ast.decoration;

/**
 * Container for information that is associated with a
 * {@link org.jalnero.repository.ast.TreeNode} and should be output in addition to
 * the text of the node. Each class which extends this class only supports one
 * type of information.
 * 
 */
public abstract class NodeInformation {

    /**
     * @return ident which identifies the type of the information
     */
    public abstract Ident getIdent();

    /**
     * @return copy of this object
     */
    public abstract NodeInformation copy();

    /**
     * Adds the content of the other NodeInformation to this object.
     * 
     * @param other
     */
    public abstract void addContentFromOtherNodeInformation(NodeInformation other);
}
