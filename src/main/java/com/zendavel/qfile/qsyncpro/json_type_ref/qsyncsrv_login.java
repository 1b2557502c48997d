/*
 * Jackson target whose public authSid, status, sid and lost_phone fields bind from keys of the
 * same names.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class qsyncsrv_login {
    public String authSid;
    public int status;
    public String sid;
    public int lost_phone;

    public qsyncsrv_login() {
    }
}
