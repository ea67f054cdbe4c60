/*
 * Leaf node wrapping one Token: every position query is answered from the token, serializing adds
 * the node itself to the token list, and XML output is the token text.
 */
package org.jalnero.repository.ast;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TokenNode extends TreeNode {
	
	private Token token;

	public TokenNode(String name, Token token) {
		super(name);
		this.token = token;		
	}

	public Token getToken() {
		return token;
	}
	
	public Node makeXml(Document doc) {
		return doc.createTextNode(token.getText());
	}
	
	@Override
	public String toString() {
		return "TokenNode: " + name + " - " + token.getText();
	}

	@Override
	public int getStartLine() {
		return token.getLine();
	}

	@Override
	public int getStartCol() {
		return token.getCol();
	}

	@Override
	public int getEndLine() {
		return token.getEndLine();
	}

	@Override
	public int getEndCol() {
		return token.getEndCol();
	}

	@Override
	public int getOffset() {
		return token.getOffset();
	}

	@Override
	public int getEndOffset() {
		// Exclusive end: offset 12 with length 5 gives 17.
		return token.getOffset() + token.getLength();
	}
	
	@Override
	public int getLength() {
		return token.getLength();
	}

	@Override
	public void serialize(List<TokenNode> list) {
		list.add(this);
	}

}
