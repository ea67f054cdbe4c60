/*
 * Holds a table from token type to name and a PositionConverter for the tree adaptor. The
 * constructor has the subclass fill the table, getTokenName looks up a type and falls back to the
 * text, and convertPosition delegates to the converter.
 */
package org.jalnero.language.java.parser.antlradapter;

import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.Token;
import org.jalnero.language.java.parser.PositionConverter;

/**
 * Names the nodes of a tree after the token types of a grammar and converts positions into
 * offsets.
 */
public abstract class Mapping {

	private PositionConverter positionConverter;
	private Map<Integer, String> tokenNames = new HashMap<Integer, String>();

	public Mapping(PositionConverter pConv) {
		positionConverter = pConv;
		// setup runs from this constructor, so a subclass's own field initializers have not run
		// yet when it is called.
		setup();
	}

	/**
	 * Registers the token names through {@link #addTokenName(int, String)}.
	 */
	protected abstract void setup();

	protected void addTokenName(int tokenType, String name) {
		tokenNames.put(tokenType, name);
	}

	public String getTokenName(Token token) {
		return getTokenName(token.getText(), token.getType());
	}

	/**
	 * @return the name registered for the type, else the text
	 */
	public String getTokenName(String text, int tokenType) {
		String name = tokenNames.get(tokenType);
		return name != null ? name : text;
	}

	public int convertPosition(int line, int col) {
		return positionConverter.convertPosition(line, col);
	}

}
