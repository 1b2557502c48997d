/*
 * Input for a team-folder operation task: event type, user type, share policy, member and user
 * lists, numeric bounds, identifiers such as event id, share id, pid and folder path, and the
 * QsyncItem being acted on. Values are gathered by the nested Builder through chainable setters,
 * and build() passes the Builder to the private constructor, which copies every field into the new
 * instance. Since the constructor is private, the Builder is the only way to create one. Once
 * built, only adInfo can still change, through setAdInfo; every other field only has a getter. Any
 * field not set keeps the Builder's default.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.AdInfoResponse;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.filestation.ShareMemberInfo;

import java.util.List;

public class TeamFolderOperationTaskParam {
    /**
     * These initial values are always replaced in the constructor, so the Builder's defaults are
     * the ones that take effect.
     */
    private QtsFileStationDefineValue.EventType eventType = QtsFileStationDefineValue.EventType.ALL;
    private QtsFileStationDefineValue.UserType userType = QtsFileStationDefineValue.UserType.LOCAL_USER;
    private QtsFileStationDefineValue.SharePolicy sharePolicy = QtsFileStationDefineValue.SharePolicy.ALLOW;
    /**
     * Lists are held by reference and neither the Builder nor the constructor copies them, so
     * changes the caller makes after build() are visible here.
     */
    private List<ShareMemberInfo> shareMemberInfoList = null;
    private List<String> userList = null;
    private AdInfoResponse adInfo = null;

    /**
     * lower and upper default to 0 and are passed through unchecked; nothing here enforces any
     * relation between them.
     */
    private int lower = 0;
    private int upper = 0;
    private int userNumber = 0;
    /**
     * -1 when no position is given.
     */
    private int position = -1;
    private String eventId = "";
    private String shareId = "";
    private String netbios = "";
    private String domain = "";
    private String filter = "";
    private String folderPath = "";
    private String pid = "";
    private String displayName = "";
    /**
     * No initial value: null unless setQsyncItem is called on the Builder.
     */
    private QsyncItem qsyncItem;


    /**
     * Copies each Builder field one to one, so a new field needs adding in three places: the
     * Builder, this constructor and a getter; forgetting the constructor leaves the outer default
     * silently in place.
     */
    private TeamFolderOperationTaskParam(TeamFolderOperationTaskParam.Builder builder) {
        eventType = builder.eventType;
        userType = builder.userType;
        sharePolicy = builder.sharePolicy;
        shareMemberInfoList = builder.shareMemberInfoList;
        userList = builder.userList;
        adInfo = builder.adInfo;
        lower = builder.lower;
        upper = builder.upper;
        userNumber = builder.userNumber;
        position = builder.position;
        eventId = builder.eventId;
        shareId = builder.shareId;
        netbios = builder.netbios;
        domain = builder.domain;
        filter = builder.filter;
        folderPath = builder.folderPath;
        pid = builder.pid;
        displayName = builder.displayName;
        qsyncItem = builder.qsyncItem;
    }


    public QtsFileStationDefineValue.EventType getEventType() {
        return eventType;
    }

    public QtsFileStationDefineValue.UserType getUserType() {
        return userType;
    }

    public QtsFileStationDefineValue.SharePolicy getSharePolicy() {
        return sharePolicy;
    }

    public List<ShareMemberInfo> getShareMemberInfoList() {
        return shareMemberInfoList;
    }

    public List<String> getUserList() {
        return userList;
    }

    public AdInfoResponse getAdInfo() {
        return adInfo;
    }

    /**
     * The one setter on a built param, so adInfo can be filled in after creation.
     */
    public void setAdInfo(AdInfoResponse adInfo) {
        this.adInfo = adInfo;
    }

    public int getLower() {
        return lower;
    }

    public int getUpper() {
        return upper;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public int getPosition() {
        return position;
    }

    public String getEventId() {
        return eventId;
    }

    public String getShareId() {
        return shareId;
    }

    public String getNetbios() {
        return netbios;
    }

    public String getDomain() {
        return domain;
    }

    public String getFilter() {
        return filter;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getPid() {
        return pid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public QsyncItem getQsyncItem() {
        return qsyncItem;
    }

    /**
     * Keeps the same fields and defaults as the outer class; each setter returns this so calls
     * chain, e.g. new Builder().setEventType(type).setPosition(2).build().
     */
    public static class Builder {
        private QtsFileStationDefineValue.EventType eventType = QtsFileStationDefineValue.EventType.ALL;
        private QtsFileStationDefineValue.UserType userType = QtsFileStationDefineValue.UserType.LOCAL_USER;
        private QtsFileStationDefineValue.SharePolicy sharePolicy = QtsFileStationDefineValue.SharePolicy.ALLOW;
        private List<ShareMemberInfo> shareMemberInfoList = null;
        private List<String> userList = null;
        private AdInfoResponse adInfo = null;

        private int lower = 0;
        private int upper = 0;
        private int userNumber = 0;
        private int position = -1;
        private String eventId = "";
        private String shareId = "";
        private String netbios = "";
        private String domain = "";
        private String filter = "";
        private String folderPath = "";
        private String pid = "";
        private String displayName = "";


        /**
         * Left null when not set, like the lists and adInfo.
         */
        private QsyncItem qsyncItem;




        public Builder setEventType(QtsFileStationDefineValue.EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setUserType(QtsFileStationDefineValue.UserType userType) {
            this.userType = userType;
            return this;
        }

        public Builder setSharePolicy(QtsFileStationDefineValue.SharePolicy sharePolicy) {
            this.sharePolicy = sharePolicy;
            return this;
        }

        public Builder setShareMemberInfoList(List<ShareMemberInfo> shareMemberInfoList) {
            this.shareMemberInfoList = shareMemberInfoList;
            return this;
        }

        public Builder setUserList(List<String> userList) {
            this.userList = userList;
            return this;
        }

        public Builder setAdInfo(AdInfoResponse adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public Builder setLower(int lower) {
            this.lower = lower;
            return this;
        }

        public Builder setUpper(int upper) {
            this.upper = upper;
            return this;
        }

        public Builder setUserNumber(int userNumber) {
            this.userNumber = userNumber;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setShareId(String shareId) {
            this.shareId = shareId;
            return this;
        }

        public Builder setNetbios(String netbios) {
            this.netbios = netbios;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setFilter(String filter) {
            this.filter = filter;
            return this;
        }

        public Builder setFolderPath(String folderPath) {
            this.folderPath = folderPath;
            return this;
        }

        public Builder setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        /**
         * Can be called more than once; each call gives a new param holding the Builder's current
         * values, with lists and objects shared rather than copied.
         */
        public TeamFolderOperationTaskParam build() {
            return new TeamFolderOperationTaskParam(this);
        }

        /**
         * Declared after build() but chains like the other setters; it only affects params built
         * after it is called.
         */
        public Builder setQsyncItem(QsyncItem qsyncItem) {
            this.qsyncItem = qsyncItem;
            return this;
        }
    }
}
