/*
 * Checks ASTLayouter against testcase files, where each case names an input source, a target
 * position or line range, sometimes an offset, and the expected token listing. For each case a
 * helper parses the input into an AST, serializes it into a token node list and builds a layouter
 * over that list, keeping all of them in shared fields. The test applies one layouter operation to
 * a token picked by position, then assertTest repairs offsets and compares the rendered list with
 * the expected text. Further tests cover a negative count, offset repair on unedited files, a
 * repeated edit and reset on an XPath-selected subtree.
 */
package org.jalnero.extension.test;

import java.util.LinkedList;
import java.util.List;

import org.jalnero.extension.test.testutil.TestLoader;
import org.jalnero.extension.test.testutil.TestUtil;
import org.jalnero.extension.tools.astlayouter.ASTLayouter;
import org.jalnero.extension.tools.astlayouter.InvalidArgumentException;
import org.jalnero.repository.ast.Token;
import org.jalnero.repository.ast.TokenNode;
import org.jalnero.repository.ast.TreeNode;
import org.junit.Assert;
import org.junit.Test;

public class ASTLayouterTest {
    /**
     * Separator that TestUtil puts between rendered tokens, and the inline listing in
     * testSimpleCache joins its entries the same way.
     */
    private String lineBreak = "\n";
    /**
     * Testcase names are appended to this path directly, so it must keep its trailing slash.
     */
    private String testRoot = "resources/test/ASTLayouterTest/";

    /**
     * Per-case state that the init helpers write and the test bodies and assertTest read. Each
     * case overwrites it, and JUnit builds a fresh instance for each test method, so every method
     * starts with these fields null.
     */
    private String file;
    private Integer lineOfToken;
    private Integer colOfToken;
    private Integer offset;
    private String expected;
    private Integer startLine;
    private Integer endLine;

    private TreeNode ast;
    /**
     * The same list object is handed to the layouter and later rendered, so the layouter's edits
     * are seen only through it.
     */
    private List<TokenNode> nodes;
    private Token testToken;
    private Token startToken;
    private Token endToken;
    private ASTLayouter layouter;
    private String xpath;

    /**
     * Tests that the repair offset function leaves the tokens of the test files unchanged.
     * 
     * @throws Exception On unexpected error.
     */
    @Test
    public void testOffsetRepair() throws Exception {
        String extDir = "src/main/java/org/jalnero/extension/";

        // The inputs include source files of this project as well as resource files, so editing
        // those sources changes what this test parses.
        String[] files =
                new String[] { "resources/SimpleTestFile.java", "resources/CommentTestFile.java",
                        extDir + "tools/astlayouter/ASTLayouter.java",
                        extDir + "decoration/style/container/StyleContainer.java",
                        "resources/JavaParserUNIX.java",
                        "resources/JavaParserWIN.java" };

        for (String file : files) {
            // These locals shadow the fields of the same names, so this loop leaves the shared
            // state untouched.
            TreeNode ast = TestUtil.readFileInAST(file);
            List<TokenNode> nodes = ast.serialize();
            // The listing taken before any edit is the reference, and repairOffset on an unedited
            // list must reproduce it exactly.
            String expected = TestUtil.tokenNodeListToString(nodes, lineBreak);

            ASTLayouter layouter = new ASTLayouter(nodes);

            layouter.repairOffset();
            String actual = TestUtil.tokenNodeListToString(nodes, lineBreak);
            Assert.assertEquals(file + " failed", expected, actual);
        }
    }

