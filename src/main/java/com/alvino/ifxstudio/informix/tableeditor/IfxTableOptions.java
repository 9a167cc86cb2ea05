/*
 * Holds a table's extent sizes, lock mode, table type and WITH flags, and records which settings
 * changed in status bits: bit 1 for the lock mode and bit 2 for either extent size. The setters
 * set a bit only when the new value really differs, and nothing in this class clears the bits. So
 * status still shows a change made since construction even after the value is changed back.
 * getClone returns a shallow copy, including status and the alterWith flags.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.tableeditor.TableOptions;

/**
 * The options of an Informix table: extent sizes, lock mode, table type and the
 * ROWIDS, CRCOLS, AUDIT, ERKEY, VERCOLS and REPLCHECK flags. The public alterWith fields
 * mark the flags the user changed, for which getAlterSQL writes a statement.
 */
public class IfxTableOptions implements TableOptions, Cloneable {
	/**
	 * The alterWith flags are public and not tied to the matching with flags; the setters below
	 * never touch them.
	 */
	public boolean alterWithCRCOLS;
	public boolean alterWithVERCOLS;
	public boolean alterWithREPLCHECK;
	public boolean alterWithERKEY;
	public boolean alterWithAUDIT;

	private int extSize;
	private int nextSize;
	private String lockMode;
	private int status;
	private String tableType;
	private boolean withRowids;
	private boolean withCRCOLS;
	private boolean withAUDIT;
	private boolean withERKEY;
	private boolean withVERCOLS;
	private boolean withREPLCHECK;

	public IfxTableOptions(int extSize, int nextSize, String lockMode) {
		this.extSize = extSize;
		this.nextSize = nextSize;
		// A null lock mode starts as page locking, P.
		this.lockMode = lockMode == null ? "P" : lockMode.trim();
	}

	public int getExtSize() {
		return extSize;
	}

	/** Changes the first extent size (status bit 2). */
	public void setExtSize(int extSize) {
		// Setting the same size again leaves status as it was; for example, a change from 16 to 32
		// sets bit 2.
		if (this.extSize != extSize) status |= 2;
		this.extSize = extSize;
	}

	public int getNextSize() {
		return nextSize;
	}

	/** Changes the next extent size (status bit 2). */
	public void setNextSize(int nextSize) {
		if (this.nextSize != nextSize) status |= 2;
		this.nextSize = nextSize;
	}

	public String getLockMode() {
		return lockMode;
	}

	/** Changes the lock mode, "R", "P" or "T" (status bit 1). */
	public void setLockMode(String lockMode) {
		// The comparison ignores case, so changing "R" to "r" leaves the bit clear but still
		// stores the new text.
		if (!this.lockMode.equalsIgnoreCase(lockMode)) status |= 1;
		this.lockMode = lockMode;
	}

	public boolean isRowLock() {
		return "R".equalsIgnoreCase(lockMode);
	}

	public int getStatus() {
		return status;
	}

	public String getSQLDescription() {
		// Sizes 16 and 8 with lock mode R give EXTENT SIZE 16 NEXT SIZE 8 LOCK MODE ROW. A lock
		// code that matches none of the three adds no LOCK MODE clause.
		String s = "EXTENT SIZE " + extSize + " NEXT SIZE " + nextSize;
		if (lockMode.equalsIgnoreCase("R")) {
			s += " LOCK MODE ROW";
		} else if (lockMode.equalsIgnoreCase("P")) {
			s += " LOCK MODE PAGE";
		} else if (lockMode.equalsIgnoreCase("T")) {
			s += " LOCK MODE TABLE";
		}
		return s;
	}

	public Object getClone() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public boolean isWithRowids() {
		return withRowids;
	}

	public void setWithRowids(boolean b) {
		withRowids = b;
	}

	public boolean isWithCRCOLS() {
		return withCRCOLS;
	}

	public void setWithCRCOLS(boolean b) {
		withCRCOLS = b;
	}

	public boolean isWithAUDIT() {
		return withAUDIT;
	}

	public void setWithAUDIT(boolean b) {
		withAUDIT = b;
	}

	public boolean isWithERKEY() {
		return withERKEY;
	}

	public void setWithERKEY(boolean b) {
		withERKEY = b;
	}

	public boolean isWithVERCOLS() {
		return withVERCOLS;
	}

	public void setWithVERCOLS(boolean b) {
		withVERCOLS = b;
	}

	public boolean isWithREPLCHECK() {
		return withREPLCHECK;
	}

	public void setWithREPLCHECK(boolean b) {
		withREPLCHECK = b;
	}
}
