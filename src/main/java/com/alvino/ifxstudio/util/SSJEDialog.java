/*
 * Provides a JDialog base class with keyboard shortcuts. Escape, Enter and F1 are bound on the
 * root pane, and each one looks up a button by its label and clicks it. Enter first clicks
 * whichever button has focus. Escape hides the dialog when no listed cancel button is found. Size
 * requests are passed through GUIDefaults, and large-font systems get extra content padding. With
 * a null anchor on a multi-monitor system, the dialog is centred on the screen that overlaps the
 * current application frame the most. In dark mode, every constructor also adds a one-pixel gray
 * border to the root pane.
 */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Dialog box with keyboard handling for OK, cancel and help buttons.
 */
public class SSJEDialog extends JDialog {
	/**
	 * Button labels Enter searches for by default, tried in array order; each entry is decoded
	 * once when the class is initialised.
	 */
	private static final String defaultOkButtons[] = new String[] { 
		xorToString( toXorChars( 
			"" ) ), 
		xorToString( toXorChars( 
			"" ) ), 
		xorToString( toXorChars( 
			"" ) ), 
		xorToString( toXorChars( 
			"" ) ), 
		xorToString( toXorChars( 
			"" ) ), 
		xorToString( toXorChars( 
			"" ) ), 
		xorToString( toXorChars( 
			"" ) )};

	/**
	 * The label Escape searches for by default.
	 */
	private static final String defaultCancelButtons[] = new String[] { 
		xorToString( toXorChars( 
			"" ) )};

	/**
	 * Shared with every instance until setOKButtons replaces it; null makes Enter do nothing at
	 * all.
	 */
	private String okButtons[] = defaultOkButtons;
	private String cancelButtons[] = defaultCancelButtons;

	 ActionListener m_helpListener = StudioApplication.createHelpEventListener();

	/**
	 * Guards the button searches; all three click methods lock on this one object.
	 */
	private Object buttonLock = new Object();

	/**
	 * Carries the same label that clickHelpButton searches for.
	 */
	private JButton helpButton = new JButton( texts[0] );

