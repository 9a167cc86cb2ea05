/*
 * Builds one shared registry of the driver's environment variables and a table that maps JDK
 * codeset names to Informix codeset names. Class initialization runs in textual order: the static
 * block fills encodedStrings, the bundle and the variable constants are created from entries of
 * that table, and then the private instance is constructed, which sets descriptions and flags on
 * the constants and fills both lookup maps. The public static methods findVariable and
 * convertJDKtoIfxCodeset read those maps through the single instance. Every literal goes through
 * decodeChars and then decodeString before use.
 */
package com.alvino.ifxstudio.informix.env;

import java.util.HashMap;
import java.util.ResourceBundle;

public class Environment {

    /**
     * Table of strings that later code reads only by fixed index, for variable names, bundle keys,
     * codeset names and the platform check, so the order of entries in the static block must not
     * change.
     */
    private static String[] encodedStrings;

    static {
        // Each entry's position in this array is the index used everywhere below; each literal is
        // first passed to decodeChars and the resulting array then goes to decodeString.
        String[] s = {
                // 0
                decodeString(decodeChars("")),
                // 1
                decodeString(decodeChars("")),
                // 2
                decodeString(decodeChars("")),
                // 3
                decodeString(decodeChars("")),
                // 4
                decodeString(decodeChars("")),
                // 5
                decodeString(decodeChars("")),
                // 6
                decodeString(decodeChars("")),
                // 7
                decodeString(decodeChars("")),
                // 8
                decodeString(decodeChars("")),
                // 9
                decodeString(decodeChars("")),
                // 10
                decodeString(decodeChars("")),
                // 11
                decodeString(decodeChars("")),
                // 12
                decodeString(decodeChars("")),
                // 13
                decodeString(decodeChars("")),
                // 14
                decodeString(decodeChars("")),
                // 15
                decodeString(decodeChars("")),
                // 16
                decodeString(decodeChars("")),
                // 17
                decodeString(decodeChars("")),
                // 18
                decodeString(decodeChars("")),
                // 19
                decodeString(decodeChars("")),
                // 20
                decodeString(decodeChars("")),
                // 21
                decodeString(decodeChars("")),
                // 22
                decodeString(decodeChars("")),
                // 23
                decodeString(decodeChars("")),
                // 24
                decodeString(decodeChars("")),
                // 25
                decodeString(decodeChars("")),
                // 26
                decodeString(decodeChars("")),
                // 27
                decodeString(decodeChars("")),
                // 28
                decodeString(decodeChars("")),
                // 29
                decodeString(decodeChars("")),
                // 30
                decodeString(decodeChars("")),
                // 31
                decodeString(decodeChars("")),
                // 32
                decodeString(decodeChars("")),
                // 33
                decodeString(decodeChars("")),
                // 34
                decodeString(decodeChars("")),
                // 35
                decodeString(decodeChars("")),
                // 36
                decodeString(decodeChars("")),
                // 37
                decodeString(decodeChars("")),
                // 38
                decodeString(decodeChars("")),
                // 39
                decodeString(decodeChars("")),
                // 40
                decodeString(decodeChars("")),
                // 41
                decodeString(decodeChars("")),
                // 42
                decodeString(decodeChars("")),
                // 43
                decodeString(decodeChars("")),
                // 44
                decodeString(decodeChars("")),
                // 45
                decodeString(decodeChars("")),
                // 46
                decodeString(decodeChars("")),
                // 47
                decodeString(decodeChars("")),
                // 48
                decodeString(decodeChars("")),
                // 49
                decodeString(decodeChars("")),
                // 50
                decodeString(decodeChars("")),
                // 51
                decodeString(decodeChars("")),
                // 52
                decodeString(decodeChars("")),
                // 53
                decodeString(decodeChars("")),
                // 54
                decodeString(decodeChars("")),
                // 55
                decodeString(decodeChars("")),
                // 56
                decodeString(decodeChars("")),
                // 57
                decodeString(decodeChars("")),
                // 58
                decodeString(decodeChars("")),
                // 59
                decodeString(decodeChars("")),
                // 60
                decodeString(decodeChars("")),
                // 61
                decodeString(decodeChars("")),
                // 62
                decodeString(decodeChars("")),
                // 63
                decodeString(decodeChars("")),
                // 64
                decodeString(decodeChars("")),
                // 65
                decodeString(decodeChars("")),
                // 66
                decodeString(decodeChars("")),
                // 67
                decodeString(decodeChars("")),
                // 68
                decodeString(decodeChars("")),
                // 69
                decodeString(decodeChars("")),
                // 70
                decodeString(decodeChars("")),
                // 71
                decodeString(decodeChars("")),
                // 72
                decodeString(decodeChars("")),
                // 73
                decodeString(decodeChars("")),
                // 74
                decodeString(decodeChars("")),
                // 75
                decodeString(decodeChars("")),
                // 76
                decodeString(decodeChars("")),
                // 77
                decodeString(decodeChars("")),
                // 78
                decodeString(decodeChars("")),
                // 79
                decodeString(decodeChars("")),
                // 80
                decodeString(decodeChars("")),
                // 81
                decodeString(decodeChars("")),
                // 82
                decodeString(decodeChars("")),
                // 83
                decodeString(decodeChars("")),
                // 84
                decodeString(decodeChars("")),
                // 85
                decodeString(decodeChars("")),
                // 86
                decodeString(decodeChars("")),
                // 87
                decodeString(decodeChars("")),
                // 88
                decodeString(decodeChars("")),
                // 89
                decodeString(decodeChars("")),
                // 90
                decodeString(decodeChars("")),
                // 91
                decodeString(decodeChars("")),
                // 92
                decodeString(decodeChars("")),
                // 93
                decodeString(decodeChars("")),
                // 94
                decodeString(decodeChars("")),
                // 95
                decodeString(decodeChars("")),
                // 96
                decodeString(decodeChars("")),
                // 97
                decodeString(decodeChars("")),
                // 98
                decodeString(decodeChars("")),
                // 99
                decodeString(decodeChars("")),
                // 100
                decodeString(decodeChars("")),
                // 101
                decodeString(decodeChars("")),
                // 102
                decodeString(decodeChars("")),
                // 103
                decodeString(decodeChars("")),
                // 104
                decodeString(decodeChars("")),
                // 105
                decodeString(decodeChars("")),
                // 106
                decodeString(decodeChars("")),
                // 107
                decodeString(decodeChars("")),
                // 108
                decodeString(decodeChars("")),
                // 109
                decodeString(decodeChars("")),
                // 110
                decodeString(decodeChars("")),
                // 111
                decodeString(decodeChars("")),
                // 112
                decodeString(decodeChars("")),
                // 113
                decodeString(decodeChars("")),
                // 114
                decodeString(decodeChars("")),
                // 115
                decodeString(decodeChars("")),
                // 116
                decodeString(decodeChars("")),
                // 117
                decodeString(decodeChars("")),
                // 118
                decodeString(decodeChars("")),
                // 119
                decodeString(decodeChars("")),
                // 120
                decodeString(decodeChars("")),
                // 121
                decodeString(decodeChars("")),
                // 122
                decodeString(decodeChars("")),
                // 123
                decodeString(decodeChars("")),
                // 124
                decodeString(decodeChars("")),
                // 125
                decodeString(decodeChars("")),
                // 126
                decodeString(decodeChars("")),
                // 127
                decodeString(decodeChars("")),
                // 128
                decodeString(decodeChars("")),
                // 129
                decodeString(decodeChars("")),
                // 130
                decodeString(decodeChars("")),

                };
        // The static block sits above every field that indexes encodedStrings, because static
        // initializers run in textual order and an earlier constant would otherwise read a null
        // array.
        encodedStrings = s;
    }

