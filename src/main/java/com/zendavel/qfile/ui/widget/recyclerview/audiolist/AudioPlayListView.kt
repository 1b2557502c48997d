/*
 * Shows a playlist of audio files as a vertical list in which one row is marked as playing. Each
 * MediaInfo is wrapped in an InfoWrapper that carries a mutable selected flag. The list goes to a
 * ListAdapter whose DiffCallback compares wrappers by MediaInfo identity and by selected state.
 * updatePlayList replaces the whole list, while updatePlayingIndex moves the mark within the
 * current list in place. Row clicks, info-icon clicks and cover loading are passed to the three
 * nullable callbacks.
 */
package com.zendavel.qfile.ui.widget.recyclerview.audiolist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendavel.qfile.common.ext.toFormatDate
import com.zendavel.qfile.common.ext.toSizeString
import com.zendavel.qfile.databinding.BaseAudioItemBinding
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.MediaPlayList

class AudioPlayListView(val recyclerView: RecyclerView) {

    private val audioListAdapter = AudioAdapter()
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(recyclerView.context,
            LinearLayoutManager.VERTICAL, false)

    /**
     * Both click callbacks receive the row's adapter position at the time of the click, not the
     * position it was bound at.
     */
    var itemClickCb: ((Int, MediaInfo) -> Unit)? = null
    var itemInfoClickCb: ((Int, MediaInfo) -> Unit)? = null
    var loadImageCb: ((ImageView, MediaInfo) -> Unit)? = null

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = audioListAdapter
    }

    fun updatePlayList(playList: MediaPlayList, idx: Int) {
        val itemList = playList.data.mapIndexed { index, mediaInfo ->
            return@mapIndexed InfoWrapper(mediaInfo, index == idx)
        }
        // Scrolling in the commit callback waits until the new list is applied, so row idx exists
        // when the layout manager looks for it.
        audioListAdapter.submitList(itemList) {
            layoutManager.scrollToPositionWithOffset(idx, 0)
        }
    }

    fun updatePlayingIndex(idx: Int) {
        // If no row is currently selected, row 0 keeps this default and is simply redrawn.
        var oldPlayingIndex = 0
        audioListAdapter.currentList.forEachIndexed { index, infoWrapper ->
            if (infoWrapper.selected) {
                oldPlayingIndex = index
                infoWrapper.selected = false
            }
        }
        // The wrappers are changed in place, so DiffUtil would see no difference; the two explicit
        // notifications rebind the old and new rows. idx must lie inside currentList.
        audioListAdapter.currentList[idx].selected = true
        audioListAdapter.notifyItemChanged(oldPlayingIndex)
        audioListAdapter.notifyItemChanged(idx)
        layoutManager.scrollToPositionWithOffset(idx, 0)
    }

    inner class InfoWrapper(val info:MediaInfo, var selected: Boolean = false)

    inner class AudioAdapter: ListAdapter<InfoWrapper, MediaInfoHolder>(DiffCallback()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaInfoHolder {
            val binding = BaseAudioItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return MediaInfoHolder(binding)
        }

        override fun onBindViewHolder(holder: MediaInfoHolder, position: Int) {
            getItem(position).let { item ->
                val info = item.info
                holder.binding.apply {
                    tvTitle.text = info.name
                    tvSubtitle.text = "${info.modifiedTime.toFormatDate()} ${info.size.toSizeString()}"
                    tvTitle.isSelected = item.selected
                    isPlaying = item.selected
                    // Applies isPlaying at once so a recycled row does not briefly show the
                    // previous item's playing state.
                    executePendingBindings()
                    root.setOnClickListener {
                        val pos = holder.adapterPosition
                        if (pos != RecyclerView.NO_POSITION) itemClickCb?.invoke(pos, info)
                    }
                    ivInfo.setOnClickListener {
                        val pos = holder.adapterPosition
                        if (pos != RecyclerView.NO_POSITION) itemInfoClickCb?.invoke(pos, info)
                    }
                    loadImageCb?.invoke(ivAudioCover, info)
                }
            }
        }
    }

    inner class DiffCallback : DiffUtil.ItemCallback<InfoWrapper>() {

        override fun areItemsTheSame(oldItem: InfoWrapper, newItem: InfoWrapper): Boolean =
            oldItem.info === newItem.info

        override fun areContentsTheSame(oldItem: InfoWrapper, newItem: InfoWrapper): Boolean =
           oldItem.info == newItem.info && oldItem.selected == newItem.selected

    }
    inner class MediaInfoHolder(val binding: BaseAudioItemBinding): RecyclerView.ViewHolder(binding.root)
}
