package com.zendavel.qfile.model.media.base

import androidx.lifecycle.Lifecycle
import com.zendavel.qfile.model.media.video.VideoOutput

/** What a player asks of the screen: a surface to draw the video on. */
sealed class PlayerViewRequest {
    interface SurfaceCallback {
        fun setVideoPlaySurface(lifecycle: Lifecycle, output: VideoOutput)
    }

    class VideoSurface(val cb: SurfaceCallback) : PlayerViewRequest()
}
