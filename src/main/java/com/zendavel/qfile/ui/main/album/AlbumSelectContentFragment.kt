/*
 * Shows one album bucket's items as a selectable grid and keeps the selection in the shared `vm`
 * from the base class. `newInstance` packs the arguments, `onCreate` reads `bucketId`,
 * `onCreateView` binds the layout and asks `vm` to load the bucket, and `doOnViewCreated` observes
 * `vm` to rebuild the list, toolbar title and menu. Taps on items go through `onItemSelect` to
 * `vm.setSelect`, and the menu's select-all view toggles `vm.setSelectAll`. `selectAllIcon` stays
 * null until `doPrepareOptionMenu` has run, so earlier `updateSelectAll` calls change nothing on
 * screen.
 */
package com.zendavel.qfile.ui.main.album

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.databinding.SimpleAlbumlistviewBinding
import com.zendavel.qfile.ui.viewmodels.DialogControl
import com.zendavel.qfile.ui.viewmodels.RefreshControl
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.container.QBU_ToolbarFragment
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import kotlin.reflect.full.createInstance

class AlbumSelectContentFragment : SelectAlbumBaseFragment(), QBU_RecycleView.OnItemSelectListener {
    lateinit var vb: SimpleAlbumlistviewBinding
    var selectAllIcon: ImageView? = null
    lateinit var bucketId: String

