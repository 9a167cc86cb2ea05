/*
 * Holds a SQL opaque value as raw bytes through the SQLData interface. readSQL reads the whole
 * stream via IfxProxy, records the type name and caches the bytes as BytesFormatter text for
 * toString. writeSQL sends the same bytes back. convertToString binds this object into
 * conversionQuery so the server can render the value. It falls back to the formatted bytes when
 * there is no connection or a SQLException occurs.
 */
package com.alvino.ifxstudio.util;

import com.alvino.jdbc.IfxProxy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class DefaultOpaque implements SQLData {
	
	/**
	 * Stays empty until readSQL stores the type name passed by the driver.
	 */
	private String sqlTypeName = "";
	private String text;
	private byte[] data;
	
	public String getSQLTypeName() {
		return sqlTypeName;
	}

	public void readSQL(SQLInput stream, String typeName) throws SQLException {
		sqlTypeName = typeName;
		// Reads from position 0 with auto-alignment off, taking as many bytes as IfxProxy.length
		// reports for the stream.
		IfxProxy.setCurrentPosition(stream, 0);
		IfxProxy.setAutoAlignment(stream, false);
		data = IfxProxy.readBytes(stream, IfxProxy.length(stream));
		text = BytesFormatter.format(data);
	}
	
	private static String conversionQuery = "".intern();

	public String convertToString(Connection conn) {
		// No bytes have been read yet, so there is nothing to convert.
		if (data == null)
			return null;
		if (conn == null)
			return BytesFormatter.format(data);
		try {
			PreparedStatement ps = conn.prepareStatement(conversionQuery);
			try {
				ps.setObject(1, this);
				ps.execute();
				ResultSet rs = ps.getResultSet();
				rs.next();
				String s = rs.getString(1);
				rs.close();
				return s;
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			return BytesFormatter.format(data);
		}
	}

	public void fromString(Connection conn, String v) {
	}

	public void writeSQL(SQLOutput stream) throws SQLException {
		// If readSQL has not run, nothing is written to the stream.
		if (data != null) {
			stream.writeBytes(data);
		}
	}

	public byte[] getBytes() {
		return data;
	}

	public String toString() {
		return text;
	}
}
