/*
 * Decoration group that takes its XML tag name from the protected information's identifier string.
 */
package org.jalnero.extension.decoration.protect;

import org.jalnero.repository.ast.decoration.Group;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProtectedGroup extends Group {
    private boolean protect;

    public ProtectedGroup(boolean protect) {
        this.protect = protect;
    }

    @Override
    protected Element createXmlTag(Document doc) {
        return doc.createElement(ProtectedInformation.IDENT.getIdString());
    }

    @Override
    public boolean isDummy() {
        // A group built with false counts as a dummy, and only the constructor sets the flag.
        return !isProtected();
    }

    public boolean isProtected() {
        return protect;
    }
}
