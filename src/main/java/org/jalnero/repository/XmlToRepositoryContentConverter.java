/*
 * Base for converters that load repository content from XML: subclasses supply the content handler
 * and use the stored repository, while this class installs an error handler that records every SAX
 * warning, error or fatal error as a message and sets the error flag.
 */
package org.jalnero.repository;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public abstract class XmlToRepositoryContentConverter extends XmlToDataConverter {
	protected XmlFileSystemRepository rep;
	private LinkedList errorList = new LinkedList();

	public XmlToRepositoryContentConverter(XmlFileSystemRepository rep, String schemaFileName) {
		super(schemaFileName, true);
		this.rep = rep;
	}

	public abstract ContentHandler getContentHandler();

	public ErrorHandler getErrorHandler() {
		return new ReadXmlRepositoryContentErrorHandler();
	}

	public void initializeData() {
		errorList.clear();
	}

	public void postProcess() {
	}
	
	public List getErrors() {
		return errorList;
	}

	private class ReadXmlRepositoryContentErrorHandler implements ErrorHandler {

		/**
		 * Warnings also set the error flag, so a warning alone makes parsingSuccessful return
		 * false and skips postProcess.
		 */
		public void warning(SAXParseException e) {
			setError(true);
			addXmlError(XML_WARNING, e.getLineNumber(), e.getColumnNumber(), e
					.getMessage());
		}

		public void error(SAXParseException e) {
			setError(true);
			addXmlError(XML_ERROR, e.getLineNumber(), e.getColumnNumber(), e
					.getMessage());
		}

		public void fatalError(SAXParseException e) {
			setError(true);
			addXmlError(XML_FATAL_ERROR, e.getLineNumber(),
					e.getColumnNumber(), e.getMessage());
		}
	}
}
