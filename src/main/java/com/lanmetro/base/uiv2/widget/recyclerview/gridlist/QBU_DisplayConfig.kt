package com.lanmetro.base.uiv2.widget.recyclerview.gridlist

/**
 * How one list item shows: with its info ("more") icon or not, and whether it can be selected.
 * A screen may also say whether the list selects one item only and draws row dividers.
 */
open class QBU_DisplayConfig @JvmOverloads constructor(
    @JvmField val hasInfoIcon: Boolean = false,
    @JvmField val isSelectable: Boolean = false,
    @JvmField val isSingleSelectedModel: Boolean = false,
    @JvmField val isHasDivider: Boolean = false,
)
