package com.lanmetro.base.wrapper.authentication.oauth;

/** An OAuth 2 token pair as a QNE device grants it. */
public class QneOauthToken {
    public String accessToken = "";
    public String refreshToken = "";
    public String tokenType = "";
}
