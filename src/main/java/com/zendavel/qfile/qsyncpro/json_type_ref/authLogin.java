/*
 * Jackson target for a login response, bound field by field. Nothing is initialized, so absent
 * keys leave null strings, zero ints and a null firmware object.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class authLogin {
    public int authPassed;
    public String authSid;
    public String qtoken;
    public int need_2sv;
    public int lost_phone;
    public int force_2sv;
    public int emergency_try_limit;
    public int emergency_try_count;
    public Firmware firmware;

    public static class Firmware {
        public String name;
        public String version;
        public String number;
        public String build;
        public String buildTime;
    }

}
