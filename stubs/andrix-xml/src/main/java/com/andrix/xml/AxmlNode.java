/*
 * Stand-in for a third-party XML library that no package registry serves: a small
 * replacement built on the JDK's DOM, with only the members this program calls.
 */
package com.andrix.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node of an AxmlDocument: the document itself or an element. A blank name names no element
 * or attribute: lookups by it find nothing and writes by it are skipped.
 */
public class AxmlNode {
	private Node node;

	AxmlNode(Node node) {
		this.node = node;
	}

	public String getName() {
		return node instanceof Element ? node.getNodeName() : "";
	}

	/** The first sub element of that name, or null. */
	public AxmlNode getSubNode(String name) {
		return find(node.getFirstChild(), name);
	}

	/** The next sub element of that name after the given one, or null. */
	public AxmlNode getSubNode(String name, AxmlNode previous) {
		if (previous == null) return getSubNode(name);
		return find(previous.node.getNextSibling(), name);
	}

	/** The text of the first sub element of that name, or null when there is none. */
	public String getSubNodeText(String name) {
		AxmlNode n = getSubNode(name);
		return n == null ? null : n.getText();
	}

	/** The text inside this node. */
	public String getText() {
		return node.getTextContent();
	}

	/** Adds an empty sub element; answers it (null for a blank name). */
	public AxmlNode addSubNode(String name) {
		if (name == null || name.length() == 0) return null;
		Element e = document().createElement(name);
		node.appendChild(e);
		return new AxmlNode(e);
	}

	/** Adds a sub element holding the text; answers it (null for a blank name). */
	public AxmlNode addSubNode(String name, String text) {
		AxmlNode n = addSubNode(name);
		if (n != null && text != null) n.node.appendChild(document().createTextNode(text));
		return n;
	}

	/** The attribute's value, or null when the node has no such attribute. */
	public String getAttribute(String name) {
		if (!(node instanceof Element) || name == null || name.length() == 0) return null;
		Element e = (Element) node;
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/** True when the attribute is "true", "yes" or "1". */
	public boolean getAttributeBool(String name) {
		String v = getAttribute(name);
		return v != null && (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1"));
	}

	/** Sets the attribute; a null value removes it. */
	public void setAttribute(String name, String value) {
		if (!(node instanceof Element) || name == null || name.length() == 0) return;
		if (value == null) ((Element) node).removeAttribute(name);
		else ((Element) node).setAttribute(name, value);
	}

	/** The node as XML text. */
	public String toString() {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(w));
			return w.toString();
		}
		catch (Exception x) {
			throw new IllegalStateException(x);
		}
	}

	private Document document() {
		return node instanceof Document ? (Document) node : node.getOwnerDocument();
	}

	private static AxmlNode find(Node n, String name) {
		if (name == null || name.length() == 0) return null;
		for (; n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) return new AxmlNode(n);
		}
		return null;
	}
}