    @Test
    public void testInsertSpacesBefore() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "insertSpaceBefore.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithOffset(test);
            layouter.insertSpacesBefore(testToken, offset);
            assertTest(test);
        }
    }

    @Test
    public void testInsertSpacesAfter() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "insertSpaceAfter.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithOffset(test);
            layouter.insertSpacesAfter(testToken, offset);
            assertTest(test);
        }

        // This reuses the layouter and token left by the last case, so the testcase file must hold
        // at least one case. Otherwise layouter is still null and the call throws
        // NullPointerException.
        try {
            layouter.insertSpacesAfter(testToken, -1);
            // Reached only when no exception is thrown. The AssertionError from fail is not an
            // InvalidArgumentException, so it escapes the catch and fails the test.
            Assert.fail("Exception expected");
        } catch (InvalidArgumentException e) {
            // Test passed!
        }
    }

    @Test
    public void testInsertLinesBefore() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "insertLinesBefore.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithOffset(test);
            layouter.insertLinesBefore(testToken, offset);
            assertTest(test);
        }

        try {
            // Same negative-count check as for insertSpacesAfter, on the last case's token.
            layouter.insertLinesBefore(testToken, -1);
            Assert.fail("Exception expected");
        } catch (InvalidArgumentException e) {
            // Test passed!
        }
    }

    @Test
    public void testInsertLinesAfter() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "insertLinesAfter.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithOffset(test);
            layouter.insertLinesAfter(testToken, offset);
            assertTest(test);
        }

        try {
            // Same check, this time for the line count after a token.
            layouter.insertLinesAfter(testToken, -1);
            Assert.fail("Exception expected");
        } catch (InvalidArgumentException e) {
            // Test passed!
        }
    }

    @Test
    public void testRemoveLineBreakAfter() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "removeLineBreakAfter.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            // Cases for these operations carry no offset parameter, only the token position.
            initTestWithoutOffset(test);
            layouter.removeLineBreakAfter(testToken);
            assertTest(test);
        }
    }

    @Test
    public void testRemoveLineBreakBefore() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "removeLineBreakBefore.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithoutOffset(test);
            layouter.removeLineBreakBefore(testToken);
            assertTest(test);
        }
    }

    @Test
    public void testTrim() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "trim.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithoutOffset(test);
            // Each trim variant acts on the single token found by position, and the case's
            // expected listing is the only statement here of what it removes.
            layouter.trim(testToken);
            assertTest(test);
        }
    }

    @Test
    public void testTrimLeft() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "trimLeft.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithoutOffset(test);
            layouter.trimLeft(testToken);
            assertTest(test);
        }
    }

    @Test
    public void testTrimRight() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "trimRight.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithoutOffset(test);
            layouter.trimRight(testToken);
            assertTest(test);
        }
    }

    @Test
    public void testTrimLinesBefore() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "trimLinesBefore.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithoutOffset(test);
            layouter.trimLinesBefore(testToken);
            assertTest(test);
        }
    }

    @Test
    public void testTrimLinesAfter() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "trimLinesAfter.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithoutOffset(test);
            layouter.trimLinesAfter(testToken);
            assertTest(test);
        }
    }

    @Test
    public void testInsertLineBreakBefore() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "insertLineBreakBefore.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithoutOffset(test);
            layouter.insertLineBreakBefore(testToken);
            assertTest(test);
        }
    }

    @Test
    public void testInsertLineBreakAfter() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "insertLineBreakAfter.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            initTestWithoutOffset(test);
            layouter.insertLineBreakAfter(testToken);
            assertTest(test);
        }
    }

    @Test
    public void testIndent() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "indent.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            // The range reaches from the first token on or after startLine to the first token on
            // or after endLine.
            initTestWithRange(test);
            layouter.indentRelative(startToken, endToken, offset);
            assertTest(test);
        }
    }

    @Test
    public void testSimpleCache() throws Exception {
        // Test funktionalität des cache
        file = "resources/SimpleTestFile.java";
        // Sets the shared fields directly, since no testcase file supplies them.
        ast = TestUtil.readFileInAST(file);
        nodes = ast.serialize();
        layouter = new ASTLayouter(nodes);
        layouter.insertLinesBefore(4);
        layouter.repairOffset();

        // A second layouter over a fresh serialization of the same ast repeats the edit, and only
        // the state after both runs is checked.
        nodes = ast.serialize();
        layouter = new ASTLayouter(nodes);
        layouter.insertLinesBefore(4);
        layouter.repairOffset();

        // Renders the second serialization, which is the list the second layouter edited.
        String actual = TestUtil.tokenNodeListToString(nodes, lineBreak);
        // In single-line entries the number after the second dash equals end column minus start
        // column, so PACKAGE 9:1-9:8 gives 7. The last number grows by that length plus the gap to
        // the next token: 16 + 7 + 1 = 24.
        expected =
                "PACKAGE:9:1-9:8-7 16\n" +
                	    "Identifier:9:9-9:12-3 24\n" +
                        "DOT:9:12-9:13-1 27\n" +
                		"Identifier:9:13-9:17-4 28\n" +
                		"DOT:9:17-9:18-1 32\n" +
                		"Identifier:9:18-9:23-5 33\n" +
                		"DOT:9:23-9:24-1 38\n" +
                		"Identifier:9:24-9:31-7 39\n" +
                		"SEMICOLON:9:31-9:32-1 46\n" +
                		"PUBLIC:11:1-11:7-6 51\n" +
                		"CLASS:11:8-11:13-5 58\n" +
                		"Identifier:11:14-11:20-6 64\n" +
                		"LBRACE:11:21-11:22-1 71\n" +
                		"Comment:13:2-15:4-26 77\n" +
                		"PUBLIC:16:2-16:8-6 106\n" +
                		"STATIC:16:9-16:15-6 113\n" +
                		"VOID:16:16-16:20-4 120\n" +
                		"Identifier:16:21-16:25-4 125\n" +
                		"LPAREN:16:25-16:26-1 129\n" +
                		"Identifier:16:26-16:32-6 130\n" +
                		"LBRACKET:16:32-16:33-1 136\n" +
                		"RBRACKET:16:33-16:34-1 137\n" +
                		"Identifier:16:35-16:39-4 139\n" +
                		"RPAREN:16:39-16:40-1 143\n" +
                		"LBRACE:16:41-16:42-1 145\n" +
                		"Comment:17:3-17:37-34 150\n" +
                		"RBRACE:19:2-19:3-1 189\n" +
                		"RBRACE:21:1-21:2-1 194";
        Assert.assertEquals("SimpleCache failed", expected, actual);
    }

    // Helper

    private Token getFirstTokenAfterPosition(List<TokenNode> nodes, int line, int col) {
        for (TokenNode node : nodes) {
            Token t = node.getToken();
            if (t.getLine() >= line && t.getCol() >= col) {
                return t;
            }
        }
        return null;
    }

    private void initTestWithOffset(org.jalnero.extension.test.testutil.Test test) throws Exception {
        initCore(test);

        lineOfToken = test.getParamterAsInteger("lineOfToken");
        colOfToken = test.getParamterAsInteger("colOfToken");
        offset = test.getParamterAsInteger("offset");

        // Null when no token matches, and the layouter call then receives null.
        testToken = getFirstTokenAfterPosition(nodes, lineOfToken, colOfToken);
    }

    private void initTestWithoutOffset(org.jalnero.extension.test.testutil.Test test) throws Exception {
        initCore(test);

        lineOfToken = test.getParamterAsInteger("lineOfToken");
        colOfToken = test.getParamterAsInteger("colOfToken");

        testToken = getFirstTokenAfterPosition(nodes, lineOfToken, colOfToken);
    }

    private void initTestWithRange(org.jalnero.extension.test.testutil.Test test) throws Exception {
        initCore(test);

        startLine = test.getParamterAsInteger("startLine");
        endLine = test.getParamterAsInteger("endLine");

        // Column 1 lets any column pass, so each bound is the first token on or after its line.
        startToken = getFirstTokenAfterPosition(nodes, startLine, 1);
        endToken = getFirstTokenAfterPosition(nodes, endLine, 1);

        // Passed to indentRelative as its third argument.
        offset = test.getParamterAsInteger("offset");
    }

    private void initCore(org.jalnero.extension.test.testutil.Test test) throws Exception {
        file = test.getParamterAsString("input");
        // Trimmed so whitespace around the testcase value takes no part in the comparison.
        expected = test.getParamterAsString("expected").trim();

        ast = TestUtil.readFileInAST(file);
        nodes = ast.serialize();
        // A fresh parse and layouter for each case keep one case's edits out of the next.
        layouter = new ASTLayouter(nodes);
    }

    private void assertTest(org.jalnero.extension.test.testutil.Test test) {
        // Every comparison in this class renders after repairOffset, so expected listings describe
        // the repaired list.
        layouter.repairOffset();
        String actual = TestUtil.tokenNodeListToString(nodes, lineBreak);
        Assert.assertEquals(test.getName() + " failed", expected, actual);
    }

    @Test
    public void testReset() throws Exception {
        TestLoader tests = new TestLoader(testRoot + "reset.testcase");
        for (org.jalnero.extension.test.testutil.Test test : tests) {
            file = test.getParamterAsString("input");
            expected = test.getParamterAsString("expected").trim();
            xpath = test.getParamterAsString("xpath");

            ast = TestUtil.readFileInAST(file);
            // The query runs on the whole AST, and each case must select exactly one subtree.
            List<TreeNode> trees = ast.executeXPathQuery(xpath);
            List<TokenNode> nodes = new LinkedList<TokenNode>();
            if (trees.size() != 1) {
                Assert.fail("Zuviele Trees");
            }
            // This nodes is a local that shadows the field. assertTest reads the field, so it is
            // not used here and the comparison is written out inline.
            for (TreeNode t : trees)
                t.serialize(nodes);

            layouter = new ASTLayouter(nodes);

            // reset runs on the subtree's tokens only, and offsets are then repaired before
            // rendering, as in assertTest.
            layouter.reset();
            layouter.repairOffset();
            String actual = TestUtil.tokenNodeListToString(nodes, lineBreak);
            Assert.assertEquals(test.getName() + " failed", expected, actual);
        }
    }
}
