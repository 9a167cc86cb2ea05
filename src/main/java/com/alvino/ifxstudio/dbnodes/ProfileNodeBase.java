/*
 * Keeps an array of InformixServer children, one per login profile, rebuilt from the profile list
 * on demand. Existing server nodes, matched by identity or profile name, are reused. Once attached
 * to an Explorer tree the node registers with ProfileManager. Profile or group events then set a
 * pending flag and queue a single refresh on the event thread. That refresh either refreshes the
 * tree node or, when the node is not attached, just rebuilds the array. Subclasses change which
 * profiles are shown by overriding getProfiles.
 */
package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileActionEvent;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.db.ProfileManagerListener;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.informix.dbobjects.InformixServer;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node holding one server node (InformixServer) per login profile: of its own
 * profile, or of every profile of ProfileManager when it has none. It follows
 * ProfileManager and refreshes its subtree when profiles come, change or go.
 */
public class ProfileNodeBase extends AbstractStudioNode implements ProfileManagerListener {
	protected StudioNode parentNode;
	protected StudioExplorer explorer;
	protected DefaultMutableTreeNode treeNode;
	/** The server nodes, one per profile. */
	protected InformixServer[] nodes;
	/**
	 * True from the moment a refresh is queued until it starts running; guarded by this node's
	 * lock so a burst of events queues one refresh.
	 */
	private boolean refreshPending;

	public ProfileNodeBase(LoginProfile profile) {
		loginProfile = profile;
		// buildNodes runs during construction, so an override of getProfiles sees subclass fields
		// not yet assigned.
		nodes = buildNodes();
	}

	/** Returns the profiles shown. */
	protected LoginProfile[] getProfiles() {
		if (loginProfile != null)
			return new LoginProfile[] { loginProfile };
		return ProfileManager.getAllProfiles();
	}

	/** Makes the server nodes again, keeping those of profiles still there. */
	protected InformixServer[] buildNodes() {
		LoginProfile[] profiles = getProfiles();
		Vector list = new Vector(profiles.length);
		// Profile order decides child order; a profile matched to an existing server keeps that
		// same object, so whatever state the node holds survives the rebuild.
		for (int i = 0; i < profiles.length; i++) {
			InformixServer server = findServer(profiles[i]);
			list.add(server != null ? server : createServer(profiles[i]));
		}
		return (InformixServer[]) list.toArray(new InformixServer[list.size()]);
	}

	private InformixServer findServer(LoginProfile profile) {
		for (int i = 0; nodes != null && i < nodes.length; i++) {
			LoginProfile p = nodes[i].getLoginProfile();
			// A profile matches when it is the same object, or a different object with an equal
			// profile name, for example a profile reloaded under the same name.
			if (p == profile || p != null && p.getProfileName().equals(profile.getProfileName()))
				return nodes[i];
		}
		return null;
	}

	/** Makes the server node of a profile. */
	static InformixServer createServer(LoginProfile profile) {
		InformixServer server = new InformixServer(null, profile.getParameterValue(LoginParameters.SERVER,
				profile.getProfileName()));
		// InformixServer reads its profile under the blank property key
		server.putProperty("", profile);
		server.setLoginProfile(profile);
		return server;
	}

	public String getCaption() {
		return loginProfile != null ? loginProfile.getProfileName() : "Servers";
	}

	public String getSpecification() {
		return loginProfile != null ? "Login profile " + loginProfile.getProfileName() : "Servers";
	}

	public int getType() {
		return 9;
	}

	public boolean allowsChildren() {
		return true;
	}

	/** Builds the nodes again each time (kept nodes stay): a node not yet shown may have missed a refresh. */
	public StudioNode[] getChildren(boolean refresh) {
		nodes = buildNodes();
		// A copy is returned so callers cannot overwrite entries of nodes.
		return nodes.clone();
	}

	public StudioNode[] refresh(StudioNode[] children, int flags) {
		return getChildren(true);
	}

	public boolean isActionSupported(int action) {
		return action == ActionPool.OBJECT_REFRESH;
	}

	/** 6: attached (starts following ProfileManager), 8: disposed (stops). */
	public int processEvent(NodeEvent event) throws Exception {
		switch (event.getEventType()) {
		case NodeEvent.ATTACHED:
			explorer = event.getExplorer();
			treeNode = event.getTreeNode();
			// parentNode is set only from a tree parent that is a DefaultMutableTreeNode; it
			// becomes null when that parent holds no StudioNode.
			if (treeNode != null && treeNode.getParent() instanceof DefaultMutableTreeNode) {
				Object parent = ((DefaultMutableTreeNode) treeNode.getParent()).getUserObject();
				parentNode = parent instanceof StudioNode ? (StudioNode) parent : null;
			}
			// Removing before adding keeps a node attached twice from being registered twice.
			ProfileManager.removeProfileManagerListener(this);
			ProfileManager.addProfileManagerListener(this);
			return 1;
		case NodeEvent.DISPOSED:
			ProfileManager.removeProfileManagerListener(this);
			return 1;
		}
		return 0;
	}

	/** Refreshes the subtree (later, on the event thread) when profiles or groups were added, removed, renamed, imported or moved. */
	public void profileActionPerfomed(ProfileActionEvent evt) {
		switch (evt.getActionCode()) {
		case ProfileActionEvent.PROFILE_ADDED:
		case ProfileActionEvent.PROFILE_REMOVED:
		case ProfileActionEvent.GROUP_DELETED:
		case ProfileActionEvent.GROUP_ADDED:
		case ProfileActionEvent.PROFILES_IMPORTED:
		case ProfileActionEvent.PROFILE_RENAMED:
		case ProfileActionEvent.PROFILES_MOVED:
		case ProfileActionEvent.GROUP_RENAMED:
			synchronized (this) {
				// A refresh already queued will cover this event too, so nothing more is queued.
				if (refreshPending)
					return;
				refreshPending = true;
			}
			SwingUtilities.invokeLater(new RefreshRunnable(this));
		}
	}

	/** Runs a refresh scheduled by profileActionPerfomed. */
	static void runDeferred(ProfileNodeBase owner) {
		synchronized (owner) {
			// The flag is cleared before refreshing, so events arriving during the refresh queue a
			// new one instead of being dropped.
			owner.refreshPending = false;
		}
		// Without an explorer and tree node there is nothing to refresh, so only the server array
		// is rebuilt.
		if (owner.explorer != null && owner.treeNode != null)
			owner.explorer.refreshTree(owner.treeNode, 0);
		else
			owner.nodes = owner.buildNodes();
	}

	public String toString() {
		return getCaption();
	}
}
