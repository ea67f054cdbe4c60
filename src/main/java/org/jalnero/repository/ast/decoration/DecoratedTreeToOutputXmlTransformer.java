/*
 * Builds the output DOM for a syntax tree. If the root has no children the result is a bare
 * sourcecode element. Otherwise each decorator first builds group lists from the serialized token
 * nodes. All lists are then collected in decorator order and fed one by one to a
 * SubGroupTreeBuilder, whose root node writes its XML under the sourcecode element. As a last
 * pass, every _dummy_ element is unwrapped in place.
 */
package org.jalnero.repository.ast.decoration;

import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jalnero.repository.ast.TokenNode;
import org.jalnero.repository.ast.TreeNode;
import org.jalnero.repository.util.XmlUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Creates the final, decorated XML DOM tree which will be the base for the
 * final, decorated XML output.
 * 
 */
public class DecoratedTreeToOutputXmlTransformer {

    private TreeNode ast;
    private DecoratorSelection decorators;

    /**
     * @param ast
     *            Root of the AST.
     * @param decorators
     *            Decorators that should be applied to the code.
     */
    public DecoratedTreeToOutputXmlTransformer(TreeNode ast, DecoratorSelection decorators) {

        this.ast = ast;
        this.decorators = decorators;
    }

    /**
     * If no code is available, only the empty sourcecode node will be created.
     * Otherwise, all further steps that are necessary to transform a normal AST
     * into decorated XML will be done.
     * 
     * @return Decorated XML output tree.
     */
    public Document createOutputXml() {
        if (astConsistsOnlyOfRootNode())
            return createEmptyOutputXmlTree();
        else
            return createNonEmptyOutputXmlTree();
    }

    private boolean astConsistsOnlyOfRootNode() {
        return (!ast.hasChildren());
    }

    private Document createEmptyOutputXmlTree() {
        Document doc = createDocument();
        Element sourceCode = doc.createElement("sourcecode");
        doc.appendChild(sourceCode);
        return doc;
    }

    private Document createDocument() {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return builder.newDocument();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Document createNonEmptyOutputXmlTree() {
        // The sourcecode element made here becomes the document element, which is where the
        // subgroup tree writes all of its output.
        Document xmlTree = createEmptyOutputXmlTree();

        // Group lists must exist before the builder is created, because the builder only learns
        // about groups through addGroupListAndSplitGroups.
        List<GroupList> groupLists = setupAndCollectGroupLists();
        SubGroupTreeBuilder treeBuilder = createAndSetupSubGroupTreeBuilder(groupLists);
        SubGroupNode root = treeBuilder.getSubGroupNodeRoot();
        root.makeXml(xmlTree.getDocumentElement());

        // Dummy removal runs only after makeXml has finished, so that it sees every element the
        // subgroup tree produced.
        removeDummyNodes(xmlTree);

        return xmlTree;
    }

    private List<GroupList> setupAndCollectGroupLists() {
        setupTokenNodeGroups();

        return collectGroupLists();
    }

    private void setupTokenNodeGroups() {
        // Every decorator receives the same serialized token list, so their groups refer to one
        // shared sequence of tokens.
        List<TokenNode> tokenNodes = ast.serialize();

        for (AstDecorator decorator : decorators) {
            // This must run before collectGroupLists, since getGroupLists returns only what
            // buildAndAddGroupLists has added.
            decorator.buildAndAddGroupLists(tokenNodes);
        }
    }

    private List<GroupList> collectGroupLists() {
        List<GroupList> groupLists = new LinkedList<GroupList>();
        for (AstDecorator decorator : decorators) {
            // The lists are concatenated in decorator order, so all lists of the first decorator
            // come before those of the second.
            groupLists.addAll(decorator.getGroupLists());
        }
        return groupLists;
    }

    private SubGroupTreeBuilder createAndSetupSubGroupTreeBuilder(List<GroupList> groupLists) {
        List<TokenNode> tokenNodes = ast.serialize();
        SubGroupTreeBuilder treeBuilder = new SubGroupTreeBuilder(tokenNodes);

        for (GroupList groupList : groupLists) {
            // The lists are added in the order they were collected; each call may split groups
            // that were added earlier.
            treeBuilder.addGroupListAndSplitGroups(groupList);
        }
        return treeBuilder;
    }

    /**
     * Removes dummy nodes from the result tree. Leaves the children of the
     * dummy nodes intact.
     * 
     * @param doc
     *            The result tree
     */
    public void removeDummyNodes(Document doc) {
        Element root = doc.getDocumentElement();

        removeDummiesFromNode(root);
    }

    private void removeDummiesFromNode(Element parent) {

        // Taken as a relative XPath, "_dummy_" selects the _dummy_ children of parent only, not
        // deeper descendants.
        NodeList dummyList = XmlUtil.evaluateXpath(parent, "_dummy_");

        if (dummyList.getLength() > 0) { // found a dummy
            for (int i = 0; i < dummyList.getLength(); i++) {
                Element dummyElement = (Element) dummyList.item(i);

                // move all children of dummy element before it
                NodeList nl = dummyElement.getChildNodes();
                // getChildNodes is a live DOM list, so it shrinks with each removal; always taking
                // item(0) moves the children in their original order, and
                // <a><_dummy_><b/><c/></_dummy_></a> becomes <a><b/><c/></a>.
                while (nl.getLength() > 0) {

                    Node n = nl.item(0);
                    dummyElement.removeChild(n);
                    parent.insertBefore(n, dummyElement);
                }
                parent.removeChild(dummyElement);
            }
            // Children moved up out of a dummy may themselves be dummies, so the same parent is
            // scanned again until none are left.
            removeDummiesFromNode(parent); // repeat, perhaps there are more
                                           // dummies
        } else {
            // examine nested children, too
            NodeList children = parent.getChildNodes();
            // The descent into child elements happens only once this level has no dummies left, so
            // each subtree is searched in its final shape.
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node instanceof Element) {
                    removeDummiesFromNode((Element) node);
                }
            }
        }
    }
}
