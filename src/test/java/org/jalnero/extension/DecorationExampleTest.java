/*
 * Tests decoration output end to end. The first test runs the DecorationExample command line with
 * standard output captured and compares the printed XML. The second drives
 * DecoratedTreeToOutputXmlTransformer and NodeInformationPropagator directly to check edge cases.
 */
package org.jalnero.extension;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.jalnero.extension.decoration.modify.ModifiedDecorator;
import org.jalnero.extension.decoration.modify.ModifiedInformation;
import org.jalnero.language.java.parser.JavaAstBuilder;
import org.jalnero.repository.ast.TokenNode;
import org.jalnero.repository.ast.TreeNode;
import org.jalnero.repository.ast.decoration.DecoratedTreeToOutputXmlTransformer;
import org.jalnero.repository.ast.decoration.DecoratorSelection;
import org.jalnero.repository.ast.decoration.NodeInformation;
import org.jalnero.repository.ast.decoration.NodeInformationPropagator;
import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Element;

public class DecorationExampleTest {

    @Test
    public void testDecoratedXml() throws Exception {
        // The original stream is restored in the finally block, so a failing run does not leave
        // later output redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The stream autoflushes and uses UTF-8, so the buffer holds everything printed and
        // decodes back exactly.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            // In the expected output, the nested block is marked modified and the outer block
            // protected; the trailing system line separator is there because the output is printed
            // as a line.
            DecorationExample.main(new String[] { "resources/JavaParserUNIX.java", "//Block/Block", "/CompilationUnit/Block" });
        } finally {
            System.setOut(out);
        }
        // the protected class body is cut where the modified method body begins
        Assert.assertEquals("<sourcecode>class A<protected> {\n int x;\n\n void f()</protected>"
                + "<protected><modified> {}</modified>\n}</protected></sourcecode>" + System.lineSeparator(),
                buffer.toString(StandardCharsets.UTF_8));
    }

    /**
     * Parses code and renders it with a default DecoratorSelection, returning the sourcecode
     * element.
     */
    private static Element xml(String code) throws Exception {
        return new DecoratedTreeToOutputXmlTransformer(JavaAstBuilder.buildAst(code), new DecoratorSelection())
                .createOutputXml().getDocumentElement();
    }

    @Test
    public void testDecorationRules() throws Exception {
        // A bare CompilationUnit with no tokens must give an empty sourcecode element.
        Element empty = new DecoratedTreeToOutputXmlTransformer(new TreeNode("CompilationUnit"), new DecoratorSelection())
                .createOutputXml().getDocumentElement();
        Assert.assertEquals("sourcecode", empty.getTagName());
        Assert.assertFalse(empty.hasChildNodes());
        // an empty file's only token is virtual and has no white space before it
        Assert.assertEquals("", xml("").getTextContent());

        // the white space before the first token is kept
        Assert.assertEquals("\n\n   int z;", xml("\n\n   int z;").getTextContent());

        // a token that already carries the information keeps it, and gets nothing added
        TreeNode ast = JavaAstBuilder.buildAst("class A { }");
        // In "class A { }", index 2 is the opening brace, after class and A.
        TokenNode brace = ast.serialize().get(2);
        NodeInformation existing = new ModifiedInformation();
        brace.addInformation(existing);
        // The information set on the root's last child is pushed down to its tokens by the
        // propagation.
        ast.getLastChild().addInformation(new ModifiedInformation());
        new NodeInformationPropagator(ast, new ModifiedDecorator()).propagateNodeInformationToTokenNodes();
        // The brace keeps only the instance it already had.
        Assert.assertEquals(1, brace.getInformation().size());
        Assert.assertSame(existing, brace.getInformation(ModifiedInformation.IDENT));
        // Token 3 had no information before, so it gets exactly one.
        Assert.assertEquals(1, ast.serialize().get(3).getInformation().size());
    }
}
