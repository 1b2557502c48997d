/*
 * Shows and saves viewer display settings: two single-choice options (photo size when browsing and
 * player background) plus three on/off switches. The nested view model seeds each LiveData from a
 * Settings instance and, in its init block, registers observeForever observers that write every
 * later change back to Settings. When a choice handler's event fires, the fragment opens a
 * SingleChoicesDialog tagged with a request key. The result listener registered in onCreate under
 * that key puts the chosen index into the view model, and the view model's observer then stores
 * it.
 */
package com.zendavel.qfile.ui.main.menu.settings.display

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.SettingDisplayBinding
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver

@Deprecated("This page is removed at version 4.0.0")
class SettingViewerFragment :QBU_BaseFragment() {

    companion object{
        /**
         * Each key serves as both the dialog's fragment tag and the result-listener key, so a
         * dialog's result returns to the listener for the same option.
         */
        const val REQUEST_KEY_VIEW_PHOTO_RULE = "key_view_photo_rule"
        const val REQUEST_KEY_VIEWER_BACKGROUND = "key_viewer_background"
    }

    class ViewSettingVm: ViewModel() {
        val setting = Settings()
        val ctx: Context = QfileApplication.getApplicationContext()
        /**
         * The value is a dialog item index: 0 is thumbnail and 1 is original, matching the list
         * built in doOnViewCreated. For example, 1 maps to show_original and any other value maps
         * to show_thumbnail.
         */
        val viewPhotoRule: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = setting.viewPhotoRule }
        val viewPhotoRuleString: LiveData<Int> = viewPhotoRule.map {
            when (it) {
                1 -> R.string.show_original
                else -> R.string.show_thumbnail
            }
        }
        val viewPhotoRuleClickHandler = EventClickHandler()

        /**
         * Index 0 is blur and 1 is black, matching the dialog list order. The mapping below turns
         * 0 into the blur string and any other value into the black string.
         */
        val playerBackgroundMode = MutableLiveData<Int>().apply { value = setting.playerBackgroundMode }
        val playerBackgroundModeString: LiveData<Int> = playerBackgroundMode.map {
            when (it) {
                0 -> R.string.setting_blur_background
                else -> R.string.setting_black_background
            }
        }
        val playerBackgroundModeClickHandler = EventClickHandler()

        private val showHiddenFile = LiveEvent<Boolean>().apply { value = setting.showHiddenFile }
        val showHiddenSwitch= SwitchHandler(showHiddenFile)

        /**
         * The switch shows the opposite of the stored flag. It is on when hideRecycleBin is false,
         * and the observer below stores the inverse again.
         */
        private val showRecycleBin = LiveEvent<Boolean>().apply { value = !setting.hideRecycleBin }
        val showRecycleBinSwitch= SwitchHandler(showRecycleBin)

        private val alwaysShow360Button = LiveEvent<Boolean>().apply { value = setting.alwaysShow360Button }
        val alwaysShow360ButtonSwitch = SwitchHandler(alwaysShow360Button)

        init {
            // Only 0 or 1 is stored; anything else falls back to the other option
            viewPhotoRule.observeForever {
                setting.viewPhotoRule = if (it == 1) 1 else 0
            }
            playerBackgroundMode.observeForever {
                setting.playerBackgroundMode = if (it == 0) 0 else 1
            }
            // The observer writes the same value back into the LiveEvent. The distinctUntilChanged
            // filter drops that repeated value, so the write does not trigger another save or
            // loop.
            showHiddenFile.distinctUntilChanged().observeForever {
                showHiddenFile.value = it
                setting.showHiddenFile = it
            }
            showRecycleBin.distinctUntilChanged().observeForever {
                showRecycleBin.value = it
                setting.hideRecycleBin = !it
            }
            alwaysShow360Button.distinctUntilChanged().observeForever {
                alwaysShow360Button.value = it
                setting.alwaysShow360Button = it
            }
        }
    }

    val vm: ViewSettingVm by viewModels()
    lateinit var binding : SettingDisplayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentResultListener(REQUEST_KEY_VIEW_PHOTO_RULE){ _, bundle ->
            val selectedIndex = bundle.getInt("SelectedIndex")
            // Bundle.getInt returns 0 when the key is missing, so a missing index is applied as
            // the first option. Only a negative index leaves the view model and the stored value
            // unchanged.
            if (selectedIndex < 0) return@setFragmentResultListener
            // Setting this value also reaches the view model's observer, which stores the value
            // limited to 0 or 1.
            vm.viewPhotoRule.value = selectedIndex
            Settings().viewPhotoRule = selectedIndex
        }
        setFragmentResultListener(REQUEST_KEY_VIEWER_BACKGROUND){ _, bundle ->
            val selectedIndex = bundle.getInt("SelectedIndex")
            if (selectedIndex < 0) return@setFragmentResultListener
            vm.playerBackgroundMode.value = selectedIndex
            Settings().playerBackgroundMode = selectedIndex
        }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.view_settings))

        vm.viewPhotoRuleClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            val itemList = ArrayList<String>()
            itemList.add(getString(R.string.show_thumbnail))
            itemList.add(getString(R.string.show_original))
            // The non-null assertion holds because viewPhotoRule is given a value when the view
            // model is built. The current value selects the dialog's checked item.
            showDialog(getString(R.string.browsing_photo_size),getString(R.string.str_if_the_option_support_multimedia_playback),vm.viewPhotoRule.value!!,itemList, REQUEST_KEY_VIEW_PHOTO_RULE, R.layout.dialog_custom_title)
        })
        vm.playerBackgroundModeClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            val itemList = ArrayList<String>()
            itemList.add(getString(R.string.setting_blur_background))
            itemList.add(getString(R.string.setting_black_background))
            // This dialog has an empty message, and 0 is passed as customLayoutId.
            showDialog(getString(R.string.player_background),"",vm.playerBackgroundMode.value!!,itemList, REQUEST_KEY_VIEWER_BACKGROUND, 0)
        })
    }

    /**
     * The dialog is shown on parentFragmentManager. setFragmentResultListener on this fragment
     * registers with the same manager, so the dialog's result under requestKey reaches the
     * listener from onCreate.
     */
    private fun showDialog(title:String,message:String,checkedIndex:Int,items:List<String>, requestKey:String, customLayoutId:Int) {
        SingleChoicesDialog.newInstance(requestKey,title,message, null, items,checkedIndex,false, true, negativeStringId = R.string.cancel, customTitleViewId = customLayoutId)
            .show(parentFragmentManager, requestKey)
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    /**
     * Setting viewLifecycleOwner on the binding lets the bound LiveData update the layout only
     * while the view is alive.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SettingDisplayBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }

    override fun doOnViewDestroyed() {

    }

    override fun doOnBackPress(): Boolean {
        return false
    }

}
