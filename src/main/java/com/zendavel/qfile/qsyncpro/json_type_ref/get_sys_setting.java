/*
 * Binds the video version, the video enable flag and func_bits from a settings response; field
 * visibility ANY lets Jackson fill the private fields, which the accessors then expose.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class get_sys_setting {
    private String video_version;
    private boolean video_enable;
    /**
     * A long, so the full numeric value binds without narrowing to int.
     */
    private long func_bits;

    public String getVideo_version() {
        return video_version;
    }

    public void setVideo_version(String video_version) {
        this.video_version = video_version;
    }

    public boolean isVideo_enable() {
        return video_enable;
    }

    public void setVideo_enable(boolean video_enable) {
        this.video_enable = video_enable;
    }

    public long getFunc_bits() {
        return func_bits;
    }

    public void setFunc_bits(long func_bits) {
        this.func_bits = func_bits;
    }
}
