package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.CgiResult;
import com.zendavel.qfile.qsyncpro.filestation.HttpRequestConfig;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_list;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.database.data.QCL_PreDownloadInfo;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.dbcontroller.QCL_PreDownloadListController;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

/**
 * Static helpers for the file-station CGI. Every URL is scheme + host + port + the CGI file chosen
 * by the server's Qsync version, followed by func and sid.
 */
public class CgiController {

    /**
     * Returns the server's "status" value. It returns 0 when the response has no "status" or the
     * request fails. On an exception the handler, if given, receives a Message whose obj wraps the
     * exception and whose data holds the raw response under "response" ("" if nothing was
     * received).
     */
    public static int rename(QCL_Session session, String path, String srcFileName, String dstFileName, Handler handler) {
        String sid;
        String cgiFileName;
        String encodePath;
        String encodeSrcFileName;
        String encodeDstFileName;
        String response = "";

        try {
            encodePath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
            encodeSrcFileName = replaceBlank(URLEncoder.encode(srcFileName, "UTF-8"));
            encodeDstFileName = replaceBlank(URLEncoder.encode(dstFileName, "UTF-8"));
            sid = session.getSid();
            // Paths under the Qsync home folder use the separate Qsync session id instead of the
            // normal one.
            if (path.startsWith("/home/.Qsync")) {
                sid = session.getQsyncSid();
            }
            cgiFileName = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFileName
                    + "func=rename&sid=" + sid
                    + "&path=" + encodePath
                    + "&source_name=" + encodeSrcFileName
                    + "&dest_name=" + encodeDstFileName;
            DebugLog.log("destUrl: " + destUrl);

            response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);
            if (response != null && response.contains("status")) {
                JSONObject jsonObj = new JSONObject(response);
                return jsonObj.getInt("status");
            }

        } catch (Exception e) {
            DebugLog.log(e);
            if (handler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    Exception ex = new Exception(e);
                    msg.obj = ex;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }

        }
        return 0;

    }

    /**
     * Returns the matched items, or an empty list when the server reports a total of 0, or null on
     * any failure. Callers can therefore tell "no matches" from "search failed".
     */
    public static ArrayList<QsyncItem> search(QCL_Session session, Context context, boolean isQsirch, String keyword, String path, String searchInPath, String searchType, String extensionName, String fileSizeType, String fileSize, String dateType, String date, String date2, String ownerType, String owner, int sort_item, int sort_order, QBW_CommandResultController commandResultController) {
        ArrayList<QsyncItem> qsyncItemList = new ArrayList<QsyncItem>();
        String cgiFileName;
        String encodePath;
        String encodeSearchInPath;
        boolean isShowHiddenFile = false;

        try {
            //remove trailing / from path
            path = CgiController.getAvailableFolderPath(path);
            if (path.endsWith("/"))
                path = FilenameUtils.getFullPathNoEndSeparator(path);
            cgiFileName = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());

            String encodeKeyword = replaceBlank(URLEncoder.encode(keyword, "UTF-8"));
            String destUrl;
            String response;

            // Firmware below 4.0.0 and ToGo boxes get only the basic search: keyword and folder,
            // capped at 100 results. The extension, size, date and owner filters are ignored in
            // this case.
            if (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion()) || session.isToGoBox()) {

                encodeSearchInPath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
                destUrl = session.getSSL() + session.getServerHost()
                        + session.getPort() + cgiFileName
                        + "func=search" + "&sid=" + session.getSid()
                        + "&keyword=" + encodeKeyword + "&source_path="
                        + encodeSearchInPath + "&limit=100&start=0&v=1";
            } else {
                encodePath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
                String encodeExtensionName = replaceBlank(URLEncoder.encode(extensionName, "UTF-8"));
                // The extended search sends the folder both as path and as the single entry of
                // folders, and asks for up to 65536 results.
                destUrl = session.getSSL() + session.getServerHost()
                        + session.getPort() + cgiFileName
                        + "func=search_ext"
                        + "&sid=" + session.getSid() +
                        "&keyword=" + encodeKeyword
                        + "&searchType=" + searchType
                        + "&fileSizeType=" + fileSizeType
                        + "&ownerType=" + ownerType
                        + "&dateType=" + dateType
                        + "&path=" + encodePath
                        + "&folderCount=1"
                        + "&folders=" + encodePath
                        + "&limit=65536"
                        + "&start=0"
                        + "&dateField=0"
                        + "&v=1";
                // Filter values are appended only for the type codes that use them. searchType "1"
                // adds the extension, fileSizeType "2" or "3" adds the size, ownerType "2" adds
                // the owner, dateType "4" adds a date range, and dateType "1" to "3" adds a single
                // date.
                if (searchType.equals("1")) {
                    destUrl = destUrl + "&extensionName=" + encodeExtensionName;
                }
                if (fileSizeType.equals("2") || fileSizeType.equals("3")) {
                    destUrl = destUrl + "&fileSize=" + fileSize;
                }
                if (ownerType.equals("2")) {
                    destUrl = destUrl + "&owner=" + owner;
                }
                if (dateType.equals("4")) {
                    destUrl = destUrl + "&date=" + date + "&date2=" + date2;
                } else if (dateType.equals("1") || dateType.equals("2") || dateType.equals("3")) {
                    destUrl = destUrl + "&date=" + date;
                }
                if (isQsirch) {
                    destUrl = destUrl + "&qsirch=1";
                }
            }
            // A sort_item outside 0 to 3 adds no sort parameter. Name sorting is natural from
            // firmware 4.1.0 on, and by plain file name before that.
            switch (sort_item) {
                case 0:
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
                        destUrl = destUrl + "&sort=natural";
                    } else {
                        destUrl = destUrl + "&sort=filename";
                    }
                    break;
                case 1:
                    destUrl = destUrl + "&sort=mt";
                    break;
                case 2:
                    destUrl = destUrl + "&sort=filesize";
                    break;
                case 3:
                    destUrl = destUrl + "&sort=filetype";
                    break;
            }
            // A sort_order of 0 is ascending; any other value is descending.
            if (sort_order == 0)
                destUrl = destUrl + "&dir=ASC";
            else
                destUrl = destUrl + "&dir=DESC";
            if (context != null) {
                SharedPreferences sharedPref = context.getSharedPreferences("qsync_preferences", 0);
                if (sharedPref != null) {
                    isShowHiddenFile = sharedPref.getBoolean("show_hidden_files", false);
                }
            }
            if (isShowHiddenFile) {
                destUrl = destUrl + "&hidden_file=1";
            } else {
                destUrl = destUrl + "&hidden_file=0";
            }

            // Searches get 120 seconds for both connect and read, given here in milliseconds,
            // instead of the default 30 and 60 seconds.
            response = getRequest(destUrl, session, 120 * 1000, 120 * 1000);
            String nasId = session.getServer().getUniqueID();

            JSONObject jsonObj = new JSONObject(response);
            // A total of 0 returns the empty list without building a mapper. A missing or
            // non-numeric total throws, and the method returns null.
            if (Integer.valueOf(jsonObj.getString("total")) == 0) {
                return qsyncItemList;
            }

            long jacksonStartTime;
            jacksonStartTime = System.currentTimeMillis();
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown fields are ignored and field names match regardless of case, so extra or
            // differently cased keys do not fail parsing.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            SimpleModule module = new SimpleModule();
            // the creator receives the hidden-file flag as 1 or 0
            module.addDeserializer(get_list.Datas.class, new get_list.QsyncItemCreator(qsyncItemList, session.getFirmwareVersion(), isShowHiddenFile ? 1 : 0, path, searchInPath, session, nasId, commandResultController));
            objectMapper.registerModule(module);
            // The returned value is discarded. Items reach qsyncItemList only through the
            // QsyncItemCreator registered above, which receives the list while parsing.
            objectMapper.readValue(response, get_list.class);
            DebugLog.log("Jackson parser (search) time:" + (System.currentTimeMillis() - jacksonStartTime));

        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
        return qsyncItemList;
    }

    /**
     * Plain keyword search. It is not a Qsirch search, every filter type is "0", and no extension,
     * size, date or owner values are sent.
     */
    public static ArrayList<QsyncItem> search(QCL_Session session, Context context, String path, String searchInPath, String keyword, int sort_item, int sort_order, QBW_CommandResultController commandResultController) {
        return search(session, context, false, keyword, path, searchInPath, "0", "", "0", "0", "0", "", "", "0", "0", sort_item, sort_order, commandResultController);
    }

    /**
     * Fills four slots, each "" unless set. Slot 0 is the local IP list, falling back to host_ip
     * when that list is absent or empty. Slot 1 is mycloudnas_hn, slot 2 is ddns_hn, and slot 3 is
     * external_ip. isResponse[0] is set only when no exception occurs, and is true when the server
     * returned any text.
     */
    public static String[] getDomainList(QCL_Session session, boolean[] isResponse) {
        String[] schemeArray = new String[4];
        try {
            String cgiFileName = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFileName
                    + "func=" + "get_domain_ip_list" + "&sid=" + session.getSid();
            schemeArray[0] = "";
            schemeArray[1] = "";
            schemeArray[2] = "";
            schemeArray[3] = "";

            DebugLog.log("destUrl: " + destUrl);
            String xmlString = getRequest(destUrl, session);
            DebugLog.log("xmlString: " + xmlString);

            if (!xmlString.equals("")) {
                JSONObject jsonObj = new JSONObject(xmlString);

                String valueString = null;

                // The raw text is checked first so that an absent local_ip_list falls back to
                // host_ip instead of throwing.
                if (xmlString.contains("local_ip_list")) {
                    valueString = jsonObj.getString("local_ip_list");
                }

                if (valueString != null && !valueString.equals("")) {
                    schemeArray[0] = valueString;
                } else {
                    valueString = jsonObj.getString("host_ip");
                    if (valueString != null) {
                        schemeArray[0] = valueString;
                    }
                }

                // getString throws when the key is missing. That ends the filling here, leaving
                // this and later slots as "" and isResponse untouched.
                valueString = jsonObj.getString("mycloudnas_hn");
                if (valueString != null) {
                    schemeArray[1] = valueString;
                }

                valueString = jsonObj.getString("ddns_hn");
                if (valueString != null) {
                    schemeArray[2] = valueString;
                }

                valueString = jsonObj.getString("external_ip");
                if (valueString != null) {
                    schemeArray[3] = valueString;
                }
            }
            if (isResponse != null) {
                isResponse[0] = !TextUtils.isEmpty(xmlString) ? true : false;
            }
            return schemeArray;
        } catch (Exception e) {
            DebugLog.log(e);

        }

        return schemeArray;
    }

    /**
     * Returns the comma-separated local_ip_list as a list, skipping empty entries: "a,,b" gives
     * [a, b]. On any failure, including a missing key, the list is returned as filled so far.
     */
    public static ArrayList<String> getLocalIpList(QCL_Session session) {
        ArrayList<String> ipList = new ArrayList<>();

        String cgiFileName;
        String destUrl;
        String xmlString;
        try {
            cgiFileName = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFileName + "func=" + "get_domain_ip_list" + "&sid=" + session.getSid();

            DebugLog.log("destUrl: " + destUrl);
            xmlString = getRequest(destUrl, session);
            DebugLog.log("xmlString: " + xmlString);

            if (!xmlString.equals("")) {
                JSONObject jsonObj = new JSONObject(xmlString);

                String valueString = jsonObj.getString("local_ip_list");
                if (valueString != null) {
                    String[] ipArray = valueString.split(",");
                    if (ipArray != null && ipArray.length > 0) {
                        for (int i = 0; i < ipArray.length; i++) {
                            String ip = ipArray[i];
                            if (ip != null && !ip.isEmpty()) {
                                ipList.add(ip);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);

        }

        return ipList;
    }


    public static String getRequest(String destUrl, QCL_Session session) {
        return getRequest(destUrl, session, 30);
    }

    public static String getRequest(String destUrl, QCL_Session session, int timeout) {
        // The timeout is in seconds, and the read timeout is twice the connect timeout. The
        // default of 30 gives 30000 ms to connect and 60000 ms to read.
        return getRequest(destUrl, session, timeout * 1000, timeout * 2000);
    }


    /**
     * Never returns null. The result is the full body, or whatever was read before a failure, or
     * "" when the request failed before reading began. Callers such as search pass this text
     * straight to JSONObject, which throws on "".
     */
    public static String getRequest(String destUrl, QCL_Session session, int connTimeouts, int readTimeouts) {
        String response = "";
        URL url;
        String outputstring = "";
        StringBuilder sb = null;
        String nasId = "";
        String responseHeaderX = "";
        try {
            if (session.getServer() != null) {
                nasId = session.getServer().getUniqueID();
            }
            BufferedReader reader;
            if (session.getSSL().equals("https://")) {
                // create connection
                url = new URL(destUrl);
                HttpsURLConnection urlconnection = (HttpsURLConnection) url.openConnection();

                if (session.getServer() != null) {
                    CommonResourceQsync.setConnectionInfo(urlconnection, nasId, session.getServer().isSslCertificatePass(), null);
                } else {
                    CommonResourceQsync.setConnectionPass(urlconnection, null);
                }
                urlconnection.setUseCaches(false);
                urlconnection.setDoOutput(false);
                urlconnection.setDoInput(true);
                urlconnection.setRequestMethod("GET");
                urlconnection.setRequestProperty("User-Agent", "QNAP Qsync for Android " + QsyncApplication.getVersion());
                responseHeaderX = AuthQsyncController.getXForwardIpByServerUniqueId(nasId,destUrl);
                // The forwarding header is sent only when a non-empty value is known for this
                // server and URL.
                if(responseHeaderX!=null && responseHeaderX.length()>0) {
                    urlconnection.setRequestProperty("X-Forwarded-For", responseHeaderX);
                }
                urlconnection.setConnectTimeout(connTimeouts);
                urlconnection.setReadTimeout(readTimeouts);
                urlconnection.connect();

                reader = new BufferedReader(new InputStreamReader(
                        urlconnection.getInputStream()));

            } else {
                url = new URL(destUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setUseCaches(false);
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "QNAP Qsync for Android " + QsyncApplication.getVersion());
                responseHeaderX = AuthQsyncController.getXForwardIpByServerUniqueId(nasId,destUrl);
                if(responseHeaderX!=null && responseHeaderX.length()>0) {
                    conn.setRequestProperty("X-Forwarded-For", responseHeaderX);
                }
                conn.setConnectTimeout(connTimeouts);
                conn.setReadTimeout(readTimeouts);
                conn.connect();
                int nResponseCode = conn.getResponseCode();
                DebugLog.log("Connection_response_code" + nResponseCode);
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
            }
            sb = new StringBuilder();
            // readLine strips line terminators, so each line is rejoined with "\n". A "\r\n"
            // response comes back with "\n" only, and any non-empty result ends in a newline.
            while ((outputstring = reader.readLine()) != null) {
                sb.append(outputstring + "\n");
            }
            reader.close();
            return sb.toString();
        } catch (SocketTimeoutException e) {
            DebugLog.log(e);
        } catch (ConnectException e) {
            DebugLog.log(e);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        // return whatever was read before the failure
        return sb != null ? sb.toString() : response;
    }
    /**
     * The download loops keep copying only while this is true. Clearing it from another thread
     * stops the current download, and the method then returns null instead of the file.
     */
    public static boolean isloading = false;
    /**
     * Percent of the current download, reset to 0 when each download starts. For example, 8192 of
     * 32768 bytes gives 25.
     */
    private static int progressTemp = 0;

    public static int getProgress(){
        return progressTemp;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison. The
     * separator is appended so that a sibling sharing a prefix does not count as inside:
     * "/cache/abc/x" is not inside "/cache/ab".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    public static QCL_File downloadFileFromServer(Context context, QCL_Session session, QsyncItem qsyncItem) {
        QCL_PreDownloadListController preDownloadListController = QCL_PreDownloadListController.getInstance(context);
        QCL_File sdcardFile = FileController.getCacheDirectoryFile(context, qsyncItem.getName());
        QCL_File sdcardFolder = FileController.getCacheDirectoryFile(context, "");
        try {
            // An item name such as "../x" would resolve outside the cache folder. Such names are
            // refused before anything is created or downloaded.
            if (!isInsideFolder(sdcardFolder, sdcardFile)) {
                DebugLog.log("file name outside cache folder: " + qsyncItem.getName());
                return null;
            }
            progressTemp = 0;
            FileOutputStream outputStream;
            float downloadFileSize = 0;

            // The name comes from the cache file object, which is the same name that passed the
            // cache-folder check above.
            String encodeFileName = replaceBlank(URLEncoder.encode(sdcardFile.getName(), "UTF-8"));
            String encodePath;
            // A search result's own path takes precedence over the target path.
            if (qsyncItem.getSearchPath() != null && qsyncItem.getSearchPath().length() > 0) {
                encodePath = replaceBlank(URLEncoder.encode(qsyncItem.getSearchPath(), "UTF-8"));
            } else {
                encodePath = replaceBlank(URLEncoder.encode(qsyncItem.getTargetPath(), "UTF-8"));
            }

            //check qsync folder is exist
            if (!sdcardFolder.exists())
                sdcardFolder.mkdirs();
            if (!sdcardFile.exists()) {
                sdcardFile.createNewFile();
                float fileLength = Float.parseFloat(qsyncItem.getSize());
                DebugLog.log("file length: " + fileLength);
                HttpURLConnection conn = CgiResult.genPostUrlDownloadOneFile(session, encodePath, encodeFileName);
                InputStream inputStream;
                if (conn != null) {
                    inputStream = conn.getInputStream();
                } else {
                    return null;
                }

                if (inputStream == null) {
                    return null;
                }
                outputStream = new FileOutputStream(sdcardFile);
                byte buffer[] = new byte[8192];
                int length = 0;
                while ((length = inputStream.read(buffer)) > 0) {
                    if(!isloading){
                        outputStream.close();
                        inputStream.close();
                        break;
                    }
                    outputStream.write(buffer, 0, length);
                    downloadFileSize += length;
                    progressTemp = (int)(downloadFileSize/fileLength*100);
                }
                if(isloading) {
                    outputStream.flush();
                    outputStream.close();
                }
                // The cache file takes the NAS time, so the cache time stored below matches the
                // copy just written.
                sdcardFile.setLastModified(Long.parseLong(qsyncItem.getTime()));

                if (preDownloadListController != null && session != null && session.getServer() != null) {
                    QCL_PreDownloadInfo preDownloadInfo = new QCL_PreDownloadInfo();
                    preDownloadInfo.setmServeruniqueId(session.getServer().getUniqueID());
                    preDownloadInfo.setFileName(sdcardFile.getPath());
                    preDownloadInfo.setmLastNASFileTime(qsyncItem.getTime());
                    preDownloadInfo.setmLastCacheFileTime(String.valueOf(sdcardFile.lastModified()));
                    preDownloadListController.insert(preDownloadInfo);
                }

                if(isloading)
                    return sdcardFile;
            } else {
                QCL_PreDownloadInfo preDownloadInfo = null;
                if (preDownloadListController != null) {
                    preDownloadInfo = preDownloadListController.query(session.getServer().getUniqueID(), sdcardFile.getPath());
                }

                long fileSize = 0;
                if (!TextUtils.isEmpty(qsyncItem.getSize())) {
                    fileSize = Long.parseLong(qsyncItem.getSize());
                }

                // The cached copy is reused only when three things hold: its length equals the
                // reported size, a pre-download record exists, and the recorded NAS time equals
                // the item's time. Any mismatch forces a fresh download.
                if (sdcardFile.length() != fileSize || preDownloadInfo == null || !preDownloadInfo.getmLastNASFileTime().equals(qsyncItem.getTime())) {
                    // If the outdated copy cannot be deleted, null is returned and no download is
                    // attempted.
                    boolean isCreateSuccess = sdcardFile.delete();
                    if(isCreateSuccess) {
                        isCreateSuccess = sdcardFile.createNewFile();
                        float fileLength = fileSize;
                        DebugLog.log("file length: " + fileSize);
                        HttpURLConnection conn = CgiResult.genPostUrlDownloadOneFile(session, encodePath, encodeFileName);
                        InputStream inputStream;
                        if (conn != null) {
                            inputStream = conn.getInputStream();
                        } else {
                            return null;
                        }

                        if (inputStream == null) {
                            return null;
                        }
                        outputStream = new FileOutputStream(sdcardFile);
                        byte buffer[] = new byte[8192];
                        int length = 0;
                        while ((length = inputStream.read(buffer)) > 0) {
                            if(!isloading){
                                outputStream.close();
                                inputStream.close();
                                break;
                            }
                            outputStream.write(buffer, 0, length);
                            downloadFileSize += length;
                            progressTemp = (int)(downloadFileSize/fileLength*100);
                        }
                        if(isloading) {
                            outputStream.flush();
                            outputStream.close();
                        }
                        // An empty item time falls back to the current time here.
                        sdcardFile.setLastModified(TextUtils.isEmpty(qsyncItem.getTime()) ? System.currentTimeMillis() : Long.parseLong(qsyncItem.getTime()));

                        if (preDownloadListController != null && session != null && session.getServer() != null) {
                            QCL_PreDownloadInfo preDownloadInfo2 = new QCL_PreDownloadInfo();
                            preDownloadInfo2.setmServeruniqueId(session.getServer().getUniqueID());
                            preDownloadInfo2.setFileName(sdcardFile.getPath());
                            preDownloadInfo2.setmLastNASFileTime(qsyncItem.getTime());
                            preDownloadInfo2.setmLastCacheFileTime(String.valueOf(sdcardFile.lastModified()));
                            preDownloadListController.insert(preDownloadInfo2);
                        }
                        if(isloading)
                            return sdcardFile;
                    }else {
                        return null;
                    }

                } else {
                    return sdcardFile;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
        return null;
    }
}
