/*
 * Reads the whole file eagerly in the constructor into a list of Test objects, which iteration
 * then returns in file order.
 */
package org.jalnero.extension.test.testutil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads a .testcase file: a line [name] opens a case, key=value lines follow, and expected= takes
 * the lines after it up to the next [.
 */
public class TestLoader implements Iterable<Test> {
    private List<Test> tests = new LinkedList<Test>();

    public TestLoader(String file) throws IOException {
        Test test = null;
        String expectedKey = null;
        for (String line : Files.readAllLines(Path.of(file))) {
            if (line.startsWith("[")) {
                // The name is the text between [ and the first ], so a header must contain ]; each
                // new header also ends expected mode.
                test = new Test(line.substring(1, line.indexOf(']')));
                tests.add(test);
                expectedKey = null;
            } else if (expectedKey != null) {
                // In expected mode every line is appended after a newline, blank lines and lines
                // with = included, e.g. expected=a followed by lines b and c gives "a\nb\nc".
                test.parameters.merge(expectedKey, line, (a, b) -> a + "\n" + b);
            } else if (line.contains("=")) {
                // The line is split at the first =, so values may themselves contain =, and lines
                // without = outside expected mode are ignored.
                String key = line.substring(0, line.indexOf('='));
                test.parameters.put(key, line.substring(line.indexOf('=') + 1));
                if (key.equals("expected")) {
                    expectedKey = key;
                }
            }
        }
    }

    public Iterator<Test> iterator() {
        return tests.iterator();
    }
}
