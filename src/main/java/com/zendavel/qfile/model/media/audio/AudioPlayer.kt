/*
 * Plays a list one item at a time, and open(idx) is the core step. It sets the index and Loading
 * state, resolves the item's source and then, on the main thread, replaces the old MediaPlayer
 * with a new one that prepares asynchronously. The prepared listener starts the progress loop and
 * begins playback unless the user paused during loading. The play, pause, stop, seek and jump
 * hooks work on the same MediaPlayer and prepared flag, and report through the shared state, index
 * and progress flows.
 */
package com.zendavel.qfile.model.media.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.model.media.base.BasePlayer
import com.zendavel.qfile.model.media.base.IPlayer
import com.zendavel.qfile.model.media.base.MediaDataSource
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.MediaPlayList
import com.zendavel.qfile.repository.filestation.QfileApi
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plays the items of the list with the platform's MediaPlayer: a local file from its path, a NAS
 * file streamed through the NAS's viewer call of the signed-in session. At the end of an item the
 * next one plays; the last one stops the player.
 */
open class AudioPlayer(scope: CoroutineScope, source: MediaDataSource, protected val context: Context) :
    BasePlayer(scope, source) {
    override val TAG: String = "AudioPlayer"

    protected var mediaPlayer: MediaPlayer? = null
    private var progressJob: Job? = null
    private var prepared = false

    /**
     * Only stores the list; nothing opens until doPlay, which starts at startIndex when no player
     * exists.
     */
    override suspend fun setPlayData(list: MediaPlayList) {
        playList = list
        startIndex = list.getStartIndex()
    }

    /** Where the item is read from: a path or a URL; null when no session can be had. */
    protected open suspend fun dataSourceOf(media: MediaInfo): String? {
        if (media.source is Source.Local) return media.path
        val session = SessionModel.getInstance().obtainSessionAsync().await().session ?: return null
        val info = QfileApi.createApi(session)?.info?.connectInfo ?: return null
        // Takes the parent folder of the path, e.g. "/Music/a.mp3" gives "/Music", and "/a.mp3"
        // gives "" and so "/".
        val folder = media.path.substringBeforeLast('/').ifEmpty { "/" }
        // Each query value is form-encoded, so a space becomes "+".
        fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
        return info.urlPrefix + "/cgi-bin/filemanager/utilRequest.cgi?func=get_viewer&sid=" + enc(info.sid) +
            "&source_path=" + enc(folder) + "&source_file=" + enc(media.name)
    }

    /**
     * Called before the listeners and data source are set, so a subclass can configure the new
     * player first.
     */
    protected open fun onPlayerCreated(player: MediaPlayer) {}

    private suspend fun open(idx: Int) {
        val items = playList.getData()
        // An index outside the list is ignored and the state is left as it was.
        if (idx !in items.indices) return
        _index.value = idx
        _state.value = IPlayer.State.Loading
        // Position and duration stay -1 until the progress loop reads the new player.
        _progressInfo.value = IPlayer.ProgressInfo(-1, -1)
        // Resolved before switching to the main thread, since a NAS item may need a session call.
        val dataSource = dataSourceOf(items[idx])
        withContext(Dispatchers.Main) {
            mediaPlayer?.release()
            mediaPlayer = null
            prepared = false
            // With no source there is no player at all, so a later doPlay reopens instead of
            // starting.
            if (dataSource == null) {
                _state.value = IPlayer.State.Error
                return@withContext
            }
            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                onPlayerCreated(this)
                setOnPreparedListener {
                    prepared = true
                    startProgress()
                    // A pause during loading leaves the prepared player idle; doPlay later starts
                    // it because prepared is then true.
                    if (_state.value == IPlayer.State.Paused) return@setOnPreparedListener
                    it.start()
                    _state.value = IPlayer.State.Playing
                }
                // The last item stops the player; any earlier one opens the next.
                setOnCompletionListener { scope.launch { if (_index.value + 1 < playList.getData().size) open(_index.value + 1) else doStop() } }
                setOnErrorListener { _, _, _ ->
                    _state.value = IPlayer.State.Error
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener and skip ahead.
                    true
                }
                setDataSource(dataSource)
                prepareAsync()
            }
        }
    }

    /**
     * Cancels any earlier loop, so only one runs; it polls every 500 ms and updates progress only
     * while Playing.
     */
    private fun startProgress() {
        progressJob?.cancel()
        progressJob = scope.launch(Dispatchers.Main) {
            while (isActive) {
                mediaPlayer?.takeIf { _state.value == IPlayer.State.Playing }?.let {
                    _progressInfo.value = IPlayer.ProgressInfo(it.currentPosition.toLong(), it.duration.toLong())
                }
                delay(500)
            }
        }
    }

    override suspend fun doPlay() {
        val player = mediaPlayer
        if (player == null || _state.value == IPlayer.State.Stopped) {
            // This reopens the current index when a player exists and startIndex otherwise; after
            // doStop the player is null, so playback restarts at startIndex.
            open(_index.value.takeIf { mediaPlayer != null } ?: startIndex)
        } else withContext(Dispatchers.Main) {
            // While still preparing, state stays Loading, so the prepared listener will start
            // playback.
            if (!prepared && (_state.value == IPlayer.State.Paused || _state.value == IPlayer.State.Loading)) {
                _state.value = IPlayer.State.Loading
                return@withContext
            }
            player.start()
            _state.value = IPlayer.State.Playing
        }
    }

    override suspend fun doPause() = withContext(Dispatchers.Main) {
        // State becomes Paused even when nothing was playing, which the prepared listener checks.
        mediaPlayer?.takeIf { it.isPlaying }?.pause()
        _state.value = IPlayer.State.Paused
    }

    override suspend fun doStop() = withContext(Dispatchers.Main) {
        progressJob?.cancel()
        mediaPlayer?.release()
        mediaPlayer = null
        _state.value = IPlayer.State.Stopped
    }

    override suspend fun doJump(idx: Int) = open(idx)

    override suspend fun doPrev() = open((_index.value - 1).coerceAtLeast(0))

    override suspend fun doNext() {
        // Does nothing at the last item; doPrev clamps at the first.
        if (_index.value + 1 < playList.getData().size) open(_index.value + 1)
    }

    override suspend fun doSeek(seekTimeMs: Long) = withContext(Dispatchers.Main) {
        mediaPlayer?.seekTo(seekTimeMs.toInt())
        Unit
    }

    override suspend fun doReset() {
        doStop()
        super.doReset()
    }
}
