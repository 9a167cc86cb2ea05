/*
 * A masking value that replaces a column's values with one field taken from successive rows of a
 * delimited file. Its FILE, FIELD, DELIMITER and ENCODING properties are set by loadXML or the
 * options editor, checked by commitOptionChanges and written back by createXML. prepare opens the
 * file through FileReaderUtils and parses the field number, then each getValueForRow call returns
 * that field from the row matching the current row counter and advances the counter; close
 * releases the reader. Since FileReaderUtils keys its state by path, instances reading the same
 * file share one read position.
 */
package com.alvino.datamasking;

import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.andrix.xml.AxmlNode;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Substitute with values from file
 */
public class FileSubstitionValue extends MaskingAbstractValue {
	/**
	 * Property keys; FILE and FIELD reuse strs entries, so each key equals the XML name createXML
	 * writes for it.
	 */
	public static final Object FILE;
	public static final Object DELIMITER;
	public static final Object FIELD; 

	public static final String XML_TYPE_ATTRIBUTE;
	public static final String ENCODING;
	
	private static String[] strs = {
	
		decodeString(unmaskChars("")),
		decodeString(unmaskChars("")),
		decodeString(unmaskChars("")),
		decodeString(unmaskChars("")),
		decodeString(unmaskChars("")),
		decodeString(unmaskChars("")),
		decodeString(unmaskChars("")),
		decodeString(unmaskChars("")),
		decodeString(unmaskChars("")),
		decodeString(unmaskChars(""))
	};

	static {	
		// Static initialisers run in textual order, so strs is already built when FILE and FIELD
		// take its entries.
		XML_TYPE_ATTRIBUTE = decodeString(unmaskChars(""));
		ENCODING = decodeString(unmaskChars(""));
		FILE = strs[1];
		DELIMITER = decodeString(unmaskChars(""));
		FIELD = strs[0];
	}
	
	/**
	 * Path and 1-based field index, cached by prepare for getValueForRow and close.
	 */
	String file;	
	int fileField;


  
	/**
	 * Creates the value for the given column.
	 * 
	 * @param tar
	 *            Column to substitute.
	 * @param pos
	 *            Index of the column.
	 */
	 
	public FileSubstitionValue (TEColumn tar, int pos) {
		
		setColumn(tar);
		setColumnIndex(pos);
		
	}
	
	
	public FileSubstitionValue() {
		
	}
	
	public void close() throws IOException {
		FileReaderUtils.close(file);
	}
	
	
    public void prepare(int rows) throws MaskingValueException {
			
			generateNullValues(rows); 

			try {
				// Any failure here, such as a wrong property type or a non-numeric field, is
				// reported through throwException with the exception's message.
				file = (String)getProperty(FILE);
				String field = (String)getProperty(FIELD);
				
				// prepare
				FileReaderUtils.prepare(file, (Delimiter)getProperty(DELIMITER));
        
        // Parsed after FileReaderUtils.prepare, so a bad field number still leaves the file open
        // and registered.
        fileField = Integer.parseInt(field); 
      
        
		} catch (Exception ex) {
			super.throwException(ex.getMessage());
		}
    
    zeroOutRows();
    
    }

		
	public Object getValueForRow(RowValues src) throws IOException  {
      // reset is true so the end-of-file wrap skips an empty trailing row; a row with too few
      // fields yields null.
      String fileValue = FileReaderUtils.getFileValue(file, row, fileField, true); 
        
			//inc the current row
      incrementRow();
      return fileValue; 
      
	}


  public void commitOptionChanges() throws MaskingValueException {
    
     // Checks run in order and the first failing one decides the message.
     String file = (String) getProperty(FILE);
     String field = (String) getProperty(FIELD);
    
     //Check 1
      if (file == null || file.length() == 0)
         throwException(strs[6]);
     
     //Check 2
     if  (field == null || field.length() == 0)         
         throwException(strs[8] + file); 
         
     //Check 3
     try {
        Integer.parseInt(field);
      } catch (Exception ioex) {
          throwException(strs[7] + file); 
      } 
      
      //Check 4
      File f = new File(file);
      // File.exists also holds for a directory, so only a missing path is rejected.
      if (!f.exists())
         throwException(strs[9] + file); 
    
  }
  
  public List prepareSampleData() throws MaskingValueException, IOException, SQLException {
      // Reads the first ten values as sample data, and the finally block closes the file even if
      // reading fails.
      this.prepare(10);

      List data = new ArrayList(10);
			try {
				prepare(10); 
				for (int i = 0; i < 10; i++) {
					// The row source is passed as null because getValueForRow does not read it.
					addSampleDataToList(getValueForRow(null), data);
				}
			} finally {
        this.close();
			} 

			return data;
		}
  
  protected String getXID() {
        return strs[5];
    }
  
  public AxmlNode createXML(AxmlNode tag) {
        tag = super.createXML(tag);
        
        String file = (String) getProperty(FILE);
        String field = (String) getProperty(FIELD);
        Delimiter del = (Delimiter) getProperty(DELIMITER);
        String encoding = (String)getProperty(ENCODING);
							
				// The path goes into a sub node and the other settings into attributes, with
				// XML_TYPE_ATTRIBUTE written as a fixed value.
				tag.addSubNode(strs[1], file);
        tag.setAttribute(strs[0], field);
        tag.setAttribute(strs[2], del.getDelimiter());
        
        tag.setAttribute(strs[4], XML_TYPE_ATTRIBUTE);
        tag.setAttribute(strs[3], encoding);
        
        return tag;
    }
  
    public void loadXML(AxmlNode tag) {
        
        try {
            // A failure loading the base properties is recorded rather than thrown, so the file
            // settings below still load.
            super.loadXML(tag, this);
        } catch (MaskingValueException mvex) {
            setXmlLoadException(mvex);
        }
        
        String file = tag.getSubNodeText(strs[1]);
        String field = tag.getAttribute(strs[0]);
        String delimiter = tag.getAttribute(strs[2]);
        String encoding = tag.getAttribute(ENCODING);
        
        try { 
            Delimiter del;
          
            // A missing delimiter attribute falls back to predefined delimiter 3.
            if (delimiter == null)
                del = Delimiter.getPredefinedDelimiter(3);
            else
                del = Delimiter.createDelimiter(delimiter); 
                
            setProperty(FILE, file);
            setProperty(FIELD, field); 
            setProperty(DELIMITER, del );
            setProperty(ENCODING, encoding);
        } catch (Exception invex) {
            setXmlLoadException(invex);
        } 
    } 



	
  /**
   * Turns the string into a char array; a single char is first XORed with 'a', so one char c ends
   * as c ^ 'a' ^ 58 after decodeString.
   */
  private static char[] unmaskChars ( String input ) 
	{
		char[] largs = input.toCharArray();
		// single-character strings get an extra mask on their only char
		if (largs.length == 1)
			largs[0] ^= (int)'a';
		return largs;
	}

  /**
   * XOR-decodes a string constant
   */
  private static String decodeString ( char[] chars ) 
	{
		// The array is changed in place; keys repeat every five chars, so position 5 uses the same
		// key as position 0.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
