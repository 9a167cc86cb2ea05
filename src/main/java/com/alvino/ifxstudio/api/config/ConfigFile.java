package com.alvino.ifxstudio.api.config;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.CipherUtils;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * Simple configuration file made of named sections holding key/value entries. The content can optionally be stored encrypted.
 */
public class ConfigFile {

    public static final class Section {

        private String         name;
        private HashMap        entries;

        protected Section ( String section ) {
            name = section;
            entries = new HashMap();
        }

        /**
         * Returns the section name
         *
         * @return section name
         */
        public String getName() {
            return name;
        }

        /**
         * Returns the key/value entries in this section.
         *
         * @return entries of this section
         */
        public HashMap getEntries() {
            return entries;
        }

        public String toString() {
            return name;
        }

        /**
         * Returns the number of entries in this section
         *
         * @return number of entries
         */
        public int size() {
            return entries.size();
        }
    }

    protected boolean isAutoSave;
    protected boolean loaded;
    protected boolean isSecured;
    protected Map     sections = new HashMap();
    public File       file;
    protected String  header;
    protected byte[]  cipherKey = null;

    private static String escapeChars = xorToString(toXorChars(""));

    private static String[] strings = {
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")) };

    /**
     * Create a configuration file with the specified full path name.
     *
     * @param fullName
     */
    public ConfigFile ( String fullName ) {
        file = new File( fullName );
    }

    /**
     * Create a configuration file in the specified folder with the specified name.
     *
     * @param folderName
     * @param fileName
     */
    public ConfigFile ( String folderName, String fileName ) {
        file = new File( folderName, fileName );
    }

    /**
     * Create a configuration file in the specified folder with the specified name.
     *
     * @param folder
     * @param fileName
     */
    public ConfigFile ( File folder, String fileName ) {
        file = new File( folder, fileName );
    }

    /**
     * isSecured 값이 true 이면 내용을 암호화하여 저장하고 읽는다.
     *
     * @param folder
     * @param fileName
     * @param isSecured
     */
    public ConfigFile ( String folder, String fileName, boolean isSecured ) {
        this( folder, fileName );
        this.isSecured = isSecured;
    }

    public ConfigFile ( String fullName, boolean isSecured ) {
        this( fullName );
        this.isSecured = isSecured;
    }

    /**
     * Set the key used to encrypt the data when saving and to decrypt it when loading a secured file.
     *
     * @param key
     *            to be used
     */
    public void setDecodingKey ( byte[] key ) {
        cipherKey = key;
    }

    /**
     * Gets the file descriptor header string
     *
     * @return header string
     */
    public String getHeader() {
        return header;
    }

    /**
     * Set descriptor file header string
     *
     * @param header
     *            text
     */
    public void setHeader ( String header ) {
        this.header = header;
    }

    /**
     * Returns the full path name of the configuration file
     *
     * @return full name of file
     */
    public String getFullName() {
        return file.getAbsolutePath();
    }

    /**
     * Return just the name of the file (with extension) and w/o path
     *
     * @return file name w/o path
     */
    public String getFileName() {
        return file.getName();
    }

    /**
     * Set the autosave flag. AutoSave will cause the configuration file to be saved after each put ( in any section )
     *
     * @param autosave
     *            state
     */
    public void setAutoSave ( boolean autosave ) {
        isAutoSave = autosave;
    }

    /**
     * Escape the delimiters and invalid charactes for the config file
     *
     * @param value
     *            to encode
     * @return encoded string
     */
    public static final String escape ( String value ) {

        if ( value == null ) {
            return "";
        }

        StringBuffer result = new StringBuffer( value.length() );
        int max = value.length();
        char chr;

        for ( int ix = 0; ix < max; ix++ ) {

            // 스트링내부에서 인식될수 있는 문자일때에는 변형을 본다.
            if ( escapeChars.indexOf( chr = value.charAt( ix ) ) >= 0 ) {
                result.append( '%' );
                result.append( Character.forDigit( chr >> 4 & 0x0F, 16 ) );
                result.append( Character.forDigit( chr & 0x0F, 16 ) );
            }
            else {
                result.append( chr );
            }
        }
        return result.toString();
    }

    /**
     * Converts escaped text to unescaped.
     *
     * @param value
     *            encoded
     * @return unescaped string
     */
    public static final String unescape ( String value ) {

        if ( value == null ) {
            return "";
        }

        if ( value.indexOf( '%' ) == -1 ) {
            return value;
        }

        StringBuffer result = new StringBuffer( value.length() );
        int max = value.length();
        char chr;

        for ( int ix = 0; ix < max; ix++ ) {

            if ( ( chr = value.charAt( ix ) ) == '%' ) {
                try {
                    result.append( (char) Integer.parseInt( value.substring( ix + 1, ix + 3 ), 16 ) );
                    ix += 2;
                }
                catch ( Exception ex ) {
                    result.append( chr );
                }
            }
            else {
                result.append( chr );
            }
        }
        return result.toString();
    }

    public void saveNoException() {
        try {
            save();
        }
        catch ( Throwable t ) {
            t.printStackTrace();
        }
    }

    /**
     * Saves the configuration file. Call this when any change are made to the configuration file (add entry / remove entry). The autosave flag will cause this to be done automatically
     * when an entry is added to the structure.
     *
     * @exception IOException
     */
    public void save() throws IOException {

        Section sect;
        Iterator iter = sections.values().iterator();

        StringBuffer result = new StringBuffer();
        String key = "";
        String value;

        while ( iter.hasNext() ) {

            sect = (Section) iter.next();
            result.append( strings[12] ).append( strings[9] ).append( sect.name ).append( strings[5] );

            for ( Iterator ix = sect.entries.entrySet().iterator(); ix.hasNext(); ) {
                Map.Entry entry = (Map.Entry) ix.next();
                key = (String) entry.getKey();
                try {

                    value = "";
                    if ( entry.getValue() != null && entry.getValue() instanceof String ) {
                        value = (String) entry.getValue();
                    }
                    else if ( entry.getValue() != null ) {
                        value = entry.getValue().toString();
                    }

                    key = escape( key );
                    value = escape( value );

                    result.append( strings[13] ).append( key ).append( strings[4] ).append( value ).append( strings[1] );
                }
                catch ( Exception ex ) {
                    System.err.println( strings[2] + key + strings[3] + sect.name + strings[6] + file.getAbsolutePath() + strings[7] + ex.toString() );
                    ex.printStackTrace( System.err );
                }
            }
            result.append( strings[0] );
        }

        String temp = result.toString();
        File folder = file.getParentFile();
        if ( folder == null ) {
            folder = Folders.get( strings[11] );
        }

        if ( !folder.isDirectory() ) {
            folder.mkdirs();
        }

        OutputStream fos = new FileOutputStream( file );
        try {
            // The file descriptor header goes first, inside the encryption of a secured file, so load reads it back
            if ( header != null && header.length() > 0 ) {
                temp = strings[8] + header + strings[10] + temp;
            }

            if ( isSecured ) {
                fos.write( (byte[]) CipherUtils.encrypt( CipherUtils.toBytes( temp ), cipherKey ) );
            }
            else {
                fos.write( temp.getBytes() );
            }

            temp = null;
            result.setLength( 0 );
            key = null;
            value = null;
            fos.flush();
        }
        finally {
            fos.close();
        }
        fos = null;
    }

    private Section getOrCreateSection ( String sectionName ) {

        Section section = (Section) sections.get( sectionName );

        if ( section != null ) {
            return section;
        }

        section = new Section( sectionName );
        sections.put( sectionName, section );
        return section;
    }

    public Section findSection ( String sectionName ) {

        Section section = (Section) sections.get( sectionName );

        if ( section != null ) {
            return section;
        }

        return null;
    }

    public void removeSection ( String sectionName ) {
        sections.remove( sectionName );
    }

    public void removeAllSections() {
        sections.clear();
    }

    private byte[] readLimited ( InputStream stream, int limit ) throws IOException {
        byte[] buffer = new byte[1024];
        int ret;
        int size = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ( ( ret = stream.read( buffer, 0, Math.max( 0, limit - size ) ) ) > 0 ) {
            bos.write( buffer, 0, ret );
        }
        return bos.toByteArray();
    }

    public void load() throws IOException {
        load( ServerStudioUtils.readBytes( file ) );
    }

    /**
     * Load the configuration file and the sections and entries within it.
     *
     * @exception IOException
     */
    public void load ( byte[] contents ) throws IOException {

        Section sect;

        String data;
        if ( isSecured ) {
            data = new String( (byte[]) CipherUtils.decrypt( contents, cipherKey ) );
            int index = data.indexOf( 0 );
            if ( index >= 0 ) {
                data = data.substring( 0, index );
            }
        }
        else {
            data = new String( contents );
        }

        XMLParser parser = new XMLParser( data );

        String key, value;

        try {
            // The parser signals the end of the sections and of the entries with an ArrayIndexOutOfBoundsException (or a missing element)
            for ( int i = 0;; i++ ) {

                try {
                    String name = parser.getValue( strings[16] + i + strings[15] );
                    if ( name == null ) {
                        break;
                    }
                    sect = getOrCreateSection( name );
                }
                catch ( ArrayIndexOutOfBoundsException e ) {
                    break;
                }
                if ( sect == null ) {
                    continue;
                }
                try {
                    for ( int j = 0;; j++ ) {

                        key = parser.getValue( strings[16] + i + strings[14] + j + strings[18] );
                        if ( key == null ) {
                            break;
                        }
                        key = unescape( key );

                        value = parser.getValue( strings[16] + i + strings[14] + j + strings[17] );
                        if ( value == null ) {
                            continue;
                        }

                        value = unescape( value );

                        sect.entries.put( key, value );
                    }
                }
                catch ( ArrayIndexOutOfBoundsException e ) {
                    // no more entries in this section
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
            throw new IOException( e.getMessage() );
        }
        loaded = true;
    }

    /**
     * Returns a flag showing if the configuration file was loaded or not. A false value means it was never loaded or and attempt failed.
     *
     * @return load state
     */
    public boolean wasLoaded() {
        return loaded;
    }

    /**
     * Stores a key and value in the specified section. The section and key are created if they do not exist.
     *
     * @param sectionName
     * @param key
     * @param value
     */
    public void putValue ( String sectionName, String key, Object value ) {
        Section section = getOrCreateSection( sectionName );
        section.entries.put( key, value );
        if ( isAutoSave ) {
            try {
                save();
            }
            catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }

    public void putValue ( String sectionName, String key, int value ) {
        putValue( sectionName, key, new Integer( value ) );
    }

    public void putValue ( String sectionName, String key, boolean value ) {
        putValue( sectionName, key, new Boolean( value ) );
    }

    public String getString ( String sectionName, String key, String defaultValue ) {

        Section sect = findSection( sectionName );
        if ( sect == null ) {
            return defaultValue;
        }

        Object value = sect.entries.get( key );
        if ( value == null ) {
            return defaultValue;
        }

        return value.toString();
    }

    public String getStringOrNull ( String sectionName, String key ) {

        Section sect = findSection( sectionName );
        if ( sect == null ) {
            return null;
        }

        Object value = sect.entries.get( key );
        if ( value == null ) {
            return null;
        }

        return value.toString();
    }

    public int getInt ( String sectionName, String key, int defaultValue ) {

        Section sect = findSection( sectionName );
        if ( sect == null ) {
            return defaultValue;
        }

        Object value = sect.entries.get( key );
        if ( value == null ) {
            return defaultValue;
        }

        try {
            return Integer.parseInt( value.toString() );
        }
        catch ( NumberFormatException e ) {
            return defaultValue;
        }
    }

    public boolean getBoolean ( String sectionName, String key, boolean defaultValue ) {

        Section sect = findSection( sectionName );
        if ( sect == null ) {
            return defaultValue;
        }

        Object value = sect.entries.get( key );
        if ( value == null ) {
            return defaultValue;
        }

        String val = value.toString();
        if ( val.equalsIgnoreCase( strings[19] ) ) {
            return true;
        }
        else if ( val.equalsIgnoreCase( strings[20] ) ) {
            return false;
        }
        else {
            return defaultValue;
        }
    }

    public Set getAllSections() {
        return sections.keySet();
    }

    public Set getAllKeys ( String sectionName ) {

        Section sect = findSection( sectionName );
        if ( sect == null ) {
            return null;
        }

        return sect.entries.keySet();
    }

    public Map getSectionMap ( String sectionName ) {

        Section sect = findSection( sectionName );
        if ( sect == null ) {
            return null;
        }

        return sect.entries;
    }

    public boolean isSecured() {
        return isSecured;
    }

    // Single-character strings get an extra mask on their only character
    private static char[] toXorChars ( String from ) {
        char[] c = from.toCharArray();
        if ( c.length == 1 ) {
            c[0] ^= 0x44;
        }
        return c;
    }

    private static String xorToString ( char[] from ) {
        for ( int i = 0, n = from.length; i < n; i++ )
            switch ( i % 5 ) {
                case 0:
                    from[i] ^= 70;
                    break;
                case 1:
                    from[i] ^= 70;
                    break;
                case 2:
                    from[i] ^= 25;
                    break;
                case 3:
                    from[i] ^= 68;
                    break;
                default:
                    from[i] ^= 68;
                    break;
            }

        return new String( from ).intern();
    }
}
