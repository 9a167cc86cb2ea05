/*
 * Wraps a log4j Logger; the first use of the class gives log4j a console set-up at WARN when
 * nothing has configured it.
 */
package com.alvino.global;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A thin wrapper of a log4j logger. Without a log4j set-up, warnings and errors go to the console.
 */
public class SSLogger {
	static{
		Logger root = Logger.getRootLogger();
		// Only a root logger without appenders is set up, so an existing configuration is left as
		// it is.
		if (!root.getAllAppenders().hasMoreElements()){
			BasicConfigurator.configure();
			root.setLevel(Level.WARN);
		}
	}

	private final Logger logger;

	private SSLogger(Logger logger){
		this.logger = logger;
	}

	/** The logger of the owner's class (a Class, or any object); the root logger for null. */
	public static SSLogger getLogger(Object owner){
		// A Class is used as given and any other object by its runtime class, so an instance of a
		// subclass logs under the subclass.
		if (owner == null) return new SSLogger(Logger.getRootLogger());
		Class c = owner instanceof Class ? (Class) owner : owner.getClass();
		return new SSLogger(Logger.getLogger(c));
	}

	public void debug(String message){
		logger.debug(message);
	}

	public void error(String message, Throwable t){
		logger.error(message, t);
	}
}
