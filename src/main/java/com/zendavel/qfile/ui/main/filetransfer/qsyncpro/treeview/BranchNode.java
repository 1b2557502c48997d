package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview;

import com.zendavel.qfile.R;

/** A folder inside the tree, which may hold more nodes. */
public class BranchNode extends TreeViewLayoutItem {
    public BranchNode(String name, Object data) {
        super(name, data, R.layout.treeview_item_branch);
    }
}
