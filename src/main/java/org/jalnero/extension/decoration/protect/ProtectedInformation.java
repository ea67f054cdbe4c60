/*
 * Node information with no state beyond its shared identifier, so copy returns a new empty
 * instance and merging another's content does nothing.
 */
package org.jalnero.extension.decoration.protect;

import org.jalnero.repository.ast.decoration.Ident;
import org.jalnero.repository.ast.decoration.NodeInformation;

public class ProtectedInformation extends NodeInformation {
    /**
     * ProtectedGroup also takes its XML tag name from this identifier.
     */
    public static final Ident IDENT = new Ident("protected", "protectedDecorator");

    @Override
    public Ident getIdent() {
        return IDENT;
    }

    @Override
    public NodeInformation copy() {
        return new ProtectedInformation();
    }

    @Override
    public void addContentFromOtherNodeInformation(NodeInformation newInformation) {}

}
