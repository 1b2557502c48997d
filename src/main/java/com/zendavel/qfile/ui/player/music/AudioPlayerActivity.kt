package com.zendavel.qfile.ui.player.music

import android.os.Bundle
import android.widget.FrameLayout
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.player.BasePlayerActivity

/**
 * The music screen: the play list of [com.zendavel.qfile.model.media.MediaPlayManager.audio]
 * ([AudioMainFragment]); a tap on a track plays it. Music goes on after the screen is left.
 */
class AudioPlayerActivity : BasePlayerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.content_container }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(container.id, AudioMainFragment())
                .commit()
        }
    }
}
