/*
 * Orders recent-file records newest first by swapping the arguments to compareValues, so a record
 * at time 200 sorts before one at 100.
 */
package com.zendavel.qfile.ui.main.home.recent

import com.zendavel.qfile.repository.recent.RecentFileRecord

internal class RecordTimeDescendingComparator : Comparator<RecentFileRecord> {
    override fun compare(o1: RecentFileRecord, o2: RecentFileRecord): Int {
        return compareValues(o2.recordTime, o1.recordTime) // descending order
    }
}
