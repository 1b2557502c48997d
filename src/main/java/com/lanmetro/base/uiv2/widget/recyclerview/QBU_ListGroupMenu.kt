/*
 * Builds groups of entries through the inner Data object, then flattens the non-empty groups into
 * one row list in which a null row stands for a divider. The adapter turns null rows into a thin
 * line and other rows into a text view with a leading icon. A tap passes the entry's menu id to
 * whichever listener is set at the time of the tap.
 */
package com.lanmetro.base.uiv2.widget.recyclerview

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A menu shown in a recycler view as groups of entries, a divider between groups; changes are
 * queued in [data] and shown on [Data.submitChange]. A tap hands the entry's menu id to the click
 * listener.
 */
class QBU_ListGroupMenu(private val recyclerView: RecyclerView) {

    data class MenuData(val title: String, val icon: Drawable?, val menuId: Any?)

    inner class Data internal constructor() {
        private val groups = mutableListOf<MutableList<MenuData>>()

        /** A new, empty group; returns its id. */
        fun addGroup(): Int {
            groups.add(mutableListOf())
            // Ids are list indexes from 0 in the order groups were added; calling addMenu with an
            // id that was never returned throws from the list lookup.
            return groups.size - 1
        }

        fun addMenu(groupId: Int, menu: MenuData) {
            groups[groupId].add(menu)
        }

        /** Shows the groups as they stand; empty groups take no room. */
        fun submitChange() {
            rows.clear()
            // Dividers go only between shown groups: groups [A, B], [], [C] give rows A, B, null,
            // C.
            groups.filter { it.isNotEmpty() }.forEachIndexed { i, g ->
                if (i > 0) rows.add(null)
                rows.addAll(g)
            }
            adapter.notifyDataSetChanged()
        }
    }

    val data = Data()
    private val rows = mutableListOf<MenuData?>()
    private var clickListener: ((Any?) -> Unit)? = null

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Type 1 is a divider and 0 is an entry; onCreateViewHolder and onBindViewHolder rely on
        // this split.
        override fun getItemViewType(position: Int) = if (rows[position] == null) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val ctx = parent.context
            val density = ctx.resources.displayMetrics.density
            val view: View = if (viewType == 1) {
                View(ctx).apply {
                    // The line is at least 1 pixel tall: density 0.75 truncates to 0 and becomes
                    // 1, and 2.625 gives 2.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, density.toInt().coerceAtLeast(1))
                    setBackgroundColor(0x1F000000)
                }
            } else {
                TextView(ctx).apply {
                    val pad = (16 * density).toInt()
                    setPadding(pad, pad, pad, pad)
                    compoundDrawablePadding = pad
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Divider rows have nothing to bind.
            val menu = rows[position] ?: return
            (holder.itemView as TextView).apply {
                text = menu.title
                setCompoundDrawablesRelativeWithIntrinsicBounds(menu.icon, null, null, null)
                // The listener is read when the row is tapped, so a listener set after
                // submitChange still gets taps.
                setOnClickListener { clickListener?.invoke(menu.menuId) }
            }
        }

        override fun getItemCount() = rows.size
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayout.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    fun setEnableMenuClickListener(listener: (Any?) -> Unit) {
        clickListener = listener
    }
}
