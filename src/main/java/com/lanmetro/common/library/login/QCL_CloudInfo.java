package com.lanmetro.common.library.login;

/** A QNAP ID (qid) with the user id and token it is signed in with, for the cloud-link service. */
public class QCL_CloudInfo {
    private final String userId;
    private final String qid;
    private final String accessToken;

    public QCL_CloudInfo(String userId, String qid, String accessToken) {
        this.userId = userId == null ? "" : userId;
        this.qid = qid == null ? "" : qid;
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getQid() {
        return qid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
