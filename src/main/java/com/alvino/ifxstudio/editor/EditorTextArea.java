/*
 * A Swing text area that fulfils the TextEditor contract by wrapping JTextArea editing calls,
 * feeding an UndoManager from its document, and converting between offsets and 1-based column/line
 * points. Caret moves reach notifyChange, which passes one reused TextEditorEvent to each
 * registered change listener. A right-click popup menu is rebuilt from the supported actions of an
 * ActionProcessorList whenever a processor is added or removed, and item states are refreshed just
 * before each showing. Background color follows the editable flag through UIManager keys held in a
 * static string table, which class initialization fills before any instance field reads it.
 */
package com.alvino.ifxstudio.editor;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.ActionProcessorList;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionEvent;
import com.alvino.ifxstudio.api.action.StudioActionProcessor;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.text.TextEditorChangeListener;
import com.alvino.ifxstudio.api.text.TextEditorEvent;
import com.alvino.ifxstudio.options.QueryManagerOptions;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;


public class EditorTextArea extends JTextArea implements TextEditor {

    /**
     * Filled once by the static initializer: entries 0 and 1 are UIManager color keys for the
     * editable and read-only backgrounds, and entry 2 is the initial content type.
     */
    private static String[] stringTable;

    
    private String contentType = stringTable[2];
    
