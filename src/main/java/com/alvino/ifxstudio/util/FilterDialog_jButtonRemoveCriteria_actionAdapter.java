/*
 * Forwards action events from the remove-criteria button to jButtonRemoveCriteria_actionPerformed
 * on the FilterDialog given at construction.
 */
package com.alvino.ifxstudio.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterDialog_jButtonRemoveCriteria_actionAdapter implements ActionListener {
  FilterDialog adaptee;
  FilterDialog_jButtonRemoveCriteria_actionAdapter(FilterDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonRemoveCriteria_actionPerformed(e);
  }
}
