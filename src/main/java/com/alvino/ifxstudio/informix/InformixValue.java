/*
 * Wraps one cell value of a result so it can be shown, edited and bound back to a statement. The
 * constructor and setValue read BLOB and CLOB content into memory. getChildren lazily turns a ROW
 * or collection value into member InformixValue objects, typed from the type definition text.
 * getStringValue, getBytes and getJdbcValue render the held value as text, as bytes or as the
 * object bound to a parameter. Edits arrive as text through setValue, which clears the cached
 * members and sets the dirty flag; validateValue checks such text against the type's code and
 * length.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.util.BytesFormatter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The value of one cell of a result: a plain value, a large object (BYTE, TEXT, BLOB, CLOB)
 * or a complex value (ROW, collection) with its member values.
 */
public class InformixValue implements Comparable {

	/** The holder of the value (the table model of the result). */
	protected Object storage;

	/**
	 * The accessor the value was read through; it is passed on to every member value.
	 */
	protected DatabaseAccessor accessor;

	/**
	 * The type's code, length and definition text drive parsing, validation and member typing.
	 */
	protected InformixType type;

	/** The value as the driver handed it over, or as edited (text for plain values). */
	protected Object value;

	/**
	 * Only setValue sets this, so values built from a result start unchanged.
	 */
	protected boolean dirty;

	/**
	 * Member values, built and cached by the first getChildren call and cleared whenever the value
	 * is replaced.
	 */
	protected InformixValue[] children;

	/** Field names of a ROW value, when known. */
	protected String[] fieldNames;

	public InformixValue(Object storage, DatabaseAccessor accessor, InformixType type, Object value) {
		this.storage = storage;
		this.accessor = accessor;
		this.type = type;
		this.value = value;
		// Wrapping another InformixValue copies only its raw value, not its children or dirty
		// flag.
		if (value instanceof InformixValue)
			this.value = ((InformixValue) value).value;
		// Runs after value is assigned, so the locator is read while its result is still open.
		readLargeObject();
	}

	/** Reads a BLOB or CLOB locator into memory, so that the value stays after its result is closed. */
	private void readLargeObject() {
		try {
			if (value instanceof Blob) {
				Blob b = (Blob) value;
				// Locators are 1-based and the length is cast to int, so the whole content is read
				// in one call.
				value = b.getBytes(1, (int) b.length());
			} else if (value instanceof Clob) {
				Clob c = (Clob) value;
				value = c.getSubString(1, (int) c.length());
			}
		} catch (SQLException e) {
			// A locator that can no longer be read becomes NULL instead of failing construction.
			value = null;
		}
	}

	public InformixType getType() {
		return type;
	}

	public Object getStorage() {
		return storage;
	}

	public DatabaseAccessor getAccessor() {
		return accessor;
	}

	public boolean isNull() {
		return value == null;
	}

	public boolean isDirty() {
		return dirty;
	}

	/** Replaces the value (text for plain values) and marks it changed. */
	public void setValue(Object value) {
		this.value = value;
		// Dropping the cache makes the next getChildren rebuild the members from the new value.
		this.children = null;
		this.dirty = true;
		readLargeObject();
	}

	/** The value as held. */
	public Object getValue() {
		return value;
	}

	/** Tells whether the value can be typed in the grid's cell (not a large or complex value). */
	public boolean isDirectlyEditable() {
		// Byte arrays are excluded whatever the type, since they are shown through BytesFormatter
		// rather than as typed text.
		return !(type.isRow() || type.isCollection() || type.isByteOrText || type.isSmartBlob() || value instanceof byte[]);
	}

