package com.zendavel.qfile.ui.action.createsharelink

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.ext.getExternalPortDefaultValue
import com.zendavel.qfile.common.ext.getInternalPortDefaultValue
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.sharlink.CreateLinkResultItem
import com.zendavel.qfile.data.file.action.sharlink.CreatedLink
import com.zendavel.qfile.data.file.action.sharlink.CreatedLinkType
import com.zendavel.qfile.data.file.action.sharlink.ExpirationMode
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.FailReason
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.ui.action.ActionHelper
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Shared helper for share link creation, covering:
 * - Domain resolution (DDNS, external IP, local IPs, current host)
 * - CGI API dispatch
 * - WAN/LAN link assembly
 * - High-level orchestration via [createShareLinks]
 */
object ShareLinkHelper {

    private const val TAG = "ShareLinkHelper"
    private const val SHARELINKURL = "%s://%s:%d/share.cgi?ssid=%s"
    private const val SMARTSHARE = "SmartShare"
    const val AI_DEFAULT_EXPIRY_DAYS = 7

    // -------------------------------------------------------------------------
    // Domain descriptor
    // -------------------------------------------------------------------------

    /**
     * Snapshot of all domain/IP info relevant for share-link creation.
     */
    data class DomainInfo(
        /** Domain entries (DDNS, external IP, current host). */
        val domains: List<CreatedLink>,
        /** LAN / local IP strings (IPv6 addresses wrapped in brackets). */
        val localIpList: List<String>,
        /** Whether the NAS reported cloud link capability. */
        val enableCloudLink: Boolean
    )

    // -------------------------------------------------------------------------
    // ShareLinkCreateResult  (returned by createShareLinks)
    // -------------------------------------------------------------------------

    /**
     * Result of a [createShareLinks] call.
     *
     * [Success] carries the categorised link lists; [bestLinkUrl] gives a single link shortcut.
     * [Fail] carries a typed [FailureReason].
     */
    sealed class ShareLinkCreateResult {

        data class Success(
            /**
             * All WAN-accessible links (DDNS, external, SmartShare).
             * [bestLinkUrl] is derived from the first element here.
             */
            val wanLinks: List<CreatedLink>,
            /** LAN-accessible links. */
            val lanLinks: List<CreatedLink>
        ) : ShareLinkCreateResult() {
            /**
             * The recommended link to share.
             * Prefers the first WAN link; falls back to the first LAN link.
             * Null if both lists are empty.
             */
            val bestLinkUrl: String?
                get() = wanLinks.firstOrNull()?.link ?: lanLinks.firstOrNull()?.link
        }

        /**
         * Failure carrying a typed [FailureReason] so the caller can map it to a string resource.
         */
        data class Fail(val reason: FailureReason) : ShareLinkCreateResult()
    }

    /**
     * Typed reason codes for [ShareLinkCreateResult.Fail].
     */
    enum class FailureReason {
        /** No session could be obtained. */
        NoSession,
        /** NAS denied the operation due to missing permissions. */
        PermissionDenied,
        /** Creation with a "valid until" expiration failed. */
        TimeError,
        /** No link could be obtained from the result. */
        EmptyResult,
        /** Generic API error or exception. */
        ApiError
    }

    // -------------------------------------------------------------------------
    // resolveDomains
    // -------------------------------------------------------------------------

