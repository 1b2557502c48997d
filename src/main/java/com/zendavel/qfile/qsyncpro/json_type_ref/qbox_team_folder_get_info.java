/*
 * Holds the fields Jackson binds from a team-folder info reply: type, status, event status,
 * file-exists value, NAS id and share id. Each has a plain getter and setter, and an absent key
 * leaves its field at its Java default.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class qbox_team_folder_get_info {

    /**
     * Jackson builds the object with the no-argument constructor and writes only keys that are
     * present, so a reply without qbox_type keeps 0 here.
     */
    private int qbox_type = 0;

    private int status;

    private int event_status;

    private int file_exist;

    private String nas_id;

    private String share_id;

    public qbox_team_folder_get_info() {
    }

    public int getEvent_status() {
        return event_status;
    }

    public void setEvent_status(int event_status) {
        this.event_status = event_status;
    }

    public int getFile_exist() {
        return file_exist;
    }

    public void setFile_exist(int file_exist) {
        this.file_exist = file_exist;
    }

    public String getNas_id() {
        return nas_id;
    }

    public void setNas_id(String nas_id) {
        this.nas_id = nas_id;
    }

    public int getQbox_type() {
        return qbox_type;
    }

    public void setQbox_type(int qbox_type) {
        this.qbox_type = qbox_type;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
