/*
 * Classifies items as a sealed tree of kinds, nearly all singletons, each with a default icon.
 * TypeParceler carries a kind across a Parcel as a tag derived from its class name. tag strips the
 * Type class's binary name plus "$", so Folder.ShareRoot.Encrypt becomes
 * "Folder$ShareRoot$Encrypt", and a companion takes its enclosing class's tag. create looks the
 * tag up in SINGLETONS. The one non-singleton, HybridMountEncryptFolder, is written as tag, lock
 * int and owner, and read back in that order. getTypeFrom picks a file kind from a name's
 * extension.
 */
package com.zendavel.qfile.data.file

import android.os.Parcel
import androidx.annotation.DrawableRes
import com.zendavel.qfile.R
import kotlinx.parcelize.Parceler

/**
 * What a [FileItem] is. The plain kinds (`Type.File`, `Type.Folder`, `Type.Folder.ShareRoot`,
 * `Type.Folder.ShareRoot.QsyncRoot`) are both a value (their companion) and the base of the
 * finer kinds, so `type is Type.Folder` holds for every folder.
 */
sealed class Type(@DrawableRes val defaultIconRes: Int) {

    /** The icon shown while a thumbnail loads or when there is none. */
    @JvmName("defaultIconResource")
    @DrawableRes
    fun getDefaultIconRes(): Int = defaultIconRes

    /** Whether this is an image file. */
    val isImage: Boolean
        get() = this === File.Image

    /**
     * Open so that `type is Type.File` holds for every recognised file kind; the companion is a
     * file of no known kind. Unknown is not a File.
     */
    open class File(@DrawableRes icon: Int) : Type(icon) {
        object Image : File(R.drawable.ic_icon_file_type_photo)
        object Video : File(R.drawable.ic_icon_file_type_video)
        object Audio : File(R.drawable.ic_icon_file_type_music)
        object Document : File(R.drawable.ic_icon_file_type_text)
        object Encrypt : File(R.drawable.qbu_ic_filetype_encrypt)
        companion object : File(R.drawable.ic_icon_file_type_unknow)
    }

    /**
     * Neither a File nor a Folder, so a FileItem of this type has isFolder false; create also
     * falls back to it.
     */
    object Unknown : Type(R.drawable.ic_icon_file_type_unknow)

    open class Folder(@DrawableRes icon: Int) : Type(icon) {
        open class ShareRoot(@DrawableRes icon: Int) : Folder(icon) {
            object RemoteDevice : ShareRoot(R.drawable.ico_remote)
            object RemoteCloud : ShareRoot(R.drawable.ico_remote)
            object QfilingSpaceRecycling : ShareRoot(R.drawable.icon_recycle)
            object Encrypt : ShareRoot(R.drawable.ic_encrypt_shared_folder)
            object EncryptLock : ShareRoot(R.drawable.ic_encrypt_shared_folder)
            /**
             * TeamFolderRoot is also a QsyncRoot and a ShareRoot, so checks against either of
             * those include team folder roots.
             */
            open class QsyncRoot : ShareRoot(R.drawable.ic_icon_file_type_folder_qsync) {
                object TeamFolderRoot : QsyncRoot()
                companion object : QsyncRoot()
            }
            companion object : ShareRoot(R.drawable.ic_icon_file_type_folder)
        }

        /** A folder of a hybrid-mount cloud drive that is encrypted; [owner] mounted it. */
        class HybridMountEncryptFolder(@JvmField val isLock: Boolean, val owner: String) :
            Folder(R.drawable.ic_encrypt_shared_folder) {
            fun isLock(): Boolean = isLock

            /**
             * Compared by value, unlike the singleton kinds, which use identity; two instances
             * with the same lock flag and owner are equal after a parcel round trip.
             */
            override fun equals(other: Any?): Boolean =
                other is HybridMountEncryptFolder && other.isLock == isLock && other.owner == owner
            override fun hashCode(): Int = owner.hashCode() * 31 + isLock.hashCode()
        }

