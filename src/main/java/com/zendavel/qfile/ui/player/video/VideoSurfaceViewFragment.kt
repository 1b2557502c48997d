/*
 * Hosts the video and subtitle SurfaceViews, passes them to the pending surface request's callback
 * once the view exists, and can show a blurred copy of the current frame behind the video. When
 * the shared play state turns Playing and the blur background mode is selected, a downscaled
 * bitmap is prepared and a read message is posted to a background handler thread one second later.
 * Each read copies the surface into that bitmap, with the result delivered on the main handler.
 * The copy is cropped with the region from MediaUtil.getCropRegion, blurred and shown, then the
 * read reschedules itself every 100 ms. Paused or Stopped removes pending reads, and destroying
 * the view quits the thread and recycles the shared bitmap.
 */
package com.zendavel.qfile.ui.player.video

import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.renderscript.Toolkit
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.VideoSurfacesBinding
import com.zendavel.qfile.model.media.base.IPlayer
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.PlayerViewRequest
import com.zendavel.qfile.model.media.video.VideoOutput
import com.zendavel.qfile.ui.main.base.MediaUtil
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread
import kotlinx.coroutines.Job

class VideoSurfaceViewFragment : Fragment() {
    val vm: VideoPlayVm by activityViewModels()
    /**
     * PixelCopy results are delivered on this handler, so cropping, blurring and setImageBitmap
     * run on the UI thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    lateinit var binding: VideoSurfacesBinding

    private val MSG_REQEUST_READ = 1
    private var drawBlur: Job? = null
    private var readPixelThread: QCL_EasyHandlerThread? = null

    // for blur bg , site 01
    var viewWidth = 0
    var viewHeight = 0
    /**
     * Crop region as x, y and (width, height) inside the bitmap, cached for the current root size
     * held in viewWidth and viewHeight.
     */
    var cropPara: Triple<Int, Int, Pair<Int, Int>>? = null
    /**
     * Written on the main thread by the state observer and onDestroyView, and read on the handler
     * thread when a read message arrives.
     */
    @Volatile
    private var bgBitmap: Bitmap? = null
    private val readPixelCallback = Handler.Callback { msg ->
        when (msg.what) {
            MSG_REQEUST_READ -> {
                // With no bitmap, the message is consumed without a repost, which ends the read
                // loop.
                val copyBmp = bgBitmap ?: return@Callback true
                if (isAdded && (view != null) && this::binding.isInitialized) {
                    val surfaceView: SurfaceView = binding.videoSurface
                    // If the surface is not attached or not valid, nothing is reposted, so reading
                    // waits for the next Playing state.
                    if (surfaceView.isAttachedToWindow && surfaceView.holder.surface.isValid) {
                        PixelCopy.request(surfaceView, copyBmp, { copyResult ->
                            if (isDetached || Thread.interrupted())
                                return@request
                            if ((view != null) && this::binding.isInitialized) {
                                when (copyResult) {
                                    PixelCopy.SUCCESS -> {
                                        applyBlurImageWithGlide(copyBmp)
                                        // The repost comes after the blur, so successive reads are
                                        // spaced by the blur time plus 100 ms.
                                        if (!Thread.interrupted())
                                            readPixelThread?.useHandler()
                                                ?.sendEmptyMessageDelayed(
                                                    MSG_REQEUST_READ,
                                                    100
                                                )
                                    }

                                    // A surface without a frame yet, or an invalid one, is retried
                                    // after 100 ms without drawing; any other result ends the
                                    // loop.
                                    PixelCopy.ERROR_SOURCE_NO_DATA, PixelCopy.ERROR_SOURCE_INVALID -> {
                                        readPixelThread?.useHandler()?.sendEmptyMessageDelayed(
                                            MSG_REQEUST_READ,
                                            100
                                        )
                                    }
                                }
                            }
                        }, mainHandler)
                    }
                }
                return@Callback true
            }
        }
        return@Callback true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment survives configuration changes, but its view is still rebuilt, so
        // onViewCreated and onDestroyView run again.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoSurfacesBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is handed over once and then cleared, so a rebuilt view does not register
        // the surfaces a second time.
        if (vm.surfaceViewRequest != null) {
            vm.surfaceViewRequest?.cb?.setVideoPlaySurface(
                lifecycle,
                VideoOutput(binding.videoSurface, subTitleSurface = binding.subTitleSurface)
            )
            vm.surfaceViewRequest = null
        }
        binding.apply {
            // The subtitle surface sits above the video surface with a translucent format, so only
            // its drawn pixels cover the video.
            subTitleSurface.setZOrderMediaOverlay(true)
            subTitleSurface.holder.setFormat(PixelFormat.TRANSLUCENT)
        }

        // for blur bg , site 02
        readPixelThread = QCL_EasyHandlerThread(readPixelCallback)
        // Each new view creates its own read thread and observer, both tied to this view's
        // lifecycle.
        with(vm.state) {
            observe(viewLifecycleOwner) {
                if (isBlurBackgroundEnabled) {
                    when (it) {
                        IPlayer.State.Playing -> {
                            val mediaInfo = vm.currentMedia.value
                            if (mediaInfo is MediaInfo.Video) {
                                // A 1920x1080 video gives a 240x135 bitmap; a side under 8 pixels
                                // gives 0, and no read is started.
                                val w = (mediaInfo.width / 8.0F).toInt()
                                val h = (mediaInfo.height / 8.0F).toInt()
                                if (w > 0 && h > 0) {
                                    // The bitmap is reused while the video size is unchanged and
                                    // replaced only when the target dimensions differ. The old one is
                                    // not recycled, as a read or its result may still be using it.
                                    if (bgBitmap == null || bgBitmap?.width != w || bgBitmap?.height != h) {
                                        bgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                                    }
                                    // The first read waits 1000 ms after Playing.
                                    readPixelThread?.useHandler()
                                        ?.sendEmptyMessageDelayed(MSG_REQEUST_READ, 1000)
                                }
                            }
                        }

                        IPlayer.State.Stopped, IPlayer.State.Paused -> {
                            readPixelThread?.useHandler()?.removeMessages(MSG_REQEUST_READ)
                        }

                        else -> Unit
                    }
                }
            }
        }
        val colorMatrix = ColorMatrix().apply {
            setSaturation(1.8f)
            setScale(1f, 1f, 1f, 0.8f)
        }
        val filter = ColorMatrixColorFilter(colorMatrix)
        binding.blurBackground.colorFilter = filter
    }