    /**
     * Resolves all domain/IP information needed for share-link creation:
     *  1. [QfileApiShareDataManager.getCacheShareData] (DDNS + local IP cache),
     *     falling back to the domain list API if the cache is empty
     *  2. [QCL_QNAPCommonResource.getFullHostName] (current host)
     *  3. [QfileApi.getSystemInfo] (enableCloudLink flag)
     */
    suspend fun resolveDomains(api: QfileApi): DomainInfo = withContext(Dispatchers.IO) {
        val domains = mutableListOf<CreatedLink>()
        val localIpList = mutableListOf<String>()

        // 1. Try cache first for faster access
        val cacheDomainIpInfo = QfileApiShareDataManager.getCacheShareData()?.cacheDomainIpInfo
            ?: api.list.getDomainList()
                .let { if (it is CgiResult.Success) it.data else null }
                ?.refineMyQnapCloud()

        // Empty strings are dropped. IPv6 addresses are wrapped in brackets so they can sit in the
        // host part of SHARELINKURL.
        cacheDomainIpInfo?.apply {
            // Local IPs (IPv4)
            this.localIpList?.forEach { ip ->
                if (ip.isNotEmpty()) localIpList.add(ip)
            }
            // Local IPV6 IPs (wrap in brackets for use in URLs)
            local_ipv6_list?.forEach { ip6 ->
                if (ip6.isNotEmpty()) localIpList.add("[$ip6]")
            }
            // DDNS
            ddnsList?.forEach { ddns ->
                if (ddns.isNotEmpty()) domains.add(CreatedLink(CreatedLinkType.CREATED_LINK_DDNS, ddns))
            }
            // External IP
            externalIp?.takeIf { it.isNotEmpty() }?.also { ip ->
                domains.add(CreatedLink(CreatedLinkType.CREATED_LINK_EXTERNAL, ip))
            }
        }

        // Host name of the currently connected server.
        val smartShareHostName = QCL_QNAPCommonResource.getFullHostName(ServerConnectionManager.qfileMainServer)
        // When the cache or API gave nothing usable, the current host becomes the only domain.
        // This runs before the check below, so that check finds it and does not add it a second
        // time.
        if (domains.isEmpty() && localIpList.isEmpty()) {
            // If no domains and no IPs, add current address as fallback
            domains.add(CreatedLink(CreatedLinkType.CREATED_LINK_DDNS, smartShareHostName!!))
        }
        // The current host is appended unless it already matches a domain or local IP exactly
        // (case-sensitive). An IPv6 host goes to the LAN list and any other host is treated as a
        // DDNS domain.
        val existDdns = domains.find { it.link == smartShareHostName }
        if (existDdns == null && !localIpList.contains(smartShareHostName)) {
            if (QCL_QNAPCommonResource.isIPV6(smartShareHostName)) {
                localIpList.add(smartShareHostName!!)
            } else {
                domains.add(CreatedLink(CreatedLinkType.CREATED_LINK_DDNS, smartShareHostName!!))
            }
        }

        // 2. enableCloudLink from the system info (false unless QTS reports it)
        val enableCloudLink = api.getSystemInfo()
            .let { if (it is CgiResult.Success) it.data else null }
            .let { if (it is SystemInfo.Qts) it.enableCloudLink else false }
        DebugLog.log("ShareLinkHelper: domains=$domains, enableCloudLink=$enableCloudLink")

        DomainInfo(
            domains = domains,
            localIpList = localIpList,
            enableCloudLink = enableCloudLink
        )
    }

    // -------------------------------------------------------------------------
    // callCreateApi
    // -------------------------------------------------------------------------

    /**
     * Dispatches the correct CGI creation call based on [expirationMode].
     */
    suspend fun callCreateApi(
        api: QfileApi,
        files: List<FileItem>,
        expirationMode: ExpirationMode,
        domainName: String,
        useSsl: Boolean,
        accessCode: String,
        uploadToFolder: Boolean,
        linkName: String
    ): Pair<List<CreateLinkResultItem>, FailureReason?> = withContext(Dispatchers.IO) {
        val cgiResult = when (expirationMode) {
            is ExpirationMode.ExpireIn -> api.shareLink.createLinkByExpireInTime(
                files, expirationMode.day, expirationMode.hour,
                domainName, useSsl, accessCode, uploadToFolder, linkName
            )
            is ExpirationMode.ValidUntil -> api.shareLink.createLinkByExpireUntilDateTime(
                files, expirationMode.untilTimeMs,
                domainName, useSsl, accessCode, uploadToFolder, linkName
            )
            is ExpirationMode.AlwaysValid -> api.shareLink.createLinkByAlwaysValid(
                files, domainName, useSsl, accessCode, uploadToFolder, linkName
            )
        }
        when (cgiResult) {
            is CgiResult.Success -> Pair(cgiResult.data ?: emptyList(), null)
            is CgiResult.Fail -> {
                // Branch order matters: permission denied is reported only for ValidUntil and
                // AlwaysValid. An ExpireIn permission failure falls through to ApiError. Any other
                // ValidUntil failure becomes TimeError, and any other AlwaysValid failure becomes
                // ApiError.
                val reason = when {
                    cgiResult.failReason is FailReason.FileActionError &&
                        cgiResult.failReason.status == FileAction.Status.PermissionDenied &&
                        expirationMode !is ExpirationMode.ExpireIn -> FailureReason.PermissionDenied
                    expirationMode is ExpirationMode.ValidUntil -> FailureReason.TimeError
                    else -> FailureReason.ApiError
                }
                // A failed call still returns an empty list rather than null, so callers can
                // destructure the pair without null checks.
                Pair(emptyList(), reason)
            }
            else -> Pair(emptyList(), FailureReason.ApiError)
        }
    }

