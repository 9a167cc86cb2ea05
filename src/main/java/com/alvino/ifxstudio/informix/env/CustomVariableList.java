/*
 * Keeps one static list of user-added variables and links it to the configuration through
 * ListParameter, which reads the list as a comma-separated string and rebuilds it from one. The
 * static block registers that parameter with ConfigurationManager when the class loads. Every
 * method that reads or changes the list synchronizes on the class.
 */
package com.alvino.ifxstudio.informix.env;

import com.alvino.ifxstudio.api.config.AbstractParameter;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;

import java.util.Vector;

/**
 * Environment variables the user added beyond those Environment knows; their names are kept
 * in the configuration as one comma-separated list.
 */
public class CustomVariableList
{
	/**
	 * Holds only the StringVariable entries created by addVariable.
	 */
	private static Vector variables = new Vector();
	private static ListParameter parameter = new ListParameter();

	static
	{
		ConfigurationManager.addParameter(parameter);
	}

	/** The configuration item holding the names. */
	public static ConfigurationParameter getListConfigParameter()
	{
		return parameter;
	}

	public static synchronized EnvironmentVariable findVariable(String name)
	{
		for (int i = 0; i < variables.size(); i++)
		{
			EnvironmentVariable v = (EnvironmentVariable) variables.get(i);
			if (v.getName().equals(name))
				return v;
		}
		return null;
	}

	public static synchronized EnvironmentVariable[] getVariables()
	{
		return (EnvironmentVariable[]) variables.toArray(new EnvironmentVariable[0]);
	}

	/** Adds a variable of that name unless Environment or this list knows it already. */
	public static synchronized EnvironmentVariable addVariable(String name)
	{
		name = name.trim();
		EnvironmentVariable v = Environment.findVariable(name);
		// Only a non-blank name that Environment.findVariable does not find is added; a found name
		// returns that variable, and a blank name returns null.
		if (v == null && name.length() > 0)
		{
			v = new StringVariable(name, null);
			variables.add(v);
		}
		return v;
	}

	/** Adds the variables of a comma-separated list of names (as getListConfigParameter stores it). */
	public static void importParameters(String list)
	{
		if (list == null)
			return;
		// "A, ,B" yields A and B: blank entries are skipped, and addVariable trims the rest.
		String[] names = list.split(",");
		for (int i = 0; i < names.length; i++)
			if (names[i].trim().length() > 0)
				addVariable(names[i]);
	}

	static synchronized String listNames()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < variables.size(); i++)
		{
			if (i > 0)
				sb.append(',');
			sb.append(((EnvironmentVariable) variables.get(i)).getName());
		}
		return sb.toString();
	}

	/** The names of the custom variables as one configuration item (profile file). */
	static class ListParameter extends AbstractParameter
	{
		ListParameter()
		{
			super(PROFILE, "environment", "customVariables");
		}

		public Object defaultValue()
		{
			return "";
		}

		public Object getValue()
		{
			return listNames();
		}

		public void setValue(Object obj)
		{
			synchronized (CustomVariableList.class)
			{
				// Clearing first makes the stored names replace the current list instead of adding
				// to it; the clear and the import each take the lock on their own.
				variables.clear();
			}
			importParameters(obj == null ? null : obj.toString());
			// Listeners are told only after the list has been rebuilt.
			fireStateChange();
		}

		public boolean saveIfEmpty()
		{
			// An empty list is not written to the profile.
			return false;
		}
	}
}
