/*
 * Holds static helpers for the studio's interface and database code: string search, replace and
 * formatting, version and OS checks, base64 conversion, file copy and table export, Swing menu,
 * tab, border, color and print setup, and database-object checks. A class initializer fills the
 * strings table by passing each literal through toXorChars and then xorToString, and most
 * messages, property names and markers below are read from that table by index. buildNodeMenu
 * gathers actions from a node, its extensions and multi-object processors, groups them, and feeds
 * each group to addActionsToMenu before enableMenuItems sets item states. configurationScan turns
 * scanForConfigFiles results into a cached ModuleStudioNode tree. Several checks keep their first
 * result in static fields.
 */
package com.alvino.ifxstudio.util;

import com.alvino.common.Folders;
import com.alvino.global.SSLogger;
import com.alvino.global.SystemObjectList;
import com.alvino.global.SystemObjectListFactory;
import com.alvino.global.TabColorProvider;
import com.alvino.ifxstudio.BuildChecker;
import com.alvino.ifxstudio.DefaultQueryManager;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;
import com.alvino.ifxstudio.api.config.ConfigState;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.LoginProfileStudioNode;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.module.StudioModule;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioToolBar;
import com.alvino.ifxstudio.core.actions.ObjectDropper;
import com.alvino.ifxstudio.core.explorer.ExplorerCellRenderer;
import com.alvino.ifxstudio.core.modules.ExtensionLibraryPlaceholder;
import com.alvino.ifxstudio.core.modules.LibraryNodeAdapter;
import com.alvino.ifxstudio.core.modules.ModuleInfo;
import com.alvino.ifxstudio.core.modules.ModuleInfoResolver;
import com.alvino.ifxstudio.informix.InformixFeatures;
import com.alvino.ifxstudio.informix.InformixObjectFactory;
import com.alvino.ifxstudio.informix.InformixType;
import com.alvino.ifxstudio.informix.dbobjects.InformixProcedure;
import com.alvino.ifxstudio.informix.dbobjects.InformixTable;
import com.alvino.ifxstudio.informix.env.Environment;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaDataBulk;
import com.alvino.ifxstudio.objects.TableSorter;
import com.alvino.ifxstudio.objects.selectors.InformixSequence;
import com.alvino.ifxstudio.objects.selectors.InformixSynonym;
import com.alvino.ifxstudio.objects.selectors.InformixTrigger;
import com.alvino.ifxstudio.objects.selectors.InformixView;
import com.alvino.ifxstudio.objects.selectors.ProcedureSelector;
import com.alvino.ifxstudio.objects.selectors.SequenceSelector;
import com.alvino.ifxstudio.objects.selectors.SynonymSelector;
import com.alvino.ifxstudio.objects.selectors.TableSelector;
import com.alvino.ifxstudio.objects.selectors.TriggerSelector;
import com.alvino.ifxstudio.objects.selectors.ViewSelector;
import com.alvino.ifxstudio.options.GeneralOptions;
import com.wildcrest.j2printerworks.J2ComponentPrinter;
import com.wildcrest.j2printerworks.J2FlowPrinter;
import com.wildcrest.j2printerworks.J2Printer14;
import com.wildcrest.j2printerworks.J2TablePrinter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeCellRenderer;

public class ServerStudioUtils {

	/** Decoded string table */
	private static String[] strings;

	static {
		// Static initializers run in textual order, so this block has to stay above
		// recentFilesList, which reads strings[133] and strings[132] during class initialization;
		// if it were moved below, those reads would hit a null array and class loading would fail.
		// Each of the 134 slots is filled by the same toXorChars then xorToString pair. The
		// finished array is published to strings only after the last slot is set.
		String[] ss = new String[134];
		ss[0] = xorToString(toXorChars(""));
		ss[1] = xorToString(toXorChars(""));
		ss[2] = xorToString(toXorChars(""));
		ss[3] = xorToString(toXorChars(""));
		ss[4] = xorToString(toXorChars(""));
		ss[5] = xorToString(toXorChars(""));
		ss[6] = xorToString(toXorChars(""));
		ss[7] = xorToString(toXorChars(""));
		ss[8] = xorToString(toXorChars(""));
		ss[9] = xorToString(toXorChars(""));
		ss[10] = xorToString(toXorChars(""));
		ss[11] = xorToString(toXorChars(""));
		ss[12] = xorToString(toXorChars(""));
		ss[13] = xorToString(toXorChars(""));
		ss[14] = xorToString(toXorChars(""));
		ss[15] = xorToString(toXorChars(""));
		ss[16] = xorToString(toXorChars(""));
		ss[17] = xorToString(toXorChars(""));
		ss[18] = xorToString(toXorChars(""));
		ss[19] = xorToString(toXorChars(""));
		ss[20] = xorToString(toXorChars(""));
		ss[21] = xorToString(toXorChars(""));
		ss[22] = xorToString(toXorChars(""));
		ss[23] = xorToString(toXorChars(""));
		ss[24] = xorToString(toXorChars(""));
		ss[25] = xorToString(toXorChars(""));
		ss[26] = xorToString(toXorChars(""));
		ss[27] = xorToString(toXorChars(""));
		ss[28] = xorToString(toXorChars(""));
		ss[29] = xorToString(toXorChars(""));
		ss[30] = xorToString(toXorChars(""));
		ss[31] = xorToString(toXorChars(""));
		ss[32] = xorToString(toXorChars(""));
		ss[33] = xorToString(toXorChars(""));
		ss[34] = xorToString(toXorChars(""));
		ss[35] = xorToString(toXorChars(""));
		ss[36] = xorToString(toXorChars(""));
		ss[37] = xorToString(toXorChars(""));
		ss[38] = xorToString(toXorChars(""));
		ss[39] = xorToString(toXorChars(""));
		ss[40] = xorToString(toXorChars(""));
		ss[41] = xorToString(toXorChars(""));
		ss[42] = xorToString(toXorChars(""));
		ss[43] = xorToString(toXorChars(""));
		ss[44] = xorToString(toXorChars(""));
		ss[45] = xorToString(toXorChars(""));
		ss[46] = xorToString(toXorChars(""));
		ss[47] = xorToString(toXorChars(""));
		ss[48] = xorToString(toXorChars(""));
		ss[49] = xorToString(toXorChars(""));
		ss[50] = xorToString(toXorChars(""));
		ss[51] = xorToString(toXorChars(""));
		ss[52] = xorToString(toXorChars(""));
		ss[53] = xorToString(toXorChars(""));
		ss[54] = xorToString(toXorChars(""));
		ss[55] = xorToString(toXorChars(""));
		ss[56] = xorToString(toXorChars(""));
		ss[57] = xorToString(toXorChars(""));
		ss[58] = xorToString(toXorChars(""));
		ss[59] = xorToString(toXorChars(""));
		ss[60] = xorToString(toXorChars(""));
		ss[61] = xorToString(toXorChars(""));
		ss[62] = xorToString(toXorChars(""));
		ss[63] = xorToString(toXorChars(""));
		ss[64] = xorToString(toXorChars(""));
		ss[65] = xorToString(toXorChars(""));
		ss[66] = xorToString(toXorChars(""));
		ss[67] = xorToString(toXorChars(""));
		ss[68] = xorToString(toXorChars(""));
		ss[69] = xorToString(toXorChars(""));
		ss[70] = xorToString(toXorChars(""));
		ss[71] = xorToString(toXorChars(""));
		ss[72] = xorToString(toXorChars(""));
		ss[73] = xorToString(toXorChars(""));
		ss[74] = xorToString(toXorChars(""));
		ss[75] = xorToString(toXorChars(""));
		ss[76] = xorToString(toXorChars(""));
		ss[77] = xorToString(toXorChars(""));
		ss[78] = xorToString(toXorChars(""));
		ss[79] = xorToString(toXorChars(""));
		ss[80] = xorToString(toXorChars(""));
		ss[81] = xorToString(toXorChars(""));
		ss[82] = xorToString(toXorChars(""));
		ss[83] = xorToString(toXorChars(""));
		ss[84] = xorToString(toXorChars(""));
		ss[85] = xorToString(toXorChars(""));
		ss[86] = xorToString(toXorChars(""));
		ss[87] = xorToString(toXorChars(""));
		ss[88] = xorToString(toXorChars(""));
		ss[89] = xorToString(toXorChars(""));
		ss[90] = xorToString(toXorChars(""));
		ss[91] = xorToString(toXorChars(""));
		ss[92] = xorToString(toXorChars(""));
		ss[93] = xorToString(toXorChars(""));
		ss[94] = xorToString(toXorChars(""));
		ss[95] = xorToString(toXorChars(""));
		ss[96] = xorToString(toXorChars(""));
		ss[97] = xorToString(toXorChars(""));
		ss[98] = xorToString(toXorChars(""));
		ss[99] = xorToString(toXorChars(""));
		ss[100] = xorToString(toXorChars(""));
		ss[101] = xorToString(toXorChars(""));
		ss[102] = xorToString(toXorChars(""));
		ss[103] = xorToString(toXorChars(""));
		ss[104] = xorToString(toXorChars(""));
		ss[105] = xorToString(toXorChars(""));
		ss[106] = xorToString(toXorChars(""));
		ss[107] = xorToString(toXorChars(""));
		ss[108] = xorToString(toXorChars(""));
		ss[109] = xorToString(toXorChars(""));
		ss[110] = xorToString(toXorChars(""));
		ss[111] = xorToString(toXorChars(""));
		ss[112] = xorToString(toXorChars(""));
		ss[113] = xorToString(toXorChars(""));
		ss[114] = xorToString(toXorChars(""));
		ss[115] = xorToString(toXorChars(""));
		ss[116] = xorToString(toXorChars(""));
		ss[117] = xorToString(toXorChars(""));
		ss[118] = xorToString(toXorChars(""));
		ss[119] = xorToString(toXorChars(""));
		ss[120] = xorToString(toXorChars(""));
		ss[121] = xorToString(toXorChars(""));
		ss[122] = xorToString(toXorChars(""));
		ss[123] = xorToString(toXorChars(""));
		ss[124] = xorToString(toXorChars(""));
		ss[125] = xorToString(toXorChars(""));
		ss[126] = xorToString(toXorChars(""));
		ss[127] = xorToString(toXorChars(""));
		ss[128] = xorToString(toXorChars(""));
		ss[129] = xorToString(toXorChars(""));
		ss[130] = xorToString(toXorChars(""));
		ss[131] = xorToString(toXorChars(""));
		ss[132] = xorToString(toXorChars(""));
		ss[133] = xorToString(toXorChars(""));
		strings = ss;
	}

	/**
	 * Tree built by the last completed configurationScan; once it is set, every later call returns
	 * it unchanged without reading the folders again.
	 */
	private static ModuleStudioNode cachedNode = null;
	/**
	 * Wall-clock time in milliseconds at which configurationScan last finished building the tree;
	 * it stays 0 until the first scan completes.
	 */
	private static long lastScanTime = 0;

	/** Out of memory error message */
	public static final String SERVER_STUDIO_OUT_OF_MEMORY_ERROR = xorToString(toXorChars(""));

	/** Utf-8 character set encoding name */
	public static final String CHARSET_UTF8 = xorToString(toXorChars(""));

	/**
	 * Binary megabyte and gigabyte sizes in bytes, 1024 * 1024 and 1024 * 1024 * 1024, used as
	 * divisors by formatSize.
	 */
	public static final int MB_UNIT = 1048576;
	public static final int GB_UNIT = 1073741824;
	/**
	 * Upper bound on the number of replacements replaceAll performs; going past it throws
	 * ArrayIndexOutOfBoundsException with a message from the strings table.
	 */
	public static final int LOOP_THRESHOLD = 99999999;

	/**
	 * Shared formatter created lazily on the first toDString call and reused afterwards; it keeps
	 * at most two fraction digits and no grouping separators.
	 */
	public static DecimalFormat doubleFormatter;

	/**
	 * Reads two entries of the strings table while the class is being initialized, which is why
	 * the initializer block sits above it. The queue is registered with ConfigurationManager and
	 * reread only when getRecentFilesQueue is first called.
	 */
	static HistoricalQueue recentFilesList = new HistoricalQueue(10, strings[133], strings[132], strings[132]);
	/**
	 * Set by getRecentFilesQueue after the first registration, so the queue is added to
	 * ConfigurationManager only once.
	 */
	static boolean initRecFiles = false;
	static ServerStudioUtils instance = new ServerStudioUtils();

	/**
	 * Owner passed with every clipboard write in copy. Losing ownership needs no cleanup here, so
	 * the callback does nothing.
	 */
	private static ClipboardOwner clipboardOwner = new ClipboardOwner() {
		public void lostOwnership(Clipboard clipboard, Transferable contents) {
		}
	};

	/**
	 * Alphabet shared by transformStrToBin and transformBinToStr: a character's position in this
	 * string is its 6-bit value, and transformBinToStr picks characters by those positions.
	 */
	private static String base64Chars = xorToString(toXorChars(""));

	/**
	 * Recursively collects descriptor file paths below root. The level starts at -1 for the root,
	 * and the guard below returns at 2, so folders at levels -1, 0 and 1 are read. Without
	 * fastPack, each direct subfolder of root gets its own nested Vector in list; with fastPack,
	 * every match goes into one flat list. A null root falls back to a folder from Folders, and a
	 * null list is created here.
	 */
	private static Vector scanForConfigFiles(File root, int level, Vector list, boolean fastPack) {
		// Returning here caps the recursion: a folder reached at level 2 is not listed at all,
		// whatever it contains.
		if (level == 2)
			return list;//Do not go deeper than two folder levels

		if (root == null) {
			root = Folders.get(strings[106]);
		}

		if (list == null) {
			list = new Vector(10);
		}

		FileSystemView fsv = FileSystemView.getFileSystemView();

		// Passing false for useFileHiding makes FileSystemView return hidden entries too. A null
		// result ends this branch with the list unchanged.
		File input[] = fsv.getFiles(root, false);
		if (input == null)
			return list;

		for (int k = 0; k < input.length; k++) {
			if (input[k].isDirectory()) {
				String name = input[k].getName().toLowerCase();
				// Folders whose lower-cased name equals one of nine entries of the strings table
				// are skipped together with their whole subtree.
				if (name.equals(strings[109]) || name.equals(strings[103]) || name.equals(strings[110]) || name.equals(strings[101]) || name.equals(strings[108]) || name.equals(strings[111]) || name.equals(strings[105]) || name.equals(strings[107]) || name.equals(strings[104])) {

					//short-circuit
				}
				else {//Include all file instances including hidden ones
					// Fast mode flattens the result: every descriptor found within the allowed
					// depth is appended to the same list.
					if (fastPack) {
						scanForConfigFiles(input[k], level + 1, list, fastPack);
					}
					else {
						// At the root, each subfolder is scanned into a fresh Vector that is added
						// as one element, so configurationScan receives one group per top-level
						// folder. A folder without matches still adds an empty group.
						if (level == -1) //Top level folder gets its own group
						{
							//Scan only subfoldes of the build folder
							Vector resList = scanForConfigFiles(input[k], level + 1, new Vector(), fastPack);
							list.add(resList);
						}
						else {
							scanForConfigFiles(input[k], level + 1, list, fastPack);
						}
					}
				}
			}
			else {
				// Files directly under root are never taken, and files at level 0 only in fast
				// mode. Without fastPack, a descriptor has to sit at level 1, inside a subfolder
				// of a top-level folder.
				if (level != -1 && (level != 0 || fastPack)) {//This is not the first level nor fast scan
					// The first file whose name matches the descriptor name, ignoring case, is
					// added. The remaining entries of this folder, including later subfolders, are
					// not scanned.
					if (input[k].getName().equalsIgnoreCase(strings[102])) {
						ConfigurationManager.getGlobalFile();
						list.add(input[k].getAbsolutePath());//Just add and return
						return list;
					}
				}
			}
		}

		return list;
	}
	