    override fun onDestroyView() {
        // Pending messages are removed before quitting, so no queued read reaches the bitmap
        // recycled below.
        readPixelThread?.useHandler()?.removeCallbacksAndMessages(null)
        readPixelThread?.quit()
        readPixelThread = null
        bgBitmap?.recycle()
        bgBitmap = null
        super.onDestroyView()
    }

    /**
     * Read on every state change, so a changed setting takes effect from the next state.
     */
    val isBlurBackgroundEnabled
        get() = Settings().playerBackgroundMode == 0

    // for blur bg , site 03
    private fun applyBlurImageWithGlide(bmp: Bitmap) {
        if (isAdded && (view != null) && this::binding.isInitialized && !bmp.isRecycled) {
            // Both cached sizes start at 0, so the first frame always computes the crop; later
            // frames recompute it only after the root view is resized.
            if (binding.root.width != viewWidth || binding.root.height != viewHeight) {
                viewWidth = binding.root.width
                viewHeight = binding.root.height
                cropPara = MediaUtil.getCropRegion(viewWidth, viewHeight, bmp.width, bmp.height)
            }
            (cropPara?.takeIf { it.third.first != 0 && it.third.second != 0 })?.run {
                val copyBmp =
                    Bitmap.createBitmap(
                        bmp, this.first, this.second, this.third.first, this.third.second
                    )
                if (copyBmp == null || context == null || Thread.interrupted()) return

                // Radius 3 is applied to the small cropped frame; the ImageView then displays the
                // result.
                val blur: Bitmap = Toolkit.blur(copyBmp, 3)
                copyBmp.recycle()
                binding.blurBackground.setImageBitmap(blur)
            }
        }
    }
}
