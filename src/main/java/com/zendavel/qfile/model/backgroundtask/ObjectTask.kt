/*
 * Describes background file operations on cloud objects as one sealed family of task values that
 * can be sent through Android Parcels. Each variant carries the CloudObject targets and options
 * its operation needs. Each variant also answers isDataPrepare() to say whether those inputs are
 * complete enough to start. Several variants keep var fields, so a caller can create the task
 * first, fill in the selection or destination later, and then check isDataPrepare(). Every variant
 * writes its fields to a Parcel in a fixed order, and its CREATOR reads them back in that same
 * order, so the two sides must always change together.
 */
package com.zendavel.qfile.model.backgroundtask

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.Path

/**
 * Because the class is sealed, a when over ObjectTask can cover every variant declared here
 * without an else branch.
 */
sealed class ObjectTask : Parcelable {
    /**
     * True when the task holds every input its operation requires; each variant decides this from
     * its own fields, for example Copy needs both a non-empty objList and a destination.
     */
    abstract fun isDataPrepare(): Boolean

    /**
     * A singleton task with no inputs, so it always reports ready.
     */
    object EmptyTask : ObjectTask() {

        override fun isDataPrepare(): Boolean = true

        /**
         * A value of 0 sets no flags in the describeContents bitmask, such as the one for file
         * descriptors.
         */
        override fun describeContents() = 0

        /**
         * The annotation only silences a lint check; reading relies on the CREATOR field declared
         * below.
         */
        @SuppressLint("ParcelCreator")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The object has no fields; this int is a placeholder that createFromParcel reads
            // back, so both sides consume the same bytes.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = Creator()

        class Creator : Parcelable.Creator<EmptyTask> {
            override fun createFromParcel(
                parcel: Parcel
            ): EmptyTask {
                // Consumes the placeholder written by writeToParcel; its value is ignored and the
                // shared singleton is returned rather than a new instance.
                parcel.readInt()
                return EmptyTask
            }

