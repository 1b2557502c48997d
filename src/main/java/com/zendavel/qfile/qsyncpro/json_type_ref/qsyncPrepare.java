/*
 * Holds the values Jackson reads from a preparation reply: version strings, booting, migrating and
 * backup-or-restore states, a qbox_cgi value, a MAC0 string and several id strings. Four of the id
 * strings turn a JSON null into an empty string. Keys missing from the reply keep the defaults set
 * on the fields.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class qsyncPrepare {

    private String versioning_version;
    private int is_booting;
    private int is_migrating;
    private String MAC0;
    /**
     * Stays 0 when the reply has no qbox_cgi key, since Jackson writes only keys it finds.
     */
    private int qbox_cgi = 0;
    private String Qsync_version;
    /**
     * Nulls.AS_EMPTY makes an explicit JSON null store "" instead of null; for example {"SUID":
     * null} leaves SUID equal to "". The same holds for UID, CUID and USER_CUID below.
     */
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private String SUID = "";
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private String UID = "";
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private String CUID = "";
    /**
     * Defaults to "" only when the key is absent. Unlike the annotated ids, an explicit JSON null
     * here stores null.
     */
    private String Qsync_qpkg_version = "";
    private int is_backuping_restoring = 0;
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    private String USER_CUID = "";

    public qsyncPrepare() {

    }

    public String getVersioning_version() {
        return versioning_version;
    }

    public void setVersioning_version(String versioning_version) {
        this.versioning_version = versioning_version;
    }

    public int getIs_booting() {
        return is_booting;
    }

    public void setIs_booting(int is_booting) {
        this.is_booting = is_booting;
    }

    public int getIs_migrating() {
        return is_migrating;
    }

    public void setIs_migrating(int is_migrating) {
        this.is_migrating = is_migrating;
    }

    public String getMAC0() {
        return MAC0;
    }

    public void setMAC0(String MAC0) {
        this.MAC0 = MAC0;
    }

    public int getQbox_cgi() {
        return qbox_cgi;
    }

    public void setQbox_cgi(int qbox_cgi) {
        this.qbox_cgi = qbox_cgi;
    }

    public String getQsync_version() {
        return Qsync_version;
    }

    /**
     * Assigns the field without this, which works because the parameter name differs in case from
     * the field.
     */
    public void setQsync_version(String qsync_version) {
        Qsync_version = qsync_version;
    }

    public String getSUID() {
        return SUID;
    }

    public void setSUID(String SUID) {
        this.SUID = SUID;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getCUID() {
        return CUID;
    }

    public void setCUID(String CUID) {
        this.CUID = CUID;
    }

    public String getQsync_qpkg_version() {
        return Qsync_qpkg_version;
    }

    public void setQsync_qpkg_version(String qsync_qpkg_version) {
        Qsync_qpkg_version = qsync_qpkg_version;
    }

    public int getIs_backuping_restoring() {
        return is_backuping_restoring;
    }

    public void setIs_backuping_restoring(int is_backuping_restoring) {
        this.is_backuping_restoring = is_backuping_restoring;
    }

    public String getUSER_CUID() {
        return USER_CUID;
    }

    public void setUSER_CUID(String USER_CUID) {
        this.USER_CUID = USER_CUID;
    }
}
