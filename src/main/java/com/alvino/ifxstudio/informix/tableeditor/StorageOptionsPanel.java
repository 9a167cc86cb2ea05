/*
 * Builds the Swing panel that edits where a table, an index or a column is stored. A location
 * combo switches between a default, a single named space, a fragment grid and, on some server
 * versions, a slice list, and a scheme combo then chooses how the grid or a free-form SQL editor
 * is used. loadObject must run first: it reads the server version, picks the option lists, clones
 * the edited object's storage options and replays them into the combos while
 * loadingObjectInProgress stops the combo listeners from wiping what was loaded. The nested table
 * model, the cell editor and the listeners all share thisStorageOptions and remainderSpace.
 * getStorageOptions later validates that state and returns a clone with the remainder fragment
 * appended.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.tableeditor.StorageOptionFragment;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragment;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragmentation;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Most fields are package-visible so the nested model and editor can reach them. All widgets are
 * created at construction and laid out by initComponents, but their contents stay empty until
 * loadObject fills the lists.
 */
public class StorageOptionsPanel extends JPanel 
{
  /**
   * Label and text field for the remainder's partition. Both are created inside initComponents, so
   * the getters return null before that runs. The combo listeners show them only in the expression
   * scheme, and only with version7FeaturesEnabled.
   */
  private JLabel partitionLabel;
  private JTextField remainderPartitionField ;
  
    GridBagLayout		gridBagLayout1 = new GridBagLayout();
    JLabel			jLabelLoc = new JLabel();
    JComboBox			jComboBoxLocation =	new JComboBox();
    JLabel			jLabelScheme = new JLabel();
    JComboBox			jComboBoxScheme = new JComboBox();
    GrayOutTextField	textScheme = new GrayOutTextField();
    
    JTable			jTableGridDisplay = new JTable();
    JScrollPane scrollGrid = new JScrollPane(jTableGridDisplay);
    JLabel			jLabelRem =  new JLabel();
    JComboBox			jComboBoxRemainder = new JComboBox();
    
    JPanel			jPanelTop = new JPanel();
    JPanel			jPanelMiddle = new JPanel();
    JPanel			jPanelBottom = new JPanel();
    
    /**
     * Two-entry scheme list used for tables when the server version supports no other
     * fragmentation types. loadObject copies one of the scheme arrays into schemeTable, and that
     * array is what the scheme combo lists in the fragmented location.
     */
    String [] schemeTableDef = { strings[37], strings[40]};
    
    String []	schemeTable = null;

    /**
     * Three-entry variant. Selecting index 2 in the scheme combo opens the free-form SQL editor
     * instead of the grid.
     */
    String []	schemeTableSupportOtherFragTypes = { strings[37], strings[40], strings[43]};
    /**
     * Scheme list used for indexes when the version starts with strings[10]. Its index 1 opens the
     * free-form editor rather than the round-robin grid.
     */
    String []	schemeIndex8 = { strings[37], strings[43]};
    String []	locationTable = null;
    
    /**
     * Location lists whose entry order must match the cases in jComboBoxLocation_actionPerformed:
     * 0 default, 1 single space, 2 fragmented, 3 slice. Only the four-entry lists reach case 3.
     */
    String [] locationDef = 
    { storageOptionsPanelBundle.getString(strings[42]),
        storageOptionsPanelBundle.getString(strings[41]),
        storageOptionsPanelBundle.getString(strings[45]) 
    };
    
    String []	locationTable5 = 
    { 
        storageOptionsPanelBundle.getString(strings[42]), 
        storageOptionsPanelBundle.getString(strings[41])
    };
    
    String []	locationTable8 = 
    { 
        storageOptionsPanelBundle.getString(strings[42]), 
        storageOptionsPanelBundle.getString(strings[41]), 
        storageOptionsPanelBundle.getString(strings[45]), 
        storageOptionsPanelBundle.getString(strings[44]) 
    };
    
    /**
     * Index location list. loadObject replaces it with locationIndex8 when the version starts with
     * strings[10], which adds the fourth (slice) entry.
     */
    String []	locationIndex = 
        {
        storageOptionsPanelBundle.getString(strings[38]),
        storageOptionsPanelBundle.getString(strings[41]),
        storageOptionsPanelBundle.getString(strings[45])
        };
 
    
    String []	locationIndex8 = 
    {
        storageOptionsPanelBundle.getString(strings[38]),
        storageOptionsPanelBundle.getString(strings[41]),
        storageOptionsPanelBundle.getString(strings[45]),
        storageOptionsPanelBundle.getString(strings[44]) 
    };
    
    
    
    /**
     * Column location list with two entries, so a column can only use the default or a single
     * location.
     */
    String []	locationByteText = 
    {
        storageOptionsPanelBundle.getString(strings[42]),
        storageOptionsPanelBundle.getString(strings[39])
    };
    
    /**
     * Space names filled by loadObject. For a column they come from the blobspace list, otherwise
     * from the dbspace list. The remainder combo, the location combo's single-space case and the
     * fragment cell editor all read them.
     */
    String []	dbSpaces = null;
    String []	dbslices = null;
    
    /**
     * For a column or index this holds a clone, so edits do not touch originalObject. For a table
     * it is the original object itself.
     */
    Object editedObject = null;
    Object originalObject = null;
    
    /**
     * Storage options being edited. The grid model mutates this same object in place, and the
     * combo listeners replace it with an empty fragmentation when the user changes location or
     * scheme.
     */
    StorageOptions thisStorageOptions = null;
    String		version;
    
    /**
     * Remainder fragment kept outside the grid. refreshComponents extracts it from loaded
     * fragments, and getStorageOptions appends it again as the last fragment.
     */
    StorageOptionFragment		remainderSpace = new IfxFragment ("", strings[0]);
    
    private JPopupMenu			popupMenu = new JPopupMenu();
    private JMenuItem			menuItemMoveUp;
    private JMenuItem			menuItemMoveDown;
    private JMenuItem			menuItemAdd;
    private JMenuItem			menuItemRemove;
    
    /**
     * Kind of object being edited, set by loadObject: 0 table, 1 index, 2 column.
     * refreshComponents and both combo listeners branch on it.
     */
    int							objectType = 0;
    
    /**
     * Fragment kinds passed to StorageOptionsModel as fragType. EXPRESSION adds an expression
     * column; ROBIN_ROUND leaves only location (and partition, when enabled).
     */
    int ROBIN_ROUND = 1;
    int	EXPRESSION = 2;
    
    GridBagLayout		gridBagLayout2 = new GridBagLayout();
    GridBagLayout		gridBagLayout3 = new GridBagLayout();
    GridBagLayout		gridBagLayout4 = new GridBagLayout();
    /**
     * Free-form SQL editor sharing grid cells with scrollGrid. Only one of the two is visible at a
     * time.
     */
    StorageFreeFormEditorPanel freeFormStorageEditor = new StorageFreeFormEditorPanel  ();
    
    /**
     * While true, combo listeners fired by programmatic selections keep thisStorageOptions and
     * remainderSpace instead of resetting them. loadObject and the chooser button set it around
     * refreshComponents.
     */
    boolean				loadingObjectInProgress = false;
    /**
     * Mirrors metaData.isEditable through setEditable. The model reads and writes it too, and it
     * decides whether a blank trailing row is added and how getStorageOptions sizes the remainder
     * array.
     */
    boolean editable  = true;
    /**
    * Reference to the meta data object of the table.
    */
    TETableMetaData metaData = null;
    /** Extension library used by the dbspace chooser button. */
    ExtensionLibrary extLibrary = null;
    
    
    /**
     * Listener shared by the grid and by each combo the cell editor builds. Both press and release
     * recompute which row buttons are enabled.
     */
    MouseAdapter mouseAdapter = new MouseAdapter()
    {
        public void mouseReleased(MouseEvent e)
        {
            jTableGridDisplay_mouseReleased(e);
        }
        
        public void mousePressed(MouseEvent e)
        {
            jTableGridDisplay_mousePressed(e);
        }
        
    };
    JButton				addButton = new JButton();
    JButton				removeButton = new JButton();
    JButton				moveUpButton = new JButton();
    JButton				moveDownButton = new JButton();
    JPanel				jPanelRemainder = new JPanel();
    
    GridBagLayout		gridBagLayout5 = new GridBagLayout();
    
    GridBagLayout		gridBagLayout6 = new GridBagLayout();
    
    /**
     * Set while the remainder combo's model is rebuilt, so the selection events that setModel and
     * setSelectedItem fire do not replace remainderSpace.
     */
    boolean				remainderListRebuilding = false;
    final JButton helpChooseDbspaceButton = new JButton();
    
    /**
     * Resource bundle for internationalized strings.
     */
    static ResourceBundle storageOptionsPanelBundle  = ResourceBundle.getBundle(decodeString( decodeChars("")));
    
    
    /**
     * True only when the preference is on and the server version is at least strings[14]. It adds
     * the partition column and field, allows a space to be used more than once, and enables
     * identifier and duplicate checks.
     */
    private boolean version7FeaturesEnabled = false;
    
    /**
     * Class objects looked up by name on first use and then reused by both the default editor
     * registration and the model's getColumnClass.
     */
    static Class cachedObjectClass ;
    static Class cachedStringClass ;
    
