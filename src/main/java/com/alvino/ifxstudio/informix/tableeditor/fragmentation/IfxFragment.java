/*
 * Holds one fragment of a table storage option: its location, its expression, a remainder flag and
 * an optional partition name. The constructor sets the remainder flag when the lowercased
 * expression equals the first string in the static table, and setRemainder can change it later. A
 * partition is reported only when version 7 features are enabled, a non-blank name was set, and
 * that name differs from the location ignoring case; in every other case getPartition returns
 * null. getClone makes a shallow copy through Object.clone.
 */
package com.alvino.ifxstudio.informix.tableeditor.fragmentation;

import com.alvino.ifxstudio.api.tableeditor.StorageOptionFragment;
import com.alvino.ifxstudio.util.ServerStudioUtils;

public class IfxFragment implements StorageOptionFragment, Cloneable {

    private String location;
    private boolean remainder = false;
    private String expression;
    private int order;
	private String partition;

	/**
	 * Built once at class load: index 0 is matched against the expression to detect a remainder
	 * fragment, and index 1 is printed if cloning fails.
	 */
	private static String[] strings = new String[] {
		fromXorChars("".toCharArray()),
		fromXorChars("".toCharArray())
	};
    public IfxFragment(String location, String expression) {
        // Going through setLocation turns a null location into an empty string, so location is
        // never null.
        setLocation(location);
        this.expression = expression;
        // The expression must not be null here or toLowerCase throws; the expression is lowercased
        // before the comparison, but the table string is not.
        if (expression.toLowerCase().equals(strings[0])) {
            remainder = true;
        }
    }
    
    public StorageOptionFragment getClone() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here; the catch
            // prints strings[1] and the method then returns null.
            return (StorageOptionFragment) clone();
        } catch (CloneNotSupportedException ex) {
            System.out.println(strings[1]);
        }
        return null;
    }
    
    public String getPartition() {
        if (!isPartition()) {
            return null;
        } else {
            return partition;
        }
    }
    
    /**
     * The checks run in order: with features enabled, location "dbs1" and partition "DBS1" give
     * false because equalsIgnoreCase matches, while partition "p1" gives true.
     */
    public boolean isPartition() {
        if (!ServerStudioUtils.isVersion7FeaturesEnabled()) {
            return false;
        }
        if (partition == null) {
            return false;
        }
        return !partition.equalsIgnoreCase(getLocation());
    }
    
    public String getLocation() {
        return location;
    }
    
    public void setLocation(String location) {
        if (location == null) {
            location = "";
        }
        this.location = location;
    }

    public void setRemainder(boolean remainder) {
        this.remainder = remainder;
    }
    
    public boolean isRemainder() {
        return remainder;
    }
    
    public String getExpression() {
        return expression;
    }
    
    public void setExpression(String expression) {
        this.expression = expression;
    }

     public void setPartition(String p) {
        // Blank names such as "  " are stored as null, so isPartition treats them as no partition;
        // null and other values are stored untrimmed.
        if (p != null && p.trim().length() == 0) {
            partition = null;
        } else {
            partition = p;
        }
    }
    
    public String toString() {
        // The location serves as the fragment's string form.
        return getLocation();
    }

	// decodes an encoded string literal by XOR-ing each char with a rotating key
	private static String fromXorChars(char [] chars) {
		int i = 0;
		for (int len = chars.length; i < len ; i++) {
			switch(i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 0x3f);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 0x2d);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 0x4c);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 0x2);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 0x2e);
					break;
			}
		}
		// The chars are changed in place, and interning makes equal results share one String
		// instance.
		return new String(chars).intern();
	}
}
