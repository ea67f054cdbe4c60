/*
 * Wraps the standard DOM and XPath factories, so callers get documents and node lists without
 * checked exceptions. Every failure is rethrown unchecked with its cause attached.
 */
package org.jalnero.repository.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Makes, loads and queries DOM documents.
 */
public class XmlUtil {

	public static Document makeDocument() {
		try {
			// A new factory and builder are created on every call, and nothing is kept between
			// calls.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A file that can't be read or parsed ends in an unchecked exception that names it.
	 */
	public static Document loadXmlFromFile(String fileName) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot load XML file " + fileName, e);
		}
	}

	/**
	 * @return the nodes that the XPath selects from the given node
	 */
	public static NodeList evaluateXpath(Node node, String xPath) {
		try {
			// The cast holds because NODESET is requested; an expression that selects nothing
			// yields an empty list, and one that yields no node set throws the exception caught
			// below.
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xPath, node,
					XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new IllegalArgumentException("Invalid XPath " + xPath, e);
		}
	}

}