    // -------------------------------------------------------------------------
    // createShareLinks  (high-level entry point)
    // -------------------------------------------------------------------------

    /**
     * Creates share links for [files] with the given parameters and returns a
     * categorised [ShareLinkCreateResult.Success] containing WAN and LAN link lists,
     * or [ShareLinkCreateResult.Fail] with a [FailureReason] key.
     *
     * Flow:
     * 1. Obtain session -> build [QfileApi]
     * 2. [resolveDomains]
     * 3. If [DomainInfo.enableCloudLink] -> one SmartShare call
     *    Else -> delegate to [assembleAllAvailableLinks]
     *
     * @param files              Files / folders to share.
     * @param expirationMode    How long the link(s) should be valid.
     * @param useSsl             Whether to use HTTPS for the share link.
     * @param accessCode         Optional password for the share.
     * @param uploadToFolder     Whether the share should allow uploads.
     * @param linkName           Optional custom name for the share.
     * @return [ShareLinkCreateResult.Success] or [ShareLinkCreateResult.Fail].
     */
    suspend fun createShareLinks(
        files: List<FileItem>,
        expirationMode: ExpirationMode,
        useSsl: Boolean,
        accessCode: String = "",
        uploadToFolder: Boolean = false,
        linkName: String = files.firstOrNull()?.name ?: ""
    ): ShareLinkCreateResult = withContext(Dispatchers.IO) {
        // Any exception, whether from session lookup, domain resolution or a CGI call, is turned
        // into ApiError.
        try {
            val api = QfileApi.createApi(
                QfileApplication.sessionModel.obtainSessionAsync()?.await()?.session
                    ?: run {
                        DebugLog.logE("ShareLinkHelper: Failed to create QfileApi")
                        // return@withContext leaves the whole createShareLinks block, so no domain
                        // resolution or CGI call happens without a session.
                        return@withContext ShareLinkCreateResult.Fail(FailureReason.NoSession)
                    }
            ) ?: return@withContext ShareLinkCreateResult.Fail(FailureReason.NoSession)
            val domainInfo = resolveDomains(api)
            val wanLinks = mutableListOf<CreatedLink>()
            val lanLinks = mutableListOf<CreatedLink>()

            // In this branch a failed call only adds no link. When nothing was added, the caller
            // sees the last failed call's reason, or EmptyResult if no call failed.
            var createError: FailureReason? = null
            if (!domainInfo.enableCloudLink) {
                // No cloud link: build links for every available domain and local IP.
                assembleAllAvailableLinks(
                    api = api,
                    domainInfo = domainInfo,
                    useSsl = useSsl,
                    wanLinks = wanLinks,
                    lanLinks = lanLinks,
                    createCgiCall = { host ->
                        val (items, error) = callCreateApi(
                            api = api,
                            files = files,
                            expirationMode = expirationMode,
                            domainName = host ?: "",
                            useSsl = useSsl,
                            accessCode = accessCode,
                            uploadToFolder = uploadToFolder,
                            linkName = linkName
                        )
                        if (error != null) createError = error
                        items
                    }
                )
                // If both lists remain empty after assembly, treat as failure.
                return@withContext if (wanLinks.isEmpty() && lanLinks.isEmpty()) {
                    ShareLinkCreateResult.Fail(createError ?: FailureReason.EmptyResult)
                } else {
                    ShareLinkCreateResult.Success(wanLinks, lanLinks)
                }
            } else {
                // Cloud link: single call against the SmartShare domain.
                val (items, error) = callCreateApi(
                    api = api,
                    files = files,
                    expirationMode = expirationMode,
                    domainName = SMARTSHARE,
                    useSsl = useSsl,
                    accessCode = accessCode,
                    uploadToFolder = uploadToFolder,
                    linkName = linkName
                )
                // In the cloud branch the typed reason from callCreateApi is passed through
                // unchanged.
                if (error != null) {
                    DebugLog.logE("ShareLinkHelper: CGI failed: $error")
                    return@withContext ShareLinkCreateResult.Fail(error)
                }
                // Only the first result item's URL is used. A missing or empty URL counts as
                // EmptyResult even though the call succeeded.
                val smartShareUrl = items.firstOrNull()?.linkUrl
                if (smartShareUrl.isNullOrEmpty()) {
                    return@withContext ShareLinkCreateResult.Fail(FailureReason.EmptyResult)
                }
                wanLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_SMART_SHARE, smartShareUrl))
            }