    /**
     * The bundle is loaded once during class initialization; ResourceBundle.getBundle throws
     * MissingResourceException when no bundle matches the base name, which would make loading this
     * class fail.
     */
    static ResourceBundle environmentBundle = ResourceBundle.getBundle(
            decodeString(decodeChars("")));

    /**
     * Each constant's first constructor argument comes from the table; the constructor later uses
     * getName on the members of the variables array as map keys.
     */
    public final static StringVariable CLIENT_LOCALE = new StringVariable(encodedStrings[102], null);
    public final static BooleanVariable DBANSIWARN = new BooleanVariable(encodedStrings[121], 3,null);
    public final static StringVariable DBCENTURY = new StringVariable(encodedStrings[119],null);
    public final static StringVariable DBDATE = new StringVariable(encodedStrings[105],null);
    public final static StringVariable DB_LOCALE = new StringVariable(encodedStrings[109],null);
    public final static StringVariable DBSPACETEMP = new StringVariable(encodedStrings[122],null);
    public final static StringVariable DBUPSPACE = new StringVariable(encodedStrings[117],null);
    public final static BooleanVariable DELIMIDENT = new BooleanVariable(encodedStrings[127], 0,null);
    public final static StringVariable ENABLE_CACHE_TYPE = new StringVariable(encodedStrings[125],null);
    public final static StringVariable FET_BUF_SIZE = new StringVariable(encodedStrings[92],null);
    public final static StringVariable GL_DATE = new StringVariable(encodedStrings[95],null);
    public final static StringVariable IFX_AUTOFREE = new StringVariable(encodedStrings[113],null);
    public final static StringVariable INFORMIXCONRETRY = new StringVariable(encodedStrings[116],null);
    public final static StringVariable INFORMIXCONTIME = new StringVariable(encodedStrings[114],null);
    public final static StringVariable INFORMIXOPCACHE = new StringVariable(encodedStrings[107],null);
    public final static StringVariable INFORMIXSERVER = new StringVariable(encodedStrings[115],null);
    public final static StringVariable INFORMIXSTACKSIZE = new StringVariable(encodedStrings[96],null);
    public final static StringVariable JDBCTEMP = new StringVariable(encodedStrings[111],null);
    public final static StringVariable LOBCACHE = new StringVariable(encodedStrings[120],null);
    public final static StringVariable NEWCODESET = new StringVariable(encodedStrings[130],null);
    public final static StringVariable NEWLOCALE = new StringVariable(encodedStrings[90],null);
    public final static BooleanVariable NODEFDAC = new BooleanVariable(encodedStrings[128], 1,null);
    public final static StringVariable OPTCOMPIND = new StringVariable(encodedStrings[97],null);
    public final static StringVariable OPTOFC = new StringVariable(encodedStrings[101],null);
    public final static StringVariable PATH = new StringVariable(encodedStrings[123],null);
    public final static StringVariable PDQPRIORITY = new StringVariable(encodedStrings[103],null);
    public final static StringVariable PLCONFIG = new StringVariable(encodedStrings[98],null);
    public final static StringVariable PSORT_DBTEMP = new StringVariable(encodedStrings[110],null);
    public final static StringVariable PSORT_NPROCS = new StringVariable(encodedStrings[112],null);
    public final static StringVariable SECURITY = new StringVariable(encodedStrings[91],null);
    public final static StringVariable SQLH_TYPE = new StringVariable(encodedStrings[129],null);
    public final static StringVariable SQLH_FILE = new StringVariable(encodedStrings[93],null);