	/**
	 * Changes all the old strings in the selected string buffer with the new ones
	 * @param target
	 * @param oldString
	 * @param newString
	 */
	public static void replaceAll(StringBuffer target, String oldString, String newString) {
		// Counts replacements only so that LOOP_THRESHOLD can be enforced.
		int loop = 0;
		int idx = findIndex(target, oldString, 0);
		while (idx > -1) {
			loop++;
			if (loop > LOOP_THRESHOLD) {
				throw new ArrayIndexOutOfBoundsException(strings[131]);
			}
			// An empty replacement deletes the match instead of replacing it.
			if (newString.length() > 0)
				target.replace(idx, idx + oldString.length(), newString);
			else
				target.delete(idx, idx + oldString.length());
			// The next search starts just after the inserted text, so replacement text that itself
			// contains oldString is not matched again. Example: target aXbXc, oldString X and
			// newString YY give aYYbXc, then the search resumes at 3, finds X at 4, and ends with
			// aYYbYYc.
			idx = findIndex(target, oldString, idx + newString.length());
		}
	}

	/**
	 * Finds the position of a string in the buffer
	 * @param buffer buffer to search
	 * @param value string to find
	 * @param start position to start the search from
	 * @return position of the string or -1 if not found
	 */
	public static int findIndex(StringBuffer buffer, String value, int start) {
		// An empty buffer returns -1 before value.charAt(0) is read. With a non-empty buffer, an
		// empty value throws StringIndexOutOfBoundsException from that call.
		if (buffer.length() == 0)
			return -1;

		int loop = 0;
		for (int pos = start; pos < buffer.length(); pos++) {
			if (loop > LOOP_THRESHOLD)
				throw new ArrayIndexOutOfBoundsException(strings[34]);

			// Plain left-to-right scan: each position whose character equals the first character
			// of value is checked against the rest of value, character by character.
			if (buffer.charAt(pos) == value.charAt(0)) {
				if (value.length() > 1) {
					boolean found = true;
					for (int k = 1; k < value.length(); k++) {
						// A partial match that runs past the end of the buffer ends the whole
						// search with -1, since no later start position can fit value either.
						if (pos + k >= buffer.length())
							return -1;
						if (buffer.charAt(pos + k) != value.charAt(k)) {
							found = false;
							break;
						}
					}
					if (found)
						return pos;
					// On a mismatch, the scan resumes at the next position, so overlapping
					// candidates are still tried. For buffer aab and value ab, the check fails at
					// 0 and succeeds at 1.
					continue;
				}
				return pos;
			}
		}
		return -1;
	}

	public static String toDString(Double value) {
		// Creates the shared formatter on first use and at once limits it to two fraction digits
		// without grouping.
		if (doubleFormatter == null) {
			doubleFormatter = new DecimalFormat("");
			doubleFormatter.setMaximumFractionDigits(2);
			doubleFormatter.setGroupingUsed(false);
		}
		// The value is unboxed here, so a null Double throws NullPointerException.
		String s = doubleFormatter.format(value.doubleValue());
		// Everything from the first occurrence of a marker from the strings table onward is cut
		// off. When the marker is absent, the formatted text is returned whole.
		int idx = s.indexOf(strings[29]);
		if (idx != -1)
			s = s.substring(0, idx);
		return s;
	}

	/**
	 * Formats a byte count using KB, MB or GB units
	 */
	public static String formatSize(long size) {
		long gb = GB_UNIT;
		long mb = MB_UNIT;
		// A configuration property that equals a fixed entry, ignoring case, selects exact units:
		// KB below 1 MB, MB below 1 GB, GB otherwise. Without it, KB is kept up to 999 KB and MB
		// up to 999 MB before moving to the next unit.
		boolean exactUnits = strings[92].equalsIgnoreCase(Folders.getConfigProperty(strings[94]));

		// Example without exact units: 1,050,000,000 bytes is below 1 GB, but 1,050,000,000 /
		// 1,048,576 = 1001 MB. This test therefore fails, and the value is formatted in GB from
		// about 0.978.
		if (size / gb <= 0 && (exactUnits || size / mb < 1000)) {
			// KB is chosen only below 1 MB, and without exact units also only below 1000 KB. So
			// 1,023,000 bytes (999 KB) stays in KB, while 1,030,000 bytes (1005 KB) moves to MB.
			// KB values are integer-divided, so 1,500 bytes shows as 1.
			if (size / mb <= 0 && (exactUnits || size / 1024 < 1000))
				return new StringBuffer().append(size / 1024).append(strings[95]).toString();
			return new StringBuffer().append(toDString(new Double((double) size / mb))).append(strings[93]).toString();
		}
		// Reached at 1 GB and above, or from 1000 MB upward without exact units.
		return new StringBuffer().append(toDString(new Double((double) size / gb))).append(strings[96]).toString();
	}

	public static HistoricalQueue getRecentFilesQueue() {
		// The first call registers the queue as a configuration parameter and rereads its stored
		// entries. Later calls return the same queue directly.
		if (!initRecFiles) {
			ConfigurationManager.addParameter(recentFilesList);
			recentFilesList.reread();
			initRecFiles = true;
		}
		return recentFilesList;
	}

	public static DatabaseObject[] filterOutSystemObjects(DatabaseObject[] objects) {
		// A null array yields null rather than an empty array. Otherwise, non-system objects are
		// kept in their original order.
		if (objects == null)
			return null;

		Vector list = new Vector();
		for (int k = 0; k < objects.length; k++) {
			if (!isSystemObject(objects[k]))
				list.add(objects[k]);
		}
		return (DatabaseObject[]) list.toArray(new DatabaseObject[0]);
	}

	public static boolean isSystemObject(String name) {
		// Looks up the list without a server version. When the factory returns no list, every name
		// counts as a user object.
		SystemObjectList objectList = SystemObjectListFactory.getSystemObjectList(null);
		if (objectList != null)
			return objectList.getSystemObjectList().contains(name);
		return false;
	}

	public static boolean isSystemObject(DatabaseObject object) {
		// Unlike the name-only overload, this one takes the list for the server version of the
		// object's own session.
		SystemObjectList objectList = SystemObjectListFactory.getSystemObjectList(object.getAccessor()
				.getSession().getServerVersion());
		List systemNames = objectList.getSystemObjectList();
		List databaseNames = objectList.getSystemObjectList(strings[89]);
		int type = object.getType();

		// Types 1 and 4 count as system objects when any of four tests holds: a nonzero ID below
		// 100; a listed name with a fixed owner; a name listed for one specific database; or, in
		// another database, a name with a fixed prefix and that same owner.
		if (type == 1 || type == 4) {
			// An ID of 0 does not pass this test; only IDs 1 to 99 do.
			if (object.getID() != 0 && object.getID() < 100)
				return true;
			if (systemNames.contains(object.getName()) && object.getOwner().equalsIgnoreCase(strings[88]))
				return true;
			if (object.getDatabase().equalsIgnoreCase(strings[89]) && databaseNames.contains(object.getName()))
				return true;
			if (object.getDatabase().equalsIgnoreCase(strings[90]) && object.getName().startsWith(strings[85])
					&& strings[88].equalsIgnoreCase(object.getOwner()))
				return true;
		}
		else if (type == 2) {
			// For type 2, the presence of a certain property marks the object as a system object
			// regardless of its name.
			if (object.getProperty(strings[91]) != null)
				return true;
			if (object.getDatabase().equalsIgnoreCase(strings[90]) && object.getName().equalsIgnoreCase(strings[86])
					&& strings[88].equalsIgnoreCase(object.getOwner()))
				return true;
			// For type 2, listed names also count when the owner is either of two fixed owners.
			if (systemNames.contains(object.getName())
					&& (strings[88].equalsIgnoreCase(object.getOwner()) || strings[84].equalsIgnoreCase(object.getOwner())))
				return true;
		}
		else if (type == 13 && object.getAccessor().getSession().getBooleanProperty(strings[87])
				&& systemNames.contains(object.getName()) && strings[88].equalsIgnoreCase(object.getOwner())) {
			// Type 13 also depends on a boolean session property; when that property is false,
			// such objects are not reported as system objects by this branch.
			return true;
		}
		return false;
	}

	/**
	 * Places the text into the system clipboard
	 */
	public static synchronized void copy(Component component, String text) {
		// The component's own toolkit is used when one is given, otherwise the default toolkit;
		// both lead to the system clipboard.
		try {
			(component != null ? component.getToolkit() : Toolkit.getDefaultToolkit()).getSystemClipboard()
					.setContents(new StringSelection(text), clipboardOwner);
		}
		catch (Exception e) {
			// Failures, such as IllegalStateException when the clipboard is unavailable, are only
			// printed; the caller gets no sign that nothing was copied.
			e.printStackTrace();
		}
	}

	public static TreeCellRenderer createExplorerCellRenderer(StudioExplorer explorer) {
		return new ExplorerCellRenderer(explorer);
	}

	public static Border createLoweredBevelBorder() {
		return SingleBevelBorder.createLoweredBorder();
	}

	public static Border createRaisedBevelBorder() {
		return SingleBevelBorder.createRaisedBorder();
	}

	/**
	 * Adds the actions to the menu, collapsing repeated separators
	 * @return number of items added after the last separator
	 */
	private static int addActionsToMenu(int count, JPopupMenu menu, StudioAction[] actions, ActionListener listener,
			Map multiMap, ActionListener multiListener, boolean isLast, boolean keepAccelerators) {
		// count carries the number of items added since the last separator across calls, so
		// consecutive groups share separator handling. A null array leaves count unchanged.
		if (actions == null)
			return count;

		int length = actions.length;
		int last = length - 1;
		HashMap items = new HashMap();
		for (int k = 0; k < length; k++) {
			StudioAction action = actions[k];
			// A separator is emitted only after at least one item, so leading separators and
			// separators right after another separator are dropped.
			if (action.isSeparator()) {
				if (count > 0) {
					// Skips the rest of a run of separators so the run collapses into one.
					while (k < last && actions[k + 1].isSeparator())
						k++;
					// In the final group, a trailing separator is not added at all.
					if (isLast && k == last) {
						removeBlankIcons(items);
						return count;
					}
					menu.addSeparator();
					count = 0;
				}
			}
			else {
				JMenuItem item = action.toMenuItem();
				// Accelerators are cleared unless the caller asks to keep them.
				if (!keepAccelerators)
					item.setAccelerator(null);
				// Actions taken over by a multi-object processor get only the multi-object
				// listener, never the single-node one. Special actions outside the map get no
				// shared listener.
				if (multiMap != null && multiMap.containsKey(action)) {
					if (multiListener != null)
						item.addActionListener(multiListener);
				}
				else if (listener != null && !action.isSpecial()) {
					item.addActionListener(listener);
				}
				// Remembers each action and item pair so removeBlankIcons can judge icons across
				// the items of this call.
				items.put(action, item);
				menu.add(item);
				count++;
			}
		}
		// The early return above also calls removeBlankIcons, so icons are cleared on both exit
		// paths.
		removeBlankIcons(items);
		return count;
	}

