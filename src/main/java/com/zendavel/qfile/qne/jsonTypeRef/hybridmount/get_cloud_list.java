/*
 * Jackson reads the reply's data object into a map, pairing each key with a Cloud whose fields are
 * filled by name.
 */
package com.zendavel.qfile.qne.jsonTypeRef.hybridmount;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Map;

/**
 * Reply of the hybrid-mount cloud list, keyed by protocol.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class get_cloud_list {
    /**
     * Null when the reply has no data field; each key in it becomes an entry.
     */
    public Map<String, get_cloud_list.Cloud> data;

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class Cloud {
        /**
         * Any field the entry lacks stays null.
         */
        public String name;
        public String icon;
        public String icon_16;
        public String icon_50;
        public String auth_url;
    }
}
