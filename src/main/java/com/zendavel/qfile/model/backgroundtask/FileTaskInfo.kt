package com.zendavel.qfile.model.backgroundtask

import com.google.gson.Gson

/**
 * What a background file action on the NAS works on, as kept in a FileActionTask row: the action
 * name is the subclass's name and the data its JSON. Paths are the NAS's real paths.
 */
sealed class FileTaskInfo {
    /** The action's code, as in the file-action menus (copy 8192, move 16384 ...). */
    abstract fun actionCode(): Long

    fun toJson(): String = gson.toJson(this)

    val action: String
        get() = javaClass.simpleName

    data class Copy(val filesReal: List<String>, val isFolder: List<Boolean>, val destinationReal: String) : FileTaskInfo() {
        override fun actionCode() = 8192L
    }

    data class Move(val filesReal: List<String>, val isFolder: List<Boolean>, val destinationReal: String) : FileTaskInfo() {
        override fun actionCode() = 16384L
    }

    data class Delete(val filesReal: List<String>, val isFolder: List<Boolean>) : FileTaskInfo() {
        override fun actionCode() = 32768L
    }

    data class Encrypt(val filesReal: List<String>, val isFolder: List<Boolean>, val destinationReal: String) : FileTaskInfo() {
        override fun actionCode() = 16777216L
    }

    data class Decrypt(val filesReal: List<String>, val isFolder: List<Boolean>, val destinationReal: String) : FileTaskInfo() {
        override fun actionCode() = 33554432L
    }

    /** [target] is the archive to be made. */
    data class Compress(val filesReal: List<String>, val target: String) : FileTaskInfo() {
        override fun actionCode() = 67108864L
    }

    data class Extract(val compressFileReal: String, val targetReal: String) : FileTaskInfo() {
        override fun actionCode() = 134217728L
    }

    companion object {
        private val gson = Gson()

        /** The info of a row; null for an unknown action or unreadable data. */
        fun fromJson(action: String?, json: String?): FileTaskInfo? {
            if (json.isNullOrEmpty()) return null
            val type = when (action) {
                "Copy" -> Copy::class.java
                "Move" -> Move::class.java
                "Delete" -> Delete::class.java
                "Encrypt" -> Encrypt::class.java
                "Decrypt" -> Decrypt::class.java
                "Compress" -> Compress::class.java
                "Extract" -> Extract::class.java
                else -> return null
            }
            return try {
                gson.fromJson(json, type)
            } catch (e: Exception) {
                null
            }
        }
    }
}
