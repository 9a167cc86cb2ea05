package com.alvino.datamasking;

import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * The state of one delimited file opened by FileReaderUtils.
 */
class FileInfo {

	/** The open file. */
	RandomAccessFile in;

	/** The file name. */
	String file;

	/** The field delimiter; the pipe unless one is given. */
	byte delimiter = (byte) '|';

	/** The fields of the current row. */
	Vector buffer = new Vector();

	/** The number (from 0) of the row in buffer, -1 before the first. */
	int currRow = -1;
}
