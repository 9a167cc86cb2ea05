/*
 * Gathers physical storage statistics for a batch of tables and stores them on each
 * TETableMetaData as Swing table models and display strings. initPhysicalDataLayout is the entry
 * point: it clears part numbers and cached dbspace sizes, makes sure the server's page size sits
 * in the static per-server map via initBlobPageSize, then calls initDistr. initDistr collects part
 * numbers for the whole batch in one query (initPartNumSelect), then for each table queries
 * extents, chunks and dbspaces, sums them in maps keyed by number or by name plus suffix, and
 * builds ExtentsTableModel, DeviceTableModel and DBSpaceTableModel. Page counts become byte text
 * through getSize, which multiplies by the cached page size, and SQL text and property keys come
 * from a static string table filled at class load.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.tableeditor.StorageOptionFragment;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.informix.InformixSession;
import com.alvino.ifxstudio.util.SortableTableModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * Callers normally get the shared object from getTETableMetaDataExtBulk; per-call state lives in
 * sizeCache, which each initPhysicalDataLayout call resets, while page sizes in pageSizeProperties
 * are static and outlive any instance.
 */
public class TETableMetaDataExtBulk
{
    /**
     * Key suffix, combined with getServerKey, under which the page size used to turn page counts
     * into bytes is stored; getRootProperty reads it back.
     */
    public static final String NumBytesInPage;
    /**
     * Second page-size key; initBlobPageSize stores the same number under both keys, and initDistr
     * divides the first by this one to rescale dbspace sizes on newer servers, so the ratio is 1
     * when both were set by initBlobPageSize.
     */
    public static final String RootPageSize;
    /**
     * Shared static formatter whose fraction-digit settings are changed by the constructor,
     * getSize and initDistr, so any output depends on the last setting made.
     */
    static DecimalFormat decimalFormat;
    private String lastServerKey = null;

    // Cached dbspace sizes, keyed by dbspace name plus suffix.
    private HashMap sizeCache = new HashMap();

    // Page sizes per server, see getServerKey().
    protected static HashMap pageSizeProperties;

    /**
     * Rows of code/label pairs; decodeLockMode compares against column 0 and returns column 1 of
     * the first row that matches.
     */
    private static final String[][] lockModeTable;
    /**
     * Created lazily by getTETableMetaDataExtBulk under the class lock.
     */
    static TETableMetaDataExtBulk instance;
    /**
     * Property key on TETableMetaData for part numbers; getPartNumSelect stores a String under
     * this key plus the index name (a null name is concatenated as "null"), while
     * initPartNumSelect and initDistr keep a StringBuffer under the bare key.
     */
    private static final Object partNumPropertyKey;
    /**
     * Table of text filled at class load and indexed by number throughout the class for SQL
     * fragments, property names, messages and unit suffixes.
     */
    private static String[] strings;

    /**
     * Runs once at class load, before any constructor, so decimalFormat and pageSizeProperties
     * exist when the constructor configures the formatter; each entry is produced by passing a
     * literal through prepare and then decode.
     */
    static
    {
        NumBytesInPage = decode(prepare(""));
        RootPageSize = decode(prepare(""));
        // Exactly 79 slots, indices 0 to 78, filled below; getSize uses index 78, the highest, for
        // its largest unit.
        strings = new String[79];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
        strings[20] = decode(prepare(""));
        strings[21] = decode(prepare(""));
        strings[22] = decode(prepare(""));
        strings[23] = decode(prepare(""));
        strings[24] = decode(prepare(""));
        strings[25] = decode(prepare(""));
        strings[26] = decode(prepare(""));
        strings[27] = decode(prepare(""));
        strings[28] = decode(prepare(""));
        strings[29] = decode(prepare(""));
        strings[30] = decode(prepare(""));
        strings[31] = decode(prepare(""));
        strings[32] = decode(prepare(""));
        strings[33] = decode(prepare(""));
        strings[34] = decode(prepare(""));
        strings[35] = decode(prepare(""));
        strings[36] = decode(prepare(""));
        strings[37] = decode(prepare(""));
        strings[38] = decode(prepare(""));
        strings[39] = decode(prepare(""));
        strings[40] = decode(prepare(""));
        strings[41] = decode(prepare(""));
        strings[42] = decode(prepare(""));
        strings[43] = decode(prepare(""));
        strings[44] = decode(prepare(""));
        strings[45] = decode(prepare(""));
        strings[46] = decode(prepare(""));
        strings[47] = decode(prepare(""));
        strings[48] = decode(prepare(""));
        strings[49] = decode(prepare(""));
        strings[50] = decode(prepare(""));
        strings[51] = decode(prepare(""));
        strings[52] = decode(prepare(""));
        strings[53] = decode(prepare(""));
        strings[54] = decode(prepare(""));
        strings[55] = decode(prepare(""));
        strings[56] = decode(prepare(""));
        strings[57] = decode(prepare(""));
        strings[58] = decode(prepare(""));
        strings[59] = decode(prepare(""));
        strings[60] = decode(prepare(""));
        strings[61] = decode(prepare(""));
        strings[62] = decode(prepare(""));
        strings[63] = decode(prepare(""));
        strings[64] = decode(prepare(""));
        strings[65] = decode(prepare(""));
        strings[66] = decode(prepare(""));
        strings[67] = decode(prepare(""));
        strings[68] = decode(prepare(""));
        strings[69] = decode(prepare(""));
        strings[70] = decode(prepare(""));
        strings[71] = decode(prepare(""));
        strings[72] = decode(prepare(""));
        strings[73] = decode(prepare(""));
        strings[74] = decode(prepare(""));
        strings[75] = decode(prepare(""));
        strings[76] = decode(prepare(""));
        strings[77] = decode(prepare(""));
        strings[78] = decode(prepare(""));

        // Created here but configured to two fraction digits by the constructor.
        decimalFormat = new DecimalFormat();

        // Static, so page sizes learned for one server are reused by every instance and call until
        // the class is unloaded.
        pageSizeProperties = new HashMap();

        // Nine code/label rows; because the lookup stops at the first match, row order decides
        // which label a code gets.
        lockModeTable = new String[][] {
            { "" , decode(prepare("")) } ,
            { decode(prepare("")) , decode(prepare("")) } ,
            { "" , decode(prepare("")) } ,
            { decode(prepare("")) , decode(prepare("")) } ,
            { "" , decode(prepare("")) } ,
            { decode(prepare("")) , decode(prepare("")) } ,
            { decode(prepare("")) , decode(prepare("")) } ,
            { "" , decode(prepare("")) } ,
            { decode(prepare("")) , decode(prepare("")) } ,
        };

        // Assigned last; it is the base of every part-number property key.
        partNumPropertyKey = decode(prepare(""));
    }

    /**
     * Read-only row model whose sort values fall back to the displayed rows when no separate sort
     * rows were given.
     */
    private static class LockTableModel extends DefaultTableModel implements SortableTableModel
    {
        /**
         * Rows used for sorting; when null, getComparableValueAt binds it once to dataVector so
         * sorting uses the shown values.
         */
        Vector sortableValues;
        private final TETableMetaDataExtBulk owner;

