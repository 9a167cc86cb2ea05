/*
 * Provides the explorer tree node for one Informix server login profile, which it keeps in its
 * property map under the key decodedStrings[3]. processEvent drives its lifecycle: ATTACHED stores
 * the tree node and explorer, registers connection and profile listeners and looks up an existing
 * shared session, and DISPOSED undoes all of that. reconnect asks ConnectionManager to connect.
 * The resulting CONNECTED, RECONNECTED and DISCONNECTED events arrive in
 * connectionActionPerformed, which swaps the session field and rebuilds the subtree. getChildren
 * and refresh turn the session's database names into DatabaseNode children. performCustomAction
 * dispatches the server actions built once in the static initializers.
 */
package com.alvino.ifxstudio.informix.dbobjects;

import com.alvino.ifxstudio.gui.CreateDatabaseDialog;
import com.alvino.ifxstudio.gui.dbnodes.DatabaseNode;
import com.alvino.ifxstudio.dbnodes.ServerNode;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StatusUpdator;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.ConnectionEvent;
import com.alvino.ifxstudio.api.db.ConnectionListener;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.LoginProfileStudioNode;
import com.alvino.ifxstudio.api.db.ProfileActionEvent;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.db.ProfileManagerListener;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.widgets.status.AnimatedStatusItem;
import com.alvino.ifxstudio.informix.InformixDriver;
import com.alvino.ifxstudio.informix.InformixSession;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ProfileMover;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class represents a server.
 */
