/*
 * Parses a Java file into a repository AST, marks the nodes matched by one or two XPath queries
 * with modified or protected information, and prints the decorated tree as XML on standard output.
 * For each query, mark attaches information to every match, runs a NodeInformationPropagator with
 * the matching decorator over the whole tree, and registers that decorator in the shared
 * DecoratorSelection. The tree and the selection then feed DecoratedTreeToOutputXmlTransformer,
 * whose DOM is written without an XML declaration.
 */
package org.jalnero.extension;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jalnero.extension.decoration.modify.ModifiedDecorator;
import org.jalnero.extension.decoration.modify.ModifiedInformation;
import org.jalnero.extension.decoration.protect.ProtectedDecorator;
import org.jalnero.extension.decoration.protect.ProtectedInformation;
import org.jalnero.language.java.parser.JavaAstBuilder;
import org.jalnero.repository.ast.TreeNode;
import org.jalnero.repository.ast.decoration.AstDecorator;
import org.jalnero.repository.ast.decoration.DecoratedTreeToOutputXmlTransformer;
import org.jalnero.repository.ast.decoration.DecoratorSelection;
import org.jalnero.repository.ast.decoration.NodeInformation;
import org.jalnero.repository.ast.decoration.NodeInformationPropagator;

/**
 * Example: prints the decorated XML of a Java file whose nodes matched by one XPath are marked
 * modified and, if a second XPath is given, those matched by it protected.
 */
public class DecorationExample {

    public static void main(String[] args) throws Exception {
        // Without the file and the first XPath, only the usage line is printed and nothing is
        // parsed.
        if (args.length < 2) {
            System.out.println("usage: DecorationExample <java file> <xpath of modified nodes> [<xpath of protected nodes>]");
            return;
        }
        TreeNode ast = JavaAstBuilder.buildAst(Files.readString(Path.of(args[0])));
        DecoratorSelection selection = new DecoratorSelection();
        mark(ast, args[1], new ModifiedInformation(), new ModifiedDecorator(), selection);
        // The protected marking runs only when a third argument is given, and its decorator is
        // added after the modified one.
        if (args.length > 2) {
            mark(ast, args[2], new ProtectedInformation(), new ProtectedDecorator(), selection);
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(new DecoratedTreeToOutputXmlTransformer(ast, selection).createOutputXml()),
                new StreamResult(System.out));
        System.out.println();
    }

    private static void mark(TreeNode ast, String xPath, NodeInformation information, AstDecorator decorator,
            DecoratorSelection selection) {
        for (TreeNode node : ast.executeXPathQuery(xPath)) {
            // Each match receives the result of copy() rather than the instance passed in.
            node.addInformation(information.copy());
        }
        // The propagator is given the whole tree, not just the matched nodes.
        new NodeInformationPropagator(ast, decorator).propagateNodeInformationToTokenNodes();
        selection.addDecorator(decorator);
    }
}
