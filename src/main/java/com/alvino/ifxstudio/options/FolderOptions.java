/*
 * Configuration group for four folder paths, each a FolderParameter built from three entries of
 * the decoded string table. ITEMS lists them in a fixed order, and getItems returns that array.
 * Unlike a read-only group, isEditable returns true, createEditor supplies a new
 * FolderOptionsEditor each time, and configurationLoaded does nothing. The name, description and
 * icon path come from the same table.
 */
package com.alvino.ifxstudio.options;

import com.alvino.ifxstudio.api.config.AbstractParameterGroup;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.FolderParameter;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;
import com.alvino.ifxstudio.editor.FolderOptionsEditor;
import com.alvino.ifxstudio.util.IconLoader;

import javax.swing.Icon;
import javax.swing.JComponent;

public class FolderOptions extends AbstractParameterGroup {
	/**
	 * Fifteen entries decoded at class load; the table has to precede the fields below because
	 * static initializers run in source order.
	 */
	private static String[] strings = new String[] {
		fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
	};

    /**
     * Decoded separately from the table; it is public and not final, so other code can reassign
     * it.
     */
    public static String SECTION = fromXorChars(toXorChars(""));

    public static final FolderParameter datastagePath = new FolderParameter(strings[11], strings[14], strings[5]);

    public static final FolderParameter diagramPath = new FolderParameter(strings[8], strings[12], strings[4]);

    public static final FolderParameter scriptPath = new FolderParameter(strings[3], strings[9], strings[10]);

    public static final FolderParameter taskPath = new FolderParameter(strings[6], strings[7], strings[13]);
    
    /**
     * Entries keep the order in which getItems callers see the folders.
     */
    public static final FolderParameter[] ITEMS = new FolderParameter[] {
        datastagePath,
        diagramPath,
        scriptPath,
        taskPath
    };

    public ConfigurationParameter[] getItems() {
        return ITEMS;
    }
    
    public void configurationLoaded() {
    }

	public ParameterGroupEditor createEditor(JComponent parent) {
		return new FolderOptionsEditor();
	}  

    public String getDescription() {
        return strings[1];
    }
    
    public Icon getIcon() {
        // The icon is looked up through IconLoader on every call instead of being cached in a
        // field.
        return IconLoader.getIcon(strings[0]);
    }
    
    public String getName() {
        return strings[2];
    }
    
    public boolean isEditable() {
        return true;
    }
	// first decoding step: a single-char literal gets its char XOR-ed with a fixed key
	private static char[] toXorChars(String src) {
		// Only one-char literals are changed; empty and longer strings pass through, and the loop
		// body runs at most once.
		char[] chars = src.toCharArray();
		
		char c[] = chars;
		while (c.length < 2) {
			chars = c;
			if (c.length == 0) {
				break;
			}
			c[0] = (char) (c[0] ^ 0x15);
			break;
		}
		
		return chars;
	}
	// second decoding step: XOR each char with a rotating key
	private static String fromXorChars(char [] chars) {
		// The key used for each char depends on its index mod 5, so chars 0 and 5 use the same
		// key; the array is changed in place before interning.
		int i = 0;
		for (int len = chars.length; i < len ; i++) {
			switch(i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 0x74);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 0x7d);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 0x36);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 0x29);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 0x15);
					break;
			}
		}
		return new String(chars).intern();
	}
}
