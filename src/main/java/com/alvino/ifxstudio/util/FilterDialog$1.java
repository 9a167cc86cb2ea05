package com.alvino.ifxstudio.util;

class FilterDialog$1 implements Runnable {
    private final FilterDialog.ValueCellEditor editor;

    FilterDialog$1(FilterDialog.ValueCellEditor editor) {
        this.editor = editor;
    }

    public void run() {
        editor.selectAll();
    }
}
