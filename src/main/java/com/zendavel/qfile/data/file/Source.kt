/*
 * Models where an item lives as a sealed tree and carries it across a Parcel. SourceParceler
 * always writes three fields in this order: a kind number, the firmware version and the model
 * name. A kind without a model gets "" there, and create reads the fields back in the same order.
 * equals compares the exact class, the firmware and the QTS model. hashCode uses only the class
 * and the firmware, so equal values still hash alike.
 */
package com.zendavel.qfile.data.file

import android.os.Parcel
import kotlinx.parcelize.Parceler

/**
 * Where a [FileItem] lives: on this device, or on a remote NAS (QTS or QNE firmware, or behind a
 * share link). `Source.Remote` is also a value, for a remote of no known kind.
 */
sealed class Source {
    object Local : Source()

    open class Remote(val fwVersion: String = "") : Source() {
        class QTS(fwVersion: String = "", val modelName: String = "") : Remote(fwVersion)
        class QNE(fwVersion: String = "") : Remote(fwVersion)
        class ShareLink(fwVersion: String = "") : Remote(fwVersion)
        /**
         * The companion is itself a Remote with firmware "", which lets `Source.Remote` be written
         * as a value for a remote of no known kind.
         */
        companion object : Remote()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Classes must match exactly, so a QTS and a plain Remote with the same firmware are
        // unequal, and Local equals only itself.
        if (other == null || other.javaClass != javaClass) return false
        return (this as? Remote)?.fwVersion == (other as? Remote)?.fwVersion &&
            (this as? Remote.QTS)?.modelName == (other as? Remote.QTS)?.modelName
    }

    override fun hashCode(): Int = javaClass.hashCode() * 31 + ((this as? Remote)?.fwVersion?.hashCode() ?: 0)

    object SourceParceler : Parceler<Source> {
        override fun create(parcel: Parcel): Source {
            val kind = parcel.readInt()
            val fw = parcel.readString().orEmpty()
            val model = parcel.readString().orEmpty()
            return when (kind) {
                1 -> Remote.QTS(fw, model)
                2 -> Remote.QNE(fw)
                3 -> Remote.ShareLink(fw)
                // Kind 4 gives back the shared Remote companion; 0 and any unknown number fall to
                // Local.
                4 -> Remote
                else -> Local
            }
        }

        // Subclass branches come before `is Remote`, which would otherwise take every remote as
        // kind 4.
        override fun Source.write(parcel: Parcel, flags: Int) {
            parcel.writeInt(
                when (this) {
                    is Remote.QTS -> 1
                    is Remote.QNE -> 2
                    is Remote.ShareLink -> 3
                    is Remote -> 4
                    Local -> 0
                }
            )
            parcel.writeString((this as? Remote)?.fwVersion.orEmpty())
            parcel.writeString((this as? Remote.QTS)?.modelName.orEmpty())
        }
    }
}
