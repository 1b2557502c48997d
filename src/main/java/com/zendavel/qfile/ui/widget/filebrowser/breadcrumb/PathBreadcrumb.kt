package com.zendavel.qfile.ui.widget.filebrowser.breadcrumb

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavel.qfile.R

/**
 * Shows the folder levels of a browser in a horizontal list, one item a level after an arrow; the
 * last level is the current folder. A click on a level tells the listener its number (1 for the
 * first) and the number of levels.
 */
class PathBreadcrumb(recyclerView: RecyclerView) {

    interface PathLevelClickListener {
        fun onPathLevelClick(level: Int, totalLevel: Int)
    }

    private var listener: PathLevelClickListener? = null

    val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)

    val data = Paths()

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = data
    }

    fun setLevelListener(listener: PathLevelClickListener?) {
        this.listener = listener
    }

    inner class Paths : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var labels: List<String> = emptyList()

        /** The number of levels shown. */
        val size: Int
            get() = labels.size

        /** Shows [paths], each labelled by [getDisplayName] (given its index from 0 and the path). */
        fun <T> updatePaths(paths: List<T>, getDisplayName: (Int, T) -> String) {
            labels = paths.mapIndexed { index, path -> getDisplayName(index, path) }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = labels.size

        // Each level is drawn after an arrow, except the first.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val row = LinearLayout(parent.context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            val sep = inflater.inflate(R.layout.base_breadcrumb_sep, row, false) as ImageView
            sep.setImageResource(R.drawable.icon_arrow_right_light)
            row.addView(sep, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val path = inflater.inflate(R.layout.base_breadcrumb_path, row, false)
            row.addView(path, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView
            row.findViewById<View>(R.id.breadcrumb_dot).visibility = if (position == 0) View.GONE else View.VISIBLE
            val tv = row.findViewById<TextView>(R.id.tv_breadcrumb_path)
            val isCurrent = position == labels.size - 1
            tv.text = labels[position]
            tv.setTextColor(ContextCompat.getColor(tv.context, if (isCurrent) R.color.qbu_textColorPrimary else R.color.dn_mainBlue))
            tv.setOnClickListener(if (isCurrent) null else View.OnClickListener {
                listener?.onPathLevelClick(position + 1, labels.size)
            })
        }
    }
}
