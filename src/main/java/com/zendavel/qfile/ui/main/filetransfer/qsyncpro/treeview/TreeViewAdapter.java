package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.qfile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of [TreeNode]s as a flat list: each top-level node, then the children of every
 * open node, indented by level. The arrow opens or closes a node, the check box checks it (and,
 * by the linkage rules, its open children and its parents), a row click is handed on.
 */
public abstract class TreeViewAdapter extends RecyclerView.Adapter<TreeViewBinder.ViewHolder> {

    /** Holds the nodes across an activity's recreation: tree nodes don't fit in a Bundle. */
    public static class TreeStateViewModel extends ViewModel {
        List<TreeNode> savedNodes;
    }

    private static final int INDENT_DP = 16;

    private List<TreeNode> originalList = new ArrayList<>();
    private final List<TreeNode> displayList = new ArrayList<>();
    private final List<? extends TreeViewBinder> binders;
    private boolean changeParentCheck = true;
    private boolean changeParentCheckWhenChecked = true;
    private TreeStateViewModel stateViewModel;

    private TreeViewBinder.ViewHolder lastToggleHolder;
    private TreeNode lastToggleNode;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> binders) {
        this.binders = binders;
        if (nodes != null) originalList = nodes;
        rebuildDisplayList();
    }

    public abstract void toggleClick(TreeViewBinder.ViewHolder holder, View ivArrow, boolean isOpen, TreeNode treeNode);

    public abstract void toggled(TreeViewBinder.ViewHolder holder, View ivArrow, boolean isOpen, TreeNode treeNode);

    public abstract void checked(TreeViewBinder.ViewHolder holder, View checkbox, boolean isChecked, TreeNode treeNode);

    public abstract void itemClick(TreeViewBinder.ViewHolder holder, View itemView, TreeNode treeNode);

    public void setChangeParentCheck(boolean changeParentCheck) {
        this.changeParentCheck = changeParentCheck;
    }

    public void setChangeParentCheckWhenChecked(boolean changeParentCheckWhenChecked) {
        this.changeParentCheckWhenChecked = changeParentCheckWhenChecked;
    }

    public List<TreeNode> getOriginalList() {
        return originalList;
    }

    /** Shows [nodes] as the tree's top level. */
    public void notifyData(List<TreeNode> nodes) {
        originalList = nodes != null ? nodes : new ArrayList<>();
        rebuildDisplayList();
        notifyDataSetChanged();
    }

    public void removeAllNodes() {
        originalList.clear();
        displayList.clear();
        notifyDataSetChanged();
    }

    /** The view model that keeps the nodes while [owner] lives. */
    public void obtainViewModel(ViewModelStoreOwner owner, boolean isShow) {
        if (owner == null) return;
        stateViewModel = new ViewModelProvider(owner).get(TreeStateViewModel.class);
    }

    public void onSaveInstanceState(Bundle outState, TreeViewAdapter adapter, Class<?> cls) {
        if (stateViewModel == null || outState == null) return;
        stateViewModel.savedNodes = adapter.originalList;
        outState.putBoolean(cls.getName(), true);
    }

    public void onRestoreInstanceState(Bundle restoreState, TreeViewAdapter adapter, Class<?> cls) {
        if (stateViewModel == null || restoreState == null || !restoreState.getBoolean(cls.getName(), false)) return;
        if (stateViewModel.savedNodes != null) {
            adapter.originalList = stateViewModel.savedNodes;
            adapter.rebuildDisplayList();
        }
    }

    /** Opens or closes the node whose arrow was clicked last, and redraws the tree. */
    public void lastToggleClickToggle() {
        TreeNode node = lastToggleNode;
        if (node == null) return;
        boolean isOpen = node.toggle();
        rebuildDisplayList();
        notifyDataSetChanged();
        TreeViewBinder.ViewHolder holder = lastToggleHolder;
        if (holder != null) toggled(holder, holder.findViewById(R.id.ivNode), isOpen, node);
        lastToggleNode = null;
        lastToggleHolder = null;
    }

    private void rebuildDisplayList() {
        displayList.clear();
        for (TreeNode node : originalList) addVisible(node);
    }

    private void addVisible(TreeNode node) {
        displayList.add(node);
        if (!node.isExpanded()) return;
        for (Object child : node.getChildNodes()) addVisible((TreeNode) child);
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder b : binders) {
            if (b.getLayoutId() == layoutId) return b;
        }
        return binders.get(0);
    }

    @Override
    public int getItemViewType(int position) {
        return displayList.get(position).getValue().getLayoutId();
    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    @NonNull
    @Override
    public TreeViewBinder.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(v);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull TreeViewBinder.ViewHolder holder, int position) {
        TreeNode node = displayList.get(position);
        View row = holder.itemView;
        int indent = (int) (INDENT_DP * row.getResources().getDisplayMetrics().density) * node.getLevel();
        row.setPaddingRelative(indent, row.getPaddingTop(), row.getPaddingEnd(), row.getPaddingBottom());

        View arrow = holder.findViewById(R.id.ivNode);
        if (arrow != null) {
            arrow.setOnClickListener(v -> {
                if (node.getValue() instanceof LeafNode) return;
                lastToggleNode = node;
                lastToggleHolder = holder;
                toggleClick(holder, v, !node.isExpanded(), node);
            });
        }
        View check = holder.findViewById(R.id.ivCheck);
        if (check != null) {
            check.setOnClickListener(v -> {
                setNodeChecked(node, !isEffectivelyChecked(node));
                notifyDataSetChanged();
                checked(holder, v, node.isChecked(), node);
            });
        }
        row.setOnClickListener(v -> itemClick(holder, v, node));
        binderFor(node.getValue().getLayoutId()).bindViewHolder(holder, position, node);
    }

    /**
     * Checks or unchecks [node]. With the linkage on, an open node's children follow it (or, with
     * changeParentCheckWhenChecked off, keep their state), and each parent's count of checked
     * children follows; a parent with a newly checked child becomes checked itself.
     */
    private void setNodeChecked(TreeNode node, boolean isChecked) {
        boolean was = node.isChecked();
        node.setChecked(isChecked);
        if (!changeParentCheck) return;
        if (changeParentCheckWhenChecked && node.isExpanded()) {
            setChildrenChecked(node, isChecked);
        } else if (isChecked && node.isExpanded() && node.isChildAllUnChecked()) {
            // Checking an open node whose children are all off would still draw it off.
            setChildrenChecked(node, true);
        }
        if (was != isChecked) updateParent(node, isChecked);
    }

    private void setChildrenChecked(TreeNode node, boolean isChecked) {
        List<TreeNode> children = node.getChildNodes();
        for (TreeNode child : children) {
            child.setChecked(isChecked);
            if (child.isExpanded()) setChildrenChecked(child, isChecked);
        }
        node.setChildCheckCount(isChecked ? children.size() : 0);
        if (isChecked) node.addChildCheckCount(0); else node.minusChildCheckCount(0);
    }

    private void updateParent(TreeNode node, boolean isChecked) {
        TreeNode parent = node.getParentNode();
        if (parent == null) return;
        if (isChecked) {
            parent.addChildCheckCount(1);
            if (!parent.isChecked()) {
                parent.setChecked(true);
                updateParent(parent, true);
            }
        } else {
            parent.minusChildCheckCount(1);
        }
    }

    /** Checked, and not an open node whose children are all unchecked (drawn unchecked). */
    private static boolean isEffectivelyChecked(TreeNode node) {
        return node.isChecked() && !(!node.getChildNodes().isEmpty() && node.isChildAllUnChecked());
    }

    private void collect(List<TreeNode> nodes, boolean isChecked, List<TreeNode> out) {
        for (TreeNode node : nodes) {
            if (isEffectivelyChecked(node) == isChecked) out.add(node);
            collect(node.getChildNodes(), isChecked, out);
        }
    }

    /** Every node of the tree, open or not, whose check state is [isChecked]. */
    public ArrayList<TreeNode> getItemList(boolean isChecked) {
        ArrayList<TreeNode> out = new ArrayList<>();
        collect(originalList, isChecked, out);
        return out;
    }

    public ArrayList<String> getItemPath(boolean isChecked) {
        ArrayList<String> out = new ArrayList<>();
        for (TreeNode node : getItemList(isChecked)) out.add(node.getPath());
        return out;
    }

    /** The data objects of the nodes whose check state is [isChecked]; nodes without data are left out. */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getItemDataList(boolean isChecked) {
        ArrayList<T> out = new ArrayList<>();
        for (TreeNode node : getItemList(isChecked)) {
            Object data = node.getValue().getData();
            if (data != null) out.add((T) data);
        }
        return out;
    }
}
