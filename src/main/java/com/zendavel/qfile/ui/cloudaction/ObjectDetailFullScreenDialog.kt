/*
 * Shows a full-screen detail page for one cloud object: its name, icon, type label, a time, its
 * size, its owner and its path. The outer dialog creates the inner fragment and gives it its own
 * arguments Bundle, from which the fragment lazily reads a parcelled Args. doOnViewCreated fills
 * every field except the path at once. It then starts a coroutine that fills the path once, after
 * the lifecycle reaches STARTED. The path is either built from the given folder levels or fetched
 * from the cloud API and prefixed with the space name held in the cache.
 */
package com.zendavel.qfile.ui.cloudaction

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.attrs
import com.zendavel.cloud.data.type
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.extension
import com.zendavel.qfile.common.ext.toFormatDate
import com.zendavel.qfile.common.ext.toSizeString
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.databinding.FileDetailBinding
import com.zendavel.qfile.model.cache.CloudCacheKey
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.databind.setShowAndPlay
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.reflect.full.createInstance

class ObjectDetailFullScreenDialog : QBU_FullScreenToolbarDialogFragment() {
    class ObjectDetailDialog : QBU_BaseFragment() {
        data class Args(
            var obj: CloudObject,
            val folderLevel: List<Path>? = null,
            val atSearchRoot: Boolean = false,
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Writes obj, then a 0/1 flag for whether folderLevel is present, then its size and
             * each Path, then atSearchRoot as 0/1. createFromParcel reads back in exactly this
             * order, so both sides must change together. For example, two folders write 1, 2,
             * path, path.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(obj, flags)

                if (folderLevel == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(folderLevel.size)
                    folderLevel.forEach {
                        it.writeToParcel(parcel, flags)
                    }
                }

                parcel.writeInt(if (atSearchRoot) 1 else 0)
            }

            companion object CREATOR : Parcelable.Creator<Args> {
                override fun createFromParcel(parcel: Parcel): Args {
                    val obj = parcel.readParcelable<CloudObject>(Args::class.java.classLoader)
                    // The flag keeps null apart from an empty list: an empty list is written as 1,
                    // 0 and reads back as an empty list, not as null.
                    val folderLevel = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        val _parentFolders = mutableListOf<Path>()
                        for (i in 0 until size) {
                            _parentFolders.add(Path.createFromParcel(parcel))
                        }
                        _parentFolders
                    }
                    val atSearchRoot = parcel.readInt() != 0
                    // obj!! throws if the parcel held a null object.
                    return Args(obj!!, folderLevel, atSearchRoot)
                }

                override fun newArray(size: Int): Array<Args?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Parsed on first access from the fragment's arguments under the Args class name; a
         * fragment with no arguments throws IllegalStateException here.
         */
        val args by ParcelableLazyArgument<Args>(Args::class.java.name) {
            arguments ?: throw IllegalStateException("Fragment $this has null arguments")
        }
        /**
         * Assigned in onCreateView, so doOnViewCreated and loadPath must only run after it.
         */
        lateinit var binding: FileDetailBinding

        override fun doOnBackPress(): Boolean {
            return false
        }

        override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
            return builder
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // attachToRoot is false; the view's lifecycle owner lets bound data follow the view
            // rather than the fragment.
            binding = FileDetailBinding.inflate(inflater, container, false)
            binding.lifecycleOwner = viewLifecycleOwner
            return binding.root
        }

