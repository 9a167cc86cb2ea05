/*
 * Describes one Informix code set: its name, description, code-set number and an optional Java
 * charset name. toString and compareTo both use the description, so sorted lists order by the text
 * users see.
 */
package com.alvino.ifxstudio.informix;

public class InformixCodeset implements Comparable {

	private String name;
	private String description;
	private int codeSetNumber;
	private String javaCodeSet;

	/**
	 * Creates a new InformixCodeSet object.
	 */
	public InformixCodeset(String name, String description, int codeSetNumber, String javaCodeSet) {

		this.name = name;
		this.description = description;
		this.codeSetNumber = codeSetNumber;
		this.javaCodeSet = javaCodeSet;
	}

	public InformixCodeset(String name, String description, int codeSetNumber) {

		this.name = name;
		this.description = description;
		this.codeSetNumber = codeSetNumber;
		// Without a Java charset name, getJavaCodeSet returns null.
		this.javaCodeSet = null;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getCodeSetNumber() {
		return codeSetNumber;
	}

	public String getJavaCodeSet() {
		return javaCodeSet;
	}

	public String toString() {
		return description;
	}

	public int compareTo(Object obj) {

		// Null or non-codeset arguments make this object compare greater.
		if (obj == null || !(obj instanceof InformixCodeset)) {
			return 1;
		}

		String s1 = description;

		if (s1 == null) {
			s1 = "";
		}

		String s2 = ((InformixCodeset)obj).description;

		if (s2 == null) {
			s2 = "";
		}

		// Null descriptions count as "", and case is ignored, so "Latin" and "latin" compare equal
		// (0).
		return s1.compareToIgnoreCase(s2);
	}

}