    /**
     * Text table built at class load by passing each entry through decodeChars and decodeString.
     * Code throughout the class indexes into it by position, so entry order must not change.
     */
    private static String[] strings = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    
    /** constructor for the StorageOptionPanel*/
    public StorageOptionsPanel()
    {
        // Layout failures are only printed; the panel is still constructed, possibly partly built.
        try
        {
            initComponents();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /** This method loads the orginal object.
     * @param metaData the meta data of the table.
     * @param originalObject the original object.
     */
    public void loadObject(TETableMetaData metaData,Object originalObject)
    {
        // Stays set until the end so that each combo selection made by refreshComponents keeps the
        // loaded fragments.
        loadingObjectInProgress = true;
        
        this.originalObject = originalObject;
        // metaData must be assigned before setupExtensionLibraries, which reads isEditable from
        // it.
        this.metaData = metaData;
        
        /* locate the Informix Extension Library */ 
        setupExtensionLibraries();
        
        // Server version string read from the session. When the property is absent, a fixed
        // default is used, so the prefix tests below never see null.
        version = (String) metaData.getTable().getAccessor().getSession().getProperty(strings[17]);
        // fall back to a default when the version property is not set
        if (version==null) 
            version = strings[15];
        
        // The version prefix chooses the location lists. Versions starting with strings[10] also
        // get the four-entry index list that includes slices.
        if( version.startsWith(strings[13]))
            locationTable = locationTable5;
        else if (version.startsWith(strings[10]))
        {
            locationTable= locationTable8;
            locationIndex = locationIndex8;
        }
        else locationTable = locationDef;
        // Versions starting with strings[10], or at least strings[16], get the three-entry scheme
        // list with free form; others get the two-entry list.
        if (version.startsWith(strings[10]) || ServerStudioUtils.versionEqualOrGreater(version,strings[16]))
            schemeTable = schemeTableSupportOtherFragTypes;
        else
            schemeTable = schemeTableDef;
        
        // Enable the partition features if the preference is set and the server version is recent enough
        if (ServerStudioUtils.isVersion7FeaturesEnabled() &&
        ServerStudioUtils.versionEqualOrGreater(version,strings[14]))
            version7FeaturesEnabled = true;
        
        // The scheme widget is swapped before models and selections are applied, so later
        // selections target the widget actually on screen.
        updateSchemeComponent(version);
        // Columns edit a clone's options against the blobspace list. Indexes edit a clone against
        // dbspaces and dbslices. Tables edit a clone of the meta data's options, so metaData
        // itself changes only when getStorageOptions' result is stored by the caller.
        if( originalObject instanceof TEColumn)
        {
            editedObject = ((TEColumn) originalObject).getClone();
            thisStorageOptions = 	((TEColumn) editedObject).getStorageOptions();
            objectType = 2;
            dbSpaces = IfxTableMetaData.getBlobSpaceList(((TEColumn) editedObject).getTable().getAccessor());
        }
        else if( originalObject instanceof TEIndex)
        {
            editedObject = ((TEIndex) originalObject).getClone();
            thisStorageOptions = ((TEIndex) editedObject).getStorageOptions();
            objectType = 1;
            dbSpaces = IfxTableMetaData.getDBSpaceList( metaData.getTable().getAccessor(), true);
            
            dbslices = IfxTableMetaData.getDBSliceList( metaData.getTable().getAccessor());
            
            // An index on a strings[10] version uses the index scheme list, whose second entry is
            // free form.
            if( version.startsWith(strings[10]))
                schemeTable = schemeIndex8;
        }
        else
        {
            objectType = 0;
            editedObject = originalObject;
            dbslices = IfxTableMetaData.getDBSliceList( metaData.getTable().getAccessor());
            // Load storage options from meta data...
            if (metaData.getStorageOptions() != null)
                thisStorageOptions = metaData.getStorageOptions().getClone();
            else
                thisStorageOptions = null;
            dbSpaces = IfxTableMetaData.getDBSpaceList( metaData.getTable().getAccessor(), true);
            
        }
        
        // With nothing loaded, an empty fragmentation stands in, so later code can call getType
        // and getStorageOptionFragments without null checks.
        if (thisStorageOptions == null){
            StorageOptionFragment[] fragArray =	new StorageOptionFragment[0];
            thisStorageOptions = new IfxFragmentation(originalObject, fragArray, "");
        }
        
        // Replays the loaded options into the widgets while the loading flag is still set.
        refreshComponents();
        
        loadingObjectInProgress = false;
    }
    
    private void refreshComponents()
    {
        
        // Installs the location and scheme lists matching objectType. Only tables set the scheme
        // model here; indexes set it only on strings[10] versions, and columns keep the current
        // one.
        switch (objectType)
        {
            case 0: // A table....
                jComboBoxLocation.setModel(new DefaultComboBoxModel(locationTable));
                jComboBoxScheme.setModel(new DefaultComboBoxModel(schemeTable));
                break;
                
            case 1: // An index...
                jComboBoxLocation.setModel(new DefaultComboBoxModel(locationIndex));
                if (version.startsWith(strings[10]))
                    jComboBoxScheme.setModel(new DefaultComboBoxModel(schemeIndex8));
                // Indexes relabel the location caption with their own bundle text.
                jLabelLoc.setText(storageOptionsPanelBundle.getString(strings[9]));
                break;
                
            case 2: // A Column...
                jComboBoxLocation.setModel(new DefaultComboBoxModel(locationByteText));
                break;
        }
        
        
        // Moves any fragment flagged as remainder out of the fragment array into remainderSpace,
        // so the grid lists only ordinary fragments. For example, loaded [A, B, R] with R flagged
        // leaves the array [A, B] and remainderSpace R.
        if (thisStorageOptions != null)
        {
            if (!thisStorageOptions.getType().equals("")  && !thisStorageOptions.getType().equals("") && ( (thisStorageOptions.getStorageOptionFragments() != null)))
            {
                int numStOpFrag =  thisStorageOptions.getStorageOptionFragments().length;
                
                Vector fragVector =  new Vector(10, 5);
                
                for (int i =0; i < numStOpFrag; i++)
                {
                  if(thisStorageOptions.getStorageOptionFragments()[i].isRemainder())
                    remainderSpace = thisStorageOptions.getStorageOptionFragments()[i];
                  else
                    fragVector.add(thisStorageOptions.getStorageOptionFragments()[i]);
                }
                
                StorageOptionFragment[] stOpFrags = (StorageOptionFragment[]) fragVector.toArray(new StorageOptionFragment[0]);
                thisStorageOptions.setStorageOptionFragments(stOpFrags);
            }
            
        }
        
        
        // set the UI depending on options
        
        if (metaData != null)
        {
            // Editability is applied before the selections below, so the combos and any grid model
            // reflect it when the listeners run.
            setEditable( metaData.isEditable());
        }
        
        // Each setSelectedIndex fires the location or scheme listener, which rebuilds visibility
        // and the grid from the current thisStorageOptions. The loading flag stops those listeners
        // from clearing it.
        if ( thisStorageOptions != null)
        {
            if( thisStorageOptions.getType().equals(""))
            {
                jComboBoxLocation.setSelectedIndex(2);
                jComboBoxScheme.setSelectedIndex(0);
            }
            else if( thisStorageOptions.getType().equals(""))
            {
                jComboBoxLocation.setSelectedIndex(2);
                jComboBoxScheme.setSelectedIndex(1);
            }
            else if( thisStorageOptions.getType().equals(""))
            {
                // A Definite Location
                jComboBoxLocation.setSelectedIndex(1);
                // Single-location options keep their space in the first fragment, which is shown
                // in both the combo and the text field so that either widget holds the value.
                StorageOptionFragment	stOpFrag = thisStorageOptions.getStorageOptionFragments()[0];
                
                jComboBoxScheme.setSelectedItem(stOpFrag.getLocation());
                textScheme.setText(stOpFrag.getLocation());
            }
            else if( !(thisStorageOptions.getType().equals("")  || thisStorageOptions.getType().equals(strings[8])
                        || thisStorageOptions.getType().equals("") || thisStorageOptions.getType().equals(strings[7])
            || thisStorageOptions.getType().equals("") || thisStorageOptions.getType().equals("")))
                jComboBoxLocation.setSelectedIndex(0);
            else
            {
                jComboBoxLocation.setSelectedIndex(2);
                if (objectType == 1)
                    jComboBoxScheme.setSelectedIndex(1);
                else
                    jComboBoxScheme.setSelectedIndex(2);
            }
        }
        
        // Rebuilt last, so it sees the remainderSpace extracted above and the grid model installed
        // by the listeners.
        jComboBoxRemainder_PopulateDropDown();
        
        
    }
    private void initComponents() throws Exception
    {
    	// Default pixel sizes. With large Windows fonts they grow; for example, a font scale of
    	// 1.8 gives a 220-pixel help button, while 1.5 gives 180.
    	int defaultFieldHeight = 20;
        int defaultButtonHeight = 25;
        int storageComboWidth = 128;
        int locationComboWidth = 160;
        int helpButtonWidth = 150;
    	if (GUIDefaults.isWindowsLargeFont())
    	{
    		defaultFieldHeight = GUIDefaults.getFieldHeight();
    		defaultButtonHeight = defaultFieldHeight + 2;
    		storageComboWidth = 170;
            locationComboWidth = 240;
            if (GUIDefaults.getFontScaleFactor() > 1.7)
                helpButtonWidth = 220;
            else
                helpButtonWidth = 180;
    		
    	}
        // Captions come from the bundle; the location caption is later replaced for indexes in
        // refreshComponents.
        jLabelLoc.setText(storageOptionsPanelBundle.getString(strings[29]));
        
        // The panel's layout is set again to gridBagLayout6 further down, and that later layout is
        // the one the constraints below are added under.
        setLayout(gridBagLayout1);
        jTableGridDisplay.setRowHeight(GUIDefaults.getTableRowHeight(20));
        jLabelScheme.setText(storageOptionsPanelBundle.getString(strings[32]));
        jTableGridDisplay.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        jTableGridDisplay.addMouseListener(mouseAdapter);
        jLabelRem.setText(storageOptionsPanelBundle.getString(strings[36]));
        // Location and scheme listeners run on both user and programmatic selection changes. They
        // rebuild the UI and, unless loading, reset the edited options.
        jComboBoxLocation.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jComboBoxLocation_actionPerformed(e);
            }
        });
        jComboBoxScheme.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jComboBoxScheme_actionPerformed(e);
            }
        });
        setLayout(gridBagLayout6);
        
        
        /**Right click on the table. **/
        scrollGrid.addMouseListener(new MouseAdapter()
        {
            /**
            * Method to catch the event which shows the pop-up menu.
            * @param e is the mouse event (needed for location of the popup).
            */
            public void mouseReleased(MouseEvent e)
            {
                // check if this was a "right-click"
                if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
                {
                    // build the popupMenu...
                    buildPopupMenu();
                    // and show it...
                    popupMenu.show(e.getComponent(),
                        e.getX(), e.getY());
                }
            } // mouseReleased
        });
        
        
        // A remainder selection builds a new remainderSpace unless the list is being rebuilt.
        jComboBoxRemainder.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jComboBoxRemainder_actionPerformed(e);
            }
        });
        
        jComboBoxScheme.setMinimumSize(new Dimension(storageComboWidth, defaultFieldHeight));
        jComboBoxScheme.setPreferredSize(new Dimension(storageComboWidth, defaultFieldHeight));
        
        textScheme.setMinimumSize(new Dimension(storageComboWidth, defaultFieldHeight));
        textScheme.setPreferredSize(new Dimension(storageComboWidth, defaultFieldHeight));
        
        jComboBoxRemainder.setMinimumSize(new Dimension(storageComboWidth, defaultFieldHeight));
        jComboBoxRemainder.setPreferredSize(new Dimension(storageComboWidth, defaultFieldHeight));
        jPanelBottom.setLayout(gridBagLayout2);
        jPanelTop.setLayout(gridBagLayout3);
        gridBagLayout3.columnWidths = new int[]{0,7};
        jPanelMiddle.setLayout(gridBagLayout4);
        // Row buttons start disabled. The grid mouse handler enables them only when the selected
        // row holds a fragment with a location.
        addButton.setEnabled(false);
        addButton.setMaximumSize(new Dimension(100, defaultButtonHeight));
        addButton.setMinimumSize(new Dimension(100, defaultButtonHeight));
        addButton.setPreferredSize(new Dimension(100, defaultButtonHeight));
        addButton.setToolTipText("");
        addButton.setMargin(new Insets(2, 5, 2, 5));
        addButton.setText(storageOptionsPanelBundle.getString(strings[35]));
        addButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addButton_actionPerformed(e);
            }
        });
        removeButton.setEnabled(false);
        removeButton.setMargin(new Insets(2, 5, 2, 5));
        removeButton.setText(storageOptionsPanelBundle.getString(strings[33]));
        removeButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeButton_actionPerformed(e);
            }
        });
        moveUpButton.setEnabled(false);
        moveUpButton.setMargin(new Insets(2, 5, 2, 5));
        moveUpButton.setText(storageOptionsPanelBundle.getString(strings[31]));
        moveUpButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveUpButton_actionPerformed(e);
            }
        });
        moveDownButton.setEnabled(false);
        moveDownButton.setMargin(new Insets(0, 2, 2, 5));
        moveDownButton.setText(storageOptionsPanelBundle.getString(strings[34]));
        moveDownButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveDownButton_actionPerformed(e);
            }
        });
        jPanelRemainder.setLayout(gridBagLayout5);
        gridBagLayout5.columnWidths = new int[]{0,7};
        jComboBoxLocation.setMinimumSize(new Dimension(locationComboWidth, defaultFieldHeight));
        jComboBoxLocation.setPreferredSize(new Dimension(locationComboWidth, defaultFieldHeight));
        jPanelMiddle.add(jLabelScheme,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanelMiddle.add(jComboBoxScheme,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        // scrollGrid and freeFormStorageEditor share the same grid area; the scheme listener keeps
        // exactly one of them visible.
        jPanelBottom.add(scrollGrid,     new GridBagConstraints(0, 0, 1, 4, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelBottom.add(freeFormStorageEditor,       new GridBagConstraints(0, 1, 1, 4, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelBottom.add(removeButton,     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        jPanelBottom.add(moveUpButton,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
        jPanelBottom.add(moveDownButton,       new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        jPanelBottom.add(addButton,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        jPanelRemainder.add(jComboBoxRemainder,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jPanelTop,     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        jPanelTop.add(jLabelLoc,      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // Holds the location combo and the space chooser button on one row.
        JPanel helpPanel = new JPanel();
        helpPanel.setLayout( new GridBagLayout());
        jPanelTop.add(helpPanel,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        helpPanel.add(jComboBoxLocation,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        // The chooser button is shown only when setupExtensionLibraries finds the library and the
        // table is editable.
        helpChooseDbspaceButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonDBSpaceChooser_actionPerformed(e);
            }
        });
        
        helpChooseDbspaceButton.setText(strings[30]);
        
        helpChooseDbspaceButton.setMaximumSize(new Dimension(helpButtonWidth, defaultButtonHeight));
        helpChooseDbspaceButton.setMinimumSize(new Dimension(helpButtonWidth, defaultButtonHeight));
        helpChooseDbspaceButton.setPreferredSize(new Dimension(helpButtonWidth, defaultButtonHeight));
        GridBagConstraints helpButtonGridConstraints = new GridBagConstraints();
        helpButtonGridConstraints.gridy = 1;
        helpButtonGridConstraints.gridx = 1;
        helpButtonGridConstraints.anchor = GridBagConstraints.NORTHWEST;
        

        
        helpPanel.add(helpChooseDbspaceButton,helpButtonGridConstraints);


        this.add(jPanelMiddle, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jPanelBottom,    new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jPanelRemainder,               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));
        jPanelRemainder.add(jLabelRem,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // Remainder partition widgets sit in column 1 of the remainder panel, beside the remainder
        // combo in column 0. They are created here, so getTextFieldRemainderPartition returns null
        // until this point.
        remainderPartitionField = new JTextField();
        partitionLabel = new JLabel();
        GridBagConstraints remainderPartitionGridConstraints = new GridBagConstraints();
        
        remainderPartitionGridConstraints.anchor = GridBagConstraints.WEST;	
        remainderPartitionGridConstraints.insets = new Insets(0,5,0,0);
        remainderPartitionGridConstraints.gridy = 0;
        remainderPartitionGridConstraints.gridx = 1;
        partitionLabel.setText(strings[28]);

        jPanelRemainder.add(partitionLabel,remainderPartitionGridConstraints);
        
        remainderPartitionGridConstraints.anchor = GridBagConstraints.WEST;	
        // ipadx widens the partition field by 125 pixels beyond its preferred width.
        remainderPartitionGridConstraints.ipadx = 125;
        remainderPartitionGridConstraints.insets = new Insets(0,5,0,0);
        remainderPartitionGridConstraints.fill = GridBagConstraints.HORIZONTAL;
        remainderPartitionGridConstraints.gridy = 1;
        remainderPartitionGridConstraints.gridx = 1;
        jPanelRemainder.add(remainderPartitionField,remainderPartitionGridConstraints);
    }
    
    /** Looks up the extension library and shows the dbspace chooser button accordingly.
     */
    public void setupExtensionLibraries()
    {      
        // The library is looked up by the fixed key strings[6]. Called from loadObject after
        // metaData is set, since it reads metaData.isEditable.
        extLibrary = ExtensionManager.getLibrary(strings[6]);
        if( !metaData.isEditable() || extLibrary == null)
        {
            helpChooseDbspaceButton.setVisible(false);
        }
        else
            helpChooseDbspaceButton.setVisible(true);
    }

    
    void buttonDBSpaceChooser_actionPerformed(ActionEvent actionEvent)
    {
        // With no library found the button does nothing. Otherwise the library call gets the meta
        // data and the edited object, and a non-null result replaces the edited options.
        if( extLibrary != null )
        {
            // Call the new dialog box.
            try
            {
                Object ret = extLibrary.invokeMethod(5,new Object[] {metaData, editedObject},null);
                if ( ret != null)
                {
                    /* Save the returned parameter. */
                    thisStorageOptions = (StorageOptions) ret ;
                    
                    // Refreshing under the loading flag makes the combo listeners keep the
                    // returned options instead of resetting them. The finally block clears the
                    // flag even when the call or the refresh throws.
                    loadingObjectInProgress = true;
                    refreshComponents();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                loadingObjectInProgress = false;
            }
        }
    }//actionperformed

    
    /**
     * This method is invoked when the user changes the Location of the storage options.
     * @param e is the action event.
     */
    void jComboBoxLocation_actionPerformed(ActionEvent e)
    {
        // Any open cell editor is removed first, since the grid model may be replaced below.
        jTableGridDisplay.removeEditor();
        jPanelMiddle.setVisible(true);
        // Branches on the entry order of the location lists: 0 default, 1 single space, 2
        // fragmented, 3 slice.
        switch (jComboBoxLocation.getSelectedIndex())
        {
            case 0:   // Default
                scrollGrid.setVisible(false);
                freeFormStorageEditor.setVisible(false);
                
                jLabelScheme.setVisible(false);
                jComboBoxScheme.setVisible(false);
                textScheme.setVisible(false);
                jLabelRem.setVisible(false);
                jComboBoxRemainder.setVisible(false);
                getTextFieldRemainderPartition().setVisible(false);
                getPartitionLabel().setVisible(false);
                
                // don't clear fragments if load is in progress..
                if ( !loadingObjectInProgress)
                {
                    // Choosing default discards the fragments unless a load is replaying. The
                    // remainder is reset here even during a load.
                    thisStorageOptions = new IfxFragmentation(editedObject, new StorageOptionFragment[0], "");
                }
                remainderSpace = new IfxFragment("", "");
                
                addButton.setVisible(false);
                removeButton.setVisible(false);
                moveUpButton.setVisible(false);
                moveDownButton.setVisible(false);
                break;
            case 1:  // definite Location
                
                
                scrollGrid.setVisible(false);
                freeFormStorageEditor.setVisible(false);
                jLabelScheme.setVisible(true);
                jComboBoxScheme.setVisible(true);
                jLabelRem.setVisible(false);
                jComboBoxRemainder.setVisible(false);
                getTextFieldRemainderPartition().setVisible(false);
                getPartitionLabel().setVisible(false);
                
                
                // The scheme combo now lists spaces rather than schemes, and the root dbspace is
                // preselected. That selection fires the scheme listener, which, because the
                // location is not 2, builds a one-fragment list from it.
                jComboBoxScheme.setModel(new DefaultComboBoxModel(dbSpaces));
                textScheme.setVisible(true);
                textScheme.setText("");
                if (textScheme.isShowing()) textScheme.requestFocus();
                
                // don't clear fragments if load is in progress..
                if (!loadingObjectInProgress)
                {
                    thisStorageOptions =	new IfxFragmentation(editedObject, new StorageOptionFragment[0], "");
                }
                
                // don't clear fragments if load is in progress..
                if (!loadingObjectInProgress)
                {
                    remainderSpace = new IfxFragment("", "");
                }
                
                jLabelScheme.setText(storageOptionsPanelBundle.getString(strings[26]));
                
                
                jComboBoxScheme.setSelectedItem( IfxTableMetaData.getRootDBS(metaData.getTable().getAccessor()) );
                
                addButton.setVisible(false);
                removeButton.setVisible(false);
                moveUpButton.setVisible(false);
                moveDownButton.setVisible(false);
                break;
            case 2: // Fragmenting by ...
                
                /* Only make the upper components visible if the schema is on table ie. not free formed! */
                /* Hide upper components for a free formed index too */
                
                if ((objectType == 1) && (!(objectType == 1 && version.startsWith(strings[10]))))
                {
                    jLabelScheme.setVisible(false);
                    jComboBoxScheme.setVisible(false);
                    jPanelMiddle.setVisible(false);
                }
                else 
                {
                    jLabelScheme.setVisible(true);
                    jComboBoxScheme.setVisible(true);
                    jComboBoxScheme.setSelectedIndex(0);
                }
                
                // Grid mode: the scheme combo gets the scheme list back, the remainder widgets
                // appear and the grid model is rebuilt on thisStorageOptions with an expression
                // column.
                scrollGrid.setVisible(true);
                jComboBoxScheme.setModel(new DefaultComboBoxModel(schemeTable));
                textScheme.setVisible(false);
                jLabelRem.setVisible(true);
                jComboBoxRemainder.setVisible(true);
                
                
                // don't clear fragments if load is in progress..
                if (!loadingObjectInProgress)
                {
                    thisStorageOptions = new IfxFragmentation(editedObject, new StorageOptionFragment[0], "");
                }
                
                // Editing is cancelled before the model swap, so no editor writes into the new
                // model with old row indices. tableChanged is called directly because the model
                // ignores listener registration.
                jTableGridDisplay.editingCanceled(new ChangeEvent(jTableGridDisplay.getModel()));
                jTableGridDisplay.setModel(new StorageOptionsModel(this, thisStorageOptions, EXPRESSION));
                jTableGridDisplay.tableChanged(new TableModelEvent(jTableGridDisplay.getModel()));
                jTableGridDisplay.sizeColumnsToFit(-1);
                
                // Registers FragmentCellEditor as the default editor for the class named by
                // strings[27], looked up on first use and cached.
                jTableGridDisplay.setDefaultEditor((cachedObjectClass == null ? (cachedObjectClass = classForName( strings[27]) ) : cachedObjectClass),  new FragmentCellEditor());
                
                // don't clear fragments if load is in progress..
                if (!loadingObjectInProgress)
                {
                    remainderSpace = new IfxFragment("", "");
                }
                
                jLabelScheme.setText(storageOptionsPanelBundle.getString(strings[25]));
                
                // The remainder list is rebuilt after the new model is installed, because it hides
                // spaces used by the grid's rows.
                jComboBoxRemainder_PopulateDropDown();
                
                removeButton.setVisible(true);
                moveUpButton.setVisible(true);
                moveDownButton.setVisible(true);
                break;
            // Slice mode mirrors the single-space case but lists dbslices, selecting the first
            // slice only when the list is non-empty.
            case 3: // dbslice
                
                
                scrollGrid.setVisible(false);
                jLabelScheme.setVisible(true);
                jComboBoxScheme.setVisible(true);
                jLabelRem.setVisible(false);
                jComboBoxRemainder.setVisible(false);
                getTextFieldRemainderPartition().setVisible(false);
                getPartitionLabel().setVisible(false);
                
                jComboBoxScheme.setModel(new DefaultComboBoxModel(dbslices));
                textScheme.setVisible(true);
                textScheme.setText("");
                if (textScheme.isShowing()) textScheme.requestFocus();
                
                // don't clear fragments if load is in progress..
                if (!loadingObjectInProgress)
                {
                    thisStorageOptions = new IfxFragmentation(editedObject, new StorageOptionFragment[0], "");
                }
                
                // don't clear remainder fragment if load is in progress..
                if (!loadingObjectInProgress)
                    remainderSpace = new IfxFragment("", "");
                
                jLabelScheme.setText(storageOptionsPanelBundle.getString(strings[26]));
                
                if (jComboBoxScheme.getModel().getSize() > 0) jComboBoxScheme.setSelectedIndex(0);
                
                addButton.setVisible(false);
                removeButton.setVisible(false);
                moveUpButton.setVisible(false);
                moveDownButton.setVisible(false);
                break;
        }//Switch
    }//jComboBoxLocation_actionPerformed
    
    /**
     * Versions starting with strings[13] get a free text field in place of the scheme combo. Both
     * widgets are removed first, so repeated calls never leave two of them in the panel.
     */
    private void           updateSchemeComponent(String newVersion)
    {
        jPanelMiddle.remove(jComboBoxScheme);
        jPanelMiddle.remove(textScheme);
        
        if (newVersion.startsWith(strings[13]))
            jPanelMiddle.add(textScheme, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        else
            jPanelMiddle.add(jComboBoxScheme,   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        // validate and repaint make the swapped widget appear at once.
        this.jPanelMiddle.validate();
        this.jPanelMiddle.repaint();
    }
    
    /**
     * This method parses the specified parameters to verify are valid.
     * <br>If all the parameters are valid they are returned in storage Options. Otherwise an exception it thrown.
     * @return a valid storage option.
     * @exception Exception when the values in storage options are invalid.
     * @see     IfxFragmentation
     */
    public StorageOptions getStorageOptions() throws Exception
    {
        // Versions starting with strings[13] skip the grid. A non-blank text with the single-space
        // location yields one fragment; otherwise only the type is reset on the clone.
        if (version.startsWith(strings[13]))
        {
            StorageOptions	resultStOp = thisStorageOptions.getClone();
            if( ( jComboBoxLocation.getSelectedIndex() == 1 ) && (textScheme.getText().trim().length() > 0))
            {
                
                String dbSpace = textScheme.getText();
                IfxFragment stOpFrag = new IfxFragment(dbSpace,"");
                StorageOptionFragment[] stOpFragment = new StorageOptionFragment[1];
                stOpFragment[0] = stOpFrag;
                resultStOp.setType("");
                resultStOp.setStorageOptionFragments(stOpFragment);
                
            }
            else resultStOp.setType("");
            return resultStOp;
            
        }
        
        // editingStopped asks the cell editor for its value and writes it through the model, so a
        // cell still being edited is included in the result.
        TableModel olModel = jTableGridDisplay.getModel();
        jTableGridDisplay.editingStopped(new ChangeEvent(olModel));
        /* make sure no row stays selected */
        if (jTableGridDisplay.getRowCount() > 0)
            jTableGridDisplay.removeRowSelectionInterval(0, jTableGridDisplay.getRowCount() - 1 );
        // Validation and remainder handling work on a clone, so a failed check leaves the panel's
        // state as edited.
        StorageOptions resultStorageOption = thisStorageOptions.getClone();
        
        boolean formatCheckStorageOptions = true;
        
        // This branch handles grid-based types; the types listed in the condition go to the
        // free-form branch further down.
        if (!(resultStorageOption.getType().equals("")  || resultStorageOption.getType().equals("")
            || resultStorageOption.getType().equals(strings[8])
        || resultStorageOption.getType().equals(strings[7])))
        {
            // With a remainder chosen, it goes in the last slot. When editable, the model keeps a
            // blank trailing row and the remainder replaces it; when not, no blank row exists, so
            // the array grows by one. Example: editable [A, B, blank] gives size 3 and [A, B, R];
            // read-only [A, B] also gives [A, B, R].
            if( !remainderSpace.getLocation().equals(""))
            {
                int remainderIndex = thisStorageOptions.getStorageOptionFragments().length;
                int arraySize = remainderIndex;
                if (! editable)
                    arraySize++;
                
                StorageOptionFragment[] remainderArray = new StorageOptionFragment[arraySize];
                for( int k = 0; k < remainderIndex; k++)
                    remainderArray[k] = resultStorageOption.getStorageOptionFragments()[k].getClone();
                
                // The remainder's partition is taken from the text field each time, so edits there
                // are picked up without any listener.
                remainderSpace.setPartition(getTextFieldRemainderPartition().getText());
                remainderArray[arraySize-1] = remainderSpace;
                resultStorageOption.setStorageOptionFragments(remainderArray);
                
            }
            else if( formatCheckStorageOptions)
            {
                // Without a remainder, a trailing fragment with an empty location is dropped. For
                // example, [A, B, blank] becomes [A, B]; [A, B] stays as it is.
                int remainderIndex = thisStorageOptions.getStorageOptionFragments().length;
                
                if( remainderIndex > 0)
                {
                    if( thisStorageOptions.getStorageOptionFragments()[remainderIndex - 1].getLocation().equals(""))
                    {
                        StorageOptionFragment[] remainderArray = new StorageOptionFragment[remainderIndex - 1];
                        System.arraycopy(resultStorageOption.getStorageOptionFragments(), 0, remainderArray, 0, remainderIndex - 1);
                        resultStorageOption.setStorageOptionFragments(remainderArray);
                    }
                }
            }
            
            String errorComment = "";
            
            // For the listed types, fewer than two fragments is rejected. The user is told, the
            // location combo is reset to default and an exception carrying the message is thrown.
            if (resultStorageOption.getType().equals("") || resultStorageOption.getType().equals("") ||
                resultStorageOption.getType().equals("") || resultStorageOption.getType().equals(""))
            {
                if (resultStorageOption.getType().equals(""))
                    errorComment = storageOptionsPanelBundle.getString(strings[19]);
                if (resultStorageOption.getType().equals(""))
                    errorComment = storageOptionsPanelBundle.getString(strings[24]);
                
                if( resultStorageOption.getStorageOptionFragments().length < 2)
                {
                    ServerStudioUtils.displayConfirmationYesNoMsg(null, errorComment, StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
                    StorageOptionFragment[] fragArray =	new StorageOptionFragment[0];
                    new IfxFragmentation(originalObject, fragArray, "");
                    jComboBoxLocation.setSelectedIndex(0);
                    
                    throw new Exception(errorComment);
                }
                /* Also check if they are expressions on tables and physical areas for index*/
                if (resultStorageOption.getType().equals(""))
                {
                    
                    // For the expression type, every fragment needs a non-blank expression. The
                    // loop stops at the first fragment without one, showing the message and
                    // throwing.
                    StorageOptionFragment[] fragArray =	resultStorageOption.getStorageOptionFragments();
                    boolean showMsgFrag = false;
                    int idx = 0;
                    int idxend = fragArray.length;
                    for (; idx < idxend; idx++)
                    {
                        if( ((fragArray[idx].getExpression() == null) || fragArray[idx].getExpression().trim().equals("")))
                            showMsgFrag = true;
                        
                        // DDL generated may not be consider valid if the physical part is
                        // not valid
                        if (version7FeaturesEnabled && fragArray[idx].getPartition() != null)
                        {
                            try{
                                IfxTableMetaData.checkIdentifier(fragArray[idx].getPartition());}
                            catch (Exception ent)
                            {
                                NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), strings[20] + fragArray[idx].getPartition());
                                throw ent;
                            }
                        }
                        
                        
                        if(showMsgFrag)
                        {
                            errorComment = storageOptionsPanelBundle.getString(strings[23]);
                            
                            ServerStudioUtils.displayConfirmationYesNoMsg(StudioApplication.getCurrentFrame(), errorComment, StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
                            StorageOptionFragment[] fragArray2 =	new StorageOptionFragment[0];
                            new IfxFragmentation(originalObject, fragArray2, "");
                            jComboBoxLocation.setSelectedIndex(0);
                            
                            throw new Exception(errorComment);
                        }
                    }
                }
            }
            /*
            Also check the fragments without a physical part for duplicates.
            */
            if (version7FeaturesEnabled && !resultStorageOption.getType().equals("") && !resultStorageOption.getType().equals(""))
            {
                checkDuplicateFragments(resultStorageOption);
            }
            
        }
        else
        {
            String errorComment;
            
            // Free-form branch: the SQL text is required. Empty or whitespace-only text shows a
            // message, resets the location to default and throws.
            String sqlText = freeFormStorageEditor.getText().trim();
            int sqlTextLength = sqlText.length();            
            
            if (sqlTextLength == 0)
            {
                errorComment = storageOptionsPanelBundle.getString(strings[22]);

                ServerStudioUtils.displayConfirmationYesNoMsg(
                    StudioApplication.getCurrentFrame(), errorComment,
                    StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
                StorageOptionFragment[] fragArray = new StorageOptionFragment[0];
                new IfxFragmentation(originalObject, fragArray, "");
                jComboBoxLocation.setSelectedIndex(0);
                throw new Exception(errorComment);
            }
            
            // The SQL text becomes the single fragment's expression, and the generated clause is
            // then test-prepared on the table's connection after the strings[18] prefix.
            IfxFragment[] fragFormArray = new IfxFragment[1];
            fragFormArray[0] = new IfxFragment("", sqlText);
            resultStorageOption.setStorageOptionFragments(fragFormArray);
            String prepareString =strings[18]+resultStorageOption.getSQLDescription(0);
            
            try
            {
                metaData.getTable().getAccessor().prepare(prepareString);
            }
            catch (SQLException se)
            {
                // Only SQL error code -201 is reported to the user as invalid; any other
                // preparation error is ignored and the options are returned.
                if (se.getErrorCode()==-201)
                {
                	errorComment = storageOptionsPanelBundle.getString(strings[21]);
                    
                    ServerStudioUtils.displayConfirmationYesNoMsg(
                        StudioApplication.getCurrentFrame(), errorComment,
                        StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);                        
                    throw new Exception(errorComment);
                }
                // some other error.. ignore for now.
            }
        }
        
        return resultStorageOption;
        
    }//getStorageOptions
    
    /*
    Check if there are no duplicate fragments without a physical part ...
    */
    private void checkDuplicateFragments(StorageOptions storageOM) throws Exception
    {
        // Only fragments without a partition are compared. Their locations are matched with equals
        // through ArrayList.indexOf, so the check is case-sensitive. Example: locations A, B, A
        // throw on the third fragment; A, b, a pass.
        int i;
        
        try{
            ArrayList fragmentsSet = new ArrayList();
            StorageOptionFragment[] fragArray = storageOM.getStorageOptionFragments();
            for (i = 0 ; i < fragArray.length ; i++)
            {
                if (fragArray[i].getPartition() == null)
                {
                    if (fragmentsSet.indexOf(fragArray[i].getLocation()) > -1) // we found a duplicate entry
                    {
                        throw new Exception (strings[12]+ fragArray[i].getLocation() +
                            strings[11]);
                    }
                    else
                        fragmentsSet.add(fragArray[i].getLocation());
                }
                
            }
        }
        catch(Exception e)
        {
            // The message is shown in a dialog and the same exception is rethrown, so
            // getStorageOptions' caller sees the failure too.
            NarrowOptionPane.showErrorDialog (StudioApplication.getCurrentFrame(),
                e.getMessage());
            throw e;
        }
    }
    void jComboBoxScheme_actionPerformed(ActionEvent e)
    {
        // An open cell editor is removed before the model can change. The scheme index has a
        // meaning only in the fragmented location; any other location treats the combo's item as a
        // space name.
        jTableGridDisplay.removeEditor();
        if( jComboBoxLocation.getSelectedIndex() == 2)
            switch (jComboBoxScheme.getSelectedIndex())
            {
                // Expression scheme: the grid with an expression column, the remainder combo, and
                // the partition widgets when partition features are on.
                case 0:
                    scrollGrid.setVisible(true);
                    jLabelScheme.setVisible(true);      /* edit box uper display */
                    jComboBoxScheme.setVisible(true);
                    jLabelRem.setVisible(true);           /* edit box lower display */
                    jComboBoxRemainder.setVisible(true);
                    getTextFieldRemainderPartition().setVisible( version7FeaturesEnabled);
                    getPartitionLabel().setVisible(version7FeaturesEnabled);
                    freeFormStorageEditor.setVisible(false);
                    
                    // don't clear fragments if load is in progress..
                    if (!loadingObjectInProgress)
                    {
                        thisStorageOptions = new IfxFragmentation(editedObject, new StorageOptionFragment[0], "");
                    }
                    
                    // don't clear remainder fragment if load is in progress..
                    if (!loadingObjectInProgress)
                    {
                        remainderSpace = new IfxFragment("", "");
                    }
                    
                    jTableGridDisplay.editingCanceled(new ChangeEvent(jTableGridDisplay.getModel()));
                    jTableGridDisplay.setModel(new StorageOptionsModel(this, thisStorageOptions, EXPRESSION));
                    jTableGridDisplay.tableChanged(new TableModelEvent(jTableGridDisplay.getModel()));
                    jTableGridDisplay.sizeColumnsToFit(-1);
                    
                    // Column 0 gets a fresh editor directly, on top of the class default
                    // registered by the location listener.
                    jTableGridDisplay.getColumnModel().getColumn(0).setCellEditor(new FragmentCellEditor());

                    jComboBoxRemainder_PopulateDropDown();
                    break;
                // Index 1 means free form for indexes on strings[10] versions, matching
                // schemeIndex8; for everything else it is the round-robin grid without a
                // remainder.
                case 1:
                    if ((objectType == 1) && (version.startsWith(strings[10])))
                    {
                        scrollGrid.setVisible(false);
                        freeFormStorageEditor.setVisible(true);
                        jLabelScheme.setVisible(false);
                        jComboBoxScheme.setVisible(true);
                        jLabelRem.setVisible(false);
                        jComboBoxRemainder.setVisible(false);
                        getTextFieldRemainderPartition().setVisible(false);
                        getPartitionLabel().setVisible(false);
                        
                        // must clear fragments...
                        if (!loadingObjectInProgress)
                            thisStorageOptions = new IfxFragmentation(editedObject, new StorageOptionFragment[0],strings[7]);
                        loadFreeFormEditor(thisStorageOptions);
                        
                    }
                    else
                    {
                        /* All the edit display is shown, the user will be able to enter the fragments */
                        scrollGrid.setVisible(true);
                        freeFormStorageEditor.setVisible(false);
                        jLabelScheme.setVisible(true);      /* edit box uper display */
                        jComboBoxScheme.setVisible(true);
                        jLabelRem.setVisible(false);          /* edit box lower display */
                        jComboBoxRemainder.setVisible(false);
                        getTextFieldRemainderPartition().setVisible(false);
                        getPartitionLabel().setVisible(false);
                        
                        // don't clear fragments if load is in progress..
                        if (!loadingObjectInProgress)
                            thisStorageOptions = new IfxFragmentation(editedObject, new StorageOptionFragment[0], "");
                        
                        // don't clear remainder fragment if load is in progress..
                        if (!loadingObjectInProgress)
                            remainderSpace = new IfxFragment("", "");
                        
                        jTableGridDisplay.editingCanceled(new ChangeEvent(jTableGridDisplay.getModel()));
                        jTableGridDisplay.setModel(new StorageOptionsModel(this, thisStorageOptions, ROBIN_ROUND));
                        jTableGridDisplay.tableChanged(new TableModelEvent(jTableGridDisplay.getModel()));
                        jTableGridDisplay.sizeColumnsToFit(-1);
                        jTableGridDisplay.getColumnModel().getColumn(0).setCellEditor(new FragmentCellEditor());

                        jComboBoxRemainder_PopulateDropDown();
                    }
                    break;
                // Free form for tables: fragments are cleared unless loading, and the editor is
                // filled from whatever options remain.
                case 2: /* free Form */
                    scrollGrid.setVisible(false);
                    freeFormStorageEditor.setVisible(true);
                    jLabelScheme.setVisible(false);
                    jComboBoxScheme.setVisible(true);
                    jLabelRem.setVisible(false);
                    jComboBoxRemainder.setVisible(false);
                    getTextFieldRemainderPartition().setVisible(false);
                    getPartitionLabel().setVisible(false);
                    
                    // must clear fragments...
                    if (!loadingObjectInProgress)
                        thisStorageOptions = new IfxFragmentation(editedObject, new StorageOptionFragment[0], strings[7]);
                    
                    loadFreeFormEditor(thisStorageOptions);
                    break;
            }
        else
        {
            // Single-space or slice location: the chosen name comes from the combo, or from the
            // text field on strings[13] versions, and becomes the only fragment, with an empty
            // second value.
            String innerValue = "";
            String outerValue = "";
            if ( ! version.startsWith(strings[13]))
                outerValue = (String) jComboBoxScheme.getSelectedItem();
            else
                outerValue = this.textScheme.getText();
            
            IfxFragment stOpFrag = new IfxFragment( outerValue,innerValue);
            StorageOptionFragment[] stOpFragment = new StorageOptionFragment[1];
            stOpFragment[0] = stOpFrag;
            
            
            // don't clear fragments if load is in progress..
            if (!loadingObjectInProgress)
                thisStorageOptions.setType("");
            
            // don't clear fragments if load is in progress..
            if (!loadingObjectInProgress)
                thisStorageOptions.setStorageOptionFragments(stOpFragment);
            
        }
    }
    
    private void  loadFreeFormEditor(StorageOptions storageOMe )
    {
        // Types listed here are shown as their full generated clause. Otherwise the first
        // fragment's expression is shown, or an empty editor when there are no fragments.
        StorageOptionFragment[] fragment2	= storageOMe.getStorageOptionFragments();
        
        if (((storageOMe.getType().equals(""))||(storageOMe.getType().equals(""))))
        { // load the SQL clause
            String clause = storageOMe.getSQLDescription(0);
            freeFormStorageEditor.setText(clause);
        }//if
        else
        {
            if (fragment2 != null && fragment2.length > 0)
                freeFormStorageEditor.setText(fragment2[0].getExpression());
            else
                freeFormStorageEditor.setText("");
        }//else
        freeFormStorageEditor.requestFocus();
        
    }
    
    
    void jComboBoxRemainder_actionPerformed(ActionEvent e)
    {
        String remainderProvider = "";
        
        // Events fired while the list is rebuilt are ignored, as is an empty selection.
        if( remainderListRebuilding)
            return;
        
        if( jComboBoxRemainder.getSelectedIndex() < 0)
            return;
        
        TableModel olModel = jTableGridDisplay.getModel();
        
        // A pending cell edit is committed first, so the grid holds the latest location before the
        // remainder changes.
        if (jTableGridDisplay.isEditing())
            jTableGridDisplay.editingStopped(new ChangeEvent(olModel));
        
        remainderProvider = (String) jComboBoxRemainder.getSelectedItem();
        // The first entry is the bundle's 'none' text under key strings[1]. Choosing it, in any
        // letter case, stores an empty location, which getStorageOptions treats as no remainder.
        if ( remainderProvider.compareToIgnoreCase(storageOptionsPanelBundle.getString(strings[1])) == 0)
            remainderProvider = "";
        
        remainderSpace = new IfxFragment(remainderProvider, strings[0]);
    }
    
    
    
    void jComboBoxRemainder_PopulateDropDown()
    {
        // Flag set so that the setModel and selection calls below do not re-enter the remainder
        // listener.
        remainderListRebuilding = true;
        
        // Reads row locations through the grid's current model. Until a StorageOptionsModel is
        // installed, the table's default model has no rows, so nothing is filtered.
        TableModel olModel = jTableGridDisplay.getModel();
        
        Vector swapVector = new Vector(15, 5);
        String [] swapLocationTable = null;
        
        swapVector.add(storageOptionsPanelBundle.getString(strings[1]));
        
        if( dbSpaces == null)
            return;
        
         int idx =0;
        int idxEnd = dbSpaces.length;
        // Each space is added, then removed again when any grid row or the current remainder
        // already uses it, compared case-insensitively. With partition features on, nothing is
        // removed. Example: spaces d1, d2, d3, grid using d2, remainder d3, features off gives
        // [none, d1], and d3 is added back below.
        for (; idx < idxEnd; idx++)
        {
            swapVector.add(dbSpaces[idx]);
            boolean dbspaceIsUsed = false;
            
            int i = 0;
            int count = olModel.getRowCount();
            for ( ; i < count; i++)
            {
                StorageOptionFragment fragElement = (StorageOptionFragment) olModel.getValueAt(i, 0);
                dbspaceIsUsed = (dbSpaces[idx].compareToIgnoreCase(fragElement.getLocation()) == 0) ||
                    (remainderSpace.getLocation().compareToIgnoreCase(dbSpaces[idx]) == 0);
                if((dbspaceIsUsed) && (swapVector.size() > 0))
                {
                    // remove duplicates..
                    // only for the round robin.. for v7 a same
                    // dbspace can be used more than one time.
                    if (!version7FeaturesEnabled)
                        swapVector.remove(swapVector.size() - 1);
                    break;
                    
                }
            }
        }
        
        // The current remainder was filtered out above, so it is appended again to stay
        // selectable.
        if( !version7FeaturesEnabled)
        {
            if( !remainderSpace.getLocation().equals(""))
                swapVector.add(remainderSpace.getLocation());
        }
        swapLocationTable = (String[]) swapVector.toArray(new String[0]);
        
        jComboBoxRemainder.setModel(new DefaultComboBoxModel(swapLocationTable));
        
        // Reselects the current remainder, filling the partition field only for a fragment flagged
        // as remainder; with no remainder, the 'none' entry is selected.
        if( !remainderSpace.getLocation().equals(""))
        {
            jComboBoxRemainder.setSelectedItem(remainderSpace.getLocation());
            if (remainderSpace.isRemainder())
                getTextFieldRemainderPartition().setText(remainderSpace.getPartition());
            
        }       
        else
            jComboBoxRemainder.setSelectedIndex(0);
        
        remainderListRebuilding = false;
    }
    
    public void setEditable( boolean b)
    {
        // Propagates editability to every input widget and to the grid model. The free-form editor
        // copies the text field's background so both look alike when disabled.
        editable = b;
        jComboBoxRemainder.setEnabled(b);
        textScheme.setEditable(b);
        jComboBoxScheme.setEnabled(b);
        jComboBoxLocation.setEnabled(b);
        freeFormStorageEditor.setEditable(b);
        freeFormStorageEditor.setBackground(textScheme.getBackground());
        if (jTableGridDisplay.getModel() instanceof StorageOptionsModel)
        {
            StorageOptionsModel model = (StorageOptionsModel)  jTableGridDisplay.getModel();
            model.setEditable( b);
        }
        
        
    }
    private void buildPopupMenu()
    {
        // delete all the menu items...
        popupMenu.removeAll();
        
        // does it make sense displaying a popup?
        if (!jTableGridDisplay.isVisible())
            return;
        
        // are we in memory only no edit mode?
        if (!editable)
            return;
        
        // is there a row selected?
        int row = jTableGridDisplay.getSelectedRow();
        if (row == -1)
            return;
        
        /** define a listener for a "move up" event. **/
        ActionListener moveUpListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveSelectedRow(true);
            } // actionPerformed
        };
        
        // and add a move up menu item...
        menuItemMoveUp = popupMenu.add(new JMenuItem());
        menuItemMoveUp.addActionListener(moveUpListener);
        menuItemMoveUp.setText(storageOptionsPanelBundle.getString(strings[3]));
        // if it's the top row, disable
        if (row == 0)
            menuItemMoveUp.setEnabled(false);
        
        /** define a listener for a "move down" event. **/
        ActionListener moveDownListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveSelectedRow(false);
            } // actionPerformed
        };
        
        // and add a move down menu item...
        menuItemMoveDown = popupMenu.add(new JMenuItem());
        menuItemMoveDown.addActionListener(moveDownListener);
        menuItemMoveDown.setText(storageOptionsPanelBundle.getString(strings[2]));
        // if it's the last row, disable
        if (row == jTableGridDisplay.getRowCount()-2)
            menuItemMoveDown.setEnabled(false);
        
        /** define a listener for a "add" event. **/
        ActionListener addListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addOrRemoveRow(false);
            } // actionPerformed
        };
        
        // create a separator between menu items and the lines...
        popupMenu.addSeparator();
        
        
        // and add an add menu item...
        menuItemAdd = popupMenu.add(new JMenuItem());
        menuItemAdd.addActionListener(addListener);
        menuItemAdd.setText(storageOptionsPanelBundle.getString(strings[4]));
        // The add item is always created disabled; new rows come from filling the blank trailing
        // row.
        menuItemAdd.setEnabled(false);
        
        /** define a listener for a "remove" event. **/
        ActionListener removeListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addOrRemoveRow(true);
            } // actionPerformed
        };
        
        // and add a remove menu item...
        menuItemRemove = popupMenu.add(new JMenuItem());
        menuItemRemove.addActionListener(removeListener);
        menuItemRemove.setText(storageOptionsPanelBundle.getString(strings[5]));
        
        
        // but only enable remove if there is more than one row..
        if (jTableGridDisplay.getRowCount() == 1)
            menuItemRemove.setEnabled(false);
    }
    private void moveSelectedRow(boolean moveUp)
    {
        if (!jTableGridDisplay.isVisible())
            return;
        
        // Any cell editor is dropped before rows swap, so it cannot write into the wrong row.
        jTableGridDisplay.removeEditor();
        
        if (jTableGridDisplay.isEditing())
        jTableGridDisplay.editingStopped(new ChangeEvent(this));
        
        int selectedRow = jTableGridDisplay.getSelectedRow();
        
        // Guards: the first row cannot move up, the last real fragment cannot move past the blank
        // row, and a one-row table has nothing to move.
        if (selectedRow == 0 && moveUp)
            return;
        
        if (!moveUp && selectedRow == jTableGridDisplay.getRowCount()-2)
            return;
        
        if (jTableGridDisplay.getRowCount() == 1)
            return;
        
        ((StorageOptionsModel) jTableGridDisplay.getModel()).moveCell(moveUp, selectedRow);
        jTableGridDisplay.editingCanceled(new ChangeEvent(jTableGridDisplay));
        jTableGridDisplay.tableChanged( new TableModelEvent(jTableGridDisplay.getModel()));
        
        int value = 1;
        if (moveUp)
        value = -1;
        
        jTableGridDisplay.setRowSelectionInterval(selectedRow + value, selectedRow + value);
        jTableGridDisplay.scrollRectToVisible(jTableGridDisplay.getCellRect(jTableGridDisplay.getSelectedRow(), 0, false));
    }
    
    private void addOrRemoveRow(boolean remove)
    {
        if (!jTableGridDisplay.isVisible())
            return;
        
        int selectedRow = jTableGridDisplay.getSelectedRow();
        
        /* If one try to remove the last row do nothing*/
        if (remove && selectedRow == jTableGridDisplay.getRowCount() - 1)
            return;
        
        // the add or remove operation to be performed...
        StorageOptionsModel model = (StorageOptionsModel)  jTableGridDisplay.getModel();
        
        if (remove)
            model.removeElement(selectedRow);
        else
            model.addElement(null);
        
        jTableGridDisplay.editingCanceled(new ChangeEvent(jTableGridDisplay));
        jTableGridDisplay.tableChanged( new TableModelEvent(jTableGridDisplay.getModel()));
        
        // after adding or removing, set the selection one row back, if possible...
        if (selectedRow > 0)
            jTableGridDisplay.setRowSelectionInterval(selectedRow-1, selectedRow-1);
        else jTableGridDisplay.setRowSelectionInterval(0, 0);
        
        // After a removal, the remainder list is rebuilt so the freed space becomes selectable
        // again.
        if (remove)
                    jComboBoxRemainder_PopulateDropDown();
    }
    
void jTableGridDisplay_mousePressed(MouseEvent e)
    {
        // A press runs the same update as a release, so the buttons change as soon as a row is
        // clicked.
        jTableGridDisplay_mouseReleased(e);
    }

    void jTableGridDisplay_mouseReleased(MouseEvent e)
    {
        if (!editable)
            return;
        
        // The row buttons are enabled only when the selected row's fragment has a non-empty
        // location; the blank trailing row keeps them disabled.
        if( jTableGridDisplay.getSelectedRow() != -1)
        {
            StorageOptionFragment	swapFrag = (StorageOptionFragment) jTableGridDisplay.getValueAt(jTableGridDisplay.getSelectedRow(), 0);
            if( (swapFrag.getLocation() == null) || "".equals(swapFrag.getLocation()))
            {
                addButton.setEnabled(false);
                removeButton.setEnabled(false);
                moveUpButton.setEnabled(false);
                moveDownButton.setEnabled(false);
            }
            else
            {
                addButton.setEnabled(true);
                removeButton.setEnabled(true);
                moveUpButton.setEnabled(true);
                moveDownButton.setEnabled(true);
            }
        }
        else
        {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
        }
    }


    void addButton_actionPerformed(ActionEvent e)
    {
        addOrRemoveRow(false);
    }


    void removeButton_actionPerformed(ActionEvent e)
    { 
        addOrRemoveRow(true);
    }


    void moveUpButton_actionPerformed(ActionEvent e)
    {
        moveSelectedRow(true);
    }

    void moveDownButton_actionPerformed(ActionEvent e)
    {
        moveSelectedRow(false);
    }
    
    void scrollGrid_mousePressed(MouseEvent e)
    {
    }

    /**
     * Editor that builds a new widget for each edit: a combo of spaces for column 0 and a text
     * field for other columns. It keeps no listener list; stopCellEditing writes straight to the
     * model and refreshes the table itself.
     */
    class FragmentCellEditor implements TableCellEditor
{
    /**
     * One listener is reused on every widget: Enter in a text field or a combo selection commits
     * the edit.
     */
    ActionListener actionListener;
    int column;
    int row;
    Object initialValue;
    JComponent editor = new JTextField();
    JTable tableLocal;
    
    FragmentCellEditor()
    {
        actionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                stopCellEditing();
            }
        };
        editor.setBorder(null);
    }
    
    public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        this.row = row;
        this.column = column;
        tableLocal = table;
        // if the last editor not terminated, remove it..
        if (editor != null)
        {
            editor.setVisible(false);
            editor = null;
        }
        
        // check which column...
        if (column == 0)
        {
            /* Column 0 return JComboBox */
            StorageOptionFragment initialVal = (StorageOptionFragment)value;
            Object oldValue = null;
            initialValue = initialVal;
            
            TableModel olModel = table.getModel();
            Vector fragVector = new Vector(15, 5);
            
            // The combo lists every space not used by another row or by the remainder, compared
            // case-insensitively, unless partition features allow reuse. The cell's current
            // fragment is appended last and preselected. Example: spaces d1, d2, row 0 using d1,
            // editing row 1 gives [d2, row 1's fragment].
            int idxEnd = StorageOptionsPanel.this.dbSpaces.length;
            for (int i = 0; i < idxEnd ; i++)
            {
                fragVector.add(StorageOptionsPanel.this.dbSpaces[i]);
                boolean dbspaceIsUsed = false;
                
                // only do this check without the partition features,
                // otherwise a dbspace can be used more than once.
                if (!version7FeaturesEnabled)
                {
                    for (int j = 0, count = olModel.getRowCount(); j < count ; j++)
                    {
                        StorageOptionFragment fragElement = (StorageOptionFragment) olModel.getValueAt(j, 0);
                        dbspaceIsUsed = (StorageOptionsPanel.this.dbSpaces[i].compareToIgnoreCase(fragElement.getLocation()) == 0) ||
                            (StorageOptionsPanel.this.remainderSpace.getLocation().compareToIgnoreCase(StorageOptionsPanel.this.dbSpaces[i]) == 0);
                        if(dbspaceIsUsed && fragVector.size() > 0)
                        {
                            // remove duplicates
                            fragVector.remove(fragVector.size() - 1);
                            break;
                        }
                    }
                }
            }
            
            
            fragVector.add(initialValue);
            
            JComboBox comboBox = new JComboBox();
            comboBox.setModel(new DefaultComboBoxModel(fragVector));
            // The preselection happens before the listener is attached, so building the combo does
            // not commit the edit at once.
            comboBox.setSelectedIndex(comboBox.getItemCount() - 1);
            comboBox.setRenderer(new FragmentCellRenderer());
            // make sure the listeners are registered only once
            comboBox.removeActionListener(actionListener);
            comboBox.addActionListener(actionListener);
            comboBox.removeMouseListener(mouseAdapter);
            comboBox.addMouseListener(mouseAdapter);
            
            editor = comboBox;
            comboBox.setBorder(null);
            
            
        }
        else /* Else return JTextField. */
        {
            // Text cells start with all text selected, so typing replaces the old value.
            JTextField text = new JTextField((String) value);
            // make sure the listener is registered only once
            text.removeActionListener(actionListener);
            text.addActionListener(actionListener);
            text.setSelectionStart(0);
            text.setSelectionEnd(text.getText().length());
            
            editor = text;
            text.setBorder(null);
            initialValue = value;
            
        }
        return editor;
    }

    
    public void addCellEditorListener(CellEditorListener listener)
    {
        /** No listener notification to take place :-) **/
        
    }
    
    public void cancelCellEditing()
    {
        // just remove this object from the UI
        if (editor != null)
        {
            editor.setVisible(false);
            editor = null;
        }
    }
    
    /**
     * For column 0, the combo's selection is either the original fragment object or a space name
     * String.
     */
    public Object getCellEditorValue()
    {
        if( column == 0)
            return ((JComboBox) editor).getSelectedItem();
        else
            return ((JTextField) editor).getText();
        
    }
    
    public boolean isCellEditable(EventObject event)
    {
        return true;
    }

    
    public void removeCellEditorListener(CellEditorListener listener)
    {
    }
    
    public boolean shouldSelectCell(EventObject event)
    {
        return true;
    }

    public boolean stopCellEditing()
    {
        StorageOptionFragment fragData = null;
        TableModel olModel = tableLocal.getModel();
        
        // Column 0: reselecting the original fragment, or a name equal to its location, ends the
        // edit with no change. Any other name becomes a new fragment with an empty second value.
        if( column == 0)
        {
            JComboBox msgText = (JComboBox) editor;
            
            // Check if something has been selected.
            if( msgText.getSelectedIndex() > -1)
            {
                if( msgText.getSelectedItem() instanceof StorageOptionFragment)
                {
                    Object itemData = msgText.getSelectedItem();
                    if( initialValue.equals(itemData))
                        return true;
                    else
                    fragData = (StorageOptionFragment) itemData;
                }
                else
                {
                    Object itemData = msgText.getSelectedItem();
                    if( ((StorageOptionFragment) initialValue).getLocation().equals(itemData))
                        return true;
                    fragData = new IfxFragment( (String) itemData,"");
                }
                
            }

            // Writing through the model also rebuilds the remainder list and, if needed, appends a
            // new blank trailing row.
            if( msgText.getSelectedIndex() > -1)
            olModel.setValueAt(fragData, row, column);
        }
        else
        {
            JTextField msgText = (JTextField) editor;
            
            // Text goes through setValueAt, which sends it to the expression or the partition
            // according to the column and fragType.
            olModel.setValueAt(msgText.getText(), row, column);
        }
        
        // The table is refreshed for the edited cell and the editor removed; the model never fires
        // its own events.
        tableLocal.tableChanged(new TableModelEvent(olModel, row , row, column));
        tableLocal.editingCanceled(new ChangeEvent(this));
        
        // need to remove this object from the UI...
        if (editor != null)
        {
            editor.setVisible(false);
            editor = null;
        }
        
        return true;
    }
}//class FragmentCellEditor

/**
 * Renders combo entries that are fragments by their location, with a bundle label for an empty
 * location; String entries keep the default rendering.
 */
class FragmentCellRenderer implements ListCellRenderer
{
    protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
    private static String blankLabelKey;
    
    /**
     * The bundle key for the blank label is computed once at class load by XORing each character
     * with a five-value key cycle chosen by position mod 5.
     */
    static
    {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 76; break;
                case 1: key = 7; break;
                case 2: key = 87; break;
                case 3: key = 14; break;
                default: key = 119; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        blankLabelKey = new String(chars).intern();
    }
    
    public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        if (value instanceof StorageOptionFragment)
        {
            StorageOptionFragment stOpt = (StorageOptionFragment) value;
            if( stOpt.getLocation().equals(""))
                renderer.setText(storageOptionsPanelBundle.getString(blankLabelKey));
            else
                renderer.setText(stOpt.getLocation());
            
        }
        
        // Selected entries get the list's selection background.
        if (isSelected)
        renderer.setBackground(list.getSelectionBackground());
        
        return renderer;
    }
}//class

/**
 * Table model over the panel's shared storage options object. Edits mutate that object directly,
 * and the model keeps a blank trailing row for entering the next fragment while the panel is
 * editable. Being static, it reaches panel state through the outer reference it is given.
 */
static class StorageOptionsModel extends AbstractTableModel implements TableModel
{
    private static String[] stringKeys;
    
    /**
     * The five resource and class keys are computed once at class load, each character XORed with
     * a five-value key cycle chosen by position mod 5.
     */
    static
    {
        String[] encoded = { "", "", "", "", "" };
        stringKeys = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            if (chars.length > 0) do
            {
                int key;
                switch (i % 5)
                {
                    case 0: key = 97; break;
                    case 1: key = 67; break;
                    case 2: key = 98; break;
                    case 3: key = 39; break;
                    default: key = 69; break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (i < chars.length);
            stringKeys[n] = new String(chars).intern();
        }
    }
    
    ArrayList			columns;
    StorageOptions		thisStOptions = null;
    int					fragType = 0;
    private final StorageOptionsPanel outer;
    
    StorageOptionsModel( StorageOptionsPanel panel, StorageOptions newStOp, int fragType)
    {
        super();
        outer = panel;
        columns = new ArrayList( );
        thisStOptions  =  newStOp;
        this.fragType = fragType;
        
        
        // Columns: location always, expression only for EXPRESSION, partition only with partition
        // features. Example: round robin with features on gives [location, partition].
        this.columns.add(storageOptionsPanelBundle.getString(stringKeys[2]));
        
        if (this.fragType == outer.EXPRESSION)
        this.columns.add(storageOptionsPanelBundle.getString(stringKeys[4]));
        
        if( outer.version7FeaturesEnabled)
        {
            this.columns.add(storageOptionsPanelBundle.getString(stringKeys[3]));
        }
        
        // When editable, a blank fragment is appended to an empty array or after the last
        // fragment. The test uses != on String, so it compares references. Example: [A, B] becomes
        // [A, B, blank], three rows.
        if(  thisStOptions.getStorageOptionFragments() != null )
        {
            if( outer.editable)
            {
                if( thisStOptions.getStorageOptionFragments().length > 0)
                {
                    if( (thisStOptions.getStorageOptionFragments()[thisStOptions.getStorageOptionFragments().length -1 ].getLocation() != ""))
                    {
                        StorageOptionFragment[] newTable = new StorageOptionFragment[thisStOptions.getStorageOptionFragments().length + 1];
                        System.arraycopy(thisStOptions.getStorageOptionFragments(), 0, newTable, 0, thisStOptions.getStorageOptionFragments().length);
                        newTable[thisStOptions.getStorageOptionFragments().length] = new IfxFragment("","");
                        thisStOptions.setStorageOptionFragments(newTable);
                    }
                }
                else
                {
                    StorageOptionFragment[] newTable = new StorageOptionFragment[thisStOptions.getStorageOptionFragments().length + 1];
                    System.arraycopy(thisStOptions.getStorageOptionFragments(), 0, newTable, 0, thisStOptions.getStorageOptionFragments().length);
                    newTable[thisStOptions.getStorageOptionFragments().length] = new IfxFragment("","");
                    thisStOptions.setStorageOptionFragments(newTable);
                }
            }
        }
    }
    
    public void addElement(StorageOptionFragment newElement)
    {
        
        StorageOptionFragment[] stOptTable = thisStOptions.getStorageOptionFragments();
        StorageOptionFragment[] swapStOptTable = new StorageOptionFragment[stOptTable.length + 1];
        System.arraycopy(stOptTable, 0, swapStOptTable, 0, stOptTable.length);
        swapStOptTable[stOptTable.length] = newElement;
        thisStOptions.setStorageOptionFragments(stOptTable);
    }
    
    public void removeElement(int element)
    {
        // Rebuilds the array without the given index. Example: removing 1 from [A, B, C] gives [A,
        // C].
        StorageOptionFragment[] stOptTable = thisStOptions.getStorageOptionFragments();
        StorageOptionFragment[] swapStOptTable = new StorageOptionFragment[stOptTable.length - 1];
        System.arraycopy(stOptTable, 0, swapStOptTable, 0, element);
        System.arraycopy(stOptTable, element + 1, swapStOptTable, element, stOptTable.length - element - 1);
        thisStOptions.setStorageOptionFragments(swapStOptTable);
    }
    
    public void moveCell(boolean moveUp, int selectedRow)
    {
        // Swaps the row with the one above or below, storing a clone of the neighbour. Callers
        // check that the neighbour index exists.
        StorageOptionFragment[] stOptTable = thisStOptions.getStorageOptionFragments();
        
        int value = 1;
        if (moveUp)
        value = -1;
        
        StorageOptionFragment swapValue = stOptTable[selectedRow + value].getClone();
        stOptTable[selectedRow + value] = stOptTable[selectedRow];
        stOptTable[selectedRow] = swapValue;
        
        thisStOptions.setStorageOptionFragments(stOptTable);
    }
    
    public int getRowCount()
    {
        return  thisStOptions.getStorageOptionFragments().length;
    }
    
    public int getColumnCount()
    {
        return columns.size();
    }
    
    public String getColumnName(int column)
    {
        return columns.get(column).toString();
    }
    
    /**
     * Column 0 reports the class named by stringKeys[0] and the others the class named by
     * stringKeys[1], sharing the panel's static caches. Column 0's class is what selects the
     * default FragmentCellEditor.
     */
    public Class getColumnClass(int column)
    {
        if (column == 0)
            return (cachedObjectClass == null ? ( cachedObjectClass = classForName( stringKeys[0])) : cachedObjectClass);
        else
        return (cachedStringClass == null ? ( cachedStringClass = classForName(stringKeys[1])) : cachedStringClass);
    }

    
    /**
     * Column 1 stays locked while the row has no location, so an expression or partition cannot be
     * typed before a space is chosen; otherwise the panel's editable flag decides.
     */
    public boolean isCellEditable(int row, int column)
    {
        // column 1 is not editable while the location is blank
        if (column == 1)
        {
            String location = thisStOptions.getStorageOptionFragments()[row].getLocation();
            if (location == null)
                return false;
            if (location.equals(""))
                    
                return false;
        }
        return outer.editable;
    }
    
    /**
     * Writes the panel's flag, so the model and panel always agree on editability.
     */
    public void setEditable(boolean b)
    {
        outer.editable = b;
    }
    /**
     * Column 0 returns the fragment itself. Column 1 is the expression for EXPRESSION and the
     * partition otherwise; column 2 exists only for expressions with partitions.
     */
    public Object getValueAt(int row, int column)
    {
        if (column == 0)
            return thisStOptions.getStorageOptionFragments()[row];
        
        else if (column == 1)
        {
            if (fragType == outer.EXPRESSION)
                return thisStOptions.getStorageOptionFragments()[row].getExpression();
            else
            return thisStOptions.getStorageOptionFragments()[row].getPartition();
            
        }
        else
        return thisStOptions.getStorageOptionFragments()[row].getPartition();
    }
    
    
    /**
     * A fragment value replaces the row outright; other values are stored as text into the
     * expression or the partition of the existing fragment.
     */
    public void setValueAt(Object value, int row, int column)
    {
        if (value instanceof StorageOptionFragment)
        {
            StorageOptionFragment elemSt = (StorageOptionFragment) value;
            thisStOptions.getStorageOptionFragments()[row] = elemSt;
        }//if
        else if( column > 0)
        {
            
            if( (fragType == outer.EXPRESSION) && (column == 1))
               thisStOptions.getStorageOptionFragments()[row].setExpression(value.toString());
            else
             thisStOptions.getStorageOptionFragments()[row].setPartition(value.toString());
        }
        
        // A location change rebuilds the remainder list, then a new blank row is appended when the
        // last location is not the same String instance as the empty literal.
        if (column == 0)
            outer.jComboBoxRemainder_PopulateDropDown();
        // keep a blank row at the end...
        if (thisStOptions.getStorageOptionFragments()[thisStOptions.getStorageOptionFragments().length - 1].getLocation() != "")
        {
            StorageOptionFragment[] newTable = new StorageOptionFragment[thisStOptions.getStorageOptionFragments().length + 1];
            System.arraycopy(thisStOptions.getStorageOptionFragments(), 0, newTable, 0, thisStOptions.getStorageOptionFragments().length);
            newTable[thisStOptions.getStorageOptionFragments().length] = new IfxFragment("","");
            thisStOptions.setStorageOptionFragments(newTable);
        }
    }
    
    
    /**
     * Listener registration is ignored, so the panel and editor call tableChanged on the JTable
     * directly after each change.
     */
    public void addTableModelListener(TableModelListener listener)
    {
    }
    
    
    public void removeTableModelListener(TableModelListener listener)
    {
    }
}//class




    /**
     * Loads a class by name, rethrowing a missing class as an error.
     */
    static Class classForName(String name)
    {
        // Turns a missing class into an unchecked error, so callers inside field initialisers and
        // getColumnClass need no checked-exception handling.
        try
        {
            return Class.forName(name);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns the text field holding the partition of the remainder.
     * @return JTextField
     */
    protected JTextField getTextFieldRemainderPartition() {
        return remainderPartitionField;
    }
    /**
     * Returns the label of the remainder partition field.
     * @return JLabel
     */
    protected JLabel getPartitionLabel() {
        return partitionLabel;
    }
    
    /**
     * First decoding step: strings shorter than two characters get their first character masked.
     */
    private static char[] decodeChars(final String s) {
        // Returns arrays of length 0 or at least 2 unchanged. A one-character array has that
        // character XORed with a fixed mask, and the loop body runs only once.
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0)
                return chars;
        } while (length == 0);
        chars[0] ^= 0x5B;
        return chars;
    }
    
    /**
     * Decodes an obfuscated string.
     */
    private static String decodeString(char[] chars)
    {
        // XORs each character with a key picked by its position mod 5 and interns the result.
        // Applying the same cycle again restores the input.
        int i = 0;
        if (chars.length > 0) do
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 88; break;
                case 1: key = 104; break;
                case 2: key = 86; break;
                case 3: key = 94; break;
                default: key = 91; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
