package com.lanmetro.base.wrapper.loginmanager.datastruct;

/** State of one 2-step sign-in approval (QR code / approve-on-phone), as the NAS reports it. */
public class QBW_SecurityLoginInfo {
    public int verifyType = 0;
    public int authPass = 0;
    public int remain = 0;
    public int errorCode = 0;
    public String sessionId = "";
    public String verifyCode = "";
    public byte[] qrCodeBytes = null;
    public String sid = "";
    public String qtoken = "";
}
