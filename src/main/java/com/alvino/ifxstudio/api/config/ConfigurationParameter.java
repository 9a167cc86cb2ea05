/*
 * Contract for a named, persisted setting addressed by a section and key, with a default, string
 * conversion for storage, change listeners, load and save hooks, and a category.
 */
package com.alvino.ifxstudio.api.config;

import javax.swing.event.ChangeListener;

public interface ConfigurationParameter {
	
	/**
	 * Category codes returned by getCategory; FolderParameter reports PROFILE.
	 */
	public static final int USER = 0; 
	public static final int PROFILE = 1; 
	public static final int GLOBAL = 2; 
	
	public String getName();
	public String getSectionName();
	public String getKeyName();
	public Object defaultValue();
	public String defaultValueAsString();
	public Object getValue();
	public void setValue(Object obj) throws Exception;
	public String convertToString();	
	public void addChangeListener(ChangeListener l);
	public void removeChangeListener(ChangeListener l);
	public void parameterLoaded();
	public void parameterSaved();
	public boolean saveIfEmpty();
	public int getCategory();
	

}
