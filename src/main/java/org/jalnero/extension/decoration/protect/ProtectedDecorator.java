/*
 * Decorator for protected marking: it reports ProtectedInformation's ident, so AstDecorator splits
 * tokens by whether they carry that information and makes each run a ProtectedGroup.
 */
package org.jalnero.extension.decoration.protect;

import org.jalnero.repository.ast.decoration.AstDecorator;
import org.jalnero.repository.ast.decoration.Group;
import org.jalnero.repository.ast.decoration.Ident;

/**
 * Puts the tokens that carry {@link ProtectedInformation} into protected groups; the other tokens
 * go into dummy groups.
 */
public class ProtectedDecorator extends AstDecorator {

    @Override
    public Ident getIdent() {
        return ProtectedInformation.IDENT;
    }

    @Override
    protected Group createGroup(boolean carries) {
        return new ProtectedGroup(carries);
    }
}
