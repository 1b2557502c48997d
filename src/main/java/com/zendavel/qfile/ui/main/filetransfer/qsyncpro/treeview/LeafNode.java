package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview;

import com.zendavel.qfile.R;

/** A node that holds no others (a file). */
public class LeafNode extends TreeViewLayoutItem {
    public LeafNode(String name) {
        super(name, null, R.layout.treeview_item_leaf);
    }
}
