package com.alvino.ifxstudio.informix.tableeditor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataException;
import com.alvino.ifxstudio.api.tableeditor.TEObject;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.informix.InformixAccessor;
import com.alvino.ifxstudio.informix.dbobjects.InformixTable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class IfxTableMetaData  implements TETableMetaData
{

	static ResourceBundle ifxTableMetaDataBundle;

	//The Properties of the table
	public Hashtable properties = new Hashtable();

	//A modified copy of all the columns associated with the table.
	//The TEColumns here can be of a deleted status in which case they denote
	//columns that have been deleted from the table and will be dropped upon a
	//commit.
	public TEColumn[] columnList;

	//The table indexes for the table
	public TEIndex[] indexList;

	//The  table constraints for the table.
	public TEConstraint[] constraintList;

	//The table we are manipulating
	public DatabaseObject table;

	//is the table modified
	public boolean isModified = false;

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

		TEConstraint contraint = null;
		int cid = -1;
		String pkName = "";
		//check each constraint to see if it is a primary key

		for (int index = 0; index < constraintList.length; index++) {
			// Only the first primary key constraint is used, skipping entries with status 3 or 4.
			if (
				constraintList[index].getStatus() != 4
					&& constraintList[index].getStatus() != 3
					&& constraintList[index].getType().equals("P")) {
				cid = index;
				break;
			}
		}

		// A table without a usable primary key fails with code 1121, and nothing is changed.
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

		// A column that is not in the key fails with code 1122, and nothing is changed.
		if (cindex == -1) {
			throw new TEMetaDataException(stringTable[53], 1122);
		}
		//
		//If the index we are removing this column from only has 1 column we no longer
		//need the constraint, else we can keep the constraint and modify the columns
		//of its associated index
		//
		if (colList.length == 1) {
			// Removing the only key column drops the whole constraint instead of leaving an empty
			// key.
			deleteConstraint(constraintList[cid]);
		} else {
			//
			//make a new array with room for one less column
			//copy all the other columns into the array, dont copy the one at cindex
			//
			TEColumn[] tmp = new TEColumn[colList.length - 1];
			// Copies around the removed slot. For three columns with cindex 1, element 0 goes to
			// tmp[0] and element 2 to tmp[1].
			System.arraycopy(colList, 0, tmp, 0, cindex);
			System.arraycopy(colList, cindex + 1, tmp, cindex, colList.length - cindex - 1);
			//get a clone of the index
			TEIndex index = constraintList[cid].getIndex().getClone();
			//and replace the columns in the index with the new array
			index.setColumnList(tmp);
			// The reduced column set stays unique, as a primary key index must be.
			index.setUnique(true);
			//get the constraint
			TEConstraint constraint = constraintList[cid];
			//make a copy so we can replace the indexes
			constraint = constraintList[cid].getClone();
			//set the new index
			constraint.setIndex(index);
			// The edit is made on clones and handed to modifyConstraint, so the stored constraint
			// is replaced and not changed in place.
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

		// Every branch below either sets the array to search or throws, so an unknown hint never
		// reaches the loop.
		TEObject[] objects = new TEObject[0];

		String nameHint = hint.toLowerCase();
		String baseName = "";
		String stringNumber = null;
		boolean randomSuffix = true;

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
			// The base is built from the table ID. IDs below 1 use a fixed base instead.
			baseName = " " + Integer.toString(table.getID()) + "_" + "1";
			
			if ( table.getID() < 1 ){
			    baseName = stringTable[49];
			}
			
			objects = indexList;
			randomSuffix = true;
		}
		else if ( nameHint.equals(stringTable[45]))
		{
			baseName = stringTable[42];
			objects = columnList;
			randomSuffix = false;
		}
		else {
			throw new IllegalArgumentException(stringTable[41] + nameHint);
		}

		// The switch is a session property keyed by the database name followed by a fixed suffix.
		boolean useRandomSuffix =
			table
				.getAccessor()
				.getSession()
				.getBooleanProperty(table.getAccessor().getDatabase() + stringTable[44]);
		// Base names longer than 15 characters are cut to 15, and in that case the session
		// property is not consulted, so the random suffix stays on.
		if (baseName.length() > 15) {
			baseName = baseName.substring(0, 15);
		} else if (nameHint.equals(stringTable[45]) || !useRandomSuffix) {
			randomSuffix = false;
		}

		Date date = new Date();
		// The generator is seeded from the current time, so two calls in the same millisecond draw
		// the same suffixes; uniqueness comes only from the check against existing names below.
		Random rand = new Random(date.getTime());

		int count = 1;

		if (randomSuffix) {
			// The random suffix is reduced to its last three decimal digits, keeping it within 0
			// to 999; 1234567 becomes "567" and so 567.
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

		// Retries until no entry, other than those with status 3 or 4, carries the name, ignoring
		// case. A random suffix draws a new number on each clash; otherwise the counter rises from
		// 1.
		do {
			nameFound = true;

			name = baseName + Integer.toString(count);

			for (int index = 0; index < objects.length; index++) {
				if (objects[index].getStatus() != 4
					&& objects[index].getStatus() != 3
					&& objects[index].getName().compareToIgnoreCase(name) == 0) {
					nameFound = false;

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
		try {
			StringTokenizer token1 = new StringTokenizer(version1, ".");
			StringTokenizer token2 = new StringTokenizer(version2, ".");

			// Majors are compared as numbers, so "10.0" counts as greater than "9.5".
			String major1 = token1.nextToken();
			String major2 = token2.nextToken();

			if (Integer.parseInt(major1) < Integer.parseInt(major2))
				return false;

			if (Integer.parseInt(major1) > Integer.parseInt(major2))
				return true;

			// A missing minor part throws and is caught, so "9" against "9.0" gives false. Only
			// two parts are read, so "9.40.1" against "9.40.2" gives true.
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

		// Only the first change to a key that already has a value is recorded under the derived
		// key, and only that change sets the modified flag. Later changes leave the derived value
		// as it was.
		if (properties.get(key) != null){

			if (properties.get(key.toString() + stringTable[1]) == null){

				// A null value here flags the change but stores no derived value, so the next
				// non-null change will store one.
				if (value != null){

					properties.put(key.toString() + stringTable[1], value);
				}

				this.isModified = true;
			}
		}

		if (value == null) {

			properties.remove(key);

		} else {

			properties.put(key, value);
		}

		if (stringTable[0].equals(key)){
			// The new table object keeps the accessor, owner and ID of the old one; only the name
			// changes.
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
		if (object == null)
			return -1;

		if (tarray == null)
			return -1;

		int size = tarray.length;

		for (int index = 0; index < size; index++) {
			// Entries with status 3 or 4 are never matched.
			if (tarray[index].getStatus() == 4)
				continue;
			if (tarray[index].getStatus() == 3)
				continue;

			// Names match after trimming and ignoring case; the first live match wins.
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

		if (column == null || otherColumn == null) {
			// Exactly one null column gives the fixed code 1117 rather than a weighted sum.
			return 1117;
		}

		// Each difference adds its own weight: name 1, type 3, nullability 5, storage 7, default
		// 9. Name and type differing gives 4. Sums can coincide: name, type and nullability give
		// 9, the same as a default mismatch alone. Only zero versus non-zero is reliable.
		int returnCode = 0;

		if (!column.getName().trim().equals(otherColumn.getName().trim())) {

			returnCode++;
		}

		DataType columnType = column.getColumnType();
		DataType otherColumnType = otherColumn.getColumnType();

		String columnTypeString =
			columnType.getDeclaredName() == null ? columnType.getTypeDefinition() : columnType.getDeclaredName();
		String otherColumnTypeString =
			otherColumnType.getDeclaredName() == null ? otherColumnType.getTypeDefinition() : otherColumnType.getDeclaredName();

		// When both type strings start with the same configured prefix, the full type definitions
		// are compared instead of the declared names.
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

		// A nullability difference returns at once, so storage and default are not checked. Name
		// plus nullability gives 1 + 5 = 6.
		if (column.isAllowNull() != otherColumn.isAllowNull()) {

			returnCode = returnCode + 5;

			return returnCode;
		}

		//These following objects can be null
		if (!compareObjects(column.getStorageOptions(), otherColumn.getStorageOptions())){

			returnCode = returnCode + 7;
		}

		String columnDefaultValue = column.getDefaultValue();

		String otherColumnDefaultValue = otherColumn.getDefaultValue();

		// A default that is present on only one side returns at once with the default weight
		// added.
		if (columnDefaultValue == null && otherColumnDefaultValue != null) {

			returnCode = returnCode + 9;

			return returnCode;
		}

		if (columnDefaultValue != null && otherColumnDefaultValue == null) {

			returnCode = returnCode + 9;

			return returnCode;
		}

		if (columnDefaultValue != null && otherColumnDefaultValue != null) {

			// The function flag is compared only when both columns have a default.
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
			if (!compareObjects(constraint.getIndex(), otherConstraint.getIndex())) {
				return false;
			}

			// The delete cascade flag matters only for reference constraints.
			if (constraint.getType().equals("R") && constraint.getDeleteCascade() != otherConstraint.getDeleteCascade()) {
				return false;
			}
		} else {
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

		TEColumn[] columnListA = index.getColumnList();
		TEColumn[] columnListB = otherIndex.getColumnList();

		if (columnListA.length != columnListB.length) {
			return false;
		}

		// Column order is significant, and each position must also agree on sort direction.
		for (int index2 = 0; index2 < columnListA.length; index2++) {
			if (!compareObjects(columnListA[index2], columnListB[index2])) {

				return false;
			}

			if (columnListA[index2].isAscending() != columnListB[index2].isAscending()) {
				return false;
			}
		}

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

		if (options == null && otherOptions == null) {
			return true;
		} else if (options == null || otherOptions == null) {
			return false;
		}

		// Storage options match on their SQL text, ignoring case. Table options below match
		// case-sensitively.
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

		String defaultValue = "";

		DataType columnType = column.getColumnType();

		if (column.getDefaultValue() == null) {
			return "";
		}

		defaultValue = column.getDefaultValue();

		// Strips one pair of surrounding single quotes, so 'abc' becomes abc before it is rebuilt.
		if (defaultValue.startsWith("'") && defaultValue.endsWith("'")) {
			defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
		} else if (defaultValue.startsWith("'") && defaultValue.endsWith("'")) {
			defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
		}

		// For type code 10, a function default equal to the configured keyword is returned as it
		// stands. Other defaults get the qualifier decoded from the type length appended, and
		// literals are also wrapped.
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
			// For type code 14, only literal defaults are wrapped with the decoded qualifier. A
			// function default is returned with its quotes stripped.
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
			// Types that expect quotes get exactly one pair put back around the stripped value.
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
		if (ids == null) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[22]), -17218);

		}

		String id = ids.trim();

		if (id.length() == 0) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[22]), -17218);
		}

		// After trimming, a space can only be inside the name. The character loop below would
		// reject it as well.
		if (id.indexOf(" ") > 0) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[22]), -17218);
		}

		for (int index = 0; index < id.length(); index++) {
			char c = id.charAt(index);
			boolean isValid = false;

			//
			//Check for non alphanumeric and non-underscore characters
			//

			if (Character.isLetter(c))
				isValid = true;
			// Digits are allowed anywhere but first, so "a1" passes and "1a" fails.
			// Character.isLetter also accepts letters outside ASCII.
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
		if (source == null)
			return source;

		int cindex = -1;
		int length = source.length();
		String rvalue;

		// Only the space character is stripped, not tabs. "ab  " gives "ab", an all-blank string
		// gives "", and null is returned as null.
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
		// toCharArray returns a new array, so changing it does not affect the source string.
		char[] data = source.toCharArray();

		int length;

		do {
			length = data.length;

			// Strings of two or more characters are returned as chars unchanged. A single char is
			// xored with 31.
			if (length >= 2) {
				return data;
			}

		} while (length == 0);

		data[0] = (char) (data[0] ^ 31);

		return data;
	}

	// Xors every char with a key repeating every 5 positions and interns the result.
	private static String decodeXorString(char[] encodedString) {
		int length = encodedString.length;

		char[] d = encodedString;

		int index = 0;

		do {

			int key = 0;

			// The key depends only on the position modulo 5, so it repeats every five chars.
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

			// The input array is overwritten in place. Callers must not reuse it expecting the
			// encoded form.
			d[index] = (char) (d[index] ^ key);

			index = index + 1;

		} while (index < length);

		// Interning makes equal decoded strings share one instance.
		return (new String(d)).intern();
	}
}
