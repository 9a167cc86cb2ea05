/*
 * The explorer's top node. Its children are a single new ServerNode, which matching explorer
 * extensions may then replace. Extensions are applied in array order, each one receiving the array
 * returned by the one before it. They are skipped entirely when the node's strings[1] property is
 * TRUE or when no extensions are registered. Captions and descriptions come from a resource
 * bundle, which the static initializer loads after building the four-entry strings table.
 */
package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.api.db.RefreshableDatabaseObject;
import com.alvino.ifxstudio.api.explorer.ExplorerExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;

public class RootNode extends RefreshableDatabaseObject {

    static ResourceBundle bundle; // NOPMD

    public RootNode() {
        // Static initialization finishes before any constructor runs, so bundle and strings are
        // set here even though the block comes last.
        super(null, null, bundle.getString(strings[2]));
    }

    public String getSpecification() {
        return bundle.getString(strings[3]);
    }

    public boolean allowsChildren() {
        return true;
    }

    /**
     * The refresh flag is ignored; every call builds a new ServerNode and applies the extensions
     * again.
     */
    public StudioNode[] getChildren(boolean refresh) {
        Vector children = new Vector(2);
        children.add(new ServerNode());

        StudioNode originalChildren[] = (StudioNode[]) children.toArray(new StudioNode[0]);
        StudioNode renderedNodes[] = originalChildren;

        StudioExplorer explorer = getExplorer();
        ExplorerExtension explorerExtensions[] = ExtensionManager.getExplorerExtensions();
        // A missing property counts as FALSE, so extensions apply by default.
        Boolean filterServer = (Boolean) getProperty(strings[1]);

        if (filterServer == null) {
            filterServer = Boolean.FALSE;
        }

        // With no extension array, the tree shows just the server node.
        if (explorerExtensions == null) {
            return renderedNodes;
        }

        // With zero extensions, startIndex stays 0 and the loop below does nothing; with, say,
        // three extensions and filterServer TRUE it becomes 1, and only the server node is
        // returned.
        int startIndex = explorerExtensions.length;

        if (startIndex > 0) {
            startIndex = filterServer.booleanValue() ? 1 : 0;
        }

        if (startIndex != 0) {
            return renderedNodes;
        }

        for (int i = 0; i < explorerExtensions.length; i++) {
            // An extension applies only if it accepts both the current explorer and this node.
            if (explorerExtensions[i].matchExplorer(explorer) &&
                    explorerExtensions[i].matchNode(this)) {
                renderedNodes = explorerExtensions[i].overrideChildren(this, renderedNodes);
            }
        }

        return renderedNodes;
    }

    public String getCaption() { return bundle.getString(RootNode.strings[0]); }
    /**
     * No icon is returned for any open state.
     */
    public Icon getIcon(int openState) { return null; }
    public int getType() { return 0; }

    public String getNodeName() {
        return bundle.getString(strings[0]);
    }

    /**
     * No action type has a document class for this node.
     */
    public Class getDocumentClass(int type) {
        return null;
    }

    public String getTypeDescription() { return bundle.getString(strings[2]); }

    /**
     * Filled by the static block below and read by the methods above through bundle keys.
     */
    private static String[] strings;
    static {
        // Each of the four blocks XOR-s its chars with a key chosen by position mod 5 (1 + 4) from
        // 77, 7, 92, 72, 55; for example, position 6 uses 7.
        String[] resources = new String[ 4 ];
        {
             char [] v1 = "".toCharArray();
             for (int v2 = 0; v2 < v1.length; v2++)
             {
                  int v3;
                  switch (v2 % (1 + 4))
                  {
                  case 0: v3 = 77; break;
                  case 1: v3 = 7; break;
                  case 2: v3 = 92; break;
                  case 3: v3 = 72; break;
                  default: v3 = 55;
                  }
                  v1[v2] ^= v3;
             }
             String v0 = new String(v1).intern();
             resources[0] = v0;
        }
        {
             char [] v1 = "".toCharArray();
             for (int v2 = 0; v2 < v1.length; v2++)
             {
                  int v3;
                  switch (v2 % (1 + 4))
                  {
                  case 0: v3 = 77; break;
                  case 1: v3 = 7; break;
                  case 2: v3 = 92; break;
                  case 3: v3 = 72; break;
                  default: v3 = 55;
                  }
                  v1[v2] ^= v3;
             }
             String v0 = new String(v1).intern();
             resources[1] = v0;
        }
        {
             char [] v1 = "".toCharArray();
             for (int v2 = 0; v2 < v1.length; v2++)
             {
                  int v3;
                  switch (v2 % (1 + 4))
                  {
                  case 0: v3 = 77; break;
                  case 1: v3 = 7; break;
                  case 2: v3 = 92; break;
                  case 3: v3 = 72; break;
                  default: v3 = 55;
                  }
                  v1[v2] ^= v3;
             }
             String v0 = new String(v1).intern();
             resources[2] = v0;
        }
        {
             char [] v1 = "".toCharArray();
             for (int v2 = 0; v2 < v1.length; v2++)
             {
                  int v3;
                  switch (v2 % (1 + 4))
                  {
                  case 0: v3 = 77; break;
                  case 1: v3 = 7; break;
                  case 2: v3 = 92; break;
                  case 3: v3 = 72; break;
                  default: v3 = 55;
                  }
                  v1[v2] ^= v3;
             }
             String v0 = new String(v1).intern();
             resources[3] = v0;
        }
        // Published only after all four entries are built.
        strings = resources;
        // Loaded after strings, so both are ready before any constructor or getter runs.
        bundle = ResourceBundle.getBundle("");
    }
}
