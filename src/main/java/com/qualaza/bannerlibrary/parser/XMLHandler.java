/*
 * Base SAX handler that tracks the slash-joined path of open elements and the text read since the
 * latest start tag, and reports both to subclasses through onTagStarts and onTagEnds. parse builds
 * a namespace-aware SAX reader with this object as its content handler, resolves every external
 * entity to empty input, and feeds the string as UTF-8 bytes. Any exception a subclass throws from
 * a callback is wrapped in SAXException and ends the parse.
 */
package com.qualaza.bannerlibrary.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLHandler extends DefaultHandler {

	public static final String separator = "/";

	/**
	 * Reset at every start tag. For a leaf element it holds exactly that element's text; for a
	 * parent it holds only text read since its last child's start tag.
	 */
	private StringBuilder buffer = new StringBuilder();
	/**
	 * Path of the open elements, for example "ads/section/ad" while inside <ad>; it is empty
	 * outside the root.
	 */
	private String currentPath = "";

	public XMLHandler() {
		super();
	}

	public void parse(final String data) throws Exception {

		SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
		mySAXParserFactory.setNamespaceAware(true);
		SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
		XMLReader xmlReader = mySAXParser.getXMLReader();
		xmlReader.setContentHandler(this);
		// External entities are never loaded
		xmlReader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		InputStream myInputSource = new ByteArrayInputStream(data.getBytes("UTF-8"));
		xmlReader.parse(new InputSource(myInputSource));
	}

	/**
	 * SAX may deliver one text node in several chunks, so the chunks are appended rather than
	 * replacing the buffer.
	 */
	public void characters(char ch[], int start, int length) throws SAXException {
		for (int i = 0; i < length; i++) {
			char c = ch[start + i];
			buffer.append(c);
		}
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		StringBuilder sb = new StringBuilder();
		sb.append(currentPath);
		if (currentPath.length() > 0) {
			sb.append(XMLHandler.separator);
		}
		sb.append(qName);
		currentPath = sb.toString();
		buffer = new StringBuilder();
		try {
			onTagStarts(qName, currentPath);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		try {
			onTagEnds(qName, buffer.toString(), currentPath);
			// The path is trimmed only after onTagEnds, so the callback still sees the closing
			// element in it. For example, "ads/section" closing "section" drops 7 characters to
			// "ads/", and the trailing separator is then removed to give "ads"; closing the root
			// "ads" leaves "".
			currentPath = currentPath.substring(0, (currentPath.length() - qName.length()));
			if (currentPath.endsWith(XMLHandler.separator)) {
				currentPath = currentPath.substring(0, (currentPath.length() - 1));
			}
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public abstract void onTagStarts(final String tag, final String currentPath) throws Exception;

	public abstract void onTagEnds(final String tag, final String value, final String currentPath) throws Exception;

}
