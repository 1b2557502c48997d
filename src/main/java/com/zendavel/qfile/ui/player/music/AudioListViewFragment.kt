/*
 * Shows the audio playlist and keeps it in step with the activity-scoped AudioPlayVm. onCreateView
 * inflates the binding, then onViewCreated wraps its RecyclerView in an AudioPlayListView,
 * observes the index/list pair and the shuffle mode, and wires the click, info and thumbnail
 * callbacks. The whole list is rebuilt only for the first valid data or when the list switches
 * between shuffled and normal order; otherwise only the playing index moves. Thumbnails come
 * through Glide from a server URL, with a music icon when no URL or connection info is available.
 */
package com.zendavel.qfile.ui.player.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.removeBits
import com.zendavel.qfile.common.CacheKey
import com.zendavel.qfile.common.ext.parsePath
import com.zendavel.qfile.data.ThumbSize
import com.zendavel.qfile.data.file.getCategory
import com.zendavel.qfile.databinding.AudioPlaylistBinding
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.repository.filestation.QfileUrls
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.player.BasePlayerActivity
import com.zendavel.qfile.ui.widget.recyclerview.audiolist.AudioPlayListView
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper

class AudioListViewFragment : Fragment() {
    lateinit var binding: AudioPlaylistBinding
    lateinit var audioPlayList: AudioPlayListView
    val playerUiVm : BasePlayerActivity.PlayerActivityVm by activityViewModels()
    val audioVm : AudioPlayVm by activityViewModels()
    /**
     * Set once the first full list has been pushed; from then on updates move only the playing
     * index unless the shuffle flag changes.
     */
    private var hasPlayList = false
    /**
     * Mirrors useShuffledList of the last list pushed, so a change in order can be detected.
     */
    private var usingShuffleList = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AudioPlaylistBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        audioPlayList = AudioPlayListView(binding.rvAudiolist)
        audioVm.indexAndList.observe(viewLifecycleOwner, Observer {
            if(it.second == null || it.first == -1){
                //no play list or invalid index yet, keep the current list and playing index.
                return@Observer
            }
            if(hasPlayList.not()) {
                audioPlayList.updatePlayList(it.second!!, it.first!!)
                usingShuffleList = it.second!!.useShuffledList
                hasPlayList = true
            } else {
                // Example: flag was false and the new pair carries a shuffled list, so the list is
                // rebuilt in its new order at the new index; with the same flag only the highlight
                // moves.
                if(it.second!!.useShuffledList != usingShuffleList){
                    usingShuffleList = it.second!!.useShuffledList
                    audioPlayList.updatePlayList(it.second!!, it.first!!)
                } else {
                    audioPlayList.updatePlayingIndex(it.first!!)
                }
            }
        })

        audioVm.shuffleMode.observe(viewLifecycleOwner, Observer {
            // Only at index 0 is the list rebuilt here, at position 0; at any other index this
            // observer does nothing.
            if(audioVm.index.value == 0){
                audioVm.playList.value?.let {
                    audioPlayList.updatePlayList(it, 0)
                    usingShuffleList = it.useShuffledList
                }
            }
        })
        // Jumps the active player to the tapped position; with no active player the tap is
        // ignored.
        audioPlayList.itemClickCb = { index, media ->
            audioVm.activePlayer.value?.jump(index)
        }
        audioPlayList.itemInfoClickCb = { index, media ->
            if(media is MediaInfo.Audio) {
                val file = media.file.copy()
                // The file passed to the sheet has bit 64 cleared from its actions.
                file.actions = file.actions.removeBits(64L)
                // If no AudioMainFragment implementation is found, the sheet is not shown.
                findImplementOrNull(false, AudioMainFragment::class.java)?.showFileActionBottomSheet(
                    file
                )
            }
        }
        audioPlayList.loadImageCb = {imgView,  media ->
            loadImageThumb(imgView ,media)
        }
    }

    fun loadImageThumb(imgView:ImageView ,media: MediaInfo){
        val info = QfileApiShareDataManager.getExtraInfo()
        // With thumbnails turned off or no extra info, nothing is loaded into the view at all.
        if (info != null && info.showThumbNail) {
            val capInfo = QfileApiShareDataManager.getConnectInfo()
            if (capInfo != null) {
                val serverId = QfileApplication.sessionModel.appMainServerId.value
                val path = media.path.parsePath()
                val url = QfileUrls.getThumbnailUrl(
                    media.source, capInfo, path.parentPath(), path.name, ThumbSize.Small, path.getCategory()
                )
                // A null URL falls back to the default icon. The cache key joins the path with the
                // modified time plus the size suffix, so a changed file gets a new key. The
                // request sends the forward IP header, and Glide shows the music icon if loading
                // fails.
                if(url == null || GlideApp.with(this).load(
                        ServerUrlWrapper(
                            serverId,
                            url,
                            CacheKey.getCacheKey(media.path, media.modifiedTime.toString()) + "-${ThumbSize.Small}",
                            mapOf("x-Forwarded-For" to capInfo.forwardIp)
                        )
                    ).error(R.drawable.ic_icon_mc_music)
                        .centerCrop().into(
                            imgView
                        ) == null){
                    loadDefaultGraph(imgView)
                }
            } else {
                loadDefaultGraph(imgView)
            }
        }
    }

    /**
     * Loads the bundled music icon, center-cropped, into the given view.
     */
    fun loadDefaultGraph(imgView: ImageView){
        GlideApp.with(this).load(R.drawable.ic_icon_mc_music)
            .centerCrop().into(imgView)
    }
}
