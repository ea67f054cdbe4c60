/*
 * Holds a replacement rule's id, its replacement text and its XPath lists; isHidden answers for
 * one XPath string by exact list membership.
 */
package org.jalnero.repository.ast.decoration;

import java.util.List;

/**
 * A replacement rule of a {@link Format}: it hides either the given XPaths
 * or every XPath except the given ones.
 * 
 */
public class ReplaceGroup {

    private String id;
    private List<String> xPaths;
    private List<String> exceptXPaths;
    private String replace;

    /**
     * @param id
     *            id of the rule
     * @param xPaths
     *            XPaths to hide, or null
     * @param exceptXPaths
     *            XPaths not to hide, or null
     * @param replace
     *            text that replaces hidden nodes
     */
    public ReplaceGroup(String id, List<String> xPaths, List<String> exceptXPaths, String replace) {
        this.id = id;
        this.xPaths = xPaths;
        this.exceptXPaths = exceptXPaths;
        this.replace = replace;
    }

    public String getId() {
        return id;
    }

    public String getReplaceString() {
        return replace;
    }

    /**
     * @param xPath
     *            The Xpath to the current node
     * @return true if the rule hides the node
     */
    public boolean isHidden(String xPath) {
        // A non-null xPaths list decides alone and exceptXPaths is ignored; only when xPaths is
        // null does the rule hide everything not in exceptXPaths, which must then not be null.
        // Matching is exact string equality, so "/a/b" and "/a/b[1]" count as different paths.
        if (xPaths != null)
            return xPaths.contains(xPath);
        return !exceptXPaths.contains(xPath);
    }
}
