/*
 * Holds the string login values under the constant keys as a parameter group. Runtime properties
 * sit in a separate table that getItems never shows but duplicate copies. getItems makes one Item
 * per set key, and each Item reads and writes through this object's values table. When stored, an
 * Item goes to the profile file in a section named after the group, as the text from storedValue,
 * which subclasses can override.
 */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.config.AbstractParameter;
import com.alvino.ifxstudio.api.config.AbstractParameterGroup;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The parameters a DatabaseDriver opens a session with (server, host, service, user, password,
 * database and environment settings), plus runtime properties that are never stored.
 */
public class LoginParameters extends AbstractParameterGroup
{
	/** Database server name. */
	public static final String SERVER = "server";
	public static final String HOST = "host";
	/** Service name or port number. */
	public static final String SERVICE = "service";
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	/** Default database. */
	public static final String DATABASE = "database";
	/** Server group of a profile. */
	public static final String GROUP = "group";
	/** Short name of the driver. */
	public static final String DRIVER = "driver";
	/** "true" when the password is kept in the profile file. */
	public static final String STORE_PASSWORD = "storePassword";
	/** Colour of the profile. */
	public static final String COLOR = "color";
	/** Keep-alive interval in seconds (0 = off). */
	public static final String KEEP_ALIVE = "keepAlive";

	protected String name;
	/**
	 * Setting a value to null removes the key, so every key here has a value.
	 */
	protected Hashtable values = new Hashtable();
	protected Hashtable runtimeProperties = new Hashtable();

	public LoginParameters(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return name;
	}

	public boolean isEditable()
	{
		return false;
	}

	/** One configuration item per parameter. */
	public ConfigurationParameter[] getItems()
	{
		Vector v = new Vector();
		// Items follow the Hashtable's order, not the order the keys were set in, and new Item
		// objects are made on each call.
		for (Enumeration e = values.keys(); e.hasMoreElements();)
			v.add(new Item((String) e.nextElement()));
		return (ConfigurationParameter[]) v.toArray(new ConfigurationParameter[0]);
	}

	/** The value of a parameter, "" when it is not set. */
	public String getParameterValue(String key)
	{
		return getParameterValue(key, "");
	}

	/** The value of a parameter, def when it is not set. */
	public String getParameterValue(String key, String def)
	{
		Object v = key == null ? null : values.get(key);
		// An unset key, and a null key, both give def.
		return v == null ? def : v.toString();
	}

	/** Sets a parameter; null removes it. */
	public void setParameterValue(String key, String value)
	{
		if (key == null)
			return;
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	public Object getRuntimeProperty(Object key)
	{
		return key == null ? null : runtimeProperties.get(key);
	}

	public void setRuntimeProperty(Object key, Object value)
	{
		if (key == null)
			return;
		if (value == null)
			runtimeProperties.remove(key);
		else
			runtimeProperties.put(key, value);
	}

	public String getHostName()
	{
		return getParameterValue(HOST);
	}

	/** A copy with its own parameter and runtime tables. */
	public LoginParameters duplicate()
	{
		LoginParameters p = new LoginParameters(name);
		// putAll copies the entries, so the two objects no longer share tables, but they still
		// share the value objects.
		p.values.putAll(values);
		p.runtimeProperties.putAll(runtimeProperties);
		return p;
	}

	/** A parameter as a configuration item of this group (profile file, section = the group's name). */
	protected class Item extends AbstractParameter
	{
		Item(String key)
		{
			// The section is the group's name when the Item is made; a later change of name does
			// not reach it.
			super(PROFILE, LoginParameters.this.getName(), key);
		}

		public Object defaultValue()
		{
			return null;
		}

		public Object getValue()
		{
			// An unset key gives null here, unlike getParameterValue(key), which gives "".
			return getParameterValue(key, null);
		}

		public void setValue(Object obj)
		{
			// A null value removes the parameter. The change event fires even when the value stays
			// the same.
			setParameterValue(key, obj == null ? null : obj.toString());
			fireStateChange();
		}

		/** The value as it is stored (see storedValue). */
		public String convertToString()
		{
			return storedValue(key);
		}

		public boolean saveIfEmpty()
		{
			return false;
		}
	}

	/** The text a parameter is written to files with ("" keeps it out); by default its value. */
	protected String storedValue(String key)
	{
		// The default writes the value itself, "" when unset. An override can return "" to keep a
		// parameter out of the file.
		return getParameterValue(key);
	}
}
