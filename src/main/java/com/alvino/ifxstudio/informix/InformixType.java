/*
 * Describes a column type as the program meets it: a catalog code with encoded length, a type
 * name, or driver metadata of a query column. Each constructor fills code, length and names, then
 * init derives the flags and the JDBC bind type, and getTypeDefinition turns the fields back into
 * SQL text. Lengths are packed by code. Varying characters store the maximum plus minimum*256.
 * DECIMAL and MONEY store precision*256 plus scale, where 255 means none. DATETIME and INTERVAL
 * store digits<<8 | start<<4 | end. Names that are not built in are looked up in sysxtdtypes.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.tableeditor.DataType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * An Informix data type: a catalog type code (syscolumns.coltype) with its encoded length,
 * or an extended type (row, collection, distinct, opaque) known by name or extended id.
 */
public class InformixType implements DataType {

	/** Names of the built-in type codes 0..23. */
	private static final String[] NAMES = { "CHAR", "SMALLINT", "INTEGER", "FLOAT", "SMALLFLOAT", "DECIMAL",
			"SERIAL", "DATE", "MONEY", "NULL", "DATETIME", "BYTE", "TEXT", "VARCHAR", "INTERVAL", "NCHAR",
			"NVARCHAR", "INT8", "SERIAL8", "SET", "MULTISET", "LIST", "ROW", "COLLECTION" };

	/** Date-time qualifier names by their code (0 year .. 10 second). */
	private static final String[] QUALIFIERS = { "YEAR", "", "MONTH", "", "DAY", "", "HOUR", "", "MINUTE", "", "SECOND" };

	/** The code as given (with the NOT NULL and named/distinct flags). */
	protected int type;

	/** The type code without flags. */
	protected int code;

	/**
	 * Packed as the overview describes. It stays -1 after the name constructor when the name
	 * carries no size, such as INTEGER.
	 */
	protected int length;

	/**
	 * Stays 0 for built-in types and when the catalog lookup finds nothing.
	 */
	protected int extendedId;

	/**
	 * Comes from bit 256 of a catalog code, a trailing NOT NULL in a name, or the driver's
	 * nullability.
	 */
	protected boolean notNull;

	/**
	 * Comes from bit 2048 of a catalog code or from mode D in sysxtdtypes. A distinct type prints
	 * as its declared name.
	 */
	protected boolean distinct;

	/** The declared name of a named type (named row, distinct, opaque), or null. */
	protected String declaredName;

	/** The full type text when it is known as a whole (collections, rows from a query). */
	protected String definition;

	/** The type a distinct type is built on. */
	protected String sourceName;

	/** The java.sql.Types code used to bind values of this type. */
	protected int jdbcType;

	/** True for BYTE and TEXT. */
	public boolean isByteOrText;

	/**
	 * A built-in type from its catalog code and encoded length.
	 */
	public InformixType(int type, int length) {
		this.type = type;
		this.length = length;
		// Example: type 269 (256 + 13) with length 552 (2*256 + 40) is a NOT NULL VARCHAR printed
		// as "VARCHAR(40,2)".
		this.notNull = (type & 256) != 0;
		this.distinct = (type & 2048) != 0;
		this.code = type & 0xFF;
		// Code 43 is folded into 40 with the name lvarchar, so both print as LVARCHAR.
		if (code == 43) {
			code = 40;
			declaredName = "lvarchar";
		} else if (code == 45) {
			declaredName = "boolean";
		}
		init();
	}

	/**
	 * A type known by its name: a built-in name, or an extended type looked up in the catalog.
	 */
	public InformixType(DatabaseAccessor accessor, String name) {
		this.length = -1;
		this.code = -1;
		if (name == null)
			name = "";
		// A name that is not built in becomes a named type with code 40 and the untrimmed name,
		// which the catalog may then refine.
		if (!parseName(name.trim(), 0, 0)) {
			declaredName = name;
			code = 40;
			if (accessor != null && name.length() > 0)
				readExtended(accessor, "name", name);
		}
		init();
	}

	/**
	 * An extended type by its extended id (sysxtdtypes.extended_id).
	 */
	public InformixType(DatabaseAccessor accessor, int extendedId, int length) {
		this.extendedId = extendedId;
		this.length = length;
		this.code = 40;
		// Without an accessor, or when the id is not found, the type stays code 40 with no name
		// and prints as "".
		if (accessor != null)
			readExtended(accessor, "extended_id", new Integer(extendedId));
		init();
	}

