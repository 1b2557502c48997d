package com.zendavel.qfile.qne;

/**
 * The tokens of a QNE OAuth login reply, as {@link QneHelpUtils#loginResultParser(String)} reads
 * them; a field the reply lacks stays empty.
 */
public class QneLoginResult {
    private String accessToken = "";
    private String refreshToken = "";
    private String tokenType = "";

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