        private LockTableModel(TETableMetaDataExtBulk owner_)
        {
            this.owner = owner_;
        }

        /**
         * All cells are read-only, so edits from a JTable never reach the row Vectors.
         */
        public boolean isCellEditable(int row, int col)
        {
            return false;
        }

        /**
         * A negative row yields null instead of an exception; otherwise the row Vector is fetched,
         * then the column within it.
         */
        public Object getComparableValueAt(int row, int col)
        {
            if (row < 0) return null;
            if (sortableValues == null) sortableValues = this.dataVector;
            return ((Vector) sortableValues.elementAt(row)).elementAt(col);
        }
    }

    /**
     * One row per dbspace with six columns, or seven once setFragmented is called; initDistr
     * builds rows with seven values, so the extra fragment-description column exists in the data
     * even while hidden.
     */
    static class DBSpaceTableModel extends AbstractTableModel implements SortableTableModel
    {
        /**
         * Seven-name header set whose last entry titles the fragment description column.
         */
        String[] columnNamesFragmented;
        String[] columnNames;
        Vector   data;
        Vector   sortableValues;
        private final TETableMetaDataExtBulk owner;
        /**
         * Header text built by this class's own decode at class load.
         */
        private static String[] strings;

        static
        {
            strings = new String[7];
            strings[0] = decode("");
            strings[1] = decode("");
            strings[2] = decode("");
            strings[3] = decode("");
            strings[4] = decode("");
            strings[5] = decode("");
            strings[6] = decode("");
        }

        /**
         * Turns each character into itself XORed with one of five key values picked by position
         * modulo 5, then interns the result; XOR is its own inverse, so applying it twice gives
         * the input back.
         */
        private static String decode(String s)
        {
            char[] cs = s.toCharArray();
            for (int i = 0; i < cs.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0: key = 119; break;
                    case 1: key = 75; break;
                    case 2: key = 118; break;
                    case 3: key = 114; break;
                    default: key = 114; break;
                }
                cs[i] = (char) (cs[i] ^ key);
            }
            return new String(cs).intern();
        }

        /**
         * Rows must be Vectors whose elements follow the column order; sortableValues is left
         * null, so sorting uses the shown data unless a caller sets it, as initDistr does.
         */
        public DBSpaceTableModel(TETableMetaDataExtBulk owner_, Vector data)
        {
            this.owner = owner_;
            columnNamesFragmented = new String[] { strings[6]
            , strings[0]
            , strings[5]
            , strings[4]
            , strings[1]
            , strings[2]
            , strings[3]
            };
            columnNames = new String[] { strings[6]
            , strings[0]
            , strings[5]
            , strings[4]
            , strings[1]
            , strings[2]
            };
            this.data = data;
        }

        /**
         * Switches to the seven-column header set; no table event is fired, so call it before a
         * view is attached.
         */
        public void setFragmented()
        {
            columnNames = columnNamesFragmented;
        }

        /**
         * Same as the other constructor but also takes the sort rows, which must line up row for
         * row with data.
         */
        public DBSpaceTableModel(TETableMetaDataExtBulk owner_, Vector data, Vector sortableValues)
        {
            this.owner = owner_;
            columnNamesFragmented = new String[] { strings[6]
            , strings[0]
            , strings[5]
            , strings[4]
            , strings[1]
            , strings[2]
            , strings[3]
            };
            columnNames = new String[] { strings[6]
            , strings[0]
            , strings[5]
            , strings[4]
            , strings[1]
            , strings[2]
            };
            this.data = data;
            this.sortableValues = sortableValues;
        }

        /**
         * Row count follows the data Vector, which is not copied, so later changes to it show up
         * here.
         */
        public int getRowCount()
        {
            return data.size();
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public String getColumnName(int columnIndex)
        {
            return columnNames[columnIndex];
        }

        /**
         * A negative row returns null; other rows read the row Vector and then the column within
         * it.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if (rowIndex < 0) return null;
            return ((Vector) data.elementAt(rowIndex)).elementAt(columnIndex);
        }

        /**
         * Sort values come from sortableValues, which initDistr fills with raw numbers parallel to
         * the formatted display rows.
         */
        public Object getComparableValueAt(int rowIndex, int columnIndex)
        {
            if (rowIndex < 0) return null;
            if (sortableValues == null) sortableValues = data;
            return ((Vector) sortableValues.elementAt(rowIndex)).elementAt(columnIndex);
        }
    }

    /**************************************************************
    * DeviceTableModel
    ***************************************************************/
    static class DeviceTableModel extends AbstractTableModel implements SortableTableModel
    {
        /**
         * Four headers in the order 0, 2, 1, 3 of this class's table; rows built by initDistr hold
         * the device number, the summed extent pages with size text, the extent count, and the
         * text from the sixth column of the last extent read for that device.
         */
        String  [] columnNames;
        Vector   data;
        /**
         * Raw numeric rows set by initDistr so that sorting compares numbers rather than formatted
         * text.
         */
        Vector   sortableValues;
        private final TETableMetaDataExtBulk owner;
        private static String[] strings;

        static
        {
            strings = new String[4];
            strings[0] = decode("");
            strings[1] = decode("");
            strings[2] = decode("");
            strings[3] = decode("");
        }

        /**
         * Same position-keyed XOR scheme as the other table models, with this model's own five key
         * values.
         */
        private static String decode(String s)
        {
            char[] cs = s.toCharArray();
            for (int i = 0; i < cs.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0: key = 90; break;
                    case 1: key = 11; break;
                    case 2: key = 97; break;
                    case 3: key = 71; break;
                    default: key = 46; break;
                }
                cs[i] = (char) (cs[i] ^ key);
            }
            return new String(cs).intern();
        }

        /**
         * Keeps the given row Vector as is; sortableValues stays null until initDistr assigns it.
         */
        public DeviceTableModel(TETableMetaDataExtBulk owner_, Vector data)
        {
            this.owner = owner_;
            columnNames = new String[] { strings[0]
            , strings[2]
            , strings[1]
            , strings[3]
            };
            this.data = data;
        }

        public int getRowCount()
        {
            return data.size();
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public String getColumnName(int columnIndex)
        {
            return columnNames[columnIndex];
        }

        /**
         * Negative rows return null, matching the sorting accessor below.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if (rowIndex < 0) return null;
            return ((Vector) data.elementAt(rowIndex)).elementAt(columnIndex);
        }

        /**
         * Falls back to the displayed rows when no raw rows were set.
         */
        public Object getComparableValueAt(int rowIndex, int columnIndex)
        {
            if (rowIndex < 0) return null;
            if (sortableValues == null) sortableValues = data;
            return ((Vector) sortableValues.elementAt(rowIndex)).elementAt(columnIndex);
        }
    }

