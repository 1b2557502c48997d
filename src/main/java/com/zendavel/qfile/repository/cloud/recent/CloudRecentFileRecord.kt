/*
 * Converts one cloud recent-file entry to and from the generic RecentFileRecord, and into a
 * CloudObject for display. The generic record keeps the three cloud ids in one slash-joined path.
 * toRecentFileRecord builds that path and from splits it back. A uid of -1 means no uid has been
 * assigned.
 */
package com.zendavel.qfile.repository.cloud.recent

import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.addCategory
import com.zendavel.cloud.data.setAttrs
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.repository.recent.RecentFileRecord
import java.util.Date

class CloudRecentFileRecord(
    var uid: Long = -1,
    val qid: String,
    val type: RecentType,
    val name: String,
    val spaceId: String,
    val parentId: String,
    val objId: String,
    val isFolder: Boolean = false,
    val displayPath: String = "",
    val remoteRecordId: String = "",
    val recordTime: Long = System.currentTimeMillis(),
    val modifiedTime: Long = -1L,
    val size: Long = 0L,
    val action: RecentFileRecord.Action = RecentFileRecord.Action.None,
    val status: Int = 0,
) {

    /**
     * The path joins the ids in the order space, parent, object. For example, spaceId "s1",
     * parentId "p2" and objId "o3" give "s1/p2/o3", which from reads back in the same order.
     */
    fun toRecentFileRecord(): RecentFileRecord {
        val path = "$spaceId/$parentId/$objId"
        return RecentFileRecord(
            serverUid = qid,
            type = type,
            name = name,
            path = path,
            isFolder = isFolder,
            displayPath = displayPath,
            remoteRecordId = remoteRecordId,
            recordTime = recordTime,
            modifiedTime = modifiedTime,
            size = size,
            action = action,
            status = status
        ).apply {
            // The uid is copied only when it is above -1, so the default -1 leaves the new
            // record's own uid in place.
            if(this@CloudRecentFileRecord.uid > -1)
                this.uid = this@CloudRecentFileRecord.uid
        }
    }

    fun toCloudObject(): CloudObject {
        // modifiedTime is passed straight into Date, so the default -1 becomes a moment one
        // millisecond before the epoch.
        return CloudObject(
            qid,
            spaceId,
            objId,
            parentId,
            name,
            if (isFolder) CloudObject.Kind.Folder else CloudObject.Kind.File,
            size = size,
            modified = Date(modifiedTime)
        ).apply {
            addCategory(16384)
            // The local flag is true exactly when remoteRecordId is empty. downloaded is false
            // only for status 1; every other status counts as downloaded.
            setAttrs(Attrs.RecentFile(modifiedTime, size, recordTime, type, remoteRecordId.isEmpty(), uid = this@CloudRecentFileRecord.uid, downloaded = status != 1))
        }
    }

    companion object {
        /**
         * Returns null unless the path splits into exactly three parts. A path like "a/b/c/d", or
         * one whose id contains a slash, yields null. A path like "a//c" passes, with an empty
         * parentId.
         */
        fun from(record: RecentFileRecord): CloudRecentFileRecord? {
            val ids = record.path.split("/")
            if (ids.size != 3)
                return null

            return CloudRecentFileRecord(
                uid = record.uid,
                qid = record.serverUid,
                type = record.type,
                name = record.name,
                spaceId = ids[0],
                parentId = ids[1],
                objId = ids[2],
                isFolder = record.isFolder,
                displayPath = record.displayPath,
                remoteRecordId = record.remoteRecordId,
                recordTime = record.recordTime,
                modifiedTime = record.modifiedTime,
                size = record.size,
                action = record.action,
                status = record.status
            )
        }
    }
}
