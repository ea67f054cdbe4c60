/*
 * Mapping subclass with an empty setup step; it only passes the position converter upward.
 */
package org.jalnero.language.java.parser.antlradapter;

import org.jalnero.language.java.parser.PositionConverter;

public class NullMapping extends Mapping {

	public NullMapping(PositionConverter pConv) {
		super(pConv);
	}

	@Override
	protected void setup() {
	}

}
