/*
 * Binds a member listing: a total and a list of user entries. Each entry carries name,
 * description, membership and sync-user values, event status values and an event id. Entries can
 * be duplicated through the copy constructor, or overwritten in place with copyFrom. A missing
 * user key leaves the list null and a missing total leaves 0.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class qbox_team_folder_get_member {

    private List<ShareMemberUserInfo> user;
    private int total;

    public qbox_team_folder_get_member() {
    }

    // === Getter & Setter ===
    public List<ShareMemberUserInfo> getUser() {
        return user;
    }

    public void setUser(List<ShareMemberUserInfo> user) {
        this.user = user;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    // === Static Class ===
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public final static class ShareMemberUserInfo {
        private String name;
        private String description;
        private int share_member;
        private int qsyncuser;
        private int event_status;
        private int event_status_display;
        /**
         * Starts as an empty string rather than null when the JSON has no eventId key. copyFrom
         * can still replace it with a null taken from the source.
         */
        private String eventId = "";

        public ShareMemberUserInfo() {
        }

        /**
         * Builds an independent entry holding the same seven values as source. A null source
         * throws NullPointerException inside copyFrom.
         */
        public ShareMemberUserInfo(ShareMemberUserInfo source) {
            copyFrom(source);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQsyncuser() {
            return qsyncuser;
        }

        public void setQsyncuser(int qsyncuser) {
            this.qsyncuser = qsyncuser;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getShare_member() {
            return share_member;
        }

        public void setShare_member(int share_member) {
            this.share_member = share_member;
        }

        public int getEvent_status() {
            return event_status;
        }

        public void setEvent_status(int event_status) {
            this.event_status = event_status;
        }

        public int getEvent_status_display() {
            return event_status_display;
        }

        public void setEvent_status_display(int event_status_display) {
            this.event_status_display = event_status_display;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        /**
         * Overwrites all seven fields with the source's values through its getters. The strings
         * are shared by reference, which Java string immutability makes harmless. Adding a field
         * to the class without adding it here leaves that field unchanged by copies.
         */
        public void copyFrom(ShareMemberUserInfo source) {
            this.name = source.getName();
            this.qsyncuser = source.getQsyncuser();
            this.description = source.getDescription();
            this.share_member = source.getShare_member();
            this.event_status = source.getEvent_status();
            this.event_status_display = source.getEvent_status_display();
            this.eventId = source.getEventId();
        }
    }
}
