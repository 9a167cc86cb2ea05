/*
 * Wraps a real connection in a proxy that counts createStatement calls. Checks that the shared
 * handler probes the server on both calls to isMemoryPoolSupported and answers true each time.
 */
package com.alvino.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvino.ifxstudio.TestSupport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

/**
 * IDS10EngineBugHandler against the stand-in server. Its size query is hidden (blank): the
 * server rejects it, nothing is cached, so the answer stays true and every call probes again.
 */
class IDS10EngineBugHandlerTest {

	@Test
	void isMemoryPoolSupportedProbesOnEveryCall() throws Exception {
		final Connection c = TestSupport.session("srv_lib_ids", "sysmaster").getConnection();
		final int[] statements = { 0 };
		// counts the statements the probe makes
		Connection counting = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
						if (m.getName().equals("createStatement"))
							statements[0]++;
						try {
							return m.invoke(c, a);
						} catch (InvocationTargetException e) {
							// Unwraps the reflection wrapper so the caller sees the driver's own
							// exception, as with a direct call.
							throw e.getCause();
						}
					}
				});
		IDS10EngineBugHandler h = IDS10EngineBugHandler.getInstance();
		// getInstance hands out one shared handler.
		assertSame(h, IDS10EngineBugHandler.getInstance());
		assertTrue(h.isMemoryPoolSupported("localhost", "9088", counting));
		assertTrue(h.isMemoryPoolSupported("localhost", "9088", counting));
		// Two calls made two statements, so no answer was kept between them.
		assertEquals(2, statements[0]);
	}
}
