/*
 * Binds status flags into public fields only: PUBLIC_ONLY visibility and @JsonIgnore keep the
 * three private database flags out of binding, so they stay 0.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class qbox_get_nas_status {
    public int home_folder_enable = 1;
    /**
     * Keys absent from the response keep these initial values, so a missing recycle_bin_enable
     * reads as -1 rather than 0 or 1.
     */
    public int recycle_bin_enable = -1;
    public int home_folder_available = 1;
    public int user_enable = 1;
    public int status;
    @JsonIgnore
    private int device_db_exist;
    @JsonIgnore
    private int share_db_exist;
    @JsonIgnore
    private int log_db_exist;
}
