/*
 * Answers fixed lists of Informix system table names: the catalog list for any database and a
 * second list only for sysmaster.
 */
package com.alvino.global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The system catalog tables of an Informix database.
 */
public class IfxSystemObjectList implements SystemObjectList {
	/**
	 * Built once and wrapped unmodifiable, so every caller gets the same list and any attempt to
	 * change it throws UnsupportedOperationException.
	 */
	private static final List catalog = Collections.unmodifiableList(Arrays.asList(new String[] {
		"systables", "syscolumns", "sysindices", "sysindexes", "systabauth", "syscolauth",
		"sysviews", "sysusers", "sysdepend", "syssynonyms", "syssyntable", "sysconstraints",
		"sysreferences", "syschecks", "sysdefaults", "syscoldepend", "sysprocedures",
		"sysprocbody", "sysprocplan", "sysprocauth", "sysblobs", "sysopclstr", "systriggers",
		"systrigbody", "sysdistrib", "sysfragments", "sysobjstate", "sysviolations",
		"sysfragauth", "sysroleauth", "sysxtdtypes", "sysattrtypes", "sysxtddesc",
		"sysinherits", "syscolattribs", "syslogmap", "syscasts", "sysxtdtypeauth",
		"sysroutinelangs", "syslangauth", "sysams", "systabamdata", "sysopclasses",
		"syserrors", "systraceclasses", "systracemsgs", "sysaggregates", "syssequences",
		"sysdomains", "sysseclabelcomponents", "syssecpolicies", "sysseclabels",
		"sysseclabelnames", "sysseclabelauth", "syssurrogateauth", "sysxasourcetypes",
		"sysxadatasources", "sysexternal", "sysextdfiles", "sysextcols", "GL_COLLATE",
		"GL_CTYPE", "VERSION"}));

	/**
	 * Also shared and unmodifiable; answered only when the database is sysmaster.
	 */
	private static final List sysmaster = Collections.unmodifiableList(Arrays.asList(new String[] {
		"sysdatabases", "systabnames", "sysdbspaces", "syschunks", "sysprofile",
		"syssessions", "sysextents", "sysptprof", "syslocks", "sysvpprof", "sysconfig",
		"syslogs", "sysdbslocale"}));

	public IfxSystemObjectList() {
	}

	public List getSystemObjectList() {
		return catalog;
	}

	/** Returns the extra system tables of sysmaster, else an empty list. */
	public List getSystemObjectList(String database) {
		// The name matches in any case, so "SYSMASTER" gets this list too; a null database gets
		// the empty list.
		if ("sysmaster".equalsIgnoreCase(database))
			return sysmaster;
		// A new empty list on each call, which, unlike the other two, the caller can change.
		return new ArrayList(0);
	}
}
