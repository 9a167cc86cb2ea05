/*
 * Feeds a DefaultOpaque a proxy SQLInput whose readBytes gives a fixed three-byte array and whose
 * other methods give null, then checks the type name, the bytes and their text.
 */
package com.alvino.ifxstudio.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLInput;

import org.junit.jupiter.api.Test;

/**
 * An opaque value read from the SQLInput a driver hands over: its raw bytes, shown in hex
 * (the hidden conversion query is blank, so no connection gives other text).
 */
public class DefaultOpaqueTest {

	@Test
	void readsTheRawBytesAndShowsThemInHex() throws Exception {
		// Each byte becomes two upper-case hex digits, so 1, 0xAB and 0x7F read as 01AB7F.
		final byte[] raw = { 1, (byte) 0xAB, 0x7F };
		SQLInput in = (SQLInput) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { SQLInput.class },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return m.getName().equals("readBytes") ? raw.clone() : null;
					}
				});
		DefaultOpaque v = new DefaultOpaque();
		v.readSQL(in, "point");
		assertEquals("point", v.getSQLTypeName());
		assertArrayEquals(raw, v.getBytes());
		assertEquals("01AB7F", v.toString());
		assertEquals("01AB7F", v.convertToString(null));
	}
}
