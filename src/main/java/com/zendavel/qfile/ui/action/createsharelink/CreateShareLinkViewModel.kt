/*
 * Gathers the NAS's host names and IP addresses, creates share links for the selected files
 * through ShareLinkHelper, and builds the text the user shares. Construction sets defaults and
 * starts getDomainList, which fills mDomains and mLocalIpList and may switch to single-host
 * SmartShare mode. setSelectedContent must be given a non-empty list before getShareLinkList runs.
 * getShareLinkList creates one link or all available links, sorts them into the WAN and LAN lists,
 * then either posts an error through showErrorToast or builds shareContent and fires
 * createLinkSuccessEvent. Both coroutines write to the same job field and the same loading flag.
 */
package com.zendavel.qfile.ui.action.createsharelink

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.sharlink.CreateLinkResultItem
import com.zendavel.qfile.data.file.action.sharlink.CreatedLink
import com.zendavel.qfile.data.file.action.sharlink.CreatedLinkType
import com.zendavel.qfile.data.file.action.sharlink.ExpirationMode
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.viewmodels.RefreshControl
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CreateShareLinkViewModel : ViewModel(), RefreshControl {

    /**
     * Set by createShareLinkList and read by getShareLinkList to pick the error toast; each API
     * call clears it first, so after several calls it reflects only the last one.
     */
    var isPermissionError: Boolean = false
    /**
     * Same lifecycle as isPermissionError; it takes priority over it when getShareLinkList chooses
     * the toast.
     */
    var isTimeError: Boolean = false

    /**
     * The application context supplies strings and toasts, so it does not depend on any screen.
     */
    val context: Context = QfileApplication.applicationContext
    val sessions: SessionModel = QfileApplication.sessionModel
    /**
     * Assigned in init through getDomainList, so cancel() does not hit an uninitialized lateinit;
     * each later launch overwrites it, so cancel stops only the most recently started coroutine.
     */
    lateinit var job: Job

    // string
    val confirmStr: String = context.getString(R.string.str_create)

    // share link
    val shareLinkMsgOwner = MutableLiveData("")
    val shareLinkMsgPath = MutableLiveData("")
    /**
     * Holds the number of selected items (folders plus files), not a string.
     */
    val shareLinkMsgString = MutableLiveData(0)

    // create link
    val linkName = MutableLiveData("")
    /**
     * The host chosen for single-host mode; it is also used when createShareLinkList gets no
     * explicit host. getDomainList sets it to SMARTSHARE when cloud links are enabled.
     */
    val domainName = MutableLiveData<String>()
    /**
     * Display text for the chosen host, kept separate from the value sent to the API.
     */
    val domainNameString = MutableLiveData<String>()
    val isAllowFileUpload = MutableLiveData(false)
    val isSSL = MutableLiveData(false)

    // password
    val isShowPassword = MutableLiveData(false)
    val password = MutableLiveData<String>()

    /**
     * Links whose host matched a DDNS, external or SmartShare entry; createShareLinkMsg lists them
     * first.
     */
    var mCreatedWanLinkUrl = mutableListOf<CreatedLink>()
    /**
     * Links on a local address; createShareLinkMsg lists them under the same-local-network
     * heading.
     */
    var mCreatedLanLinkUrl = mutableListOf<CreatedLink>()
    /**
     * Candidate public hosts (DDNS, external IP, or the current host as a fallback), tagged with
     * their link type.
     */
    var mDomains = mutableListOf<CreatedLink>()
    /**
     * Local IPv4 addresses as given and IPv6 addresses wrapped in brackets, e.g. fe80::1 becomes
     * [fe80::1].
     */
    var mLocalIpList = mutableListOf<String>()
    var mEnableCloudLink = false
    /**
     * In single-host mode, decides which list receives the created link and which list
     * createShareLinkMsg reads index 0 from.
     */
    var mIsWanUrlLink = false

    // link expiration mode
    val expirationMode = MutableLiveData<ExpirationMode>(ExpirationMode.AlwaysValid)

    val linkNameClickHandler = EventClickHandler()

    // show checkbox of allow upload files
    val showUploadCheckBox = MutableLiveData<Boolean>()

    // error message
    val showErrorToast = LiveEvent<Int>()

    //ShareLink Structure
    var itemList: List<FileItem> = emptyList()
    var server: QCL_Server? = null

    // share link domain name / or IP
    var mHostMode = MutableLiveData<Int>()

    // Share Content
    var shareContent = String.format(context.getString(R.string.share_Content_template),context.getString(R.string.app_name))

    /**
     * Carries CREATE_MODE_CREATE_ONLY wrapped in Event after a successful creation.
     */
    var createLinkSuccessEvent = MutableLiveData<Event<Int>>()

    private val _isLoading = MutableLiveData<Boolean>()
    override val isLoading: LiveData<Boolean> = _isLoading

    val canUseSSL = MediatorLiveData<Boolean>()

    /**
     * Sets every LiveData that createShareLinkList later unwraps with !! before any link is
     * created.
     */
    init {
        domainName.value = ""
        domainNameString.value = context.getString(R.string.str_all_available_link)
        mHostMode.value = MODE_HOST_ALL_AVAILABLE
        password.value = ""
        expirationMode.value = ExpirationMode.AlwaysValid
        mCreatedLanLinkUrl.clear()
        mCreatedWanLinkUrl.clear()
        getDomainList()
        server = ServerConnectionManager.getQfileMainServer()
        // the SSL option is offered only when the connection is not SSL yet
        isSSL.value = server?.isSSL
        // Throws if there is no main server; SSL can be offered only when the current connection
        // is not SSL.
        canUseSSL.value = server?.isSSL!!.not()
    }

    /**
     * The path is the folder of the first item, with the team-folder marker swapped for its
     * localized label. Example: /Public/docs/a.txt gives /Public/docs, and /a.txt leaves an empty
     * string that becomes /. Throws on an empty list.
     */
    fun setSelectedContent(list: List<FileItem>) {
        itemList = list
        shareLinkMsgOwner.value = server!!.username
        shareLinkMsgPath.value = itemList.first().let {
            var path = it.fullDisplayPathStringWithRealPathInfo.replaceFirst(".Qtf_TeamFolder", context.getString(R.string.accepted_team_folder), false)
            if (it.source is Source.Remote.QTS && path.startsWith("/home/.Qsync")) {
                // The pattern has no leading slash, so /home/.Qsync/x keeps its leading slash in
                // front of the localized label.
                path = path.replaceFirst("home/.Qsync", context.getString(R.string.qsync_folder), false)
            }
            path.substringBeforeLast("/").ifEmpty {
                "/"
            }
        }
        // check if has folder, the checkbox will show
        var folderCount = 0
        var fileCount = 0
        for (item in itemList) {
            if (item.type is Type.Folder) {
                ++folderCount
            } else {
                ++fileCount
            }
        }
        // if select one folder only, the upload checkbox will visible
        if (folderCount == 1 && fileCount == 0) {
            showUploadCheckBox.value = true
        }
        // For example, 2 folders and 3 files give 5.
        shareLinkMsgString.value = folderCount + fileCount

        // default link name is the first item's name
        linkName.value = itemList[0].name
    }

    fun cancel() {
        job.cancel()
    }

    /**
     * implement RefreshControl's onRefresh for refresh SwipeRefreshLayout
     * refresh after SwipeRefreshLayout user drag refresh
     */
    override fun onRefresh() {
        DebugLog.log("onRefresh called")
        _isLoading.value = false
    }

    /**
     * Returns an empty list when there is no session, API or expiration mode. An explicit host
     * (all-links mode) overrides domainName (single-host mode), and the failure reason is turned
     * into the two error flags.
     */
    private suspend fun createShareLinkList(host: String? = null): List<CreateLinkResultItem> {
        isTimeError = false
        isPermissionError = false
        val session = sessions.obtainSessionAsync()?.await()?.session ?: return emptyList()
        val qfileApi = QfileApi.createApi(session) ?: return emptyList()
        val expirationMode = expirationMode.value ?: return emptyList()
        val (result, reason) = ShareLinkHelper.callCreateApi(
            qfileApi, itemList, expirationMode, host ?: domainName.value!!, isSSL.value!!,
            password.value!!, isAllowFileUpload.value!!, linkName.value!!
        )
        when (reason) {
            ShareLinkHelper.FailureReason.PermissionDenied -> {
                // A permission failure is not flagged when the mode is ExpireIn.
                if (expirationMode !is ExpirationMode.ExpireIn) {
                    isPermissionError = true
                }
            }
            ShareLinkHelper.FailureReason.TimeError -> {
                isTimeError = true
            }
            else -> {}
        }
        DebugLog.log("result = $result")
        return result
    }

    /**
     * Clears both link lists, then either creates one link for domainName or lets ShareLinkHelper
     * create links for every known host. Afterwards it reports a time error first, then a
     * permission error, then an empty result, and otherwise builds the share text.
     */
    fun getShareLinkList() {
        job = viewModelScope.launch {
            _isLoading.value = true
            mIsWanUrlLink = false
            mCreatedLanLinkUrl.clear()
            mCreatedWanLinkUrl.clear()
            val session = sessions.obtainSessionAsync()?.await()?.session
            var api : QfileApi? = null
            if (session != null) {
                api = QfileApi.createApi(session)
            }
            val domain = domainName.value

            // The link type comes from scanning mDomains: a domainName containing SmartShare (any
            // case) wins, otherwise the first entry whose link is a case-insensitive substring of
            // it, e.g. nas.example.org:8080 matches nas.example.org. With no match or an empty
            // mDomains, the type stays local and the link goes to the LAN list.
            if (mHostMode.value != null && mHostMode.value == MODE_HOST_SINGLE_SELECTED) {
                var linkType = CreatedLinkType.CREATED_LINK_LOCAL
                for (domain_item in mDomains) {
                    if (domain == null) continue
                    if (domain.contains(SMARTSHARE, true)) {
                        linkType = CreatedLinkType.CREATED_LINK_SMART_SHARE
                        mIsWanUrlLink = true
                        break
                    }
                    if (domain.contains(domain_item.link, true)) {
                        linkType = domain_item.type
                        mIsWanUrlLink = true
                        break
                    }
                }
                // Only the first returned item becomes the link.
                val result = createShareLinkList()
                if (result.isNotEmpty()) {
                    var webAccessLink = result.first().linkUrl
                    // When validNASFWversion accepts the firmware against 4.2.0, everything from
                    // &fid= onward is dropped, so share.cgi?ssid=X&fid=Y becomes share.cgi?ssid=X.
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.2.0", api?.info()?.firmware)) {
                        if (webAccessLink.indexOf("&fid=") >= 0) {
                            webAccessLink = webAccessLink.substring(0, webAccessLink.indexOf("&fid="))
                        }
                    }
                    if (mIsWanUrlLink == true) {
                        mCreatedWanLinkUrl.add(
                            CreatedLink(linkType, webAccessLink))
                    } else {
                        mCreatedLanLinkUrl.add(
                            CreatedLink(linkType, webAccessLink))
                    }
                    DebugLog.log("mCreatedWanLinkUrl = $mCreatedWanLinkUrl")
                    DebugLog.log("mCreatedLanLinkUrl = $mCreatedLanLinkUrl")
                    if (mCreatedLanLinkUrl.isEmpty() && mCreatedWanLinkUrl.isEmpty()) {
                        Toast.makeText(context, R.string.qcl_fail, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // The callback is called by the helper once for each host it chooses, and the
                // helper fills the WAN and LAN lists passed in.
                val domainInfo = ShareLinkHelper.DomainInfo(mDomains, mLocalIpList, mEnableCloudLink)

                ShareLinkHelper.assembleAllAvailableLinks(
                    api,
                    domainInfo,
                    isSSL.value!!,
                    mCreatedWanLinkUrl,
                    mCreatedLanLinkUrl,
                ) { host ->
                    createShareLinkList(host)
                }
            }
            // Runs after either branch, so the loading indicator clears whether or not links were
            // created.
            _isLoading.value = false
            if (isTimeError) {
                showErrorToast.value = R.string._lang_sharelink_msg_5
            } else if (isPermissionError) {
                showErrorToast.value = R.string.qcl_folder_permission_denied
            } else if (mCreatedLanLinkUrl.isEmpty() && mCreatedWanLinkUrl.isEmpty()) {
                showErrorToast.value = R.string.qcl_fail
            } else {
                createShareLinkMsg()
                // create link success
                createLinkSuccessEvent.value = Event(CREATE_MODE_CREATE_ONLY)
            }

        }
    }

    /**
     * Prefers cached domain data and calls the API only when the cache has none. The lists are
     * cleared and refilled only when domain data is obtained, and that data is saved back to
     * ServerConnectionManager for the session's server.
     */
    private fun getDomainList() {
        job = viewModelScope.launch {
            _isLoading.value = true
            val session = sessions.obtainSessionAsync()?.await()?.session
            val qfileApi = if (session != null) QfileApi.createApi(session) else null
            var domainInfo: DomainIpInfo? = null
            val qfileApiCacheData = QfileApiShareDataManager.getCacheShareData()
            domainInfo = qfileApiCacheData?.cacheDomainIpInfo
            if (domainInfo == null) {
                domainInfo = (qfileApi?.list?.getDomainList() as? CgiResult.Success)?.data?.refineMyQnapCloud()
            }
            domainInfo?.let { info ->
                mLocalIpList.clear()
                mDomains.clear()
                val domain_arr = info.localIpList
                if (domain_arr != null) {
                    for (item in domain_arr) {
                        if (item.isNotEmpty()) mLocalIpList.add(item)
                    }
                }
                val domain_v6_arr = info.local_ipv6_list
                if (domain_v6_arr != null) {
                    for (item in domain_v6_arr) {
                        // Brackets make an IPv6 literal usable as a URL host.
                        if (item.isNotEmpty()) mLocalIpList.add("[$item]")
                    }
                }
                val ddns_domain_arr = info.ddnsList
                if (ddns_domain_arr != null) {
                    for (item in ddns_domain_arr) {
                        if (item.isNotEmpty()) mDomains.add(
                            CreatedLink(CreatedLinkType.CREATED_LINK_DDNS, item)
                        )
                    }
                }
                info.externalIp?.takeIf { it.isNotEmpty() }?.let {
                    mDomains.add(CreatedLink(CreatedLinkType.CREATED_LINK_EXTERNAL, it))
                }
                if (session != null) {
                    ServerConnectionManager.updateDomainIpInfo(session.server!!,info,null)
                }
            }

            // check if domain or IP still not obtained, add current host url to list
            val fullHostName = QCL_QNAPCommonResource.getFullHostName(ServerConnectionManager.getQfileMainServer())
            // With no domain or IP known, the current host name becomes the only candidate.
            if (mDomains.isEmpty() && mLocalIpList.isEmpty()) {
                mDomains.add(CreatedLink(CreatedLinkType.CREATED_LINK_DDNS, fullHostName))
            }
            // Makes sure the current host is offered: an IPv6 host goes into the IP list as
            // returned, anything else becomes a DDNS entry.
            if (mDomains.find { it.link == fullHostName } == null
                && !mLocalIpList.contains(fullHostName)) {
                if (QCL_QNAPCommonResource.isIPV6(fullHostName)) {
                    mLocalIpList.add(fullHostName)
                } else {
                    mDomains.add(CreatedLink(CreatedLinkType.CREATED_LINK_DDNS, fullHostName))
                }
            }

            // The cloud-link flag is read only from QTS system info and otherwise keeps its
            // previous value.
            val sysInfo = (qfileApi?.getSystemInfo() as? CgiResult.Success)?.data
            if (sysInfo is SystemInfo.Qts) {
                mEnableCloudLink = sysInfo.enableCloudLink
            }
            DebugLog.log("ShareLinkViewModel mDomains = $mDomains")
            DebugLog.log("ShareLinkViewModel mEnableCloudLink = $mEnableCloudLink")
            // With cloud links enabled, the default changes from all hosts to the single
            // SmartShare host.
            if (mEnableCloudLink) {
                mHostMode.value = MODE_HOST_SINGLE_SELECTED
                domainName.value = SMARTSHARE
                domainNameString.value = SMARTSHARE
            }
            _isLoading.value = false
        }
    }

    /**
     * Single-host mode replaces shareContent with the one link from the list chosen by
     * mIsWanUrlLink, so that list must not be empty. All-links mode appends WAN links and then LAN
     * links to the existing template text, each followed by a separator.
     */
    fun createShareLinkMsg() {

        if (mHostMode.value != null && mHostMode.value == MODE_HOST_SINGLE_SELECTED) {
            // single host mode
            shareContent = if (mIsWanUrlLink) {
                mCreatedWanLinkUrl[0].link + "\n\n"
            } else {
                mCreatedLanLinkUrl[0].link + "\n\n"
            }
        } else { // all available links mode
            // wan
            if (mCreatedWanLinkUrl.isNotEmpty()) {
                mCreatedWanLinkUrl.forEach {
                    shareContent += it.link + "\n"
                    shareContent += "--------\n\n"
                }
            }
            // lan
            if (mCreatedLanLinkUrl.isNotEmpty()) {


                shareContent += context.getString(R.string.str_sharelink_same_local_network) + "\n\n"
                mCreatedLanLinkUrl.forEach {
                    shareContent += it.link + "\n"
                    shareContent += "--------\n\n"
                }
            }
        }
        // Then come the fixed footer lines, the password if set, and the expiration text. ExpireIn
        // and ValidUntil use getModeString; any other mode adds the always-valid text with no
        // trailing newline.
        shareContent += context.getString(R.string.share_Enjoy) + "\n"
        shareContent += context.getString(R.string.if_your_browser_cannot_open_the_shared_file) + "\n"

        // The password is written into the shared text in plain form.
        if (password.value != null && password.value!!.isNotEmpty()) {
            shareContent += context.getString(R.string.password) + ": " + password.value + "\n\n"
        }
        (expirationMode.value).also { mode ->
            shareContent += when (mode) {
                is ExpirationMode.ExpireIn, is ExpirationMode.ValidUntil -> {
                    "${ExpirationMode.getModeString(context, mode, true)}\n\n"
                }
                else -> {
                    "${context.getString(R.string.expire_in)} ${context.getString(R.string.always_valid)}"
                }
            }

        }
    }

    /**
     * Constants for create modes, the URL template and the host choice modes.
     */
    companion object {
        // link create modes
        const val CREATE_MODE_EMAIL = 0 // mail
        const val CREATE_MODE_SMS = 1 // SMS
        const val CREATE_MODE_CREATE_ONLY = 2 // create only
        const val CREATE_MODE_SHARE_NOW = 3 // create and share now

        // share link
        const val SHARELINKURL = "%s://%s:%d/share.cgi?ssid=%s"
        /**
         * Compared case-insensitively against domainName when the link type is chosen.
         */
        const val SMARTSHARE = "SmartShare"

        // host choice mode
        const val MODE_HOST_ALL_AVAILABLE = 0
        const val MODE_HOST_SINGLE_SELECTED = 1 // single host
    }
}
