/*
 * Holds a token's text with its start line, column and offset, and derives the end line and
 * exclusive end column from the line breaks in the text. Only the start position can be set, so
 * the end moves with it.
 */
package org.jalnero.repository.ast;

/**
 * A piece of source text and its position. Lines and columns count from 1, the offset from 0.
 */
public class Token {

	private int line;
	private int col;
	private int offset;
	private String text;

	public Token(int line, int col, int offset, String text) {
		this.line = line;
		this.col = col;
		this.offset = offset;
		this.text = text;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getText() {
		return text;
	}

	public int getLength() {
		return text.length();
	}

	/**
	 * The line plus the number of line breaks in the text.
	 */
	public int getEndLine() {
		// A limit of -1 keeps trailing empty pieces, so a text ending in a line break still counts
		// that break.
		return line + text.split("\n", -1).length - 1;
	}

	/**
	 * The end is exclusive. For a text over several lines it is the length after the last line
	 * break plus 1.
	 */
	public int getEndCol() {
		int lastBreak = text.lastIndexOf('\n');
		if (lastBreak < 0)
			return col + getLength();
		// Example: text "ab\ncd" gives 5 - 2 = 3, column 3 on the end line.
		return getLength() - lastBreak;
	}

}
