/*
 * Gives a qne server the QfileApi.ShareLinkApi shape by answering every link call with
 * unsupported() from QneApiBase. None of the methods reads its arguments, so no file, expiry,
 * domain or code passed in ever reaches the server.
 */
package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.LinksSort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.sharlink.CreateLinkResultItem
import com.zendavel.qfile.data.file.sharelinkmanagement.ShareLinkAllData
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.QfileApi

/**
 * Share links of a QNE server. The file service offers no share-link calls, so each answers
 * [com.zendavel.qfile.repository.filestation.FailReason.Unsupported].
 */
class ShareLinkApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb), QfileApi.ShareLinkApi {

    /**
     * The day and hour span, access code, domain and upload flag are all ignored; the result is
     * unsupported() whatever the list holds, null or empty included.
     */
    override suspend fun createLinkByExpireInTime(
        files: List<FileItem>?, day: Int, hour: Int, domainName: String?, doCreateSslLink: Boolean,
        accessCode: String?, uploadToFolder: Boolean, linkName: String?
    ): CgiResult<List<CreateLinkResultItem>> = unsupported()

    /**
     * untilTimeMs is never checked, so a past or zero time gives the same answer as a future one.
     */
    override suspend fun createLinkByExpireUntilDateTime(
        files: List<FileItem>?, untilTimeMs: Long, domainName: String?, doCreateSslLink: Boolean,
        accessCode: String?, uploadToFolder: Boolean, linkName: String?
    ): CgiResult<List<CreateLinkResultItem>> = unsupported()

    /**
     * The sort key and direction are unused, since no list is fetched.
     */
    override suspend fun getLinkWithMeList(compareType: LinksSort?, compareDirection: Direction?): CgiResult<ShareLinkAllData> = unsupported()
    override suspend fun getShareLinkByMeList(compareType: LinksSort?, compareDirection: Direction?): CgiResult<ShareLinkAllData> = unsupported()
    /**
     * A null or unknown ssid gets the same answer; nothing is deleted.
     */
    override suspend fun deleteLinkNewVersion(ssid: String?): CgiResult<Boolean> = unsupported()

    /**
     * Same as the timed variants, with no expiry argument at all.
     */
    override suspend fun createLinkByAlwaysValid(
        files: List<FileItem>?, domainName: String?, doCreateSslLink: Boolean,
        accessCode: String?, uploadToFolder: Boolean, linkName: String?
    ): CgiResult<List<CreateLinkResultItem>> = unsupported()
}
