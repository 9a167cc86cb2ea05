package com.alvino.ifxstudio.util;

import com.alvino.global.TabColorProvider;

/**
 * The class tabbed pane which allows drag-and-drop
 * 
 */
public class SSJETabPane extends javax.swing.JTabbedPane implements java.awt.dnd.DragGestureListener,
		java.awt.dnd.DragSourceListener {
	protected boolean allowProgramaticTabPlacement = false;

	public boolean isAllowProgramaticTabPlacement() {
		return allowProgramaticTabPlacement;
	}

	public void setAllowProgramaticTabPlacement(boolean allowProgramaticTabPlacement) {
		this.allowProgramaticTabPlacement = allowProgramaticTabPlacement;
	}

	protected java.util.HashMap closebleTabStatus = new java.util.HashMap();

	protected java.awt.dnd.DragSource dragSource;
	protected TabTransferHandler transferableData;
	protected TabColorProvider tabColorProvider;

	public SSJETabPane() {
		super();
		if( texts[1].equals( com.alvino.ifxstudio.options.GeneralOptions.tabPlacement.getString() ) ){
			super.setTabPlacement( javax.swing.JTabbedPane.BOTTOM );
		}
		else{
			super.setTabPlacement( javax.swing.JTabbedPane.TOP );
		}
	}

	/**
	 * Enables drag-and-drop
	 */
	public void enableDragAndDrop() {
		dragSource = new java.awt.dnd.DragSource();
		setTransferableData( new TabTransferHandler( studioDocumentClass == null ? 
			( studioDocumentClass = classForName( texts[0] ) ) : studioDocumentClass ) );
		
		dragSource.createDefaultDragGestureRecognizer( this,
				java.awt.dnd.DnDConstants.ACTION_COPY_OR_MOVE, this );
	}

	public void setTabPlacement(int tabPlacement) {
		if ( isAllowProgramaticTabPlacement() ) {
			super.setTabPlacement( tabPlacement );
		}
	}

	/*
	 * Loads the Icon associated with the input path name.
	 */
	protected static javax.swing.Icon createIcon( String pathName ) {
		return com.alvino.ifxstudio.util.IconLoader.getIcon(pathName);
	}

	/**
	 * @method public void setTabClosebleStatus(String tabTitle, boolean closebleStatus)
	 * 
	 * @description set closeble status for the tab with title name
	 */
	public void setTabClosebleStatus(String tabTitle, boolean closebleStatus) {
		closebleTabStatus.put( tabTitle, new Boolean( closebleStatus ) );
	}

	/**
	 * @method public boolean getTabClosebleStatus(String tabTitle)
	 * 
	 * @description check tab is closeble
	 */
	public boolean getTabClosebleStatus(String tabTitle) {
		Boolean b = (Boolean) closebleTabStatus.get( tabTitle );
		if ( b == null )
			return true;
		return b.booleanValue();

	}

	/**
	 * Accepts a tabClosing Listener for this TabPanel. Listeners are not
	 * stored; this method does nothing.
	 */
	public void addTabClosingListener(SSJETabClosingListener e) {
	}

	/**
	 * Accepts a TabClosingListener for removal from this TabPanel. This
	 * method does nothing.
	 */
	public void removeTabClosingListener(SSJETabClosingListener e) {
	}

	public void dragDropEnd(java.awt.dnd.DragSourceDropEvent dsde) {
		if ( getTransferableData().getError() != null ) {
			com.alvino.ifxstudio.util.NarrowOptionPane.showErrorDialogAsync( 
				this, getTransferableData().getError().getMessage() );
		}
	}

	/**
	 * @return the transferableData
	 */
	protected TabTransferHandler getTransferableData() {
		return transferableData;
	}

	/**
	 * @param transferableData
	 *            the transferableData to set
	 */
	protected void setTransferableData(TabTransferHandler transferableData) {
		this.transferableData = transferableData;
		setTransferHandler( transferableData );
	}

	public void dragEnter(java.awt.dnd.DragSourceDragEvent dsde) {
	}

	public void dragExit(java.awt.dnd.DragSourceEvent dse) {
	}

	public void dragOver(java.awt.dnd.DragSourceDragEvent dsde) {
	}

	public void dropActionChanged(java.awt.dnd.DragSourceDragEvent dsde) {
	}

	public void dragGestureRecognized(java.awt.dnd.DragGestureEvent dge) {
		java.awt.datatransfer.Transferable t = getTransferableData()
				.createTransferable( this );
		dragSource
				.startDrag(
						dge,
						java.awt.dnd.DragSource.DefaultCopyDrop,
						t, this );
	}
	/**
	 * @param tabColorProvider the tabColorProvider to set
	 */
	public void setTabColorProvider(TabColorProvider tabColorProvider) {
		this.tabColorProvider = tabColorProvider;
	}
	/**
	 * @return the tabColorProvider
	 */
	public TabColorProvider getTabColorProvider() {
		return tabColorProvider;
	}

	static Class studioDocumentClass; 
	static Class classForName(String className){
		if (className.length() == 0)
			return null;
		try {
			return Class.forName( className );
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	// Decodes an obfuscated string constant by XOR with a repeating five-value key.
	private static String xorToString( char[] chars ) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	private static String[] texts = new String[]{ 
		xorToString( 
			"".toCharArray() ), 
		xorToString( 
			"".toCharArray() )
	};

}