    /**************************************************************
    * ExtentsTableModel
    ***************************************************************/
    static class ExtentsTableModel extends AbstractTableModel implements SortableTableModel
    {
        /**
         * Four headers, yet initDistr builds five-element rows; the fifth element, the raw page
         * count, is hidden but still read by initDistr through getValueAt column 4.
         */
        String  [] columnNames;
        /**
         * Rows from initDistr: the fifth column of the extent query, size text, dbspace name
         * (replacing the chunk number), device number, raw page count.
         */
        Vector   data;
        Vector   sortableValues;
        private final TETableMetaDataExtBulk owner;
        private static String[] strings;

        static
        {
            strings = new String[4];
            strings[0] = decode("");
            strings[1] = decode("");
            strings[2] = decode("");
            strings[3] = decode("");
        }

        /**
         * Same position-keyed XOR scheme, with this model's own key values.
         */
        private static String decode(String s)
        {
            char[] cs = s.toCharArray();
            for (int i = 0; i < cs.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0: key = 23; break;
                    case 1: key = 123; break;
                    case 2: key = 16; break;
                    case 3: key = 25; break;
                    default: key = 58; break;
                }
                cs[i] = (char) (cs[i] ^ key);
            }
            return new String(cs).intern();
        }

        /**
         * Keeps the row Vector without copying it.
         */
        public ExtentsTableModel(TETableMetaDataExtBulk owner_, Vector data, TETableMetaData tmd)
        {
            this.owner = owner_;
            columnNames = new String[] { strings[3]
            , strings[1]
            , strings[0]
            , strings[2]
            };
            this.data = data;
        }

        public int getRowCount()
        {
            return data.size();
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public String getColumnName(int columnIndex)
        {
            return columnNames[columnIndex];
        }

        /**
         * Has no negative-row check, so callers must pass a valid row; initDistr relies on
         * reaching column 4 here, past the shown headers.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return ((Vector) data.elementAt(rowIndex)).elementAt(columnIndex);
        }

        /**
         * Sorting reads the raw rows that initDistr stores alongside the display rows.
         */
        public Object getComparableValueAt(int rowIndex, int columnIndex)
        {
            if (rowIndex < 0) return null;
            if (sortableValues == null) sortableValues = data;
            return ((Vector) sortableValues.elementAt(rowIndex)).elementAt(columnIndex);
        }
    }

    /**************************************************************
    * init95PageSize()
    ***************************************************************/

    protected void init95PageSize(TETableMetaData tmd, String indexname, DatabaseAccessor da) throws Exception
    {
        // Stays 0 when the query returns no rows, so a table then gets the property set to 0,
        // while an index gets no property.
        long memSz = 0;

        // The part number list comes from getPartNumSelect, which may run its own query and caches
        // its result on tmd.
        ResultSet rs = da.executeResults(strings[54] + getPartNumSelect(tmd, indexname, da) + "");
        // For an index each row overwrites the property, so the last row's value is kept; for a
        // table the value is stored once after the loop.
        while (rs.next())
        {
            memSz = rs.getLong(1);
            if (indexname != null)  tmd.setProperty(strings[55] + indexname, new Long(memSz), false);
        }
        rs.close();
        if (indexname == null) tmd.setProperty(strings[56], new Long(memSz), false);
    }

    /**************************************************************
    * initBlobPageSize()
    ***************************************************************/
    //   Determines the server's page size and caches it per server.
    protected static void initBlobPageSize(DatabaseAccessor da) throws Exception
    {
        // Name taken from the first query and spliced into the page-size queries below.
        String dbs = null;
        long nlogs = 0;
        long adt;

        // The first query yields name/value pairs; only two names are used, one giving the name
        // kept in dbs and one giving a count parsed as a long, which throws NumberFormatException
        // when not numeric.
        ResultSet rs = da.executeResults(strings[6]);

        while (rs.next())
        {
            if (strings[9].equals(rs.getString(1).trim())) dbs = rs.getString(2).trim();
            if (strings[0].equals(rs.getString(1).trim())) nlogs = Long.parseLong(rs.getString(2).trim());
        }
        rs.close();

        // A missing or zero count stops here with a message, before it can be used in the division
        // below.
        if (nlogs == 0) throw new Exception(strings[1]);

        adt = 0;

        // Session language, defaulting to strings[25]; here it only picks between the two fallback
        // page sizes.
        String language = (String) da.getSession().getProperty(strings[11]);

        if (language == null) language = strings[25];

        // The session must be an InformixSession, or the cast throws ClassCastException.
        int majorVersion = ((InformixSession) da.getSession()).getServerMajorVersion();

        long numberFactor = -1;

        // From version 11 the query supplies both the divisor (column 2) and the page size itself
        // (column 3); with several rows, the last row's values win.
        if (majorVersion >= 11)
        {

        try
        {
            ResultSet rs1 = da.executeResults(strings[4] + dbs + strings[10] + strings[8]);

            while (rs1.next())
            {
                adt = rs1.getLong(2);
                numberFactor = rs1.getLong(3);
            }
            rs1.close();
        }
        catch (Exception e)
        {
            throw e;
        }

        }
        else

        {
        try
        {
            // Before version 11 only the divisor is read; the page size is derived below.
            ResultSet rs1 = da.executeResults(strings[2] + dbs + strings[10] + strings[8]);

            while (rs1.next())
            {
                adt = rs1.getLong(2);
            }
            rs1.close();
        }

        // Retry with a single-row prepared statement

        catch (Exception e)
        {
            // Same query tail with another head, run through a prepared statement capped at one
            // row; an exception here propagates to the caller.
            String sql = strings[7] + dbs + strings[10] + strings[8];

            PreparedStatement pstmt = da.getConnection().prepareStatement(sql);
            pstmt.setMaxRows(1);
            ResultSet rs3 = pstmt.executeQuery();
            if (rs3.next()) adt = rs3.getLong(2);
            rs3.close();
            pstmt.close();
        }
        }

        // A zero divisor stops with a message, which also keeps the division below from failing.
        if (adt == 0) throw new Exception(strings[3]);

        // When the page size was not read (still -1, as before version 11 or when the 11+ query
        // returned nothing), it is derived in long arithmetic: nlogs 5000 and adt 2500 give
        // 5000/2500*1024 = 2048, while nlogs 1000 and adt 3000 give 0 and fall through to the
        // default.
        if (numberFactor == -1) numberFactor = nlogs / adt * 1024;

        // Fall back to a default page size

        if (numberFactor == 0)
        {
            // indexOf must be greater than 0, so a match at the very start of the language counts
            // as absent and yields 2048.
            if (language.indexOf(strings[5]) > 0) numberFactor = 4096;
            else                  numberFactor = 2048;
        }

        // The same value goes under both keys, so later ratios between them are 1 unless something
        // else changes one of them.
        pageSizeProperties.put(getServerKey(da, NumBytesInPage), new Long(numberFactor));
        pageSizeProperties.put(getServerKey(da, RootPageSize), new Long(numberFactor));
    }

