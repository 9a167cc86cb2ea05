/*
 * Keeps the shared in-memory list of login profiles and the list of server group names, which is
 * held in a configuration string-list parameter. Every add, remove, rename and import goes through
 * static methods here, and each of them ends by passing a ProfileActionEvent to the registered
 * listeners unless the freezeActionFire flag is set. Export writes each profile's exportable
 * parameters, and optionally the groups and custom variables, to a ConfigFile. Import reads the
 * same layout back, asks how to handle name conflicts, applies the results and sends one combined
 * event. A single instance registered at class load serves the move and delete tree actions on
 * profile and server nodes.
 */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.config.ConfigFile;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.StringListParameter;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.dbnodes.ServerNode;
import com.alvino.ifxstudio.gui.dialogs.NodeSelectionDialog;
import com.alvino.ifxstudio.informix.env.CustomVariableList;
import com.alvino.ifxstudio.util.ColorRegistry;
import com.alvino.ifxstudio.util.ConflictDialog;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.ProfileMover;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**You can manage profiles through this class.
 */
public final class ProfileManager implements MultiObjectActionProcessor {
	/**
	 * Text table built once at class load by passing each literal through decodeChars and then
	 * decodeString. Other code reads it by index: index 0 is the profile parameter compared with
	 * group names, and index 1 is the one compared with server names. It must stay declared above
	 * serverGroups and the two actions, because Java runs static initializers in textual order and
	 * those fields read from it.
	 */
	private static final String[] strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))};

	/**
	 * Shared list of every registered profile in insertion order. Lookups scan it linearly, and
	 * getAllProfiles sorts a copy instead of reordering it.
	 */
	private static Vector profiles = new Vector(0);
	/**
	 * Set by addProfile and cleared by removeProfile when that profile is removed.
	 */
	private static LoginProfile lastCreatedProfile;
	/**
	 * Group name list, registered with ConfigurationManager in the static block. Its getArray
	 * result is null-checked throughout this class.
	 */
	public static StringListParameter serverGroups = 
		new StringListParameter(strings[28], strings[25], strings[29],null);

	/**
	 * Only the presence of a key matters here; every stored value is Boolean.TRUE.
	 */
	private static HashMap unexportableKeys = new HashMap(2);
	/**
	 * Listeners are notified in index order, so their position here decides who hears an event
	 * first.
	 */
	private static Vector listeners = new Vector(10);
	/**
	 * While true, fireProfileAction drops events outright rather than queueing them.
	 * importProfiles uses this to replace per-profile events with one batch event.
	 */
	public static boolean freezeActionFire = false;
	//action ids
	public static final int MOVE_PROFILE_ACTION = 78511;
	/**
	 * Bound to Alt+M and carried out in performMultiObjectAction by handing the selected profiles
	 * to ProfileMover.
	 */
	public static StudioAction actionMoveProfile =
		new StudioAction(MOVE_PROFILE_ACTION,
		strings[27],
		strings[24],
		strings[26],
		(Icon)null,
		KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.ALT_MASK));
	public static final int DELETE_PROFILE_OR_GROUP_ACTION = 78512;
	/**
	 * Bound to Alt+Delete. It removes selected profiles and deletes the groups of selected server
	 * nodes.
	 */
	public static StudioAction actionDeleteGroupProfile =
		new StudioAction(DELETE_PROFILE_OR_GROUP_ACTION,
		strings[30],
		strings[23],
		strings[26],
		IconLoader.getIcon(strings[31]),
		KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.ALT_MASK));
	/**
	 * Zero-length array passed to toArray only for its element type. Vector.toArray then allocates
	 * a new LoginProfile[] of the right size, so this array never receives elements.
	 */
	static final LoginProfile[] profilesSample = new LoginProfile[0];
	
	static {
		//add some "don't export" keys
		unexportableKeys.put(decodeString(decodeChars("")),Boolean.TRUE);
		unexportableKeys.put(decodeString(decodeChars("")),Boolean.TRUE);
		unexportableKeys.put(decodeString(decodeChars("")),Boolean.TRUE);
		ConfigurationManager.addParameter(serverGroups);
		// ActionPool routes the move and delete actions to this instance, and the private
		// constructor keeps it the only one created here.
		ActionPool.addMultiObjectActionProcessor(new ProfileManager());
			
	}
	
	/**Compares login profiles by their names, other objects by their toString() output.
	 */
	static class SortComparator implements Comparator {
		public SortComparator() {
			;
		}
		public int compare(Object a, Object b) {
			// Profiles are ordered by String.compareTo on their names, which is case-sensitive.
			// Any other pair falls back to comparing toString output.
			if(a == null && b == null) return 0;
			else if((a instanceof LoginProfile) && (b instanceof LoginProfile)) {
				return ((LoginProfile) a).getProfileName().compareTo(((LoginProfile) b).getProfileName());
			} else {
				return a.toString().compareTo(b.toString());
			}
		}
		public boolean equals(Object o) {
			if(o instanceof SortComparator) return true;
			return false;
		}
	}
    
	private ProfileManager() {
	};
	public static LoginProfile getLastCreatedProfile() {
	        return lastCreatedProfile;
	    }
	static void setLastCreatedProfile(LoginProfile profile) {
	        lastCreatedProfile = profile;
	    }
	
	/**Adds listener of profile-specific actions. A ConnectionManager listener
	 * is placed at the head of the list.
	 */
	public static void addProfileManagerListener(ProfileManagerListener listener) {
	        // Inserting at index 0 makes fireProfileAction reach a ConnectionManager before every
	        // other listener. With several of them, the most recently added one comes first.
	        if (listener instanceof ConnectionManager) {
	            listeners.insertElementAt(listener, 0);
	        } else
	        listeners.add(listener);
	    }
    
	/**Unregisters listener of profile actions.
	 */
	public static void removeProfileManagerListener(ProfileManagerListener listener) {
	            // Vector.remove(Object) drops only the first equal entry, so a listener registered
	            // twice is still notified once after one removal.
	            listeners.remove(listener);
	        }
	
	/**Registers name of parameter that should never be exported.
	 */
	public static void registerUnexportableKey(String key) {
		unexportableKeys.put(key, Boolean.TRUE);
	};
	
	/**Passes profile-specific event to all listeners, unless firing is frozen
	 */
	public static void fireProfileAction(ProfileActionEvent evt) {
		// Events fired while frozen are lost, not delayed.
		if(freezeActionFire) return;
	        for (int i = 0; i < listeners.size(); i++) {
	            ProfileManagerListener lst = (ProfileManagerListener) listeners.elementAt(i);
	            
	            if (lst != null) lst.profileActionPerfomed(evt);
	        }
	    }
    
	/**Returns number of profiles
	 */
	public static int count() {
	    return profiles.size();
	}	
	/**Retrieves profile by zero-based ordinal number.
	 * If index is outside bounds, exception will raise.
	 */
	public static LoginProfile getProfile(int _no) {
	    // An index outside 0..count()-1 makes Vector.get throw ArrayIndexOutOfBoundsException.
	    return (LoginProfile) profiles.get(_no);
	};
	/**Finds profile with specified name. If profile was found, returns it.
	 * The searching is case-insensitive.
	 * If not, returns null.
	 */
	public static LoginProfile getProfile(String profileName) {
	    int cnt = profiles.size();
	
	    for (int i = 0; i < cnt; i++) {
	        LoginProfile lp = (LoginProfile) profiles.get(i);
	
	        // Returns the first match in insertion order. A null name never matches, because
	        // equalsIgnoreCase(null) is false.
	        if (lp.getProfileName().equalsIgnoreCase(profileName)) return lp;
	    };
	    return null;
	};

	/**Adds new profile.
	 */
	public static void addProfile(LoginProfile prof) {
	    // Names are not checked for duplicates here. A second profile with an existing name is
	    // appended, and getProfile(String) keeps returning the earlier one.
	    profiles.add(prof);
	    ConfigurationManager.addParameterGroup(prof);
	    lastCreatedProfile = prof;
	    fireProfileAction(new ProfileActionEvent(ProfileActionEvent.PROFILE_ADDED, prof));
	}
	
	/**Creates a new server group, adds it to groups
	 */
	public static void addServerGroup(String groupName) {
		// A null array means no groups are stored yet, so the copy simply starts empty.
		String[] curGroups = ProfileManager.serverGroups.getArray();
		Vector vec = new Vector(1);
		if(curGroups != null) {
			for(int i = 0; i < curGroups.length; i++)
				vec.add(curGroups[i]);
		}; 
		//raise change event only if group is not found
		if(vec.indexOf(groupName) == -1) {
			vec.add(groupName);
			ProfileManager.serverGroups.setValue(vec);
			fireProfileAction(new ProfileActionEvent(ProfileActionEvent.GROUP_ADDED, groupName, (String) null));
		}
	}
	
	/**Renames specified server group, adjusts all profiles
	 */
	public static void renameServerGroup(String oldName, String newName) {
		//firstly, rename the group itself
		//create new group
		Vector vec = new Vector(1);
		String[] curGroups = ProfileManager.serverGroups.getArray();
		if(curGroups != null) {
			for(int i = 0; i < curGroups.length; i++) {
				// The new name takes the old entry's position: [A, B, C] with B renamed to X
				// becomes [A, X, C]. Matching is exact-case.
				if(curGroups[i].equals(oldName)) vec.add(newName);
				else vec.add(curGroups[i]);
			}
		};
		//set all profiles in specified group new group
		LoginProfile[] profiles = getProfilesForGroup(oldName);
		if(profiles != null) {
			for(int i = 0; i < profiles.length; i++) {
				// getProfilesForGroup matches case-insensitively, but only exact-case matches are
				// rewritten. Renaming "Prod" therefore leaves a profile whose group is "prod"
				// unchanged.
				if(oldName.equals(profiles[i].getParameterValue(strings[0]))) 
					profiles[i].setParameterValue(strings[0], newName);
			}
		}
		// The group list is written only after the profiles are updated, and the event then
		// carries both the old and the new name.
		ProfileManager.serverGroups.setValue(vec);
		fireProfileAction(new ProfileActionEvent(ProfileActionEvent.GROUP_RENAMED, oldName, newName));
	}
			
	
	/**Deletes specified server group and notifies listeners, passing
	 * all profiles belonging to this group
	 */
	public static void deleteServerGroup(String groupName) {
		//create new group
		Vector vec = new Vector(1);
		String[] curGroups = ProfileManager.serverGroups.getArray();
		if(curGroups != null) {
			for(int i = 0; i < curGroups.length; i++)
				vec.add(curGroups[i]);
		};
		//get all group profiles
		LoginProfile[] profiles = getProfilesForGroup(groupName);
		// Only the first exact-case entry is removed.
		vec.remove(groupName);
			ProfileManager.serverGroups.setValue(vec);
			fireProfileAction(new ProfileActionEvent(ProfileActionEvent.GROUP_DELETED, groupName, profiles));
		}
		
	/**Checks if server group is aleady registered. Comparing is case-insensitive
	 */
	public static boolean hasServerGroup(String groupName) {
		String[] curGroups = ProfileManager.serverGroups.getArray();
		if(curGroups == null) return false;
		for(int i = 0; i < curGroups.length; i++)
			if(curGroups[i].equalsIgnoreCase(groupName)) return true;
		return false;
	};
	
	/**Returns all server groups
	 */
	public static String[] getServerGroups() {
		// When no array is held, the parameter is reread from configuration before the array is
		// returned.
		if(ProfileManager.serverGroups.getArray() == null)
			ProfileManager.serverGroups.reread();
		return ProfileManager.serverGroups.getArray();
	}	
	
	/**Removes specified profile from profile manager's profile list
	 */
	public static void removeProfile(LoginProfile profile) {
		// The configuration section is keyed by getName(), the same name exportProfiles uses for
		// the profile's section.
		ConfigurationManager.getProfileFile().removeSection(profile.getName());
		profiles.removeElement(profile);
	    ConfigurationManager.removeParameterGroup(profile);  
	    if (lastCreatedProfile == profile) lastCreatedProfile = null;
	    // Sent last, so listeners see the profile already gone from the list and from
	    // ConfigurationManager.
	    fireProfileAction(new ProfileActionEvent(ProfileActionEvent.PROFILE_REMOVED, profile));
	}
	
	/**Removes specified profiles from profile manager's list 
	 */
	public static void removeProfile(String serverName, String groupName) {
		//an empty server name matches every server of the group
		Vector removedProfiles = new Vector(1);
		// Profiles are collected first and removed in a second pass, because removeProfile shrinks
		// the vector that an index loop over cnt would still be walking.
		int cnt = profiles.size();
		for (int i = 0; i < cnt; i++) {
			String serv = ((LoginProfile) profiles.get(i)).getParameterValue(strings[1]);
			String grp = ((LoginProfile) profiles.get(i)).getParameterValue(strings[0]);
			// Server and group names are both compared exact-case here.
			if((serv.equals(serverName) || serverName.equals("")) && grp.equals(groupName)) removedProfiles.add(profiles.get(i));
		};
		int cntRemoved=removedProfiles.size();
		for(int i=0; i<cntRemoved; i++)
			removeProfile((LoginProfile)removedProfiles.get(i));
		
	}
	
	
	/**Returns list of servers' names found in profiles
	 */
        public static String[] getServerList(String groupName) {
	            Vector servers = new Vector(3);

	            if (groupName == null) groupName = "";
	int cnt = profiles.size();

	            for (int i = 0; i < cnt; i++) {
	                // Server names are lowercased before deduplication, so "DB1" and "db1" yield a
	                // single "db1". The group is compared exact-case, with a null group treated as
	                // "".
	                String srvName = ((LoginProfile) profiles.get(i)).getParameterValue(strings[1]).toLowerCase();
	                String grp = ((LoginProfile) profiles.get(i)).getParameterValue(strings[0]);
	                if (!servers.contains(srvName) && grp.equals(groupName)) {
			servers.add(srvName);
	                };
	            };
	            String[] ar = (String[]) servers.toArray(new String[0]);
	            // The result is sorted in natural String order.
	            Arrays.sort(ar);
	            return ar;
	}
    
    /**Returns profiles with servername specified in serverName parameters.
     * The comparing is case-insensitive
     */
	public static LoginProfile[] getServerProfiles(String serverName) {
		Vector vec = new Vector(0);
		int cnt = profiles.size();
		for (int i = 0; i < cnt; i++) {
			if (((LoginProfile) profiles.get(i)).getParameterValue(strings[1]).
				equalsIgnoreCase(serverName)) vec.add(profiles.get(i));
		};
		return (LoginProfile[]) vec.toArray(profilesSample);
	};
    
	
	/**Returns the best profile for a given server and host. "Best" means 
	 * the most actively used profile.
	 * Set server parameters to null if all are suitable.
	 */
	public static LoginProfile getBestProfile(String serverName, String host) {
		ArrayList arr = new ArrayList(0);
		if(host != null) {
			// Strips a port suffix, so "db1:9088" becomes "db1". A colon at index 0 is left in
			// place.
			int i = host.indexOf(':');
			if(i > 0) host = host.substring(0, i);
		}
		int cnt = profiles.size();
		for (int i = 0; i < cnt; i++) {
			LoginProfile prof = (LoginProfile) profiles.get(i);		
			// A null serverName lets every profile through this test.
			if(serverName == null || prof.getParameterValue(strings[1]).
				equalsIgnoreCase(serverName)) {
				if(host != null) {
					String s = prof.getParameterValue(strings[21]);
					// A profile with no host value is a candidate for any host.
					if(s == null) {
						arr.add(prof);
						continue;
					};
					// The stored host gets the same port stripping, so "db1:1526" matches the host
					// "db1:9088".
					if(s.indexOf(':') > 0) {
						int j = s.indexOf(':');
						s = s.substring(0, j);
					};
					if(s.equals(host)) arr.add(prof);
				} else
				arr.add(prof);
			}
		}; 
		if(arr.isEmpty()) return null;
		// Sorting puts the preferred profile at index 0. With no candidates the method returns
		// null instead.
		if(arr.size() > 1) {
			Collections.sort(arr, new ProfileQualityComparator());
		};
		return (LoginProfile) arr.get(0);
	}
	/**
	 * Orders candidates best-first by reference count, then most recent last access, then usage
	 * count, then name. For example, p1 with 2 references and p2 with 0 references but an open
	 * session give rp2 = 1 and rpr = -(2 - 1) = -1, so p1 comes first.
	 */
	private static class ProfileQualityComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			LoginProfile p1 = (LoginProfile) o1;
			LoginProfile p2 = (LoginProfile) o2;
			int rp1 = ConnectionManager.getProfileReferenceCount(p1.getProfileName());
			int rp2 = ConnectionManager.getProfileReferenceCount(p2.getProfileName());
			
			// An open session counts as one reference when ConnectionManager reports zero.
			if(rp1 == 0 && ConnectionManager.findSession(p1, false) != null)
				rp1++;
			if(rp2 == 0 && ConnectionManager.findSession(p2, false) != null)
				rp2++;
			// Negating the difference sorts higher counts first.
			int rpr = -(rp1 - rp2);
			if(rpr != 0) return rpr;
			Date lac1 = p1.getLastAccess();
			Date lac2 = p2.getLastAccess();
			if(lac1 != null && lac2 != null) {
				// Newer access dates come first. A profile that has never been accessed sorts
				// after one that has, and two null dates fall through to the next test.
				return -lac1.compareTo(lac2);
			} else if (lac1 != lac2) return lac1 == null ? 1 : -1;
			long usageDifference = p1.getUsageCount() - p2.getUsageCount();
			if(usageDifference != 0) {
				// The larger usage count sorts first. The difference is kept as a long and only
				// its sign is returned.
				return usageDifference > 0 ? -1 : 1;
			}
			// The last tie-break is ascending, case-sensitive profile name order.
			return p1.getProfileName().compareTo(p2.getProfileName());
		}
		public boolean equals(Object o) {
			return(o instanceof ProfileQualityComparator) ? true : false;
		}
	}
	    /**Returns explicitly all profiles with group specified in
	    * groupName parameters.The comparing of group's names 
	             * is case-insensitive
	          */
		            public static LoginProfile[] getProfilesForGroup(String groupName) {
		                Vector vec = new Vector(0);
		// A null group is treated as "", and names are matched with equalsIgnoreCase.
		if(groupName == null) groupName = "";
		int cnt = profiles.size();

		for (int i = 0; i < cnt; i++) {
		String grpName = ((LoginProfile) profiles.get(i)).getParameterValue(strings[0]);
			 if (grpName.equalsIgnoreCase(groupName)) {
			             			        vec.add(profiles.get(i));
			         			    }
				     			};
					     		return (LoginProfile[]) vec.toArray(profilesSample);
							}
	/**Returns all defined profiles.
	 */
	public static LoginProfile[] getAllProfiles() {
		LoginProfile[] ar = (LoginProfile[]) profiles.toArray(profilesSample);
		// Sorts a copy, so the stored order used by count() and getProfile(int) is unchanged.
		Arrays.sort(ar, new SortComparator());
		return ar;
	}

	private static boolean isExportableKey(String key) {
		if(unexportableKeys != null && unexportableKeys.containsKey(key)) return false;
		return true;
	}
	
    /**Exports profiles to a config file
     */
	public static void exportProfiles(File f, boolean exportGroups, boolean exportSettings) {
		// A fresh ConfigFile for the target path; nothing reaches disk until save().
		ConfigFile conf = new ConfigFile(f.getAbsolutePath());
		int cnt = profiles.size();
		for (int i = 0; i < cnt; i++) {
			LoginProfile prof = (LoginProfile) profiles.elementAt(i);
			String sectionName = prof.getName();
			ConfigurationParameter[] items = prof.getItems();
			if (items != null) {
				for (int j = 0, l = items.length; j < l; j++) {
					String key = items[j].getKeyName();
					// Keys registered as unexportable are left out of the file.
					if (isExportableKey(key)) {
						conf.putValue(sectionName, key, items[j].convertToString());
					}
				}
			}
		}
		//write custom variables
		ConfigurationParameter param = CustomVariableList.getListConfigParameter();
		// Custom variables are stored as one string under section strings[11], key strings[5], the
		// same place importProfiles reads them from.
		if (exportSettings) conf.putValue(strings[11], strings[5], param.convertToString());
		// commit writes the group list into this file under the parameter's own section and key.
		if (exportGroups) serverGroups.commit(conf);
		try {
			conf.save();
            // The count shown is profiles.size(), which includes profiles that had no items to
            // write.
            JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
                    strings[18]+profiles.size()+strings[17]
                    +f.getAbsolutePath(),
                    strings[19],
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception E) {
			JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), strings[20] +
                    f.getAbsolutePath() + strings[6] + E.getMessage(), strings[9],
					JOptionPane.ERROR_MESSAGE);
		}
	}
    
	public static void exportProfiles(File f, boolean exportGroups) {
		// Defaults exportSettings to true, so custom variables are included.
		exportProfiles(f, exportGroups, true);
	}

	
	/**Imports profiles from specified config file into manager.
	 * Returns number of imported profiles, or 0 if an error
	 * was encountered or the import was canceled.
	 */
		public static int importProfiles(File f) {
		//open file and import file, then
		ConfigFile cf = new ConfigFile(f.getAbsolutePath());
		int imported = 0;
		int replaced = 0;
		int skipped = 0;

		JFrame win = StudioApplication.getCurrentFrame();
		try {
		// A load failure shows an error dialog and returns 0 before anything is changed.
		cf.load();
		} catch (Exception E) {
		JOptionPane.showMessageDialog(win,
		                              strings[12] +
		                              f.getAbsolutePath() + strings[6] + E.getMessage(),
		                              strings[9],
		                              JOptionPane.ERROR_MESSAGE);
		return 0;
		}
		//gather group names
		Vector groups = new Vector(0);
		Vector readyToAddProfiles = new Vector(0);
		// A temporary parameter with the same section and key as serverGroups reads the group list
		// from the imported file rather than from the application configuration.
		StringListParameter grps = new StringListParameter(null, ProfileManager.serverGroups.getSectionName(),
			ProfileManager.serverGroups.getKeyName(),
			null);
		grps.reread(cf);
		String[] grpParams = grps.getArray();
		if(grpParams != null) {
			for(int i = 0, l = grpParams.length; i < l; i++)
				groups.add(grpParams[i]);
		};
		//ask the user until an "all" answer has been given, then reuse the remembered answer
		boolean askOverwrite = true;
		// Used only once an "all" answer has switched askOverwrite off.
		int rememberedMode = ConflictDialog.OVERWRITE;
		int ask;
		int cfSectionsCount = 0;
		for (Iterator iter = cf.getAllSections().iterator(); iter.hasNext();) {
		String section = (String) iter.next();
		// Custom-variable sections are applied at once, before any profile is added.
		if(section.startsWith(strings[11])) {
			     //variables setting
				CustomVariableList.importParameters(cf.getString(strings[11], strings[5], ""));
				continue;
		}
		// Every other section must start with strings[7], and only these are counted as profile
		// sections.
		if(!section.startsWith(strings[7])) continue;
		cfSectionsCount++;
		LoginProfile lp = new LoginProfile(cf, section);
		boolean replaceGroup = true;
		// Conflicts are checked case-insensitively against existing profiles only. Two sections
		// with the same name are both queued; the first is added and the second then replaces its
		// contents.
		boolean hasProfile = (getProfile(lp.getProfileName()) != null);
		if(hasProfile) {
			if(askOverwrite)
				ask = ConflictDialog.showOverwriteChoice(win,
				                                         strings[3],
				                                         strings[13] + lp.getProfileName() + strings[15] +
				                                         strings[14] + strings[4]
				                                         );
			else
				ask = rememberedMode;
			switch (ask) {
				case ConflictDialog.CANCEL: //cancel import
					ProfileManager.freezeActionFire = false;
					// Cancel returns before any queued profile or group is applied, though custom
					// variables already read stay imported.
					return 0;
				case ConflictDialog.OVERWRITE:
					replaceGroup = true;
					break;
				case ConflictDialog.SKIP:
					replaceGroup = false;
					break;
				case ConflictDialog.OVERWRITE_ALL:
					replaceGroup = true;
					rememberedMode = ConflictDialog.OVERWRITE;
					askOverwrite = false;
					break;
				case ConflictDialog.SKIP_ALL:
					replaceGroup = false;
					rememberedMode = ConflictDialog.SKIP;
					askOverwrite = false;
					break;
			}
		};
		// From the first profile section on, addProfile and addServerGroup below send no
		// individual events.
		ProfileManager.freezeActionFire = true;
		if (replaceGroup) {
				readyToAddProfiles.add(lp);
				// imported counts replacements as well. With three sections where one conflict is
				// overwritten and one skipped, it ends at 2.
				imported++;
			if(hasProfile) replaced++;
			String grp = lp.getParameterValue(strings[0]);
			if(grp != null) {
			    if(groups.indexOf(grp)==-1)
				groups.add(grp);
			}
		} else
			skipped++;
		}; //end iteration for all sections

		if (cfSectionsCount == 0) {
			JOptionPane.showMessageDialog(win,
						strings[10] + f.getAbsolutePath() + strings[15] + strings[8],
		            	strings[16],
		            	JOptionPane.WARNING_MESSAGE);
		    return 0;
		}
				    for (int i = 0; i < readyToAddProfiles.size(); i++) {
				        LoginProfile prof = (LoginProfile)readyToAddProfiles.elementAt(i);
				        LoginProfile lp = getProfile(prof.getProfileName());
				        if(lp != null) {
				            // An existing profile keeps its identity and takes the new contents,
				            // while new ones go through addProfile.
				            lp.replaceContents(prof);
				        } else {
				            addProfile(prof);
				        };
				    }
				    int added = 0;
		    Iterator iter = groups.iterator();
		    while (iter.hasNext()) {
		    	ProfileManager.freezeActionFire = true;
		    	String group = (String) iter.next();
		    	// Only non-empty groups not already present, compared case-insensitively, are
		    	// added.
		    	if (group != null && group.length() > 0 && !(hasServerGroup(group))) {
		    		addServerGroup(group);
		    		added++;
		    	}
		    }
		    // Unfreezes and sends one PROFILES_IMPORTED event listing every queued profile, new
		    // and replaced alike.
		    freezeActionFire = false;
			fireProfileAction(new ProfileActionEvent(ProfileActionEvent.PROFILES_IMPORTED,
				(LoginProfile[]) readyToAddProfiles.toArray(new LoginProfile[0]) ));
		return imported;
		}
	
	/**Returns array of actions, supported by this service provider
	 */
   public StudioAction[] getMultiObjectActions() {
   	return new StudioAction[] {
   		actionMoveProfile,
   		actionDeleteGroupProfile
   	};
   };
	   
	/**Checks if specified action is supported on this tree, being invoked from
	 * this select nodes.
	 */
	  public boolean isMultiObjectActionSupported(int actionNo, StudioNode[] nodes) {
		// Both action ids require every node to be a profile or server node;
		// isMultiObjectActionEnabled applies the same test.
		if((actionNo == MOVE_PROFILE_ACTION || actionNo == DELETE_PROFILE_OR_GROUP_ACTION)  && areProfileOrGroupNodes(nodes))
	  		return true;
	  	return false;
	  }
	  
	  private boolean areProfileOrGroupNodes(StudioNode[] nodes) {
		if(nodes == null) return false;
		// An empty array passes, because the loop never runs.
		for(int i = 0; i < nodes.length; i++)
			if(!(nodes[i] instanceof LoginProfileStudioNode || nodes[i] instanceof ServerNode))
				return false;
		return true;
	  }
	  /**Checks if specified action is enabled on this tree, being invoked from
	   * this nodes.
	   */
	  public boolean isMultiObjectActionEnabled(int actionNo, StudioNode[] nodes) {
		if((actionNo == MOVE_PROFILE_ACTION || actionNo == DELETE_PROFILE_OR_GROUP_ACTION)  && areProfileOrGroupNodes(nodes))
			  		return true;
				  	return false;
		}
	
	  
	  /**Performs specified action on this db explorer tree, with specified
	   * nodes. Returns number of successfully processed objects
	   */
	  public int performMultiObjectAction(int actionNo, StudioNode[] nodes) {
		int i = 0;
	  	if(nodes == null) return 0;
	  if(actionNo == MOVE_PROFILE_ACTION) {
		  Vector res = new Vector(nodes.length);
		  for(int j = 0; j < nodes.length; j++) {
			// Server nodes are ignored by a move, and only the profile nodes are counted.
			if(nodes[j] instanceof LoginProfileStudioNode)  {
				res.add(((LoginProfileStudioNode)nodes[j]).getLoginProfile());
				i++;
			}
		  };
		  ProfileMover.moveProfiles((LoginProfile[]) res.toArray(new LoginProfile[0]));
	  } else if(actionNo == DELETE_PROFILE_OR_GROUP_ACTION) {
		  //then, ask for filter
		if(nodes == null) return 0;
		  NodeSelectionDialog dlg = new NodeSelectionDialog(StudioApplication.getCurrentFrame(), 4);
		  dlg.setTitle(strings[2]);
		  // The user confirms or trims the selection in a dialog; declining returns 0 and deletes
		  // nothing.
		  if(!dlg.selectNodes(nodes)) return 0;
		  nodes = dlg.getTree().getSelectedNodes();
		  StudioNode n;
		  for(int j = 0; j < nodes.length; j++) {
			  // The count rises for every selected node, including those that are skipped.
			  i++;
			  n = nodes[j];
			  if(n instanceof LoginProfileStudioNode) {
				  LoginProfile lp = ((LoginProfileStudioNode)n).getLoginProfile();
				  if(lp == null) continue;
				  ProfileManager.removeProfile(lp);
			  } else if(n instanceof ServerNode) {
				  // The server node's caption is used as the group name to delete.
				  ProfileManager.deleteServerGroup(n.getCaption());
			  }
		  }
	  };
	  // Action ids other than the two handled here return 0.
	  return i;
	  };

