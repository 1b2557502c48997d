/*
 * Shows two video playback settings, resolution and player type, and keeps them in a nested
 * ViewModel whose LiveData values are loaded from Settings and written back to it by
 * forever-observers. A click on a settings row arrives as an EventClickHandler event observed in
 * doOnViewCreated, which builds a choice list and opens a SingleChoicesDialog tagged with a
 * request key. The chosen index comes back through the fragment result listeners registered in
 * onCreate. Each listener turns the index into a value and sets the matching LiveData, which then
 * saves it. The choice list and both index/value tables must stay in the same order.
 */
package com.zendavel.qfile.ui.main.menu.settings.videoplayback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.zendavel.qfile.R
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.SettingVideoPlayBackBinding
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver

class SettingVideoPlaybackFragment : QBU_BaseFragment() {
    /**
     * Each key is passed to the dialog as its request key and used as its tag, so a dialog's
     * result reaches only the listener registered with the same key.
     */
    companion object{
            const val REQUEST_KEY_RESOLUTION="resolution"
            const val REQUEST_KEY_PLAY_TYPE="player_type"
    }
    lateinit var binding: SettingVideoPlayBackBinding

    /**
     * Holds the current selections as LiveData, and its init sets their starting values before it
     * attaches the observers that save changes.
     */
    class VideoSettingVm : ViewModel() {
        val setting = Settings()
        val videoResolution = MutableLiveData<Int>()
        val videoResolutionClickHandler = EventClickHandler()
        val playerSetting = MutableLiveData<Int>()
        /**
         * Uses the same type to string table as getPlayerTypeStringResId, so the two must be kept
         * in step.
         */
        val playerSettingString = playerSetting.map {
            when (it) {
                1 -> R.string.android_system_native_player
                2 -> R.string.other_video_player
                0 -> R.string.app_name
                else -> R.string.always_ask_me
            }
        }
        val playerSettingClickHandler = EventClickHandler()
        // -1 stands for "always ask me"
        val videoResolutions: List<Int> = ArrayList<Int>().apply {
            addAll(QfileSharedPreferenceDefine.VideoDef.allAvailableResolution())
            // Appended last so that videoResolutions.last() in init yields -1.
            add(-1)
        }

        init {
            // When no resolution is remembered, the starting value is -1, which the UI shows as
            // "always ask me".
            if (!setting.rememberVideoPlaybackResolution) {
                videoResolution.value = videoResolutions.last()
            } else {
                videoResolution.value = setting.videoPlaybackResolution
            }
            playerSetting.value = setting.videoPlayerType
            // The observer is attached with no lifecycle owner, and it receives the value set just
            // above at once, so the current value is written back to Settings on creation.
            videoResolution.observeForever {
                // Example: selecting 4098 sets the remember flag and stores 4098. Selecting -1
                // only clears the flag and leaves the previously stored resolution untouched.
                if (it != -1) {
                    setting.rememberVideoPlaybackResolution = true
                    setting.videoPlaybackResolution = it
                } else {
                    setting.rememberVideoPlaybackResolution = false
                }
            }
            playerSetting.observeForever {
                setting.videoPlayerType = it
            }

        }

        fun getResolutionSettingString(ctx: Context, resolution: Int): String {
            return if (resolution == -1) {
                ctx.getString(R.string.always_ask_me)
            } else {
                QfileSharedPreferenceDefine.VideoDef.formatResolutionString(ctx, resolution)
            }
        }

        /**
         * Only 0, 1 and 2 have their own strings. Any other type, including 3, maps to "always ask
         * me".
         */
        fun getPlayerTypeStringResId(type: Int): Int {
            return when (type) {
                1 -> R.string.android_system_native_player
                2 -> R.string.other_video_player
                0 -> R.string.app_name
                else -> R.string.always_ask_me
            }
        }

    }

