/*
 * Presents the stored procedures of one Informix database as an explorer folder node whose
 * children are built from a catalog query. Each node reads a Boolean session property in the
 * constructor and again on every child load. When it is set, the folder's caption changes, three
 * extra table columns with a custom renderer are declared, the query is limited to one owner, and
 * each child gets matching column properties. getChildren caches its array in `children`, and
 * refresh, setChildren and the filter's persistence decide when the query is run again. The class
 * also supplies a refresh action under its own action code, which opens an object editor, plus a
 * lazily loaded properties document class.
 */
package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.informix.InformixDriver;
import com.alvino.ifxstudio.informix.dbobjects.InformixProcedure;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

public class ProcedureFolder extends BasicDatabaseObject {

    /**
     * Table of every literal the class uses, built at class load by passing each entry through
     * toXorChars and then decodeString; code elsewhere refers to entries only by index.
     */
    static private String[] strings = {decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars("")),
                                       decodeString(toXorChars(""))};

    //variables
    StudioNode[] children;
    /**
     * Set by processEvent when the node is attached; it stays null until then.
     */
    StudioExplorer explorer;
    Icon icon= IconLoader.getIcon(ProcedureFolder.strings[27]);
    Icon alternateIcon= IconLoader.getIcon(ProcedureFolder.strings[28]);
    /**
     * Default caption; the constructor replaces it when the session flag is on. resources is
     * static, so it is already loaded when this instance field is initialised.
     */
    String caption=resources.getString(ProcedureFolder.strings[23]);
    static ResourceBundle resources = ResourceBundle.getBundle(decodeString(toXorChars("")));
    /**
     * Allocated once when the class loads; refreshAction, isActionSupported and
     * performCustomAction all depend on this same code.
     */
    public static final int customActionCode= ActionPool.newCode();

    private com.alvino.ifxstudio.ui.icons.IconGroup nodeCache = new com.alvino.ifxstudio.ui.icons.IconGroup(icons, 100, strings[26]);

    //static variables
    static StudioAction refreshAction= new StudioAction(customActionCode,resources.getString(ProcedureFolder.strings[34]),resources.getString(ProcedureFolder.strings[32]),ProcedureFolder.strings[33],IconLoader.getIcon(ProcedureFolder.strings[31]),KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK));
    /**
     * Shared by every instance and returned directly by getCustomActions.
     */
    static StudioAction[] customActions={refreshAction};
    /**
     * Cached across all instances after the first properties request in getDocumentClass.
     */
    static Class documentClass;
    
    static Icon icons[] = new Icon[]{IconLoader.getIcon(decodeString(toXorChars(""))), IconLoader.getIcon(decodeString(toXorChars("")))};
    public static int guardValue;

    public ProcedureFolder(DatabaseAccessor accessor){
        super(accessor,null,null);

        // Only a Boolean value enables the extended view; null or any other type yields false.
        Object flagValue=accessor.getSession().getProperty(ProcedureFolder.strings[4]);
        Boolean sessionFlag=flagValue instanceof Boolean?(Boolean)flagValue:null;
        boolean showOwnerAndCaption=sessionFlag==null?false:sessionFlag;

        if (showOwnerAndCaption) {
            caption=resources.getString(ProcedureFolder.strings[24]);
            // Declares three column keys for this folder, which match the three properties
            // getChildren puts on each procedure when the same flag is on.
            putProperty(ProcedureFolder.strings[25],new String[]{ProcedureFolder.strings[5],ProcedureFolder.strings[16],ProcedureFolder.strings[8]});
            // Only the first column gets a custom renderer; the other two are left null.
            putProperty(ProcedureFolder.strings[29],new TableCellRenderer[]{new ProcedureCellRenderer(this),null,null});
        }
        filter= new InformixStudioNodeFilter(this);

        // A failure to initialise the filter is printed and construction continues; getChildren
        // tries the initialisation again before each query.
        try{
            filter.initializeFilter();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public int getType() {
        return 102;
    }

    public String getNodeName() {
        return resources.getString(ProcedureFolder.strings[22]);
    }

    public Icon getIcon() {
        return getIcon(0);
    }

    public Icon getIcon(int state) {
        // State 2 selects alternateIcon and every other state selects icon, so getIcon() with
        // state 0 gives icon.
        return state==2? alternateIcon: icon;
    }

    public String getTypeDescription() {
        return resources.getString(ProcedureFolder.strings[23]);
    }

    /**
     * Joins the caption, a separator entry, the database name and the session's server name.
     */
    public String getTooltip(){return getCaption()+ProcedureFolder.strings[0]+accessor.getDatabase()+""+accessor.getSession().getServerName();}

    public String getSpecification() {
        return resources.getString(ProcedureFolder.strings[23]);
    }

    public boolean allowsChildren() {
        return true;
    }

    /**
     * Cached children are returned only when a load has already run, refreshFlag is false and no
     * non-persistent filter was used on the last query. Otherwise the catalog is queried again and
     * the cache is replaced.
     */
    public StudioNode[] getChildren(boolean refreshFlag) {
        //get children from cache if available
        if (children!=null)
            if(!(refreshFlag || nonpersistentFilterApplied))
                return children;
        try{
            filter.initializeFilter();
        }catch(Exception ex){ex.printStackTrace();}
        try {

            // owner starts as a fixed table entry, used only in the owner clause below; the loop
            // later overwrites it with each row's owner.
            String owner=ProcedureFolder.strings[20],databaseVersion=(String)accessor.getSession().getProperty(ProcedureFolder.strings[18]);
            // A session with no version property falls back to a default entry.
            if (databaseVersion==null) databaseVersion=ProcedureFolder.strings[7];
            Object flagValue=accessor.getSession().getProperty(ProcedureFolder.strings[4]);
            Boolean sessionFlag=flagValue instanceof Boolean?(Boolean)flagValue:null;
            boolean showOwnerAndCaption=sessionFlag==null?false:sessionFlag,newVersion=!databaseVersion.startsWith(ProcedureFolder.strings[3]);

            // Build query --------------------------------------------------
            String procNameColumn=showOwnerAndCaption?ProcedureFolder.strings[17]:ProcedureFolder.strings[11];
            String query= ProcedureFolder.strings[15]+procNameColumn+ProcedureFolder.strings[9];
            // A non-persistent filter sets nonpersistentFilterApplied, so the next
            // getChildren(false) runs the query again instead of reusing the filtered cache.
            if (isFilterSet()) {
                query=query+ProcedureFolder.strings[14]+filter.toSqlString()+ProcedureFolder.strings[12];
                nonpersistentFilterApplied=!filter.isPersistentFilter();
            } else nonpersistentFilterApplied=false;
            // The owner restriction is added after any filter clause and before the final
            // fragment.
            if (showOwnerAndCaption) query+=ProcedureFolder.strings[19]+owner;
            query+=ProcedureFolder.strings[13];

            // Execute query ----------------------------------------------------------
            ResultSet result=accessor.executeResults(query);
            // Build children vector ---------------------------
            Vector tempChildren=new Vector(50,10);
            // Columns are read by position: owner, name, numeric id, procedure type, specific
            // name, remarks and a type code. Columns 1 and 2 are trimmed without a null check,
            // while the others are checked first.
            try {
                while (result.next()){
                    owner=result.getString(1).trim();
                    String procName=result.getString(2).trim();
                    int procID=result.getInt(3), procedureType=result.getInt(4);
                    String specificName=result.getString(5);
                    if (specificName!=null) specificName=specificName.trim();
                    String remarks=result.getString(6);
                    if (remarks!=null) remarks=remarks.trim();
                    String type=result.getString(7);

                    // Create procedure
                    InformixProcedure procedure=new InformixProcedure(accessor,owner,procName,specificName,procID,procedureType);
                    if (remarks!=null && remarks.length()>0) procedure.putProperty(ProcedureFolder.strings[2],remarks);
                    // Only the first character of the type code is checked: 'f' stores one label
                    // entry, and any other non-empty code stores the other.
                    if (type!=null && type.length()>0) procedure.putProperty(ProcedureFolder.strings[10],type.charAt(0)=='f'?ProcedureFolder.strings[6]:ProcedureFolder.strings[1]);
                    if (showOwnerAndCaption) {
                        procedure.putProperty(ProcedureFolder.strings[5],procedure);
                        procedure.putProperty(ProcedureFolder.strings[16],specificName);
                        procedure.putProperty(ProcedureFolder.strings[8],procedure.getOwner());
                    }
                    // Add child
                    tempChildren.add(procedure);
                }
            } finally {
                // Closing in finally releases the result set even when reading a row throws; the
                // cache is then left untouched.
                result.close();
            }
            // Vector order follows row order, so children appear in the order the query returns
            // them.
            children=(StudioNode[])tempChildren.toArray(new StudioNode[0]);
            return children;
        } catch(SQLException ex) {
            // SQL errors are shown in a dialog and return null, leaving any previous cache in
            // children.
            ServerStudioUtils.displayConfirmationYesNoMsg(StudioApplication.getCurrentFrame(), ex.getLocalizedMessage(),StudioApplication.getTitle(),0,-1);
            return null;
        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the cache directly, so the next getChildren(false) returns these nodes unless a
     * non-persistent filter is active.
     */
    public void setChildren(StudioNode[] nodes){
        children=nodes;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Six standard actions plus this class's own refresh action code are supported; every other
     * code is rejected.
     */
    public boolean isActionSupported(int actionCode) {
        switch (actionCode) {
            case ActionPool.OBJECT_REFRESH:
            case ActionPool.OBJECT_PROPERTIES:
            case ActionPool.OBJECT_SET_FILTER:
            case ActionPool.OBJECT_RESET_FILTER:
            case ActionPool.OBJECT_DISABLE_FILTER:
            case ActionPool.NEW_SQL_EDITOR: return true;
        }
        if (actionCode == customActionCode)
            return true;
        return false;
    }

    public StudioAction[] getCustomActions(){ return customActions;}

    /**
     * Returns 1 when the refresh action is handled and 0 for any other code, so callers can tell
     * whether the event was consumed.
     */
    public int performCustomAction(CustomActionEvent event) {
        StudioWorkspace workspace=event.getSource().getWorkspace();
        int actionCode=event.getActionCode();
        if (actionCode == customActionCode) {
            // Opens an editor on a synthesized object of kind 2, named by a table entry, with an
            // empty second argument, in the current database.
            workspace.invokeObjectEditor(accessor.synthesizeObject(2,ProcedureFolder.strings[30],"",accessor.getDatabase()),0);
            return 1;
        }
        return 0;
    }

    public Class getDocumentClass(int actionCode){
        switch (actionCode) {
            case ActionPool.OBJECT_PROPERTIES:
                // Loaded only on the first properties request and stored in the static field;
                // every other action code gets the driver's query manager class.
                if(documentClass==null) documentClass = loadClass(ProcedureFolder.strings[21]);
                return documentClass;
            default: return InformixDriver.getQueryManagerClass();
        }
    }

    /**
     * Both arguments are ignored; the node always reloads its own children.
     */
    public StudioNode[] refresh(StudioNode[] nodes,int stateContext){
        return getChildren(true);
    }

    public int processEvent(NodeEvent event)throws Exception{
        // The explorer is captured before the event is passed to the superclass.
        if(event.getEventType()==NodeEvent.ATTACHED)
            explorer=event.getExplorer();

        return super.processEvent(event);
    }

    public StudioNodeFilter getFilter(){return filter;}

    //utility functions
    static Class loadClass(String className){
        // An empty class name yields null, not a lookup.
        if (className.length()==0) return null;
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex) {
            // Turns the checked lookup failure into an unchecked error, so getDocumentClass needs
            // no throws clause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // single-character strings get an extra mask before the cyclic XOR
    private static char[] toXorChars(String s){
        char[] chars=s.toCharArray();
        // Combined with the index-0 key in decodeString, a lone character is XORed with 0x3d and
        // then 40, a net mask of 21.
        if (chars.length==1) chars[0]^=0x3d;
        return chars;
    }
    
    // XORs each character with a five-value repeating key
    private static String decodeString(char[] s){
        int i=0;
        // An empty array is returned at once, because the do-while would otherwise read index 0.
        if (s.length==0) return new String(s).intern();
        do {
            int key;
            // The key cycles with index modulo 5: for example, index 7 gives 7 % 5 = 2 and key 11,
            // and index 9 falls to the default, 61.
            switch (i%5) {
                case 0: key=40; break;
                case 1: key=6; break;
                case 2: key=11; break;
                case 3: key=93; break;
                default: key=61; break;
            }
            s[i]^=key;
            i++;
        } while (i<s.length);
        // Interning makes equal decoded entries share one String instance.
        return new String(s).intern();
    }
}