    public final static StringVariable USEV5SERVER = new StringVariable(encodedStrings[118],null);



    // Tracing properties.
    public static final IntegerVariable TRACE = new IntegerVariable(encodedStrings[108],0,0,3);
    public static final StringVariable TRACEFILE = new StringVariable(encodedStrings[124],null);

    // Protocol tracing properties.
    public static final IntegerVariable PROTOCOLTRACE = new IntegerVariable(encodedStrings[100],0,0,2);
    public static final StringVariable PROTOCOLTRACEFILE = new StringVariable(encodedStrings[126],null);

    // Pluggable Authentication Module
    public final static StringVariable IFX_PAM_CLASS = new StringVariable(encodedStrings[106],null);

    // JDBC version.
    public final static StringVariable JDBC_VERSION = new StringVariable(encodedStrings[99],null);

    // Decimal
    public final static StringVariable DECIMAL_SYMBOL = new StringVariable(encodedStrings[94],encodedStrings[104]);

    /**
     * Only variables listed in this array are put into variablesByName, so a constant left out
     * can't be found through that map.
     */
    public final static EnvironmentVariable[] variables = new EnvironmentVariable[] {
            CLIENT_LOCALE,
            DBANSIWARN,
            DBCENTURY,
            DBDATE,
            DB_LOCALE,
            DBSPACETEMP,
            DBUPSPACE,
            DELIMIDENT,
            ENABLE_CACHE_TYPE,
            FET_BUF_SIZE,
            GL_DATE,
            IFX_AUTOFREE,
            INFORMIXCONRETRY,
            INFORMIXCONTIME,
            INFORMIXOPCACHE,
            INFORMIXSERVER,
            INFORMIXSTACKSIZE,
            IFX_PAM_CLASS,
            JDBCTEMP,
            LOBCACHE,
            NEWCODESET,
            NEWLOCALE,
            NODEFDAC,
            OPTCOMPIND,
            OPTOFC,
            PATH,
            PDQPRIORITY,
            PLCONFIG,
            PROTOCOLTRACE,
            PROTOCOLTRACEFILE,
            PSORT_DBTEMP,
            PSORT_NPROCS,
            SECURITY,
            SQLH_TYPE,
            SQLH_FILE,
            TRACE,
            TRACEFILE,
            JDBC_VERSION,

    };

