package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

/** Reply of qbox_get_user_list: the NAS users (name, description) that a team folder can be shared with. */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class qbox_get_user_list {
    private List<ShareUserInfo> user;
    /** How many users the NAS has in all; the page in user may hold fewer. */
    private int total;

    public List<ShareUserInfo> getUser() {
        return user;
    }

    public int getTotal() {
        return total;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public final static class ShareUserInfo {
        private String name;
        private String description;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}
