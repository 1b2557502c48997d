package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview;

import com.zendavel.qfile.R;

/** A top-level folder of the tree. */
public class RootNode extends TreeViewLayoutItem {
    public RootNode(String name, Object data) {
        super(name, data, R.layout.treeview_item_root);
    }
}
