/*
 * Refreshes a profile node's tree when one watched parameter of its login profile changes. The
 * parameter name is built once in the static initializer. For each profile event, the base class
 * handles it first. A modification is then acted on only if it has the same profile name, actually
 * changes the watched value when compared case-insensitively, and the node has a parent.
 */
package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileActionEvent;

/**
 * A profile node that refreshes its tree node when a committed change of its
 * login profile alters the watched profile parameter.
 */
public class LoginProfileNode extends ProfileNodeBase {
    private static String profileParamName;

    static {
        // Each char is XOR-ed with a key chosen by position mod 5 from 36, 30, 42, 1, 86; for
        // example, position 8 uses 1.
        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
            case 0:
                key = 36;

                break;

            case 1:
                key = 30;

                break;

            case 2:
                key = 42;

                break;

            case 3:
                key = 1;

                break;

            default:
                key = 86;
            }

            chars[i] ^= key;
        }

        profileParamName = new String(chars).intern();
    }

    public LoginProfileNode(LoginProfile profile) {
        super(profile);
    }

    public void profileActionPerfomed(ProfileActionEvent evt) {
        // The base handling runs first for every event, whatever its action code.
        super.profileActionPerfomed(evt);

        if (evt.getActionCode() == ProfileActionEvent.PROFILE_MODIFIED) {
            String profileName = evt.getOriginalLoginProfile().getProfileName();

            // Events for profiles with other names are ignored.
            if (!profileName.equals(loginProfile.getProfileName())) {
                return;
            }

            String oldValue = evt.getOriginalLoginProfile().getParameterValue(profileParamName);
            String newValue = evt.getModifiedLoginProfile().getParameterValue(profileParamName);

            // is the profile parameter being modified?
            if (oldValue.equalsIgnoreCase(newValue)) {
                return;
            }
            
            // A node not placed under a parent has no tree to refresh.
            if (parentNode == null) {
                return;
            }
            
            // Only the tree node of the first entry in nodes is refreshed, with flag 0.
            explorer.refreshTree(nodes[0].treeNode,0);
        }
    }
}
