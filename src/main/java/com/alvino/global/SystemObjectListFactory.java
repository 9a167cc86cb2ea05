package com.alvino.global;

import java.util.HashMap;

/**
 * Factory class for generating system object lists for a particular database
 * vendor
 */
public class SystemObjectListFactory {

	/**
	 * Map of SystemObjectList objects
	 */
	private static HashMap cache = new HashMap();

	/**
	 * Method to grab a system information object for a particular DBMS.
	 * @param vendor DBMS name
	 * @return A cached SystemObjectList instance for the DBMS.
	 */
	public static synchronized SystemObjectList getSystemObjectList(
		String vendor){

		SystemObjectList rc = (SystemObjectList)cache.get(
			vendor);
		if( rc == null ){
			rc = createList(vendor);
			cache.put(vendor,rc);
		}
		return(rc);
	}

	private static SystemObjectList createList(String vendor){
		return(new IfxSystemObjectList());
	}

}
