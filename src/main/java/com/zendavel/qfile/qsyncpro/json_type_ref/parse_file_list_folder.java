/*
 * Public fields Jackson binds for one folder node of a file-list response, with real_total and
 * max_item_limit held as longs.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class parse_file_list_folder {
    public String id;
    public String text;
    public String iconCls;
    public long real_total;
    public long max_item_limit;
    public int no_setup;
    public int cls;
}
