/*
 * Describes each file action the user can pick as a parcelable value, so a task can be passed
 * between screens while its inputs are still being filled in. Each subclass holds what it acts on
 * as vals, and the inputs chosen later (destination, password, duplicate rule) as vars that
 * pickers set in place, some through alias properties. isDataPrepare turns true only once the
 * inputs that kind of action needs are present. FileTaskExecutor sends the NAS-request kinds as
 * one request, and FileActionService.infoOf turns Copy, Move, Delete, Encrypt, Decrypt, Compress
 * and Extract into the record it follows.
 */
package com.zendavel.qfile.model.backgroundtask

import android.os.Parcelable
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.FileItem
import kotlinx.parcelize.Parcelize

/**
 * A file action the user picked on NAS or local files, with the inputs it has so far.
 * isDataPrepare() tells whether the task holds what it needs to run.
 */
sealed class FileTask : Parcelable {
    /**
     * False means a required input is still missing or empty, so the task is not ready to run.
     */
    abstract fun isDataPrepare(): Boolean

    @Parcelize
    data class Open(val file: FileItem) : FileTask() {
        override fun isDataPrepare() = true
    }

    @Parcelize
    data class OpenParentFolder(val file: FileItem) : FileTask() {
        override fun isDataPrepare() = true
    }

    @Parcelize
    data class DownloadThenOpenWithOther(val file: FileItem) : FileTask() {
        override fun isDataPrepare() = true
    }

    @Parcelize
    data class SendMultiple(val files: List<FileItem>) : FileTask() {
        override fun isDataPrepare() = files.isNotEmpty()
    }

    @Parcelize
    data class StreamTo(val mediaFiles: List<FileItem>) : FileTask() {
        override fun isDataPrepare() = mediaFiles.isNotEmpty()
    }

    /** [oldName] keeps the name at construction, so it stays the pre-rename value. */
    @Parcelize
    data class Rename(val file: FileItem, var newName: String = "", val oldName: String = file.name) : FileTask() {
        /**
         * An empty name or the unchanged name is not ready: for file "a.txt", newName "a.txt"
         * gives false, while "A.txt" passes because the comparison is case-sensitive.
         */
        override fun isDataPrepare() = newName.isNotEmpty() && newName != oldName
    }

    @Parcelize
    data class CreateFolder(val fileItem: FileItem, val fileName: String) : FileTask() {
        override fun isDataPrepare() = fileName.isNotEmpty()
    }

    /**
     * Password, level, format and update mode may stay null; FileTaskExecutor passes null for any
     * value with no matching level, format or mode, and FileActionService builds the archive path
     * as destination, trimmed of trailing '/', plus "/" plus compressName.
     */
    @Parcelize
    data class Compress(
        val files: List<FileItem>,
        var destination: FileItem? = null,
        var compressName: String = "",
        var password: String? = null,
        var level: String? = null,
        var format: String? = null,
        var updateMode: String? = null,
    ) : FileTask() {
        override fun isDataPrepare() = files.isNotEmpty() && destination != null && compressName.isNotEmpty()
    }

    /** The archive is [file] (also [compressFile]); it is extracted into [destination] (also [target]). */
    @Parcelize
    data class Extract(val file: FileItem, var destination: FileItem?, var password: String? = null) : FileTask() {
        val compressFile: FileItem
            get() = file
        var target: FileItem?
            get() = destination
            set(value) {
                // The alias has no field of its own, so both names always read the same value and
                // only destination is parcelled.
                destination = value
            }

        /**
         * A password is optional here; only the destination is needed.
         */
        override fun isDataPrepare() = destination != null
    }

    @Parcelize
    data class Encrypt(
        val files: List<FileItem>,
        var destination: FileItem?,
        var password: String = "",
        var rules: DuplicatedRule? = null,
        var keepFile: Boolean = true,
    ) : FileTask() {
        /** The folder picker's name for [destination]. */
        var target: FileItem?
            get() = destination
            set(value) {
                destination = value
            }

        /**
         * Unlike Extract, encryption is not ready without a password; keepFile stays true unless
         * changed.
         */
        override fun isDataPrepare() = files.isNotEmpty() && destination != null && password.isNotEmpty()
    }

    @Parcelize
    data class Decrypt(
        val files: List<FileItem>,
        var destination: FileItem?,
        var password: String = "",
        var rules: DuplicatedRule? = null,
    ) : FileTask() {
        override fun isDataPrepare() = files.isNotEmpty() && destination != null && password.isNotEmpty()
    }

    /**
     * The vars are constructor properties, so setting them changes equals and hashCode; a task
     * should not be changed while it is a key in a hash set or map.
     */
    @Parcelize
    data class Copy(val files: List<FileItem>, var destination: FileItem? = null, var rules: DuplicatedRule? = null) : FileTask() {
        /** The folder picker's name for [rules]. */
        var duplicatedRule: DuplicatedRule?
            get() = rules
            set(value) {
                rules = value
            }

        /**
         * Not ready until a duplicate rule is chosen, whereas Encrypt and Decrypt may run with
         * rules still null.
         */
        override fun isDataPrepare() = files.isNotEmpty() && destination != null && rules != null
    }

    @Parcelize
    data class Move(val files: List<FileItem>, var destination: FileItem? = null, var rules: DuplicatedRule? = null) : FileTask() {
        /** The folder picker's name for [rules]. */
        var duplicatedRule: DuplicatedRule?
            get() = rules
            set(value) {
                rules = value
            }

        override fun isDataPrepare() = files.isNotEmpty() && destination != null && rules != null
    }

    @Parcelize
    data class Delete(val files: List<FileItem>) : FileTask() {
        override fun isDataPrepare() = files.isNotEmpty()
    }

    @Parcelize
    data class Recover(val files: List<FileItem>) : FileTask() {
        override fun isDataPrepare() = files.isNotEmpty()
    }

    @Parcelize
    data class EmptyRecycle(val recycleBin: FileItem) : FileTask() {
        /**
         * Ready at once: the only input, the recycle bin, is fixed at construction.
         */
        override fun isDataPrepare() = true
    }

    @Parcelize
    data class CreateShareLink(val files: List<FileItem>) : FileTask() {
        override fun isDataPrepare() = files.isNotEmpty()
    }

    @Parcelize
    data class Download(val files: List<FileItem>) : FileTask() {
        override fun isDataPrepare() = files.isNotEmpty()
    }

    @Parcelize
    data class DeleteTranscode(val files: List<FileItem>) : FileTask() {
        override fun isDataPrepare() = files.isNotEmpty()
    }

    @Parcelize
    data class AddMyFavorite(val folders: List<FileItem>) : FileTask() {
        override fun isDataPrepare() = folders.isNotEmpty()
    }

    @Parcelize
    data class RemoveMyFavorite(val folders: List<FileItem>) : FileTask() {
        override fun isDataPrepare() = folders.isNotEmpty()
    }

    @Parcelize
    data class UnlockShareFolder(var shareFolder: FileItem, var decryptKey: String = "", var saveKey: Boolean = false) : FileTask() {
        /**
         * Ready only once a key is entered; saveKey defaults to false.
         */
        override fun isDataPrepare() = decryptKey.isNotEmpty()
    }

    @Parcelize
    data class LockShareFolder(val shareFolder: FileItem) : FileTask() {
        override fun isDataPrepare() = true
    }

    @Parcelize
    data class Eject(val folder: FileItem) : FileTask() {
        override fun isDataPrepare() = true
    }
}