    // Key for per-server entries: a login parameter, the server name and the given key.
    protected static String getServerKey(DatabaseAccessor da, String key)
    {
        // Builds login parameter value, server name and key in that order, so two servers that
        // share a name but differ in that parameter get separate entries.
        StringBuffer sb = new StringBuffer();
        sb.append(da.getSession().getLoginParameters().getParameterValue(strings[53]))
        .append("")
        .append(da.getSession().getServerName()).append("")
        .append(key);
        return sb.toString();
    }

    // Use getTETableMetaDataExtBulk() to obtain the shared instance.
    protected TETableMetaDataExtBulk()
    {

        // Every new instance resets the shared static formatter to exactly two fraction digits.
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
    }

    /**
    * Returns the shared instance, creating it on first use.
    */

    public static synchronized   TETableMetaDataExtBulk getTETableMetaDataExtBulk()
    {

        // The method is synchronized on the class, so concurrent first calls still create just one
        // instance.
        if (instance == null )
            instance = new TETableMetaDataExtBulk();

        return instance;
    }

    // Reads the column as an unsigned 32-bit value.

    protected static long getLongUnsignedValue(ResultSet rs, int position ) throws SQLException
    {
        // Keeps only the low 32 bits, so a column read as -1 becomes 4294967295 rather than a
        // negative count.
        return rs.getLong(position) & 0xffffffffL;
    }

    /**
     * getTableUsedSize
     */

    protected long getTableUsedSizeInBytes(TETableMetaData tmd, DatabaseAccessor da) throws Exception
    {
        // Null arguments and a disconnected session are rejected with messages before any query
        // runs.
        if (tmd == null) throw new Exception(strings[67]);
        if (da == null) throw new Exception(strings[66]);
        if ( ! da.getSession().isConnected() ) throw new Exception(strings[66]);

        String language = (String) da.getSession().getProperty(strings[11]);

        if (language == null) language = strings[25];

        // Languages starting with strings[15] are refused with an exception.
        if (language.startsWith(strings[15]))

        {
            throw new Exception(strings[65]);
        }

        // The query text ends with the part number list from getPartNumSelect, which may be served
        // from the tmd cache.
        String sql = strings[64] + getPartNumSelect(tmd, null, da) + "";

        if (language.startsWith(strings[18]))
            sql = strings[64] + getPartNumSelect(tmd, null, da) + "";

        ResultSet rs = da.executeResults(sql);

        long result = 0;
        // Only the first row is read, as an unsigned 32-bit page count; no rows leaves the result
        // at 0.
        if (rs.next()) result = getLongUnsignedValue(rs, 1);

        rs.close();

        // Converts pages to bytes with the cached page size, giving 0 when no page size is cached
        // for this server.
        return getSizeLongValue(result, da);
    }

    // Sizes are page counts; they are converted to bytes with the server's page size.

    protected String getSize(int size, DatabaseAccessor da, String indexfragName)
    {
        // Multiplies pages by the cached page size before formatting: 100 pages at 2048 bytes give
        // 204800, which is below 1048576, so the text is 204800/1024 = 200.00 followed by
        // strings[77].
        return getSize((double) size * getRootProperty(da, NumBytesInPage));
    }

    protected String getSize(long size, DatabaseAccessor da)
    {
        return getSize((double) size * getRootProperty(da, NumBytesInPage));
    }

    protected long getSizeLongValue(long size, DatabaseAccessor da)
    {
        // The cast binds to size alone, so this is pages times page size in long arithmetic, 0
        // when no page size is cached.
        return (long) (double) size * getRootProperty(da, NumBytesInPage);
    }

    /**
     * Picks the unit by integer quotient: at least 1073741824 bytes divides by that with
     * strings[78], at least 1048576 divides by that with strings[76], anything smaller divides by
     * 1024 with strings[77]; 3221225472 gives 3 followed by strings[78] (with two decimals unless
     * the minimum was lowered).
     */
    protected static String getSize(double size)
    {
        // Only the maximum is reset here; the minimum stays as last set, which initDistr lowers to
        // 0 briefly while formatting percentages.
        decimalFormat.setMaximumFractionDigits(2);
        if ((long) size / 1073741824 > 0)
            return decimalFormat.format(size / 1073741824) + strings[78]
            ;
        if ((long) size / 1048576 > 0)
            return decimalFormat.format(size / 1048576) + strings[76]
            ;
        return decimalFormat.format(size / 1024) + strings[77]
        ;
    }

    protected long getRootProperty(DatabaseAccessor da, String value)
    {
        // Looks up the per-server entry built by getServerKey; a missing entry yields 0, which
        // makes every derived byte size 0.
        Long result = (Long) pageSizeProperties.get(getServerKey(da, value));
        if (result != null)
            return result.longValue();
        else
            return 0;
    }

    protected String decodeLockMode(String lockmode)
    {
        // Linear search over the pairs, first match wins; a null lockmode throws
        // NullPointerException, and an unknown code is returned unchanged.
        int len = lockModeTable.length;
        for (int cnt = 0; cnt < len; cnt++)
        {
            if (lockmode.equals(lockModeTable[cnt][0])) return lockModeTable[cnt][1];
        }
        return lockmode;
    }

    /**
    * capitalize
    * @param s text to capitalize word by word
    * @return fixed string
    */
    protected static String capitalize(String s)
    {
        // Null and empty strings come back as they are.
        if (s == null || s.length() == 0) return s;
        // A one-character string is simply upper-cased.
        if (s.length() == 1) return s.toUpperCase();
        // then must be > 1 char in length.
        StringTokenizer st = new StringTokenizer(s);
        // StringTokenizer splits on whitespace, and words are rejoined with single spaces, so
        // "hELLO   wORLD" becomes "Hello World".
        StringBuffer sb = new StringBuffer();
        while (st.hasMoreElements())
        {
            s = (String) st.nextElement();
            if (s != null && s.length() != 0)
            {
                s = new StringBuffer().append(s.substring(0, 1).toUpperCase()).append(s.substring(1).toLowerCase()).toString();
                if (sb.length() > 0) sb.append(' ');
                sb.append(s);
            }
        }
        // Input made only of whitespace yields no words; s still holds the input then, so it is
        // returned unchanged.
        if (sb.length() == 0) sb.append(s);
        return sb.toString();

    }

