/*
 * Unchecked exception that carries only the message string it is given.
 */
package org.jalnero.extension.persistence;

public class PersistenceException extends RuntimeException {
    private static final long serialVersionUID = 4964277606324222381L;

    public PersistenceException(String string) {
        super(string);
    }
}
