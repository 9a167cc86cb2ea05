/*
 * Reads delimited text files one row at a time through a static map keyed by file path, so every
 * caller naming the same path shares one open RandomAccessFile, one row buffer and one row
 * counter. prepare opens the file and loads the first row, getFileValue reads the next row
 * whenever the requested row differs from the counter and returns a 1-based field, and close
 * releases the handle and drops the entry. readValue scans bytes for the delimiter or a newline,
 * treating a preceding backslash as an escape, then moves the file pointer back to just past the
 * separator it stopped on.
 */
package com.alvino.datamasking;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class FileReaderUtils {

	/**
	 * Maps file path to its FileInfo and is shared by all callers, so read state persists between
	 * calls until close removes the entry.
	 */
	static HashMap flMap = new HashMap(); 
	private static String[] strs =  {
        			decodeString(""),
        			decodeString(""),
        			decodeString(""),
        };
	
	
	
	/**
	 * Prepare the file so that it can be read line by line
	 * @param file
	 * @throws IOException
	 */
	public static void prepare(String file, Delimiter delim) throws IOException {
		
		// A path that is already prepared is left untouched, so its current row position is kept
		// rather than restarted.
		if (flMap.get(file) != null)
			return;
			
		RandomAccessFile in = new RandomAccessFile(file, "");
		FileInfo fi = new FileInfo();
		fi.in = in;
		fi.file = file;
		
		if (delim != null) {
			// Only the first character of the delimiter is used, as a single-byte separator; with
			// a null delimiter FileInfo keeps its own default.
			fi.delimiter = (byte)delim.getDelimiter().charAt(0);
		}
		
		// Loading the first row here fills the buffer and advances currRow once before any
		// getFileValue call.
		readRow(fi, false);
		flMap.put(file, fi);
		
	}
	
	/**
	 * Collects fields into the buffer until a newline or end of file; at end of file it seeks back
	 * to offset 0, so reading wraps around to the start.
	 */
	private static void readRow(FileInfo fi, boolean reset) throws IOException {

		fi.buffer.clear();
		FileValue fv;
		
	    while (true) {
	    	fv =  readValue(fi.in, fi.delimiter);
	    	
	    	fi.buffer.add(fv.val);
	    	if (fv.lastInRow || fv.endOfFile)
	    		break;
	    }

		if (fv.endOfFile) {
			fi.in.seek(0);
			
			// With reset set, an empty value at end of a non-empty file (for example after a
			// trailing newline) is dropped and the row is read again from the start.
			if (reset && fv.val == null && fi.in.length() > 0) {
				readRow(fi, reset);
				return;
			}
		}
	 						
		// Counts rows read, not the file's rows, and keeps climbing after a wrap.
		fi.currRow++;
	}
	
	
	public static String getFileValue(String file, int row, int field, boolean reset) throws IOException  {
		
		FileInfo fi = (FileInfo)flMap.get(file);
		if (fi == null)
			throw new IOException(strs[0] + file);
		
		// Any other row number just reads the next row, with no seeking, so callers must ask for
		// rows in sequence.
		if (fi.currRow != row)
			readRow(fi, reset);
		
		// field is 1-based; a field of 0 or less, or beyond the row's field count, gives null.
		if (fi.buffer.size() > (field-1) &&  field > 0) {
			return (String)fi.buffer.elementAt(field-1);
		} else {
			return null;
		}
	}
		
	/**
	 * Close the file  
	 * @throws IOException
	 */
	public static void close(String file) throws IOException {
		FileInfo fi = (FileInfo)flMap.get(file);
		if (fi==null)
			return;
		
		fi.in.close();
		flMap.remove(file);

	}
	
	private static FileValue readValue(RandomAccessFile in, byte delimiter) throws  IOException {

		// Reads in 1024-byte chunks and keeps appending until the first unescaped delimiter or
		// newline.
		byte[] buff = new byte[1024];
		int bytesread;
		StringBuffer data = new StringBuffer(0);
		int dataEnd = -1;
		boolean lastInRow = false;
		byte prevByte = 0;
		int delimPos = -1;
		
		  while((bytesread = in.read(buff)) > 0) {
			  delimPos = -1;
			  
			  for(int i=0; i<bytesread; i++) {
				  
				  if (buff[i] == delimiter) {
					  // A backslash just before the separator, even one ending the previous chunk,
					  // keeps the separator as data; the backslash itself stays in the value.
					  if (i > 0 && buff[i-1] == '\\') 
						  continue; // ESC char
					  else if (i == 0 && prevByte == '\\')
						  continue; // ESC char
					  delimPos = i;
					  
					  break;
				  } else  if (buff[i] == '\n') {
					  if (i > 0 && buff[i-1] == '\\') 
						  continue; // ESC line end
					  else if (i == 0 && prevByte == '\\')
						  continue; // ESC line end
					  lastInRow = true;
					  delimPos = i;
					  
					  break;
				  } 
				  
			  }
			  
			  // Saved so that an escape split across two chunks is still seen.
			  prevByte = buff[bytesread-1];
			  
			  dataEnd = delimPos == -1 ? bytesread : delimPos;
			  
			  // Trim the line
			  if (lastInRow) {
				  // Only at a row end are trailing characters listed in strs[1] stripped from the
				  // value.
				  while (dataEnd > 0 && strs[1].indexOf(buff[dataEnd-1])>=0) {
					  --dataEnd;
				  }
			  }
			  
			  data.append(dataEnd <= 0? "" : new String(buff, 0, dataEnd));
			  
			  if (delimPos != -1)
				  break;
		  }
		
		  
		  // The chunk read past the separator, so the pointer moves back to the byte after it;
		  // e.g. 1024 bytes read with the delimiter at index 9 seeks back 1014 bytes.
		  if (bytesread > (dataEnd + 1))
			  if (lastInRow)
				  in.seek(in.getFilePointer() - (bytesread - (delimPos + 1)));
			  else {
				  in.seek(in.getFilePointer() - (bytesread - (dataEnd +1)));
			  }
		  else 
			  if (bytesread == 0 && delimPos == -1)
				  throw new IOException(strs[2]);
		  
		  FileValue fv = new FileValue();
		  // An empty value becomes null, and endOfFile is set only when the last read returned -1.
		  fv.val = data.length() > 0 ? data.toString() : null;
		  fv.lastInRow = lastInRow;
		  fv.endOfFile = (bytesread == -1);
		  
		  
		  return fv;
	} 
	  
	/**
	 * XOR-decodes a string constant
	 */
	private static String decodeString(String input) {
		// XORs each char with one of five keys picked by position mod 5, then interns the result.
		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
