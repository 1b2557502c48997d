/*
 * Shows the "other" settings screen and keeps its choices in Settings and in the shared
 * preferences file "qsync_preferences". The nested view model seeds its live values from Settings
 * when it is created and observes them forever, so later changes are assigned back to Settings.
 * The fragment binds the layout to that view model and opens a single-choice dialog for the
 * upload-after-edit option, then applies the dialog's result. A reset action turns the dismissed
 * warnings back on and shows a completion message.
 */
package com.zendavel.qfile.ui.main.menu.settings.other

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.IgnoreFirstChangeObserver
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.SettingOthersBinding
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil
import kotlin.reflect.full.createInstance

class SettingOthersFragment : QBU_BaseFragment() {

    /**
     * All state is set up in init; the layout reads these fields and click handlers through
     * binding.vm.
     */
    class OtherSettingVm : ViewModel() {
        val ctx: Context = QfileApplication.applicationContext
        val setting: Settings = Settings()
        /**
         * Holds an index that follows the item order of the dialog and of
         * getUploadAfterEditSettingString: 0 is yes, 1 is no, and any other value is always ask.
         */
        val uploadAfterEditSetting = LiveEvent<Int>()
        val uploadAfterEditClickHandler = EventClickHandler()
        val showGenerateThumbSetting = MutableLiveData<Boolean>()
        val generateThumbnailSetting = LiveEvent<Boolean>()
        val generateThumbnailSettingSwitchHandler = SwitchHandler(generateThumbnailSetting)
        /**
         * True when at least one warning or hint has been turned off, so there is something for
         * the reset action to restore.
         */
        val showResetWarning = MutableLiveData(false)
        val resetWarningMessageClickHandler = EventClickHandler()

        init {
            uploadAfterEditSetting.value = setting.uploadAfterEdit
            generateThumbnailSetting.value = setting.generateThumbnailWhenUploadPhoto
            // Both values are seeded before observing. The upload observer skips its first
            // delivery; the thumbnail event never replays its seed, so every change is persisted.
            uploadAfterEditSetting.observeForever(IgnoreFirstChangeObserver { value ->
                setting.uploadAfterEdit = value
            })
            // The thumbnail option is shown only when isTASDevice() returns false.
            showGenerateThumbSetting.value = !QCL_BoxServerUtil.isTASDevice()
            generateThumbnailSetting.observeForever(Observer<Boolean> { value ->
                setting.generateThumbnailWhenUploadPhoto = value
            })
            // This is the same file that resetWarningMessage clears the dont-show flag in.
            val pref = ctx.getSharedPreferences(
                "qsync_preferences",
                Context.MODE_PRIVATE
            )
            val dontShowMessage =
                pref.getBoolean("preferences_dcim_use_autoupload_dlg_dont_show_again", false)
            // For example, if all three Settings flags are true and the preference is false, this
            // is false; if showRealtimeTranscodeWarning alone is false, it becomes true.
            showResetWarning.value =
                !setting.showStreamToOtherAppMessage || !setting.showRealtimeTranscodeWarning || dontShowMessage || !setting.showQfilingSpaceRecyclingFolderHint
        }

        /**
         * Maps an index to a label: 0 gives yes, 1 gives no, and anything else, negatives
         * included, gives always ask me.
         */
        fun getUploadAfterEditSettingString(ctx: Context, uploadAfterEdit: Int): String {
            return when (uploadAfterEdit) {
                0 -> ctx.getString(R.string.yes)
                1 -> ctx.getString(R.string.no)
                else -> ctx.getString(R.string.always_ask_me)
            }
        }

        /**
         * Turns the three Settings flags back on, hides the reset entry, and then clears the
         * dont-show flag in the shared preferences file.
         */
        fun resetWarningMessage() {
            setting.showRealtimeTranscodeWarning = true
            setting.showStreamToOtherAppMessage = true
            setting.showQfilingSpaceRecyclingFolderHint = true
            showResetWarning.value = false

            val qsyncPreferences: SharedPreferences =
                ctx.getSharedPreferences(
                    "qsync_preferences",
                    Context.MODE_PRIVATE
                ) // use the same file of qsync application;
            val spe = qsyncPreferences.edit()
            spe.putBoolean("preferences_dcim_use_autoupload_dlg_dont_show_again", false)
            // apply() writes in the background, so the call returns before the file is saved.
            spe.apply()
        }
    }

    lateinit var binding: SettingOthersBinding
    /**
     * viewModels() scopes the view model to this fragment, so init runs once and the state
     * outlives view re-creation.
     */
    val vm: OtherSettingVm by viewModels()

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SettingOthersBinding.inflate(inflater, container, false)
        // Without a lifecycle owner, the bound LiveData values would not update the layout.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.str_other))
        // Each click opens the dialog with the labels in index order and preselects the current
        // value; the !! relies on init having seeded it.
        vm.uploadAfterEditClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            val items = listOf(R.string.yes, R.string.no, R.string.always_ask_me)
            SingleChoicesDialog.newInstance(
                requestKey = REQUEST_KEY_UPLOAD_AFTER_EDIT_SERVER,
                titleRes = R.string.always_upload_the_modified_file_to_nas,
                choiceResList = items,
                selectIndex = vm.uploadAfterEditSetting.value!!,
                showNegative = true,
                negativeStringId = R.string.cancel
            ).show(parentFragmentManager, tag)
        })

        vm.resetWarningMessageClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            vm.resetWarningMessage()
            val messageArg = MessageDialog.MessageArg(
                resMsgId = R.string.setup_completed,
                cancelable = true,
                showNegativeButton = false
            )
            // The dialog is created through its no-argument constructor, and its argument is
            // stored under MessageArg's class name.
            val dialog = MessageDialog::class.createInstance()
            val args = Bundle()
            args.putParcelable(MessageDialog.MessageArg::class.java.name, messageArg)
            dialog.arguments = args
            dialog.show(childFragmentManager, null)
        })
        // The result key matches the request key, and the listener sits on the same
        // parentFragmentManager the dialog was shown on. A negative SelectedIndex is ignored.
        // Otherwise the new value passes through the view model's observer into Settings and is
        // also assigned to a new Settings instance.
        setFragmentResultListener(
            REQUEST_KEY_UPLOAD_AFTER_EDIT_SERVER,
            listener = { _, bundle ->
                val selectedIndex = bundle.getInt("SelectedIndex")
                if (selectedIndex < 0) return@setFragmentResultListener
                vm.uploadAfterEditSetting.value = selectedIndex
                Settings().uploadAfterEdit = selectedIndex
            })
    }

    override fun doOnViewDestroyed() {
    }

    companion object {
        const val REQUEST_KEY_UPLOAD_AFTER_EDIT_SERVER = "key_upload_after_edit_server"
    }
}
