package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.filestation.HttpRequestConfig;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static wrappers around the NAS file CGI that delete, copy and move files and poll or cancel the
 * daemon tasks these start. Failures inside each try are logged and turn into a default state or
 * 0; only arguments read before a try can throw to the caller.
 */
public class CgiController {

	public static NasDaemonTaskState multiDelete(Context context, QCL_Session session, String path, ArrayList<String> name, long size, Handler errorHandler) {
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        String response = "";
        try {
            String mSid = session.getSid();
            String encodedPath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
            // name.get(0) is read unconditionally, so an empty list throws into the catch below
            // and a default state is returned. size, not name.size(), bounds the loop and becomes
            // file_total, so it must not exceed the list length.
            String encodedFileName = "file_name="+replaceBlank(URLEncoder.encode(name.get(0), "UTF-8"));
            for(int i=1; i<size; i++){
                encodedFileName+="&file_name="+replaceBlank(URLEncoder.encode(name.get(i), "UTF-8"));
                Log.i("ListController", "@multiDelete(), name: "+name.get(i));
                Log.i("ListController", "@multiDelete(), encodedName: "+replaceBlank(URLEncoder.encode(name.get(i), "UTF-8")));
            }
            String useSid = mSid;
            // Paths under /home/.Qsync use the Qsync session id; every other path uses the regular
            // one.
            if(path.startsWith("/home/.Qsync")){
                useSid = session.getQsyncSid();
            }
            Log.i("ListController", "@multiDelete(), path: "+path);
            Log.i("ListController", "@multiDelete(), encodedPath: "+encodedPath);
            Log.i("ListController", "@multiDelete(), encodedFileName: "+encodedFileName);
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile+"func=delete&sid="+useSid;
            // The sid travels in the URL and the rest in the body; with size 3 the body ends
            // "&file_total=3&v=1&file_name=a&file_name=b&file_name=c".
            String postData = "&path=" + encodedPath + "&file_total=" + size + "&v=1&"+encodedFileName;
            DebugLog.log("@multiDelete(), destUrl: " + destUrl.replace("sid=" + useSid, "sid=***"));
            DebugLog.log("@multiDelete(), postData: " + postData);
            // Deletes get 120000 ms, two minutes, to respond; the other requests here wait 30000
            // ms.
            response = HttpRequestUtil.post(context, destUrl, postData, 120000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("@multiDelete(), response: " + response);
            nasDaemonTaskState.parse(response);
            return  nasDaemonTaskState;
        } catch (Exception e) {
            DebugLog.log(e);
            // On failure the handler gets a Message whose obj wraps the exception and whose
            // "response" extra holds the reply read so far, empty if the post never returned. The
            // caller still receives the default state.
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle b = new Bundle();
                    b.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return nasDaemonTaskState;
    }
        
    public static int cancelDeleteTask(Context context, QCL_Session session, String pid){
    	// Stays 0 for a null or empty reply, a reply without "status", or any exception.
    	int status = 0;
		try {
			String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
			// Status and cancel requests always send session.getSid(), even for tasks started with
			// the Qsync session id.
			String postData = "func=cancel_delete&pid="+ pid + "&sid=" +session.getSid();
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
				if(response.length()>0){
					JSONObject res = new JSONObject(response);
					// The check is textual, so "status" appearing only inside a value passes and
					// getInt then throws, which also leaves 0.
					if(response.contains("status")){
						status = res.getInt("status");
					}
				}
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return status;
    }
    
    public static NasDaemonTaskState getDeleteStatus(Context context, QCL_Session session, String pid){
    	NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        // "-1" returns a default state without a request; a null pid throws here, because this
        // check is outside the try.
        if(pid.equals("-1")){
            return nasDaemonTaskState;
        }
        // Firmware that validNASFWversion accepts against "4.3.0" is polled through the daemon
        // list instead of get_delete_status.
        if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
            // 100001: delete task
            return getActionTaskStatus(context, session, pid, 100001);
        }
		try {
			String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
			String postData = "func=get_delete_status&sid=" + session.getSid() + "&pid="+ pid;
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
			    nasDaemonTaskState.parse(response);
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return nasDaemonTaskState;
    }
    
    public static NasDaemonTaskState copyFile(QCL_Session session, String path, String name,  String dest_path, Handler errorHandler){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        String response = "";
        try {
            String useSid = session.getSid();
            // Either end under /home/.Qsync switches the whole request to the Qsync session id.
            if(path.startsWith("/home/.Qsync") || dest_path.startsWith("/home/.Qsync")){
                useSid = session.getQsyncSid();
            }
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String response_sourcePath = getAvailableFolderPath(path);
            String response_destPath = getAvailableFolderPath(dest_path);
            String encodedSourcePath = replaceBlank(URLEncoder.encode(response_sourcePath,"UTF-8"));
            String encodedDestPath = replaceBlank(URLEncoder.encode(response_destPath,"UTF-8"));
            String encodedFileName = replaceBlank(URLEncoder.encode(name,"UTF-8"));
            // Unlike multiCopy, this goes out as a GET through getRequest with every parameter in
            // the URL. Only one file is sent, so source_total is fixed at 1.
            String requestUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile+"func=copy&sid="+useSid+"&source_file=" + encodedFileName + "&source_total=1&source_path=" + encodedSourcePath + "&dest_path=" + encodedDestPath + "&mode=" + SystemConfigQsync.MOVE_WRITE_RULE;
            DebugLog.log("destUrl: "+requestUrl.replace("sid=" + useSid, "sid=***"));
            response = getRequest(requestUrl, session);
            DebugLog.log("response: "+response);
            nasDaemonTaskState.parse(response);
            return nasDaemonTaskState;
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle b = new Bundle();
                    b.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return nasDaemonTaskState;
    }
    
    public static NasDaemonTaskState multiCopy(Context context, QCL_Session session, String path, ArrayList<String> name, int size, String dest_path, Handler errorHandler){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        // The task type is set before the request, so a failed call still returns a state tagged
        // as a copy.
        nasDaemonTaskState.setTaskType(3);
        String response = "";
        try {
            String response_sourcePath = getAvailableFolderPath(path);
            String response_destPath = getAvailableFolderPath(dest_path);
            String encodedSourcePath = replaceBlank(URLEncoder.encode(response_sourcePath,"UTF-8"));
            String encodedDestPath = replaceBlank(URLEncoder.encode(response_destPath,"UTF-8"));
            // Names pass through SyncUtils.formatDirNoEndSeparator before encoding; multiMove
            // encodes its names as given.
            String encodedFileName = "source_file="+replaceBlank(URLEncoder.encode(SyncUtils.formatDirNoEndSeparator(name.get(0)),"UTF-8"));
            for(int i=1; i<size; i++){
                encodedFileName+="&source_file="+replaceBlank(URLEncoder.encode(SyncUtils.formatDirNoEndSeparator(name.get(i)),"UTF-8"));
            }
            String useSid = session.getSid();
            if(path.startsWith("/home/.Qsync") || dest_path.startsWith("/home/.Qsync")){
                useSid = session.getQsyncSid();
            }
            DebugLog.log("encodedFileName: "+encodedFileName);
            DebugLog.log("encodedFileName.length(): "+encodedFileName.length());
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String requestUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile+"func=copy&sid="+useSid;
            // The body starts with "&" because the sid is already in the URL's query string.
            String postData = "&"+encodedFileName+"&source_total=" + size + "&source_path=" + encodedSourcePath + "&dest_path=" + encodedDestPath + "&mode=" + SystemConfigQsync.MOVE_WRITE_RULE;
            DebugLog.log("destUrl: "+requestUrl.replace("sid=" + useSid, "sid=***"));
            response = HttpRequestUtil.post(context,requestUrl, postData, 30000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("response: "+response);
            nasDaemonTaskState.parse(response);
            return nasDaemonTaskState;
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle b = new Bundle();
                    b.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return nasDaemonTaskState;
    }
    
    public static int cancelCopyTask(Context context, QCL_Session session, String pid){
        int status = 0;
		try {
			String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
			String postData = "func=cancel_copy&pid="+ pid + "&sid=" +session.getSid();
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
				if(response.length()>0){
					JSONObject res = new JSONObject(response);
					if(response.contains("status")){
						status = res.getInt("status");
					}
				}
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return status;
    }

    public static NasDaemonTaskState getActionTaskStatus(Context context, QCL_Session session, String pid, int taskType){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        nasDaemonTaskState.setTaskType(taskType);
        // Without a session or pid no request is sent and the state carries only the task type.
        if(session == null || pid==null || pid.isEmpty()){
            return nasDaemonTaskState;
        }
        try {
            String mSid = session.getSid();
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
            String postData = "func=daemon_list&sid="+mSid+"&subfunc=list";
            // 100001: delete task, listed by pid; lower types are listed by type and user
            if(taskType==100001){
                postData +="&pid="+pid;
            }else if(taskType<100001 && taskType>0){
                postData +="&type="+taskType+"&user="+replaceBlank(URLEncoder.encode(session.getUsername(),"UTF-8"));
            }
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("postData: " + postData.replace("sid=" + mSid, "sid=***"));
            String response = HttpRequestUtil.post(context, destUrl, postData,
                    30000, session.getServer(), new QBW_CommandResultController());
            if(response == null){
                return nasDaemonTaskState;
            }
            DebugLog.log("response: " + response);
            JSONObject res = new JSONObject(response);
            int total = res.getInt("total");
            // A pid that is not a number throws here, and the catch returns the state with only
            // its task type.
            int searchPid = Integer.valueOf(pid);
            if(total > 0 && res.has("datas")){
                // datas is read with getString and parsed again, so on Android's org.json it is
                // accepted both as a nested array and as a string holding array text.
                JSONArray datas = new JSONArray(res.getString("datas").toString());
                JSONObject item;
                int iPid = -1;
                for(int i=0;i<datas.length();i++){
                    item = datas.getJSONObject(i);
                    iPid = item.getInt("pid");
                    // Entries with a pid of zero or less never match.
                    if(iPid>0 && searchPid==iPid){
                        item.getString("filename");
                        int copying = item.getInt("copying");
                        String percent = item.getString("percent");
                        float per = 0;
                        DebugLog.log("copying :"+copying);
                        DebugLog.log("percent :"+percent);
                        DebugLog.log("inputPid :"+searchPid);
                        if(percent != null && !percent.isEmpty()){
                            per = Float.parseFloat(percent);
                        }
                        nasDaemonTaskState.setCopying(copying);
                        // The percent text is parsed as a float and truncated, so "45.7" reports
                        // 45; an empty percent reports 0, and a non-numeric one throws before any
                        // field is set.
                        nasDaemonTaskState.setPercent((int)per);
                        nasDaemonTaskState.setPid(searchPid);
                        // Daemon copying codes map to task states: 0 or 1 gives 6, 2 gives 1,
                        // anything else gives -3.
                        if(copying == 0 || copying == 1){
                            nasDaemonTaskState.setStatus(6);
                        }else if(copying == 2){
                            nasDaemonTaskState.setStatus(1);
                        }else {
                            nasDaemonTaskState.setStatus(-3);
                        }
                        return nasDaemonTaskState;
                    }
                }
                // Reached only when the list had entries but none matched the pid; a total of 0 or
                // a missing datas returns the state with only its task type set.
                nasDaemonTaskState.setStatusSuccess(searchPid);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return nasDaemonTaskState;
    }

    public static NasDaemonTaskState getCopyStatus(Context context, QCL_Session session, String pid){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        // Servers that isUseQsyncClustor accepts are polled through the daemon list with type 11.
        // The rest use get_copy_status on the fixed utilRequest.cgi path rather than getCgiFile.
        if(SyncUtils.isUseQsyncClustor(session.getServer().getQsyncVersion())){
            return getActionTaskStatus(context, session, pid, 11);
        }
        nasDaemonTaskState.setTaskType(3);
		try {
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+"/cgi-bin/filemanager/utilRequest.cgi?";
			String postData = "func=get_copy_status&sid=" + session.getSid() + "&pid=" + pid;
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
				nasDaemonTaskState.parse(response);
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return nasDaemonTaskState;
    }
    
    /**
     * A move that does not return status 1 skips the rename, and the parsed move state is returned
     * as it is.
     */
    public static NasDaemonTaskState moveFile(Context context, QCL_Session session, String path, String srcName, String dest_path, String destName, Handler errorHandler){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        String response = "";
        try {
            String response_sourcePath = getAvailableFolderPath(path);
            String response_destPath = getAvailableFolderPath(dest_path);
            String encodedSourcePath = replaceBlank(URLEncoder.encode(response_sourcePath,"UTF-8"));
            String encodedDestPath = replaceBlank(URLEncoder.encode(response_destPath,"UTF-8"));
            String encodedSrcName = replaceBlank(URLEncoder.encode(srcName,"UTF-8"));
            String useSid = session.getSid();
            if(path.startsWith("/home/.Qsync") || dest_path.startsWith("/home/.Qsync")){
                useSid = session.getQsyncSid();
            }
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String requestUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile+"func=move&sid="+useSid;
            String postData = "&source_file="+encodedSrcName+"&source_total=1&source_path=" + encodedSourcePath + "&dest_path=" + encodedDestPath + "&mode=" + SystemConfigQsync.MOVE_WRITE_RULE;
            DebugLog.log("destUrl: "+requestUrl.replace("sid=" + useSid, "sid=***")+", postData: "+postData);
            response = HttpRequestUtil.post(context,requestUrl, postData, 30000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("response: "+response);
            nasDaemonTaskState.parse(response);
            // the move keeps the source name; rename afterwards when another name is wanted
            if(!srcName.equals(destName) && nasDaemonTaskState.getStatus() == 1){
                // The rename runs in the resolved destination folder, and its result replaces the
                // move status: 1 stays 1, anything else becomes -3.
                int status = rename(session, response_destPath, srcName, destName, null);
                if(status == 1){
                    nasDaemonTaskState.setStatus(1);
                }else{
                    nasDaemonTaskState.setStatus(-3);
                }
            }
            return nasDaemonTaskState;
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle b = new Bundle();
                    b.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return nasDaemonTaskState;
    }
    
    public static NasDaemonTaskState multiMove(Context context, QCL_Session session, String path, ArrayList<String> name, int size, String dest_path, Handler errorHandler){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        // Set before the request, so a failed call still returns a state tagged as a move.
        nasDaemonTaskState.setTaskType(2);
		String response = "";
		try {
            String response_sourcePath = getAvailableFolderPath(path);
            String response_destPath = getAvailableFolderPath(dest_path);
            String encodedSourcePath = replaceBlank(URLEncoder.encode(response_sourcePath,"UTF-8"));
            String encodedDestPath = replaceBlank(URLEncoder.encode(response_destPath,"UTF-8"));
            String encodedFileName="source_file="+replaceBlank(URLEncoder.encode(name.get(0),"UTF-8"));
            
            String useSid = session.getSid();
            if(path.startsWith("/home/.Qsync") || dest_path.startsWith("/home/.Qsync")){
                useSid = session.getQsyncSid();
            }
            for(int i=1; i<size; i++){
				encodedFileName+="&source_file="+replaceBlank(URLEncoder.encode(name.get(i),"UTF-8"));
				Log.i("ListController"+i, "@multiMove(), name: "+name.get(i));
				Log.i("ListController"+i, "@multiMove(), encodedName: "+replaceBlank(URLEncoder.encode(name.get(i),"UTF-8")));
			}
			Log.i("ListController", "@multiMove(), encodedFileName: "+encodedFileName);
			String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile+"func=move&sid="+useSid;
			String postData = "&"+encodedFileName+"&source_total="+size+"&source_path=" + encodedSourcePath + "&dest_path=" + encodedDestPath + "&mode=" + SystemConfigQsync.MOVE_WRITE_RULE;
			response = HttpRequestUtil.post(context, destUrl, postData, 30000, session.getServer(), new QBW_CommandResultController());
			DebugLog.log("response: "+response);
			nasDaemonTaskState.parse(response);
            return nasDaemonTaskState;
		} catch (Exception e) {
			DebugLog.log(e);
			if (errorHandler != null) {
    			Message msg = Message.obtain();
    			if (msg != null) {
    				Bundle b = new Bundle();
    				b.putString("response", response);
    				msg.obj = new Exception(e);
    				msg.setData(b);
    				errorHandler.sendMessage(msg);
    			}
    		}
		}
        return nasDaemonTaskState;
    }
    
    public static int cancelMoveTask(Context context, QCL_Session session, String pid){
        int status = 0;
		try {
			String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
			String postData = "func=cancel_move&pid="+ pid + "&sid=" +session.getSid();
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
				if(response.length()>0){
                    JSONObject res = new JSONObject(response);
					if(response.contains("status")){
						status = res.getInt("status");
					}
				}
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return status;
    }
    
    public static NasDaemonTaskState getMoveStatus(Context context, QCL_Session session, String pid){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        // Same split as getCopyStatus, with type 12 for the daemon list and get_move_status
        // otherwise.
        if(SyncUtils.isUseQsyncClustor(session.getServer().getQsyncVersion())){
            return getActionTaskStatus(context, session, pid, 12);
        }
        nasDaemonTaskState.setTaskType(2);
		try {
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+"/cgi-bin/filemanager/utilRequest.cgi?";
			String postData = "func=get_move_status&sid=" + session.getSid() + "&pid="+ pid;
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
				nasDaemonTaskState.parse(response);
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return nasDaemonTaskState;
    }

    private static NasDaemonTaskState getRecoveryStatus(Context context, QCL_Session session, String pid){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        nasDaemonTaskState.setTaskType(2);
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
            // Same query as getMoveStatus, but sent to getCgiFile and never routed through the
            // daemon list.
            String postData = "func=get_move_status&sid=" + session.getSid() + "&pid="+ pid;
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
            String response = HttpRequestUtil.post(context, destUrl, postData,
                    30000, session.getServer(), new QBW_CommandResultController());
            if(response != null){
                DebugLog.log("response: " + response);
                nasDaemonTaskState.parse(response);
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
        return nasDaemonTaskState;
    }
}
