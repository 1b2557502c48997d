package com.zendavel.qfile.ui.player.multizone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.media.multizone.RenderDevice
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.ui.base.dialogfragment.BaseSingleSelectListDialog
import com.zendavel.qfile.ui.widget.OneLineTextList
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.lanmetro.base.wrapper2.login.process.SessionModel
import kotlinx.coroutines.launch

/**
 * Lists the media renderers (DLNA) that the NAS sees, for the kind of media [filterType]; picking
 * one calls [onDeviceSelected]. Subclasses may put their own entries first ([leadingEntries]).
 */
abstract class BaseSelectRenderDeviceDialog : BaseSingleSelectListDialog() {

    class RenderSelectVm : CommonDialogVm() {
        /** Null until the NAS answered; empty when it knows no renderer or can't be reached. */
        val devices = MutableLiveData<List<RenderDevice>?>(null)
        val isLoading: LiveData<Boolean> = devices.map { it == null }
        private var filterType: Type? = null

        /** Asks the NAS again for the last [filterType]. */
        fun refresh() {
            devices.value = null
            load(filterType)
        }

        fun load(filterType: Type?) {
            this.filterType = filterType
            if (devices.value != null) return
            viewModelScope.launch {
                val api = SessionModel.getInstance().obtainSessionAsync()?.await()?.session?.let { QfileApi.createApi(it) }
                val result = api?.media?.dmcGetDeviceList(filterType)
                devices.value = (result as? CgiResult.Success)?.data.orEmpty()
            }
        }
    }

    val renderVm: RenderSelectVm by viewModels()

    open val filterType: Type? = null

    /** Entries above the renderers, as (title, attached value). */
    open fun leadingEntries(): List<OneLineTextList.Data> = emptyList()

    abstract fun onDeviceSelected(device: RenderDevice)

    open fun onLeadingEntrySelected(attached: Any?) {}

    override fun initData(vm: CommonDialogVm) {
        vm.title.value = getString(R.string.streaming_to)
        vm.negativeBtnText.value = getString(R.string.cancel)
        renderVm.load(filterType)
        renderVm.devices.observe(viewLifecycleOwner) { devices ->
            devices ?: return@observe
            itemListView.itemList.dataList.clear()
            setItemList(leadingEntries()) { it }
            setItemList(devices) { OneLineTextList.Data(it.name, it) }
        }
    }

    override fun onItemSelected(idx: Int, attached: Any?, hintChecked: Boolean) {
        if (attached is RenderDevice) onDeviceSelected(attached) else onLeadingEntrySelected(attached)
        if (isAdded) dismissAllowingStateLoss()
    }

    override fun onCancel() {
        dismiss()
    }
}
