/*
 * Holds one member entry of a team-folder share: a selection value, a user type, an owner flag and
 * the member's user info object. The copy constructor and copyFrom build a separate instance, with
 * the nested user info rebuilt through its own constructor instead of sharing the source's
 * reference.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_get_member;

public class ShareMemberInformation {
    /**
     * Starts at -1 until setSelected is called; copyFrom carries it over unchanged.
     */
    private int selected = -1;

    private int userType = 0;
    private boolean isOwner = false;

    private qbox_team_folder_get_member.ShareMemberUserInfo shareMemberUserInfo = null;

    public ShareMemberInformation() {

    }

    /**
     * Delegates to copyFrom, so passing null throws a NullPointerException on the first getter
     * call.
     */
    public ShareMemberInformation(ShareMemberInformation information) {
        copyFrom(information);
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public qbox_team_folder_get_member.ShareMemberUserInfo getShareMemberUserInfo() {
        return shareMemberUserInfo;
    }

    public void setShareMemberUserInfo(qbox_team_folder_get_member.ShareMemberUserInfo shareMemberUserInfo) {
        this.shareMemberUserInfo = shareMemberUserInfo;
    }

    public void copyFrom(ShareMemberInformation information) {
        this.selected = information.getSelected();
        this.userType = information.getUserType();
        this.isOwner = information.isOwner();
        // Wraps the source's user info in a new object through the ShareMemberUserInfo copy
        // constructor rather than storing the same reference.
        this.shareMemberUserInfo = new qbox_team_folder_get_member.ShareMemberUserInfo(information.getShareMemberUserInfo());
    }
}