    /**
     * Maps each listed variable's name to the variable; it is filled once in the constructor and
     * only read afterwards, and because it is a raw HashMap, readers must cast.
     */
    private final HashMap variablesByName = new HashMap();

    /**
     * Looks the name up by exact, case-sensitive match in the instance's map and only falls back
     * to CustomVariableList when the map has no entry, returning whatever that call gives.
     */
    public static EnvironmentVariable findVariable(String name) {
        EnvironmentVariable var = (EnvironmentVariable)instance.variablesByName.get(name);
        if(var == null) {
            //check for CustomVariableList variable
            var = CustomVariableList.findVariable(name);
        }
        return var;

    }
    /**
     * Maps JDK codeset names to Informix codeset names; filled in the constructor and read by
     * convertJDKtoIfxCodeset.
     */
    final private HashMap jdkToIfxCodesets = new HashMap();

    /**
     * Returns null for a null argument and also for any name with no entry in jdkToIfxCodesets.
     */
    public static String convertJDKtoIfxCodeset(String jdkCodeset) {
        if (jdkCodeset == null)
            return jdkCodeset;

        // The argument is upper-cased before lookup, so "x" and "X" find the same entry, but only
        // if the stored key itself matches the upper-cased form.
        return (String) instance.jdkToIfxCodesets.get(jdkCodeset.toUpperCase());
    }
    /**
     * Picks between table entries 48 and 29 depending on whether a system property contains a
     * given substring.
     */
    private static String platformDefault() {
        // The property value is lower-cased first, so the check ignores its case;
        // System.getProperty returns null for an unset property, so this expects the property to
        // exist.
        if(System.getProperty(encodedStrings[89]).toLowerCase().indexOf(encodedStrings[88]) >-1) {
            return encodedStrings[48];
        } else{
            return encodedStrings[29];
        }
    }

    /**
     * Declared after all constants and the variables array, so when its initializer runs the
     * constructor, every one of them is already assigned; the instance fields above are
     * initialized before the constructor body runs.
     */
    private final static Environment instance = new Environment();

