/*
 * Rewrites the layout of a token sequence by editing each Token's line and column directly, and
 * later recomputes offsets from that layout. The constructor copies the tokens out of the
 * TokenNodes and remembers the first token's line, column and offset, together with the measured
 * line break length. Every public edit finds its token by identity and shifts a run of tokens
 * through moveColumns or moveLines. Offsets stay stale after edits until repairOffset runs, which
 * relies on those remembered values.
 */
package org.jalnero.extension.tools.astlayouter;

import java.util.ArrayList;
import java.util.List;

import org.jalnero.repository.ast.Token;
import org.jalnero.repository.ast.TokenNode;

/**
 * Changes the line and column of a list of tokens in place. Between a token and the next there
 * are col - endCol spaces on one line; across lines there is one line break per line further
 * down, then col - 1 columns. Offsets follow only in {@link #repairOffset()}.
 */
public class ASTLayouter {
    private List<Token> tokens = new ArrayList<Token>();
    /**
     * Stays 1 when no two consecutive tokens sit on different lines.
     */
    private int lineBreakLength = 1;
    private int firstLine;
    private int firstCol;
    private int firstOffset;

    /**
     * The length of a line break is read from the first two consecutive tokens on different
     * lines.
     *
     * @param nodes The tokens to lay out, in order.
     */
    public ASTLayouter(List<TokenNode> nodes) {
        for (TokenNode node : nodes) {
            tokens.add(node.getToken());
        }
        // An empty list fails here with an IndexOutOfBoundsException.
        Token first = tokens.get(0);
        firstLine = first.getLine();
        firstCol = first.getCol();
        firstOffset = first.getOffset();
        for (int i = 1; i < tokens.size(); i++) {
            Token previous = tokens.get(i - 1);
            Token token = tokens.get(i);
            int lines = token.getLine() - previous.getEndLine();
            if (lines > 0) {
                // The gap is all text between the previous token's end and this token; removing
                // the indentation (col - 1) leaves only line breaks. Example: previous at offset
                // 10 with length 3, token at offset 21, column 5, two lines down: gap 8, 8 - 4 =
                // 4, 4 / 2 = 2.
                int gap = token.getOffset() - previous.getOffset() - previous.getLength();
                lineBreakLength = (gap - (token.getCol() - 1)) / lines;
                break;
            }
        }
    }

    /**
     * Moves the token and the tokens after it on its line n columns right.
     */
    public void insertSpacesBefore(Token token, int n) {
        checkCount(n);
        // The move stops at the first token on a later line, so tokens below keep their columns.
        moveColumns(indexOf(token), token.getLine(), n);
    }

    /**
     * Moves the tokens after the token on its end line n columns right.
     */
    public void insertSpacesAfter(Token token, int n) {
        checkCount(n);
        // Starts at the next token and uses the end line, so for a token spanning lines only what
        // follows its last line shifts.
        moveColumns(indexOf(token) + 1, token.getEndLine(), n);
    }

    /**
     * Moves the first token and every later token down n lines.
     */
    public void insertLinesBefore(int n) {
        insertLinesBefore(tokens.get(0), n);
    }

    /**
     * Moves the token and every later token down n lines.
     */
    public void insertLinesBefore(Token token, int n) {
        checkCount(n);
        moveLines(indexOf(token), n);
    }

    /**
     * Moves every token after the token down n lines.
     */
    public void insertLinesAfter(Token token, int n) {
        checkCount(n);
        moveLines(indexOf(token) + 1, n);
    }

    /**
     * The token starts a new line at column 1; the rest of its line moves with it.
     */
    public void insertLineBreakBefore(Token token) {
        int index = indexOf(token);
        // Shifts the token and the rest of its line to column 1 (col 9 gives -8), then moves it
        // and every later token one line down.
        moveColumns(index, token.getLine(), 1 - token.getCol());
        moveLines(index, 1);
    }

    /**
     * Does nothing on the last token.
     */
    public void insertLineBreakAfter(Token token) {
        Token next = getNext(token);
        if (next != null) {
            insertLineBreakBefore(next);
        }
    }

    /**
     * Removes one line break before the token. On the line right after the previous token, the
     * token joins that line and keeps its indentation as spaces.
     */
    public void removeLineBreakBefore(Token token) {
        int index = indexOf(token);
        if (index <= 0) {
            return;
        }
        Token previous = tokens.get(index - 1);
        int lines = token.getLine() - previous.getEndLine();
        if (lines == 1) {
            // The shift turns the indentation into the gap after the previous token: previous
            // ending at column 12, token at column 5 lands at 16, 4 spaces after it.
            moveColumns(index, token.getLine(), previous.getEndCol() - 1);
        }
        // With more than one line between, only one line is removed and columns stay; with none,
        // nothing moves.
        if (lines > 0) {
            moveLines(index, -1);
        }
    }

    public void removeLineBreakAfter(Token token) {
        Token next = getNext(token);
        if (next != null) {
            removeLineBreakBefore(next);
        }
    }

