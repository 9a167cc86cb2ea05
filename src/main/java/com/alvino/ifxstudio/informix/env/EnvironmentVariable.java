/*
 * Describes one client environment variable: its name, a type constant, a description and flags
 * telling where its value is set. The base class accepts any value and has no default. Subclasses
 * such as BooleanVariable narrow validate and getDefaultValue.
 */
package com.alvino.ifxstudio.informix.env;

/**
 * A client environment variable that a login profile may set for its connections.
 */
public class EnvironmentVariable
{
	/**
	 * Type constants passed to the constructor; BooleanVariable uses BOOLEAN.
	 */
	public static final int STRING = 1;
	public static final int INTEGER = 2;
	public static final int BOOLEAN = 3;

	protected String name;
	protected int type;
	protected String description;
	/** Set only in the connection URL. */
	boolean urlOnly;
	/** Set in the URL and in the connection properties. */
	boolean urlAndProps;

	public EnvironmentVariable(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	/** The profile parameter that holds the variable's value. */
	public String getParameterName()
	{
		// Returns the name unchanged, so the profile parameter carries the variable's own name.
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setURLOnly(boolean urlOnly)
	{
		this.urlOnly = urlOnly;
	}

	public void setUrlAndProps(boolean urlAndProps)
	{
		this.urlAndProps = urlAndProps;
	}

	/** The value used when the profile sets none (null: none). */
	public String getDefaultValue()
	{
		return null;
	}

	/** Throws an exception telling what is wrong when value is not allowed. */
	public void validate(String value) throws Exception
	{
	}

	public String toString()
	{
		return name;
	}
}
