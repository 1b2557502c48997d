package com.zendavel.qfile.qne.jsonTypeRef.resource;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

/**
 * Reply of the QNE file listing: one page of resources and the total count.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class qf_list {
    public List<qf_list.folderItem> resources;
    public int total;

    /**
     * One file or folder; also the reply of add-folder and rename.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class folderItem {
        public String name;
        public String type;
        public String resource;
        public String protocol;
        public long modify_time;
        public long size;
    }
}
