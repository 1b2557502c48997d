/*
 * Drives a screen for choosing which users a folder is shared with. It loads the server's AD
 * domain entries and a paged list of local or domain users through TeamFolderOperationAsyncTask,
 * then sorts the results into per-tab maps keyed by user name. Tab 0 holds current members, and
 * the maps for tab 1 hold candidates to invite. Each result arrives in mOperationTaskCallback,
 * goes through parseToList, and ends in a CALLBACK_ID_1 refresh, either directly or after the
 * search filter runs. Selection changes build up in mTeamFolderModifyCollectionMap until
 * applyBtnProcess turns them into share-to or kick-out requests. setQueryData must run before
 * getUserList, because the queries read the fields it sets.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.model.session.ServerConnectionManager;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.AdInfoDatasResult;
import com.zendavel.qfile.qsyncpro.filestation.AdInfoResponse;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.filestation.ShareMemberInfo;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_user_list;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_get_member;
import com.zendavel.qfile.qsyncpro.operation.OperationTaskInitInfo;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.main.share.teamfolder.TeamFolderOperationTaskDefineValue.ActionCode;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Holds the query context, the loaded user maps and the pending selection changes for the
 * share-member screen, and starts every server operation it needs as an AsyncTask.
 */
public class ModifyShareMemberFragmentVM extends BasisInterface.FragmentUtils.BasisViewModel {

    /**
     * Entries for the user-type picker. Index 0 is always local users. Later indexes are domain
     * entries, one per AD result, or a single generic domain entry when no AD data came back.
     * mQueryUserTypeIdx indexes into this list.
     */
    List<UserTypeInfo> mUserTypeInfoList = new ArrayList<>();

    /**
     * Created on first use in getUserList, and created again if it has been shut down.
     */
    private QCL_ThreadPool mThreadPoolGetUserList;

    /**
     * Last AD response from a successful GET_AD_INFO result. It is also the source of
     * mUserTypeInfoList.
     */
    private AdInfoResponse mAdListInfo;
    /**
     * Most recently started operation; each do* method overwrites it with a new task.
     */
    private TeamFolderOperationAsyncTask mOperationTask;
    /**
     * Shared by every do* method except doIsShareFolderCanBeShared, which passes in a callback
     * from its caller.
     */
    private TeamFolderOperationTaskCallback mOperationTaskCallback = new TeamFolderOperationTaskCallback() {
        @Override
        public void onPreparing() {
            // Tells the UI an operation is starting, with true as the extra argument.
            callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_2, true);
        }

