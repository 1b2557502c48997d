/*
 * Shows a screen for choosing a default upload destination and binds a fragment-scoped view model
 * to its layout. Once the view exists, the loading animation starts and the view model is handed
 * to the subclass's initPath. The view model's checkPathExist opens a session to the chosen server
 * and lists its share root folders. It then turns on the home, Qsync and Multimedia options
 * according to what the server reports and loads the remote paths of paired Qsync folders. Every
 * exit from that check that gets past the server lookup clears isLoading.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.databinding.SettingSelectDefaultDestinationBinding
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class SelectDefaultFolderFragment : QBU_BaseFragment() {
    companion object {
        /**
         * Default destinations under the three share roots the view model can enable (home, Qsync,
         * Multimedia), each with a general and a camera variant.
         */
        const val DEFAULT_HOME_FOLDER_AUTO_UPLOAD_PATH = "/home/Auto Upload"
        const val DEFAULT_HOME_CAMERA_AUTO_UPLOAD_PATH = "/home/Camera Uploads"
        const val DEFAULT_QYSNC_FOLDER_AUTO_UPLOAD_PATH = "/Qsync/Auto Upload"
        const val DEFAULT_QYSNC_CAMERA_AUTO_UPLOAD_PATH = "/Qsync/Camera Uploads"
        const val DEFAULT_MULTIMEDIA_FOLDER_AUTO_UPLOAD_PATH = "/Multimedia/Auto Upload"
        const val DEFAULT_MULTIMEDIA_CAMERA_AUTO_UPLOAD_PATH = "/Multimedia/Camera Uploads"
    }

    lateinit var binding: SettingSelectDefaultDestinationBinding

    /**
     * Scoped to this fragment, so the same instance is bound to the layout and passed to initPath,
     * and it survives configuration changes.
     */
    private val vm: DefaultPathVm by viewModels()

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder.setToolbarTitleRes(R.string.selectFolder)
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingSelectDefaultDestinationBinding.inflate(inflater, container, false)
        // Without a lifecycle owner, the layout's LiveData bindings would not update when the view
        // model's values change.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        (binding.loadingProgress.progressBar.drawable as? Animatable)?.start()
        // Runs after doCreateView has assigned binding and vm, so subclasses may use both here.
        initPath(vm)
    }

    override fun doOnViewDestroyed() {

    }
    abstract fun initPath(vm: DefaultPathVm)

    /**
     * Holds the screen state as LiveData for data binding, with one click handler per destination
     * option plus one for a custom path.
     */
    class DefaultPathVm : ViewModel() {
        // Starts true so the loading state shows before any server check has run.
        val isLoading = MutableLiveData(true)

        val qsyncClickEvent = EventClickHandler()
        val qsyncPath = MutableLiveData<String>()
        val isQsyncPathEnable = MutableLiveData<Boolean>(false)
        val userHomeClickEvent = EventClickHandler()
        val userHomePath = MutableLiveData<String>()
        val isHomePathEnable = MutableLiveData<Boolean>(false)
        val multiMediaClickEvent = EventClickHandler()
        val multiMediaPath = MutableLiveData<String>()
        val isMultiMediaPathEnable = MutableLiveData<Boolean>(false)
        val customPathClickHandler = EventClickHandler()
        // Set only after a check fully succeeds, so a failed check is retried when checkPathExist
        // is called again for the same server.
        var checkedServerId = ""
        var prohibitPath: List<String> = emptyList()

        fun checkPathExist(serverId: String) {
            // A repeated call for the same server leaves every flag and isLoading as they are.
            if (checkedServerId == serverId) return
            viewModelScope.launch {
                isLoading.value = true
                // The !! throws if the server id is unknown; each null or failed step below falls
                // through to a run block that clears isLoading.
                QfileApplication.sessionModel.checkSessionAsync(ServerConnectionManager.getServer(serverId)!!, null, null, false)?.await()?.session?.let { session ->
                    QfileApi.createApi(session)?.let { api ->
                        when (val result = api.list.getShareRootFolders()) {
                            is CgiResult.Success -> result.data
                            else -> null
                        }?.let { result ->
                            // Qsync 4.0.0 and newer report the Qsync state directly; older versions go through the system info
                            val isShowQsync = if (!api.info.connectInfo.qsyncVersion.isValidFW("4.0.0")) {
                                // Any failed call, or system info that is not SystemInfo.Qts,
                                // counts as Qsync hidden.
                                when (val qtsInfo = api.getSystemInfo()) {
                                    is CgiResult.Success -> when (val info = qtsInfo.data) {
                                        is SystemInfo.Qts -> info.showQsync
                                        else -> false
                                    }
                                    else -> false
                                }
                            } else {
                                when (val qSyncInfo = api.getQsyncEnabled()) {
                                    is CgiResult.Success -> qSyncInfo.data ?: false
                                    else -> false
                                }
                            }
                            // Only the "home" and "Multimedia" share names are matched. Qsync
                            // becomes available only through the home share, so a server that
                            // reports Qsync but has no home share leaves it off. The flags are
                            // only ever set to true, never reset.
                            result.forEach { qSystem ->
                                when (qSystem.name) {
                                    "home" -> {
                                        isHomePathEnable.value = true
                                        if (isShowQsync && isHomePathEnable.value == true) {
                                            isQsyncPathEnable.value = true
                                        }
                                    }

                                    "Multimedia" -> {
                                        isMultiMediaPathEnable.value = true
                                    }

                                }
                            }
                            checkedServerId = serverId
                            // Recorded on the same success path as checkedServerId, so a later
                            // call for this server keeps this list.
                            prohibitPath = getProhibitFolderPath(serverId)
                            isLoading.value = false
                        } ?: run {
                            isLoading.value = false
                        }
                    } ?: run {
                        isLoading.value = false
                    }
                } ?: run {
                    isLoading.value = false
                }

            }
        }

        // Reads the paired folder list on the IO dispatcher and strips trailing slashes, so
        // "/Qsync/Photos/" becomes "/Qsync/Photos".
        private suspend fun getProhibitFolderPath(serverId: String): List<String> = withContext(Dispatchers.IO) {
            QsyncStatusShared.getInstance().getPairFolderRemoteList(serverId)
                .map {
                    it.trimEnd('/')
                }
        }
    }


}
