/*
 * Lets the user choose what happens when an uploaded, downloaded, or copied/moved file's name
 * already exists on the server. The nested view model loads the current server's stored strategies
 * in a coroutine, exposes them as LiveData mapped to string resources for data binding, and writes
 * all three back together. A tap arrives as a click event, the fragment opens a single-choice
 * dialog tagged with a request key, and the matching fragment-result listener stores the choice
 * and saves. Upload and download store the dialog position itself as the rule, while copy/move
 * translates the position through a pair list that is only built for NAS sessions.
 */
package com.zendavel.qfile.ui.main.menu.settings.duplicateplicy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.common.ext.supportRename
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.databinding.SettingDuplicatedFileNameBinding
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.servers.ServerExtraData
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import kotlinx.coroutines.launch

class SettingDuplicatedNameFragment : QBU_BaseFragment() {
    lateinit var binding: SettingDuplicatedFileNameBinding

    val vm: DuplicatedNameSettingVm by viewModels()

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = SettingDuplicatedFileNameBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            // Handing the view model to the binding lets the layout call the click handlers and
            // show the rule strings.
            vm = this@SettingDuplicatedNameFragment.vm
        }
        return binding.root
    }

    companion object {
        /**
         * Each key is both the dialog's fragment tag and its result key, so each dialog's answer
         * reaches only its own listener below.
         */
        const val REQUEST_KEY_UPLOAD = "key_upload"
        const val REQUEST_KEY_DOWNLOAD = "key_download"
        const val REQUEST_KEY_COPY_MOVE = "key_copy_move"
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(com.zendavel.qfile.R.string.duplicate_file_name_policy))

        binding.copyAndMove = getString(com.zendavel.qfile.R.string.copy) + "/" + getString(com.zendavel.qfile.R.string.move)

        vm.selectUpload.event.observe(viewLifecycleOwner, EventObserver {
            // The chosen position is stored as the upload rule, so this order sets the meaning of
            // each number: overwrite 0, skip 1, and rename 2 only when the server supports
            // renaming.
            val items = mutableListOf(getString(com.zendavel.qfile.R.string.rule_overwirte), getString(com.zendavel.qfile.R.string.rule_skip))
            if (vm.supportRename.value == true) {
                items.add(getString(com.zendavel.qfile.R.string.rename))
            }
            // The current rule doubles as the preselected position; uploadRule starts at 0, so its
            // value is non-null here.
            showDialog(getString(com.zendavel.qfile.R.string.upload), vm.uploadRule.value!!, items, REQUEST_KEY_UPLOAD)
        })
        vm.selectDownload.event.observe(viewLifecycleOwner, EventObserver {
            // Download always offers rename, whatever the server reports.
            val items = mutableListOf(getString(com.zendavel.qfile.R.string.rule_overwirte), getString(com.zendavel.qfile.R.string.rule_skip), getString(com.zendavel.qfile.R.string.rename))
            showDialog(getString(com.zendavel.qfile.R.string.download), vm.downloadRule.value!!, items, REQUEST_KEY_DOWNLOAD)
        })
        vm.selectCopyMove.event.observe(viewLifecycleOwner, EventObserver {
            // The list stays null until the NAS branch of the load finishes, and for a cloud
            // session it is never set, so a tap does nothing.
            if (vm.copyMoveRuleSelectionList == null) {
                return@EventObserver
            }
            val itemsBuilder = vm.copyMoveRuleSelectionList!!
            val items = itemsBuilder.map { getString(it.first) }
            // Looks up the position whose stored value equals the current rule, e.g. list
            // overwrite/skip/always-ask with rule 999 gives 2; no match leaves -1.
            var selectedIndex= -1
            for ((idx, pair) in itemsBuilder.withIndex()) {
                val rule = vm.copyMoveRule.value
                if (rule != null && pair.second == rule) {
                    selectedIndex = idx
                    break
                }
            }
            showDialog(
                getString(com.zendavel.qfile.R.string.copy) + "/" + getString(com.zendavel.qfile.R.string.move),
                selectedIndex,
                items,
                REQUEST_KEY_COPY_MOVE
            )
        })

        // Negative results are ignored and leave the current rule unchanged.
        setFragmentResultListener(REQUEST_KEY_UPLOAD) { _, bundle ->
            val index = bundle.getInt("SelectedIndex")
            if (index >= 0) {
                vm.uploadRule.value = index
                vm.saveSetting()
            }
        }
        setFragmentResultListener(REQUEST_KEY_DOWNLOAD) { _, bundle ->
            val index = bundle.getInt("SelectedIndex")
            if (index >= 0) {
                vm.downloadRule.value = index
                vm.saveSetting()
            }
        }
        setFragmentResultListener(REQUEST_KEY_COPY_MOVE) { _, bundle ->
            val index = bundle.getInt("SelectedIndex")
            // The position is checked against the list size because it is used to index that list.
            if (index >= 0 && index < vm.copyMoveRuleSelectionList!!.size) {
                // Stores the pair's rule value rather than the position, so picking "always ask
                // me" saves 999 whether it sits at position 2 or 3.
                vm.copyMoveRule.value = vm.copyMoveRuleSelectionList!![index].second
                vm.saveSetting()
            }
        }
    }

    /**
     * The dialog is shown on the parent fragment manager, the same manager the androidx
     * setFragmentResultListener calls above register with.
     */
    private fun showDialog(title: String, selectedIndex: Int, items: List<String>, requestKey: String) {
        SingleChoicesDialog.newInstance(
            requestKey = requestKey,
            title = title,
            message = "",
            choiceList = items,
            selectIndex = selectedIndex,
            showNegative = true,
            negativeStringId = com.zendavel.qfile.R.string.cancel,
        ).show(parentFragmentManager, requestKey)
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doOnViewDestroyed() {
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    /**
     * Holds the three rule values and the server name; its load runs once per instance, in init.
     */
    open class DuplicatedNameSettingVm : ViewModel() {
        val serverName = MutableLiveData<String>()
        val supportRename = MutableLiveData(false)
        /**
         * Read once when the view model is created.
         */
        val isCloudStorage = RemoteSessionManager.isCloud()

        val selectUpload = EventClickHandler()
        val selectDownload = EventClickHandler()
        val selectCopyMove = EventClickHandler()

        val uploadRule = MutableLiveData(0)
        /**
         * Each rule is turned into a string resource id for display; the mapping runs again every
         * time the rule changes.
         */
        val uploadRuleString = uploadRule.map { DuplicatedRule.getRuleStringResByPreference(it) }
        val downloadRule = MutableLiveData(0)
        val downloadRuleString = downloadRule.map { DuplicatedRule.getRuleStringResByPreference(it) }
        // copy/move
        val copyMoveRule = MutableLiveData(0)
        val copyMoveRuleString = copyMoveRule.map { DuplicatedRule.getRuleStringResByPreference(it) }

        /**
         * Pairs of label string resource and stored rule value; null until a NAS session has
         * loaded.
         */
        var copyMoveRuleSelectionList: List<Pair<Int, Int>>? = null

        /**
         * Fired when the main remote data is neither a cloud nor a NAS session.
         */
        val failEvent = LiveEvent<Unit>()

        init {
            supportRename.observeForever {}
            viewModelScope.launch {
                val rSession = RemoteSessionManager.getMainRemoteData()

                // For cloud only the download strategy is loaded; upload and copy/move keep 0 and
                // supportRename stays false.
                if (rSession is RemoteData.Cloud) {
                    val data = rSession

                    this@DuplicatedNameSettingVm.serverName.value = data.qidAccount.displayName
                    // Stored data is looked up by account for cloud and by uniqueID for NAS; a
                    // null result keeps the defaults of 0.
                    ServerConnectionManager.getServerExtraData(data.qidAccount.account)?.let {
                        downloadRule.value = it.downloadConflictStrategy
                    }
                } else if (rSession is RemoteData.Nas) {
                    val data = rSession

                    this@DuplicatedNameSettingVm.serverName.value = data.server.name ?: ""
                    this@DuplicatedNameSettingVm.supportRename.value = data.server.supportRename()

                    ServerConnectionManager.getServerExtraData(data.server.uniqueID)?.let {
                        uploadRule.value = it.uploadConflictStrategy
                        downloadRule.value = it.downloadConflictStrategy
                        copyMoveRule.value = it.conflictStrategy
                    }

                    copyMoveRuleSelectionList = createCopyMoveRuleList(data.server.supportRename())
                } else {
                    failEvent.value = Unit
                    return@launch
                }
            }
        }

        private fun createCopyMoveRuleList(supportRename: Boolean): List<Pair<Int, Int>> {
            // Stored values are 0 overwrite, 1 skip, 2 rename when supported, then 999 for always
            // ask.
            val items = mutableListOf(Pair(com.zendavel.qfile.R.string.rule_overwirte, 0), Pair(com.zendavel.qfile.R.string.rule_skip, 1))
            if (supportRename) {
                items.add(Pair(com.zendavel.qfile.R.string.rename, 2))
            }
            items.add(Pair(com.zendavel.qfile.R.string.always_ask_me, 999))
            return items
        }

        /**
         * Writes all three rules in one record, so changing one also re-saves the current values
         * of the other two.
         */
        fun saveSetting() {
            // The key is the cloud qid or the NAS serverId; with any other session the method
            // returns without saving.
            val sessionId: String = when (val rSession = RemoteSessionManager.mainRemoteSession.value) {
                is RemoteSession.Cloud -> rSession.qid
                is RemoteSession.Nas -> rSession.serverId
                else -> {
                    return
                }
            }
            // Arguments are positional: copy/move first, then upload, then download.
            val extraData = ServerExtraData(
                copyMoveRule.value!!,
                uploadRule.value!!,
                downloadRule.value!!
            )
            ServerConnectionManager.legacyServerExtraDB.insertOrUpdate(sessionId, extraData)
        }
    }
}
