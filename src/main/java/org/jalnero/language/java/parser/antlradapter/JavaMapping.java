/*
 * Fills the inherited name table from the parser's tokenNames array, so each token type is named
 * by the entry at its index.
 */
package org.jalnero.language.java.parser.antlradapter;

import org.jalnero.language.java.parser.JavaParser;
import org.jalnero.language.java.parser.PositionConverter;

/**
 * Names nodes after the token types of the Java grammar.
 */
public class JavaMapping extends Mapping {

	public JavaMapping(PositionConverter pConv) {
		super(pConv);
	}

	@Override
	protected void setup() {
		for (int type = 0; type < JavaParser.tokenNames.length; type++)
			addTokenName(type, JavaParser.tokenNames[type]);
	}

}
