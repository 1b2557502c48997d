/*
 * Fetches the hybrid-mount cloud list from a QNE server. It builds the URL from the session's
 * scheme, host and port plus a func=get_cloud_list query, sends an authorised GET through
 * QNEConnection.doGet, and maps the JSON body onto get_cloud_list. Any failure returns null.
 */
package com.zendavel.qfilehd.qne;

import com.zendavel.qfile.qne.QneHelpUtils;
import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qfile.qne.jsonTypeRef.hybridmount.get_cloud_list;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

public class HybridMountQNE
{
    public HybridMountQNE() {}

    public static get_cloud_list getCloudList(QCL_Session session)
    {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("func", "get_cloud_list");
        // The builder holds only a query, so its string is "?func=get_cloud_list", appended
        // directly after the API path.
        String uriStr = session.getSSL() + session.getServerHost() + session.getPort() + "/qne/hybridmount/v1" + uriBuilder.toString();

        try
        {
            QBW_CommandResultController controller = new QBW_CommandResultController();
            QNEConnection.Result response = QNEConnection.doGet(session, uriStr, controller);
            DebugLog.log("response :" + response.toString());
            ObjectMapper objectMapper = QneHelpUtils.getJsonObjectMapper();
            // On a timeout or other transport error the body holds the exception message rather
            // than JSON, so parsing throws and the catch returns null.
            get_cloud_list result = objectMapper.readValue(response.data, get_cloud_list.class);
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
