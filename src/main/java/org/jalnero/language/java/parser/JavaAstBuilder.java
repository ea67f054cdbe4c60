/*
 * Runs the generated ANTLR lexer and parser over the source text and installs a DeftTreeAdaptor
 * built from a JavaMapping. As a result, the tree returned for compilationUnit is cast to a
 * repository TreeNode, with offsets computed by a PositionConverter over the same text.
 */
package org.jalnero.language.java.parser;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.jalnero.language.java.parser.antlradapter.DeftTreeAdaptor;
import org.jalnero.language.java.parser.antlradapter.JavaMapping;
import org.jalnero.repository.ast.TreeNode;

/**
 * Turns Java source into a repository AST.
 */
public class JavaAstBuilder {

	/**
	 * @return the CompilationUnit node that holds every token of the text
	 */
	public static TreeNode buildAst(String text) throws RecognitionException {
		JavaLexer lexer = new JavaLexer(new ANTLRStringStream(text));
		JavaParser parser = new JavaParser(new CommonTokenStream(lexer));
		parser.setTreeAdaptor(new DeftTreeAdaptor(new JavaMapping(new PositionConverter(text))));
		return (TreeNode) parser.compilationUnit().getTree();
	}

}
