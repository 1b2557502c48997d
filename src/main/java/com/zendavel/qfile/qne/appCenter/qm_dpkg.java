/*
 * Jackson model for a package list response, bound through its fields rather than getters or
 * setters. Each Dpkg entry carries a package's installed and newest version, state text, size and
 * display data.
 */
package com.zendavel.qfile.qne.appCenter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class qm_dpkg {
    public String update_status;
    public int update_time;

    public List<Dpkg>	dpkg;
    public int			code;

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
            getterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class Dpkg {
        public String name;
        public String version;
        public String newest_version;
        /**
         * State text of the kind that AppInfo.getStatusCodeByString turns into an AppStatus code.
         */
        public String status;
        public String section;
        public String maintainer;
        public String qne;
        public String qne_packages;
        /**
         * Byte count read as a JSON number, unlike the String fields around it.
         */
        public long   size;
        public String qne_app;
        public String qne_app_display;
        public String priority;
        public String qne_build_date;
        public String qne_newest_build_date;
    }
}
