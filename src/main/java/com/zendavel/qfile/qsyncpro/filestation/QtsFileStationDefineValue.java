/*
 * Shared constants for sync types, user types, channels, share policies and team-folder event
 * types and statuses, with enums for the same ideas. The IntDef annotations group the int
 * constants so that parameters marked with them can be checked. The enums are separate from the
 * int constants, and their ordinals match the ints only in some cases. Converting between the two
 * needs an explicit mapping, not an ordinal cast.
 */
package com.zendavel.qfile.qsyncpro.filestation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QtsFileStationDefineValue {
    public static final int SYNC_TYPE_NOT_SHARE = 0;
    public static final int SYNC_TYPE_SHARE = 4;
    public static final int SYNC_TYPE_SHARED = 8;
    public static final int USER_TYPE_LOCAL_USER = 1;
    public static final int USER_TYPE_DOMAIN_USER = 2;
    public static final int USER_GROUP_MEMBER = 0;
    public static final int USER_GROUP_INVENT = 1;
    public static final int QSYNC_CHANNEL_UNKNOWN = 0;
    public static final int QSYNC_CHANNEL_LAN = 1;
    public static final int QSYNC_CHANNEL_WAN = 2;
    public static final int QSYNC_CHANNEL_MYQNAPCLOUD = 3;
    public static final int QSYNC_CHANNEL_CLOUDLINK = 4;
    public static final int QSYNC_CHANNEL_CLOUDLINK_RELAY = 5;
    public static final int SHARE_EVENT_ACTION_KICK_OUT = 0;
    public static final int SHARE_EVENT_ACTION_SHARE_TO = 1;
    /**
     * The three policies use single bits 16, 32 and 64, which do not overlap the sync-type values
     * 0, 4 and 8.
     */
    public static final int SHARE_POLICY_CHECK = 16;
    public static final int SHARE_POLICY_DENY = 32;
    public static final int SHARE_POLICY_ALLOW = 64;
    public static final int EVENT_TYPE_ALL = 0;
    public static final int EVENT_TYPE_SEND = 1;
    public static final int EVENT_TYPE_RECEIVE = 2;
    public static final int EVENT_TYPE_SHARE = 4;
    public static final int EVENT_TYPE_SHARED = 8;
    /**
     * Each status after ALL is a distinct power of two from 1 to 2048, so any OR of them can be
     * split back into its parts; ALL is 0 and sets no bit.
     */
    public static final int EVENT_STATUS_ALL = 0;
    public static final int EVENT_STATUS_INVALID_USER = 1;
    public static final int EVENT_STATUS_COPY_FAIL = 2;
    public static final int EVENT_STATUS_LINK_FAIL = 4;
    public static final int EVENT_STATUS_WAIT = 8;
    public static final int EVENT_STATUS_DENY = 16;
    public static final int EVENT_STATUS_ACCEPT = 32;
    public static final int EVENT_STATUS_CANCEL = 64;
    public static final int EVENT_STATUS_LEAVE = 128;
    public static final int EVENT_STATUS_HIDDEN = 256;
    public static final int EVENT_STATUS_SHARING = 512;
    public static final int EVENT_STATUS_OWNER = 1024;
    public static final int EVENT_STATUS_MIGRATE = 2048;


    /**
     * SOURCE retention keeps this annotation out of the compiled class, so only build-time checks
     * see it and nothing is enforced at run time.
     */
    @IntDef({USER_TYPE_LOCAL_USER,
            USER_TYPE_DOMAIN_USER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TEAM_FOLDER_USER_TYPE{
    }

    @IntDef({USER_GROUP_MEMBER,
            USER_GROUP_INVENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TEAM_FOLDER_USER_GROUP{
    }

    /**
     * Allowed values are 0, 1, 2, 4 and 8; marking a parameter with this lets build-time checks
     * reject other ints.
     */
    @IntDef({EVENT_TYPE_ALL,
            EVENT_TYPE_SEND,
            EVENT_TYPE_RECEIVE,
            EVENT_TYPE_SHARE,
            EVENT_TYPE_SHARED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TEAM_FOLDER_EVENT_TYPE{
    }

    @IntDef({EVENT_STATUS_ALL,
            EVENT_STATUS_INVALID_USER,
            EVENT_STATUS_COPY_FAIL,
            EVENT_STATUS_LINK_FAIL,
            EVENT_STATUS_WAIT,
            EVENT_STATUS_DENY,
            EVENT_STATUS_ACCEPT,
            EVENT_STATUS_CANCEL,
            EVENT_STATUS_LEAVE,
            EVENT_STATUS_HIDDEN,
            EVENT_STATUS_SHARING,
            EVENT_STATUS_OWNER,
            EVENT_STATUS_MIGRATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TEAM_FOLDER_EVENT_STATUS{
    }

    /**
     * Privileges are kept as numeric strings, so comparing them with an int needs parsing first,
     * as isAccessDenied does.
     */
    public static final String PRIVILEGE_SHARE_NO_ACCESS = "0";
    public static final String PRIVILEGE_SHARE_READONLY = "1";
    public static final String PRIVILEGE_SHARE_READWRITE = "2";

    /**
     * Parses "0" on every call and returns true only when privilege is 0; read-only (1) and
     * read-write (2) give false.
     */
    public static boolean isAccessDenied(int privilege) {
        return privilege == Integer.parseInt(PRIVILEGE_SHARE_NO_ACCESS);
    }

    /**
     * Ordinals are 0 and 1, while USER_TYPE_LOCAL_USER and USER_TYPE_DOMAIN_USER are 1 and 2, so
     * ordinal() is off by one.
     */
    public enum UserType {
        LOCAL_USER, DOMAIN_USER
    }

    public enum PrivilegeType {
        DO_NOT_GET, GET
    }

    /**
     * Ordinals 0 to 2 do not equal SHARE_POLICY_CHECK, DENY and ALLOW, which are 16, 32 and 64.
     */
    public enum SharePolicy {
        CHECK, DENY, ALLOW
    }

    /**
     * Ordinals 0 and 1 match SHARE_EVENT_ACTION_KICK_OUT and SHARE_EVENT_ACTION_SHARE_TO;
     * reordering the constants breaks that match.
     */
    public enum EventAction {
        KICK_OUT, SHARE_TO
    }

    /**
     * Ordinals run 0 to 4, but the EVENT_TYPE_ ints are 0, 1, 2, 4 and 8, so SHARE has ordinal 3
     * against the value 4.
     */
    public enum EventType {
        ALL, SEND, RECEIVE, SHARE, SHARED
    }

    /**
     * Ordinals 0 to 5 match the QSYNC_CHANNEL_ values in the same order.
     */
    public enum QsyncChannel {
        UNKNOWN, LAN, WAN, MYQNAPCLOUD, CLOUDLINK, CLOUDLINK_RELAY
    }

    public enum SortingType {
        DEFAULT, FILE_NAME, DATE_MODIFIED, FILE_SIZE, FILE_TYPE
    }

    public enum SortingDirection {
        ASC, DESC
    }
}
