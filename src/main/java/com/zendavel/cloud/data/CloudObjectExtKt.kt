/*
 * Extension functions on CloudObject that sort lists of them and keep derived data in each
 * object's mutable extra map. Type, attributes and category each live under their own key from
 * CloudObjectExt. getType works out the type once and then serves the stored value. deepCopy calls
 * copy() and then reapplies attributes and category through the same accessors.
 */
@file:JvmName("CloudObjectExtKt")

package com.zendavel.cloud.data

import com.zendavel.qfile.commom.ext.addBits
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getTypeFrom

/**
 * isAsc picks the direction, and descending just swaps the arguments to the same natural String
 * order. That order is case-sensitive, so "B" sorts before "a". Sort kinds other than Name, Kind
 * and ParentId return the list unchanged.
 */
fun List<CloudObject>.doSortBy(sort: CloudSort): List<CloudObject> {
    val comparator = Comparator.naturalOrder<String>()
    return when {
        sort.isAsc() -> {
            when (sort) {
                is CloudSort.Name -> {
                    this.sortedWith { o1, o2 -> comparator.compare(o1.name, o2.name) }
                }
                is CloudSort.Kind -> {
                    val comparator1 = Comparator.naturalOrder<String>()
                    this.sortedWith(Comparator { o1, o2 -> comparator1.compare(o1.kind, o2.kind) })
                }
                is CloudSort.ParentId -> {
                    this.sortedWith(Comparator { o1, o2 ->
                        comparator.compare(o1.parentId, o2.parentId)
                    })
                }
                else -> this
            }
        }
        else -> {
            when (sort) {
                is CloudSort.Name -> {
                    this.sortedWith { o1, o2 -> comparator.compare(o2.name, o1.name) }
                }
                is CloudSort.Kind -> {
                    val comparator1 = Comparator.naturalOrder<String>()
                    this.sortedWith(Comparator { o1, o2 -> comparator1.compare(o2.kind, o1.kind) })
                }
                is CloudSort.ParentId -> {
                    this.sortedWith(Comparator { o1, o2 ->
                        comparator.compare(o2.parentId, o1.parentId)
                    })
                }
                else -> this
            }
        }
    }
}

fun CloudObject.toPath(): Path {
    return Path(this.id, this.name)
}

fun CloudObject.getDefaultIconRes(): Int {
    return getType().defaultIconRes
}

fun CloudObject.getType(): Type {
    val pre = this.extra[CloudObjectExt.EXTRA_KEY_TYPE]
    if (pre is com.zendavel.qfile.data.file.Type) {
        return pre
    } else {
        // The recycle-bin id is checked before isFolder; otherwise folders get Type.Folder and
        // files are typed from their name.
        val type: Type = if (this.id == "virtual_path_recycle_bin") {
            Type.Folder.RecycleBin
        } else if (this.isFolder) {
            Type.Folder
        } else {
            this.name.getTypeFrom()
        }

        // Because the result is stored, a later change to name or isFolder is not reflected until
        // this key is replaced.
        this.extra[CloudObjectExt.EXTRA_KEY_TYPE] = type

        return type
    }
}

fun CloudObject.setAttrs(attrs: Attrs?) {
    // Null removes the key, so getAttrs yields null again.
    if (attrs == null) {
        this.extra.remove(CloudObjectExt.EXTRA_KEY_ATTRS)
    } else {
        this.extra[CloudObjectExt.EXTRA_KEY_ATTRS] = attrs
    }
}

fun CloudObject.getAttrs(): Attrs? {
    return this.extra[CloudObjectExt.EXTRA_KEY_ATTRS] as? Attrs
}

fun CloudObject.cleanCategory() {
    this.extra[CloudObjectExt.EXTRA_KEY_CATEGORY] = 1
}

/**
 * With no category stored, value is saved as given rather than merged into the default 1 that
 * getCategory reports.
 */
fun CloudObject.addCategory(value: Int) {
    val currentCategory = this.extra[CloudObjectExt.EXTRA_KEY_CATEGORY] as? Int
    val newCategory = if (currentCategory != null) {
        addBits(currentCategory, intArrayOf(value))
    } else {
        value
    }

    this.extra[CloudObjectExt.EXTRA_KEY_CATEGORY] = newCategory
}

fun CloudObject.getCategory(): Int {
    return this.extra[CloudObjectExt.EXTRA_KEY_CATEGORY] as? Int ?: 1
}

fun CloudObject.deepCopy(): CloudObject {
    return this.copy().also { obj ->
        obj.setAttrs(this.getAttrs())
        // addCategory merges into whatever category the copy already carries instead of replacing
        // it.
        obj.addCategory(this.getCategory())
    }
}
