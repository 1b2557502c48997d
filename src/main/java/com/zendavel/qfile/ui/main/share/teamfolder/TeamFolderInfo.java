/*
 * Mutable holder for team-folder data that operations fill in and screens read back: the folder
 * list, user and member lists, folder info, the AdInfoResponse, and the return value of each share
 * action, plus pid, folder path, list position and response status. Callers set each value through
 * its setter and read it through its getter. The only derived value is the total count, which
 * getTotalCounts takes from the list on each call. clear() resets the list, the lookup data and
 * the strings, but leaves position, response status, folder info and the action return values as
 * they are.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import com.zendavel.qfile.qsyncpro.filestation.AcceptShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.AdInfoResponse;
import com.zendavel.qfile.qsyncpro.filestation.DenyShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.LeaveShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.RemoveEventReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.UnShareReturnValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_user_list;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_get_info;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_get_member;

import java.util.ArrayList;

public class TeamFolderInfo {
    /**
     * Cached count: getTotalCounts overwrites it from the list on every call, so a value stored by
     * setTotalCounts only lasts until the next get.
     */
    private int totalCounts = 0;
    /**
     * -1 means no position has been set yet.
     */
    private int position = -1;
    private ArrayList<qbox_team_folder.TeamFolderItem> teamFolderList = null;
    private qbox_get_user_list userListInfo = null;
    private qbox_team_folder_get_member shareMemberUserInfo = null;
    private qbox_team_folder_get_info shareFolderInfo = null;
    private AdInfoResponse adInfo = null;
    private AcceptShareReturnValue acceptReturnInfo = null;
    private DenyShareReturnValue denyReturnInfo = null;
    private LeaveShareReturnValue leaveReturnInfo = null;
    private UnShareReturnValue unshareReturnInfo = null;
    private RemoveEventReturnValue removeEventReturnInfo = null;

    private String pid = "";
    private String folderPath = "";
    /**
     * -1 until a status is set; clear() does not reset it.
     */
    private int responseStatus = -1;

    public int getTotalCounts() {
        // The list size wins over any value given to setTotalCounts: with a 3-item list this
        // returns 3 even after setTotalCounts(10), and a null list gives 0.
        totalCounts = (teamFolderList != null) ? teamFolderList.size() : 0;
        return totalCounts;
    }

    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<qbox_team_folder.TeamFolderItem> getTeamFolderList() {
        return teamFolderList;
    }

    public void setTeamFolderList(ArrayList<qbox_team_folder.TeamFolderItem> teamFolderList) {
        // Stores the caller's list by reference, so later changes to that list show up here and in
        // getTotalCounts.
        this.teamFolderList = teamFolderList;
    }

    public qbox_get_user_list getUserListInfo() {
        return userListInfo;
    }

    public void setUserListInfo(qbox_get_user_list userListInfo) {
        this.userListInfo = userListInfo;
    }

    public qbox_team_folder_get_member getShareMemberUserInfo() {
        return shareMemberUserInfo;
    }

    public void setShareMemberUserInfo(qbox_team_folder_get_member shareMemberUserInfo) {
        this.shareMemberUserInfo = shareMemberUserInfo;
    }

    public qbox_team_folder_get_info getShareFolderInfo() {
        return shareFolderInfo;
    }

    public void setShareFolderInfo(qbox_team_folder_get_info shareFolderInfo) {
        this.shareFolderInfo = shareFolderInfo;
    }

    public AdInfoResponse getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfoResponse adInfo) {
        this.adInfo = adInfo;
    }

    public AcceptShareReturnValue getAcceptReturnInfo() {
        return acceptReturnInfo;
    }

    public void setAcceptReturnInfo(AcceptShareReturnValue acceptReturnInfo) {
        this.acceptReturnInfo = acceptReturnInfo;
    }

    public DenyShareReturnValue getDenyReturnInfo() {
        return denyReturnInfo;
    }

    public void setDenyReturnInfo(DenyShareReturnValue denyReturnInfo) {
        this.denyReturnInfo = denyReturnInfo;
    }

    public LeaveShareReturnValue getLeaveReturnInfo() {
        return leaveReturnInfo;
    }

    public void setLeaveReturnInfo(LeaveShareReturnValue leaveReturnInfo) {
        this.leaveReturnInfo = leaveReturnInfo;
    }

    public UnShareReturnValue getUnshareReturnInfo() {
        return unshareReturnInfo;
    }

    public void setUnshareReturnInfo(UnShareReturnValue unshareReturnInfo) {
        this.unshareReturnInfo = unshareReturnInfo;
    }

    public RemoveEventReturnValue getRemoveEventReturnInfo() {
        return removeEventReturnInfo;
    }

    public void setRemoveEventReturnInfo(RemoveEventReturnValue removeEventReturnInfo) {
        this.removeEventReturnInfo = removeEventReturnInfo;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Returns to the empty state: the list becomes null so getTotalCounts gives 0, and pid and
     * folderPath go back to empty strings. position, responseStatus, shareFolderInfo and the five
     * action return values keep their current values.
     */
    public void clear() {
        totalCounts = 0;
        teamFolderList = null;
        userListInfo = null;
        shareMemberUserInfo  = null;
        adInfo = null;
        pid = "";
        folderPath = "";
    }


}
