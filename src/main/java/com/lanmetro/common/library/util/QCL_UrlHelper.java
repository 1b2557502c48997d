/*
 * Builds help, FAQ and community page addresses from one site root. Where a page is localized, the
 * current language from QCL_HelperUtil is added as the lang parameter.
 */
package com.lanmetro.common.library.util;

import android.content.Context;

/** Addresses of the maker's help pages that the app links to. */
public class QCL_UrlHelper {

    private static final String SITE = "https://www.vendor.example";

    public static final String biometricAuthLoginWhatsNewsLink = SITE + "/go/whats-new/biometric-login";

    public static String getAppHelpUrl(String app, String version) {
        // app and version go into the path as given, without encoding. The language is read on
        // each call, so a change of language shows up in the next address built.
        return SITE + "/go/app-help/" + app + "/" + version + "/?lang=" + QCL_HelperUtil.getLanguageString();
    }

    public static String getAppFAQLink(String app) {
        return SITE + "/go/faq/?app=" + app + "&lang=" + QCL_HelperUtil.getLanguageString();
    }

    public static String getCommunityUrl() {
        return SITE + "/go/community";
    }

    public static String getMyQnapcloudSetupFAQLink() {
        return SITE + "/go/faq/myqnapcloud-setup?lang=" + QCL_HelperUtil.getLanguageString();
    }

    public static String getQidBiometricLoginFAQLink() {
        return SITE + "/go/faq/qid-biometric-login?lang=" + QCL_HelperUtil.getLanguageString();
    }

    public static String getQidLearnMoreUrl(Context context) {
        return SITE + "/go/qid?lang=" + QCL_HelperUtil.getLanguageString();
    }
}
