/*
 * Forwards only key-typed events to jTableFilter_keyTyped on the FilterDialog, while pressed and
 * released keys reach KeyAdapter's empty handlers.
 */
package com.alvino.ifxstudio.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FilterDialog_jTableFilter_keyAdapter extends KeyAdapter {
  FilterDialog adaptee;
  FilterDialog_jTableFilter_keyAdapter(FilterDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyTyped(KeyEvent e) {
    adaptee.jTableFilter_keyTyped(e);
  }
}
