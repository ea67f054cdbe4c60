/*
 * Tests AstCombiner.combineTrees, which moves the nodes of a foreign tree into a parsed base tree
 * by token offset. Foreign comments are placed among the base tokens in offset order. Inner
 * foreign nodes wrap the base tokens in their range. A foreign node that crosses a base node's
 * border is cut into linked SplitTreeNode pieces. Config removes Marker nodes and can forbid
 * inserting before one node name. region builds a foreign node whose range comes only from a
 * Marker, which is removed again.
 */
package org.jalnero.repository.ast;

import java.util.List;

import org.jalnero.language.java.parser.JavaAstBuilder;
import org.junit.Assert;
import org.junit.Test;

public class AstCombinerTest {

	/** Removes nodes named "Marker"; insertion before nodes named forbiddenBefore is forbidden. */
	private static class Config implements MergeConfiguration {
		private String forbiddenBefore;

		Config(String forbiddenBefore) {
			this.forbiddenBefore = forbiddenBefore;
		}

		public boolean shallBeRemoved(String nodeName) {
			return nodeName.equals("Marker");
		}

		public boolean isInsertBeforeForbidden(String nodeName) {
			return nodeName.equals(forbiddenBefore);
		}

		public boolean isInsertAfterForbidden(String nodeName) {
			return false;
		}
	}

	private static TokenNode token(String name, int offset, String text) {
		return new TokenNode(name, new Token(1, offset + 1, offset, text));
	}

	/** A region whose only child, a removed Marker, leaves it the range offset..endOffset. */
	private static TreeNode region(String name, int offset, int endOffset) {
		TreeNode region = new TreeNode(name);
		region.addChild(token("Marker", offset, " ".repeat(endOffset - offset)));
		return region;
	}

	/** name[children], with * for a split piece and the text of a token. */
	private static String shape(TreeNode node) {
		if (node instanceof TokenNode)
			return ((TokenNode) node).getToken().getText();
		StringBuilder sb = new StringBuilder(node.getName()).append(node instanceof SplitTreeNode ? "*[" : "[");
		for (TreeNode child : node.getChildren())
			sb.append(shape(child)).append(' ');
		return sb.toString().trim() + "]";
	}

