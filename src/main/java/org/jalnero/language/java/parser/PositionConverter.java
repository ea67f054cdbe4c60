/*
 * Precomputes where each line starts, so that a line and column become an offset with one list
 * lookup plus the column.
 */
package org.jalnero.language.java.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a line and column of a text into its offset. Lines end at '\n'.
 */
public class PositionConverter {

	private List<Integer> lineStarts = new ArrayList<Integer>();

	public PositionConverter(String text) {
		lineStarts.add(0);
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n')
				lineStarts.add(i + 1);
		}
	}

	/**
	 * Both line and column count from 0.
	 */
	public int convertPosition(int line, int col) {
		return lineStarts.get(line) + col;
	}

}
