/*
 * One field read by readValue, plus row-end and end-of-file flags.
 */
package com.alvino.datamasking;

class FileValue {

	 String val;
	 boolean lastInRow;
	 boolean endOfFile = false;
	
}
