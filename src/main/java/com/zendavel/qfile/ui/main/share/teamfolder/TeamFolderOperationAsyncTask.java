/*
 * Runs one team-folder action on a background thread and delivers the outcome to a callback on the
 * main thread. The constructor fills a map from action codes to inner operation objects.
 * doInBackground prepares a command-result controller, acquires a session when the network is up,
 * and invokes the operation chosen by the first action code. Each operation calls one
 * CgiController method, reads the controller's error code, and writes its output into the shared
 * taskFolderList and taskResult fields. onPostExecute hands that result to the callback. Request
 * errors sent to requestHandler are shown as a debug toast and logged on the main thread.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.ConfigDebugToast;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.AcceptShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.AdInfoResponse;
import com.zendavel.qfile.qsyncpro.filestation.DenyShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.LeaveShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.filestation.RemoveEventReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.ShareMemberReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.ShareToReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.UnShareReturnValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_user_list;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_check_nested;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_get_info;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_get_member;
import com.zendavel.qfile.qsyncpro.operation.OperationTaskInitInfo;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance handles a single action, because AsyncTask allows only one execute per instance.
 */
public class TeamFolderOperationAsyncTask extends AsyncTask<TeamFolderOperationTaskDefineValue.ActionCode, Integer, TeamFolderOperationTaskResult> {
    private static final String TAG = "TeamFolderOperationAsyncTask - ";
    /**
     * Filled once by prepareOperationMap in the constructor, so it is complete before execute can
     * be called; each action code is bound to its own operation instance.
     */
    private HashMap<TeamFolderOperationTaskDefineValue.ActionCode, doOperationTask> operationMap = new HashMap<>();
    private TeamFolderOperationTaskCallback operationTaskCallback = null;
    private Context context = null;
    private QCL_Server server = null;
    private QCL_Session session = null;
    private TeamFolderOperationTaskParam param = null;
    /**
     * Shared output object that whichever operation runs writes into; doInBackground attaches it
     * to taskResult after the operation returns.
     */
    private TeamFolderInfo taskFolderList = new TeamFolderInfo();
    /**
     * Created up front so doInBackground can return it even when an exception cuts the action
     * short, in which case only the fields set before the failure are filled.
     */
    private TeamFolderOperationTaskResult taskResult = new TeamFolderOperationTaskResult();
    /**
     * Shared by every CGI call in this task: each call records its outcome here, and the
     * operations read getErrorCode right after the call to decide success.
     */
    private QBW_CommandResultController ctx = null;
    private boolean isShowLoading = true;
    private boolean cancel = false;
    /**
     * Bound to the main looper so handleMessage runs on the UI thread and may show a Toast, while
     * the CGI calls that post to it run on the background thread.
     */
    private Handler requestHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (context !=null) {
                // Expects msg.obj to hold the Exception; a message without one, or with a null
                // exception message, is silently dropped.
                Exception ex = (Exception) msg.obj;
                if (ex != null && ex.getMessage()!=null) {
                    // For example, an exception message "timeout" with a bundle response "busy"
                    // produces the generic error text followed by "timeout response: busy".
                    String message = context.getString(R.string.error_generic)+ex.getMessage();
                    Bundle bd = msg.getData();
                    if (bd != null) {
                        String response = bd.getString("response");
                        if(response!=null){
                            message += " response: "+response;
                        }
                    }
                    ConfigDebugToast.show(context, message, Toast.LENGTH_LONG);
                    DebugLog.log(message);
                }
            }
        }
    };

    /**
     * Only context and server are taken here; the session is acquired later in doInBackground so
     * the network work stays off the main thread.
     */
    public TeamFolderOperationAsyncTask(OperationTaskInitInfo initInfo, TeamFolderOperationTaskParam param, TeamFolderOperationTaskCallback callback) {
        context =initInfo.getContext();
        server = initInfo.getServer();
        this.param = param;
        operationTaskCallback = callback;
        prepareOperationMap();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The preparing callback is skipped when setShowLoading(false) was called before execute.
        if (operationTaskCallback != null && isShowLoading) {
            operationTaskCallback.onPreparing();

        }
    }

    @Override
    protected void onPostExecute(TeamFolderOperationTaskResult teamFolderOperationTaskResult) {
        super.onPostExecute(teamFolderOperationTaskResult);
        // Called with the result even when the action failed, because doInBackground catches
        // exceptions and still returns taskResult.
        if (operationTaskCallback != null) {
            operationTaskCallback.onCompleted(teamFolderOperationTaskResult);
        }
    }

    @Override
    protected TeamFolderOperationTaskResult doInBackground(TeamFolderOperationTaskDefineValue.ActionCode... params) {
        // Any exception from session setup or the operation is logged, and the partly filled
        // taskResult is still returned to onPostExecute.
        try {
            // The controller is created on first use and otherwise reset, so an error code left
            // from an earlier command cannot be mistaken for this run's result.
            if (ctx==null){
                ctx = new QBW_CommandResultController();
            }else{
                ctx.reset();
            }
            // Without network the session is left as it was, null on a fresh task, and is passed
            // as is to the CGI calls.
            if (QCL_NetworkCheck.isNetworkAvailable(context)) {
                session = SessionManager.getSingletonObject().acquireSession(server, ctx);
            }
            // Only the first action code is used; any further codes passed to execute are ignored.
            taskResult.actionCode = params[0];
            // A null or NONE code skips dispatch, so actionResult keeps its default and only the
            // folder info, session and item are filled.
            if(params[0]!=null&&params[0]!= TeamFolderOperationTaskDefineValue.ActionCode.NONE){
                operationMap.get(params[0]).invoke();
            }else{
                DebugLog.log("Shall not happen! params[0] is null!");
            }
            // Filled after the operation so the result carries whatever the operation wrote; the
            // QsyncItem is taken straight from the caller's parameters.
            taskResult.teamFolderInfo = taskFolderList;
            taskResult.session = session;
            taskResult.qsyncItem=param.getQsyncItem();
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return taskResult;
    }

    @Override
    protected void onCancelled() {
        if (operationTaskCallback != null) {
            operationTaskCallback.onCancelled();
        }
        if (ctx!=null){
            ctx.cancel();
        }
        cancel = true;
        super.onCancelled();
    }


    /**
     * On error code 81 it stores the response status and wraps the returned share_id in a new
     * folder-info object, so callers read the id the same way as after GetShareFolderInfo. Code 97
     * gives -17, and any other code gives -1. The folder path is recorded in every case.
     */
    class GetIsFolderCanShare implements doOperationTask{
        @Override
        public void invoke() {
            qbox_team_folder_check_nested folder = CgiController.isFolderCanBeShare(session, context, param.getFolderPath(), requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setResponseStatus(folder.status);
                qbox_team_folder_get_info folderInfo = new qbox_team_folder_get_info();
                folderInfo.setShare_id(folder.share_id);
                taskFolderList.setShareFolderInfo(folderInfo);
                status= 0;
            } else  if (ctx.getErrorCode()==97){
                status= -17;
            }
            taskFolderList.setFolderPath(param.getFolderPath());
            taskResult.actionResult = status;
        }
    }

    /**
     * Fetches the share info for the folder path. Code 81 stores it and gives 0, code 97 gives
     * -17, and other codes give -1. The path is recorded either way.
     */
    private class GetShareFolderInfo implements doOperationTask{
        @Override
        public void invoke() {
            qbox_team_folder_get_info shareFolderInfo = CgiController.getShareFolderInfo(session, context, param.getFolderPath(), requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setShareFolderInfo(shareFolderInfo);
                status= 0;
            } else  if (ctx.getErrorCode()==97){
                status= -17;
            }
            taskFolderList.setFolderPath(param.getFolderPath());
            taskResult.actionResult = status;
        }
    }

    private class ShareTo implements doOperationTask{

        @Override
        public void invoke() {
            ShareToReturnValue shareToReturnValue = CgiController.shareTo(session, context, param.getUserNumber(), param.getUserList(), param.getFolderPath(), requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setPid(shareToReturnValue.getPid());
                status = errorCodeMapping(shareToReturnValue.getStatus());
                String destination = "qtf://" +  param.getShareId() + "/";
                TeamFolderManager.getInstance().OnShareTeamFolder(session, context, destination , param.getDisplayName());
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Requests one page of users between the lower and upper bounds, filtered by user type,
     * netbios, domain and filter. On code 81 it keeps the list and its total count, which the
     * caller can use for paging.
     */
    private class GetUserList implements doOperationTask{

        @Override
        public void invoke() {
            qbox_get_user_list userList = CgiController.getUserList(session, context, param.getUserType(), param.getLower(), param.getUpper(), param.getNetbios(), param.getDomain(), param.getFilter(), requestHandler, ctx);
            int status = -1;
            if(ctx.getErrorCode()== 81) {
                taskFolderList.setTotalCounts(userList.getTotal());
                taskFolderList.setUserListInfo(userList);
                status = 0;
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Sends the member list for the share. On code 81 the pid is stored and the server status is
     * mapped through errorCodeMapping; otherwise the result is -1.
     */
    private class SetShareMemberInfo implements doOperationTask {

        @Override
        public void invoke() {
            ShareMemberReturnValue shareMemberReturnValue = CgiController.setShareMemberInfo(session, context, param.getShareId(), param.getUserNumber(), param.getShareMemberInfoList(), requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setPid(shareMemberReturnValue.getPid());
                status = errorCodeMapping(shareMemberReturnValue.getStatus());
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Looks up the share id by folder path first, then unshares by that id; unlike Unshare, it
     * does not notify TeamFolderManager.
     */
    private class UnshareByDir implements doOperationTask {

        @Override
        public void invoke() {
            qbox_team_folder_get_info shareFolderInfo = CgiController.getShareFolderInfo(session, context, param.getFolderPath(), requestHandler, ctx);
            int status = -1;
            // True for every error code except 97, since 81 already differs from 97, so the
            // unshare is tried unless the lookup reported 97.
            if (ctx.getErrorCode() == 81 || ctx.getErrorCode() != 97) {
                UnShareReturnValue unShareReturnValue = CgiController.unshare(session, context, shareFolderInfo.getShare_id(), requestHandler, ctx);
                // The unshare call has overwritten the shared controller's error code, so this
                // check reflects the unshare and not the earlier lookup.
                if (ctx.getErrorCode() == 81) {
                    taskFolderList.setUnshareReturnInfo(unShareReturnValue);
                    taskFolderList.setPosition(param.getPosition());
                    status = errorCodeMapping(unShareReturnValue.getStatus());
                }
            } else {
                status = -17;
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Unshares by the id given in the parameters. On code 81 it maps the status and tells
     * TeamFolderManager, passing the share URI built by SyncUtils.formatDir.
     */
    private class Unshare implements doOperationTask {
        @Override
        public void invoke() {
            UnShareReturnValue resultInfo = CgiController.unshare(session, context, param.getShareId(), requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setUnshareReturnInfo(resultInfo);
                taskFolderList.setPosition(param.getPosition());
                status = errorCodeMapping(resultInfo.getStatus());
                String share_uri =SyncUtils.formatDir("qtf://"+param.getShareId());
                // A fresh controller is passed so this local follow-up cannot change or cancel the
                // shared ctx.
                TeamFolderManager.getInstance().OnUnShareTeamFolder(false, session, context, param.getShareId(), share_uri, new QBW_CommandResultController());
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Removes the share event for the signed-in user, so it needs a non-null session to read the
     * user name; a missing session ends in the exception caught by doInBackground.
     */
    private class RemoveEvent implements doOperationTask {
        @Override
        public void invoke() {
            RemoveEventReturnValue removeEventReturnValue = CgiController.removeEvent(session, context, session.getUsername(), param.getShareId(), requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setRemoveEventReturnInfo(removeEventReturnValue);
                taskFolderList.setPosition(param.getPosition());
                status = errorCodeMapping(removeEventReturnValue.getStatus());
            }
            taskResult.actionResult = status;
        }
    }

    private class LeaveShare implements doOperationTask {
        @Override
        public void invoke() {
            LeaveShareReturnValue resultInfo = CgiController.leaveShare(session, context, param.getEventId(), param.getShareId(), requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setLeaveReturnInfo(resultInfo);
                taskFolderList.setPosition(param.getPosition());
                status = errorCodeMapping(resultInfo.getStatus());
                String destination ="qtf://" + param.getShareId() + "/" ;
                TeamFolderManager.getInstance().OnLeaveTeamFolder(false, session, context, param.getEventId(), param.getShareId(), destination , new QBW_CommandResultController());
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Rejects a share invitation by event id and share id; on code 81 it stores the reply and maps
     * the server status.
     */
    private class DenyShare implements doOperationTask {
        @Override
        public void invoke() {
            DenyShareReturnValue resultInfo = CgiController.denyShare(session, context, param.getEventId(), param.getShareId(), requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setDenyReturnInfo(resultInfo);
                taskFolderList.setPosition(param.getPosition());
                status = errorCodeMapping(resultInfo.getStatus());
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Accepts a share invitation and, on code 81, registers the accepted folder with
     * TeamFolderManager unless the mapped status rules it out.
     */
    private class AcceptShare implements doOperationTask {
        @Override
        public void invoke() {
            AcceptShareReturnValue resultInfo = CgiController.acceptShare(session, context, param.getEventId(), param.getDisplayName(), param.getShareId(), requestHandler, ctx);

            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setAcceptReturnInfo(resultInfo);
                taskFolderList.setPosition(param.getPosition());
                status = errorCodeMapping(resultInfo.getStatus());
                // Mapped -21 comes from server status -6, and mapped -3 from server status -2; any
                // other outcome, including a mapped 0, still registers the folder.
                if ( status !=-21 && status !=-3 ) {
                    String source = "qtf://" + param.getShareId() + "/" ;
                    TeamFolderManager.getInstance().OnAcceptTeamFolder(session, context, source , param.getDisplayName());
                }
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * The count and status arrive as strings and are parsed; a non-numeric value throws
     * NumberFormatException, which doInBackground catches and logs.
     */
    private class GetAdInfo implements doOperationTask {
        @Override
        public void invoke() {
            AdInfoResponse adInfoResult = CgiController.getAdInfo(session, context, requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setTotalCounts(Integer.parseInt(adInfoResult.getCount()));
                taskFolderList.setAdInfo(adInfoResult);
                status = errorCodeMapping(Integer.parseInt(adInfoResult.getStatus()));
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Pages through the share's members between the lower and upper bounds with the same filters
     * as GetUserList, keeping the member info and its total on code 81.
     */
    private class GetShareMemberUserList implements doOperationTask {
        @Override
        public void invoke() {
            qbox_team_folder_get_member shareMemberInfo = CgiController.getShareMemberInfo(session, context, param.getShareId(), param.getLower(), param.getUpper(), param.getUserType(), param.getNetbios(), param.getDomain(), param.getFilter(), requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setTotalCounts(shareMemberInfo.getTotal());
                taskFolderList.setShareMemberUserInfo(shareMemberInfo);
                status = 0;
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Unlike the other operations, status starts at 0 and only code 81 keeps it. No handler is
     * passed, so errors here raise no debug toast.
     */
    private class GetTeamFolderList implements doOperationTask {
        @Override
        public void invoke() {
            // The fixed 0 is passed between the event type and the page bounds.
            qbox_team_folder folderList = CgiController.getTeamFolderList(session, context, param.getEventType(), 0, param.getLower(), param.getUpper(), ctx);
            int status = 0;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setTotalCounts(folderList.getTotal());
                taskFolderList.setTeamFolderList(folderList.getTeam_folder());

                // The returned list is also written to local preferences, as shared folders for
                // SHARE and as accepted folders for SHARED, after converting each entry with the
                // "/home/.Qsync/" base path. Other event types update nothing locally.
                if (param.getEventType() == QtsFileStationDefineValue.EventType.SHARE) {
                    ArrayList<QsyncItem> teamFolderlist = qbox_team_folder.transferTeamFolderListToQCL_QsyncItemList(folderList.getTeam_folder(), "/home/.Qsync/");
                    TeamFolderManager.getInstance().updateSharedTeamFolderPref(context, server.getUniqueID(), teamFolderlist);
                } else if (param.getEventType() == QtsFileStationDefineValue.EventType.SHARED) {
                    ArrayList<QsyncItem> teamFolderlist = qbox_team_folder.transferTeamFolderListToQCL_QsyncItemList(folderList.getTeam_folder(), "/home/.Qsync/");
                    TeamFolderManager.getInstance().updateAcceptTeamFolderPref(context, server.getUniqueID(), teamFolderlist);
                }
            } else {
                status = -1;
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Reuses AD info from the parameters when given and otherwise fetches it, then fetches the
     * share's members; only their total count is stored in the result.
     */
    private class GetShareMemberUserInfo implements doOperationTask {
        @Override
        public void invoke() {
            ShareMemberInformationList shareInfoList = new ShareMemberInformationList();
            ArrayList<ShareMemberInformation> localUserList = new ArrayList<>();
            String localUser = null;
            String userName = null;
            String IsAdServiceEnable="0";
            AdInfoResponse adInfoResult=null;
            String domain="";
            // When the AD info is fetched here, its error code is overwritten by the member query
            // below, so the final status reflects only that query.
            if(param.getAdInfo()==null) {
                adInfoResult = CgiController.getAdInfo(session, context, requestHandler, ctx);
                if (ctx.getErrorCode() == 81) {
                    IsAdServiceEnable= String.valueOf(adInfoResult.getAdInfoDatasResult().size());
                }
            }else{
                IsAdServiceEnable= String.valueOf(param.getAdInfo().getAdInfoDatasResult().size());
            }
            switch (param.getUserType()) {
                case LOCAL_USER:
                    localUser=context.getString(R.string.local_users);
                    userName = localUser;
                    break;
                case DOMAIN_USER:
                    if(!param.getNetbios().equals("")){
                        domain=param.getNetbios();
                        userName = context.getString(R.string.users);
                    }else{
                        userName = context.getString(R.string.domain_users);
                    }
                    break;
                default:
                    break;
            }

            // Same query as GetShareMemberUserList, but the member list itself is not stored.
            qbox_team_folder_get_member shareMemberInfo = CgiController.getShareMemberInfo(session, context, param.getShareId(), param.getLower(), param.getUpper(), param.getUserType(), param.getNetbios(), param.getDomain(), param.getFilter(), requestHandler, ctx);
            int status = -1;
            if (ctx.getErrorCode() == 81) {
                taskFolderList.setTotalCounts(shareMemberInfo.getTotal());
                status = 0;
            }
            taskResult.actionResult = status;
        }
    }

    /**
     * Each action code gets its own instance of an inner operation class.
     */
    private void prepareOperationMap() {
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.GET_TEAM_FOLDER_LIST, new GetTeamFolderList());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.GET_SHARE_MEMBER_USER_LIST, new GetShareMemberUserList());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.GET_AD_INFO, new GetAdInfo());

        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.ACCEPT_TEAM_FOLDER, new AcceptShare());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.DENY_TEAM_FOLDER, new DenyShare());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.LEAVE_TEAM_FOLDER, new LeaveShare());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.REMOVE_LOG, new RemoveEvent());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.UNSHARE_TEAM_FOLDER, new Unshare());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.UNSHARE_TEAM_FOLDER_BY_DIR, new UnshareByDir());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.SET_SHARE_MEMBER_LIST, new SetShareMemberInfo());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.GET_USER_LIST, new GetUserList());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.SHARE_TO, new ShareTo());

        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.GET_SHARE_FOLDER_INFO, new GetShareFolderInfo());
        operationMap.put(TeamFolderOperationTaskDefineValue.ActionCode.IS_SHARE_FOLDER_CAN_SHARE, new GetIsFolderCanShare());
    }

    /**
     * Only read in onPreExecute, so it must be set before execute to have any effect.
     */
    public void setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    // Maps a status code returned by the server to a task result code.
    private int errorCodeMapping(int status) {
        // For example, server status -2 gives -3 and -3 gives -17. Both -1 and -9 give -1. Any
        // value not listed, including 0, positive values and negatives such as -15, gives 0, which
        // callers treat as success.
        switch (status) {
            case -1:
                status = -1;
                break;
            case -2:
                status = -3;
                break;
            case -3:
                status = -17;
                break;
            case -4:
                status = -19;
                break;
            case -5:
                status = -27;
                break;
            case -6:
                status = -21;
                break;
            case -7:
                status = -6;
                break;
            case -8:
                status = -20;
                break;
            case -9:
                status = -1;
                break;
            case -10:
                status = -22;
                break;
            case -11:
                status = -28;
                break;
            case -12:
                status = -29;
                break;
            case -13:
                status = -30;
                break;
            case -14:
                status = -31;
                break;
            case -20:
                status = -23;
                break;
            case -21:
                status = -24;
                break;
            default:
                status = 0;
                break;
        }
        return status;
    }

    /**
     * Takes no arguments and returns nothing; operations read the task's param and ctx and report
     * through taskFolderList and taskResult.
     */
    interface doOperationTask {
        void invoke();
    }

}
