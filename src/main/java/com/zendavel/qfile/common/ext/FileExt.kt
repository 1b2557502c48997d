/*
 * File helpers that run their IO on Dispatchers.IO: summing sizes under a directory tree, deleting
 * a tree depth-first while reporting each entry, formatting byte counts with localized unit
 * strings, and wrapping File as QCL_File with helpers to prepare its parent folder and create it.
 */
package com.zendavel.qfile.common.ext

import android.content.Context
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.lanmetro.common.library.sdcard.QCL_File
import java.io.File
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.apache.commons.io.FilenameUtils

suspend fun File.getLengthRecursive(): Long {
    return withContext(Dispatchers.IO) {
        getSize(this@getLengthRecursive)
    }
}

/**
 * For a directory, sums the attribute size of each entry passed to visitFile, so directories add
 * nothing themselves; a plain file returns its length.
 */
private fun getSize(file: File): Long {
    if (file.isDirectory) {
        var sumLength = 0L
        Files.walkFileTree(
            file.toPath(), object : SimpleFileVisitor<Path>() {
                override fun visitFile(path: Path, attrs: BasicFileAttributes): FileVisitResult {
                    sumLength += attrs.size()
                    return FileVisitResult.CONTINUE
                }
            })
        return sumLength
    } else {
        return file.length()
    }
}

suspend fun File.deleteRecursiveWithAction(action: (file: File) -> Unit) {
    return withContext(Dispatchers.IO) {
        deleteWithAction(this@deleteRecursiveWithAction, action)
    }
}

/**
 * Children are deleted before their parent, so a directory is empty when its own delete runs.
 * After cancellation the remaining children are skipped, but the current file is still attempted,
 * and action runs whether or not delete succeeded.
 */
private fun CoroutineScope.deleteWithAction(file: File, action: (file: File) -> Unit) {
    if (file.isDirectory) {
        file.listFiles()?.onEach {
            if (isActive) {
                deleteWithAction(it, action)
            }
        }
    }
    try {
        file.delete()
        action(file)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Long.toSizeString(ctx: Context? = QfileApplication.applicationContext): String {
    return this.toDouble().toSizeString(ctx)
}

/**
 * Divides by 1024 at most four times and picks the matching unit. For example, 1536.0 becomes
 * "1.50" with the KB string, and values of 1024 TB or more stay in TB. Zero prints "0 " before the
 * unit; other values have no space.
 */
fun Double.toSizeString(ctx: Context? = QfileApplication.applicationContext): String {
    var instance = 0
    var result = this.toDouble()
    while (result >= 1024 && instance < 4) {
        ++instance
        result /= 1024
    }
    var size: Int = when (instance) {
        1 -> R.string.qcl_str_size_kb
        2 -> R.string.qcl_str_size_mb
        3 -> R.string.qcl_str_size_gb
        4 -> R.string.qcl_str_size_tb
        else -> R.string.qcl_str_size_b
    }
    try {
        if (result == 0.0) {
            return "0 ${ctx?.getString(size)}"
        }
        return String.format(Locale.getDefault(), "%.2f", result).plus(ctx?.getString(size))
    } catch (e: Exception) {
        e.printStackTrace()
        return this.toString()
    }
}

fun File.toQclFile(ctx: Context? = null): QCL_File {
    return QCL_File(ctx ?: QfileApplication.applicationContext, this)
}

fun QCL_File.ensurePathFolderExist(): Boolean {
    // Builds a QCL_File for the parent directory of this path.
    val target = QCL_File(this.context, FilenameUtils.getFullPath(this.absolutePath))
    return if (target.exists()) {
        // A plain file sitting at the parent path is deleted and replaced with a directory.
        if (target.isFile) {
            target.delete()
            target.mkdirs()
        } else {
            true
        }
    } else {
        target.mkdirs()
    }
}

fun QCL_File.createNewFileIfNecessary(): Boolean {
    // Returns false without trying when shouldGetPermission is true; exceptions from creation also
    // give false.
    if (this.shouldGetPermission()) return false
    val result = try {
        this.createNewFile()
    } catch (e: Exception) {
        false
    }
    return result
}
