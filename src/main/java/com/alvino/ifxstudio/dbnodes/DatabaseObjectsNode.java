/*
 * Represents one database's collection of items as an explorer tree node, building its children
 * from a SQL query run through the DatabaseAccessor. The query is assembled from entries of the
 * strings table and, when a filter is set, extended with the filter's own SQL; each result row
 * becomes a DatabaseItemNode carrying a creation date and two more text properties. Children are
 * cached and rebuilt only when absent, when a refresh is asked for, or after a query that used a
 * non-persistent filter. Besides a fixed set of standard actions, the node offers one custom
 * action, bound to Alt+N, that opens an object editor. The strings table is produced at class
 * initialization by XOR-ing characters with a repeating five-value key.
 */
package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.informix.InformixDriver;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import com.alvino.ifxstudio.util.SSDate;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DatabaseObjectsNode extends BasicDatabaseObject {
    /**
     * Cached child nodes; null until the first successful load, and replaced only after a query
     * has been read to the end.
     */
    StudioNode children[]; // NOPMD
    /**
     * Instance fields are set at construction, after static initialization, so strings is already
     * filled here.
     */
    Icon icon = IconLoader.getIcon(strings[7]); // NOPMD
    Icon selectedIcon = IconLoader.getIcon(strings[8]); // NOPMD
    /**
     * Set when the node receives an ATTACHED event; stays null before that.
     */
    StudioExplorer explorer;
    private final static String strings[] = {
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
            decodeString(toXorChars(""))
    };
    /**
     * Static fields initialize in source order, so strings is ready before the bundle and the
     * action read it.
     */
    static ResourceBundle bundle = ResourceBundle.getBundle(decodeString(toXorChars("")));
    /**
     * Taken once per class load from ActionPool, so it cannot clash with the standard action
     * codes.
     */
    public final static int actionCode = ActionPool.newCode();
    static StudioAction action = new StudioAction(actionCode,bundle.getString(strings[17]),
         bundle.getString(strings[15]), strings[14], IconLoader.getIcon(strings[16]),
         KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK));
    static StudioAction actions[] = { action };
    /**
     * Filled lazily by getDocumentClass and then shared by all instances.
     */
    static Class documentClass;

    /**
     * The node has no owner or name of its own; only the accessor identifies which database it
     * lists.
     */
    public DatabaseObjectsNode(DatabaseAccessor accessor) {
        super(accessor, null, null);
        filter = new InformixStudioNodeFilter(this);

        // A failing filter setup is only printed, so the node is still created, just without
        // filter state.
        try {
            filter.initializeFilter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Icon getIcon() {
        return getIcon(0);
    }

    /**
     * Only openState 2 selects the selected icon; 0, 1 or any other value gives the normal one.
     */
    public Icon getIcon(int openState) {
        if (openState == 2) {
            return selectedIcon;
        }

        return icon;
    }

    public int getType() {
        return 104;
    }

    public String getLabel() {
        return bundle.getString(strings[12]);
    }

    /**
     * Built from the caption, the separator in strings[10], the accessor's database name and the
     * session's server name.
     */
    public String getTooltip() {
        return getCaption() + strings[10] + accessor.getDatabase() + "" +
        accessor.getSession().getServerName();
    }

    public String getTypeDescription() {
        return bundle.getString(strings[9]);
    }

    public String getSpecification() {
        return bundle.getString(strings[9]);
    }

    public boolean allowsChildren() {
        return true;
    }

    public StudioNode[] getChildren(boolean refresh) {

        // A non-persistent filter forces a new query on every call, so its result is never served
        // from the cache.
        if ((children == null) || refresh || nonpersistentFilterApplied) {
            try {
                // The filter is re-initialized before each rebuild; if this fails, the query still
                // runs with whatever state the filter has.
                filter.initializeFilter();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // This local list shadows the children field until the final assignment.
                Vector children = new Vector(100);
                ResultSet rs = null;

                try {
                    String sql = strings[6];

                    // With a filter, the SQL becomes strings[6] + strings[1] + filter SQL +
                    // strings[4], and strings[3] is appended in both cases.
                    if (isFilterSet()) {
                        sql += strings[1] +
                                filter.toSqlString() +
                                strings[4];
                        // Recorded here so that the next getChildren call knows whether it may
                        // reuse the cache.
                        nonpersistentFilterApplied = !filter.isPersistentFilter();
                    } else {
                        nonpersistentFilterApplied = false;
                    }

                    sql += strings[3];
                    rs = accessor.executeResults(sql);

                    int oType;
                    int subType;

                    // Columns are read by position: 1 name, 2 owner, 3 type, 4 subtype, 5 creation
                    // date, 6 and 7 text properties.
                    while (rs.next()) {
                        String itemName = rs.getString(1).trim();
                        String itemOwner = rs.getString(2).trim();
                        oType = rs.getInt(3);
                        subType = rs.getInt(4);

                        DatabaseObject dbo = new DatabaseItemNode(accessor, itemName,
                        itemOwner, oType, subType);
                        SSDate created = SSDate.createSSDate(rs.getDate(5));

                        dbo.putProperty(strings[5], created);
                        dbo.putProperty(strings[2], rs.getString(6));
                        dbo.putProperty(strings[0], rs.getString(7));

                        children.add(dbo);
                    }
                } finally {
                    // The result set is closed even when reading a row throws.
                    if (rs != null) {
                        rs.close();
                    }
                }

                // Assigned only after every row is read, so a failure leaves the old cache in
                // place.
                this.children = (StudioNode[]) children.toArray(new StudioNode[0]);
            } catch (SQLException ex) {
                String msg = ex.getLocalizedMessage();
                ServerStudioUtils.displayConfirmationYesNoMsg(StudioApplication.getCurrentFrame(),
                    msg, StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        // Returns the field, that is, the fresh array or the unchanged cache.
        return children;
    }

    /**
     * A later getChildren(false) returns this array unless a non-persistent filter flag forces a
     * query.
     */
    public void setChildren(StudioNode[] children) {
        this.children = children;
    }

    public String getCaption() {
        return bundle.getString(strings[9]);
    }

    public boolean isActionSupported(int action) {
        switch (action) {
        case ActionPool.OBJECT_REFRESH:
        case ActionPool.OBJECT_PROPERTIES:
        case ActionPool.OBJECT_SET_FILTER:
        case ActionPool.OBJECT_RESET_FILTER:
        case ActionPool.OBJECT_DISABLE_FILTER:
        case ActionPool.NEW_SQL_EDITOR:
            return true;

        // The custom code is tested here because actionCode comes from a method call and so cannot
        // be a case label.
        default:
            if (action == actionCode) {
                return true;
            }

            return false;
        }
    }

    public Class getDocumentClass(int type) {
        switch (type) {
        case ActionPool.OBJECT_PROPERTIES:
            // loadClass returns null for an empty name, which leaves the cache null and makes
            // every call try again.
            if (documentClass == null) {
                documentClass = loadClass(strings[11]);
            }

            return documentClass;

        default:
            // All other action types, such as NEW_SQL_EDITOR, open the driver's query manager.
            return InformixDriver.getQueryManagerClass();
        }
    }

    /**
     * The context and flags are ignored; every refresh runs the query again.
     */
    public StudioNode[] refresh(StudioNode[] context, int flags) {
        return getChildren(true);
    }

    public StudioAction[] getCustomActions() {
        return actions;
    }

    /**
     * Returns 1 when the event carried this node's action code and 0 otherwise, so other codes are
     * left for other handlers.
     */
    public int performCustomAction(CustomActionEvent event) {
        StudioWorkspace workspace = event.getSource().getWorkspace();
        int result = 0;

        if (event.getActionCode() == actionCode) {
            workspace.invokeObjectEditor(accessor.synthesizeObject(4,
                    strings[13], "", accessor.getDatabase()), 0);
            result = 1;
        }

        return result;
    }

    public int processEvent(NodeEvent event) throws Exception {
        switch (event.getEventType()) {
        case NodeEvent.ATTACHED:
            explorer = event.getExplorer();

            break;
        }

        // The superclass always sees the event as well, including ATTACHED.
        return super.processEvent(event);
    }

    public StudioNodeFilter getFilter() {
        return filter;
    }

    /**
     * A missing class is turned into an unchecked NoClassDefFoundError that keeps the original
     * message.
     */
    static Class loadClass(String name) { // NOPMD
        if (name.length() == 0) {
            return null;
        }
        try {
            return Class.forName(name); // NOPMD
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }


    /**
     * Only a one-character string has its char XOR-ed with 18; longer or empty strings pass
     * through unchanged, and decodeString then applies its key too, so a single char nets 18 ^ 65
     * = 83.
     */
    private static char[] toXorChars(String a) {
        char[] c = a.toCharArray();

        if (c.length < 2) {
            if (c.length != 0) {
                c[0] ^= 18;
            }

        }
        return c;
    }

    /**
     * Works in place: the key for position i cycles with i % 5 through 65, 10, 68, 36, 18, so
     * position 7 uses 68, and the result is interned.
     */
    private static String decodeString(char[] c) {
        final int length = c.length;

        for (int i = 0; i < length; i++) {
            int key = 0;

            switch (i % 5) {
            case 0:
                key = 65;

                break;

            case 1:
                key = 10;

                break;

            case 2:
                key = 68;

                break;

            case 3:
                key = 36;

                break;

            default:
                key = 18;
            }

            c[i] ^= key;
        }

        return new String(c).intern();
    }
}
