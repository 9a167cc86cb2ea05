/*
 * Splits the login profiles into server groups. Each ServerNode filters ProfileManager's profiles
 * by its group name. The top node adds one child ServerNode per defined server group ahead of its
 * own server nodes. Group nodes are kept across rebuilds by name, so existing children survive
 * refreshes. Group nodes expand themselves when attached and when profiles are moved into their
 * group. They route their custom delete action to the first multi-object processor that accepts
 * it.
 */
package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileActionEvent;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.informix.dbobjects.InformixServer;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A server group: one server node per login profile of the group. The top node
 * (under the root, group "") also holds a node for each server group, and the
 * profiles whose group is none or unknown.
 */
public class ServerNode extends ProfileNodeBase {
	/**
	 * May be null; getGroupName reads null as the top node.
	 */
	private String group;
	private ServerNode[] groupNodes = new ServerNode[0];

	public ServerNode() {
		this("");
	}

	/** The node of a server group ("" = the top node). */
	public ServerNode(String group) {
		super(null);
		this.group = group;
		// The superclass constructor already built nodes while group was still null, that is with
		// the top node's profiles; this rebuild uses the real group.
		nodes = buildNodes();
	}

	public String getCaption() {
		return getGroupName().length() > 0 ? group : "Servers";
	}

	public String getSpecification() {
		return getGroupName().length() > 0 ? "Server group " + group : "Servers";
	}

	/** Returns the profile group of the node (the top group has none). */
	public String getGroupName() {
		return group == null ? "" : group;
	}

	/** The profiles of the group; for the top node those of no group or of a group not defined. */
	protected LoginProfile[] getProfiles() {
		LoginProfile[] all = ProfileManager.getAllProfiles();
		Vector list = new Vector(all.length);
		for (int i = 0; i < all.length; i++) {
			String g = all[i].getGroup();
			// Group nodes match the profile group ignoring case; the top node takes profiles with
			// no group or with a group ProfileManager does not define, such as a group that was
			// deleted.
			if (getGroupName().length() > 0 ? getGroupName().equalsIgnoreCase(g)
					: g.length() == 0 || !ProfileManager.hasServerGroup(g))
				list.add(all[i]);
		}
		return (LoginProfile[]) list.toArray(new LoginProfile[list.size()]);
	}

	/** The group nodes (top node only), then the server nodes. */
	public StudioNode[] getChildren(boolean refresh) {
		StudioNode[] servers = super.getChildren(refresh);
		if (getGroupName().length() > 0)
			return servers;
		String[] groups = ProfileManager.getServerGroups();
		Vector list = new Vector();
		for (int i = 0; groups != null && i < groups.length; i++) {
			ServerNode node = null;
			// A group node is reused when its name matches exactly, keeping its subtree; groups no
			// longer defined drop out when groupNodes is replaced below.
			for (int j = 0; node == null && j < groupNodes.length; j++) {
				if (groupNodes[j].group.equals(groups[i]))
					node = groupNodes[j];
			}
			list.add(node != null ? node : new ServerNode(groups[i]));
		}
		groupNodes = (ServerNode[]) list.toArray(new ServerNode[list.size()]);
		for (int i = 0; i < servers.length; i++)
			list.add(servers[i]);
		return (StudioNode[]) list.toArray(new StudioNode[list.size()]);
	}

	/** A group node offers ProfileManager's delete action (profile or group). */
	public StudioAction[] getCustomActions() {
		if (getGroupName().length() == 0)
			return null;
		return new StudioAction[] { ProfileManager.actionDeleteGroupProfile };
	}

	/** Passes the action to the multi-object processor supporting it for this node alone. */
	public int performCustomAction(CustomActionEvent e) {
		// The node passes itself as a one-element selection.
		StudioNode[] self = { this };
		MultiObjectActionProcessor[] processors = ActionPool.getMultiObjectActionProcessors();
		for (int i = 0; processors != null && i < processors.length; i++) {
			// Only the first processor that accepts the code runs and its result is returned; 0
			// means none took it.
			if (processors[i].isMultiObjectActionSupported(e.getActionCode(), self))
				return processors[i].performMultiObjectAction(e.getActionCode(), self);
		}
		return 0;
	}

	/** A group node opens once it is in the tree, and again when profiles were moved into it. */
	public int processEvent(NodeEvent event) throws Exception {
		int r = super.processEvent(event);
		if (event.getEventType() == NodeEvent.ATTACHED && getGroupName().length() > 0)
			expandLater();
		return r;
	}

	public void profileActionPerfomed(ProfileActionEvent evt) {
		super.profileActionPerfomed(evt);
		// Compared ignoring case, like the profile filter; running after super queues the expand
		// behind the refresh runnable, so it runs after that refresh.
		if (evt.getActionCode() == ProfileActionEvent.PROFILES_MOVED && getGroupName().length() > 0 && group.equalsIgnoreCase(evt.getProfileGroup()))
			expandLater();
	}

	private void expandLater() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Skipped when the node was detached or removed from its parent before the queued
				// run.
				if (explorer != null && treeNode != null && treeNode.getParent() != null)
					explorer.expand(treeNode);
			}
		});
	}

	/** Takes a server node out, with its profile if ProfileManager still holds it. */
	public void removeServer(InformixServer server) {
		Vector list = new Vector(nodes.length);
		for (int i = 0; i < nodes.length; i++) {
			// Matched by identity, so another server node with the same profile name stays.
			if (nodes[i] != server)
				list.add(nodes[i]);
		}
		nodes = (InformixServer[]) list.toArray(new InformixServer[list.size()]);
		LoginProfile profile = server.getLoginProfile();
		// The profile is removed only if ProfileManager still maps its name to this very object,
		// so a different profile now holding that name is left alone.
		if (profile != null && ProfileManager.getProfile(profile.getProfileName()) == profile)
			ProfileManager.removeProfile(profile);
	}
}
