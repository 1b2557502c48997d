/*
 * Holds the address and port a plain-HTTP request was redirected to; both are set once in the
 * constructor and never change.
 */
package com.lanmetro.common.library.datastruct;

/** Where a plain-HTTP request was redirected to. */
public class QCL_RedirectInfo {
    private final String redirectIp;
    private final int redirectPort;

    public QCL_RedirectInfo(String redirectIp, int redirectPort) {
        this.redirectIp = redirectIp;
        this.redirectPort = redirectPort;
    }

    public String getRedirectIp() {
        return redirectIp;
    }

    public int getRedirectPort() {
        return redirectPort;
    }
}
