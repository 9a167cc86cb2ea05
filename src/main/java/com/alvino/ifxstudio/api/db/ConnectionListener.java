package com.alvino.ifxstudio.api.db;

/**
 * Listener of connect, disconnect and reconnect events fired by ConnectionManager.
 */
public interface ConnectionListener
{
	/** Called on a connection event; a listener may veto a disconnect. */
	public void connectionActionPerformed(ConnectionEvent e) throws DisconnectVetoException;
}
