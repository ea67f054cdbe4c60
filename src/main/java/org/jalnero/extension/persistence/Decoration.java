package org.jalnero.extension.persistence;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class which represents a decoration XML tree.
 */
public class Decoration extends Item {
    /**
     * Initializes a new instance of the {@link Decoration} class.
     * 
     * @param node The node to load from.
     */
    public Decoration(Node node) {
        // Builds the item from an existing XML node, whereas the other constructors start from an
        // invoker to be saved.
        super(node);
    }

    /**
     * Initializes a new instance of the {@link Decoration} class.
     * 
     * @param invoker The invoker which will be saved.
     */
    public Decoration(Invoker invoker) {
        super(invoker);
    }

    /**
     * Initializes a new instance of the {@link Decoration} class.
     * 
     * @param invoker The {@link Invoker} which will be saved.
     * @param parameters The parameters which will be saved.
     */
    public Decoration(Invoker invoker, Map<String, String> parameters) {
        super(invoker, parameters);
    }

    /**
     * Fixes the XML element name under which a decoration is stored; renaming it changes the
     * persisted format.
     */
    @Override
    protected Element createNode(Document document) {
        return document.createElement("decoration");
    }
}
