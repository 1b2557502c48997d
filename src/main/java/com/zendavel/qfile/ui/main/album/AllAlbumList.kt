/*
 * Keeps its own copy of the albums and binds them into a vertical list: update swaps in a whole
 * new set and redraws every row, and each bound row sends its album's bucket id to whichever
 * listener is set when it is tapped.
 */
package com.zendavel.qfile.ui.main.album

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zendavel.qfile.databinding.BaseAlbumItemListBinding
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import java.io.File

/**
 * The device's albums as a list on [recyclerView]: one row per album with its newest picture,
 * its name and its folder. A tap reports the album's bucket id to the [AlbumClickListener].
 */
class AllAlbumList(private val recyclerView: RecyclerView) {

    interface AlbumClickListener {
        fun onAlbumClick(bucketId: String)
    }

    /**
     * Null until setListener is called; taps before that, or after setting null, do nothing.
     */
    private var listener: AlbumClickListener? = null
    private val albums = mutableListOf<QCL_DeviceAlbumItem>()
    private val adapter = Adapter()

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    fun setListener(listener: AlbumClickListener?) {
        this.listener = listener
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen until the next update.
     */
    fun update(list: List<QCL_DeviceAlbumItem>) {
        albums.clear()
        albums.addAll(list)
        // Redraws every row, because the list is replaced as a whole.
        adapter.notifyDataSetChanged()
    }

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(BaseAlbumItemListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val album = albums[position]
            holder.binding.title = album.albumName
            holder.binding.subTitle = album.fullPath
            // A plain list for browsing, so the check mark is hidden.
            holder.binding.showCheck = false
            holder.binding.showIcon = true
            // Applies the bound values now, before Glide starts loading the thumbnail into the
            // same row.
            holder.binding.executePendingBindings()
            Glide.with(holder.binding.ivItemGraph).load(File(album.thumbnailPath)).centerCrop()
                .into(holder.binding.ivItemGraph)
            // Set again on each bind because holders are reused for other albums; the listener is
            // read at tap time.
            holder.binding.root.setOnClickListener { listener?.onAlbumClick(album.bucketId) }
        }

        override fun getItemCount(): Int = albums.size
    }

    private class Holder(val binding: BaseAlbumItemListBinding) : RecyclerView.ViewHolder(binding.root)
}