    protected String getPartNumSelect(TETableMetaData tmd, String indexname, DatabaseAccessor da) throws Exception
    {
        // Builds the query that lists part numbers for a table or one of its indexes, runs it,
        // joins the values and caches the text on tmd under the part-number key plus index name.
        String partNumSelect = null;

        // tmd must have storage options here; for an index, the index's own fragments replace the
        // table's when the index is found.
        StorageOptionFragment[] storageOptionFragments = tmd.getStorageOptions().getStorageOptionFragments();

        if (indexname != null)
        {
            StorageOptions sos = getIndexStorageOptions(tmd, indexname);

            if (sos != null) storageOptionFragments = sos.getStorageOptionFragments();
        }

        // check property

        if (tmd.getProperty(partNumPropertyKey + indexname) != null) return(String) tmd.getProperty(partNumPropertyKey + indexname);

        // A table with no fragments or only one is looked up by database, name and owner.
        if (indexname == null && (storageOptionFragments == null || storageOptionFragments.length < 2))
        {

            partNumSelect = strings[58]
            + tmd.getTable().getDatabase()
            + strings[61]
            + tmd.getTable().getName()
            + strings[59]
            + tmd.getTable().getOwner()
            + "";
        }

        else
        {
            String tabname = tmd.getTable().getName();

            // An index is looked up by table name, owner and index name.
            if (indexname != null) partNumSelect = strings[57] + tabname + strings[59] + tmd.getTable().getOwner() + strings[60] + indexname + "";
            else
            {

            String language = (String) da.getSession().getProperty(strings[11]);

            if (language == null) language = strings[25];

            // For a fragmented table the query ending depends on the session language.
            if (language.startsWith(strings[18]))

            {
                partNumSelect = strings[57] + tabname + strings[59] + tmd.getTable().getOwner() + strings[63];

            }
            else

            {
                partNumSelect = strings[57] + tabname + strings[59] + tmd.getTable().getOwner() + strings[62];

            }
            }
        }

        StringBuffer buff = new StringBuffer();

        try
        {
            ResultSet rs = da.executeResults(partNumSelect);

            while (rs.next())
            {
                // Values are joined in the order the query returns them.
                if (buff.length() > 0) buff.append("");

                buff.append(rs.getLong(1));
            }

            rs.close();
        }
        // just pass along the exception

        catch (Exception e)
        {
            throw e;
        }

        // An index with no part numbers caches the empty result, so later calls skip the query.
        if (indexname != null && buff.length() == 0)
        {
            tmd.setProperty(partNumPropertyKey + indexname, "", false);
            return"";
        }
        // Each result is cached, so the next call for the same table or index goes through the
        // cached branch above.
        tmd.setProperty(partNumPropertyKey + indexname, buff.toString(), false);

        return buff.toString();
    }

    // Key of a table: owner followed by the table name

    protected String getKey(TETableMetaData tmd)
    {
        // Owner followed by the trimmed table name; initPartNumSelect matches this against the
        // trimmed second column of its query, so both must use the same format.
        StringBuffer result = new StringBuffer(tmd.getTable().getOwner());

        result.append("").append(tmd.getTable().getName().trim());

        return result.toString();
    }

    protected void initPartNumSelect(TETableMetaData[] tmdArray, DatabaseAccessor da) throws Exception
    {
        // Builds one query for the whole batch and attaches to each table a StringBuffer of its
        // part numbers under the bare part-number key.
        StringBuffer sqlString = new StringBuffer();

        HashMap tab = new HashMap();

        StringBuffer tables = new StringBuffer();

        String dbname = null;

        boolean hasIndex = false;

        for (int i = 0; i < tmdArray.length; i++)
        {
            // The first table sets the database, and every table must share it; a mismatch throws
            // IllegalArgumentException.
            if (dbname == null) dbname = tmdArray[i].getTable().getDatabase();
            // If any table in the batch has type code 22, the whole batch uses the query built
            // from strings[73] and strings[75].
            if (tmdArray[i].getTable().getType() == 22) hasIndex = true;
            if (tables.length() > 0) tables.append("");
            tables.append("").append(tmdArray[i].getTable().getName()).append("");
            // Tables with the same owner and name map to one key, so the later one replaces the
            // earlier.
            tab.put(getKey(tmdArray[i]), tmdArray[i]);
            if (!dbname.equals(tmdArray[i].getTable().getDatabase())) throw new IllegalArgumentException(strings[72]);
        }

        if (hasIndex == false)

        {
            sqlString.append(strings[74] + tables.toString() + "");

            String language = (String) da.getSession().getProperty(strings[11]);

            if (language == null) language = strings[25];

            // Without type 22, the second part of the query depends on the session language.
            if (language.startsWith(strings[18]))

            sqlString.append(strings[69] + tables.toString() + "" + strings[71]);

            else

            {

            sqlString.append(strings[70] + tables.toString() + "" + strings[68]);

            }

        }

        else

        {
            sqlString.append(strings[73] + tables.toString() + "" + strings[75]);
        }

        ResultSet rs = null;

        try
        {
            rs = da.executeResults(sqlString.toString());

            String tmpkey = null;

            TETableMetaData tmd = null;

            StringBuffer buff = null;

            // collect the part numbers of each table

            while (rs.next())
            {
                // Column 2 carries the owner-and-name key that getKey produced for the map; rows
                // for tables not in the batch are skipped.
                tmpkey = rs.getString(2).trim();

                tmd = (TETableMetaData) tab.get(tmpkey);

                if (tmd == null) continue;

                // Values are appended to any buffer already present, which is why
                // initPhysicalDataLayout clears this property before each run.
                buff = (StringBuffer) tmd.getProperty(partNumPropertyKey);

                if (buff == null) buff = new StringBuffer();

                if (buff.length() > 0) buff.append("");

                buff.append(rs.getLong(1));

                // Storing the buffer again is needed only the first time, when it was just
                // created.
                tmd.setProperty(partNumPropertyKey, buff, false);

            }
            rs.close();

        }
        // just pass along the exception

        catch (Exception e)
        {
            throw e;
        }

    }