	/**
	 * Every constructor follows the same order: the superclass sets up the root pane, then the key
	 * bindings and the optional border are attached to it.
	 */
	public SSJEDialog() {
		super();
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	public SSJEDialog(Dialog owner) {
		super( owner );
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	public SSJEDialog(Dialog owner, boolean modal) {
		super( owner, modal );
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	public SSJEDialog(Dialog owner, String title) {
		super( owner, title );
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	public SSJEDialog(Dialog owner, String title, boolean modal) {
		super( owner, title, modal );
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	public SSJEDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
		super( owner, title, modal, gc );
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	public SSJEDialog(Frame owner) {
		super( owner );
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	public SSJEDialog(Frame owner, boolean modal) {
		super( owner, modal );
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	public SSJEDialog(Frame owner, String title) {
		super( owner, title );
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	public SSJEDialog(Frame owner, String title, boolean modal) {
		super( owner, title, modal );
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	public SSJEDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super( owner, title, modal, gc );
		registerKeyBindings();
		if (GUIDefaults.isDarkMode) {
			this.getRootPane().setBorder( new LineBorder(Color.GRAY, 1) );
		}
	}

	/**
	 * WHEN_IN_FOCUSED_WINDOW makes each key fire while any component inside the dialog has focus,
	 * not only the root pane.
	 */
	private void registerKeyBindings(){
		// register ESC event
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
		ActionListener escapeActionListener = new ActionListener() {
			public void actionPerformed( ActionEvent actionEvent ) {
				clickCancelButton();
			}
		};
		getRootPane().registerKeyboardAction( escapeActionListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );

		// register ENTER event
		KeyStroke enterKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 );
		ActionListener enterActionListener = new ActionListener() {
			public void actionPerformed( ActionEvent actionEvent ) {
				clickOkButton();
			}
		};
		getRootPane().registerKeyboardAction( enterActionListener, enterKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );
		
		//	register F1 event	
		KeyStroke f1KeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 );
		ActionListener f1ActionListener = new ActionListener() {
			public void actionPerformed( ActionEvent actionEvent ) {
				clickHelpButton();
			}
		};
		getRootPane().registerKeyboardAction( f1ActionListener, f1KeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );
	}

	/**
	 * F1 clicks the first button labelled texts[0], compared ignoring case; if no such button
	 * exists, the key does nothing.
	 */
	private void clickHelpButton() {
		synchronized (buttonLock) { // protect from multithread access
			JButton b = findButton( this.getRootPane().getComponents(), texts[0] );
			if (b != null) {
				b.doClick();
			}
		} // end synch
	}

	/**
	 * The null check comes before the focus check, so a null list also stops Enter from clicking a
	 * focused button.
	 */
	private void clickOkButton() {
		if (okButtons == null) {
			return;
		}

		//	Execute action associated with current focus.
		Component component = getFocusOwner();
		// A focused button wins over the list; tabbing to a cancel button and pressing Enter
		// clicks that cancel button.
		if (component instanceof JButton) {
			( (JButton) component ).doClick();
			return;
		}
		
		synchronized (buttonLock) { // protect from multithread access
			Component components[] = this.getRootPane().getComponents();
			// The order of labels matters: the first label that matches any button is clicked, and
			// later labels are not tried.
			for (int i = 0; i < okButtons.length; i++) {
				JButton b = findButton( components, okButtons[i] );
				if (b != null) {
					b.doClick();
					return;
				}
			}
		} // end synch
	}

	private void clickCancelButton() {
		if (cancelButtons == null) {
			return;
		}
		// Returning early on null means Escape neither clicks a button nor hides the dialog.
		Component components[] = this.getRootPane().getComponents();

		synchronized (buttonLock) { // protect from multithread access
			for (int i = 0; i < cancelButtons.length; i++) {
				JButton b = findButton( components, cancelButtons[i] );
				if (b != null) {
					b.doClick();
					return;
				}
			}
		}
		// if button is not listed close form
		setVisible( false );
	}

	/**
	 * Searches depth-first in component order and returns the first button whose text matches
	 * ignoring case; buttons with null text are skipped. Returns null for a null array or when
	 * nothing matches.
	 */
	JButton findButton(Component comp[], String title) {
		if (comp != null) {
			for (int i = 0; i < comp.length; i++) {
				if (comp[i] instanceof JButton) {
					JButton b = (JButton) comp[i];
					if (b.getText() != null && b.getText().equalsIgnoreCase( title )) {
						return b;
					}
				}
				else if (comp[i] instanceof JComponent) {
					// Only non-button JComponents are searched recursively, so a button's own
					// children are never examined.
					JButton b = findButton( ( (JComponent) comp[i] ).getComponents(), title );
					if (b != null) {
						return b;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Replaces the list Enter tries; the array is stored as given and read on each key press.
	 */
	public void setOKButtons(String buttons[]) {
		this.okButtons = buttons;
	}

	public void setCancelButtons(String buttons[]) {
		this.cancelButtons = buttons;
	}

	public void setSize(Dimension d) {
		this.setSize( d.width, d.height );
	}

	/**
	 * A null title is replaced by texts[4] before it is passed to calculateDialogBoxSize.
	 */
	public void setSize(int width, int height) {
		String title = this.getTitle();
		if (title == null) {
			title = texts[4];
		}

		// The padding is set before the size is calculated.
		if (GUIDefaults.isWindowsLargeFont()) {
			adjustContentBorder();
		}
		
		Dimension d = GUIDefaults.calculateDialogBoxSize( title, width, height );
		super.setSize( d.width, d.height );
	}

	/**
	 * A non-null anchor keeps the standard Swing behaviour; only a null anchor reaches the
	 * multi-monitor logic.
	 */
	public void setLocationRelativeTo(Component c) {
		if (c != null) {
			super.setLocationRelativeTo( c );
			return;
		}

		GraphicsDevice gdevs[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		int deviceCount = gdevs.length;
		Rectangle r = new Rectangle( 0, 0, 0, 0 );
		double maxOverlap = 0.0;
		// check multi-monitor system
		if (deviceCount > 1) {
			// find out parent frame
			Rectangle pr = StudioApplication.getCurrentFrame().getBounds();

			// find suitable screen
			for (int i = 0; i < deviceCount; i++) {
				// Every configuration of every device is checked, and the one with the largest
				// overlap is kept.
				GraphicsConfiguration[] ChildGC = gdevs[i].getConfigurations();
				for (int j = 0; j < gdevs[i].getConfigurations().length; j++) {
					Rectangle screenBounds = ChildGC[j].getBounds();
					Rectangle sb = screenBounds.intersection( pr ); // intersection of screen and parent form
					// Overlap is measured by width alone. Example: if the parent spans x 1800–2600
					// and the screens span 0–1920 and 1920–3840, the overlaps are 120 and 680, so
					// the second screen is chosen. Rectangles that do not intersect give no
					// positive width and never win.
					if (sb.getWidth() > maxOverlap) {
						maxOverlap = sb.getWidth();
						r = screenBounds;
					}
				}
			}

			// If nothing overlapped, r stays zero-sized and centring falls back to Swing with the
			// null anchor.
			if (r.width != 0 && r.height != 0) {
				// Centres on the chosen screen. Example: a screen at x 1920 with width 1920 and a
				// dialog 600 wide gives x = 1920 + 660 = 2580.
				this.setLocation( r.x + ( r.width - getWidth() ) / 2, r.y + ( r.height - getHeight() ) / 2 );
			}
			else {
				super.setLocationRelativeTo( c );
			}
		}
		else {
			// simple behavior
			super.setLocationRelativeTo( c );
		}
	}
	
	/**
	 * Any exception, including one from the casts or the font-scale lookup, is swallowed, leaving
	 * the border unchanged.
	 */
	private void adjustContentBorder(){
		try{
			String title = getTitle();
			
			// Padding is skipped for an empty or null title and for titles that, in lower case,
			// equal texts[1], texts[2] or texts[3].
			if( getContentPane() instanceof JComponent && title != null && !title.equals("") && 
				!title.toLowerCase().equals( texts[2] ) && !title.toLowerCase().equals( texts[1] ) &&
				!title.toLowerCase().equals( texts[3] ) ){
				// Scale factors above 1.7 get the wider 9/9/7/9 padding; all smaller ones get
				// 5/6/5/5.
				if( GUIDefaults.getFontScaleFactor() > 1.7 ){
					EmptyBorder border = new EmptyBorder( 9, 9, 7, 9 );
					( (JComponent)getContentPane() ).setBorder( border );
				}
				else{
					EmptyBorder border = new EmptyBorder( 5, 6, 5, 5 );
					( (JComponent)getContentPane() ).setBorder( border );
				}
			}
		}
		catch( Exception e ){
			//	do nothing
		}
	}

	// First decoding step of an obfuscated string constant: a single character is XOR-ed with 0x44.
	private static char[] toXorChars( String s ) {
		char[] chars = s.toCharArray();
		// Arrays whose length is not exactly one are returned unchanged; only a one-character
		// array is altered before xorToString.
		if (chars.length == 1) {
			chars[0] ^= 0x44;
		}
		return chars;
	}

	// Second decoding step: XOR with a repeating five-value key.
	private static String xorToString( char[] chars ) {
		// The key cycles with the index modulo 5; for example, index 7 gives 7 % 5 = 2, so key
		// 123.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		// Interning makes equal decoded strings share one instance.
		return new String( chars ).intern();
	}

	/**
	 * Labels and titles shared by the help button, the default sizing title and the border
	 * exclusions; they are built when the class is initialised, before any constructor runs.
	 */
	private static String[] texts = new String[]{ 
		xorToString( toXorChars( 
			"" ) ), 
		xorToString( toXorChars( 
			"" ) ), 
		xorToString( toXorChars( 
			"" ) ), 
		xorToString( toXorChars( 
			"" ) ), 
		xorToString( toXorChars( 
			"" ) ) 
	};

}
