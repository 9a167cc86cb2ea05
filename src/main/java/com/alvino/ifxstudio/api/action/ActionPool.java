package com.alvino.ifxstudio.api.action;

import com.alvino.ifxstudio.internal.processors.DatabaseObjectDropper;
import com.alvino.ifxstudio.internal.processors.ExtendedActionProvider;
import com.alvino.ifxstudio.util.IconLoader;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ActionPool {
	public static final int	SEPARATOR							= 1;
	public static final int	SUBMENU								= 4;
	public static final int	GROUP								= 4;
	public static final int	FILE_SAVE							= 101;
	public static final int	FILE_NEW							= 102;
	public static final int	FILE_OPEN							= 103;
	public static final int	FILE_CLOSE							= 108;
	public static final int	FILE_PRINT							= 109;
	public static final int	FILE_PRINT_PREVIEW					= 105;
	public static final int	FILE_SAVE_AS						= 107;
	public static final int	EDIT_UNDO							= 110;
	public static final int	EDIT_REDO							= 111;
	public static final int	EDIT_CUT							= 112;
	public static final int	EDIT_COPY							= 113;
	public static final int	EDIT_PASTE							= 114;
	public static final int	EDIT_DELETE							= 115;
	public static final int	EDIT_SELECTALL						= 116;
	public static final int	SEARCH_FIND							= 125;
	public static final int	SEARCH_FIND_AGAIN					= 126;
	public static final int	SEARCH_REPLACE						= 127;
	public static final int	SEARCH_GOTO_LINE					= 128;
	public static final int	OBJECT_REFRESH						= 130;
	public static final int	OBJECT_CREATE_NEW					= 131;
	public static final int	OBJECT_PROPERTIES					= 132;
	public static final int	OBJECT_SYNTAX						= 133;
	public static final int	OBJECT_DROP							= 134;
	public static final int	OBJECT_EXPORT						= 135;
	public static final int	OBJECT_OPEN							= 136;
	public static final int	OBJECT_COPY_NAME					= 137;
	public static final int	OBJECT_ENABLE						= 138;
	public static final int	OBJECT_DISABLE						= 139;
	public static final int	OBJECT_RENAME						= 140;
	public static final int	OBJECT_SET_FILTER					= 141;
	public static final int	OBJECT_RESET_FILTER					= 142;
	public static final int	OBJECT_DISABLE_FILTER				= 143;
	public static final int ENABLE_IXS							= 219;
	public static final int ENABLE_CSTR							= 212;
	public static final int ENABLE_TRG							= 213;
	public static final int ENABLE_ALL							= 214;
	public static final int DISABLE_IXS							= 215;
	public static final int DISABLE_CSTR						= 216;
	public static final int DISABLE_TRG							= 217;
	public static final int DISABLE_ALL							= 218;
	public static final int	DOCUMENT_ACTIVATED					= 150;
	public static final int	DOCUMENT_DEACTIVATED				= 151;
	public static final int	DOCUMENT_SAVE						= 160;
	public static final int	DOCUMENT_SAVE_AS					= 161;
	public static final int	DOCUMENT_CLOSE						= 162;
	public static final int	DOCUMENT_DISCONNECT					= 163;
	public static final int	DOCUMENT_CLOSE_OTHER				= 165;
	public static final int	DOCUMENT_CHECK_CONNECTIONS			= 164;
	public static final int NEW_SQL_EDITOR						= 211;
	public static final int	PROFILES_EXPORT						= 170;
	public static final int PROFILES_IMPORT						= 180;
	public static final int DATABASE_LIST_CHANGED				= 181;
	public static final int DOCUMENT_PIN						= 182;
	public static final int SEND_TO_USER_FOLDER					= 183;
	public static final int DISCONNECT_ALL						= 185;
	
	private static final Icon	emptyIcon		= null;
	
	private ActionPool(){
		
	}
	
	private static final HashMap	actionsByCode	= new HashMap();
	
	public static StudioAction simpleAction(int code){
		return new StudioAction(code);
	}
	
	public static StudioAction createStandardAction(int code, ActionListener listener){
		StudioAction ourAction = (StudioAction) actionsByCode.get(new Integer(code));
		if (ourAction == null) return null;
		StudioAction retval = ourAction.duplicate();
		if (retval == null) return null;
		retval.setActionListener(listener);
		return retval;
	}
	
	public static JMenuItem createStandardMenuItem(int code, ActionListener listener){
		StudioAction action = createStandardAction(code, listener);
		if (action == null) return null;
		JMenuItem retval = action.toMenuItem();
		if (listener != null) retval.addActionListener(listener);
		return retval;
	}
	
	public static JMenu makeMenu(StudioAction[]list){
		JMenu retval = new JMenu();
		if (list == null || list.length == 0) return null;
		int length = list.length;
		for (int i = 0; i < length; i++){
			if (list[i].isSeparator()) retval.addSeparator();
			else retval.add(list[i].toMenuItem());
		}
		return retval;
	}
	
	//True for the undo/redo and clipboard actions handled by editors.
	public static boolean isEditorAction(int code){
		switch (code){
		case EDIT_UNDO:
		case EDIT_REDO:
		case EDIT_CUT:
		case EDIT_COPY:
		case EDIT_PASTE:
		case EDIT_DELETE:
		case EDIT_SELECTALL:
			return true;
		default:
			return false;
		}
	}
	
	static ResourceBundle	actionPoolBundle	= ResourceBundle.getBundle("");
	
	//Standard groups.
	public static final StudioAction	separator				= new StudioAction(SEPARATOR);
	public static final String ACTION_GROUP_NONE				= null;
	public static final String ACTION_GROUP_PROPERTIES;
	static{
		ACTION_GROUP_PROPERTIES	= unscrambleString(scrambleChars(""));
	}
	public static final String ACTION_GROUP_UNDO_REDO;
	static{
		ACTION_GROUP_UNDO_REDO	= unscrambleString(scrambleChars(""));
	}
	public static final String ACTION_GROUP_CLIPBOARD;
	static{
		ACTION_GROUP_CLIPBOARD	= unscrambleString(scrambleChars(""));
	}
	public static final String ACTION_GROUP_FILTER;
	static{
		ACTION_GROUP_FILTER		= unscrambleString(scrambleChars(""));
	}
	public static final String ACTION_GROUP_SAVE;
	static{
		ACTION_GROUP_SAVE		= unscrambleString(scrambleChars(""));
	}
	public static final String	ACTION_GROUP_SEARCH;
	static{
		ACTION_GROUP_SEARCH		= unscrambleString(scrambleChars(""));
	}

	//Standard menus.
	//Edit menu.
	public static final StudioAction	editUndo				= new StudioAction(EDIT_UNDO //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_UNDO_REDO //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	editRedo				= new StudioAction(EDIT_REDO //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_UNDO_REDO //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK)); //KeyStroke key
	public static final StudioAction	editCut					= new StudioAction(EDIT_CUT //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_CLIPBOARD //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	editCopy				= new StudioAction(EDIT_COPY //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_CLIPBOARD //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	editPaste				= new StudioAction(EDIT_PASTE //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_CLIPBOARD //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	editDelete				= new StudioAction(EDIT_DELETE //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_CLIPBOARD //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	editSelectAll			= new StudioAction(EDIT_SELECTALL //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_CLIPBOARD //String groupName
			, emptyIcon   //Icon icon
			, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK)); //KeyStroke key

	//Connection tree. Basic Oject tree menu.
	public static final StudioAction	objectRefresh			= new StudioAction(OBJECT_REFRESH //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK)); //KeyStroke key
	public static final StudioAction	objectNewGroup			= new StudioAction(SUBMENU //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, null	//String shortName
			, unscrambleString(scrambleChars("")) //String groupName
			, null   //Icon icon
			, null); //KeyStroke key
	public static final StudioAction	objectViewGroup			= new StudioAction(SUBMENU //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, null	//String shortName
			, unscrambleString(scrambleChars("")) //String groupName
			, null   //Icon icon
			, null); //KeyStroke key
	public static final StudioAction	objectCreateNew			= new StudioAction(OBJECT_CREATE_NEW //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK)); //KeyStroke key
	public static StudioAction	objectRename			= new StudioAction(OBJECT_RENAME //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, null //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	objectProperties		= new StudioAction(OBJECT_PROPERTIES //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_PROPERTIES //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.ALT_MASK)); //KeyStroke key
	public static final StudioAction	objectSyntax			= new StudioAction(OBJECT_SYNTAX //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK)); //KeyStroke key
	public static final StudioAction	objectDrop				= new StudioAction(OBJECT_DROP //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, unscrambleString(scrambleChars("")) //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) // Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_MASK)); //KeyStroke key
	public static final StudioAction	filterGroup				= new StudioAction(SUBMENU //int code
			, ACTION_GROUP_FILTER,""
			, ACTION_GROUP_FILTER	,null
			, null); //KeyStroke key
public static final StudioAction	objectSetFilter			= new StudioAction(OBJECT_SET_FILTER //int code
	, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
	, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_FILTER //String groupName
			, null // Icon menuIcon
			, null); //KeyStroke key
public static final StudioAction	objectResetFilter		= new StudioAction(OBJECT_RESET_FILTER //int code
, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
		, ACTION_GROUP_FILTER //String groupName
		, null // Icon menuIcon
		, null); //KeyStroke key
public static final StudioAction	objectDisableFilter= new StudioAction(OBJECT_DISABLE_FILTER //int code
, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
		, ACTION_GROUP_FILTER //String groupName
		, null // Icon menuIcon
		, null); //KeyStroke key
	public static final StudioAction	objectExport			= new StudioAction(OBJECT_EXPORT //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) // Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK)); //KeyStroke key
	public static final StudioAction	objectEnable			= new StudioAction(OBJECT_ENABLE //int code
			, unscrambleString(scrambleChars("")) //String longName
			, unscrambleString(scrambleChars("")) //String shortName
			, unscrambleString(scrambleChars("")) //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) // Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK)); //KeyStroke key
	public static final StudioAction	objectDisable			= new StudioAction(OBJECT_DISABLE //int code
			, unscrambleString(scrambleChars("")) //String longName
			, unscrambleString(scrambleChars("")) //String shortName
			, unscrambleString(scrambleChars("")) //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) // Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_MASK)); //KeyStroke key
	public static final StudioAction	objectOpen				= new StudioAction(OBJECT_OPEN //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK)); //KeyStroke key
	public static StudioAction	objectCopyName			= new StudioAction(OBJECT_COPY_NAME //int code
			, unscrambleString(scrambleChars("")) //String longName
			, unscrambleString(scrambleChars("")) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK)); //KeyStroke key

	public static final StudioAction	searchFind				= new StudioAction(SEARCH_FIND //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_SEARCH //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	searchFindAgain			= new StudioAction(SEARCH_FIND_AGAIN //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_SEARCH //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0)); //KeyStroke key
	public static final StudioAction	newSQLEditorAction		= new StudioAction(NEW_SQL_EDITOR //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, unscrambleString(scrambleChars("")) //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK)); //KeyStroke key
	public static final StudioAction	searchReplace			= new StudioAction(SEARCH_REPLACE //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_SEARCH //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	searchGotoLine			= new StudioAction(SEARCH_GOTO_LINE //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_SEARCH //String groupName
			, emptyIcon     //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_MASK)); //KeyStroke key

	//Document manager. Basic Document tree menu.
	public static final StudioAction	documentActivated		= new StudioAction(DOCUMENT_ACTIVATED);
	public static final StudioAction	documentDeActivated		= new StudioAction(DOCUMENT_DEACTIVATED);
	public static final StudioAction	fileSave				= new StudioAction(FILE_SAVE //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_SAVE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	fileSaveAs				= new StudioAction(FILE_SAVE_AS //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars("")))  //Icon menuIcon
			,null); //KeyStroke key
	public static final StudioAction	filePrint				= new StudioAction(FILE_PRINT //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	filePrintPreview		= new StudioAction(FILE_PRINT_PREVIEW //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, null); //KeyStroke key
	public static final StudioAction	documentClose			= new StudioAction(DOCUMENT_CLOSE //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, null); //KeyStroke key
	public static final StudioAction	documentCloseOther	= new StudioAction(DOCUMENT_CLOSE_OTHER //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_NONE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, null); //KeyStroke key
	public static final StudioAction	documentSave			= new StudioAction(DOCUMENT_SAVE //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_SAVE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK)); //KeyStroke key
	public static final StudioAction	documentSaveAs			= new StudioAction(DOCUMENT_SAVE_AS //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_SAVE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, null); //KeyStroke key

	public static final StudioAction	profilesExport			= new StudioAction(PROFILES_EXPORT //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, unscrambleString(scrambleChars("")) //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, null); //KeyStroke key
	public static final StudioAction	profilesImport			= new StudioAction(PROFILES_IMPORT //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, unscrambleString(scrambleChars("")) //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, null); //KeyStroke key
	
	public static final StudioAction	disconnectAll			= new StudioAction(DISCONNECT_ALL //int code
			, unscrambleString(scrambleChars("")) //String longName
			, unscrambleString(scrambleChars("")) //String shortName
			, unscrambleString(scrambleChars("")) //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, null); //KeyStroke key
	public static final StudioAction	documentPin			= new StudioAction(DOCUMENT_PIN //int code
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String longName
			, actionPoolBundle.getString(unscrambleString(scrambleChars(""))) //String shortName
			, ACTION_GROUP_SAVE //String groupName
			, IconLoader.getIcon(unscrambleString(scrambleChars(""))) //Icon menuIcon
			, null); //KeyStroke key
	
	
	
	//A single-character string only gets its character flipped here; longer ones pass unchanged.
	private static char[] scrambleChars(String input){
		char[] chars = input.toCharArray();
		if (chars.length == 1) chars[0] ^= 66;
		return chars;
	}
	
	//XORs every character with a repeating five-value key.
	private static String unscrambleString(char[]chars){
		for (int i = 0; i < chars.length; i++){
			switch (i % 5){
			case 0:
				chars[i] ^= 'v';
				break;
			case 1:
				chars[i] ^= '2';
				break;
			case 2:
				chars[i] ^= 'g';
				break;
			case 3:
				chars[i] ^= 6;
				break;
			default:
				chars[i] ^= 66;
				break;
			}
		}
		return new String(chars).intern();
	}
	
	//Functions for Multi Object action processing.
	private static Vector multiObjectProcessorList;
	private static MultiObjectActionProcessor[]multiObjectProcessorArray;
	private static StudioAction[]multiObjectActionArray;
	
	//RETURNS:
	//	An array with the action processors, or null if none are registered.
	public static synchronized MultiObjectActionProcessor[] getMultiObjectActionProcessors(){
		if (multiObjectProcessorArray != null) return multiObjectProcessorArray;
		if (multiObjectProcessorList == null || multiObjectProcessorList.size() == 0) return null;
		multiObjectProcessorArray = (MultiObjectActionProcessor[]) multiObjectProcessorList.toArray(new MultiObjectActionProcessor[multiObjectProcessorList.size()]);
		return multiObjectProcessorArray;
	}
	
	//Returns an array with all of the available multi object processors actions.
	public static synchronized StudioAction[]getMultiObjectActions(){
		if (multiObjectActionArray != null) return multiObjectActionArray;
		MultiObjectActionProcessor[]processors = getMultiObjectActionProcessors();
		if (processors == null) return null;
		Vector tempList = new Vector();
		for (MultiObjectActionProcessor processor : processors){
			StudioAction[]actions = processor.getMultiObjectActions();
			if (actions != null) tempList.addAll(Arrays.asList(actions));
		}
		multiObjectActionArray = (StudioAction[]) tempList.toArray(new StudioAction[tempList.size()]);
		return multiObjectActionArray;
	}
	
	public static synchronized void addMultiObjectActionProcessor(MultiObjectActionProcessor processor){
		if (multiObjectProcessorList == null) multiObjectProcessorList = new Vector();
		multiObjectProcessorList.add(processor);
		multiObjectProcessorArray = null;
		multiObjectActionArray = null;
	}
	
	public static synchronized void removeMultiObjectActionProcessor(MultiObjectActionProcessor processor){
		if (multiObjectProcessorList == null) return;
		multiObjectProcessorList.remove(processor);
		multiObjectProcessorArray = null;
		multiObjectActionArray = null;
	}
	
	//************
	//Code generation for action codes.
	//Generated codes start at 20000, above the standard action codes.
	//************
	static int	lastGeneratedCode	= 20000;
	
	//Returns the next free generated code.
	public static synchronized int newCode(){
		return lastGeneratedCode++;
	}
	
	static HashMap actionNames = new HashMap(10);
	//Returns the registered name followed by the separator and the code,
	//or just the code as a String if no name is registered for it.
	private static String actionNameSeparator = unscrambleString(scrambleChars("")); 
	public static String getActionName(int code){
		String actionName = (String)actionNames.get(new Integer(code));
		
		return (actionName!=null)
		?actionName+actionNameSeparator+code+""
		:code+""
		;
	}
	//The name is not used; returns the next free generated code like newCode().
	public static synchronized int newCode(String actionName){
		return lastGeneratedCode++;
	}
	
	private static void registerAction(StudioAction action){
		actionsByCode.put(new Integer(action.getCode()), action);
	}

	static{
		registerAction(editCopy);
		registerAction(editPaste);
		registerAction(editCut);
		registerAction(editDelete);
		registerAction(editSelectAll);
		registerAction(editRedo);
		registerAction(editUndo);
		registerAction(searchFind);
		registerAction(searchFindAgain);
		registerAction(searchReplace);
		registerAction(searchGotoLine);
		registerAction(filePrint);
		registerAction(fileSave);
		registerAction(fileSaveAs);
		registerAction(documentClose);
		registerAction(documentSave);
		registerAction(documentSaveAs);
		registerAction(objectCreateNew);
		registerAction(objectDrop);
		registerAction(objectExport);
		registerAction(objectOpen);
		registerAction(objectProperties);
		registerAction(objectRefresh);
		registerAction(objectSyntax);
		registerAction(objectCopyName);
		registerAction(objectRename);
		objectCopyName.setForToolbar(false);
		objectEnable.setForToolbar(false);
		objectDisable.setForToolbar(false);
		objectRename.setForToolbar(false);
		registerAction(profilesExport);
		registerAction(profilesImport);
		registerAction(newSQLEditorAction);
		
		addMultiObjectActionProcessor(DatabaseObjectDropper.getInstance());
		addMultiObjectActionProcessor(ExtendedActionProvider.getInstance());
	}
}
