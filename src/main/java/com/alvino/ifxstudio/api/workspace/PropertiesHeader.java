/*
 * Shows two stacked labels that setTexts fills and the getters read back.
 */
package com.alvino.ifxstudio.api.workspace;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The two-line header above a properties view: a bold top line (with an icon) and a second line.
 */
public class PropertiesHeader extends JPanel {
	private final JLabel	topLine		= new JLabel();
	private final JLabel	secondLine	= new JLabel();

	public PropertiesHeader(){
		// Two rows of equal height, one per label.
		super(new GridLayout(2, 1));
		// Bold, and 3 points larger than the label's default font.
		topLine.setFont(topLine.getFont().deriveFont(Font.BOLD, topLine.getFont().getSize2D() + 3));
		add(topLine);
		add(secondLine);
		// Padding of 6 above and below and 8 at the sides.
		setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
	}

	public void setTexts(Icon icon, String top, String second){
		// Only the top line carries the icon; a null icon removes it.
		topLine.setIcon(icon);
		topLine.setText(top);
		secondLine.setText(second);
	}

	public String getTopLineText(){
		return topLine.getText();
	}

	public String getSecondLineText(){
		return secondLine.getText();
	}
}
