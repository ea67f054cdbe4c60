/*
 * Lets ASTLayouter reject negative counts without callers having to declare or catch a checked
 * exception.
 */
package org.jalnero.extension.tools.astlayouter;

/**
 * Unchecked, thrown by the {@link ASTLayouter} for a count below 0; message only.
 */
public class InvalidArgumentException extends RuntimeException {
    private static final long serialVersionUID = -2563710926312436725L;

    public InvalidArgumentException(String reason) {
        super(reason);
    }
}
