/*
 * Splits free form license text into the substrings matched by freeFormPattern, returned in the
 * order they are found; input without any match yields an empty array.
 */
package com.alvino.global;

import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser that handles free form license text
 */
public class SSLicenseParser
{

	private static final String freeFormPattern = decodeString("".toCharArray());

	private static final PrintStream out = System.out;

    private static String decodeString(char[] xx)
    {
        for (int i = 0, n = xx.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    xx[i] ^= 106;
                    break;
                case 1:
                    xx[i] ^= 84;
                    break;
                case 2:
                    xx[i] ^= 55;
                    break;
                case 3:
                    xx[i] ^= 9;
                    break;
                default:
                    xx[i] ^= 111;
                    break;
            }
        }
        return new String(xx).intern();
    }


	public static String[] parseFreeFormText(String e)
	{
		final List holder = new LinkedList();
		// The pattern is recompiled on every call, and a null argument makes matcher throw
		// NullPointerException.
		Pattern sequence  = Pattern.compile(freeFormPattern);
		Matcher m = sequence.matcher(e);
		String z = null;
		boolean c = m.find();
		// Each find resumes after the previous match, so the collected matches never overlap.
		while(c)
		{
			z = m.group();
			holder.add(z);
			c = m.find();
		}
		z = null;
		// Copied into a String array sized to the number of matches.
		return((String[])holder.toArray(new String[holder.size()]));
	}
}