            override fun newArray(size: Int): Array<EmptyTask?> {
                // Only allocates a null-filled array of the requested length; the caller fills the
                // slots.
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Opens a single object; displayPath and checkExistOnly fall back to an empty string and false
     * when omitted.
     */
    data class Open(
        val obj: CloudObject,
        val displayPath: String = "",
        val checkExistOnly: Boolean = false
    ): ObjectTask() {

        /**
         * Ready as soon as it exists, since the constructor requires a non-null obj.
         */
        override fun isDataPrepare(): Boolean = true

        //region parcelable
        @SuppressLint("ParcelCreator")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(obj, flags)
            // displayPath is non-null, so the matching readString()!! never meets a null written
            // by this method.
            dest.writeString(displayPath)
            // The Boolean is stored as an int, with true written as 1 and false as 0; the reader
            // treats any nonzero value as true.
            dest.writeInt(if(checkExistOnly) 1 else 0)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Open> = object : Parcelable.Creator<Open> {
                // Reads in exactly the order writeToParcel wrote: object, path string, then flag
                // int. The !! throws NullPointerException if the object slot holds null.
                override fun createFromParcel(parcel: Parcel) = Open(
                    parcel.readParcelable(Open::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )

                override fun newArray(size: Int): Array<Open?> {
                    return arrayOfNulls(size)
                }
            }
        }
        //endregion
    }

    /**
     * parentObj is a var that may start null and be set after construction.
     */
    data class OpenParentFolder(
        val obj: CloudObject,
        var parentObj: CloudObject? = null
    ): ObjectTask() {

        override fun isDataPrepare(): Boolean = true

        //region parcelable
        @SuppressLint("ParcelCreator")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(obj, flags)
            // writeParcelable accepts null and records it, so a missing parentObj round-trips as
            // null; that is why the second read below has no !!.
            dest.writeParcelable(parentObj, flags)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OpenParentFolder> =
                object : Parcelable.Creator<OpenParentFolder> {
                    // The first read must produce a value because obj is non-null; the second may
                    // return null for parentObj.
                    override fun createFromParcel(parcel: Parcel) = OpenParentFolder(
                        parcel.readParcelable(OpenParentFolder::class.java.classLoader)!!,
                        parcel.readParcelable(OpenParentFolder::class.java.classLoader)
                    )

                    override fun newArray(size: Int): Array<OpenParentFolder?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }

    /**
     * Carries only the object, so it is ready immediately because obj cannot be null.
     */
    data class OpenAfterDownload(
        val obj: CloudObject
    ): ObjectTask() {

        override fun isDataPrepare(): Boolean = true

        //region parcelable
        @SuppressLint("ParcelCreator")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(obj, flags)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OpenAfterDownload> =
                object : Parcelable.Creator<OpenAfterDownload> {
                    override fun createFromParcel(parcel: Parcel) = OpenAfterDownload(
                        parcel.readParcelable(OpenAfterDownload::class.java.classLoader)!!
                    )

                    override fun newArray(size: Int): Array<OpenAfterDownload?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }

    /**
     * objList is a var so the selection can be supplied after construction; folderLevel and
     * duplicatedRule stay fixed once built.
     */
    data class Download(
        var objList: List<CloudObject> = emptyList(),
        val folderLevel: List<Path> = emptyList(),
        val duplicatedRule: DuplicatedRule? = null
    ): ObjectTask() {
        /**
         * Ready only once at least one object is selected; an empty folderLevel or a null
         * duplicatedRule does not block it.
         */
        override fun isDataPrepare(): Boolean = objList.isNotEmpty()

        //region parcelable
        @SuppressLint("ParcelCreator")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The layout is the object count, each object, the path count, each path, then the
            // rule. For 2 objects and 1 path that gives int 2, obj, obj, int 1, the path fields,
            // then the rule or its null marker.
            dest.writeInt(objList.size)
            objList.forEach {
                dest.writeParcelable(it, flags)
            }
            dest.writeInt(folderLevel.size)
            folderLevel.forEach {
                // Paths are written through their own writeToParcel, without the class-name header
                // that writeParcelable adds, so the reader must call Path.CREATOR directly instead
                // of readParcelable.
                it.writeToParcel(dest, flags)
            }
            // duplicatedRule may be null; writeParcelable records the null and readParcelable
            // returns it unchanged.
            dest.writeParcelable(duplicatedRule, flags)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Download> =
                object : Parcelable.Creator<Download> {
                    override fun createFromParcel(parcel: Parcel): Download {
                        // The count prefix says how many objects follow and sizes the list up
                        // front.
                        val listSize = parcel.readInt()
                        val objList = ArrayList<CloudObject>(listSize)
                        repeat(listSize) {
                            // Each element must be non-null; a null slot would throw from !!.
                            objList.add(parcel.readParcelable(Download::class.java.classLoader)!!)
                        }
                        val pathSize = parcel.readInt()
                        val folderLevel = ArrayList<Path>(pathSize)
                        repeat(pathSize) {
                            // Matches the headerless path writes above; changing only one side
                            // would misalign every later read, including the rule.
                            folderLevel.add(Path.CREATOR.createFromParcel(parcel))
                        }
                        // There is no !! here because the rule is nullable.
                        val duplicatedRule = parcel.readParcelable<DuplicatedRule>(Download::class.java.classLoader)

                        return Download(objList, folderLevel, duplicatedRule)
                    }

                    override fun newArray(size: Int): Array<Download?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }

    /**
     * Both fields are vars with empty or null defaults, so a Copy can be created before any items
     * or a destination are chosen.
     */
    data class Copy(var objList: List<CloudObject> = emptyList(), var destination: CloudObject? = null): ObjectTask() {
        /**
         * Needs both inputs: for example, three selected objects with no destination yet still
         * report false.
         */
        override fun isDataPrepare(): Boolean = objList.isNotEmpty() && destination != null

        //region parcelable
        @SuppressLint("ParcelCreator")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the count, each object, then the destination; a null destination is restored
            // as null.
            dest.writeInt(objList.size)
            objList.forEach {
                dest.writeParcelable(it, flags)
            }
            dest.writeParcelable(destination, flags)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Copy> =
                object : Parcelable.Creator<Copy> {
                    // Reads the count, that many non-null objects, then the possibly null
                    // destination, mirroring writeToParcel.
                    override fun createFromParcel(parcel: Parcel): Copy {
                        val size = parcel.readInt()
                        val objList = ArrayList<CloudObject>(size)
                        repeat(size) {
                            objList.add(parcel.readParcelable(Copy::class.java.classLoader)!!)
                        }
                        val destination = parcel.readParcelable<CloudObject>(Copy::class.java.classLoader)
                        return Copy(objList, destination)
                    }

                    override fun newArray(size: Int): Array<Copy?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }

    /**
     * Same shape and parcel layout as Copy: a var object list and a var destination.
     */
    data class Move(var objList: List<CloudObject> = emptyList(), var destination: CloudObject? = null): ObjectTask() {
        /**
         * As in Copy, reports false until the list is non-empty and a destination is set.
         */
        override fun isDataPrepare(): Boolean = objList.isNotEmpty() && destination != null

        //region parcelable
        @SuppressLint("ParcelCreator")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(objList.size)
            objList.forEach {
                dest.writeParcelable(it, flags)
            }
            dest.writeParcelable(destination, flags)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Move> =
                object : Parcelable.Creator<Move> {
                    override fun createFromParcel(parcel: Parcel): Move {
                        val size = parcel.readInt()
                        val objList = ArrayList<CloudObject>(size)
                        repeat(size) {
                            objList.add(parcel.readParcelable(Move::class.java.classLoader)!!)
                        }
                        val destination = parcel.readParcelable<CloudObject>(Move::class.java.classLoader)
                        return Move(objList, destination)
                    }

                    override fun newArray(size: Int): Array<Move?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }

    /**
     * Unlike Download, Copy, Move and Recover, objList has no default, so a caller must pass a
     * list (possibly empty) at construction.
     */
    data class Recycle(var objList: List<CloudObject>): ObjectTask() {
        /**
         * An empty list reports not ready even though the object was built.
         */
        override fun isDataPrepare(): Boolean = objList.isNotEmpty()

        //region parcelable
        @SuppressLint("ParcelCreator")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Stores only a count prefix followed by each object; nothing else is written.
            dest.writeInt(objList.size)
            objList.forEach {
                dest.writeParcelable(it, flags)
            }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Recycle> =
                object : Parcelable.Creator<Recycle> {
                    override fun createFromParcel(parcel: Parcel): Recycle {
                        val size = parcel.readInt()
                        // The list grows as each object is read; the count only controls the loop.
                        val objList = mutableListOf<CloudObject>()
                        repeat(size) {
                            objList.add(parcel.readParcelable(Recycle::class.java.classLoader)!!)
                        }
                        return Recycle(objList)
                    }

                    override fun newArray(size: Int): Array<Recycle?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }

    /**
     * The default empty list lets a Recover be created before any objects are chosen.
     */
    data class Recover(var objList: List<CloudObject> = emptyList()): ObjectTask() {
        override fun isDataPrepare(): Boolean = objList.isNotEmpty()

        //region parcelable
        @SuppressLint("ParcelCreator")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(objList.size)
            objList.forEach {
                dest.writeParcelable(it, flags)
            }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Recover> =
                object : Parcelable.Creator<Recover> {
                    override fun createFromParcel(parcel: Parcel): Recover {
                        val size = parcel.readInt()
                        val objList = mutableListOf<CloudObject>()
                        repeat(size) {
                            objList.add(parcel.readParcelable(Recover::class.java.classLoader)!!)
                        }
                        return Recover(objList)
                    }

                    override fun newArray(size: Int): Array<Recover?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }

    /**
     * Carries only the target CloudObject, which is required at construction, so it is always
     * ready.
     */
    data class EmptyRecycle(val recycleBin: CloudObject): ObjectTask() {
        override fun isDataPrepare(): Boolean = true

        //region parcelable
        @SuppressLint("ParcelCreator")
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(recycleBin, flags)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EmptyRecycle> =
                object : Parcelable.Creator<EmptyRecycle> {
                    override fun createFromParcel(parcel: Parcel): EmptyRecycle {
                        // The bin object is required, so a null in the parcel throws
                        // NullPointerException through !!.
                        val recycleBin = parcel.readParcelable<CloudObject>(EmptyRecycle::class.java.classLoader)!!
                        return EmptyRecycle(recycleBin)
                    }

                    override fun newArray(size: Int): Array<EmptyRecycle?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }

    /**
     * currentFolder is a var and may be replaced after construction; fileName is fixed.
     */
    data class CreateFolder(var currentFolder: CloudObject, val fileName: String): ObjectTask() {
        /**
         * Only the name is checked, so an empty string blocks the task; currentFolder is non-null
         * and needs no check.
         */
        override fun isDataPrepare(): Boolean = fileName.isNotEmpty()

        //region parcelable
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the folder first, then the name; createFromParcel reads them in the same
            // order.
            dest.writeParcelable(currentFolder, flags)
            dest.writeString(fileName)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CreateFolder> =
                object : Parcelable.Creator<CreateFolder> {
                    override fun createFromParcel(parcel: Parcel): CreateFolder {
                        val currentFolder = parcel.readParcelable<CloudObject>(CreateFolder::class.java.classLoader)!!
                        val fileName = parcel.readString()!!
                        return CreateFolder(currentFolder, fileName)
                    }

                    override fun newArray(size: Int): Array<CreateFolder?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }

    /**
     * oldName defaults to obj.name evaluated once at construction, so it keeps that value even
     * when newName changes later.
     */
    data class Rename(
        val obj: CloudObject, var newName: String = "",
        val oldName: String = obj.name
    ): ObjectTask() {
        /**
         * A fresh Rename(obj) has newName "" and reports false until newName is assigned, for
         * example to "b.txt".
         */
        override fun isDataPrepare(): Boolean = newName.isNotEmpty()

        //region parcelable
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(obj, flags)
            dest.writeString(newName)
            // oldName is written explicitly, so the restored task keeps the stored value instead
            // of recomputing it from the unparcelled obj's name.
            dest.writeString(oldName)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Rename> =
                object : Parcelable.Creator<Rename> {
                    override fun createFromParcel(parcel: Parcel): Rename {
                        val obj = parcel.readParcelable<CloudObject>(Rename::class.java.classLoader)!!
                        val newName = parcel.readString()!!
                        val oldName = parcel.readString()!!
                        // Passing all three arguments bypasses the oldName default and preserves
                        // what was written.
                        return Rename(obj, newName, oldName)
                    }

                    override fun newArray(size: Int): Array<Rename?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }

    /**
     * objList is required at construction but can be reassigned later through the var.
     */
    data class Delete(var objList: List<CloudObject>): ObjectTask() {
        override fun isDataPrepare(): Boolean = objList.isNotEmpty()

        //region parcelable
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Uses the same layout as Recycle, a count prefix then each object, and the reader
            // rebuilds the list in that order.
            dest.writeInt(objList.size)
            objList.forEach {
                dest.writeParcelable(it, flags)
            }
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Delete> =
                object : Parcelable.Creator<Delete> {
                    override fun createFromParcel(parcel: Parcel): Delete {
                        val size = parcel.readInt()
                        val objList = mutableListOf<CloudObject>()
                        repeat(size) {
                            objList.add(parcel.readParcelable(Delete::class.java.classLoader)!!)
                        }
                        return Delete(objList)
                    }

                    override fun newArray(size: Int): Array<Delete?> {
                        return arrayOfNulls(size)
                    }
                }
        }
        //endregion
    }
}
