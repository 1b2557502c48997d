package com.zendavel.qfile.model.filetransfer

import com.zendavel.qfile.model.filetransfer.autoupload.TaskInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Two auto-uploads never write one remote name at once; the one that waits is handed back later. */
class ConcurrentUploadRestrictionTest {
    private fun info(uid: Long, video: Boolean = false) = TaskInfo(uid, "s1", 0, video)

    @Test
    fun aTaskWaitsForTheNameAndIsHandedBackOnceItIsFree() {
        val r = ConcurrentUploadRestriction<TaskInfo>()
        assertTrue(r.acquireLock("/Public/up/", "a.jpg", info(1)))
        // the same name under the same folder (with or without the trailing slash) is taken
        assertFalse(r.acquireLock("/Public/up", "a.jpg", info(2)))
        assertFalse(r.acquireLock("/Public/up", "a.jpg", info(3)))
        assertTrue(r.acquireLock("/Public/up", "b.jpg", info(4)))
        assertEquals(2 to 2, r.restrictionState)
        assertEquals(emptyList<Long>() to listOf(2L, 3L), r.getPendingTaskLists(5))

        r.releaseLock("/Public/up", "a.jpg", info(1))
        // of the tasks waiting for one name, only the first comes back
        assertEquals(listOf(2L) to listOf(3L), r.getPendingTaskLists(5))
        assertTrue(r.acquireLock("/Public/up", "a.jpg", info(2)))
        assertEquals(emptyList<Long>() to listOf(3L), r.getPendingTaskLists(5))
    }

    @Test
    fun pendingTasksAreDroppedByIdOrByRule() {
        val r = ConcurrentUploadRestriction<TaskInfo>()
        r.acquireLock("/d", "v.mp4", info(1, true))
        r.acquireLock("/d", "v.mp4", info(2, true))
        r.acquireLock("/d", "v.mp4", info(3, false))
        r.removePendingTask { it.isVideo }
        assertEquals(emptyList<Long>() to listOf(3L), r.getPendingTaskLists(5))
        r.removePendingTask(3L)
        // a release by a task that doesn't hold the name changes nothing
        r.releaseLock("/d", "v.mp4", info(2))
        assertEquals(1 to 0, r.restrictionState)
        r.reset()
        assertEquals(0 to 0, r.restrictionState)
    }
}