        object RecycleBin : Folder(R.drawable.icon_recycle)
        object MyFavoriteRoot : Folder(R.drawable.ic_icon_file_type_folder)
        companion object : Folder(R.drawable.ic_icon_file_type_folder)
    }

    /**
     * Gives the tag, e.g. "Folder$RecycleBin", or "Folder" for the plain folder companion.
     */
    override fun toString(): String = tag(this)

    /** Writes a type as its tag, so that the singletons come back as themselves. */
    object TypeParceler : Parceler<Type> {
        override fun create(parcel: Parcel): Type {
            val tag = parcel.readString().orEmpty()
            // This kind's tag is "Folder$HybridMountEncryptFolder"; its lock flag and owner follow
            // the tag in the parcel.
            if (tag.endsWith("HybridMountEncryptFolder")) {
                val isLock = parcel.readInt() == 1
                return Folder.HybridMountEncryptFolder(isLock, parcel.readString().orEmpty())
            }
            // An empty tag, or one matching no listed singleton, reads back as Unknown.
            return SINGLETONS.firstOrNull { tag(it) == tag } ?: Unknown
        }

        override fun Type.write(parcel: Parcel, flags: Int) {
            parcel.writeString(tag(this))
            if (this is Folder.HybridMountEncryptFolder) {
                parcel.writeInt(if (isLock) 1 else 0)
                parcel.writeString(owner)
            }
        }
    }

    companion object {
        /**
         * Every singleton kind must be listed here, or its tag comes back from a parcel as
         * Unknown.
         */
        private val SINGLETONS: List<Type> by lazy {
            listOf(
                File, File.Image, File.Video, File.Audio, File.Document, File.Encrypt, Unknown,
                Folder, Folder.ShareRoot, Folder.ShareRoot.RemoteDevice, Folder.ShareRoot.RemoteCloud,
                Folder.ShareRoot.QfilingSpaceRecycling, Folder.ShareRoot.Encrypt,
                Folder.ShareRoot.EncryptLock, Folder.ShareRoot.QsyncRoot,
                Folder.ShareRoot.QsyncRoot.TeamFolderRoot, Folder.RecycleBin, Folder.MyFavoriteRoot
            )
        }

        private fun tag(type: Type): String {
            val cls = type.javaClass
            // a companion stands for the class that holds it
            val named = if (cls.simpleName == "Companion") cls.enclosingClass else cls
            // E.g. "com.zendavel.qfile.data.file.Type$File$Image" becomes "File$Image".
            return named.name.substringAfter(Type::class.java.name + "$")
        }
    }
}

private val IMAGE_EXT = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff", "dng", "arw", "cr2", "nef")
private val VIDEO_EXT = setOf("mp4", "m4v", "mov", "avi", "mkv", "wmv", "flv", "3gp", "mpg", "mpeg", "ts", "m2ts", "mts", "webm", "rmvb", "vob")
private val AUDIO_EXT = setOf("mp3", "wav", "aac", "m4a", "flac", "ogg", "wma", "aif", "aiff", "ape", "opus", "mid")
private val DOCUMENT_EXT = setOf("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp", "rtf", "csv", "htm", "html", "xml", "json", "log", "md")

/** The file type a name's extension tells (case-insensitive); [Type.File] when none matches. */
fun getTypeFrom(name: String): Type {
    // Only the part after the last dot counts, lower-cased: "Photo.JPG" gives "jpg", "a.tar.gz"
    // gives "gz", "README" gives "" and thus Type.File.
    val ext = name.substringAfterLast('.', "").lowercase()
    return when {
        ext.isEmpty() -> Type.File
        ext in IMAGE_EXT -> Type.File.Image
        ext in VIDEO_EXT -> Type.File.Video
        ext in AUDIO_EXT -> Type.File.Audio
        ext in DOCUMENT_EXT -> Type.File.Document
        // "qenc" names an encrypted file; any other unmatched extension is a plain File.
        ext == "qenc" -> Type.File.Encrypt
        else -> Type.File
    }
}
