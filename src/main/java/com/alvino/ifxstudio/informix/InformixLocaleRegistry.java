/*
 * Builds static registries that map Informix codeset names and numbers to Java charset names, and
 * resolves incoming codeset names against a second table of codesets. When the class loads, each
 * string constant passes through toXorChars and then decodeChars, and the static block calls
 * buildLookupTables on the known table. That call fills a map keyed by name and by number, plus a
 * sorted array that keeps one codeset per Java charset. resolveNewCodeSet builds a lowercase name
 * map from the translatable table on its first call and compiles the name pattern, both under a
 * shared lock; getCustomEncoding depends on that map. encodeCodeSet appends a fixed suffix to a
 * codeset name.
 */
package com.alvino.ifxstudio.informix;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  Helper functions concerning Informix-specific character sets
 */
public class InformixLocaleRegistry
{
    private static final PrintStream stdOut = System.out;
    /**
     * Stays null until the first call to resolveNewCodeSet, which fills it from
     * translatableCodeSets. Its keys are lowercased names, so lookups must lowercase their key
     * too.
     */
    private static HashMap codeSetsByName=null;
    
    /**
     * Informix codesets that may require translation in order to work under Java.
     */
    private static InformixCodeset[] translatableCodeSets=
    {
            new InformixCodeset("",decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57372),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1256),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1257),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1250),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1250),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1250),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57357),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57352),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1251),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1253),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1255),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57350),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57356),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),0),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1254),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1258),
            };

    /**
     * Known Informix codesets together with their Java charsets.
     */
    private static InformixCodeset[] knownCodeSets=
    {
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),819,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),912,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57346,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57347,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),915,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1089,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),813,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),916,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),920,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57391,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57391,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),364,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57350,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),932,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57372,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57352,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1250,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1251,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1252,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1253,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1254,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1255,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1256,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),1257,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57356,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57356,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57356,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57351,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57357,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57357,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57357,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57373,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),850,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),852,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),866,decodeChars(toXorChars(""))),
            new InformixCodeset(decodeChars(toXorChars("")),decodeChars(toXorChars("")),57382,decodeChars(toXorChars("")))
    };
    /**
     * Set by buildLookupTables to one codeset per distinct Java charset, in the order given by
     * Arrays.sort.
     */
    private static InformixCodeset[] supportedCodeSets=null;
    /**
     * Holds two kinds of key in one map: each codeset name, and its number as a decimal string
     * such as "1250". A number key keeps the first codeset that has that number.
     */
    private static HashMap codeSetLookup=null;
 
    
    // Regex used to recognise codeset names
    private static Pattern codeSetNamePattern=null;
    /**
     * Only the lazy creation of codeSetNamePattern and codeSetsByName runs inside a block
     * synchronized on this object; the lookups that follow run outside it.
     */
    private static Object lock="";

    /**
     * Index 0 is the suffix that encodeCodeSet appends. Index 1 is the regex source that
     * resolveNewCodeSet compiles without regard to case, and its group 1 must capture the codeset
     * name.
     */
    private static String[] encodedStrings={
        // Suffix appended by encodeCodeSet
        decodeChars(toXorChars("")),
        
        // Codeset name pattern
        decodeChars(toXorChars(""))
    };
    
    static{
        // Static initializers run in textual order, so knownCodeSets and encodedStrings already
        // hold their values when this block runs.
        initialize();
    }
    
    /**
     * Get the array of codesets which may require translation in order to work under Java
     */
    public static InformixCodeset[]getTranslatableCodeSets(){
        // Returns the field itself, not a copy. A caller that writes into it before the first
        // resolveNewCodeSet call changes what codeSetsByName is built from.
        return translatableCodeSets;
    }
    
    /** Called when we receive a new codeset value for reconciliation.
     * 
     * A name matching the codeset name pattern is looked up among the
     * translatable codesets. Any other non-empty name yields the custom codeset.
     * 
     * @param codeSetName
     */
    public static InformixCodeset resolveNewCodeSet(String codeSetName){
        // Any exception thrown in this block is caught below and sends control to the fallback
        // that returns the custom codeset.
        try {
            // Have to decide if the name needs translation
            synchronized (lock) {
                // Prepare name pattern
                if (codeSetNamePattern == null)
                    codeSetNamePattern = Pattern.compile(encodedStrings[1],
                            Pattern.CASE_INSENSITIVE);

                // Load up translatable names
                if (codeSetsByName == null) {
                    // If two translatable codesets lowercase to the same name, HashMap.put keeps
                    // the later one.
                    codeSetsByName = new HashMap();
                    for (int n = 0, len = translatableCodeSets.length; n < len; n++) {
                        InformixCodeset cs = translatableCodeSets[n];
                        codeSetsByName.put(cs.getName().toLowerCase(), cs);
                    }
                }
            }

            // Returns only after the maps are prepared, so a null argument serves as a way to
            // force initialization; getCustomEncoding relies on this.
            if (codeSetName == null)
                return null;

            // See if we have a translatable name;
            Matcher m = codeSetNamePattern.matcher(codeSetName);
            // matches() requires the whole name to fit the pattern, not just a substring of it.
            if (m.matches()) {
                // Look up the captured name
                String n = m.group(1);
                // Returns null when the captured name is not in the map; this branch does not fall
                // back to the custom codeset. If group 1 did not take part in the match, group
                // returns null, toLowerCase throws, and the catch leads to the fallback instead.
                return (InformixCodeset) codeSetsByName.get(n.toLowerCase());
            }


        } catch (Exception t) {
            // Prints the trace to standard error, then falls through to the fallback below.
            t.printStackTrace();
        }

        // If we're here, return the codeset ""
        if (codeSetName != null && codeSetName.length() > 0)
            return (InformixCodeset) codeSetsByName.get("");

        // Reached for a null name, or for an empty name that did not match the pattern.
        return null;
    }
    
    /**
     * Returns the codeset used for names that are not otherwise recognised.
     */
    public static InformixCodeset getCustomEncoding(){
        // Forces resolveNewCodeSet to build codeSetsByName, since the lookup below would otherwise
        // run on a null map.
        if (codeSetsByName==null) resolveNewCodeSet(null);
        return (InformixCodeset) codeSetsByName.get("");
    }
    
    /**
     * Encodes a given codeset by appending the encoded suffix to its name.
     * @param lcs
     */
    public static String encodeCodeSet(InformixCodeset lcs){
        // A null codeset gives a null result rather than an exception.
        if (lcs == null)
            return null;
        // A codeset named "x" becomes "x" followed by encodedStrings[0].
        return new StringBuffer().append(lcs.getName())
                .append(encodedStrings[0]).toString();
    }
    
    /**
     * Called once, from the static initializer. Each step rebuilds its map or array from
     * knownCodeSets, replacing any earlier one.
     */
    private static void buildLookupTables(){
        
            // Build encodings by key = name and by key = codeset number
            codeSetLookup=new HashMap();
            for (int n=0,len=knownCodeSets.length;n<len;n++){
                InformixCodeset codeSet=knownCodeSets[n];
                String name=codeSet.getName();
                // Turns a codeset number such as 1252 into the key "1252", so callers can look up
                // either a name or a number string.
                String numericName=String.valueOf(codeSet.getCodeSetNumber());
                // A later entry with the same name replaces an earlier one under that name. The
                // number key is guarded, so when several entries share a number, as the three with
                // 57356 do, "57356" maps to the first of them.
                codeSetLookup.put(name,codeSet);
                if(!codeSetLookup.containsKey(numericName))
                    codeSetLookup.put(numericName,codeSet);
            }
        
            // Build encodings by key = java canonical and sort
            
            // Keep only the first codeset for each Java charset
            HashMap hm=new HashMap();
            for (int n=0,len=knownCodeSets.length;n<len;n++){
                InformixCodeset codeSet=knownCodeSets[n];
                String canonicalName=codeSet.getJavaCodeSet();
                // Keeps only the first codeset for each Java charset name, so later duplicates are
                // left out of supportedCodeSets.
                if(!hm.containsKey(canonicalName))
                    hm.put(canonicalName,codeSet);
            }
            // Sorting uses natural order, so InformixCodeset must implement Comparable, otherwise
            // Arrays.sort throws ClassCastException.
            int size=hm.size();
            
            // Final construction step
            supportedCodeSets=(InformixCodeset[])hm.values().toArray(new InformixCodeset[size]);
            
            // Sort into natural order
            Arrays.sort(supportedCodeSets,0,size);
 
    }
    
    /**
     * Only builds the lookup tables; the name pattern and codeSetsByName are built later, on
     * demand, in resolveNewCodeSet.
     */
    private static void initialize(){
        buildLookupTables();
    }
    
    /** Maps an Informix codeset name or number to its Java charset.
     *      
     * @param codeSetString
     * @return the Java charset name, or null if the codeset is unknown
     */
    public static String informixToJavaCharset(String codeSetString){
        // An exact, case-sensitive HashMap lookup. Both the name and the decimal number string
        // work as keys, for example "1252".
        InformixCodeset lcs=(InformixCodeset)codeSetLookup.get(codeSetString);
       if (lcs!=null){
           return lcs.getJavaCodeSet();
       }
  
        // Returned for any string that is neither a known name nor a known number, including null.
        return null;
    }
    
    
    /** List Informix codesets known to the Java community
     */
    public static InformixCodeset[]getSupportedCodesets(){
        // Returns the shared sorted array itself, so changes made by a caller are seen by every
        // later caller.
        return supportedCodeSets; 
    }
    