        override fun doOnViewCreated(contentRoot: View, savedInstanceState: Bundle?) {
            findToolbarOwner().setHomeAsUp(true)
            findToolbarOwner().setTitle(getString(R.string.details))
            val obj = args.obj
            val fileType = obj.type
            binding.includeFileItem.tvTitle.text = obj.name
            binding.includeFileItem.ivFolder.setImageResource(fileType.defaultIconRes)
            binding.includeFileItem.tvTitle.isSingleLine = false

            // A folder gets the folder label. For a file, if extension() returns "pdf", the label
            // is "pdf " followed by the file string; an empty extension leaves only the file
            // string.
            val type = if (fileType is Type.Folder) {
                getString(R.string.str_type_folder)
            } else {
                val ext = obj.name.extension()
                ((if (ext.isNotEmpty()) "$ext " else "") + getString(R.string.str_type_file))
            }
            binding.setType(type)

            // Recent files show a recorded-time title and date chosen by recentType. With no
            // attrs, obj.modifiedTime is used, and a null time shows an empty string. Any other
            // attrs supply their own modifiedTime.
            obj.attrs.run {
                if (this is Attrs.RecentFile) {
                    binding.setRecordTimeTitle(
                        getString(
                            when (this.recentType) {
                                RecentType.Opened -> R.string.opened_time
                                RecentType.Deleted -> R.string.deleted_time
                                RecentType.Uploaded -> R.string.uploaded_time
                            }
                        )
                    )
                    binding.setRecordDate(this.recordTime.toFormatDate())
                } else if (this == null) {
                    binding.setModifiedDate(obj.modifiedTime?.time?.toFormatDate() ?: "")
                } else {
                    binding.setModifiedDate(this.modifiedTime.toFormatDate())
                }
            }

            // Only File objects show a size; every other kind shows "--".
            binding.setSize(
                when (obj.kind) {
                    CloudObject.Kind.File -> {
                        obj.size.toSizeString(context)
                    }
                    else -> "--"
                }
            )
            binding.setOwner(obj.creator?.name)

            // repeatOnLifecycle would rerun its block each time STARTED is re-entered. Cancelling
            // the launched coroutine after the first pass limits loadPath to one run per
            // doOnViewCreated call.
            lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    loadPath()

                    this@launch.cancel() // run only once when we're created
                }
            }
        }

        override fun doOnViewDestroyed() {

        }

        suspend fun loadPath() {
            val obj = args.obj
            val folderLevel = args.folderLevel
            // A remote lookup is used when the dialog was opened at the search root, when no
            // folder levels were given, or when any level's real path contains "virtual_path".
            // Otherwise the display names are joined locally.
            if (args.atSearchRoot || folderLevel.isNullOrEmpty() || folderLevel.any { it.real.contains("virtual_path") }) {
                binding.setPath("--")
                // The subtitle is hidden and the progress animation plays while the request runs.
                binding.serverNameGroup.tvSubtitle.visibility = View.INVISIBLE
                binding.serverNameGroup.ivProgress.setShowAndPlay(true)
                val cloudApi = RemoteSessionManager.getCloudApi(obj.qid)
                when (val result = cloudApi.ensureValidToken {
                    it.getPath(obj.id)
                }) {
                    is CloudResult.Success -> {
                        // A root path "/" becomes empty, so a space named "Team" yields "/Team",
                        // and a fullPath of "/docs" yields "/Team/docs".
                        val path = result.data.fullPath.takeIf { it != "/" } ?: ""

                        // The space list is read straight from the cache. A missing entry or no
                        // matching spaceId gives an empty name, which turns "/docs" into "//docs".
                        val layers = QfileCache.cloudSpaceCacheMgr.getCacheContentDirectly(obj.qid, CloudCacheKey()).data
                        val spaceName = layers?.firstOrNull { it.id == obj.spaceId }?.name ?: ""
                        binding.setPath("/" + spaceName + path)
                    }
                    else -> {

                    }
                }
                // On failure the path stays "--"; the subtitle and progress indicator are restored
                // in both outcomes.
                binding.serverNameGroup.tvSubtitle.visibility = View.VISIBLE
                binding.serverNameGroup.ivProgress.setShowAndPlay(false)
            } else {
                binding.setPath(
                    folderLevel.joinToString(prefix = "/", separator = "/") {
                        it.display
                    }
                )
            }
        }
    }

    /**
     * createInstance needs a no-argument constructor. The same Bundle is handed over, so the inner
     * fragment reads Args from the dialog's arguments, and requireArguments() throws if the dialog
     * has none.
     */
    override fun createInitialFragment(): Fragment {
        val fragment = ObjectDetailDialog::class.createInstance()
        fragment.arguments = requireArguments()
        return fragment
    }

    override fun showUpAtRoot(): Boolean = true
}
