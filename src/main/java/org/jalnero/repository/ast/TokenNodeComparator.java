/*
 * Orders token nodes by their tokens' line, then column; two tokens at the same line and column
 * compare equal whatever their length.
 */
package org.jalnero.repository.ast;

import java.util.Comparator;

public class TokenNodeComparator implements Comparator<TokenNode> {

	@Override
	public int compare(TokenNode tn1, TokenNode tn2) {
		Token t1 = tn1.getToken();
		Token t2 = tn2.getToken();
		
		if (t1.getLine() < t2.getLine() || (t1.getLine() == t2.getLine() && t1.getCol() < t2.getCol())) {
			return -1;
		} else if (t1.getLine() > t2.getLine() || (t1.getLine() == t2.getLine() && t1.getCol() > t2.getCol())) {
			return 1;
		} else {
			return 0;
		}
	}


}