    /**
     * Runs exactly once, during class initialization, and mutates the shared static constants, so
     * these settings hold for every user of the class.
     */
    private Environment() {

        // Initialize descriptions.


        SQLH_FILE.urlOnly = true;

        // Each description is fetched from the bundle by a table key; ResourceBundle.getString
        // throws MissingResourceException for a missing key, which would stop construction and so
        // class initialization.
        CLIENT_LOCALE.setDescription(environmentBundle.getString(encodedStrings[41]));
        DBANSIWARN.setDescription(environmentBundle.getString(encodedStrings[23]));
        DBCENTURY.setDescription(environmentBundle.getString(encodedStrings[25]));
        DBDATE.setDescription(environmentBundle.getString(encodedStrings[55]));
        DB_LOCALE.setDescription(environmentBundle.getString(encodedStrings[60]));
        DBSPACETEMP.setDescription(environmentBundle.getString(encodedStrings[20]));
        DBUPSPACE.setDescription(environmentBundle.getString(encodedStrings[53]));
        DELIMIDENT.setDescription(environmentBundle.getString(encodedStrings[5]));
        ENABLE_CACHE_TYPE.setDescription(environmentBundle.getString(encodedStrings[65]));
        FET_BUF_SIZE.setDescription(environmentBundle.getString(encodedStrings[42]));
        GL_DATE.setDescription(environmentBundle.getString(encodedStrings[71]));
        IFX_AUTOFREE.setDescription(environmentBundle.getString(encodedStrings[87]));
        INFORMIXCONRETRY.setDescription(environmentBundle.getString(encodedStrings[30]));
        INFORMIXCONTIME.setDescription(environmentBundle.getString(encodedStrings[63]));
        INFORMIXOPCACHE.setDescription(environmentBundle.getString(encodedStrings[59]));
        INFORMIXSERVER.setDescription(environmentBundle.getString(encodedStrings[85]));
        INFORMIXSTACKSIZE.setDescription(environmentBundle.getString(encodedStrings[72]));
        JDBCTEMP.setDescription(environmentBundle.getString(encodedStrings[26]));
        LOBCACHE.setDescription(environmentBundle.getString(encodedStrings[61]));
        NEWCODESET.setDescription(environmentBundle.getString(encodedStrings[75]));
        NEWLOCALE.setDescription(environmentBundle.getString(encodedStrings[80]));
        NODEFDAC.setDescription(environmentBundle.getString(encodedStrings[82]));
        OPTCOMPIND.setDescription(environmentBundle.getString(encodedStrings[24]));
        OPTOFC.setDescription(environmentBundle.getString(encodedStrings[38]));
        PATH.setDescription(environmentBundle.getString(encodedStrings[12]));
        PDQPRIORITY.setDescription(environmentBundle.getString(encodedStrings[31]));
        PLCONFIG.setDescription(environmentBundle.getString(encodedStrings[9]));
        PSORT_DBTEMP.setDescription(environmentBundle.getString(encodedStrings[0]));
        PSORT_NPROCS.setDescription(environmentBundle.getString(encodedStrings[78]));
        SECURITY.setDescription(environmentBundle.getString(encodedStrings[66]));
        SQLH_TYPE.setDescription(environmentBundle.getString(encodedStrings[6]));
        SQLH_FILE.setDescription(environmentBundle.getString(encodedStrings[83]));
        USEV5SERVER.setDescription(environmentBundle.getString(encodedStrings[73]));
        TRACE.setDescription(environmentBundle.getString(encodedStrings[68]));
        TRACEFILE.setDescription(environmentBundle.getString(encodedStrings[40]));
        PROTOCOLTRACE.setDescription(environmentBundle.getString(encodedStrings[86]));
        PROTOCOLTRACEFILE.setDescription(environmentBundle.getString(encodedStrings[28]));
        IFX_PAM_CLASS.setDescription(environmentBundle.getString(encodedStrings[35]));
        DECIMAL_SYMBOL.setDescription(environmentBundle.getString(encodedStrings[21]));




        // Variables that are only specified by a URL property.

        IFX_PAM_CLASS.setURLOnly(true);
        // These variables are marked URL-only through setURLOnly, while SQLH_FILE above has its
        // urlOnly field set directly.
        TRACE.setURLOnly(true);
        TRACEFILE.setURLOnly(true);
        PROTOCOLTRACE.setURLOnly(true);
        PROTOCOLTRACEFILE.setURLOnly(true);

        // Variables that can be specified by both a property and a URL
        // property.

        NEWCODESET.setUrlAndProps(true);
        // These four locale and codeset variables are flagged through setUrlAndProps.
        NEWLOCALE.setUrlAndProps(true);
        DB_LOCALE.setUrlAndProps(true);
        CLIENT_LOCALE.setUrlAndProps(true);


        // JDBC_VERSION gets its description here, after the flag settings, rather than in the
        // block above.
        JDBC_VERSION.setDescription(environmentBundle.getString(encodedStrings[45]));

        // Index the variables by name.
        int len = variables.length;
        // Names are keyed exactly as getName returns them; if two variables shared a name,
        // HashMap.put would keep the later one in array order.
        for(int i=0;i<len;i++) {
            // Uses each variable's getName as the key, which is what findVariable matches against.
            variablesByName.put(variables[i].getName(),variables[i]);
        }

        // Each put adds one JDK-to-Informix pair; a repeated key replaces the earlier value, and
        // lookups upper-case their argument, so keys need an upper-case form to be found.
        jdkToIfxCodesets.put(encodedStrings[47], encodedStrings[48]);
         jdkToIfxCodesets.put(encodedStrings[50], encodedStrings[2]);
         jdkToIfxCodesets.put(encodedStrings[22], encodedStrings[54]);
        jdkToIfxCodesets.put(encodedStrings[77], encodedStrings[17]);
         jdkToIfxCodesets.put(encodedStrings[7], encodedStrings[18]);
         jdkToIfxCodesets.put(encodedStrings[67], encodedStrings[27]);
         jdkToIfxCodesets.put(encodedStrings[1], encodedStrings[74]);
         jdkToIfxCodesets.put(encodedStrings[14], encodedStrings[52]);
         jdkToIfxCodesets.put(encodedStrings[3], encodedStrings[39]);
         jdkToIfxCodesets.put(encodedStrings[3], encodedStrings[39]);
         jdkToIfxCodesets.put(encodedStrings[3], encodedStrings[39]);
         // The value stored here, entry 29, is also one of the two results of platformDefault.
         jdkToIfxCodesets.put(encodedStrings[33], encodedStrings[29]);
         jdkToIfxCodesets.put(encodedStrings[16], encodedStrings[84]);
         jdkToIfxCodesets.put(encodedStrings[58], encodedStrings[44]);
        jdkToIfxCodesets.put(encodedStrings[43], encodedStrings[37]);
         jdkToIfxCodesets.put(encodedStrings[51], encodedStrings[46]);
         jdkToIfxCodesets.put(encodedStrings[57], encodedStrings[62]);
        jdkToIfxCodesets.put(encodedStrings[15], encodedStrings[49]);
        jdkToIfxCodesets.put(encodedStrings[11], encodedStrings[79]);
        jdkToIfxCodesets.put(encodedStrings[76], encodedStrings[8]);
         jdkToIfxCodesets.put(encodedStrings[69], encodedStrings[64]);
         jdkToIfxCodesets.put(encodedStrings[56], encodedStrings[4]);
         jdkToIfxCodesets.put(encodedStrings[70], encodedStrings[81]);
         jdkToIfxCodesets.put(encodedStrings[10], encodedStrings[34]);
         jdkToIfxCodesets.put(encodedStrings[32], encodedStrings[19]);
        // Last pair; after this the map is never written again.
        jdkToIfxCodesets.put(encodedStrings[13], encodedStrings[36]);
    }


