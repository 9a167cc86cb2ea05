/*
 * Holds a named set of login parameters as string values keyed by parameter name, with the profile
 * name doubling as its section in the profile file. A profile is read from a section of a
 * ConfigFile, decoding the stored password on the way in. It is written back through storedValue,
 * which encrypts the password and Base64-encodes it, but only when the store-password flag is set.
 * Connect statistics are kept as plain parameters and parsed back with fallbacks. borrowData
 * merges another set of values into this one, while replaceContents replaces them outright;
 * duplicate builds a new profile and fills it through replaceContents.
 */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.CipherUtils;
import com.alvino.ifxstudio.api.config.ConfigFile;

import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * A named, stored set of login parameters (a server entry of the connection manager).
 * It is a parameter group whose section in the profile file is its profile name.
 */
public class LoginProfile extends LoginParameters
{
	/** Last connect time (milliseconds). */
	public static final String LAST_ACCESS = "lastAccess";
	/** Number of connects. */
	public static final String USAGE_COUNT = "usageCount";

	/** Key of the password encryption in profile files. */
	private static final byte[] PASSWORD_KEY = "login profile password".getBytes();

	private String[] databaseList;

	/**
	 * The driver may be null, as in duplicate, where replaceContents overwrites it right away.
	 */
	public LoginProfile(String profileName, String driverName)
	{
		super(profileName);
		setParameterValue(DRIVER, driverName);
	}

	/** Reads a profile from a section of a profile file. */
	public LoginProfile(ConfigFile cf, String section)
	{
		super(section);
		// A null key set (no such section) leaves the profile with no parameters.
		Set keys = cf.getAllKeys(section);
		if (keys != null)
			for (Iterator i = keys.iterator(); i.hasNext();)
			{
				String key = (String) i.next();
				String value = cf.getStringOrNull(section, key);
				// Only the PASSWORD key is decoded; other values, and a null password, are kept as
				// read.
				setParameterValue(key, PASSWORD.equals(key) && value != null ? decodePassword(value) : value);
			}
	}

	public String getProfileName()
	{
		return name;
	}

	/** Renames the profile (ProfileManager.renameProfile keeps its list in step). */
	public void setProfileName(String profileName)
	{
		name = profileName;
	}

	/** The section name of the profile. */
	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return name;
	}

	public String getDriverName()
	{
		return getParameterValue(DRIVER);
	}

	public String getGroup()
	{
		return getParameterValue(GROUP);
	}

	public boolean isPasswordStored()
	{
		return "true".equalsIgnoreCase(getParameterValue(STORE_PASSWORD));
	}

	public void setPasswordStored(boolean stored)
	{
		setParameterValue(STORE_PASSWORD, String.valueOf(stored));
	}

	public void setPassword(String password)
	{
		setParameterValue(PASSWORD, password);
	}

	/** The password is stored only when the profile says so, and then encrypted. */
	protected String storedValue(String key)
	{
		if (!PASSWORD.equals(key))
			return super.storedValue(key);
		String pw = getParameterValue(PASSWORD);
		// An unset store flag or an empty password writes "" so no password text is stored; "TRUE"
		// also counts as set because the test ignores case.
		if (!isPasswordStored() || pw.length() == 0)
			return "";
		// Base64 turns the encrypted bytes into text fit for the profile file; decodePassword
		// reverses both steps.
		return Base64.getEncoder().encodeToString((byte[]) CipherUtils.encrypt(pw, PASSWORD_KEY));
	}

	/** The password of a stored (encrypted) text; a text that is not encrypted is taken as it is. */
	static String decodePassword(String stored)
	{
		try
		{
			// The Base64 decoder throws IllegalArgumentException for text that is not Base64, so a
			// password kept in plain text comes back unchanged.
			return new String((byte[]) CipherUtils.decrypt(Base64.getDecoder().decode(stored), PASSWORD_KEY));
		}
		catch (IllegalArgumentException e)
		{
			return stored;
		}
	}

	/** Notes a connect: time and count. */
	public void updateLastAccess()
	{
		// The count is taken from getUsageCount, so a missing or non-numeric count starts again at
		// 1.
		setParameterValue(LAST_ACCESS, String.valueOf(System.currentTimeMillis()));
		setParameterValue(USAGE_COUNT, String.valueOf(getUsageCount() + 1));
	}

	public Date getLastAccess()
	{
		try
		{
			// Long.parseLong(null) throws NumberFormatException, so a missing value gives null
			// just like a non-numeric one.
			return new Date(Long.parseLong(getParameterValue(LAST_ACCESS)));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public long getUsageCount()
	{
		try
		{
			// A missing or non-numeric count reads as 0.
			return Long.parseLong(getParameterValue(USAGE_COUNT));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** Keeps the databases last read from the server. */
	public void setDatabaseList(String[] list)
	{
		databaseList = list;
	}

	/** Takes over the parameter and runtime values of p (the name stays). */
	public void borrowData(LoginParameters p)
	{
		if (p == null || p == this)
			return;
		// putAll overwrites the keys that p has and keeps the keys only this profile has; the
		// database list is not taken over.
		values.putAll(p.values);
		runtimeProperties.putAll(p.runtimeProperties);
	}

	/** Replaces all parameters of this profile by those of p (the name stays). */
	public void replaceContents(LoginProfile p)
	{
		if (p == null || p == this)
			return;
		// Clearing first makes sure keys that p lacks do not survive; the database list array is
		// shared, not copied.
		values.clear();
		values.putAll(p.values);
		runtimeProperties.clear();
		runtimeProperties.putAll(p.runtimeProperties);
		databaseList = p.databaseList;
	}

	public LoginParameters duplicate()
	{
		// The null driver is only a placeholder, since replaceContents copies every value, the
		// driver included.
		LoginProfile p = new LoginProfile(name, null);
		p.replaceContents(this);
		return p;
	}

	public String toString()
	{
		return name;
	}
}
