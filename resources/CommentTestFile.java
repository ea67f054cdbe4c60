/* a
 b */ class C { // c


	/**
	 * Two empty lines come before this field, and a block comment follows it on the same line.
	 */
	int y; /* d */
}
