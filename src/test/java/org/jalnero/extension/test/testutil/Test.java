/*
 * Holds one named case of a .testcase file with its parameters as raw strings; TestLoader fills
 * them straight into the package-private map.
 */
package org.jalnero.extension.test.testutil;

import java.util.HashMap;
import java.util.Map;

/**
 * One case of a .testcase file: its name and its parameters.
 */
public class Test {
    private String name;
    Map<String, String> parameters = new HashMap<String, String>();

    public Test(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getParamterAsString(String key) {
        return parameters.get(key);
    }

    public Integer getParamterAsInteger(String key) {
        // Surrounding white space is trimmed before parsing; a missing key throws
        // NullPointerException, and text that is not a number throws NumberFormatException.
        return Integer.valueOf(parameters.get(key).trim());
    }
}
