/*
 * Provides an SQL editor document: a text editor above a tabbed pane that holds a messages tab and
 * one tab per result set. A run takes the selected text or the whole text, splits it with
 * splitStatements, and runs the pieces one JDBC Statement at a time on a single daemon worker
 * thread. The running field lets cancel reach the statement in progress. Result panels are always
 * built on the event thread and handed to the QueryManagerResultTabSinglePanelDecorator, which
 * owns tab layout, pinning and removal. File, print, pin and close actions arrive through
 * performAction, and close must run before the document is dropped so the options listener is
 * removed and result panels are dereferenced.
 */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioActionEvent;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.sqleditor.QueryManager;
import com.alvino.ifxstudio.api.sqleditor.QueryManagerResultSet;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.text.TextEditorChangeListener;
import com.alvino.ifxstudio.api.text.TextEditorEvent;
import com.alvino.ifxstudio.api.workspace.ApplicationListener;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioApplicationEvent;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.editor.EditorTextArea;
import com.alvino.ifxstudio.informix.DataEditorTableModel;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.JFileChooserExt;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.SSJETabPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.wildcrest.j2printerworks.J2ComponentPrinter;
import com.wildcrest.j2printerworks.J2FlowPrinter;
import com.wildcrest.j2printerworks.J2Printer14;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The SQL editor document: the text editor on top, the messages and result sets of the
 * statements run below, in tabs managed by a QueryManagerResultTabSinglePanelDecorator.
 */
public class DefaultQueryManager implements StudioDocument, QueryManager {

	/**
	 * Title of the messages tab; removal and selection code compare the component itself, not this
	 * title, to keep that tab.
	 */
	private static final String MESSAGES = "Messages";

	/**
	 * Shared by all editors and incremented only under the class lock in the constructor, so each
	 * editor gets its own number in its default name.
	 */
	private static int editorCount;

	protected DatabaseAccessor accessor;

	protected EditorTextArea editor = new EditorTextArea();

	protected JPanel component = new JPanel(new BorderLayout());

	/**
	 * Tabbed pane below the editor; the messages panel always stays one of its tabs, while the
	 * decorator arranges the result tabs in it.
	 */
	protected JTabbedPane resultTabs;

	protected QueryManagerResultTabSinglePanelDecorator decorator;

	protected QueryMessagePanel messages = new QueryMessagePanel();

	protected File file;

	protected String name;

	/**
	 * Thread of the current run; read by isExecuting so a second run is refused while this one is
	 * alive.
	 */
	protected volatile Thread worker;

	/**
	 * Statement executing on the worker thread, or null between statements; volatile so that
	 * cancel on the event thread sees the current one.
	 */
	protected volatile Statement running;

	/**
	 * Read on the event thread after a run to choose between rebuilding the single tab and
	 * selecting the last result.
	 */
	protected boolean singlePane;

	/**
	 * Numbers the result tabs of this editor; it is never reset, so removed tabs leave gaps in the
	 * numbering.
	 */
	protected int resultCount;

	private JToggleButton singlePaneButton = new JToggleButton("Single pane");

	private JToggleButton monospacedButton = new JToggleButton("Monospaced");

	/** Applies changed options to the editor. */
	private ApplicationListener optionsListener = new ApplicationListener() {
		public void applicationEventPerformed(StudioApplicationEvent event) {
			if (event.getID() == StudioApplicationEvent.OPTIONS_CHANGED)
				editor.applySettings();
		}
	};

