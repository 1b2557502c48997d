package com.zendavel.qfilehd.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.lanmetro.common.library.datastruct.QCL_Server;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The tablet app's helpers for the NAS's XML replies (a parsed reply and its tags' text) and for
 * file names (the name rules of the phone screens, plus hidden names), and the way back to the
 * login screen.
 */
public class CommonFunctions extends com.zendavel.common.qtshttpapi.util.CommonFunctions {

    private static final String LOGIN_ACTIVITY = "com.zendavel.qfile.activity.serverlogin.QFileLogin";

    public CommonFunctions(String xml) {
        super(xml);
    }

    /** The text of the first element with this tag in the reply, or "" when there is none. */
    public String getTagValue(String tag) {
        if (getDoc() == null)
            return "";
        NodeList nodes = getDoc().getElementsByTagName(tag);
        if (nodes.getLength() == 0)
            return "";
        Node node = nodes.item(0);
        String text = node.getTextContent();
        return text == null ? "" : text.trim();
    }

    public static String getRefinedFileName(String input) {
        return com.zendavel.qfile.common.CommonFunctions.getRefinedFileName(input);
    }

    public static boolean validateFileName(String fileName) {
        return com.zendavel.qfile.common.CommonFunctions.validateFileName(fileName);
    }

    /** A name that starts with a dot is hidden. */
    public static boolean isHiddenFileName(String fileName) {
        return fileName != null && getRefinedFileName(fileName).startsWith(".");
    }

    /** Opens the login screen for the server on top of a cleared task and closes the activity. */
    public static void backToLogin(Activity activity, QCL_Server server) {
        Intent intent = new Intent();
        intent.setClassName(activity, LOGIN_ACTIVITY);
        intent.putExtra("server", (Parcelable) server);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
