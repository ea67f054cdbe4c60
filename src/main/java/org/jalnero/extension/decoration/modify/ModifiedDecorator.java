/*
 * Decorator for modified marking: it reports ModifiedInformation's ident, so AstDecorator splits
 * tokens by whether they carry that information and makes each run a ModifiedGroup.
 */
package org.jalnero.extension.decoration.modify;

import org.jalnero.repository.ast.decoration.AstDecorator;
import org.jalnero.repository.ast.decoration.Group;
import org.jalnero.repository.ast.decoration.Ident;

/**
 * Puts the tokens that carry {@link ModifiedInformation} into modified groups; the other tokens
 * go into dummy groups.
 */
public class ModifiedDecorator extends AstDecorator {

    @Override
    public Ident getIdent() {
        return ModifiedInformation.IDENT;
    }

    @Override
    protected Group createGroup(boolean carries) {
        return new ModifiedGroup(carries);
    }
}
