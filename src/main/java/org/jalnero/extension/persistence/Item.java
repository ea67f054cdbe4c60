/*
 * Stores an Invoker with string parameters and round-trips both through a DOM element. save writes
 * the invoker's class name as the invoker attribute and one parameter child per entry. The Node
 * constructor reads them back by loading that class reflectively and calling its public
 * no-argument constructor. Subclasses only choose the element through createNode, and invoke later
 * hands the tree and the parameters to the invoker.
 */
package org.jalnero.extension.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jalnero.repository.ast.TreeNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An {@link Invoker} and its parameters, saved to and loaded from XML.
 */
public abstract class Item {
    private Invoker invoker;
    /**
     * LinkedHashMap keeps insertion order, so save writes the parameters in the order they were
     * loaded or given.
     */
    private Map<String, String> parameters = new LinkedHashMap<String, String>();

    /**
     * Loads the item from an element written by {@link #save(Document)}.
     * 
     * @param node The node to load from.
     */
    public Item(Node node) {
        Element element = (Element) node;
        String invokerName = element.getAttribute("invoker");
        try {
            // The class must be loadable, extend Invoker and have a public constructor without
            // arguments; otherwise the failure is wrapped in a PersistenceException.
            invoker = Class.forName(invokerName).asSubclass(Invoker.class).getConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new PersistenceException("Cannot create the invoker " + invokerName + ": " + e);
        }
        NodeList nl = element.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            // Only direct child elements named parameter are read; text nodes and other elements
            // are skipped, and a repeated name keeps its last value.
            if (nl.item(i) instanceof Element && nl.item(i).getNodeName().equals("parameter")) {
                Element parameter = (Element) nl.item(i);
                parameters.put(parameter.getAttribute("name"), parameter.getAttribute("value"));
            }
        }
    }

    /**
     * @param invoker The invoker which will be saved.
     */
    public Item(Invoker invoker) {
        this.invoker = invoker;
    }

    /**
     * @param invoker The invoker which will be saved.
     * @param parameters The parameters which will be saved.
     */
    public Item(Invoker invoker, Map<String, String> parameters) {
        this.invoker = invoker;
        // The entries are copied into the item's own map, so later changes to the caller's map
        // don't reach the item.
        this.parameters.putAll(parameters);
    }

    /**
     * Creates the element under which the item is stored.
     * 
     * @param document The document to create the element with.
     * @return The element.
     */
    protected abstract Element createNode(Document document);

    /**
     * @param document The document to create the element with.
     * @return The element holding the invoker's class name and the parameters.
     */
    public Element save(Document document) {
        Element node = createNode(document);
        node.setAttribute("invoker", invoker.getClass().getName());
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            Element parameter = document.createElement("parameter");
            parameter.setAttribute("name", entry.getKey());
            parameter.setAttribute("value", entry.getValue());
            node.appendChild(parameter);
        }
        return node;
    }

    /**
     * Runs the invoker on the tree with the saved parameters.
     * 
     * @param tree The tree to run the invoker on.
     */
    public void invoke(TreeNode tree) {
        // The invoker receives the item's own map, not a copy.
        invoker.invoke(tree, parameters);
    }
}
