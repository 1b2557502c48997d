/*
 * The nested classes mirror the reply's nesting, from data to service to http to the two ports,
 * and Jackson fills each one by field name.
 */
package com.zendavel.qfile.qne.jsonTypeRef.system;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

/**
 * Reply of the QNE address query: local addresses, DDNS names, external address and ports.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class qs_address {
    /**
     * Null when the reply has no data object, as is each nested object the reply leaves out.
     */
    public qs_address.Data data;

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class Data {
        /**
         * Kept as the strings the reply sends; nothing here parses them.
         */
        public List<String> local_ip_list;
        public Ddns qcloud_ddns;
        public List<String> ddns_list;
        public String external_ip;
        public Service service;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class Ddns {
        public String hostname;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class Service {
        public Http http;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class Http {
        /**
         * These are ints, so a port the reply leaves out reads 0 rather than null.
         */
        public int http_port;
        public int https_port;
    }
}