    // First decoding step: a single-character string gets its character XOR-ed.

    private static char[] decodeChars(String source) {
        // String.toCharArray returns a new array, so flipping characters in it leaves the source
        // string unchanged.
        char[] cArray = source.toCharArray();
        char[] result = cArray;
        // Only a single-character array is changed here; arrays of two or more characters and
        // empty arrays come back untouched.
        int interval = cArray.length;
        if (interval >= 2)
            return cArray;
        if (interval == 0)
            return result;
        // For length 1 the one character is XOR-ed with 99; decodeString then XORs it with 104, so
        // the net change is XOR 11.
        cArray[0] ^= 99;
        return result;
    }

    // Second decoding step: XOR every character with a key cycling over five values.

    private static String decodeString(char[] cArray) {
        // XORs each character in place with a key chosen by its index modulo 5 and returns the
        // interned result; an empty array gives the interned empty string.
        int interval = cArray.length;
        char[] result = cArray;
        int i = 0;
        // b starts false for lengths 0 and 1, so the check below decides whether to transform:
        // length 1 proceeds because 1 > 0, length 0 returns at once.
        boolean b = interval > 1;
        int j = interval;
        while (true) {
            if (!b)
                b = (j = j) > i;
            if (!b)
                return new String(result).intern();
            result = cArray;
            do {
                {
                    int key = 99;
                    // The key cycles through 104, 57, 66, 56, 99 by index; for example index 7
                    // gives 7 % 5 = 2, so key 66.
                    switch (i % 5) {
                        case 0:
                            key = 104;
                            break;
                        case 1:
                            key = 57;
                            break;
                        case 2:
                            key = 66;
                            break;
                        case 3:
                            key = 56;
                            break;
                        default:
                            key = 99;
                            break;
                    }
                    result[i] ^= key;
                }
                i++;
                // Stays true until i reaches the length; the outer loop then re-tests j > i, which
                // is false, and returns.
                b = (j = j) > i;
                result = cArray;
            }
            while (b);
        }
    }

}
