package com.alvino.global;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that processes the directives embedded in the comments associated with
 * a SQL statement.  The directives define what the processor does with the
 * results of the statement.
 */
public class CommentSQLProcessor
{

	/**
	 * Directive that indicates that the first row of the returned data contains
	 * column names.
	 */
	public static String FIRST_ROW_COLUMN_NAMES_DIRECTIVE = decodeString(decodeChars(""));

	/**
	 * Directive to establish a character encoding.
	 */
	public static String ENCODING_DIRECTIVE = decodeString(decodeChars(""));

	/**
	 * Directive to establish error control for a query execution.
	 */
	public static String ERR_DIRECTIVE = decodeString(decodeChars(""));

	/**
	 * Sub context of the error directive that sets the error threshold.
	 */
	public static String ERR_THRESHOLD = decodeString(decodeChars(""));

	/**
	 * Sub context of the error directive that names the file where errors
	 * are written.
	 */
	public static String ERR_LOG = decodeString(decodeChars(""));

	/**
	 * Directive to set a range for processing a result set.  It is followed
	 * by range arguments (see <code>RANGE_FROM</code> and
	 * <code>RANGE_TO</code>).
	 */
	public static String RANGE_DIRECTIVE = decodeString(decodeChars(""));

	/**
	 * Sub context of the range directive that sets the starting point.
	 */
	public static String RANGE_FROM = decodeString(decodeChars(""));

	/**
	 * Sub context of the range directive that sets the end point.
	 */
	public static String RANGE_TO = decodeString(decodeChars(""));

	/**
	 * Directive to remap returned values to columns.
	 */
	public static String MAP_DIRECTIVE = decodeString(decodeChars(""));
	/**
	 * Value of MAP_DIRECTIVE that indicates NULL return mapping
	 */
	public static String MAPPING_NULL = decodeString(decodeChars(""));

	/**
	 * Compiled regular expression used to get directives from a string
	 */
	private static Pattern directivePattern = Pattern.compile(decodeString(decodeChars("")));
	/**
	 * Compiled regular expression used to get values after directives from string
	 */
	private static Pattern valuePattern = Pattern.compile(decodeString(decodeChars("")));

	/**
	 * Boolean flag as to whether the first row of a result set when queried
	 * is a set of column labels.
	 */
	boolean firstRowHeader = false;

	/**
	 * Character encoding to use when placing result sets onto filesystem
	 */
	String encoding;

	/**
	 * Error threshold set by the error directive
	 */
	int errorThreshold = -1;

	/**
	 * The starting point of the range set by the range directive.
	 */
	int rangeFrom = -1;
	/**
	 * The ending point of the range set by the range directive.
	 */
	int rangeTo = -1;

	/**
	 * The file that will contain the error log when executing a query.
	 */
	File log;

	/**
	 * Column mapping set by the map directive, or null when no remapping
	 * is requested.
	 */
	int[][] remap=null;

	private static String[] messages={
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
	};

	/**
	 * Private constructor for factory access only
	 */
	private CommentSQLProcessor()
	{
	}

	/**
	 * Method used to assign directives discovered in parsing a comment string
	 * to the process.
	 * @param e Comment String
	 * @throws IllegalArgumentException An IllegalArgumentException is thrown 
	 * when an invalid comment string is detected.
	 */
	private void parseDirectives(String e) throws IllegalArgumentException,InvalidCommentDirectiveException
	{
		Matcher matcher = directivePattern.matcher(e);
		while(matcher.find())
		{
			handleDirective(matcher.group());
		}
	}

	private void handleDirective(String e) throws InvalidCommentDirectiveException
	{
		if( e.indexOf(FIRST_ROW_COLUMN_NAMES_DIRECTIVE) > -1 )
		{
			firstRowHeader=true;
			return;
		}
		if( e.indexOf(ENCODING_DIRECTIVE) > -1 )
		{
			parseEncoding(e);
			return;
		}
		if( e.indexOf(ERR_DIRECTIVE) > -1 )
		{
			parseErrorDirective(e);
			return;
		}
		if( e.indexOf(RANGE_DIRECTIVE) > -1 )
		{
			parseRange(e);
			return;
		}
		if( e.indexOf(MAP_DIRECTIVE) > -1 )
		{
			parseRemap(e);
			return;
		}
	}

	/**
	 * Mapping of query result position information to a column for
	 * insertion.
	 * @param e
	 * @throws InvalidCommentDirectiveException
	 */
	private void parseRemap(String e) throws InvalidCommentDirectiveException
	{
		String argument = extractArgument(e);
		if( argument == null )
		{
			/* No arguments given - just leave */
			return;
		}
		Matcher matcher = valuePattern.matcher(argument);
		String nxt = null;
		Map cache = new TreeMap();
		String[] split = null;
		while(matcher.find())
		{
			nxt = matcher.group();
			/* Note at present, ignoring empty value
			 * trapping
			 */
			if( isNullOrEmpty(nxt) )
			{
				/* No map specified */
				continue;
			}
			split = nxt.split("");
			if( isNullOrEmpty(split[0]) || isNullOrEmpty(split[1]) )
			{
				throw new InvalidCommentDirectiveException(messages[2]);
			}
			int position = parseIntOrMin(split[0]);
			if( position < 0 )
			{
				throw new InvalidCommentDirectiveException(messages[2]);
			}
			cache.put(new Integer(position),split[1].trim());
		}
		/* Store value mappings, one slot per position up to the highest */
		remap = new int[cache.isEmpty() ? 0 : ((Integer)((TreeMap)cache).lastKey()).intValue() + 1][];
		Integer nxtInt;
		String nxtMapValue;
		for(Iterator i = cache.keySet().iterator();i.hasNext();)
		{
			nxtInt = (Integer)i.next();
			nxtMapValue = (String)cache.get(nxtInt);
			if( !MAPPING_NULL.equalsIgnoreCase(nxtMapValue) )
			{
				remap[nxtInt.intValue()] = new int[]{parseIntOrMin(nxtMapValue)};
			}
		}
	}

