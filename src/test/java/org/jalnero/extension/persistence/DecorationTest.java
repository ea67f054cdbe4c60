/*
 * Tests that a Decoration saved to a DOM element can be rebuilt from that element, and that
 * invoking it calls its invoker with the tree and the saved parameters. It also tests that a saved
 * invoker class which does not exist makes loading fail.
 */
package org.jalnero.extension.persistence;

import java.util.Map;

import org.jalnero.repository.ast.TreeNode;
import org.jalnero.repository.util.XmlUtil;
import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DecorationTest {

    /**
     * The loaded Decoration uses an invoker the test holds no reference to, so the call is
     * recorded in static fields.
     */
    public static class RecordingInvoker implements Invoker {
        static TreeNode tree;
        static Map<String, String> parameters;

        public void invoke(TreeNode decorator, Map<String, String> parameters) {
            RecordingInvoker.tree = decorator;
            RecordingInvoker.parameters = parameters;
        }
    }

    @Test
    public void testSaveLoadAndInvoke() {
        Document doc = XmlUtil.makeDocument();
        // Appending the saved element makes it the document element checked below.
        doc.appendChild(new Decoration(new RecordingInvoker(), Map.of("color", "red")).save(doc));
        Element saved = doc.getDocumentElement();
        Assert.assertEquals("decoration", saved.getTagName());

        TreeNode tree = new TreeNode("CompilationUnit");
        new Decoration(saved).invoke(tree);
        Assert.assertSame(tree, RecordingInvoker.tree);
        Assert.assertEquals(Map.of("color", "red"), RecordingInvoker.parameters);

        // The invoker attribute holds a class name; naming a class that does not exist must raise
        // PersistenceException with that name in its message.
        saved.setAttribute("invoker", "org.jalnero.Missing");
        try {
            new Decoration(saved);
            Assert.fail("Exception expected");
        } catch (PersistenceException e) {
            Assert.assertTrue(e.getMessage().contains("org.jalnero.Missing"));
        }
    }
}