//  String decoding helpers
   
    private static char[] toXorChars(final String val){
        // toCharArray returns a fresh array, so the masking below never changes the string it was
        // given.
        char[] rc=val.toCharArray();
        // Used only for a single-character string, and then only at index 0.
        char xorValue=(char)'Z';
        int len;
        // Strings of two or more characters, and empty ones, are returned as is
        do {
            len=rc.length;
            // The loop body runs exactly once. Arrays of length 0, or of length 2 or more, return
            // unchanged, and only a length of 1 goes on to the masking step.
            if (len>=2 || len==0)
                return rc;
        } while (len==0);
        
        // Single character: mask it
        rc[0]^=xorValue;
        // decodeChars then masks index 0 with 'U'. For a one-character string the net key is
        // therefore 'U' ^ 'Z', which is 0x55 ^ 0x5A = 0x0F.
        return rc;
    }
    
    /**
     * Masks the array in place. The key cycles through five values by index modulo 5: for example
     * index 7 gives 7 % 5 = 2 and key 49, and index 10 gives 0 and key 'U'.
     */
    private static String decodeChars(final char[]val){
        // Every character is masked with a key chosen by its position
        if (val.length==0) return "";
        // The empty case returns above, so the do-while, which always runs at least once, never
        // indexes an empty array.
        int n=0;
        do {
            int xorValue=0;
            switch(n%5){
            case 0:xorValue='U';break;
            case 1:xorValue=3;break;
            case 2:xorValue=49;break;
            case 3:xorValue=122;break;
            default:xorValue='Z';
            }   
            val[n]^=xorValue;
            n++;
        } while (n<val.length);
        // intern returns the canonical instance, so equal results from different table entries
        // share a single String object.
        return new String(val).intern();
        
    }
    

    
}
