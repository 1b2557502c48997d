/*
 * Holds max_log from a response as text; field visibility ANY lets Jackson fill the private field,
 * and getmax_log and setmax_log expose it.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class qbox_get_max_log {
    private String max_log;

    public String getmax_log() {
        return max_log;
    }

    public void setmax_log(String max_log) {
        this.max_log = max_log;
    }
}
