/*
 * Builds local storage paths and answers storage-permission questions, mostly using the
 * application context from QfileApplication rather than a caller-supplied one. The folder returned
 * by getAppTempFolder is the common root: share-copy folders, the nas_tmp cache tree and camera
 * capture files are all placed under it, and it is created on demand each time it is resolved.
 * Permission checks branch on SDK level: all-files access on Android 11 and above, and the runtime
 * permission set plus per-path SAF checks below that. Download and upload folders under
 * APP_FOLDER_NAME are built or created through the shared library helpers.
 */
package com.zendavel.qfile.common

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.isParenPathOf
import com.zendavel.qfile.common.ext.parsePath
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.toPathString
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermission
import com.lanmetro.base.wrapper.utility.QBW_ChooseFolderWithPermission
import com.lanmetro.common.library.datastruct.QCL_FileController
import com.lanmetro.common.library.sdcard.QCL_File
import com.lanmetro.common.library.util.QCL_StorageUtils
import com.lanmetro.debugtools.DebugLog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LocalStorageHelper {

    const val TEMP_ROOT_FOLDER_NAME = "tmp"
    const val NAS_TEMP_FOLDER_NAME = "nas_tmp"
    const val CLOUD_TEMP_FOLDER_NAME = "cloud_tmp"
    const val SHARE_COPY_FOLDER_PREFIX = "share_"
    const val APP_FOLDER_NAME = "Qfile"

    const val LOCAL_FOLDER_NAME = "localfolder"
    const val SHARE_LINK_FOLDER_NAME = "Sharelink"

    const val REQUEST_MANAGE_ALL_FILE = true

    /**
     * Returns true only when dir sits directly inside the temp root and its name starts with
     * SHARE_COPY_FOLDER_PREFIX. For example, {tmp}/share_ab qualifies but {tmp}/x/share_ab does
     * not. It returns false for a null dir or an unresolvable temp root.
     */
    fun isShareCopyFolder(dir: File?) : Boolean {
        val tmpDir = getAppTempFolder() ?: return false
        if (dir?.parentFile?.absolutePath == tmpDir.absolutePath &&
                dir.name.startsWith(SHARE_COPY_FOLDER_PREFIX)) {
            return true
        }
        return false
    }

    /**
     * Call this after the file has been removed or moved out. The parent is deleted only if it is
     * a share-copy folder with zero entries; if list() returns null, the folder stays.
     */
    fun deleteShareCopyFolderIfEmpty(file: File) {
        val dir = file.parentFile
        if (isShareCopyFolder(dir))
            if (dir?.list()?.size == 0)
                dir.delete()
    }

    /**
     * Relative fragment that is not rooted at any storage volume; it is built with the platform
     * separator and evaluated once on first access.
     */
    val RESTRICTED_ANDROID_DATA_PATH by lazy {
        "${File.separator}Android${File.separator}data"
    }

    /**
     * Returns an empty string when the library lookup throws, so callers get no exception.
     */
    fun getDefaultDownloadPath(): String {
        var defaultDownloadPath = ""
        try {
            defaultDownloadPath = QBW_ChooseFolderWithPermission.getDefaultDownloadPath(
                QfileApplication.applicationContext,
                APP_FOLDER_NAME
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultDownloadPath
    }

    /**
     * Below Android 11 there is no all-files grant to check, so this reports true and leaves the
     * legacy checks to the callers.
     */
    fun hasManageAllFilePermission(): Boolean {
        return  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            true
        else
            Environment.isExternalStorageManager()
    }

    /**
     * Joins the three parts with the platform separator, e.g. ("/sdcard/Download", "nas1",
     * "a.txt") gives "/sdcard/Download/nas1/a.txt". Separators already present in the parts are
     * neither trimmed nor merged.
     */
    fun formatDownloadPath(root: String, serverName: String, fileName: String): String{
        return StringBuilder().also {
            it.append(root).append(File.separator)
            it.append(serverName).append(File.separator)
            it.append(fileName)
        }.toString()
    }

    /**
     * Plain string-prefix test against the absolute path of the primary external storage root; it
     * returns false when that root is null.
     */
    fun isExternalStoragePath(path: String): Boolean {
        val context = QfileApplication.applicationContext
        return Environment.getExternalStorageDirectory()?.let {
            path.startsWith(it.absolutePath)
        } ?: false
    }

    /**
     * Unlike hasManageAllFilePermission, below Android 11 this checks the runtime permission set
     * instead of returning true.
     */
    fun hasStoragePermission() : Boolean {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Environment.isExternalStorageManager()
        } else {
            QBU_DynamicPermission().hasPermissions(
                QfileApplication.applicationContext,
                200
            )
        }
    }

    /**
     * Returns true when the user must first go through a grant flow. The steps stop at the first
     * decisive result, so on Android 11 and above only all-files access matters.
     */
    fun isNeedToEnterStoragePermissionFlow(
        path: String = "",
        onlyRead: Boolean = false
    ) : Boolean {
        //check local/system storage
        //1. must has all file permission (runtime)
        if (!hasManageAllFilePermission()) return true

        //2. Above Android 10, SDcard access permission (SAF) isn't necessary
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) return false
        //3. Android 10 and below, check old storage permission
        if (!QBU_DynamicPermission().hasPermissions(QfileApplication.applicationContext, 200)) return true
        //4. no target path to check
        if (path.isEmpty()) return false
        //5. if target path is SDcard, need to check SAF permission
        val needGrantSDCardAccessPermission = if (onlyRead) {
            // onlyRead picks the read-only SAF check, so a path that is only read may need less
            // than a path that is also written.
            QCL_File(QfileApplication.applicationContext, path).needGrantSafReadPermission()
        } else {
            QCL_File(QfileApplication.applicationContext, path).needGrantSafPermission()
        }
        return needGrantSDCardAccessPermission
    }

    /**
     * Returns null instead of propagating when the platform call throws.
     */
    fun getExternalStorageRoot(): String?{
        val context = QfileApplication.applicationContext
        return try {
            Environment.getExternalStorageDirectory().absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The paths are relative to the root used by QCL_FileController. If the app folder is missing
     * and cannot be made, this returns false without attempting folderName; otherwise it returns
     * the mkdir result for the subfolder.
     */
    fun createDefaultUploadExternalSystemDictories(folderName: String): Boolean {
        if (!QCL_FileController.isFileExist("$APP_FOLDER_NAME/"))
            if(!QCL_FileController.mkdir("$APP_FOLDER_NAME/"))
                return false

        return QCL_FileController.mkdir("$APP_FOLDER_NAME/$folderName/")
    }

    /**
     * local temp folder used to
     * 1. cache shortcut open file in internal
     *  path: /{internal root}/tmp/
     *
     * 2. download remote file in internal for open / share / copy it to external local storage.
     *  path: /{internal root}/tmp/nas_tmp/{uid}/path/
     *
     * 3. copy share resource in internal and open / preview / convert to zip / upload to server...
     *  path: /{internal root}/tmp/share_xxxxx/
     *
     * 4. cache cloud virtual remote file in internal for upload to server.
     *  path: /{internal root}/tmp/cloud_tmp/{uid}/path/
     */

    fun getAppTempFolder() : File? {
        // Resolves {internal files}/tmp and calls mkdirs when it is absent. The File is returned
        // even if mkdirs reports false; null comes back only when the internal files dir itself
        // cannot be resolved.
        val tmpFolder =
            QCL_StorageUtils.getInternalFilesDir(
                QfileApplication.applicationContext,
                TEMP_ROOT_FOLDER_NAME
            )

        if (tmpFolder != null) {
            if (!tmpFolder.exists()) {
                tmpFolder.mkdirs()
            }
        }
        return tmpFolder
    }

    /**
     * Always ends with a separator, so a file name can be appended directly; when the temp root is
     * unavailable the result is just the separator.
     */
    fun getAppTempFolderPath() : String {
        val rootPath = getAppTempFolder()?.absolutePath ?: ""
        return StringBuilder().also {
            it.append(rootPath)
                .append(File.separator)
        }.toString()
    }

    /**
     * Produces {tmp}/nas_tmp/ followed by a key folder and the file's path chain, keyed by link
     * fid for share-link items and by serverUid for all other items.
     */
    fun getAppTempFilePath(serverUid: String, file: FileItem) : String {
        val rootPath = getAppTempFolder()?.absolutePath ?: ""
        val tmpFilePath = StringBuilder(rootPath).run {
            append(File.separator)
                .append(NAS_TEMP_FOLDER_NAME)
                .append(File.separator)
        }

        // Share-link items go under SHARE_LINK_FOLDER_NAME/{fid}/. At the link root only the name
        // follows, e.g. Sharelink/{fid}/a.txt; deeper items get their whole parent chain.
        val innerPath = if (file.attr is Attrs.ShareLinkFile) {
            val currentAttr = file.attr as Attrs.ShareLinkFile
            StringBuilder().run {
                append(SHARE_LINK_FOLDER_NAME).append(File.separator)
                if (currentAttr.atLinkRoot) {
                    append(currentAttr.fid).append(File.separator)
                        .append(file.name)
                }
                else {
                    append(currentAttr.fid).append(File.separator)
                    // toMutableList copies parentPath, so adding file.path leaves the FileItem's
                    // own list untouched; a null parentPath yields a chain holding only file.path.
                    val fullPathList = (file.parentPath?.toMutableList() ?: mutableListOf()).apply {
                        this.add(file.path)
                    }
                    append(fullPathList.toPathString())
                }
            }.toString()
        }
        else {
            StringBuilder().run {
                append(serverUid).append(File.separator)
                // Same chain as the share-link branch, rooted at serverUid, e.g.
                // {tmp}/nas_tmp/{uid}/ followed by the joined parents and the file's own path.
                val fullPathList = (file.parentPath?.toMutableList() ?: mutableListOf()).apply {
                    this.add(file.path)
                }
                append(fullPathList.toPathString())
            }.toString()
        }

        // tmpFilePath already ends with a separator, so innerPath is appended without one.
        return tmpFilePath.append(innerPath).toString()
    }

    /**
     * Only builds the path: a .jpg in the temp root named by the current time as yyyy-MM-dd
     * HH.mm.ss, and the file itself is not created. Two calls within the same second get the same
     * name. Returns null if the temp root is unavailable or any step throws.
     */
    fun getCameraUploadFile(folderName: String, ct: Context?): File? {
        var photoUploadFile: File? = null
        try {
            val filesDir: File = getAppTempFolder() ?: return null
            val destPath: String = SimpleDateFormat(
                "yyyy-MM-dd HH.mm.ss", Locale.TAIWAN
            ).format(Date()) + ".jpg"
            Log.e("destPath", destPath)
            photoUploadFile = File(filesDir, destPath)
            DebugLog.log(
                "getCameraUploadFile" + "photoUploadFile.getAbsolutePath(): " + photoUploadFile.absolutePath +
                    " photoUploadFile.getPath(): " + photoUploadFile.path
            )
        } catch (e: Exception) {
            DebugLog.log(e)
            return null
        }
        return photoUploadFile
    }

    /**
     * Same naming scheme and failure handling as getCameraUploadFile, but with an .mp4 suffix.
     */
    fun getVideoCameraUploadFile(folderName: String, ct: Context?): File? {
        var videoUploadFile: File? = null
        try {
            val filesDir: File = getAppTempFolder() ?: return null
            val destPath: String = SimpleDateFormat(
                "yyyy-MM-dd HH.mm.ss", Locale.TAIWAN
            ).format(Date()) + ".mp4"
            Log.e("destPath", destPath)
            videoUploadFile = File(filesDir, destPath)
            DebugLog.log(
                "getCameraUploadFile" + "photoUploadFile.getAbsolutePath(): " + videoUploadFile.absolutePath +
                " photoUploadFile.getPath(): " + videoUploadFile.path
            )
        } catch (e: Exception) {
            DebugLog.log(e)
            return null
        }
        return videoUploadFile
    }

    /**
     * True when path lies under the app's internal or external files dir or under either cache
     * dir. Dirs that can't be resolved become empty strings and are filtered out before matching;
     * the path is parsed once and each remaining base is tested with isParenPathOf.
     */
    fun isInAppOwnFolders(ctx: Context, path: String) : Boolean {
        val allowedDirList = mutableListOf<String>().apply {
            add(QCL_StorageUtils.getInternalFilesDir(ctx)?.absolutePath ?: "")
            add(ctx.getExternalFilesDir(null)?.absolutePath ?: "")
            add(QCL_StorageUtils.getInternalCacheDir(ctx)?.absolutePath ?: "")
            add(ctx.externalCacheDir?.absolutePath ?: "")
        }

        val pathDirs = path.parsePath()
        return allowedDirList.filter { it.isNotEmpty() }.any { baseFolder ->
            baseFolder.isParenPathOf(pathDirs)
        }
    }
}
