/*
 * Holds an environment variable whose value must parse as an integer within an inclusive range.
 * The constructor stores the default and the bounds and builds an error message from a bundle
 * pattern; validate throws an Exception carrying that message formatted with the bounds. Bundle
 * names are passed through the same two-step decodeChars and decodeString routines as in
 * Environment, but with different keys.
 */
package com.alvino.ifxstudio.informix.env;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class IntegerVariable extends EnvironmentVariable {
    int defaultValue;
    int minValue;
    int maxValue;
    MessageFormat errorMessage;
    /**
     * Loaded once during class initialization, before any constructor can run.
     */
    static ResourceBundle integerVariableBundle = ResourceBundle.getBundle(decodeString(decodeChars("")));
    private static String errorMessageKey = decodeString(decodeChars(""));

    public IntegerVariable(String name,int defaultValue,int minValue,int maxValue) {
        super(name,INTEGER);
        this.defaultValue = defaultValue;
        this.maxValue = maxValue;
        this.minValue = minValue;
        // Each instance builds its own MessageFormat from the same bundle pattern.
        errorMessage = new MessageFormat(integerVariableBundle.getString(errorMessageKey));
    }

    public String getDefaultValue() {
        // Returns the default as a string, such as "0" for a default of 0.
        return String.valueOf(this.defaultValue);
    }

    /**
     * @see EnvironmentVariable#validate(String)
     */
    public void validate(String value) throws Exception {

        int val = 0;

        // The bounds become arguments 0 and 1 of the message pattern.
        Object[] args = new Object[] {
                String.valueOf(minValue),
                String.valueOf(maxValue)
        };

        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
            // and also for surrounding spaces such as " 3".
            val = Integer.parseInt(value);
        }
        catch(NumberFormatException e) {
            throw new Exception(errorMessage.format(args));
        }

        // Both bounds are allowed: with min 0 and max 3, "0" and "3" pass, and "4" fails with the
        // same message as unparsable text.
        if(val < minValue || val > maxValue)
            throw new Exception(errorMessage.format(args));

    }
    /*
    **	First decoding step: a single-character string gets its character XOR-ed.
    */
    private static char[] decodeChars( String source )
    {
        char[]      cArray = source.toCharArray();
        char[]      result = cArray;
        int         interval = cArray.length;

        if ( interval >= 2 )
        {
            return cArray;
        }
        // Check for zero length string returns empty string
        if ( interval == 0 )
        {
            //empty string
            return result;
        }
        // A single character is XOR-ed with 92 here and again with 17 in decodeString.
        cArray [ 0 ] ^= 92;

        return result;
    }


    /*
    **	Second decoding step: XOR every character with a key cycling over five values.
    */
    private static String decodeString( char[] cArray )
    {
        int         interval = cArray.length;
        char[]      result = cArray;
        int         i = 0;
        boolean     b = interval > 1;
        int         j = interval;

        while ( true )
        {
            // An empty array fails both tests and falls through to return the empty string; any
            // other length is transformed.
            if (  b
                    || (j =j) > i)
            {
                result = cArray;

                do
                {
                    {
                        // Key cycle by index modulo 5 is 17, 77, 46, 89, 92; index 6 gives 6 % 5 =
                        // 1, so key 77.
                        int                 key = 92 ;

                        switch ( i % 5 )
                        {
                            case 0 :
                                key = 17 ;
                                break ;
                            case 1 :
                                key = 77 ;
                                break ;
                            case 2 :
                                key = 46 ;
                                break ;
                            case 3 :
                                key = 89 ;
                                break ;
                            default :
                                key = 92 ;
                                break ;
                        }
                        result[ i ] ^= key ;
                    }
                    i++ ;
                    b = (j =j) > i;
                    result = cArray;
                }
                while ( b );
            }
            // Returns the interned string after one pass over every character.
            return ( new String ( result ) ).intern() ;
        }
    }
}