    protected void initDistr(TETableMetaData[] tmdArray, DatabaseAccessor da) throws Exception
    {

        // Layout is not gathered at all for languages starting with strings[18] or strings[15].
        String language = (String) da.getSession().getProperty(strings[11]);

        if (language == null) language = strings[25];

        if (language.startsWith(strings[18]) || language.startsWith(strings[15])) return;

        // Separate accessor for the layout queries
        DatabaseAccessor sqlserversession = da.getSession().createAccessor(strings[45]);
        // Dbspace names in first-seen order, which gives the row order of the dbspace model.
        Vector dbspaces = new Vector();
        // Mixes Long chunk numbers mapped to dbspace names with String keys of name plus suffix
        // mapped to summed pages and cached size text.
        HashMap disktable = new HashMap(4);
        // Mixes Long device numbers mapped to extent counts with String keys of device plus suffix
        // mapped to page sums and text.
        HashMap sizes = new HashMap();
        ResultSet rs;
        HashMap props = new HashMap(10);

        // Must run before the loop, which reads the part-number buffers that it attaches.
        initPartNumSelect(tmdArray, da);

        String space = "";
        String storageOptionPartition;

        int isFragmented = 0;

        for (int d = 0; d < tmdArray.length; d++)

        {
            // The working maps are reused per table, so they are cleared first to keep one table's
            // sums out of the next.
            props.clear();

            dbspaces.clear();

            disktable.clear();

            sizes.clear();

            String sql = null;

            StringBuffer sb = (StringBuffer) tmdArray[d].getProperty(partNumPropertyKey);

            // Tables with no part numbers are skipped and keep whatever properties they had.
            if (sb == null || sb.length() == 0) continue;

            sql = strings[39] + sb + "";

            // Servers at or above version strings[47] use the query head strings[44] instead.
            if (IfxTableMetaData.versionEqualOrGreater((String) da.getSession().getProperty(strings[11]), strings[47])) sql = strings[44] + sb + "";
            // Layout queries run on the separate accessor, not on da.
            rs = sqlserversession.executeResults(sql);
            long numextents = 0;

            // Displayed extent rows
            Vector chunkExt = new Vector(4);
            // Raw values of the extent rows, used for sorting
            Vector ExtentsRows = new Vector();

            String disks = "";
            HashSet chunks = new HashSet();

            while (rs.next())
            {
                // Extent size in pages, read unsigned; column 2 is read but not used, column 3 is
                // the chunk, column 4 the device.
                long extentSize = getLongUnsignedValue(rs, 1);
                rs.getLong(2);
                long chunk = rs.getLong(3);
                // The set lets each chunk number enter the chunk list once, however many extents
                // it holds.
                if (chunks.add(new Long(chunk))) disks = disks + "" + chunk;
                Long disknum = new Long(rs.getLong(4));
                Long sum = (Long) sizes.get(disknum);
                if (sum == null) sum = new Long(0);
                Long rows = (Long) sizes.get(new StringBuffer().append(disknum).append(strings[24]).toString());
                if (rows == null) rows = new Long(0);
                // Per device: extent count under the number, summed pages under number plus
                // strings[24], and the sixth column of the latest row under number plus
                // strings[27]; two extents of 8 and 16 pages on device 3 give count 2 and sum 24.
                sizes.put(disknum, new Long(sum.longValue() + 1));
                sizes.put(new StringBuffer().append(disknum).append(strings[24]).toString(), new Long(rows.longValue() + extentSize));
                sizes.put(new StringBuffer().append(disknum).append(strings[27]).toString(), rs.getString(6));

                // Display row: first column, size text, chunk number (later replaced by a dbspace
                // name), device, raw pages.
                Vector exts = new Vector(5);
                exts.add(new Long(rs.getLong(5)));
                exts.add(new StringBuffer().append(extentSize).append(strings[14]).append(getSize(extentSize
                * getRootProperty(sqlserversession,NumBytesInPage))).toString());
                exts.add(new Long(rs.getLong(3)));

                exts.add(disknum);
                exts.add(new Long(extentSize));

                // Numeric twin of the display row, used for sorting, with the raw page count in
                // place of the size text.
                Vector dexts = new Vector(5);
                dexts.add(new Long(rs.getLong(5)));
                dexts.add(new Long(extentSize));
                dexts.add(new Long(rs.getLong(3)));
                dexts.add(disknum);
                dexts.add(new Long(extentSize));

                ExtentsRows.add(dexts);

                chunkExt.add(exts);

                numextents = numextents + 1;
            }

            rs.close();

            // The extent count is also stored on tmd as a String property.
            props.put(strings[28], new Long(numextents));

            tmdArray[d].setProperty(strings[46], String.valueOf(numextents), false);

            // No extents means no chunks, so the device, extent and dbspace models are not built
            // for this table.
            if (disks == null || disks.length() == 0) continue;

            // Build the device table

            Vector disks_diskused = new Vector();

            Vector sumRows = new Vector();

            // HashMap order, so device rows come out unordered, but display and sort rows are
            // built in the same order and stay parallel.
            Iterator hi = sizes.keySet().iterator();

            Long wrk = null;

            while (hi.hasNext())
            {
                Object key = hi.next();
                // only the device numbers, not the derived String keys
                if (key instanceof String) continue;
                wrk = (Long) key;
                Vector wrkVect = new Vector();
                wrkVect.add(wrk);
                // Text of the summed pages, strings[14], and the byte size of those pages.
                wrkVect.add(new StringBuffer().append(
                          (Long) sizes.get(new StringBuffer().append(wrk).append(strings[24]).toString()))
                          .append(strings[14])
                          .append(getSize(((Long) sizes.get(new StringBuffer().append(wrk).append(strings[24]).toString())).longValue(),sqlserversession))
                          .toString());
                wrkVect.add(sizes.get(key));
                wrkVect.add(sizes.get(new StringBuffer().append(wrk).append(strings[27]).toString()));
                disks_diskused.add(wrkVect);
                Vector numVect = new Vector();
                numVect.add(wrk);
                numVect.add((Long) sizes.get(new StringBuffer().append(wrk).append(strings[24]).toString()));
                numVect.add(sizes.get(key));
                numVect.add(sizes.get(new StringBuffer().append(wrk).append(strings[27]).toString()));
                sumRows.add(numVect);
            }

            DeviceTableModel dtm = new DeviceTableModel(this, disks_diskused);

            // Raw numbers in the same row order as the display rows.
            dtm.sortableValues = sumRows;

            tmdArray[d].setProperty(strings[52], dtm, false);

            disks = disks.substring(1);

            // Queries dbspace data for the chunk numbers gathered from the extents.
            sql = strings[17] + disks + "";

            rs = sqlserversession.executeResults(sql);

            StringBuffer buffIndex = new StringBuffer();

            while (rs.next())
            {
                // Each chunk maps to its dbspace name; columns 3, 4 and 5 are summed per dbspace
                // under suffixes strings[48], strings[30] and strings[50], so chunks of 1000 and
                // 500 pages give 1500 under strings[48].
                long dbspace = rs.getLong(1);
                String dbsp = rs.getString(2);
                if (dbsp != null) dbsp = dbsp.trim();
                disktable.put(new Long(dbspace), dbsp);
                Long wrkSum = (Long) disktable.get(new StringBuffer().append(dbsp).append(strings[48]).toString());
                if (wrkSum == null) wrkSum = new Long(0);
                disktable.put(new StringBuffer().append(dbsp).append(strings[48]).toString(), new Long(wrkSum.longValue() + rs.getLong(3)));
                wrkSum = (Long) disktable.get(new StringBuffer().append(dbsp).append(strings[30]).toString());
                if (wrkSum == null) wrkSum = new Long(0);
                disktable.put(new StringBuffer().append(dbsp).append(strings[30]).toString(), new Long(wrkSum.longValue() + rs.getLong(4)));
                wrkSum = (Long) disktable.get(new StringBuffer().append(dbsp).append(strings[50]).toString());
                if (wrkSum == null) wrkSum = new Long(0);
                disktable.put(new StringBuffer().append(dbsp).append(strings[50]).toString(), new Long(wrkSum.longValue() + rs.getLong(5)));
                // The first time a dbspace appears it joins dbspaces and the quoted,
                // comma-separated list used by the size query.
                if (!dbspaces.contains(dbsp))
                {

                dbspaces.add(dbsp);

                if (buffIndex.length() > 0) buffIndex.append(',');

                buffIndex.append('\'').append(dbsp).append('\'');

                // reuse cached sizes of this dbspace

                if (sizeCache.get(new StringBuffer().append(dbsp).append(strings[29]).toString()) != null)

                {
                    // Copies the size text and page count cached earlier in this call, so the size
                    // query can be skipped for this dbspace.
                    disktable.put(new StringBuffer().append(dbsp).append(strings[29]).toString(), sizeCache.get(new StringBuffer().append(dbsp).append(strings[29]).toString()));
                    disktable.put(new StringBuffer().append(dbsp).append(strings[49]).toString(), sizeCache.get(new StringBuffer().append(dbsp).append(strings[49]).toString()));
                }
                }
            }
            rs.close();

            // Stays true only if every dbspace has cached size text; a single miss runs the size
            // query for the whole list.
            boolean gotSize = true;
            Iterator dspaces = dbspaces.iterator();

            while (dspaces.hasNext())
            {
                if (disktable.get(new StringBuffer().append(dspaces.next()).append(strings[29]).toString()) == null)
                {
                    gotSize = false;
                    break;
                }
            }

            if (gotSize == false)

            {

            // The version check here uses the table's own accessor session, while the rescaling
            // below checks da's session.
            if (IfxTableMetaData.versionEqualOrGreater((String) tmdArray[d].getTable().getAccessor().getSession().getProperty(strings[11]), strings[34])) sql = strings[42] + buffIndex + strings[43];
            else sql = strings[12] + buffIndex + strings[43];

            rs = sqlserversession.executeResults(sql);

            while (rs.next())
            {
                String space2 = rs.getString(1).trim();
                // Pages read unsigned; on newer servers they are divided by the long ratio of the
                // two page-size entries, which is 1 when both hold the same value.
                long lsum = getLongUnsignedValue(rs,2);

                if (IfxTableMetaData.versionEqualOrGreater((String) da.getSession().getProperty(strings[11]), strings[34])) lsum = lsum / (getRootProperty(sqlserversession,NumBytesInPage) / getRootProperty(sqlserversession,RootPageSize));

                // Both the text and the number are kept in this table's map and in sizeCache for
                // later tables of the same call.
                disktable.put(new StringBuffer().append(space2).append(strings[29]).toString(), getSize(lsum,sqlserversession));

                disktable.put(new StringBuffer().append(space2).append(strings[49]).toString(), new Long(lsum));

                sizeCache.put(new StringBuffer().append(space2).append(strings[29]).toString(), getSize(lsum,sqlserversession));

                sizeCache.put(new StringBuffer().append(space2).append(strings[49]).toString(), new Long(lsum));
            }

            rs.close();
            }

            // replace the chunk number of each displayed extent with its dbspace name

            for (int ext = 0; ext < chunkExt.size(); ext++)
            {
                // Element 2 changes from a chunk number to its dbspace name; a chunk not returned
                // by the dbspace query becomes null.
                Vector vect = (Vector) chunkExt.elementAt(ext);
                vect.setElementAt((String) disktable.get(vect.elementAt(2)), 2);
            }
            ExtentsTableModel etm = new ExtentsTableModel(this, chunkExt, tmdArray[d]);
            etm.sortableValues = ExtentsRows;
            // Numeric dbspace rows, filled below alongside the display rows.
            Vector rows = new Vector();
            tmdArray[d].setProperty(strings[37], etm, false);

            StorageOptions so = tmdArray[d].getStorageOptions();

            Vector diskmodel = new Vector(4);

            // sum the extents per dbspace
            for (int dmi = 0;dmi < etm.getRowCount();dmi++)
            {
                // Reads the dbspace name and the hidden raw page count, then sums pages per
                // dbspace, extents per dbspace and total pages in props; extents of 8 and 16 pages
                // in one dbspace give pages 24, count 2, total 24.
                String xtdspace = (String) etm.getValueAt(dmi, 2);
                Long nrows = (Long) props.get(new StringBuffer().append(xtdspace).append(strings[23]).toString());
                Long xtdRows = (Long) props.get(new StringBuffer().append(xtdspace).append(strings[20]).toString());
                Long nrowsSum = (Long) props.get(strings[40]);
                if (nrows == null) nrows = new Long(0);
                if (xtdRows == null) xtdRows = new Long(0);
                if (nrowsSum == null) nrowsSum = new Long(0);
                Long extsize = (Long) etm.getValueAt(dmi, 4);
                nrows = new Long(nrows.longValue() + extsize.longValue());
                props.put(new StringBuffer().append(xtdspace).append(strings[23]).toString(), nrows);
                props.put(new StringBuffer().append(xtdspace).append(strings[20]).toString(), new Long(xtdRows.longValue() + 1));
                props.put(strings[40], new Long(nrowsSum.longValue() + extsize.longValue()));
            }
            // Maps each fragment location to the description text shown in the last dbspace
            // column.
            HashMap fragMap = new HashMap();

            so = tmdArray[d].getStorageOptions();

            StorageOptionFragment[] frags = null;

            if (so != null) frags = so.getStorageOptionFragments();

            if (frags != null)

            {
                for (int frno = 0; frno < frags.length; frno++)

                {
                    storageOptionPartition = frags[frno].getPartition();

                    // A location met again builds on the text already made for it; otherwise the
                    // start depends on the storage type.
                    space = (String) fragMap.get(frags[frno].getLocation().trim());

                    if (space == null)

                    {
                        if (so.getType().equals(""))

                                space = strings[33];

                        else

                            space = "";
                    }
                    else

                        space = "" + space;

                    // A named partition is appended and marks the layout as fragmented, which
                    // later shows the extra column.
                    if (storageOptionPartition != null)

                    {
                        space = space + storageOptionPartition + " ";
                        isFragmented = 1;

                    }

                    // A remainder fragment gets strings[38]; otherwise, depending on storage type,
                    // its expression is appended.
                    if (frags[frno].isRemainder()) space = space + strings[38];
                    else if (!so.getType().equals(""))

                        space = new StringBuffer().append(space).append(frags[frno].getExpression()).toString();

                    fragMap.put(frags[frno].getLocation().trim(), space);
                }

            }

            // Totals of free and total pages over all dbspaces of the table.
            long tableFree = 0;
            long tableSize = 0;
            // Total extent pages of the table, the base for the percentages below.
            Long extfindSum = (Long) props.get(strings[40]);

            // Type code 22 replaces the used-size column with fixed text.
            boolean fragType = tmdArray[d].getTable().getType() == 22;

            // one row per dbspace

            for (int ext = 0; ext < dbspaces.size(); ext++)
            {
                Vector dbspaceRow = new Vector(3);
                String findSum = ((String) dbspaces.elementAt(ext)).trim();
                Long szdbspace = (Long) disktable.get(new StringBuffer().append(findSum).append(strings[48]).toString());
                Long freedbspace = (Long) disktable.get(new StringBuffer().append(findSum).append(strings[30]).toString());
                Long useddbspace = (Long) disktable.get(new StringBuffer().append(findSum).append(strings[50]).toString());
                // The free and size sums are always set together in the dbspace query loop, so
                // each listed dbspace has both here.
                tableFree = tableFree + freedbspace;
                tableSize = tableSize + szdbspace;
                // Extent count of this dbspace, null when none of the table's extents mapped to
                // it.
                Long extdbspace = (Long) props.get(new StringBuffer().append(findSum).append(strings[20]).toString());
                dbspaceRow.add(findSum);
                dbspaceRow.add(extdbspace);
                // Percentages use no forced decimals: with 1500 dbspace pages and 3000 extent
                // pages the column shows 1500*100/3000 = 50; the share is added only when the
                // table spans more than one dbspace.
                decimalFormat.setMinimumFractionDigits(0);
                if (dbspaces.size() > 1) dbspaceRow.add(new StringBuffer().append(szdbspace).append(strings[14]).append(getSize(szdbspace.longValue(),sqlserversession)).append(strings[26]).append(decimalFormat.format(szdbspace.doubleValue() * 100.0 / extfindSum.doubleValue())).append("").toString());
                else dbspaceRow.add(new StringBuffer().append(szdbspace).append(strings[14]).append(getSize(szdbspace.longValue(),sqlserversession)).toString());
                // Restores two decimals for the size texts that follow.
                decimalFormat.setMinimumFractionDigits(2);
                dbspaceRow.add(new StringBuffer().append(freedbspace).append(strings[14]).append(getSize(freedbspace.longValue(),sqlserversession)).toString());
                if (fragType == false) dbspaceRow.add(new StringBuffer().append(useddbspace).append(strings[14]).append(getSize(useddbspace.longValue(),sqlserversession)).toString());
                else dbspaceRow.add(strings[51]);
                dbspaceRow.add(disktable.get(new StringBuffer().append(findSum).append(strings[29]).toString()));
                String spc = (String) fragMap.get(findSum);
                // Numeric values for sorting this dbspace row.
                Vector diskObj = new Vector(6);
                diskObj.add(findSum);
                diskObj.add(extdbspace);
                diskObj.add(szdbspace);
                diskObj.add(freedbspace);
                diskObj.add(disktable.get(new StringBuffer().append(findSum).append(strings[49]).toString()));
                diskObj.add(spc);
                rows.add(diskObj);
                dbspaceRow.add(spc);
                diskmodel.add(dbspaceRow);
            }

            DBSpaceTableModel dbsm = new DBSpaceTableModel(this, diskmodel);

            // The seven-column header is used for the storage type checked here or when a named
            // partition was seen.
            if (so != null && (so.getType().equals("") || isFragmented != 0)) dbsm.setFragmented();

            // Sort rows replace the default fallback to displayed text.
            dbsm.sortableValues = rows;

            tmdArray[d].setProperty(strings[21], dbsm, false);

            tmdArray[d].setProperty(strings[36], new StringBuffer().append(tableFree).append(strings[14]).append(getSize(tableFree,sqlserversession)).toString(), false);
            tmdArray[d].setProperty(strings[19], new StringBuffer().append(tableSize).append(strings[14]).append(getSize(tableSize,sqlserversession)).toString(), false);
            tmdArray[d].setProperty(strings[31], getSize(tableSize,sqlserversession), false);
            tmdArray[d].setProperty(strings[35], new Long(getSizeLongValue(tableSize,sqlserversession)), false);
            // Used pages are total minus free, so 1500 total and 300 free give 1200.
            tmdArray[d].setProperty(strings[32], new StringBuffer().append(tableSize - tableFree).append(strings[14]).append(getSize(tableSize - tableFree,sqlserversession)).toString(), false);

            // Free pages as a share of total extent pages: 300 free out of 3000 gives 10, so the
            // other property below gets 90.
            double percent = tableFree * 100.0 / extfindSum.intValue();
            tmdArray[d].setProperty(strings[16], decimalFormat.format(percent), false);

            tmdArray[d].setProperty(strings[13], strings[41], false);

            tmdArray[d].setProperty(strings[22], decimalFormat.format(100.0 - percent), false);

        }
    }

