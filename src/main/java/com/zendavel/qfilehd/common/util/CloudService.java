package com.zendavel.qfilehd.common.util;

import java.util.Map;

/**
 * Reply of the CacheMount cloud list: each key of data is a protocol, its value the service's
 * name, icons and authorisation address.
 */
public class CloudService {
    public Map<String, ServiceInfo> data;

    public Map<String, ServiceInfo> getData() {
        return data;
    }

    public static class ServiceInfo {
        public String name;
        public String icon;
        public String icon_16;
        public String icon_50;
        public String auth_url;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_16() {
            return icon_16;
        }

        public String getIcon_50() {
            return icon_50;
        }

        public String getAuth_url() {
            return auth_url;
        }
    }
}
