/*
 * Plain Jackson target whose public status, nas_id and share_id fields bind from keys of the same
 * names.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class qbox_team_folder_check_nested {
    public int status;
    public String nas_id;
    public String share_id;

    public qbox_team_folder_check_nested() {
    }
}
