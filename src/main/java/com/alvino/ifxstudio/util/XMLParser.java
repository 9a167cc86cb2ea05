/*
 * Builds a tree of elements from markup text in one forward pass, then answers element text by
 * walking that tree along a path. Parsing keeps a current element: text and CDATA go into it, a
 * start tag adds a child and descends into it unless the tag closes itself, and an end tag climbs
 * back up. The root is a nameless element whose children are the top-level elements.
 */
package com.alvino.ifxstudio.util;

import java.util.Vector;

/**
 * Reads simple markup (elements and text; attributes, comments and processing instructions are
 * skipped) that may hold several top-level elements, and answers the text of an element by path.
 * <p>
 * A path is a list of element names separated by '.' or '/', each optionally followed by an
 * index in brackets, for example <code>section[2].entry[0].key</code>. A name without index is
 * its first element. An index past the last element of that name throws
 * ArrayIndexOutOfBoundsException (readers loop over indexes until then); a missing element
 * without index answers null.
 */
public class XMLParser {
	private Element root = new Element(null, "");

	public XMLParser(String data) {
		parse(data == null ? "" : data);
	}

	/**
	 * The text of the element at the path.
	 *
	 * @throws ArrayIndexOutOfBoundsException when an index is past the last element of its name
	 */
	public String getValue(String path) {
		Element e = root;
		int pos = 0;
		// The loop runs up to pos == length so the last segment is read; an empty segment from a
		// doubled or trailing separator is skipped, and an empty path answers the root's own text.
		while (pos <= path.length() && e != null) {
			int end = pos;
			while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '/') end++;
			String seg = path.substring(pos, end);
			pos = end + 1;
			if (seg.length() == 0) {
				if (end >= path.length()) break;
				continue;
			}
			int index = -1;
			int b = seg.indexOf('[');
			if (b >= 0 && seg.endsWith("]")) {
				// For example, "entry[2]" gives index 2 and name "entry"; an index that is not a
				// number throws NumberFormatException.
				index = Integer.parseInt(seg.substring(b + 1, seg.length() - 1).trim());
				seg = seg.substring(0, b);
			}
			Element found = null;
			int n = 0;
			for (int i = 0; i < e.children.size() && found == null; i++) {
				Element c = (Element) e.children.get(i);
				// n counts only children with the wanted name, so entry[2] is the third entry even
				// when other elements sit between them.
				if (c.name.equals(seg) && n++ == Math.max(index, 0)) found = c;
			}
			if (found == null && index >= 0) throw new ArrayIndexOutOfBoundsException(index);
			e = found;
		}
		return e == null ? null : e.text.toString();
	}

	private void parse(String s) {
		Element cur = root;
		int i = 0, len = s.length();
		while (i < len) {
			int lt = s.indexOf('<', i);
			if (lt < 0) lt = len;
			// An element's text is all its direct text pieces joined, with whitespace kept:
			// <a>x<b/>y</a> gives a the text xy.
			if (lt > i) cur.text.append(decode(s.substring(i, lt)));
			i = lt;
			if (i >= len) break;
			if (s.startsWith("<!--", i)) i = skipPast(s, i + 4, "-->");
			else if (s.startsWith("<![CDATA[", i)) {
				int end = s.indexOf("]]>", i + 9);
				if (end < 0) end = len;
				cur.text.append(s.substring(i + 9, end));
				i = Math.min(len, end + 3);
			}
			else if (s.startsWith("<?", i)) i = skipPast(s, i + 2, "?>");
			else if (s.startsWith("<!", i)) i = skipPast(s, i + 2, ">");
			else if (s.startsWith("</", i)) {
				int gt = skipPast(s, i + 2, ">");
				String name = s.substring(i + 2, Math.max(i + 2, gt - 1)).trim();
				// Climbs to the nearest open element of that name and closes it together with any
				// unclosed elements inside it; an end tag matching no open element is ignored.
				for (Element e = cur; e != root; e = e.parent) {
					if (e.name.equals(name)) {
						cur = e.parent;
						break;
					}
				}
				i = gt;
			}
			else if (i + 1 < len && isNameStart(s.charAt(i + 1))) {
				int end = i + 1;
				while (end < len && !Character.isWhitespace(s.charAt(end)) && "/>".indexOf(s.charAt(end)) < 0) end++;
				Element e = new Element(cur, s.substring(i + 1, end));
				cur.children.add(e);
				char quote = 0;
				// Quotes are tracked so a '>' inside an attribute value does not end the tag.
				while (end < len && (quote != 0 || s.charAt(end) != '>')) {
					char c = s.charAt(end++);
					if (quote != 0) {
						if (c == quote) quote = 0;
					}
					else if (c == '"' || c == '\'') quote = c;
				}
				// A '/' just before the '>' marks an empty element, which takes no children.
				if (s.charAt(end - 1) != '/') cur = e;
				i = Math.min(len, end + 1);
			}
			else {
				cur.text.append('<');
				i++;
			}
		}
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_' || c == ':';
	}

	private static int skipPast(String s, int from, String end) {
		int p = s.indexOf(end, from);
		return p < 0 ? s.length() : p + end.length();
	}

	private static String decode(String t) {
		if (t.indexOf('&') < 0) return t;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			int semi = c == '&' ? t.indexOf(';', i) : -1;
			// Only entities of one to nine characters between '&' and ';' are tried, and unknown
			// ones stay as written. After a replacement i jumps to the ';', so "&amp;lt;" becomes
			// "&lt;", not "<".
			if (semi > i + 1 && semi - i <= 10) {
				String ent = t.substring(i + 1, semi);
				String rep = null;
				if (ent.equals("lt")) rep = "<";
				else if (ent.equals("gt")) rep = ">";
				else if (ent.equals("amp")) rep = "&";
				else if (ent.equals("quot")) rep = "\"";
				else if (ent.equals("apos")) rep = "'";
				else if (ent.startsWith("#")) {
					try {
						rep = String.valueOf((char) (ent.startsWith("#x") ? Integer.parseInt(ent.substring(2), 16)
							: Integer.parseInt(ent.substring(1))));
					}
					catch (NumberFormatException x) {
					}
				}
				if (rep != null) {
					sb.append(rep);
					i = semi;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** One element: name, text and child elements. */
	static class Element {
		Element parent;
		String name;
		StringBuffer text = new StringBuffer();
		Vector children = new Vector();

		Element(Element parent, String name) {
			this.parent = parent;
			this.name = name;
		}
	}
}