	/**
	 * A null accessor only leaves the database part out of the name; everything else here is
	 * layout, bindings and listener registration.
	 */
	public DefaultQueryManager(DatabaseAccessor accessor) {
		this.accessor = accessor;
		// The class lock keeps editorCount increments distinct when editors are made on several
		// threads; the third editor gets "SQL 3" followed by " - " and the database, when there is
		// one.
		synchronized (DefaultQueryManager.class) {
			name = "SQL " + (++editorCount) + (accessor != null && accessor.getDatabase() != null ? " - " + accessor.getDatabase() : "");
		}
		resultTabs = ServerStudioUtils.createSSJETabbedPane(false, true, new String[] { MESSAGES }, null);
		// Drag and drop is tried only on the SSJETabPane type, and any failure, even an Error, is
		// ignored, so the editor still opens with fixed tabs.
		if (resultTabs instanceof SSJETabPane) {
			try {
				((SSJETabPane) resultTabs).enableDragAndDrop();
			} catch (Throwable e) {
				// tabs stay where they are
			}
		}
		// The decorator wraps resultTabs and this manager; result tabs are added, pinned and
		// removed through it rather than on resultTabs directly.
		decorator = new QueryManagerResultTabSinglePanelDecorator(resultTabs, this);
		resultTabs.addTab(MESSAGES, messages);

		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(toolButton("Run", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				execute();
			}
		}));
		bar.add(toolButton("Stop", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		}));
		bar.addSeparator();
		// Pin goes through performAction, so the toolbar button and the workspace action share one
		// path.
		bar.add(toolButton("Pin", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performAction(ActionPool.DOCUMENT_PIN);
			}
		}));
		bar.add(toolButton("Remove", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeCurrentResult();
			}
		}));
		bar.add(toolButton("Remove unpinned", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				decorator.removeAllUnpinnedComponents();
			}
		}));
		bar.add(toolButton("Remove all", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeAllResults();
			}
		}));
		bar.addSeparator();
		singlePaneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSinglePane(singlePaneButton.isSelected());
			}
		});
		bar.add(singlePaneButton);
		monospacedButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				decorator.setResultSetFontMonospaced(monospacedButton.isSelected());
			}
		});
		bar.add(monospacedButton);

		// F5 and Ctrl+Enter both map to run-sql, which runs the selection or the whole text, like
		// the Run button.
		editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "run-sql");
		editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "run-sql");
		editor.getActionMap().put("run-sql", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				execute();
			}
		});
		// Only changes of the modified flag retitle the tab, so the * prefix appears on the first
		// edit and goes on save or load.
		editor.addChangeListener(new TextEditorChangeListener() {
			public void editorChanged(TextEditorEvent event) {
				if ((event.flags & TextEditorEvent.MODIFIED_CHANGED) != 0)
					updateTitle();
			}
		});
		// Starts unmodified so a new editor is not titled with * and close does not ask to save
		// it.
		editor.setModified(false);

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(editor), resultTabs);
		// Extra height goes 40% to the editor and 60% to the results; 220 pixels is only the
		// starting divider position.
		split.setResizeWeight(0.4);
		split.setDividerLocation(220);
		component.add(bar, BorderLayout.NORTH);
		component.add(split, BorderLayout.CENTER);
		// Registered only when an application exists; close removes the same listener.
		if (StudioApplication.getApplication() != null)
			StudioApplication.getApplication().addApplicationListener(optionsListener);
	}

	private static JButton toolButton(String label, ActionListener l) {
		JButton b = new JButton(label);
		// Unfocusable, so clicking a toolbar button leaves keyboard focus in the editor.
		b.setFocusable(false);
		b.addActionListener(l);
		return b;
	}

	public DatabaseAccessor getAccessor() {
		return accessor;
	}

	public TextEditor getEditor() {
		return editor;
	}

	/** The login profile of the editor's connection, or null. */
	public LoginProfile getLoginProfile() {
		try {
			// Any exception on the way, such as from a null accessor or session, yields null
			// instead of propagating.
			return accessor.getSession().getProfile();
		} catch (Exception e) {
			return null;
		}
	}

	public QueryManagerResultSet[] getResultSets() {
		Collection c = decorator.getResultSets();
		// Copies the decorator's collection into a typed array; every element must be a
		// QueryManagerResultSet for toArray to succeed.
		return (QueryManagerResultSet[]) c.toArray(new QueryManagerResultSet[c.size()]);
	}

	// ---------------------------------------------------------------- running statements

	/** Runs the selected text, or all the text when nothing is selected. */
	public void execute() {
		String sql = editor.getSelectedText();
		// A selection of only whitespace counts as none, so the whole text runs.
		executeSQL(sql != null && sql.trim().length() > 0 ? sql : editor.getText());
	}

	public boolean isExecuting() {
		Thread t = worker;
		// A finished worker is still in the field, so liveness, not null, tells whether a run is
		// going on.
		return t != null && t.isAlive();
	}

	public void executeSQL(final String script) {
		// A request made during a run is dropped, not queued.
		if (isExecuting())
			return;
		final Vector statements = splitStatements(script);
		// A script of only comments or blanks starts no thread.
		if (statements.isEmpty())
			return;
		// The thread is named after the editor, and the status text is popped in finally, so it is
		// cleared even if runStatements throws.
		Thread t = new Thread(new Runnable() {
			public void run() {
				StudioWorkspace ws = StudioApplication.getCurrentWorkspace();
				if (ws != null)
					ws.pushStatusText("Running SQL...", true);
				try {
					runStatements(statements);
				} finally {
					if (ws != null)
						ws.popStatusText();
				}
			}
		}, name);
		// Daemon so that a running query does not keep the JVM alive on exit.
		t.setDaemon(true);
		worker = t;
		t.start();
	}

	/** Stops the statement being run. */
	public void cancel() {
		// Read once because the worker may set running to null at any moment; with nothing running
		// this does nothing. Only the current statement is reached: runStatements goes on with the
		// statements after it.
		Statement st = running;
		if (st != null) {
			try {
				st.cancel();
			} catch (SQLException e) {
				messages.addError("cancel", e);
			}
		}
	}

	/**
	 * Runs the statements one after the other: each result set goes into a result tab, each
	 * statement's message (rows affected or retrieved, or the error) into the messages; an
	 * error does not stop the statements after it.
	 */
	protected void runStatements(Vector statements) {
		// A timestamp line marks the start of each run in the shared message log.
		messages.addLine("-- " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + " running " + statements.size()
				+ " statement(s)");
		ResultPanel last = null;
		int errors = 0;
		for (int i = 0; i < statements.size(); i++) {
			String sql = (String) statements.get(i);
			try {
				// createStatement sits inside the try, so a connection failure is logged against
				// this statement and the loop goes on with the next one.
				Statement st = accessor.getConnection().createStatement();
				// Published before execute so cancel can reach the statement while execute blocks.
				running = st;
				try {
					boolean isResult = st.execute(sql);
					// Walks every result of one statement: execute and getMoreResults tell whether
					// the next result is a result set, and when it is not, an update count of -1
					// means there are no more. For example, a call returning two result sets and
					// then an update count gives two tabs and one rows-affected line.
					while (true) {
						if (isResult) {
							ResultSet rs = st.getResultSet();
							// The model is made on the worker thread; only the panel and its tab
							// are made on the event thread, inside addResult.
							DataEditorTableModel model = new DataEditorTableModel(accessor, rs, sql);
							// last keeps the newest result panel, so the tab shown after the run
							// is the last result.
							last = addResult(model, sql);
							messages.addMessage(sql, model.getRowCount() + " row(s) retrieved.");
						} else {
							int count = st.getUpdateCount();
							if (count == -1)
								break;
							messages.addMessage(sql, count + " row(s) affected.");
						}
						isResult = st.getMoreResults();
					}
				} finally {
					// Cleared before close so cancel does not target a statement being closed; the
					// finally closes it even when execute throws.
					running = null;
					st.close();
				}
			} catch (SQLException e) {
				errors++;
				messages.addError(sql, e);
			} catch (RuntimeException e) {
				errors++;
				messages.addMessage(sql, "Error: " + e);
			}
		}
		// For example, five statements with two failures end with "-- done, 2 error(s)"; a clean
		// run ends with "-- done".
		messages.addLine("-- done" + (errors > 0 ? ", " + errors + " error(s)" : "") + "\n");
		final ResultPanel select = last;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// In single-pane mode the tabs are rebuilt around the last result; otherwise the
				// last result is selected, or the messages tab when no statement produced a result
				// set.
				if (singlePane)
					decorator.rebuildTabs(select);
				else if (select != null)
					decorator.selectTabComponent(select);
				else
					resultTabs.setSelectedComponent(messages);
			}
		});
	}

	/** Adds a result tab for the rows (the panel is made on the event thread). */
	protected ResultPanel addResult(final DataEditorTableModel model, final String sql) {
		// When called from the worker thread, the method reruns itself on the event thread and
		// waits, so Swing components are made only there and the worker still gets the panel back.
		if (!SwingUtilities.isEventDispatchThread()) {
			final ResultPanel[] made = new ResultPanel[1];
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						made[0] = addResult(model, sql);
					}
				});
			} catch (Exception e) {
				// An interruption, or an exception from the event-thread call, comes back as a
				// RuntimeException, which runStatements logs.
				throw new RuntimeException(e);
			}
			return made[0];
		}
		final ResultPanel panel = new ResultPanel(accessor, model, sql);
		// The panel's buttons report to the decorator first; for the pin command, the pinned state
		// of the current tab then follows the button.
		panel.getButtonPanel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				decorator.actionPerformed(e);
				if ("pin".equals(e.getActionCommand()))
					decorator.pinCurrentComponent(panel.getButtonPanel().isPinned());
			}
		});
		String title;
		synchronized (this) {
			// For example, the third result of this editor is titled "Result 3", whatever tabs
			// were removed before it.
			title = "Result " + (++resultCount);
		}
		decorator.addTab(title, panel, sql.trim());
		return panel;
	}

	/**
	 * Splits a script into statements at the semicolons outside quotes and comments; a
	 * CREATE PROCEDURE or FUNCTION runs to its END PROCEDURE or END FUNCTION.
	 */
	public static Vector splitStatements(String script) {
		Vector list = new Vector();
		// A null script gives an empty list.
		if (script == null)
			return list;
		StringBuffer cur = new StringBuffer();
		int n = script.length();
		for (int i = 0; i < n; i++) {
			char c = script.charAt(i);
			// A quoted string is copied whole up to the next quote of the same kind, so semicolons
			// and comment marks inside it stay; an unclosed quote takes the rest of the script.
			// For example, in select ';' from t the semicolon stays in the statement.
			if (c == '\'' || c == '"') {
				int j = i + 1;
				while (j < n && script.charAt(j) != c)
					j++;
				cur.append(script, i, Math.min(n, j + 1));
				i = j;
			} else if (c == '-' && i + 1 < n && script.charAt(i + 1) == '-') {
				// A -- comment is dropped up to the newline; i is set to j - 1 so the loop's i++
				// lands on the newline, which is then appended. Without a newline, the rest of the
				// script is dropped.
				int j = script.indexOf('\n', i);
				i = j < 0 ? n : j - 1;
			} else if (c == '{') {
				int j = script.indexOf('}', i);
				i = j < 0 ? n : j;
				cur.append(' ');
			} else if (c == '/' && i + 1 < n && script.charAt(i + 1) == '*') {
				int j = script.indexOf("*/", i + 2);
				// j + 1 points at the closing slash, so the loop's i++ moves past the comment.
				i = j < 0 ? n : j + 1;
				cur.append(' ');
			} else if (c == ';' && !inRoutine(cur.toString())) {
				addStatement(list, cur);
			} else {
				cur.append(c);
			}
		}
		// The text after the last semicolon is a statement too, so a missing final semicolon loses
		// nothing.
		addStatement(list, cur);
		return list;
	}

	private static boolean inRoutine(String s) {
		// Case and runs of whitespace are normalised so line breaks between words still match. For
		// example, create procedure p() let x = 1 is still open and keeps its semicolons, while
		// the same text ending in end procedure is closed.
		String t = s.trim().toLowerCase().replaceAll("\\s+", " ");
		if (!t.matches("create (dba )?(procedure|function)\\b.*"))
			return false;
		return !t.matches(".*\\bend (procedure|function)(\\s.*)?$");
	}

	private static void addStatement(Vector list, StringBuffer cur) {
		String s = cur.toString().trim();
		// Blank pieces, such as from ";;" or trailing whitespace, are skipped; cur is always
		// emptied for the next statement.
		if (s.length() > 0)
			list.add(s);
		cur.setLength(0);
	}

	// ---------------------------------------------------------------- result tabs

	/** Switches between one tab per result and all results in one tab. */
	public void setSinglePane(boolean single) {
		// The field is set first because the end of runStatements reads it; the button is synced
		// for callers outside the toolbar, and the decorator is given the inverse flag.
		singlePane = single;
		singlePaneButton.setSelected(single);
		decorator.reinitInMode(!single);
	}

	/** Removes the selected result (the messages stay). */
	public void removeCurrentResult() {
		Component c = resultTabs.getSelectedComponent();
		// The messages tab is never removed this way.
		if (c == messages)
			return;
		decorator.removeCurrentComponent();
	}

	/** Removes every result tab (the messages stay). */
	public void removeAllResults() {
		// Goes from the last index down, so removing a tab does not shift the tabs still to be
		// visited.
		for (int i = resultTabs.getTabCount() - 1; i >= 0; i--) {
			if (resultTabs.getComponentAt(i) != messages)
				decorator.removeTabAt(i);
		}
	}

	// ---------------------------------------------------------------- StudioDocument

	public JComponent getComponent() {
		return component;
	}

	public String getTitle() {
		// For example, a changed editor loaded from a.sql is titled *a.sql, while one never saved
		// keeps its "SQL n" name.
		return (editor.isModified() ? "*" : "") + (file != null ? file.getName() : name);
	}

	private void updateTitle() {
		// Walks up from this document's component to the child of the first enclosing JTabbedPane
		// and retitles that tab; outside any tabbed pane, nothing changes.
		Component c = component;
		while (c != null && !(c.getParent() instanceof JTabbedPane))
			c = c.getParent();
		if (c != null) {
			JTabbedPane tabs = (JTabbedPane) c.getParent();
			int index = tabs.indexOfComponent(c);
			if (index >= 0)
				tabs.setTitleAt(index, getTitle());
		}
	}

	public StudioNode getNode() {
		return null;
	}

	/** An SQL editor shows no node: nothing is loaded. */
	public void loadObject(StudioNode node, int flags) {
	}

	/**
	 * File actions are always enabled; pin only when a result panel is selected, either directly
	 * or in the decorator; any other code is decided by the editor's own action processor.
	 */
	public boolean isActionEnabled(int code) {
		switch (code) {
		case ActionPool.FILE_NEW:
		case ActionPool.FILE_OPEN:
		case ActionPool.FILE_SAVE:
		case ActionPool.FILE_SAVE_AS:
		case ActionPool.DOCUMENT_SAVE:
		case ActionPool.DOCUMENT_SAVE_AS:
		case ActionPool.FILE_PRINT:
		case ActionPool.FILE_PRINT_PREVIEW:
		case ActionPool.FILE_CLOSE:
			return true;
		case ActionPool.DOCUMENT_PIN:
			return resultTabs.getSelectedComponent() instanceof ResultPanel
					|| decorator.getSelectedComponent() instanceof ResultPanel;
		default:
			return editor.getActionProcessor().isActionEnabled(code);
		}
	}

	/**
	 * Returns 1 for each handled code, and 0 for a code that the editor does not enable and
	 * ActionPool does not list as an editor action.
	 */
	public int performAction(int code) {
		switch (code) {
		case ActionPool.DOCUMENT_ACTIVATED:
			editor.requestFocusInWindow();
			return 1;
		case ActionPool.FILE_NEW:
			StudioWorkspace ws = StudioApplication.getCurrentWorkspace();
			// The new editor is given this editor's accessor.
			if (ws != null)
				ws.createSQLEditor(accessor);
			return 1;
		case ActionPool.FILE_OPEN:
			openFile();
			return 1;
		case ActionPool.FILE_SAVE:
		case ActionPool.DOCUMENT_SAVE:
			save(false);
			return 1;
		case ActionPool.FILE_SAVE_AS:
		case ActionPool.DOCUMENT_SAVE_AS:
			save(true);
			return 1;
		case ActionPool.FILE_PRINT:
		case ActionPool.FILE_PRINT_PREVIEW:
			print(code == ActionPool.FILE_PRINT_PREVIEW);
			return 1;
		case ActionPool.FILE_CLOSE:
			StudioWorkspace w = StudioApplication.getCurrentWorkspace();
			if (w != null)
				w.closeDocument(this);
			return 1;
		case ActionPool.DOCUMENT_PIN:
			Component c = resultTabs.getSelectedComponent();
			if (c instanceof ResultPanel)
				decorator.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "pin"));
			decorator.pinCurrentComponent(!decorator.isCurrentComponentPinned());
			return 1;
		default:
			if (editor.getActionProcessor().isActionEnabled(code) || ActionPool.isEditorAction(code))
				return editor.performCustomAction(new StudioActionEvent(this, ActionPool.simpleAction(code)));
			return 0;
		}
	}

	/** Prints the selected result, or the text of the editor when no result is selected. */
	void print(boolean preview) {
		Component c = resultTabs.getSelectedComponent();
		if (c instanceof ResultPanel) {
			((ResultPanel) c).print(preview);
			return;
		}
		// With no result selected, the editor component flows over pages with the document title
		// as the left header.
		J2Printer14 printer = new J2Printer14("");
		J2FlowPrinter flow = new J2FlowPrinter();
		flow.addFlowable(new J2ComponentPrinter(editor));
		printer.setLeftHeader(getTitle());
		printer.addPageable(flow);
		if (preview)
			printer.showPrintPreviewDialog();
		else
			printer.print();
	}

	private JFileChooser fileChooser() {
		// The chooser starts in the folder of the current file, if any, with the .sql filter
		// preselected.
		JFileChooser fc = new JFileChooserExt(file != null ? file.getParentFile() : null);
		ExtensionFileFilter sqlFiles = new ExtensionFileFilter("SQL files (*.sql)", "sql");
		fc.addChoosableFileFilter(sqlFiles);
		fc.setFileFilter(sqlFiles);
		return fc;
	}

	/** Opens an .sql file: into this editor when it is empty, else into a new editor. */
	void openFile() {
		JFileChooser fc = fileChooser();
		if (fc.showOpenDialog(component) != JFileChooser.APPROVE_OPTION)
			return;
		DefaultQueryManager target = this;
		// A non-empty editor is kept and a new one is requested; if there is no workspace, or it
		// returns another document type, the file loads into this editor anyway.
		if (editor.getTextLength() > 0) {
			StudioWorkspace ws = StudioApplication.getCurrentWorkspace();
			StudioDocument doc = ws == null ? null : ws.createSQLEditor(accessor);
			if (doc instanceof DefaultQueryManager)
				target = (DefaultQueryManager) doc;
		}
		try {
			target.loadFile(fc.getSelectedFile());
		} catch (IOException e) {
			NarrowOptionPane.showErrorDialog(component, e.getMessage());
		}
	}

	/** Loads the text of a file into the editor. */
	public void loadFile(File f) throws IOException {
		// Decoded with the platform default charset, the same one saveFile encodes with.
		editor.setText(new String(Files.readAllBytes(f.toPath())));
		editor.setCaretPosition(0);
		file = f;
		// The modified flag is cleared after setText, so the load itself does not mark the editor
		// as changed.
		editor.setModified(false);
		updateTitle();
	}

	/** Saves the text to its file, or to a file chosen (always with saveAs); answers whether it was saved. */
	public boolean save(boolean saveAs) {
		File f = file;
		// An editor with no file always goes through the chooser, even for a plain save.
		if (f == null || saveAs) {
			JFileChooser fc = fileChooser();
			if (fc.showSaveDialog(component) != JFileChooser.APPROVE_OPTION)
				return false;
			f = fc.getSelectedFile();
			// A name without a dot gets .sql: query becomes query.sql, while query.txt is kept.
			if (f.getName().indexOf('.') < 0)
				f = new File(f.getPath() + ".sql");
			// Replacing another existing file needs a Yes; saving over the editor's own file does
			// not ask.
			if (f.exists() && !f.equals(file) && NarrowOptionPane.showConfirmDialog(component,
					f.getName() + " exists. Replace it?", "Save", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return false;
		}
		try {
			saveFile(f);
			return true;
		} catch (IOException e) {
			NarrowOptionPane.showErrorDialog(component, e.getMessage());
			return false;
		}
	}

	/** Writes the text of the editor to a file. */
	public void saveFile(File f) throws IOException {
		// Writes the whole text at once, replacing any earlier content; file and the flag change
		// only after the write succeeds.
		Files.write(f.toPath(), editor.getText().getBytes());
		file = f;
		editor.setModified(false);
		updateTitle();
	}

	/** Asks to save a changed file first; stops what runs and drops the results. */
	public boolean close() {
		// Only a changed, non-empty editor asks; Cancel or dismissing the dialog keeps the
		// document open, and a save that fails or is cancelled also returns false.
		if (editor.isModified() && editor.getTextLength() > 0) {
			int answer = NarrowOptionPane.showConfirmDialog(component, "Save the changes of " + getTitle() + "?", "Close",
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
				return false;
			if (answer == JOptionPane.YES_OPTION && !save(false))
				return false;
		}
		// The current statement is stopped and the listener and result panels are released only
		// once closing is certain.
		cancel();
		if (StudioApplication.getApplication() != null)
			StudioApplication.getApplication().removeApplicationListener(optionsListener);
		// Entries that are not ResultPanel instances are left as they are.
		Collection c = decorator.getResultOutputs(false);
		Object[] results = c.toArray();
		for (int i = 0; i < results.length; i++)
			if (results[i] instanceof ResultPanel)
				((ResultPanel) results[i]).dereference();
		return true;
	}
}
