/*
 * Exercises FileSubstitionValue: preparing with and without a file, and reading one field per call
 * from a delimited file whose handle is registered directly with FileReaderUtils. Also checks
 * option values and the writing and reading of its XML form.
 */
package com.alvino.datamasking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.andrix.xml.AxmlDocument;
import com.andrix.xml.AxmlNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FileSubstitionValue over FileReaderUtils. Hidden strings: the file open mode is blank,
 * so FileReaderUtils.prepare cannot open any file; the option keys FILE, FIELD, DELIMITER
 * and ENCODING are one blank key, so the last option set stands for all of them, and the
 * XML names are blank.
 */
class FileSubstitionValueTest {

	@TempDir
	File dir;

	/**
	 * Writes the text in the platform's default encoding into the temporary folder and returns the
	 * file.
	 */
	private File write(String name, String text) throws IOException {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	void prepareFailsOnTheBlankOpenModeOrTheSharedKey() throws Exception {
		FileSubstitionValue v = new FileSubstitionValue();
		try {
			v.prepare(5);
			fail("prepared");
		} catch (MaskingValueException e) {
			// With no options set, the failure names the file open mode.
			assertTrue(e.getMessage().indexOf("mode") >= 0, e.getMessage());
		}
		// the file name also stands for the delimiter option
		v.setProperty(FileSubstitionValue.FILE, write("v.unl", "a|b\n").getPath());
		try {
			v.prepareSampleData();
			fail("sample data made");
		} catch (MaskingValueException e) {
		}
	}

	@Test
	void getValueForRowReadsTheFieldRowByRowAndWraps() throws Exception {
		File f = write("rows.unl", "a|b\nc\\|x|d\ne|f\n");
		FileSubstitionValue v = new FileSubstitionValue();
		// open the file as prepare would with a readable mode
		FileInfo fi = new FileInfo();
		fi.in = new RandomAccessFile(f, "r");
		fi.file = v.file = f.getPath();
		fi.delimiter = (byte) Delimiter.getPredefinedDelimiter(3).getDelimiter().charAt(0);
		// Registering the handle under the value's file path lets getValueForRow find it without
		// prepare.
		FileReaderUtils.flMap.put(fi.file, fi);
		v.fileField = 1;
		try {
			// Field 1 is the first field; the backslash keeps "c\|x" as one field, and after the
			// third row reading starts again at the first.
			String[] expected = { "a", "c\\|x", "e", "a", "c\\|x" };
			for (int i = 0; i < expected.length; i++)
				assertEquals(expected[i], v.getValueForRow(null), "row " + i);
			// a field beyond the row answers null
			v.fileField = 3;
			assertNull(v.getValueForRow(null));
		} finally {
			v.close();
		}
		try {
			// close has closed the handle, so the read fails with IOException.
			v.getValueForRow(null);
			fail("read a closed file");
		} catch (IOException e) {
		}
	}

	@Test
	void commitOptionChangesChecksTheOption() throws Exception {
		FileSubstitionValue v = new FileSubstitionValue();
		String[] values = { null, write("opt.unl", "a\n").getPath(), "2" };
		// no file; the file name as field number; the field number as a file that does not exist
		String[] messages = { "", values[1], "2" };
		for (int i = 0; i < values.length; i++) {
			v.setProperty(FileSubstitionValue.FILE, values[i]);
			try {
				v.commitOptionChanges();
				fail("accepted " + values[i]);
			} catch (MaskingValueException e) {
				assertEquals(messages[i], e.getMessage());
			}
		}
	}

	@Test
	void xmlKeepsOnlyTheColumnIndex() throws Exception {
		AxmlDocument doc = new AxmlDocument();
		AxmlNode tag = doc.getRoot().addSubNode("value");
		FileSubstitionValue v = new FileSubstitionValue(null, 4);
		v.setProperty(FileSubstitionValue.FILE, "names.unl");
		try {
			// the file name is read back as the delimiter too
			v.createXML(tag);
			fail("written");
		} catch (ClassCastException e) {
		}
		FileSubstitionValue w = new FileSubstitionValue();
		w.setProperty(FileSubstitionValue.FILE, "old.unl");
		// Reads the tag the failed createXML left behind; column index 4 comes back and no load
		// error is recorded.
		w.loadXML(tag);
		assertNull(w.getXmlLoadException());
		assertEquals(4, w.getColumnIndex());
		// the options under blank names are not found; the last one loaded (the encoding) stands for all
		assertNull(w.getProperty(FileSubstitionValue.FILE));
		w.loadXML(tag.addSubNode("other"));
		// loadXML records a failure instead of throwing it, and a node without the expected
		// content yields a MaskingValueException.
		assertTrue(w.getXmlLoadException() instanceof MaskingValueException);
	}
}
