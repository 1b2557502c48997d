package com.zendavel.qfile.qne;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.zendavel.qfile.data.file.FileItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.debugtools.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QneHelpUtils {
    public static final String TAG = "[QDK][Qne]";
    public static final int TIMEOUT_QNE = 60000;
    public static final String LIST_PREFIX_REGULAR_EXP = "^[\\w]+\\:\\/\\/";
    /**
     * Templates begin at "://", so the caller prepends the scheme and fills host and then port
     * through String.format.
     */
    public static final String URL_PREFIX = "://%s:%s";

    public final static String COMMAND_QNE_GET_SYSTEM_INFO_WITHOUT_AUTH = "://%s:%s/info/system";
    public final static String COMMAND_QNE_GET_SYSTEM_INFO = "://%s:%s/qne/system";
    public final static String COMMAND_QNE_OAUTH_TOKEN_GRANT_TYPE_PASSWORD = "password";//get Token
    /**
     * Five placeholders in order: host, port, grant type (such as the password value above),
     * username and password.
     */
    public final static String COMMAND_QNE_OAUTH_TOKEN = "://%s:%s/qne/oauth/token?grant_type=%s&username=%s&password=%s";

    public final static String COMMAND_NOTIFICATION_CENTER_CHANNEL_RECEIVER = "/nc/channel/receiver";
    public final static String COMMAND_NOTIFICATION_CENTER_CHANNEL_RECEIVER_NOTIFY = "/nc/channel/receiver/notify";
    public final static String COMMAND_QNE_SECURITY_PASSWORD = "/qne/security/password";
    public final static String COMMAND_QNE_SYSTEM_POWER_SHUTDOWN = "/qne/system/power/shutdown";
    public final static String COMMAND_QNE_SYSTEM_POWER_REBOOT = "/qne/system/power/reboot";
    public final static String COMMAND_QNE_SYSTEM_POWER = "/qne/system/power";
    public final static String COMMAND_QNE_SYSTEM_DPKG = "/qne/system/dpkg";
    public final static String COMMAND_QNE_SYSTEM_APP = "/qne/system/app";
    public final static String COMMAND_QNE_SYSTEM_FIRMWARE_LIVEUPDATE = "/qne/system/firmware/liveupdate";
    public final static String COMMAND_QNE_SYSTEM_FIRMWARE_CHECK = "/qne/system/firmware/check";
    public final static String COMMAND_QNE_SYSTEM_FIRMWARE = "/qne/system/firmware";
    public final static String COMMAND_QNE_SYSTEM_INFO = "/qne/system/info";
    public final static String COMMAND_QNE_RESOURCE = "/qne/resource";
    public final static String COMMAND_QNE_SYSTEM = "/system";
    public final static String COMMAND_QNE_SYSTEM_APPSTORE = "/qne/system/appstore";
    public final static String COMMAND_QNE_SYSTEM_APPSTORE_APP = "/qne/system/appstore/app";
    public final static String COMMAND_QNE_QULOG_V1_LOCAL_ACCESS = "/qulog/v1/local/access";
    public final static String COMMAND_QNE_QULOG_V1_LOCAL_ACCESS_LOGS = "/qulog/v1/local/access/logs";
    public final static String COMMAND_QNE_QULOG_V1_LOCAL_EVENT = "/qulog/v1/local/event";
    public final static String COMMAND_QNE_QULOG_V1_LOCAL_EVENT_LOGS = "/qulog/v1/local/event/logs";
    public final static String COMMAND_QNE_QULOG_V1_ONLINE = "/qulog/v1/online";
    public final static String COMMAND_QNE_PRIVILEGE_USER = "/qne/privilege/user";
    public final static String COMMAND_QNE_SSH_STATUS = "/service/ssh";
    public final static String COMMAND_QNE_FTP_STATUS = "/qne/ftp/v1/configuration";
    public final static String COMMAND_QNE_PRVIILEGES_SHARE_FOLDER = "/qne/sharedfolder/v1/configuration";
    /**
     * Query fragment with no leading separator; the caller adds "?" or "&" before it and the value
     * after it.
     */
    public final static String COMMAND_QNE_PARAMETERS_LANGUAGE = "language=";



    public final static String QNE_SYSTEM_FIRMWARE_STATUS_INSTALLED = "installed";
    public final static String QNE_SYSTEM_FIRMWARE_STATUS_UPGRADABLE = "upgradable";
    public static final String BACKGROUND_TASK_TYPE_APPCENTER = "appCenter";

    /**
     * Empty or null input yields a result with no fields set. Each field is set only if its key
     * name appears anywhere in the raw text. A parser exception is logged, and the fields set
     * before it are kept.
     */
    public static QneLoginResult loginResultParser(String result) {
        if (TextUtils.isEmpty(result)) {
            return new QneLoginResult();
        }
        QCL_JsonParser jp = new QCL_JsonParser(result);
        QneLoginResult output = new QneLoginResult();

        try {
            if (result.contains("access_token")) {
                output.setAccessToken(jp.getTagValue("access_token"));
            }
            if (result.contains("refresh_token")) {
                output.setRefreshToken(jp.getTagValue("refresh_token"));
            }
            if (result.contains("token_type")) {
                output.setTokenType(jp.getTagValue("token_type"));
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
        return output;
    }


    /**
     * Builds a fresh XML mapper on each call. Unknown elements are ignored, property names match
     * regardless of case, and a null for any String property is set as "" instead.
     */
    public static ObjectMapper getXmlObjectMapper() {
        ObjectMapper objectMapper = new XmlMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        objectMapper.configOverride(String.class).setSetterInfo(JsonSetter.Value.forValueNulls(Nulls.AS_EMPTY));
        return objectMapper;
    }


    /**
     * JSON counterpart with the same lenient settings but without the null-to-empty rule, so
     * String properties can stay null.
     */
    public static ObjectMapper getJsonObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        return objectMapper;
    }

    //IFU 定義
    // 0x1 message
    // 0x2 Error
    //0x4 Warning
    //for qts type: info = 0、error = 1、warn = 2
    public static String convertQNELogTypeToQTSType(int qneLogType)
    {
        // Only exact values match, so a combined mask such as 0x6 (Error and Warning) falls
        // through and returns "0", as does any other value.
        try {
            if (qneLogType == 0x2) {
                return "1";
            } else if (qneLogType == 0x4) {
                return "2";
            }

        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Each id is a single bit value matched exactly; a combination such as 3 (SAMBA plus FTP), or
     * any unlisted value, returns "Unknown".
     */
    public static String getConnectionType(int connectionid)
    {
        String protocolType;

        switch(connectionid) {
            case 1:
                protocolType = "SAMBA";
                break;
            case 2:
                protocolType = "FTP";
                break;
            case 4:
                protocolType = "HTTP";
                break;
            case 8:
                protocolType = "NFS";
                break;
            case 16:
                protocolType = "AFP";
                break;
            case 32:
                protocolType = "TELNET";
                break;
            case 64:
                protocolType = "SSH";
                break;
            case 128:
                protocolType = "iSCSI";
                break;
            case 256:
                protocolType = "RADIUS";
                break;
            case 512:
                protocolType = "VPN";
                break;
            case 1024:
                protocolType = "HTTPS";
                break;
            default:
                protocolType = "Unknown";
        }
        return protocolType;
    }

    /**
     * Turns the device locale into the three-letter language code the server uses. The result
     * stays "eng" when reading the locale throws or the language is unmapped. Chinese splits by
     * country: zh-TW gives "cht", and zh with any other country or none gives "chs".
     */
    public static String getLanguageMapping(){

        String lang = "eng";
        String country = "";

        try {
            lang = Locale.getDefault().getLanguage();
            DebugLog.log("language = "+lang);
            country = Locale.getDefault().getCountry();
            DebugLog.log("country is " + country);
        }catch (Exception e)
        {
            DebugLog.log("e = "+e);
            lang = "eng";
        }
        // Locale.getLanguage returns lowercase codes, which is why a plain equals is enough for
        // "zh".
        if(lang.equals("zh"))
        {
            if(country.equalsIgnoreCase("TW")){
                lang = "cht";
            }else
            {
                lang = "chs";
            }
        }else if(lang.equalsIgnoreCase("ja"))
        {
            lang = "jpn";
        }else if(lang.equalsIgnoreCase("ro"))
        {
            lang = "rom";
        }else if(lang.equalsIgnoreCase("el"))
        {
            lang = "grk";
        }else if(lang.equalsIgnoreCase("de"))
        {
            lang = "ger";
        }else if(lang.equalsIgnoreCase("es"))
        {
            lang = "spa";
        }else if(lang.equalsIgnoreCase("pl"))
        {
            lang = "pol";
        }else if(lang.equalsIgnoreCase("nl"))
        {
            lang = "dut";
        }else if(lang.equalsIgnoreCase("cs"))
        {
            lang = "cze";
        }else if(lang.equalsIgnoreCase("it"))
        {
            lang = "ita";
        }else if(lang.equalsIgnoreCase("pt"))
        {
            lang = "por";
        }else if(lang.equalsIgnoreCase("hu"))
        {
            lang = "hun";
        }else if(lang.equalsIgnoreCase("fi"))
        {
            lang = "fin";
        }else if(lang.equalsIgnoreCase("fr"))
        {
            lang = "fre";
        }else if(lang.equalsIgnoreCase("ko"))
        {
            lang = "kor";
        }else if(lang.equalsIgnoreCase("th"))
        {
            lang = "tha";
        }else if(lang.equalsIgnoreCase("ru"))
        {
            lang = "rus";
        }else if(lang.equalsIgnoreCase("da"))
        {
            lang = "dan";
        }else if(lang.equalsIgnoreCase("nb"))
        {
            lang = "nor";
        }else if(lang.equalsIgnoreCase("tr"))
        {
            lang = "tur";
        }else if(lang.equalsIgnoreCase("sv"))
        {
            lang = "swe";
        }else if(lang.equalsIgnoreCase("es"))
        {
            lang = "esm";
        }else
        {
            // unmapped languages fall back to English
            lang = "eng";
        }
        return lang;
    }

    /**
     * A null server is not a QNE server; otherwise the host type must equal exactly 0x20.
     */
    public static boolean isQNEServer(QCL_Server server)
    {
        if(server==null)
            return false;

        return server.getHostType()==0x20;
    }

    /**
     * Fills a QneSystemInfo from a response holding a top-level code plus nested "model" and
     * "firmware" objects. Each nested object is read as a string and parsed again with its own
     * parser. Empty input returns an empty object, and on any exception the fields set so far are
     * kept.
     */
    public static QneSystemInfo getSystemInfoParser(String result) {
        QneSystemInfo data = new QneSystemInfo();
        if (TextUtils.isEmpty(result)) {
            return data;
        }
        QCL_JsonParser jp = new QCL_JsonParser(result);
        try {
            // contains is a plain substring test on the whole text and only decides whether the
            // parser is asked; "name", for example, also occurs inside "server_name".
            if(result.contains("code")){
                data.setCode(jp.getTagIntegerValue("code"));
            }
            if (result.contains("model")) {
                String modelStr = jp.getTagValue("model");
                QCL_JsonParser jpModel = new QCL_JsonParser(modelStr);
                if (modelStr.contains("server_name")) {
                    data.setServer_name(jpModel.getTagValue("server_name"));
                }
                if (modelStr.contains("name")) {
                    data.setName(jpModel.getTagValue("name"));
                }
                if (modelStr.contains("arch")) {
                    data.setArch(jpModel.getTagValue("arch"));
                }
                if (modelStr.contains("display_name")) {
                    data.setDisplay_name(jpModel.getTagValue("display_name"));
                }
                if (modelStr.contains("platform")) {
                    data.setPlatform(jpModel.getTagValue("platform"));
                }
                if (modelStr.contains("cuid")) {
                    data.setCuid(jpModel.getTagValue("cuid"));
                }
            }

            if (result.contains("firmware")) {
                String firmwareStr = jp.getTagValue("firmware");
                QCL_JsonParser jpFirware = new QCL_JsonParser(firmwareStr);
                if (firmwareStr.contains("patch")) {
                    data.setPatch(jpFirware.getTagValue("patch"));
                }
                if (firmwareStr.contains("build_date")) {
                    data.setBuild_date(jpFirware.getTagValue("build_date"));
                }
                if (firmwareStr.contains("release")) {
                    data.setRelease(jpFirware.getTagValue("release"));
                }
                if (firmwareStr.contains("version")) {
                    data.setVersion(jpFirware.getTagValue("version"));
                }
                if (firmwareStr.contains("display_version")) {
                    data.setDisplay_version(jpFirware.getTagValue("display_version"));
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return data;
    }


    public static void createLinkFolderPath(LinkedList<String> linkedFolderPath, String qnePath, String header){
        if(linkedFolderPath!=null && header!=null) {
            linkedFolderPath.clear();
            String[] pathFolders = qnePath.split("/");
            for (int index = 0; index < pathFolders.length; index++) {
                // Skips the empty strings that split produces for leading or doubled slashes.
                if (pathFolders[index].length() > 0) {
                    if (index == 0) {
                        linkedFolderPath.add(header + pathFolders[index]);
                    } else {
                        linkedFolderPath.add("/" + pathFolders[index]);
                    }
                }
            }
        }
    }

    // Content URLs are not provided for QNE; always returns an empty string.
    public static String getQNEContentUrl(QCL_Session qs, FileItem fileInfo) {
        String strReturn = "";
        return strReturn;
    }

    /** The same for the tablet's file item. */
    public static String getQNEContentUrl(QCL_Session qs, com.zendavel.qfilehd.common.component.FileItem fileInfo) {
        return "";
    }

    /**
     * URL-encodes the source in UTF-8, passes it through replaceBlank, then encodes the result
     * again, so each "%" from the first pass becomes "%25". For example, "/" becomes "%2F" and
     * then "%252F".
     */
    public static String doQneGetDoubleEncodeString(final String source) {
        String ret = null;

        String encodedSource = source;
        try {
            encodedSource = QCL_EncodeStringHelper.replaceBlank(URLEncoder.encode(encodedSource, "UTF-8"));
            encodedSource = URLEncoder.encode(encodedSource, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ret = encodedSource;

        return ret;
    }

    /**
     * The session's SSL, host and port values are concatenated directly, with no separator added
     * here. The double-encoded path, a fixed quality of 800 and the session id are then appended
     * as query parameters.
     */
    public static String getQneThumbnailUrl(QCL_Session qcl_session, String qne_path) {
        String source_url_encoded = doQneGetDoubleEncodeString(qne_path);
        String QpApiUrl = qcl_session.getSSL() + qcl_session.getServerHost() + qcl_session.getPort() + "/fs/v1/resource/thumbnail?source=" + source_url_encoded + "&quality=800&sid=" + qcl_session.getSid();
        return QpApiUrl;
    }

    /**
     * Usually, returning the 1st group is built-in prefix and 2nd group is path without prefix.
     * If path is "smb://Public/Folder", groups will be smb:// & Public/Folder.
     * If the prefix is wrong format, return path as does. Prefix will be empty "".
     **/
    public static String[] getQnePathAndPrefix(String qnePath) {
        Pattern prefixpathRegularPathern = Pattern.compile("(.+://)(.+)");
        Matcher matcher = prefixpathRegularPathern.matcher(qnePath);
        String[] pathAndPrefix = new String[2];
        if (matcher.matches() && matcher.groupCount() == 2) {
            pathAndPrefix[0] = matcher.group(1);
            pathAndPrefix[1] = matcher.group(2);
        } else {
            pathAndPrefix[0] = "";
            pathAndPrefix[1] = qnePath;
        }
        return pathAndPrefix;
    }

    /**
     * Returns the prefix in slot 0 and the parent path in slot 1; a path that does not end with
     * file_name comes back unchanged.
     */
    public static String[] getQneParentPath(String qne_path, String file_name) {
        String[] pathAndPrefix = getQnePathAndPrefix(qne_path);

        try{
            if (pathAndPrefix[1].length()>0 && pathAndPrefix[1].endsWith(file_name)) {
                // Removes the name and one more character, the separator before it, when there is one.
                pathAndPrefix[1] = pathAndPrefix[1].substring(0, Math.max(0, pathAndPrefix[1].length() - file_name.length() - 1));
                // Drops a slash left by a doubled separator: "Public//a.txt" is cut to "Public/"
                // and then to "Public".
                if (pathAndPrefix[1].endsWith("/")) {
                    pathAndPrefix[1] = pathAndPrefix[1].substring(0, pathAndPrefix[1].length() - "/".length());
                }

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return pathAndPrefix;
    }
}
