/*
 * Shows one Explorer node as a header plus a read-only Property/Value table in a single panel.
 * loadObject is the only writer of the table and of the current node. It moves onto the Swing
 * event thread, clears the rows, then appends a fixed sequence of rows, with extra rows for
 * database objects. The refresh action re-runs loadObject on the remembered node and is enabled
 * exactly when performAction would handle it.
 */
package com.alvino.ifxstudio.core.workspace;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.api.workspace.StudioDocument;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The document that shows the node selected in the Explorer: a header with its caption and
 * specification, and a table of its properties.
 */
public class PropertiesDocument implements StudioDocument {
	private final JPanel			panel	= new JPanel(new BorderLayout());
	private final PropertiesHeader	header	= new PropertiesHeader();
	/**
	 * Every cell refuses edits, so the table only shows what loadObject put in.
	 */
	private final DefaultTableModel	model	= new DefaultTableModel(new Object[]{"Property", "Value"}, 0){
		public boolean isCellEditable(int row, int column){
			return false;
		}
	};
	private final JTable			table	= new JTable(model);
	/**
	 * The node last shown; written only on the event thread by loadObject and read by the refresh
	 * action.
	 */
	private StudioNode				node;

	public PropertiesDocument(){
		panel.add(header, BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public JComponent getComponent(){
		return panel;
	}

	public String getTitle(){
		return "Properties";
	}

	public StudioNode getNode(){
		return node;
	}

	public PropertiesHeader getHeader(){
		return header;
	}

	public JTable getTable(){
		return table;
	}

	/** Shows the node (null clears the view); may be called from any thread. */
	public void loadObject(final StudioNode node, final int flags){
		// Off the event thread the call re-posts itself with the same arguments and returns, so
		// the model and header are only touched on the event thread.
		if (!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					loadObject(node, flags);
				}
			});
			return;
		}
		this.node = node;
		// Old rows go first; without this each load would append below the previous node's rows.
		model.setRowCount(0);
		if (node == null){
			header.setTexts(null, "", "");
			return;
		}
		header.setTexts(node.getIcon(), node.getCaption(), node.getSpecification());
		addRow("Caption", node.getCaption());
		addRow("Specification", node.getSpecification());
		addRow("Type", String.valueOf(node.getType()));
		// Database objects get five more rows between Type and Login profile.
		if (node instanceof DatabaseObject){
			DatabaseObject dbo = (DatabaseObject) node;
			addRow("Type description", dbo.getTypeDescription());
			addRow("Name", dbo.getName());
			addRow("Owner", dbo.getOwner());
			addRow("Database", dbo.getDatabase());
			addRow("ID", String.valueOf(dbo.getID()));
		}
		LoginProfile profile = node.getLoginProfile();
		// A node without a login profile gets no such row rather than an empty one.
		if (profile != null) addRow("Login profile", profile.getProfileName());
		addRow("Tooltip", node.getTooltip());
	}

	private void addRow(String name, String value){
		model.addRow(new Object[]{name, value});
	}

	public int performAction(int code){
		// Returns 1 when the refresh was handled and 0 for any other code or when no node is
		// shown.
		if (code == ActionPool.OBJECT_REFRESH && node != null){
			loadObject(node, 0);
			return 1;
		}
		return 0;
	}

	public boolean isActionEnabled(int code){
		return code == ActionPool.OBJECT_REFRESH && node != null;
	}

	/** The properties view stays open with its workspace. */
	public boolean close(){
		return false;
	}
}
