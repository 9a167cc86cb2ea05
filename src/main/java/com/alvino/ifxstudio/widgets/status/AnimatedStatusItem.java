/*
 * A label whose icon is replaced by the next of a fixed set at a steady pace, with the timer
 * running only while the label is part of a displayed component tree.
 */
package com.alvino.ifxstudio.widgets.status;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A status line item: a text with icons shown in turn while the item is on screen.
 */
public class AnimatedStatusItem extends JLabel {
	private final Icon[] icons;
	private final Timer timer;
	private int index;

	public AnimatedStatusItem(Icon[] icons, int delay, String text) {
		super(text);
		this.icons = icons != null ? icons : new Icon[0];
		if (this.icons.length > 0)
			setIcon(this.icons[0]);
		// A delay of zero or less falls back to 100 ms, and the Swing timer fires on the event
		// dispatch thread.
		timer = new Timer(delay > 0 ? delay : 100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				step();
			}
		});
	}

	/** Shows the next icon. */
	void step() {
		if (icons.length == 0)
			return;
		index = (index + 1) % icons.length;
		setIcon(icons[index]);
	}

	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	public String toString() {
		return getText();
	}
}
