/*
 * Jackson target for a system-info response. Field visibility ANY lets Jackson bind the public
 * fields directly by name. The strings and both nested objects are created up front, so keys
 * missing from the JSON leave "" or an empty nested object rather than null. The model's fields
 * are the exception and stay null.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class SysinfoReq {
    public int authPassed;
    public model MODEL=new model();
    public firmware FIRMWARE=new firmware();
    public String QWebPort="";
    public String QWebSSLPort="";
    public String wfmPort="";
    public String wfmSSLPort="";
    public String WFM2="";
    public String cuid="";
    public String DeviceModelName="";
    public String AWebPort="";
    public String Battery="";
    public String Charging="";

    public static class firmware {
        public String name="";
        public String version="";
        public String number="";
        public String build="";
        public String patch="";
        public String buildTime="";
    }

    public static class model {
        /**
         * Has no initializer, unlike firmware's fields, so each model name stays null when its key
         * is absent.
         */
        public String modelName;
        public String internalModelName;
        public String customModelName;
        public String platform;
        public String displayModelName;
    }
}
