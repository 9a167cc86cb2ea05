/*
 * Table model that loads a whole query result into memory and lets single cells be written back.
 * The constructor reads the metadata and settles on the one table the rows belong to, taken from
 * driver metadata or, failing that, from the SQL text. It copies every row into rows and a
 * parallel originals vector, closes the result set, and looks up the primary key. postValue runs
 * UPDATE table SET column = ? WHERE ..., keyed by the primary key or by all comparable original
 * values. After success it replaces both the shown and the original value of that cell. Model
 * columns count column 0, the row number, so the data index is the model column minus 1.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.DefaultOpaque;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a query result for the data grid. Column 0 holds the row number (the one fixed
 * column); the others hold an InformixValue per cell. When the result comes from one table,
 * a changed cell is posted back by an UPDATE keyed by the primary key or the row's original values.
 */
public class DataEditorTableModel extends AbstractTableModel {

	/**
	 * Matches, case-insensitively, a lone SELECT ... FROM name followed by at most a WHERE or
	 * ORDER tail or a ';', and group 1 is the name. For example, "select * from cust where id=1"
	 * gives "cust", while a comma-separated FROM list or a GROUP BY does not match.
	 */
	private static final Pattern SINGLE_TABLE = Pattern.compile(
			"(?is)^\\s*select\\s+.*?\\sfrom\\s+([\\w$.\"]+)\\s*(?:where\\s.*|order\\s.*|;)?\\s*$");

	/**
	 * Column names must be plain identifiers (word characters or $) before the parsed table name
	 * is used for updates.
	 */
	private static final Pattern IDENTIFIER = Pattern.compile("[\\w$]+");

	protected DatabaseAccessor accessor;

	protected ResultSet resultSet;

	protected String sql;

	/**
	 * Header labels; columnNames hold the underlying names that go into the UPDATE.
	 */
	protected String[] labels;

	protected String[] columnNames;

	protected InformixType[] types;

	/** Rows of InformixValue[] as shown. */
	protected Vector rows = new Vector();

	/** Rows of InformixValue[] as read (the keys of the UPDATE). */
	protected Vector originals = new Vector();

	/** The table the rows come from, or null when the result cannot be changed. */
	protected String tableName;

	/** Column indexes (0-based, without the fixed column) of the primary key, or null. */
	protected int[] keyColumns;

	/**
	 * Reads all rows of the result set; the result set is closed afterwards.
	 */
	public DataEditorTableModel(DatabaseAccessor accessor, ResultSet rs, String sql) throws SQLException {
		this.accessor = accessor;
		this.resultSet = rs;
		this.sql = sql;
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		labels = new String[n];
		columnNames = new String[n];
		types = new InformixType[n];
		String table = null;
		boolean sameTable = true;
		// The table survives only while every column reports the same non-empty table name,
		// compared ignoring case and schema-qualified when a schema is given. One column without a
		// table, or from another table, clears sameTable.
		for (int i = 0; i < n; i++) {
			labels[i] = md.getColumnLabel(i + 1);
			columnNames[i] = md.getColumnName(i + 1);
			types[i] = new InformixType(accessor, md, i + 1);
			String t = null;
			// If getTableName throws, t stays null; if only getSchemaName throws, t stays the
			// unqualified name.
			try {
				t = md.getTableName(i + 1);
				String schema = md.getSchemaName(i + 1);
				if (t != null && t.length() > 0 && schema != null && schema.length() > 0)
					t = schema + "." + t;
			} catch (SQLException e) {
			}
			if (t == null || t.length() == 0 || (table != null && !table.equalsIgnoreCase(t)))
				sameTable = false;
			else
				table = t;
		}
		// Falls back to parsing the SQL. The parsed name is kept only if every column name is a
		// plain identifier; otherwise tableName is null and the result is read-only.
		if (!sameTable || table == null) {
			Matcher m = sql == null ? null : SINGLE_TABLE.matcher(sql);
			table = m != null && m.matches() && m.group(1).indexOf(',') < 0 ? m.group(1) : null;
			for (int i = 0; table != null && i < n; i++)
				if (columnNames[i] == null || !IDENTIFIER.matcher(columnNames[i]).matches())
					table = null;
		}
		tableName = table;
		try {
			while (rs.next()) {
				InformixValue[] row = new InformixValue[n];
				InformixValue[] orig = new InformixValue[n];
				for (int i = 0; i < n; i++) {
					Object v = readValue(rs, i + 1, types[i]);
					row[i] = new InformixValue(this, accessor, types[i], v);
					// orig is a separate InformixValue built from the same raw value, so replacing
					// a value in row leaves the UPDATE keys untouched.
					orig[i] = new InformixValue(this, accessor, types[i], row[i].getValue());
				}
				rows.add(row);
				originals.add(orig);
			}
		} finally {
			// Closed even when reading fails, so getResultSet always answers a closed result set.
			rs.close();
		}
		// The key is looked up only for results that can be changed.
		if (tableName != null)
			findKey();
	}

