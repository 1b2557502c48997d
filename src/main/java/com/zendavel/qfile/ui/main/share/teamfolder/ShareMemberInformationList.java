/*
 * Bundles a list of share member entries with an AD info response so both travel as one result;
 * both fields start null, and the setters store the given references as they are.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import com.zendavel.qfile.qsyncpro.filestation.AdInfoResponse;

import java.util.ArrayList;

public class ShareMemberInformationList {
    private ArrayList<ShareMemberInformation> informationList = null;
    private AdInfoResponse adInfo = null;

    public ArrayList<ShareMemberInformation> getInformationList() {
        return informationList;
    }

    public void setInformationList(ArrayList<ShareMemberInformation> informationList) {
        this.informationList = informationList;
    }

    public AdInfoResponse getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfoResponse adInfo) {
        this.adInfo = adInfo;
    }
}
