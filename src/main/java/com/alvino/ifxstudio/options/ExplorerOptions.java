/*
 * Defines a configuration group of boolean explorer switches, each a static BooleanParameter built
 * from entries of the decoded string table, all six sharing strings[5] as their second argument.
 * getItems exposes those six plus six parameters owned by GeneralOptions, twelve in all. The name,
 * description and icon path come from the same decoding, and the icon is loaded once at class
 * load. The group reports itself as not editable, and createEditor returns a new
 * ExplorerOptionsEditor on each call.
 */
package com.alvino.ifxstudio.options;

import com.alvino.ifxstudio.api.config.AbstractParameterGroup;
import com.alvino.ifxstudio.api.config.BooleanParameter;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;
import com.alvino.ifxstudio.editor.ExplorerOptionsEditor;
import com.alvino.ifxstudio.util.IconLoader;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ExplorerOptions extends AbstractParameterGroup {

	/**
	 * This table must come before the parameter fields, because static initializers run in source
	 * order and the fields that index it would otherwise find it null.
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
     * The first four switches default to true; exportPasswords and showProfiles default to false.
     */
    public static final BooleanParameter showSystemTables = new BooleanParameter(strings[13], strings[5], strings[11], true);
    public static final BooleanParameter showSystemProcedures = new BooleanParameter(strings[4], strings[5], strings[14], true);
    public static final BooleanParameter showInstrumentation = new BooleanParameter(strings[9], strings[5], strings[6], true);
    public static final BooleanParameter showRepository = new BooleanParameter(strings[8], strings[5], strings[7], true);
    public static final BooleanParameter exportPasswords = new BooleanParameter(strings[3], strings[5], strings[2], false);
    public static final BooleanParameter showProfiles = new BooleanParameter(strings[10], strings[5], strings[12], false);
    
    static final Icon icon = IconLoader.getIcon(fromXorChars(toXorChars("")));
    /**
     * getItems returns this same array, not a copy, so any change to its elements affects every
     * caller; listing GeneralOptions fields here makes that class initialize first.
     */
    static ConfigurationParameter [] options = {
        showSystemTables,
        showSystemProcedures,
        showInstrumentation,
        showRepository, 
        exportPasswords,
        showProfiles,
        GeneralOptions.showTableSizes, 
		GeneralOptions.showIndexSizes,
		GeneralOptions.updateBLOBStats,
        GeneralOptions.fastChunkTablesIDSVersion,
        GeneralOptions.useNewSSH2,
        GeneralOptions.betaIDS14
    };
    
    
    public String getName() {
        return strings[1];
    }
    
    public String getDescription() {
        return strings[0];
    }

    public Icon getIcon() {
        return icon;
    }
    
    public ConfigurationParameter[] getItems() {
        return options;
    }

    public boolean isEditable() {
        return false;
    }

    
    public ParameterGroupEditor createEditor(JComponent parent) {
        return new ExplorerOptionsEditor();
    }
    // first decoding step: a single-char literal gets its char XOR-ed with a fixed key
    private static char[] toXorChars(String src) {
		char[] chars = src.toCharArray();
		
		char c[] = chars;
		while (c.length < 2) {
			chars = c;
			if (c.length == 0) {
				break;
			}
			c[0] = (char) (c[0] ^ 0x3b);
			break;
		}
		
		return chars;
	}
	// second decoding step: XOR each char with a rotating key
	private static String fromXorChars(char [] chars) {
		// For a one-char literal, char 0 is XOR-ed twice, first by toXorChars and then by the case
		// 0 key here.
		int i = 0;
		for (int len = chars.length; i < len ; i++) {
			switch(i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 0x3d);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 0x33);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 0x1d);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 0x77);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 0x3b);
					break;
			}
		}
		return new String(chars).intern();
	}
}
