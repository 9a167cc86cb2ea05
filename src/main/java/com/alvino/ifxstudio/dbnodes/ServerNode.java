package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.informix.dbobjects.InformixServer;

import java.util.Vector;

/**
 * The server group under the root: one server node per login profile.
 */
public class ServerNode extends ProfileNodeBase {
	public ServerNode() {
		super(null);
	}

	public String getCaption() {
		return "Servers";
	}

	/** Returns the profile group of the node (the top group has none). */
	public String getGroupName() {
		return "";
	}

	/** Takes a server node out, with its profile if ProfileManager still holds it. */
	public void removeServer(InformixServer server) {
		Vector list = new Vector(nodes.length);
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != server)
				list.add(nodes[i]);
		}
		nodes = (InformixServer[]) list.toArray(new InformixServer[list.size()]);
		LoginProfile profile = server.getLoginProfile();
		if (profile != null && ProfileManager.getProfile(profile.getProfileName()) == profile)
			ProfileManager.removeProfile(profile);
	}
}
