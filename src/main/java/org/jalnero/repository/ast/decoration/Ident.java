/*
 * Pairs an id string with a name. Equality depends only on the name, so two Idents with different
 * ids but the same name compare as equal.
 */
package org.jalnero.repository.ast.decoration;

/**
 * An instance of this class contains all the information which is necessary to identify
 * the used decorator for a certain processing task.
 *
 */
public class Ident {
	private String id;
	private String name;


	/**
	 * Creates an object with the given id and name
	 * @param id id of the decorator
	 * @param name name of the language of the decorator
	 */
	public Ident(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Returns the id of the language.
	 * @return id
	 */
	public String getIdString(){
		return id;
	}

	/**
	 * Returns the name of the language.
	 * @return name
	 */
	public String getName(){
		return name;
	}

	/**
	 * Checks whether the given object is a language with the same name as this one.
	 * @return true if the other object is an Ident with the same name
	 */
	public boolean equals(Object other){
		if (other instanceof Ident){
			// The id is ignored here, and a null name in this object makes the comparison throw
			// NullPointerException.
			return name.equals(((Ident)other).getName());
		}
		return false;
	}
}