	/** The value as text, or null for NULL. */
	public String getStringValue() {
		if (value == null)
			return null;
		if (type.isRow() || type.isCollection()) {
			InformixValue[] ch = getChildren();
			// Builds text such as ROW(1,'it''s',NULL); collections open with the keyword from
			// collectionName, such as SET{.
			StringBuffer sb = new StringBuffer(type.isRow() ? "ROW(" : collectionName() + "{");
			for (int i = 0; ch != null && i < ch.length; i++) {
				if (i > 0)
					sb.append(',');
				String s = ch[i].getStringValue();
				// Members whose type expects quotes are quoted with embedded quotes doubled; NULL
				// members print as the bare word NULL.
				sb.append(s == null ? "NULL" : ch[i].getType().isQuotesExpected() ? "'" + s.replaceAll("'", "''") + "'" : s);
			}
			return sb.append(type.isRow() ? ")" : "}").toString();
		}
		if (value instanceof byte[])
			return BytesFormatter.format((byte[]) value);
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? "t" : "f";
		return value.toString();
	}

	private String collectionName() {
		String d = type.getTypeDefinition().trim().toUpperCase();
		int p = d.indexOf('(');
		// The keyword before the first parenthesis wins, so "set(integer not null)" gives SET.
		// Without a parenthesis, generic code 19 gives SET, 20 gives MULTISET and anything else
		// gives LIST.
		return p > 0 ? d.substring(0, p).trim() : type.getGenericTypeCode() == 19 ? "SET" : type.getGenericTypeCode() == 20 ? "MULTISET" : "LIST";
	}

	/** The text to edit: as getStringValue, with "" for NULL. */
	public String getEditableText() {
		String s = getStringValue();
		return s == null ? "" : s;
	}

	public String toString() {
		return getStringValue();
	}

	/** The member values of a ROW or collection value; null for other values. */
	public InformixValue[] getChildren() {
		// Returns the cache once built; NULL and non-complex values get null.
		if (children != null || value == null || !(type.isRow() || type.isCollection()))
			return children;
		List items = new ArrayList();
		try {
			if (value instanceof Struct) {
				Object[] a = ((Struct) value).getAttributes();
				for (int i = 0; a != null && i < a.length; i++)
					items.add(a[i]);
			} else if (value instanceof ResultSet) {
				ResultSet rs = (ResultSet) value;
				ResultSetMetaData md = rs.getMetaData();
				// A nested result that is not yet positioned is moved to its first row; only that
				// row is read as the ROW's fields.
				if (rs.getRow() == 0)
					rs.next();
				// Field names start as column labels; getFieldNames may replace them with names
				// from the type definition.
				fieldNames = new String[md.getColumnCount()];
				for (int i = 1; i <= md.getColumnCount(); i++) {
					items.add(rs.getObject(i));
					fieldNames[i - 1] = md.getColumnLabel(i);
				}
			} else if (value instanceof Array) {
				Object[] a = (Object[]) ((Array) value).getArray();
				for (int i = 0; i < a.length; i++)
					items.add(a[i]);
			} else if (value instanceof Object[]) {
				Object[] a = (Object[]) value;
				for (int i = 0; i < a.length; i++)
					items.add(a[i]);
			} else if (value instanceof Collection) {
				for (Iterator it = ((Collection) value).iterator(); it.hasNext();)
					items.add(it.next());
			} else {
				// An unrecognised holder caches nothing, so every later call tries again.
				return null;
			}
		} catch (SQLException e) {
			return null;
		}
		String[] memberTypes = memberTypes();
		children = new InformixValue[items.size()];
		for (int i = 0; i < children.length; i++) {
			Object v = items.get(i);
			if (v instanceof InformixValue) {
				children[i] = (InformixValue) v;
				continue;
			}
			// All members of a collection share the first member type. Field i of a ROW takes
			// member type i. A missing entry falls back to typeOf on the Java object.
			String t = type.isCollection() ? (memberTypes.length > 0 ? memberTypes[0] : null)
					: (i < memberTypes.length ? memberTypes[i] : null);
			InformixType ct = t != null ? new InformixType(null, t) : typeOf(v);
			children[i] = new InformixValue(storage, accessor, ct, v);
		}
		return children;
	}

