/*
 * Tests schema-validated conversion of XML files. A subclass records the start tag names its
 * content handler sees. The test then checks a valid file, a missing file, and an invalid file
 * whose error message starts with a line and column.
 */
package org.jalnero.repository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.DefaultHandler;

public class XmlToRepositoryContentConverterTest {

	/**
	 * Only getContentHandler is overridden, so the base class parses and validates against the
	 * schema while this handler collects element names.
	 */
	private static class SnippetConverter extends XmlToRepositoryContentConverter {
		private List<String> elements = new ArrayList<String>();

		SnippetConverter() {
			super(new XmlFileSystemRepository(), "resources/test/snippets.xsd");
		}

		public ContentHandler getContentHandler() {
			return new DefaultHandler() {
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					elements.add(qName);
				}
			};
		}
	}

	@Test
	public void testConvert() {
		SnippetConverter converter = new SnippetConverter();
		converter.convert(new File("resources/test/snippets.xml"));
		// The error messages serve as the assertion message, so a failure shows why parsing
		// failed.
		Assert.assertTrue(converter.getXmlErrorMessages().toString(), converter.parsingSuccessful());
		Assert.assertEquals(List.of("snippets", "snippet"), converter.elements);

		// The same converter is reused; a missing file must be reported as a failed parse rather
		// than thrown.
		converter.convert(new File("resources/test/missing.xml"));
		Assert.assertFalse(converter.parsingSuccessful());

		converter.convert(new File("resources/test/snippets-invalid.xml"));
		Assert.assertFalse(converter.parsingSuccessful());
		// Only the prefix of the message is checked; the rest comes from the parser.
		Assert.assertTrue(converter.getXmlErrorMessages().get(0), converter.getXmlErrorMessages().get(0)
				.startsWith("Error at line 3, column 10: "));
	}
}