public class InformixServer
	extends BasicDatabaseObject 
	implements LoginProfileStudioNode, ConnectionListener, ProfileManagerListener
{
	/**
	 * Loaded in the second static block; getDescription, the error dialogs and the action labels
	 * all read from it.
	 */
	static ResourceBundle informixServerBundle;

	public static final String PROPERTY_VERSION = decodeString(prepareChars(""));
	public static final String PROPERTY_SERVER = decodeString(prepareChars(""));
	public static final String PROPERTY_HOST = decodeString(prepareChars(""));
	public static final String PROPERTY_NAME = decodeString(prepareChars(""));

	private String serverVersion;
	private String serverHost;

	/**
	 * Base connection flags: reconnect ORs extra bits into them, and createDatabase passes the
	 * same combined value as a literal.
	 */
	protected int connectionFlags = 128;

	/**
	 * Action codes matched by value in performCustomAction and isActionEnabled, and used as the
	 * codes of the StudioActions built in the static block.
	 */
	public static final int SERVER_CONNECT_ACTION	= 1017;
	public static final int NEW_DATABASE_ACTION		= 1018;
	public static final int DELETE_SERVER_ACTION    = 1019;
	public static final int DISCONNECT_ACTION       = 1020;
	public static final int STOP                   	= 1021;
	public static final int START                   = 1022;

	/**
	 * Group shared by the connect, delete-server and disconnect actions; the new-database action
	 * uses decodedStrings[32] as its group instead.
	 */
	static final String ACTION_GROUP_SERVER = decodeString(prepareChars(""));

	/**
	 * Taken from ProfileManager rather than created here, so they carry ProfileManager's action
	 * codes.
	 */
	static StudioAction actionMoveProfile;
	static StudioAction deleteProfile;

	static StudioAction actionServerConnect;
	static StudioAction actionNewDatabase;
	static StudioAction actionDeleteServer;
	static StudioAction actionDisconnect;

	/**
	 * Built once and shared by every instance: connect, new database, disconnect, move profile and
	 * delete profile, in that order.
	 */
	static StudioAction[] customActions;

	/**
	 * Null means not connected; getIcon, getTooltip, getChildren, isActionEnabled and processEvent
	 * all branch on it.
	 */
	protected InformixSession session;
	/**
	 * Set on ATTACHED; rebuilds, expansion and deleteServer all start from it, so those calls need
	 * the node attached first.
	 */
	public DefaultMutableTreeNode treeNode;
	protected StudioExplorer explorer;

	/**
	 * Re-entry guard for reconnect; it is cleared in reconnect's finally block.
	 */
	boolean connectInvokedFromThisNode = false;

	/**
	 * Two frames filled in the static block and animated by the status item that reconnect pushes.
	 */
	static Icon[] connectingIcons;

	/**
	 * DatabaseNodes created by getChildren, kept so they can be disposed on the next getChildren
	 * call or on DISPOSED.
	 */
	Vector dbs = new Vector(10);

	public InformixServer(InformixSession session, String name)
	{
		// No parent and no accessor are passed, so getAccessor falls back to the inherited
		// accessor only while the session is null.
		super(null, null, name);
		this.session = session;
	}

	/**
	 * Returns associated session
	 */
	public InformixSession getSession()
	{
		return session;
	}
	
	/**
	 * Sets the session associated with this node.
	 */
	public void setSession(InformixSession session)
	{
		this.session = session;
	}
	
	/**
	 * Returns associated accessor
	 */
	public DatabaseAccessor getAccessor()
	{
		// With a session, builds a new accessor on each call, so callers such as isActionEnabled
		// create one every time they ask.
		if (this.session != null)
		{
			// Database parameter from the session's login parameters; null or empty selects the
			// session's default database.
			String curDB = this.session.getLoginParameters().getParameterValue(decodedStrings[12]);
			try
			{
				if (curDB != null && curDB.length() > 0)
					return this.session.createAccessor(curDB);
				
				//otherwise we just create an accessor with the default db
				return this.session.createAccessor();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				// If opening the named database fails, the trace is printed and a default-database
				// accessor is returned instead, so the caller still gets an accessor.
				return this.session.createAccessor();
			}
		}
		return this.accessor;
	}

	/**
	 * Returns type of this node
	 */
	public int getType()
	{
		// Fixed type code for server nodes.
		return 10;
	}

	/**
	 * Returns description text for this node
	 */
	public String getDescription()
	{
		return informixServerBundle.getString(decodedStrings[0]);
	}

	/**
	 * Returns type description of this node
	 */
	public String getTypeDescription()
	{
		return informixServerBundle.getString(decodedStrings[0]);
	}

	/**
	 * Returns specification of this node: description followed by the server name
	 */
	public String getSpecification()
	{
		// For example, a description "D" and a name "s1" give "D s1".
		return getDescription()+ " " +name;
	}

	/**
	 * Returns custom actions of this node
	 */
	public StudioAction[] getCustomActions()
	{
		// Returns the shared static array itself, not a copy.
		return customActions;
	}

	/**
	 * Returns whether this node is node collection
	 */
	public boolean allowsChildren()
	{
		return true;
	}

	/**
	 * Reacts to profile changes, matching events to this node by profile name, or by group name
	 * for GROUP_RENAMED. Each handled case stores the profile back under decodedStrings[3], so
	 * getLoginProfile and getCaption see the change.
	 */
	public void profileActionPerfomed(ProfileActionEvent e)
	{
		LoginProfile profile = this.getLoginProfile();
		switch (e.getActionCode())
		{
			case ProfileActionEvent.PROFILE_MODIFIED:
				// The original profile name is compared because only the original name is known to
				// equal the name this node stored.
				if (e.getOriginalLoginProfile().getProfileName().equals(profile.getProfileName()))
				{
					LoginProfile modifiedProfile = e.getModifiedLoginProfile();
					refreshPropView(null);
					// The server name lives in parameter decodedStrings[1]; only a change in it
					// renames this node and refreshes its tree node.
					String newServerName = e.getModifiedLoginProfile().getParameterValue(decodedStrings[1]);
					String oldServerName = e.getOriginalLoginProfile().getParameterValue(decodedStrings[1]);
					//rename also the server name
					if (!newServerName.equals(oldServerName))
					{
						this.renameServer(newServerName);
						this.explorer.refreshNode(this.treeNode, 0);
					}
					// The modified profile replaces the stored one only after the properties view
					// has been reloaded.
					this.properties.put(decodedStrings[3], modifiedProfile);
				}
				break;

			case ProfileActionEvent.PROFILE_RENAMED:
				if (e.getOriginalLoginProfile().getProfileName().equals(profile.getProfileName()))
				{
					LoginProfile modifiedProfile = e.getModifiedLoginProfile();
					// The new profile is stored before the tree refresh so that getCaption returns
					// the new profile name when the node is redrawn.
					this.putProperty(decodedStrings[3], modifiedProfile);
					this.explorer.refreshNode(this.treeNode, 0);
					// The old name is passed because a properties document opened before the
					// rename still shows a node captioned with the old profile name.
					refreshPropView(e.getOriginalLoginProfile().getProfileName());
					this.properties.put(decodedStrings[3], modifiedProfile);
				}
				break;

			case ProfileActionEvent.GROUP_RENAMED:
				// Matches on the group parameter, so every server node whose profile is in the
				// renamed group updates its own profile in place.
				if (e.getProfileGroup().equals(profile.getParameterValue(decodedStrings[2])))
				{
					profile.setParameterValue(decodedStrings[2], e.getNewProfileGroup());
					refreshPropView(null);
					this.properties.put(decodedStrings[3], profile);
				}
				break;
		}
	}

	/**
	 * Returns child nodes of this node
	 */
	public StudioNode[] getChildren(boolean refresh)
	{
		// Rebuilds the child list from scratch on every call; the refresh flag is not consulted.
		try
		{
			String[] databases;
			//clean saved db nodes
			for (int i=0; i<this.dbs.size(); i++)
			{
				try
				{
					StudioNode dbNode = (StudioNode)this.dbs.elementAt(i);
					// Each old node gets a DISPOSED event; its exceptions are swallowed so one
					// failing node does not stop the disposal of the rest.
					dbNode.processEvent(new NodeEvent(explorer, NodeEvent.DISPOSED));
				}
				catch (Exception e)
				{}
			}
			// The list is cleared before the session check, so a disconnected node keeps no stale
			// children.
			this.dbs.removeAllElements();

			// Without a session it returns null, after the previous children have already been
			// disposed.
			if (session == null)
			{
				return null;
			}
			//if we have a session, create a database node for each database,
			//store them in internal list and return them
			if (session != null)
			{
				// A null name array leaves dbs empty, so the method then returns an empty array
				// rather than null.
				databases = this.session.getDatabases();
				if (databases != null)
				{
					int nDBases = databases.length;
					DatabaseAccessor dbAc;
					DatabaseNode dbNode;
					for (int i=0; i<nDBases; i++)
					{
						// Each database gets its own accessor bound to that database name.
						dbAc = session.createAccessor(databases[i]);
						dbNode = new DatabaseNode(dbAc);
						dbs.add(dbNode);
					}
				}
			}

			return (StudioNode[])this.dbs.toArray(new StudioNode[0]);
		}
		catch (SQLException e)
		{
			// An SQLException from listing databases or opening an accessor shows an error dialog
			// and returns null; nodes added before the failure stay in dbs.
			JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
				informixServerBundle.getString(decodedStrings[10])+"\n"+e.getMessage(),
				StudioApplication.getTitle(),
				JOptionPane.ERROR_MESSAGE, IconLoader.getIcon(decodedStrings[9]));
			return null;
		}
	}

	/**
	 * Merges the existing children with the current database list instead of recreating them. For
	 * example, children [A, B] with databases [B, C] give [B, C]: B is kept, A is dropped, and a
	 * node for C is appended. Children that are not DatabaseNodes are kept as they are. Without a
	 * session the name list is empty, so every DatabaseNode is dropped.
	 */
	public StudioNode[] refresh(StudioNode[] children, int options)
	{
		String[] databases = new String[0];
		try
		{
			// Stays an empty array when there is no session.
			if (this.session != null)
				databases = this.session.getDatabases(true);
			//put the databases in a hashtable for easy lookup
			HashMap<String, String> foundHash = new HashMap<String, String>(databases.length);
			// Duplicate names collapse into one map key, so each name yields at most one node.
			int iibase = databases.length;
			for (int ii=0;ii<iibase; ii++)
			{
				foundHash.put(databases[ii], databases[ii]);
			}
			Vector newDatabases = new Vector(0);
			iibase = children.length;
			for (int ii=0; ii<iibase; ii++)
			{
				//it may have another type 
				if (children[ii] instanceof DatabaseNode)
				{
					DatabaseNode dbNode = (DatabaseNode)children[ii];
					// Removing the matched name means the later loop creates nodes only for names
					// that had no existing node; a second child with the same name finds no key
					// and is dropped.
					if (foundHash.containsKey(dbNode.getDatabase()))
					{
						newDatabases.add(dbNode);
						//there is no point to create a new accessor for nodes, we already have
						foundHash.remove(dbNode.getDatabase());
					}
				}
				else
					newDatabases.add(children[ii]);
			}
			
			//now add all missing
			for (String aDb : foundHash.keySet())
			{
				// New nodes are appended after all kept children, in the map's iteration order,
				// which is unspecified.
				DatabaseAccessor acc = this.session.createAccessor(aDb);
				DatabaseNode dbNode = new DatabaseNode(acc);
				newDatabases.add(dbNode);
			}
			// On SQLException the old children are returned unchanged, so a failed refresh leaves
			// the tree as it was.
			return (StudioNode[])newDatabases.toArray(new StudioNode[0]);
		}
		catch (SQLException e)
		{
			JOptionPane.showMessageDialog(null, informixServerBundle.getString(decodedStrings[10])+"\n"+e.getMessage(), StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE, IconLoader.getIcon(decodedStrings[9]));
			// This dialog has no parent frame, unlike the one in getChildren.
			return children;
		}
	}

	/**
	 * Returns login profile associated with this node, the profile is returned from the property list
	 */
	public LoginProfile getLoginProfile()
	{
		// Null if the property was never set; getCaption and the profile handlers call methods on
		// the result directly.
		return (LoginProfile)this.properties.get(decodedStrings[3]);
	}

	/**
	 * Returns caption of this node
	 */
	public String getCaption()
	{
		// The caption is the profile name, not the server name, so a profile rename changes the
		// label and a server rename does not.
		return getLoginProfile().getProfileName();
	}

	/**
	 * Called when a server was renamed
	 */
	public void renameServer(String newName)
	{
		// Only changes the name used by getSpecification, getTooltip and deleteServer; the caller
		// refreshes the tree.
		this.name = newName;
	}

	/**
	 * Reloads the workspace properties document when it shows this node, or a node whose caption
	 * equals profileName; it needs explorer, which is set on ATTACHED.
	 */
	void refreshPropView(String profileName)
	{
		// Null means the current profile name.
		if (profileName == null)
			profileName = getLoginProfile().getProfileName();
		StudioDocument pdoc = explorer.getWorkspace().getPropertiesDocument();
		if (pdoc == null)
			return;
		StudioNode studioNode = pdoc.getNode();
		if (studioNode == null)
			return;
		//this node's caption already follows a renamed profile
		if (studioNode == this || profileName.equals(studioNode.getCaption()))
		{
			try
			{
				// Load failures are printed and ignored so that a profile event is not
				// interrupted.
				pdoc.loadObject(this, 0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public Icon getIcon(int state)
	{
		// State 2 has its own icon whether or not a session exists.
		if (state == 2)
			return IconLoader.getIcon(decodedStrings[25]);

		// Otherwise the icon shows disconnected (no session) or connected.
		if (this.session == null)
			return IconLoader.getIcon(decodedStrings[27]);

		return IconLoader.getIcon(decodedStrings[26]);
	}

	public boolean isActionSupported(int actionCode)
	{
		// Only these four standard actions are reported as supported; server actions come through
		// getCustomActions.
		switch (actionCode)
		{
			case ActionPool.NEW_SQL_EDITOR:
			case ActionPool.OBJECT_REFRESH:
			case ActionPool.OBJECT_OPEN:
			case ActionPool.OBJECT_PROPERTIES:
				return true;
		}
		return false;
	}

	public Class getDocumentClass(int actionCode)
	{
		switch (actionCode)
		{
			case ActionPool.OBJECT_PROPERTIES:
				// The properties document class is loaded on first use and cached in the static
				// documentClass.
				return documentClass == null ? documentClass = classForName(decodedStrings[17]) : documentClass;
		}
		// Every other action opens the driver's query manager document.
		return InformixDriver.getQueryManagerClass();
	}

	public void reconnect(final StudioExplorer explorer, final DefaultMutableTreeNode node)
	{
		// The status text is the name placed between decodedStrings[8] and decodedStrings[7]; the
		// item is created even when the guard below returns.
		final AnimatedStatusItem statusItem = new AnimatedStatusItem(connectingIcons, 100,
			InformixServer.decodedStrings[8]+name+InformixServer.decodedStrings[7]);
		// A call made while a connect started from this node is still running returns at once
		// without doing anything.
		if (connectInvokedFromThisNode)
			return;
		connectInvokedFromThisNode = true;
		StatusUpdator statusUpdator = null;
		if (explorer != null)
			statusUpdator = explorer.getStatusUpdator();

		Cursor oldCursor = explorer != null ? explorer.getComponent().getCursor() : null;

		// The profile is read from the properties before the try, so the finally block can clear
		// its runtime property.
		LoginProfile profile1 = (LoginProfile)getProperty(decodedStrings[3]);
		
		try
		{
			if (statusUpdator != null)
			{
				// The status item class is loaded once and cached in statusItemClass.
				statusUpdator.pushStatus(statusItemClass != null ? statusItemClass : (statusItemClass = classForName(decodedStrings[6])), statusItem);
			}

			if (explorer != null)
				explorer.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// 128 | 0x60 | 0x20 = 224, because 0x20 is already part of 0x60; adding bit 1 when
			// there is no session gives 225, the value createDatabase passes.
			int flags = connectionFlags | 0x60 | 0x20;
			String profileName = profile1.getProfileName();
			// Bit 1 is added only when this node has no session to pass along.
			if (this.session == null)
				flags |= 1;
			// The return value is ignored; this class sets the session only in
			// connectionActionPerformed and processEvent, and BEFORE_EXPAND expects session to be
			// set once this call returns.
			ConnectionManager.connect(profileName, this.session, flags);
		}
		catch (Exception ex)
		{
			// Falls back to the exception's class name when it has no usable message.
			String msg = ex.getLocalizedMessage();
			if (msg == null || msg.length() == 0)
				msg = ex.getClass().getName();
			NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), msg);
			// The return still runs the finally block, so the guard, profile property, status and
			// cursor are restored on failure too.
			return;
		}
		finally
		{
			//on early exit the connectInvokedFromThisNode flag must be reset
			connectInvokedFromThisNode = false;
			//finally always release the saved connection events
			profile1.setRuntimeProperty(ConnectionManager.PROPERTY_HOLD_CONNECTION_EVENTS, Boolean.FALSE);
			// Pops only when a status item was pushed, keeping the push and pop in pairs.
			if (statusUpdator != null)
				statusUpdator.popStatus();
			if (explorer != null)
				explorer.getComponent().setCursor(oldCursor);
		}
	}

	//disconnect a server
	protected void disconnectServer(final CustomActionEvent e)
	{
		e.getSource();
		e.getWorkspace();
		ConnectionManager.getServerReferenceCount(name);

		LoginProfile profile1 = (LoginProfile)getProperty(decodedStrings[3]);
		try
		{
			// Disconnects every session of this profile by group and name; the session field is
			// cleared later by the DISCONNECTED branch of connectionActionPerformed.
			ConnectionManager.disconnectSessionsForProfile(profile1.getParameterValue(decodedStrings[2]), profile1.getProfileName());
		}
		catch (Exception ex)
		{
			NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), ex.getMessage());
		}
	}

	//edit the profile
	void editProfile(CustomActionEvent e)
	{
		LoginProfile loginProfile = getLoginProfile();
		// Opens the connection manager dialog on this profile, located by name and group, with
		// flag 32.
		ConnectionManager.invokeConnectionManagerDialog(loginProfile.getProfileName(), loginProfile.getParameterValue(decodedStrings[2]), 32);
	}

	//move the profile
	void moveProfile(CustomActionEvent e)
	{
		ProfileMover.moveProfile(getLoginProfile());
	}

	public int performCustomAction(CustomActionEvent e)
	{
		// Tested before the switch because the move action's code comes from a method call, which
		// cannot be a case label.
		if (e.getActionCode() == InformixServer.actionMoveProfile.getCode())
		{
			moveProfile(e);
			return 1;
		}

		// Returns 1 when the code is handled and 0 for unknown codes.
		switch (e.getActionCode())
		{
			case ActionPool.NEW_SQL_EDITOR:
				// The editor gets a fresh accessor from getAccessor, bound to the profile's
				// database when connected.
				StudioApplication.getCurrentWorkspace().createSQLEditor(this.getAccessor());
				break;

			case SERVER_CONNECT_ACTION:
				// The explorer comes from the event and the tree node from the attached field.
				reconnect(e.getSource(), treeNode);
				break;

			case DISCONNECT_ACTION:
				// The event is passed along, but disconnectServer acts only on this node's
				// profile.
				disconnectServer(e);
				break;

			case DELETE_SERVER_ACTION:
				deleteServer();
				break;

			case ProfileManager.DELETE_PROFILE_OR_GROUP_ACTION:
				removeServerProfile(e);
				break;

			case ActionPool.OBJECT_OPEN:
				editProfile(e);
				break;

			case ActionPool.OBJECT_REFRESH:
				//reload the properties document if it shows this node
				StudioDocument pdoc = StudioApplication.getCurrentWorkspace().getPropertiesDocument();
				// Refresh reloads only the properties document; it does not rebuild the tree.
				if (pdoc == null)
					return 1;
				StudioNode studioNode = pdoc.getNode();
				if (studioNode == null)
					return 1;
				// The reload happens only when the document shows this very node.
				if (studioNode.equals(this))
				{
					try
					{
						pdoc.loadObject(studioNode, 0);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				break;

			// Returns 1 directly, like the move action, rather than falling through to the final
			// return.
			case NEW_DATABASE_ACTION: //create db invoke the db create dlg
				createDatabase(e);
				return 1;

			// Unknown codes return 0 so that other handlers can take them.
			default:
				return 0;
		}
		return 1;
	}

	private void removeServerProfile(CustomActionEvent e)
	{
		// The profile is removed only after a yes answer; it is looked up again in ProfileManager
		// by this node's profile name.
		if (JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(),
				informixServerBundle.getString(decodedStrings[11]), StudioApplication.getTitle(),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
					ProfileManager.removeProfile(ProfileManager.getProfile(this.getLoginProfile().getProfileName()));
	}

	private void createDatabase(CustomActionEvent e)
	{
		if (this.session == null)
		{
			// Connects with the same flag value reconnect computes when there is no session, then
			// casts the result to InformixSession.
			String profileName = ((LoginProfile)this.getProperty(decodedStrings[3])).getProfileName();
			//try opening a connection again ... to get a session
			this.session = (InformixSession)ConnectionManager.connect(profileName, null, 225);
			// Still no session after the connect attempt: show an error and stop.
			if (this.session == null)
			{
				JOptionPane.showMessageDialog(null, informixServerBundle.getString(decodedStrings[16]),
					StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// A null accessor gets the same error message as a failed connect.
		DatabaseAccessor databaseAccessor = this.session.createAccessor();
		if (databaseAccessor == null)
		{
			JOptionPane.showMessageDialog(null, informixServerBundle.getString(decodedStrings[16]),
				StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The dialog builds the CREATE statement against this accessor.
		CreateDatabaseDialog dialog = new CreateDatabaseDialog(databaseAccessor);
		// The statement is read right after show returns.
		dialog.show();
		//if the statement is empty, do NOT do anything

		if (dialog.getStatement().equals(""))
		{
			// An empty statement cancels the operation: the explorer selection is cleared and
			// nothing is run.
			e.getSource().objectSelected(null);
			return;
		}

		// Saved so that the failure path can switch the accessor back.
		String oldCurrentDatabase = databaseAccessor.getDatabase();

		try
		{
			e.getSource().getStatusUpdator().pushText(informixServerBundle.getString(decodedStrings[13]));

			// On success the server subtree is refreshed so that the new database appears as a
			// child.
			databaseAccessor.executeImmediate(dialog.getStatement());
			// refreshTree is called with option 0 on the attached tree node.
			e.getSource().refreshTree(this.treeNode, 0);

			e.getSource().getStatusUpdator().pushText(informixServerBundle.getString(decodedStrings[15]));
		}
		catch (SQLException ex)
		{
			try
			{
				//try to restore the old db
				databaseAccessor.switchDatabase(oldCurrentDatabase);
			}
			catch (SQLException ex2)
			{
				ex2.printStackTrace();
			}
			// After trying to restore the old database, the SQL error is shown and the failure
			// text is pushed onto the status bar.
			JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
				informixServerBundle.getString(decodedStrings[14])+"\n"+ex.getMessage(),
				StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);

			e.getSource().getStatusUpdator().pushText(informixServerBundle.getString(decodedStrings[14]));
		}
	}

	public void connectionActionPerformed(ConnectionEvent e)
	{
		// Connect and reconnect events for this profile attach a shared session to the node. A
		// plain CONNECTED event is taken only while the node has no session; RECONNECTED replaces
		// the current one. The node then rebuilds its subtree and expands it.
		if (e.getActionCode() == ConnectionEvent.CONNECTED || e.getActionCode() == ConnectionEvent.RECONNECTED)
		{
			LoginProfile profile1 = (LoginProfile)this.getProperty(decodedStrings[3]);
			// Events for other profiles, or without a profile, are ignored.
			if (profile1 != null && e.getLoginProfile() != null 
				&& profile1.getProfileName().equals(e.getLoginProfile().getProfileName()) 
				&& (this.session == null || e.getActionCode() == ConnectionEvent.RECONNECTED))
			{
				DatabaseSession newSession = e.getDatabaseSession();
				DatabaseSession commonDatabaseSession = null;
				
				//switch the new session to the database configured in the profile if it differs
				try
				{
					// The database named in the connection's login parameters, or null.
					String dbInProfile = newSession.getLoginParameters().getParameterValue(decodedStrings[12], null);
					// Obtains the profile's shared session for the same driver class; this is the
					// session the node finally keeps.
					commonDatabaseSession = ConnectionManager.createSession(newSession.getDriver().getClass(), newSession.getProfile(), true);
					String curdbInSession = commonDatabaseSession.getCurrentDatabase();
					// Switches only when the profile names a database, it differs from the shared
					// session's current one ignoring case, and the shared session equals the
					// event's session; "DB1" against "db1" causes no switch.
					if (dbInProfile != null && curdbInSession != null && !"".equals(dbInProfile) && 
						commonDatabaseSession != null && newSession != null && 
						!dbInProfile.equalsIgnoreCase(curdbInSession) && 
						commonDatabaseSession.equals(newSession)
					)
					{
						newSession.switchDatabase(dbInProfile);
					}
				}
				catch (SQLException sqle1)
				{
					sqle1.printStackTrace();
					//the node takes the profile's shared session as it is, as when attached; without one the user is told
					if (commonDatabaseSession == null)
						commonDatabaseSession = ConnectionManager.findSession(newSession.getProfile(), false);
					// If no shared session could be created, an existing one is looked up; if
					// there is none, the error is shown asynchronously and the event is dropped.
					if (commonDatabaseSession == null)
					{
						NarrowOptionPane.showErrorDialogAsync(StudioApplication.getCurrentFrame(), sqle1.getMessage());
						return;
					}
				}
				
				// Past this point the node adopts the shared session, whether or not the database
				// switch succeeded.
				if (commonDatabaseSession != null)
				{
					// Version and host come from session properties and are cached in fields.
					serverVersion = (String)commonDatabaseSession.getProperty(decodedStrings[23]);
					this.serverHost = (String)commonDatabaseSession.getProperty(decodedStrings[19]);
					// Adds a reference as ATTACHED does; the old session is then released, so the
					// counts stay paired.
					commonDatabaseSession.addReference(decodedStrings[24]);
					
					//set isolation level to dirty read
					try{commonDatabaseSession.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);}catch(SQLException se){}						

					//release any old session
					if (this.session != null)
						this.session.release(decodedStrings[22]);

					// The node keeps the shared session, not the session carried by the event.
					newSession = commonDatabaseSession;
					
					//cast down
					this.session = (InformixSession)newSession;
	
					//rebuild this node
					this.explorer.rebuildTree(treeNode, this);
					// The model is needed to build tree paths and to send structure change
					// notices.
					DefaultTreeModel model = (DefaultTreeModel)explorer.getTree().getModel();
					Enumeration childNodes = this.treeNode.children();//store enumerator
					
					// Records whether a database node was expanded, so the server node is expanded
					// otherwise.
					boolean rebuilt = false;
					//expand only the node of the connected db
					String dbInConnection = this.session.getLoginParameters().getParameterValue(decodedStrings[12], null);
					// When the parameter is absent its default is decodedStrings[21]; then every
					// child is skipped below, and only the server node is expanded.
					String lastDBSwitch = this.session.getLoginParameters().getParameterValue(decodedStrings[20], decodedStrings[21]);
					// The scan does not run at all when the connection names no database.
					while (childNodes.hasMoreElements() && dbInConnection != null && (!"".equals(dbInConnection)))
					{
						DefaultMutableTreeNode nsn = (DefaultMutableTreeNode)childNodes.nextElement();
						DatabaseObject dbNode = this.explorer.getNodeObject(nsn);
						if (dbNode == null)
							continue;
						// A child with type code 110 is rebuilt, and the scan moves on to its
						// children instead of its remaining siblings.
						if (dbNode.getType() == 110)
						{
							// Skipped when the last-switch setting equals decodedStrings[21].
							if (decodedStrings[21].equalsIgnoreCase(lastDBSwitch))
								continue;
							//refresh and rescan its children
							this.explorer.rebuildTree(nsn, dbNode);
							// The enumeration moves to the rebuilt node's children.
							childNodes = nsn.children();
						}
						// Only the child named exactly like the connection's database, compared
						// case-sensitively, is rebuilt and expanded.
						if (!dbNode.getName().equals(dbInConnection) || decodedStrings[21].equalsIgnoreCase(lastDBSwitch))
							continue;
						this.explorer.rebuildTree(nsn, dbNode);
						
						// The path from the root makes expandPath open every ancestor of the node
						// as well.
						TreeNode nodes[] = model.getPathToRoot(nsn);
						TreePath newPath = new TreePath(nodes);
						this.explorer.getTree().expandPath(newPath);
						rebuilt = true;
						break;
					}				
					// With no matching database node, the server node itself is expanded and the
					// model is told that its structure changed.
					if (!rebuilt)
					{
						this.explorer.getTree().expandPath(new TreePath(model.getPathToRoot(this.treeNode)));
						model.nodeStructureChanged(this.treeNode);
					}
	
					//refresh properties document, if it uses this server!
					StudioDocument pdoc = explorer.getWorkspace().getPropertiesDocument();
					if (pdoc == null)
						return;
					StudioNode studioNode = pdoc.getNode();
	
					// Reloads the properties document only when it shows this node, so that the
					// connection state it shows is current.
					if (this.equals(studioNode) && session != null)
					{
						try
						{
							pdoc.loadObject(this, 0);
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
		}
		else if (e.getActionCode() == ConnectionEvent.DISCONNECTED)
		{
			LoginProfile profile = (LoginProfile)this.getProperty(decodedStrings[3]);
			// Reacts only when the disconnected session is this node's own session and the profile
			// names match.
			if (session != null && session.equals(e.getDatabaseSession()) && 
				profile.getProfileName().equals(e.getLoginProfile().getProfileName()))
			{
				// Clearing the session makes getChildren return null, so the rebuild removes the
				// database nodes.
				this.session = null;
				// The rebuild is skipped without an explorer, but the next line uses explorer
				// anyway.
				if (explorer != null)
					explorer.rebuildTree(treeNode, this);

				// Reloads the properties document if it shows this node, like the connect branch.
				StudioDocument pdoc = explorer.getWorkspace().getPropertiesDocument();
				if (pdoc == null)
					return;
				StudioNode studioNode = pdoc.getNode();

				if (studioNode != null && equals(studioNode))
				{
					try
					{
						pdoc.loadObject(this, 0);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	private void expandTreeNode()
	{
		// Runs later on the event thread, after ATTACHED has finished; it does nothing if no
		// session was found.
		if (this.session != null)
		{
			this.explorer.expand(treeNode);
		}
	}

	/**
	 * Synchronized, so that lifecycle events for one node do not interleave. It returns 1 for the
	 * four handled events and 0 otherwise.
	 */
	public synchronized int processEvent(NodeEvent e) throws Exception
	{
		switch (e.eventType)
		{
			case NodeEvent.BEFORE_EXPAND:
				// Before expanding, connect if needed; if there is still no session, an exception
				// reports the failure to the caller.
				if (this.session == null)
				{
					reconnect(e.getExplorer(), e.getTreeNode());
					// Relies on reconnect having set the session through
					// connectionActionPerformed.
					if (this.session == null)
						throw new Exception();
				}									
				return 1;

			case NodeEvent.EXPANDED:
				// After expanding, it reconnects if needed but does not throw.
				if (this.session == null)
				{
					reconnect(e.getExplorer(), e.getTreeNode());
				}
				return 1;

			case NodeEvent.ATTACHED:
				// Stores the tree node and explorer used by almost every other method, so ATTACHED
				// must come before any other use.
				this.treeNode = e.getTreeNode();
				this.explorer = e.getExplorer();
				// Listeners are registered here and removed on DISPOSED, so each ATTACHED should
				// be paired with one DISPOSED.
				ConnectionManager.addConnectionListener(this);
				ProfileManager.addProfileManagerListener(this);
				// Only a node without a session looks for an existing one; a session already set
				// stays in use.
				if (this.session == null)
				{
					// May return null, in which case the node stays disconnected and the deferred
					// expansion does nothing.
					this.session = (InformixSession)ConnectionManager.findSession(getLoginProfile(), true);
					// Deferred with invokeLater so that expansion happens after the node is fully
					// attached to the tree.
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								InformixServer.this.expandTreeNode();
							}
						});
				}
				// Adds a reference and asks for dirty-read isolation; a failure to set the
				// isolation is ignored.
				if (this.session != null)
				{
					this.session.addReference(decodedStrings[24]);					
					//set isolation level to dirty read
					try{this.session.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);}catch(SQLException se){}						
				}
				return 1;

			case NodeEvent.DISPOSED:
				// Unregisters first, so no connection or profile events reach a node being
				// disposed.
				ConnectionManager.removeConnectionListener(this);
				ProfileManager.removeProfileManagerListener(this);
				// Child database nodes get the same DISPOSED event; their exceptions are
				// swallowed.
				if (this.dbs != null)
				{
					for (int i=0;i<this.dbs.size(); i++)
					{
						try
						{
							StudioNode c = (StudioNode)this.dbs.elementAt(i);
							c.processEvent(e);
						}
						catch (Exception ex)
						{}
					}
				}
				// Releases the reference taken on ATTACHED or in connectionActionPerformed; the
				// field itself is not cleared.
				if (this.session != null)
					session.release(decodedStrings[22]);
				return 1;
		}
		// Unhandled event types return 0.
		return 0;
	}

	private void deleteServer()
	{
		// Needs the explorer from ATTACHED for the dialog's owner frame.
		if (JOptionPane.showConfirmDialog(explorer.getWorkspace().getFrame(),
				informixServerBundle.getString(decodedStrings[18]), StudioApplication.getTitle(),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
		{
			// The parent tree node's user object must be a ServerNode, because it supplies the
			// group name for removing the profile.
			DefaultMutableTreeNode folderNode = (DefaultMutableTreeNode)this.treeNode.getParent();
			ServerNode folderObject = (ServerNode)folderNode.getUserObject();
			String groupName = folderObject.getGroupName();
			// Removes the profile by this node's server name and the folder's group, then drops
			// the node from the folder and refreshes the folder subtree.
			ProfileManager.removeProfile(name, groupName);
			folderObject.removeServer(this);
			explorer.refreshTree(folderNode, 1);
		}
	}

	public String getTooltip()
	{
		String tip;
		// Connected tooltip: server name, decodedStrings[4] and the session's user name; otherwise
		// the name followed by decodedStrings[5].
		if (this.session != null)
			tip = name+decodedStrings[4]+session.getUserName()+"";
		else
			tip = name+decodedStrings[5];
		return tip;
	}

	//custom action enabler
	public boolean isActionEnabled(int actionCode)
	{
		switch (actionCode)
		{
			case ActionPool.OBJECT_OPEN:
				return true;
			case SERVER_CONNECT_ACTION:
				return true;
			case DISCONNECT_ACTION:
				return session != null;
		}
		// New database is enabled when getAccessor returns non-null, which creates a fresh
		// accessor on each check while connected.
		if (actionCode == InformixServer.NEW_DATABASE_ACTION)
			return this.getAccessor() != null;

		if (actionCode == InformixServer.DELETE_SERVER_ACTION)
			return true;

		if (actionCode == ProfileManager.DELETE_PROFILE_OR_GROUP_ACTION || actionCode == ProfileManager.MOVE_PROFILE_ACTION)
			return true;
		// Codes not handled here are decided by the base class.
		return super.isActionEnabled(actionCode);
	}

	/**
	 * Filled by the static block below it; the action-building static block reads it, so it must
	 * stay after that block, since static initializers run in textual order.
	 */
	private static final String decodedStrings[] = new String[39];
	/**
	 * Fills all 39 entries through prepareChars and decodeString before the second static block
	 * runs.
	 */
	static 
	{
		decodedStrings[0]=decodeString(prepareChars(""));
		decodedStrings[1]=decodeString(prepareChars(""));
		decodedStrings[2]=decodeString(prepareChars(""));
		decodedStrings[3]=decodeString(prepareChars(""));
		decodedStrings[4]=decodeString(prepareChars(""));
		decodedStrings[5]=decodeString(prepareChars(""));
		decodedStrings[6]=decodeString(prepareChars(""));
		decodedStrings[7]=decodeString(prepareChars(""));
		decodedStrings[8]=decodeString(prepareChars(""));
		decodedStrings[9]=decodeString(prepareChars(""));
		decodedStrings[10]=decodeString(prepareChars(""));
		decodedStrings[11]=decodeString(prepareChars(""));
		decodedStrings[12]=decodeString(prepareChars(""));
		decodedStrings[13]=decodeString(prepareChars(""));
		decodedStrings[14]=decodeString(prepareChars(""));
		decodedStrings[15]=decodeString(prepareChars(""));
		decodedStrings[16]=decodeString(prepareChars(""));
		decodedStrings[17]=decodeString(prepareChars(""));
		decodedStrings[18]=decodeString(prepareChars(""));
		decodedStrings[19]=decodeString(prepareChars(""));
		decodedStrings[20]=decodeString(prepareChars(""));
		decodedStrings[21]=decodeString(prepareChars(""));
		decodedStrings[22]=decodeString(prepareChars(""));
		decodedStrings[23]=decodeString(prepareChars(""));
		decodedStrings[24]=decodeString(prepareChars(""));
		decodedStrings[25]=decodeString(prepareChars(""));
		decodedStrings[26]=decodeString(prepareChars(""));
		decodedStrings[27]=decodeString(prepareChars(""));
		decodedStrings[28]=decodeString(prepareChars(""));
		decodedStrings[29]=decodeString(prepareChars(""));
		decodedStrings[30]=decodeString(prepareChars(""));
		decodedStrings[31]=decodeString(prepareChars(""));
		decodedStrings[32]=decodeString(prepareChars(""));
		decodedStrings[33]=decodeString(prepareChars(""));
		decodedStrings[34]=decodeString(prepareChars(""));
		decodedStrings[35]=decodeString(prepareChars(""));
		decodedStrings[36]=decodeString(prepareChars(""));
		decodedStrings[37]=decodeString(prepareChars(""));
		decodedStrings[38]=decodeString(prepareChars(""));
	}

	/**
	 * Both classes are loaded lazily and cached on first use.
	 */
	static Class documentClass;
	static Class statusItemClass;

	/**
	 * Builds the bundle, the server actions, the customActions list and the animation frames once
	 * per class.
	 */
	static
	{	
		// The bundle has to be loaded before any action label is looked up below.
		informixServerBundle = ResourceBundle.getBundle("");
		actionMoveProfile = ProfileManager.actionMoveProfile;
		deleteProfile = ProfileManager.actionDeleteGroupProfile;
	
		//on server actions
		actionServerConnect = new StudioAction(SERVER_CONNECT_ACTION, informixServerBundle.getString(decodedStrings[38]), informixServerBundle.getString(decodedStrings[34]), ACTION_GROUP_SERVER, IconLoader.getIcon(decodedStrings[37]), KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK));
		actionNewDatabase = new StudioAction(NEW_DATABASE_ACTION, informixServerBundle.getString(decodedStrings[31]), informixServerBundle.getString(decodedStrings[33]), decodedStrings[32], IconLoader.getIcon(decodedStrings[36]), KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK));
		actionDeleteServer = new StudioAction(DELETE_SERVER_ACTION, informixServerBundle.getString(decodedStrings[30]), informixServerBundle.getString(decodedStrings[29]), ACTION_GROUP_SERVER, null, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		actionDisconnect = new StudioAction(DISCONNECT_ACTION, informixServerBundle.getString(decodedStrings[35]), informixServerBundle.getString(decodedStrings[28]), ACTION_GROUP_SERVER, null, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_MASK));
	
		// The delete-server and disconnect actions are kept off the toolbar.
		actionDeleteServer.setForToolbar(false);
		actionDisconnect.setForToolbar(false);

		// The last two entries come from ProfileManager.
		customActions = new StudioAction[] {actionServerConnect, actionNewDatabase, 
									actionDisconnect, actionMoveProfile, deleteProfile};

		// Two animation frames for reconnect's status item.
		connectingIcons = new Icon[] {IconLoader.getIcon(decodeString(prepareChars(""))), IconLoader.getIcon(decodeString(prepareChars("")))};
		
	}	
	
	/**
	 * Converts an encoded string constant to chars; a single char is XOR-ed as well.
	 */
	private static char[] prepareChars(String st)
	{
		// Prepares a constant's chars for decodeString; the loop body runs once.
		char[] chr = st.toCharArray();
		int length;
		do
		{
			length = chr.length;
			// Arrays of length 0 or of 2 or more are returned unchanged.
			if (length >= 2 || length == 0)
				return chr;
		}
		while (length == 0);
		// Only a one-char array reaches this line; for example, 'A' (0x41) becomes 0x41 ^ 0x3e =
		// 0x7f.
		chr[0] ^= 0x3e;
		return chr;
	}
	
	/**
	* Decodes an encoded string constant. Each char is XOR-ed with
	* a key that depends on its index.
	* @param decode char[] of encoded characters to decode.
	* @return String the decoded text-constant.
	*/
	private static String decodeString(char[] decode)
	{
		// Works in place: dec is the same array as decode, so the caller's array is overwritten.
		int j = 0;
		char[] dec = decode;
		// Needed because the do-while body runs before its test, so an empty array would otherwise
		// be indexed at 0 and throw.
		if (decode.length == 0)
			return new String(dec).intern();
		do
		{
			int key;
			// The key cycles every five chars: index 0 uses 113, index 4 uses 62, and index 5
			// starts over at 113.
			switch (j % 5)
			{
				case 0:
					key = 113;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 62;
					break;
			}
			// XOR is its own inverse, so applying the same key sequence twice restores the input.
			dec[j] = (char)(decode[j] ^ key);
			j++;
		}
		while (j < decode.length);
		// Interned, so equal constants share one String instance.
		return new String(dec).intern();
	}
	
	/**
	 * Loads the class with the given name.
	 * @param className the name of the class to load.
	 * @throws NoClassDefFoundError if the requested class cannot be found.
	 * @return Class the loaded class. 
	 */
	static Class classForName(String className)
	{
		// An empty name returns null instead of attempting a load, so cached callers get null.
		if (className.length() == 0)
			return null;
		// ClassNotFoundException becomes an unchecked error, so callers in expressions and static
		// initializers need no try block.
		try {return Class.forName(className);
		} catch (ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());} 
	}

}
