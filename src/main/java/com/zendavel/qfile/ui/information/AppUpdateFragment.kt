/*
 * Runs a settings screen that checks for app updates. The nested view model loads the saved
 * auto-check setting, writes switch changes back, and on a check click runs a status query on an
 * IO coroutine. It stores the resulting string and posts it as an event. The fragment observes
 * that event and shows either a message dialog or a new-version dialog whose view is built from
 * the stored result. A separate click opens a change-log page in an external app.
 */
package com.zendavel.qfile.ui.information

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.IgnoreFirstChangeObserver
import com.zendavel.qfile.databinding.SettingAppUpdateBinding
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2
import com.lanmetro.base.wrapper2.softwareupdate.QBW_SoftwareUpdateManager
import com.lanmetro.common.library.util.QCL_HelperUtil
import com.lanmetro.common.library.util.QCL_SoftwareUpdateHelper
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Deprecated("Use QBW_SoftwareUpdateFragment instead")
class AppUpdateFragment : QBU_BaseFragment() {

    /**
     * Passed to showNewVersionReleaseDialog and matched in getDialogCustomView, so both places
     * must use this same constant to get the release view.
     */
    private val DIALOGID_NEWVERSIONRELEASE_DLG:Int = 8219381
    private val DIALOGID_IS_LATEST_VERSION_DLG:Int = 8219382

    class AppUpdateModel:ViewModel()
    {
        val ctx: Context

        val checkUpdateClickEvent = EventClickHandler()
        val checkUpdateOnAppOpen = MutableLiveData<Boolean>()
        val checkUpdateSwitchHandler = SwitchHandler(checkUpdateOnAppOpen)
        val showChangeLogClickEvent = EventClickHandler()

        val isLoading = MutableLiveData<Boolean>(false)
        val showMessageDialogOnceEvent = LiveEvent<String>()

        /**
         * Holds the last status string from the update check. getDialogCustomView reads it later,
         * so it must be assigned before the event is posted.
         */
        var resultedForSWUpdate:String

        init {
            ctx = QfileApplication.applicationContext

            checkUpdateOnAppOpen.value = QCL_SoftwareUpdateHelper.isAutoSoftwareUpdateEnabled(ctx);
            // observeForever delivers the value just loaded on registration, and later toggles
            // from the switch handler are written back through setAutoSoftwareUpdate.
            checkUpdateOnAppOpen.observeForever(IgnoreFirstChangeObserver{
                QCL_SoftwareUpdateHelper.setAutoSoftwareUpdate(ctx,it);
            })

            checkUpdateClickEvent.event.observeForever(EventObserver{
                checkSoftwareUpdate();
            })

            // Starts as "0", the code the fragment maps to the latest-version message, until a
            // check replaces it.
            resultedForSWUpdate = "0"
        }
        private fun checkSoftwareUpdate()
        {
            // Runs on Dispatchers.IO, so LiveData updates must use postValue rather than setValue.
            // The result is stored before showMessageDialogOnceEvent is posted so the dialog view
            // built afterwards sees it.
            viewModelScope.launch(Dispatchers.IO)
            {
                isLoading.postValue(true)
                resultedForSWUpdate = QBW_SoftwareUpdateManager.checkSoftwareUpdateStatus(ctx,"")
                isLoading.postValue(false)
                showMessageDialogOnceEvent.postValue(resultedForSWUpdate)
            }
        }
    }

    val vm:AppUpdateModel by viewModels()
    lateinit var binding:SettingAppUpdateBinding

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

        (this.findToolbarOwner()).setTitle(getString(R.string.qbu_software_version_check_and_update_log))

        // Builds the change-log URL from the current language string and the app's label. Spaces
        // are replaced with %20 before Uri.parse, because the label and the fixed text contain
        // spaces.
        vm.showChangeLogClickEvent.event.observe(viewLifecycleOwner, EventObserver{
            var surl = ""
            val ctx = requireContext()
            val pm = ctx.packageManager
            val ai: ApplicationInfo = pm.getApplicationInfo(ctx.packageName, 0)
            try {
                surl = String.format("https://www.vendor.example/%1s/product_x_down/firmware_log.php?kw=Vendor %2s Android&fsn=6834", QCL_HelperUtil.getLanguageString(), pm.getApplicationLabel(ai).toString())
                surl = surl.replace(" ", "%20")
                DebugLog.log("[QBU][SOFWARE UPDATE]--- $surl")
            } catch (e:Exception) {
               DebugLog.log(e)
            }


            val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse(surl))
            // With no app able to handle ACTION_VIEW for the URL, a toast is shown instead of
            // crashing.
            try {
                startActivity(intent)
            }catch (e: ActivityNotFoundException){
                Toast.makeText(
                    requireContext(),
                    R.string.str_please_check_you_have_appropriate_application_to_open_it,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        // Maps the status string: "0" gives the latest-version text and "2" gives the
        // cannot-connect text. Any other non-empty value opens the new-version dialog, and an
        // empty string shows nothing. For example, "2" sets message, so the one-button dialog
        // below is shown.
        vm.showMessageDialogOnceEvent.observe(viewLifecycleOwner) {
            var message = ""
            if ( it == "0") {
                message = getString(R.string.qbu_is_currently_the_latest_version)
            } else if (it == "2") {
                message = getString(R.string.qbu_can_not_connect_to_server_try_again)
            } else if (it.isNotEmpty()) {
                QBU_DialogManagerV2.showNewVersionReleaseDialog(
                    requireContext(),
                    DIALOGID_NEWVERSIONRELEASE_DLG,
                    getDialogCustomView(DIALOGID_NEWVERSIONRELEASE_DLG)
                )
            }

            if (message.isNotEmpty()) {
                QBU_DialogManagerV2.showMessageDialog_1Btn(
                    requireActivity(),
                    DIALOGID_IS_LATEST_VERSION_DLG,
                    null,
                    message,
                    R.string.ok,
                    null
                )
            }
        }

        vm.isLoading.observe(viewLifecycleOwner){

        }
    }

    override fun doOnViewDestroyed() {
    }

    /**
     * Returns the release-notes view built from resultedForSWUpdate and the new version number
     * only for the release dialog ID. Every other ID gets null.
     */
    override fun getDialogCustomView(dialogId: Int): View? {
        if(dialogId == DIALOGID_NEWVERSIONRELEASE_DLG){
            return QBU_DialogManagerV2.getNewVersionReleaseDialogView(
                context,
                (vm.resultedForSWUpdate),
                QBW_SoftwareUpdateManager.getNewVersion(),
                false
            );
        }

        return null
    }

    override fun doOnBackPress(): Boolean {

        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SettingAppUpdateBinding.inflate(inflater, container, false)
        // Gives the binding a lifecycle owner, so layout expressions bound to the view model's
        // LiveData refresh while the view is alive.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }


    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): Config.Builder {

        return builder
    }
}
