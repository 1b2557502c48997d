package com.lanmetro.base.wrapper.qid;

/** Told when a QID's sign-in has expired (sign in again) or the QID was removed. */
public interface QBW_QidTokenExpireCallback {
    void onQidSignIn(String assignedQid);

    void onRemoveQid();
}