	private static String offsets(TreeNode tree) {
		StringBuilder sb = new StringBuilder();
		for (TokenNode tn : tree.serialize())
			sb.append(tn.getName()).append(tn.getOffset()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void testCombineTrees() throws Exception {
		// The spaces fix the offsets: a at 0, { at 7, b at 11, c at 13, } at 15, d at 17, leaving
		// gaps at 2 and 9 for the comments.
		TreeNode base = JavaAstBuilder.buildAst("a      {   b c } d");
		TreeNode block = base.getChild(1);
		TreeNode foreign = new TreeNode("Foreign");
		TokenNode comment1 = token("Comment", 2, "/**/");
		TokenNode comment2 = token("Comment", 9, "//");
		TreeNode region = new TreeNode("Region");
		// The region runs from c, inside the block, to d, after it.
		region.addChild(token("Marker", 13, "c"));
		region.addChild(token("Marker", 17, "d"));
		foreign.addChild(comment1);
		foreign.addChild(comment2);
		foreign.addChild(region);

		// With null no node name is forbidden, because equals(null) is false for every name.
		new AstCombiner().combineTrees(base, foreign, new Config(null));

		// The comment at 2 lands in the root between a and the block, and the comment at 9 lands
		// inside the block after its {.
		Assert.assertEquals("Identifier0 Comment2 LBRACE7 Comment9 Identifier11 Identifier13 RBRACE15 Identifier17",
				offsets(base));
		Assert.assertSame(base, comment1.getParent());
		Assert.assertSame(block, comment2.getParent());
		// Every foreign child is moved out, which lets the same foreign tree be reused below.
		Assert.assertFalse(foreign.hasChildren());

		// the region crosses the end of the block, so it is cut there into two linked pieces
		SplitTreeNode first = (SplitTreeNode) block.getLastChild();
		SplitTreeNode second = (SplitTreeNode) base.getLastChild();
		Assert.assertEquals("Region", first.getName());
		Assert.assertSame(second, first.getSuccessor());
		Assert.assertSame(first, second.getPredecessor());
		// The first piece ends with the block's }, and the second piece holds only d.
		Assert.assertEquals("Identifier13 RBRACE15", offsets(first));
		Assert.assertEquals("Identifier17", offsets(second));
		Assert.assertFalse(base.isLocked() || first.isLocked());

		// a piece of a split node is cut again: the chain of pieces stays whole
		base = JavaAstBuilder.buildAst("int x { foo bar qux } baz ;");
		foreign.addChild(region("R", 0, 11));
		foreign.addChild(region("S", 4, 15));
		new AstCombiner().combineTrees(base, foreign, new Config(null));
		// The expected shape shows the block cut into three pieces and S into two.
		Assert.assertEquals("CompilationUnit[R[int S*[x Block*[{ foo]]] S*[Block*[bar]] Block*[qux }] baz ;]", shape(base));
		// R is child 0; its second child is the first S piece, and that piece's second child is
		// the first block piece.
		SplitTreeNode blockStart = (SplitTreeNode) base.getChild(0).getChild(1).getChild(1);
		SplitTreeNode blockMiddle = (SplitTreeNode) base.getChild(1).getFirstChild();
		SplitTreeNode blockEnd = (SplitTreeNode) base.getChild(2);
		// Successor and predecessor links must run both ways through all three block pieces.
		Assert.assertSame(blockMiddle, blockStart.getSuccessor());
		Assert.assertSame(blockEnd, blockMiddle.getSuccessor());
		Assert.assertSame(blockMiddle, blockEnd.getPredecessor());
		Assert.assertSame(blockStart, blockMiddle.getPredecessor());
	}

	@Test
	public void testCombineRules() throws Exception {
		// a removed node hands its children to its parent
		TreeNode base = JavaAstBuilder.buildAst("a      { b }");
		TreeNode foreign = new TreeNode("Foreign");
		TreeNode marker = new TreeNode("Marker");
		marker.addChild(token("Comment", 2, "/**/"));
		foreign.addChild(marker);
		new AstCombiner().combineTrees(base, foreign, new Config(null));
		// The Marker is gone, and its comment is now the root's child 1, between a and the block.
		Assert.assertEquals("Identifier0 Comment2 LBRACE7 Identifier9 RBRACE11", offsets(base));
		Assert.assertEquals("Comment", base.getChild(1).getName());

		// a region over exactly one token goes around that token
		base = JavaAstBuilder.buildAst("int x { foo bar } baz ;");
		// The range 8-11 is exactly the token foo.
		foreign.addChild(region("R", 8, 11));
		new AstCombiner().combineTrees(base, foreign, new Config(null));
		// R lies inside the block, so it is placed there around foo and nothing is split.
		Assert.assertEquals("CompilationUnit[int x Block[{ R[foo] bar }] baz ;]", shape(base));

		// with insertion before the block forbidden, the comment goes into the block
		base = JavaAstBuilder.buildAst("a      { b }");
		// Without the rule, a comment at 2 goes into the root before the block, as in the first
		// case above.
		foreign.addChild(token("Comment", 2, "/**/"));
		new AstCombiner().combineTrees(base, foreign, new Config("Block"));
		TreeNode block = base.getChild(1);
		Assert.assertEquals("Block", block.getName());
		Assert.assertEquals("Comment", block.getFirstChild().getName());

		// the virtual token of an empty compilation unit is gone
		base = JavaAstBuilder.buildAst("");
		// Before combining, an empty source holds a single virtual token.
		Assert.assertEquals("_virtual_", base.getFirstChild().getName());
		foreign.addChild(token("Comment", 0, "//"));
		new AstCombiner().combineTrees(base, foreign, new Config(null));
		List<TokenNode> tokens = base.serialize();
		// Only the comment is left after combining.
		Assert.assertEquals(1, tokens.size());
		Assert.assertEquals("Comment", tokens.get(0).getName());
	}
}
