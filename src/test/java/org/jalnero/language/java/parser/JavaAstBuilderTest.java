/*
 * Tests the Java parser front end. testParse checks the tree shape, token positions with CRLF line
 * endings, tabs and a block comment, and XPath queries. testAdaptor drives the tree adaptor
 * directly with hand-made ANTLR tokens, to check how nil lists are flattened, the single-root
 * rule, and the virtual tokens put into childless nodes.
 */
package org.jalnero.language.java.parser;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.jalnero.language.java.parser.antlradapter.DeftTreeAdaptor;
import org.jalnero.language.java.parser.antlradapter.NullMapping;
import org.jalnero.repository.ast.TokenNode;
import org.jalnero.repository.ast.TreeNode;
import org.junit.Assert;
import org.junit.Test;

public class JavaAstBuilderTest {

	@Test
	public void testParse() throws Exception {
		TreeNode ast = JavaAstBuilder.buildAst("class A {\r\n\t/* x\r\n\t */\r\n\tvoid f() { {} }\r\n}\r\n");
		Assert.assertEquals("CompilationUnit", ast.getName());
		Assert.assertEquals("CLASS", ast.getChild(0).getName());
		// The class body block is the root's third child.
		Assert.assertEquals("Block", ast.getChild(2).getName());

		List<TokenNode> tokens = ast.serialize();
		// The thirteen tokens are class, A, {, the comment, void, f, (, ), {, {, }, }, }.
		Assert.assertEquals(13, tokens.size());
		TokenNode comment = tokens.get(3);
		Assert.assertEquals("Comment", comment.getName());
		Assert.assertEquals("2:2-3:5 12", comment.getStartLine() + ":" + comment.getStartCol() + "-"
				+ comment.getEndLine() + ":" + comment.getEndCol() + " " + comment.getOffset());
		TokenNode voidToken = tokens.get(4);
		Assert.assertEquals("VOID 4:2 25", voidToken.getName() + " " + voidToken.getStartLine() + ":"
				+ voidToken.getStartCol() + " " + voidToken.getOffset());

		// The three Blocks are the class body, the method body and the inner {}.
		Assert.assertEquals(3, ast.executeXPathQuery("//Block").size());
		List<TreeNode> inner = ast.executeXPathQuery("/CompilationUnit/Block/Block/Block");
		Assert.assertEquals(1, inner.size());
		Assert.assertEquals("LBRACE", inner.get(0).getFirstChild().getName());
		Assert.assertEquals("RBRACE", inner.get(0).getLastChild().getName());
		// An inner node's offset equals that of its first token, here the third { at index 9.
		Assert.assertEquals(inner.get(0).getOffset(), tokens.get(9).getOffset());
	}

	private DeftTreeAdaptor adaptor = new DeftTreeAdaptor(new NullMapping(new PositionConverter("a b")));

	private TreeNode createToken(String text, int col) {
		CommonToken token = new CommonToken(4, text);
		token.setLine(1);
		token.setCharPositionInLine(col);
		return (TreeNode) adaptor.create(token);
	}

	@Test
	public void testAdaptor() {
		TreeNode a = createToken("a", 0);
		TreeNode b = createToken("b", 2);
		Assert.assertEquals("b", b.getName());
		Assert.assertEquals(2, b.getOffset());

		// a nil list hands its children over to the parent
		Object list = adaptor.nil();
		adaptor.addChild(list, a);
		adaptor.addChild(list, b);
		TreeNode parent = (TreeNode) adaptor.create(5, "parent");
		adaptor.addChild(parent, list);
		Assert.assertEquals(2, parent.getChildCount());
		Assert.assertSame(parent, b.getParent());

		Object twoRoots = adaptor.nil();
		adaptor.addChild(twoRoots, adaptor.create(5, "x"));
		adaptor.addChild(twoRoots, adaptor.create(5, "y"));
		try {
			// becomeRoot must throw when the new root is a nil list that holds two nodes.
			adaptor.becomeRoot(twoRoots, parent);
			Assert.fail("Exception expected");
		} catch (RuntimeException e) {
			Assert.assertEquals("more than one node as root", e.getMessage());
		}

		// a childless inner node gets a virtual token placed between its neighbours
		Object wrapper = adaptor.nil();
		adaptor.addChild(wrapper, adaptor.create(5, "empty"));
		TreeNode empty = (TreeNode) adaptor.rulePostProcessing(wrapper);
		// The empty node is inserted between a, at offset 0, and b, at offset 2.
		parent.addChild(1, empty);
		TreeNode virtual = empty.getFirstChild();
		Assert.assertEquals("_virtual_", virtual.getName());
		// The virtual token starts at 2 and ends at 1, so its end lies before its start and it
		// covers no text.
		Assert.assertEquals(2, virtual.getOffset());
		Assert.assertEquals(1, virtual.getEndOffset());
		// a second empty node right after the first takes no room of its own
		Object wrapper2 = adaptor.nil();
		adaptor.addChild(wrapper2, adaptor.create(5, "empty2"));
		TreeNode empty2 = (TreeNode) adaptor.rulePostProcessing(wrapper2);
		parent.addChild(2, empty2);
		// The second empty node sits between the first and b, so both report the same range, 2-1.
		Assert.assertEquals("2-1 2-1", virtual.getOffset() + "-" + virtual.getEndOffset() + " "
				+ empty2.getOffset() + "-" + empty2.getEndOffset());
		// After locking, the virtual token reports -1 for both offsets, while the empty node still
		// reports 2.
		parent.lock();
		Assert.assertEquals(-1, virtual.getOffset());
		Assert.assertEquals(-1, virtual.getEndOffset());
		Assert.assertEquals(2, empty.getOffset());
	}
}
