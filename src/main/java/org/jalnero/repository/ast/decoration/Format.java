/*
 * Holds the settings of one named format. Replacement rules are kept per target as lists of
 * ReplaceGroups, each with an id unique within its list. A list of display names says where the
 * format is active. Lookups walk a target's rules in the order they were added and stop at the
 * first rule that hides the given XPath. Two formats are equal when their names match.
 */
package org.jalnero.repository.ast.decoration;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jalnero.repository.Util;

/**
 * Represents a format including its basic properties:
 * <ul>
 * <li>name: used in the configuration XML</li>
 * <li>targetList: this is necessary if the format should be assigned to a
 * certain node type, a certain data type or a not yet known node type</li>
 * </ul>
 * 
 * Furthermore there is a similar list for the target language of the
 * configuration:
 * <ul>
 * <li>displayList: as above, but for the target language.</li>
 * </ul>
 * 
 */
public class Format {

    public enum DisplayType {
        INLINE, BLOCK;

        /**
         * Gives "inline" and "block", and fromString relies on these lowercase forms.
         */
        public String toString() {
            return super.toString().toLowerCase();
        };

        /**
         * The match is exact and case sensitive: "block" gives BLOCK, while "Block" or an unknown
         * string gives null.
         */
        public static DisplayType fromString(String type) {
            for (DisplayType t : values()) {
                if (t.toString().equals(type)) {
                    return t;
                }
            }
            return null;
        }
    }

    /** Name of the format, as given in the formatdefinition */

    private String name;

    /** Display list contains all languages that should be activated. */
    private List<String> displayList = new LinkedList<String>();

    /** Contains for each target a list of replacement rules. */
    private Map<String, List<ReplaceGroup>> replaceMap = new HashMap<String, List<ReplaceGroup>>();

    /**
     * @param name
     *            as given in the formatdefinition
     */

    public Format(String name) {

        this.name = name;
    }

    /**
     * @return the name of the format (that was given in the configuration file).
     */
    public String getName() {

        return name;
    }

    public void addTarget(String target) {
        // If the target is already known, its existing rules are kept; only a missing target gets
        // a new, empty list.
        if (!replaceMap.containsKey(target)) {
            List<ReplaceGroup> lRg = new LinkedList<ReplaceGroup>();
            replaceMap.put(target, lRg);
        }
    }

    private String createId(List<ReplaceGroup> lRg) {
        // A random UUID is drawn again until no ReplaceGroup in lRg has the same id, so ids never
        // repeat within one target's list.
        String id = UUID.randomUUID().toString();
        boolean existingIdFound = true;

        while (existingIdFound) { // retry until the id is unique in the list
            existingIdFound = false;
            for (ReplaceGroup rg : lRg) {
                if (rg.getId().equals(id)) {
                    existingIdFound = true;
                    id = UUID.randomUUID().toString();
                }
            }
        }
        return id;
    }

    public void addReplaceAll(String target, List<String> xPaths, String replace) {
        // Exactly one trailing slash is stripped, so "x/" and "x" share a rule list;
        // getReplaceGroups and validForTarget use their key exactly as given.
        if (target.endsWith("/")) // strip trailing slash
            target = target.substring(0, target.length() - 1);

        List<ReplaceGroup> lRg = Util.lazyGet(replaceMap, target);

        String id = createId(lRg);

        for (ReplaceGroup rg : lRg) { // Avoid duplicates
            if (rg.getId().equals(id)) {
                lRg.remove(rg);
            }
        }
        // The XPaths go in the second constructor slot with the third left null; addReplaceExcept
        // fills the opposite slot.
        ReplaceGroup rg = new ReplaceGroup(id, xPaths, null, replace);
        lRg.add(rg);
    }

