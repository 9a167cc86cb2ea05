/*
 * Keeps an editable model of one table: its columns, indexes, constraints, storage options and
 * table options. The constructor loads them from catalog queries, and the add, insert, modify and
 * delete methods then change them by setting status codes instead of removing entries. The list
 * getters return getClone() of the entries that are not marked deleted. getCreateSQL and
 * getAlterSQL turn the current state into SQL statements, saveInDatabase runs them, and
 * updateTableState then moves the statuses back to the loaded state. The editing methods fire a
 * TEMetaDataEvent to the registered listeners, and static helpers keep per-server space and type
 * lists in the shared cachedInfo table, which the constructor and getClone clear.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptionFragment;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataChangeListener;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataEvent;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataException;
import com.alvino.ifxstudio.api.tableeditor.TEObject;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.informix.InformixAccessor;
import com.alvino.ifxstudio.informix.InformixSession;
import com.alvino.ifxstudio.informix.InformixType;
import com.alvino.ifxstudio.informix.dbobjects.InformixTable;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragment;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragmentation;
import com.alvino.ifxstudio.ui.dialogs.IndexDialog;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

// Object status codes used below: 0 = added, 2 = altered, 3 and 4 = deleted.
/**
 * Table metadata of an Informix table.
 * Reads constraints, check expressions, foreign keys and enable states from catalog queries, and
 * caches per-server space lists in the static cachedInfo.
 */
public class IfxTableMetaData implements TETableMetaData {
    /**
     * Bit 0x80 of a column attribute value. getTableColumns tests the same bit, written as the
     * literal 0x0080, to let a column whose type id marks it not null accept nulls after all.
     */
    public final static int COL_ATTR_NOT_NULL = 0x80;
    /**
     * Default extent and next size for a table with no stored options. The constructor sets it to
     * 16 or 32 from the version prefix, and getTableOptions uses it for both sizes when it has to
     * create options.
     */
    public int EXTENT_SIZE = 16;
    /**
     * Set to true by getTableColumns when a column carries one of the matching attribute values.
     * The constructor then copies these three flags into the IfxTableOptions of the loaded table.
     */
    public boolean isWithERKEY = false;
    public boolean isWithVERCOLS = false;
    public boolean isWithREPLCHECK = false;
    /**
     * Bundle for the TEMetaDataException messages. Most throws pass a stringTable entry as a key
     * to getString, but deleteColumnFromPrimaryKey passes its entries as the message itself.
     */
    static ResourceBundle ifxTableMetaDataBundle = ResourceBundle.getBundle(decodeXorString(prepareCharArray("")));

    /**
     * This holder is used both for rows of the column query and for the entries parsed from index
     * definitions, so each use fills only some of its fields.
     * One parsed entry of the index descriptor. A procId above zero marks a function entry;
     * otherwise colno is used, negative for descending.
     */
    static class TempColumn {
        String name;
        int typeId;
        int length;
        int extdTypeId;
        int colno;
        int tabid;
        int accessMethod;
        int procId;
        String parms;
        TEColumn col;
        boolean isDesc;
        int colAttr;
    }

    /**
     * One index row from the catalog. part holds up to 16 column numbers, where a 0 ends the list
     * and a negative number marks a descending column. Only getTableIndexesOptimized fills name,
     * nhashcols and nbuckets.
     */
    class TempIndex {
        String owner;
        String idxType;
        String clustered;
        int[] part = new int[16];
        String state;
        int flags;
        String name;
        int nhashcols;
        int nbuckets;
    }

    /**
     * Links a constraint read from the catalog to the name of its index, so the index can be
     * looked up after the constraint result set has been closed.
     */
    class TempConstr {
        IfxConstraint constr;
        String indexName;
    }

    /**
     * One row of a foreign-key query, kept so that the referenced constraints can be loaded after
     * that result set is closed. constrid is filled only by getTableConstraintsOptimized.
     */
    class TempFKey {
        int primary;
        int ptabid;
        int constrid;
        String delrule;
        String tabname;
        String tabowner;
    }

    /**
     * The listeners
     */
    Vector listeners = new Vector<>(2);
    // CACHE OBJECTS
    public static Hashtable cachedInfo =new Hashtable();
    /**
     * Table-level properties keyed by stringTable entries. The first time setProperty changes an
     * existing key, it also stores the value under key + stringTable[1]. A new table starts with
     * stringTable[26] set to stringTable[23].
     */
    public Hashtable properties = new Hashtable<>();
    /**
     * Storage options of the table. getStorageOptions creates a default one with no fragments and
     * type "W" when this is null, and getAlterSQL writes a statement only when its status is 2.
     */
    public StorageOptions fragmentation;
    //A modified copy of all the columns associated with the table.
    //The TEColumns here can be of a deleted status in which case they denote
    //columns that have been deleted from the table and will be dropped upon a
    //commit.
    public TEColumn[] columnList;
    /**
     * The table indexes for the table.
     * When set, constraint index names are matched against this array before getIndexByName is
     * called. With several matches, the last one wins because the loop does not stop.
     */
    public TEIndex[] indexList;
    /**
     * table constraints
     */
    public TEConstraint[] constraintList;
    /**
     * Table options
     */
    public TableOptions tableOptions;
    //is the table modified
    public boolean isModified;
    /**
     * Only read by isEditable, which returns true for new tables whatever this flag holds.
     */
    public boolean editable;
    /**
     * True only while the constructor runs its loading calls. getTableIndexesOptimized calls
     * getColumnList inside this window, so the columns it resolves carry no key flags yet.
     */
    public boolean initializing;
    /**
     * Set when the object's ID is not positive. It makes isEditable return true, lets modifyColumn
     * change complex column types, and skips the index checks in modifyStorageOptions.
     * saveInDatabase clears it after fetching the new table ID.
     */
    public boolean isNewTable;
    /**
     * Taken from the session property at stringTable[18], where a missing value or a non-Boolean
     * counts as false. getTableColumns uses it to choose a column query when the version is below
     * stringTable[111].
     */
    public boolean isServerUniversal;
    //The table we are manipulating
    public DatabaseObject table;

    /**
     * Version string from the session property at stringTable[35], or stringTable[31] when that is
     * absent. Many methods pick query text or behaviour by testing the prefix of this string.
     */
    public String serverVersion = "";

    // Encoded string table, decoded once when the class is loaded
    private static String[] stringTable = {decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray(""))};


/**
 * Creates an empty instance for getClone, which fills the fields itself. No catalog query runs,
 * and the three lists stay null until they are assigned.
 */
protected IfxTableMetaData() {}


/**
 * @param object :
 * 		the DatabaseObject to initialize a TableMetaData object; only object types 1 and 4 are accepted.
 */
public IfxTableMetaData(DatabaseObject object) {

	// cachedInfo is static, so this clears the cached space and type lists of every server and
	// database, not only those of this table's accessor.
	cachedInfo.clear();

	// Only object types 1 and 4 are accepted. Any other type prints a stack trace and returns,
	// leaving the lists null and serverVersion empty.
	if (object.getType() ==  1 ||
	    object.getType() ==  4) {
		//fine
	} else {
		// The exception is created only to print its trace; it is never thrown, so the caller
		// still gets an instance.
		new IllegalArgumentException(object.getSpecification() + stringTable[203]).printStackTrace();
		return;
	}
	DatabaseAccessor accessor = object.getAccessor();
	DatabaseSession session = (accessor !=  null) ? accessor.getSession() : null;
	// A missing accessor or session leaves the version null, and it is then replaced by the
	// fallback on the next statement.
	serverVersion = (String) ((session !=  null) ? (session.getProperty(stringTable[35])) : null);
	if (serverVersion == null) { serverVersion = stringTable[31]; }
	// The property has to be a Boolean instance. A missing session or a value of any other class
	// counts as false.
	Boolean serverU = (Boolean) ((session !=  null && session.getProperty(stringTable[18]) instanceof Boolean) ? (session.getProperty(stringTable[18])) : null);
	if (serverU == null) { serverU = Boolean.FALSE; }
	this.isServerUniversal = serverU.booleanValue();

	// Example: a version string starting with stringTable[33] gives an extent size of 16, and any
	// other version gives 32.
	if (serverVersion.startsWith(stringTable[33])) {
		EXTENT_SIZE = 16;
	} else {
		EXTENT_SIZE = 32;
	}

	table = object;

	// Must be set before getTableColumns and the index load, so that getColumnList skips the
	// constraint lookup while constraintList is still null.
	this.initializing = true;

	// A positive ID means the table exists and is loaded from the catalog. An ID of zero or less
	// marks a new table that has nothing to read yet.
	if ((table.getID() > 0)) {

		// Table options and flag properties are read only for type 1. For type 4 only the columns
		// load, and tableOptions stays null.
		if (object.getType()== 1) {
			this.tableOptions = getTableOptionsById(object.getAccessor(), this.table);
			retrieveProperties(object.getAccessor(), this.table, tableOptions);
		}	
		// Columns must load before indexes, because getTableIndexesOptimized resolves index parts
		// through getColumnList. Indexes must load before constraints, because the constraint
		// loader matches index names against indexList.
		columnList = getTableColumns(object.getAccessor(), this.table, true, tableOptions);
		
		if (object.getType()== 1) {

			// The storage options, indexes and constraints are read only for type 1 objects, in
			// this order.
			fragmentation = getTableFragmentation(object.getAccessor(), this.table);
			indexList = getTableIndexesOptimized(object.getAccessor(), this.table);
			// Loading the constraints requires indexList to be set already, so that each
			// constraint can reuse a loaded index instead of querying it again.
			constraintList = getTableConstraintsOptimized(object.getAccessor(), this.table);

			//Copy the replication flags into the table options
			if (tableOptions != null) {
				((IfxTableOptions)tableOptions).setWithREPLCHECK(this.isWithREPLCHECK);
				((IfxTableOptions)tableOptions).setWithVERCOLS(this.isWithVERCOLS);
				((IfxTableOptions)tableOptions).setWithERKEY(this.isWithERKEY);
			}

		}
	} else {
		// A new table keeps null lists until the defaults below are applied, and it gets the
		// default table type property.
		this.isNewTable = true;
		this.properties.put(stringTable[26], stringTable[23]);
	}


	// Empty arrays replace nulls so that later loops over length never meet a null array. A failed
	// load therefore looks like a table with no columns, indexes or constraints.
	if (columnList == null) { columnList = new TEColumn[0]; }
	if (indexList == null) { indexList = new TEIndex[0]; }
	if (constraintList == null) { constraintList = new TEConstraint[0]; }

	// Cleared only after constraintList is set, so from now on getColumnList marks key columns.
	this.initializing = false;
}


/**
 * Returns null instead of throwing when getClone fails, after printing the stack trace.
 */
public Object clone(){
	try {
		return getClone();
	} catch (Exception e){ e.printStackTrace(); return null;}
};

/**
 * Builds a copy through the protected constructor and takes the lists from the public getters.
 * Entries with status 3 or 4 are therefore not carried over, and listeners, isModified, isNewTable
 * and editable keep their default values.
 */
public Object getClone() throws Exception{

	IfxTableMetaData meta = new IfxTableMetaData();

	// Like the public constructor, this empties the shared cache for every server.
	cachedInfo.clear();

	meta.serverVersion = this.serverVersion;
	meta.isServerUniversal = this.isServerUniversal;
	meta.EXTENT_SIZE = this.EXTENT_SIZE;

	meta.table = this.table;

	// getColumnList sets the primary and foreign key marks and the physical positions on the
	// stored columns before returning them, so the copy sees the current marks.
	meta.columnList = this.getColumnList();
	meta.indexList = this.getIndexList();
	meta.constraintList = this.getConstraintList();

	meta.fragmentation = this.getStorageOptions();
	meta.tableOptions = this.getTableOptions();
	// Hashtable.clone copies the map itself but shares its keys and values with the original.
	meta.properties = (Hashtable) this.properties.clone();

	return meta;
}

public DatabaseObject getTable() {
	return table;
}



/**
 * Advances a result set. An SQLException counts as the end of the rows when the accessor says it
 * can be ignored, while a null accessor or any other error rethrows. Most catalog loops here use
 * it, so an ignorable error ends a loop quietly instead of failing the load.
 */
static public boolean safeNext(DatabaseAccessor acc, ResultSet r) throws SQLException {
	try {
		 return r.next();
	} catch (SQLException sqe) {
		if ((acc != null) && (acc.canIgnoreException(sqe))){
			 return false; //fine, ignore exception
		} else {
			throw sqe; //rethrow the Exception
		}
	}
}



//##############################################################################
//#################### T A B L E  C O N S T R A I N T S ##################
//##############################################################################


/**
	Primary key/foreign key attributes are not set in the columns of the
	column list as long as the column list is loading (initialisation), since the constraints are not yet available.
*/

//##############################################################################
public TEColumn[] getColumnList(){

    // Both maps go from column name to the enabled state of the constraint that lists the column.
    // Later code only tests whether a name is present, so a disabled constraint still marks its
    // columns.
    HashMap fkColumnsList = new HashMap();
	HashMap pkColumnsList = new HashMap();
	
	// While the constructor is loading, both maps stay empty, so every column gets false for both
	// key marks.
	if (!this.initializing) {
		// getConstraintList already leaves out entries with status 3 or 4, so deleted constraints
		// never mark columns.
		TEConstraint[] constraintsToCheck = this.getConstraintList();
		if (constraintsToCheck != null) {

			for (int c = 0; c < constraintsToCheck.length; c++) {
				// A constraint that is not an IfxConstraint counts as enabled.
				boolean isEnabled = true; //by default true!

				if (constraintsToCheck[c] instanceof IfxConstraint) {
					isEnabled = ((IfxConstraint)constraintsToCheck[c]).isEnabled();
				}


				// Columns of constraints that pass the first type test go into fkColumnsList, and
				// those passing the second go into pkColumnsList. A constraint that passes neither
				// test adds nothing.
				if (constraintsToCheck[c].getType().equalsIgnoreCase("")) {
					TEColumn[] fkColumns = constraintsToCheck[c].getColumnList();

					for (int d = 0; d < fkColumns.length; d++) {
						fkColumnsList.put(fkColumns[d].getName(), new Boolean(isEnabled));
					}

				} else {
					if (constraintsToCheck[c].getType().equalsIgnoreCase("")) {
						TEColumn[] pkColumns = constraintsToCheck[c].getColumnList();

						for (int d = 0; d < pkColumns.length; d++) {
							pkColumnsList.put(pkColumns[d].getName(), new Boolean(isEnabled));
						}
					}
				}
			}

		}

	}

	// With no stored list there is nothing to mark, so an empty array is returned even after the
	// maps were built.
	if (columnList == null) { return new TEColumn[0]; }

	Vector v = new Vector(10, 3);

    int l = columnList.length;
    for (int g = 0; g < l; g++) {
    		// Deleted columns are skipped but still advance g, so physical positions keep gaps.
    		// Example: stored columns A, deleted B and C give A position 0 and C position 2.
    		if (columnList[g].getStatus() !=  4 &&
    			columnList[g].getStatus() !=  3) {

	    		// The position is written to the stored column, not to the clone, so calling this
	    		// getter changes the model's state.
	    		columnList[g].setPhysicalPosition(g);

				//the constraints are already loaded
				//if initializing is false!

				boolean notFound = true;
				// Both marks are reset first, so a column that has left a key loses its mark on
				// the next read.
				columnList[g].setPrimaryKey(false);
				columnList[g].setForeignKey(false);

				// A column that is in both maps is marked only as a primary key, because notFound
				// stops the foreign-key test.
				if (!this.initializing) {
					if (pkColumnsList.get(columnList[g].getName())!=null) {
						columnList[g].setPrimaryKey(true);
						notFound = false;
					} else {
						columnList[g].setPrimaryKey(false);
					}

					if (notFound) {
						if (fkColumnsList.get(columnList[g].getName())!=null) {
							columnList[g].setForeignKey(true);
						}
					}
				}

			    // Callers receive getClone() of the stored column, the same form getConstraintList
			    // and getIndexList return.
			    v.add(columnList[g].getClone());
		}
	}

	return (TEColumn[])v.toArray(new TEColumn[0]);

}
//##############################################################################
public TEConstraint[] getConstraintList() {
	// Returns getClone() of each constraint whose status is neither 3 nor 4, in stored order. A
	// null list gives an empty array.
	if (constraintList == null) { return new TEConstraint[0]; }

	Vector v = new Vector(10, 3);

    int l = constraintList.length;
    for (int g = 0; g < l; g++) {
    		if (constraintList[g].getStatus() !=  4 &&
    			constraintList[g].getStatus() !=  3) {
			    v.add(constraintList[g].getClone());
		}
	}

	return (TEConstraint[])v.toArray(new TEConstraint[0]);
}
//##############################################################################
public TEIndex[] getIndexList() {
	// Uses the same filter as getConstraintList: indexes with status 3 or 4 are left out, and the
	// rest are returned as getClone() in stored order.
	if (indexList == null) { return new TEIndex[0]; }

	Vector v = new Vector(10, 3);

    int l = indexList.length;
    for (int g = 0; g < l; g++) {

		if (indexList[g].getStatus() !=  4 &&
			indexList[g].getStatus() !=  3) {
			v.add(indexList[g].getClone());
		}
	}

	return (TEIndex[])v.toArray(new TEIndex[0]);
}
//##############################################################################
//##############################################################################

public void addColumn(TEColumn column) throws TEMetaDataException{
	// Position -1 lies outside the range 0 to length, so insertColumn appends the column at the
	// end.
	this.insertColumn(column, -1);
}

//##############################################################################

/**
	Inserts a column at the requested position.
	Otherwise it is inserted at the end.
 */
public void insertColumn(TEColumn column, int position) throws TEMetaDataException{

	// The lookup ignores case, surrounding blanks and entries with status 3 or 4. The name of a
	// deleted column can therefore be used again.
	int index = findTEObjectIndexInArray(column, this.columnList);
	// checkIdentifier runs before the duplicate test is acted on, so an invalid name throws its
	// own exception even when it also duplicates another name.
	checkIdentifier(column.getName());
	if (index > -1) {
		throw new TEMetaDataException(TEMetaDataException.COLUMN_NAME_NOT_UNIQUE,
			column.getName());
	}

	//Check if there are not deleted Serial Columns of the same type already!
    if (InformixType.isSerial(column.getColumnType().getGenericTypeCode())) {
    	   // Only one active column may have a given serial type code. A second one throws with
    	   // code 1011, while deleted serial columns (status 3 or 4) do not count.
    	   int l = this.columnList.length;
		   for (int g = 0; g < l; g++) {
		   		if (InformixType.isSerial(this.columnList[g].getColumnType().getGenericTypeCode())) {
		   			if (this.columnList[g].getColumnType().getGenericTypeCode() ==
		   				column.getColumnType().getGenericTypeCode()) {

			    		if (this.columnList[g].getStatus() !=  4 &&
			    			this.columnList[g].getStatus() !=  3) {
						  throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[120]), 1011);
			    		}
		   			}
		   		}
		   }
    }

	// A new column gets status 0, so getAlterSQL writes an add statement for it and a later delete
	// marks it 3 instead of 4.
	column.setStatus(0);

	// realInsertPosition keeps the requested index in the visible list. position is moved to the
	// matching index in the stored array, which still holds the deleted columns.
	int realInsertPosition = position;
	// Example: stored columns A, deleted B and C, inserted at 2. One deleted column lies in the
	// first two slots, so position becomes 3, the stored array becomes A, B, C, new, and the
	// visible list becomes A, C, new.
	if ((position <= columnList.length) && (position >= 0)) {

    		//important: not shifted away the copied attributes, but to the physical position
    		//modified by the already deleted columns!
			int k = position;
			for (int l = 0; l < k; l++) {
					if (columnList[l].getStatus() ==  4 ||
						columnList[l].getStatus() ==  3) {
   					position++;
				}
			}

	} else {
		//Insert at the end of the list!
    		position = columnList.length;
	}


	// The array grows by exactly one. The copies keep the columns before position and shift the
	// rest one slot to the right.
	TEColumn[] newColumnList = new TEColumn[columnList.length + 1];
	System.arraycopy(columnList, 0, newColumnList, 0, position);
	System.arraycopy(columnList, position, newColumnList, position+1,
						columnList.length - position);
	newColumnList[position] = column;
	this.columnList = newColumnList;

    this.isModified = true;

	// The column gets the requested visible position, which is -1 when it was appended.
	// getColumnList rewrites positions on its next call.
	column.setPhysicalPosition(realInsertPosition);

	// The event carries no old column and the inserted column as the new one.
	fireTEMetaDataEvent(new TEMetaDataEvent(this, null, column, TEMetaDataEvent.COLUMN_ADDED));
}

//##############################################################################
/**
	Removes also the related index and/or primary key
 * @param allowDelete  must be true, otherwise the deletion is refused
 */
