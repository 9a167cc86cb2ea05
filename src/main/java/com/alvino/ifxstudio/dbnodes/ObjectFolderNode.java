package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.impl.ObjectCellRenderer;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.informix.InformixDriver;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

public class ObjectFolderNode extends BasicDatabaseObject {
    static ResourceBundle resources;
    StudioNode[] children;
    Icon icon = IconLoader.getIcon(strings[18]);
    Icon openIcon = IconLoader.getIcon(strings[19]);
    static StudioAction createAction;
    static StudioAction[] customActions;
    static Class documentClass;
    private static String[] strings = {unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),
            unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),
            unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),
            unscrambleString(unscrambleChars("")),
            unscrambleString(unscrambleChars("")),
            unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),
            unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),
            unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),
            unscrambleString(unscrambleChars("")),
            unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars("")),
            unscrambleString(unscrambleChars("")),unscrambleString(unscrambleChars(""))};
    
    static {
        resources = ResourceBundle.getBundle(unscrambleString(unscrambleChars("")));
        createAction = new StudioAction(DatabaseObject.CREATE_NEW_DATABASE_OBJECT,resources.getString(strings[24]), resources.getString(strings[23]), strings[22],IconLoader.getIcon(strings[25]),KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.KeyEvent.ALT_MASK));
        customActions = new StudioAction[]{ActionPool.objectEnable, ActionPool.objectDisable,createAction};
    }


    public ObjectFolderNode(DatabaseAccessor accessor) {
        super(accessor,null,null);
        putProperty(strings[17],new String[]
            {strings[2],strings[15],
            strings[5],strings[9]});
 	    putProperty(strings[16],
         new TableCellRenderer[]{null,new ObjectCellRenderer(),null,null,null,
       });
        filter = new InformixStudioNodeFilter(this);
        try {
            filter.initializeFilter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the type code for this node
     *
     * @return The type code for this node
     */
    public int getType() {
        return 103;
    }

    /**
     * Returns the custom actions for this node.
     *
     * @return The custom actions for this node.
     */
    public StudioAction[] getCustomActions() {
        return customActions;
    }


    /**
     * Returns an icon for this node
     *
     * @return An icon for this node
     */
    public Icon getIcon() {
        return getIcon(0);
    }


    /**
     * Returns the icon for this node for the specified state.
     *
     * @param state
     *  The node state; 2 selects the open icon.
     *
     * @return The node icon.
     */
    public Icon getIcon(int state) {
        switch(state) {
            case 2:
                return openIcon;
            default:
                return icon;
        }
    }


    /**
     * Returns a short description of the node.
     *
     * @return The tooltip text.
     */
    public String getTooltip() {
        return getCaption() + strings[1] +
            accessor.getDatabase() + "" +
            accessor.getSession().getServerName();
    }


    /**
     * Returns a language dependent label for this node.
     *
     * @return The node's  label.
     */
    public String getLabel() {

        return resources.getString(strings[14]);
    }


    /**
     * Returns a short login-independent description of the node.
     *
     * @return The node description.
     */
    public String getTypeDescription() {
        return resources.getString(strings[0]);
    }


    
    
    public String getSpecification() {
        return resources.getString(strings[0]);
    }
    
    /**
     * Returns true if this node should be regarded as a
     * parent node.
     *
     * @return True if node is a parent.
     */
    public boolean allowsChildren() {
        return true;
    }


    /**
     * Returns the children for this node.
     *
     * @param forceRefresh Reloads the children even if they are cached.
     *
     * @return The child nodes.
     *
     */
    public StudioNode[] getChildren(boolean forceRefresh) {
        // reuse the cached children unless a reload is needed
        if (children != null && !forceRefresh && !nonpersistentFilterApplied) {
            return children;
        }
        try {
            filter.initializeFilter();//need to refresh filter, sets if inmodofied
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // initialize the vector for adding nodes
            Vector v = new Vector(0);
            // assign null to the resultet for exception handling
            ResultSet rs = null;
            try {
                // initialize the buffer
            	StringBuffer qryBuf = new StringBuffer(strings[10]);
                qryBuf.append(strings[6]);
            	if (isFilterSet()) {
            		//convert filter to where clause restricts
                    qryBuf.append(strings[8] + filter.toSqlString() + strings[4]);
                	//remember whether a non-persistent filter was applied
                    nonpersistentFilterApplied = !filter.isPersistentFilter();
                }else{
                    nonpersistentFilterApplied = false;
                }
                qryBuf.append(strings[3]);
                // query the database for all visible objects within the database
                rs = accessor.executeResults(qryBuf.toString());
                // loop through all available database objects
                while (rs.next()) {
                    String objname = rs.getString(1).trim();
                    String objowner = rs.getString(2).trim();
                    int objtype = rs.getInt(3);
                    int subtype = rs.getInt(4);
                    // create the object node
                    DatabaseObject obj = new
                    ObjectNode(accessor,objname,objowner,objtype,subtype);
                    // apply attributes to the object
                    obj.putProperty(strings[7],rs.getString(5).trim());
                    obj.putProperty(strings[5],rs.getString(5).trim());
                    obj.putProperty(strings[2],obj);
                    obj.putProperty(strings[9],objname);
                    // add the object to the children list
                    v.add(obj);
                }
            } finally {
                // ensure the resultset is closed if any exception is thrown
                if (rs != null)
                    rs.close();
            }
            // assign the children
            children = (StudioNode[])v.toArray(new StudioNode[0]);
            // check and apply the enabled/disabled states
            applyEnabledStates(children);
        } catch (SQLException e) {
            return queryChildren();
        } catch (Exception e) {
            e.printStackTrace();
            return queryChildren();
        }
        return children;
    }

    /**
     * Queries the database for child nodes.
     *
     * @return the children
     */
    public StudioNode[] queryChildren() {
        // open the try-catch block
        try {
            // initialize the vector for adding nodes
            Vector v = new Vector(0);
            // assign null to the resultet for exception handling
            ResultSet rs = null;
            try {
                // initialize the buffer
                StringBuffer qryBuf = new StringBuffer(strings[20]);
                if (isFilterSet()) {
            		//convert enabled filter to where clause restricts
            		qryBuf.append(strings[8] + filter.toSqlString() + strings[4]);
                	//remember whether a non-persistent filter was applied
					nonpersistentFilterApplied = !filter.isPersistentFilter();
                }else{
                    nonpersistentFilterApplied = false;
                }
                qryBuf.append(strings[3]);
                // query the database for all visible objects within the database
                rs = accessor.executeResults(qryBuf.toString());
                // loop through all available database objects
                while (rs.next()) {
                    String objname = rs.getString(1).trim();
                    String objowner = rs.getString(2).trim();
                    int objtype = rs.getInt(3);
                    int subtype = rs.getInt(4);
                    // create the object node
                    DatabaseObject obj = new
                    ObjectNode(accessor,objname,objowner,objtype,subtype);
                    // add the object to the children list
                    v.add(obj);
                }
            } finally {
                // ensure the resultset is closed if any exception is thrown
                if (rs != null)
                    rs.close();
            }
            // assign the children
            children = (StudioNode[])v.toArray(new StudioNode[0]);
            // check and apply the enabled/disabled states
            applyEnabledStates(children);
        } catch (SQLException e) {
            ServerStudioUtils.displayConfirmationYesNoMsg(
            StudioApplication.getCurrentFrame(),e.getLocalizedMessage(),
            StudioApplication.getTitle(),
            0, -1);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return children;
    }

    /**
     * Sets the children of this node.
     *
     * @param children The child nodes.
     */
    public void setChildren(StudioNode[] children) {
        this.children = children;
    }

    /**
     * Returns the caption of this node.
     *
     * @return The node caption.
     */
    public String getCaption() {
        return resources.getString(strings[0]);
    }


    /**
     * Performs a custom action on the specified node.
     *
     * @param event The custom action event.
     *
     * @return 1 if the action was performed, else 0.
     *
     */
    public int performCustomAction(CustomActionEvent event) {
        // get the workspace for opening the editor
        StudioWorkspace workspace = event.getSource().getWorkspace();
        // determine the action to be performed
        if (event.getActionCode() == DatabaseObject.CREATE_NEW_DATABASE_OBJECT) {
            DatabaseObject obj = accessor.synthesizeObject(3,strings[13],"",accessor.getDatabase());
            workspace.invokeObjectEditor(obj, 0);
            return 1;
        }
        return 0;
    }

    /**
     * Returns true if this node supports the specified action
     *
     * @param actionCode The action code.
     *
     * @return true is action is supported.
     */
    public boolean isActionSupported(int actionCode) {
        switch(actionCode) {
        case ActionPool.OBJECT_REFRESH:
        case ActionPool.OBJECT_PROPERTIES:
        case ActionPool.OBJECT_ENABLE:
        case ActionPool.OBJECT_DISABLE:
        case ActionPool.OBJECT_SET_FILTER:
        case ActionPool.OBJECT_RESET_FILTER:
        case ActionPool.OBJECT_DISABLE_FILTER:
        case ActionPool.NEW_SQL_EDITOR:
            return true;
        case ActionPool.OBJECT_COPY_NAME:
            return false;

        }
        if (actionCode == DatabaseObject.CREATE_NEW_DATABASE_OBJECT)
            return true;
        return (actionCode & 1) != 0;
    }
  //----------------------------------------------------------------------------

    /**
     * Applies the enable/disable state to the specified nodes.
     *
     * @param nodes An array with the nodes to be checked.
     */
    private void applyEnabledStates(StudioNode[] nodes) {
        // declare a resultset for query results
        ResultSet rs = null;
        try {
            // get the count of nodes
            int n = nodes.length;
            // if there are no nodes, then return.
            if (n == 0) return;
            // generate a hashmap to contain objects
            HashMap htObjects = new HashMap();
            String objtype = null;
            // initialize a string buffer
            StringBuffer sbObjects = new StringBuffer();
            // loop the nodes
            for (int i = 0; i < n; ++i) {
            	// cast the node to a database object
            	DatabaseObject obj = (DatabaseObject)nodes[i];
                // add the object to the hashtable
            	htObjects.put(obj.getName(),obj);
                // pick the type restrict from the object type
                if (obj.getType() == 3)
                    objtype = "";
                else if (obj.getType() == 22)
                    objtype = "";
                else if (obj.getType() == 23)
                    objtype = "";
            	//add object to sql restrict if a filter is set
                if (isFilterSet()) { 
                    if (i > 0)
                        sbObjects.append("");
                    sbObjects.append("" + obj.getName() + "");
                }
            }
            //finish off the sql command
            String sqlCmd = strings[11] +
            objtype+""
            ;
            //is a filter applied to this object node?
            if ( isFilterSet()
            	 //do we need to include specific name restricts?
            	 //only if the limit isn't reached
                && sbObjects.length()>0
            	 && sbObjects.length() < 63000) {
            	sbObjects.insert(0, strings[12]);
            	sbObjects.append("");
            	sqlCmd += sbObjects;
            }
            //query in process...
            rs = accessor.executeResults(sqlCmd);
            String objName = null;
            // loop through the reseultset
            while (rs.next()) {
            	objName = rs.getString(1);
                if (objName == null) continue;
                if (objName.startsWith(" ")) objName = " " + objName.trim();
                else objName = objName.trim();
            	
                DatabaseObject obj = ((DatabaseObject)htObjects.get(objName));
                if (obj==null) continue;
                if (!rs.getString(2).equals("")) 
                    obj.setEnabled(false);
                else
                    obj.setEnabled(true);
            }

        } catch (SQLException e) {
            if (e.getErrorCode()==-206) return;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close the resultset, also when reading it failed
            if (rs != null)
                try { rs.close(); } catch (SQLException e) { }
        }
    }
    /**
     * Returns the associated document class.
     *
     * @param actionCode The action code.
     *
     * @return The document class for the action.
     */
    public Class getDocumentClass(int actionCode) {
        switch (actionCode) {
            case ActionPool.OBJECT_PROPERTIES:
                return documentClass==null?(documentClass = loadClass(strings[21])):documentClass;
        }
        return InformixDriver.getQueryManagerClass();
    }

    /**
     * Refreshes the node.
     *
     * @param oldChildren The nodes to be replaced.
     * @param modificationCode Not used.
     *
     * @return the new children after the refresh.
     */
    public StudioNode[] refresh(StudioNode[] oldChildren, int modificationCode) {
        return getChildren(true);
    }


    /**
     * Returns the filter for this node.
     *
     * @return The filter for this node.
     */
    public StudioNodeFilter getFilter() {
        return filter;
    }
    static Class loadClass(String className)
    {
        if (className.length() == 0)
            return null;
        try {
                return Class.forName(className);
        } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    private static char[] unscrambleChars(String scrambled) {
        char[] chars = scrambled.toCharArray();
        // a single character gets an extra mask
        if (chars.length == 1) {
            chars[0] ^= 0x4d;
        }
        return chars;
 
    }
    
    private static String unscrambleString(char[] chars) {
        // xor each character with a key cycling over five values
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
