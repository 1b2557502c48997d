package com.zendavel.qfilehd.qne;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.zendavel.qfilehd.common.component.FileItem;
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
    public static final String COMMAND_QNE_OAUTH_TOKEN_GRANT_TYPE_PASSWORD = "password";
    /**
     * The template starts at "://", so a scheme has to be placed before it; host, port, grant
     * type, user name and password fill the five %s slots in that order.
     */
    public static final String COMMAND_QNE_OAUTH_TOKEN = "://%s:%s/qne/oauth/token?grant_type=%s&username=%s&password=%s";
    public static final String COMMAND_QNE_PARAMETERS_LANGUAGE = "language=";
    public static final String COMMAND_QNE_GET_SYSTEM_INFO = "://%s:%s/qne/system";
    public static final String COMMAND_QNE_GET_SYSTEM_INFO_WITHOUT_AUTH = "://%s:%s/info/system";
    public static final int TIMEOUT_QNE = 60000;
    /**
     * The path constants below carry no host or port, so a full URL needs this host-and-port part
     * in front of them.
     */
    public static final String URL_PREFIX = "://%s:%s";

    // System common command
    public static final String COMMAND_QNE_SYSTEM = "/system";
    public static final String COMMAND_QNE_SYSTEM_POWER = "/qne/system/power";
    public static final String COMMAND_QNE_SYSTEM_FIRMWARE_CHECK = "/qne/system/firmware/check";
    public static final String COMMAND_QNE_SYSTEM_DPKG = "/qne/system/dpkg";
    public static final String COMMAND_QNE_SYSTEM_FIRMWARE_LIVEUPDATE = "/qne/system/firmware/liveupdate";
    public static final String COMMAND_QNE_SYSTEM_APP = "/qne/system/app";
    public static final String COMMAND_QNE_RESOURCE = "/qne/resource";
    public static final String COMMAND_QNE_SYSTEM_FIRMWARE = "/qne/system/firmware";
    public static final String COMMAND_QNE_SYSTEM_INFO = "/qne/system/info";
    public static final String COMMAND_QNE_SYSTEM_POWER_REBOOT = "/qne/system/power/reboot";
    public static final String COMMAND_QNE_SYSTEM_POWER_SHUTDOWN = "/qne/system/power/shutdown";
    public static final String COMMAND_QNE_SYSTEM_APPSTORE = "/qne/system/appstore";
    public static final String COMMAND_QNE_SYSTEM_APPSTORE_APP = "/qne/system/appstore/app";
    public static final String QNE_SYSTEM_FIRMWARE_STATUS_UPGRADABLE = "upgradable";
    public static final String QNE_SYSTEM_FIRMWARE_STATUS_INSTALLED = "installed";
    public static final String BACKGROUND_TASK_TYPE_APPCENTER = "appCenter";
    // QNE Qlog Command
    public static final String COMMAND_QNE_QULOG_V1_ONLINE = "/qulog/v1/online";
    public static final String COMMAND_QNE_QULOG_V1_LOCAL_EVENT = "/qulog/v1/local/event";
    public static final String COMMAND_QNE_QULOG_V1_LOCAL_ACCESS = "/qulog/v1/local/access";
    public static final String COMMAND_QNE_QULOG_V1_LOCAL_ACCESS_LOGS = "/qulog/v1/local/access/logs";
    public static final String COMMAND_QNE_QULOG_V1_LOCAL_EVENT_LOGS = "/qulog/v1/local/event/logs";
    public static final String COMMAND_QNE_PRIVILEGE_USER = "/qne/privilege/user";
    public static final String COMMAND_QNE_SSH_STATUS = "/service/ssh";
    public static final String COMMAND_QNE_FTP_STATUS = "/qne/ftp/v1/configuration";
    public static final String COMMAND_NOTIFICATION_CENTER_CHANNEL_RECEIVER = "/nc/channel/receiver";
    public static final String COMMAND_NOTIFICATION_CENTER_CHANNEL_RECEIVER_NOTIFY = "/nc/channel/receiver/notify";
    public static final String LIST_PREFIX_REGULAR_EXP = "^[\\w]+\\:\\/\\/";
    public static final String COMMAND_QNE_PRVIILEGES_SHARE_FOLDER = "/qne/sharedfolder/v1/configuration";
    public static final String COMMAND_QNE_SECURITY_PASSWORD ="/qne/security/password";

    /**
     * Null or empty input gives an empty result. Each token is looked up only when its key appears
     * anywhere in the raw text, so a missing key leaves that field at its default. A parser
     * exception is logged, and the partly filled result is still returned.
     */
    public static QneLoginResult loginResultParser(String qneResponse) {
        if (TextUtils.isEmpty(qneResponse)) {
            return new QneLoginResult();
        }

        QCL_JsonParser parser = new QCL_JsonParser(qneResponse);
        QneLoginResult loginResult = new QneLoginResult();
        try {
            if (qneResponse.contains("access_token")) {
                loginResult.setAccessToken(parser.getTagValue("access_token"));
            }
            if (qneResponse.contains("refresh_token")) {
                loginResult.setRefreshToken(parser.getTagValue("refresh_token"));
            }
            if (qneResponse.contains("token_type")) {
                loginResult.setTokenType(parser.getTagValue("token_type"));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return loginResult;
    }

    /**
     * Each call builds a new mapper that skips unknown elements and matches property names
     * regardless of case.
     */
    public static ObjectMapper getXmlObjectMapper() {
        XmlMapper mapper = new XmlMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

        // handle null value
        mapper.configOverride(String.class).setSetterInfo(JsonSetter.Value.forValueNulls(Nulls.AS_EMPTY));

        return mapper;
    }

    /**
     * Same leniency as getXmlObjectMapper, but without the null-to-empty override for strings, so
     * a JSON null stays null.
     */
    public static ObjectMapper getJsonObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        return mapper;
    }

    /**
     * 2 gives "1" and 4 gives "2"; every other value, including 0 and negative numbers, falls back
     * to "0".
     */
    public static String convertQNELogTypeToQTSType(int qneLogType) {
        String logType = "0";
        switch (qneLogType) {
            case 2:
                logType = "1";
                break;
            case 4:
                logType = "2";
                break;
        }
        return logType;
    }

    /**
     * Anything without a match, including a failed locale lookup, yields "eng". For example, zh
     * with TW gives "cht", zh with CN gives "chs", ja gives "jpn" and nb gives "nor".
     */
    public static String getLanguageMapping() {
        String language = "eng";
        String country = "";
        try {
            language = Locale.getDefault().getLanguage();
            DebugLog.log("language = " + language);
            country = Locale.getDefault().getCountry();
            DebugLog.log("country is " + country);
        } catch (Exception e) {
            DebugLog.log("e = " + e);
            // If getCountry throws after the language was read, the language is reset here, so the
            // mapping below returns "eng" whatever the country.
            language = "eng";
        }

        String languageCode = "eng";
        // Only this language test is case-sensitive; the country test is not, so "zh" with "tw"
        // still gives "cht".
        if (language.equals("zh")) {
            if (country.equalsIgnoreCase("TW")) {
                languageCode = "cht";
            } else {
                languageCode = "chs";
            }
        } else if (language.equalsIgnoreCase("ja")) {
            languageCode = "jpn";
        } else if (language.equalsIgnoreCase("ro")) {
            languageCode = "rom";
        } else if (language.equalsIgnoreCase("el")) {
            languageCode = "grk";
        } else if (language.equalsIgnoreCase("de")) {
            languageCode = "ger";
        } else if (language.equalsIgnoreCase("es")) {
            languageCode = "spa";
        } else if (language.equalsIgnoreCase("pl")) {
            languageCode = "pol";
        } else if (language.equalsIgnoreCase("nl")) {
            languageCode = "dut";
        } else if (language.equalsIgnoreCase("cs")) {
            languageCode = "cze";
        } else if (language.equalsIgnoreCase("it")) {
            languageCode = "ita";
        } else if (language.equalsIgnoreCase("pt")) {
            languageCode = "por";
        } else if (language.equalsIgnoreCase("hu")) {
            languageCode = "hun";
        } else if (language.equalsIgnoreCase("fi")) {
            languageCode = "fin";
        } else if (language.equalsIgnoreCase("fr")) {
            languageCode = "fre";
        } else if (language.equalsIgnoreCase("ko")) {
            languageCode = "kor";
        } else if (language.equalsIgnoreCase("th")) {
            languageCode = "tha";
        } else if (language.equalsIgnoreCase("ru")) {
            languageCode = "rus";
        } else if (language.equalsIgnoreCase("da")) {
            languageCode = "dan";
        } else if (language.equalsIgnoreCase("nb")) {
            languageCode = "nor";
        } else if (language.equalsIgnoreCase("tr")) {
            languageCode = "tur";
        } else if (language.equalsIgnoreCase("sv")) {
            languageCode = "swe";
        } else if (language.equalsIgnoreCase("es")) {
            languageCode = "esm";
        } else if (language.equalsIgnoreCase("en")) {
            languageCode = "eng";
        }
        return languageCode;
    }

    /**
     * True only for a non-null server whose host type equals 32.
     */
    public static boolean isQNEServer(QCL_Server curServerInfo) {
        boolean isQNEServer = false;
        if (curServerInfo == null) {
            return false;
        }
        return curServerInfo.getHostType() == 32L;
    }

    /**
     * The result is never null, even on empty input or a parse failure. The code comes from the
     * top level, while name and firmware fields come from the nested "model" and "firmware"
     * objects. Each nested object is re-parsed from its own text. The key checks are plain
     * substring tests, so a "display_name" key also passes the "name" test, and the nested parser
     * then decides what "name" yields.
     */
    public static QneSystemInfo getSystemInfoParser(String qneResponse) {
        QneSystemInfo qneSystemInfo = new QneSystemInfo();
        if (TextUtils.isEmpty(qneResponse)) {
            return qneSystemInfo;
        }
        QCL_JsonParser parser = new QCL_JsonParser(qneResponse);
        try {
            if (qneResponse.contains("code")) {
                qneSystemInfo.setCode(parser.getTagIntegerValue("code"));
            }
            if (qneResponse.contains("model")) {
                // The nested object comes back as text, and a second parser reads its fields.
                String modelObjectResponse = parser.getTagValue("model");
                QCL_JsonParser subObjectParser = new QCL_JsonParser(modelObjectResponse);
                if (modelObjectResponse.contains("server_name")) {
                    qneSystemInfo.setServer_name(subObjectParser.getTagValue("server_name"));
                }
                if (modelObjectResponse.contains("name")) {
                    qneSystemInfo.setName(subObjectParser.getTagValue("name"));
                }
                if (modelObjectResponse.contains("arch")) {
                    qneSystemInfo.setArch(subObjectParser.getTagValue("arch"));
                }
                if (modelObjectResponse.contains("display_name")) {
                    qneSystemInfo.setDisplay_name(subObjectParser.getTagValue("display_name"));
                }
                if (modelObjectResponse.contains("platform")) {
                    qneSystemInfo.setPlatform(subObjectParser.getTagValue("platform"));
                }
                if (modelObjectResponse.contains("cuid")) {
                    qneSystemInfo.setCuid(subObjectParser.getTagValue("cuid"));
                }
            }
            if (qneResponse.contains("firmware")) {
                String firmwareObjectResponse = parser.getTagValue("firmware");
                QCL_JsonParser subObjectParser = new QCL_JsonParser(firmwareObjectResponse);
                if (firmwareObjectResponse.contains("patch")) {
                    qneSystemInfo.setPatch(subObjectParser.getTagValue("patch"));
                }
                if (firmwareObjectResponse.contains("build_date")) {
                    qneSystemInfo.setBuild_date(subObjectParser.getTagValue("build_date"));
                }
                if (firmwareObjectResponse.contains("release")) {
                    qneSystemInfo.setRelease(subObjectParser.getTagValue("release"));
                }
                if (firmwareObjectResponse.contains("version")) {
                    qneSystemInfo.setVersion(subObjectParser.getTagValue("version"));
                }
                if (firmwareObjectResponse.contains("display_version")) {
                    qneSystemInfo.setDisplay_version(subObjectParser.getTagValue("display_version"));
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return qneSystemInfo;
    }


    public static void createLinkFolderPath(@NonNull LinkedList<String> mFileRouteList, String pathName, @NonNull String prefix) {
        if (mFileRouteList == null || prefix == null)
            return;

        // Clearing first means earlier contents are gone even when pathName yields no segments.
        mFileRouteList.clear();
        String localPath = pathName;
        String[] folders = localPath.split("/");
        for (int i = 0; i < folders.length; ++i) {
            if (folders[i].length() > 0) {
                if (i == 0) {
                    mFileRouteList.add(prefix + folders[i]);
                } else
                    mFileRouteList.add("/" + folders[i]);
            }
        }
    }
    /**
     * getSSL(), getServerHost() and getPort() are joined with no separators added, then the
     * twice-encoded original path and the session id are appended. Any exception thrown while
     * building the URL is caught and yields an empty string.
     */
    public static String getQNEContentUrl(QCL_Session session, FileItem fileItem) {
        String host = "";
        String contentUrl = "";
        String encodedSource = "";
        try {
            host = session.getSSL() + session.getServerHost()
                    + session.getPort();

            encodedSource = QneHelpUtils.doQneGetDoubleEncodeString(fileItem.getOriginalPath());

            contentUrl = host + "/fs/v1/resource/content" + "?source=" + encodedSource + "&" + "sid=" + session.getSid();
            DebugLog.log("getQNEContentUrl:" + contentUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return contentUrl;
    }
    /**
     * Host composition matches getQNEContentUrl, with the quality fixed at 800. Unlike that
     * method, exceptions here are not caught and reach the caller.
     */
    public static String getQneThumbnailUrl(QCL_Session targetSession, String path) {
        // the source parameter is URL-encoded twice
        path = QneHelpUtils.doQneGetDoubleEncodeString(path);
        String host = targetSession.getSSL() + targetSession.getServerHost() + targetSession.getPort();
        String path_command = "/fs/v1/resource/thumbnail";
        String path_source_command = "?source=";
        String quality_command = "&quality=800";
        String sid_command = "&sid=";
        String iconUrl = host + path_command + path_source_command + path + quality_command + sid_command + targetSession.getSid();
        return iconUrl;
    }

    /**
     * Encodes with UTF-8, passes the result through replaceBlank, then encodes again. For a string
     * replaceBlank leaves alone, "a/b" becomes "a%2Fb" after the first pass and "a%252Fb" after
     * the second, because the second pass encodes each "%".
     */
    public static String doQneGetDoubleEncodeString(String source) {
        String target = null;

        try {
            // target stays null if this first encode throws, which is how the handler below tells
            // which pass failed.
            target = QCL_EncodeStringHelper.replaceBlank(URLEncoder.encode(source, "UTF-8"));
            target = URLEncoder.encode(target, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // fall back to the single-encoded value if only the second pass failed
            return target != null ? target : source;
        }
        return target;
    }
    public static String[] getQnePathAndPrefix(String fullPath) {
        String common = "(.+://)(.+)";
        Pattern p = Pattern.compile(common);
        Matcher m = p.matcher(fullPath);
        String prefix = "";
        String path = fullPath;
        if (m.matches() && m.groupCount() == 2) {
            prefix = m.group(1);
            path = m.group(2);
        }
        return new String[]{prefix, path};
    }

    public static String[] getQneParentPath(String fullPath, String currentPath) {
        String[] separateString = QneHelpUtils.getQnePathAndPrefix(fullPath);
        try {
            if (separateString[1].length() > 0 && separateString[1].endsWith(currentPath)) {
                separateString[1] = separateString[1].substring(0, Math.max(0, separateString[1].length() - currentPath.length() - 1));
                // For "Public/a//b" the cut leaves "Public/a/", and this strips it to "Public/a".
                if (separateString[1].endsWith("/"))
                    separateString[1] = separateString[1].substring(0, separateString[1].length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return separateString;
    }

    /**
     * Each of the eleven listed values maps to one protocol name; any other value, such as 3 or 0,
     * gives "Unknown".
     */
    public static String getConnectionType(int type) {
        String typeString = "Unknown";
        switch (type) {
            case 1:
                typeString = "SAMBA";
                break;
            case 2:
                typeString = "FTP";
                break;
            case 8:
                typeString = "NFS";
                break;
            case 16:
                typeString = "AFP";
                break;
            case 32:
                typeString = "TELNET";
                break;
            case 64:
                typeString = "SSH";
                break;
            case 4:
                typeString = "HTTP";
                break;
            case 1024:
                typeString = "HTTPS";
                break;
            case 128:
                typeString = "iSCSI";
                break;
            case 256:
                typeString = "RADIUS";
                break;
            case 512:
                typeString = "VPN";
                break;

        }
        return typeString;
    }
}