	/**
	 * The type of a column of a query result.
	 */
	public InformixType(DatabaseAccessor accessor, ResultSetMetaData rsmd, int idx) {
		this.code = -1;
		this.length = 0;
		String name = null;
		int jt = Types.OTHER;
		int precision = 0, scale = 0;
		try {
			name = rsmd.getColumnTypeName(idx);
			jt = rsmd.getColumnType(idx);
			precision = rsmd.getPrecision(idx);
			scale = rsmd.getScale(idx);
			notNull = rsmd.isNullable(idx) == ResultSetMetaData.columnNoNulls;
		} catch (SQLException e) {
		}
		if (name == null)
			name = "";
		// The driver's type name is tried first; the JDBC code decides only when that name is not
		// built in.
		if (!parseName(name.trim(), precision, scale)) {
			fromJdbcType(jt, name, precision, scale);
		}
		init();
		// Set after init, so the bind type is the one the driver reports, not the one derived from
		// code.
		jdbcType = jt;
	}

	/** Sets the code and length from a JDBC type when the type name tells nothing. */
	private void fromJdbcType(int jt, String name, int precision, int scale) {
		switch (jt) {
		case Types.CHAR: case Types.NCHAR:
			code = 0; length = precision; break;
		case Types.VARCHAR: case Types.NVARCHAR:
			// Varying strings over 255 become LVARCHAR, because the VARCHAR packing keeps the
			// maximum in one byte.
			if (precision > 255) { code = 40; declaredName = "lvarchar"; } else code = 13;
			length = precision; break;
		case Types.LONGVARCHAR: case Types.LONGNVARCHAR:
			code = 12; break;
		case Types.CLOB: case Types.NCLOB:
			code = 41; declaredName = "clob"; break;
		case Types.BLOB:
			code = 41; declaredName = "blob"; break;
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
			code = 11; break;
		case Types.TINYINT: case Types.SMALLINT:
			code = 1; break;
		case Types.INTEGER:
			code = 2; break;
		case Types.BIGINT:
			code = 52; break;
		case Types.FLOAT: case Types.DOUBLE:
			code = 3; break;
		case Types.REAL:
			code = 4; break;
		case Types.DECIMAL: case Types.NUMERIC:
			// Precision 16 with scale 2 gives 4098. A negative scale is stored as 255, which
			// prints as no scale.
			code = 5; length = precision * 256 + (scale < 0 ? 255 : scale); break;
		case Types.DATE:
			code = 7; break;
		case Types.TIME: case Types.TIME_WITH_TIMEZONE:
			code = 10; length = (8 << 8) + (6 << 4) + 10; break;
		case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
			// Precision above 19 ends the qualifier at field 13, FRACTION(3), with 23 digits;
			// otherwise it ends at SECOND with 19.
			code = 10; length = (precision > 19 ? 23 : 19) * 256 + (precision > 19 ? 13 : 10); break;
		case Types.BOOLEAN: case Types.BIT:
			code = 45; declaredName = "boolean"; break;
		case Types.STRUCT:
			code = 22; definition = name; break;
		case Types.ARRAY:
			code = 21; definition = name; break;
		default:
			code = 40; declaredName = name; break;
		}
	}

