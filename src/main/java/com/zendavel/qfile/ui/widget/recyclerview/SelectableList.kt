/*
 * Wraps a RecyclerView as a vertical list of radio-button rows that works in single- or
 * multi-select mode. ItemList holds the Data rows that the adapter binds by position, and it sends
 * change notifications through the shared adapter. A row click updates Data.isSelect and reports
 * the row index and its attached value to listener. Rows whose isEnable is false ignore clicks.
 * addItem does not notify the adapter, so callers invoke notifyDataSetChanged after adding.
 */
package com.zendavel.qfile.ui.widget.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavel.qfile.R

class SelectableList constructor(private val recyclerView: RecyclerView, private val singleSelect: Boolean = true){

    interface OnItemSelectListener {
        fun onItemSelect(idx: Int, attached: Any?)
    }
    data class Data(val title:String, var isSelect: Boolean = false, var isEnable: Boolean = true, val attached: Any? = null)

    inner class ItemList{
        var dataList = mutableListOf<Data>()

        fun addItem(data: Data){
            dataList.add(data)
        }

        /**
         * Collects rows that are both selected and enabled, in list order, as (index, attached)
         * pairs; for rows [selected+enabled, selected+disabled, selected+enabled] it returns
         * indices 0 and 2.
         */
        fun getEnabledSelectedData():List<Pair<Int, Any?>>{
            val data = mutableListOf<Pair<Int, Any?>>()
            dataList.forEachIndexed { idx, it ->
                if(it.isSelect && it.isEnable){
                    data.add(Pair(idx, it.attached))
                }
            }
            return data
        }

        /**
         * Leaves only the row at idx selected; the default -1 matches no index, so every row is
         * cleared. Only rows whose state actually flips are notified, so unchanged rows are not
         * rebound.
         */
        fun deSelectAll(idx:Int = -1){
            dataList.forEachIndexed { index, data ->
                val s = (index == idx)
                if(data.isSelect != s ){
                    data.isSelect = s
                    mAdapter.notifyItemChanged(index)
                }
            }
        }

        fun notifyDataSetChanged(){
            mAdapter.notifyDataSetChanged()
        }
    }

    private val mAdapter = SelectListAdapter()
    val itemList = ItemList()
    var listener: OnItemSelectListener? = null


    init {
        mAdapter.setHasStableIds(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = mAdapter
        // With no item animator, notifyItemChanged redraws a row without change animations.
        recyclerView.itemAnimator = null
        recyclerView.hasFixedSize()
    }

    inner class SelectListAdapter : RecyclerView.Adapter<ItemHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                        R.layout.base_dialog_selectable_item, parent, false)
            return ItemHolder(
                view)
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val data = itemList.dataList[position]

            holder.radioButton.text = data.title
            holder.radioButton.isChecked = data.isSelect
            holder.radioButton.isEnabled = data.isEnable
            // The button cannot take clicks itself, so the row's click listener below is the only
            // thing that changes its state.
            holder.radioButton.isClickable = false

            holder.itemView.setOnClickListener {
                if(singleSelect && data.isEnable){
                    // Single-select: the view is toggled, then deSelectAll(position) marks this
                    // row as the selected one and clears and notifies every other selected row.
                    holder.radioButton.toggle()
                    itemList.deSelectAll(position)
                    listener?.onItemSelect(position, data.attached)
                }else if(data.isEnable){
                    // Multi-select: the new state is the inverse of the check mark currently
                    // shown, and it is written to both Data and the button.
                    data.isSelect = !holder.radioButton.isChecked
                    holder.radioButton.isChecked = data.isSelect
                    listener?.onItemSelect(position, data.attached)
                }
            }
        }

        override fun getItemCount(): Int {
            return itemList.dataList.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(
            R.id.cb_selectable_item)
    }
}
