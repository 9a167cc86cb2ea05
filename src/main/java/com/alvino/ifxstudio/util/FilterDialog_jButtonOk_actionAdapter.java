/*
 * Forwards action events from the OK button to jButtonOk_actionPerformed on the FilterDialog given
 * at construction.
 */
package com.alvino.ifxstudio.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterDialog_jButtonOk_actionAdapter implements ActionListener {
  FilterDialog adaptee;
  FilterDialog_jButtonOk_actionAdapter(FilterDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonOk_actionPerformed(e);
  }
}