/**Inits profile pallete using currently defined profiles
 */
public static void initProfileColorPallete() {
LoginProfile[] profs = ProfileManager.getAllProfiles();
String paletteName = null;
for(int i = 0; i < profs.length; i++) {
	// Each non-null palette name is registered with ColorRegistry, in profile name order.
	paletteName = profs[i].getParameterValue(strings[22]);
	if(paletteName != null)
		ColorRegistry.getInstance().registerColor(paletteName);
}
}
	private static String decodeString(char[] chars) {
		if (chars.length == 0) return "";
		int ppos = 0;
		do {
			char key;
			// Each character is XORed with a key that cycles over five positions; for example,
			// index 7 gives 7 % 5 = 2, key '#'. The array is changed in place and the resulting
			// string is interned.
			switch (ppos % 5) {
				case 0: key = '#'; break;
				case 1: key = ']'; break;
				case 2: key = '#'; break;
				case 3: key = '#'; break;
				default: key = 'I';
			}
			chars[ppos] = (char) (chars[ppos] ^ key);
			ppos++;
		} while (ppos < chars.length);
		return new String(chars).intern();
	};
	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		// A one-character input is XORed with 'I' here, and decodeString then XORs it again with
		// its position-0 key.
		if (chars.length == 1) chars[0] = (char) (chars[0] ^ 'I');
		return chars;
	};
}
