/*
 * Decoration group that takes its XML tag name from the modified information's identifier string.
 */
package org.jalnero.extension.decoration.modify;

import org.jalnero.repository.ast.decoration.Group;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModifiedGroup extends Group {
    private boolean modified;

    public ModifiedGroup(boolean modified) {
        this.modified = modified;
    }

    @Override
    protected Element createXmlTag(Document doc) {
        return doc.createElement(ModifiedInformation.IDENT.getIdString());
    }

    @Override
    public boolean isDummy() {
        // A group built with false counts as a dummy, and only the constructor sets the flag.
        return !isModified();
    }

    public boolean isModified() {
        return modified;
    }
}