public void deleteColumn(TEColumn column, boolean allowDelete) throws TEMetaDataException{

	// A column that is missing or already deleted throws with code 1001 before allowDelete is
	// looked at.
	int index = findTEObjectIndexInArray(column, this.columnList);
	if (index ==  -1) {
		throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[130]),
			1001);
	}

	// With allowDelete false the deletion is always refused with code 1101, after the existence
	// check.
	if (!allowDelete) {
		throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[129]),
			1101);
	}


	// Records whether the primary key branch handled the current index; it is reset for each
	// index.
	boolean pkDeletedAlready = false;

	// Each active index that contains the column is dropped. A constraint on such an index is
	// dropped with it, except in the branch that calls deleteColumnFromPrimaryKey, which removes
	// the column from the first active constraint of type "P" instead.
	int m = this.indexList.length;
	for (int k = 0; k < m; k++) {
		pkDeletedAlready = false;
		//deleted?
		if (this.indexList[k].getStatus() !=  4 &&
			this.indexList[k].getStatus() !=  3) {

			int colIndex = findTEObjectIndexInArray(column, this.indexList[k].getColumnList());

			//found the specified column active in an index
			if (colIndex > -1) {

				//further check if it might also be a primary key!
				int primaryKeyDelete = TEMetaDataException.COLUMN_IS_UNIQUECSTR;


  				// Scans every active constraint to find the ones whose index is the index just
  				// found.
  				int n = this.constraintList.length;
				for (int i = 0; i < n; i++) {
					//deleted?
					if (this.constraintList[i].getStatus() !=  4 &&
					    this.constraintList[i].getStatus() !=  3) {
						// Constraints that pass either of the first two type tests have no index
						// to match, so they are skipped here.
						if (this.constraintList[i].getType().equals("") || this.constraintList[i].getType().equals("")) {
						} else {
							// compareObjects compares the whole index, including its columns and
							// SQL description, not only its name.
							if (this.compareObjects(this.constraintList[i].getIndex(), this.indexList[k])) {

								if ("".equals(constraintList[i].getType())) {
									//check if the column is to be deleted from the primary key!
									deleteColumnFromPrimaryKey(column);
									pkDeletedAlready = true;
								} else {
									// The status rule used by every delete here: an object that
									// exists in the database (status not 0) becomes 4 and later
									// gives a drop statement, while an object added in this
									// session (status 0) becomes 3 and simply disappears.
									if (this.constraintList[i].getStatus() !=  0) {
										this.constraintList[i].setStatus(4);
									} else {
										this.constraintList[i].setStatus(3);
									}
								}
							}
						}
					}
				}

				if (pkDeletedAlready) {
					//PK deleted and therefore the index as well, done
					//in deleteColumnFromPrimaryKey method
				} else {
					// The index itself gets the same 4 or 3 marking unless
					// deleteColumnFromPrimaryKey already replaced the key.
					if (this.indexList[k].getStatus() !=  0) {
						this.indexList[k].setStatus(4);
					} else {
						this.indexList[k].setStatus(3);
					}
				}

			}
		}
	}

 	//DELETE THE COLUMN:
    if (this.columnList[index].getStatus() !=  0) {
	 		this.columnList[index].setStatus(4);
    } else {
    		this.columnList[index].setStatus(3);
    }
    
    // isModified is set before the event is fired, so listeners already see the model as changed.
    this.isModified = true;

	//final tex event
	fireTEMetaDataEvent(new TEMetaDataEvent(this, columnList[index], null, TEMetaDataEvent.COLUMN_DELETED));

}
//##############################################################################
/**
Replaces a column and updates the indexes and constraints that use it.
*/
public void modifyColumn(TEColumn col, TEColumn newCol,
							boolean allowConstraintChange) throws TEMetaDataException{

	int index = -1;

	//don't do anything if the columns are equal.
    if (IfxTableMetaData.compareObjects(col, newCol)) return;

	// The new name is checked first, and a rename must not clash with another active column name.
	// A rename that only changes case also throws, because the case-insensitive lookup finds the
	// old column itself.
	checkIdentifier(newCol.getName());
	//its not equal to itself!
	if (!(col.getName().equals(newCol.getName()))){
		if (findTEObjectIndexInArray(newCol, this.columnList) >  -1) {
			throw new TEMetaDataException(TEMetaDataException.COLUMN_NAME_NOT_UNIQUE,
				newCol.getName());
		}
	}

	// The old column must exist and not be deleted, otherwise code 1001 is thrown.
	index = findTEObjectIndexInArray(col, this.columnList);
	if (index ==  -1) {
		throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[130]),
			1001);
	}

	// compareColumns returns a sum of weights, so a result of 1 means only the names differ.
	// Example: a rename alone gives 1, while a rename plus a type change gives 4, and that counts
	// as a real change.
	boolean compareColumnsIdentic = (IfxTableMetaData.compareColumns(col, newCol) == 1);

	// Any change beyond the name to a complex-typed column of an existing table throws with code
	// 1081. New tables allow it.
	if (!(compareColumnsIdentic)) {
		if (col.getColumnType().isComplex() && !this.isNewTable) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[190]),
				1081);
		}
	}


	TEColumn[] cols;

    // Every active index that contains the old column is updated. Deleted indexes are left alone
    // so that their drop statements still name the original column.
    int l = this.indexList.length;
    for (int g = 0; g < l; g++) {
    		//not for deleted indexes
    		if (this.indexList[g].getStatus() !=  4 &&
    			this.indexList[g].getStatus() !=  3) {

	    	// cols is the array returned by the index's getColumnList. It is edited here and then
	    	// set back with setColumnList.
	    	cols = indexList[g].getColumnList();
	    	int colIndex = findTEObjectIndexInArray(col, cols);
	    	if (colIndex > -1) {
				// Starts as the unique-constraint code and is replaced by the primary-key or
				// foreign-key code when the matching type test passes. The value chosen decides
				// which exception is thrown and whether the constraint is deleted or rebuilt.
				int constraintTypeDrop = TEMetaDataException.COLUMN_IS_UNIQUECSTR;

				// For a pure rename the constraints are left alone, and only the column in the
				// index is swapped.
				if (!compareColumnsIdentic) {

						int n = this.constraintList.length;
						for (int i = 0; i < n; i++) {

								if (this.constraintList[i].getStatus() !=  4 &&
								    this.constraintList[i].getStatus() !=  3) {
									// Constraints that pass either of these type tests are
									// skipped, as in deleteColumn.
									if (this.constraintList[i].getType().equals("") ||
										this.constraintList[i].getType().equals("")) {
								} else {
									if (this.compareObjects(this.constraintList[i].getIndex(), this.indexList[g])) 	{

										if (this.constraintList[i].getType().equals("")) {
												constraintTypeDrop = TEMetaDataException.COLUMN_IS_PRIMARYKEY;
										}
										if (this.constraintList[i].getType().equals("")) {
												constraintTypeDrop = TEMetaDataException.COLUMN_IS_FOREIGNKEY;
										}
										// Without allowConstraintChange, only constraints added in
										// this session (status 0) may be changed. For any other
										// constraint the chosen code is thrown.
										if (!allowConstraintChange) {
											if (this.constraintList[i].getStatus() !=  0) {
											    	throw new TEMetaDataException(constraintTypeDrop);
											} 
										}
									    //Here: prepare the replacing constraints
									    if (constraintTypeDrop == TEMetaDataException.COLUMN_IS_FOREIGNKEY) {
									    	// A constraint that got the foreign-key code is
									    	// deleted outright instead of being rebuilt with the
									    	// new column.
									    	deleteConstraint(this.constraintList[i]);
									    } else {
									    	// An existing constraint is marked 4, and a clone that
									    	// uses the new column is added with status 0, so the
									    	// alter script drops it and adds it again. A
									    	// constraint already at status 0 is left as it is, and
									    	// only its index columns change below.
									    	if (this.constraintList[i].getStatus() !=  0) {

												    this.constraintList[i].setStatus(4);

													TEConstraint newConstraint;

													newConstraint = this.constraintList[i].getClone();
													newConstraint.setStatus(0);

													// cols is updated before the index is cloned, so the
													// cloned index gets the new column list.
													cols[colIndex] = newCol;

													TEIndex newIndex;

													newIndex = this.indexList[g].getClone();
													newIndex.setColumnList(cols);

													newConstraint.setIndex(newIndex);
													// The old constraint is already marked 4 at this
													// point, so its name and columns do not block the
													// re-add. addConstraint either reuses a matching
													// active index or adds the clone's index.
													this.addConstraint(newConstraint);
										    }
									    }
									}
								}
							}
						}
				}
				// Runs for each matching index, including the rebuilt case, so the original index
				// also gets the new column.
				cols[colIndex] = newCol;
				this.indexList[g].setColumnList(cols);
	    		}
    		}
    } //end for, all indexes checked!


	//Check if there are not deleted Serial Columns of the same type already!
    if (InformixType.isSerial(newCol.getColumnType().getGenericTypeCode())) {
    	   // Same serial check as insertColumn, but the column being replaced (g == index) may
    	   // share the serial type.
    	   int k = this.columnList.length;
		   for (int g = 0; g < k; g++) {
		   		if (InformixType.isSerial(this.columnList[g].getColumnType().getGenericTypeCode())) {
		   			if (this.columnList[g].getColumnType().getGenericTypeCode() ==
		   				newCol.getColumnType().getGenericTypeCode()) {
			    		if (this.columnList[g].getStatus() !=  4 &&
			    			this.columnList[g].getStatus() !=  3) {
			    		    // Only a different active column of the same serial type blocks the
			    		    // change, with code 1011.
			    		    if (g!=index) {
							  throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[191]), 1011);
			    		    }
			    		}
		   			}
		   		}
		   }
    }

	// The new column object takes the old slot. Its own status is then read: anything other than 0
	// becomes 2, so getAlterSQL writes a modify statement, and 0 stays 0, so it is still written
	// as an add.
	this.columnList[index] = newCol;
	if (this.columnList[index].getStatus() !=  0) {
	 		this.columnList[index].setStatus(2);
    } else {
	    this.columnList[index].setStatus(0);
    }
    
    this.isModified = true;

	//final tex event
	fireTEMetaDataEvent(new TEMetaDataEvent(this, col, newCol, TEMetaDataEvent.COLUMN_MODIFIED));

}
//##############################################################################
/**
	Adds a constraint. If no equal index exists yet, the constraint's index is added as well.
*/
public void addConstraint(TEConstraint constraint) throws TEMetaDataException {

	// Checks the name first, then refuses any name already used by an active constraint, ignoring
	// case.
	checkIdentifier(constraint.getName());


	int index = findTEObjectIndexInArray(constraint, this.constraintList);

	if (index > -1) {
		throw new TEMetaDataException(TEMetaDataException.CONSTRAINT_NAME_NOT_UNIQUE, constraint.getName());
	}

	// A constraint passing this type test needs an expression that is not null and not blank,
	// otherwise code 2015 is thrown.
	if (constraint.getType().equals("")) {
		if (constraint.getExpression() == null) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[227]), 2015);
		} else {
			if (constraint.getExpression().trim().equals("")) {
				throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[227]), 2015);
			}
		}
	}

	// A constraint passing this type test needs an index and a non-empty column list, otherwise
	// code 2016 is thrown.
	if (constraint.getType().equals("")) {
		if (constraint.getIndex() == null) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[226]), 2016);
		} else {
			if (constraint.getColumnList() == null) {
				throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[226]), 2016);
			} else {
				if (constraint.getColumnList().length == 0) {
					throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[226]), 2016);
				}
			}
		}
	}


	//check if an equal constraint already exists
    if (constraint.getType().equals("") ||
        constraint.getType().equals("") ||
        constraint.getType().equals("")) {

           // Among the active constraints that pass neither skip test, one with the same columns
           // in the same order and the same index uniqueness counts as identical.
           int k = this.constraintList.length;
		   for (int g = 0; g < k; g++) {
				if (this.constraintList[g].getStatus() !=  4 &&
				    this.constraintList[g].getStatus() !=  3) {
						if (this.constraintList[g].getType().equals("") ||
							this.constraintList[g].getType().equals("")) {
						} else {
							TEColumn[] cols1 = this.constraintList[g].getColumnList();
						 	TEColumn[] cols2 = constraint.getColumnList();
						 	// Index uniqueness is compared through getIndex() on both sides, so
						 	// the constraints compared here must carry an index.
						 	if (cols1.length == cols2.length &&
						 		this.constraintList[g].getIndex().isUnique() == constraint.getIndex().isUnique()) {
								int ll = cols1.length;
								// index is reused as the loop counter here. It ends equal to ll
								// only when every column pair matched.
								for (index = 0; index < ll;) {
									if (IfxTableMetaData.compareObjects(cols1[index], cols2[index])) {
										index++;
									} else {
										break;
									}
								}
								// For an identical match, some type combinations are tolerated and
								// every other combination throws CONSTRAINT_EXISTS.
								if (index == ll) {
									//found identic constraint
									if (constraint.getType().equals("")) {
									} else {
										// This combination of the new and stored types is the one
										// that lets an identical constraint through.
										if (constraint.getType().equals("") &&
											this.constraintList[g].getType().equals("")) {
										} else {
											throw new TEMetaDataException(TEMetaDataException.CONSTRAINT_EXISTS);
										}
									}
								}
						 	}
						}
				}
			}

		//reuse an equal active index, otherwise add the constraint's index
		int indexCount = this.indexList.length;
		// Looks for an active index with the same columns in the same order and the same
		// uniqueness. When one is found, the constraint is pointed at that stored index and the
		// loop stops with index below indexCount.
		for (index = 0; index < indexCount; index++) {
			    //but only if the index is active
				if (this.indexList[index].getStatus() !=  4 &&
				    this.indexList[index].getStatus() !=  3) {
			   		//check columns
				 	TEColumn[] cols1 = this.indexList[index].getColumnList();
				 	TEColumn[] cols2 = constraint.getColumnList();
				 	// A different column count or a different uniqueness moves straight on to the
				 	// next index.
				 	if (!(cols1.length == cols2.length)) { continue; }
				 	if (!(this.indexList[index].isUnique() == constraint.getIndex().isUnique())) { continue; }
				 	int ll = cols1.length;
					int y = 0;
					while (y < ll) {
						if (IfxTableMetaData.compareObjects(cols1[y], cols2[y])) {
							y++;
						} else {
							break;
						}
					}

					// y reaches the column count only when every column matched in order.
					if (y == cols1.length) {
						//found index in catalog!
						constraint.setIndex(this.indexList[index]);
						break;
					}
			 }
	    }
		// index reaches indexCount only when no index matched, including when indexList is empty.
		// The constraint's own index is then added with addIndex, which throws if an active index
		// already has that name.
		if (index == indexCount) {
			//NOT FOUND -> create a new index!
			this.addIndex(constraint.getIndex());
		}
   }


    // The constraint is appended at the end with status 0, so getAlterSQL writes an add statement
    // for it.
    constraint.setStatus(0);

	// The array grows by one copy on each add, and existing slots keep their positions.
	TEConstraint newArr[] = new TEConstraint[this.constraintList.length +  1];
	System.arraycopy(this.constraintList, 0, newArr, 0, this.constraintList.length);
	this.constraintList = newArr;
	this.constraintList[this.constraintList.length - 1] = constraint;

    this.isModified = true;

	//final tex event
	fireTEMetaDataEvent(new TEMetaDataEvent(this, null, constraint, TEMetaDataEvent.CONSTRAINT_ADDED));
}

// Checks, if the index was automatically created by the server for a constraint
public static boolean isSystemIndex(TEIndex ind) {

		// A null index is treated as user-made.
		if (ind == null) {return false;}
		else {
			// A name counts as server-made when it starts with a space and contains an underscore,
			// or starts with stringTable[21]. The name is not trimmed first. Example:
			// createUniqueName builds " 105_1" plus a counter for table ID 105, and that name
			// passes the test.
			if ((ind.getName().startsWith(" ") && ind.getName().indexOf("_") >  -1) ||
			  (ind.getName().startsWith(stringTable[21]))) {
			  return true;
			} else {
				return false;
			}
		}
}


