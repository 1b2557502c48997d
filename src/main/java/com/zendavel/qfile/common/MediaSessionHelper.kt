/*
 * Keeps one app-wide MediaSessionCompat that sends transport commands from media controllers to
 * the audio player held by MediaPlayManager, and publishes metadata and playback state back to it.
 * initializeSession must run first; while mediaSession is null, every update method does nothing.
 * The first metadata or state update activates the session. updateMetadataImage fetches cover art
 * from the server, trying the medium thumbnail and then the small one through Glide, and falls
 * back to a bundled icon. release tears the session down and clears it, so a later
 * initializeSession starts fresh.
 */
package com.zendavel.qfile.common

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestFutureTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.parsePath
import com.zendavel.qfile.data.ThumbSize
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.getCategory
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.audio.AudioPlayer
import com.zendavel.qfile.model.media.audio.AudioService
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfileUrls
import com.zendavel.qfile.ui.image.GlideApp
import com.lanmetro.common.library.util.QCL_ScreenUtil
import com.lanmetro.debugtools.DebugLog
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper

@SuppressLint("NewApi")
object MediaSessionHelper {
    private const val TAG = "MediaSessionHelper -"
    const val EXTRA_ACTION_CLEAR = "extra_action_clear"

    private const val defaultPlayBackSpeed = 1.0f
    /**
     * This fixed request code, together with FLAG_UPDATE_CURRENT, means repeated setUIActivity
     * calls for the same activity class reuse and update one PendingIntent rather than piling up
     * new ones.
     */
    private const val PendingItentUniqeRequestCode_SessionActivity = 5566978

    /**
     * This mask is put into every state built by makePlayState; controllers only offer and send
     * the commands set in it.
     */
    private const val availableAction =
        (PlaybackStateCompat.ACTION_PLAY
                or PlaybackStateCompat.ACTION_PAUSE
                or PlaybackStateCompat.ACTION_PLAY_PAUSE
                or PlaybackStateCompat.ACTION_STOP
                or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                or PlaybackStateCompat.ACTION_FAST_FORWARD
                or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                or PlaybackStateCompat.ACTION_SEEK_TO)

    /**
     * This is null before initializeSession and after releaseSessionResource, and the public
     * update methods are no-ops in that window.
     */
    var mediaSession: MediaSessionCompat? = null
        private set

    /**
     * A second call releases the existing session before building a new one, so at most one
     * session lives at a time. If the constructor throws, the error is only logged, and
     * mediaSession stays null because the old session was already released.
     */
    fun initializeSession(context: Context) {
        try {
            if (mediaSession != null) {
                releaseSessionResource()
            } else {
                DebugLog.log("You must provide your on mediaButtonBroadCastReciever to Support devices before android 5.0")
            }
            mediaSession = MediaSessionCompat(context, TAG + context.packageName, null, null)
            mediaSession!!.setCallback(object : MediaSessionCompat.Callback() {
                // Intents other than ACTION_MEDIA_BUTTON get the default handling. Media-button
                // intents skip the superclass key-to-transport translation and return false, so
                // they are only logged here.
                override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
                    val action = mediaButtonEvent.action
                    if (Intent.ACTION_MEDIA_BUTTON != action){
                        return super.onMediaButtonEvent(mediaButtonEvent)
                    }

                    DebugLog.log("getMediaBtnEvent!")
                    return false
                }

                override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) {
                    super.onPlayFromMediaId(mediaId, extras)
                    val audio = MediaPlayManager.audio
                    // The audio manager is initialized on demand here, unlike in
                    // onSkipToQueueItem, so a controller can start playback before the app has set
                    // up audio.
                    if(!audio.isInitialized()){ audio.init() }
                    val list = audio.mediaSource.playList.value.data
                    if (list.isEmpty()) { return }
                    try {
                        // mediaId is read as a playlist index. With 5 items, "3" jumps to index 3,
                        // "7" or "-1" is ignored, and "abc" ends in the NumberFormatException log.
                        val num = mediaId.toInt().takeIf { it in list.indices}
                        num?.let {
                            activePlayer?.jump(it)
                        }
                    } catch (e: NumberFormatException) {
                        DebugLog.log("mediaId is not index")
                    }
                }

                override fun onSkipToQueueItem(queueId: Long) {
                    val audio = MediaPlayManager.audio
                    if(!audio.isInitialized()) { return }

                    val size = audio.mediaSource.playList.value.data.size
                    // An out-of-range id falls back to the first item: with 4 items, queueId 9
                    // becomes 0. The Long-to-Int conversion keeps only the low 32 bits, so
                    // 4294967297 becomes 1.
                    val index = queueId.toInt().takeIf { it in 0 until size }?:0
                    activePlayer?.jump(index)
                    DebugLog.log("MediaSessionCallback: onSkipToQueueItem, queueId=$queueId")
                }

                override fun onPlayFromSearch(query: String, extras: Bundle?) {
                    super.onPlayFromSearch(query, extras)
                    // Voice search is only logged, and no playback is started from the query.
                    val mediaType = extras?.getString(MediaStore.EXTRA_MEDIA_FOCUS) ?: ""
                    DebugLog.log("Voice search keyword:" + query + ", media type:" + mediaType)
                }

                override fun onPlay() {
                    super.onPlay()
                    activePlayer?.play()
                }

                override fun onPause() {
                    super.onPause()
                    activePlayer?.pause()
                }

                override fun onSkipToNext() {
                    super.onSkipToNext()
                    activePlayer?.next()
                }

                override fun onSkipToPrevious() {
                    super.onSkipToPrevious()
                    activePlayer?.prev()
                }

                override fun onStop() {
                    super.onStop()
                    activePlayer?.stop()
                }

                override fun onCustomAction(action: String, extras: Bundle?) {
                    super.onCustomAction(action, extras)
                    // The "Clear" action added in makePlayState lands here. It stops playback
                    // through the AudioService "stop" PendingIntent, and only when the current
                    // player is an AudioPlayer.
                    if (action == EXTRA_ACTION_CLEAR && MediaPlayManager.audio.isInitialized()
                        && MediaPlayManager.audio.activePlayer?.value is AudioPlayer) {
                        AudioService.getActionPendingIntent(context, "stop").send()
                    }
                }

                override fun onSeekTo(pos: Long) {
                    super.onSeekTo(pos)
                    activePlayer?.seek(pos)
                }

                // The player is re-read on every callback, so commands follow whatever player
                // MediaPlayManager currently holds. Inside with, activePlayer refers to the audio
                // manager's property. The getter yields null when audio is uninitialized or the
                // player is another type, which turns transport commands into no-ops.
                private val activePlayer: AudioPlayer?
                    get() = with(MediaPlayManager.audio) {
                        val player = if (isInitialized()) activePlayer?.value else null
                        if (player is AudioPlayer) player else null
                    }
            })