	/**
	 * Reads a type name such as "char(10)", "decimal(16,2)", "datetime year to second",
	 * "set(integer not null)", "boolean". Answers false when the name is not a built-in one.
	 */
	private boolean parseName(String name, int precision, int scale) {
		String up = name.toUpperCase();
		int paren = up.indexOf('(');
		String head = (paren < 0 ? up : up.substring(0, paren)).trim();
		// The argument text lies between the first '(' and the last ')', or runs to the end when
		// there is no ')'.
		int[] args = parseArgs(paren < 0 ? null : up.substring(paren + 1, up.lastIndexOf(')') > paren ? up.lastIndexOf(')') : up.length()));
		// Only a NOT NULL outside the parentheses counts, so "set(integer not null)" stays a
		// nullable SET.
		if (head.endsWith(" NOT NULL")) {
			notNull = true;
			head = head.substring(0, head.length() - 9).trim();
		}
		if (head.startsWith("DATETIME") || head.startsWith("INTERVAL")) {
			code = head.startsWith("DATETIME") ? 10 : 14;
			// Both keywords have 8 letters, so the rest of the upper-cased name, parentheses
			// included, is the qualifier.
			length = encodeQualifier(up.substring(8).trim(), code == 14);
			return true;
		}
		if (head.equals("SET") || head.equals("MULTISET") || head.equals("LIST") || head.equals("ROW")) {
			code = head.equals("SET") ? 19 : head.equals("MULTISET") ? 20 : head.equals("LIST") ? 21 : 22;
			if (paren >= 0)
				definition = name;
			return true;
		}
		if (head.equals("BOOLEAN") || head.equals("LVARCHAR") || head.equals("BLOB") || head.equals("CLOB")) {
			code = head.equals("BOOLEAN") ? 45 : head.equals("LVARCHAR") ? 40 : 41;
			declaredName = head.toLowerCase();
			// LVARCHAR without a size defaults to 2048.
			length = args != null ? args[0] : (code == 40 ? 2048 : 0);
			return true;
		}
		if (head.equals("INT") || head.equals("INTEGER")) code = 2;
		else if (head.equals("BIGINT")) code = 52;
		else if (head.equals("BIGSERIAL")) code = 53;
		else if (head.equals("DEC") || head.equals("NUMERIC")) code = 5;
		else if (head.equals("REAL")) code = 4;
		else if (head.equals("DOUBLE PRECISION")) code = 3;
		else if (head.equals("CHARACTER")) code = 0;
		else if (head.equals("CHARACTER VARYING")) code = 13;
		else {
			// Index 9 is skipped so the word NULL is never taken as a type. A name found nowhere
			// answers false, and the caller treats it as extended.
			code = -1;
			for (int i = 0; i < NAMES.length; i++)
				if (i != 9 && NAMES[i].equals(head))
					code = i;
			if (code < 0)
				return false;
		}
		// "decimal(16,2)" gives 16*256+2 = 4098 and "varchar(40,2)" gives 2*256+40 = 552. Without
		// arguments the driver precision is used, capped at 255 for decimals. A bare DECIMAL
		// becomes 16*256+255 and a bare MONEY 16*256+2.
		if (code == 0 || code == 15)
			length = args != null ? args[0] : (precision > 0 ? precision : 1);
		else if (code == 13 || code == 16)
			length = args == null ? (precision > 0 ? precision : 1) : args.length > 1 ? args[1] * 256 + args[0] : args[0];
		else if (code == 5 || code == 8)
			length = args == null ? (precision > 0 ? Math.min(precision, 255) * 256 + (scale < 0 ? 255 : scale) : code == 8 ? 16 * 256 + 2 : 16 * 256 + 255)
					: args[0] * 256 + (args.length > 1 ? args[1] : (code == 8 ? 2 : 255));
		else if (code == 3)
			length = args != null ? args[0] : 0;
		return true;
	}

