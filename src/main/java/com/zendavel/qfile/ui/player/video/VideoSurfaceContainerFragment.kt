/*
 * Shows the video surface and its overlay controls, driven by the activity-scoped VideoPlayVm and
 * PlayerActivityVm. Player state sets the play/pause icon, the loading spinner and the overlay,
 * and play mode sets the remote image. Each active player's view requests swap a fresh
 * VideoSurfaceViewFragment into the child container. Touches go through a GestureDetector: a tap
 * toggles the system UI, a horizontal drag previews a seek that is applied on release, and the
 * helper's volume or brightness changes come back as vm events. Both kinds of event show one
 * notice that hides after a second.
 */
package com.zendavel.qfile.ui.player.video

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.VideoPlayerDisplaySurfaceBinding
import com.zendavel.qfile.model.media.PlayMode
import com.zendavel.qfile.model.media.base.IPlayer
import com.zendavel.qfile.model.media.base.PlayerViewRequest
import com.zendavel.qfile.ui.player.BasePlayerActivity
import com.lanmetro.base.uiv2.login.vm.EventObserver
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.videolan.medialibrary.Tools

class VideoSurfaceContainerFragment : Fragment() {

    val vm: VideoPlayVm by activityViewModels()

    val systemUI: BasePlayerActivity.PlayerActivityVm by activityViewModels()

    private val activityCallback: () -> FragmentActivity = { requireActivity() }

    /**
     * Publishes each adjustment as Pair(type, value). The observer below reads type 0 as volume
     * and 1 as brightness and ignores other types.
     */
    private val valueAdjustedCallback: (type: Int, value: Int) -> Unit = { type, value ->
        vm.systemSettingAdjustedEvent.value = Pair(type, value)
    }

    /**
     * Lazy, so the helper is built on first touch, once requireActivity() in activityCallback can
     * succeed.
     */
    private val systemAdjustHelper by lazy {
        SystemAdjustHelper(activityCallback, valueAdjustedCallback)
    }



    lateinit var binding: VideoPlayerDisplaySurfaceBinding

