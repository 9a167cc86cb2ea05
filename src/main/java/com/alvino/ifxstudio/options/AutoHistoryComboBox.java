/*
 * A combo box that remembers up to ten recent entries per history ID and keeps them in a
 * StringListParameter registered with ConfigurationManager. setHistoryID looks up the shared
 * parameter for an ID in a static map, or creates and rereads it the first time, then fills the
 * model with its first ten items. commit moves the trimmed current text to the top, caps the list
 * at ten and merges older stored items back before saving. getText and setText work through the
 * editor when there is one and fall back to the selected item.
 */
package com.alvino.ifxstudio.options;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.StringListParameter;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class AutoHistoryComboBox extends JComboBox {
    /**
     * The constructor installs this model; commit and setHistoryID change it directly.
     */
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    
    String historyID;
    StringListParameter storage;

    /**
     * Shared by all instances and created lazily while holding the lock on getClass(), so boxes
     * with the same history ID share one parameter.
     */
    static Map storageMap;
	
	private static String historySection = fromXorChars("".toCharArray());

    public AutoHistoryComboBox() {
        // With a null ID no storage is attached, so commit only updates the list in memory.
        this(null);
    }
    public AutoHistoryComboBox(String historyID) {
        setModel(model);
        setHistoryID(historyID);
    }

    public synchronized void commit() {
        String text = (String) getSelectedItem();
        // Whitespace-only or null text commits nothing; otherwise the trimmed text is used.
        if (text != null && (text=text.trim()).length() > 0) {
            // The selection is saved so that reordering the list does not change what the box
            // shows; it is restored after trimming.
            String currentSelection = (String) model.getSelectedItem();
            int foundPos = model.getIndexOf(text);
            // A duplicate is removed before the insert at index 0, so each entry appears once,
            // most recent first.
            if (foundPos != -1) {
                model.removeElementAt(foundPos);
            }
            model.insertElementAt(text, 0);

            if (model.getSize() > 10) {
                int len = model.getSize();
                // Removing from the end keeps the remaining indexes valid; with 12 entries,
                // indexes 11 and then 10 are removed, leaving 10.
                for (int i = len - 1; i >= 10; i--) {
                    model.removeElementAt(i);
                }
            }
            model.setSelectedItem(currentSelection);
            if (storage != null) {
                Vector v = new Vector();
                String [] items = storage.getArray();
                int len = model.getSize();
                for (int i = 0; i < len; i++) {
                    v.add(model.getElementAt(i));
                }
                // Example: model ["b","a"] and stored ["a","c","d"] give v = ["b","a","c","d"];
                // stored items already present are skipped, and merging stops once v holds ten.
                for (int i = 0, len2 = items == null ? 0 : items.length; i < len2 && v.size() < 10; i++) {
                    if (v.indexOf(items[i]) == -1) {
                        v.add(items[i]);
                    }
                }
                storage.setValue(v);
            }
        }
    }
    
    public void setHistoryID(String newHistoryID) {
        // A null ID is ignored and the current list and storage stay as they are.
        if (newHistoryID != null) {
            synchronized (getClass()) {
                if (storageMap == null) {
                    storageMap = new HashMap(10);
                }
                historyID = newHistoryID;
                storage = (StringListParameter) storageMap.get(historyID);
                if (storage == null) {
                    // The parameter is registered and put in the map before reread, so only the
                    // first box with this ID loads it from configuration.
                    storage = new StringListParameter(historyID, historySection, historyID, null);
                    ConfigurationManager.addParameter(storage);
                    storageMap.put(historyID, storage);
                    storage.reread();    
                }
                String[] itms = storage.getArray();
                // The old entries are cleared before the first ten stored items are loaded.
                model.removeAllElements();
                if (itms != null) {
                    for (int i = 0; i < Math.min(itms.length, 10); i++) {
                        model.addElement(itms[i]);
                    }
                }
            }
            // Each new history starts with no selection.
            model.setSelectedItem(null);
        }
    }
    
    public String getText() {
        String text = "";
        ComboBoxEditor editor = this.getEditor();
        if (editor != null) {
            // The editor's item is preferred because in an editable box it holds the typed text
            // even before commit.
            text = (String) editor.getItem();
        } else {
            text = (String) getSelectedItem();
        }
        if (text == null) {
            text = "";
        }
        return text;
    }
    public void setText(String text) {
        ComboBoxEditor editor = this.getEditor();
        if (text == null) {
            text = "";
        }
        if (editor != null) {
            editor.setItem(text);
            Component comp = editor.getEditorComponent(); 
            if (comp instanceof JTextField) {
                ((JTextField) comp).setCaretPosition(text.length());
            }
        } else {
            setSelectedItem(text);
        }
    }
	// decodes an encoded string literal by XOR-ing each char with a rotating key
	private static String fromXorChars(char [] chars) {
		int i = 0;
		for (int len = chars.length; i < len ; i++) {
			switch(i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 0x74);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 0x2a);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 0x55);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 0x3a);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 0x4);
					break;
			}
		}
		return new String(chars).intern();
	}

}
