package org.jalnero.extension.decoration.style.container;

/**
 * Unchecked, so style errors propagate without throws clauses; it carries only a message.
 */
public class StyleDecoratorException extends RuntimeException {
    private static final long serialVersionUID = 1897366058546765270L;

    /**
     * Constructor.
     * 
     * @param reason The reason for the exception.
     */
    public StyleDecoratorException(String reason) {
        super(reason);
    }
}
