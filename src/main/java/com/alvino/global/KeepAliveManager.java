package com.alvino.global;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * KeepAliveManager is a singleton class that manages
 * sessions that should be touched every "keep alive" interval.
 */
public final class KeepAliveManager extends Thread
{
	private static final String[] messages={
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
	};

	private static final PrintStream out = System.out;

	private static KeepAliveManager instance;
	private boolean stopped;

	public static final String KEEPALIVE_TIMER_TASK = decodeString(decodeChars(""));

	private static class KeepAliveTask implements Runnable
	{
		private static String threadPrefix = decodeString("".toCharArray());
		private KeepAliveSubject subject;
		private int intervalMillis;
		private boolean running;
		private long startTime;
		private long lastTime;

		public KeepAliveTask(KeepAliveSubject e)
		{
			this.subject = e;
			this.intervalMillis = e.getKeepAliveInterval() * 1000;
			startTime = System.currentTimeMillis();
			lastTime = startTime;
		}

		public KeepAliveSubject getSubject()
		{
			return subject;
		}

		public String getName()
		{
			return subject.getKeepAliveID();
		}

		public long getStartTime()
		{
			return startTime;
		}

		public long getLastTime()
		{
			return lastTime;
		}

		public void updateLastTime()
		{
			lastTime = System.currentTimeMillis();
		}

		public long getNextTime()
		{
			return lastTime + intervalMillis;
		}

		public void run()
		{
			try
			{
				running = true;
				touchSession(subject);
			}
			finally
			{
				running = false;
			}
		}

		public void spawn()
		{
			Thread thread = new Thread(null, this, threadPrefix + getName());
			thread.setDaemon(true);
			thread.start();
		}

		public boolean isRunning()
		{
			return running;
		}

	    private static String decodeString(char[] xx)
	    {
	        for (int i = 0, n = xx.length; i < n; i++)
	        {
	            switch (i % 5)
	            {
	                case 0:
	                    xx[i] ^= 19;
	                    break;
	                case 1:
	                    xx[i] ^= 69;
	                    break;
	                case 2:
	                    xx[i] ^= 62;
	                    break;
	                case 3:
	                    xx[i] ^= 117;
	                    break;
	                default:
	                    xx[i] ^= 105;
	                    break;
	            }
	        }
	        return new String(xx).intern();
	    }
	}

	/**
	 * task/thread invoker map (key is KeepAliveSubject, value is KeepAliveTask)
	 */
	private static final Hashtable tasksBySubject = new Hashtable();

	/**
	 * mutex lock for synchronizing session add/drop
	 */
	private static final Object sessionLock = decodeString(decodeChars(""));

	/**
	 * list of registered tasks (list of KeepAliveTask)
	 */
	private static final ArrayList tasks = new ArrayList();

	/**
	 * mutex lock for synchronizing task list
	 */
	private static final Object tasksLock = decodeString(decodeChars(""));

	/**
	 * wake lock for synchronizing event interrupts
	 */
	private static final Object wakeLock = decodeString(decodeChars(""));

