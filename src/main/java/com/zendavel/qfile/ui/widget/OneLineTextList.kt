/*
 * Wraps a RecyclerView into a vertical list of single-line TextViews that are built in code, not
 * inflated. Callers add Data rows through itemList and then call its notifyDataSetChanged(),
 * because adding a row alone redraws nothing. Text gravity is applied at bind time and the
 * listener is read at click time, so both may change after rows exist.
 */
package com.zendavel.qfile.ui.widget

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical list of one-line texts; a tap on a row tells the listener its index and attachment. */
class OneLineTextList(recyclerView: RecyclerView) {

    interface OnItemSelectListener {
        fun onItemSelect(idx: Int, attached: Any?)
    }

    data class Data(val title: String, val attached: Any? = null)

    inner class ItemList {
        /**
         * Rows are read by position while binding; if it changes without a notify, the view goes
         * out of step with the list.
         */
        val dataList = mutableListOf<Data>()

        fun addItem(data: Data) {
            dataList.add(data)
        }

        fun notifyDataSetChanged() {
            adapter.notifyDataSetChanged()
        }
    }

    private var listener: OnItemSelectListener? = null
    private var textGravity = Gravity.CENTER_VERTICAL or Gravity.START
    private val adapter = TextAdapter()
    val itemList = ItemList()

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    fun setListener(listener: OnItemSelectListener?) {
        this.listener = listener
    }

    fun setTextGravity(gravity: Int) {
        textGravity = gravity
        adapter.notifyDataSetChanged()
    }

    private inner class TextAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val ctx = parent.context
            // Sets 16 dp side padding and a 48 dp row height, scaled by screen density; at density
            // 2.0 these become 32 px and 96 px.
            val pad = (16 * ctx.resources.displayMetrics.density).toInt()
            val tv = TextView(ctx).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * ctx.resources.displayMetrics.density).toInt())
                setPadding(pad, 0, pad, 0)
                maxLines = 1
                val outValue = TypedValue()
                // Looks up the theme's selectableItemBackground so each row shows the standard
                // touch feedback.
                ctx.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                setBackgroundResource(outValue.resourceId)
            }
            return object : RecyclerView.ViewHolder(tv) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = itemList.dataList[position]
            (holder.itemView as TextView).apply {
                text = data.title
                gravity = textGravity
                // Reads bindingAdapterPosition when the click happens, so the index stays correct
                // after rows move; during a removal it can be RecyclerView.NO_POSITION (-1).
                setOnClickListener { listener?.onItemSelect(holder.bindingAdapterPosition, data.attached) }
            }
        }

        override fun getItemCount(): Int = itemList.dataList.size
    }
}