        @Override
        public void onCompleted(TeamFolderOperationTaskResult result) {
            // Share-to and set-member-list results report their action result and the folder name
            // through CALLBACK_ID_3. The query results fall to the default branch, which fills the
            // user maps.
            try {
                ActionCode actionCode = result.getActionCode();

                switch (actionCode) {
                    case SHARE_TO: {
                        callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_3, result.getActionResult(), mShareFolderName);
                    }
                    break;
                    case SET_SHARE_MEMBER_LIST: {
                        callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_3, result.getActionResult(), mShareFolderName);
                    }
                    break;
                    case UNSHARE_TEAM_FOLDER: {
                    }
                    break;
                    default: {
                        // Only a zero action result with team folder info reads data. Any other
                        // result still calls parseToList with null, so the UI gets its refresh, or
                        // the search re-filter runs, while the maps stay as they were.
                        if (result.getActionResult() == 0) {
                            TeamFolderInfo teamFolderInfo = result.getTeamFolderInfo();
                            if (teamFolderInfo != null) {
                                if (actionCode == ActionCode.GET_AD_INFO) {
                                    mAdListInfo = teamFolderInfo.getAdInfo();
                                    // Rebuilds the user-type picker entries from the fresh AD
                                    // response.
                                    prepareUserTypeInfoList(mAdListInfo);
                                } else if (actionCode == ActionCode.GET_SHARE_MEMBER_USER_LIST) {
                                    qbox_team_folder_get_member member = teamFolderInfo.getShareMemberUserInfo();
                                    // mQueryUserType picks the target maps: 1 means the local
                                    // maps, and any other value means the domain maps.
                                    parseToList(member, mQueryUserType);
                                } else if (actionCode == ActionCode.GET_USER_LIST) {
                                    qbox_get_user_list user_list = teamFolderInfo.getUserListInfo();
                                    parseToList(user_list, mQueryUserType);
                                } else {
                                    // An unexpected action code is only logged, and the UI gets no
                                    // callback for it.
                                    DebugLog.log("230109 - unexpected action code, code:" + actionCode);
                                }
                            } else {
                                parseToList(null, mQueryUserType);
                            }
                        } else {
                            parseToList(null, mQueryUserType);
                        }
                    }
                }

            } catch (Exception e) {
                // An exception thrown while handling a result is printed and dropped, so the UI
                // gets no callback for that result.
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled() {
        }
    };


    /**
     * Set by getUserList and getUserListBySearchKey. When it is non-empty, parseToList re-filters
     * the candidate lists instead of sending a plain refresh.
     */
    String mSearchKey;
    /**
     * Set true by a member-list result and false by a plain user-list result. applyBtnProcess uses
     * it to choose between SET_SHARE_MEMBER_LIST and SHARE_TO.
     */
    private boolean isTeamFolderShared;
    private int mResumePosition = -1;
    private int mTotalCount = 0;
    /**
     * Pages are numbered from 1. With mPageSize 100, page n asks for the range (n-1)*100 to n*100.
     */
    private int mCurrentPage = 1;
    private int mPageSize = 100;
    private int mFirstVisibleItem = 0;
    private int mVisibleItemCount = 0;
    private int mListViewTotalItemCount = 0;

    private int mModifyTeamFolderListPosition = -1;
    private boolean mGetMoreData = false;
    private boolean mRefresh = true;

    /**
     * An empty share id means the folder has no share yet, so the query lists every user
     * (GET_USER_LIST) instead of the share's members.
     */
    private String mShareId = "";
    private String mShareFolderName = "";
    private String mShareFolderPath = "";
    /**
     * Passed unchanged as the filter of each user or member query.
     */
    private String mFilterName = "";

    /**
     * Always mQueryUserType - 1. It is 0 for local users, and a positive value selects a domain
     * entry in mUserTypeInfoList.
     */
    private int mQueryUserTypeIdx = 0;
    int mQueryUserType = 1;

    /**
     * Every map here is keyed by user name. A LinkedHashMap keeps arrival order, and a put on an
     * existing key keeps that key's original position.
     */
    LinkedHashMap<String, ShareMemberInformation> mTeamFolderMemberLocalMap = new LinkedHashMap<>();  //share member list - local
    LinkedHashMap<String, ShareMemberInformation> mTeamFolderMemberDomainMap = new LinkedHashMap<>(); //share member list - domain

    LinkedHashMap<String, ShareMemberInformation> mTeamFolderInventLocalMap = new LinkedHashMap<>();   //Invent member list - local
    LinkedHashMap<String, ShareMemberInformation> mTeamFolderInventDomainMap = new LinkedHashMap<>();  //Invent member list - domain

    /**
     * Pending selection changes keyed by user name. applyBtnProcess reads them and then clears the
     * map.
     */
    LinkedHashMap<String, ShareMemberInformation> mTeamFolderModifyCollectionMap = new LinkedHashMap<>();    //members changed but not yet applied
    /**
     * Filtered views of the two candidate maps. getUserListBySearchKey clears and refills them in
     * place.
     */
    List<ShareMemberInformation> mTeamFolderInventLocalSearchList = new ArrayList<>();    //invent member list search - local
    List<ShareMemberInformation> mTeamFolderInventDomainSearchList = new ArrayList<>();    //invent member list search - domain


    /**
     * Converts the 1-based user type into the picker index. For example, userType 2 gives index 1,
     * the first domain entry.
     */
    void setQueryData(String shareId, String shareFolderPath, String shareFolderName,
                      String filterName, int userType) {
        this.mShareId = shareId;
        this.mShareFolderPath = shareFolderPath;
        this.mShareFolderName = shareFolderName;
        this.mFilterName = filterName;
        this.mQueryUserType = userType;
        this.mQueryUserTypeIdx = mQueryUserType - 1;
    }

    /**
     * Resolves the server once and submits two jobs that only start their AsyncTasks and return.
     * The job names let the pool tell whether an AD query is still queued.
     */
    void getUserList(String serverUniqueId, int userType, String searchKey) {
        if (mThreadPoolGetUserList == null || mThreadPoolGetUserList.isShutdown()) {
            // The second argument is passed as false here; its meaning depends on QCL_ThreadPool.
            mThreadPoolGetUserList = new QCL_ThreadPool("Get_Team_Folder_User", false);
        }
        QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
        // The search key is stored before the queries start, so parseToList can apply it when
        // their results arrive.
        mSearchKey = searchKey;
        // This single check guards both submissions, so while an earlier AD job is still in the
        // pool, neither job is added again.
        if (!mThreadPoolGetUserList.hasThreadByName("doGetAdInfoOperation")) {
            mThreadPoolGetUserList.SubmitJob("doGetAdInfoOperation", 0, new QCL_ThreadPool.JobCallable() {
                @Override
                public Long call() throws Exception {
                    doGetAdInfoOperation(server);
                    return null;
                }

                @Override
                public void interrupt(boolean b) {
                }
            });
            // This query reads netbios and domain from mUserTypeInfoList, and that list is filled
            // only after an AD result has been processed.
            mThreadPoolGetUserList.SubmitJob("doGetShareMemberInfoOperation", 1, new QCL_ThreadPool.JobCallable() {
                @Override
                public Long call() throws Exception {
                    doGetShareMemberInfoOperation(server, false);
                    return null;
                }

                @Override
                public void interrupt(boolean b) {
                }
            });
        }
    }

    /**
     * Sends an empty parameter set. THREAD_POOL_EXECUTOR lets this task run alongside the member
     * query rather than wait behind it on AsyncTask's default serial executor.
     */
    void doGetAdInfoOperation(QCL_Server server) {
        TeamFolderOperationTaskParam param = new TeamFolderOperationTaskParam.Builder().build();
        OperationTaskInitInfo initInfo = new OperationTaskInitInfo(QfileApplication.mAppContext, server);

        mOperationTask = new TeamFolderOperationAsyncTask(initInfo, param, mOperationTaskCallback);

        ActionCode[] actionCode = {ActionCode.GET_AD_INFO};
        mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, actionCode);
    }


    /**
     * A fresh query returns to page 1 and resets mResumePosition. A "more data" call moves one
     * page ahead. For example, a fresh call gives lower 0 and upper 100, and the next more-data
     * call gives 100 and 200.
     */
    void doGetShareMemberInfoOperation(QCL_Server server, boolean getMoreData) {
        mGetMoreData = getMoreData;
        if (!mGetMoreData) {
            mCurrentPage = 1;
            mResumePosition = -1;
        } else {
            mCurrentPage++;
        }
        int lower = (mCurrentPage - 1) * mPageSize;
        int upper = (mCurrentPage * mPageSize);

        // Local users, and domain users without a matching AD entry, are queried with empty
        // netbios and domain strings.
        QtsFileStationDefineValue.UserType userType = getCurrentUserType();
        String netbios = "";
        String domain = "";
        if (getCurrentAdInfo() != null) {
            netbios = getCurrentAdInfo().getNetbios();
            domain = getCurrentAdInfo().getDomain();
        }

        // With no share id the plain user list is requested, and parseToList then marks the folder
        // as not shared.
        if (TextUtils.isEmpty(mShareId)) {
            TeamFolderOperationTaskParam param = new TeamFolderOperationTaskParam.Builder()
                    .setLower(lower).setUpper(upper).setUserType(userType)
                    .setNetbios(netbios).setDomain(domain)
                    .setFilter(mFilterName).build();
            OperationTaskInitInfo initInfo = new OperationTaskInitInfo(QfileApplication.mAppContext, server);

            mOperationTask = new TeamFolderOperationAsyncTask(initInfo, param, mOperationTaskCallback);

            ActionCode[] actionCode = {ActionCode.GET_USER_LIST};
            mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, actionCode);
        } else {
            // Same paging, type and AD parameters as above, plus the share id, so the server
            // returns each user's share state.
            TeamFolderOperationTaskParam param = new TeamFolderOperationTaskParam.Builder()
                    .setShareId(mShareId)
                    .setLower(lower).setUpper(upper).setUserType(userType)
                    .setNetbios(netbios).setDomain(domain)
                    .setFilter(mFilterName).build();
            OperationTaskInitInfo initInfo = new OperationTaskInitInfo(QfileApplication.mAppContext, server);

            mOperationTask = new TeamFolderOperationAsyncTask(initInfo, param, mOperationTaskCallback);

            ActionCode[] actionCode = {ActionCode.GET_SHARE_MEMBER_USER_LIST};
            mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, actionCode);
        }
    }

    /**
     * Only the share id is sent.
     */
    void doUnshareOperation(QCL_Server server, String shareId) {
        TeamFolderOperationTaskParam param = new TeamFolderOperationTaskParam.Builder()
                .setShareId(shareId)
                .build();
        OperationTaskInitInfo initInfo = new OperationTaskInitInfo(QfileApplication.mAppContext, server);

        mOperationTask = new TeamFolderOperationAsyncTask(initInfo, param, mOperationTaskCallback);

        ActionCode[] actionCode = {ActionCode.UNSHARE_TEAM_FOLDER};
        mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, actionCode);
    }

    /**
     * The user count sent is always the size of the list that goes with it.
     */
    void doShareMemberOperation(QCL_Server server, String shareId, List<ShareMemberInfo> shareMemberInfoList) {
        TeamFolderOperationTaskParam param = new TeamFolderOperationTaskParam.Builder()
                .setShareId(shareId)
                .setUserNumber(shareMemberInfoList.size())
                .setShareMemberInfoList(shareMemberInfoList)
                .build();
        OperationTaskInitInfo initInfo = new OperationTaskInitInfo(QfileApplication.mAppContext, server);

        mOperationTask = new TeamFolderOperationAsyncTask(initInfo, param, mOperationTaskCallback);

        ActionCode[] actionCode = {ActionCode.SET_SHARE_MEMBER_LIST};
        mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, actionCode);
    }

    void doShareToOperation(QCL_Server server, String shareFolderPath, List<String> userList) {
        // A null or empty list starts no task, so no callback follows.
        if (userList != null && userList.size() >= 1) {
            TeamFolderOperationTaskParam param = new TeamFolderOperationTaskParam.Builder()
                    .setUserNumber(userList.size())
                    .setUserList(userList)
                    .setFolderPath(shareFolderPath)
                    .build();
            OperationTaskInitInfo initInfo = new OperationTaskInitInfo(QfileApplication.mAppContext, server);

            mOperationTask = new TeamFolderOperationAsyncTask(initInfo, param, mOperationTaskCallback);

            ActionCode[] actionCode = {ActionCode.SHARE_TO};
            mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, actionCode);
        }
    }

    /**
     * Uses the caller's callback instead of mOperationTaskCallback. execute() runs it on
     * AsyncTask's default serial executor rather than the thread pool.
     */
    public void doIsShareFolderCanBeShared(QCL_Server server, QsyncItem item, TeamFolderOperationTaskCallback callback) {
        String path = SyncUtils.formatDir(item.getPath());
        // The item's search path is used when it is non-empty; otherwise the formatted directory
        // path is used. The item name is then appended, so a search path of "/a/" and a name "b"
        // give "/a/b".
        String folderPath = (item != null && item.getSearchPath() != null && item.getSearchPath().length() > 0 ? item.getSearchPath() : path) + item.getName();

        TeamFolderOperationTaskParam param = new TeamFolderOperationTaskParam.Builder()
                .setFolderPath(folderPath)
                .build();
        OperationTaskInitInfo initInfo = new OperationTaskInitInfo(QfileApplication.mAppContext, server);

        mOperationTask = new TeamFolderOperationAsyncTask(initInfo, param, callback);
        mOperationTask.execute(TeamFolderOperationTaskDefineValue.ActionCode.IS_SHARE_FOLDER_CAN_SHARE);
    }

    /**
     * Builds the new list aside and then replaces the contents of mUserTypeInfoList in place. For
     * example, two AD results produce three entries: local users, then one labeled "<netbios>
     * users" for each AD result, in order. Empty AD data produces two entries: local users and the
     * generic domain users label.
     */
    private void prepareUserTypeInfoList(AdInfoResponse adList) {
        List<UserTypeInfo> userTypeInfoList = new ArrayList<>();
        // local user
        UserTypeInfo localUser = new UserTypeInfo();
        localUser.userType = applicationContext.getString(R.string.local_users);
        userTypeInfoList.add(localUser);
        // domain user
        if (adList != null && adList.getAdInfoDatasResult().size() > 0) {
            for (AdInfoDatasResult adInfo : adList.getAdInfoDatasResult()) {
                UserTypeInfo domainUser = new UserTypeInfo();
                domainUser.userType = adInfo.getNetbios() + " " + applicationContext.getString(R.string.users);
                domainUser.adInfo = adInfo;
                userTypeInfoList.add(domainUser);
            }
        } else {
            UserTypeInfo domainUser = new UserTypeInfo();
            domainUser.userType = applicationContext.getString(R.string.domain_users);
            userTypeInfoList.add(domainUser);
        }
        mUserTypeInfoList.clear();
        mUserTypeInfoList.addAll(userTypeInfoList);
    }

    /**
     * Accepts either a member-list or a user-list result and checks its runtime type. A null input
     * leaves the maps unchanged but still reaches the refresh or search step at the end.
     */
    private <T> void parseToList(T userInfo, int userType) {
        if (userInfo != null) {

            // The signed-in user is left out of both lists by an exact name match.
            String username = ServerConnectionManager.INSTANCE.getQfileMainServer().getUsername();

            if (userInfo instanceof qbox_team_folder_get_member) {
                // Members come with a real event status and share flag, so their selection starts
                // from share_member instead of from pending changes.
                isTeamFolderShared = true;
                qbox_team_folder_get_member teamFolderGetMember = (qbox_team_folder_get_member) userInfo;
                List<qbox_team_folder_get_member.ShareMemberUserInfo> userList = teamFolderGetMember.getUser();
                for (qbox_team_folder_get_member.ShareMemberUserInfo memberUserInfo : userList) {
                    if (username.equals(memberUserInfo.getName())) {
                        continue;
                    }

                    ShareMemberInformation shareMemberInformation = new ShareMemberInformation();
                    int eventStatus = memberUserInfo.getEvent_status();
                    memberUserInfo.setEvent_status_display(eventStatus);
                    // Only event status 1024 marks an owner.
                    shareMemberInformation.setOwner(isOwnerUser(eventStatus));

                    if(userType == 1) {
                        shareMemberInformation.setUserType(userType);
                        shareMemberInformation.setShareMemberUserInfo(memberUserInfo);
                        shareMemberInformation.setSelected(memberUserInfo.getShare_member());
                    } else if (mQueryUserTypeIdx < mUserTypeInfoList.size() && mUserTypeInfoList.get(mQueryUserTypeIdx).adInfo != null) {
                        shareMemberInformation.setUserType(userType);
                        shareMemberInformation.setShareMemberUserInfo(memberUserInfo);
                        shareMemberInformation.setSelected(memberUserInfo.getShare_member());
                    } else {
                        shareMemberInformation.setUserType(userType);
                        shareMemberInformation.setShareMemberUserInfo(memberUserInfo);
                        shareMemberInformation.setSelected(memberUserInfo.getShare_member());
                    }

                    // Statuses 32, 8, 512 and 1024 go to the member tab, and every other status
                    // goes to the invite tab. For example, a user with status 16 lands in an
                    // invite map.
                    if (isInMemberTab(eventStatus)) {   //member tab
                        if (userType == 1) {//local
                            // The map keeps the entry, so a name already present, for example from
                            // an earlier page, is not replaced.
                            addShareMemberInfoToList(shareMemberInformation, new ArrayList<>(mTeamFolderMemberLocalMap.values()), mTeamFolderMemberLocalMap);
                        } else {//domain
                            addShareMemberInfoToList(shareMemberInformation, new ArrayList<>(mTeamFolderMemberDomainMap.values()), mTeamFolderMemberDomainMap);
                        }
                    } else {        //invent tab
                        if (userType == 1) {//local
                            addShareMemberInfoToList(shareMemberInformation, new ArrayList<>(mTeamFolderInventLocalMap.values()), mTeamFolderInventLocalMap);
                        } else {//domain
                            addShareMemberInfoToList(shareMemberInformation, new ArrayList<>(mTeamFolderInventDomainMap.values()), mTeamFolderInventDomainMap);
                        }
                    }
                }
            } else if (userInfo instanceof qbox_get_user_list) {

                // A plain user list means no share exists yet, so every user is built with event
                // status 0 and lands only in the invite maps.
                isTeamFolderShared = false;
                qbox_get_user_list teamFolderGetMember = (qbox_get_user_list) userInfo;
                List<qbox_get_user_list.ShareUserInfo> userList = teamFolderGetMember.getUser();
                for (qbox_get_user_list.ShareUserInfo user : userList) {
                    if (username.equals(user.getName())) {
                        continue;
                    }

                    ShareMemberInformation shareMemberInformation = new ShareMemberInformation();
                    qbox_team_folder_get_member.ShareMemberUserInfo memberUserInfo = new qbox_team_folder_get_member.ShareMemberUserInfo();
                    memberUserInfo.setName(user.getName());
                    memberUserInfo.setDescription(user.getDescription());
                    memberUserInfo.setEvent_status(0);
                    memberUserInfo.setEvent_status_display(0);

                    if(userType == 1) {
                        shareMemberInformation.setUserType(userType);
                        shareMemberInformation.setShareMemberUserInfo(memberUserInfo);
                    } else if (mQueryUserTypeIdx < mUserTypeInfoList.size() && mUserTypeInfoList.get(mQueryUserTypeIdx).adInfo != null) {
                        shareMemberInformation.setUserType(userType);
                        shareMemberInformation.setShareMemberUserInfo(memberUserInfo);
                    } else {
                        shareMemberInformation.setUserType(userType);
                        shareMemberInformation.setShareMemberUserInfo(memberUserInfo);
                    }

                    // A pending change for this name wins over the default of unselected, so a
                    // toggle survives paging and refreshes until apply.
                    ShareMemberInformation originalInformation = mTeamFolderModifyCollectionMap.get(memberUserInfo.getName());
                    if (originalInformation != null) {
                        shareMemberInformation.setSelected(originalInformation.getSelected());
                    } else {
                        shareMemberInformation.setSelected(0);
                    }

                    if (userType == 1) {//local
                        // Unlike the member path, put replaces any earlier entry with the same
                        // name, while the map keeps its original position.
                        mTeamFolderInventLocalMap.put(memberUserInfo.getName(), shareMemberInformation);
                    } else {//domain
                        mTeamFolderInventDomainMap.put(memberUserInfo.getName(), shareMemberInformation);
                    }
                }

            }
        }
        // userType doubles as the search tab index, 1 for local and 2 for domain. Both branches
        // end in exactly one CALLBACK_ID_1.
        if(hasSearchKey()){
            getUserListBySearchKey(mSearchKey, userType);
        } else {
            callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_1);
        }
    }

    /**
     * Adds the entry only when its name is not already a key, so the first entry seen for a name
     * is kept.
     */
    private void addShareMemberInfoToList(ShareMemberInformation shareMemberInformation, List<ShareMemberInformation> infoList,
                                          HashMap<String, ShareMemberInformation> memberInfoMap) {
        if (!memberInfoMap.containsKey(shareMemberInformation.getShareMemberUserInfo().getName())) {
            infoList.add(shareMemberInformation);
            memberInfoMap.put(shareMemberInformation.getShareMemberUserInfo().getName(), shareMemberInformation);
        }
    }

    /**
     * Index 0 maps to local users and any positive index to domain users. A negative index keeps
     * the local default.
     */
    private QtsFileStationDefineValue.UserType getCurrentUserType() {
        QtsFileStationDefineValue.UserType queryUserType = QtsFileStationDefineValue.UserType.LOCAL_USER;
        if (mQueryUserTypeIdx == 0) {
            queryUserType = QtsFileStationDefineValue.UserType.LOCAL_USER;
        } else if (mQueryUserTypeIdx > 0) {
            queryUserType = QtsFileStationDefineValue.UserType.DOMAIN_USER;
        }

        return queryUserType;
    }

    /**
     * Returns an AD entry only for a positive, in-range index whose label is not the generic
     * domain label. Index 0, or an index past the list before AD data arrives, gives null.
     */
    private AdInfoDatasResult getCurrentAdInfo() {
        if (mQueryUserTypeIdx > 0 && mQueryUserTypeIdx < mUserTypeInfoList.size()) {
            UserTypeInfo userTypeInfo = mUserTypeInfoList.get(mQueryUserTypeIdx);
            if (!userTypeInfo.userType.equals(applicationContext.getString(R.string.domain_users))) {
                return userTypeInfo.adInfo;
            }
        }
        return null;
    }

    /**
     * tabPosition 0 works on the member maps and 1 on the candidate maps. Only eventPosition
     * values 0 and 8 have an effect. The matching entry is found by comparing URL-encoded names in
     * the local map for user type 1 or the domain map for user type 2; for any other type, nothing
     * is found.
     */
    void updateUserItemData(int eventPosition, int tabPosition, ShareMemberInformation shareInfoData) {
        switch (tabPosition) {
            case 0:
                //update source and target data list.
                Optional<ShareMemberInformation> optional = Optional.empty();
                List<ShareMemberInformation> shareMemberInformationList = null;
                if (shareInfoData.getUserType() == 1) {
                    shareMemberInformationList = new ArrayList<>(mTeamFolderMemberLocalMap.values());
                } else if (shareInfoData.getUserType() == 2) {
                    shareMemberInformationList = new ArrayList<>(mTeamFolderMemberDomainMap.values());
                }
                if (shareMemberInformationList != null) {
                    optional = shareMemberInformationList.stream()
                            .filter(sh -> {
                                try {
                                    return isUserNameEqual(sh.getShareMemberUserInfo().getName(),
                                            shareInfoData.getShareMemberUserInfo().getName());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                return false;
                            })
                            .findFirst();
                }

                // The selection is cleared before the copy is taken, so the pending entry records
                // the unselected state. The matching member entry is then given event status 0.
                if (eventPosition == 0) {
                    shareInfoData.setSelected(0);
                    mTeamFolderModifyCollectionMap.put(shareInfoData.getShareMemberUserInfo().getName(), new ShareMemberInformation(shareInfoData));
                    if (optional.isPresent()) {
                        optional.get().getShareMemberUserInfo().setEvent_status(eventPosition);
                        callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_1);
                    } else {
                        DebugLog.log("230109 - no found item in list - 3, which user name is :" + shareInfoData.getShareMemberUserInfo().getName());
                    }
                } else if (eventPosition == 8) {

                    ShareMemberInformation originCopy = mTeamFolderModifyCollectionMap.get(shareInfoData.getShareMemberUserInfo().getName());
                    removeItemFromMap(mTeamFolderModifyCollectionMap, shareInfoData.getShareMemberUserInfo().getName(), false);
                    shareInfoData.setSelected(1);
                    if (optional.isPresent()) {
                        optional.get().copyFrom(originCopy);
                        optional.get().setSelected(1);
                        callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_1);
                    } else {
                        DebugLog.log("230109 - no found item in list - 4, which user name is :" + shareInfoData.getShareMemberUserInfo().getName());
                    }
                }
                break;
            case 1:
                List<ShareMemberInformation> infoList = null;
                if (shareInfoData.getUserType() == 1) { //local
                    infoList = new ArrayList<>(mTeamFolderInventLocalMap.values());
                } else if (shareInfoData.getUserType() == 2) { //domain
                    infoList = new ArrayList<>(mTeamFolderInventDomainMap.values());
                }
                // Drops any pending change for this name, then clears the matched candidate's
                // selection and sets its event status to 0.
                if (eventPosition == 0) {
                    removeItemFromMap(mTeamFolderModifyCollectionMap, shareInfoData.getShareMemberUserInfo().getName(), false);
                    if (infoList != null) {
                        Optional<ShareMemberInformation> nameOptional = infoList.stream()
                                .filter(sh -> {
                                    try {
                                        return isUserNameEqual(sh.getShareMemberUserInfo().getName(),
                                                shareInfoData.getShareMemberUserInfo().getName());
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    return false;
                                })
                                .findFirst();

                        if (nameOptional.isPresent()) {
                            ShareMemberInformation memberInformation = nameOptional.get();
                            if (memberInformation != null && memberInformation.getSelected() == 1) {
                                memberInformation.setSelected(0);
                            }

                            memberInformation.getShareMemberUserInfo().setEvent_status(eventPosition);
                            callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_1);
                        } else {
                            DebugLog.log("230109 - no found item in list - 2, which user name is :" + shareInfoData.getShareMemberUserInfo().getName());
                        }
                    }
                } else if (eventPosition == 8) {
                    // toggle selection and keep the change until apply
                    shareInfoData.setSelected(shareInfoData.getSelected() == 0 ? 1 : 0);
                    // The passed object itself is stored, not a copy. Toggling twice leaves
                    // selected at 0 but keeps the entry, and applyBtnProcess then sends a kick-out
                    // only if share_member is 1.
                    mTeamFolderModifyCollectionMap.put(shareInfoData.getShareMemberUserInfo().getName(), shareInfoData);

                    if (infoList != null) {
                        Optional<ShareMemberInformation> nameOptional = infoList.stream()
                                .filter(sh -> {
                                    try {
                                        return isUserNameEqual(sh.getShareMemberUserInfo().getName(),
                                                shareInfoData.getShareMemberUserInfo().getName());
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    return false;
                                })
                                .findFirst();
                        if (nameOptional.isPresent()) {
                            // Stores value 8 as the candidate's event status.
                            nameOptional.get().getShareMemberUserInfo().setEvent_status(eventPosition);
                            callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_1);
                        } else {
                            DebugLog.log("230109 - no found item in list - 1, which user name is :" + shareInfoData.getShareMemberUserInfo().getName());
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * Collects the matches first and removes them afterward, because removing while iterating
     * would throw ConcurrentModificationException. Matching uses URL-encoded names.
     */
    private void removeItemFromList(List<ShareMemberInformation> shareInfoDataList, String userName, boolean isCallbackUI) {
        List<ShareMemberInformation> filterList = new ArrayList<>();
        for (ShareMemberInformation information : shareInfoDataList) {
            try {
                if (isUserNameEqual(information.getShareMemberUserInfo().getName(), userName)) {
                    filterList.add(information);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (filterList.size() > 0) {
            shareInfoDataList.removeAll(filterList);
            if (isCallbackUI) {
                callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_1);
            }
        }
    }

    /**
     * Removes by exact key. The UI is notified only when an entry was actually removed and
     * isCallbackUI is true.
     */
    private void removeItemFromMap(LinkedHashMap<String, ShareMemberInformation> shareInfoDataMap, String userName, boolean isCallbackUI) {
        ShareMemberInformation info = shareInfoDataMap.remove(userName);
        if (info != null && isCallbackUI) {
            callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_1);
        }
    }

    private boolean isUserNameEqual(String currentName, String targetName) throws UnsupportedEncodingException {
        // UTF-8 is a charset every Java platform must support, so the declared exception does not
        // arise in practice.
        return URLEncoder.encode(currentName, "UTF-8").equals(URLEncoder.encode(targetName, "UTF-8"));
    }

    private boolean isUserNameContain(String currentName, String targetName) throws UnsupportedEncodingException {
        // The regex matches the whole encoded name whenever the encoded target occurs in it, and
        // replaceFirst then leaves an empty string. For example, "john.doe" with key "doe" becomes
        // "" and gives true, while "mary" stays "mary" and gives false. Matching is
        // case-sensitive, and spaces compare as "+" on both sides.
        return URLEncoder.encode(currentName, "UTF-8").replaceFirst("[\\s\\S]*(" + Pattern.quote(URLEncoder.encode(targetName, "UTF-8")) + "){1,1}[\\s\\S]*", "").isEmpty();
    }

    /**
     * For each pending entry: if it is selected and share_member is 0, or its event status is 8,
     * 16, 128 or 1, a SHARE_TO is queued. If it is unselected and share_member is 1, a KICK_OUT is
     * queued. Every other entry is dropped. For example, an entry that is selected, already shared
     * and at status 32 sends nothing.
     */
    void applyBtnProcess(QCL_Server server) {

        List<ShareMemberInfo> shareMemberInfoList = new ArrayList<>();
        Collection<ShareMemberInformation> shareMemberInformationList = mTeamFolderModifyCollectionMap.values();
        for (ShareMemberInformation shareMemberInformation : shareMemberInformationList) {
            int selectStatus = shareMemberInformation.getSelected();                                                        //equal to unselect/select
            int shareMember = shareMemberInformation.getShareMemberUserInfo().getShare_member();                            //equal to unshare/share
            int eventStatus = shareMemberInformation.getShareMemberUserInfo().getEvent_status();                            //share/to per-granted/unshare/kick out...
            if (selectStatus == 1) {
                if (shareMember == 0 ||
                        eventStatus == 8 ||
                        eventStatus == 16 ||
                        eventStatus == 128 ||
                        eventStatus == 1) {
                    ShareMemberInfo shareMemberInfo = new ShareMemberInfo();
                    shareMemberInfo.setEventAction(QtsFileStationDefineValue.EventAction.SHARE_TO);
                    shareMemberInfo.setEventId(shareMemberInformation.getShareMemberUserInfo().getEventId());
                    shareMemberInfo.setName(shareMemberInformation.getShareMemberUserInfo().getName());
                    shareMemberInfoList.add(shareMemberInfo);
                }
            } else if (selectStatus == 0) {
                if (shareMember == 1) {
                    ShareMemberInfo shareMemberInfo = new ShareMemberInfo();
                    shareMemberInfo.setEventAction(QtsFileStationDefineValue.EventAction.KICK_OUT);
                    shareMemberInfo.setEventId(shareMemberInformation.getShareMemberUserInfo().getEventId());
                    shareMemberInfo.setName(shareMemberInformation.getShareMemberUserInfo().getName());
                    shareMemberInfoList.add(shareMemberInfo);
                }
            }
        }
        // The pending map is cleared before any request is sent, and it is cleared even when
        // nothing qualifies.
        mTeamFolderModifyCollectionMap.clear();
        if (shareMemberInfoList.size() > 0) {
            // A shared folder gets per-user event actions with event ids. An unshared folder gets
            // only the collected names through SHARE_TO.
            if(isTeamFolderShared){
                doShareMemberOperation(server, mShareId, shareMemberInfoList);
            } else {
                List<String> userList = new ArrayList<>();
                for(ShareMemberInfo info : shareMemberInfoList){
                    userList.add(info.getName());
                }
                doShareToOperation(server, mShareFolderPath, userList);
            }
        }
    }

    /**
     * A picker entry holds a display label and its AD entry. adInfo is null for local users and
     * for the generic domain entry.
     */
    static class UserTypeInfo {
        String userType;
        AdInfoDatasResult adInfo;
    }

    boolean hasSearchKey(){
        return !TextUtils.isEmpty(mSearchKey);
    }

    /**
     * tabIndex 1 filters the local candidate map and 2 the domain candidate map, keeping names
     * that contain the key. Any failure while filtering is printed, and the finally block still
     * refreshes the UI.
     */
    void getUserListBySearchKey(String searchKey, int tabIndex){
        try {
            mSearchKey = searchKey;
            /*filter data by searchKey and tab type.*/
            List<ShareMemberInformation> infoList = null;
            if (tabIndex == 1) { //invent, local
                infoList = new ArrayList<>(mTeamFolderInventLocalMap.values());
            } else if (tabIndex == 2) { //invent, domain
                infoList = new ArrayList<>(mTeamFolderInventDomainMap.values());
            }
            List<ShareMemberInformation> searchList = new ArrayList<>();
            if (tabIndex == 1) {         //invent, local
                searchList = mTeamFolderInventLocalSearchList;
            } else if (tabIndex == 2){  //invent, domain
                searchList = mTeamFolderInventDomainSearchList;
            }
            searchList.clear();
            searchList.addAll(infoList.stream().filter(s -> {
                        try {
                            return ModifyShareMemberFragmentVM.this.isUserNameContain(s.getShareMemberUserInfo().getName(), searchKey);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return false;
                    })
                    .collect(Collectors.toList()));
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            callbackToUI(ModifyShareMemberFragment.CALLBACK_ID_1);
        }
    }

    static boolean isInMemberTab(int eventStatus){
        // Only the four listed statuses count as the member tab; every other value, 0 included,
        // falls to the invite tab.
        return eventStatus == 32 || eventStatus == 8 || eventStatus == 512 || eventStatus == 1024;
    }

    private boolean isOwnerUser(int eventStatus){
        // Only event status 1024 counts as owner.
        return eventStatus == 1024;
    }
}