    protected StorageOptions getIndexStorageOptions(TETableMetaData tmd, String indexName)
    {
        // Exact, case-sensitive name search; the first match wins and no match returns null.
        TEIndex[] indexes = tmd.getIndexList();
        TEIndex index;
        for (int i = 0; i < indexes.length; i++)
        {
            index = indexes[i];
            if (index.getName().equals(indexName)) return index.getStorageOptions();
        }
        return null;
    }

    public synchronized void initPhysicalDataLayout(TETableMetaData[] tmpTmdArray) throws Exception
    {
        // Convenience form using the first table's accessor and no progress controller; an empty
        // or null batch does nothing.
        if (tmpTmdArray == null || tmpTmdArray.length == 0) return;
        initPhysicalDataLayout(tmpTmdArray[0].getTable().getAccessor(), tmpTmdArray, null);
    }

    public synchronized void initPhysicalDataLayout(DatabaseAccessor connectDA, TETableMetaData[] tmpTmdArray, ProgressController progresscontroller)
            throws Exception
    {

        // Both overloads synchronize on the instance, so calls on the shared object run one at a
        // time over sizeCache and the formatter.
        if (tmpTmdArray == null || tmpTmdArray.length == 0) return;
        // clears existing partnum info in tmdArray so we can reset later
        for (int i = 0; i < tmpTmdArray.length; i++)
        {
            // Cleared first so that initPartNumSelect starts fresh buffers instead of appending to
            // the previous run's numbers.
            tmpTmdArray[i].setProperty(partNumPropertyKey, null, false);
        }
        lastServerKey = null;
        // Dbspace sizes are re-read once per call and shared only among the tables of this batch.
        sizeCache.clear();
        // The page size is computed once per server key; later calls for the same server reuse it.
        if (pageSizeProperties.get(getServerKey(connectDA, RootPageSize)) == null) initBlobPageSize(connectDA);
        initDistr(tmpTmdArray, connectDA);
    }

    protected static long getServerRootPageSize(DatabaseAccessor da)
    {
        // Fetches the page size on demand; any failure is swallowed, and 0 is returned if nothing
        // got stored.
        if (pageSizeProperties.get(getServerKey(da, NumBytesInPage)) == null)
        {
            try
            {
                initBlobPageSize(da);
            }
            catch (Exception any)
            {

            }
        }
        Long value = (Long) pageSizeProperties.get(getServerKey(da, NumBytesInPage));
        if (value != null)
        {
            return value.longValue();
        }
        return 0;
    }

    // First step of string decoding: a single character is masked once more.
    private static char[] prepare(String s)
    {
        char[] cs = s.toCharArray();
        // Only a one-character string gets this extra XOR with 0x59; longer ones pass through
        // unchanged to decode.
        if (cs.length == 1) cs[0] = (char) (cs[0] ^ 0x59);
        return cs;
    }

    private static String decode(char[] cs)
    {
        // Changes the array in place, XORing each character with one of five key values picked by
        // position modulo 5, then interns the resulting String.
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 57; break;
                case 1: key = 11; break;
                case 2: key = 23; break;
                case 3: key = 28; break;
                default: key = 89; break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
