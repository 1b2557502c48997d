package com.zendavel.qfile.ui.player.music

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.zendavel.qfile.R
import com.zendavel.qfile.model.media.audio.AudioService
import com.zendavel.qfile.ui.player.BasePlayerActivity

/**
 * The music screen: the play list of [com.zendavel.qfile.model.media.MediaPlayManager.audio]
 * ([AudioMainFragment]); a tap on a track plays it. Music goes on after the screen is left
 * ([AudioService] is started with the screen).
 */
class AudioPlayerActivity : BasePlayerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startService(Intent(this, AudioService::class.java))
        val container = FrameLayout(this).apply { id = R.id.content_container }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(container.id, AudioMainFragment())
                .commit()
        }
    }
}
