/*
 * Node information with no state beyond its shared identifier, so copy returns a new empty
 * instance and merging another's content does nothing.
 */
package org.jalnero.extension.decoration.modify;

import org.jalnero.repository.ast.decoration.Ident;
import org.jalnero.repository.ast.decoration.NodeInformation;

public class ModifiedInformation extends NodeInformation {
    /**
     * ModifiedGroup also takes its XML tag name from this identifier.
     */
    public static final Ident IDENT = new Ident("modified", "modifiedDecorator");

    @Override
    public Ident getIdent() {
        return IDENT;
    }

    @Override
    public NodeInformation copy() {
        return new ModifiedInformation();
    }

    @Override
    public void addContentFromOtherNodeInformation(NodeInformation newInformation) {}
}