	/**
	 * Reads one column. isByteOrText types come as bytes for generic code 11 and as a string
	 * otherwise. Code 40 with a declared name other than lvarchar is read through a type map to
	 * DefaultOpaque and converted to a string. Anything else is read with getObject.
	 */
	private Object readValue(ResultSet rs, int idx, InformixType t) throws SQLException {
		if (t.isByteOrText)
			return t.getGenericTypeCode() == 11 ? (Object) rs.getBytes(idx) : rs.getString(idx);
		if (t.getGenericTypeCode() == 40 && t.getDeclaredName() != null && !"lvarchar".equalsIgnoreCase(t.getDeclaredName())) {
			// opaque values come as DefaultOpaque when the driver maps them
			try {
				Map map = new HashMap();
				map.put(t.getDeclaredName(), DefaultOpaque.class);
				Object v = rs.getObject(idx, map);
				if (v instanceof DefaultOpaque)
					return ((DefaultOpaque) v).convertToString(accessor == null ? null : accessor.getConnection());
				return v;
			} catch (SQLException e) {
				// If the mapped read fails, the value is read again without a map.
				return rs.getObject(idx);
			}
		}
		return rs.getObject(idx);
	}

	/** Finds the primary key of the table among the result's columns. */
	private void findKey() {
		try {
			Connection con = accessor.getConnection();
			DatabaseMetaData dmd = con.getMetaData();
			String schema = null, table = tableName;
			// Splits "owner.cust" into schema "owner" and table "cust"; a name without a dot is
			// looked up with a null schema.
			int dot = table.lastIndexOf('.');
			if (dot > 0) {
				schema = table.substring(0, dot);
				table = table.substring(dot + 1);
			}
			ResultSet rs = dmd.getPrimaryKeys(null, schema, table);
			Vector key = new Vector();
			boolean complete = true;
			try {
				while (rs.next()) {
					int col = -1;
					// Key columns are matched to result columns ignoring case; if a name occurs
					// twice, the last index wins.
					for (int i = 0; i < columnNames.length; i++)
						if (columnNames[i] != null && columnNames[i].equalsIgnoreCase(rs.getString("COLUMN_NAME")))
							col = i;
					// A key column that is missing from the result makes the key incomplete.
					if (col < 0)
						complete = false;
					key.add(new Integer(col));
				}
			} finally {
				rs.close();
			}
			// keyColumns stays null when the table has no primary key or the result lacks part of
			// it; postValue then keys on all comparable columns.
			if (complete && key.size() > 0) {
				keyColumns = new int[key.size()];
				for (int i = 0; i < keyColumns.length; i++)
					keyColumns[i] = ((Integer) key.get(i)).intValue();
			}
		} catch (Exception e) {
			// Any failure while reading the key also leaves postValue keying on all comparable
			// columns.
			keyColumns = null;
		}
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public String getSQL() {
		return sql;
	}

	/** The table the rows come from, or null when they cannot be changed. */
	public String getTableName() {
		return tableName;
	}

	/** The number of columns on the left that hold no data (the row number). */
	public int getFixedColumnCount() {
		return 1;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return labels.length + 1;
	}

	public String getColumnName(int column) {
		return column == 0 ? "#" : labels[column - 1];
	}

	/** The type of a column (model index, the fixed column counted). */
	public InformixType getColumnType(int column) {
		return column == 0 ? null : types[column - 1];
	}

	/**
	 * Column 0 answers the 1-based row number. NULL cells answer null here, while getMutableCell
	 * still gives their value objects.
	 */
	public Object getValueAt(int row, int column) {
		if (column == 0)
			return new Integer(row + 1);
		InformixValue v = getMutableCell(row, column);
		return v == null || v.isNull() ? null : v;
	}

	/** The value object of a cell (also for NULL). */
	public InformixValue getMutableCell(int row, int column) {
		// Out-of-range rows and the fixed column answer null instead of throwing.
		if (column == 0 || row < 0 || row >= rows.size())
			return null;
		return ((InformixValue[]) rows.get(row))[column - 1];
	}

	public boolean isCellEditable(int row, int column) {
		// A cell is editable only in a single-table result, never in the row-number column, and
		// not for generic type code 53 or serial columns.
		return column > 0 && tableName != null && types[column - 1].getGenericTypeCode() != 53 && !InformixType.isSerial(types[column - 1].getGenericTypeCode());
	}

	/**
	 * Posts the value (text, InformixValue or a complex value) of the cell to the database and
	 * keeps it when the UPDATE succeeds; shows the error otherwise.
	 */
	public void setValueAt(Object value, int row, int column) {
		try {
			postValue(value, row, column);
		} catch (SQLException e) {
			// Shows the message followed by the error code in parentheses when the code is not 0.
			NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(),
					e.getMessage() + (e.getErrorCode() != 0 ? " (" + e.getErrorCode() + ")" : ""));
		}
	}

