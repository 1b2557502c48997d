/*
 * Declares the cloud-storage calls as suspend functions, each returning a CloudResult, in two
 * layers. Storage holds the two single-item reads. AllWithoutCredential extends Storage with
 * listing, renaming, copy and move, trash and upload calls, all run under an access token the
 * implementation already holds. QnapCloudHttpApi implements AllWithoutCredential over HTTP.
 * QnapCloudApiWrapper implements only Storage and passes an AllWithoutCredential into the blocks
 * it runs, so callers reach the full set through its ensureValidToken. The default methods all end
 * in createObject or completeUpload.
 */
package com.zendavel.cloud

import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudObjectPath
import com.zendavel.cloud.data.CloudSort
import com.zendavel.cloud.data.CloudSpace

/** The cloud-storage API of one QID account. */
interface QnapCloudApi {

    /** Reading single objects and spaces. */
    interface Storage {
        suspend fun getObject(objectId: String, spaceId: String): CloudResult<CloudObject>
        suspend fun getSpace(spaceId: String): CloudResult<CloudSpace>
    }

    /** Every call, with the account's access token already bound. */
    interface AllWithoutCredential : Storage {
        /**
         * cursor is an item offset, not an opaque page token: the HTTP form sends it as the offset
         * query value, and verifyToken starts at 0.
         */
        suspend fun getSpaceLayer(sorts: List<CloudSort>, cursor: Int): CloudResult<CloudLayer<CloudSpace>>
        suspend fun updateSpace(spaceId: String, newName: String): CloudResult<CloudSpace>
        /**
         * objectId is the parent folder whose children are listed. The HTTP form sends filter as
         * the offset query value, the same slot the other list calls give their cursor.
         */
        suspend fun getObjectLayer(spaceId: String, objectId: String, filter: Int, sorts: List<CloudSort>,
                                   kinds: List<String>): CloudResult<CloudLayer<CloudObject>>
        suspend fun searchObjects(spaceId: String, queries: List<String>, objectId: String, filter: Int,
                                  sorts: List<CloudSort>, kinds: List<String>): CloudResult<CloudLayer<CloudObject>>
        suspend fun getRecycleBin(spaceId: String, cursor: Int, sorts: List<CloudSort>,
                                  kinds: List<String>): CloudResult<CloudLayer<CloudObject>>
        suspend fun getPath(objectId: String): CloudResult<CloudObjectPath>
        /**
         * The defaults describe a single-request upload of an empty item: size 0, modifyTime -1,
         * no multipart and part size 0. The HTTP form sends all of them in the body, defaults
         * included.
         */
        suspend fun createObject(spaceId: String, parentId: String, name: String, kind: String,
                                 size: Long = 0L, modifyTime: Long = -1L, multipart: Boolean = false,
                                 partSize: Long = 0L): CloudResult<CloudObject>
        suspend fun updateObject(objectId: String, spaceId: String, newName: String): CloudResult<CloudObject>
        suspend fun copyObjects(objectIds: List<String>, spaceId: String, destId: String, destSpaceId: String): CloudResult<Unit>
        suspend fun moveObjects(objectIds: List<String>, destId: String, destSpaceId: String): CloudResult<Unit>
        suspend fun deleteObjects(spaceId: String, objectIds: List<String>): CloudResult<Unit>
        suspend fun recycleObjects(objectIds: List<String>, spaceId: String): CloudResult<Unit>
        suspend fun recoverObjects(objectIds: List<String>, spaceId: String): CloudResult<Unit>
        suspend fun clearRecycleBin(spaceId: String): CloudResult<Unit>
        /**
         * For a single-request upload, uploadId and etags stay null.
         */
        suspend fun completeUpload(objectId: String, uploadId: String? = null, etags: List<String>? = null): CloudResult<CloudObject>
        suspend fun abortUpload(objectId: String): CloudResult<Unit>

        /** The upload job's forms of [createObject] and [completeUpload]. */
        suspend fun createFolder(spaceId: String, parentId: String, name: String): CloudResult<CloudObject> =
            createObject(spaceId, parentId, name, CloudObject.Kind.Folder)

        suspend fun createFile(spaceId: String, parentId: String, name: String, size: Long): CloudResult<CloudObject> =
            createObject(spaceId, parentId, name, CloudObject.Kind.File, size)

        /**
         * Same as createFile, but with multipart set and partSize passed. The returned object's
         * contentInfo.multipartInfo has fields for the upload id, part size and part URLs.
         */
        suspend fun createMultipartFile(spaceId: String, parentId: String, name: String, size: Long,
                                        partSize: Long): CloudResult<CloudObject> =
            createObject(spaceId, parentId, name, CloudObject.Kind.File, size, multipart = true, partSize = partSize)

        /**
         * Passes the upload id and the parts' etags through to completeUpload unchanged.
         */
        suspend fun completeMultipartUpload(objectId: String, uploadId: String, etags: List<String>): CloudResult<CloudObject> =
            completeUpload(objectId, uploadId, etags)
    }
}
