/*
 * Builds one workspace window and routes its menu commands. Menu items come from ActionPool where
 * it registers a code, or else from local codes. Every selection passes through menuListener to
 * performMenuAction, which sends object codes to the Explorer, window and application codes to the
 * StudioApplication, and the rest to the current document and then the focused text component.
 * Open documents are kept in a list whose order matches the tabs of documentArea, and the
 * properties document is always the first tab and cannot be closed. A stack of status entries
 * drives the status line and the wait cursor.
 */
package com.alvino.ifxstudio.core.workspace;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StatusUpdator;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.core.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.dbnodes.RootNode;
import com.alvino.ifxstudio.informix.InformixDriver;
import com.alvino.ifxstudio.informix.tableeditor.TableEditorDocument;
import com.alvino.ifxstudio.options.OptionsDialog;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.SSJETabClosingListener;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TabClosingListenerAdapter;
import com.alvino.ifxstudio.util.TabbedPaneBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;

/**
 * A workspace window: the Explorer on the left, the documents in tabs on the right, the menus from
 * ActionPool's standard actions and a status line.
 */
public class DefaultStudioWorkspace extends JFrame implements StudioWorkspace {
	/** Codes of the menu items that have no StudioAction of their own. */
	static final int					EXIT				= 1,		NEW_WINDOW = 2, TILE_VERTICALLY = 3,
			TILE_HORIZONTALLY = 4, CASCADE = 5, OPTIONS = 6, HELP = 7, ABOUT = 8, CONNECTION_MANAGER = 9;

	/**
	 * Receives the window-level commands and is told through removeWorkspace when this window
	 * closes.
	 */
	private final StudioApplication		application;
	private final DefaultStudioExplorer	explorer;
	/**
	 * Opened first in the constructor, so it is document 0 and tab 0. It is registered as an
	 * uncloseable tab and is skipped by close-all and close-other.
	 */
	private final PropertiesDocument	propertiesDocument	= new PropertiesDocument();
	/**
	 * Kept parallel to documentArea's tabs: entry k is the document shown in tab k. Every add and
	 * remove must be matched on the tabs, because getCurrentDocument and the tab-closing listener
	 * map tab indexes straight into this list.
	 */
	private final Vector				documents			= new Vector();
	private final JTabbedPane			documentArea;
	private final JLabel				statusLabel			= new JLabel(" ");
	private final JPanel				statusItems			= new JPanel(new BorderLayout());
	/**
	 * Each entry is an Object[] of the status value (a text or a Component) and a Boolean busy
	 * flag; the last entry is the one shown.
	 */
	private final Vector				statusStack			= new Vector();
	/**
	 * Number of busy entries on statusStack; the wait cursor is shown while it is above zero.
	 */
	private int							busyCount;
	/**
	 * The document last sent DOCUMENT_ACTIVATED, remembered so that it can be sent
	 * DOCUMENT_DEACTIVATED when another tab takes over.
	 */
	private StudioDocument				activeDocument;
	/**
	 * Routes updates to the same stack as pushStatusText. The owner class is ignored, and the
	 * entries it adds are never busy.
	 */
	private final StatusUpdator			statusUpdator		= new StatusUpdator(){
		public void pushStatus(Class owner, Object status){
			pushEntry(status, false);
		}

		public void popStatus(){
			popStatusText();
		}

		public void pushText(String text){
			pushEntry(text, false);
		}
	};
	private final ActionListener		menuListener		= new ActionListener(){
		public void actionPerformed(ActionEvent e){
			Object source = e.getSource();
			// Items built by ActionPool carry their StudioAction. Fallback items carry their code
			// as the action command set in menu(), which Integer.parseInt turns back into a
			// number.
			int code = source instanceof StudioActionContainer ? ((StudioActionContainer) source).getStudioAction().getCode()
					: Integer.parseInt(e.getActionCommand());
			performMenuAction(code, source instanceof StudioActionContainer);
		}
	};