            DebugLog.log("initializeSession success!")
        } catch (e: Exception) {
            DebugLog.log("Create MediaSession Fail, some of the parameters are null or illeagal")
        }
    }

    fun setUIActivity(sessionUIActivityClass: Class<*>, context: Context) {
        // Sets the activity opened when the user taps the session UI, and does nothing if there is
        // no session. Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE on
        // PendingIntents.
        mediaSession?.setSessionActivity(
            PendingIntent.getActivity(context,
                PendingItentUniqeRequestCode_SessionActivity,
                Intent(context, sessionUIActivityClass),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }

    fun updateMetaData(metaData:MediaMetadataCompat) {
        mediaSession?.let {
            // The session is activated lazily on the first metadata or state update, and it stays
            // active until releaseSessionResource.
            if (!it.isActive) it.isActive = true
            it.setMetadata(metaData)
        }
    }

    fun updatePlayerState(playState: PlaybackStateCompat) {
        mediaSession?.let {
            if (!it.isActive) {
                it.isActive = true
            }
            it.setPlaybackState(playState)

            DebugLog.log("updatePlayerState -- playSate:" + playState.state)
        }
    }

    // 1. try load the medium thumbnail from server
    // 2. if failed, try the small thumbnail
    // 3. if that fails too, use the default cover
    suspend fun updateMetadataImage(
        context: Context,
        entry: MediaInfo,
        builder: MediaMetadataCompat.Builder,
        updateImageCallback: ((Bitmap) -> Unit)? = null
    ) {

        // The function returns before touching the builder if no server session, API or thumbnail
        // URL can be obtained. The await suspends until the session lookup completes.
        val sessionResult = QfileApplication.sessionModel.obtainSessionAsync()?.await()?: return
        val session = sessionResult.session?: return

        val api = QfileApi.createApi(session)?: return

        val pathResult = entry.path.parsePath()
        // For local files nothing is published, so the builder's existing art stays as it is.
        if (entry.source is Source.Local) {
            DebugLog.log("updateMetadataImage - Currently not support local file")

        } else if (api.info.isThumbnailAvailable) {
            // The cache key gets a size suffix, so medium and small thumbnails of the same file
            // are cached separately. Including modifiedTime means an edited file gets a new key.
            var size = ThumbSize.Medium
            val mediumImageUrl = QfileUrls.getThumbnailUrl(
                api.info.source,
                api.info.connectInfo,
                pathResult.parentPath(),
                pathResult.name,
                size,
                getCategory(pathResult)
            ) ?: return

            DebugLog.log("Cover Medium Size: $mediumImageUrl")
            val mediaImageUrlWrapper = ServerUrlWrapper(
                api.info.uid,
                mediumImageUrl,
                CacheKey.getCacheKey(entry.path, entry.modifiedTime.toString()) + "-" + size,
                mapOf("x-Forwarded-For" to api.info.connectInfo.forwardIp)
            )
            // Both URLs are built before any loading starts, so a missing small URL returns early
            // even when the medium one exists.
            size = ThumbSize.Small
            val thumbUrl = QfileUrls.getThumbnailUrl(
                api.info.source,
                api.info.connectInfo,
                pathResult.parentPath(),
                pathResult.name,
                size,
                getCategory(pathResult)
            ) ?: return

            DebugLog.log("Cover small Size: $thumbUrl")
            val smallUrlWrapper = ServerUrlWrapper(
                api.info.uid,
                thumbUrl,
                CacheKey.getCacheKey(entry.path, entry.modifiedTime.toString()) + "-" + size,
                mapOf("x-Forwarded-For" to api.info.connectInfo.forwardIp)
            )

            // The same default bitmap serves as the loading placeholder and as the final fallback.
            val coverDefaultBitmap: Bitmap =
                QCL_ScreenUtil.getBitmapWithSVGDrawable(context, R.drawable.ic_icon_mc_music)

            // start downloading file
            // first set the metadata image to default "loading" image

            GlideApp.with(context)
                .asBitmap()
                .load(mediaImageUrlWrapper)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .into(object : RequestFutureTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    // As soon as the medium request starts, the default icon is published as art,
                    // replacing whatever the builder held before. updateImageCallback is not
                    // called at this point.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        builder.putBitmap(
                            MediaMetadataCompat.METADATA_KEY_ART,
                            coverDefaultBitmap
                        )
                        updateMetaData(builder.build())
                    }

                    @Synchronized
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        GlideApp.with(context)
                            .asBitmap()
                            .load(smallUrlWrapper)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .skipMemoryCache(false)
                            .into(object :
                                RequestFutureTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    // This is the last fallback: the session and the callback both
                                    // receive the default icon.
                                    builder.putBitmap(
                                        MediaMetadataCompat.METADATA_KEY_ART,
                                        coverDefaultBitmap
                                    )
                                    updateMetaData(builder.build())

                                    updateImageCallback?.let {
                                        it(coverDefaultBitmap)
                                    }
                                }

                                @Synchronized
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    super.onResourceReady(resource, transition)
                                    // When the small thumbnail loads, it becomes the art, and the
                                    // callback receives it.
                                    builder.putBitmap(
                                        MediaMetadataCompat.METADATA_KEY_ART,
                                        resource
                                    )

                                    updateMetaData(builder.build())

                                    updateImageCallback?.let {
                                        it(resource)
                                    }
                                }
                            })
                    }

                    @Synchronized
                    override fun onResourceReady(
                        image: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        super.onResourceReady(image, transition)
                        // When the medium thumbnail loads, it becomes the art and the small
                        // request never runs. The callback receives the medium bitmap.
                        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, image)
                        updateMetaData(builder.build())

                        updateImageCallback?.let {
                            it(image)
                        }
                    }
                })

        } else {
            // When the server offers no thumbnails, the default icon is set without any network
            // call, and updateImageCallback is not invoked.
            val coverDefaultBitmap = QCL_ScreenUtil.getBitmapWithSVGDrawable(context, R.drawable.ic_icon_mc_music)
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, coverDefaultBitmap)

            // Handler() binds to the calling thread's Looper, so this branch needs a thread that
            // has one. The metadata is published 500 ms later.
            Handler().postDelayed({ updateMetaData(builder.build()) }, 500)
        }
    }

    /**
     * The state is read back through the session's own controller, and it is null when there is no
     * session.
     */
    val playbackState: PlaybackStateCompat?
        get() = mediaSession?.controller?.playbackState

    fun release() {
        releaseSessionResource()
    }

    /**
     * The session is deactivated before it is released. Clearing the field makes later updates
     * no-ops and keeps initializeSession from releasing it twice.
     */
    private fun releaseSessionResource() {
        mediaSession?.let {
            DebugLog.log("releaseSessionResource!!")
            it.isActive = false
            it.release()
            mediaSession = null
        }
    }

    fun makeMetaDataBuilder(entry: MediaInfo?): MediaMetadataCompat.Builder {
        // A null entry gives an empty builder with no duration or title.
        if (entry == null) { return MediaMetadataCompat.Builder() }

        val fileName = entry.name
        // The duration comes from the current player's progress info, not from the entry. It
        // therefore reflects whatever that player has loaded when this is called.
        val duration = MediaPlayManager.audio.activePlayer.value.progressInfo.value.duration

        // The track is always reported as number 0 of 1, whatever the playlist size. Callers can
        // then pass this builder to updateMetadataImage to add art.
        val result = MediaMetadataCompat.Builder()
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, fileName)
            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 0L)
            .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1L)

        return result
    }

    fun makePlayState(currentState: Int, position: Long, currentAudioIndex: Int): PlaybackStateCompat {
        val playState = PlaybackStateCompat.Builder()
        playState.setActions(availableAction.toLong())
        // The speed is fixed at 1.0 and stamped with elapsedRealtime, so controllers extrapolate
        // the position themselves. With position 30000 and a reading 2 s later, they show 32000.
        playState.setState(currentState, position, defaultPlayBackSpeed, SystemClock.elapsedRealtime())
        // The queue id uses the same playlist index that onSkipToQueueItem and onPlayFromMediaId
        // jump to.
        playState.setActiveQueueItemId(currentAudioIndex.toLong())
        // The "Clear" button's action string is EXTRA_ACTION_CLEAR, which is what onCustomAction
        // checks for.
        playState.addCustomAction(EXTRA_ACTION_CLEAR, "Clear", R.drawable.qbu_btn_notification_delete)
        return playState.build()
    }
}
