/*
 * Collects NAS and app details through setters; start then builds a help-desk address that carries
 * them and the page type as query parameters and opens it with an ACTION_VIEW intent. Call the
 * setters before start, because start reads the fields at that moment. Each setter stores null as
 * "", so every parameter is always sent, even when empty.
 */
package com.lanmetro.customerportallibrary.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanmetro.common.library.util.QCL_HelperUtil;

/**
 * Stand-in for the maker's customer portal (help desk), which is not rebuilt: start opens the
 * help-desk page in the browser with the NAS and app details as query parameters.
 */
public class QCP_CustomerPortal {

    private static final String HELPDESK_URL = "https://www.vendor.example/go/helpdesk";

    /**
     * Fixed at construction and sent as the page parameter in decimal.
     */
    private final int pageType;
    private String firmware = "";
    private String nasModel = "";
    private String nasDisplay = "";
    private String stationName = "";
    private String stationVersion = "";
    private String signinUrlSite = "";

    public QCP_CustomerPortal(int pageType) {
        this.pageType = pageType;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware == null ? "" : firmware;
    }

    public void setNasModel(String nasModel) {
        this.nasModel = nasModel == null ? "" : nasModel;
    }

    public void setNasDisplay(String nasDisplay) {
        this.nasDisplay = nasDisplay == null ? "" : nasDisplay;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName == null ? "" : stationName;
    }

    public void setStationVersion(String stationVersion) {
        this.stationVersion = stationVersion == null ? "" : stationVersion;
    }

    public void setSigninUrlSite(String site) {
        this.signinUrlSite = site == null ? "" : site;
    }

    public void start(Context context) {
        // appendQueryParameter encodes each value, so spaces or ampersands in a model or station
        // name stay inside their own parameter. The lang value is read at the time start runs.
        Uri uri = Uri.parse(HELPDESK_URL).buildUpon()
                .appendQueryParameter("page", String.valueOf(pageType))
                .appendQueryParameter("lang", QCL_HelperUtil.getLanguageString())
                .appendQueryParameter("site", signinUrlSite)
                .appendQueryParameter("fw", firmware)
                .appendQueryParameter("model", nasModel)
                .appendQueryParameter("display", nasDisplay)
                .appendQueryParameter("station", stationName)
                .appendQueryParameter("station_version", stationVersion)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
