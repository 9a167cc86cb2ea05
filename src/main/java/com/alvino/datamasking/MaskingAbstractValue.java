/*
 * Holds what every masking value shares: the masked column and its index, a map of options, a row
 * cursor and the per-row NULL decisions. generateNullValues sizes nullValues to a row count, and
 * row, moved by zeroOutRows and incrementRow, is the index into it. createXML and loadXML write
 * and read the type id and column index, and a load error can be kept with setXmlLoadException for
 * getXmlLoadException to report.
 */
package com.alvino.datamasking;

import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.andrix.xml.AxmlNode;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Base class of the masking values: a masking value makes the new value of one
 * column for each row; its options are kept as properties.
 */
public abstract class MaskingAbstractValue {

	/** XML attribute holding the value's type id. */
	static final String XML_ID = "id";

	/** XML attribute holding the column index. */
	static final String XML_COLUMN = "column";

	/** The current row, counted from 0. */
	protected int row;

	/** Percentage (0-100) of rows that get NULL instead of a value. */
	protected int nullPercent;

	/** For each row prepared, whether it gets NULL. */
	protected boolean[] nullValues;

	private TEColumn column;

	private int columnIndex;

	private HashMap properties = new HashMap();

	private Exception xmlLoadException;

	/**
	 * One generator is shared by all instances, so the draws of different values interleave.
	 */
	private static Random random = new Random();

	/** Returns the id written to and expected in XML for this kind of value. */
	protected abstract String getXID();

	/** Sets the column this value masks. */
	public void setColumn(TEColumn column) {
		this.column = column;
	}

	/** Returns the column this value masks. */
	public TEColumn getColumn() {
		return column;
	}

	/** Sets the index of the column in the masked row. */
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	/** Returns the index of the column in the masked row. */
	public int getColumnIndex() {
		return columnIndex;
	}

	/** Returns an option. */
	public Object getProperty(Object key) {
		return properties.get(key);
	}

	/** Sets an option. */
	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}

	/**
	 * Decides for each of the given number of rows whether it gets NULL (nullPercent of them).
	 */
	protected void generateNullValues(int rows) {
		nullValues = new boolean[rows];
		// nextInt(100) gives 0 to 99, so nullPercent 25 makes each row NULL with a chance of 25 in
		// 100, 100 makes every row NULL, and 0 or less makes none without drawing at all.
		for (int i = 0; i < rows; i++)
			nullValues[i] = nullPercent > 0 && random.nextInt(100) < nullPercent;
	}

	/** Goes back to the first row. */
	protected void zeroOutRows() {
		row = 0;
	}

	/** Moves to the next row. */
	protected void incrementRow() {
		row++;
	}

	/** Throws a MaskingValueException with the given message. */
	protected void throwException(String message) throws MaskingValueException {
		throw new MaskingValueException(message);
	}

	/** Adds a sample value to the list shown to the user. */
	protected void addSampleDataToList(Object value, List list) {
		list.add(value);
	}

	/** Writes the id and the column index of this value to the tag. */
	public AxmlNode createXML(AxmlNode tag) {
		// Returns the given tag itself, now carrying both attributes.
		tag.setAttribute(XML_ID, getXID());
		tag.setAttribute(XML_COLUMN, String.valueOf(columnIndex));
		return tag;
	}

	/**
	 * Reads the column index from a tag written by createXML into the given value.
	 *
	 * @throws MaskingValueException if the tag is of another kind of value or has no column index
	 */
	public void loadXML(AxmlNode tag, MaskingAbstractValue value) throws MaskingValueException {
		// Fills value rather than this, after checking that the tag's id belongs to value's kind.
		String id = tag.getAttribute(XML_ID);
		// A tag without an id is accepted; only an id that differs from value's getXID is refused.
		if (id != null && !id.equals(value.getXID()))
			throwException("Not a value of this kind: " + id);
		try {
			// A column attribute that is not a decimal int, null included, throws
			// NumberFormatException, which becomes a MaskingValueException with the parse error as
			// its cause.
			value.setColumnIndex(Integer.parseInt(tag.getAttribute(XML_COLUMN)));
		} catch (NumberFormatException e) {
			throw new MaskingValueException(e.getMessage(), e);
		}
	}

	/** Keeps the error met while loading from XML. */
	protected void setXmlLoadException(Exception e) {
		xmlLoadException = e;
	}

	/** Returns the error met while loading from XML, or null. */
	public Exception getXmlLoadException() {
		return xmlLoadException;
	}
}
