/*
 * Maps delimiter text to Delimiter objects, handing back the shared predefined instance when the
 * text equals one of them and a fresh instance otherwise.
 */
package com.alvino.datamasking;

/**
 * The field delimiter of a delimited file.
 */
public class Delimiter {

	/** The predefined delimiters: comma, semicolon, tab, pipe (the unload default) and space. */
	private static final Delimiter[] predefined = {
		new Delimiter(","), new Delimiter(";"), new Delimiter("\t"), new Delimiter("|"), new Delimiter(" ")
	};

	private String delimiter;

	private Delimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	/** Returns the delimiter text; its first character separates the fields. */
	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * Returns a predefined delimiter: 0 comma, 1 semicolon, 2 tab, 3 pipe, 4 space.
	 */
	public static Delimiter getPredefinedDelimiter(int index) {
		// Indexes straight into the array, so an index outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		return predefined[index];
	}

	/**
	 * Creates the delimiter for the given text (a predefined one when it matches).
	 *
	 * @throws MaskingValueException if the text is null or empty
	 */
	public static Delimiter createDelimiter(String text) throws MaskingValueException {
		if (text == null || text.length() == 0)
			throw new MaskingValueException("Empty delimiter");
		// Matching is on exact text: "\t" answers predefined[2], while ", " (comma then space)
		// gets a new instance on each call.
		for (int i = 0; i < predefined.length; i++) {
			if (predefined[i].delimiter.equals(text))
				return predefined[i];
		}
		return new Delimiter(text);
	}

	public String toString() {
		return delimiter;
	}
}
