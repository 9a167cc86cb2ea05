/*
 * Keeps a bounded most-recent-first list of strings stored through StringListParameter. push
 * rebuilds the whole list with the new entry at the front and writes it back with setValue.
 * getItems reads it with getArray and never returns null.
 */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.config.StringListParameter;

import java.util.Vector;

/**
 * A stored list of recent entries (e.g. files), newest first, at most a given number.
 */
public class HistoricalQueue extends StringListParameter {
	private final int	maxSize;

	public HistoricalQueue(int maxSize, String name, String section, String key){
		super(name, section, key, null);
		this.maxSize = maxSize;
	}

	/** Puts the entry first, dropping an older copy and the entries past the limit. */
	public synchronized void push(String entry){
		Vector v = new Vector();
		v.add(entry);
		String[] items = getItems();
		// Example: maxSize 3, items [b, a, c], push a gives [a, b, c]: the old a is skipped, so an
		// entry never appears twice, and the loop stops once the limit is reached.
		for (int k = 0; k < items.length && v.size() < maxSize; k++){
			if (!items[k].equals(entry)) v.add(items[k]);
		}
		try{
			setValue(v);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/** The entries, newest first. */
	public synchronized String[] getItems(){
		String[] items = getArray();
		return items != null ? items : new String[0];
	}
}
