/*
 * Gives the fixed text shown when a connection is refused by the connect restrictions.
 */
package com.alvino.ifxstudio.api.db;

/**
 * The notice given when a connection is refused by the connect restrictions of this edition.
 */
public class ConnectRestrictionNotice
{
	public Object getText()
	{
		return "Connections to this host are restricted in this edition of the program.";
	}
}