	private static int[] parseArgs(String s) {
		if (s == null)
			return null;
		// "" splits into one empty part, which fails to parse and gives null, as does "a int".
		String[] parts = s.split(",");
		int[] r = new int[parts.length];
		try {
			for (int i = 0; i < parts.length; i++)
				r[i] = Integer.parseInt(parts[i].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		return r;
	}

	/** Looks an extended type up in the catalog; leaves the type opaque when it cannot. */
	private void readExtended(DatabaseAccessor accessor, String keyColumn, Object key) {
		try {
			PreparedStatement ps = accessor.prepare(
					"select extended_id, name, mode, type, maxlen, source from sysxtdtypes where " + keyColumn + " = ?");
			try {
				ps.setObject(1, key);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					extendedId = rs.getInt(1);
					String n = rs.getString(2);
					String mode = rs.getString(3);
					int t = rs.getInt(4);
					int maxlen = rs.getInt(5);
					declaredName = n == null ? null : n.trim();
					mode = mode == null ? "" : mode.trim().toUpperCase();
					// R makes the type a row. D makes it distinct, with source text built from
					// type and maxlen. C and other modes take the code from type, and other modes
					// use 40 when type is 0.
					if (mode.equals("R")) {
						code = 22;
					} else if (mode.equals("D")) {
						distinct = true;
						code = t & 0xFF;
						length = maxlen;
						sourceName = new InformixType(code, maxlen).getTypeDefinition();
					} else if (mode.equals("C")) {
						code = t & 0xFF;
					} else {
						code = t == 0 ? 40 : t & 0xFF;
					}
				}
				rs.close();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			// the type stays an opaque type known by its name only
		}
	}

	private void init() {
		// type is filled from code only when none was given, so a CHAR (code 0) keeps 0.
		if (type == 0 && code > 0)
			type = code;
		// Codes 11 and 12 are BYTE and TEXT in NAMES.
		isByteOrText = code == 11 || code == 12;
		if (jdbcType == 0)
			jdbcType = jdbcTypeOf(code);
	}

	private int jdbcTypeOf(int c) {
		switch (c) {
		case 0: case 15: return Types.CHAR;
		case 13: case 16: case 40: return isSmartBlob() ? Types.OTHER : Types.VARCHAR;
		case 1: return Types.SMALLINT;
		case 2: case 6: return Types.INTEGER;
		case 17: case 18: case 52: case 53: return Types.BIGINT;
		case 3: return Types.DOUBLE;
		case 4: return Types.REAL;
		case 5: case 8: return Types.DECIMAL;
		case 7: return Types.DATE;
		case 10: return Types.TIMESTAMP;
		case 11: return Types.LONGVARBINARY;
		case 12: return Types.LONGVARCHAR;
		case 45: return Types.BOOLEAN;
		case 41: return "clob".equalsIgnoreCase(declaredName) ? Types.CLOB : "blob".equalsIgnoreCase(declaredName) ? Types.BLOB
				: "boolean".equalsIgnoreCase(declaredName) ? Types.BOOLEAN : Types.OTHER;
		case 22: return Types.STRUCT;
		default: return Types.OTHER;
		}
	}

	/** Encodes a qualifier "YEAR TO FRACTION(3)" / "DAY(3) TO SECOND" as (length << 8) | (start << 4) | end. */
	static int encodeQualifier(String q, boolean interval) {
		q = q.toUpperCase().trim();
		// Without " TO " the single field is both start and end, so "YEAR" means YEAR TO YEAR.
		int to = q.indexOf(" TO ");
		String first = to < 0 ? q : q.substring(0, to).trim();
		String last = to < 0 ? q : q.substring(to + 4).trim();
		int lead = -1;
		int p = first.indexOf('(');
		if (p > 0) {
			try {
				lead = Integer.parseInt(first.substring(p + 1, first.indexOf(')')).trim());
			} catch (Exception e) {
			}
			first = first.substring(0, p).trim();
		}
		int start = qualifierCode(first, 0);
		// Fraction digits are clamped to 1..5, so a bare FRACTION start becomes 11 and a bare
		// FRACTION end 13.
		int end = qualifierCode(last, 3);
		if (start < 0 || end < 0 || end < start)
			return (19 << 8) | 10;
		int len = 0;
		if (start > 10)
			len = end - 10;
		else {
			// Example interval "DAY(3) TO SECOND": lead 3, plus 2 each for HOUR, MINUTE and
			// SECOND, gives 9, encoded 9<<8 | 4<<4 | 10 = 2378. For DATETIME a YEAR start always
			// counts 4 digits.
			len = lead > 0 ? lead : (start == 0 ? 4 : 2);
			if (!interval && start == 0)
				len = 4;
			for (int f = start + 2; f <= Math.min(end, 10); f += 2)
				len += 2;
			if (end > 10)
				len += end - 10;
		}
		return (len << 8) | (start << 4) | end;
	}

	private static int qualifierCode(String s, int defaultDigits) {
		if (s.startsWith("FRACTION")) {
			int d = defaultDigits;
			int p = s.indexOf('(');
			if (p > 0) {
				try {
					d = Integer.parseInt(s.substring(p + 1, s.indexOf(')')).trim());
				} catch (Exception e) {
				}
			}
			return 10 + Math.max(1, Math.min(5, d));
		}
		for (int i = 0; i < QUALIFIERS.length; i++)
			if (QUALIFIERS[i].length() > 0 && QUALIFIERS[i].equals(s))
				return i;
		return -1;
	}

	/** Decodes an encoded date-time or interval length into its qualifier text. */
	static String decodeQualifier(int len, boolean interval) {
		int start = (len >> 4) & 0xF;
		int end = len & 0xF;
		int total = (len >> 8) & 0xFF;
		StringBuffer sb = new StringBuffer();
		// A FRACTION start prints without its digit count.
		sb.append(start > 10 ? "FRACTION" : QUALIFIERS[Math.min(start, 10)]);
		if (interval && start <= 10) {
			int rest = 0;
			for (int f = start + 2; f <= Math.min(end, 10); f += 2)
				rest += 2;
			if (end > 10)
				rest += end - 10;
			// The leading precision is the total less the other fields' widths. It is printed only
			// for intervals and only when it is not 2, so 2378 decodes as "DAY(3) TO SECOND".
			int lead = total - rest;
			if (lead > 0 && lead != 2)
				sb.append('(').append(lead).append(')');
		}
		sb.append(" TO ");
		sb.append(end > 10 ? "FRACTION(" + (end - 10) + ")" : QUALIFIERS[Math.min(end, 10)]);
		return sb.toString();
	}

	/** Tells whether the type code (flags allowed) is a serial type. */
	public static boolean isSerial(int type) {
		int c = type & 0xFF;
		return c == 6 || c == 18 || c == 53;
	}

	public int getGenericTypeCode() {
		return code;
	}

	public int getLength() {
		return length;
	}

	public String getTypeDefinition() {
		if (definition != null)
			return definition;
		// A distinct type, or a declared name on a built-in code, prints as that name. The named
		// codes 40, 41, 45 and 22 go on to the switch.
		if (distinct || (declaredName != null && code != 40 && code != 41 && code != 45 && code != 22))
			return declaredName != null ? declaredName : "";
		switch (code) {
		case 0: case 15:
			return NAMES[code] + "(" + length + ")";
		case 13: case 16:
			int min = (length >> 8) & 0xFF;
			// The low byte is the maximum and the high byte the minimum, which is printed only
			// when above 0.
			return NAMES[code] + "(" + (length & 0xFF) + (min > 0 ? "," + min : "") + ")";
		case 5: case 8:
			int prec = (length >> 8) & 0xFF;
			int scale = length & 0xFF;
			// Scale 255 means no scale, so 16*256+255 prints "DECIMAL(16)".
			return NAMES[code] + "(" + prec + (scale != 255 ? "," + scale : "") + ")";
		case 10:
			return "DATETIME " + decodeQualifier(length, false);
		case 14:
			return "INTERVAL " + decodeQualifier(length, true);
		case 40:
			if ("lvarchar".equalsIgnoreCase(declaredName))
				return "LVARCHAR" + (length > 0 ? "(" + length + ")" : "");
			return declaredName != null ? declaredName : "";
		case 41:
			return declaredName != null ? declaredName.toUpperCase() : "";
		case 45:
			return "BOOLEAN";
		case 52:
			return "BIGINT";
		case 53:
			return "BIGSERIAL";
		case 22:
			return declaredName != null ? declaredName : "ROW";
		default:
			return code >= 0 && code < NAMES.length ? NAMES[code] : (declaredName != null ? declaredName : "");
		}
	}

	public String getDeclaredName() {
		return declaredName;
	}

	public String getFieldName() {
		// A distinct type answers the text of its source type, set by readExtended.
		if (sourceName != null)
			return sourceName;
		return getTypeDefinition();
	}

	public boolean isComplex() {
		return isRow() || isCollection();
	}

	public boolean isDistinct() {
		return distinct;
	}

	public boolean isQuotesExpected() {
		switch (code) {
		case 0: case 7: case 10: case 12: case 13: case 14: case 15: case 16: case 40: case 45:
			return true;
		case 41:
			return "boolean".equalsIgnoreCase(declaredName);
		default:
			return false;
		}
	}

	public boolean isRow() {
		return code == 22;
	}

	public boolean isCollection() {
		return code == 19 || code == 20 || code == 21 || code == 23;
	}

	/** Tells whether the type is a smart large object (BLOB or CLOB). */
	public boolean isSmartBlob() {
		return code == 41 && ("blob".equalsIgnoreCase(declaredName) || "clob".equalsIgnoreCase(declaredName));
	}

	/** The SQL name of the type, as a driver names it. */
	public String getGenericTypeName() {
		// A declared name wins, so an LVARCHAR answers "lvarchar" without its size.
		return declaredName != null ? declaredName : getTypeDefinition();
	}

	public boolean isNotNull() {
		return notNull;
	}

	/** The java.sql.Types code used to bind values of this type. */
	public int getJdbcType() {
		return jdbcType;
	}

	public String toString() {
		return getTypeDefinition();
	}
}