    companion object {
        private const val BucketId = "bucket_id"
        fun newInstance(
            bucketId: String, isCloudStorage: Boolean, uploadTo: Parcelable?,
            crtFolderLevel: ArrayList<Path>? = null
        ): AlbumSelectContentFragment {
            val args = SelectAlbumContentDialogArgs(
                isCloudStorage,
                uploadTo,
                crtFolderLevel
            )
            val bundle = Bundle()
            // The arguments are stored under the args class's qualified name as key, so anything
            // reading them must use the same key.
            bundle.putParcelable(SelectAlbumContentDialogArgs::class.java.name, args)
            bundle.putString(BucketId, bucketId)
            // `createInstance` needs a constructor with no required parameters and throws
            // otherwise.
            return AlbumSelectContentFragment::class.createInstance().also {
                it.arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "0.0" both when there are no arguments and when the key is missing.
        bucketId = arguments?.getString(BucketId, "0.0") ?: "0.0"
        // Resets the date filter only on a fresh start, so a recreated fragment keeps the filter
        // it had.
        if (savedInstanceState == null) vm.resetDateFilter()
    }

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder
            .setOptionMenuId(R.menu.select_all_with_filter)
            .setAvoidOptionMenuDefaultIconTint(true)
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        return when (itemId) {
            R.id.menu_date_filter -> {
                findManageFragmentHost().replaceFragmentToHost(
                    AlbumDateFilterFragment.newInstance(bucketId) as Fragment
                )
                true
            }
            else -> false
        }
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        // The filter icon is chosen here each time the menu is prepared, and the `isFilterActive`
        // observer invalidates the menu so this runs again.
        menu.findItem(R.id.menu_date_filter)?.setIcon(
            if (vm.isFilterActive.value == true) R.drawable.icon_filter_on_light
            else R.drawable.icon_filter
        )

        val selectAllItem = menu.findItem(R.id.menu_select_all)
        selectAllItem?.actionView?.findViewById<ImageView>(R.id.iv_check)?.let {
            selectAllIcon = it
        }
        // Calls `updateSelectAll()` with no id first, which hides the icon. If `currentBucket` or
        // its id is null, the handler returns and the icon stays hidden. Otherwise it flips the
        // bucket's select-all state and redraws the icon for that id. Note that this id comes from
        // `currentBucket`, not from this fragment's `bucketId`.
        selectAllItem?.actionView?.setOnClickListener {
            updateSelectAll()
            val (id, _) = vm.currentBucket.value ?: return@setOnClickListener
            val currentState = vm.isAllSelected(id ?: return@setOnClickListener)
            vm.setSelectAll(id, !currentState)
            updateSelectAll(id)
        }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        if (parentFragment is QBU_ToolbarFragment) {
            updateSelectAll(bucketId)
        }
        vm.isLoading.observe(viewLifecycleOwner) {
            vb.srRefreshContent.isEnabled = it
        }

        vb.rvSelectAlbumList.prepare()
        vb.rvSelectAlbumList.setOnItemSelectListener(this)

        vm.currentBucket.observe(viewLifecycleOwner) {
            val (id, albumList) = it
            // Emissions that carry another bucket's id are ignored, so this grid only shows its
            // own bucket.
            if (id != this.bucketId) return@observe
            // The list is rebuilt in full, and each item is added with its current selection flag
            // from `vm.isSelect`.
            vb.rvSelectAlbumList.clearAllChild()
            albumList.forEach { item ->
                vb.rvSelectAlbumList.addContent(item, vm.isSelect(bucketId, item.dbId))
            }
            vb.rvSelectAlbumList.notifyDataSetChanged()
            updateSelectAll(bucketId)
        }

        vm.isFilterActive.observe(viewLifecycleOwner) {
            findToolbarOwner().invalidateOptionMenu()
        }

        // Rebuilds the grid so every checkmark matches the new select-all state, then invalidates
        // the menu so the icons are prepared again.
        vm.selectAllEvent.observe(viewLifecycleOwner) {
            vm.currentBucket.value?.takeIf { it.first == bucketId }?.let { current ->
                vb.rvSelectAlbumList.clearAllChild()
                current.second.forEach { item ->
                    vb.rvSelectAlbumList.addContent(item, vm.isSelect(bucketId, item.dbId))
                }
                vb.rvSelectAlbumList.notifyDataSetChanged()
            }
            findToolbarOwner().invalidateOptionMenu()
        }

        vm.selectCount.observe(viewLifecycleOwner) {
            if (parentFragment is QBU_ToolbarFragment) {
                // The toolbar title shows the total selection count, and only when the parent is a
                // toolbar fragment.
                findToolbarOwner().setTitle(it.toString())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        vb = SimpleAlbumlistviewBinding.inflate(inflater, container, false).apply {
            loadingCtrl = this@AlbumSelectContentFragment.vm as RefreshControl
            ctrl = this@AlbumSelectContentFragment.vm as DialogControl
            vm = this@AlbumSelectContentFragment.vm
            lifecycleOwner = viewLifecycleOwner
        }
        // Requests the bucket's content on each view creation; the results arrive through the
        // `currentBucket` observer.
        vm.refreshCurrentBucketContent(bucketId)
        return vb.root
    }

    override fun doOnBackPress(): Boolean {
        // Returns false, so back presses are not consumed here.
        return false
    }

    protected override fun doOnViewDestroyed() {
    }

    override fun onItemSelect(position: Int, isSelect: Boolean, attached: Any?) {
        (attached as? QCL_DeviceAlbumItem)?.let {
            // Uses the item's own `bucketId`, not the fragment's, as the key for the selection.
            vm.setSelect(it.bucketId, it.dbId, isSelect, it)
            if (parentFragment is QBU_ToolbarFragment) {
                updateSelectAll(it.bucketId)
            }
        }
    }

    /**
     * With the default empty id the icon is hidden. Otherwise it shows the checked drawable when
     * `vm.isAllSelected` is true, and the radio-off drawable when it is false.
     */
    private fun updateSelectAll(bucketId: String = "") {
        if (bucketId.isEmpty()) {
            selectAllIcon?.visibility = View.GONE
            selectAllIcon?.invalidate()
            return
        }
        selectAllIcon?.visibility = View.VISIBLE
        selectAllIcon?.setImageResource(
            if (vm.isAllSelected(bucketId)) {
                R.drawable.icon_select_on
            } else {
                R.drawable.icon_radio_button_off
            }
        )
        selectAllIcon?.invalidate()
    }
}
