/*
 * Sets up a RecyclerView-based tree. It builds a TreeViewAdapter over root, branch and leaf
 * binders and forwards the adapter's toggle, check and click callbacks to a TreeViewInterface.
 * Factory methods stamp each node type with its binder's layout id. Top-level nodes added with
 * addTreeNode are handed to the adapter through notifyDataSetChanged. The node list is given to
 * the adapter at construction and is replaced by the adapter's original list after a state
 * restore.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.qfile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TreeView {

    private RecyclerView recyclerView;
    public TreeViewAdapter adapter;
    private TreeViewInterface treeViewInterface;


    /**
     * Top-level nodes only; children hang off them through TreeNode.
     */
    private List<TreeNode> list = new ArrayList<>();
    /**
     * -1 means no layout id; the create methods stamp a node only when the stored id differs from
     * it.
     */
    private int rootNodeLayoutId = -1;
    private int branchNodeLayoutId = -1;
    private int leafNodeLayoutId = -1;

    public TreeView(RecyclerView mRecyclerView, Context context, TreeViewInterface mTreeViewInterface) {
        recyclerView = mRecyclerView;
        treeViewInterface = mTreeViewInterface;
        // Passing nulls makes initAdapter fall back to the default binders.
        initAdapter(context, null, null, null);
    }


    public TreeView(RecyclerView mRecyclerView, Context context, TreeViewInterface mTreeViewInterface, TreeViewBinder<RootViewBinder.ViewHolder> rootViewBinder,
                    TreeViewBinder<BranchViewBinder.ViewHolder> branchViewBinder, TreeViewBinder<LeafViewBinder.ViewHolder> leafViewBinder) {
        recyclerView = mRecyclerView;
        treeViewInterface = mTreeViewInterface;
        initAdapter(context, rootViewBinder, branchViewBinder, leafViewBinder);
    }

    public void onSaveInstanceState(Bundle outState)
    {
        adapter.onSaveInstanceState(outState,adapter,TreeViewAdapter.class);
    }

    public void onRestoreInstanceState(Bundle restoreState)
    {
        if(restoreState == null)
            return;
        // After the adapter restores, the local list points at the adapter's original list, so
        // later addTreeNode and notifyDataSetChanged calls work on the restored nodes. A null
        // bundle leaves everything unchanged.
        adapter.onRestoreInstanceState(restoreState,adapter,TreeViewAdapter.class);
        list = adapter.getOriginalList();
        notifyDataSetChanged();
    }

    public void obtainViewModel(ViewModelStoreOwner viewModelStoreOwner, boolean isShow){
        adapter.obtainViewModel(viewModelStoreOwner,isShow);
    }

    private void initAdapter(Context context, TreeViewBinder<RootViewBinder.ViewHolder> rootViewBinder,
                             TreeViewBinder<BranchViewBinder.ViewHolder> branchViewBinder, TreeViewBinder<LeafViewBinder.ViewHolder> leafViewBinder) {
        // Each missing binder is replaced by its default, so all three layout ids come from a
        // binder.
        if (rootViewBinder == null) {
            rootViewBinder = new RootViewBinder();
        }
        if (branchViewBinder == null) {
            branchViewBinder = new BranchViewBinder();
        }
        if (leafViewBinder == null) {
            leafViewBinder = new LeafViewBinder();
        }
        rootNodeLayoutId = rootViewBinder.getLayoutId();
        branchNodeLayoutId = branchViewBinder.getLayoutId();
        leafNodeLayoutId = leafViewBinder.getLayoutId();

        adapter = new TreeViewAdapter(list, Arrays.asList(rootViewBinder, branchViewBinder, leafViewBinder)) {
            @Override
            public void toggleClick(TreeViewBinder.ViewHolder holder, View ivArrow, boolean isOpen, TreeNode treeNode) {
                // Only an opening toggle is forwarded to the interface. lastToggleClickToggle runs
                // in both directions, even without an interface.
                if(isOpen){
                    if (treeViewInterface != null)
                        treeViewInterface.toggleClickOpen(holder, ivArrow, treeNode);
                }

                adapter.lastToggleClickToggle();
            }

            @Override
            public void toggled(TreeViewBinder.ViewHolder holder, View ivArrow, boolean isOpen, TreeNode treeNode) {
                // Rotates the holder's ivNode view, not the ivArrow argument, to 90 degrees when
                // open and back to 0 when closed.
                holder.findViewById(R.id.ivNode).setRotation(isOpen ? 90 : 0);
                if (treeViewInterface != null)
                    treeViewInterface.toggled(holder, ivArrow, isOpen, treeNode);
            }

            @Override
            public void checked(TreeViewBinder.ViewHolder holder, View checkbox, boolean isChecked, TreeNode treeNode) {
                if (treeViewInterface != null)
                    treeViewInterface.checked(holder, checkbox, isChecked, treeNode);
            }

            @Override
            public void itemClick(TreeViewBinder.ViewHolder holder, View itemView, TreeNode treeNode) {
                if (treeViewInterface != null)
                    treeViewInterface.itemClick(holder, itemView, treeNode);
            }
        };
        // Without a RecyclerView the adapter is still built but not attached, and the two
        // parent-check flags are not set.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            setChangeParentCheck(true);
            setChangeParentCheckWhenChecked(true);
        }
    }


    /**
     * 此属性默认为true,是否改变对象和父级联动规则
     * @param changeParentCheck 默认为true
     */
    public void setChangeParentCheck(boolean changeParentCheck) {
        if(adapter != null)
            adapter.setChangeParentCheck(changeParentCheck);
    }

    /**
     *  此参数默认为true，当对象展开时，子对象选中状态与父对象一致。当对象未展开时，不操作子对象
     *  当此参数为false时，对象展开与否，子对象选中状态都保持不变
     * @param changeParentCheckWhenChecked 默认为true
     */
    public void setChangeParentCheckWhenChecked(boolean changeParentCheckWhenChecked){
        if(adapter != null)
            adapter.setChangeParentCheckWhenChecked(changeParentCheckWhenChecked);
    }

    public  void notifyDataSetChangedAtThread(){
        // Leaves the adapter alone; it only asks the interface to refresh, and does nothing
        // without one.
        if(treeViewInterface!=null)
            treeViewInterface.onRefresh();
    }
    /**
     * 通知数据更改
     */
    public  void notifyDataSetChanged() {
        // Passes the current list to the adapter's notifyData; this is how nodes added with
        // addTreeNode reach the adapter.
        if (adapter != null)
            adapter.notifyData(list);
    }

    /********************************定义树的结构********************************/
    /**
     * 在树视图中定义根对象节点
     * @param name 要显示的节点名称
     * @param object 节点的数据对象（可选）
     * @return 返回创建的树节点
     */
    public TreeNode<RootNode> createRootNode(String name, Object object) {
        RootNode root = new RootNode(name, object);
        // The layout id comes from the binder chosen in initAdapter.
        if (rootNodeLayoutId != -1)
            root.setLayoutId(rootNodeLayoutId);
        return new TreeNode<RootNode>(root);
    }


    /**
     * 在树视图中定义分支对象节点<br/>
     * 此对象既可以为父节点也可以为子节点
     * @param name 要显示的节点名称
     * @param object 节点的数据对象（可选）
     * @return 返回创建的树节点
     */
    public TreeNode<BranchNode> createBranchNode(String name, Object object) {
        BranchNode branch = new BranchNode(name, object);
        if (branchNodeLayoutId != -1)
            branch.setLayoutId(branchNodeLayoutId);
        return new TreeNode<BranchNode>(branch);
    }

    /**
     * 在树视图中定义根叶节点<br/>
     * 此对象只能作为子节点
     * @param name 要显示的节点名称
     * @return 返回创建的树节点
     */
    public TreeNode<LeafNode> createLeafNode(String name) {
        LeafNode leafNode = new LeafNode(name);
        if (leafNodeLayoutId != -1)
            leafNode.setLayoutId(leafNodeLayoutId);
        return new TreeNode<LeafNode>(leafNode);
    }

    /**
     * 添加子树节点
     * @param treeNode 树节点对象
     */
    public void addTreeNode(TreeNode treeNode) {
        // Only appends, with no duplicate check and no adapter notice.
        if (list != null)
            list.add(treeNode);
    }

    public void removeAllTreeNode(){
        // The adapter is cleared first, then the local list.
        adapter.removeAllNodes();
        if(list != null) list.clear();
    }

    public ArrayList<String> getItemPath(boolean childOfClone){
        // These three getters pass childOfClone through to the adapter unchanged.
        return adapter.getItemPath(childOfClone);
    }

    public ArrayList<TreeNode> getItemList(boolean childOfClone){
        return adapter.getItemList(childOfClone);
    }

    public <T> ArrayList<T> getItemDataList(boolean childOfClone){
        return adapter.getItemDataList(childOfClone);
    }
}
