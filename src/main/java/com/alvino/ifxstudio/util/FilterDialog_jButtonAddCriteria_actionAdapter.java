/*
 * Forwards action events from the add-criteria button to jButtonAddCriteria_actionPerformed on the
 * FilterDialog given at construction.
 */
package com.alvino.ifxstudio.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterDialog_jButtonAddCriteria_actionAdapter implements ActionListener {
  FilterDialog adaptee;
  FilterDialog_jButtonAddCriteria_actionAdapter(FilterDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonAddCriteria_actionPerformed(e);
  }
}