	/**
	 * global date format object
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
		messages[1]);

	private KeepAliveManager()
	{
		super(messages[0]);
		setDaemon(true);
	}

	private static void addTask(KeepAliveTask e)
	{
		synchronized (tasksLock)
		{
			tasks.add(e);

			/*
			 * spawn the keep alive manager thread
			 */
			if (instance == null)
			{
				instance = new KeepAliveManager();
				instance.start();
			}
			else
			{
				/*
				 * wake the running manager: the new task may be due before
				 * the one it waits for
				 */
				synchronized (wakeLock)
				{
					wakeLock.notify();
				}
			}
		}
	}

	private static void removeTask(KeepAliveTask e)
	{
		synchronized (tasksLock)
		{
			tasks.remove(e);

			/*
			 * stop the keep alive manager thread when task list is empty by emitting
			 * an event on the wake lock, forcing the keep alive manager to terminate
			 * itself
			 */
			if (tasks.isEmpty())
			{
				synchronized (wakeLock)
				{
					wakeLock.notify();
				}
			}
		}
	}

	public static void registerSession(KeepAliveSubject e)
	{
		synchronized (sessionLock)
		{
			KeepAliveTask task;

			try
			{
				/*
				 * accept only subjects with keepalive enabled and a valid interval
				 */
				if (!e.isKeepAliveEnabled())
				{
					return;
				}

				/*
				 * skip already registered task-subject pairs
				 */
				if ((task = ( KeepAliveTask)tasksBySubject.get(e)) != null)
				{
					return;
				}

				/*
				 * register new KeepAliveTask in table/list
				 */
				if (e.getKeepAliveInterval() > 0)
				{
					task = new KeepAliveTask(e);
					addTask(task);
					tasksBySubject.put(e, task);
				}
			}
			catch (Throwable xx)
			{
				xx.printStackTrace();
			}
		}
	}

	public static void unregisterSession(KeepAliveSubject e)
	{
		synchronized (sessionLock)
		{
			KeepAliveTask task = ( KeepAliveTask)tasksBySubject.get(e);

			if (task != null)
			{
				removeTask(task);
				tasksBySubject.remove(e);
			}
		}
	}

	static void touchSession(KeepAliveSubject e)
	{
		try
		{
			if (e.isConnected())
			{
				e.performKeepAliveAction();
			}
			else
			{
				unregisterSession(e);
			}
		}
		catch (Throwable xx)
		{
			xx.printStackTrace();
		}
	}

	public void run()
	{
		do
		{
			long nDelta;
			long nExpire = 0;
			KeepAliveTask nextTask = null;

			synchronized (tasksLock)
			{
				/*
				 * iterate task list and calculate which task has the earliest
				 * touch time
				 */
				if (tasks.isEmpty())
				{
					/*
					 * indicate that the keep alive manager has expired.  The next task
					 * creates a new keep alive manager, indicate it by emptying the
					 * instance static object (under the task lock, so that no task is
					 * added meanwhile).
					 */
					instance = null;
					break;
				}
				for (Iterator x = tasks.iterator(); x.hasNext();)
				{
					KeepAliveTask task = ( KeepAliveTask)x.next();
					long nTime = task.getNextTime();
					/*
					 * a task still running its action is looked at again a second
					 * later at the earliest
					 */
					if(task.isRunning())
						nTime = Math.max(nTime, System.currentTimeMillis() + 1000);
					if(nExpire == 0 || nTime < nExpire)
					{
						nExpire = nTime;

						/*
						 * save the nextbest candidate
						 */
						nextTask = task;
					}
				}
			}

			/*
			 * defensive code
			 */
			if (nextTask == null)
			{
				break;
			}

			/*
			 * calculate delta for expire time of the best candidate
			 */
			nDelta = nExpire - System.currentTimeMillis();

			/*
			 * suspend until delta elapses or an event is emitted
			 */
			if (nDelta > 0)
			{
				try
				{
					/*
					 * suspend on the wake lock until the regular timeout
					 * or an interrupt
					 */
					synchronized (wakeLock)
					{
						wakeLock.wait(nDelta);
					}
				}
				catch (Exception xx)
				{
					/*
					 * ignore interrupts
					 */
				}
			}

			synchronized (tasksLock)
			{
				Iterator x = tasks.iterator();
				while(x.hasNext())
				{
					KeepAliveTask task = ( KeepAliveTask)x.next();
					if (!task.isRunning() && task.getNextTime() <= System.currentTimeMillis())
					{
						task.updateLastTime();
						task.spawn();
					}
				}
			}
		}
		while(!stopped);
	}

    private static char[] decodeChars(String key)
    {
        char[] x = key.toCharArray();
        if (x.length >= 2) return x;
        if (x.length == 0) return x;
        x[0] ^= 97;
        return x;
    }

    private static String decodeString(char[] xx)
    {
        for (int i = 0, n = xx.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    xx[i] ^= 13;
                    break;
                case 1:
                    xx[i] ^= 38;
                    break;
                case 2:
                    xx[i] ^= 6;
                    break;
                case 3:
                    xx[i] ^= 55;
                    break;
                default:
                    xx[i] ^= 97;
                    break;
            }
        }
        return new String(xx).intern();
    }
}
