package com.zendavel.qfile.qsyncpro.filestation;

import com.google.gson.annotations.SerializedName;

/** One domain (AD) entry of the NAS's domain-info reply. */
public class AdInfoDatasResult {
    @SerializedName("netbios")
    private String netbios = "";

    public String getNetbios() {
        return netbios;
    }

    @SerializedName("domain")
    private String domain = "";

    public String getDomain() {
        return domain;
    }
}