    public void addReplaceExcept(String target, List<String> xPaths, String replace) {
        if (target.endsWith("/")) // strip trailing slash
            target = target.substring(0, target.length() - 1);

        List<ReplaceGroup> lRg = Util.lazyGet(replaceMap, target);
        String id = createId(lRg);

        for (ReplaceGroup rg : lRg) { // Avoid duplicates
            if (rg.getId().equals(id)) {
                lRg.remove(rg);
            }
        }
        // The mirror image of addReplaceAll: the XPaths go in the third slot and the second slot
        // stays null.
        ReplaceGroup rg = new ReplaceGroup(id, null, xPaths, replace);
        lRg.add(rg);
    }

    /**
     * Returns the replacement text of the first replacement rule that hides
     * the given node.
     * 
     * @param target
     * @param xPath
     *            The Xpath to the current node
     * @return The text for replacement. If there is no such replacement rule,
     *         the result will be null.
     */

    public String getHideReplacement(String target, String xPath) {
        // Rules are checked in insertion order, so when several rules hide the node, the earliest
        // one's text wins; an unknown target yields null.
        for (ReplaceGroup rg : getReplaceGroups(target)) {
            if (rg.isHidden(xPath))
                return rg.getReplaceString();
        }
        return null;

    }

    /**
     * Checks whether a given node should be hidden
     * 
     * @param target
     * @param xPath
     *            The Xpath to the current node
     * @return true if and only if there is a rule that causes the node to be
     *         hidden
     */

    public boolean isHidden(String target, String xPath) {
        for (ReplaceGroup rg : getReplaceGroups(target)) {
            if (rg.isHidden(xPath))
                return true;
        }
        return false;

    }

    /**
     * Get whether the current target is valid for this format
     * 
     * @param target
     *            for which this format is valid
     * @return true if the format is valid, false if not
     */
    public boolean validForTarget(String target) {
        // This is true as soon as addTarget has been called for the target, even if it has no
        // rules yet.
        return replaceMap.containsKey(target);
    }

    /**
     * Gets a copy of the list of the replacement rules for this target.
     * 
     * @param target
     * @return replacement rules, empty if the target is unknown
     */

    public List<ReplaceGroup> getReplaceGroups(String target) {
        List<ReplaceGroup> list = replaceMap.get(target);
        if (list == null)
            return new LinkedList<ReplaceGroup>();
        // The list is copied, so callers cannot add or remove rules through it, but the
        // ReplaceGroup objects themselves are shared.
        return new LinkedList<ReplaceGroup>(list);
    }

    public ReplaceGroup getReplaceGroup(String target, String replaceGroupId) {
        for (ReplaceGroup rg : getReplaceGroups(target)) {
            if (rg.getId().equals(replaceGroupId))
                return rg;
        }
        return null;
    }

    /**
     * @return a copy of the list of all targets
     */
    public List<String> getTargetList() {
        return new LinkedList<String>(replaceMap.keySet());
    }

    /**
     * Adds a language to the format's language list.
     * 
     * @param display
     *            language to be activated
     */
    public void addDisplay(String display) {
        // Duplicate names are ignored and the first insertion order is kept.
        if (!displayList.contains(display))
            displayList.add(display);
    }

    /**
     * Adds a list of languages to the format's language list.
     * 
     * @param display
     *            languages to be added
     */
    public void addDisplayList(String[] display) {
        for (String string : display) {
            addDisplay(string);
        }
    }

    /**
     * Returns the language list of the format.
     * 
     * @return languages
     */
    public List<String> getDisplayList() {
        // Unlike the other getters, this returns the internal list itself, so a caller's change
        // alters this format's displays.
        return displayList;
    }

    /**
     * Checks whether the language is in the valid language list.
     * 
     * @return boolean indicates whether the given language is valid
     */
    public boolean validForDisplay(String currentDisplayType) {
        return displayList.contains(currentDisplayType);
    }

    public String toString() {
        return "Format " + name + ": " + replaceMap;
    }

    /**
     * Only names are compared; rules and display lists play no part in equality.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Format) {
            Format f = (Format) obj;
            return f.getName().equals(getName());
        }
        return false;
    }
}
