/*
 * Tests building a Query from an XML file and from strings, checking the XPath strings, the target
 * names and the attribute derived from them.
 */
package org.jalnero.repository.query;

import java.util.List;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

public class QueryTest {

	@Test
	public void testReadQueryFromFile() {
		Query query = Query.readQueryFromFile("resources/test/query.xml");
		Assert.assertEquals("A.java", query.getFile());
		Assert.assertEquals(List.of("//class[@name='A']/method[@name='f']", "//class[@name='A']/field"),
				query.getQueryStrings());
		Assert.assertEquals(Set.of("method", "field"), query.getQueryTargets());
		Assert.assertEquals("name", query.getQueryAttribute());
	}

	@Test
	public void testMakeQueryFromStrings() {
		Query query = Query.makeQueryFromStrings("B.java", "//a[position()=1]", "b");
		// The second string is given without a leading /, so one is added.
		Assert.assertEquals(List.of("//a[position()=1]", "/b"), query.getQueryStrings());
		// Targets are the last element names of the paths, without their predicates.
		Assert.assertEquals(Set.of("a", "b"), query.getQueryTargets());
		// The expected attribute is the function name in the first string's predicate, position().
		Assert.assertEquals("position", query.getQueryAttribute());
	}
}