    private val videoGestureListener by lazy {
        object : VideoGestureListener(systemAdjustHelper, activityCallback) {
            /**
             * Target position of the last horizontal drag, in ms. It is applied and reset on
             * ACTION_UP, and 0 means no pending seek.
             */
            var seekTime = 0L
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                systemUI.triggerShowHide()
                return true
            }

            override fun handleHorizontalScroll(movedPx: Float) {
                val progressInfo = vm.position.value ?: return
                val dm = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(dm) ?: return
                // dragged distance in cm; the seek offset grows with its fourth power
                val movedCm = -movedPx / dm.xdpi * 2.54f
                val duration = progressInfo.duration
                val progressInMs = progressInfo.position
                // signum gives the direction, because the fourth power is never negative. For
                // example, 4 cm gives 600000*(0.5^4)+3000 = 40500 ms, and 8 cm gives 603000 ms.
                // With no movement signum is 0, so threshold is 0.
                var threshold =
                    (Math.signum(movedCm) * (600_000 * Math.pow((movedCm / 8).toDouble(), 4.0) + 3_000)).toLong()
                // when over end
                if (threshold > 0 && progressInMs + threshold > duration)
                    // For example, position 50000 and duration 60000 with threshold 603000 gives
                    // threshold 10000 and target 60000.
                    threshold = duration - progressInMs
                // when target below 0
                if (threshold < 0 && progressInMs + threshold < 0)
                    threshold = -progressInMs

                seekTime = progressInMs + threshold
                // Sends the offset and the target to the dragSeekEvent observer, which shows them
                // as a notice.
                vm.dragSeekEvent.value = Pair(threshold, seekTime)
            }

            override fun onActionUp() {
                // Seeks only when a drag left a target. Resetting it stops a later plain
                // tap-release from seeking again.
                if (seekTime > 0) {
                    vm.activePlayer.value?.seek(seekTime)
                    seekTime = 0L
                }
            }
        }
    }

    private val gestureDetector by lazy {
        GestureDetector(context, videoGestureListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so the lazy helpers and any pending
        // seekTime survive while the view is recreated.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoPlayerDisplaySurfaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupTouchEvent()
        // Only picks the icon. A second state observer below drives the spinner and the overlay.
        vm.state.observe(viewLifecycleOwner) {
            binding.ivPlayPause.apply {
                setImageResource(if (it == IPlayer.State.Playing) R.drawable.ic_icons_viewer_pause_normal else R.drawable.ic_icons_viewer_play_normal)
            }
        }
        systemUI.isShowUi.observe(viewLifecycleOwner) {
            binding.showPlayPauseBtn = it
        }
        vm.activePlayer.observe(viewLifecycleOwner) { player ->
            Log.i("videoSurfaceView", "activePlayer changed: $player")
            // Bound to the view lifecycle, so each active player's requests are observed only
            // while the view exists.
            player.viewRequestEvent.observe(viewLifecycleOwner, surfaceViewEventObserver)
        }
        binding.ivPlayPause.setOnClickListener { vm.triggerPlayPause() }

        vm.state.observe(viewLifecycleOwner) { state ->
            binding.showProgress = state == IPlayer.State.Loading
            binding.showVideoOverlay =
                !(state == IPlayer.State.Playing || state == IPlayer.State.Paused)
        }

        // Starts the spinner animation only if the drawable is Animatable.
        binding.loadingProgress.apply {
            (progressBar.drawable as? Animatable)?.start()
        }

        vm.systemSettingAdjustedEvent.observe(viewLifecycleOwner) {
            val (type, value) = it
            when (type) {
                0 -> {
                    // do not support system setting adjust when in ChromeCast view
                    if (vm.videoPlayerCtrl.mode.value is PlayMode.ChromeCast)
                        return@observe
                    binding.tvSystemSettingChangeNotify.text =
                        getString(R.string.volume) + '\u00A0' + value
                }
                1 ->
                    binding.tvSystemSettingChangeNotify.text =
                        getString(R.string.brightness) + '\u00A0' + value
                else -> return@observe
            }

            binding.tvSystemSettingChangeNotify.visibility = View.VISIBLE
            // Cancelling the earlier fade gives the newest notice its full second. fadeJob is
            // shared with the drag-seek notice.
            fadeJob?.cancel()
            fadeJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(1_000)
                binding.tvSystemSettingChangeNotify.visibility = View.GONE
            }

        }

        vm.dragSeekEvent.observe(viewLifecycleOwner) {
            val (move, target) = it
            binding.tvSystemSettingChangeNotify.visibility = View.VISIBLE
            binding.tvSystemSettingChangeNotify.text =
                "${ if (move >= 0) "+" else "" }${Tools.millisToString(move)} (${Tools.millisToString(target)})"
            fadeJob?.cancel()
            fadeJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(1_000)
                binding.tvSystemSettingChangeNotify.visibility = View.GONE
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least STARTED and stops when it drops below.
            vm.videoPlayerCtrl.mode.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect {
                    when (it) {
                        is PlayMode.Device -> {
                            binding.showRemoteImage = false
                        }
                        is PlayMode.ChromeCast, is PlayMode.MultiZone -> {
                            binding.showRemoteImage = true
                        }
                    }
                }
        }
    }

    /**
     * The one pending hide of the notice. Both notice observers and onPause cancel it.
     */
    private var fadeJob: Job? = null

    // set the surfaceView which paired with the player, then replace the old one
    private val surfaceViewEventObserver =
        EventObserver<PlayerViewRequest> { viewRequest ->
            Log.i("videoSurfaceVIew", "Observer PlayerViewRequest")
            (viewRequest as? PlayerViewRequest.VideoSurface)?.let {
                // The request goes into the vm first, then a new surface fragment replaces the old
                // one. commitNowAllowingStateLoss runs the swap at once and does not throw if
                // state was already saved.
                vm.setSurfaceViewRequest(it)
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.video_surface_replace_target,
                        VideoSurfaceViewFragment()
                    )
                    .commitNowAllowingStateLoss()
            }
        }

    fun setupTouchEvent() {
        // GestureDetector has no end-of-scroll callback, so ACTION_UP is passed to the listener
        // here before the detector sees the event. The detector's result decides whether the touch
        // is consumed.
        binding.root.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    videoGestureListener.onActionUp()
                }
            }
            return@setOnTouchListener gestureDetector.onTouchEvent(event)
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops any pending fade and hides the notice at once, so it is not left showing after the
        // pause.
        fadeJob?.cancel()
        binding.tvSystemSettingChangeNotify.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
