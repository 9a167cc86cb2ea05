/*
 * Gives byte-level reads over an opaque value. The first call for a stream pulls all its bytes
 * with one SQLInput.readBytes and keeps them in per-thread state with a read position. Later calls
 * with the same stream object use that copy, and a different stream replaces it.
 */
package com.alvino.jdbc;

import java.sql.SQLException;
import java.sql.SQLInput;

/**
 * Reads the raw bytes of an opaque value from the SQLInput a driver hands to SQLData.readSQL,
 * with plain java.sql.SQLInput calls only: the stream's bytes are read once and then served
 * from the position set (the stream last used on each thread is kept until its bytes are all read).
 */
public class IfxProxy {

	/** The stream last read on this thread, its bytes and position. */
	private static final ThreadLocal current = new ThreadLocal();

	private static class State {
		SQLInput stream;
		byte[] data;
		int position;
	}

	private IfxProxy() {
	}

	private static State state(SQLInput in) throws SQLException {
		State s = (State) current.get();
		if (s == null || s.stream != in) {
			s = new State();
			byte[] b = in.readBytes();
			s.data = b == null ? new byte[0] : b;
			s.stream = in;
			current.set(s);
		}
		return s;
	}

	/** Sets the position (in bytes) the next read starts at. */
	public static void setCurrentPosition(SQLInput in, int position) throws SQLException {
		State s = state(in);
		// Clamped to 0..length; asking for 12 on a 10-byte value gives 10.
		s.position = Math.max(0, Math.min(position, s.data.length));
	}

	/**
	 * Asks for reads aligned to the server's type boundaries or not; the bytes are read here
	 * as one block, unaligned, so the flag changes nothing.
	 */
	public static void setAutoAlignment(SQLInput in, boolean align) throws SQLException {
		// Called only so that the stream's bytes are read now.
		state(in);
	}

	/** The number of bytes of the value. */
	public static int length(SQLInput in) throws SQLException {
		return state(in).data.length;
	}

	/** Reads up to length bytes from the current position. */
	public static byte[] readBytes(SQLInput in, int length) throws SQLException {
		State s = state(in);
		int n = Math.max(0, Math.min(length, s.data.length - s.position));
		byte[] r = new byte[n];
		System.arraycopy(s.data, s.position, r, 0, n);
		s.position += n;
		// After the last byte the thread's state is dropped; with 8 of 10 bytes read, asking for 5
		// returns 2 bytes and clears the state.
		if (s.position >= s.data.length)
			current.remove();
		return r;
	}
}
