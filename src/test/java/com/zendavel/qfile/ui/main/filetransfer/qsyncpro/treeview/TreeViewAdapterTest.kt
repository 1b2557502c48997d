/*
 * Tests TreeViewAdapter's check logic on a root node with two branch children that is opened
 * before the adapter is built. An anonymous subclass with empty callbacks takes the tree, each
 * simulated click creates and binds a real view holder and taps its check view, and the adapter's
 * checked and unchecked data lists are then compared.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import com.zendavel.qfile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Selective sync: checking an open folder checks its shown sub-folders; the lists split by check state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TreeViewAdapterTest {

    /**
     * The four overrides do nothing, so only the adapter's own check handling runs. The roots are
     * copied into a new ArrayList, so the adapter does not share the caller's list.
     */
    private fun adapterFor(roots: List<TreeNode<*>>) = object : TreeViewAdapter(
        ArrayList<TreeNode<*>>(roots),
        listOf(RootViewBinder(), BranchViewBinder(), LeafViewBinder())
    ) {
        override fun toggleClick(holder: TreeViewBinder.ViewHolder, ivArrow: View, isOpen: Boolean, treeNode: TreeNode<*>) {}
        override fun toggled(holder: TreeViewBinder.ViewHolder, ivArrow: View, isOpen: Boolean, treeNode: TreeNode<*>) {}
        override fun checked(holder: TreeViewBinder.ViewHolder, checkbox: View, isChecked: Boolean, treeNode: TreeNode<*>) {}
        override fun itemClick(holder: TreeViewBinder.ViewHolder, itemView: View, treeNode: TreeNode<*>) {}
    }

    /**
     * Creates a holder for the row's view type under a throwaway FrameLayout and binds it to
     * position, so tapping ivCheck acts on that row's node. The holder is never attached to a
     * RecyclerView.
     */
    private fun clickCheck(adapter: TreeViewAdapter, position: Int) {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        holder.findViewById(R.id.ivCheck).performClick()
    }

    @Test
    fun checkingAnOpenFolderChecksItsSubFoldersAndUncheckingOneSplitsTheLists() {
        val root = TreeNode(RootNode("/share", "root"))
        val a = TreeNode(BranchNode("a", "a"))
        val b = TreeNode(BranchNode("b", "b"))
        root.addChild(a)
        root.addChild(b)
        // Opening root first makes both children visible rows, so there are 3 items in the order
        // root, a, b, and position 2 is b.
        root.open()
        val adapter = adapterFor(listOf(root))
        assertEquals(3, adapter.itemCount)

        clickCheck(adapter, 0)
        assertEquals(listOf("root", "a", "b"), adapter.getItemDataList<String>(true))

        // Unchecking b alone leaves root and a checked, and b moves to the unchecked list.
        clickCheck(adapter, 2)
        assertEquals(listOf("root", "a"), adapter.getItemDataList<String>(true))
        assertEquals(listOf("b"), adapter.getItemDataList<String>(false))
    }
}
