package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview;

/**
 * What a tree row shows: a name, the row layout, and an optional data object of the caller's.
 */
public abstract class TreeViewLayoutItem {

    private final String name;
    private final Object data;
    private int layoutId;

    protected TreeViewLayoutItem(String name, Object data, int layoutId) {
        this.name = name;
        this.data = data;
        this.layoutId = layoutId;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
