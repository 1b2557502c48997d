/*
 * Routes a tap on the cast notification to the player screen that matches what is being cast. It
 * first checks MediaPlayManager's play mode and closes at once unless it is ChromeCast. Otherwise
 * it reads the media type from the cast manager's selected media metadata and starts the audio,
 * video or photo player. For photos it first loads the photo play list and initializes the photo
 * player. The activity finishes itself in every case, so it never stays on screen.
 */
package com.zendavel.qfile.ui.chromecast

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.cast.MediaMetadata
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.PlayMode
import com.zendavel.qfile.model.media.base.MediaPlayList
import com.zendavel.qfile.ui.player.music.AudioPlayerActivity
import com.zendavel.qfile.ui.player.photo.PhotoPlayerActivity
import com.zendavel.qfile.ui.player.video.VideoPlayerActivity

class CastNotificationActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning early here skips all cast state reads when nothing is being cast.
        if(MediaPlayManager.playMode.value !is PlayMode.ChromeCast){
            finish()
            return
        }

        // With null metadata the block is skipped and no player starts.
        QfileApplication.castManager.selectedMedia.metadata ?.run {
            // open the player that matches the media type being cast
            val intent = when(mediaType) {
                MediaMetadata.MEDIA_TYPE_MUSIC_TRACK -> {
                    Intent(this@CastNotificationActivity, AudioPlayerActivity::class.java)
                }
                MediaMetadata.MEDIA_TYPE_MOVIE -> {
                    Intent(this@CastNotificationActivity, VideoPlayerActivity::class.java)
                }
                MediaMetadata.MEDIA_TYPE_PHOTO -> {
                    // playList.value is cast to MediaPlayList, so any other value type throws
                    // ClassCastException here.
                    MediaPlayManager.photoData.apply {
                        // init photo data before starting PhotoPlayerActivity
                        setPlayList((playList.value as MediaPlayList), (playList.value as MediaPlayList).startIndex)
                        MediaPlayManager.photo.init()
                    }
                    Intent(this@CastNotificationActivity, PhotoPlayerActivity::class.java)
                }
                else -> null
            }

            // The intent is null for media types other than track, movie or photo, so nothing is
            // started.
            intent?.run{
                startActivity(this)
            }
        }

        // This runs after the block as well as when it was skipped.
        finish()
    }

}
