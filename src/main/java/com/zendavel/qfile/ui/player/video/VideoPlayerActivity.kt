package com.zendavel.qfile.ui.player.video

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import com.zendavel.qfile.R
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.ui.player.BasePlayerActivity

/**
 * Plays the videos of [MediaPlayManager.videoData] full screen: the surface, its gestures and the
 * play/pause button are [VideoSurfaceContainerFragment]'s. Leaving the screen stops the player.
 */
class VideoPlayerActivity : BasePlayerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply {
            id = R.id.content_container
            setBackgroundColor(Color.BLACK)
        }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(container.id, VideoSurfaceContainerFragment())
                .commit()
        }
    }

    override fun onDestroy() {
        if (isFinishing) MediaPlayManager.video.release()
        super.onDestroy()
    }
}