	/** The field names of a ROW value, when its type tells them. */
	public String[] getFieldNames() {
		// Called first so that labels from a nested result exist before the length check below.
		getChildren();
		String[] fields = type.isRow() ? splitMembers() : new String[0];
		// Names from the definition replace the labels when there are none or when the counts
		// match; a different count keeps the labels.
		if (fields.length > 0 && (fieldNames == null || fieldNames.length == fields.length)) {
			fieldNames = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				String f = fields[i].trim();
				int sp = f.indexOf(' ');
				// Keeps the word before the first space and strips double quotes, so "\"Qty\"
				// integer" gives Qty.
				fieldNames[i] = (sp > 0 ? f.substring(0, sp) : f).replace("\"", "");
			}
		}
		return fieldNames;
	}

	/** The member type names of a ROW or collection type definition such as "set(integer not null)". */
	private String[] memberTypes() {
		String[] members = splitMembers();
		if (type.isRow()) {
			for (int i = 0; i < members.length; i++) {
				String f = members[i].trim();
				int sp = f.indexOf(' ');
				// Each ROW part is "name type", so the name is dropped: "a decimal(5,2)" becomes
				// "decimal(5,2)". Collection parts are already types and pass through unchanged.
				members[i] = sp > 0 ? f.substring(sp + 1).trim() : f;
			}
		}
		return members;
	}

	private String[] splitMembers() {
		String d = type.getTypeDefinition();
		int open = d.indexOf('(');
		int close = d.lastIndexOf(')');
		// With no parentheses the result is empty, so every member is typed by typeOf.
		if (open < 0 || close < open)
			return new String[0];
		List parts = new ArrayList();
		int depth = 0, start = open + 1;
		// depth keeps the comma in decimal(5,2) from splitting, so "row(a decimal(5,2), b int)"
		// yields "a decimal(5,2)" and " b int".
		for (int i = open + 1; i < close; i++) {
			char c = d.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == ',' && depth == 0) {
				parts.add(d.substring(start, i));
				start = i + 1;
			}
		}
		// The last part runs up to the closing parenthesis; "()" still yields one empty part.
		parts.add(d.substring(start, close));
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	/** A type for a member value whose declared type is unknown, from its Java class. */
	static InformixType typeOf(Object v) {
		if (v instanceof Integer || v instanceof Short)
			return new InformixType(2, 0);
		if (v instanceof Long)
			return new InformixType(52, 0);
		if (v instanceof Double || v instanceof Float)
			return new InformixType(3, 0);
		// The high byte of the length is precision and the low byte is scale, as validateValue
		// reads them: 32*256+255 means precision 32 with scale 255, which validateValue treats as
		// no fixed scale.
		if (v instanceof BigDecimal)
			return new InformixType(5, 32 * 256 + 255);
		if (v instanceof java.sql.Date)
			return new InformixType(7, 0);
		if (v instanceof Timestamp)
			return new InformixType(10, (23 << 8) | 13);
		if (v instanceof Boolean)
			return new InformixType(45, 0);
		if (v instanceof byte[])
			return new InformixType(11, 0);
		if (v instanceof Struct || v instanceof ResultSet)
			return new InformixType(22, 0);
		if (v instanceof Collection || v instanceof Array || v instanceof Object[])
			return new InformixType(21, 0);
		// Everything else, strings included, is typed from the definition text "lvarchar".
		return new InformixType(null, "lvarchar");
	}

	/** Writes the bytes of a BYTE or TEXT (or other) value from the offset on. */
	public void write(OutputStream out, int offset) throws IOException {
		byte[] data = getBytes();
		// An offset at or past the end writes nothing; offset 0 writes the whole content.
		if (data != null && offset < data.length)
			out.write(data, offset, data.length - offset);
	}

	/** The content of a large object value as bytes (text in the platform encoding). */
	public byte[] getBytes() {
		if (value == null)
			return null;
		if (value instanceof byte[])
			return (byte[]) value;
		try {
			// A stream can be read only once, so it is drained and replaced by the bytes or text
			// read; the recursive call then converts that new value.
			if (value instanceof InputStream || value instanceof Reader) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				if (value instanceof InputStream) {
					byte[] buf = new byte[4096];
					for (int n; (n = ((InputStream) value).read(buf)) > 0;)
						os.write(buf, 0, n);
					value = os.toByteArray();
				} else {
					StringWriter w = new StringWriter();
					char[] buf = new char[4096];
					for (int n; (n = ((Reader) value).read(buf)) > 0;)
						w.write(buf, 0, n);
					value = w.toString();
				}
				return getBytes();
			}
		} catch (IOException e) {
			return null;
		}
		// Text, including text drained from a Reader, is encoded with the platform default
		// charset.
		return getStringValue().getBytes();
	}

	/** The content of a smart large object (BLOB, CLOB) value: bytes for a BLOB, text for a CLOB. */
	public Object exportBLOB() {
		// Text read from a CLOB is returned as text; every other value goes through getBytes.
		if (value instanceof String || value == null)
			return value;
		return getBytes();
	}

	/**
	 * Checks that the text is a value of this type; throws an exception whose message tells
	 * why when it is not. Null stands for NULL.
	 */
	public void validateValue(String s) throws Exception {
		if (s == null) {
			if (type.isNotNull())
				throw new Exception("The column does not allow NULL.");
			return;
		}
		String t = s.trim();
		// Built before the switch so that every rejection, including the parse exceptions caught
		// below, reports the same message.
		String what = "'" + s + "' is not a valid " + type.getTypeDefinition() + " value.";
		try {
			switch (type.getGenericTypeCode()) {
			case 1:
				// The check is made on a long, so text such as 40000 is reported as out of range
				// rather than overflowing.
				if (Math.abs(Long.parseLong(t)) > 32767)
					throw new Exception(what);
				break;
			case 2: case 6:
				if (Math.abs(Long.parseLong(t)) > 2147483647L)
					throw new Exception(what);
				break;
			case 17: case 18: case 52: case 53:
				Long.parseLong(t);
				break;
			case 3: case 4:
				Double.parseDouble(t);
				break;
			case 5: case 8:
				BigDecimal d = new BigDecimal(t.startsWith("$") ? t.substring(1) : t);
				// For length 0x0502 (precision 5, scale 2), 123.456 rounds to 123.46 (precision 5)
				// and passes, while 1234.5 becomes 1234.50 (precision 6) and is rejected;
				// precision 0 skips the check.
				int prec = (type.getLength() >> 8) & 0xFF, scale = type.getLength() & 0xFF;
				if (prec > 0 && (scale == 255 ? d : d.setScale(scale, java.math.RoundingMode.HALF_UP)).precision() > prec)
					throw new Exception(what);
				break;
			case 7:
				parseDate(t);
				break;
			case 10:
				parseDateTime(t);
				break;
			case 45:
				if (toBoolean(t) == null)
					throw new Exception(what);
				break;
			case 0: case 15:
				// The untrimmed text is measured, so leading and trailing spaces count.
				if (type.getLength() > 0 && s.length() > type.getLength())
					throw new Exception("'" + s + "' is longer than " + type.getTypeDefinition() + " allows.");
				break;
			case 13: case 16:
				// For these codes only the low byte of the length is the limit.
				if ((type.getLength() & 0xFF) > 0 && s.length() > (type.getLength() & 0xFF))
					throw new Exception("'" + s + "' is longer than " + type.getTypeDefinition() + " allows.");
				break;
			}
		} catch (NumberFormatException e) {
			throw new Exception(what);
		} catch (ParseException e) {
			throw new Exception(what);
		} catch (ArithmeticException e) {
			throw new Exception(what);
		}
	}

	/** The value as it is bound to a statement parameter. */
	public Object getJdbcValue() throws SQLException {
		if (value == null)
			return null;
		if (type.isRow() || type.isCollection()) {
			InformixValue[] ch = getChildren();
			Object[] members = new Object[ch == null ? 0 : ch.length];
			for (int i = 0; i < members.length; i++)
				members[i] = ch[i].getJdbcValue();
			// ROW values and ARRAY-typed collections bind as Object arrays; other collections bind
			// as a List, or as a HashSet for code 19, which drops duplicate members.
			if (type.getJdbcType() == java.sql.Types.ARRAY || type.isRow())
				return members;
			List list = new ArrayList(java.util.Arrays.asList(members));
			return type.getGenericTypeCode() == 19 ? new java.util.HashSet(list) : (Object) list;
		}
		// Values not edited as text are bound as the driver returned them.
		if (!(value instanceof String))
			return value;
		String t = ((String) value).trim();
		try {
			// Text that fails to parse ends in the catch below and is bound as the original
			// string.
			switch (type.getGenericTypeCode()) {
			case 1: case 2: case 6:
				return Integer.valueOf(t);
			case 17: case 18: case 52: case 53:
				return Long.valueOf(t);
			case 3:
				return Double.valueOf(t);
			case 4:
				return Float.valueOf(t);
			case 5: case 8:
				return new BigDecimal(t.startsWith("$") ? t.substring(1) : t);
			case 7:
				return new java.sql.Date(parseDate(t).getTime());
			case 10:
				return parseDateTime(t);
			case 45:
				return toBoolean(t);
			case 11:
				return BytesFormatter.parse(t);
			}
		} catch (Exception e) {
			// handed over as text; the server judges it
		}
		return value;
	}

	private static java.util.Date parseDate(String t) throws ParseException {
		// The formats are tried in order with lenient parsing off, so impossible days and months
		// are rejected.
		String[] formats = { "yyyy-MM-dd", "MM/dd/yyyy", "dd.MM.yyyy" };
		for (int i = 0; i < formats.length; i++) {
			SimpleDateFormat f = new SimpleDateFormat(formats[i]);
			f.setLenient(false);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			java.util.Date d = f.parse(t, pos);
			// The whole text must be consumed, which rejects a format that matches only a prefix.
			if (d != null && pos.getIndex() == t.length())
				return d;
		}
		throw new ParseException(t, 0);
	}

	private static Timestamp parseDateTime(String t) throws ParseException {
		try {
			// Short forms are padded to the Timestamp.valueOf pattern: 10 characters gain
			// midnight, and 16 characters gain seconds.
			return Timestamp.valueOf(t.length() == 10 ? t + " 00:00:00" : t.length() == 16 ? t + ":00" : t);
		} catch (IllegalArgumentException e) {
			throw new ParseException(t, 0);
		}
	}

	private static Boolean toBoolean(String t) {
		// Matching ignores case; anything other than t, true, 1, f, false or 0 gives null.
		String b = t.toLowerCase();
		if (b.equals("t") || b.equals("true") || b.equals("1"))
			return Boolean.TRUE;
		if (b.equals("f") || b.equals("false") || b.equals("0"))
			return Boolean.FALSE;
		return null;
	}

	/** Orders NULL first, numbers and dates by value, anything else by text. */
	public int compareTo(Object o) {
		if (!(o instanceof InformixValue))
			return o == null ? 1 : -1;
		Object a = value, b = ((InformixValue) o).value;
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof java.util.Date && b instanceof java.util.Date)
			return ((java.util.Date) a).compareTo((java.util.Date) b);
		// All other pairs compare by text, with String.valueOf turning a null text into "null".
		return String.valueOf(getStringValue()).compareTo(String.valueOf(((InformixValue) o).getStringValue()));
	}
}
