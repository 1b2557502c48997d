/*
 * Starts, polls and cancels archive compression and extraction on a NAS, and returns results as
 * NasDaemonTaskState objects or int status codes. When isQNEServer accepts the session's server,
 * compress and extract go through ListControllerQNE. Every other case builds a form-encoded POST
 * to a cgi-bin script. The script name comes from CommonResource.getCgiType and the sid from
 * getCgiConnectSid, both chosen from the team folder paths involved, and the JSON reply is handed
 * to NasDaemonTaskState.parse. The status and cancel methods compare the session's firmware
 * version with fixed thresholds to choose between ListController calls and the older cgi
 * functions. Each wrapper class pairs an enum, whose toString is the value sent on the wire, with
 * a display description.
 */
package com.zendavel.qfilehd.controller;

import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.qne.CgiResult;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.qfilehd.qne.QtsStructTransferHelper;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZipController
{
    /**
     * Status codes that are stored in NasDaemonTaskState or returned by the cancel methods. Both
     * cancel methods return FAILURE when they cannot read a status from the reply.
     */
    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;
    /**
     * PROCESSING is also the error type passed to CgiResult.isErrorType when a ListControllerQNE
     * call fails.
     */
    public static final int PROCESSING = 6;
    public static final int PREPARE = 28;
    public static final int REQUIRE_PASSWORD = 17;
    public static final int PERMISSION_DENIED = 4;
    public static final int REMOTE_FOLDER_QUOTA_OR_PERMISSION_ERROR = 46;

    /**
     * The toString inherited from EnumContextBase returns the description, not the wire value, so
     * request building always calls getValue().toString().
     */
    public static class CompressFormat extends EnumContextBase
    {
        private EnumCompressFormat mEnumValue;

        public CompressFormat(EnumCompressFormat enumValue, String description)
        {
            super(description);
            mEnumValue = enumValue;
        }

        public EnumCompressFormat getValue()
        {
            return mEnumValue;
        }

        public void setValue(EnumCompressFormat value)
        {
            mEnumValue = value;
        }
    }

    /**
     * For every constant the constructor overwrites the field initializer. toString gives the text
     * sent as &type= on the cgi path and passed as the format argument to
     * ListControllerQNE.compress.
     */
    public static enum EnumCompressFormat
    {
        FORMAT_7Z("7z"),
        FORMAT_ZIP("zip");

        private String mData = "zip";
        EnumCompressFormat(String data)
        {
            mData = data;
        }

        @Override
        public String toString()
        {
            return mData;
        }
    }

    public static class CompressLevel extends EnumContextBase
    {
        private EnumCompressLevel mEnumValue;

        public CompressLevel(EnumCompressLevel enumValue, String description)
        {
            super(description);
            mEnumValue = enumValue;
        }

        public EnumCompressLevel getValue()
        {
            return mEnumValue;
        }

        public void setValue(EnumCompressLevel value)
        {
            mEnumValue = value;
        }
    }

    /**
     * Sent as &level= on the cgi path. The QNE path does not use these strings and instead
     * converts the wrapper with QtsStructTransferHelper.getQneCompressLvl.
     */
    public static enum EnumCompressLevel
    {
        LEVEL_NORMAL("normal"),
        LEVEL_LARGE("large"),
        LEVEL_FAST("fast");

        private String mData = "normal";

        EnumCompressLevel(String data)
        {
            mData = data;
        }

        @Override
        public String toString()
        {
            return mData;
        }
    }

    public static class CompressUpdateMode extends EnumContextBase
    {
        private EnumCompressUpdateMode mEnumValue;

        public CompressUpdateMode(EnumCompressUpdateMode enumValue, String description)
        {
            super(description);
            mEnumValue = enumValue;
        }

        public EnumCompressUpdateMode getValue()
        {
            return mEnumValue;
        }

        public void setValue(EnumCompressUpdateMode value)
        {
            mEnumValue = value;
        }
    }

    /**
     * Each value must stay a decimal integer string, because the QNE path runs it through
     * Integer.parseInt. For example, MODE_SYNCHRONIZED "4" becomes 4, while the cgi path sends "4"
     * unchanged as &mode=.
     */
    public static enum EnumCompressUpdateMode
    {
        MODE_ADD_OVERWRITE("1"),
        MODE_ADD_UPDATE("2"),
        MODE_UPDATE_EXISTING("3"),
        MODE_SYNCHRONIZED("4");
        private String mData = "1";

        EnumCompressUpdateMode(String data)
        {
            mData = data;
        }

        @Override
        public String toString()
        {
            return mData;
        }
    }

    public static class ExtractMode extends EnumContextBase
    {
        private EnumExtractMode mEnumValue;

        public ExtractMode(EnumExtractMode enumValue, String description)
        {
            super(description);
            mEnumValue = enumValue;
        }

        public EnumExtractMode getValue()
        {
            return mEnumValue;
        }

        public void setValue(EnumExtractMode value)
        {
            mEnumValue = value;
        }
    }

    /**
     * Sent as &mode= for extraction. Only MODE_PART causes the part_file list to be added.
     */
    public static enum EnumExtractMode
    {
        MODE_ALL("extract_all"),
        MODE_PART("extract_part");
        private String mData = "extract_all";

        EnumExtractMode(String data)
        {
            mData = data;
        }

        @Override
        public String toString()
        {
            return mData;
        }
    }

    public static class ExtractPathMode extends EnumContextBase
    {
        private EnumExtractPathMode mEnumValue;

        public ExtractPathMode(EnumExtractPathMode enumValue, String description)
        {
            super(description);
            mEnumValue = enumValue;
        }

        public EnumExtractPathMode getValue()
        {
            return mEnumValue;
        }

        public void setValue(EnumExtractPathMode value)
        {
            mEnumValue = value;
        }
    }

    /**
     * Sent as &path_mode= on the cgi path. The QNE path reduces this to a boolean that is true
     * only for PATHMODE_FULL.
     */
    public static enum EnumExtractPathMode
    {
        PATHMODE_FULL("full"),
        PATHMODE_NONE("none");

        private String mData = "full";

        EnumExtractPathMode(String data)
        {
            mData = data;
        }

        @Override
        public String toString()
        {
            return mData;
        }
    }

    /**
     * Holds the display text shared by the wrapper classes. That text is what toString returns, so
     * printing a wrapper shows the description rather than the wire value.
     */
    private static class EnumContextBase
    {
        protected String mDescription = "";

        public EnumContextBase(String description)
        {
            mDescription = description;
        }

        public String getDescription()
        {
            return mDescription;
        }

        public void setDescription(String description)
        {
            mDescription = description;
        }

        @Override
        public String toString()
        {
            return mDescription;
        }
    }

    /**
     * Starts a compression task and returns its state without throwing on the cgi path, where
     * errors are logged. destinatedPath is both the folder that receives the archive and the
     * folder the selected names are resolved against. The QNE branch needs non-null
     * selectFilePath, compressFormat and compressUpdateMode values, whereas the cgi branch falls
     * back to defaults for them.
     */
    public static NasDaemonTaskState compress(QCL_Session session, String destinatedPath, ArrayList<String> selectFilePath, String archiveName, String password, CompressLevel compressLevel, CompressFormat compressFormat, CompressUpdateMode compressUpdateMode)
    {
        NasDaemonTaskState compressState = new NasDaemonTaskState();
        // Task type 0 marks a compression state, and extract uses 1.
        compressState.setTaskType(0);
        if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
            // Full paths are built by plain concatenation with no separator added here, so
            // formatDir must supply any separator. For example, each name in ["a.txt", "b.txt"] is
            // appended to formatDir(destinatedPath).
            List<String> fullPathList = new ArrayList<String>(selectFilePath.size());
            destinatedPath = CommonResource.formatDir(destinatedPath);
            for (String name : selectFilePath) {
                fullPathList.add(destinatedPath + name);
            }

            // The level wrapper is converted to the integer form the QNE call expects.
            int compLvl = QtsStructTransferHelper.getQneCompressLvl(compressLevel);
            CgiResult<String> result = ListControllerQNE.compress(session, fullPathList, destinatedPath, archiveName, password, compressFormat.getValue().toString(), compLvl, Integer.parseInt(compressUpdateMode.getValue().toString()));
            // On success the string carried by the result becomes the task id that callers use to
            // identify the running job.
            if (result.isSuccess()) {
                compressState.setTaskId(result.get());
                compressState.setStatus(SUCCESS);
            } else {
                result.isErrorType(PROCESSING);
            }
        }
        else {
            try {
                // The team folder form of the destination decides both the sid and the cgi script.
                // A null session reaches here and fails on a dereference, which the catch below
                // logs, and the method then returns the unparsed state.
                String destTeamPath = CommonResource.getTeamFolderPath(destinatedPath);
                String encodedDestTeamPath = QCL_EncodeStringHelper.urlEncode(destTeamPath);
                // The archive name is reassigned to its URL-encoded form, because it is placed
                // directly into the form body.
                archiveName = QCL_EncodeStringHelper.urlEncode(archiveName);
                String sid = CommonResource.getCgiConnectSid(session, destTeamPath);
                String cgiName = CommonResource.getCgiType(session.getServer(), destTeamPath);
                // The three session parts are joined with nothing between them, so each must carry
                // its own separators.
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiName;
                String postData = "func=compress&sid=" + sid + "&path=" + encodedDestTeamPath + "&compress_name=" + archiveName;
                // The password is added only when it is non-empty. Reassigning it to the encoded
                // form lets the masking below match the exact text that was appended.
                if (password != null && password.length() > 0) {
                    password = QCL_EncodeStringHelper.urlEncode(password);
                    postData += "&pwd=" + password;
                }
                // A null wrapper or a null enum value falls back to the same strings as
                // LEVEL_NORMAL, FORMAT_ZIP and MODE_ADD_OVERWRITE, so the server always receives
                // level, type and mode.
                if (compressLevel != null && compressLevel.getValue() != null) {
                    postData += "&level=" + compressLevel.getValue().toString();
                } else {
                    postData += "&level=" + "normal";
                }
                if (compressFormat != null && compressFormat.getValue() != null) {
                    postData += "&type=" + compressFormat.getValue().toString();
                } else {
                    postData += "&type=" + "zip";
                }
                if (compressUpdateMode != null && compressUpdateMode.getValue() != null) {
                    postData += "&mode=" + compressUpdateMode.getValue().toString();
                }
                else
                {
                    postData += "&mode=" + "1";
                }
                // Each selected name is encoded and repeated as its own compress_file field,
                // followed by the count. For example, two names give two compress_file entries and
                // &total=2. A null list leaves out both the files and the total.
                if (selectFilePath != null) {
                    for (String selectPath : selectFilePath) {
                        selectPath = QCL_EncodeStringHelper.urlEncode(selectPath);
                        postData += "&compress_file=" + selectPath;
                    }
                    postData += "&total=" + selectFilePath.size();
                }
                DebugLog.log("destUrl: " + destUrl);
                // Keep the archive password out of the log
                DebugLog.log("postData: " + (password != null && password.length() > 0 ? postData.replace("&pwd=" + password, "&pwd=***") : postData));
                // A null reply leaves the state with only its task type set. Otherwise parse fills
                // the state from the JSON.
                String jsonString = HttpRequestHelper.post(destUrl, session, postData);
                if (jsonString != null) {
                    DebugLog.log("response: " + jsonString);
                    compressState.parse(jsonString);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return compressState;
    }

    /**
     * Session must be non-null, because the firmware check dereferences it outside any try.
     * Firmware the check accepts against "4.3.0" delegates to ListController with code 21, and
     * older firmware calls the cgi function get_compress_status.
     */
    public static NasDaemonTaskState getCompressStatus(QCL_Session session, String pid, String destinatedPath, String selectedPath)
    {
        NasDaemonTaskState compressState = new NasDaemonTaskState();
        if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion()))
        {   // 4.3.0 API
            // The callee's state replaces the one created above, so the task type is whatever
            // ListController sets.
            compressState = ListController.getActionTaskStatus(session, pid, destinatedPath, selectedPath, 21);
        }
        else
        {   // Legacy API
            compressState.setTaskType(0);
            try
            {
                String destinatedTeamPath = CommonResource.getTeamFolderPath(destinatedPath);
                String selectedTeamPath = CommonResource.getTeamFolderPath(selectedPath);

                // Both the destination and the selected path take part in choosing the sid and the
                // script.
                String sid = CommonResource.getCgiConnectSid(session, destinatedTeamPath, selectedTeamPath);
                String cgiName = CommonResource.getCgiType(session.getServer(), destinatedTeamPath, selectedTeamPath);
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiName;
                String postData = "func=get_compress_status&sid=" + sid + "&pid=" + pid;
                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("postData: " + postData);
                String jsonString = HttpRequestHelper.post(destUrl, session, postData);
                if (jsonString != null)
                {
                    DebugLog.log("response: " + jsonString);
                    compressState.parse(jsonString);
                }
            } catch (Exception e)
            {
                DebugLog.log(e);
            }
        }

        return compressState;
    }

    /**
     * Returns the server's status integer, or FAILURE when anything goes wrong. That includes a
     * null or empty reply, text without "status", or any exception, such as a null session or a
     * JSON error. Firmware the check accepts against "4.4.1" delegates to
     * ListController.deleteDaemonTask instead.
     */
    public static int cancelCompressTask(QCL_Session session, String pid, String destinatedPath, String selectedPath)
    {
        try
        {
            if(QCL_FirmwareParserUtil.validNASFWversion("4.4.1", session.getFirmwareVersion()))
            {   // 4.4.1 API
                return ListController.deleteDaemonTask(session, pid, destinatedPath, selectedPath);
            }
            else
            {   // Legacy API
                String destinatedTeamPath = CommonResource.getTeamFolderPath(destinatedPath);
                String selectedTeamPath = CommonResource.getTeamFolderPath(selectedPath);

                String sid = CommonResource.getCgiConnectSid(session, destinatedTeamPath, selectedTeamPath);
                String cgiName = CommonResource.getCgiType(session.getServer(), destinatedTeamPath, selectedTeamPath);
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiName;
                String postData = "func=cancel_compress&pid=" + pid + "&sid=" + sid;
                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("postData: " + postData);
                String jsonString = HttpRequestHelper.post(destUrl, session, postData);
                if (jsonString != null)
                {
                    DebugLog.log("response: " + jsonString);
                    if (jsonString != null && jsonString.length() > 0)
                    {
                        JSONObject reader = new JSONObject(jsonString);
                        // The check runs on the raw text, so a reply that mentions "status"
                        // without having that key makes getInt throw, and the catch turns it into
                        // FAILURE.
                        if (jsonString.contains("status"))
                        {
                            return reader.getInt("status");
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            DebugLog.log(e);
        }
        DebugLog.log("failed! shit!");
        return FAILURE;
    }

    /**
     * Starts an extraction and returns its state. The QNE branch uses only the path mode and the
     * overwrite flag, so it needs a non-null extractPathMode and ignores extractMode and
     * partialMultiFilelist. The cgi branch sends every option and supplies defaults for null
     * wrappers.
     */
    public static NasDaemonTaskState extract(QCL_Session session, String extractedfilePath, String destinatedPath, String password, boolean overwrite, ExtractMode extractMode, ExtractPathMode extractPathMode, ArrayList<String> partialMultiFilelist)
    {
        NasDaemonTaskState uncompressState = new NasDaemonTaskState();
        // Task type 1 marks an extraction state.
        uncompressState.setTaskType(1);
        if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
            // Only PATHMODE_FULL asks the QNE side to keep the archive's folder structure, and any
            // other value passes false.
            CgiResult<String> result = ListControllerQNE.uncompress(session, extractedfilePath, destinatedPath, password, overwrite, extractPathMode.getValue() == EnumExtractPathMode.PATHMODE_FULL);
            if (result.isSuccess()) {
                uncompressState.setTaskId(result.get());
                uncompressState.setStatus(SUCCESS);
            } else {
                if (result.isErrorType(PROCESSING) && result.qneErrorCode == 6000) {
                    // Report this error as a password problem
                    uncompressState.setStatus(REQUIRE_PASSWORD);
                } else {
                    // Every other failure, including other codes under the PROCESSING type, is
                    // reported as FAILURE.
                    uncompressState.setStatus(FAILURE);
                }
            }
        }
        else {
            try {
                // Both paths are mapped to team folder paths and then URL-encoded into the same
                // variables. The sid and script are chosen from the archive's path only.
                String extractedTeamPath = CommonResource.getTeamFolderPath(extractedfilePath);
                String extractedfilePathCPY = QCL_EncodeStringHelper.urlEncode(extractedTeamPath);
                extractedfilePath = extractedfilePathCPY;
                String destinatedTeamPath = CommonResource.getTeamFolderPath(destinatedPath);
                String destinatedPathCPY = QCL_EncodeStringHelper.urlEncode(destinatedTeamPath);
                destinatedPath = destinatedPathCPY;

                String sid = CommonResource.getCgiConnectSid(session, extractedTeamPath);
                String cgiName = CommonResource.getCgiType(session.getServer(), extractedTeamPath);
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiName;
                // The code page is always sent as UTF-8.
                String postData = "func=extract&sid=" + sid + "&extract_file=" + extractedfilePath + "&dest_path=" + destinatedPath + "&code_page=UTF-8";

                // The boolean is sent as 1 or 0.
                if (overwrite) {
                    postData += "&overwrite=1";
                } else {
                    postData += "&overwrite=0";
                }

                if (password != null && password.length() > 0) {
                    password = QCL_EncodeStringHelper.urlEncode(password);
                    postData += "&pwd=" + password;
                }

                // A non-null wrapper must hold a non-null value. Otherwise toString throws, the
                // catch logs it, and the state is returned unparsed.
                if (extractMode != null) {
                    postData += "&mode=" + extractMode.getValue().toString();
                    // Part files are sent only for MODE_PART with a non-null list. For example,
                    // ["x", "y"] adds two part_file fields and &part_total=2, while MODE_ALL
                    // ignores the list.
                    if (extractMode.getValue() == EnumExtractMode.MODE_PART && partialMultiFilelist != null) {
                        for (String partitionFile : partialMultiFilelist) {
                            partitionFile = QCL_EncodeStringHelper.urlEncode(partitionFile);
                            postData += "&part_file=" + partitionFile;
                        }
                        postData += "&part_total=" + partialMultiFilelist.size();
                    }
                } else {
                    postData += "&mode=" + "extract_all";
                }

                // Like the mode above, a non-null wrapper with a null value throws into the catch.
                if (extractPathMode != null) {
                    postData += "&path_mode=" + extractPathMode.getValue().toString();
                } else {
                    postData += "&path_mode=" + "full";
                }

                DebugLog.log("destUrl: " + destUrl);
                // Keep the archive password out of the log
                DebugLog.log("postData: " + (password != null && password.length() > 0 ? postData.replace("&pwd=" + password, "&pwd=***") : postData));
                String jsonString = HttpRequestHelper.post(destUrl, session, postData);
                if (jsonString != null) {
                    DebugLog.log("response: " + jsonString);
                    uncompressState.parse(jsonString);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return uncompressState;
    }

    /**
     * The ListController path with code 22 is taken only when the firmware check for "4.3.0"
     * passes and isRarFile is true. Other files on that firmware still use the cgi path but with
     * get_extract_status_ext. The sid and script are computed before the try, so exceptions there,
     * including a null session, reach the caller.
     */
    public static NasDaemonTaskState getExtractStatus(QCL_Session session, String pid, String destinatedPath, String selectedPath, boolean isRarFile)
    {
        NasDaemonTaskState compressState = new NasDaemonTaskState();
        if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion()) && isRarFile)
        {
            compressState = ListController.getActionTaskStatus(session, pid, destinatedPath, selectedPath, 22);
        }
        else
        {
            compressState.setTaskType(1);
            String destinatedTeamPath = CommonResource.getTeamFolderPath(destinatedPath);
            String selectedTeamPath = CommonResource.getTeamFolderPath(selectedPath);

            String sid = CommonResource.getCgiConnectSid(session, destinatedTeamPath, selectedTeamPath);
            String cgiName = CommonResource.getCgiType(session.getServer(), destinatedTeamPath, selectedTeamPath);
            try
            {
                // For example, a non-rar archive on firmware that passes the "4.3.0" check is
                // polled with get_extract_status_ext, and older firmware uses get_extract_status.
                String func = "get_extract_status";
                if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion()))
                {
                    func = "get_extract_status_ext";
                }
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiName;
                String postData = "func=" + func + "&sid=" + sid + "&pid=" + pid;
                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("postData: " + postData);
                String jsonString = HttpRequestHelper.post(destUrl, session, postData);
                if (jsonString != null)
                {
                    DebugLog.log("response: " + jsonString);
                    compressState.parse(jsonString);
                }
            } catch (Exception e)
            {
                DebugLog.log(e);
            }
        }

        return compressState;
    }

    /**
     * Mirrors cancelCompressTask but calls the cgi function cancel_extract. It returns the reply's
     * status integer, a deleteDaemonTask result on firmware that passes the "4.4.1" check, or
     * FAILURE on any error or missing status.
     */
    public static int cancelExtractTask(QCL_Session session, String pid, String destinatedPath, String selectedPath)
    {
        try
        {
            if(QCL_FirmwareParserUtil.validNASFWversion("4.4.1", session.getFirmwareVersion()))
            {   // 4.4.1 API
                return ListController.deleteDaemonTask(session, pid, destinatedPath, selectedPath);
            }
            else
            {   // Legacy API
                String dstTeamPath = CommonResource.getTeamFolderPath(destinatedPath);
                String srcTeamPath = CommonResource.getTeamFolderPath(selectedPath);

                String sid = CommonResource.getCgiConnectSid(session, dstTeamPath, srcTeamPath);
                String cgiName = CommonResource.getCgiType(session.getServer(), dstTeamPath, srcTeamPath);
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiName;
                String postData = "func=cancel_extract&pid=" + pid + "&sid=" + sid;
                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("postData: " + postData);
                String jsonString = HttpRequestHelper.post(destUrl, session, postData);
                if (jsonString != null)
                {
                    DebugLog.log("response: " + jsonString);
                    if (jsonString != null && jsonString.length() > 0)
                    {
                        JSONObject reader = new JSONObject(jsonString);
                        // As in cancelCompressTask, a reply that contains the text "status" but
                        // lacks the key throws inside getInt and ends as FAILURE.
                        if (jsonString.contains("status"))
                        {
                            return reader.getInt("status");
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            DebugLog.log(e);
        }
        DebugLog.log("failed! shit!");
        return FAILURE;
    }
}