	public DefaultStudioWorkspace(StudioApplication application){
		super(StudioApplication.getTitle());
		this.application = application;
		// The window does not close on its own. The listener below first lets documents veto, and
		// only then does removeWorkspace dispose the frame.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				// removeWorkspace disposes this frame and shuts the application down if it was the
				// last window.
				if (closeAllDocuments()) DefaultStudioWorkspace.this.application.removeWorkspace(DefaultStudioWorkspace.this);
			}

			public void windowActivated(WindowEvent e){
				// Keeps the application's current workspace following whichever window the user
				// activates.
				StudioApplication.setCurrentWorkspace(DefaultStudioWorkspace.this);
			}
		});

		TabbedPaneBuilder builder = new TabbedPaneBuilder();
		builder.setTabsClosable(true);
		builder.setCloseButtonsVisible(true);
		builder.setScrollTabs(true);
		builder.setBoldActiveTab(true);
		documentArea = builder.getTabbedPane();
		// The properties tab's title marks the one tab that has no close button and cannot be
		// closed.
		String[] fixedTabs = {propertiesDocument.getTitle()};
		builder.setTabClosingListener(new TabClosingListenerAdapter(new SSJETabClosingListener(){
			public boolean allowToClose(JTabbedPane pane, int index){
				// The tab index maps into documents because the two are kept parallel. The
				// document may veto, and on success only the list entry is removed here, unlike
				// closeDocumentVetoable, which also removes the tab.
				StudioDocument doc = (StudioDocument) documents.get(index);
				if (!doc.close()) return false;
				documents.remove(index);
				return true;
			}
		}, documentArea, fixedTabs));
		builder.setUncloseableTabs(fixedTabs);
		// Any change of the selected tab, including one caused by adding or removing a tab, goes
		// through documentActivated.
		documentArea.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				documentActivated();
			}
		});

		explorer = new DefaultStudioExplorer(this, new RootNode());
		// Opening it here makes it the first document, which the fixed-tab setup above relies on.
		openDocument(propertiesDocument);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, explorer.getComponent(), documentArea);
		split.setDividerLocation(280);
		JPanel statusLine = new JPanel(new BorderLayout());
		statusLine.setBorder(BorderFactory.createCompoundBorder(ServerStudioUtils.createLoweredBevelBorder(),
				BorderFactory.createEmptyBorder(1, 4, 1, 4)));
		statusLine.add(statusLabel, BorderLayout.CENTER);
		statusLine.add(statusItems, BorderLayout.EAST);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(statusLine, BorderLayout.SOUTH);
		setJMenuBar(createMenuBar());
		setSize(1024, 720);
		setLocationByPlatform(true);
	}

	private JMenuBar createMenuBar(){
		JMenuBar bar = new JMenuBar();
		// A 0 in these arrays is a separator. EXIT and the other local codes are mixed in with
		// ActionPool codes, and all of them go through the same menu() path.
		bar.add(menu("File", new int[]{ActionPool.FILE_NEW, ActionPool.FILE_OPEN, ActionPool.NEW_SQL_EDITOR, 0,
				ActionPool.FILE_SAVE, ActionPool.FILE_SAVE_AS, 0, ActionPool.FILE_PRINT, ActionPool.FILE_PRINT_PREVIEW, 0,
				ActionPool.DOCUMENT_CLOSE, ActionPool.DOCUMENT_CLOSE_OTHER, 0, ActionPool.PROFILES_IMPORT,
				ActionPool.PROFILES_EXPORT, 0, EXIT}));
		bar.add(menu("Edit", new int[]{ActionPool.EDIT_UNDO, ActionPool.EDIT_REDO, 0, ActionPool.EDIT_CUT,
				ActionPool.EDIT_COPY, ActionPool.EDIT_PASTE, ActionPool.EDIT_DELETE, 0, ActionPool.EDIT_SELECTALL}));
		bar.add(menu("Search", new int[]{ActionPool.SEARCH_FIND, ActionPool.SEARCH_FIND_AGAIN, ActionPool.SEARCH_REPLACE,
				ActionPool.SEARCH_GOTO_LINE}));
		bar.add(menu("Object", new int[]{ActionPool.OBJECT_OPEN, ActionPool.OBJECT_REFRESH, ActionPool.OBJECT_PROPERTIES,
				ActionPool.OBJECT_SYNTAX, 0, ActionPool.OBJECT_CREATE_NEW, ActionPool.OBJECT_RENAME, ActionPool.OBJECT_DROP,
				ActionPool.OBJECT_EXPORT, ActionPool.OBJECT_COPY_NAME, 0, ActionPool.OBJECT_ENABLE, ActionPool.OBJECT_DISABLE, 0,
				ActionPool.OBJECT_SET_FILTER, ActionPool.OBJECT_RESET_FILTER, ActionPool.OBJECT_DISABLE_FILTER}));
		bar.add(menu("Tools", new int[]{CONNECTION_MANAGER, ActionPool.DISCONNECT_ALL, 0, OPTIONS}));
		bar.add(menu("Window", new int[]{NEW_WINDOW, 0, TILE_VERTICALLY, TILE_HORIZONTALLY, CASCADE}));
		bar.add(menu("Help", new int[]{HELP, ABOUT}));
		return bar;
	}

	/** A menu of the codes (0 = separator): ActionPool's standard item where one is registered, else a plain one. */
	private JMenu menu(String label, int[] codes){
		// Final so the MenuListener below can read the menu's items.
		final JMenu menu = new JMenu(label);
		for (int k = 0; k < codes.length; k++){
			if (codes[k] == 0){
				menu.addSeparator();
				continue;
			}
			// A null result means ActionPool has no standard item for the code, so a fallback item
			// is built instead.
			JMenuItem item = ActionPool.createStandardMenuItem(codes[k], menuListener);
			if (item == null){
				StudioAction known = unregisteredAction(codes[k]);
				item = known != null ? known.toMenuItem() : new JMenuItem(plainLabel(codes[k]));
				// The code is stored as text so menuListener can recover it with Integer.parseInt.
				item.setActionCommand(String.valueOf(codes[k]));
				item.addActionListener(menuListener);
			}
			menu.add(item);
		}
		menu.addMenuListener(new MenuListener(){
			public void menuSelected(MenuEvent e){
				// Enablement is recomputed every time the menu opens, and only for items that
				// carry a StudioAction. Plain fallback items are never disabled.
				Component[] items = menu.getMenuComponents();
				for (int k = 0; k < items.length; k++){
					if (items[k] instanceof StudioActionContainer)
						items[k].setEnabled(isMenuActionEnabled(((StudioActionContainer) items[k]).getStudioAction().getCode()));
				}
			}

			public void menuDeselected(MenuEvent e){
			}

			public void menuCanceled(MenuEvent e){
			}
		});
		return menu;
	}

	/** ActionPool's actions that it does not register: their items keep ActionPool's own labels. */
	private static StudioAction unregisteredAction(int code){
		// Each code maps to the matching ActionPool action field; codes with no such field return
		// null.
		switch (code){
		case ActionPool.FILE_PRINT_PREVIEW: return ActionPool.filePrintPreview;
		case ActionPool.DOCUMENT_CLOSE_OTHER: return ActionPool.documentCloseOther;
		case ActionPool.DISCONNECT_ALL: return ActionPool.disconnectAll;
		case ActionPool.OBJECT_ENABLE: return ActionPool.objectEnable;
		case ActionPool.OBJECT_DISABLE: return ActionPool.objectDisable;
		case ActionPool.OBJECT_SET_FILTER: return ActionPool.objectSetFilter;
		case ActionPool.OBJECT_RESET_FILTER: return ActionPool.objectResetFilter;
		case ActionPool.OBJECT_DISABLE_FILTER: return ActionPool.objectDisableFilter;
		default: return null;
		}
	}

	/**
	 * Labels for codes that have neither a standard item nor an ActionPool action; an unknown code
	 * is shown as its number.
	 */
	private static String plainLabel(int code){
		switch (code){
		case ActionPool.FILE_NEW: return "New";
		case ActionPool.FILE_OPEN: return "Open...";
		case EXIT: return "Exit";
		case NEW_WINDOW: return "New Window";
		case TILE_VERTICALLY: return "Tile Vertically";
		case TILE_HORIZONTALLY: return "Tile Horizontally";
		case CASCADE: return "Cascade";
		case OPTIONS: return "Options...";
		case CONNECTION_MANAGER: return "Connection Manager...";
		case HELP: return "Help Contents";
		case ABOUT: return "About";
		default: return String.valueOf(code);
		}
	}

	static boolean isObjectAction(int code){
		// A range check, so any code whose value lies between OBJECT_REFRESH and
		// OBJECT_DISABLE_FILTER counts, along with NEW_SQL_EDITOR.
		return code >= ActionPool.OBJECT_REFRESH && code <= ActionPool.OBJECT_DISABLE_FILTER || code == ActionPool.NEW_SQL_EDITOR;
	}

	boolean isMenuActionEnabled(int code){
		// The order of checks matters: object codes ask the Explorer, then a few workspace codes
		// are answered directly, and everything else goes to the current document and then the
		// focused text.
		if (isObjectAction(code)) return explorer.isActionEnabled(code);
		switch (code){
		case ActionPool.PROFILES_EXPORT:
		case ActionPool.PROFILES_IMPORT:
		case ActionPool.DISCONNECT_ALL:
			return true;
		case ActionPool.DOCUMENT_CLOSE:
			return getCurrentDocument() != null && getCurrentDocument() != propertiesDocument;
		case ActionPool.DOCUMENT_CLOSE_OTHER:
			// The list includes the properties document. With it and two others (size 3) the item
			// is enabled; with it and one other (size 2) it is disabled.
			return documents.size() > 2;
		}
		StudioDocument doc = getCurrentDocument();
		if (doc != null && doc.isActionEnabled(code)) return true;
		// Editor codes stay enabled while any text component has focus, even when the current
		// document does not handle them.
		return ActionPool.isEditorAction(code) && focusedText() != null;
	}

	private static JTextComponent focusedText(){
		// The permanent focus owner is not changed by temporary focus moves such as an open menu,
		// so this still finds the text field the user was typing in.
		Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		return c instanceof JTextComponent ? (JTextComponent) c : null;
	}

	/** Carries out a menu code: object codes go to the Explorer (its selected nodes), document codes to the current document. */
	void performMenuAction(int code, boolean standard){
		try{
			// Items that are not standard go to the plain handler, and DISCONNECT_ALL does too
			// even when it comes from a standard item.
			if (!standard || code == ActionPool.DISCONNECT_ALL) performPlainAction(code);
			else if (isObjectAction(code)) explorer.performAction(code);
			else performDocumentCode(code);
		}
		catch (Exception ex){
			ex.printStackTrace();
			// Every failure ends in an error dialog, showing the exception's message or, when it
			// has none, its toString.
			NarrowOptionPane.showErrorDialog(this, ex.getMessage() != null ? ex.getMessage() : ex.toString());
		}
	}

	private void performPlainAction(int code) throws Exception{
		switch (code){
		case EXIT:
			application.close();
			break;
		case NEW_WINDOW:
			application.createNewWorkspace().getFrame().setVisible(true);
			break;
		case TILE_VERTICALLY:
			application.tileWorkspaces(StudioApplication.TILE_VERTICALLY);
			break;
		case TILE_HORIZONTALLY:
			application.tileWorkspaces(StudioApplication.TILE_HORIZONTALLY);
			break;
		case CASCADE:
			application.tileWorkspaces(StudioApplication.TILE_CASCADE);
			break;
		case OPTIONS:
			OptionsDialog.showDialog(this);
			break;
		case CONNECTION_MANAGER:
			ConnectionManager.invokeConnectionManagerDialogAsync(null, null, 0);
			break;
		case HELP:
			StudioApplication.createHelpEventListener().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
			break;
		case ABOUT:
			NarrowOptionPane.showMessageDialog(this, StudioApplication.getTitle() + " " + StudioApplication.getReleaseName(),
					"About", JOptionPane.INFORMATION_MESSAGE);
			break;
		case ActionPool.DISCONNECT_ALL:
			// Documents are told to disconnect before the sessions themselves are closed.
			StudioApplication.performDocumentAction(ActionPool.DOCUMENT_DISCONNECT);
			ConnectionManager.disconnectAllSessions();
			break;
		default:
			// Codes with no window-level meaning, such as FILE_NEW or FILE_OPEN from a plain item,
			// are handed on to the document handling.
			performDocumentCode(code);
		}
	}

	private void performDocumentCode(int code){
		// Workspace-level codes are handled first and return; all other codes are offered to the
		// current document and then to the focused text.
		switch (code){
		case ActionPool.DOCUMENT_CLOSE:
			if (getCurrentDocument() != null) closeDocument(getCurrentDocument());
			return;
		case ActionPool.DOCUMENT_CLOSE_OTHER:
			StudioDocument current = getCurrentDocument();
			// Works on a snapshot because closeDocument removes entries from the list. A document
			// that vetoes simply stays open.
			StudioDocument[] docs = getDocuments();
			for (int k = 0; k < docs.length; k++){
				if (docs[k] != current && docs[k] != propertiesDocument) closeDocument(docs[k]);
			}
			return;
		case ActionPool.PROFILES_EXPORT:
		case ActionPool.PROFILES_IMPORT:
			JFileChooser chooser = new JFileChooser();
			boolean export = code == ActionPool.PROFILES_EXPORT;
			chooser.setDialogTitle(export ? "Export Profiles" : "Import Profiles");
			int answer = export ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
			// If the chooser is cancelled or fails, nothing is imported or exported.
			if (answer != JFileChooser.APPROVE_OPTION) return;
			File f = chooser.getSelectedFile();
			if (export) ProfileManager.exportProfiles(f, true);
			else ProfileManager.importProfiles(f);
			return;
		}
		StudioDocument doc = getCurrentDocument();
		// A non-zero result from the document means it handled the code, so the text fallback is
		// skipped.
		if (doc != null && doc.performAction(code) != 0) return;
		JTextComponent text = focusedText();
		if (text == null) return;
		switch (code){
		case ActionPool.EDIT_CUT: text.cut(); break;
		case ActionPool.EDIT_COPY: text.copy(); break;
		case ActionPool.EDIT_PASTE: text.paste(); break;
		// Delete replaces the selection with nothing; when there is no selection this does
		// nothing.
		case ActionPool.EDIT_DELETE: text.replaceSelection(""); break;
		case ActionPool.EDIT_SELECTALL: text.selectAll(); break;
		}
	}

	/** Tells the documents which one became active (DOCUMENT_DEACTIVATED / DOCUMENT_ACTIVATED). */
	void documentActivated(){
		StudioDocument doc = getCurrentDocument();
		// Ignores change events that leave the same document selected, so a document is never sent
		// ACTIVATED twice in a row.
		if (doc == activeDocument) return;
		// A document that has already been closed and removed from the list is not sent
		// DEACTIVATED.
		if (activeDocument != null && documents.contains(activeDocument)) activeDocument.performAction(ActionPool.DOCUMENT_DEACTIVATED);
		activeDocument = doc;
		if (doc != null) doc.performAction(ActionPool.DOCUMENT_ACTIVATED);
	}

	/** Closes every document but the properties view; false when one vetoes. */
	public boolean closeAllDocuments(){
		StudioDocument[] docs = getDocuments();
		// Documents are closed from the last tab back, and closing stops at the first veto.
		// Documents closed before the veto stay closed.
		for (int k = docs.length - 1; k >= 0; k--){
			if (docs[k] != propertiesDocument && !closeDocumentVetoable(docs[k])) return false;
		}
		return true;
	}

	public JFrame getFrame(){
		return this;
	}

	public StudioExplorer getExplorer(){
		return explorer;
	}

	public StudioDocument[] getDocuments(){
		return (StudioDocument[]) documents.toArray(new StudioDocument[documents.size()]);
	}

	public StudioDocument getCurrentDocument(){
		int index = documentArea.getSelectedIndex();
		// Returns null when no tab is selected (index -1) and when the index is past the end of
		// the list.
		return index >= 0 && index < documents.size() ? (StudioDocument) documents.get(index) : null;
	}

	public void openDocument(StudioDocument doc){
		int index = documents.indexOf(doc);
		// A document that is already open is only selected again, never added twice.
		if (index < 0){
			documents.add(doc);
			documentArea.addTab(doc.getTitle(), doc.getComponent());
			// addTab appends, so the new tab has the same index as the new list entry.
			index = documents.size() - 1;
		}
		documentArea.setSelectedIndex(index);
	}

	public void closeDocument(StudioDocument doc){
		closeDocumentVetoable(doc);
	}

	/** Closes the document unless it vetoes; answers whether it closed. */
	boolean closeDocumentVetoable(StudioDocument doc){
		int index = documents.indexOf(doc);
		// A document that is not open counts as closed.
		if (index < 0) return true;
		if (!doc.close()) return false;
		// The list entry is removed before the tab, so the change event fired by removeTabAt maps
		// the new selected index to the right document.
		documents.remove(index);
		documentArea.removeTabAt(index);
		return true;
	}

	public void pushStatusText(String text, boolean busy){
		pushEntry(text, busy);
	}

	void pushEntry(Object entry, boolean busy){
		statusStack.add(new Object[]{entry, Boolean.valueOf(busy)});
		// Only the first busy entry switches to the wait cursor: with counts 0 then 1, only the
		// push that finds 0 changes the cursor.
		if (busy && busyCount++ == 0) setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		showStatus();
	}

	public void popStatusText(){
		if (statusStack.isEmpty()) return;
		Object[] top = (Object[]) statusStack.remove(statusStack.size() - 1);
		// The default cursor returns only when the last busy entry is popped; non-busy pops leave
		// the count alone.
		if (((Boolean) top[1]).booleanValue() && --busyCount == 0) setCursor(Cursor.getDefaultCursor());
		showStatus();
	}

	/** Shows the newest status: a text in the label, a component beside it. */
	private void showStatus(){
		Object entry = statusStack.isEmpty() ? null : ((Object[]) statusStack.lastElement())[0];
		// The panel is cleared each time so it holds at most the newest component entry.
		statusItems.removeAll();
		if (entry instanceof Component){
			statusItems.add((Component) entry, BorderLayout.CENTER);
			statusLabel.setText(" ");
		}
		else statusLabel.setText(entry == null || entry.toString().length() == 0 ? " " : entry.toString());
		// Revalidate and repaint are needed because the panel's children changed.
		statusItems.revalidate();
		statusItems.repaint();
	}

	public String getStatusText(){
		return statusLabel.getText();
	}

	public StatusUpdator getStatusUpdator(){
		return statusUpdator;
	}

	public void invokeObjectEditor(DatabaseObject object, int flags){
		openObjectEditor(object, flags);
	}

	/** Opens the editor of a database object. */
	void openObjectEditor(DatabaseObject object, int flags){
		// Only objects whose getType() is 1 get a TableEditorDocument; every other object gets the
		// message below.
		if (object.getType() == 1) {
			openDocument(new TableEditorDocument(object, flags));
			return;
		}
		NarrowOptionPane.showMessageDialog(this, "No editor is available for this object", StudioApplication.getTitle(),
				JOptionPane.INFORMATION_MESSAGE);
	}

	public StudioDocument getPropertiesDocument(){
		return propertiesDocument;
	}

	/** Makes the query manager of the driver on the accessor and opens it. */
	public StudioDocument createSQLEditor(DatabaseAccessor accessor){
		try{
			// The query manager class comes from the driver and is built through its constructor
			// that takes a DatabaseAccessor, then opened as a document.
			Class c = InformixDriver.getQueryManagerClass();
			StudioDocument doc = (StudioDocument) c.getConstructor(new Class[]{DatabaseAccessor.class}).newInstance(new Object[]{accessor});
			openDocument(doc);
			return doc;
		}
		catch (Exception e){
			// Unwraps an exception thrown inside the constructor so the dialog shows that error.
			// On any failure no document is opened and null is returned.
			Throwable t = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
			t.printStackTrace();
			NarrowOptionPane.showErrorDialog(this, t.getMessage() != null ? t.getMessage() : t.toString());
			return null;
		}
	}
}
