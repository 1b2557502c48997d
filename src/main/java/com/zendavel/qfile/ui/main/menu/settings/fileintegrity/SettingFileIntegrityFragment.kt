/*
 * Shows a settings screen with one switch for the upload hash check, bound through data binding to
 * FileIntegrityVm. When the switch handler receives true, it clears the setting at once. When it
 * receives false, it fires a one-shot event instead. The fragment answers that event with a
 * MaterialMessageDialog shown as a child fragment. A fragment result listener calls
 * enableFileIntegrityCheck only after the positive button is clicked.
 */
package com.zendavel.qfile.ui.main.menu.settings.fileintegrity

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.SettingFileIntegrityBinding
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import kotlin.reflect.full.createInstance

class SettingFileIntegrityFragment : QBU_BaseFragment() {
    val vm: FileIntegrityVm by viewModels()

    private var _binding: SettingFileIntegrityBinding? = null
    /**
     * Throws IllegalStateException if read before doCreateView has set _binding.
     */
    val binding: SettingFileIntegrityBinding
        get() = checkNotNull(_binding)

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder.setToolbarTitleRes(R.string.file_integrity_check)
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SettingFileIntegrityBinding.inflate(inflater, container, false).apply {
            vm = this@SettingFileIntegrityFragment.vm
            // Lets the bound LiveData, such as the switch state, refresh the layout only while the
            // view lifecycle is active.
            lifecycleOwner = viewLifecycleOwner
        }


        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // LiveEvent delivers each emission once, so observing again after the view is recreated
        // does not show the dialog a second time.
        vm.showFileIntegrityWarningDialog.observe(viewLifecycleOwner) {
            val args: Parcelable = MaterialMessageDialog.Args(
                title = QBU_AndroidResourceString.create(R.string.enable_file_integrity_check),
                message = QBU_AndroidResourceString.create(R.string.file_integrity_check_warning_message),
                positiveBtnText = getString(R.string.continue_login),
                negativeBtnText = getString(R.string.cancel),
                isCancelable = true
            )
            val fragment = MaterialMessageDialog::class.createInstance().apply {
                arguments = Bundle().apply {
                    // Passes the dialog arguments under the Args class name as the bundle key.
                    putParcelable(MaterialMessageDialog.Args::class.java.name, args)
                }
            }

            fragment.show(childFragmentManager, "FileIntegrityWarningDialog")
        }

        // The dialog result is stored under the result class name, used as both request and bundle key
        val resultKey = MaterialMessageDialog.Result::class.java.name
        // The listener is registered on childFragmentManager, the same manager that shows the
        // dialog. It is removed with the view lifecycle.
        childFragmentManager.setFragmentResultListener(resultKey, viewLifecycleOwner) { rKey, bundle ->
            if (rKey == resultKey) {
                val result = bundle.get(resultKey) as? MaterialMessageDialog.Result
                if (result != null) {
                    // A negative click or a cancel with a Result leaves both the stored setting
                    // and the switch unchanged.
                    if (result.clickedBtn == DialogInterface.BUTTON_POSITIVE) {
                        vm.enableFileIntegrityCheck()
                    }
                } else {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $resultKey, bundle key: $resultKey")
                }
            }
        }
    }

    override fun doOnViewDestroyed() {}

    class FileIntegrityVm : ViewModel() {
        val setting = Settings()

        /**
         * Starts from the stored flag, so the switch reflects the current setting when the screen
         * opens.
         */
        private val checkFileIntegrity = MutableLiveData(
            setting.isEnableUploadHashCheck
        )

        /**
         * Returning false on the false branch, without writing the setting, leaves enabling to
         * enableFileIntegrityCheck after the dialog.
         */
        val fileIntegritySwitch = SwitchHandler(checkFileIntegrity) {
            if (!it) {
                showFileIntegrityWarningDialog.value = Unit
                return@SwitchHandler false
            } else {
                setting.isEnableUploadHashCheck = false
                return@SwitchHandler true
            }
        }

        val showFileIntegrityWarningDialog = LiveEvent<Unit>()

        /**
         * Stores the flag first, then updates checkFileIntegrity so the bound switch shows it as
         * on.
         */
        fun enableFileIntegrityCheck() {
            setting.isEnableUploadHashCheck = true
            checkFileIntegrity.value = true
        }
    }
}
