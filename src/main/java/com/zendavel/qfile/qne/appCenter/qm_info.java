/*
 * Jackson XML model for a list of app descriptions, bound through its fields. Each App holds
 * catalog text such as category, display name, icon, keyword and description.
 */
package com.zendavel.qfile.qne.appCenter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class qm_info {
    /**
     * With wrapping off, repeated app elements sit directly in the root and are collected here,
     * rather than inside a separate list element.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    public List<App> app;

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
            getterVisibility = JsonAutoDetect.Visibility.NONE,
            setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class App {
        public String category;
        public String display_name;
        public String change_log;
        public String tutorial;
        public String unique_name;
        public String icon;
        public String keyword;
        public String type;
        public String description;
    }
}
