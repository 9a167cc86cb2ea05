package com.alvino.ifxstudio.api.tableeditor;

/**
 * One fragment of a storage scheme: a location (dbspace), an expression,
 * a remainder flag and an optional partition name.
 */
public interface StorageOptionFragment {
	/** Returns a copy of the fragment. */
	StorageOptionFragment getClone();

	/** Returns the location (dbspace) of the fragment. */
	String getLocation();

	/** Sets the location (dbspace) of the fragment. */
	void setLocation(String location);

	/** Returns the fragment expression. */
	String getExpression();

	/** Sets the fragment expression. */
	void setExpression(String expression);

	/** Tells whether this is the remainder fragment. */
	boolean isRemainder();

	/** Marks the fragment as the remainder fragment. */
	void setRemainder(boolean remainder);

	/** Returns the partition name, or null when the fragment has none. */
	String getPartition();

	/** Sets the partition name. */
	void setPartition(String partition);

	/** Tells whether the fragment has a partition name of its own. */
	boolean isPartition();
}
