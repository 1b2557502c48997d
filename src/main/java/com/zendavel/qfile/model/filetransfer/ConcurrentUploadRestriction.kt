package com.zendavel.qfile.model.filetransfer

/**
 * Lets one upload at a time write a remote path and name. A job that asks for a name another
 * job holds is kept as pending; once the name is released, [getPendingTaskLists] hands its id
 * back to be run again.
 */
class ConcurrentUploadRestriction<T : ConcurrentUploadRestriction.PendingTask> {
    interface PendingTask {
        val uid: Long
    }

    private val locks = HashMap<String, T>()
    private val pending = LinkedHashMap<Long, Pair<String, T>>()

    private fun key(path: String, name: String) = path.trimEnd('/') + "/" + name

    /** (held locks, pending tasks). */
    val restrictionState: Pair<Int, Int>
        @Synchronized get() = locks.size to pending.size

    /** True when [info] now holds the name; else it waits as pending. */
    @Synchronized
    fun acquireLock(path: String, name: String, info: T): Boolean {
        val key = key(path, name)
        val holder = locks[key]
        if (holder != null && holder.uid != info.uid) {
            pending[info.uid] = key to info
            return false
        }
        locks[key] = info
        pending.remove(info.uid)
        return true
    }

    @Synchronized
    fun releaseLock(path: String, name: String, info: T) {
        val key = key(path, name)
        if (locks[key]?.uid == info.uid) locks.remove(key)
    }

    /**
     * The ids of up to [size] pending tasks whose name is free now, and the ids of those that
     * still wait.
     */
    @Synchronized
    fun getPendingTaskLists(size: Int): Pair<List<Long>, List<Long>> {
        // Of several tasks waiting for one name, only the first is handed back.
        val ready = pending.entries.filter { !locks.containsKey(it.value.first) }
            .distinctBy { it.value.first }.take(size).map { it.key }
        return ready to (pending.keys - ready.toSet()).toList()
    }

    @Synchronized
    fun removePendingTask(uid: Long) {
        pending.remove(uid)
    }

    @Synchronized
    fun removePendingTask(predicate: (T) -> Boolean) {
        pending.entries.removeAll { predicate(it.value.second) }
    }

    @Synchronized
    fun reset() {
        locks.clear()
        pending.clear()
    }
}