    /**
     * Removes the spaces right before the token; the rest of its line moves with it.
     */
    public void trimLeft(Token token) {
        int index = indexOf(token);
        int col = 1;
        // On a new line the token goes to column 1; otherwise it goes right against the previous
        // token's exclusive end column.
        if (index > 0 && tokens.get(index - 1).getEndLine() == token.getLine()) {
            col = tokens.get(index - 1).getEndCol();
        }
        // A token already in place gets a shift of 0.
        moveColumns(index, token.getLine(), col - token.getCol());
    }

    /**
     * Removes the spaces between the token and the next token on its line.
     */
    public void trimRight(Token token) {
        Token next = getNext(token);
        // Nothing happens when the next token is on a later line or there is none.
        if (next != null && next.getLine() == token.getEndLine()) {
            trimLeft(next);
        }
    }

    public void trim(Token token) {
        trimLeft(token);
        trimRight(token);
    }

    /**
     * Removes the empty lines between the previous token and the token.
     */
    public void trimLinesBefore(Token token) {
        int index = indexOf(token);
        if (index > 0) {
            int lines = token.getLine() - tokens.get(index - 1).getEndLine();
            // Leaves exactly one line break: a token 3 lines below moves up 2.
            if (lines > 1) {
                moveLines(index, 1 - lines);
            }
        }
    }

    public void trimLinesAfter(Token token) {
        Token next = getNext(token);
        if (next != null) {
            trimLinesBefore(next);
        }
    }

    /**
     * Moves every token on the lines from the start token's line to the end token's line n
     * columns; no line moves left of column 1.
     */
    public void indentRelative(Token start, Token end, int n) {
        for (int i = 0; i < tokens.size(); i++) {
            Token token = tokens.get(i);
            // Only the first token of each line starts a move, and moveColumns then carries the
            // rest of that line.
            boolean firstOnLine = i == 0 || tokens.get(i - 1).getLine() != token.getLine();
            if (firstOnLine && token.getLine() >= start.getLine() && token.getLine() <= end.getLine()) {
                // Math.max stops a left shift at column 1: n = -4 on a token at column 3 moves it
                // by -2.
                moveColumns(i, token.getLine(), Math.max(n, 1 - token.getCol()));
            }
        }
    }

    /**
     * Puts every token after the first one space after the token before it, on one line.
     */
    public void reset() {
        for (int i = 1; i < tokens.size(); i++) {
            Token previous = tokens.get(i - 1);
            // A token spanning lines puts the next token on its end line.
            tokens.get(i).setLine(previous.getEndLine());
            tokens.get(i).setCol(previous.getEndCol() + 1);
        }
    }

    /**
     * Moves the first token's offset by what it moved since the layouter was made, and gives
     * each later token the offset that the white space before it implies.
     */
    public void repairOffset() {
        Token first = tokens.get(0);
        first.setOffset(firstOffset + (first.getLine() - firstLine) * lineBreakLength
                + first.getCol() - firstCol);
        for (int i = 1; i < tokens.size(); i++) {
            Token previous = tokens.get(i - 1);
            Token token = tokens.get(i);
            int lines = token.getLine() - previous.getEndLine();
            int whiteSpace = token.getCol() - previous.getEndCol();
            if (lines > 0) {
                // Across lines the white space is the line breaks plus the indentation: 2 lines of
                // length 1 and column 5 give 6.
                whiteSpace = lines * lineBreakLength + token.getCol() - 1;
            }
            // Each offset builds on the one just set for the previous token, so the loop must go
            // in order.
            token.setOffset(previous.getOffset() + previous.getLength() + whiteSpace);
        }
    }

    private void checkCount(int n) {
        if (n < 0) {
            // Only negative counts are rejected; 0 is allowed and moves nothing.
            throw new InvalidArgumentException("The count must not be below 0, but it was " + n);
        }
    }

    private int indexOf(Token token) {
        for (int i = 0; i < tokens.size(); i++) {
            // Compares by identity, so an equal but different Token object is not found.
            if (tokens.get(i) == token) {
                return i;
            }
        }
        throw new IllegalArgumentException("The token is not in the list: " + token.getText());
    }

    private Token getNext(Token token) {
        int index = indexOf(token) + 1;
        return index < tokens.size() ? tokens.get(index) : null;
    }

    /**
     * Moves the tokens from the index on that start on the given line n columns.
     */
    private void moveColumns(int from, int line, int n) {
        // Stops at the first token on another line, which relies on the tokens being in order.
        for (int i = from; i < tokens.size() && tokens.get(i).getLine() == line; i++) {
            tokens.get(i).setCol(tokens.get(i).getCol() + n);
        }
    }

    private void moveLines(int from, int n) {
        for (int i = from; i < tokens.size(); i++) {
            tokens.get(i).setLine(tokens.get(i).getLine() + n);
        }
    }
}