            // Only reached from the cloud branch, so wanLinks holds exactly the SmartShare link
            // and lanLinks is empty.
            ShareLinkCreateResult.Success(wanLinks, lanLinks)
        } catch (e: Exception) {
            DebugLog.logE("ShareLinkHelper: createShareLinks exception")
            DebugLog.log(e)
            ShareLinkCreateResult.Fail(FailureReason.ApiError)
        }
    }

    // -------------------------------------------------------------------------
    // assembleAllAvailableLinks
    // -------------------------------------------------------------------------

    /**
     * Assembles [wanLinks] and [lanLinks].
     *
     * When firmware >= 4.2.0 (validNASFWversion check passes), makes one CGI call and
     * builds share.cgi?ssid={id} URLs for every domain and local IP.
     * For older firmware, makes one CGI call per domain and per local IP, [createCgiCall] being
     * given that domain or IP as the link's host (null for the one call of newer firmware).
     */
    suspend fun assembleAllAvailableLinks(
        api: QfileApi?,
        domainInfo: DomainInfo,
        useSsl: Boolean,
        wanLinks: MutableList<CreatedLink>,
        lanLinks: MutableList<CreatedLink>,
        createCgiCall: suspend (String?) -> List<CreateLinkResultItem>
    ) {
        // Without a main server both lists stay empty, so createShareLinks returns EmptyResult.
        val qnapServer = ServerConnectionManager.qfileMainServer ?: return
        val nasFW = api?.info()?.firmware

        if (!QCL_FirmwareParserUtil.validNASFWversion("4.2.0", nasFW)) {
            // Firmware < 4.2.0: simple path - use domain list and localIP list as-is.
            for (domain in domainInfo.domains) {
                if (domain.link.isNotEmpty()) {
                    // Old firmware: one separate CGI call per non-empty domain and per non-empty
                    // local IP, each naming it as the link's host. Only the first returned
                    // linkUrl is kept, labelled with the domain's type.
                    val results = createCgiCall(domain.link)
                    if (results.isNotEmpty()) {
                        wanLinks.add(CreatedLink(domain.type, results[0].linkUrl))
                    }
                }
            }
            for (localIP in domainInfo.localIpList) {
                if (localIP.isNotEmpty()) {
                    val results = createCgiCall(localIP)
                    if (results.isNotEmpty()) {
                        lanLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_LOCAL, results[0].linkUrl))
                    }
                }
            }
            return
        }

        // Firmware >= 4.2.0: one CGI call, then share.cgi URLs built from its ssid.
        val results = createCgiCall(null)
        if (results.isEmpty()) return

        val ssid = results[0].ssid
        if (ssid.isEmpty()) return

        val query = QCL_QNAPCommonResource.getFullHostName(qnapServer)
        val protocol = if (useSsl) "https" else "http"
        // The auto-port default uses the SSL port if the requested link uses SSL.
        // A manual port that is not a number, such as "" or "80a", becomes 0;
        // "8080" becomes 8080.
        val externalPort = if (qnapServer.isUseAutoPort) {
            qnapServer.getExternalPortDefaultValue(useSsl)
        } else {
            qnapServer.userInputExternalPort.toIntOrNull() ?: 0
        }

        // Build links per domain using the same ssid.
        if (domainInfo.domains.isNotEmpty()) {
            for (domain in domainInfo.domains) {
                // With a manual port, a domain equal to the current host, or to a non-loopback
                // last-connect address that is DDNS or a public numeric address, is added here
                // first. That string is identical to linkAddr, so whether the domain appears once
                // or twice depends on checkCreatedConflict below.
                val linkAddr = if (!qnapServer.isUseAutoPort) {
                    val con = qnapServer.lastConnectAddr
                    if (domain.link == query) {
                        val link = String.format(Locale.ROOT, SHARELINKURL, protocol, domain.link, externalPort, ssid)
                        if (!ActionHelper.checkCreatedConflict(wanLinks, link)) {
                            wanLinks.add(CreatedLink(domain.type, link))
                        }
                    } else if (con != "127.0.0.1" && domain.link.equals(con, true) &&
                        (QCL_QNAPCommonResource.checkIsDDNS(con) ||
                            (QCL_QNAPCommonResource.checkIsNumericAddress(con) &&
                                !QCL_QNAPCommonResource.checkIsLanIP(con)))
                    ) {
                        // Connected via DDNS or a public numeric address.
                        val link = String.format(Locale.ROOT, SHARELINKURL, protocol, domain.link, externalPort, ssid)
                        if (!ActionHelper.checkCreatedConflict(wanLinks, link)) {
                            wanLinks.add(CreatedLink(domain.type, link))
                        }
                    }
                    String.format(Locale.ROOT, SHARELINKURL, protocol, domain.link, externalPort, ssid)
                } else {
                    String.format(Locale.ROOT, SHARELINKURL, protocol, domain.link, externalPort, ssid)
                }

                // With auto port the link is added without a conflict check.
                if (qnapServer.isUseAutoPort || !ActionHelper.checkCreatedConflict(wanLinks, linkAddr)) {
                    wanLinks.add(CreatedLink(domain.type, linkAddr))
                }
            }
        }

        // SmartShare cloud link (if available).
        if (domainInfo.enableCloudLink && results[0].linkUrl.isNotEmpty()) {
            // Inserting at index 0 makes the SmartShare link the first WAN link and therefore
            // bestLinkUrl. When called from createShareLinks this point is only reached with
            // enableCloudLink false, so nothing is inserted.
            wanLinks.add(0, CreatedLink(CreatedLinkType.CREATED_LINK_SMART_SHARE, results[0].linkUrl))
        }

        // Local / LAN IP links.
        val internalPort = if (qnapServer.isUseAutoPort) {
            // LAN links use the internal port under the same rules as the external port above.
            qnapServer.getInternalPortDefaultValue(useSsl)
        } else {
            qnapServer.userInputInternalPort.toIntOrNull() ?: 0
        }

        for (localIP in domainInfo.localIpList) {
            // Same pattern as the domain loop: a local IP matching the current host, or a
            // non-loopback LAN last-connect address, is added here with the same string as
            // linkAddr.
            val linkAddr = if (!qnapServer.isUseAutoPort) {
                val con = qnapServer.lastConnectAddr
                if (localIP == query) {
                    val link = String.format(Locale.ROOT, SHARELINKURL, protocol, localIP, internalPort, ssid)
                    if (!ActionHelper.checkCreatedConflict(lanLinks, link)) {
                        lanLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_LOCAL, link))
                    }
                } else if (con != "127.0.0.1" && localIP.equals(con, true) &&
                    QCL_QNAPCommonResource.checkIsLanIP(con)
                ) {
                    val link = String.format(Locale.ROOT, SHARELINKURL, protocol, localIP, internalPort, ssid)
                    if (!ActionHelper.checkCreatedConflict(lanLinks, link)) {
                        lanLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_LOCAL, link))
                    }
                }
                String.format(Locale.ROOT, SHARELINKURL, protocol, localIP, internalPort, ssid)
            } else {
                String.format(Locale.ROOT, SHARELINKURL, protocol, localIP, internalPort, ssid)
            }

            // With auto port the link is added without a conflict check.
            if (qnapServer.isUseAutoPort || !ActionHelper.checkCreatedConflict(lanLinks, linkAddr)) {
                lanLinks.add(CreatedLink(CreatedLinkType.CREATED_LINK_LOCAL, linkAddr))
            }
        }
    }

    // -------------------------------------------------------------------------
    // Convenience: createShareLinks with defaults
    // -------------------------------------------------------------------------

    /**
     * Creates share links with default settings:
     * expires in [AI_DEFAULT_EXPIRY_DAYS] days, no access code, no upload access.
     *
     * @param files Files / folders to share.
     * @return [ShareLinkCreateResult.Success] or [ShareLinkCreateResult.Fail].
     */
    suspend fun createShareLinksWithDefaults(files: List<FileItem>): ShareLinkCreateResult {
        // The link uses HTTPS only if the current server connection is SSL; with no server it is
        // false.
        val isSSL = (ServerConnectionManager.qfileMainServer?.isSSL ?: false)
        return createShareLinks(
            files = files,
            expirationMode = ExpirationMode.ExpireIn(AI_DEFAULT_EXPIRY_DAYS, 0),
            useSsl = isSSL
        )
    }
}