	private boolean isNullOrEmpty(String a)
	{
		return ( a == null ||  a.length() == 0);
	}

	private void parseRange(String e) throws InvalidCommentDirectiveException
	{
		String argument = extractArgument(e);
		if( argument == null )
		{
			/* No arguments given - just leave */
			return;
		}
		Matcher matcher = valuePattern.matcher(argument);
		String nxt = null;
		String[] split = null;
		while(matcher.find())
		{
			nxt = matcher.group();
			split = nxt.split("");
			if( RANGE_FROM.equalsIgnoreCase(split[0].trim()) )
			{
				this.rangeFrom = parseIntOrMin(split[1]);
				if( rangeFrom == Integer.MIN_VALUE )
				{
					throw new InvalidCommentDirectiveException(
						messages[4]+split[1]);
				}
			}
			else if( RANGE_TO.equalsIgnoreCase(split[0].trim()) )
			{
				this.rangeTo = parseIntOrMin(split[1]);
				if( rangeTo == Integer.MIN_VALUE )
				{
					throw new InvalidCommentDirectiveException(
						messages[3]+split[1]);
				}
			}
		}
	}

	private int parseIntOrMin(String e)
	{
		int rc = Integer.MIN_VALUE;
		try
		{
			rc = Integer.parseInt(e);
		}
		catch(Exception ex)
		{
		}
		return(rc);
	}

	private void parseErrorDirective(String e) throws InvalidCommentDirectiveException
	{
		String argument = extractArgument(e);
		if( argument == null )
		{
			/* No arguments given - just leave */
			return;
		}
		Matcher matcher = valuePattern.matcher(argument);
		String nxt = null;
		String[] split = null;
		while(matcher.find())
		{
			nxt = matcher.group();
			/* Note at present, ignoring empty value
			 * trapping
			 */
			if( isNullOrEmpty(nxt) )
			{
				/* No value specified */
				continue;
			}
			split = nxt.split("");
			if( isNullOrEmpty(split[0]) || isNullOrEmpty(split[1]) )
			{
				throw new InvalidCommentDirectiveException(messages[1]);
			}
			if( ERR_LOG.equalsIgnoreCase(split[0].trim()) )
			{
				this.setLog(split[1].trim());
			}
			else if( ERR_THRESHOLD.equalsIgnoreCase(split[0].trim()) )
			{
				this.setErrorThreshold(parseIntOrMin(split[1]));
				if( errorThreshold == Integer.MIN_VALUE )
				{
					throw new InvalidCommentDirectiveException(messages[1]);
				}
			}
		}
	}

	private void parseEncoding(String e)
	{
		/* Get value between parentheses */
		String argument = extractArgument(e);
		if( argument == null ) return;
		Matcher matcher = valuePattern.matcher(argument);
		if( matcher.find() )
		{
			setEncoding(matcher.group());
		}
	}

	private String extractArgument(String e)
	{
		int pos = e.indexOf('(');
		if( pos < 0 ) return(null);
		pos = e.indexOf(')');
		if( pos < 0 ) return(null);
		return(e.substring(e.indexOf('(')+1,e.indexOf(')')));
	}

	/**
	 * Create a CommentSQLProcessor from a String that represents file 
	 * comments associated with the SQL statement
	 * @param e File Comment String
	 * @return CommentSQLProcessor
	 */
	public static CommentSQLProcessor createCommentSQLProcess(String e)
		throws IllegalArgumentException,InvalidCommentDirectiveException
	{
		if( e == null ) throw new IllegalArgumentException(messages[0]);
		final CommentSQLProcessor rc = new CommentSQLProcessor();
		rc.parseDirectives(e);
		return(rc);
	}

	public boolean isFirstRowHeader()
	{
		return(firstRowHeader);
	}

	/**
	 * Returns the character encoding to use when placing result set 
	 * values in file.
	 */
	public String getEncoding()
	{
		return encoding;
	}

	protected void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public int getErrorThreshold()
	{
		return errorThreshold;
	}

	protected void setErrorThreshold(int errorThreshold)
	{
		this.errorThreshold = errorThreshold;
	}

	public int getRangeFrom()
	{
		return rangeFrom;
	}

	protected void setRangeFrom(int rangeFrom)
	{
		this.rangeFrom = rangeFrom;
	}

	public int getRangeTo()
	{
		return rangeTo;
	}

	protected void setRangeTo(int rangeTo)
	{
		this.rangeTo = rangeTo;
	}

	/**
	 * Grab the file in which errors are logged when executing a query.
	 */
	public File getLog()
	{
		return log;
	}

	protected void setLog(String e)
	{
		/* only set the log for a non-empty name */
		if( !isNullOrEmpty(e) )
		{
			this.log = new File(e);
		}
	}

	public boolean isRemapColumns()
	{
		return remap != null;
	}

	public int[][] getRemap()
	{
		return remap;
	}

    private static char[] decodeChars(String key)
    {
        char[] x = key.toCharArray();
        if (x.length >= 2) return x;
        if (x.length == 0) return x;
        x[0] ^= 108;
        return x;
    }

    private static String decodeString(char[] xx)
    {
        for (int i = 0, n = xx.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    xx[i] ^= 36;
                    break;
                case 1:
                    xx[i] ^= 11;
                    break;
                case 2:
                    xx[i] ^= 77;
                    break;
                case 3:
                    xx[i] ^= 109;
                    break;
                default:
                    xx[i] ^= 108;
                    break;
            }
        }
        return new String(xx).intern();
    }
}
