/*
 * Lets the user pick device albums for automatic upload and then moves the setup flow on. The
 * fragment shows the albums loaded by SimpleAlbumContent in a recycler view. It passes row taps
 * and the select-all row to that view model and refreshes the menu whenever the selection changes.
 * Selection lives in a map keyed by bucketId, which list rendering, select-all and the final
 * hand-off all read. On done, the chosen albums are written into the parent-scoped
 * SetUpAlbumAutoUploadVm, and the next screen depends on whether a target server id is already
 * set.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.databinding.SelectAlbumsBinding
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectAutoUploadServerFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectDefaultDestFolderFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm
import com.zendavel.qfile.ui.viewmodels.RefreshControl
import com.zendavel.qfile.ui.viewmodels.SafChecker
import com.zendavel.qfile.ui.viewmodels.SafPermissionCtrl
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.wrapper.utility.QBW_DeviceAlbumHelper
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectAlbumsFragment : QBU_BaseFragment(), QBU_RecycleView.OnItemSelectListener {
	lateinit var binding: SelectAlbumsBinding
	override fun createConfig(builder: Config.Builder): Config.Builder {
		return builder.setOptionMenuId(R.menu.select_album)
	}

	/**
	 * Scoped to the parent fragment rather than this one, so values written here outlive replacing
	 * this fragment with the next setup screen.
	 */
	val setAlbumVm: SetUpAlbumAutoUploadVm by viewModels({ requireParentFragment() })
	val vm: SelectAlbumsFragment.SimpleAlbumContent by viewModels()
	override fun doCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = SelectAlbumsBinding.inflate(inflater, container, false)
		binding.lifecycleOwner = viewLifecycleOwner
		binding.vm = vm
		// The same view model also acts as the loading controller through its RefreshControl
		// implementation.
		binding.loadingCtrl = vm
		return binding.root
	}

	override fun doOnViewDestroyed() {

	}

	override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
		vm.isSelectAll.observe(viewLifecycleOwner) {
			binding.selectAll.ivCheck.setImageResource(
				if (it) R.drawable.icon_select_on else R.drawable.icon_radio_button_off)
		}
		// As a LiveEvent this is not replayed to an observer attached later, so rows are not
		// toggled again when the view is recreated.
		vm.uiSelectAllEvent.observe(viewLifecycleOwner) {
			binding.rvSelectAlbum.selectAll(it)
		}
		// Invalidating the menu re-runs doPrepareOptionMenu, which keeps the done item's enabled
		// state in step with hasAlbumSelected.
		vm.selectChangeEvent.observe(viewLifecycleOwner) {
			findToolbarOwner().invalidateOptionMenu()
		}
		binding.selectAll.root.setOnClickListener {
			vm.triggeredSelectAll()
		}
		binding.rvSelectAlbum.apply {
			prepare()
			setDisPlayMode(1)
			setOnItemSelectListener(this@SelectAlbumsFragment)
		}
		// The list is rebuilt in full on every emission, and each row's check state is read from
		// the selection map, so selections that survive a refresh stay ticked.
		vm.allAlbum.observe(viewLifecycleOwner) { list ->
			binding.rvSelectAlbum.apply {
				clearAllChild()
				list.forEach {
					addContent(it, vm.isSelect(it))
				}
				notifyDataSetChanged()
			}
		}
		// Shows a storage permission dialog for the path carried by the event, with no further
		// check in this fragment.
		vm.grantSafPermissionEvent.observe(viewLifecycleOwner,EventObserver<String>{
			val storagePermissionHandlerFragment = StoragePermissionHandlerFragment().apply {
				arguments = Bundle().apply {
					putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name,
						StoragePermissionHandlerFragmentArgs(
							targetPath = it,
							isCheckDownloadFolder = false,
							requestReason = QBU_AndroidResourceString.create(
								R.string.request_storage_permission_for_auto_upload,
								intArrayOf(R.string.app_name)
							),
							neverAskRedirectHint = QBU_AndroidResourceString.create(
								R.string.request_storage_permission_for_auto_upload_after_reject,
								intArrayOf(R.string.app_name)
							)

						)
					)
				}

			}
			storagePermissionHandlerFragment.show(childFragmentManager, null)
		})

	}

	override fun doPrepareOptionMenu(menu: Menu) {
		super.doPrepareOptionMenu(menu)
		menu.findItem(R.id.select_album_done)?.setEnabled(vm.hasAlbumSelected())
	}

	override fun doOnOptionItemSelected(itemId: Int): Boolean {
		return when (itemId) {
			R.id.select_album_done -> {
				// If any selected album lacks read permission, the item is still consumed by
				// returning true, but the screen stays as it is.
				val check = vm.checkSelectAlbumPermission()
				if (check) {
					setAlbumVm.apply {
						albumSetting.customAlbum.value = vm.getSelectAlbums()
						// A null target id counts as empty and leads to server selection first;
						// otherwise the flow goes straight to choosing a folder on that server.
						val targetId = albumSetting.targetId.value ?: ""
						if (targetId.isEmpty()) {
							findManageFragmentHost()
								.replaceFragmentToHost(
									SelectAutoUploadServerFragment().apply {
										arguments = Bundle().apply {
											putParcelable(SelectAutoUploadServerFragment.Args::class.java.name,
												SelectAutoUploadServerFragment.Args(
													0,
													inSetupFlow = true))
										}
									})
						} else {
							findManageFragmentHost()
								.replaceFragmentToHost(
									SelectDefaultDestFolderFragment().apply {
										arguments = Bundle().apply {
											putParcelable(SelectDefaultDestFolderFragment.Args::class.java.name,
												SelectDefaultDestFolderFragment.Args(
													0,
													selectServerId = targetId,
													inSetupFlow = true,
													saveToSetupViewModel = true))
										}
									})

						}

					}
				}
				true
			}
			else -> false
		}
	}

	override fun onItemSelect(position: Int, isSelect: Boolean, attachData: Any?) {
		(attachData as? QCL_DeviceAlbumItem)?.apply {
			vm.setAlbumSelect(this, isSelect)
		}

	}

	class SimpleAlbumContent : ViewModel(), RefreshControl, SafPermissionCtrl by SafChecker() {
		val ctx: Context = QfileApplication.getApplicationContext()
		val _isLoading = MutableLiveData<Boolean>()
		override val isLoading = _isLoading.toLiveData()
		private val _allAlbum = MutableLiveData<List<QCL_DeviceAlbumItem>>()
		val allAlbum: LiveData<List<QCL_DeviceAlbumItem>> = _allAlbum
		/**
		 * Keys are bucketIds and values are only ever true, so the presence of a key means the
		 * album is selected.
		 */
		private val selectMap = LinkedHashMap<String, Boolean>()


		val isSelectAll = MutableLiveData<Boolean>(false)
		val selectChangeEvent = LiveEvent<Unit>()
		val uiSelectAllEvent = LiveEvent<Boolean>()

		init {
			refreshAllAlbum()
		}

		private fun refreshAllAlbum() {
			viewModelScope.launch {
				_isLoading.value = true
				val allAlbum = withContext(Dispatchers.IO) {
					QBW_DeviceAlbumHelper.getAlbumListFromDevice(ctx).toList()
				}
				// keep only selections whose album still exists on the device
				val tempMap = allAlbum.associateBy { it.bucketId }
				val newSelectedMap = mutableMapOf<String, Boolean>()
				selectMap.keys.forEach { oldSelect ->
					if (tempMap[oldSelect] != null) {
						newSelectedMap.put(oldSelect, true)
					}
				}
				selectMap.clear()
				selectMap.putAll(newSelectedMap)
				_allAlbum.value = allAlbum
				// With 3 albums and 3 surviving selections this gives true; with 0 albums it gives
				// false even though both sizes are 0.
				isSelectAll.value = allAlbum.isNotEmpty() && selectMap.size == allAlbum.size
				_isLoading.value = false
			}
		}

		fun triggeredSelectAll() {
			// A null value counts as not finished too, so taps are ignored until a load has
			// completed. Once loading is false, _allAlbum has already been set, which the !! below
			// relies on.
			if (_isLoading.value == false) {
				viewModelScope.launch {
					if (isSelectAll.value == true) {
						selectMap.clear()
						isSelectAll.postValue(false)
						uiSelectAllEvent.value = false
					} else {
						// Adds every bucketId to the existing map, so an album selected earlier is
						// simply overwritten with the same value.
						allAlbum.value!!.associateTo(selectMap) {
							it.bucketId to true
						}
						isSelectAll.postValue(true)
						uiSelectAllEvent.value = true
					}

					selectChangeEvent.value = Unit
				}
			}
		}

		fun setAlbumSelect(album: QCL_DeviceAlbumItem, isSelect: Boolean) {
			if (isSelect) {
				selectMap.put(album.bucketId, true)
			} else {
				selectMap.remove(album.bucketId)
			}
			// For example, 2 of 3 albums selected gives false; before any list is loaded it is
			// false as well.
			isSelectAll.value = allAlbum.value?.let { selectMap.size == it.size } ?: false
			selectChangeEvent.value = Unit
		}

		fun isSelect(album: QCL_DeviceAlbumItem): Boolean {
			return selectMap.get(album.bucketId) != null
		}

		fun hasAlbumSelected() = selectMap.size > 0

		override fun onRefresh() {
			refreshAllAlbum()
		}

		fun getSelectAlbums(): List<QCL_DeviceAlbumItem> {
			// The result follows the device album order, not the order in which albums were
			// selected. It assumes the list has been loaded.
			return _allAlbum.value!!.filter { selectMap.get(it.bucketId) != null }
		}

		fun checkSelectAlbumPermission(): Boolean {
			_allAlbum.value!!.forEach {
				if (selectMap.get(it.bucketId) != null) {
					// Read permission comes from the SafChecker delegate and is checked per album
					// prefix. The method returns false at the first selected album that lacks it.
					if (!hasSafReadPermission(it.prefix))
						return false
				}
			}
			return true
		}
	}
}
