/*
 * Public fields Jackson fills from a transcode information response, with the flags kept as ints
 * rather than booleans.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class get_transcode_information {
    public int transcode_ready;
    public String qts_version;
    public int video_enable;

    public int cayin_enable;
    public int cayin_license;
}
