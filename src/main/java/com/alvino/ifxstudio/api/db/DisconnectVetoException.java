/*
 * A checked exception that a ConnectionListener throws, with or without a message, to refuse a
 * disconnect.
 */
package com.alvino.ifxstudio.api.db;

/**
 * Thrown by a ConnectionListener that refuses a disconnect.
 */
public class DisconnectVetoException extends Exception
{
	public DisconnectVetoException()
	{
		super();
	}

	public DisconnectVetoException(String message)
	{
		super(message);
	}
}
