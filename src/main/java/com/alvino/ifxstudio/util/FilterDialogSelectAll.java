/*
 * A Runnable that, when run, calls selectAll on the FilterDialog value cell editor it was given.
 */
package com.alvino.ifxstudio.util;

class FilterDialogSelectAll implements Runnable {
    private final FilterDialog.ValueCellEditor editor;

    FilterDialogSelectAll(FilterDialog.ValueCellEditor editor) {
        this.editor = editor;
    }

    public void run() {
        editor.selectAll();
    }
}
