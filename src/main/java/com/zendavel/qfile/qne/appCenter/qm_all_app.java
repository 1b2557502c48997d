/*
 * Jackson model for a response with a result code and three lists of app entries. The visibility
 * settings make Jackson bind the fields directly and ignore any getters or setters, so field names
 * must match the JSON keys unless renamed with JsonProperty. Every SysApp field is a String, so
 * ports, window sizes and timestamps arrive as text and callers must parse them.
 */
package com.zendavel.qfile.qne.appCenter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@SuppressWarnings("unused")
public class qm_all_app {
    /**
     * Excluded from JSON in both directions, so only code can set it.
     */
    @JsonIgnore
    public String firmwareVersion;

    public int	code;
    public Data	data;

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
            getterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class Data {
        /**
         * Three lists of the same entry shape, filled from the keys sys_app, c_app and v_app.
         */
        public List<SysApp>	sys_app;
        public List<SysApp> c_app;
        public List<SysApp> v_app;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
            getterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class SysApp {
        public String install_timestamp;
        public String qne;
        public String qne_version_min;
        public String qne_version_max;
        public String depends;
        public String service_require;
        public String tcp_port;
        public String udp_port;
        public String service_port_http;
        public String service_port_https;
        public String task_info;

        public String desktop;
        public String win_width;
        public String win_height;
        public String win_max_width;
        public String win_max_height;
        public String win_min_width;
        public String win_min_height;
        /**
         * The JSON keys class and package are Java keywords, so these fields carry other names and
         * map back through JsonProperty.
         */
        @JsonProperty("class")
        public String className;
        public String maintainer;
        public String webpage;
        public String app_display;
        public String app;
        public String app_version;
        @JsonProperty("package")
        public String packageName;
        public String option;
        public String open_in;
    }
}
