package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.qne.CgiResult;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.qne.QtsStructTransferHelper;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Builds and sends NAS file-operation requests (encrypt, decrypt, copy, move, cancel, status) and
 * returns the outcome as a NasDaemonTaskState. QNE servers go through ListControllerQNE with full
 * item paths. Every other server gets a hand-built request to a cgi-bin endpoint. Task types set
 * here are 0 encrypt, 1 decrypt, 2 move and 3 copy.
 */
public class ListController {

    /**
     * Starts an encryption task for the named files in currentDir. The legacy request sends
     * keyDelete unchanged as keep, while the QNE call turns it into a boolean. The returned state
     * keeps its defaults when the request throws or returns an empty response.
     */
    public static NasDaemonTaskState qencEncode(QCL_Session qcl_session, String currentDir, ArrayList<String> files, String passwd, int policy, int keyDelete) {
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(0);

        if (qcl_session != null) {
            try {
                if (QneHelpUtils.isQNEServer(qcl_session.getServer())) {
                    currentDir = CommonResource.formatDir(currentDir);
                    // QNE takes full item paths, so each file name is appended to the formatted
                    // directory.
                    List<String> paths = new ArrayList<>(files.size());
                    for (String item : files) {
                        paths.add(currentDir + item);
                    }
                    // Only keyDelete == 0 keeps the fingerprint; any other value drops it.
                    boolean keepfingerPrint = keyDelete == 0;
                    CgiResult<String> result = ListControllerQNE.encrypt(qcl_session, paths, QtsStructTransferHelper.getQneFilePolicy(policy),
                            passwd, keepfingerPrint);
                    if (result.isSuccess()) {
                        daemonTaskState.setStatus(1);
                        daemonTaskState.setTaskId(result.get());
                    } else {
                        if (result.isErrorType(5)) {
                            int code = result.qneErrorCode;
                            daemonTaskState.setErrCode(-3);
                        } else {
                            daemonTaskState.setErrCode(-3);
                        }
                    }
                    // The QNE branch always returns here, so the legacy request below runs only
                    // when the session is null or the server is not QNE.
                    return daemonTaskState;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return daemonTaskState;
            }
        }

        try {
            DebugLog.log("0509 qencEncode itemPath: " + currentDir);
            // The path from getTeamFolderPath, not currentDir, is what gets encoded and what
            // selects the sid and CGI type.
            String realPath = CommonResource.getTeamFolderPath(currentDir);
            DebugLog.log("0509 qencEncode currentPath: " + realPath);
            String dirCode = QCL_EncodeStringHelper.urlEncode(realPath);

            String cgiConnctSid = CommonResource.getCgiConnectSid(qcl_session, realPath);

            String cgiTypePath = CommonResource.getCgiType(qcl_session.getServer(), realPath);

            // Only func, subfunc and sid go in the URL; everything else goes in the POST body.
            // "func=" is appended straight after cgiTypePath, so cgiTypePath must end with the
            // query separator.
            String destUrl = qcl_session.getSSL()
                    + qcl_session.getServerHost()
                    + qcl_session.getPort()
                    + "/cgi-bin/"
                    + cgiTypePath
                    + "func=cipher"
                    + "&subfunc=encrypt"
                    + "&sid=" + cgiConnctSid;

            // The body starts with '&' because every parameter is appended with a leading '&'. For
            // one file in one folder with policy 1 and keyDelete 0 it reads
            // "&passwd=<enc>&dest_path=<enc>&source_path=<enc>&source_file=<enc>&source_total=1&mode=1&keep=0".
            String postArg = "";

            if (!TextUtils.isEmpty(passwd)) {
                postArg = postArg + "&passwd=" + QCL_EncodeStringHelper.urlEncode(passwd);
            }

            // The same folder is sent as both source and destination. An empty encoded path omits
            // both parameters.
            if (!TextUtils.isEmpty(dirCode)) {
                postArg = postArg + "&dest_path=" + dirCode
                        + "&source_path=" + dirCode;
            }

            // Each file adds its own source_file pair and source_total carries the count, so the
            // two must stay in step. A null list sends neither.
            if (files != null) {
                for (String fileInfoObj : files) {
                    String fileName = QCL_EncodeStringHelper.urlEncode(fileInfoObj);
                    postArg = postArg + "&source_file=" + fileName;
                }
                postArg = postArg + "&source_total=" + files.size();
            }

            // policy is sent as a raw integer here. The QNE branch maps it through
            // getQneFilePolicy instead.
            postArg = postArg + "&mode=" + policy;

            postArg = postArg + "&keep=" + keyDelete;

            DebugLog.log("destUrl: " + destUrl);
            // the password is masked before logging
            DebugLog.log("postData: " + postArg.replaceFirst("&passwd=[^&]*", "&passwd=***"));
            String response = HttpRequestHelper.post(destUrl, qcl_session, postArg);
            // A null or empty response leaves the state untouched.
            if (!TextUtils.isEmpty(response)) {
                DebugLog.log("0509 response: " + response);
                daemonTaskState.parse(response);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return daemonTaskState;
    }

    /**
     * Decryption counterpart of qencEncode. It builds the same request without keep and uses task
     * type 1.
     */
    public static NasDaemonTaskState qencDecode(QCL_Session qcl_session, String currentDir, ArrayList<String> files, String passwd, int policy) {
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(1);

        if (qcl_session != null) {
            try {
                if (QneHelpUtils.isQNEServer(qcl_session.getServer())) {
                    CgiResult<String> result;
                    currentDir = CommonResource.formatDir(currentDir);
                    List<String> fileList = new ArrayList<>(files.size());
                    for (String fileName : files) {
                        fileList.add(currentDir + fileName);
                    }
                    String mode = QtsStructTransferHelper.getQneFilePolicy(policy);
                    result = ListControllerQNE.decrypt(qcl_session, fileList, mode, passwd);
                    if (result.isSuccess()) {
                        daemonTaskState.setStatus(1);
                        daemonTaskState.setTaskId(result.get());
                    } else {
                        if (result.isErrorType(5)) {
                            int code = result.qneErrorCode;
                            daemonTaskState.setErrCode(-3);
                        } else {
                            daemonTaskState.setErrCode(-3);
                        }
                    }
                    return daemonTaskState;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return daemonTaskState;
            }
        }

        try {
            String currentDir1 = CommonResource.getTeamFolderPath(currentDir);
            String dirCode = QCL_EncodeStringHelper.urlEncode(currentDir1);

            String cgiConnctSid = CommonResource.getCgiConnectSid(qcl_session, currentDir1);

            String cgiTypePath = CommonResource.getCgiType(qcl_session.getServer(), currentDir1);

            String destUrl = qcl_session.getSSL()
                    + qcl_session.getServerHost()
                    + qcl_session.getPort()
                    + "/cgi-bin/"
                    + cgiTypePath
                    + "func=cipher"
                    + "&subfunc=decrypt"
                    + "&sid=" + cgiConnctSid;

            String postArg = "";

            if (!TextUtils.isEmpty(passwd)) {
                postArg = postArg + "&passwd=" + QCL_EncodeStringHelper.urlEncode(passwd);
            }

            if (!TextUtils.isEmpty(dirCode)) {
                postArg = postArg + "&dest_path=" + dirCode
                        + "&source_path=" + dirCode;
            }

            if (files != null) {
                for (String fileInfoObj : files) {
                    String fileName = QCL_EncodeStringHelper.urlEncode(fileInfoObj);
                    postArg = postArg + "&source_file=" + fileName;
                }
                postArg = postArg + "&source_total=" + files.size();
            }

            postArg = postArg + "&mode=" + policy;

            DebugLog.log("destUrl: " + destUrl);
            // the password is masked before logging
            DebugLog.log("postData: " + postArg.replaceFirst("&passwd=[^&]*", "&passwd=***"));
            String response = HttpRequestHelper.post(destUrl, qcl_session, postArg);
            // Only null is skipped here, so an empty response still reaches parse.
            if (response != null) {
                DebugLog.log("0509 response: " + response);
                daemonTaskState.parse(response);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return daemonTaskState;
    }

    /**
     * Copies one file. A null server gives status -3 at once. On QNE, a non-empty task id sets
     * status 1; a null or empty id leaves the status unset.
     */
    public static NasDaemonTaskState copyFile(QCL_Session session,String srcPath,String fileName,String targetPath,Handler mMessageHandler,int policy, Context context){
        final String FUN_COPY = "func=copy";
        String response="";
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(3);
        try {
            if (session.getServer() == null) {
                daemonTaskState.setStatus(-3);
                return daemonTaskState;
            }

            if (QneHelpUtils.isQNEServer(session.getServer())) {
                String mode = QtsStructTransferHelper.getQneFilePolicy(policy);
                // The slash is added only for the QNE item path. The legacy request below uses
                // srcPath as passed.
                if (!srcPath.endsWith("/")) {
                    srcPath += "/";
                }
                String item = srcPath + fileName;

                String taskId = ListControllerQNE.copy(session, mode, item, targetPath );
                if (taskId != null && !taskId.isEmpty()) {
                    daemonTaskState.setStatus(1);
                    daemonTaskState.setTaskId(taskId);
                }

                return daemonTaskState;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return daemonTaskState;
        }

        try{
            // option is appended right after dest_path with no separator, so any text it returns
            // has to begin with '&'.
            String option =  CommonResource.getCopyMoveOverwriteRule(context, policy);
            String srcTeamCode = CommonResource.getTeamFolderPath(srcPath);
            String destTeamCode= CommonResource.getTeamFolderPath(targetPath);
            // Paths and names are form-encoded as UTF-8, where URLEncoder turns spaces into '+'.
            // replaceBlank is then applied to that result.
            String dirCode = replaceBlank(URLEncoder.encode(srcTeamCode, "UTF-8"));
            String fileCode= replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
    		String destDirCode = replaceBlank(URLEncoder.encode(destTeamCode, "UTF-8"));
            String destUrlPostfix = "&source_file=" +fileCode+
            		"&source_total=1"+
            		"&source_path=" +dirCode+
                    "&dest_path=" +destDirCode+
                    option;

            String cgiTypePath= CommonResource.getCgiType(session.getServer(), srcTeamCode, destTeamCode);
            String cgiConnctSid = CommonResource.getCgiConnectSid(session, srcTeamCode, destTeamCode);
            // Unlike multiCopy, the single-file copy puts every parameter in the URL and sends it
            // through getRequest.
            String destUrl=session.getSSL()+session.getServerHost()+session.getPort()+"/cgi-bin/"+cgiTypePath + FUN_COPY +
                    "&sid=" + cgiConnctSid + destUrlPostfix;
            DebugLog.log("destUrl: "+destUrl);
            response=getRequest(destUrl, session);

            if(response!=null){
                DebugLog.log("copyFile response: "+response);
                daemonTaskState.parse(response);
            }
        }
        catch(Exception e){
            DebugLog.log(e);
            // On failure the handler gets a message whose obj wraps the exception. Its "response"
            // entry holds whatever was received, or "" if the request never returned.
            if (mMessageHandler != null) {
            	Message msg = Message.obtain();
            	if(msg!=null) {
            		Bundle data = new Bundle();
            		data.putString("response", response);
            		msg.obj = new Exception(e);
            		msg.setData(data);
            		mMessageHandler.sendMessage(msg);
            	}
            }
        }

    	return daemonTaskState;    	
    }
    
    /**
     * fileNum, not fileNames.size(), drives both the source_file loop and source_total, so it must
     * be between 1 and fileNames.size(). A larger value or an empty list throws
     * IndexOutOfBoundsException, which is caught and reported to the handler. The QNE branch uses
     * the whole list regardless of fileNum.
     */
    public static NasDaemonTaskState multiCopy(QCL_Session session,String srcPath,ArrayList<String> fileNames,int fileNum,String targetPath,Handler mMsgHandler,int policy, Context context){
        final String FUN_COPY = "func=copy";
        String response = "";
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(3);
        try {
            if (session.getServer() == null) {
                daemonTaskState.setStatus(-3);
                return daemonTaskState;
            }

            if (QneHelpUtils.isQNEServer(session.getServer())) {
                String mode = QtsStructTransferHelper.getQneFilePolicy(policy);
                String formattedDir = CommonResource.formatDir(srcPath);
                List<String> items = new ArrayList<>(fileNames.size());
                for (String fileName: fileNames) {
                    String item = formattedDir + fileName;
                    items.add(item);
                }

                String taskId = ListControllerQNE.copy(session, mode, items, targetPath );
                if (taskId != null && !taskId.isEmpty()) {
                    daemonTaskState.setStatus(1);
                    daemonTaskState.setTaskId(taskId);
                }

                return daemonTaskState;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return daemonTaskState;
        }

    	try{
            String option = CommonResource.getCopyMoveOverwriteRule(context, policy);
            String srcTeamCode = CommonResource.getTeamFolderPath(srcPath);
            String destTeamCode= CommonResource.getTeamFolderPath(targetPath);
            String dirCode = replaceBlank(URLEncoder.encode(srcTeamCode, "UTF-8"));
    		String destDirCode = replaceBlank(URLEncoder.encode(destTeamCode, "UTF-8"));
            // For names a and b with fileNum 2 this gives "source_file=a&source_file=b". The body
            // then starts "&source_file=a&source_file=b&source_total=2".
            String fileCode = "source_file=" + replaceBlank(URLEncoder.encode(fileNames.get(0), "UTF-8"));
            for(int i=1;i<fileNum;i++){
            	fileCode+=("&source_file=" + replaceBlank(URLEncoder.encode(fileNames.get(i), "UTF-8")));
            }
            String cgiConnectSid = CommonResource.getCgiConnectSid(session, srcTeamCode, destTeamCode);
            DebugLog.log("encodedFileName: "+fileCode);
            DebugLog.log("encodedFileName.length(): "+fileCode.length());
            String cgiTypePath = CommonResource.getCgiType(session.getServer(), srcTeamCode, destTeamCode);
            String destUrl = session.getSSL()
    								+session.getServerHost()
    								+session.getPort()
    								+"/cgi-bin/"
    								+cgiTypePath
    								+ FUN_COPY +
                                    "&sid=" +cgiConnectSid;

            String postData =  "&"+fileCode +
            		"&source_total="+fileNum+
            		"&source_path=" +dirCode+
                    "&dest_path=" +destDirCode+
                    option;
            DebugLog.log("destUrl: "+destUrl+", postData: "+postData);
            // The file list travels in the POST body, so the URL keeps the same length however
            // many files are copied.
            response=HttpRequestHelper.post(destUrl, session, postData);
            
            if(response!=null){
                DebugLog.log("multiCopy response: "+response);
                daemonTaskState.parse(response);
            }
        }
        catch(Exception e){
            DebugLog.log(e);
            if (mMsgHandler != null) {
            	Message msg = Message.obtain();
            	if(msg!=null) {
            		Bundle data = new Bundle();
            		data.putString("response", response);
            		msg.obj = new Exception(e);
            		msg.setData(data);
            		mMsgHandler.sendMessage(msg);
            	}
            }
        }

    	return daemonTaskState;    	
     }

    /**
     * Returns the server's status field. It returns 0 when the response is missing or empty, has
     * no status, or fails to parse. On firmware that passes the 4.4.1 check, the result of
     * deleteDaemonTask is returned instead.
     */
    public static int cancelCopyTask(QCL_Session session,String pid, String srcPath, String targetPath){
        int errorCode = 0;

        try {
            if (QCL_FirmwareParserUtil.validNASFWversion("4.4.1", session.getFirmwareVersion())) {
                return deleteDaemonTask(session, pid, srcPath, targetPath);
            } else {
                String srcTeamCode = CommonResource.getTeamFolderPath(srcPath);
                String destTeamCode = CommonResource.getTeamFolderPath(targetPath);
                String sid = CommonResource.getCgiConnectSid(session, srcTeamCode, destTeamCode);
                String cgiType = CommonResource.getCgiType(session.getServer(), srcTeamCode, destTeamCode);

                String destUrl = session.getSSL()
                                        +session.getServerHost()
                                        +session.getPort()
                                        +"/cgi-bin/"
                                        +cgiType;
                String postData = "func=cancel_copy" + "&pid="+pid+"&sid="+sid;

                DebugLog.log("destUrl: "+destUrl);
                DebugLog.log("postData: "+postData);

                String response = HttpRequestHelper.post(destUrl, session, postData);
                if(response!=null){
                    DebugLog.log("response: "+response);
                    if(response.length()>0){
                        JSONObject configJSONObj = new JSONObject(response);
                        // The text check keeps getInt from throwing when no status key is present.
                        if(response.contains("status")){
                            errorCode = configJSONObj.getInt("status");
                        }
                    }
                }
            }
        }
        catch(Exception e){
            DebugLog.log(e);
        }

        return errorCode;
    }
    
    /**
     * On firmware that passes the 4.3.0 check, the state from getActionTaskStatus replaces the one
     * created here. Older firmware posts get_copy_status and tags the state as a copy, type 3.
     */
    public static NasDaemonTaskState getCopyStatus(QCL_Session session, String pid,String srcPath, String targetPath){

        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();

        if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
            daemonTaskState = getActionTaskStatus(session, pid, srcPath, targetPath, 11);
        } else {
            daemonTaskState.setTaskType(3);
            try {
                // These paths go to the sid and CGI-type lookups without URL encoding.
                String dirCode = CommonResource.getTeamFolderPath(srcPath);
                String destDirCode = CommonResource.getTeamFolderPath(targetPath);
                String sid = CommonResource.getCgiConnectSid(session, dirCode, destDirCode);
                String cgiType = CommonResource.getCgiType(session.getServer(), dirCode, destDirCode);
                String destUrl = session.getSSL() +
                        session.getServerHost() +
                        session.getPort() +
                        "/cgi-bin/" +
                        cgiType;
                String postData = "func=get_copy_status" +
                        "&sid=" + sid +
                        "&pid=" + pid;

                DebugLog.log("destUrl: "+destUrl);
                DebugLog.log("postData: "+postData);
                String response = HttpRequestHelper.post(destUrl, session, postData);
                if(response!= null){
                    DebugLog.log("response: "+response);
                    daemonTaskState.parse(response);
                }
            }
            catch(Exception e){
                DebugLog.log(e);
            }
        }
        return daemonTaskState;
    }

    /**
     * Moves one file. It follows the flow of copyFile but uses task type 2 and func=move, and
     * sends the parameters in a POST body instead of the URL.
     */
    public static NasDaemonTaskState moveFile(QCL_Session session,String srcPath,String fileName,String targetPath,Handler mMsgHandler,int policy, Context context){
        final String FUN_MOVE = "func=move";
        String response="";
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(2);
        try {
            if (session.getServer() == null) {
                daemonTaskState.setStatus(-3);
                return daemonTaskState;
            }

            if (QneHelpUtils.isQNEServer(session.getServer())) {
                String mode = QtsStructTransferHelper.getQneFilePolicy(policy);
                // The slash is added only for the QNE item path; the legacy request uses srcPath
                // as passed.
                if (!srcPath.endsWith("/")) {
                    srcPath += "/";
                }
                String item = srcPath + fileName;

                String taskId = ListControllerQNE.move(session, mode, item, targetPath);
                if (taskId != null && !taskId.isEmpty()) {
                    daemonTaskState.setStatus(1);
                    daemonTaskState.setTaskId(taskId);
                }

                return daemonTaskState;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return daemonTaskState;
        }

        try{
            String option = CommonResource.getCopyMoveOverwriteRule(context, policy);
            String srcTeamCode = CommonResource.getTeamFolderPath(srcPath);
            String destTeamCode= CommonResource.getTeamFolderPath(targetPath);
            String dirCode = replaceBlank(URLEncoder.encode(srcTeamCode, "UTF-8"));
            String fileCode= replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
    		String destDirCode = replaceBlank(URLEncoder.encode(destTeamCode, "UTF-8"));
            String destUrlPostfix = "&source_file=" +fileCode+
            		"&source_total=1"+
            		"&source_path=" +dirCode+
                    "&dest_path=" +destDirCode+
                    option;

            String cgiTypePath= CommonResource.getCgiType(session.getServer(), srcTeamCode, destTeamCode);
            String cgiConnectSid = CommonResource.getCgiConnectSid(session, srcTeamCode, destTeamCode);
            String destUrl=session.getSSL()+session.getServerHost()+session.getPort()+ "/cgi-bin/" +cgiTypePath + FUN_MOVE +
                    "&sid=" +cgiConnectSid;
            DebugLog.log("destUrl: "+destUrl+", postData: "+destUrlPostfix);

            // The response is logged and parsed even when null. Any exception from parse lands in
            // the catch and reaches the handler.
            response = HttpRequestHelper.post(destUrl, session, destUrlPostfix);
            DebugLog.log("response: "+response);
            daemonTaskState.parse(response);
        }
        catch(Exception e){
            DebugLog.log(e);
            if (mMsgHandler != null) {
            	Message msg = Message.obtain();
            	if(msg!=null) {
            		Bundle data = new Bundle();
            		data.putString("response", response);
            		msg.obj = new Exception(e);
            		msg.setData(data);
            		mMsgHandler.sendMessage(msg);
            	}
            }
        }

    	return daemonTaskState;    	
    }

    /**
     * Follows the same fileNum rule as multiCopy. In the QNE branch, item paths are joined by
     * appending "/" to srcPath when it is missing, not through formatDir.
     */
    public static NasDaemonTaskState multiMove(QCL_Session session,String srcPath,ArrayList<String> fileNames,int fileNum,String targetPath,Handler mMsgHandler,int policy, Context context){
        final String FUN_MOVE = "func=move";
        String response = "";
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(2);
        try {
            if (session.getServer() == null) {
                daemonTaskState.setStatus(-3);
                return daemonTaskState;
            }

            if (QneHelpUtils.isQNEServer(session.getServer())) {
                String mode = QtsStructTransferHelper.getQneFilePolicy(policy);
                if (!srcPath.endsWith("/")) {
                    srcPath += "/";
                }
                List<String> items = new ArrayList<>(fileNames.size());
                for (String fileName: fileNames) {
                    String item = srcPath + fileName;
                    items.add(item);
                }

                String taskId = ListControllerQNE.move(session, mode, items, targetPath);
                if (taskId != null && !taskId.isEmpty()) {
                    daemonTaskState.setStatus(1);
                    daemonTaskState.setTaskId(taskId);
                }

                return daemonTaskState;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return daemonTaskState;
        }

        try{
            String option = CommonResource.getCopyMoveOverwriteRule(context, policy);

            String srcTeamCode = CommonResource.getTeamFolderPath(srcPath);
            String destTeamCode= CommonResource.getTeamFolderPath(targetPath);
            String dirCode = replaceBlank(URLEncoder.encode(srcTeamCode, "UTF-8"));
            String destDirCode = replaceBlank(URLEncoder.encode(destTeamCode, "UTF-8"));
            // For names a and b with fileNum 2 this gives "source_file=a&source_file=b", joined
            // after a leading '&' in the body.
            String fileCode = "source_file=" + replaceBlank(URLEncoder.encode(fileNames.get(0), "UTF-8"));
            String cgiConnectSid = CommonResource.getCgiConnectSid(session, srcTeamCode, destTeamCode);
            for(int i=1;i<fileNum;i++){
            	fileCode+=("&source_file=" + replaceBlank(URLEncoder.encode(fileNames.get(i), "UTF-8")));
            }
            String cgiTypePath = CommonResource.getCgiType(session.getServer(), srcTeamCode, destTeamCode);
            String destUrl = session.getSSL()
            		+session.getServerHost()
            		+session.getPort()
            		+"/cgi-bin/"
            		+cgiTypePath
            		+ FUN_MOVE +
                    "&sid=" +cgiConnectSid;

            String postData =  "&"+fileCode +
            		"&source_total="+fileNum+
                    "&source_path=" +dirCode+
                    "&dest_path=" +destDirCode+
                    option;
            DebugLog.log("destUrl: "+destUrl+", postData: "+postData);
            response=HttpRequestHelper.post(destUrl, session, postData);
            DebugLog.log("response: "+response);
            daemonTaskState.parse(response);
        }
        catch(Exception e){
            DebugLog.log(e);
            if (mMsgHandler != null) {
            	Message msg = Message.obtain();
            	if(msg!=null) {
            		Bundle data = new Bundle();
            		data.putString("response", response);
            		msg.obj = new Exception(e);
            		msg.setData(data);
            		mMsgHandler.sendMessage(msg);
            	}
            }
        }

    	return daemonTaskState;    	
    }
}