//##############################################################################
/**
	Marks a constraint as deleted, together with its index if the server created that index.
*/
public void deleteConstraint(TEConstraint constraint) throws TEMetaDataException
{
    // A constraint that is missing or already deleted throws with code 1002.
    int index = findTEObjectIndexInArray(constraint, this.constraintList);

    if (index ==  -1) {
    	throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[112]),
			1002);
    }


	//also delete the auto depending index
    if ((!constraint.getType().equals("")) &&
	    (!constraint.getType().equals(""))) {

		    // For constraints outside the two excluded types, the index is dropped as well only
		    // when isSystemIndex says it is server-made. A user-named index stays after its
		    // constraint is gone.
		    int indexIndex = findTEObjectIndexInArray(constraint.getIndex(), this.indexList);
		    if (indexIndex > -1) {
		    	//Warning, can also be a normal index
			    if (isSystemIndex(indexList[indexIndex])) {
					if (this.indexList[indexIndex].getStatus() !=  0) {
						this.indexList[indexIndex].setStatus(4);
				    } else {
						this.indexList[indexIndex].setStatus(3);
			    	}
				}
			}
	  }

    // Same status rule as the other deletes: 4 for a stored constraint, 3 for one added in this
    // session.
    if (this.constraintList[index].getStatus() !=  0) {
    		this.constraintList[index].setStatus(4);
    } else {
    		this.constraintList[index].setStatus(3);
    }

    this.isModified = true;

	//final tex event
	fireTEMetaDataEvent(new TEMetaDataEvent(this, this.constraintList[index], null, TEMetaDataEvent.CONSTRAINT_DELETED));
}

    /**
     * Modifies a constraint.
     *
     * @param oldConstraint The old constraint.
     * @param newConstraint The new constraint
     * @throws TEMetaDataException if an error occurs. The class variable isModified is not changed!
     */
    public void modifyConstraint(TEConstraint oldConstraint, TEConstraint newConstraint) throws TEMetaDataException {
        // An identical new constraint is a no-op and fires no event.
        if ( compareObjects(oldConstraint,newConstraint) ) return;
        checkIdentifier(newConstraint.getName());
        // A rename must not hit another active constraint name, ignoring case.
        if ( !oldConstraint.getName().equals(newConstraint.getName())) {
            if (findTEObjectIndexInArray(newConstraint,constraintList)>-1)
                throw new TEMetaDataException(TEMetaDataException.CONSTRAINT_NAME_NOT_UNIQUE,newConstraint.getName());
        }
        // Type "C" needs a non-blank expression, otherwise code 2015 is thrown with message key
        // stringTable[76], a different key from the one addConstraint uses.
        if (newConstraint.getType().equals("C") ) {
            if (newConstraint.getExpression() == null)
                throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[76]),2015);
            if (newConstraint.getExpression().trim().equals(""))
                throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[76]),2015);
        }
        // Type "U" needs an index and at least one column, otherwise code 2016 is thrown.
        if (newConstraint.getType().equals("U") ) {
            if (newConstraint.getIndex() == null)
                throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[75]),2016);
            if (newConstraint.getColumnList() == null)
                throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[75]),2016);
            if (newConstraint.getColumnList().length == 0 )
                throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[75]),2016);
        }
        // The old constraint must be active, otherwise code 1002 is thrown.
        int oidx = findTEObjectIndexInArray(oldConstraint,constraintList);
        if ( oidx == -1 )
            throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[73]),1002);
        // The duplicate and index checks run only when the index changed. A change to the name,
        // expression or enabled state alone skips them.
        if ( !compareObjects(oldConstraint.getIndex(),newConstraint.getIndex()) ) {
            if ( newConstraint.getType().equals("U")|| newConstraint.getType().equals("R") || newConstraint.getType().equals("P")) {
                int n = constraintList.length;
                for ( int i = 0; i < n; i++ ) {
                    // Check for unique constraint on same column. (delete index...not constraint)
                    if ( i != oidx && constraintList[i].getStatus() != 4 && constraintList[i].getStatus() != 3) {
                        // Types "C" and "N" are skipped, as they are in deleteIndex and
                        // modifyIndex.
                        if (!constraintList[i].getType().equals("C") && !constraintList[i].getType().equals("N") ) {
                            TEColumn[] colList1 = constraintList[i].getColumnList();
                            TEColumn[] colList2 = newConstraint.getColumnList();
                            // Same number of columns?
                            if ( colList1.length == colList2.length ) {
                                // If unique is same
                                if ( constraintList[i].getIndex().isUnique() == newConstraint.getIndex().isUnique() ) {
                                    // j counts matching column pairs in order. Reaching m means
                                    // another constraint already covers the same columns with the
                                    // same uniqueness.
                                    int j = 0,m = colList1.length;
                                    while ( j < m ) {
                                        if ( !compareObjects(colList1[j],colList2[j]) ) break;
                                        j++;
                                    }
                                    if ( j == m )
                                        throw new TEMetaDataException(TEMetaDataException.CONSTRAINT_EXISTS);
                                }
                            }
                        }
                    }
                }
                // The old index must still be active, otherwise code 1003 is thrown.
                int d = findTEObjectIndexInArray(oldConstraint.getIndex(),indexList);
                if ( d == -1 )
                    throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[74]),1003);
                // The new index replaces the old one in its slot. Unlike modifyIndex, the old
                // index is not kept as a deleted entry.
                indexList[d]=newConstraint.getIndex();
            }

        }
        // The new constraint takes the old slot, and the old object is appended at the end marked
        // 4 or 3. getAlterSQL then drops the old constraint and adds the new one.
        constraintList[oidx] = newConstraint;
        newConstraint.setStatus(0);
        TEConstraint[] tmpList = new TEConstraint[constraintList.length+1];
        System.arraycopy(constraintList,0,tmpList,0,constraintList.length);
        constraintList = tmpList;
        constraintList[constraintList.length-1]= oldConstraint;
        if ( oldConstraint.getStatus() != 0 )
            oldConstraint.setStatus(4);
        else
            oldConstraint.setStatus(3);
        isModified = true;
        // The event carries both the old and the new constraint.
        fireTEMetaDataEvent( new TEMetaDataEvent(this,oldConstraint,newConstraint,TEMetaDataEvent.CONSTRAINT_MODIFIED));
    }

    public void addIndex(TEIndex index) throws TEMetaDataException {
        // Server-made names start with a space, which checkIdentifier would reject, so they skip
        // the check.
        if ( !isSystemIndex(index) ) checkIdentifier(index.getName());
        // Duplicate names are refused among active indexes, ignoring case.
        if (findTEObjectIndexInArray(index,indexList)>-1)
            throw new TEMetaDataException(TEMetaDataException.INDEX_NAME_NOT_UNIQUE,index.getName());
        int n = indexList.length;
        // An active index with the same columns in the same order and the same uniqueness blocks
        // the add, unless the two differ in their stringTable[11] and stringTable[8] properties.
        for ( int i = 0; i < n; i++ ) {
            if ( indexList[i].getStatus() != 4 && indexList[i].getStatus() != 3) {
                TEColumn[] colList1 = indexList[i].getColumnList();
                TEColumn[] colList2 = index.getColumnList();
                // Same number of columns?
                if ( colList1.length == colList2.length ) {
                    // If unique same
                    if ( indexList[i].isUnique() == index.isUnique() ) {
                        int j = 0,m = colList1.length;
                        while ( j < m ) {
                            if ( !compareObjects(colList1[j],colList2[j]) ) break;
                            j++;
                        }
                        // If all columns are the same it is the same index...maybe different expression or name
                        if ( j == m ) {
                            // ride becomes true when only one of the two indexes has the
                            // stringTable[11] property, or when both have it and either that value
                            // or the stringTable[8] value differs. Example: 4 and 16 against 4 and
                            // 32 differ in the second value, so the add is allowed.
                            boolean ride = false;
                            if ((index.getProperty(stringTable[11])!=null && indexList[i].getProperty(stringTable[11])==null) ||
                                    (index.getProperty(stringTable[11])==null && indexList[i].getProperty(stringTable[11])!=null)) {
                                ride = true;
                            } else
                                if ( index.getProperty(stringTable[11])!=null) {
                                    // Both properties are cast to Integer. They are set as
                                    // Integers by getTableIndexesOptimized and
                                    // getBladeIndexDefinitions.
                                    int ds1 = ((Integer)index.getProperty(stringTable[11])).intValue();
                                    int ds2 = ((Integer)index.getProperty(stringTable[8])).intValue();
                                    int ds3 = ((Integer)indexList[i].getProperty(stringTable[11])).intValue();
                                    int ds4 = ((Integer)indexList[i].getProperty(stringTable[8])).intValue();
                                    if ( ds1 != ds3 || ds2 != ds4)
                                        ride = true;
                                }
                            if (!ride)
                                throw new TEMetaDataException(TEMetaDataException.INDEX_EXISTS);
                        }
                    }
                }
            }
        }
        // The index is appended at the end with status 0, which getAlterSQL turns into a create
        // statement unless the name is server-made.
        index.setStatus(0);
        TEIndex[] tmpList = new TEIndex[indexList.length+1];
        System.arraycopy(indexList,0,tmpList,0,indexList.length);
        indexList = tmpList;
        indexList[indexList.length-1] = index;
        isModified = true;
        fireTEMetaDataEvent( new TEMetaDataEvent(this,null,index,TEMetaDataEvent.INDEX_ADDED));
    }

    public void deleteIndex(TEIndex index) throws TEMetaDataException {
        // An index that is missing or already deleted throws with code 1003.
        int oidx = findTEObjectIndexInArray(index,indexList);
        if ( oidx == -1 )
            throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[74]),1003);
        // An index used by a live constraint may still be dropped when its name is user-made. Only
        // a server-made index that is in use throws INDEX_IS_REFERENCED.
        int n = constraintList.length;
        for ( int i = 0; i < n; i++ ) {
            // Check for constraint on same column. (delete index...not constraint)
            if ( constraintList[i].getStatus() != 4 && constraintList[i].getStatus() != 3) {
                // Types "C" and "N" are skipped, as they are in modifyConstraint.
                if (!constraintList[i].getType().equals("C") && !constraintList[i].getType().equals("N") ) {
                    // If index is referenced by a constraint
                    if ( compareObjects(constraintList[i].getIndex(),index) && isSystemIndex(index) ) {
                        throw new TEMetaDataException(TEMetaDataException.INDEX_IS_REFERENCED);
                    }
                }
            }
        }
        // Same status rule: 4 for a stored index, 3 for one added in this session.
        if ( indexList[oidx].getStatus() != 0 )
            indexList[oidx].setStatus(4);
        else
            indexList[oidx].setStatus(3);
        isModified = true;
        fireTEMetaDataEvent( new TEMetaDataEvent(this,indexList[oidx],null,TEMetaDataEvent.INDEX_DELETED));
    }

    /**
     * Modifies an index.
     *
     * @param oldIndex The old index.
     * @param newIndex The new index.
     * @throws TEMetaDataException
     */
    public void modifyIndex(TEIndex oldIndex,TEIndex newIndex) throws TEMetaDataException {
        // Delegates with checkPermissions true, so the name and constraint-reference checks both
        // apply.
        modifyIndex(oldIndex,newIndex,true);
    }

    /**
     * With checkPermissions false, the name-uniqueness check and the constraint-reference check
     * are skipped, and the identifier check still runs.
     */
    public void modifyIndex(TEIndex oldIndex,TEIndex newIndex,boolean checkPermissions) throws TEMetaDataException {
        if ( compareObjects(oldIndex,newIndex) )
            return;
        // Server-made names skip checkIdentifier. On versions starting with stringTable[33]
        // isSystemIndex decides this. On other versions a name qualifies when it starts with a
        // space, the table ID and "_", such as " 42_" for ID 42, or with stringTable[138].
        if ( serverVersion.startsWith(stringTable[33]) ) {
            if ( !isSystemIndex(newIndex) ) checkIdentifier(newIndex.getName());
        } else {
            if (!newIndex.getName().startsWith(" "+Integer.toString(table.getID())+"_") && !newIndex.getName().startsWith(stringTable[138]))
                checkIdentifier(newIndex.getName());
        }
        // The uniqueness lookup runs only when the name really changed.
        if ( !oldIndex.getName().equals(newIndex.getName())) {
            if (findTEObjectIndexInArray(newIndex,indexList)>-1 && checkPermissions)
                throw new TEMetaDataException(TEMetaDataException.INDEX_NAME_NOT_UNIQUE,newIndex.getName());
        }
        int oidx = findTEObjectIndexInArray(oldIndex,indexList);
        if ( oidx == -1 )
            throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[74]),1003);
        // An index used by an active constraint of a type other than "C" or "N" cannot be modified
        // while checkPermissions is true.
        int n = constraintList.length;
        for ( int i = 0; i < n; i++ ) {
            // Check for constraint on same column. (delete index...not constraint)
            if ( constraintList[i].getStatus() != 4 && constraintList[i].getStatus() != 3) {
                if (!constraintList[i].getType().equals("C") && !constraintList[i].getType().equals("N") ) {
                    // If index is referenced by a constraint
                    if ( compareObjects(constraintList[i].getIndex(),oldIndex) && checkPermissions)
                        throw new TEMetaDataException(TEMetaDataException.INDEX_IS_REFERENCED);
                }
            }
        }
        // Uses the same replace-and-append scheme as modifyConstraint: the new index takes the
        // slot, and the old one is appended with status 4 or 3 so the alter script drops it.
        indexList[oidx] = newIndex;
        newIndex.setStatus(0);
        TEIndex[] tmpList = new TEIndex[indexList.length+1];
        System.arraycopy(indexList,0,tmpList,0,indexList.length);
        indexList = tmpList;
        indexList[indexList.length-1] = oldIndex;
        if ( oldIndex.getStatus() != 0 )
            oldIndex.setStatus(4);
        else
            oldIndex.setStatus(3);

        isModified = true;
        fireTEMetaDataEvent( new TEMetaDataEvent(this,oldIndex,newIndex,TEMetaDataEvent.INDEX_MODIFIED));
    }

    /**
     * Creates a default on first use: no fragments, type "W" and status 0. A deleted storage
     * option returns null, and otherwise callers get getClone().
     */
    public StorageOptions getStorageOptions() {
        if (fragmentation == null) {
            fragmentation = new IfxFragmentation(table,new IfxFragment[0],"W");
            fragmentation.setStatus(0);
        }
        if ( fragmentation.getStatus() == 4 || fragmentation.getStatus() == 3)
            return null;
        return fragmentation.getClone();
    }

    /**
     *
     * @param fragmentation The new fragmentation scheme.
     * @param behavior How existing indexes without their own storage option are resolved.
     * @throws TEMetaDataException
     */
    public void modifyStorageOptions(StorageOptions fragmentation,int behavior) throws TEMetaDataException {
        // Options count as equal when their SQL descriptions match, ignoring case, and an equal
        // scheme changes nothing.
        if ( compareObjects(fragmentation,this.fragmentation) )
            return;
        // Only existing tables have loaded indexes to check against the new scheme.
        if (!isNewTable) {
            if ( indexList != null ) {
                int n = indexList.length;
                // n is read before the loop, so clones appended during the loop are not visited
                // again.
                for ( int i = 0; i < n; i++ ) {
                    // Behavior 18101 breaks out on the first pass, so every index is left as it
                    // is.
                    if (behavior == 18101) break;
                    if ( indexList[i].getStatus() != 4 && indexList[i].getStatus() != 3) {
                        // Only indexes loaded from the catalog (status 1), with a user-made name,
                        // and with no storage option of their own (none, or a type starting with
                        // "W") are affected.
                        if ( indexList[i].getStatus() == 1) {
                            if ( !isSystemIndex(indexList[i]) ) {
                                StorageOptions idxFragmentation = indexList[i].getStorageOptions();
                                String idxType = "W";
                                if (idxFragmentation!=null)
                                    idxType = idxFragmentation.getType().toUpperCase();
                                if (idxType.startsWith("W")) {
                                    // Any behavior other than 18121 rejects the change with
                                    // STRG_OPTION_UNRESOLVED_IDX. With 18121 a clone is appended
                                    // as a new index and the loaded one is marked 4, so the alter
                                    // script drops it and recreates it.
                                    if ( behavior != 18121)
                                        throw new TEMetaDataException(TEMetaDataException.STRG_OPTION_UNRESOLVED_IDX);
                                    // Re-add the index as new and put the old one on the deleted list
                                    TEIndex tmpIndex = indexList[i].getClone();
                                    // The clone gets status 0 so that getAlterSQL writes it as a
                                    // new index.
                                    tmpIndex.setStatus(0);
                                    TEIndex[] tmpList = new TEIndex[indexList.length+1];
                                    System.arraycopy(indexList,0,tmpList,0,indexList.length);
                                    indexList = tmpList;
                                    indexList[indexList.length-1] = tmpIndex;
                                    if ( indexList[i].getStatus() != 0 )
                                        indexList[i].setStatus(4);
                                    else
                                        indexList[i].setStatus(3);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The previous options are cloned for the event before they are replaced. The new object
        // is stored as given, not as a clone.
        StorageOptions tmp = this.fragmentation == null ? null : this.fragmentation.getClone();
        this.fragmentation = fragmentation;
        // Status 2 is the only status for which getAlterSQL writes a fragmentation statement.
        this.fragmentation.setStatus(2);
        isModified = true;
        fireTEMetaDataEvent( new TEMetaDataEvent(this,tmp,fragmentation,TEMetaDataEvent.STORAGE_OPTION_CHANGED));

    }

    /**
     * Types are cached in the static cachedInfo per server name, database, type id and length.
     * Repeated calls with the same key return the same shared instance.
     */
    public static DataType createTheExtdType(int type,DatabaseAccessor accessor,int length) {
        // Cached per server, database, type id and length
        DataType obj = (DataType)cachedInfo.get(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[201]+type+stringTable[202]+length);
        // The cache key is the server name, ".", the database, stringTable[201], the type ID,
        // stringTable[202] and the length. All columns with the same extended type and length
        // share one instance.
        if (obj != null) return obj;
        // The InformixType is built with the accessor, and the new instance is stored under the
        // same key as the lookup.
        obj = new InformixType(accessor,type,length);
        cachedInfo.put(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[201]+type+stringTable[202]+length,obj);
        return obj;
    }

    /**
     * Type IDs of 4096 or more lose 4096 on versions starting with stringTable[20]. IDs still
     * above 255 then lose 256 for the serial test only, and the InformixType gets the value from
     * the first step. Example: 4358 with that prefix gives 262 for the type and 6 for the isSerial
     * test.
     */
    public DataType createTheBuiltInType(int type,int length) {
        int typ = type;
        if ( typ >= 4096 && serverVersion.startsWith(stringTable[20]) ) {
            typ-=4096;
            type-=4096;
        }
        // The 256 offset is the same one getTableColumns removes for its character-type test and
        // uses for its not-null test.
        if (typ > 255)
            typ = typ - 256;
        // A serial type always gets length -1, whatever length was read.
        if (InformixType.isSerial(typ))
            length = -1; // serial length is always -1
        return new InformixType(type,length);
    }

    /**
     * Returns a fixed list of built-in types. When the session property at stringTable[18] is a
     * true Boolean, the list also holds types looked up by name through the accessor, plus two
     * more IDs from version stringTable[111] on. Otherwise it returns a fixed array of 16 entries.
     */
    public static DataType[] getBuiltInTypeList(DatabaseAccessor accessor) {
        String Version = (String)accessor.getSession().getProperty(stringTable[35]);
        // A missing property, or one that is not a Boolean, counts as false.
        Boolean extdTypes = accessor.getSession().getProperty(stringTable[18]) instanceof Boolean ? (Boolean)accessor.getSession().getProperty(stringTable[18]) : null;
        if ( extdTypes == null )
            extdTypes = Boolean.FALSE;
        ArrayList<DataType> dataTypes = null;
        // The extended list is built in a fixed order, so callers that display it see the same
        // order on each call.
        if ( extdTypes.booleanValue() ) {
            dataTypes = new ArrayList<DataType>();
            if ( ServerStudioUtils.versionEqualOrGreater(Version,stringTable[111]) ) {
                dataTypes.add(new InformixType(52,20));
                dataTypes.add(new InformixType(53,-1));
            }
            dataTypes.add(new InformixType(accessor,stringTable[63]));
            dataTypes.add(new InformixType(accessor,stringTable[110]));
            dataTypes.add(new InformixType(11,0));
            dataTypes.add(new InformixType(0,20));
            dataTypes.add(new InformixType(accessor,stringTable[60]));
            dataTypes.add(new InformixType(7,20));
            dataTypes.add(new InformixType(10,4365));
            dataTypes.add(new InformixType(5,4098));
            dataTypes.add(new InformixType(3,20));
            dataTypes.add(new InformixType(17,20));
            dataTypes.add(new InformixType(2,0));
            dataTypes.add(new InformixType(14,1024));
            dataTypes.add(new InformixType(accessor,stringTable[109]));
            dataTypes.add(new InformixType(8,4098));
            dataTypes.add(new InformixType(15,20));
            dataTypes.add(new InformixType(16,20));
            dataTypes.add(new InformixType(6,-1));
            dataTypes.add(new InformixType(18,-1));

            dataTypes.add(new InformixType(4,20));
            dataTypes.add(new InformixType(1,20));

            dataTypes.add(new InformixType(12,20));
            dataTypes.add(new InformixType(13,20));

            return dataTypes.toArray(new InformixType[dataTypes.size()]);

        } else {
            // The plain list holds the same numeric IDs and lengths as the extended list, without
            // the types added by name.
            InformixType[] types = new InformixType[16];
            types[0] = new InformixType(11,0);
            types[1] = new InformixType(0,20);
            types[2] = new InformixType(7,20);
            types[3] = new InformixType(10,4365);
            types[4] = new InformixType(5,4098);
            types[5] = new InformixType(3,20);
            types[6] = new InformixType(2,0);
            types[7] = new InformixType(14,1024);
            types[8] = new InformixType(8,4098);
            types[9] = new InformixType(15,20);
            types[10] = new InformixType(16,20);
            types[11] = new InformixType(6,-1);

            types[12] = new InformixType(4,20);
            types[13] = new InformixType(1,20);
            types[14] = new InformixType(12,20);
            types[15] = new InformixType(13,20);
            return types;
        }
    }
    
   
    /**
     * Runs the row-type query on every call and overwrites the cache entry with the result. Any
     * exception returns null, and only IDs above zero become types.
     */
    public static DataType[] getRowTypeList(DatabaseAccessor accessor) {
        DataType[] rowTypes = null;
        ObjectList tmpObj = (ObjectList)cachedInfo.get(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[114]);
        try {
            ResultSet set = accessor.executeResults(stringTable[113]);
            Vector tmpVector = new Vector(30);
            while (safeNext(accessor,set)) {

                int id = set.getInt(1);
                int length = set.getInt(2);
                int flags = set.getInt(3);
                String currentOwner = set.getString(4).trim();
                // Columns 2 to 4 are read, but only the ID is used to build the type through
                // createTheExtdType.
                if (id>0) {
                    tmpVector.add(createTheExtdType(id,accessor,0));
                }
            }
            set.close();
            rowTypes = (InformixType[])tmpVector.toArray(new InformixType[0]);
            // The result is stored under the server name, ".", the database and stringTable[114],
            // wrapped in an ObjectList.
            cachedInfo.put(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[114],new ObjectList(rowTypes));
        } catch (Exception ex) {
        }
        return rowTypes;
    }

    /**
     * Returns the opaque types, skipping names that getBuiltInTypeList already adds. Each ID goes
     * through createTheExtdType, so the instances are shared through the cache, and any exception
     * returns null.
     */
    public static DataType[] getOpaqueTypeList(DatabaseAccessor accessor) {
        InformixType[] opqTypes = null;
        DataType opqType = null;
        ObjectList rset = (ObjectList)cachedInfo.get(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[153]);
        // The list is always reloaded rather than taken from the cache
        String query2 = stringTable[152];
        try {
            ResultSet set2 = accessor.executeResults(query2);
            Vector tmpVector2 = new Vector(300);
            while (safeNext(accessor,set2)) {

                int id2 = set2.getInt(1);
                String name2 = set2.getString(2);
                // IDs above zero are kept unless their name equals, ignoring case, one of the four
                // names that getBuiltInTypeList adds by name. This keeps those types from being
                // listed twice.
                if (id2>0 && name2.compareToIgnoreCase(stringTable[110])!=0 && name2.compareToIgnoreCase(stringTable[63])!=0 && name2.compareToIgnoreCase(stringTable[60])!=0 && name2.compareToIgnoreCase(stringTable[109])!=0) {
                    opqType = createTheExtdType(id2,accessor,0);
                    tmpVector2.add(opqType);
                }
            }
            set2.close();
            opqTypes = (InformixType[])tmpVector2.toArray(new InformixType[0]);
            cachedInfo.put(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[153],new ObjectList(opqTypes));
        } catch (Exception ex) {
        }
        return opqTypes;
    }

    /**
     * Same scheme as getOpaqueTypeList with no name filter: every ID above zero becomes a shared
     * type, and the list is stored under stringTable[216].
     */
    public static DataType[] getDistinctTypeList(DatabaseAccessor accessor) {
        InformixType[] rVal = null;
        DataType tmpObj = null;
        ObjectList rset = (ObjectList)cachedInfo.get(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[216]);
        String query = stringTable[215];
        try {
            ResultSet set2 = accessor.executeResults(query);
            Vector tmpVector2 = new Vector(300);
            while (safeNext(accessor,set2)) {
                int id2 = set2.getInt(1);

                if (id2>0) {
                    tmpObj = createTheExtdType(id2,accessor,0);
                    tmpVector2.add(tmpObj);
                }
            }
            set2.close();
            rVal = (InformixType[])tmpVector2.toArray(new InformixType[0]);
            cachedInfo.put(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[216],new ObjectList(rVal));
        } catch (Exception ex) {
        }
        return rVal;
    }

    /**
     * Returns the space names for the server, cached per server name only, and refresh forces a
     * new query. A null accessor gives null, versions starting with stringTable[33] give an empty
     * array, and an SQL error prints the message and returns null.
     */
    public static String[] getDBSpaceList(DatabaseAccessor accessor,boolean refresh) {
        String[] lst = null;
        String query = "";
        if ( accessor == null ) return null;
        String Version = (String)accessor.getSession().getProperty(IfxTableMetaData.stringTable[35]);
        if ( Version == null )
            Version = IfxTableMetaData.stringTable[34];
        // The version falls back to stringTable[34] here, not to the stringTable[31] fallback the
        // constructor uses.
        if ( Version.startsWith(IfxTableMetaData.stringTable[33])) return new String[0];
        // The cache key has no database part, so every database on the server shares one list.
        ObjectList objDBSpace = (ObjectList)cachedInfo.get(accessor.getSession().getServerName()+IfxTableMetaData.stringTable[32]);
        // database name is irrelevant
        if ( (objDBSpace==null) || (refresh)) {
            if ( accessor.getSession().getProperty(IfxTableMetaData.stringTable[35]) == null )
                query=IfxTableMetaData.stringTable[31];
            Boolean extdTypes = (Boolean)accessor.getSession().getProperty(IfxTableMetaData.stringTable[18]);
            if ( extdTypes == null )
                extdTypes = Boolean.FALSE;
            boolean ext = extdTypes.booleanValue();
            try {
                // The session property at stringTable[18] chooses between two query texts.
                if ( ext )
                    query = IfxTableMetaData.stringTable[29];
                else
                    query = IfxTableMetaData.stringTable[30];
                ResultSet set = accessor.executeResults(query);
                Vector vct = new Vector(30);
                while (IfxTableMetaData.safeNext(accessor,set)) {
                    vct.add(set.getString(1).trim());
                }
                set.close();
                lst = (String[])vct.toArray(new String[0]);
                if ( lst != null ) {
                    ObjectList olst = new ObjectList(lst);
                    cachedInfo.put(accessor.getSession().getServerName()+IfxTableMetaData.stringTable[32],olst);
                }
            } catch (SQLException ex) {
                System.out.println(ex.getMessage());
            }
        } else {
            lst = (String[])objDBSpace.list;
        }
        return lst;
    }

	/**
	 * Only versions starting with stringTable[20] have slices; other versions get an empty array.
	 * The list is cached per server and is read again only after cachedInfo has been cleared.
	 */
	public static String[] getDBSliceList(DatabaseAccessor dba) {
		if (dba == null) {
			return null;
		}
		
		String serverVersion = "";
		String[] result = null;
		serverVersion = (String) dba.getSession().getProperty(
				stringTable[35]);		
		if (serverVersion == null) {
			serverVersion = stringTable[34];
		}
		if (!serverVersion.startsWith(stringTable[20])) {
			return new String[0];
		}		
		// A cached list is returned without checking its age. An SQL error prints the message and
		// returns null, and nothing is cached.
		ObjectList objList = (ObjectList) cachedInfo.get(dba.getSession().getServerName()+stringTable[51]);
		if(objList != null)
			return (String[]) objList.list;
		try {
			ResultSet slices = dba.executeResults(stringTable[50]);
			Vector<String> slicesList = new Vector<String>(30);
			while (safeNext(dba, slices)) {
				String slice = slices.getString(1).trim();
				slicesList.add(slice);
			}
			slices.close();
			result = slicesList.toArray(new String[0]);
			if(result != null){
				objList = new ObjectList(result);
				cachedInfo.put(dba.getSession().getServerName()+stringTable[51], objList);
			}
		} 
		catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return result;
	}
	
	
	/**
	 * Returns the root space name for the current database, cached per server and database as a
	 * plain String. Versions starting with stringTable[33] give an empty string.
	 */
	public static String getRootDBS(DatabaseAccessor dba) {
		if (dba == null) {
			return null;
		}
		
		String serverVersion = "";
		serverVersion = (String) dba.getSession().getProperty(
				stringTable[35]);		
		if (serverVersion == null) {
			serverVersion = stringTable[34];
		}
		// The empty-string answer for these versions is returned before the cache is checked and
		// is never stored.
		if (serverVersion.startsWith(stringTable[33])) {
			return "";
		}
		// The key is the server name, ".", the database and stringTable[117].
		String dbs = (String) cachedInfo.get(dba.getSession().getServerName() + "." + dba.getDatabase() + stringTable[117]);
		if(dbs != null)
			return dbs;
		
		// The query text ends with the database name followed by a closing quote.
		String query = stringTable[118] + dba.getDatabase()+"'";
		try{
			PreparedStatement ps = dba.getConnection().prepareStatement(query);
			ResultSet rs = ps.executeQuery();
			// When several rows come back, the last one wins. No rows or an SQL error leave dbs
			// null.
			while(safeNext(dba, rs)){
				dbs = rs.getString(1).trim();
			}
			rs.close();
			ps.close();
		}catch(SQLException err){
			System.out.println(stringTable[119] + err.getMessage());
		}
		// Only a non-null name is cached, so a failed lookup is tried again on the next call.
		if(dbs != null)
			cachedInfo.put(dba.getSession().getServerName() + "." + dba.getDatabase() + stringTable[117], dbs);
		return dbs;
	}
	
	
	/**
	 * Returns the blob space names, cached per server. Versions starting with stringTable[33] get
	 * an empty array, and any exception returns null without caching.
	 */
	public static String[] getBlobSpaceList(DatabaseAccessor dba) {
		if (dba == null) {
			return null;
		}
		
		String serverVersion = "";
		String[] result = null;
		serverVersion = (String) dba.getSession().getProperty(
				stringTable[35]);		
		if (serverVersion == null) {
			serverVersion = stringTable[34];
		}
		if (serverVersion.startsWith(stringTable[33])) {
			return new String[0];
		}		
		// A cached list is returned for every database on the server.
		ObjectList objList = (ObjectList) cachedInfo.get(dba.getSession().getServerName()+stringTable[188]);
		if(objList != null)
			return (String[]) objList.list;
		try {
			String query = stringTable[189];
			ResultSet slices = dba.executeResults(query);
			Vector<String> slicesList = new Vector<String>(30);
			while (safeNext(dba, slices)) {
				String slice = slices.getString(1).trim();
				slicesList.add(slice);
			}
			slices.close();
			result = slicesList.toArray(new String[0]);
			if(result != null){
				objList = new ObjectList(result);
				cachedInfo.put(dba.getSession().getServerName()+stringTable[188], objList);
			}
		} 
		catch (Exception e) {
		}
		return result;		
		
	}

	
	/**
	 * Returns the smart blob space names, cached per server. The cache is checked before anything
	 * else, so a cached list is returned for any version.
	 */
	public static String[] getSmartBlobSpaceList(DatabaseAccessor dba) {
		if (dba == null) {
			return null;
		}
		
		String serverVersion = "";
		String[] result = null;
		// Unlike the other space lists, this one reads the cache before looking at the session.
		ObjectList objList = (ObjectList) cachedInfo.get(dba.getSession().getServerName()+stringTable[186]);
		if(objList != null)
			return (String[]) objList.list;
		serverVersion = (String) dba.getSession().getProperty(
				stringTable[35]);		
		if (serverVersion == null) {
			serverVersion = stringTable[31];
		}		
		Boolean opt = (Boolean) dba.getSession().getProperty(
				stringTable[18]);
		if (opt == null) {
			opt = Boolean.FALSE;
		}
		Boolean logged = opt.booleanValue();
		try {
			// Without a true session flag at stringTable[18], null is returned and no query runs.
			if((logged.booleanValue()==false))
				return null;
			ResultSet sbs = dba.executeResults(stringTable[187]);
			Vector<String> sbsList = new Vector<String>(30);
			while(safeNext(dba, sbs)){
				String slice = sbs.getString(1).trim();
				sbsList.add(slice);
			}
			sbs.close();
			result = sbsList.toArray(new String[0]);
			if(result != null){
				objList = new ObjectList(result);
				cachedInfo.put(dba.getSession().getServerName()+stringTable[186], objList);
			}
		}
		catch (Exception err) {			
			
		}
		
		return result;
	}
	
	
	
	/**
	 * Delegates with relatedTable false, so an index found by name gets its storage details.
	 */
	public TEConstraint getConstraintById(DatabaseAccessor dba,
			DatabaseObject table, int id) {
		return getConstraintById(dba, table, id, false);
	}
	
	
	/**
	 * Loads one constraint by ID. With relatedTable true, an index fetched by name skips its
	 * storage details. Foreign keys load the constraint they reference recursively with
	 * relatedTable false, so that constraint's index gets full details.
	 */
	public TEConstraint getConstraintById(DatabaseAccessor dba,
			DatabaseObject table, int id, boolean relatedTable) {
		IfxConstraint constr = null;
		String constrName = null;
		String constrType = null;
		String constrIndexName = null;
		String res = "";
		String tabName;
		try {
			ResultSet rs = dba.executeResults(stringTable[151]
					+ id);
			Vector<TempConstr> cons = new Vector<TempConstr>(3);
			while(safeNext(dba, rs)) {
				String ownerName = rs.getString(1).trim();
				constrName = rs.getString(2).trim();
				// Truncate overly long constraint names.
				if(constrName.length() > 128)
					constrName = constrName.substring(0, 127);
				constrType = rs.getString(3);
				constrIndexName = rs.getString(4);
				// Only trailing spaces are removed, so index names with a leading space keep it
				// and can still be matched as server-made names.
				if(constrIndexName != null)
					constrIndexName = rtrim(constrIndexName);
				constr = new IfxConstraint(ownerName, constrName,
						constrType, table, id);
				TempConstr constrObj = new TempConstr();
				constrObj.constr = constr;
				constrObj.indexName = constrIndexName;
				cons.add(constrObj);
			}
			rs.close();
			// Index names are first matched against indexList. getIndexByName runs a query only
			// when none of them matches.
			for (int i = 0; i < cons.size(); i++){
				TempConstr constrObj = cons.elementAt(i);
				constrIndexName = constrObj.indexName;
				constr = constrObj.constr;
				if(constrIndexName!=null && !constrIndexName.equals("")){
					if( indexList != null){
						boolean found = false;
						int len = indexList.length;
						// Every element is checked without stopping at the first match, so with
						// duplicate names the last match wins.
						for(int m=0; m<len; m++){
							if(constrIndexName.equals(indexList[m].getName())){
								constr.setIndex(indexList[m]);
								found = true;
							}
						}
						// The lookup passes !relatedTable, so a referenced table's index skips its
						// fragmentation query.
						if(! found)
							constr.setIndex(getIndexByName(dba, constrIndexName, table, !relatedTable));
					}else
						constr.setIndex(getIndexByName(dba, constrIndexName, table, !relatedTable));
				}
			}

			// constrType and constr come from the last row. With no rows constrType is null, and
			// the catch returns null, as it does for any failure.
			if(constrType.equals("C")){
				// The expression query is keyed by ID, and its text is put together from the
				// pieces in column 2.
				rs = dba.executeResults(
						stringTable[147] + id + stringTable[150]);
				String expr = "";
				while(safeNext(dba, rs)) {
					// Pieces are appended in result order, and the expression is set after each
					// row, so it holds the full text once the loop ends.
					expr += rs.getString(2);
					constr.setExpression(expr);
				}
				rs.close();
			}

			// For each row, the referenced table is built as an InformixTable from the owner, name
			// and ID that were read, and its constraint is loaded recursively. With several rows,
			// the last row sets the reference.
			if(constrType.equals("R")){
				rs = dba.executeResults(
						stringTable[149] + id + stringTable[148]);
				String delrule = "";
				int ptabid = 0;
				String tabowner = "";
				Vector<TempFKey> vec = new Vector<TempFKey>(10);
				while(safeNext(dba, rs)) {
					TempFKey tmpFKey = new TempFKey();
					tmpFKey.primary = rs.getInt(1);
					tmpFKey.ptabid = rs.getInt(2);
					tmpFKey.delrule = rs.getString(3);
					tmpFKey.tabname = rs.getString(5).trim();
					tmpFKey.tabowner = rs.getString(4).trim();
					vec.add(tmpFKey);
				}
				rs.close();
				for(int i=0; i< vec.size(); i++){
					TempFKey tmpFKey = vec.elementAt(i);
					int primary = tmpFKey.primary;
					ptabid = tmpFKey.ptabid;
					delrule = tmpFKey.delrule;
					tabName = tmpFKey.tabname;
					tabowner = tmpFKey.tabowner;
					// The referenced table object has type argument 0 and is used only to load the
					// referenced constraint.
					InformixTable prefTab = new InformixTable(dba,tabowner, tabName, ptabid, 0);
					constr.setRefConstraint((IfxConstraint)getConstraintById(dba, prefTab, primary));
					constr.setDeleteRule(delrule);
				}
			}
			
		} catch(Exception err){ constr = null; }
		return constr;
	}
	
	
	/**
	 * Loads all constraints of the table in batches: one query for the constraint rows, one for
	 * every check expression, one for every foreign key and one for the enable states, plus index
	 * lookups and loads of referenced constraints. Each constraint gets status 1.
	 */
	public TEConstraint[] getTableConstraintsOptimized(DatabaseAccessor dba,
			DatabaseObject table) {
		IfxConstraint constr = null;
		ResultSet rs;
		String constrName = null;
		String constType = null;
		String ownerName;
		String res = "";
		String tabName;
		int i;
		int tempId;
		int tableId = table.getID();
		String constrIndexName = null;
		HashMap constrColl = new HashMap<Integer, TempConstr>();
		HashMap fkColl = new HashMap<Integer, TempConstr>();
		StringBuffer checkIds = new StringBuffer();
		StringBuffer fkeyIds = new StringBuffer();
		StringBuffer constrNameList = new StringBuffer();
		HashMap<String, IfxConstraint> constrList = new HashMap<String, IfxConstraint>();
		Vector<TEConstraint> result = new Vector<TEConstraint>(); 
		try {
			// The query is keyed by table ID, and each row gives an owner value, name, type, index
			// name and constraint ID.
			rs = dba.executeResults(stringTable[128] + tableId);
			Vector<TempConstr> cons = new Vector<TempConstr>(3);
			while(safeNext(dba, rs)) {
				ownerName = rs.getString(1).trim();
				constrName = rs.getString(2).trim();
				// Truncate overly long constraint names.
				if(constrName.length() > 128)
					constrName = constrName.substring(0, 127);
				constType = rs.getString(3);
				constrIndexName = rs.getString(4);
				tempId = rs.getInt(5);
				if(constrIndexName != null)
					constrIndexName = rtrim(constrIndexName);
				if(constrNameList.length()>0)
					constrNameList.append(',');
				// Each value from column 1 is quoted and comma-joined. The status query below
				// closes the list with ")".
				constrNameList.append('\'').append(ownerName).append('\'');
				// The constraint is created with status 1 so that edits and deletes treat it as
				// stored.
				constr = new IfxConstraint(ownerName, constrName,
						constType, table, tempId);
				constr.setStatus(1);
				result.add(constr);
				// Keyed by the column 1 value that the status query returns, so its rows can be
				// matched back to constraints. If two constraints share a value, the later one
				// wins.
				constrList.put(ownerName, constr);
				TempConstr constObj = new TempConstr();
				constObj.constr = constr;
				constObj.indexName = constrIndexName;
				cons.add(constObj);
				// IDs of "C" and "R" constraints are gathered into comma lists for the two batch
				// queries below. Example: check IDs 12 and 15 give "12,15".
				if(constType.equals("C")){
					constrColl.put(new Integer(tempId), constObj);
					if(checkIds.length() > 0)
						checkIds.append(',');
					checkIds.append(tempId);
				}else if(constType.equals("R")){
					fkColl.put(new Integer(tempId), constObj);
					if(fkeyIds.length() > 0)
						fkeyIds.append(',');
					fkeyIds.append(tempId);
				}
			}
			rs.close();
			for (i = 0; i < cons.size(); i++){
				TempConstr constCon = cons.elementAt(i);
				constrIndexName = constCon.indexName;
				constr = constCon.constr;
				// Indexes are resolved after the result set is closed. The three-argument
				// getIndexByName is used here, so storage details are loaded.
				if(constrIndexName!=null && !constrIndexName.equals("")){
					if( indexList != null){
						boolean found = false;
						int len = indexList.length;
						int j;
						for(j=0; j<len; j++){
							if(constrIndexName.equals(indexList[j].getName())){
								constr.setIndex(indexList[j]);
								found = true;
							}
						}
						// Same last-match-wins matching as in getConstraintById.
						if(! found)
							constr.setIndex(getIndexByName(dba, constrIndexName, table));
					}else
						constr.setIndex(getIndexByName(dba, constrIndexName, table));
				}
			}

			// Rows must arrive grouped by constraint ID, which is column 3. Text pieces from
			// column 2 are joined and handed to the previous constraint whenever the ID changes.
			// Example: rows (12,"a>"), (12,"0"), (15,"b<1") give "a>0" to constraint 12 and "b<1"
			// to constraint 15.
			if(constrColl.size() > 0){
				rs = dba.executeResults(stringTable[127] + checkIds.toString() + stringTable[122]);
				String expr = "";
				String colName;
				int tmpid = -1;
				TempConstr tempIfxConstr = null;
				while(safeNext(dba, rs)) {
					// The ID is read before the flush test so that the change of constraint is
					// seen before the new piece is appended.
					tmpid = rs.getInt(3);
					// Flush the collected expression when the constraint changes
					if(tempIfxConstr != null && tempIfxConstr.constr.getId() != tmpid){
						tempIfxConstr.constr.setExpression(expr);
						expr = "";
					}
					// The map lookup gives the constraint the next pieces belong to. After the
					// loop only the last group is still waiting for its flush.
					tempIfxConstr = (TempConstr)constrColl.get(new Integer(tmpid));
					colName = rs.getString(2);
					expr += colName;
				}
				rs.close();
				if(tempIfxConstr != null)
					if(expr.length() > 0)
						tempIfxConstr.constr.setExpression(expr);
			}

			// Each foreign-key row names its constraint in column 6. The referenced constraint is
			// loaded through getConstraintById with relatedTable true, so the referenced index
			// skips its storage details.
			if(fkColl.size() > 0){
				rs = dba.executeResults(stringTable[123] + fkeyIds.toString() + stringTable[121]);
				String delrule = "";
				int ptabid = 0;
				String tabowner = "";
				Vector<TempFKey> vec = new Vector<TempFKey>(10);
				while(safeNext(dba, rs)) {
					TempFKey tmpFKey = new TempFKey();
					// Column 6 is read first so that the row can be matched to its constraint
					// through fkColl.
					tmpFKey.constrid = rs.getInt(6); // constrid
					tmpFKey.primary = rs.getInt(1); // primary
					tmpFKey.ptabid = rs.getInt(2); // ptabid
					tmpFKey.delrule = rs.getString(3); // delrule
					tmpFKey.tabname = rs.getString(5).trim(); // tabname
					tmpFKey.tabowner = rs.getString(4).trim(); // tabowner
					vec.add(tmpFKey);
				}
				rs.close();
				IfxConstraint constraint = null;
				for(i=0; i< vec.size(); i++){
					TempFKey tmpFKey = vec.elementAt(i);
					int primary = tmpFKey.primary;
					ptabid = tmpFKey.ptabid;
					delrule = tmpFKey.delrule;
					tabName = tmpFKey.tabname;
					tabowner = tmpFKey.tabowner;
					InformixTable prefTab = new InformixTable(dba, tabowner, tabName, ptabid, 0);
					// Several rows for the same constraint ID overwrite each other, so the last
					// row sets the reference and the delete rule.
					constraint = ((IfxConstraint)getConstraintById(dba, prefTab, primary, true));
					TempConstr tmpConstr = (TempConstr) fkColl.get(new Integer(tmpFKey.constrid));
					tmpConstr.constr.setRefConstraint(constraint);
					tmpConstr.constr.setDeleteRule(delrule);
				}
			}
			
			
			
		} catch(Exception err){
		}
		// Runs outside the first try block, so enable states still apply when a later step of that
		// block failed.
		if(constrList.size() > 0){
			try{
				rs = dba.executeResults(stringTable[126] + constrNameList.toString() + ")");
				while(rs.next()){
					constr = constrList.get(rs.getString(1).trim());
					if(constr == null)
						continue;
					// State "E" enables; "F" enables and sets property stringTable[125] to
					// stringTable[124]; any other value disables. getIndexByName and
					// getTableIndexesOptimized treat index state "F" the same way.
					if(rs.getString(2).equals("E")){
						constr.setEnabled(true);
					}else if(rs.getString(2).equals("F")){
						constr.setEnabled(true);
						constr.setProperty(stringTable[125], stringTable[124]);
					}else{
						constr.setEnabled(false);
					}
				}
				rs.close();					
			}catch(Exception err){}
		}
		return result.toArray(new TEConstraint[0]);
	}
	
	
	/**
	 * Slower variant: it queries the constraint IDs and loads each one through getConstraintById,
	 * skipping nulls. The constructor uses getTableConstraintsOptimized instead.
	 */
	public synchronized TEConstraint[] getTableConstraints(
			DatabaseAccessor dba, DatabaseObject table) {

		ResultSet rs = null;
		Vector<TEConstraint> result = new Vector<TEConstraint>(0);
		try {            
			rs = dba.executeResults(stringTable[133] + table.getID());
			Vector<Integer> vec = new Vector<Integer>(10);
			while(safeNext(dba, rs)) {
				int constrId = rs.getInt(1);
				vec.add(new Integer(constrId));
			}
			rs.close();
			for(int i=0; i<vec.size(); i++){
				IfxConstraint constr = (IfxConstraint)getConstraintById(dba, table, 
						vec.elementAt(i).intValue());
				// A constraint that failed to load is skipped, and the others are kept with status
				// 1.
				if (constr == null) continue;
				constr.setStatus(1);
				result.add(constr);
			}
        } catch(SQLException err) {
            if(! dba.canIgnoreException(err))
            	err.printStackTrace();
        }
		IfxConstraint[] rConstr = result.toArray(new IfxConstraint[0]);
		try{
			if(rs != null)
				rs.close();
		}catch(Exception e){}
		return rConstr;
	}

	
	/**
	 * Delegates with getDefaults true, and findIndex is passed on as setTable.
	 */
	public TEColumn[] getTableColumns(DatabaseAccessor dba,
			DatabaseObject table, boolean findIndex, TableOptions to) {
		return getTableColumns(dba, table, findIndex, true, to);
	}
    
    /**
     * Reads the columns of the given table together with their types and
     * fragmentation and, if requested, their default values.
     */
    public TEColumn[] getTableColumns(DatabaseAccessor accessor, DatabaseObject dbobject, boolean setTable, boolean getDefaults, TableOptions options) {
        IfxColumn[] columns = null;
        try {
            Vector columnRows = new Vector(30);
            int tabid = 0;
            int i = 1;
            String version = accessor.getSession().getServerVersion();
            String con = stringTable[44];
            String columnQuery = "";
            String ownerFilter = "";
            // The per-database session property at database + stringTable[44] decides whether the
            // owner filter is added. A missing value counts as true.
            Boolean ascall = (Boolean) dbobject.getAccessor().getSession().getProperty(dbobject.getAccessor().getDatabase() + con);
            ResultSet rs = null;
            int mbLen = 1;
            // From version stringTable[208] on, the character width of the database is read once
            // and kept in the session's sqlLogicalCharCache. On an error mbLen stays 1 and nothing
            // is cached, so the next call queries again.
            if (ServerStudioUtils.versionEqualOrGreater(version, stringTable[208])) {
                Integer mbLenObj = (Integer) ((InformixSession)accessor.getSession()).sqlLogicalCharCache.get(accessor.getDatabase());
                if (mbLenObj == null) {
                    String sql = stringTable[210];
                    try {
                        rs = accessor.executeResults(sql);
                        while (rs.next()) {
                            mbLen = rs.getInt(1);
                        }
                        rs.close();
                        ((InformixSession)accessor.getSession()).sqlLogicalCharCache.put(accessor.getDatabase(), new Integer(mbLen));
                    }
                    catch (Exception e) {
                    }
                }
                else {
                    mbLen = mbLenObj.intValue();
                }
            }
            // A missing property is treated as true, so the owner filter applies by default.
            if (ascall==null){
                ascall=new Boolean(true);
            }
            if (ascall) {
                ownerFilter = stringTable[213] + dbobject.getOwner() + stringTable[209];
            }
            // The query text depends on the version, then on isServerUniversal, and otherwise uses
            // a third variant. The name is put between quotes, followed by the optional owner
            // filter and stringTable[204].
            if (ServerStudioUtils.versionEqualOrGreater(version, stringTable[111])) {
                columnQuery = stringTable[206] + dbobject.getName() + "'" +
                                    ownerFilter+stringTable[204];
            }
            else if (isServerUniversal) {
                columnQuery = stringTable[212] + dbobject.getName() + "'" +
                                    ownerFilter+stringTable[204];
            }
            else {
                columnQuery = stringTable[205] + dbobject.getName() + "'" +
                                    ownerFilter+stringTable[204];
            }
            Vector addedColumns = new Vector(10, 3);

            TempColumn tempColumn=null;

            rs = accessor.executeResults(columnQuery);
            // Column 7, the attributes, is read only when the query returns more than six columns.
            // Shorter query variants leave colAttr at 0.
            final int startColumnCount = rs.getMetaData().getColumnCount();

            while (safeNext(accessor,rs)) {
                tempColumn=new TempColumn();
                tempColumn.name = rs.getString(1).trim();
                tempColumn.typeId = rs.getInt(2);
                int typeId = tempColumn.typeId;
                // The 256 offset is removed only for the character-type test. tempColumn.typeId
                // keeps it for the not-null test below.
                if (typeId > 255) {
                    typeId -= 256;
                }
                // character types report their length in bytes, convert it to characters
                if (mbLen > 1 && (typeId == 0 || typeId == 13 || typeId == 15 || typeId == 16 || typeId == 40)) {
                    tempColumn.length = rs.getInt(3) / mbLen;
                }
                else {
                    tempColumn.length =  rs.getInt(3);
                }
                tempColumn.extdTypeId = rs.getInt(4);
                tempColumn.colno = rs.getInt(5);
                // tabid keeps the value from the last row, and it is used after the loop for the
                // table object and the defaults query.
                tabid = tempColumn.tabid = rs.getInt(6);
                if (startColumnCount > 6) {
                    tempColumn.colAttr = rs.getInt(7);
                }
                columnRows.add(tempColumn);
            }
            rs.close();
            for (int idx = 0; idx < columnRows.size(); idx++) {
                DataType recognizedType = null;
                tempColumn = (TempColumn) columnRows.elementAt(idx);
                // These attribute values set the table-wide flags that the constructor copies into
                // IfxTableOptions. This method only ever sets them to true.
                if (tempColumn.colAttr == 0x11 || tempColumn.colAttr == 0x21 || tempColumn.colAttr == 0x41)
                {
                    isWithERKEY = true;
                }
                if (tempColumn.colAttr == 3) {
                    isWithVERCOLS = true;
                }
                if (tempColumn.colAttr == 9) {
                    isWithREPLCHECK = true;
                }
                // if we have an extended type, get the type name
                if (tempColumn.extdTypeId > 0) {
                   // An extended type is shared through the cache and keyed by its length as well.
                   recognizedType = createTheExtdType(tempColumn.extdTypeId, accessor, tempColumn.length);
                //otherwise, we have a built in type, identify it
                } else {
                    recognizedType = createTheBuiltInType(tempColumn.typeId, tempColumn.length);
                }
                // determine whether the column allows nulls
                boolean nullstatus = true;
                // Type IDs 256 to 511, and IDs of 2303 or more, mark a column that does not allow
                // nulls unless attribute bit 0x80 is set. Every other ID allows nulls. Example: ID
                // 262 with colAttr 0 is not null, and with colAttr 0x80 it is nullable.
                if ((tempColumn.typeId > 255 && tempColumn.typeId < 512) || tempColumn.typeId>=2303) {
                    nullstatus = false;
                    if ((tempColumn.colAttr  & 0x0080) != 0) {
                        nullstatus =  true;
                    }
                }
                // A temporary IfxColumn is built only to pass the name, type, column number and
                // table to getColumnFragmentation. The kept column is built next with the result.
                IfxFragmentation frag = getColumnFragmentation(accessor,new IfxColumn(tempColumn.name, recognizedType, tempColumn.colno, dbobject),tabid,options);
                IfxColumn column = new IfxColumn(tempColumn.name, recognizedType, tempColumn.colno, dbobject, nullstatus,frag,null,false);

                // Status 1 marks a column from the catalog. Positions start at 1 here, while
                // getColumnList later numbers them from 0.
                column.setStatus(1);
                column.setPhysicalPosition(i);
                i++;

                addedColumns.add(column);
            }
            columns = (IfxColumn[]) addedColumns.toArray(new IfxColumn[0]);
            String tablename=dbobject.getName();
            String owner1=dbobject.getOwner();
            // When setTable is true and the catalog ID differs from the object's ID, the model's
            // table is replaced by a new InformixTable with that ID.
            if (setTable && dbobject.getID()!=tabid){
                    table = new InformixTable(accessor,owner1,tablename,tabid,0);
            }
            String sql = stringTable[211] + tabid;
            // This version test uses the serverVersion field, not the version read from this
            // accessor a few steps above.
            if (ServerStudioUtils.versionEqualOrGreater(serverVersion, stringTable[214])) {
                sql = sql+stringTable[207];
            }
            // Each default row names its column by position in column 2. The column at index c,
            // where c + 1 equals that position, is replaced by a new IfxColumn with the default
            // text and function flag, keeping its name, type, null flag and storage options.
            if (getDefaults) {
                rs = accessor.executeResults(sql);
                // get the default values based on the column position
                while (safeNext(accessor,rs)) {
                    String defaultBase = rs.getString(1);
                    if (defaultBase == null) {
                        defaultBase = "";
                    }
                    defaultBase = defaultBase.trim();
                    int position = rs.getInt(2);
                    String sqlValue = rs.getString(3).trim();

                    int len = columns.length;
                    for (int c = 0; c < len; c++) {
                        // check if the position of the columns matches the sysdefined position
                        if (c + 1 == position) {
                            // ServerStudioUtils builds the displayed default from the base value,
                            // the SQL value and the column type.
                            defaultBase=ServerStudioUtils.getDefaultValue(defaultBase,sqlValue,columns[c].getColumnType());
                            boolean isFunction=false;
                            isFunction=ServerStudioUtils.getDefaultValueIsFunc(sqlValue);

                            // The rebuilt column takes the catalog position as its column number
                            // and gets status 1 again.
                            IfxColumn newColumn=new IfxColumn(columns[c].getName(), columns[c].getColumnType(), position, columns[c].getTable(), columns[c].isAllowNull(),columns[c].getStorageOptions(),defaultBase,isFunction);
                            columns[c] = newColumn;

                            columns[c].setStatus(1);
                            columns[c].setPhysicalPosition(c + 1);
                        }
                    }
                }
                rs.close();
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return columns;
    }
    
    /**
     * Reads the storage options (dbspace or fragmentation) of the given table.
     */
    public StorageOptions getTableFragmentation(DatabaseAccessor accessor,DatabaseObject dbobject){
        // Stays null when the first query finds no space or the root space is unknown, unless the
        // fragment query below runs.
        StorageOptions toContent=null;

        ResultSet wrs = null;
        String sql = null;
        String dbs = null;
        String frstrategy = null;
        String fragexp=null;
        String partition=null;
        int frFactor=0;
        IfxFragment frag=null;
        try {
            // On versions starting with stringTable[20] the first query goes by name and database,
            // with an owner clause unless the per-database property at stringTable[44] is false.
            // Other versions query by table ID.
            if (serverVersion.startsWith(stringTable[20])) {
                    sql = (stringTable[146] +dbobject.getName()+stringTable[145]+dbobject.getDatabase()+"'");
                    String con=stringTable[44];
                    Boolean ascall=(Boolean)(dbobject.getAccessor().getSession().getProperty(dbobject.getAccessor().getDatabase()+con));
                    if (ascall == null || ascall) {
                        sql = sql+stringTable[142]+dbobject.getOwner()+"'";
                    }
            }else{
                    sql = (stringTable[141]+dbobject.getID());
            }
            
            wrs= accessor.executeResults(sql);
            // count records how many rows came back, and dbs keeps the last one.
            int count=0;

            while (safeNext(accessor,wrs)) {
                dbs=wrs.getString(1).trim();
                count++;
            }
            wrs.close();
            // A space that differs from the root space, ignoring case, gives an "I" scheme with
            // one fragment. The root space itself gives the default "W" scheme with no fragments.
            // If either name is null, toContent stays null.
            String rootDbn = getRootDBS(accessor);
            if(dbs!=null && rootDbn!=null){
                if (dbs.compareToIgnoreCase(rootDbn) != 0) {
                    frag=new IfxFragment(dbs,"");
                    StorageOptionFragment[] optFrags=new StorageOptionFragment[1];
                    optFrags[0]=frag;
                    
                    // Schemes read from the catalog get status 1, so they produce no alter
                    // statement until they are modified.
                    toContent = new IfxFragmentation(dbobject,optFrags,"I");
                    toContent.setStatus(1);
                } else {
                    toContent = new IfxFragmentation(dbobject,new IfxFragment[0],"W");
                    toContent.setStatus(1);
                }
            }
            
            wrs.close();
            
            // the fragment list is read only when several dbspaces were found
            if (!serverVersion.startsWith(stringTable[20]) || count < 2) {
                // On versions without the stringTable[20] prefix, the result of the first query is
                // final even when several rows came back.
                return toContent;
            }
        } catch (SQLException e) {
        }
        // Reached after several spaces were found on a stringTable[20] version, or after an SQL
        // error in the first part. The query text changes from version stringTable[67] on.
        try {
            sql = (stringTable[140]+dbobject.getID()+stringTable[143]);
            if (versionEqualOrGreater(serverVersion, stringTable[67])) {
                sql = (stringTable[144]+dbobject.getID()+stringTable[143]);
            }
            wrs=accessor.executeResults(sql);
            Vector frags=new Vector(10);
            
            while (safeNext(accessor,wrs)) {
                wrs.getInt(1);
                frstrategy = wrs.getString(2);
                if (frstrategy==null){
                    frstrategy="";
                }
                wrs.getString(3);
                // get values
                String frcnamestr     = wrs.getString(4);
                // frFactor and frstrategy keep the values from the last row, and they decide the
                // strategy of the whole scheme.
                frFactor=wrs.getInt(6);
                frcnamestr = ((frcnamestr!=null)?frcnamestr.trim():"");
                fragexp  = wrs.getString(5);
                partition=wrs.getString(7);
                frag=new IfxFragment(fragexp,frcnamestr);
                frag.setPartition(partition);
                frags.add(frag);
            }
            StorageOptionFragment[] optFrags=(StorageOptionFragment[])frags.toArray(new StorageOptionFragment[0]);
            // Strategy "E" with bit 0x10 set in the last row's column 6 is replaced by
            // stringTable[139].
            if ("E".equals(frstrategy)) {
                if ((frFactor & 0x0010)!=0){
                    frstrategy=stringTable[139];
                }
            }
            if (frstrategy==null){
                frstrategy="";
            }
            // The fragment list replaces the result of the first part. An error before this point
            // prints the message and keeps the earlier result.
            toContent=new IfxFragmentation(dbobject,optFrags,frstrategy);
            toContent.setStatus(1);
            wrs.close();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return toContent;
    }
    
    /**
     * Derives the table type from the catalog flags and stores it both as property stringTable[26]
     * and in IfxTableOptions. When the property is still unset, as it is during construction,
     * setProperty records no change.
     */
    protected static void initExtendedTableOptions(TETableMetaData mdata,TableOptions defOptions, int flags){
        String tableType=null;
        DatabaseAccessor accessor=mdata.getTable().getAccessor();
        String serverVersion=accessor.getSession().getServerVersion();
    	// On versions starting with stringTable[20], the first set bit among 2, 4 and 8 picks the
    	// type, checked in that order, and no set bit gives stringTable[23]. Example: flags 6 has
    	// bit 2 set, so stringTable[25] wins over bit 4.
    	if (serverVersion.startsWith(IfxTableMetaData.stringTable[20])) {
            if ((flags&2)!=0) {
                tableType=IfxTableMetaData.stringTable[25];
            }else{
                if ((flags&4)!=0) {
                    tableType=IfxTableMetaData.stringTable[24];
                }else{
                    if ((flags&8)!=0) {
                        tableType=IfxTableMetaData.stringTable[28];
                    }else{
                        tableType=IfxTableMetaData.stringTable[23];
                    }
                }
            }
        }else{
            Boolean isDetailed=(Boolean)accessor.getSession().getProperty(IfxTableMetaData.stringTable[18]);
            if (isDetailed==null) isDetailed=Boolean.FALSE;
            // Otherwise any bit in 0x16 together with the session flag, or bit 8 on versions
            // starting with stringTable[27], gives stringTable[25]. Example: flags 4 with the flag
            // true matches because 4 & 0x16 is 4.
            if (((flags&0x16)!=0) && isDetailed.booleanValue()) {
                tableType=IfxTableMetaData.stringTable[25];
            }else{
                if (((flags&8)!=0) && serverVersion.startsWith(IfxTableMetaData.stringTable[27])) {
                    tableType=IfxTableMetaData.stringTable[25];
                }else{
                    tableType=IfxTableMetaData.stringTable[23];
                }
            }
        }
        // CRCOLS and AUDIT are set only outside these two version prefixes: bit 8 for CRCOLS, and
        // any bit of 0x64 for AUDIT.
        if (!serverVersion.startsWith(IfxTableMetaData.stringTable[27]) && !serverVersion.startsWith(IfxTableMetaData.stringTable[20]))
        {
            if (defOptions instanceof IfxTableOptions) {
                ((IfxTableOptions)defOptions).setWithCRCOLS((flags&8)!=0);
                ((IfxTableOptions)defOptions).setWithAUDIT((flags&0x64) != 0);
            }
        }
        if (tableType!=null) {
            try {
                // A TEMetaDataException here is only printed, and the option flags below are still
                // set.
                mdata.setProperty(stringTable[26],tableType,false);
            } catch (TEMetaDataException e) {
                e.printStackTrace();
            }
        }
        // Bit 1 sets the rowids flag. The table type is copied even when it is null, which happens
        // only if no branch above set it.
        if (defOptions instanceof IfxTableOptions) {
            ((IfxTableOptions)defOptions).setWithRowids((flags&1)!=0);
            ((IfxTableOptions)defOptions).setTableType(tableType);
        }
    }

    /**
     * Reads the flags value for the table ID, keeping the last row. On an error the flags stay 0,
     * so the default type and cleared options apply.
     */
    public void retrieveProperties(DatabaseAccessor accessor,DatabaseObject dbo, TableOptions options){
        int flags=0;
        String sql=stringTable[115]+dbo.getID();
        ResultSet rs=null;
        try {
            rs=accessor.executeResults(sql);
            while (safeNext(accessor,rs)) {
                flags=rs.getInt(1);
            }
            rs.close();
        } catch (SQLException e) {
            System.out.println(stringTable[116]);
            e.printStackTrace();
        }
        // A static method called through the instance with this model as mdata.
        this.initExtendedTableOptions(this, options, flags);
    }

    /**
     * Rebuilds the column lists of the indexes in the map, which are keyed by name, from their
     * stored descriptor text. The text is parsed into TempColumn entries, and the function and
     * access-method IDs are gathered into comma lists. Two batch queries then map those IDs to
     * names, and each index gets real or built columns. Runs only when the session flag at
     * stringTable[18] is true.
     */
    public void getBladeIndexDefinitions(DatabaseAccessor accessor, HashMap indexes) {
        ResultSet rs = null;
        HashMap parmIds = new HashMap();
        Boolean pval = (Boolean)accessor.getSession().getProperty(stringTable[18]);
        if (pval==null) pval=Boolean.FALSE;
        boolean noRDBlobs=pval.booleanValue();
        String serverVersion = accessor.getSession().getServerVersion();
        // Without the flag there are no descriptors to resolve, and the indexes keep their empty
        // column lists.
        if (!noRDBlobs) {
            return;
        }
        StringBuffer parmIdList = new StringBuffer();
        StringBuffer accessMethodm = new StringBuffer();
        StringBuffer keyList = new StringBuffer();
        
        try {
            // The map keys are index names, each quoted and joined by commas; the query text is
            // closed with ")" after the list.
            Iterator indexKeys = indexes.keySet().iterator();
            while (indexKeys.hasNext()) {
                if (keyList.length() > 0) {
                    keyList.append(',');
                }
                keyList.append('\'');
                keyList.append(indexKeys.next());
                keyList.append('\'');
            }

            String sql="";
            // The descriptor query text depends on version stringTable[19].
            if (versionEqualOrGreater(serverVersion,stringTable[19])) {
                sql=(stringTable[4]+keyList)+")";
            } else {
                sql=(stringTable[16]+keyList)+")";
            }
            rs = accessor.executeResults(sql);

            String currentFlags;
            TEColumn[] columns = getColumnList();
            Vector parms = new Vector();

            String orderDef = null;
            StringBuffer sbCollectParms=new StringBuffer();
            while (rs.next()) {
                // Column 1 names the index, which must be a key of the map passed in.
                TEIndex idxTmp=(TEIndex)indexes.get(rs.getString(1));
                String colStrRep=rs.getString(3);
                if (colStrRep!=null) {
                    orderDef=rs.getString(3).trim().toUpperCase();
                }else{
                    orderDef=stringTable[3];
                }
                // Column 3, when it is not null, is stored upper-cased as property stringTable[15]
                // unless it equals stringTable[3]. Column 2 is the descriptor, kept as
                // stringTable[13] and parsed below.
                if (!stringTable[3].equalsIgnoreCase(orderDef)) {
                    idxTmp.setProperty(stringTable[15],orderDef);
                }
                idxTmp.setProperty(stringTable[13],rs.getString(2));
                rs.getString(2);
                // Columns 4 and 5 are stored as stringTable[11] and stringTable[8] when column 4
                // is positive. These are the same keys that addIndex compares when it looks for
                // duplicates.
                int smrtId=rs.getInt(4);
                int iamId=rs.getInt(5);
                if (smrtId > 0) {
                    idxTmp.setProperty(stringTable[11],new Integer(smrtId));
                    idxTmp.setProperty(stringTable[8],new Integer(iamId));
                }
            }
            rs.close();

            // Each descriptor is consumed piece by piece until currentFlags is empty. A piece
            // starting with "<" is a function entry, and any other piece is a column entry.
            for (Iterator iterator = indexes.values().iterator(); iterator.hasNext();) {
                TEIndex indexObj = (TEIndex) iterator.next();

                currentFlags = (String) indexObj.getProperty(stringTable[13]);
                while (currentFlags.length() > 0) {
                    String expr = currentFlags;
                    String exprDef=expr.trim(), nextArg=exprDef;

                    // nextArg ends at the first occurrence of stringTable[6] and keeps its first
                    // character.
                    int endIdx=exprDef.indexOf(stringTable[6]);
                    if (endIdx>-1){
                        nextArg=exprDef.substring(0,endIdx+1);
                    }
                    sbCollectParms.setLength(0);
                    if (exprDef.startsWith("<")) {
                        // we have a parameter ID
                        int parmId = Integer.parseInt(exprDef.substring(1, nextArg.indexOf('>')));
                        parmIds.put(new Integer(parmId),indexObj );
                        if (parmIdList.length() > 0) {
                            parmIdList.append(',');
                        }
                        parmIdList.append(parmId);
                        // The arguments lie between "(" and the following commas, with ")" closing
                        // the last one.
                        int firstOpenCurly=nextArg.indexOf("(");
                        int openBraceSemi=nextArg.indexOf(",",firstOpenCurly);
                        if (openBraceSemi<0) {
                            openBraceSemi=nextArg.indexOf(")",firstOpenCurly);
                        }
                        boolean fDescending=false;
                        // Each pass reads one argument number and moves to the next separator.
                        // Example: for "(2,-3)" the first pass reads 2 and takes column index 1,
                        // and the second reads -3, sets fDescending and takes column index 2,
                        // giving parms with both names.
                        while (openBraceSemi>-1 && firstOpenCurly>-1) {
                            String parmIdStr=nextArg.substring(firstOpenCurly+1,openBraceSemi).trim();
                            int btmId=Integer.parseInt(parmIdStr);
                            if (btmId<0) fDescending=true;
                            if (sbCollectParms.length()>0){
                                sbCollectParms.append(',');
                            }
                            // Math.abs maps a negative number to the same column, and the sign
                            // only sets fDescending.
                            sbCollectParms.append(columns[Math.abs(btmId)-1].getName());
                            firstOpenCurly=openBraceSemi;
                            if (firstOpenCurly<0) break;
                            openBraceSemi=nextArg.indexOf(",",firstOpenCurly+1);
                            if (openBraceSemi<0) {
                                openBraceSemi=nextArg.indexOf(")",firstOpenCurly+1);
                            }
                           
                        }
                        // One TempColumn is created per function entry, holding the joined
                        // argument names, the function ID and the descending flag.
                        TempColumn col=new TempColumn();
                        col.parms = sbCollectParms.toString();
                        col.procId=parmId;
                        col.isDesc = fDescending;
                        parms.add(col);

                        // now get the access method
                        int opCurly=exprDef.indexOf(stringTable[6]);
                        String simExpr=null;
                        if (opCurly<0) {
                            if (exprDef.endsWith("]")) {
                                opCurly=exprDef.length()-1;
                            }
                        }
                        // The access-method ID starts three characters after stringTable[10] and
                        // ends at the end marker. When stringTable[6] is absent and the piece ends
                        // with "]", the end is the last character.
                        simExpr=exprDef.substring(exprDef.indexOf(stringTable[10])+3,opCurly);
                        if (opCurly+1<exprDef.length()){
                             currentFlags=exprDef.substring(opCurly+1);
                        }else{
                             currentFlags="";
                        }
                        // The rest of the descriptor resumes after the marker, and a leading comma
                        // is dropped.
                        if (currentFlags.startsWith(",")){
                            currentFlags=currentFlags.substring(1,currentFlags.length());
                        }
                        // add the record
                        col.accessMethod=Integer.parseInt(simExpr);
                        // now start adding the values we need to get
                        if (accessMethodm.length() > 0) {
                            accessMethodm.append(',');
                        }
                        accessMethodm.append('\'');
                        accessMethodm.append(simExpr);
                        accessMethodm.append('\'');
                    }else{
                        // A column entry reads the column number before "[" and the access-method
                        // ID between "[" and the last character of nextArg. Example: "4[12]" with
                        // no marker gives column 4 and access method 12.
                        TempColumn colFound=null;
                        int openCur=exprDef.indexOf(stringTable[6]);
                        if (openCur<0 && exprDef.endsWith("]")) {
                            openCur=exprDef.length();
                            nextArg=exprDef.substring(0,openCur);
                        }else{
                            nextArg=exprDef.substring(0,(openCur+1));
                        }
                        if (openCur!=exprDef.length()){
                             // When a marker is present, parsing resumes two characters after its
                             // start.
                             currentFlags=exprDef.substring(openCur+2);
                        }else{
                             currentFlags="";
                        }
                        int openSqr=nextArg.indexOf("[");
                        // The column number may be negative, which later marks the column as
                        // descending.
                        Integer colNo=Integer.valueOf(nextArg.substring(0,openSqr).trim());
                        colFound=new TempColumn();
                        colFound.colno=colNo.intValue();
                        parms.add(colFound);
                        int endCur=nextArg.length();
                        // The last character of nextArg is left out of the ID, so it must be the
                        // closing bracket or the marker's first character.
                        String accessMethod=nextArg.substring(openSqr+1,endCur-1);
                        colFound.accessMethod=Integer.parseInt(accessMethod);
                        // now start adding the values we need to get
                        if (accessMethodm.length() > 0) {
                            accessMethodm.append(',');
                        }
                        accessMethodm.append('\'');
                        accessMethodm.append(accessMethod);
                        accessMethodm.append('\'');
                    }
                }
                // The parsed entries are kept on the index as property stringTable[7] until the
                // names are known, and a fresh Vector is started for the next index.
                indexObj.setProperty(stringTable[7], parms);
                parms = new Vector();
            }
            HashMap parmNames = new HashMap();
            // One query maps every collected function ID to its name.
            if (parmIdList.length() > 0) {
                // look up the names for the collected function ids
                rs = accessor.executeResults(stringTable[9] + parmIdList + ")");
                while (rs.next()) {
                    parmNames.put(new Integer(rs.getInt(1)), rs.getString(2));
                }
                rs.close();
            }
            HashMap accessMpkg = new HashMap();
            // One query maps the access-method IDs to names. A name equal to stringTable[5],
            // ignoring case, is stored as an empty string.
            if (accessMethodm.length() > 0) {
                // look up the names for the collected access method ids
                rs = accessor.executeResults(stringTable[12] + accessMethodm + ")");
                while (rs.next()) {
                    String accessMpkgName=rs.getString(1).trim();
                    if (accessMpkgName.equalsIgnoreCase(stringTable[5])) {
                        accessMpkgName="";
                    }
                    accessMpkg.put(new Integer(rs.getInt(2)), accessMpkgName);
                }
                rs.close();
            }
            
            // The columns are built only after both name maps exist, which is why the parsed
            // entries were parked as a property.
            for (Iterator indexCol = indexes.values().iterator(); indexCol.hasNext();) {
                TEIndex indexObj = (TEIndex) indexCol.next();
                Vector finalCols = new Vector();
                // we can only do this after we have gone through the rest of the values
                Vector indexFieldValue = (Vector) indexObj.getProperty(stringTable[7]);
                int fValLen = indexFieldValue.size();
                for (int i = 0; i < fValLen; i++) {
                    TempColumn col = (TempColumn) indexFieldValue.elementAt(i);
                    TEColumn builtCol = null;
                    // A function entry becomes a new IfxColumn named from the function name,
                    // stringTable[17], the argument names, stringTable[2], stringTable[14] when
                    // descending, and the access-method name. It is typed like the first table
                    // column.
                    if (col.procId > 0) {
                        // a parameter id has been returned
                        builtCol = new IfxColumn(parmNames.get(new Integer(col.procId)) + stringTable[17] + col.parms + stringTable[2] + (col.isDesc?stringTable[14]:"") + accessMpkg.get(new Integer(col.accessMethod)),columns[0].getColumnType(),0, getTable());
                    } else {
                        // A column entry with a known access method becomes a new IfxColumn named
                        // from the column and the method name, with that column's type.
                        if (accessMpkg.get(new Integer(col.accessMethod)) != null) {
                            TEColumn colVal = columns[Math.abs(col.colno) - 1];
                            // create a new Column item
                            builtCol = new IfxColumn(colVal.getName() + " " + accessMpkg.get(new Integer(col.accessMethod)),colVal.getColumnType(),0, getTable());
                        } else {
                            // Without a known method the table column's clone is used, and a
                            // negative colno makes it descending. Example: colno -4 gives the
                            // clone of the column at index 3, set to descending.
                            builtCol = columns[Math.abs(col.colno) - 1].getClone();
                            if (col.colno < 0) {
                                builtCol.setAscending(false);
                            }
                        }
                    }
                    finalCols.add(builtCol);
                }
                indexObj.setColumnList((TEColumn[]) finalCols.toArray(new TEColumn[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-index variant of getBladeIndexDefinitions: it reads the descriptor by index name,
     * parses it the same way against the given columnList and sets the rebuilt columns on the
     * index. Function entries here get no descending marker.
     */
    public static void resolveBladeIndex(DatabaseAccessor dba, TEColumn columnList[], TEIndex index) {
        Object used = dba.getSession().getProperty(stringTable[18]);
        // Only Boolean.TRUE proceeds; null or any other value returns at once.
        if (Boolean.TRUE.equals(used) == false) {
            return;
        }

        StringBuffer sb = new StringBuffer();

        StringBuffer procIds = new StringBuffer();
        StringBuffer parmNames = new StringBuffer();
        StringBuffer accessMethods = new StringBuffer();

        try {


            // The index name passes through escapeLiteral before it is put between quotes.
            ResultSet idxDtl = dba.executeResults(stringTable[57] + escapeLiteral(index.getName()) + "'");
            String idxType = null;
            String descript = null;

            Vector temp = new Vector();

            HashMap procIdTable = new HashMap();
            String idxTypeName = null;
            Vector tempColumns = new Vector();
            String refTypeName = null;
            String udiName = null;


            // With several rows, the last row sets the properties.
            while (idxDtl.next()) {
                idxTypeName = idxDtl.getString(3).trim().toUpperCase();
                if (stringTable[3].equalsIgnoreCase(idxTypeName) == false) {
                    index.setProperty(stringTable[15], idxTypeName);
                }
                index.setProperty(stringTable[13], idxDtl.getString(2));
                udiName = idxDtl.getString(2);

            }
            idxDtl.close();


            String part = (String) index.getProperty(stringTable[13]);

            // The loop consumes the descriptor stored as stringTable[13], in the same piece format
            // as the batch parser.
            while (part.length() > 0) {
                String name = part.trim();
                String sliced = name;
                int inOff = sliced.indexOf(stringTable[6]);

                if (inOff > -1) {
                    sliced = sliced.substring(0, inOff + 1);
                }

                parmNames.setLength(0);

                // A leading "<" starts a function entry, and the ID runs up to the first ">".
                if (name.startsWith("<")) { // this is an object parm;
                    int k = Integer.parseInt(name.substring(1, sliced.indexOf('>')));
                    procIdTable.put(new Integer(k), index);

                    if (procIds.length() > 0) {

                        procIds.append(',');
                    }
                    procIds.append(k);

                    int parmStart = sliced.indexOf("(");
                    int parmEnd = -1;


                    parmEnd = sliced.indexOf(stringTable[6], parmStart);
                    parmEnd = sliced.indexOf(",", parmStart);
                    if (parmEnd < 0) {
                        parmEnd = sliced.indexOf(")", parmStart);
                    }

                    while (parmEnd > -1 && parmStart > -1) {
                        // Argument numbers index columnList directly, so 2 names the column at
                        // index 1. The sign is not used here.
                        int parmIndex = Integer.parseInt(sliced.substring(parmStart + 1, parmEnd).trim());
                        if (parmNames.length() > 0) {
                            parmNames.append(',');
                        }
                        parmNames.append(columnList[parmIndex - 1].getName());
                        parmStart = parmEnd;
                        if (parmStart < 0) {
                            break;
                        }
                        parmEnd = sliced.indexOf(",", parmStart + 1);
                        if (parmEnd < 0) {
                            parmEnd = sliced.indexOf(")", parmStart + 1);
                        }
                    }

                    TempColumn tc = new TempColumn();
                    tc.parms = parmNames.toString();
                    tc.procId = k;

                    tempColumns.add(tc);
                    int end = name.indexOf(stringTable[6]);
                    if (end < 0 && name.endsWith("]")) {
                        end = name.length() - 1;
                    }
                    // The access-method ID starts three characters after stringTable[10], as in
                    // the batch parser.
                    int start = name.indexOf(stringTable[10]);
                    String accessT = name.substring(start + 3, end);

                    if (end + 1 < name.length()) {
                        part = name.substring(end + 1);

                    } else {
                        part = "";
                    }
                    if (part.startsWith(",")) {
                        part = part.substring(1, part.length());
                    }
                    tc.accessMethod = Integer.parseInt(accessT);
                    if (accessMethods.length() > 0) {
                        accessMethods.append(',');
                    }
                    accessMethods.append('\'').append(accessT).append('\'');
                } else {// this is NOT an object parm..
                    String columnName = null;
                    int end = name.indexOf(stringTable[6]);
                    // A column entry with no marker that ends in "]" is taken whole. Otherwise it
                    // is cut after the marker's first character, and parsing resumes two
                    // characters after the marker.
                    if (end < 0 && name.endsWith("]")) {
                        end = name.length();
                        columnName = name.substring(0, end);
                    } else {
                        columnName = name.substring(0, end + 1);
                    }
                    if (end != name.length()) {
                        part = name.substring(end + 2);
                    } else {
                        part = "";
                    }

                    int indexMethodStart = columnName.indexOf("[");
                    // The number before "[" is the column, and the characters between "[" and the
                    // last character are the access-method ID.
                    int colNumber = Integer.parseInt(columnName.substring(0, indexMethodStart).trim());

                    TempColumn tc = new TempColumn();
                    tc.colno = colNumber;
                    tempColumns.add(tc);


                    String accessT = columnName.substring(indexMethodStart + 1, columnName.length() - 1);
                    tc.accessMethod = Integer.parseInt(accessT);
                    if (accessMethods.length() > 0) {
                        accessMethods.append(',');
                    }
                    accessMethods.append('\'').append(accessT).append('\'');
                }
            }
            // The entries are stored as property stringTable[7] and read back below to build the
            // columns.
            index.setProperty(stringTable[7], tempColumns);
            Vector fields = new Vector();

            HashMap htProcIds = new HashMap();
            if (procIds.length() > 0) {
                ResultSet procRows = dba.executeResults(stringTable[9] + procIds + ")");
                while (procRows.next()) {
                    htProcIds.put(new Integer(procRows.getInt(1)), procRows.getString(2));
                }
                procRows.close();
            }

            HashMap htAccessMethods = new HashMap();

            if (accessMethods.length() > 0) {
                ResultSet accessMethodsRows = dba.executeResults(stringTable[12] + accessMethods + ")");
                while (accessMethodsRows.next()) {
                    String accType = accessMethodsRows.getString(1).trim();
                    if (accType.equalsIgnoreCase(stringTable[5])) {
                        accType = "";
                    }
                    htAccessMethods.put(new Integer(accessMethodsRows.getInt(2)), accType);
                }

                accessMethodsRows.close();
            }
            Object[] dataTypes = null;

            Vector oCols = new Vector();

            String fieldName = null;
            TempColumn tcc = null;
            Vector v = (Vector) index.getProperty(stringTable[7]);


            for (int i = 0; i < v.size(); i++) {
                tcc = (TempColumn) v.elementAt(i);
                TEColumn optColumn = null;

                // Function entries are named from the function name, stringTable[17], the
                // arguments, stringTable[2] and the access-method name.
                if (tcc.procId > 0) {

                    fieldName = (String) htProcIds.get(new Integer(tcc.procId)) + stringTable[17] + tcc.parms + stringTable[2] + htAccessMethods.get(new Integer(tcc.accessMethod));
                    optColumn = new IfxColumn(fieldName, columnList[0].getColumnType(), 0, index.getTable());
                } else {
                    // A known access method gives a new named column, and otherwise a clone that
                    // is descending when colno is negative.
                    if (htAccessMethods.get(new Integer(tcc.accessMethod)) != null) {
                        TEColumn fd = columnList[Math.abs(tcc.colno) - 1];

                        optColumn = new IfxColumn(fd.getName() + " " + htAccessMethods.get(new Integer(tcc.accessMethod)), fd.getColumnType(), 0, index.getTable());
                    } else {
                        optColumn = columnList[Math.abs(tcc.colno) - 1].getClone();
                        if (tcc.colno < 0) { //DESC
                            optColumn.setAscending(false);
                        }
                    }
                }
                fields.add(optColumn);
            }


            TEColumn fdd[] = (TEColumn[]) fields.toArray(new TEColumn[0]);
            index.setColumnList(fdd);

        } catch (Exception err) {
            // Errors are printed, and the index keeps whatever columns it had before.
            err.printStackTrace();
        }

    }

    /*
    returns index fragmentation
    */
    public StorageOptions getIndexFragmentation(DatabaseAccessor dba, TEIndex index) throws SQLException {

        // The version comes from the session, not from the serverVersion field.
        String ver = (String) dba.getSession().getProperty(IfxTableMetaData.stringTable[35]);
        // Versions below 7.0 have no index fragmentation, and a null version skips the check.
        if (ver != null && !versionEqualOrGreater(ver, "7.0")) { //check if version is ok
            return null;
        }
        StorageOptions fragmentScheme = null;

        ResultSet rs = null;
        String typeOfScheme = "W";
        String typeOfSchemeParms = "";
        // The query text depends on version stringTable[67], and the index name is escaped. A null
        // version makes versionEqualOrGreater return false, so the first text is used.
        String sql = IfxTableMetaData.stringTable[70] + index.getTable().getID() + IfxTableMetaData.stringTable[69] + escapeLiteral(index.getName()) + IfxTableMetaData.stringTable[72];

        if (versionEqualOrGreater(ver, IfxTableMetaData.stringTable[67])) {
            sql = IfxTableMetaData.stringTable[71] + index.getTable().getID() + IfxTableMetaData.stringTable[69] + escapeLiteral(index.getName()) + IfxTableMetaData.stringTable[72];
        }

        try {
            rs = dba.executeResults(sql);

            Vector fragList = new Vector(10);

            // Each row adds one fragment with a trimmed location, or an empty one when null, and
            // typeOfScheme keeps column 2 of the last row.
            while (IfxTableMetaData.safeNext(dba, rs)) {
                int fragType = rs.getInt(1);
                typeOfScheme = rs.getString(2);
                String scheme = rs.getString(3);
                String location = rs.getString(4);
                if (location == null) {
                    location = "";
                } else {
                    location = location.trim();
                }
                String fragExpr = rs.getString(5);
                IfxFragment ifxFragment = new IfxFragment(fragExpr, location);
                ifxFragment.setPartition(rs.getString(6));

                fragList.add(ifxFragment);
            }
            rs.close();

            IfxFragment[] ff = (IfxFragment[]) fragList.toArray(new IfxFragment[0]);
            // No rows give a "W" scheme with no fragments.
            if (ff.length == 0) {
                fragmentScheme = new IfxFragmentation(index, ff, "W");
            } else {
                fragmentScheme = new IfxFragmentation(index, ff, typeOfScheme);
            }

            // A scheme equal to the table's own storage options, compared by SQL description
            // ignoring case, returns null, so the index carries no storage options of its own.
            StorageOptions idxFragmentation = getStorageOptions();

            if (compareObjects(fragmentScheme, idxFragmentation)) {
                fragmentScheme = null;

            } else {
                if (idxFragmentation.getType().startsWith("W") && fragmentScheme.getType().equals("I")) {
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return fragmentScheme;
    }

    /*
    get fragments for a set of indexes in one call (purpose - speed up indexes retrieve)
    */
    public void setIndexFragmentationOptimized(DatabaseAccessor dba, TEIndex indexs[]) throws SQLException {

        // Versions starting with stringTable[33] and empty input return without querying.
        String ver = (String) dba.getSession().getProperty(IfxTableMetaData.stringTable[35]);
        if (ver != null && ver.startsWith(IfxTableMetaData.stringTable[33])) {
            return;
        }

        if (indexs == null || indexs.length == 0) {
            return;
        }

        ResultSet rs = null;
        String typeOfScheme;
        String typeOfSchemeParms;
        TEIndex currentIndex = null;

        //initial data
        typeOfScheme = "W";
        typeOfSchemeParms = "";

        StringBuffer indexNames = new StringBuffer();

        HashMap indexTable = new HashMap();
        String sql = null;
        // The names are escaped and quoted into one list. indexTable maps the raw names back to
        // the index objects.
        for (int k = 0; k < indexs.length; k++) {
            if (k > 0) {
                indexNames.append(',');
            }
            indexNames.append('\'').append(escapeLiteral(indexs[k].getName())).append('\'');
            indexTable.put(indexs[k].getName(), indexs[k]);
        }

        // The ID of the first index's table goes into the query, so all indexes passed must belong
        // to that table.
        sql = IfxTableMetaData.stringTable[68] + indexs[0].getTable().getID() + IfxTableMetaData.stringTable[64] + indexNames + IfxTableMetaData.stringTable[65];

        if (versionEqualOrGreater(ver, IfxTableMetaData.stringTable[67])) {
            sql = IfxTableMetaData.stringTable[66] + indexs[0].getTable().getID() + IfxTableMetaData.stringTable[64] + indexNames + IfxTableMetaData.stringTable[65];
        }

        StorageOptions fragmentScheme = null;

        try {
            rs = dba.executeResults(sql);
            Vector fragList = new Vector(10);

            // Rows must arrive grouped by index name in column 6. When the name changes, the
            // fragments collected so far become the scheme of the previous index and the list is
            // cleared.
            while (IfxTableMetaData.safeNext(dba, rs)) {
                String name = rs.getString(6);
                // A leading space is kept as one space and the rest is trimmed.
                // getTableIndexesOptimized and getIndexByName normalise names the same way, so
                // server-made names still find their map entry.
                if (name.startsWith(" ")) {
                    name = " " + name.trim();
                } else {
                    name = name.trim();
                }
                // The scheme is built only for a finished group, so the current row's fragment is
                // added after the flush.
                if (currentIndex != null && currentIndex.getName().equals(name) == false) {
// save last scheme

                    IfxFragment[] ff = (IfxFragment[]) fragList.toArray(new IfxFragment[0]);

                    if (ff.length == 0) {
                        fragmentScheme = new IfxFragmentation(currentIndex, ff, "W");
                    } else {
                        fragmentScheme = new IfxFragmentation(currentIndex, ff, typeOfScheme);
                    }

                    StorageOptions idxFragmentation = getStorageOptions();

                    if (compareObjects(fragmentScheme, idxFragmentation)) {
                        fragmentScheme = null;

                    } else {
                        // An "I" scheme whose first fragment lies on the root space, while the
                        // table's own scheme is "W", is reduced to a "W" scheme with no fragments.
                        if (idxFragmentation.getType().startsWith("W") && fragmentScheme.getType().equals("I") && ff[0].getLocation().equals(getRootDBS(dba))) {
                            fragmentScheme = new IfxFragmentation(currentIndex, new IfxFragment[0], "W");
                        }
                    }
                    // null, set when the scheme equals the table's, clears any storage options the
                    // index had.
                    currentIndex.setStorageOptions(fragmentScheme);
                    fragList.removeAllElements();
                }

                // A name missing from the map leaves currentIndex null, and that group's fragments
                // are later flushed onto nothing.
                currentIndex = (TEIndex) indexTable.get(name);


//always add the fragment..
                int partNumber = rs.getInt(1);
                typeOfScheme = rs.getString(2);
                String scheme = rs.getString(3);
                String location = rs.getString(4);
                if (location == null) {
                    location = "";
                } else {
                    location = location.trim();
                }
                String fragExpr = rs.getString(5);
                IfxFragment ifxFragment = new IfxFragment(fragExpr, location);
                ifxFragment.setPartition(rs.getString(7));
                fragList.add(ifxFragment);

            }
            rs.close();

            //clean up last index data
            IfxFragment[] ff = (IfxFragment[]) fragList.toArray(new IfxFragment[0]);

            // The last group is flushed after the loop, with the same rules as inside it.
            if (ff.length == 0) {
                fragmentScheme = new IfxFragmentation(currentIndex, ff, "W");
            } else {
                fragmentScheme = new IfxFragmentation(currentIndex, ff, typeOfScheme);
            }

            StorageOptions idxFragmentation = getStorageOptions();

            if (compareObjects(fragmentScheme, idxFragmentation)) {
                fragmentScheme = null;

            } else {
                if (idxFragmentation.getType().startsWith("W") && fragmentScheme.getType().equals("I") && ff[0].getLocation().equals(getRootDBS(dba))) {
                    fragmentScheme = new IfxFragmentation(currentIndex, new IfxFragment[0], "W");
                }
            }
            // With no rows at all currentIndex is null, and no index is changed.
            if (currentIndex != null) {
                currentIndex.setStorageOptions(fragmentScheme);
            }


        } catch (Exception err) {
            err.printStackTrace();
        }
        return;
    }

    /*
     Returns column fragmentation or null
     */
    public IfxFragmentation getColumnFragmentation(DatabaseAccessor dba, TEColumn column, int tabid, TableOptions options) throws SQLException {
        IfxFragmentation retVal = null;
        IfxFragment[] ff = null;
        String sql = null;
        try {
            // special case - CRCOLS/ROWIDS option can shift column offset
            int parPos = 0;
            int REFID = 0;
            int tempCols = 0;
            // Two hidden positions are counted for CRCOLS and one for rowids, and their sum
            // offsets the column position used in the second query. Example: both options on and
            // physical position 5 give 8.
            if (options != null && options instanceof IfxTableOptions) {
                boolean crcols = ((IfxTableOptions) options).isWithCRCOLS();
                boolean rowids = ((IfxTableOptions) options).isWithRowids();

                if (crcols) {
                    tempCols += 2;
                }
                if (rowids) {
                    tempCols++;
                }
            }

            // Generic type codes 11 and 12 query by tabid and the column's physical position,
            // without the offset.
            if (column.getColumnType().getGenericTypeCode() == 11 || column.getColumnType().getGenericTypeCode() == 12) {
                ResultSet rs = dba.executeResults(IfxTableMetaData.stringTable[61] + tabid + IfxTableMetaData.stringTable[62] + column.getPhysicalPosition());

                while (IfxTableMetaData.safeNext(dba, rs)) {
                    String location = rs.getString(1);
                    if (location == null) {
                        location = "";
                    }
                    location = location.trim();
                    // Rows on the root space, compared ignoring case, are skipped.
                    if (getRootDBS(dba).compareToIgnoreCase(location) == 0) {
                        continue;
                    }
                    // Each remaining row replaces ff with a single fragment, so the last such row
                    // wins.
                    ff = new IfxFragment[1];
                    ff[0] = new IfxFragment(location, "");
                }
                rs.close();
            } else {
                // Other types are looked up only when the upper-cased type definition equals
                // stringTable[60] or stringTable[63]. A null definition returns null at once.
                String fullTypeName = column.getColumnType().getTypeDefinition();
                if (fullTypeName == null) {
                    return null;
                }
                fullTypeName = fullTypeName.toUpperCase();

                if (fullTypeName.equals(IfxTableMetaData.stringTable[60]) || fullTypeName.equals(IfxTableMetaData.stringTable[63])) {
                    // This query uses the table's ID and the offset position, while the branch
                    // above uses the tabid that was passed in.
                    parPos = column.getPhysicalPosition() + tempCols;
                    ResultSet rs = dba.executeResults(IfxTableMetaData.stringTable[59] + column.getTable().getID() + IfxTableMetaData.stringTable[62] + parPos);
                    Vector fragList = new Vector(2, 1);

                    while (IfxTableMetaData.safeNext(dba, rs)) {
                        String name = rs.getString(1);
                        //build a listing of fragments
                        IfxFragment fr = new IfxFragment(name, "");
                        fragList.add(fr);
                    }
                    rs.close();

                    if (fragList.size() == 0) {
                        ff = null;
                    } else {
                        ff = (IfxFragment[]) fragList.toArray(new IfxFragment[0]);
                    }
                }
            }

            // A result is always an "I" scheme, and no matching rows give null.
            if (ff == null) {
                retVal = null;
            } else {
                retVal = new IfxFragmentation(column, ff, "I");
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return retVal;
    }

    /**
     *
     * @param str name of the index
     */
    public TEIndex getIndexByName(DatabaseAccessor dba, String str, DatabaseObject src) throws SQLException {
        // Delegates with getStorageDetails true, so the index also gets its fragmentation.
        return getIndexByName(dba, str, src, true);
    }

    /**
     * Loads one index by name. With several rows, the last row decides the result, and no rows
     * give null.
     */
    public TEIndex getIndexByName(DatabaseAccessor dba, String str, DatabaseObject src, boolean getStorageDetails) throws SQLException {
        TEIndex index = null;
        String query = null;
        // The name is lower-cased before it is used in the query and in the index object.
        str = str.toLowerCase();
        String ver = (String) dba.getSession().getProperty(IfxTableMetaData.stringTable[35]);

        // Versions starting with stringTable[33] or stringTable[20] use one query shape, with
        // prefix stringTable[195] for stringTable[20], and other versions use a second shape.
        if (ver != null && (ver.startsWith(IfxTableMetaData.stringTable[33]) || ver.startsWith(IfxTableMetaData.stringTable[20]))) {
            String sourcePrefix = "";
            if (ver.startsWith(IfxTableMetaData.stringTable[20])) {
                sourcePrefix = IfxTableMetaData.stringTable[195];
            }
            query = IfxTableMetaData.stringTable[193] + sourcePrefix + IfxTableMetaData.stringTable[192] + IfxTableMetaData.stringTable[199] + escapeLiteral(str) + "'";
        } else {
            query = IfxTableMetaData.stringTable[194] + escapeLiteral(str) + IfxTableMetaData.stringTable[197];
        }


        ResultSet rs = dba.executeResults(query);

        Vector otherIndexProps = new Vector(5);

        // All rows are read into TempIndex objects before the result set is closed, because
        // resolving the columns can run further queries.
        while (IfxTableMetaData.safeNext(dba, rs)) {
            TempIndex tempIndex = new TempIndex();
            tempIndex.owner = rs.getString(1);
            tempIndex.idxType = rs.getString(2);
            tempIndex.clustered = rs.getString(3);
            tempIndex.part[0] = rs.getInt(4);
            tempIndex.part[1] = rs.getInt(5);
            tempIndex.part[2] = rs.getInt(6);
            tempIndex.part[3] = rs.getInt(7);
            tempIndex.part[4] = rs.getInt(8);
            tempIndex.part[5] = rs.getInt(9);
            tempIndex.part[6] = rs.getInt(10);
            tempIndex.part[7] = rs.getInt(11);
            tempIndex.part[8] = rs.getInt(12);
            tempIndex.part[9] = rs.getInt(13);
            tempIndex.part[10] = rs.getInt(14);
            tempIndex.part[11] = rs.getInt(15);
            tempIndex.part[12] = rs.getInt(16);
            tempIndex.part[13] = rs.getInt(17);
            tempIndex.part[14] = rs.getInt(18);
            tempIndex.part[15] = rs.getInt(19);
            tempIndex.state = rs.getString(20);

            tempIndex.flags = rs.getInt(21);
            otherIndexProps.add(tempIndex);

        }
        rs.close();

        // Every row builds an index, and each new one replaces the one before.
        for (int i = 0; i < otherIndexProps.size(); i++) {
            Vector columnList = new Vector(16);
            TempIndex tmpIndex = (TempIndex) otherIndexProps.elementAt(i);
            int idxParts[] = tmpIndex.part;
            String state = tmpIndex.state;
            String owner = tmpIndex.owner;

            String clustered = tmpIndex.clustered;

            String indexType = tmpIndex.idxType;

            TEColumn[] indexCols = null;
            String dummyIndexStructure = "";

            // we need to resolve the columns for xpsgk index type case
            if (indexType.equalsIgnoreCase("G")) {
                // Type "G" indexes take their columns and their select text from getXPSGKIndexCols
                // and getXPSGKIndexSelect instead of the part numbers.
                indexCols = getXPSGKIndexCols(str, dba);
                dummyIndexStructure = getXPSGKIndexSelect(str, dba);
            } else {
                short j = 0;
                TEColumn fieldInfo = null;
                int dir = 0;

                TEColumn[] infxColumns = null;

                // For this model's own table the current column list is used. For another table
                // its columns are loaded without defaults and without replacing the model's table
                // object.
                if (src.equals(this.table)) { 
                    infxColumns = this.getColumnList();
                } else {
                    infxColumns = getTableColumns(dba, src, false, false, tableOptions);
                }
                int colNumber = 0;

                // Up to 16 parts are read, stopping at the first zero. Example: parts 3, -1, 0
                // give the column at index 2 ascending, then the column at index 0 descending.
                for (j = 0; j < 16; j++) {
                    if (idxParts[j] == 0) {
                        break;
                    }

                    // a negative column number marks a descending column
                    if (idxParts[j] < 0) {
                        // The negative part is flipped in place inside the TempIndex array.
                        idxParts[j] *= -1;
                        dir = 1;
                    } else {
                        dir = 0;
                    }
                    // Column numbers start at 1, so part 1 is the column at index 0.
                    fieldInfo = infxColumns[idxParts[j] - 1];
                    fieldInfo.setAscending((dir == 0));
                    columnList.add(fieldInfo);
                }
                indexCols = (IfxColumn[]) columnList.toArray(new IfxColumn[0]);
            }

            // The name is normalised the same way setIndexFragmentationOptimized normalises its
            // keys.
            if (str.startsWith(" ")) {
                str = " " + str.trim();
            } else {
                str = str.trim();
            }

            // A missing state counts as "E", that is enabled.
            if (state == null) {
                state = "E";
            }

            // The index is enabled unless its state is "D", and it always belongs to this model's
            // table.
            index = new IfxIndex(str, owner, indexCols, this.table, state.equals("D") == false);

            if (state.equals("F")) {
                index.setProperty(IfxTableMetaData.stringTable[125], IfxTableMetaData.stringTable[124]);
            }
            // Flag bit 2 sets property stringTable[200] to stringTable[196].
            if ((tmpIndex.flags & 2) != 0) {
                index.setProperty(IfxTableMetaData.stringTable[200], IfxTableMetaData.stringTable[196]);
            }
            if (indexType.equalsIgnoreCase("G")) {
                index.setProperty(IfxTableMetaData.stringTable[198], dummyIndexStructure);
            }
            index.setType(indexType);
            // Only "C" makes the index clustered.
            if (clustered.equals("C")) {
                index.setClustered(true);
            }
        }
        rs.close();

        // Storage details are fetched last, once the index and its columns exist.
        if (getStorageDetails && index != null) {
            StorageOptions scheme = getIndexFragmentation(dba, index);
            index.setStorageOptions(scheme);
        }
        return index;


    }

    /**
     * Answers the question: What are the columns used to create this index?
     *
     * @param str Name of the index
     */
    public TEColumn[] getXPSGKIndexCols(String str, DatabaseAccessor dba) throws SQLException {


        // Each row gives a column name and an owner, trimmed, with nulls taken as empty. It
        // becomes an IfxColumn named owner.name with a placeholder type and positions counting
        // from 1.
        String query = IfxTableMetaData.stringTable[58] + escapeLiteral(str) + "'";
        ResultSet rs = dba.executeResults(query);

        Vector columnList = new Vector(5);

        int ctr = 0;

        String columnName = "";
        String columnOwner = "";

        while (rs.next()) {
            columnName = rs.getString(1);
            columnOwner = rs.getString(2);
            if (columnName == null) {
                columnName = "";
            }
            if (columnOwner == null) {
                columnOwner = "";
            }

            columnName = columnName.trim();
            columnOwner = columnOwner.trim();
            ctr++;
            // The type is java.sql.Types.NULL with length 0, so the column has no real type.
            IfxColumn ifxColumn = new IfxColumn(columnOwner + "." + columnName, new InformixType(java.sql.Types.NULL, 0/*this is a fake type*/), ctr, this.table);
            columnList.add(ifxColumn);
        }

        rs.close();

        return (IfxColumn[]) columnList.toArray(new IfxColumn[0]);
    }

    /**
     * Answers the question: What is the select part of the underlying
     * index structure? (xpsgk index type case). It is taken from between the
     * first opening and the last closing parenthesis of the stored text.
     *
     * @param str Name of the index
     */
    public String getXPSGKIndexSelect(String str, DatabaseAccessor dba) throws SQLException {

        // The pieces of stored text are joined in result order.
        String query = IfxTableMetaData.stringTable[131] + escapeLiteral(str) + IfxTableMetaData.stringTable[132];
        ResultSet rs = dba.executeResults(query);
        String data = "";
        int start = 0;
        int end = 0;
        while (rs.next()) {
            data = data + rs.getString(1);
        }

        rs.close();
        // Example: the text "k (a, b) z" gives "a, b". Text without parentheses makes substring
        // throw, and the SQLException-declaring caller gets a runtime exception.
        start = data.indexOf("(");
        end = data.lastIndexOf(")");
        return data.substring(start + 1, end).trim();
    }

    /**
     * Doubles each single quote so a name can sit inside a quoted SQL literal: o'x becomes o''x.
     * Null stays null.
     */
    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

   /**
    * Builds IfxTableOptions from the last row: the text in column 1, then rowId and bitrsv. No
    * rows or an error give null, and getTableOptions later creates a default.
    */
   public TableOptions getTableOptionsById(DatabaseAccessor accessor, DatabaseObject table) {
      IfxTableOptions tableOptions = null;

      try {
         ResultSet result = accessor.executeResults(stringTable[185] + table.getID());

         // Each row replaces the options built from the row before.
         while (safeNext(accessor, result)) {
            String optionsString = result.getString(1);
            int rowId = result.getInt(2);
            int bitrsv = result.getInt(3);

            tableOptions = new IfxTableOptions(rowId, bitrsv, optionsString);
         }

         result.close();
      } catch (SQLException e) {
         System.out.println(e.getMessage());
      }

      return tableOptions;
   }

   /**
    * Slower variant: one query for the names, then getIndexByName for each one, with status 1. The
    * constructor uses getTableIndexesOptimized instead.
    */
   public TEIndex[] getTableIndexes(DatabaseAccessor accessor, DatabaseObject table) {
      TEIndex[] indexes = null;

      try {
         ResultSet result = accessor.executeResults(stringTable[217] + table.getID() + stringTable[218]);
         Vector indexVect = new Vector(10);
         Vector indizesVect = new Vector(10);

         while (safeNext(accessor, result)) {
            String name = result.getString(1);
            indizesVect.add(name);
         }

         result.close();

         // Each lookup runs its own queries, including the fragmentation query.
         for (int i = 0; i < indizesVect.size(); i++) {
            IfxIndex index = (IfxIndex) getIndexByName(accessor, (String) indizesVect.elementAt(i), table);
            index.setStatus(1);
            indexVect.add(index);
         }

         indexes = (TEIndex[]) indexVect.toArray(new TEIndex[0]);
      } catch (SQLException e) {
         e.printStackTrace();
      }

      return indexes;
   }

   /**
    * Loads all indexes of the table from one grouped query, resolves their part numbers against
    * getColumnList, then loads the fragmentation of every index in one batch. Indexes with no part
    * numbers get their columns from getBladeIndexDefinitions.
    */
   public TEIndex[] getTableIndexesOptimized(DatabaseAccessor accessor, DatabaseObject table) {
      TEIndex[] indexes = null;

      Vector indexVect = new Vector();
      HashMap bladeMap = new HashMap();

      try {
         String version = (String) accessor.getSession().getProperty(stringTable[35]);
         ResultSet result;
         String sqlIndex = "";

         // Versions starting with stringTable[33] or stringTable[20] use one query shape, with
         // filter stringTable[195] for stringTable[20]. Then comes a shape for version
         // stringTable[19] and later, and otherwise a third one.
         if (version != null && (version.startsWith(stringTable[33]) || version.startsWith(stringTable[20]))) {
            String filter = "";

            if (version.startsWith(stringTable[20])) {
               filter = stringTable[195];
            }

            sqlIndex = stringTable[223] + filter + stringTable[222] + stringTable[220] + table.getID() +stringTable[219];
         }
         else if (versionEqualOrGreater(version, stringTable[19])) {
            // The two table-ID variants share the closing text stringTable[224].
            sqlIndex =
                    stringTable[225] + table.getID() + stringTable[224];
         }
         else {
            sqlIndex = stringTable[221] + table.getID() + stringTable[224];
         }

         result = accessor.executeResults(sqlIndex);

         Vector indicesVect = new Vector(5);
         TempIndex currIdx = null;

         // Consecutive rows with the same name in column 22 fill the same TempIndex, so the query
         // must return one index's rows together. Each row overwrites the fields, so the last row
         // of a group wins.
         while (safeNext(accessor, result)) {
            int col = 1;
            String name = result.getString(22);

            // A new TempIndex starts only when the name differs from the previous row's.
            if (currIdx == null || !currIdx.name.equals(name)) {
               currIdx = new TempIndex();
               indicesVect.add(currIdx);
            }

            currIdx.name = name;
            currIdx.owner = result.getString(col++);
            currIdx.idxType = result.getString(col++);
            currIdx.clustered = result.getString(col++);
            currIdx.part[0] = result.getInt(col++);
            currIdx.part[1] = result.getInt(col++);
            currIdx.part[2] = result.getInt(col++);
            currIdx.part[3] = result.getInt(col++);
            currIdx.part[4] = result.getInt(col++);
            currIdx.part[5] = result.getInt(col++);
            currIdx.part[6] = result.getInt(col++);
            currIdx.part[7] = result.getInt(col++);
            currIdx.part[8] = result.getInt(col++);
            currIdx.part[9] = result.getInt(col++);
            currIdx.part[10] = result.getInt(col++);
            currIdx.part[11] = result.getInt(col++);
            currIdx.part[12] = result.getInt(col++);
            currIdx.part[13] = result.getInt(col++);
            currIdx.part[14] = result.getInt(col++);
            currIdx.part[15] = result.getInt(col++);
            currIdx.state = result.getString(col++);
            currIdx.flags = result.getInt(col++);
            // col++ skips column 22, the name, which was read first. Columns 23 and 24 follow.
            col++;
            currIdx.nhashcols = result.getInt(col++);
            currIdx.nbuckets = result.getInt(col++);
         }

         result.close ();

         for (int i = 0; i < indicesVect.size(); i++) {
            Vector colsV = new Vector(16);
            TempIndex tmp = (TempIndex) indicesVect.elementAt(i);
            int[] part = tmp.part;
            String state = tmp.state;
            String owner = tmp.owner;
            String clustered = tmp.clustered;
            String idxType = tmp.idxType;

            TEColumn[] indexCols;
            String key = "";

            if (idxType.equalsIgnoreCase("G")) {
               indexCols = getXPSGKIndexCols(tmp.name, accessor);
               key = getXPSGKIndexSelect(tmp.name, accessor);
            }
            else {
               // During construction getColumnList returns the newly loaded columns without key
               // marks.
               TEColumn[] cols = getColumnList();
               TEColumn col;

               for (short j = 0; j < 16; j++) {
                  if (part[j] == 0) {
                     break;
                  }

                  boolean ascending;

                  // The flip writes into the TempIndex array, as it does in getIndexByName.
                  if (part[j] < 0) {
                     part[j] = part[j] * -1;
                     ascending = false;
                  }
                  else {
                     ascending = true;
                  }

                  col = cols[part[j] - 1];
                  col.setAscending(ascending);
                  colsV.add(col);
               }

               indexCols = (IfxColumn[]) colsV.toArray(new IfxColumn[0]);
            }

            // Normalises the name the same way getIndexByName does, so
            // setIndexFragmentationOptimized can match it.
            if (tmp.name.startsWith(" ")) {
               tmp.name = " " + tmp.name.trim();
            }
            else {
               tmp.name = tmp.name.trim();
            }

            if (state == null) {
               state = "E";
            }

            //disabled is maped at enabled boolean
            TEIndex index = new IfxIndex(tmp.name, owner, indexCols, table, !state.equals("D"));
            index.setStatus(1);

            if (state.equals("F")) {
               index.setProperty(stringTable[125], stringTable[124]);
            }

            // A positive nhashcols stores it and nbuckets under the keys that addIndex compares
            // when it looks for duplicates.
            if (tmp.nhashcols > 0) {
               index.setProperty(stringTable[11], new Integer(tmp.nhashcols));
               index.setProperty(stringTable[8], new Integer(tmp.nbuckets));
            }

            indexVect.add(index);

            // A first part of 0 means no columns were listed, so the index goes into bladeMap and
            // gets its columns from getBladeIndexDefinitions.
            if (part[0] == 0) {
               bladeMap.put(tmp.name, index);
            }

            // Flag bit 2 sets the same property that getIndexByName sets.
            if ((tmp.flags & 2) != 0) {
               index.setProperty(stringTable[200], stringTable[196]);
            }

            if (idxType.equalsIgnoreCase("G")) {
               index.setProperty(stringTable[198], key);
            }

            index.setType(idxType);

            if (clustered.equals("C")) {
               index.setClustered(true);
            }
         }

         result.close ();

         indexes = (TEIndex[]) indexVect.toArray(new TEIndex[0]);

//       load index fragmentation definitions
         setIndexFragmentationOptimized(accessor, indexes);

//       if there are blade indexes, load their definitions
         if (bladeMap.size() > 0) {
            // Run last, because it uses getColumnList to resolve the column numbers found in the
            // descriptors.
            getBladeIndexDefinitions(accessor, bladeMap);
         }
      } catch (SQLException e) {
         // An SQL error prints the trace and returns null, which the constructor turns into an
         // empty array.
         e.printStackTrace();
      }

      return indexes;
   }

   /**
    * Builds the script from this model through the static version.
    */
   public String[] getCreateSQL(int options) {
      return getCreateSQL(this, options);
   }

   /**
    * Builds the statements from any TETableMetaData: first the table statement, then the index
    * statements, then the constraint statements, each as one array element. Option bits 1, 4, 8,
    * 0x10, 0x80 and 0x100 turn parts off when set, bit 0x20 turns the table fragment clause off,
    * and bit 0x10000 returns null for a table without columns.
    */
   public static String[] getCreateSQL(TETableMetaData met, int options) {
      TEColumn[] columnList = met.getColumnList();
      DatabaseObject table = met.getTable();

      // Without bit 0x10000, an empty column list still produces a table statement.
      if (((options & 0x10000) != 0) && ((columnList == null) || (columnList.length == 0))) {
         return null;
      }

      boolean useFullName = (options & 1) == 0;
      boolean bincludeIndex = (options & 8) == 0;
      boolean bincludePKs = (options & 4) == 0;
      boolean bincludeStorage = (options & 0x10) == 0;
      boolean bincludeTableOptions = (options & 0x80) == 0;
      boolean bincludeExtAndNext = (options & 0x100) == 0;
      boolean bincludeCTable = (options & 0x20) != 0;
      String constAttributes = "";
      Vector attributes = new Vector(10, 5);

      String tableName = table.getName();
      // A rename stored under stringTable[0] is used as the table name.
      String rename = (String) met.getProperty(stringTable[0]);

      if ((rename != null) && (rename.length() > 0)) {
         tableName = rename;
      }

      // quotedNames gets the table's own type and accessor to decide the quoting.
      tableName = ServerStudioUtils.quotedNames(tableName, table.getType(), table.getAccessor());

      if (useFullName) {
         // With the owner prefix, the name becomes a quote, the owner, stringTable[87] and the
         // name.
         tableName = "'" + table.getOwner() + stringTable[87] + tableName;
      }

      String tableType;

      // IfxTableOptions supplies the type. Other options fall back to property stringTable[26].
      if (met.getTableOptions() instanceof IfxTableOptions) {
         tableType = ((IfxTableOptions) met.getTableOptions()).getTableType();
      }
      else {
         tableType = (String) met.getProperty(stringTable[26]);
      }

      if (tableType == null) {
         tableType = "";
      }

      // The default type stringTable[23] counts as no type, which selects the plain head.
      if (tableType.equals(stringTable[23])) {
         tableType = "";
      }

      String head;

      // A type name goes between stringTable[80] and stringTable[99].
      if (tableType.length() > 0) {
         head = stringTable[80] + tableType + stringTable[99] + tableName + stringTable[97];
      }
      else {
         head = stringTable[101] + tableName + stringTable[97];
      }

      String extendedAttributes = "";

      // head builds up the whole statement. Each column adds stringTable[96], its name, type,
      // inline storage, default and null parts, then stringTable[86].
      for (int i = 0, limit = columnList.length; i < limit; i++) {
         if (columnList[i].getStatus() == 4 ||
                 columnList[i].getStatus() == 3) {
            continue;
         }
         
         // Columns whose names start with any of four stringTable prefixes are left out of the
         // statement.
         if (columnList[i].getName().startsWith(stringTable[84])) continue;
         if (columnList[i].getName().startsWith(stringTable[81])) continue; 
         if (columnList[i].getName().startsWith(stringTable[105])) continue;
         if (columnList[i].getName().startsWith(stringTable[104])) continue;

         // stringTable[96] comes before every column.
         String columnAttr = head + stringTable[96] + columnList[i].getName();

         columnAttr += " " + columnList[i].getColumnType().getTypeDefinition();

         // storage options inserted here
         if (columnList[i].getStorageOptions() != null) {
            String tempType = columnList[i].getColumnType().getTypeDefinition().toUpperCase();

            // Storage for the two named large types and for complex types goes after the column
            // list, collected in extendedAttributes with stringTable[100] before each part. Other
            // storage goes inline.
            if (tempType.equals(stringTable[60]) || tempType.equals(stringTable[63]) || columnList[i].getColumnType().isComplex()) {
               extendedAttributes += stringTable[100] + columnList[i].getStorageOptions().getSQLDescription(options);
            }
            else {
               columnAttr += " " + columnList[i].getStorageOptions().getSQLDescription(options);
            }
         }

         // An empty default string is left out.
         if (columnList[i].getDefaultValue() != null) {
            String defValue = extractDefualtValueString(columnList[i]);

            if (defValue.length() > 0) {
               columnAttr += stringTable[78] + defValue;
            }
         }

         // Columns that do not allow nulls get stringTable[91].
         if (!columnList[i].isAllowNull()) {
            columnAttr += stringTable[91];
         }

         // The separator is appended after every column, and the last one is cut off below.
         head = columnAttr + stringTable[86];
      }

      // drop the separator after the last column
      String processedHead = head.substring(0, head.length() - 2);
      // stringTable[88] closes the column list before the table options follow.
      String statement = processedHead + stringTable[88];

      //add options
      if (met.getTableOptions() instanceof IfxTableOptions &&
              ((IfxTableOptions) met.getTableOptions()).isWithRowids()) {
         // The rowids option comes first, followed by the other IfxTableOptions flags in a fixed
         // order.
         statement += stringTable[79];
      }

      // Each flag of IfxTableOptions adds its own clause.
      if (met.getTableOptions() instanceof IfxTableOptions) {
         if (((IfxTableOptions) met.getTableOptions()).isWithCRCOLS()) {
            statement += stringTable[108];
         }

         if (((IfxTableOptions) met.getTableOptions()).isWithAUDIT()) {
            statement += stringTable[107];
         }

         if (((IfxTableOptions) met.getTableOptions()).isWithERKEY()) {
            statement += stringTable[98];
         }

         if (((IfxTableOptions) met.getTableOptions()).isWithVERCOLS()) {
            statement += stringTable[89];
         }

         if (((IfxTableOptions) met.getTableOptions()).isWithREPLCHECK()) {
            statement += stringTable[103];
         }
      }

      // Storage options are to be added here !!!
      StorageOptions so = met.getStorageOptions();

      // Table storage appears only when its type is not "W" and bit 0x20 is clear.
      if ((so != null) && (!bincludeCTable)) {
         if (!so.getType().equals("W")) {
            statement += "\n" + so.getSQLDescription(options);
         }
      }

      if (extendedAttributes.length() > 0) {
         statement += stringTable[83] + extendedAttributes.substring(2); //remove leading separator
      }

      // With both 0x80 and 0x100 clear, TableOptions.getSQLDescription supplies the whole clause.
      // Otherwise the extent sizes and the lock mode are built separately from stringTable pieces.
      if (bincludeStorage) {
         if (bincludeExtAndNext && bincludeTableOptions) {
            TableOptions to = met.getTableOptions();

            if (to != null) {
               statement += "\n" + to.getSQLDescription();
            }
         }
         else {
            // Each of the two parts is added only when its own bit is clear.
            TableOptions to = met.getTableOptions();

            if (to != null) {
               if (bincludeExtAndNext) {
                  statement +=
                          stringTable[94]
                          + Integer.toString(to.getExtSize())
                          + stringTable[90]
                          + Integer.toString(to.getNextSize());
               }

               if (bincludeTableOptions) {
                  // Lock modes "R", "P" and "T" each pick a clause, compared ignoring case, and
                  // any other mode adds nothing.
                  if (to.getLockMode().equalsIgnoreCase("R")) {
                     statement += stringTable[93];
                  }
                  else if (to.getLockMode().equalsIgnoreCase("P")) {
                     statement += stringTable[85];
                  }
                  else if (to.getLockMode().equalsIgnoreCase("T")) {
                     statement += stringTable[77];
                  }
               }
            }
         }
      }

      // stringTable[92] closes the table statement before it is stored.
      statement += stringTable[92];

      attributes.add(statement);

      // Create indexes
      if (bincludeIndex) {
         TEIndex[] indexes = met.getIndexList();

         for (int i = 0, length = indexes.length; i < length; i++) {
            // Indexes with server-made names get no statement of their own; the constraint
            // statements are built further below.
            if (isSystemIndex(indexes[i])) {
               continue;
            }

            // Indexes with status 3 or 4 are skipped.
            if ((indexes[i].getStatus() != 4)
                    && (indexes[i].getStatus() != 3)) {
               // A disabled index that belongs to a constraint gets property stringTable[82] set
               // to stringTable[102] before its description is built.
               if (!indexes[i].isEnabled()) {
                  // flag a disabled index that belongs to a constraint
                  TEConstraint[] curCon = met.getConstraintList();

                  if (curCon != null) {
                     for (int t = 0; t < curCon.length; t++) {
                        TEIndex curIdx = curCon[t].getIndex();

                        if (curIdx != null && curIdx.getName().equals(indexes[i].getName())) {
                           indexes[i].setProperty(stringTable[82], stringTable[102]);

                           break;
                        }
                     }
                  }
               }

               // Each index statement is stringTable[80] plus the index's own description and a
               // newline.
               attributes.add(stringTable[80] + indexes[i].getSQLDescription(options) + "\n");
            }
         }
      }

      // Create constraints
      if (bincludePKs) {
         TEConstraint[] constraints = met.getConstraintList();

         if (constraints != null) {
            for (int i = 0, length = constraints.length; i < length; i++) {
               TEConstraint tempConst = constraints[i];
               String descr;

               // Deleted constraints and those of type "N" are skipped, as is any whose
               // description contains stringTable[84].
               if ((tempConst.getStatus() != 4)
                       && (tempConst.getStatus() != 3)
                       && !tempConst.getType().equals("N")) {
                  try {
                     descr = constraints[i].getSQLDescription(options);

                     // Such constraints produce no statement at all.
                     if (descr.indexOf(stringTable[84]) != -1) {
                        continue;
                     }

                     // Each statement is stringTable[95], the table name, stringTable[106] and the
                     // description. An exception from getSQLDescription drops only that
                     // constraint.
                     constAttributes = stringTable[95] + tableName + stringTable[106] + constraints[i].getSQLDescription(options) + "\n";

                     attributes.add(constAttributes);
                  }
                  catch (Exception e) {
                  }
               }
            }
         }
      }

      return (String[]) attributes.toArray(new String[0]);
   }
	
	/**
	 * Adds the given column to the primary key of the table, creating
	 * the primary key if the table has none.
	 */
	public void addColumnToPrimaryKey(TEColumn column) throws TEMetaDataException{
	    
	    // Finds the first active constraint of type "P", and with none constNo stays -1.
	    int constNo = -1;
	    String type = "";
	    for(int i = 0,l = constraintList.length;i<l;i++) {
	        if(constraintList[i].getStatus() == 4 || 
	                constraintList[i].getStatus() == 3) continue;
	        if(constraintList[i].getType().equals("P")) {
	            constNo = i;
	            break;
	        }
	    }
	    IndexDialog dialog = null;
	    // With no such constraint, a new "P" constraint is created with names from
	    // createUniqueName and a unique one-column index, then added through addConstraint.
	    if(constNo == -1) {
	        // The hint stringTable[43] selects the constraint naming branch of createUniqueName.
	        String constName = createUniqueName(stringTable[43]);
	        TEConstraint constraint = new IfxConstraint(constName,table.getOwner(),"P",table,-1);
	        String indexName = createUniqueName(stringTable[46]);
	        TEColumn[] indexColumns = new TEColumn[1];
	        indexColumns[0] = column.getClone();
	        indexColumns[0].setAscending(true);
	        TEIndex index = new IfxIndex(indexName,table.getOwner(),indexColumns,table,true);
	        constraint.setIndex(index);
			// The index is set to unique after it has been attached to the constraint and before
			// addConstraint compares uniqueness.
			index.setUnique(true);
	        addConstraint(constraint);
	    } else {
	        // With an existing key, the column is appended to a copy of the key's columns.
	        // Example: key (a, b) plus c gives (a, b, c).
	        TEColumn[] indexColumns = new TEColumn[constraintList[constNo].getColumnList().length + 1];
	        TEColumn[] column1 = constraintList[constNo].getColumnList();
	        System.arraycopy(column1,0,indexColumns,0,column1.length);
	        indexColumns[column1.length] = column;
	        TEIndex index = constraintList[constNo].getIndex().getClone();
			index.setColumnList(indexColumns);
	        index.setUnique(true);
	        // An IndexDialog in edit mode lets the user adjust the new index, and getResultIndex
	        // gives its result.
	        dialog = new IndexDialog(IndexDialog.EDIT_MODE,index,indexColumns);
	        dialog.show();
	        index = dialog.getResultIndex();
	        // Either way modifyConstraint swaps the constraint, which appends the old one as
	        // deleted.
	        if(index != null) {
	            TEConstraint oldConstraint = constraintList[constNo];
	            TEConstraint constraint = constraintList[constNo].getClone();
	            constraint.setIndex(index);
	            modifyConstraint(oldConstraint,constraint);
	        } else {
	            // A null dialog result falls back to the appended column list without changes.
	            index = constraintList[constNo].getIndex().getClone();
			index.setColumnList(indexColumns);
	            TEConstraint oldConstraint = constraintList[constNo];
	            TEConstraint constraint = constraintList[constNo].getClone();
	            constraint.setIndex(index);
	            modifyConstraint(oldConstraint,constraint);
	        }
	    }
	    
	    // A general change event is fired, in addition to the events fired by addConstraint or
	    // modifyConstraint.
	    fireTEMetaDataEvent(new TEMetaDataEvent(this,TEMetaDataEvent.GENERAL_DATA_CHANGE));
	    isModified = true;
	}

   
    /**
     * returns alter SQL strings
     * @return the alter table SQL statements
     */
    public String[] getAlterSQL(int options) {
        
        // Bit 1 drops the owner prefix, 4 the constraint statements, 8 the index statements and
        // 0x10 the extent and lock statements. Bit 0x20 suppresses the fragmentation statement.
        boolean appendTablePrefix =     (options & 1) == 0;
        boolean appendConstraints =     (options & 4) == 0;
        boolean appendIndexes =         (options & 8) == 0;
        boolean appendExtentStmt =      (options & 0x10) == 0;

        boolean dontUseImportExpFrag = (options & 0x20) != 0 ;
        
        String alterData = "";
        String modifyData = "";
        String addData = "";
        String dropIndexData = "";
        String dropConstraintData = "";
        String columnData = "";
        String indexData = "";
        String extentData = "";
        String constStmt = "";
        
        // drop and rename statements, executed first
        Vector dropAndRenameStatements = new Vector(10,5);
        // The result lists all drops and renames, then modifies, then adds. Drops are inserted at
        // index 0, so constraint drops come first, then index drops, then column drops, each group
        // in reverse list order, followed by the column renames.
        Vector modifyStatements = new Vector(10,5);
        Vector addStatements = new Vector(10,5);
        String tablePrefix = ServerStudioUtils.quotedNames(table.getName(),table.getType(),table.getAccessor());
        if( appendTablePrefix ) tablePrefix = "'" + table.getOwner() + stringTable[87] + tablePrefix;
        // stringTable[95] plus the table prefix starts every statement that alters the table.
        String alterTablePrefix = stringTable[95] + tablePrefix;
        for ( int i = 0,l = columnList.length;i<l;i++) {
           
           // Only status 4 gives a drop; status 3 objects were never stored and produce nothing. A
           // renamed column is dropped by its original name.
           if (columnList[i].getStatus() == 4) {
				String columnName = columnList[i].getName();
				if ((columnList[i].getOriginalColumnName() != null) && (!"".equals(columnList[i].getOriginalColumnName())) ) {
					columnName = columnList[i].getOriginalColumnName();
				}
                dropAndRenameStatements.insertElementAt(alterTablePrefix + stringTable[170] + columnName + stringTable[92],0);
			}
           
           // A column with status 2 can give a modify statement, a rename, or both.
           if (columnList[i].getStatus() == 2) {
              
               // Only a changed definition gives a modify statement; a pure rename skips it.
               if ( columnList[i].isDefinitionChanged()) {
               
				String defData = "";
				modifyData = alterTablePrefix + stringTable[164];
				String newColDef = modifyData + columnList[i].getName() +" "+ columnList[i].getColumnType().getTypeDefinition();
				if ((columnList[i].getStorageOptions()!= null)) {
					String colType = columnList[i].getColumnType().getTypeDefinition().toUpperCase();
					// Storage for the two named large types and for complex types goes into a
					// separate stringTable[180] statement after the modify. Other storage goes
					// inline.
					if ( (colType.equals(stringTable[60]) || colType.equals(stringTable[63])) || columnList[i].getColumnType().isComplex()){
						defData = alterTablePrefix + stringTable[180];
						defData += columnList[i].getStorageOptions().getSQLDescription(options) + ";";
					}else{
						newColDef += " " + columnList[i].getStorageOptions().getSQLDescription(options);
					}
				}
				if (columnList[i].getDefaultValue() != null) {
					newColDef += stringTable[78] + extractDefualtValueString(columnList[i]);
				}
				if (!columnList[i].isAllowNull()) {
					newColDef += stringTable[91];
				}
				modifyData = newColDef + stringTable[92];
                    modifyStatements.add(modifyData);
                if ( defData.length() > 0) modifyStatements.add(defData);
               }
               
               // The rename names the original column, is appended after the drops, and ends with
               // stringTable[92].
               if (columnList[i].isNameChanged()) {
                   // The rename uses the table prefix, ".", and the original column name.
                   String col = stringTable[154] + tablePrefix +"."+columnList[i].getOriginalColumnName();
                   dropAndRenameStatements.add(col + stringTable[183] + columnList[i].getName() + stringTable[92]);
               }
           }
           
           

            // A new column is placed before the next column with status 1 or 2 through
            // stringTable[168]. With none after it, the statement has no position clause.
            if ( columnList[i].getStatus() == 0) {
			
				String defData = "";
				addData = alterTablePrefix + stringTable[106];
				addData += columnList[i].getName() +" "+ columnList[i].getColumnType().getTypeDefinition();
                if (columnList[i].getDefaultValue() != null && !columnList[i].getDefaultValue().trim().equals("")) addData += stringTable[78] + extractDefualtValueString(columnList[i]);
				if (!columnList[i].isAllowNull()) addData += stringTable[91];

				// refers to the next existing or modified column
				int ll = columnList.length;
				// New columns and deleted ones are skipped, so the anchor is always a column that
				// stays in the table.
				for(int j = i+1;j<ll;j++) {
					if(columnList[j].getStatus() == 2 || columnList[j].getStatus() == 1) {
						addData+= stringTable[168] + columnList[j].getName();
						break;	
					}
				}
				
				// Large or complex types again get their storage in a separate statement.
				if ((columnList[i].getStorageOptions()!= null)) {
					String colType = columnList[i].getColumnType().getTypeDefinition().toUpperCase();
					if ( (colType.equals(stringTable[60]) || colType.equals(stringTable[63])) || columnList[i].getColumnType().isComplex()){
						defData = alterTablePrefix + stringTable[180];
						defData += columnList[i].getStorageOptions().getSQLDescription(options) + stringTable[92];
					}else {
						addData += " " + columnList[i].getStorageOptions().getSQLDescription(options);
					}
				}
				modifyData = addData + stringTable[92];
                    
                addStatements.add(modifyData);
                
                if ( defData.length() > 0) addStatements.add(defData);
            }
        }
        if ( appendIndexes) {
            for(int i = 0,l = indexList.length;i<l;i++) {
	
				//Existing index to be dropped
				if (indexList[i].getStatus() == 4 && !isSystemIndex(indexList[i] ) ) {
					// Only indexes with user-made names get drop or create statements. quotedNames
					// gets type 22 for indexes here and 23 for constraints below.
					dropIndexData = stringTable[173] + ServerStudioUtils.quotedNames(indexList[i].getName(),22,table.getAccessor()) + stringTable[92];
					dropAndRenameStatements.insertElementAt(dropIndexData,0);
				}

				//To add new index
				if (indexList[i].getStatus() == 0 && !isSystemIndex(indexList[i] ) ) {
						// A disabled new index that belongs to a constraint gets the same property
						// as in getCreateSQL.
						if( !indexList[i].isEnabled()) {
                            //loop and find the constraint with this index
                        TEConstraint[] constArr = getConstraintList();
						    if( constArr != null) {
    						    for (int j = 0; j<constArr.length;j++) {
                                    TEIndex ind = constArr[j].getIndex();
                                    if(ind != null && ind.getName().equals(indexList[i].getName())) {
                                        indexList[i].setProperty(stringTable[82],stringTable[102]);
                                        break;
                                    }
                                }
                            }
                        }
						// New indexes are added after the new columns, so their columns exist when
						// they are created.
						indexData = stringTable[80] + indexList[i].getSQLDescription(options) + "\n";
						addStatements.add(indexData);
				}
			}
			
        }
        if ( appendConstraints) {
                            
            for(int i = 0,l = constraintList.length;i<l;i++) {
                
                // Each constraint's description with option 0 is checked for stringTable[84], and
                // any constraint containing it gives no statement.
                String constraintSQL = constraintList[i].getSQLDescription(0);
		if (constraintSQL.indexOf(stringTable[84]) == -1) {

					//To drop the existing constraint
					if (constraintList[i].getStatus() == 4) {
						// The constraint is dropped by its quoted name.
						dropConstraintData = stringTable[95] + tablePrefix + stringTable[163] + ServerStudioUtils.quotedNames(constraintList[i].getName(),23,getTable().getAccessor()) + stringTable[92];
						dropAndRenameStatements.insertElementAt(dropConstraintData,0);
					}
					//To add new constraint 
					if (constraintList[i].getStatus() == 0) {
						constStmt = stringTable[95] + tablePrefix + stringTable[106] +constraintList[i].getSQLDescription(options) + "\n";
						addStatements.add(constStmt);
					}
				}
		}       
        
        }
        
        if (appendExtentStmt) {
		   
            // The status of tableOptions chooses the statements: 2 or 3 gives the next-size
            // change, and 1 or 3 gives the lock-mode change.
            if (tableOptions.getStatus() == 2 || tableOptions.getStatus() == 3) {
                extentData = stringTable[95] + tablePrefix + stringTable[167]+ Integer.toString(tableOptions.getNextSize()) + stringTable[92];
			modifyStatements.add(extentData);
            }
               
            // Both statements go into the modify group.
            if (tableOptions.getStatus() == 1 || tableOptions.getStatus() == 3) {
             
					String temp = stringTable[95] + tablePrefix + stringTable[175];
					// Row lock, mode "T" and any other mode pick stringTable[178],
					// stringTable[166] and stringTable[179].
					if (tableOptions.isRowLock())
					extentData = temp + stringTable[178];
					else if (tableOptions.getLockMode().equals("T"))
						extentData = temp + stringTable[166];
					else
						extentData = temp + stringTable[179];

					modifyStatements.add(extentData);
            }
            
        }

         // A fragmentation with status 2 is written unless bit 0x20 is set. An empty description
         // falls back to stringTable[156] followed by the root space.
         if ( fragmentation.getStatus() == 2 && !dontUseImportExpFrag) {
	             String fragStatment = fragmentation.getSQLDescription(options);
	             // The fallback query for the root space may use the cached value from getRootDBS.
	             if (fragStatment.equals("")) fragStatment = stringTable[156] + getRootDBS(table.getAccessor());
		     extentData = stringTable[176] + tablePrefix + stringTable[157] + fragStatment + stringTable[92];
		     modifyStatements.add(extentData);
         }
         // A table type statement is written only when a value exists under stringTable[181] and
         // differs, ignoring case, from the current stringTable[26] value. A missing current value
         // counts as stringTable[23].
         String oldVal = (String) properties.get(stringTable[181]);
         String newVal = (String) properties.get(stringTable[26]);
         if (oldVal != null ) {

            if (newVal ==null) newVal = stringTable[23];
            if ( oldVal == null) {
                oldVal = stringTable[23];
            }
            if ( !newVal.equalsIgnoreCase(oldVal)) {
                addStatements.add(stringTable[95] + tablePrefix + stringTable[162] +
                    newVal + stringTable[171]);
                }
         }
         String data = "";
         // Each alterWith flag adds one statement, with the on or off text chosen by the matching
         // isWith value.
         if ( tableOptions instanceof IfxTableOptions) {
             IfxTableOptions ifxTabOpts = (IfxTableOptions) tableOptions;
             // CRCOLS, VERCOLS, REPLCHECK and ERKEY are handled in that order.
             if ( ifxTabOpts.alterWithCRCOLS) {
                 if ( ifxTabOpts.isWithCRCOLS()) {
                     data = stringTable[95] +tablePrefix+stringTable[174];
                 } else {
                     data = stringTable[95] +tablePrefix+stringTable[184];
                 }
                 addStatements.add(data);
             }
             if ( ifxTabOpts.alterWithVERCOLS) {
                 if ( ifxTabOpts.isWithVERCOLS()) {
                     data = stringTable[95] +tablePrefix+stringTable[159];
                 } else {
                     data = stringTable[95] +tablePrefix+stringTable[160];
                 }
                 addStatements.add(data);
             }
             if ( ifxTabOpts.alterWithREPLCHECK) {
                 if ( ifxTabOpts.isWithREPLCHECK()) {
                     data = stringTable[95] +tablePrefix+stringTable[169];
                 } else {
                     data = stringTable[95] +tablePrefix+stringTable[161];
                 }
                 addStatements.add(data);
             }
             if ( ifxTabOpts.alterWithERKEY) {
                 if ( ifxTabOpts.isWithERKEY()) {
                     data = stringTable[95] +tablePrefix+stringTable[155];
                 } else {
                     data = stringTable[95] +tablePrefix+stringTable[165];
                 }
                 addStatements.add(data);
             }
             // The audit statement is written only when alterWithAUDIT is set, and its isWithAUDIT
             // value picks the text.
             if ( ifxTabOpts.alterWithAUDIT || ifxTabOpts.alterWithERKEY || ifxTabOpts.alterWithREPLCHECK ||
                      ifxTabOpts.alterWithVERCOLS || ifxTabOpts.alterWithCRCOLS) {
                 if ( ifxTabOpts.isWithAUDIT() &&  ifxTabOpts.alterWithAUDIT) {
                     
                     addStatements.add(stringTable[95] +tablePrefix+stringTable[172]);
                     
                 } else if ( !ifxTabOpts.isWithAUDIT() && ifxTabOpts.alterWithAUDIT ) {
                     addStatements.add(stringTable[95] + tablePrefix +stringTable[177]);
                 }
                
             }
         }
         // A stored name that differs, ignoring case, from the current name adds a rename
         // statement starting with stringTable[54]. saveInDatabase looks for that prefix.
         String newName = ServerStudioUtils.quotedNames((String) properties.get(stringTable[0]),1,getTable().getAccessor());
         if ( newName != null && newName.length() > 0 && !table.getName().equalsIgnoreCase(newName)) {
             addStatements.add(stringTable[54] + tablePrefix + stringTable[183] + newName + stringTable[92]);
         }
        
        // When this test matches, a single message from the bundle is returned instead of
        // statements.
        if (modifyData.equals(stringTable[182] +tablePrefix+"\n") && indexData.equals("") && constStmt.equals("") && extentData.equals(""))
            return new String[] { ifxTableMetaDataBundle.getString(stringTable[158]) };
            Vector alterStatements = new Vector(20,5);
            
            // The three groups are joined in their fixed order.
            alterStatements.addAll(dropAndRenameStatements);
            alterStatements.addAll(modifyStatements);
            alterStatements.addAll(addStatements);
            return (String[]) alterStatements.toArray(new String[0]);
        }

    /**
     * Loops through the different MetaData elements and saves them
     * in the database, if any of these commands fails, a
     * SQLException is thrown.
     */
    public void saveInDatabase(boolean create) throws SQLException {
        
        boolean isTableNameChanged = false;
        boolean inTransaction = false;
       // Clears the rename-done flag left by an earlier save.
       properties.remove(stringTable[55]);
	try {
		 // Any failure of this preliminary statement is ignored, and saving goes on without a
		 // transaction; a failed commit is reported only when the statement ran.
		 table.getAccessor().executeImmediate(stringTable[56]);
		 inTransaction = true;
	}catch (SQLException sqle) {
	}
       String[] executedStatements;
	   // create chooses the full create script over the alter script, and both are built with
	   // options 0.
	   if (create) {
	       
	   	executedStatements = getCreateSQL(0);
	    } else {
		executedStatements = getAlterSQL(0);
	    }
        try {
            // Statements run one at a time. The first failure rolls back, ignoring rollback
            // errors, and rethrows, so the later statements do not run and the model keeps its
            // statuses.
            for (int i = 0,l = executedStatements.length;i<l;i++) {
            table.getAccessor().executeImmediate(executedStatements[i]);
	        // A statement starting with stringTable[54] is the rename built by getAlterSQL.
	        if (executedStatements[i].startsWith(stringTable[54]))
		isTableNameChanged = true;
            }
        } catch (SQLException sqle) {
            // A failed rollback is ignored so that the original error is the one thrown.
            try {
                table.getAccessor().rollback();
		} catch (SQLException sqle1) {
		}
            throw sqle;
        }
	// The commit always runs. Its failure is thrown only when the preliminary statement succeeded.
	try {
		table.getAccessor().commit();
	} catch (SQLException sqle) {
		// Without the preliminary statement, a commit error is ignored and the save counts as
		// successful.
		if (inTransaction) throw sqle;
	}
		 //Setting properties now to indicate that the changes are committed
	    
	    updateTableState();
	    // After a successful save, updateTableState has moved the statuses back, so the next alter
	    // script starts from this state.
	    isModified = false;
	    
        // With a rename, the table object is rebuilt with the stored name, the rename property is
        // removed and stringTable[55] is set to true.
        String oldName = (String) properties.get(stringTable[0]);
	    // The property is read before it is removed, so oldName holds the new name.
	    if (isTableNameChanged)  {
	        table = new InformixTable(table.getAccessor(),table.getOwner(),oldName,table.getID(),0);
		    properties.remove(stringTable[0]);
		    properties.put(stringTable[55],new Boolean(true));
		}
	    // A new table gets its ID from the accessor after the commit, so the model can be edited
	    // as an existing table from then on.
	    if(isNewTable) {
	        int tableid = table.getAccessor().getObjectId(table);
		     table = new InformixTable(table.getAccessor(),table.getOwner(),table.getName(),tableid,0);
		    isNewTable = false;
		}
	    //Firing the table saved event
	    fireTEMetaDataEvent(new TEMetaDataEvent(this,null,executedStatements,TEMetaDataEvent.TABLE_SAVED));
	}
	
	public void setEditable(boolean editable) {
		this.editable =  editable;
	}

	/**
	 * Returns whether this model is editable or not
	 */
	public boolean isEditable() {
		// New tables are always editable, whatever the flag holds.
		return isNewTable || editable;
	}
	
    
    /**
     * adds a table change listener
     */
    public void addTEMetaDataChangeListener(TEMetaDataChangeListener l) {
        // The same listener added twice is called twice.
        listeners.add(l);
    }

	/**
	 * fires a tableMetaDataEvent to all the registered listeners
	 * @param event the event to be dispatched 
	 */
    void fireTEMetaDataEvent(TEMetaDataEvent event) {
        // Listeners run in the order they were added, on the caller's thread. An exception from
        // one stops the rest and reaches the editing method after the model has already changed.
        for (int i = 0; i < listeners.size(); i++) {
            ((TEMetaDataChangeListener) listeners.elementAt(i)).tableChanged(event);
        }
    }
    
    /**
     * Removes the changed table listener
     */
    public void removeTEMetaDataChangeListener(TEMetaDataChangeListener listener) {
        // Removes the first entry equal to the listener.
        listeners.remove(listener);
    }
   
    public TableOptions getTableOptions() {
    // Created on first use with EXTENT_SIZE for both sizes and lock mode "P". Callers receive a
    // clone.
    if ( tableOptions == null) tableOptions = new IfxTableOptions(EXTENT_SIZE,EXTENT_SIZE,"P");
        return (TableOptions) tableOptions.getClone();
    }
    
    /**
     * No status is set on newOptions. getAlterSQL reads that object's own status to decide on the
     * extent and lock statements.
     */
    public void modifyTableOptions(TableOptions newOptions) {
        TableOptions oldTableOptions = (TableOptions) tableOptions.getClone();
        tableOptions = newOptions;
        // The event carries a clone of the old options and the new object itself.
        fireTEMetaDataEvent(new TEMetaDataEvent(this,oldTableOptions,tableOptions,TEMetaDataEvent.TABLE_OPTION_CHANGED));
        isModified = true;
    }
    
    /**
     * Updates the table state of each nested metadata item from new to existing
     */
    public void updateTableState(){
    
      
	//update table option
	tableOptions = new IfxTableOptions(tableOptions.getExtSize(),tableOptions.getNextSize(),tableOptions.getLockMode());
	// The fragmentation goes back to status 1. tableOptions is rebuilt from its extent sizes and
	// lock mode alone.
	fragmentation.setStatus(1);
	// Added or altered columns are rebuilt as plain IfxColumn objects with status 1 and position
	// i, keeping type, null flag, storage and default.
	for (int i = 0,l = columnList.length;i<l;i++) {
	    if ( columnList[i].getStatus() == 0 || columnList[i].getStatus() == 2)  {
		columnList[i] = new IfxColumn(columnList[i].getName(),columnList[i].getColumnType(),i,columnList[i].getTable(),columnList[i].isAllowNull(),columnList[i].getStorageOptions(),columnList[i].getDefaultValue(),columnList[i].isDefaultValueFunction());
        columnList[i].setStatus(1);
		columnList[i].setPhysicalPosition(i);
	    }
	    // Deleted stored columns (4) become 3, so they stay in the array but produce no more
	    // drops.
	    if (columnList[i].getStatus() == 4) {
		columnList[i].setStatus(3);
	    }
	}
	
	
	// Constraints follow the same rule: 0 and 2 become 1, and 4 becomes 3.
	for (int i = 0,l = constraintList.length;i<l;i++) {
	    if ( constraintList[i].getStatus() == 0 || constraintList[i].getStatus() == 2)  {
		constraintList[i].setStatus(1);
	    }
	    if (constraintList[i].getStatus() == 4) {
		constraintList[i].setStatus(3);
	    }
	}
	// Indexes follow the same rule as constraints.
	for (int i = 0,l = indexList.length;i<l;i++) {
	    if ( indexList[i].getStatus() == 0 || indexList[i].getStatus() == 2)  {
		indexList[i].setStatus(1);
	    }
	    if (indexList[i].getStatus() == 4) {
		indexList[i].setStatus(3);
	    }
	}
	
	
       }

	/******************************************************************************
	 * This method is used to ensure that a column is no longer a member of any
	 * primary key. This situation may arise when a column is deleted or when it
	 * is modified to allow NULLs in which case it must be removed from any PK.
	 *
	 * Note : This constraints from the constraint list that match the requirements
	 * (primary keys and contains this column ) WILL be modified, it is the responsibility
	 * of the caller to ensure that the modifications being made are not illegal.
	 ******************************************************************************
	 */

	public void deleteColumnFromPrimaryKey(TEColumn column) throws TEMetaDataException {

		// Uses the first active constraint of type "P", and ignores any others.
		TEConstraint contraint = null;
		int cid = -1;
		String pkName = "";
		//check each constraint to see if it is a primary key

		for (int index = 0; index < constraintList.length; index++) {
			// Constraints with status 3 or 4 are skipped.
			if (
				constraintList[index].getStatus() != 4
					&& constraintList[index].getStatus() != 3
					&& constraintList[index].getType().equals("P")) {
				cid = index;
				break;
			}
		}

		// With no active key, code 1121 is thrown with stringTable[52] as the message text.
		if (cid == -1) {
			throw new TEMetaDataException(stringTable[52], 1121);
		}

		//
		//get the column array of the Index associated with the constraint we found
		//
		TEColumn[] colList = constraintList[cid].getColumnList();
		//
		//find this column in the array so we can remove it
		//
		int cindex = findTEObjectIndexInArray(column, colList);

		// A column that is not in the key throws code 1122.
		if (cindex == -1) {
			throw new TEMetaDataException(stringTable[53], 1122);
		}
		//
		//If the index we are removing this column from only has 1 column we no longer
		//need the constraint, else we can keep the constraint and modify the columns
		//of its associated index
		//
		if (colList.length == 1) {
			// A one-column key is deleted entirely, which also drops its index when the name is
			// server-made.
			deleteConstraint(constraintList[cid]);
		} else {
			//
			//make a new array with room for one less column
			//copy all the other columns into the array, dont copy the one at cindex
			//
			TEColumn[] tmp = new TEColumn[colList.length - 1];
			// The two copies leave out the column at cindex. Example: columns a, b, c with b at 1
			// give a, then c.
			System.arraycopy(colList, 0, tmp, 0, cindex);
			System.arraycopy(colList, cindex + 1, tmp, cindex, colList.length - cindex - 1);
			//get a clone of the index
			TEIndex index = constraintList[cid].getIndex().getClone();
			//and replace the columns in the index with the new array
			index.setColumnList(tmp);
			// The shrunk index stays unique.
			index.setUnique(true);
			//get the constraint
			TEConstraint constraint = constraintList[cid];
			//make a copy so we can replace the indexes
			constraint = constraintList[cid].getClone();
			//set the new index
			constraint.setIndex(index);
			// modifyConstraint puts the new constraint in the slot and appends the old one as
			// deleted.
			modifyConstraint(constraintList[cid], constraint);
		}

		isModified = true;
	}

	/**********************************************************************
	 * This method will take a string and formulate a name that is unique to the
	 * table from the name the caller passes in.
	 *
	 * It is used when creating a generic name for an index or constraint
	 * when the user has not provided a name for them. This gives the resulting object
	 * a standard name and ensures that no name clashes happen with a generic object.
	 *
	 * Notes :
	 * This method only ensures that a name is unique within the scope of the meta data.
	 * *********************************************************************
	 */
	public String createUniqueName(String hint) {

		// The hint selects the prefix and the array whose active names must not clash.
		TEObject[] objects = new TEObject[0];

		// The hint is lower-cased and must equal one of six stringTable entries. Any other hint
		// throws IllegalArgumentException.
		String nameHint = hint.toLowerCase();
		String baseName = "";
		String stringNumber = null;
		boolean randomSuffix = true;

		// Each constraint hint gives stringTable text followed by the table name and is checked
		// against constraintList.
		if (nameHint.equals(stringTable[48])) {
			baseName = stringTable[47] + table.getName();
			objects = constraintList;
			randomSuffix = true;
		} else if (nameHint.equals(stringTable[39])) {
			baseName = stringTable[37] + table.getName();
			objects = constraintList;
			randomSuffix = true;
		} else if (nameHint.equals(stringTable[43])) {
			baseName = stringTable[40] + table.getName();
			objects = constraintList;
			randomSuffix = true;
		} else if (nameHint.equals(stringTable[38])) {
			baseName = stringTable[36] + table.getName();
			objects = indexList;
			randomSuffix = true;
		} else if (nameHint.equals(stringTable[46])) {
			// Builds a space, the table ID, "_" and "1", so ID 105 gives " 105_1" and the count is
			// appended after that. Names of this shape pass isSystemIndex.
			baseName = " " + Integer.toString(table.getID()) + "_" + "1";
			
			// A table without a stored ID (below 1) uses stringTable[49] instead.
			if ( table.getID() < 1 ){
			    baseName = stringTable[49];
			}
			
			objects = indexList;
			randomSuffix = true;
		}
		else if ( nameHint.equals(stringTable[45]))
		{
			// Column names are checked against columnList and always count up from 1.
			baseName = stringTable[42];
			objects = columnList;
			randomSuffix = false;
		}
		else {
			throw new IllegalArgumentException(stringTable[41] + nameHint);
		}

		// The per-database flag at database + stringTable[44] is read with getBooleanProperty.
		boolean useRandomSuffix =
			table
				.getAccessor()
				.getSession()
				.getBooleanProperty(table.getAccessor().getDatabase() + stringTable[44]);
		// Base names longer than 15 characters are cut to 15 and keep the suffix setting chosen
		// above. Shorter ones lose the random suffix for the column hint or when the flag is
		// false.
		if (baseName.length() > 15) {
			baseName = baseName.substring(0, 15);
		} else if (nameHint.equals(stringTable[45]) || !useRandomSuffix) {
			randomSuffix = false;
		}

		Date date = new Date();
		// Random is seeded from the current time in milliseconds.
		Random rand = new Random(date.getTime());

		int count = 1;

		if (randomSuffix) {
			// A random draw is made non-negative and reduced to its last three digits when above
			// 999. Example: 1234567 gives 567, and 1005 gives 5 because the leading zeros vanish.
			count = rand.nextInt();
			if (count < 0)
				count *= -1;
			if (count > 999) {
				String sc = Integer.toString(count);
				count = Integer.parseInt(sc.substring(sc.length() - 3, sc.length()));
			}
		}

		boolean nameFound = true;
		String name = baseName;

		// Tries names until no active object has the same name, ignoring case. A sequential
		// counter goes 1, 2, 3, and a random one draws again. Example: with " 105_11" active and
		// sequential counting, " 105_12" is returned.
		do {
			nameFound = true;

			name = baseName + Integer.toString(count);

			// Objects with status 3 or 4 do not block a name.
			for (int index = 0; index < objects.length; index++) {
				if (objects[index].getStatus() != 4
					&& objects[index].getStatus() != 3
					&& objects[index].getName().compareToIgnoreCase(name) == 0) {
					nameFound = false;

					// A clash stops the scan, and the whole array is checked again with the new
					// count.
					if (randomSuffix) {
						count = rand.nextInt();
						if (count < 0)
							count *= -1;
						if (count > 999) {
							String sc = Integer.toString(count);
							count = Integer.parseInt(sc.substring(sc.length() - 3, sc.length()));
						}
					} else {
						count++;
					}

					break;
				}
			}

		} while (!nameFound);

		return name;
	}

	/*********************************************************************
	 * This method returns whether the meta data has been modified via a call
	 * to setProperty
	 * *********************************************************************
	 */
	public boolean isModified() {
		return isModified;
	}

	/********************************************************************
	 * This method will compare 2 version numbers, in the form of major.minor
	 * and will return true if version1 is greater than or equal to version2.
	 * Otherwise it will reutrn false.
	 * ******************************************************************
	 */

	public static boolean versionEqualOrGreater(String version1, String version2) {
		// Compares only the major and minor numbers as integers and ignores anything after them.
		// Any parse failure, a missing minor part or a null string returns false.
		try {
			StringTokenizer token1 = new StringTokenizer(version1, ".");
			StringTokenizer token2 = new StringTokenizer(version2, ".");

			String major1 = token1.nextToken();
			String major2 = token2.nextToken();

			// Example: ("10.0", "9.40") returns true on the major numbers alone.
			if (Integer.parseInt(major1) < Integer.parseInt(major2))
				return false;

			if (Integer.parseInt(major1) > Integer.parseInt(major2))
				return true;

			// Minor parts compare as whole numbers, not as decimals. ("9.40", "9.30") is true,
			// ("9.4", "9.30") is false because 4 < 30, and ("9", "9.4") is false because the first
			// has no minor part.
			String minor1 = token1.nextToken();
			String minor2 = token2.nextToken();

			if (Integer.parseInt(minor1) < Integer.parseInt(minor2))
				return false;
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/*************************************************************************
	 * Used to set a property of the meta data.
	 *
	 * If the property already has a value and no modified value has been stored
	 * for it yet, the new value is also stored under a derived key and the meta
	 * data is flagged as modified.
	 *
	 * A null value removes the property. Setting the table name property replaces
	 * the table object with one of the new name.
	 * *************************************************************************
	 */
	public void setProperty(Object key, Object value, boolean isModified) throws TEMetaDataException {

		// The first change to a key that already has a value stores the new value under key +
		// stringTable[1] and sets isModified. Later changes update only the main key.
		if (properties.get(key) != null){

			// Once a value is stored under the derived key, it is never overwritten here.
			if (properties.get(key.toString() + stringTable[1]) == null){

				if (value != null){

					properties.put(key.toString() + stringTable[1], value);
				}

				this.isModified = true;
			}
		}

		// A null value removes the key.
		if (value == null) {

			properties.remove(key);

		} else {

			properties.put(key, value);
		}

		// Setting stringTable[0] rebuilds the table object with the new name and the same
		// accessor, owner and ID.
		if (stringTable[0].equals(key)){
			table = new InformixTable(table.getAccessor(), table.getOwner(), (String) value, table.getID(), 0);
		}
	}

	/******************************************************************************
	 *  This method is used to get a property associated with the meta data.
	*******************************************************************************
	*/
	public Object getProperty(Object key) {
		return properties.get(key);
	}

	/**************************************************************************
	 * This function takes an array of TEObjects and and searches for a paticular
	 * TEObject.
	 * Note : we only compare names of the TEOBject.
	 * *************************************************************************
	 */
	public int findTEObjectIndexInArray(TEObject object, TEObject[] tarray) {
		// A null object or a null array returns -1.
		if (object == null)
			return -1;

		if (tarray == null)
			return -1;

		int size = tarray.length;

		// Only names are compared, trimmed and ignoring case, and entries with status 3 or 4 are
		// skipped. The first match's index is returned. Example: " Abc " matches "abc".
		for (int index = 0; index < size; index++) {
			if (tarray[index].getStatus() == 4)
				continue;
			if (tarray[index].getStatus() == 3)
				continue;

			if (tarray[index].getName().trim().compareToIgnoreCase(object.getName().trim()) == 0) {
				return index;
			}
		}

		return -1;
	}

	/************************************************************************************
	 *	This method is used to compare 2 TEColumn objects. It compares on each aspect of the
	 * object and is more thorough than the equals() method. A column is deemed
	 * equal if every attribute (except status) is the same.
	 *
	 * Params : column - a TEColumn to compare to
	 * otherCololumn - the TEColumn to compare the other column against.
	
	 * Return : 0 if the two columns are the same, an error code otherwise.
	 *
	 ************************************************************************************
	 */

	public static int compareColumns(TEColumn column, TEColumn otherColumn) {

		if (column == null && otherColumn == null) {
			return 0;
		}

		// One null column gives 1117, while two nulls count as equal.
		if (column == null || otherColumn == null) {
			return 1117;
		}

		// Each difference adds a weight: name 1, type 3, null flag 5, storage 7, default 9.
		// Example: a name and type difference gives 4, and a pure rename gives exactly 1, which
		// modifyColumn relies on.
		int returnCode = 0;

		if (!column.getName().trim().equals(otherColumn.getName().trim())) {

			returnCode++;
		}

		DataType columnType = column.getColumnType();
		DataType otherColumnType = otherColumn.getColumnType();

		// The declared name is preferred over the type definition when it is present.
		String columnTypeString =
			columnType.getDeclaredName() == null ? columnType.getTypeDefinition() : columnType.getDeclaredName();
		String otherColumnTypeString =
			otherColumnType.getDeclaredName() == null ? otherColumnType.getTypeDefinition() : otherColumnType.getDeclaredName();

		// When both names start with stringTable[134] (tested in lower case), the full definitions
		// are compared instead.
		if (columnTypeString.toLowerCase().startsWith(stringTable[134])
			&& otherColumnTypeString.toLowerCase().startsWith(stringTable[134])) {

			columnTypeString = columnType.getTypeDefinition();
			otherColumnTypeString = otherColumnType.getTypeDefinition();

		}

		if (columnTypeString == null && otherColumnTypeString != null) {

			returnCode = returnCode + 3;
		}

		if (columnTypeString != null && otherColumnTypeString != null && !columnTypeString.equals(otherColumnTypeString)) {

			returnCode = returnCode + 3;
		}

		// A difference in the null flag returns at once, skipping the storage and default checks,
		// so that result is at most 1 + 3 + 5 = 9.
		if (column.isAllowNull() != otherColumn.isAllowNull()) {

			returnCode = returnCode + 5;

			return returnCode;
		}

		//These following objects can be null
		if (!compareObjects(column.getStorageOptions(), otherColumn.getStorageOptions())){

			// Storage options are compared by their SQL descriptions, ignoring case.
			returnCode = returnCode + 7;
		}

		String columnDefaultValue = column.getDefaultValue();

		String otherColumnDefaultValue = otherColumn.getDefaultValue();

		// A default present on only one side returns at once.
		if (columnDefaultValue == null && otherColumnDefaultValue != null) {

			returnCode = returnCode + 9;

			return returnCode;
		}

		if (columnDefaultValue != null && otherColumnDefaultValue == null) {

			returnCode = returnCode + 9;

			return returnCode;
		}

		// When both have defaults, the text and the function flag must both match.
		if (columnDefaultValue != null && otherColumnDefaultValue != null) {

			if (!columnDefaultValue.equals(otherColumnDefaultValue)
				|| column.isDefaultValueFunction() != otherColumn.isDefaultValueFunction()) {

				returnCode = returnCode + 9;
			}
		}

		return returnCode;
	}

	/******************************************************************************
	 * This method is used to compare 2 TEColumn objects. It performs the same
	 * test as the compareColumns() method and returns true if the columns
	 * are thesame and false otherwise.
	*******************************************************************************
	 */
	public static boolean compareObjects(TEColumn column, TEColumn otherColumn) {
		// True only when compareColumns reports no difference.
		if (compareColumns(column, otherColumn) == 0)
			return true;
		return false;
	}

	/*******************************************************************
	 * This is used to test to see if two constraints are the same of not.
	 * Note : It does not consider the status of the two objects
	 * ******************************************************************
	 */
	public static boolean compareObjects(TEConstraint constraint, TEConstraint otherConstraint) {
		// Two nulls are equal, and a single null is not.
		if (constraint == null && otherConstraint == null) {
			return true;
		} else if (constraint == null || otherConstraint == null) {
			return false;
		}

		if (!constraint.getName().trim().equals(otherConstraint.getName().trim())) {

			return false;
		}

		if (!constraint.getType().equals(otherConstraint.getType())) {
			return false;
		}

		//Only check for a text expression if it is a check constraint, the other
		//types are compared by their indexes
		if (constraint.getType().equals("U") || constraint.getType().equals("R") || constraint.getType().equals("P")) {
			// Types "U", "R" and "P" compare by index, and "R" also compares the delete cascade.
			// Every other type compares the expressions.
			if (!compareObjects(constraint.getIndex(), otherConstraint.getIndex())) {
				return false;
			}

			if (constraint.getType().equals("R") && constraint.getDeleteCascade() != otherConstraint.getDeleteCascade()) {
				return false;
			}
		} else {
			// Constraints of other types are compared by expression text.
			if (!constraint.getExpression().equals(otherConstraint.getExpression())) {
				return false;
			}
		}

		if (constraint.isEnabled() != otherConstraint.isEnabled()) {
			return false;
		}

		return true;
	}

	/*******************************************************************
	 * This is used to test to see if two  indexes are the same of not.
	 * Note : It does not consider the status of the two objects
	 * ******************************************************************
	 */
	public static boolean compareObjects(TEIndex index, TEIndex otherIndex) {
		// Two nulls are equal, and a single null is not.
		if (index == null && otherIndex == null) {
			return true;
		} else if (index == null || otherIndex == null) {
			return false;
		}

		if (!index.getName().trim().equals(otherIndex.getName().trim())) {

			return false;
		}

		if (!index.getType().equalsIgnoreCase(otherIndex.getType())) {
			return false;
		}

		if (index.isClustered() != otherIndex.isClustered()) {
			return false;
		}

		if (index.isEnabled() != otherIndex.isEnabled()) {
			return false;
		}

		if (index.getFillFactor() != otherIndex.getFillFactor()) {
			return false;
		}

		// Columns must match one by one, in order and in direction.
		TEColumn[] columnListA = index.getColumnList();
		TEColumn[] columnListB = otherIndex.getColumnList();

		if (columnListA.length != columnListB.length) {
			return false;
		}

		for (int index2 = 0; index2 < columnListA.length; index2++) {
			if (!compareObjects(columnListA[index2], columnListB[index2])) {

				return false;
			}

			if (columnListA[index2].isAscending() != columnListB[index2].isAscending()) {
				return false;
			}
		}

		// The SQL descriptions from getSQLDescription(0) must also match, so any property that
		// shows up in that text counts as well.
		if (!index.getSQLDescription(0).equals(otherIndex.getSQLDescription(0))) {
			return false;
		}

		if (index.isEnabled() != otherIndex.isEnabled()) {
			return false;
		}

		return true;
	}

	/********************************************************************
	 * This method will compare two storage options object and return true if they
	 * are the same and false otherwise.
	 * ********************************************************************
	 */

	public static boolean compareObjects(StorageOptions options, StorageOptions otherOptions) {

		// Options are equal when their SQL descriptions with option 0 match, ignoring case.
		if (options == null && otherOptions == null) {
			return true;
		} else if (options == null || otherOptions == null) {
			return false;
		}

		if (options.getSQLDescription(0).compareToIgnoreCase(otherOptions.getSQLDescription(0)) != 0) {
			return false;
		}

		return true;
	}

	/*******************************************************************
	 * This method will compare two tableoptions object and return true if they are he same,
	 * otherwise it returns false.
	 * *******************************************************************
	 */
	public static boolean compareObjects(TableOptions options, TableOptions otherOptions) {
		// Table options are equal only when their descriptions match exactly, case included.
		if (options == null && otherOptions == null) {
			return true;
		} else if (options == null || otherOptions == null) {
			return false;
		}

		if (!options.getSQLDescription().equals(otherOptions.getSQLDescription())) {
			return false;
		}

		return true;
	}

	/********************************************************************
	 * This method is used to extract the string representation of a table columns
	 * default value.
	 *
	 * Params : column - the column whose default value is wanted
	 *
	 * returns : An empty string if the default value is NULL,
	 * otherwise a string representation of the columns default value.
	 * ********************************************************************
	 */

	public static String extractDefualtValueString(TEColumn column) {

		// Builds the SQL text of a default value: type codes 10 and 14 get a qualifier, and types
		// that expect quotes are wrapped in single quotes.
		String defaultValue = "";

		DataType columnType = column.getColumnType();

		// A null default gives an empty string, which callers take to mean no default clause.
		if (column.getDefaultValue() == null) {
			return "";
		}

		defaultValue = column.getDefaultValue();

		// Strips one pair of surrounding single or double quotes, so 'abc' becomes abc before it is rebuilt.
		if (defaultValue.startsWith("'") && defaultValue.endsWith("'")) {
			defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
		} else if (defaultValue.startsWith("\"") && defaultValue.endsWith("\"")) {
			defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
		}

		// Type code 10: a function default equal to stringTable[135], ignoring case, is returned
		// as it is. Other function defaults get the qualifier from decodeDateTimeModifier(length)
		// appended. Literals become stringTable[137] + value + stringTable[2] + qualifier.
		if (column.getColumnType().getGenericTypeCode() == 10) {
			if (column.isDefaultValueFunction()) {
				if (stringTable[135].equalsIgnoreCase(defaultValue))
					return defaultValue;
				else
					defaultValue =
						defaultValue
							+ " "
							+ InformixAccessor.decodeDateTimeModifier(column.getColumnType().getLength()).trim();
			} else
				defaultValue =
					stringTable[137]
						+ defaultValue
						+ stringTable[2]
						+ InformixAccessor.decodeDateTimeModifier(column.getColumnType().getLength()).trim();
		} else if (column.getColumnType().getGenericTypeCode() == 14) {
			// Type code 14 wraps literals like code 10 but with stringTable[136]; its function
			// defaults keep the stripped text.
			if (column.isDefaultValueFunction()) {
				// a function default is used as it is
			} else {
				defaultValue =
					stringTable[136]
						+ defaultValue
						+ stringTable[2]
						+ InformixAccessor.decodeDateTimeModifier(column.getColumnType().getLength()).trim();
			}
		} else if (columnType.isQuotesExpected() && !column.isDefaultValueFunction()) {
			// Types that expect quotes get the stripped value in single quotes. Every other type
			// returns the original default without stripping. Example: "abc" in double quotes
			// becomes 'abc'.
			return "'" + defaultValue + "'";
		} else
			return column.getDefaultValue();

		return defaultValue;
	}

	/********************************************************************************
	 *This method is used to check to see if an dbobject name is valid.
	 *
	 *It checks to make sure that the idenifier
	 * > is not null or empty
	 * > does not have any spaces in it
	 * > does not have any non alphanumeric characters in it (except for underscore)
	 * > does not start with integer ( 0 - 9 )
	 *
	 ********************************************************************************/

	public static void checkIdentifier(String ids)
		throws TEMetaDataException {
		// Every failure uses the same message and code -17218.
		if (ids == null) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[22]), -17218);

		}

		String id = ids.trim();

		if (id.length() == 0) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[22]), -17218);
		}

		// The test uses indexOf > 0 after the trim; inner spaces would also fail the character
		// loop below.
		if (id.indexOf(" ") > 0) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[22]), -17218);
		}

		// Letters as defined by Character.isLetter, digits after the first position, and "_" are
		// allowed. Examples: "tab_1" passes, while "1tab", "a-b" and the trimmed server name
		// "105_1" fail.
		for (int index = 0; index < id.length(); index++) {
			char c = id.charAt(index);
			boolean isValid = false;

			//
			//Check for non alphanumeric and non-underscore characters
			//

			if (Character.isLetter(c))
				isValid = true;
			if (Character.isDigit(c) && index > 0)
				isValid = true;
			if (c == '_')
				isValid = true;

			if (!isValid) {
				throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[22]), -17218);
			}
		}
	}

	/*********************************************************************************
	 * This method take a string     and returns the same string less any trailing blanks
	 *
	 * Parmas : string - the string to trim
	 * Returns : The resultant string with any trailing spaces removed
	 *********************************************************************************
	 */

	String rtrim(String source) {
		// Removes only trailing " " characters, unlike String.trim, which also removes leading
		// blanks and control characters. An all-blank string gives "". Example: " ab  " gives "
		// ab".
		if (source == null)
			return source;

		int cindex = -1;
		int length = source.length();
		String rvalue;

		// Scans from the end and stops at the first character that is not a blank.
		for (int index = length - 1; index > -1; index--) {
			if (source.substring(index, index + 1).equals(" ")) {
				continue;
			} else {
				cindex = index;
				break;
			}
		}

		if (cindex == -1)
			rvalue = "";
		else
			rvalue = source.substring(0, cindex + 1);

		return rvalue;
	}

	// Turns an encoded string into its chars; a single char is first xored with 31.
	private static char[] prepareCharArray(String source) {
		char[] data = source.toCharArray();

		int length;

		do {
			length = data.length;

			// Arrays of length 0 or of at least 2 come back unchanged, so only a one-character
			// input is altered.
			if (length >= 2 || length == 0) {
				return data;
			}

		} while (length == 0);

		// The single character is XORed with 31 in place.
		data[0] = (char) (data[0] ^ 31);

		return data;
	}

	// Xors every char with a key repeating every 5 positions and interns the result.
	private static String decodeXorString(char[] encodedString) {
		int length = encodedString.length;
		// An empty array returns at once, without a loop.
		if (length == 0) return "";

		char[] d = encodedString;

		int index = 0;

		do {

			int key = 0;

			// The key cycles with the position: positions 0, 5 and 10 use the case 0 key, and
			// position 7 uses the case 2 key.
			switch (index % 5) {
				case 0 :

					key = 71;
					break;
				case 1 :

					key = 52;
					break;
				case 2 :

					key = 10;
					break;
				case 3 :

					key = 32;
					break;
				default :

					key = 31;
			}

			// The input array is changed in place; the String constructor then copies it.
			d[index] = (char) (d[index] ^ key);

			index = index + 1;

		} while (index < length);

		// intern makes equal results share one String instance.
		return (new String(d)).intern();
	}
}
