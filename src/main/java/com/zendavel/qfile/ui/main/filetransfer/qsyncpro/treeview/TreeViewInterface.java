package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview;

import android.view.View;

/** What the page hears from its tree. */
public interface TreeViewInterface {
    /** Asked to refresh the tree from its nodes (from any thread). */
    void onRefresh();

    void itemClick(TreeViewBinder.ViewHolder holder, View view, TreeNode treeNode);

    void checked(TreeViewBinder.ViewHolder holder, View view, boolean isChecked, TreeNode treeNode);

    void toggled(TreeViewBinder.ViewHolder holder, View view, boolean isExpand, TreeNode treeNode);

    /** A closed node is being opened: the page may load its children. */
    void toggleClickOpen(TreeViewBinder.ViewHolder holder, View view, TreeNode treeNode);
}
