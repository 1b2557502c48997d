/*
 * A bottom sheet with two switches bound through data binding to a view model, whose switch
 * handlers write the recent-files and recent-activities recording settings. The fragment inflates
 * the binding, gives it the view lifecycle so LiveData changes reach the layout, and attaches a
 * view model that outlives configuration changes.
 */
package com.zendavel.qfile.ui.main.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.HomeCardSettingBottomSheetBinding
import com.zendavel.qfile.ui.databind.SwitchHandler

/** The Home page's card settings: whether recent files and recent activities are recorded. */
class HomeCardSettingBottomSheetDialog : BottomSheetDialogFragment() {

    /** Each switch writes its setting when flipped. */
    class HomeCardSettingVm(private val settings: Settings = Settings()) : ViewModel() {
        /**
         * Each switch starts from the stored setting, read once when the view model is created.
         */
        val viewRecentFilesSwitch = SwitchHandler(MutableLiveData(settings.recordRecentFilesAccess)) {
            // The setting is stored as the negation of the value the handler passes in, and the
            // handler then returns true.
            settings.recordRecentFilesAccess = !it
            true
        }
        val viewRecentActivitiesSwitch = SwitchHandler(MutableLiveData(settings.recordRecentActivities)) {
            settings.recordRecentActivities = !it
            true
        }
    }

    /**
     * Built with the default Settings() argument and scoped to this fragment.
     */
    private val vm: HomeCardSettingVm by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = HomeCardSettingBottomSheetBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }
}