    /**
     * Scoped to this fragment by viewModels(), so the selections survive configuration changes.
     */
    val vm: VideoSettingVm by viewModels()
    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingVideoPlayBackBinding.inflate(inflater, container, false)
        // Lets the bound layout observe LiveData such as playerSettingString and refresh when it
        // changes.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A negative index is ignored, so the current resolution is left unchanged.
        setFragmentResultListener(REQUEST_KEY_RESOLUTION) { _, result ->
            if (result.getInt("SelectedIndex") < 0) {
                return@setFragmentResultListener
            }
            // dialog index -> resolution value
            when (result.getInt("SelectedIndex")) {
                // This table is the inverse of the checkedItem table further down. For example,
                // index 5 gives 4097, and index 11, the last choice, falls to else and gives -1.
                // Setting the value triggers the ViewModel observer that saves it.
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 4097
                6 -> 4098
                7 -> 4099
                8 -> 4100
                9 -> 4101
                10 -> 0
                else -> -1
            }.let(vm.videoResolution::setValue)

        }
        // The dialog list is built in type order 0 to 3, so the index is stored directly as the
        // player type.
        setFragmentResultListener(REQUEST_KEY_PLAY_TYPE) { _, result ->
            val index = result.getInt("SelectedIndex")
            if (index < 0) {
                return@setFragmentResultListener
            }
            vm.playerSetting.setValue(index)
        }

    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.video_playback_setting))
        // Observed with viewLifecycleOwner, so the observation ends when the view is destroyed.
        vm.videoResolutionClickHandler.event.observe(
            viewLifecycleOwner,
            EventObserver {
                // The order here defines the dialog indices and must match both index/value
                // tables.
                val choices =
                    arrayOf(
                        vm.getResolutionSettingString(requireContext(), 1),
                        vm.getResolutionSettingString(requireContext(), 2),
                        vm.getResolutionSettingString(requireContext(), 3),
                        vm.getResolutionSettingString(requireContext(), 4),
                        vm.getResolutionSettingString(requireContext(), 5),
                        vm.getResolutionSettingString(requireContext(), 4097),
                        vm.getResolutionSettingString(requireContext(), 4098),
                        vm.getResolutionSettingString(requireContext(), 4099),
                        vm.getResolutionSettingString(requireContext(), 4100),
                        vm.getResolutionSettingString(requireContext(), 4101),
                        vm.getResolutionSettingString(requireContext(), 0),
                        vm.getResolutionSettingString(requireContext(), -1)
                    ).toList()
                // resolution value -> dialog index
                val checkedItem = when (vm.videoResolution.value) {
                    // A null or unlisted value checks index 11, the "always ask me" entry. For
                    // example, 4099 checks index 7.
                    1 -> 0
                    2 -> 1
                    3 -> 2
                    4 -> 3
                    5 -> 4
                    4097 -> 5
                    4098 -> 6
                    4099 -> 7
                    4100 -> 8
                    4101 -> 9
                    0 -> 10
                    else -> 11
                }
                // The dialog is shown on parentFragmentManager, the same manager the fragment-ktx
                // setFragmentResultListener registers on, so its result reaches onCreate's
                // listener.
                SingleChoicesDialog.newInstance(
                    requestKey = REQUEST_KEY_RESOLUTION,
                    title = getString(R.string.video_playback_resolution),
                    message = "",
                    choiceList = choices,
                    selectIndex = checkedItem,
                    showNegative = true,
                    negativeStringId = R.string.cancel
                ).show(parentFragmentManager, REQUEST_KEY_RESOLUTION)
            }

        )
        vm.playerSettingClickHandler.event.observe(
            viewLifecycleOwner,
            EventObserver {
                // List positions 0 to 3 equal the player type values, so the current type can be
                // used directly as the checked index.
                val playerTypes = arrayListOf<String>().apply {
                    add(getString(vm.getPlayerTypeStringResId(0)))
                    add(getString(vm.getPlayerTypeStringResId(1)))
                    add(getString(vm.getPlayerTypeStringResId(2)))
                    add(getString(vm.getPlayerTypeStringResId(3)))
                }
                SingleChoicesDialog.newInstance(
                    requestKey = REQUEST_KEY_PLAY_TYPE,
                    title = getString(R.string.video_playback_player),
                    message = "",
                    choiceList = playerTypes,
                    selectIndex = vm.playerSetting.value!!,
                    showNegative = true,
                    negativeStringId = R.string.cancel
                ).show(parentFragmentManager, REQUEST_KEY_PLAY_TYPE)
            }
        )
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    override fun doOnViewDestroyed() {

    }

}
