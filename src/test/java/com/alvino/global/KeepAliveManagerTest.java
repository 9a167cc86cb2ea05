/*
 * Checks the keep-alive scheduler from outside. Each test subject counts its actions, reports a
 * connected flag and records when it was asked while disconnected. The tests poll those fields
 * rather than sleeping a fixed time. The first test registers a subject due every 300 seconds
 * before one due every second, so the manager must notice the earlier deadline. The second gives
 * one subject an action longer than its interval. Registration goes through static calls, so each
 * test unregisters its subjects at the end.
 */
package com.alvino.global;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * KeepAliveManager touches a registered subject every interval (also when it was registered
 * while the manager waited for a later one, and while its action outlasts the interval) and drops
 * it once it is no longer connected.
 */
class KeepAliveManagerTest
{
	static class Subject implements KeepAliveSubject
	{
		volatile int touched;
		volatile boolean connected = true;
		/** Set once the manager has asked while not connected (it drops the subject then). */
		volatile boolean askedClosed;
		boolean enabled = true;
		int interval = 1;
		/** How long each keep-alive action runs. */
		long busyMillis;

		public boolean isKeepAliveEnabled()
		{
			return enabled;
		}

		public int getKeepAliveInterval()
		{
			return interval;
		}

		public String getKeepAliveID()
		{
			return "test";
		}

		/**
		 * askedClosed is set on the first query that finds the subject disconnected, which lets
		 * the test wait for the drop itself instead of guessing a delay.
		 */
		public boolean isConnected()
		{
			if (!connected)
				askedClosed = true;
			return connected;
		}

		public void performKeepAliveAction()
		{
			touched++;
			try
			{
				Thread.sleep(busyMillis);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	@Test
	void touchesConnectedSubjectsAndDropsClosedOnes() throws Exception
	{
		// the manager first waits for a subject due in 5 minutes; a later one due each second wakes it
		Subject slow = new Subject();
		slow.interval = 300;
		KeepAliveManager.registerSession(slow);
		Thread.sleep(300);
		Subject s = new Subject();
		Subject off = new Subject();
		off.enabled = false;
		KeepAliveManager.registerSession(s);
		KeepAliveManager.registerSession(off);
		// Polls up to 100 times at 100 ms, about ten seconds, until two touches are seen; with a
		// one-second interval this normally takes about two seconds.
		for (int i = 0; i < 100 && s.touched < 2; i++)
			Thread.sleep(100);
		assertTrue(s.touched >= 2, "touched " + s.touched);
		// off reports keep-alive disabled, so it must never be touched even though it is
		// registered.
		assertEquals(0, off.touched);

		// wait for the touch that finds it closed (not for a fixed time: a busy machine may be late)
		s.connected = false;
		for (int i = 0; i < 100 && !s.askedClosed; i++)
			Thread.sleep(100);
		assertTrue(s.askedClosed, "the manager asked the closed subject");
		int n = s.touched;
		s.connected = true;
		// 2.5 s is more than two intervals, so a subject that was still registered would gain
		// about two touches after reconnecting.
		Thread.sleep(2500);
		assertEquals(n, s.touched, "a subject that was not connected stays dropped");
		KeepAliveManager.unregisterSession(slow);
	}

	@Test
	void keepsTouchingTheOnlySubjectWhoseActionOutlastsItsInterval() throws Exception
	{
		// while its one task runs its action, the manager has no idle task to wait for
		Subject busy = new Subject();
		// A 2000 ms action against a one-second interval: a second touch must still come after the
		// long first action.
		busy.busyMillis = 2000;
		KeepAliveManager.registerSession(busy);
		for (int i = 0; i < 100 && busy.touched < 2; i++)
			Thread.sleep(100);
		assertTrue(busy.touched >= 2, "touched " + busy.touched);
		KeepAliveManager.unregisterSession(busy);
	}
}
