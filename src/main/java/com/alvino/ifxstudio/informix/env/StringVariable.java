/*
 * Describes one environment variable whose value is free text, passing the name and the STRING
 * kind to the superclass and keeping a default value that it never changes.
 */
package com.alvino.ifxstudio.informix.env;

/**
 * An environment variable with a free text value.
 */
public class StringVariable extends EnvironmentVariable
{
	private String defaultValue;

	public StringVariable(String name, String defaultValue)
	{
		super(name, STRING);
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}
}
