package org.jalnero.extension.persistence;

import java.util.Map;

import org.jalnero.repository.ast.TreeNode;

/**
 * Represents the invoker which saves the {@link Decoration}s.
 */
public interface Invoker {
    /**
     * Run the invoker.
     * 
     * @param decorator The {@link TreeNode} decorator which will be used.
     * @param parameters The parameter for the invoker.
     */
    public abstract void invoke(TreeNode decorator, Map<String, String> parameters);
}
