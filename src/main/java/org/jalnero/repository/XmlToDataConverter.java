/*
 * Base for reading an XML stream with a validating SAX parser and turning it into data through
 * subclass hooks. convert(File) opens a stream for convert(InputStream), which stores it in
 * fileStream, runs the protected convert and closes the stream in a finally block. The protected
 * convert calls initializeData and setupParser, then parse, which calls postProcess only when no
 * error is flagged. One error flag, set here on exceptions and by subclasses through setError,
 * decides whether each later step runs.
 */
package org.jalnero.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public abstract class XmlToDataConverter {
	/**
	 * Severity codes are indexes into severityString, so 0 gives "Fatal Error", 1 "Error" and 2
	 * "Warning".
	 */
	public static final int XML_ERROR = 1;
	public static final int XML_FATAL_ERROR = 0;
	public static final int XML_WARNING = 2;

	private boolean error = false;
	private InputStream fileStream;
	private XMLReader parser;
	private String schemaFileName;
	private boolean throwUnexpectedExceptions;
	StringBuilder sb = new StringBuilder();
	private List<String> xmlErrorMessages = new LinkedList<String>();

	private static final String[] severityString = { "Fatal Error", "Error",
			"Warning" };

	public XmlToDataConverter(String schemaFileName,
			boolean throwUnexpectedExceptions) {
		this.schemaFileName = createValidSchemaFileName(schemaFileName);
		this.throwUnexpectedExceptions = throwUnexpectedExceptions;
	}

	/**
	 * Turns a path into an encoded schema location: C:\a b\s.xsd becomes C:/a b/s.xsd, encoding
	 * gives C%3A%2Fa+b%2Fs.xsd, and the replacements restore ':' and '/' and turn '+' into %20,
	 * giving C:/a%20b/s.xsd.
	 */
	private String createValidSchemaFileName(String schemaFileName) {
		String ret = new File(schemaFileName).getAbsolutePath();
		ret = ret.replace('\\', '/');
		try {
			ret = URLEncoder.encode(ret, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ret = ret.replace("%3A", ":");
		ret = ret.replace("%2F", "/");
		ret = ret.replace("+", "%20");
		return ret;
	}

	public boolean parsingSuccessful() {
		return !error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	/**
	 * A missing file prints a stack trace and sets the error flag. Nothing is parsed.
	 */
	public void convert(File xmlFile) {
		try {
			convert(new FileInputStream(xmlFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			error = true;
		}
	}

	public void convert(InputStream stream) {
		fileStream = stream;
		if (fileStream != null) {
			try {
				convert();
			} finally {
				try {
					fileStream.close();
				} catch (IOException e) {
					// Nothing to do
				}
			}
		}
	}

	/**
	 * initializeData runs first, then setupParser clears the error flag and messages before
	 * parsing. A failed setup leaves the error flag set and nothing is parsed.
	 */
	protected void convert() {
		initializeData();
		setupParser();
		if (parsingSuccessful())
			parse();
	}

	protected void addXmlError(int severity, int line, int col, String message) {
		String s = severityString[severity] + " at line " + line + ", column "
				+ col + ": " + message;
		xmlErrorMessages.add(s);
	}

	/**
	 * The internal list is returned, so it is emptied when the next conversion reaches
	 * setupParser.
	 */
	public List<String> getXmlErrorMessages() {
		return xmlErrorMessages;
	}

	protected abstract void initializeData();

	protected abstract ContentHandler getContentHandler();

	protected abstract ErrorHandler getErrorHandler();

	protected void setupParser() {
		// Resetting here means errors from an earlier conversion do not block this one.
		error = false;
		xmlErrorMessages.clear();
		try {
			parser = XMLReaderFactory.createXMLReader();
			parser.setFeature("http://apache.org/xml/features/validation/schema", true);
			parser.setFeature("http://xml.org/sax/features/validation", true);
			// External general and parameter entities are not loaded while parsing.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The schema applies to documents whose elements have no namespace.
			parser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", schemaFileName);
			parser.setContentHandler(getContentHandler());
			parser.setErrorHandler(getErrorHandler());
		} catch (SAXException se) {
			se.printStackTrace();
			error = true;
		}
	}

	protected void parse() {
		try {
			parser.parse(new InputSource(fileStream));
			// Handlers may flag errors through setError without throwing, so postProcess is
			// skipped in that case.
			if (parsingSuccessful()) {
				postProcess();
			}
		} catch (SAXException se) {
			se.printStackTrace();
			error = true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			error = true;
		}
	}

	protected void postProcess() {
		// Nothing to do on standard XmlToData converter
	}

}