	/**
	 * Removes icons from all menu items when none of the actions has an icon
	 */
	static void removeBlankIcons(HashMap map) {
		// Counts actions without an icon. Only when every action in the map lacks one are all item
		// icons cleared. An empty map meets the test but has nothing to clear.
		int blank = 0;
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			StudioAction action = (StudioAction) it.next();
			if (action.getIcon() == null)
				blank++;
		}
		if (blank == map.size()) {
			for (Iterator it = map.values().iterator(); it.hasNext();) {
				JMenuItem item = (JMenuItem) it.next();
				item.setIcon(null);
			}
		}
	}

	/**
	 * Enables the menu items according to the node or the supplied enabled states
	 * @return true if at least one item is enabled
	 */
	private static boolean enableMenuItems(JComponent component, StudioNode node, Map enabledMap) {
		int enabled = 0;
		Component[] children;
		// A JMenu keeps its items in its popup, so getMenuComponents is used instead of
		// getComponents.
		if (component instanceof JMenu)
			children = ((JMenu) component).getMenuComponents();
		else
			children = component.getComponents();

		int count = children != null ? children.length : 0;
		for (int k = 0; k < count; k++) {
			Component child = children[k];
			if (child instanceof StudioActionContainer) {
				StudioAction action = ((StudioActionContainer) child).getStudioAction();
				// A state supplied in enabledMap wins over the node's own isActionEnabled answer;
				// this is how extension and multi-object states reach the items.
				Boolean state = enabledMap != null ? (Boolean) enabledMap.get(action) : null;
				boolean isEnabled;
				if (state != null)
					isEnabled = state.booleanValue();
				else
					isEnabled = node.isActionEnabled(action.getCode());
				if (isEnabled)
					enabled++;
				child.setEnabled(isEnabled);
			}
			// A submenu is enabled only if at least one action item inside it is, checked
			// recursively. This overrides any state just set on it when the submenu is also an
			// action container.
			if (child instanceof JMenu)
				child.setEnabled(enableMenuItems((JMenu) child, node, enabledMap));
		}
		// True when at least one direct action item at this level was enabled; nested submenu
		// results do not count here.
		return enabled > 0;
	}

	private static int indexOfAction(Vector actions, int code) {
		// Linear search by action code that returns the first matching index or -1.
		int size = actions.size();
		for (int k = 0; k < size; k++) {
			if (((StudioAction) actions.get(k)).getCode() == code)
				return k;
		}
		return -1;
	}

	public static ObjectSelectorOption createObjectSelectorOption(int type, DatabaseAccessor accessor) {
		// Each supported type pairs a placeholder object of that kind, built with zero IDs, with
		// its selector. Unsupported types return null, so callers have to check the result.
		switch (type) {
			case 1: {
				InformixTable table = new InformixTable(accessor, "", "", 0, 0);
				TableSelector selector = new TableSelector(accessor, false);
				return new ObjectSelectorOption(selector, table);
			}
			case 2: {
				InformixProcedure procedure = new InformixProcedure(accessor, "", "", "", 0, 0);
				ProcedureSelector selector = new ProcedureSelector(accessor);
				return new ObjectSelectorOption(selector, procedure);
			}
			case 3: {
				InformixTrigger trigger = new InformixTrigger(accessor, "", "", 0, 0);
				TriggerSelector selector = new TriggerSelector(accessor);
				return new ObjectSelectorOption(selector, trigger);
			}
			case 4: {
				InformixView view = new InformixView(accessor, "", "", 0, 0);
				ViewSelector selector = new ViewSelector(accessor);
				return new ObjectSelectorOption(selector, view);
			}
			case 12: {
				InformixSynonym synonym = new InformixSynonym(accessor, "", "", 0, 0);
				SynonymSelector selector = new SynonymSelector(accessor);
				return new ObjectSelectorOption(selector, synonym);
			}
			case 15: {
				InformixSequence sequence = new InformixSequence(accessor, "", "", 0);
				SequenceSelector selector = new SequenceSelector(accessor);
				return new ObjectSelectorOption(selector, sequence);
			}
			default:
				return null;
		}
	}

	private static boolean containsOnlySeparators(Vector actions) {
		// An empty vector also counts as containing only separators.
		for (Iterator it = actions.iterator(); it.hasNext();) {
			StudioAction action = (StudioAction) it.next();
			if (!action.isSeparator())
				return false;
		}
		return true;
	}

	public static void buildNodeMenu(StudioExplorer explorer, JPopupMenu menu, StudioAction[] actions, StudioNode node,
			ActionListener listener) {
		buildNodeMenu(explorer, menu, actions, null, node, listener);
	}

	public static JTabbedPane createDefaultTabbedPane(String[] uncloseableTabs, SSJETabClosingListener listener, boolean closable)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// A missing configuration value is replaced by a fixed fallback, because
		// Properties.setProperty rejects null values.
		String configProperty = Folders.getConfigProperty(strings[120]);
		if (configProperty == null)
			configProperty = "";
		// The configuration value is copied into a system property before the builder is created.
		System.getProperties().setProperty(strings[118], configProperty);

		// Tabs scroll instead of wrapping, the active tab is not bold, and both closing and close
		// buttons follow closable.
		TabbedPaneBuilder builder = new TabbedPaneBuilder();
		builder.setTabsClosable(closable);
		builder.setCloseButtonsVisible(closable);
		builder.setScrollTabs(true);
		builder.setBoldActiveTab(false);

		// The tab style comes from configuration. On Windows, a missing value defaults to style 1,
		// and the style is applied only on Windows.
		String tabStyle = Folders.getConfigProperty(strings[119]);
		if (tabStyle == null && isWindows())
			tabStyle = String.valueOf(1);
		if (isWindows()) {
			try {
				// A value that is not a number is printed, and the builder keeps its default
				// style.
				builder.setTabStyle(Integer.parseInt(tabStyle));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Without a listener, no tab is protected from closing, even when uncloseableTabs is
		// given.
		if (listener != null) {
			builder.setTabClosingListener(new TabClosingListenerAdapter(listener, builder.getTabbedPane(), uncloseableTabs));
			builder.setUncloseableTabs(uncloseableTabs);
		}
		return builder.getTabbedPane();
	}

	public static boolean isTableEditingAllowed(JTabbedPane pane) {
		// Reports, through TabbedPaneBuilder, whether tab title editing was enabled for the pane.
		return TabbedPaneBuilder.isTabTitleEditingAllowed(pane);
	}

	public static void allowToEditTabTiles(JTabbedPane pane) {
		TabbedPaneBuilder.setTabTitleEditable(pane, true);
	}

	public static void setTabColorProvider(JTabbedPane pane, TabColorProvider provider) {
		TabbedPaneBuilder.setTabColorProvider(pane, provider);
	}

	public static void startTabEditing(JTabbedPane pane, int index) {
		// Editing starts only on panes prepared with allowToEditTabTiles; otherwise the call is
		// ignored.
		if (!isTableEditingAllowed(pane))
			return;
		TabbedPaneBuilder.startTabTitleEditing(pane, index);
	}

	public static JTabbedPane createSSJETabbedPane(boolean allowTabPlacement, boolean closable, String[] uncloseableTabs,
			SSJETabClosingListener listener) {
		return createSSJETabbedPane(allowTabPlacement, closable, uncloseableTabs, listener, true);
	}

	public static JTabbedPane createSSJETabbedPane() {
		// The no-argument form is neither closable nor open to programmatic placement. Its tab
		// side comes from the general tab placement option: policy 1 when the option equals a
		// fixed entry, 3 otherwise.
		JTabbedPane pane = createSSJETabbedPane(false, false, null, null, true);
		if (strings[124].equals(GeneralOptions.tabPlacement.getString()))
			setTabPlacementPolicy(pane, 1);
		else
			setTabPlacementPolicy(pane, 3);
		return pane;
	}

	public static void setTabPlacementPolicy(JTabbedPane pane, int policy) {
		TabbedPaneBuilder.setTabPlacementPolicy(pane, policy);
	}

	public static JTabbedPane createSSJETabbedPane(boolean allowTabPlacement, boolean closable, String[] uncloseableTabs,
			SSJETabClosingListener listener, boolean useDefault) {
		// This plain pane is returned when neither the default builder path nor the reflective
		// closable pane is used or succeeds.
		SSJETabPane pane = new SSJETabPane();
		// getJavaVersion encodes 1.6.0 as 1600, so this path needs Java 1.6 or later and tab
		// placement style option 1.
		if (GeneralOptions.tabPlacementStyle.intValue() == 1 && getJavaVersion() >= 1600) {
			SSLogger.getLogger(null).debug(strings[114]);
			try {
				return createDefaultTabbedPane(uncloseableTabs, listener, closable);
			}
			catch (Throwable e) {
				// Any failure switches the option back to 0 and commits it, so later calls skip
				// this path instead of failing again.
				GeneralOptions.tabPlacementStyle.setValue(0);
				GeneralOptions.tabPlacementStyle.commit();
				// On Mac OS, the failure is neither printed nor logged.
				if (!isMacOS()) {
					System.out.println(strings[115]);
					e.printStackTrace();
					SSLogger.getLogger(null).error(strings[113], e);
				}
			}
		}

		boolean skipCustomPane = false;
		// On Mac OS, a look and feel whose name contains a fixed entry keeps the plain pane even
		// when closable tabs are requested.
		if (isMacOS()) {
			String name = UIManager.getLookAndFeel().getName();
			if (name != null && name.toLowerCase().indexOf(strings[112]) > -1)
				skipCustomPane = true;
		}

		if (closable && getJavaVersion() >= 1600 && !skipCustomPane) {
			try {
				// The closable pane class is loaded by name. A failure is logged, and the plain
				// pane is kept without the closing listener.
				pane = (SSJETabPane) Class.forName(strings[116]).newInstance();
				pane.addTabClosingListener(listener);
			}
			catch (Throwable e) {
				SSLogger.getLogger(null).error(strings[117], e);
			}
		}
		if (allowTabPlacement)
			pane.setAllowProgramaticTabPlacement(true);
		// Names listed as uncloseable are marked only on closable panes.
		if (closable && uncloseableTabs != null) {
			for (int k = 0; k < uncloseableTabs.length; k++)
				pane.setTabClosebleStatus(uncloseableTabs[k], false);
		}
		return pane;
	}

	public static void buildNodeMenu(StudioExplorer explorer, JPopupMenu menu, StudioAction[] actions,
			StudioAction[] extraActions, StudioNode node, ActionListener listener) {
		// Wraps the single node into an array and passes no multi-object listener.
		buildNodeMenu(explorer, menu, actions, extraActions, new StudioNode[]{node}, listener, null);
	}

	public static void buildNodeMenu(StudioExplorer explorer, JPopupMenu menu, StudioAction[] actions,
			StudioAction[] extraActions, StudioNode[] nodes, ActionListener listener, ActionListener multiListener) {
		// Accelerators are dropped in this form.
		buildNodeMenu(explorer, menu, actions, extraActions, nodes, listener, multiListener, false);
	}

	/**
	 * @return true if the first version is equal or greater than the second one (major and minor parts)
	 */
	public static boolean versionEqualOrGreater(String version, String minimum) {
		try {
			String s1 = version;
			// A null version falls back to a fixed entry from the strings table.
			if (s1 == null)
				s1 = strings[98];
			StringTokenizer t1 = new StringTokenizer(s1, "");
			StringTokenizer t2 = new StringTokenizer(minimum, "");
			String major1 = t1.nextToken();
			String major2 = t2.nextToken();
			// Majors are compared first, and the minor parts matter only when the majors are
			// equal. For majors 11 and 11 with minors 50 and 10, the result is true. Missing
			// tokens or non-numeric parts make the whole call return false.
			if (Integer.parseInt(major1) < Integer.parseInt(major2))
				return false;
			if (Integer.parseInt(major1) > Integer.parseInt(major2))
				return true;
			String minor1 = t1.nextToken();
			String minor2 = t2.nextToken();
			return Integer.parseInt(minor1) >= Integer.parseInt(minor2);
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Fills the popup menu with the actions available for the selected nodes
	 */
	public static void buildNodeMenu(StudioExplorer explorer, JPopupMenu menu, StudioAction[] actions,
			StudioAction[] extraActions, StudioNode[] nodes, ActionListener listener, ActionListener multiListener,
			boolean keepAccelerators) {
		int count = 0;
		// The menu is rebuilt from scratch on each call; with no nodes, it is left empty.
		menu.removeAll();
		int nodeCount = nodes.length;
		if (nodeCount == 0)
			return;
		// The first node decides which actions are supported, which custom and extension actions
		// appear, and the enabled state of ordinary actions.
		StudioNode node = nodes[0];
		HashMap processorMap = null;
		if (nodeCount > 0)
			processorMap = new HashMap();

		// Collection order: supported or special base actions, the node's custom actions,
		// extension actions, then supported extra actions. This order is the menu order before
		// grouping.
		Vector list = new Vector();
		if (actions != null) {
			for (StudioAction action : actions) {
				if (action.isSpecial() || node.isActionSupported(action.getCode()))
					list.add(action);
			}
		}
		StudioAction[] customActions = node.getCustomActions();
		if (customActions != null)
			list.addAll(Arrays.asList(customActions));

		// Extensions add their actions unless the node carries a Boolean true under a fixed
		// property key; any value that is not a Boolean counts as false.
		NodeExtension[] extensions = ExtensionManager.matchNodeExtensions(null, node);
		HashMap enabledMap = new HashMap();
		Object hideProperty = node.getProperty(strings[25]);
		Boolean hideExtensionActions = hideProperty instanceof Boolean ? (Boolean) hideProperty : null;
		if (hideExtensionActions == null)
			hideExtensionActions = Boolean.FALSE;
		if (extensions != null) {
			for (int k = 0; k < extensions.length; k++) {
				StudioAction[] extensionActions = extensions[k].getCustomActions(node);
				if (!hideExtensionActions.booleanValue() && extensionActions != null) {
					list.addAll(Arrays.asList(extensionActions));
					for (int j = 0; j < extensionActions.length; j++) {
						// Extension actions take their enabled state from the extension, not from
						// the node.
						enabledMap.put(extensionActions[j],
								new Boolean(extensions[k].isActionEnabled(node, extensionActions[j].getCode())));
					}
				}
			}
		}
		if (extraActions != null) {
			for (StudioAction action : extraActions) {
				if (action.isSpecial() || node.isActionSupported(action.getCode()))
					list.add(action);
			}
		}

		// With several nodes, every non-special action starts disabled, so only multi-object
		// actions can end up enabled.
		if (nodeCount > 1) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				StudioAction action = (StudioAction) it.next();
				if (!action.isSpecial())
					enabledMap.put(action, Boolean.FALSE);
			}
			MultiObjectActionProcessor[] processors = ActionPool.getMultiObjectActionProcessors();
			// A multi-object action supported by a processor replaces the collected action with
			// the same code at its position, or is appended. When several processors support it,
			// the last one wins in processorMap and enabledMap.
			for (StudioAction action : ActionPool.getMultiObjectActions()) {
				for (int k = 0; k < processors.length; k++) {
					if (processors[k].isMultiObjectActionSupported(action.getCode(), nodes)) {
						int idx = indexOfAction(list, action.getCode());
						if (idx != -1)
							list.set(idx, action);
						else
							list.add(action);
						processorMap.put(action, processors[k]);
						enabledMap.put(action,
								new Boolean(processors[k].isMultiObjectActionEnabled(action.getCode(), nodes)));
					}
				}
			}
		}

		// Split the actions into ungrouped runs and named groups
		Vector groups = new Vector();
		// Splits the list in order. Consecutive actions without a group form one run; a named
		// group takes its action plus the following actions of that group and any separators
		// between them. A group name seen again later appends to the earlier group, which keeps
		// its first position. Example: A, B(g), separator, C(g), D, E(g) become [A], [B,
		// separator, C, E], [D].
		Vector current = null;
		HashMap groupMap = new HashMap();
		StudioAction[] allActions = (StudioAction[]) list.toArray(new StudioAction[list.size()]);
		int length = allActions.length;
		for (int k = 0; k < length; k++) {
			StudioAction action = allActions[k];
			String group = action.getGroup();
			if (group == null) {
				if (current == null) {
					current = new Vector();
					groups.add(current);
				}
				current.add(action);
			}
			else {
				current = null;
				Vector groupActions = (Vector) groupMap.get(group);
				if (groupActions == null) {
					groupActions = new Vector(1);
					groupMap.put(group, groupActions);
					groups.add(groupActions);
				}
				groupActions.add(action);
				int end = k;
				for (int j = k + 1; j < length
						&& (group.equals(allActions[j].getGroup()) || allActions[j].isSeparator()); j++) {
					end = j;
				}
				for (int j = k + 1; j <= end; j++)
					groupActions.add(allActions[j]);
				k = end;
			}
		}

		Iterator iterator = groups.iterator();
		while (iterator.hasNext()) {
			Vector groupActions = (Vector) iterator.next();
			// Drops groups that would show nothing useful: only separators, nothing at all, a lone
			// group parent, or a group parent followed only by a separator.
			if (containsOnlySeparators(groupActions)) {
				iterator.remove();
				continue;
			}
			if (groupActions.size() == 0) {
				iterator.remove();
				continue;
			}
			if (groupActions.size() == 1 && ((StudioAction) groupActions.get(0)).isGroupParent()) {
				iterator.remove();
				continue;
			}
			if (groupActions.size() == 2 && ((StudioAction) groupActions.get(0)).isGroupParent()
					&& ((StudioAction) groupActions.get(1)).isSeparator()) {
				iterator.remove();
			}
		}

		int groupIndex = -1;
		Iterator groupIterator = groups.iterator();
		while (groupIterator.hasNext()) {
			Vector groupActions = (Vector) groupIterator.next();
			boolean isLast = !groupIterator.hasNext();
			groupIndex++;
			String group = ((StudioAction) groupActions.get(0)).getGroup();
			StudioAction parent = null;
			// Groups of two or more get a trailing separator to set them apart from the next
			// group; addActionsToMenu drops it when the group is last.
			if (groupActions.size() > 1)
				groupActions.add(ActionPool.separator);
			// In named groups, group-parent actions are removed from the items, and the first one
			// becomes the submenu heading.
			if (group != null) {
				Iterator actionIterator = groupActions.iterator();
				while (actionIterator.hasNext()) {
					StudioAction action = (StudioAction) actionIterator.next();
					if (action.isGroupParent()) {
						actionIterator.remove();
						if (parent == null)
							parent = action;
					}
				}
			}
			StudioAction[] menuActions = (StudioAction[]) groupActions.toArray(new StudioAction[groupActions.size()]);
			if (parent != null) {
				// A separator goes before a submenu only when more than one item was added since
				// the last separator.
				if (count > 1) {
					menu.addSeparator();
					count = 0;
				}
				JMenu subMenu = parent.toMenu();
				// The submenu is filled with its own count starting at 0 and treated as last, so
				// its trailing separator is dropped. A separator follows it unless this is the
				// final group.
				addActionsToMenu(0, subMenu.getPopupMenu(), menuActions, listener, processorMap, multiListener, true,
						keepAccelerators);
				menu.add(subMenu);
				count++;
				if (!isLast) {
					menu.addSeparator();
					count = 0;
				}
				continue;
			}
			// Ungrouped runs and groups without a parent go straight into the menu, carrying the
			// running item count.
			count = addActionsToMenu(count, menu, menuActions, listener, processorMap, multiListener, isLast,
					keepAccelerators);
		}
		// States are applied only after the whole menu, including submenus, exists, using the
		// first node and the collected enabledMap.
		enableMenuItems(menu, node, enabledMap);
	}

	public static JToolBar createToolbar(StudioAction[] actions, ActionListener listener) {
		// Custom actions are placed at position 0 of the toolbar, each wired to listener.
		StudioToolBar bar = new StudioToolBar();
		bar.setCustomActionsPlace(0);
		bar.setCustomActions(actions, listener);
		return bar;
	}

	public static void syncToolBar(JToolBar bar, StudioDocument document) {
		// Toolbars of other classes are left unchanged.
		if (bar instanceof StudioToolBar)
			((StudioToolBar) bar).enableActions(document);
	}

	public static boolean dropDatabaseObject(DatabaseObject object) {
		return ObjectDropper.drop(object);
	}

	public static int indexOf(String text, String pattern, int start, boolean ignoreCase) {
		if (ignoreCase)
			return indexOfIgnoreCase(text, pattern, start);
		return text.indexOf(pattern, start);
	}

	public static int indexOfIgnoreCase(String text, String pattern, int start) {
		// An empty pattern returns -1 here, whereas String.indexOf would return start.
		if (pattern.length() == 0)
			return -1;
		// A negative start is clamped to 0.
		if (start < 0)
			start = 0;

		// Candidates are found by searching for both case forms of the first pattern character and
		// taking the nearer one; only at that position is the full pattern compared with
		// regionMatches, ignoring case.
		char upper = Character.toUpperCase(pattern.charAt(0));
		char lower = Character.toLowerCase(upper);
		for (int k = start; k < text.length(); k++) {
			int lowerIdx = text.indexOf(lower, k);
			int upperIdx = text.indexOf(upper, k);
			// When one form is missing, its index is -1, so min picks the other; when both are
			// missing, the result is -1 and the search ends.
			int min = Math.min(lowerIdx >= 0 ? lowerIdx : upperIdx, upperIdx >= 0 ? upperIdx : lowerIdx);
			if (min == -1)
				return -1;
			k = min;
			// Example: text Hello World and pattern WOR find no w but a W at 6, the region
			// matches, and the result is 6. After a failed check, the loop moves one past the
			// candidate and searches again.
			if (text.regionMatches(true, k, pattern, 0, pattern.length()))
				return k;
		}
		return -1;
	}

	/**
	 * Moves the popup menu so that it fits on the screen
	 */
	public static void repositionPopup(JPopupMenu menu) {
		// Acts only when a system property starts with a fixed prefix; String.valueOf turns a
		// missing property into the text null, so that case does not throw.
		if (String.valueOf(System.getProperties().getProperty(strings[59])).startsWith(strings[61])) {
			Point location;
			try {
				// A menu that is not showing throws on getLocationOnScreen and is left where it
				// is.
				location = menu.getLocationOnScreen();
			}
			catch (Exception e) {
				return;
			}
			// dy and dx are the overflow past the bottom and right screen edges, with 32 pixels
			// reserved at the bottom. Positive slack is clamped to 0 below, so the menu only moves
			// up or left.
			double dy = Toolkit.getDefaultToolkit().getScreenSize().getHeight() - (int) location.getY()
					- menu.getHeight() - 32.0;
			double dx = Toolkit.getDefaultToolkit().getScreenSize().getWidth() - (int) location.getX()
					- menu.getWidth();
			if (dy > 0.0)
				dy = 0.0;
			if (dx > 0.0)
				dx = 0.0;
			// Shows the menu again, shifted by the overflow relative to its invoker.
			if (dy < 0.0 || dx < 0.0)
				menu.show(menu.getComponent(), (int) (menu.getX() + dx), (int) (menu.getY() + dy));
		}
	}

	public static void repositionWindow(Component component) {
		// Component bounds are relative to the parent; adding the parent's screen location gives
		// the screen coordinates fitBoxToScreen expects.
		Rectangle bounds = component.getBounds();
		try {
			Container parent = component.getParent();
			if (parent != null) {
				Point location = parent.getLocationOnScreen();
				bounds.x += location.x;
				bounds.y += location.y;
			}
		}
		catch (Exception e) {
			// parent is not showing on the screen
		}
		// The component is moved only when fitBoxToScreen reports a change.
		if (fitBoxToScreen(bounds))
			component.setLocation(bounds.getLocation());
	}

	/**
	 * Moves the rectangle so that it fits on the screen
	 * @return true if the rectangle was moved
	 */
	public static boolean fitBoxToScreen(Rectangle box) {
		Point location = box.getLocation();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// 64 pixels at the bottom of the screen are kept free, while the right edge uses the full
		// width. Overflow past the left or top edge is not corrected.
		int maxHeight = screenSize.height - 64;
		int maxWidth = screenSize.width;
		int bottom = location.y + box.height;
		int right = location.x + box.width;
		int dy = bottom - maxHeight;
		if (dy < 0)
			dy = 0;
		int dx = right - maxWidth;
		if (dx < 0)
			dx = 0;
		if (dx <= 0 && dy <= 0)
			return false;
		// Example: a 1920 x 1080 screen and a 300 x 200 box at 1800, 900 give maxHeight 1016, dy
		// 84 and dx 180, so the box moves to 1620, 816.
		box.x = location.x - dx;
		box.y = location.y - dy;
		return true;
	}

	/**
	 * Joins the non-empty strings with the separator
	 */
	public static String join(String separator, String[] values) {
		if (values != null && values.length != 0) {
			// A single element is returned as it is, without the empty check below. A null single
			// element gives the same fallback as a null or empty array.
			if (values.length == 1)
				return values[0] != null ? values[0] : "";

			StringBuffer sb = new StringBuffer();
			// A null separator is replaced by a fixed fallback.
			if (separator == null)
				separator = "";
			int count = 0;
			// Null and zero-length elements are skipped without leaving a separator, so separator
			// comma with a, null, a zero-length string and b gives a,b.
			for (int k = 0; k < values.length; k++) {
				if (values[k] != null && values[k].length() > 0) {
					if (count > 0)
						sb.append(separator);
					sb.append(values[k]);
					count++;
				}
			}
			return sb.toString();
		}
		return "";
	}

	public static String readString(File file) throws IOException {
		// Bytes are decoded with the platform default charset.
		return new String(readBytes(file));
	}

	public static byte[] readBytes(File file) throws IOException {
		// Reads the whole file into memory in 1 KiB chunks; the stream is closed in finally even
		// when reading fails.
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int read;
			while ((read = in.read(buf)) > 0)
				out.write(buf, 0, read);
			return out.toByteArray();
		}
		finally {
			if (in != null)
				in.close();
		}
	}

	public static String replaceString(String value, String oldString, String newString) {
		if (oldString != null && oldString.length() > 0) {
			// As in replaceAll, searching resumes after the inserted text. A null or zero-length
			// oldString returns value unchanged. Each replacement builds a new String.
			for (int idx = value.indexOf(oldString); idx > -1; idx = value.indexOf(oldString, idx + newString.length())) {
				value = new StringBuffer().append(value.substring(0, idx)).append(newString)
						.append(value.substring(idx + oldString.length())).toString();
			}
		}
		return value;
	}


	public static StudioNode configurationScan() throws Exception {
		// Once a tree is built, it is returned directly; this method has no path that rescans
		// while the cache is set.
		if (cachedNode != null) {
			return cachedNode;
		}

		// Without the application-wide map property, there is nowhere to record files, and null is
		// returned before any scanning.
		Map map = (Map) StudioApplication.getProperty(strings[69]);
		if (map == null)
			return null;

		// The main scan groups descriptors per top-level build folder; the two fast scans return
		// flat lists for their own roots.
		Vector paths = scanForConfigFiles(null, -1, null, false);
		Vector jcorepaths = scanForConfigFiles(Folders.get(strings[70]), -1, null, true);
		Vector utilspaths = scanForConfigFiles(Folders.get(strings[66]), -1, null, true);

		// The root shows jcore and builds. The utils node hangs under jcore as its first child,
		// not under root.
		ModuleStudioNode root = new ModuleStudioNode(strings[68]);
		ModuleStudioNode jcore = new ModuleStudioNode(strings[67]);
		jcore.isJCore = true;
		ModuleStudioNode builds = new ModuleStudioNode(strings[64]);
		ModuleStudioNode utils = new ModuleStudioNode(strings[65]);
		ConfigState state = ConfigurationManager.getConfigState();

		// Slot 0 is reserved for the utils node, so jcore entries fill slots 1 to size.
		ModuleStudioNode[] snodes = new ModuleStudioNode[jcorepaths.size() + 1];

		int len = jcorepaths.size() + 1;
		for (int k = 1; k < len; k++) {
			String name = (String) jcorepaths.elementAt(k - 1);
			File f = new File(name);
			// A placeholder is stored under the file path and read back as this node's library;
			// the property is set back to null at the end of the iteration.
			StudioApplication.setProperty(name, new ExtensionLibraryPlaceholder(null)); // Temporary
			// Files are recorded under the loop index as a string key. The utils and build loops
			// below use the same index keys, so later entries replace earlier ones under equal
			// keys.
			map.put(k + "", f);
			try {
				ExtensionLibrary lib = (ExtensionLibrary) StudioApplication.getProperty(name);
				LibraryNodeAdapter log = new LibraryNodeAdapter(lib);
				snodes[k] = new ModuleStudioNode(log, cutSystemPath(name), true);
				// getCaption runs inside the try, so an exception from it or from the adapter
				// turns the entry into a node marked invalid instead of ending the scan.
				snodes[k].getCaption();
				snodes[k].implementor = (lib == null) ? null : lib;
			}
			catch (Exception thr) {
				snodes[k] = new ModuleStudioNode(null, cutSystemPath(name), true);
				snodes[k].valid = false;
			}

			// An entry is selected when its parent folder name equals the configured jcore build
			// and the node is valid.
			if (f.getParentFile().getName().equals(state.getJCoreBuild())) {//Check if this build folder is match
				if (snodes[k].valid)
				{
					snodes[k].selected = true;
				}
			}
			StudioApplication.setProperty(name, null);
		}
		snodes[0] = utils;
		jcore.setChildren(snodes);

		snodes = new ModuleStudioNode[utilspaths.size()];

		len = utilspaths.size();
		for (int k = 0; k < len; k++) {
			String name = (String) utilspaths.elementAt(k);
			File f = new File(name);
			StudioApplication.setProperty(name, new ExtensionLibraryPlaceholder(null)); // Temporary
			map.put(k + "", f);
			try {
				ExtensionLibrary lib = (ExtensionLibrary) StudioApplication.getProperty(name);
				LibraryNodeAdapter log = new LibraryNodeAdapter(lib);
				snodes[k] = new ModuleStudioNode(log, cutSystemPath(name), true);
				snodes[k].getCaption();
				snodes[k].implementor = (lib == null ? null : lib);
			}
			catch (Exception e) {
				snodes[k] = new ModuleStudioNode(null, cutSystemPath(name), true);
				snodes[k].valid = false;
			}

			// Same selection rule, checked against the configured utils build.
			if (f.getParentFile().getName().equals(state.getUtilsBuild())) {
				if (snodes[k].valid)
				{
					snodes[k].selected = true;
				}
			}
			StudioApplication.setProperty(name, null);
		}
		utils.setChildren(snodes);

		snodes = new ModuleStudioNode[paths.size()];
		for (int k = 0; k < paths.size(); k++) {
			Vector group = (Vector) paths.elementAt(k);

			// A group's node is created from its first valid module. A group with no valid module
			// becomes a node with a fixed caption, and its children are dropped.
			if (group != null) {
				ModuleStudioNode[] childes = new ModuleStudioNode[group.size()];
				for (int j = 0; j < group.size(); j++) {
					String s = (String) group.elementAt(j);
					File g = new File(s);
					StudioApplication.setProperty(s, new ExtensionLibraryPlaceholder(null)); // Temporary
					map.put(j + "", g);
					LibraryNodeAdapter log = null;
					try {
						ExtensionLibrary lib = (ExtensionLibrary) StudioApplication.getProperty(s);
						log = new LibraryNodeAdapter(lib);
						childes[j] = new ModuleStudioNode(log, cutSystemPath(s), true);
						childes[j].getCaption();
						// Each module is selected when its path appears among the configured
						// module folders.
						childes[j].selected = isIncludedBuild(childes[j]);
						childes[j].implementor = (lib == null ? null : lib);
					}
					catch (Exception thr) {
						childes[j] = new ModuleStudioNode(null, cutSystemPath(s), true);
						childes[j].valid = false;
					}
					// The first valid module represents the whole build
					if (childes[j].valid && snodes[k] == null) {
						snodes[k] = new ModuleStudioNode(log, cutSystemPath(s));
					}
					StudioApplication.setProperty(s, null);
				}
				if (snodes[k] != null) {
					if (snodes[k].info != null) {
						// The build's own selection comes from BuildChecker when module info is
						// available.
						snodes[k].selected = BuildChecker.isBuildEnabled(snodes[k].info.getBuildData());
					}
					snodes[k].setChildren(childes);
				}
				else
					snodes[k] = new ModuleStudioNode(strings[63]);
			}
		}
		builds.setChildren(snodes);


		root.setChildren(new StudioNode[]{jcore, builds});
		// The tree and scan time are stored only after a complete build. An exception before this
		// point leaves no cache, so the next call scans again.
		cachedNode = root;
		lastScanTime = System.currentTimeMillis();
		return root;
	}

	static boolean isIncludedBuild(ModuleStudioNode node) {
		// Compares the node path with every configured module folder, ignoring case; no configured
		// folders means not included.
		ConfigState state = ConfigurationManager.getConfigState();
		String modules[] = state.getModulesDirs();

		if (modules == null)
			return false;

		for (int k = 0; k < modules.length; k++) {
			if (modules[k].equalsIgnoreCase(node.path))
				return true;
		}

		return false;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String stripLeadingSeparator(String s) {
		// Removes at most one leading slash or backslash. Null and zero-length strings come back
		// unchanged.
		if (isEmpty(s))
			return s;

		char c = s.charAt(0);
		if (c == '\\' || c == '/')
			s = s.substring(1);

		return s;
	}

	/**
	 * Removes the studio root and module folder prefixes and the trailing descriptor file name from the path.
	 */
	public static String cutSystemPath(String s) {
		// Each step below removes a prefix and one separator after it, in this order: the studio
		// root path, then everything through the last of two fixed folder names. The trailing
		// descriptor name is removed last.
		String studioRootStr = Folders.getStudioRoot().getAbsolutePath();

		int idx = -1;
		if ((idx = s.indexOf(studioRootStr)) > -1) {
			s = s.substring(idx + studioRootStr.length());
			s = stripLeadingSeparator(s);
		}
		if ((idx = s.lastIndexOf(strings[103])) > -1) {
			s = s.substring(idx + strings[103].length());
			s = stripLeadingSeparator(s);
		}
		if ((idx = s.lastIndexOf(strings[101])) > -1) {
			s = s.substring(idx + strings[101].length());
			s = stripLeadingSeparator(s);
		}
		if (s.endsWith(strings[102])) {
			// Drops the last ten characters when the path ends with the descriptor name.
			s = s.substring(0, s.length() - 10);
		}

		return s;
	}

	/**
	   Converts base64 String to binary array
	*/
	public static byte[] transformStrToBin(String value) {
		// A null input returns an empty array.
		if (value == null)
			return new byte[0];

		ByteArrayOutputStream baos = new ByteArrayOutputStream(value.length() / 2);
		char[] inpcs = value.toCharArray();
		int buff[] = new int[4];
		int bi = 0;
		int data;
		byte d;

		for (int pos = 0, len = inpcs.length; pos < len; pos++) {
			// Characters missing from base64Chars are skipped without touching the current group.
			if ((data = base64Chars.indexOf(inpcs[pos])) >= 0) {
				// Index 66 is remapped to 62 and not stored in the group.
				if (data == 66)
					data = 62;
				else
					buff[bi++] = data;

				// Every four stored values become up to three bytes. Example: values 19, 22, 5, 46
				// give (19 << 2) | 1 = 77, then (6 << 4) | 1 = 97, then (1 << 6) | 46 = 110.
				if (bi == 4) {
					d = (byte) ((buff[0] << 2) | ((buff[1] >> 4) & 0x03));
					baos.write(d);

					// A third or fourth value of 64 or more adds no byte, so a final group can
					// yield one or two bytes.
					if (buff[2] < 0x40) {
						d = (byte) (((buff[1] & 0xf) << 4) | ((buff[2] >> 2) & 0x0f));
						baos.write(d);
					}
					if (buff[3] < 0x40) {
						d = (byte) (((buff[2] & 0x3) << 6) | (buff[3] & 0x3f));
						baos.write(d);
					}
					// Values left in an incomplete final group are discarded.
					bi = 0;
				}
			}
		}

		return baos.toByteArray();
	}

	
	/**
	   Converts binary array to base64 string
	*/
	public static String transformBinToStr(byte[] value) {
		// Each three bytes become four characters. The masks after the shifts keep sign-extended
		// negative bytes within 0 to 63.
		StringBuffer sb = new StringBuffer(value.length * 2);
		char buff[] = new char[4];
		String s = base64Chars;
		byte b[] = value;

		for (int k = 0, len = b.length; k < len; k += 3) {
			// Example: bytes 77, 97, 110 give indices 19, 22, 5 and 46.
			buff[0] = s.charAt((b[k] >> 2) & 0x3f);

			// len - k is 1 or 2 only for the last group; 3 or more falls to the default branch,
			// which reads three full bytes.
			switch (len - k) {
				default:
					buff[1] = s.charAt(((b[k] & 0x03) << 4) | ((b[k + 1] >> 4) & 0x0f));
					buff[2] = s.charAt(((b[k + 1] & 0x0f) << 2) | ((b[k + 2] >> 6) & 0x03));
					buff[3] = s.charAt(b[k + 2] & 0x3f);
					break;

				// One remaining byte gives two characters and two '=' signs; two remaining bytes
				// give three characters and one '='.
				case 1:
					buff[1] = s.charAt((b[k] & 0x03) << 4);
					buff[2] = '=';
					buff[3] = '=';
					break;

				case 2:
					buff[1] = s.charAt(((b[k] & 0x03) << 4) | ((b[k + 1] >> 4) & 0x0f));
					buff[2] = s.charAt((b[k + 1] & 0x0f) << 2);
					buff[3] = '=';
					break;
			}

			sb.append(buff);
		}

		return sb.toString();
	}

	/**
	 * Make sure that passed String is a valid email 
	 * @return false if not a valid email address format
	 */
	public static boolean isEmailValid(String inputEmail) {
		// A null input returns false before any matching.
		if ("".equals(inputEmail) || inputEmail == null) {
			return false;
		}
		// The pattern from the strings table is compiled on each call and has to match the whole
		// input, ignoring case.
		final Pattern pt = Pattern.compile(strings[53], Pattern.CASE_INSENSITIVE);
		Matcher mt = pt.matcher(inputEmail);
		return mt.matches();
	}


	/**
	 * Moves file from one location to another
	 * @param strSource name of source file
	 * @param strTarget name of target file
	 * @param bConfirm true to ask the user before overwriting an existing file
	 * @throws IOException in case of IO Error
	 */
	public static void moveFile(String strSource, String strTarget, boolean bConfirm) throws java.io.IOException {
		// The source is deleted only when copyFile reports a copy, so a declined overwrite or
		// identical paths leave it in place.
		if (copyFile(strSource, strTarget, bConfirm))
			new File(strSource).delete();
	}

	/**
	 * Formats a time interval given in seconds to readable format
	 * @param intervalSeconds interval in seconds
	 * @return formatted time interval
	 */
	public static String formatDuration(Long intervalSeconds) {
		// The value is taken as whole seconds, with no fractional part in the result.
		return formatDuration(intervalSeconds, false);
	}

	/*
	*  Formats a time interval to a readable string.
	*  @param interval the time interval, in milliseconds when inSeconds is true, otherwise in seconds
	*  @param inSeconds true to include the fractional seconds
	*  @return formatted time interval
	*/
	public static String formatDuration(Long interval, boolean inSeconds) {
		if (interval == null)
			return "";

		long leftover = interval.longValue();
		// With inSeconds, the value is in milliseconds: whole seconds are derived here, and
		// fractions are added at the end.
		if (inSeconds)
			leftover /= 1000;
		// Negative intervals produce no text.
		if (leftover < 0)
			return "";

		String s = "";
		StringBuffer sb = new StringBuffer();

		// Days are written only when there is at least one; a second table entry is appended for
		// more than one day, a space otherwise.
		if (leftover / 86400 > 0) {
			sb.append(leftover / 86400).append(strings[26]);
			if (leftover / 86400 > 1)
				sb.append(strings[28]);
			else
				sb.append(" ");
			leftover %= 86400;
		}
		// Hours and minutes are written when nonzero, with extra text before single digits;
		// otherwise a fixed entry takes their place.
		if (leftover / 3600 > 0) {
			s = String.valueOf(leftover / 3600);
			if (s.length() == 1) {
				sb.append("").append(leftover / 3600);
			}
			else {
				sb.append(leftover / 3600);
			}

			sb.append("");
		}
		else
			sb.append(strings[27]);

		// Example: 90061 seconds gives 1 day, leaving 3661, which gives 1 hour, leaving 61, which
		// gives 1 minute and 1 second.
		leftover %= 3600;
		if (leftover / 60 > 0) {
			s = String.valueOf(leftover / 60);
			if (s.length() == 1) {
				sb.append("").append(leftover / 60);
			}
			else
				sb.append(leftover / 60);

			sb.append("");
		}
		else
			sb.append(strings[27]);

		if (inSeconds) {
			// Seconds come from the millisecond remainder within the current minute, formatted
			// with at most three fraction digits and at least two integer digits. For example,
			// 61500 ms gives 1.5 seconds, shown with two integer digits.
			double ms = (interval.longValue() % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60)) * 1.0 / 1000;
			DecimalFormat formatter = new DecimalFormat();
			formatter.setMaximumFractionDigits(3);
			formatter.setMinimumIntegerDigits(2);
			sb.append(formatter.format(ms));
		}
		else {
			// Without inSeconds, the remaining whole seconds are written the same way as minutes.
			leftover %= 60;
			s = String.valueOf(leftover);
			if (s.length() == 1)
				sb.append("").append(leftover % 60);
			else
				sb.append(leftover % 60);
		}

		return sb.toString();
	}


	/**
	 * Copies files
	 * @param strSource name of source file
	 * @param strTarget name of target file
	 * @param bConfirm true to ask the user before overwriting an existing file
	 * @return true if the file was copied, false if the copy was skipped
	 * @throws IOException in case of IO Error
	 */
	public static boolean copyFile(String strSource, String strTarget, boolean bConfirm) throws IOException {
		// Null names throw NullPointerException with a message from the strings table.
		if ((strSource == null) || (strTarget == null))
			throw new NullPointerException(strings[1]);

		// Names equal when case is ignored count as the same file, and nothing is copied.
		if (strSource.equalsIgnoreCase(strTarget))
			return false; //Do not copy the same file over itself

		File f = new File(strTarget);
		if (f.exists()) {
			// With bConfirm, the user is asked before an existing target is replaced, and
			// answering no skips the copy. Without it, the target is overwritten.
			if (bConfirm) {
				MessageFormat mf = new MessageFormat(strings[0]);
				Object[] args2 = {strTarget};
				if (NarrowOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(),
						mf.format(args2), javax.swing.JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
					return false;
			}
		}
		else {
			// A missing target folder is created first. If creating it fails, the error shows up
			// when the output stream is opened.
			File g = f.getParentFile();
			if (g != null && g.exists() == false)
				g.mkdirs(); // Create the target folder so that the copy doesn't fail
		}
		OutputStream out = new FileOutputStream(strTarget);
		InputStream in = new FileInputStream(strSource);
		byte buf[] = new byte[1024];
		int len;

		// Copies in 1 KiB chunks until read returns -1.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		return true;
	}

	/**
	 * Finds the folder of the module file.
	 * @param module for which module folder must be found
	 * @return module folder with trailing separator, or empty string if the module is unknown
	 */
	public static String getStudioModulePath(StudioModule module) {
		// When the resolver finds no module info, a fixed fallback is returned instead of a path.
		ModuleInfo modInfo = ModuleInfoResolver.resolve(module);
		if (modInfo != null) {
			File modFile = new File(modInfo.getFilePath());
			// Returns the absolute folder of the module file with File.separator appended.
			return modFile.getParentFile().getAbsolutePath() + File.separator;
		}
		else
			return "";
	}

	/**
	 * 0 means not computed yet; getJavaVersion fills it on the first call.
	 */
	private static int cachedJavaVersion = 0;

	/**
	 * @return Java version as major * 1000 + minor * 100 + update
	 */
	public static int getJavaVersion() {
		if (cachedJavaVersion == 0) {
			String version = System.getProperties().getProperty(strings[59]);
			// A missing property falls back to a fixed entry.
			if (version == null)
				version = strings[60];
			int first = 1;
			int second = 2;
			int third = 0;
			// Splits at the first two dots; a missing dot makes the part run to the end of the
			// string. A part that fails to parse keeps its default: 1 for major, 2 for minor, 0
			// for update.
			int idx = version.indexOf('.');
			int idx2 = idx != -1 ? version.indexOf('.', idx + 1) : -1;
			if (idx == -1)
				idx = version.length();
			if (idx2 == -1)
				idx2 = version.length();
			try {
				first = Integer.parseInt(version.substring(0, idx));
			}
			catch (Exception e) {
				//No Action
			}
			try {
				second = Integer.parseInt(version.substring(idx + 1, idx2));
			}
			catch (Exception e) {
				//No Action
			}
			try {
				StringBuffer num = new StringBuffer();
				// The update is the run of digits right after the second dot, stopping at the
				// first other character.
				for (int k = idx2 + 1; k < version.length(); k++) {
					char ccc = version.charAt(k);
					if (Character.isDigit(ccc) == false)
						break;
					num.append(ccc);
				}
				if (num.length() > 0)
					third = Integer.parseInt(num.toString());
			}
			catch (Exception e) {
				//No Action
			}
			// Example: 1.8.0_292 gives 1, 8 and 0, so 1800; 11.0.2 gives 11002. A version with no
			// dot, such as 17, keeps the minor default and gives 17200.
			cachedJavaVersion = first * 1000 + second * 100 + third;
		}

		return cachedJavaVersion;
	}

	/** Unknown operating system */
	public static final int UNKNOWN_OS = 0;
	/** Microsoft Windows operating system */
	public static final int WINDOWS = 1;
	/** Unix operating system */
	public static final int UNIX = 2;
	/** Mac operating system */
	public static final int MAC = 3;

	/**
	 * -1 means not determined yet; getOS stores one of the four OS constants here.
	 */
	private static int cachedOsType = -1;

	/** 
	 * @return the operating system that this product is running on, or UNKNOWN_OS if the os type is unknown
	 */
	public static int getOS() {
		if (cachedOsType == -1) {
			String osname = System.getProperties().getProperty(strings[5]);
			osname = osname == null ? "" : osname;
			// Checks the upper-cased OS name against two prefixes. The Unix case instead needs
			// another system property to equal a fixed value, and anything else is UNKNOWN_OS.
			if (osname.toUpperCase().startsWith(strings[56]))
				cachedOsType = WINDOWS;
			else if (osname.toUpperCase().startsWith(strings[57]))
				cachedOsType = MAC;
			else if ("".equals(
					(System.getProperty(strings[58]))))
				cachedOsType = UNIX;
			else
				cachedOsType = UNKNOWN_OS;
		}

		return cachedOsType;
	}

	/** 
	 * @return true if the underlying operating system is Windows, false otherwise 
	 */
	public static boolean isWindows() {
		return getOS() == WINDOWS;
	}

	/** 
	 * @return true if the underlying operating system is Mac, false otherwise 
	 */
	public static boolean isMacOS() {
		return getOS() == MAC;
	}

	/** 
	 * @return true if the underlying operating system is Windows 64-bit, false otherwise 
	 */
	public static boolean isWindows64() {
		if (isWindows()) {
			// On Windows, compares a system property with a fixed entry; other systems return
			// false.
			return strings[74].equals(System.getProperty(strings[75]));
		}
		return false;
	}	

	/** 
	 * @return true if the underlying operating system is Unix, false otherwise 
	 */
	public static boolean isUnix() {
		return getOS() == UNIX;
	}

	/** 
	 * @return true if XP visual styles are in use, false otherwise 
	 */
	public static boolean isXpStyle() {
		// Return cached value
		if (xpStyleCache != null)
			return xpStyleCache;

		// The result is computed once and kept in xpStyleCache, so later look-and-feel changes do
		// not update it.
		boolean xpStyle = false;
		boolean windowsClassicThemeActive = false;

		LookAndFeel laf = UIManager.getLookAndFeel();
		Class cl = laf.getClass();
		// Walks the look-and-feel class and its superclasses for a class name ending in a fixed
		// suffix.
		do {
			if (cl.getName().endsWith(strings[23])) {
				windowsClassicThemeActive = true;
				break;
			}
			cl = cl.getSuperclass();
		}
		while (cl != null);

		if (windowsClassicThemeActive) {
			// Even then, the result stays false when the look-and-feel class itself ends in a
			// second suffix or a certain system property is set.
			if (!laf.getClass().getName().endsWith(strings[21])) {
				if (System.getProperty(strings[22]) == null) {
					Toolkit tk = Toolkit.getDefaultToolkit();
					// Finally, the toolkit desktop property has to be Boolean.TRUE.
					Object themeActive = tk.getDesktopProperty(strings[24]);
					if (Boolean.TRUE.equals(themeActive))
						xpStyle = true;
				}
			}
		}

		// Save in cache for later retrieval
		xpStyleCache = new Boolean(xpStyle);

		return xpStyle;
	}

	/** code cache */
	private static Boolean xpStyleCache = null;


	/**
	 * Removes all HTML tags in specified String.
	 * A space character is placed into the string instead of each closing tag bracket
	 * @param value String with tags
	 * @param useSeparator not used
	 * @return String without HTML
	 */
	public static String stripHTMLTags(String value, boolean useSeparator) {
		StringBuffer buffer = new StringBuffer();
		boolean b = false;
		boolean changed = false;
		for (int i = 0; i < value.length(); i++) {
			// Characters between '<' and '>' are dropped, and each '>' adds one space so the text
			// on either side is not joined.
			if (value.charAt(i) == '<') {
				b = true;
				changed = true;
			}
			else if (value.charAt(i) == '>') {
				b = false;
				buffer.append(" ");
			}
			else if (!b) {
				buffer.append(value.charAt(i));
			}
		}

		// A leading space is removed only when a '<' was seen. Example: <b>Hi</b> there gives ' Hi
		// there', whose leading space is then removed. A '>' without a '<' still becomes a space.
		if (buffer.length() > 0 && changed) {
			if (buffer.charAt(0) == ' ') {
				buffer.deleteCharAt(0);
			}
			buffer.insert(0, "").append("");
		}

		return buffer.toString();
	}

	/**
	 * @return string without trailing spaces
	 */
	public static String rtrim(String s) {
		// Null comes back as null.
		if (s == null)
			return s;

		int idx = s.length();

		String ltr = "";
		int idx2 = -1;
		// Scans backwards for the last character other than a space; tabs and other whitespace
		// count as content. If the string has only spaces, idx2 stays -1.
		for (int k = idx - 1; k > -1; k--) {
			ltr = s.substring(k, k + 1);
			if (!ltr.equals(" ")) {
				idx2 = k;
				break;
			}
		}

		return idx2 == -1 ? "" : s.substring(0, idx2 + 1);
	}

	/*
	 * Opens a Save dialog and exports the table model data to the selected file
	 */
	public static boolean invokeDataExportDialog(TableModel model, String title, String filename, long format) {
		// The dialog starts in a folder from Folders and offers three filters, with the first
		// selected by default.
		File home = Folders.get(strings[14]);
		JFileChooserExt saveDialog = new JFileChooserExt(home);

		System.getProperties().getProperty(strings[5]);

		saveDialog.setDialogTitle(title);

		// set up filters
		FileFilter filterCsv = new ExtensionFileFilter(strings[9], strings[12]);
		FileFilter filterTxt = new ExtensionFileFilter(strings[16], strings[13]);
		FileFilter filterSql = new ExtensionFileFilter(strings[18], strings[20]);

		saveDialog.addChoosableFileFilter(filterCsv);
		saveDialog.addChoosableFileFilter(filterTxt);
		saveDialog.addChoosableFileFilter(filterSql);

		// Select the first filter by default
		saveDialog.setFileFilter(filterCsv);

		if ((filename != null) && (filename.length() > 0)) {
			saveDialog.setSelectedFile(new File(filename));
		}

		// JFileChooser.APPROVE_OPTION and JOptionPane.OK_OPTION are both 0, so this test accepts
		// the Save choice.
		int dialogResult = saveDialog.showSaveDialog(StudioApplication.getCurrentFrame());

		File file = null;
		boolean isFileSelected = false;
		FileFilter fff = null;

		if (dialogResult == JOptionPane.OK_OPTION) {
			file = saveDialog.getSelectedFile();
			fff = saveDialog.getFileFilter();

			isFileSelected = true;
			String fn = file.getName();

			// When the chosen name fails the check on its text, an extension is appended. It comes
			// from the ExtensionFileFilter when that filter is active, or is otherwise parsed out
			// of the filter description.
			if (fn.indexOf("") < 0) {
				String ext;
				String desc = saveDialog.getFileFilter().getDescription();
				String dir = saveDialog.getCurrentDirectory().getPath();

				if (fff instanceof ExtensionFileFilter) {
					ext = "" + ((ExtensionFileFilter) fff).getExtension();
				}
				else {
					ext = desc.substring(desc.indexOf("") + 1, desc.indexOf(""));
					ext = ext.substring(ext.indexOf("") + 1).trim();
					if ((ext.length() > 0) && (!ext.equals(""))) {
						ext = "" + ext;
					}
				}
				file = new File(dir + File.separator + fn + ext);
			}
		}

		if (!isFileSelected) {
			return false;
		}

		// An existing file is overwritten only after the user confirms.
		if (file.exists()) {
			MessageFormat mf = new MessageFormat(strings[15]);
			Object[] args = {file.getName()};
			int opt = JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(), mf.format(args), StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (opt == JOptionPane.NO_OPTION) {
				return false;
			}
		}

		BufferedOutputStream out;
		String filePath = file.getPath();
		String blank = "";
		// Falls back to a newline when the line separator property is missing or fails the check.
		String lineSeparator = System.getProperties().getProperty(strings[8]);

		if ((lineSeparator == null) || (lineSeparator.equals(""))) {
			lineSeparator = "\n";
		}

		// Paths ending in a fixed suffix, or exports using the SQL filter, use a fixed separator;
		// all other text exports use a tab.
		String separator;
		if ((filePath.endsWith(strings[11])) ||
				(fff == filterSql)) {
			separator = "";
		}
		else {
			separator = "\t";
		}

		String value = "";
		int skipValues = 0;
		int rows = model.getRowCount();
		int cols = model.getColumnCount();
		Object columnName;

		try {
			// Paths ending in a fixed suffix, or exports using the CSV filter, go to CsvExport;
			// format 10 selects the three-argument call with true.
			if ((filePath.endsWith(strings[19])) ||
					(fff == filterCsv)) {
				if (format == 10) {
					CsvExport.exportCSV(model, file, true);
				}
				else {
					CsvExport.exportCSV(model, file);
				}
			}
			else {
				out = new BufferedOutputStream(new FileOutputStream(filePath));
				// Format 10 first writes a header line of column names; a null name becomes a
				// fixed prefix plus the 1-based column number.
				if (format == 10) {
					for (int col = 0; col < model.getColumnCount(); col++) {
						if (col > 0) { // Add delimiter between columns
							out.write(separator.getBytes());
						}

						// Add column name as header
						columnName = model.getColumnName(col);
						if (columnName instanceof String) {
							value = (String) columnName;
						}
						else if (columnName != null) {
							value = columnName.toString();
						}
						else {
							value = strings[17] + (col + 1);
						}

						if (value == null) {
							value = blank;
						}
						out.write(value.getBytes());
					} // add newline after column headings
					out.write(lineSeparator.getBytes());
				}

				// Rows follow, one line each, with nulls written as the blank value; getBytes
				// encodes text with the platform default charset.
				for (int row = 0; row < rows; row++) {
					for (int col = 0; col < cols; col++) {
						if (col > 0) { // Add delimiter between columns
							out.write(separator.getBytes());
						}

						Object obj = model.getValueAt(row, col);
						value = (obj != null) ? obj.toString() : null;

						if (value == null) {
							value = blank;
						}
						out.write(value.getBytes()); // Add colum value
					}

					out.write(lineSeparator.getBytes()); // add newline after each row
				}

				out.flush(); // Flush output buffer
				out.close(); // Close stream
			}

			return true;
		}
		catch (Exception t) {
			// Any failure is printed and reported to the user with the path and message, and the
			// method returns false.
			t.printStackTrace();

			MessageFormat mf = new MessageFormat(strings[10]);
			Object[] args = {filePath, t.getMessage()};
			JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
					mf.format(args),
					StudioApplication.getTitle(),
					JOptionPane.ERROR_MESSAGE);
		}

		return false;
	}

	/**
	 * Sets pixel widths to columns
	 * @param table table to apply widths
	 * @param pixelLengths array of pixel width for each column, -1 to fill the remaining width
	 */
	public static void setColumnPixelWidths(JTable table, int[] pixelLengths) {
		// Auto resize is turned off so the given widths stay as set.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		int totalWidth = 0;
		float scaleFactor = 1.0f;

		Container parent = table.getParent();

		// Inside a scroll pane, the viewport width is the space to fill; otherwise the table's own
		// width is used.
		int parentWidth = parent instanceof JViewport ? (((JViewport) parent).getWidth()) : table.getWidth();

		// With large Windows fonts, every fixed width is multiplied by the font scale factor times
		// 1.5.
		if (GUIDefaults.isWindowsLargeFont()) 
			scaleFactor = (float) (GUIDefaults.getFontScaleFactor() * 1.5);

		JTableHeader header = table.getTableHeader();

		for (int i = 0, len = pixelLengths.length; i < len; i++) {
			int width = (int) (pixelLengths[i] * scaleFactor);
			// -1 gives the column whatever is left of parentWidth after the columns before it, at
			// least 16 pixels. Columns after it extend past that width.
			if (pixelLengths[i] == -1) {    	
				width = parentWidth - totalWidth;

				if (width < 16)
					width = 16;//Minimum width
			}
			TableColumn col = table.getColumnModel().getColumn(i);
			col.setWidth(width);
			col.setPreferredWidth(width);
			// The header's column model gets the same widths when a header exists.
			if (header != null) {
				TableColumn col2 = header.getColumnModel().getColumn(i);
				col2.setWidth(width);
				col2.setPreferredWidth(width);
			}

			// Each column also uses the intercell spacing, plus one pixel for a vertical grid line
			// when lines are shown. Example: parent 500, widths 100 and -1, spacing 1, lines
			// shown: the total after the first column is 102, so the second gets 398.
			totalWidth += width + table.getIntercellSpacing().width + (table.getShowVerticalLines() ? 1 : 0);
		}
	}

	/**
	 * Sets fixed character widths to columns
	 * @param table table to apply widths
	 * @param lengths array of char width for each column, -1 to fill the remaining width
	 */
	public static void setColumnCharWidths(JTable table, int[] lengths) {
		// The pixel width per character is measured once from the table font, with anti-aliasing
		// on and fractional metrics off, then truncated to int.
		int avgCharPixelWidth = (int) table.getFont().getStringBounds("", 0, 1, new FontRenderContext(table.getFont().getTransform(), true, false)).getWidth();

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		int totalWidth = 0;

		Container parent = table.getParent();

		int parentWidth = parent instanceof JViewport ? (((JViewport) parent).getWidth()) : table.getWidth();

		for (int i = 0, len = lengths.length; i < len; i++) {
			int width;

			// Same fill rule as setColumnPixelWidths; other lengths are characters times the
			// measured width, so 10 characters at 7 pixels give 70.
			if (lengths[i] == -1) {    	
				width = parentWidth - totalWidth;

				if (width < 16)
					width = 16;//Minimum width
			}
			else
				width = lengths[i] * avgCharPixelWidth;

			totalWidth += width + table.getIntercellSpacing().width + (table.getShowVerticalLines() ? 1 : 0);

			TableColumn col = table.getColumnModel().getColumn(i);
			col.setWidth(width);
			col.setPreferredWidth(width);

			// Requires a table header, since getTableHeader is used here without a null check.
			col = table.getTableHeader().getColumnModel().getColumn(i);
			col.setWidth(width);
			col.setPreferredWidth(width);
		}
	}


	/**
	 * @param base color
	 * @param increment value
	 * @return new color value, which is value of base + increment 
	 */
	public static Color shiftColor(Color base, int inc) {
		int r = base.getRed();
		int g = base.getGreen();
		int b = base.getBlue();
		// Adds inc to red, green and blue, each clamped to 0 to 255; the result is opaque.
		// Example: 250, 10, 100 shifted by 10 gives 255, 20, 110.
		if (inc > 0)
			return new Color(Math.min(255, r + inc),
					Math.min(255, g + inc),
					Math.min(255, b + inc));
		return new Color(Math.max(0, r + inc),
				Math.max(0, g + inc),
				Math.max(0, b + inc));
	}

	private static int average(int rgb1, int rgb2) {
		// Averages two packed RGB values per channel by halving each before adding. Masking with
		// 0x7F7F7F stops bits from crossing channels and drops alpha, and the low bits are lost,
		// so channels 201 and 101 give 150.
		return ((rgb1 >> 1) & 0x7F7F7F) + ((rgb2 >> 1) & 0x7F7F7F);
	}

	/**
	 * This method gets two colors and a numeric value which may be a number between 0 and 255 (hex 0-FF).
	 * @param base color
	 * @param color to blend
	 * @param Blend Ratio 0 (first color) to 255 (hex FF) (second color)
	 * @return new color value which is blend of two colors
	 */
	public static Color blendColor(Color one, Color two, int amount) {
		int rgb1 = one.getRGB();
		int rgb2 = two.getRGB();

		int result = 0;

		// Amounts 0 and 255 return an input unchanged; 128, 64 and 191 use repeated halving; any
		// other amount uses the weighted sum below.
		switch (amount) {
			case 0:
				return one;
			case 255:
				return two;
			case 0x80:
				result = average(rgb1, rgb2);
				break;
			// 64 averages the first color with the midpoint, giving three quarters of the first
			// color; 191 does the same toward the second.
			case 64:
				result = average(rgb1, average(rgb1, rgb2));
				break;
			case 0xBF:
				result = average(rgb2, average(rgb2, rgb1));
				break;
			default:
				// Each channel is computed as (color2 * amount + color1 * (255 - amount)) / 256
				int amount1 = (~amount) & 0xff;

				// Each channel is multiplied in place, masked to its shifted byte, and the sum is
				// shifted down by 8, which divides it by 256. Example: amount 100 gives amount1
				// 155, and blending 0 toward 255 yields (255 * 100) >> 8 = 99. new Color(int)
				// makes the result opaque.
				result = ((((rgb2 & 0xFF) * amount) + ((rgb1 & 0xFF) * amount1)) & 0xFF00
						| (((rgb2 & 0xFF00) * amount) + ((rgb1 & 0xFF00) * amount1)) & 0xFF0000
						| (((rgb2 & 0xFF0000) * amount) + ((rgb1 & 0xFF0000) * amount1)) & 0xFF000000) >> 8;

				break;
		}

		return new Color(result);
	}

	/**
	 * Creates implementation of DataType interface for Informix databases
	 * @param accessor accessor for specified connection
	 * @param rsmd ResultSetMetaData of query results
	 * @param idx index of the column in ResultSet
	 * @return DataType for specified coulmn in ResultSet
	 */
	public static DataType createInformixType(DatabaseAccessor accessor, ResultSetMetaData rsmd, int idx) {
		return new InformixType(accessor, rsmd, idx);
	}

	/**
	 * Creates implementation of DataType interface for Informix databases
	 * @param accessor accessor for specified connection
	 * @param name name of the type
	 * @return DataType for the type name
	 */
	public static DataType createInformixType(DatabaseAccessor accessor, String name) {
		return new InformixType(accessor, name);
	}

	/**
	 * Suggest possible file name for node to export table or procedure.
	 * @param node StudioNode for which possible file name will be produced
	 * @param includeDatabaseName include database name in the file name
	 * @return File with possible name of the file, which does not include path
	 */
	public static File suggestFileName(StudioNode node, boolean includeDatabaseName) {
		StringBuffer sb = new StringBuffer();
		// Spaces in the caption become underscores. Database objects also get an underscore, an
		// optional database part and the server name.
		sb.append(node.getCaption().replace(' ', '_'));
		if (node instanceof DatabaseObject) {
			DatabaseObject dbo = (DatabaseObject) node;
			sb.append('_');
			if (includeDatabaseName) {
				sb.append(strings[2]).append(dbo.getDatabase()).append('_');
			}
			sb.append(dbo.getAccessor().getSession().getServerName());
		}
		return new File(sb.toString());
	}

	public static void sortTables(StudioNode[] nodes, long mode) throws java.sql.SQLException {
		DatabaseObject[] objs = new DatabaseObject[nodes.length];
		// Every node has to be a DatabaseObject; otherwise System.arraycopy throws
		// ArrayStoreException.
		System.arraycopy(nodes, 0, objs, 0, objs.length);
		TableSorter.sort(objs, mode);
	}
	public static void sortTables(DatabaseObject[] objs, long mode) throws java.sql.SQLException {
		TableSorter.sort(objs, mode);
	}
	/**
	 * This method examines current dialog stack to find which component should be parent for new dialog
	 * @return Component parent for new modal dialog
	 */
	public static synchronized Component getCurrentDialogComponentParent() {
		// Among windows owned by the current frame, the last showing JDialog in the array is used;
		// with none, the frame itself.
		Window[] owned = StudioApplication.getCurrentFrame().getOwnedWindows();
		if (owned != null) {
			JDialog parentDlg = null;
			for (int k = owned.length - 1; k > -1; k--) {
				if (owned[k] instanceof JDialog) {
					if (owned[k].isShowing()) {
						parentDlg = (JDialog) owned[k];
						break;
					}
				}
			}
			return parentDlg == null ? StudioApplication.getCurrentFrame() : parentDlg;
		}
		return StudioApplication.getCurrentFrame();
	}

	/**
	 * Make calls to show license and environment/configuration 
	 */
	public static void showServerStudioLicenseAndConfig() {
		// Looks up an extension library and invokes a named method on it. A missing library, or
		// any exception from the call, ends in a generic error dialog.
		ExtensionLibrary lib = ExtensionManager.getLibrary(strings[72]);
		if (lib != null) {
			try {
				lib.invokeMethod(0, null, strings[71]);
				return;
			}
			catch (Exception t) {
				// Show the generic error message below
			}
		}
		NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), strings[73]);
	}

	/**
	 * @return true if Version 7 features are enabled
	 */
	public static boolean isVersion7FeaturesEnabled() {
		return StudioApplication.getMajorVersion() >= 7;
	}

	public static boolean isBetaEnabledSoftware() {
		// Beta when the release name contains a fixed entry.
		return StudioApplication.getReleaseName().indexOf(strings[79]) > -1;
	}

	/* Gets if DELIMIDENT is set for the current connection
	 * @param accessor The managed connection to get dilimedent status for
	 * @return true if DELIMIDENT is set for a managed connection
	 */
	public static boolean isDilimedentSetForSession(DatabaseAccessor accessor) {
		// A null accessor means there is no session, so DELIMIDENT counts as unset.
		if (accessor == null) {
			return false;
		}
		else {
			// Compares the session's login parameter named after the DELIMIDENT environment entry
			// with a fixed value.
			return "".equals(accessor.getSession().getLoginParameters().getParameterValue(
					"" + Environment.DELIMIDENT.getName()));
		}
	}

	/**
	 * Encloses the object name in quotes when DELIMIDENT is set and the name has upper case letters,
	 * or when the name contains special characters
	 * @param DatabaseObject The database object we want to insert into quotes (if applicable)
	 * @return the name if ready or the name in double quotes 
	 */
	public static String quotedNames(DatabaseObject db) {
		// Null objects give null.
		if (db == null) {
			return null;
		}

		//Only when dilimedent is set for the connection for that object, quotes must be inserted. 
		if (ServerStudioUtils.isDilimedentSetForSession(db.getAccessor())
				&& containsUpperCase(db.getName())
			//Make sure name is not already enclosed in quotes
				&& !db.getName().startsWith("")) {
			// First case: DELIMIDENT is set and the name has an upper-case letter. The name is
			// wrapped unless it already starts with the wrapping prefix.
			return "" + db.getName() + "";
		}
		//If the database object name contains special characters it has to be enclosed in double quotes
		else if (containsSpecialChars(db.getName()) &&
				//Make sure name is not already enclosed in quotes
				!db.getName().startsWith("")) {
			// Second case, regardless of DELIMIDENT: a space or any character listed in
			// containsSpecialChars forces wrapping.
			return "" + db.getName() + "";
		}

		return db.getName();
	}


	public static void showDilimedentInstructions(Component parent) {
		NarrowOptionPane.showErrorDialogAsync(parent, strings[46]);
	}

	/**
	* @return the name enclosed in quotes if required, otherwise the name itself
	**/
	public static String quotedNames(String table, int OwnerId, DatabaseAccessor accessor) {
		if (table == null) {
			return null;
		}

		// Same two cases as the DatabaseObject form, except that the first case checks two
		// prefixes before wrapping.
		if (ServerStudioUtils.isDilimedentSetForSession(accessor) && containsUpperCase(table) && !table.startsWith("") && !table.startsWith("")) {
			return "" + table + "";
		}
		//If the database object name contains special characters it has to be enclosed in double quotes
		else if (!table.startsWith("")
				&& containsSpecialChars(table)) {
			return "" + table + "";
		}

		return table;
	}


	/**
	 * @param value string to check for capitalization
	 * @return true, if any character of the string contains an upper case letter
	 * otherwise false 
	 */
	public static boolean containsUpperCase(String value) {
		if (value == null) {
			return false;
		}

		for (int i = 0, len = value.length(); i < len; i++) {
			if (Character.isUpperCase(value.charAt(i))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @param value string to search for special characters for
	 * @return true, if any character of the string is a space or a special character
	 * otherwise false
	 */
	public static boolean containsSpecialChars(String value) {
		if (value == null) {
			return false;
		}

		for (int i = 0, len = value.length(); i < len; i++) {
			// The space and the listed characters trigger quoting; letters, digits, underscore,
			// dot and any other punctuation do not.
			if (value.charAt(i) == ' ' ||
					value.charAt(i) == '-'
					|| value.charAt(i) == '+'
					|| value.charAt(i) == '&'
					|| value.charAt(i) == '@'
					|| value.charAt(i) == '!'
					|| value.charAt(i) == '#'
					|| value.charAt(i) == '$'
					|| value.charAt(i) == '%'
					|| value.charAt(i) == '^'
					|| value.charAt(i) == '*'
					|| value.charAt(i) == '<'
					|| value.charAt(i) == '>'
					|| value.charAt(i) == '='
					|| value.charAt(i) == '|'
					|| value.charAt(i) == '('
					|| value.charAt(i) == ')'
					|| value.charAt(i) == '?'
			) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads the computer name from an external process, waiting at most 10 seconds
	 * @return name of the computer
	 */
	private static String readHostnameFromProcess() {
		try {
			// Time budget in milliseconds, spent in 100 ms pauses, so at most 100 rounds.
			long timeLeft = 10000;
			// The command comes from the strings table; any failure, including failure to launch,
			// returns the fixed fallback name.
			Process process = Runtime.getRuntime().exec(strings[99]);
			StringBuffer strBuffer = new StringBuffer();
			byte bytebuffer[] = new byte[512];
			InputStream streamIn = process.getInputStream();
			while (timeLeft > 0) {
				try {
					boolean done = false;
					try {
						int i;
						// Reads the available output until a carriage return arrives. Text before
						// and after it in that chunk is kept, and the result is trimmed at the
						// end.
						while ((i = streamIn.read(bytebuffer)) > 0) {
							String s = new String(bytebuffer, 0, i);
							int k = s.indexOf('\r');
							strBuffer.append(s);
							if (k >= 0) {
								done = true;
								break;
							}
						}
						// Without a carriage return, an exited process also ends the wait;
						// exitValue throws while the process is still running.
						if (!done) {
							try {
								process.exitValue();
								done = true;
							}
							catch (Exception e) {
								// process is still running
							}
						}
					}
					catch (IOException ioe) {
						// retry after the pause
					}
					if (done)
						break;

					Thread.sleep(100);
					timeLeft -= 100;
				}
				catch (InterruptedException ie) {
				}
			}
			// Only non-empty output is used; otherwise the fallback name is returned.
			if (strBuffer.length() > 0)
				return strBuffer.toString().trim();
		}
		catch (Throwable th) {/* Do nothing and let the return statement follow normally */}
		return strings[7];
	}

	/**
	 * @return name of computer or the default value
	 */
	public static String getComputerName() {
		try {
			// On systems whose OS name starts with a fixed prefix, the name is read from a
			// process; elsewhere, from InetAddress. A missing OS property throws inside the try
			// and gives the fallback.
			if (System.getProperty(strings[5]).startsWith(strings[6]))
				return readHostnameFromProcess();
			return InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e) {
		}

		return strings[7];
	}

	/**
	 * @return string containing major details of the object: name, owner, id, database and server
	 */
	public static String toSSObjectString(Object object) {
		StringBuffer sb = new StringBuffer();
		if (object == null) {
			sb.append(strings[48]);
		}
		else if (object instanceof DatabaseObject) {
			DatabaseObject dob = (DatabaseObject) object;

			// Database objects print name, owner and ID, plus database and server when an accessor
			// is present.
			sb.append(dob.getName()).append("").append(dob.getOwner()).append(strings[52]).append(dob.getID());
			if (dob.getAccessor() != null) //This maybe set to null		
				sb.append(strings[50]).append(dob.getDatabase()).append("").append(dob.getAccessor().getSession().getServerName());
		}
		else if (object instanceof TETableMetaData) {
			DatabaseObject dob = ((TETableMetaData) object).getTable();

			sb.append(strings[49]);

			// Table metadata prints its underlying table the same way; for bulk metadata, the
			// table ID is added first.
			if (object instanceof IfxTableMetaDataBulk) //Additionally if the source is from bulk object
				sb.append(strings[47]).append(((IfxTableMetaDataBulk) object).getTabid()).append(" ");

			sb.append((dob).getName()).append("").append(dob.getOwner()).append(strings[52]).append(dob.getID());
			if (dob.getAccessor() != null) //This maybe set to null		
				sb.append(strings[50]).append(dob.getDatabase()).append("").append(dob.getAccessor().getSession().getServerName());
		}
		else if (object instanceof StudioNode) {
			StudioNode sn = (StudioNode) object;
			// Other studio nodes print caption and class. Any other object uses toString, and null
			// gives a fixed text.
			sb.append(sn.getCaption()).append(strings[51]).append(sn.getClass());
		}
		else sb.append(object.toString());

		return sb.toString();
	}

	public static DatabaseObject rertieveSynonymTable(DatabaseObject obj) throws Exception {
		int synonymId = obj.getID();

		// Only type 12 objects are accepted; any other type throws IllegalArgumentException naming
		// the object's specification.
		if (obj.getType() != 12) {
			throw new IllegalArgumentException(strings[44] + obj.getSpecification());
		}

		DatabaseAccessor accessor = obj.getAccessor();
		// Without an accessor no query can run, so null is returned.
		if (accessor == null)
			return null;

		String db = accessor.getDatabase();

		StringBuffer sb = new StringBuffer();
		// The query text is assembled from table entries, with the accessor's database name
		// inserted twice and the synonym ID added.
		sb.append(strings[37])
				.append(db).append(strings[40])
				.append(db).append(strings[43])
				.append(strings[39]).append(Integer.toString(synonymId)).append(strings[36]);

		ResultSet result;
		String owner = "";
		String name = "";
		String extra1 = "";
		String extra2 = "";
		String extra3 = "";
		String extra4 = "";
		int status = 0; 
		int cnt = 0, id = 0;
		result = accessor.executeResults(sb.toString());

		// Each row overwrites the values, so with several rows the last one wins. Column 1 is the
		// owner, 2 the name, 7 a status and 8 the ID.
		while (result.next()) {
			owner = result.getString(1);
			if (owner != null) owner = owner.trim();
			name = result.getString(2);
			if (name != null) name = name.trim();
			extra1 = result.getString(6);
			id = result.getInt(8);
			status = result.getInt(7);
			cnt++;
		}
		result.close();
		// No row throws an Exception naming the synonym; a status of 1 throws another.
		if (cnt == 0) {
			throw new Exception(strings[41] + obj.getName() + strings[45]);
		}

		if (status == 1) {
			throw new Exception(strings[41] + obj.getName() + strings[38]);
		}

		// Builds a type 1 object from the found name, owner and ID, sets flags 12 on it, and
		// stores the synonym under a property key.
		DatabaseObject tbl = InformixObjectFactory.createObject(1, accessor, name, owner, id, null);

		tbl.setFlags(12);
		tbl.putProperty(strings[42], obj);

		return tbl;
	}



	/**
	 * Check if File is on Mac or Windows
	 * @param file file to check
	 * @return true if line breaks in specified file are Mac Line Breaks, false for Windows line breaks
	 */
	public static boolean isMacFile(File file) throws IOException {
		// Counts the two characters of a table entry within at most 2 MiB of the file.
		long[] count = countCharactersInFile(file, strings[35], 2 * 1024 * 1024);
		long c1 = count[0];
		long c2 = count[1];
		if (c2 == 0)
			return c1 > 0;
		// If the second character never occurs, the result is whether the first occurs at all.
		// Otherwise the integer ratio has to reach 3: 30 to 10 gives true, while 29 to 10 gives 2
		// and false.
		return (c1 / c2) >= 3;
	}

	/**
	 * Counts occurence of characters in file
	 * @param file file to verify
	 * @param chars characters to count
	 * @param maxBytes limit of bytes to read
	 * @return array with occurence of characters in specified character array, index of the count is same as index in chars parameter
	 */
	public static long[] countCharactersInFile(File file, String chars, int maxBytes) throws IOException {

		long counts[] = new long[chars.length()];

		long length = file.length();

		// maxBytes of 0 or less means no limit. The limit is compared with decoded characters read
		// through FileReader, while file.length counts bytes.
		long len = maxBytes > 0 ? Math.min(length, maxBytes) : length;

		// An empty file returns all-zero counts without being opened.
		if (len == 0)
			return counts; //empty file

		// Histogram of character codes 0 to 255; higher characters are read but not counted.
		long charCounts[] = new long[0x100];

		long bytesToRead = len;

		char buffer[] = new char[0x10000];

		FileReader fileReader = new FileReader(file);

		while (bytesToRead > 0) {
			int k = fileReader.read(buffer);
			if (k < 0)
				break; //end of file
			bytesToRead -= k;

			for (int j = 0; j < k; j++) {
				char n = buffer[j];

				if (n >= 0 && n < charCounts.length) {
					charCounts[n]++;
				}
			}
		}

		fileReader.close();

		for (int m = 0, len1 = chars.length(); m < len1; m++) {
			char ch = chars.charAt(m);

			// Each requested character gets its count from the histogram at the same index in the
			// result. Requested characters above 255 stay 0.
			if (ch >= 0 && ch < charCounts.length) {//Only the first 256 characters are counted
				counts[m] = charCounts[ch];
			}
		}

		return counts;
	}

	/**
	 * Verification routine if verions 9 features are enabled
	 * @return true if development mode or version 9 detected, false otherwise
	 */
	public static boolean isVersion9FeaturesEnabled() {
		return StudioApplication.getMajorVersion() >= 9 || isDevelopmentEnabled();
	}

	/**
	 * Null until isDevelopmentEnabled first checks for the marker file; the answer is then kept
	 * for the rest of the run.
	 */
	private static Boolean developmentEnabledCache; 

	/** @return true if the development marker file exists */
	public static boolean isDevelopmentEnabled() {
		if (developmentEnabledCache != null) return developmentEnabledCache;
		// The marker path comes from two table entries through Folders.derive.
		File devFile = Folders.derive(strings[4], strings[3]);
		developmentEnabledCache = devFile.exists() ? Boolean.TRUE : Boolean.FALSE;
		return developmentEnabledCache;
	}

	public static DatabaseObject[] castAllToDbo(StudioNode[] nodes) {
		// Null gives null. Every element has to be a DatabaseObject, or toArray throws
		// ArrayStoreException.
		if (nodes == null)
			return null;
		List lst = new ArrayList(nodes.length);
		lst.addAll(Arrays.asList(nodes));
		return (DatabaseObject[]) lst.toArray(new DatabaseObject[lst.size()]);
	}

	public static TitledBorder createTitledBorder(boolean useDefault, String caption) {
		// The look-and-feel default border is used only when requested and not in dark mode.
		// Otherwise an etched border is built with a dark gray or white highlight and a fixed
		// shadow color.
		if (useDefault && !GUIDefaults.isDarkMode)
			return new TitledBorder(caption);
		else
			return new TitledBorder(BorderFactory.createEtchedBorder(
					GUIDefaults.isDarkMode ?
							Color.DARK_GRAY : Color.white, new Color(148, 145, 140)), caption);
	}

	public static TitledBorder createTitledBorder(String caption) {
		// The single-argument form always uses the etched border.
		return createTitledBorder(false, caption);
	}

	/**
	 * Set to TRUE on the first shouldDisplayCompressedInfo call and not changed elsewhere in this
	 * class.
	 */
	static private Boolean compressedInfoEnabled = null;

	public static boolean shouldDisplayCompressedInfo(DatabaseAccessor accessor) {
		// The table sizes option gates everything; after it, the server has to support a named
		// feature.
		if (GeneralOptions.showTableSizes.boolValue() == false)
			return false;

		if (compressedInfoEnabled == null)
			compressedInfoEnabled = Boolean.TRUE;

		boolean prop = InformixFeatures.isFeatureSupported(accessor, strings[100]);

		return compressedInfoEnabled.booleanValue() && prop;
	}

	/**
	 * Returns a string describing the system OS name
	 * @return String describing the system OS name
	 */
	public static String getSystemOs() {
		String os = System.getProperty(strings[5]);
		String osV = System.getProperty(strings[76]);
		if (os == null) {
			os = strings[83];
		}
		// The OS name is replaced by a fixed text only when it contains one entry and the OS
		// version equals another. A missing name gets a fallback first.
		if ((os.indexOf(strings[82]) > -1) && strings[81].equals(osV)) {
			os = strings[80];
		}

		return os;
	}

	/**
	 * Returns the numeric OS version.
	 * @return OS version number, 0 if it cannot be parsed
	 */
	public static double getOsVersion() {
		String osV = System.getProperty(strings[76]);
		try {
			// A missing or unparsable version is logged and gives 0.
			return Double.parseDouble(osV);
		}
		catch (Exception e) {
			SSLogger.getLogger(ServerStudioUtils.class).error(strings[78], e);
		}
		return 0;
	}


	/**
	 * @return true on Windows with OS version 6.1 or higher
	 */
	public static boolean isWindows7OrOlder() {
		// Windows 7 = 6.1, Windows 8 = 6.2
		return isWindows() && getOsVersion() >= 6.1;
	}

	/**
	 * Removes all leading comments from the start of the string
	 * @param value SQL/other block that may have comment at the beggining
	 * @return block without comments at the begging
	 */
	public static String removeLeadingComments(String value) {
		// Null and zero-length values return unchanged.
		if (isEmpty(value))
			return value;

		String remaining = value;

		trimCycle:
		{					
			// Each round strips leading whitespace and then at most one comment. The loop stops at
			// the first text that is not a comment.
			while (true)
			{
				remaining = trimLeadingWhitespace (remaining);
				// Line comment: everything through the next newline is dropped. With no newline,
				// everything left is comment, and the else branch returns.
				if (remaining.startsWith(strings[31]))
				{
					int idx = remaining.indexOf('\n');
					if (idx != -1)
					{
						remaining = trimLeadingWhitespace (remaining.substring (idx + 1));
					}
					else return "";
				}
				else if (remaining.startsWith(strings[30]))
				{
					// Block comment: the end marker is searched from index 2 so the opening marker
					// cannot match it, and the text up to two characters past it is dropped. An
					// unclosed block also ends the method.
					int idx = remaining.indexOf (strings[32], 2);
					if (idx != -1)
					{
						remaining = trimLeadingWhitespace (remaining.substring (idx + 2));
					}
					else return "";
				}
				else if (remaining.startsWith (""))
				{
					// The third form ends at the first '}'; nesting is not tracked.
					int idx = remaining.indexOf ('}');
					if (idx != -1)
					{
						remaining = trimLeadingWhitespace (remaining.substring (idx + 1));
					}
					else return "";
				}
				else break trimCycle;
			} 
		}

		return remaining;
	}

	private static String trimLeadingWhitespace (String value)
	{
		// Removes the first match of a pattern from the strings table with replaceFirst.
		return value.replaceFirst (strings[97], "");
	}


	public static int displayConfirmationYesNoMsg(Component parent, String message, String title, int iconType, int yesNoType)
	{
		// In dark mode, the dialog is built by hand so it can be enlarged by 5 pixels each way and
		// given a gray rounded border.
		if (GUIDefaults.isDarkMode)
		{
			JOptionPane pane = null;
			// yesNoType -1 means a plain message without option buttons.
			if (yesNoType == -1 ) pane = new JOptionPane (message, iconType);
			else pane = new JOptionPane (message, iconType, yesNoType);
			JDialog dialog = pane.createDialog(parent, title);
			Dimension dms = dialog.getSize ();
			dms.setSize (dms.getWidth () + 5, dms.getHeight () + 5);
			dialog.setSize (dms);
			dialog.getRootPane().setBorder(new LineBorder(Color.GRAY, 1, true));
			// createDialog returns a modal dialog, so this call blocks until the dialog closes.
			dialog.setVisible(true);

			Object returnValue = pane.getValue ();

			int retInt = 1;
			// A dialog closed without a choice gives null, which becomes 1, the value of
			// JOptionPane.NO_OPTION.
			if (returnValue != null) retInt = ((Integer)returnValue).intValue ();
			return retInt;    		
		}
		else 
		{
			if (yesNoType == -1 ) 
			{
				// OR-ing YES_OPTION, which is 0, leaves iconType unchanged. A plain message always
				// reports NO_OPTION.
				JOptionPane.showMessageDialog (parent, message, title, iconType | JOptionPane.YES_OPTION);
				return JOptionPane.NO_OPTION;
			}
			else return JOptionPane.showConfirmDialog (parent, message, title, yesNoType, iconType);
		}
	}

	/**
	 * 
	 * @param The LoginProfile that contains the info to use to determine the color
	 * @return The login Color for the given Login Profile
	 */
	public static Color getLoginColorObject(LoginProfile parameters)
	{
		// Returns null when login colors are off or the profile has no color value.
		if (!ColorSchemeChecker.isLoginColorsEnabled()) return null;

		Color c = null;

		String color = parameters.getParameterValue(strings[33]);
		if (!ServerStudioUtils.isEmpty(color))
		{
			// The value is first looked up as a registered color name, then parsed directly; if
			// both fail, the result is null.
			c = ColorRegistry.getInstance().getColor(color);
			if (c == null) c = ColorRegistry.parseColor(color);
		}

		return c;
	}

	public static Color getLoginColorObject (StudioNode node)
	{
		LoginProfile props = null;
		// Only database objects and login-profile nodes carry a profile; other nodes get null.
		if (node instanceof DatabaseObject)
		{
			props = ((DatabaseObject) node).getLoginProfile();
		}
		else if (node instanceof LoginProfileStudioNode)
		{
			props = ((LoginProfileStudioNode) node).getLoginProfile();
		}
		if (props != null) return getLoginColorObject(props);
		return null;
	}

	/**
	 * 
	 * @param doc
	 * @return The LoginProfile for the documnet whenever
	 * possible.  if none found returns null
	 */
	public static LoginProfile getDocumentLoginProfile(StudioDocument doc)
	{
		LoginProfile p = null;
		StudioNode node = doc.getNode();
		// A query manager's own profile takes precedence over the node's; other documents use the
		// node's profile or return null.
		if (doc instanceof DefaultQueryManager)
		{
			DefaultQueryManager qm = (DefaultQueryManager)doc;
			p = qm.getLoginProfile();
		}
		else if (node instanceof DatabaseObject)
		{
			p = ((DatabaseObject) node).getLoginProfile();
		}
		else if (node instanceof LoginProfileStudioNode)
		{
			p = ((LoginProfileStudioNode) node).getLoginProfile();
		}
		return p;
	}


	/**
	 * @param greater: The version that should be GREATER
	 * @param lessThan: The version string being (meant to be) LESS
	 * @return true if greater is greater than lessThan
	 */
	public static boolean versionGreater(String greater, String lessThan) 
	{
		try 
		{
			String s1 = greater;
			// Same token comparison as versionEqualOrGreater, but equal minors give false.
			if (s1 == null) s1 = strings[98];
			StringTokenizer t1 = new StringTokenizer(s1, ""); 
			StringTokenizer t2 = new StringTokenizer(lessThan, "");

			String major1;
			String major2;

			// Missing tokens are replaced before parsing; any token that is not a number ends in
			// the outer catch and returns false.
			try 
			{
		        major1 = t1.nextToken();
		        major2 = t2.nextToken();
			}
			catch (Exception e) 
			{
				major1 = "";
				major2 = "";
			}

			int n1 = Integer.parseInt(major1);
			int n2 = Integer.parseInt(major2);

			if (n1 < n2)
				return false;
			else if (n1 > n2)
				return true;

			// major(n1) equals major(n2), now compare minor:
			String minor1;
	        
			try 
			{
				minor1 = t1.nextToken();
			}
			catch (Exception e) 
			{
				minor1 = "";
			}
			String minor2;
			try 
			{
				minor2 = t2.nextToken();
			}
			catch (Exception e) 
			{
				minor2 = "";
			}

			n1 = Integer.parseInt(minor1);
			n2 = Integer.parseInt(minor2);

			// Example: majors 11 and 11 with minors 70 and 50 give true; minors 50 and 50 give
			// false.
			if (n1 <= n2)
				return false;
			else
				// (n1 > n2)
				return true;
	    }
	    catch (Exception e) 
	    {
	        // assume failure, if above fails
	        return false;
	    }
	}
	
	/**
	   Converts string version of default value to the required format
	   @param db text of the default value
	   @param st CHAR string that contains default value kind
	   @param ft data type of the column
	   @return String that represents the default value
	*/
	public static String getDefaultValue (String db, String st, DataType ft)
	{
		// A null kind returns null; otherwise the raw text is the starting value.
		if (st == null) return null;

		String ds = db;

		// Five kind codes replace the text with a fixed entry from the strings table; other kinds
		// keep db.
		if (st.equals(""))
		{
			ds =  strings[126];
		}
		else if (st.equals(""))
		{
			ds = strings[128];
		}
		else if (st.equals (""))
		{
			ds = strings[130];
		}
		else if (st.equals (""))
		{
			ds = strings[125];
		}
		else if (st.equals (""))
		{
			ds = strings[129];
		} 

		// For the ten listed generic type codes, the value is cut after its first space when that
		// space is not at index 0, then trimmed. For code 8, one leading character is also dropped
		// when it matches a fixed prefix.
		if (ft.getGenericTypeCode () == 10 || ft.getGenericTypeCode () == 5 || ft.getGenericTypeCode () == 3 || ft.getGenericTypeCode () == 17 || ft.getGenericTypeCode () == 2 || ft.getGenericTypeCode () == 14 || ft.getGenericTypeCode () == 8 || ft.getGenericTypeCode () == 4 || ft.getGenericTypeCode () == 1 || ft.getGenericTypeCode () == 7)
			
		{
			if (ds.indexOf(" ")>0)
			{
				ds = ds.substring(ds.indexOf(" ")+1);
			}
			ds = ds.trim();
			if (ft.getGenericTypeCode () == 8 && ds.startsWith("")) ds = ds.substring(1);

		}

		//this is either a distinct one-arg constructor
		else if (ft.isDistinct () == true)
		{
			// For distinct types, the field name is cut at a marker or at its first space, then
			// searched for, wrapped, in a fixed type list. Only on a hit is the text up to the
			// first space removed.
			String type = strings[127]; 
			boolean quote1 = false;

			String fieldName = ft.getFieldName ();
			if (fieldName.indexOf ("") > -1) fieldName = fieldName.substring (0, fieldName.indexOf ("")).trim ();
			else if (fieldName.indexOf (" ") > -1) fieldName = fieldName.substring (0, fieldName.indexOf (" ")).trim ();
			
			if (type.indexOf ("" + fieldName + "") > -1)
				quote1 = true;
			
			//Omit the casting functions on values
			if (ds.indexOf (" ") > 0 && quote1) 
			{
				ds = ds.substring(ds.indexOf(" ")+1);
				
			}
		}
		return ds;
	}

	
	/**
	   
	   @param st CHAR string that contains default value
	   @return True if default value is constant or function 
	*/
	public static boolean getDefaultValueIsFunc (String st)
	{
		boolean retval=false; 

		// True for every non-null kind except one fixed code.
		if (st == null) return false;

		if (!st.equals("")) retval = true;

		return retval;
	}	
	
	/**
	 * @return true as the parameters in the scripts are supported
	 */
	public static boolean isScriptParmsSupported()
	{
		return true;
	}
	
	/**
	 * Displays a dialog indicating that the executed feature is unavailable in the current version
	 * @param parent parent component of the dialog
	 */
	public static void showFeatureUnavailable (JComponent parent)
	{
		// The message puts the application title between two table entries.
		NarrowOptionPane.showErrorDialog (parent, 
				strings[55] + StudioApplication.getTitle () + strings[54]);
	}

	/**
	 * Creates a copy of the table with white background and black text for printing
	 */
	public static JTable copyTable(JTable table) {
		// The copy shares the model, so it shows the same data; only the column model and colors
		// are new.
		JTable copy = new JTable(table.getModel());
		TableColumnModel columnModel = table.getColumnModel();
		TableColumnModel newModel = new DefaultTableColumnModel();
		for (int k = 0; k < columnModel.getColumnCount(); k++) {
			TableColumn column = columnModel.getColumn(k);
			TableColumn newColumn = new TableColumn(column.getModelIndex());
			newColumn.setHeaderValue(column.getHeaderValue());
			newColumn.setPreferredWidth(column.getPreferredWidth());
			newColumn.setWidth(column.getWidth());
			// Setting the minimum to the current width keeps layout from shrinking a column below
			// its on-screen width.
			newColumn.setMinWidth(column.getWidth());
			newColumn.setMaxWidth(column.getMaxWidth());
			newColumn.setResizable(column.getResizable());
			// Wraps each column's renderer, or the copy's default Object renderer. Text, icon,
			// alignment and font from a label result are copied into a fresh opaque label drawn
			// black on white; other results fall back to the value's text.
			final TableCellRenderer origRenderer = column.getCellRenderer() != null ? column.getCellRenderer()
					: copy.getDefaultRenderer(Object.class);
			newColumn.setCellRenderer(new TableCellRenderer() {
				public Component getTableCellRendererComponent(JTable target, Object value, boolean isSelected,
						boolean hasFocus, int row, int col) {
					Component rendered = origRenderer.getTableCellRendererComponent(target, value, isSelected,
							hasFocus, row, col);
					JLabel label = new JLabel();
					if (rendered instanceof JLabel) {
						JLabel source = (JLabel) rendered;
						label.setText(source.getText());
						label.setIcon(source.getIcon());
						label.setHorizontalAlignment(source.getHorizontalAlignment());
						label.setFont(source.getFont());
					}
					else {
						label.setText(value == null ? "" : value.toString());
					}
					label.setOpaque(true);
					label.setBackground(Color.white);
					label.setForeground(Color.black);
					return label;
				}
			});
			newModel.addColumn(newColumn);
		}
		copy.setColumnModel(newModel);
		copy.setBackground(Color.white);
		copy.setForeground(Color.black);
		copy.setShowGrid(true);
		copy.setGridColor(Color.LIGHT_GRAY);
		// Rows are three pixels shorter than in the source table.
		copy.setRowHeight(table.getRowHeight() - 3);
		copy.setAutoResizeMode(table.getAutoResizeMode());
		return copy;
	}

	public static J2Printer14 preparePrinter(JTable table, PropertiesHeader header) {
		// Creates the printer with a name from the strings table.
		return preparePrinter(new J2Printer14(strings[62]), table, header);
	}

	public static J2Printer14 preparePrinter(J2Printer14 printer, JTable table, PropertiesHeader header) {
		printer.setLeftMargin(0.3);
		printer.setRightMargin(0.3);
		printer.setTopMargin(0.25);
		printer.setBottomMargin(0.25);
		printer.setPrintPreviewScale(1.0);
		J2FlowPrinter flowPrinter = new J2FlowPrinter();
		if (header != null) {
			// In dark mode, the header is printed as two black-on-white labels, bold 15 and plain
			// 11, built from its two text lines instead of from the header component.
			if (GUIDefaults.isDarkMode) {
				new J2ComponentPrinter(header);
				String topLineText = header.getTopLineText();
				String secondLineText = header.getSecondLineText();
				JLabel topLabel = new JLabel(topLineText);
				topLabel.setBackground(Color.white);
				topLabel.setForeground(Color.black);
				topLabel.setAlignmentX(0.0F);
				topLabel.setFont(new Font(strings[122], Font.BOLD, 15));
				JLabel secondLabel = new JLabel(secondLineText);
				secondLabel.setBackground(Color.white);
				secondLabel.setForeground(Color.black);
				secondLabel.setAlignmentX(0.0F);
				secondLabel.setFont(new Font(strings[122], Font.PLAIN, 11));
				J2ComponentPrinter topPrinter = new J2ComponentPrinter(topLabel);
				J2ComponentPrinter secondPrinter = new J2ComponentPrinter(secondLabel);
				flowPrinter.addFlowable(topPrinter);
				flowPrinter.addFlowable(secondPrinter);
			}
			else {
				flowPrinter.addFlowable(new J2ComponentPrinter(header));
			}
		}
		if (table != null) {
			// In dark mode, a white copy of the table is printed instead of the table itself.
			JTable printTable = GUIDefaults.isDarkMode ? copyTable(table) : table;
			J2TablePrinter tablePrinter = new J2TablePrinter(printTable);
			flowPrinter.addFlowable(tablePrinter);
			tablePrinter.setColumnHeaderPrinting(2);
			tablePrinter.setHorizontalPageRule(5);
			tablePrinter.setVerticalPageRule(5);
			// Scale by DPI factor: up to 1.0 gives 0.65, up to 1.25 gives 0.52, up to 1.75 gives
			// 0.44, and above that 0.38. A factor of 1.5 prints at 0.44.
			float scale = 0.65F;
			if (GUIDefaults.dpiScalingFactor > 1.0 && GUIDefaults.dpiScalingFactor <= 1.25)
				scale = 0.52F;
			if (GUIDefaults.dpiScalingFactor > 1.25 && GUIDefaults.dpiScalingFactor <= 1.75)
				scale = 0.44F;
			if (GUIDefaults.dpiScalingFactor > 1.75)
				scale = 0.38F;
			tablePrinter.setScale(scale);
			tablePrinter.setHorizontalAlignment(-1);
		}
		// The left page header text comes from the strings table; the flow holding header and
		// table is added last as the pageable.
		printer.setLeftHeader(strings[121]);
		printer.setCenterHeader("");
		printer.setRightHeader("");
		printer.setHeaderStyle(1);
		printer.setFooterStyle(1);
		printer.setCrossPlatformDialogs(false);
		printer.addPageable(flowPrinter);
		return printer;
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		// Only single-character strings get this extra XOR with 0x41 before xorToString runs;
		// longer strings pass through unchanged.
		if (chars.length == 1)
			chars[0] ^= 0x41;
		return chars;
	}

	private static String xorToString(char[] chars) {
		// XORs each character in place with a key chosen by position modulo 5 from a fixed cycle
		// of five values, so applying the same cycle twice restores the input.
		for (int k = 0; k < chars.length; k++) {
			int key;
			switch (k % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 65;
					break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		// The result is interned, so equal results share one String instance.
		return new String(chars).intern();
	}

}
