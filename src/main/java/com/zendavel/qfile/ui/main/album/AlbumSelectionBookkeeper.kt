package com.zendavel.qfile.ui.main.album

/**
 * Selection bookkeeping per bucket.
 *
 * Maintains per-bucket selected set + a shadow selected count. Pure Kotlin —
 * no QCL_DeviceAlbumItem, no Android, no LiveData.
 */
class AlbumSelectionBookkeeper<T>(private val idOf: (T) -> String) {

    // bucketId -> (uid -> item), insertion-ordered
    private val selectSetMap = mutableMapOf<String, MutableMap<String, T>>()

    /** Total items selected across all buckets. */
    var selectedCount = 0
        private set

    // Buckets whose displayed view currently shows zero items but whose
    // "Select All" was last toggled on. Lets [isAllSelected] report the
    // select-all state for an empty display.
    private val emptyDisplaySelectAllBuckets = mutableSetOf<String>()

    /** Selected items across all buckets. */
    fun selectedItems(): List<T> =
        selectSetMap.values.flatMap { it.values }

    fun isSelect(bucketId: String, uid: String): Boolean =
        selectSetMap[bucketId]?.containsKey(uid) == true

    fun setSelect(bucketId: String, uid: String, select: Boolean, item: T) {
        selectSetMap.getOrPut(bucketId) { mutableMapOf() }.also { set ->
            if (select) {
                // The count changes only when a new uid is added or an existing one is removed, so
                // a repeated select or deselect leaves it unchanged.
                if (set.put(uid, item) == null) selectedCount++
            } else {
                if (set.remove(uid) != null) selectedCount--
            }
        }
    }

    fun setSelectAll(bucketId: String, displayed: List<T>, select: Boolean) {
        // With nothing displayed, only the intent is recorded; the map and the count stay as they
        // are.
        if (displayed.isEmpty()) {
            // Record the intent so isAllSelected(displayed=0) reports it.
            if (select) emptyDisplaySelectAllBuckets += bucketId
            else emptyDisplaySelectAllBuckets -= bucketId
            return
        }
        val set = selectSetMap.getOrPut(bucketId) { mutableMapOf() }
        if (select) {
            // With 2 of 5 displayed items already selected, the count rises by 3 and the bucket
            // holds all 5.
            displayed.forEach { if (set.put(idOf(it), it) == null) selectedCount++ }
        } else {
            // Deselecting clears the whole bucket, including entries that are not in displayed.
            selectedCount -= set.size
            set.clear()
        }
    }

    /**
     * The -1 default keeps a bucket with no map from ever matching a positive count.
     */
    fun isAllSelected(bucketId: String, displayedCount: Int): Boolean =
        if (displayedCount == 0) bucketId in emptyDisplaySelectAllBuckets
        else (selectSetMap[bucketId]?.size ?: -1) == displayedCount

    /** Invoked when a bucket's observed/displayed item count changes; clears any
     *  stale empty-bucket intent so a non-empty view's [isAllSelected] works off
     *  the map count alone. */
    fun onDisplayedItemsChanged(bucketId: String, displayedCount: Int) {
        // A count of zero keeps the recorded intent.
        if (displayedCount > 0) emptyDisplaySelectAllBuckets -= bucketId
    }

    fun clearAll() {
        selectSetMap.clear()
        emptyDisplaySelectAllBuckets.clear()
        selectedCount = 0
    }
}