	/** Runs the UPDATE for a changed cell and keeps the new value; throws when the row cannot be changed. */
	public void postValue(Object value, int row, int column) throws SQLException {
		if (!isCellEditable(row, column))
			throw new SQLException("This result cannot be changed.");
		int c = column - 1;
		// The value is wrapped with the column's type. Nothing in memory changes until the UPDATE
		// has succeeded.
		InformixValue nv = new InformixValue(this, accessor, types[c], value);
		InformixValue[] orig = (InformixValue[]) originals.get(row);
		Vector keys = new Vector();
		// Example: changing name in table cust keyed by id gives "UPDATE cust SET name = ? WHERE
		// id = ?". The SET parameters are bound first, then the key values.
		StringBuffer sb = new StringBuffer("UPDATE ").append(tableName).append(" SET ").append(columnNames[c]).append(" = ");
		placeholder(sb, nv, keys);
		int[] key = keyColumns;
		// Without a primary key, every comparable column's original value forms the WHERE clause.
		if (key == null) {
			Vector all = new Vector();
			for (int i = 0; i < orig.length; i++)
				if (isComparable(types[i]))
					all.add(new Integer(i));
			key = new int[all.size()];
			for (int i = 0; i < key.length; i++)
				key[i] = ((Integer) all.get(i)).intValue();
		}
		for (int i = 0; i < key.length; i++) {
			sb.append(i == 0 ? " WHERE " : " AND ").append(columnNames[key[i]]);
			// A NULL original becomes IS NULL, since = ? never matches NULL in SQL. It adds no
			// parameter, so the bound values stay in step with the ? marks.
			if (orig[key[i]].isNull())
				sb.append(" IS NULL");
			else {
				sb.append(" = ?");
				keys.add(orig[key[i]]);
			}
		}
		PreparedStatement ps = accessor.prepare(sb.toString());
		try {
			for (int i = 0; i < keys.size(); i++)
				bind(ps, i + 1, (InformixValue) keys.get(i));
			// Zero updated rows means the WHERE no longer matches. It is raised as an error, so
			// the grid keeps the old value.
			if (ps.executeUpdate() == 0)
				throw new SQLException("The row was not found; it may have been changed or deleted.");
		} finally {
			ps.close();
		}
		// The shown and original values are both replaced, so the next UPDATE on this row keys on
		// what the database now holds.
		nv.dirty = false;
		((InformixValue[]) rows.get(row))[c] = nv;
		orig[c] = new InformixValue(this, accessor, types[c], nv.getValue());
		fireTableCellUpdated(row, column);
	}

	/** Writes the parameter of a value: a ROW value as ROW(?, ...) of its fields; adds the values bound. */
	private static void placeholder(StringBuffer sb, InformixValue v, Vector params) throws SQLException {
		// Recurses into ROW fields: a ROW of (int, ROW(char, char)) gives "ROW(?, ROW(?, ?))" with
		// three parameters in that order, and any other value gives a single "?".
		InformixValue[] fields = v.getType().isRow() ? v.getChildren() : null;
		if (fields == null) {
			sb.append('?');
			params.add(v);
			return;
		}
		sb.append("ROW(");
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				sb.append(", ");
			placeholder(sb, fields[i], params);
		}
		sb.append(')');
	}

	private static boolean isComparable(InformixType t) {
		// Decides which columns may key an UPDATE without a primary key. isByteOrText types, smart
		// large objects, complex types and generic codes 40, 41, 3 and 4 are left out.
		return !(t.isByteOrText || t.isSmartBlob() || t.isComplex() || t.getGenericTypeCode() == 40 || t.getGenericTypeCode() == 41
				|| t.getGenericTypeCode() == 3 || t.getGenericTypeCode() == 4);
	}

	private static void bind(PreparedStatement ps, int idx, InformixValue v) throws SQLException {
		Object o = v.getJdbcValue();
		int t = v.getType().getJdbcType();
		// A null of JDBC type OTHER, STRUCT or ARRAY is bound with setObject(null); other nulls
		// use setNull with the column's JDBC type.
		if (o == null && (t == Types.OTHER || t == Types.STRUCT || t == Types.ARRAY))
			ps.setObject(idx, null);
		else if (o == null)
			ps.setNull(idx, t);
		else
			ps.setObject(idx, o);
	}

	/** Drops the rows. */
	public void clear() {
		// Both vectors are cleared together so row indexes stay aligned.
		rows.clear();
		originals.clear();
		fireTableDataChanged();
	}
}
