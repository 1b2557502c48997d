/*
 * Shows a vertical list of selected entries, each a Triple of title, image resource id and an
 * arbitrary key object. Callers replace the whole list through updateItemList, and the ListAdapter
 * diffs it against the previous one before rebinding rows. Rename and delete taps on a row are
 * passed straight to the constructor callbacks with that row's Triple. Row images come from
 * loadImageCallback when one is set, otherwise from the resource id.
 */
package com.zendavel.qfile.ui.main.upload

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendavel.qfile.databinding.UploadSelectedItemBinding

class SimpleFileSelectList(
    val recyclerView: RecyclerView,
    val renameCb: (Triple<String, Int, Any?>, Int) -> Unit,
    val deleteCb: (Triple<String, Int, Any?>) -> Unit
) {

    /**
     * Only read during binding, so setting it after rows are shown does not redraw them until they
     * are rebound.
     */
    var loadImageCallback: ((ImageView, Int, Any?) -> Unit)? = null

    private val itemAdapter = ItemAdapter()

    init {
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.adapter = itemAdapter
    }

    fun updateItemList(items: List<Triple<String, Int, Any?>>) {
        itemAdapter.submitList(items)
    }

    inner class ItemAdapter : ListAdapter<Triple<String, Int, Any?>, ItemHolder>(ItemDiffCallback()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemHolder(
            UploadSelectedItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val item = getItem(position)
            holder.binding.title = item.first
            holder.binding.ivRename.setOnClickListener {
                // The item is captured at bind time, but the position is read when tapped, so it
                // follows any move since binding and may be RecyclerView.NO_POSITION mid-removal.
                renameCb(item, holder.bindingAdapterPosition)
            }
            holder.binding.ivDelete.setOnClickListener {
                deleteCb(item)
            }

            // A set callback returns Unit, which is non-null, so the fallback runs only when no
            // callback is set.
            loadImageCallback?.invoke(holder.binding.ivFolder, item.second, item.third)
                ?: holder.binding.ivFolder.setImageResource(item.second)
        }
    }

    inner class ItemHolder(val binding: UploadSelectedItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class ItemDiffCallback : DiffUtil.ItemCallback<Triple<String, Int, Any?>>() {
        override fun areItemsTheSame(
            oldItem: Triple<String, Int, Any?>,
            newItem: Triple<String, Int, Any?>
        ): Boolean {
            // Identity is the third element alone, so two entries whose third is null count as the
            // same item.
            return oldItem.third == newItem.third
        }

        override fun areContentsTheSame(
            oldItem: Triple<String, Int, Any?>,
            newItem: Triple<String, Int, Any?>
        ): Boolean {
            // Only the title is compared, so an entry whose image id changes while keeping its
            // title is not rebound.
            return oldItem.first == newItem.first
        }
    }
}
