/*
 * Stand-in for a third-party XML library that no package registry serves: a small
 * replacement built on the JDK's DOM, with only the members this program calls.
 */
package com.andrix.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * An XML document: parsed from text, or built up from its root node, and written back as text.
 */
public class AxmlDocument {
	private Document document;

	/** An empty document. */
	public AxmlDocument() {
		document = newBuilder().newDocument();
	}

	/**
	 * Parses the text as the document's content.
	 *
	 * @return false (and the document unchanged) when the text is not well-formed XML
	 */
	public boolean parseEx(String text) {
		if (text == null) return false;
		try {
			document = newBuilder().parse(new InputSource(new StringReader(text)));
			return true;
		}
		catch (Exception x) {
			return false;
		}
	}

	/** The document node: its sub node is the top element. */
	public AxmlNode getRoot() {
		return new AxmlNode(document);
	}

	/** The document as XML text. */
	public String toString() {
		return getRoot().toString();
	}

	private static DocumentBuilder newBuilder() {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return f.newDocumentBuilder();
		}
		catch (Exception x) {
			throw new IllegalStateException(x);
		}
	}
}