    /**
     * Registered change listeners in registration order; addChangeListener refuses duplicates.
     */
    private Vector changeListeners = new Vector(0);

    
    /**
     * Cached snapshot of changeListeners used by notifyChange; it is set to null on every add or
     * remove so the next notification rebuilds it.
     */
    private TextEditorChangeListener[] changeListenerArray;

    
    private JPopupMenu popupMenu = new JPopupMenu();

    
    /**
     * Maps each popup JMenuItem to the StudioAction it runs; rebuildPopupMenu clears and refills
     * it, and showPopupMenu and onMenuItemSelected read it.
     */
    private HashMap menuItemActions = new HashMap(0);

    
    private Document document;

    
    /**
     * Written only through setModified and the static setModifiedFlag.
     */
    private boolean modified;

    
    /**
     * Whether the last caret event had dot != mark, so caretUpdated can flag only the moments a
     * selection appears or disappears.
     */
    private boolean hasSelection = false;

    
    private ActionListener actionListener = new PopupMenuItemListener( this );

    
    private ActionProcessorList actionProcessors = new ActionProcessorList();

    
    /**
     * Created by the first addPopupMenuListener, so null means no popup listener was ever added.
     */
    private ArrayList popupMenuListeners;

    
    /**
     * Collects undoable edits from the document registered in the constructor.
     */
    private UndoManager undoManager = new UndoManager();

    
    /**
     * One event object reused for every notification, so its flags change on the next call;
     * listeners should not keep it past editorChanged.
     */
    private TextEditorEvent changeEvent;

    
    /**
     * Listeners are wired before the document is captured. Any exception during setup is printed
     * and construction still completes, possibly without the later steps. Registering
     * TextEditor.ActionProcessor last triggers the first popup menu build.
     */
    public EditorTextArea() {
        super();
        try {
            addInternalListeners();
            applySettings();
            document = super.getDocument();
            document.addDocumentListener(new DocumentChangeListener(this));
            document.addUndoableEditListener(undoManager);
            addActionProcessor(new TextEditor.ActionProcessor(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public void applySettings() {
        setFont(QueryManagerOptions.editorFont.fontDefValue().toFont());
        applyTabWidth();
    }

    
    /**
     * Reads the tab width option; values below 1, such as 0 or -4, fall back to 8 columns.
     */
    void applyTabWidth() {
        int tabWidth = QueryManagerOptions.tabWidth.intValue();
        if (tabWidth < 1) {
            tabWidth = 8;
        }
        setTabSize(tabWidth);
    }

    
    public JComponent getComponent() {
        return this;
    }

    
    public int getTextLength() {
        return getDocument().getLength();
    }

    
    /**
     * Takes a zero-based line index and returns -1, instead of throwing, when the line is outside
     * the document.
     */
    public int getLineStart( int line ) {
        try {
            return super.getLineStartOffset(line);
        } catch (BadLocationException e) {
            return -1;
        }
    }

    
    /**
     * Discarding edits after replacing the text means undo cannot bring back the previous
     * contents.
     */
    public void setText( String text ) {
        super.setText(text);
        undoManager.discardAllEdits();
    }

    
    public int getSelectedTextLength() {
        return super.getSelectionEnd() - super.getSelectionStart();
    }

    
    public void append( String text ) {
        super.append(text);
    }

    
    public void insert( int position, String text ) {
        super.insert(text, position);
    }

    
    /**
     * Converts the position/length form to JTextArea's start/end form: position 5 with length 3
     * replaces offsets 5 to 8.
     */
    public void replace( int position, int length, String text ) {
        super.replaceRange(text, position, position + length);
    }

    
    public void setContentType( String contentType ) {
        this.contentType = contentType;
    }

    
    public String getContentType() {
        return contentType;
    }

    
    /**
     * Every font change, including the one in applySettings, re-reads the tab width option and
     * applies it again.
     */
    public void setFont( Font font ) {
        super.setFont(font);
        applyTabWidth();
    }

    
    /**
     * With nothing to undo, the editor beeps instead of throwing; redo below behaves the same way.
     */
    public void undo() {
        try {
            undoManager.undo();
        } catch (CannotUndoException ex) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    
    public void redo() {
        try {
            undoManager.redo();
        } catch (CannotRedoException ex) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    
    public int getCaretPosition() {
        return super.getCaretPosition();
    }

    
    public boolean isOverwriting() {
        return false;
    }

    
    public void setOverwriting( boolean useOverwrite ) {
    }

    
    /**
     * An end of -1 selects to the end of the text. The caret is set at the start and then moved,
     * so the start becomes the mark and the end becomes the dot.
     */
    public void select( int selectionStart, int selectionEnd ) {
        if (selectionEnd == -1) {
            selectionEnd = getTextLength();
        }
        super.setCaretPosition(selectionStart);
        super.moveCaretPosition(selectionEnd);
    }

    
    /**
     * Line and column are 1-based, and values of 0 or below are raised to 1. A -1 from xyToOffset
     * (a line outside the document) puts the caret at the end of the text, and larger offsets are
     * clamped to the length.
     */
    public void scrollTo( int line, int column ) {
        if (line <= 0) {
            line = 1;
        }
        if (column <= 0) {
            column = 1;
        }
        int position = xyToOffset(new Point(column, line));
        setCaretPosition(position < 0 ? getTextLength() : Math.min(position, getTextLength()));
    }

    
    /**
     * Returns a 1-based (column, line) point: in "ab\ncd", offset 4 is on line index 1, which
     * starts at 3, giving (2, 2). Positions past the end are clamped to the length; a negative
     * position prints the trace and returns null.
     */
    public Point offsetToXY( int position ) {
        try {
            if (position > this.getTextLength()) {
                position = this.getTextLength();
            }
            int line = super.getLineOfOffset(position);
            int lineStart = super.getLineStartOffset(line);
            return new Point(position - lineStart + 1, line + 1);
        } catch (BadLocationException e) {
            e.printStackTrace();
            return null;
        }
    }

    
    /**
     * Inverse of offsetToXY: point (2, 2) in "ab\ncd" gives line start 3 + 2 - 1 = 4. The column
     * is not checked against the line length, and a line outside the document yields -1.
     */
    public int xyToOffset( Point pos ) {
        try {
            int lineStart = super.getLineStartOffset(pos.y - 1);
            return lineStart + pos.x - 1;
        } catch (BadLocationException e) {
            e.printStackTrace();
            return -1;
        }
    }

    
    public boolean isModified() {
        return modified;
    }

    
    public void setModified( boolean modified ) {
        this.modified = modified;
    }

    
    public void setEditable( boolean flag ) {
        super.setEditable(flag);
        updateBackground();
    }

    
    /**
     * Table entries 0 and 1 select the look-and-feel color for the editable and read-only states.
     */
    private void updateBackground() {
        if (isEditable()) {
            setBackground(UIManager.getColor(stringTable[0]));
        } else {
            setBackground(UIManager.getColor(stringTable[1]));
        }
    }

    
    /**
     * A listener already present is not added again, but the cached array is invalidated either
     * way.
     */
    public void addChangeListener( TextEditorChangeListener listener ) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
        changeListenerArray = null;
    }

    
    public void removeChangeListener( TextEditorChangeListener listener ) {
        changeListeners.remove(listener);
        changeListenerArray = null;
    }

    
    public void setProperty( Object key, Object value ) {
        putClientProperty(key, value);
    }

    
    public Object getProperty( Object key ) {
        return getClientProperty(key);
    }

    
    public boolean hasScrolling() {
        return false;
    }

    
    public boolean printDocument( String jobName, boolean showPrintDialog, boolean hasHeader ) {
        return false;
    }

    
    public boolean isPrintingSupported() {
        return false;
    }

    
    /**
     * Drops all items and mappings, then adds one item per supported action in order. SEPARATOR
     * entries become separators with no mapping, and check-box items start with the action's
     * current checked state.
     */
    void rebuildPopupMenu() {
        popupMenu.removeAll();
        menuItemActions.clear();
        StudioAction[] actions = actionProcessors.getSupportedActions();
        for (int i = 0, length = actions.length; i < length; i++) {
            if (actions[i].getCode() == ActionPool.SEPARATOR) {
                popupMenu.addSeparator();
                continue;
            }
            JMenuItem menuItem = actions[i].toMenuItem();
            menuItem.addActionListener(actionListener);
            menuItemActions.put(menuItem, actions[i]);
            if (actions[i].isCheckBox()) {
                menuItem.setSelected(actions[i].isChecked());
            }
            popupMenu.add(menuItem);
        }
    }

    
    public void addActionProcessor( StudioActionProcessor processor ) {
        actionProcessors.addProcessor(processor);
        rebuildPopupMenu();
    }

    
    public void removeActionProcessor( StudioActionProcessor processor ) {
        actionProcessors.removeProcessor(processor);
        rebuildPopupMenu();
    }

    
    public StudioActionProcessor getActionProcessor() {
        return actionProcessors;
    }

    
    public int performCustomAction( StudioActionEvent event ) {
        return actionProcessors.performAction(event);
    }

    
    /**
     * Before showing, each mapped item's checked and enabled state is re-read from its action and
     * the processor list. Popup listeners are told before the menu appears, and the menu is
     * repositioned after it is on screen.
     */
    void showPopupMenu( MouseEvent e ) {
        Iterator iter = menuItemActions.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            JMenuItem item = (JMenuItem) entry.getKey();
            StudioAction action = (StudioAction) entry.getValue();
            if (action.isCheckBox()) {
                item.setSelected(action.isChecked());
            }
            item.setEnabled(actionProcessors.isActionEnabled(action.getCode()));
        }
        firePopupWillBecomeVisible(popupMenu);
        popupMenu.show(this, e.getX(), e.getY());
        ServerStudioUtils.repositionPopup(popupMenu);
    }

    
    /**
     * Rebuilds the listener snapshot only when it was invalidated, then calls each listener in
     * order with the shared event carrying the given flags.
     */
    void notifyChange( int flags ) {
        if (changeEvent == null) {
            changeEvent = new TextEditorEvent();
        }
        changeEvent.flags = flags;
        if (changeListenerArray == null) {
            changeListenerArray =
                    (TextEditorChangeListener[])
                    changeListeners.toArray(
                            new TextEditorChangeListener[changeListeners.size()]);
        }
        for (int i = 0, length = changeListenerArray.length; i < length; i++) {
            changeListenerArray[i].editorChanged(changeEvent);
        }
    }

    
    private void addInternalListeners() throws Exception {
        addMouseListener(new EditorMouseListener( this ));
        addInputMethodListener(new EditorInputMethodListener( this ));

        // Caret moves reach caretUpdated through this listener, which makes them the source of
        // change notifications.
        super.addCaretListener(new EditorCaretListener( this ));
    }

    
    /**
     * Both press and release are checked because platforms differ in which of the two reports the
     * popup trigger.
     */
    void onMousePressed( MouseEvent e ) {
        if (e.isPopupTrigger()) {
            showPopupMenu(e);
        }
    }

    
    void onMouseReleased( MouseEvent e ) {
        if (e.isPopupTrigger()) {
            showPopupMenu(e);
        }
    }

    
    /**
     * An item with no mapped action does nothing.
     */
    void onMenuItemSelected( JMenuItem item ) {
        StudioAction action = (StudioAction) menuItemActions.get(item);
        if (action != null) {
            performCustomAction(new StudioActionEvent(this, action));
        }
    }

    
    void inputMethodTextChanged( InputMethodEvent e ) {
    }

    
    /**
     * For example, a selection from 3 to 7 that collapses to dot 7 and mark 7 sends CARET_MOVED
     * plus SELECTION_CHANGED. A later move with dot == mark sends CARET_MOVED only.
     */
    public void caretUpdated( CaretEvent e ) {
        int changeFlags = TextEditorEvent.CARET_MOVED;
        int dot = e.getDot();
        int mark = e.getMark();
        boolean selected = dot != mark;
        // SELECTION_CHANGED is added when the selection appears or disappears
        if (selected != hasSelection) {
            changeFlags |= TextEditorEvent.SELECTION_CHANGED;
            hasSelection = selected;
        }
        notifyChange(changeFlags);
    }

    
    /**
     * Swing calls updateUI when the look and feel changes, so the background is re-read from the
     * new defaults here.
     */
    public void updateUI() {
        super.updateUI();
        updateBackground();
    }

    
    /**
     * A listener that throws has its trace printed, and the remaining listeners are still called.
     */
    private void firePopupWillBecomeVisible( JPopupMenu p ) {
        ArrayList l = popupMenuListeners;
        if (l == null) {
            return;
        }
        Iterator iter = l.iterator();
        PopupMenuEvent evt = new PopupMenuEvent(p);
        while (iter.hasNext()) {
            try {
                ((PopupMenuListener) iter.next()).popupMenuWillBecomeVisible(evt);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    
    public void addPopupMenuListener( PopupMenuListener l ) {
        if (popupMenuListeners == null) {
            popupMenuListeners = new ArrayList();
        }
        popupMenuListeners.add(l);
    }

    
    public void removePopupMenuListener( PopupMenuListener l ) {
        if (popupMenuListeners == null) {
            return;
        }
        popupMenuListeners.remove(l);
    }

    
    public void setSelectedColor( Color color, boolean isDark ) {
    }

    /**
     * Sets the flag on the given editor and returns the value it stored.
     */
    static boolean setModifiedFlag( EditorTextArea editor, boolean modified ) {
        editor.modified = modified;
        return modified;
    }

    static {
        // strings are stored XOR-masked with a five-value key, cycled by index

        String[] table = new String[3];

        {
            // The loop is repeated unchanged for entries 1 and 2, and each result is interned
            // before it is stored in the table.
            char[] data = "".toCharArray();
            int len = data.length;
            for (int i = 0; i < len; i++) {
                switch (i % 5) {
                case 0:
                    data[i] ^= 80;
                    break;
                case 1:
                    data[i] ^= 111;
                    break;
                case 2:
                    data[i] ^= 36;
                    break;
                case 3:
                    data[i] ^= 89;
                    break;
                default:
                    data[i] ^= 97;
                    break;
                }
            }
            table[0] = (new String(data)).intern();
        }

        {
            char[] data = "".toCharArray();
            int len = data.length;
            for (int i = 0; i < len; i++) {
                switch (i % 5) {
                case 0:
                    data[i] ^= 80;
                    break;
                case 1:
                    data[i] ^= 111;
                    break;
                case 2:
                    data[i] ^= 36;
                    break;
                case 3:
                    data[i] ^= 89;
                    break;
                default:
                    data[i] ^= 97;
                    break;
                }
            }
            table[1] = (new String(data)).intern();
        }

        {
            char[] data = "".toCharArray();
            int len = data.length;
            for (int i = 0; i < len; i++) {
                switch (i % 5) {
                case 0:
                    data[i] ^= 80;
                    break;
                case 1:
                    data[i] ^= 111;
                    break;
                case 2:
                    data[i] ^= 36;
                    break;
                case 3:
                    data[i] ^= 89;
                    break;
                default:
                    data[i] ^= 97;
                    break;
                }
            }
            table[2] = (new String(data)).intern();
        }

        // The table is published only after all three entries are filled.
        stringTable = table;
    }
}
