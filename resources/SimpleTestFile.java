package org.test.input.example;

public class Simple {

	/*
	 * A test class.
	*/
	public static void main(String[] args) {
		// a line comment of 34 characters

	}

}
