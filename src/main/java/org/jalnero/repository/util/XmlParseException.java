/*
 * Checked exception that carries only a wrapped cause, without its own message.
 */
package org.jalnero.repository.util;

public class XmlParseException extends Exception {

	public XmlParseException(Throwable cause) {
		super(cause);		
	}
}
