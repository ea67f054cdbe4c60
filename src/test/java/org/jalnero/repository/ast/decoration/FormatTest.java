/*
 * Tests how a Format's hide rules answer for a target and element. A replace-all rule hides only
 * the elements it lists, and a replace-except rule hides all but those. Each rule gives its
 * replacement text.
 */
package org.jalnero.repository.ast.decoration;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class FormatTest {

    @Test
    public void testReplaceRules() {
        Format format = new Format("short");
        // The rule is given as "method/" yet answers for the target "method" below.
        format.addReplaceAll("method/", List.of("body"), "...");
        format.addReplaceExcept("class", List.of("name"), "~");

        Assert.assertTrue(format.validForTarget("method"));
        // No rule is added for field.
        Assert.assertFalse(format.validForTarget("field"));
        Assert.assertTrue(format.isHidden("method", "body"));
        Assert.assertFalse(format.isHidden("method", "name"));
        Assert.assertEquals("...", format.getHideReplacement("method", "body"));
        // An element that is not hidden has no replacement.
        Assert.assertNull(format.getHideReplacement("method", "name"));

        // a replace-except rule hides what it does not name
        Assert.assertTrue(format.isHidden("class", "field"));
        Assert.assertFalse(format.isHidden("class", "name"));
        Assert.assertEquals("~", format.getHideReplacement("class", "field"));
    }
}
