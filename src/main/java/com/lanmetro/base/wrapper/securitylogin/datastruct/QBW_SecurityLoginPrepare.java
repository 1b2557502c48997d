package com.lanmetro.base.wrapper.securitylogin.datastruct;

/** Which 2-step verification ways the NAS offers, read from its authLogin answer. */
public class QBW_SecurityLoginPrepare {
    public boolean need2sv = false;
    public int last_auth_type = -1;
    public boolean securityCodeEnabled = false;
    public boolean sendEmailEnabled = false;
    public boolean questionAnswerEnabled = false;
    public boolean qrCodeEnabled = false;
    public boolean approveLoginEnabled = false;
    public boolean verifyCodeEnabled = false;
}
