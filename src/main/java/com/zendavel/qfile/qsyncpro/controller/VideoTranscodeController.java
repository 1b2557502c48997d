/*
 * Sends GET requests to a NAS cgi endpoint to manage video transcoding: it queues files, deletes
 * transcoded output, removes queue entries, reads the server's transcoding capabilities, and
 * queries and cancels on-the-fly transcode tasks. Each method builds its URL from the session's
 * scheme, host and port plus a cgi file chosen by the server's Qsync version. It logs the URL with
 * the sid masked, sends the request with a 30-second timeout and parses the reply. Every exception
 * is caught and logged, so callers get a result object or value instead of an exception.
 */
package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;

import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.filestation.HttpRequestConfig;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class VideoTranscodeController{
	/**
	 * Bit flags to OR into the resolutionMask of addToQueue. The bit values do not follow
	 * resolution order: 480 is 0x0008 and 720 is 0x0004. For example, RESOLUTION_240 |
	 * RESOLUTION_720 is 0x0005, which is sent as "&mask=5".
	 */
	public static final int RESOLUTION_240 = 0x0001;
	public static final int RESOLUTION_360 = 0x0002;
	public static final int RESOLUTION_480 = 0x0008;
	public static final int RESOLUTION_720 = 0x0004;
	public static final int RESOLUTION_1080 = 0x0010;
	
	public static final int ON_THE_FLY_OKAY = 0;
	public static final int ON_THE_FLY_ERROR_UNKNOWN = 1;
	public static final int ON_THE_FLY_ERROR_RESOURCE_FULL = 2;
	
	/**
	 * Filled by fetchCapability. Each flag stays false unless the reply carries its key with the
	 * value 1.
	 */
	public static class VideoTranscodeCapability
	{
		private boolean hasHardwareTranscodeSupport = false;
		private boolean isQtranscodeInstalled = false;
		private boolean isMmCodexInstalled = false;
		
		public boolean hasHardwareTranscodeSupport() {
			return hasHardwareTranscodeSupport;
		}
		public void setHasHardwareTranscodeSupport(boolean hasHardwareTranscodeSupport) {
			this.hasHardwareTranscodeSupport = hasHardwareTranscodeSupport;
		}
		public boolean isQtranscodeInstalled() {
			return isQtranscodeInstalled;
		}
		public void setQtranscodeInstalled(boolean isQtranscodeInstalled) {
			this.isQtranscodeInstalled = isQtranscodeInstalled;
		}
		public boolean isMmCodexInstalled() {
			return isMmCodexInstalled;
		}
		public void setMmCodexInstalled(boolean isInstalled) {
			this.isMmCodexInstalled = isInstalled;
		}
	}
	
	/**
	 * One running on-the-fly transcode task, read from an entry of the "datas" array in an
	 * est_transcode reply. pid is -1 and the strings are empty until set.
	 */
	public static class OnTheFlyTranscodeTaskData
	{
		private int pid = -1;
		private String ip = "";
		private String username = "";
		private String tag = "";
		private String resolution = "";
		
		public int getPid() {
			return pid;
		}
		public void setPid(int pid) {
			this.pid = pid;
		}
		public String getIp() {
			return ip;
		}
		public void setIp(String ip) {
			this.ip = ip;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getTag() {
			return tag;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}
		public String getResolution() {
			return resolution;
		}
		public void setResolution(String resolution) {
			this.resolution = resolution;
		}
	}

	/**
	 * 加入影片檔轉檔清單
	 */
	public static NasDaemonTaskState addToQueue(Context context, QCL_Session session, String pathVir, ArrayList<String> filePathList, int resolutionMask) {
		// The state object is created before the try, so it is returned unparsed when encoding,
		// the request or parsing throws.
		NasDaemonTaskState result = new NasDaemonTaskState();
		try {
			String cgi = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			// The path and each file name are URL-encoded as UTF-8, then passed through
			// replaceBlank before they go into the query string.
			String encodedPath = HttpRequestUtil.replaceBlank(URLEncoder.encode(pathVir, "UTF-8"));
			String urlFileList = "";
			// Each file becomes its own repeated "filename" parameter, and total carries the list
			// size. For example, ["a.mp4","b.mp4"] adds "&filename=a.mp4&filename=b.mp4" with
			// total=2, while an empty list sends total=0 and no filename.
			for (String file : filePathList) {
				String encodedFile = HttpRequestUtil.replaceBlank(URLEncoder.encode(file, "UTF-8"));
				urlFileList += "&filename=" + encodedFile;
			}

			// Uses op=3 with subop=0 on video_ml_queue. The Qsync sid is used when it is
			// non-empty; otherwise the session sid is used.
			String url = session.getSSL() + session.getServerHost() + session.getPort() + cgi + "func=video_ml_queue" +
					"&sid=" + (session.getQsyncSid().isEmpty()?session.getSid():session.getQsyncSid()) + "&op=" + "3" + "&subop=" + "0" +
					"&path=" + encodedPath + "&total=" + filePathList.size() + urlFileList;
			// A mask of zero or below leaves the parameter out, so the request carries no
			// resolution choice.
			if(resolutionMask>0)
			{
				url = url + "&mask=" + resolutionMask;
			}
			// The regex replaces everything after "sid=" up to the next '&' with ***, so the
			// logged URL leaves out the session id. The response is logged in full.
			DebugLog.log("destUrl: " + url.replaceAll("sid=[^&]*", "sid=***"));
			String response = HttpRequestUtil.get(context, url, 30*1000, session.getServer(), new QBW_CommandResultController());
			DebugLog.log("response: " + response);

			result.parse(response);
		} catch (Exception e) {
			DebugLog.log(e);
		}

		return result;
	}
	
	/**
	 * 刪除影片檔的轉檔
	 */
	public static NasDaemonTaskState deleteTransCode(Context context, QCL_Session session, String pathVir, ArrayList<String> filePathList) {
		// Unlike the queue calls, delete_transcode takes the file names as "file_name" and the
		// count as "file_total", plus a fixed mode=2.
		NasDaemonTaskState result = new NasDaemonTaskState();
		try {
			String cgi = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String encodedPath = HttpRequestUtil.replaceBlank(URLEncoder.encode(pathVir, "UTF-8"));
			String urlFileList = "";
			for (String file : filePathList) {
				String encodedFile = HttpRequestUtil.replaceBlank(URLEncoder.encode(file, "UTF-8"));
				urlFileList += "&file_name=" + encodedFile;
			}

			String url = session.getSSL() + session.getServerHost() + session.getPort() + cgi + "func=delete_transcode" +
					"&sid=" + (session.getQsyncSid().isEmpty()?session.getSid():session.getQsyncSid()) +
					"&path=" + encodedPath + "&file_total=" + filePathList.size() + "&mode=2" + urlFileList;

			DebugLog.log("destUrl: " + url.replaceAll("sid=[^&]*", "sid=***"));
			String response = HttpRequestUtil.get(context, url, 30*1000, session.getServer(), new QBW_CommandResultController());
			DebugLog.log("response: " + response);

			result.parse(response);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return result;
	}
	
	/**
	 * Removes the given files from the transcode queue. It sends the same video_ml_queue request
	 * as addToQueue but with op=5, no subop and no mask.
	 */
	public static NasDaemonTaskState deleteFromQueue(Context context, QCL_Session session, String pathVir, ArrayList<String> filePathList) {
		NasDaemonTaskState result = new NasDaemonTaskState();
		try {
			String cgi = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String encodedPath = HttpRequestUtil.replaceBlank(URLEncoder.encode(pathVir, "UTF-8"));
			String urlFileList = "";
			for (String file : filePathList) {
				String encodedFile = HttpRequestUtil.replaceBlank(URLEncoder.encode(file, "UTF-8"));
				urlFileList += "&filename=" + encodedFile;
			}

			String url = session.getSSL() + session.getServerHost() + session.getPort() + cgi + "func=video_ml_queue" +
					"&sid=" + (session.getQsyncSid().isEmpty()?session.getSid():session.getQsyncSid()) + "&op=" + "5" +
					"&path=" + encodedPath + "&total=" + filePathList.size() + urlFileList;

			DebugLog.log("destUrl: " + url.replaceAll("sid=[^&]*", "sid=***"));
			String response = HttpRequestUtil.get(context, url, 30*1000, session.getServer(), new QBW_CommandResultController());
			DebugLog.log("response: " + response);

			result.parse(response);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return result;
		
	}
	
	/**
	 * Sends func=hwts with the plain session sid, never the Qsync sid, and reads three optional
	 * integer flags. On any failure the returned capability keeps all flags false.
	 */
	public static VideoTranscodeCapability fetchCapability(Context context, QCL_Session session) {
		VideoTranscodeCapability capability = new VideoTranscodeCapability();
		try {
			String cgi = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String url = session.getSSL() + session.getServerHost() + session.getPort() + cgi + "func=hwts" +
					"&sid=" + session.getSid();

			DebugLog.log("destUrl: " + url.replaceAll("sid=[^&]*", "sid=***"));
			String response = HttpRequestUtil.get(context, url, 30*1000, session.getServer(), new QBW_CommandResultController());
			DebugLog.log("response: " + response);

			JSONObject jsonObj = new JSONObject(response);
			// A key present with a value other than 1 sets false, and an absent key leaves the
			// default false, so callers see both cases the same way. If a value is not an int,
			// getInt throws and the remaining flags are skipped.
			if(jsonObj.has("medialibHWTS"))
			{
				int resultValue = jsonObj.getInt("medialibHWTS");
				capability.setHasHardwareTranscodeSupport(resultValue==1);
			}
			if(jsonObj.has("QTranscode"))
			{
				int resultValue = jsonObj.getInt("QTranscode");
				capability.setQtranscodeInstalled(resultValue==1);
			}
			if(jsonObj.has("mmCodex"))
			{
				int resultValue = jsonObj.getInt("mmCodex");
				capability.setMmCodexInstalled(resultValue==1);
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return capability;
	}
	
	/**
	 * Asks est_transcode about one file with mask 2 and returns the server's "est" integer. It
	 * returns -1 when the request fails or the reply has no "est". When resultDatas is given, it
	 * receives the listed tasks.
	 */
	public static int fetchOnTheFlyTranscodeStatus(Context context, QCL_Session session, String pathVir, String fileName, ArrayList<OnTheFlyTranscodeTaskData> resultDatas)
	{
		int result = -1;
		try {
			String cgi = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String encodedPath = HttpRequestUtil.replaceBlank(URLEncoder.encode(pathVir, "UTF-8"));
			String encodedFile = HttpRequestUtil.replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
			String url = session.getSSL() + session.getServerHost() + session.getPort() + cgi + "func=est_transcode" +
					"&sid=" + session.getSid() +
					"&mask=" + "2" + "&path=" + encodedPath +
					"&filename=" + encodedFile;

			DebugLog.log("destUrl: " + url.replaceAll("sid=[^&]*", "sid=***"));
			String response = HttpRequestUtil.get(context, url, 30*1000, session.getServer(), new QBW_CommandResultController());
			DebugLog.log("response: " + response);

			JSONObject jsonObj = new JSONObject(response);
			if(jsonObj.has("est"))
			{
				result = jsonObj.getInt("est");
				// The list is cleared only when the reply has "datas", so without that key the
				// caller's earlier entries stay. If an entry lacks one of the five fields, the
				// exception ends the loop and keeps the entries added so far, and the est value
				// already read is still returned.
				if(resultDatas!=null && jsonObj.has("datas"))
				{
					resultDatas.clear();
					JSONArray datas = jsonObj.getJSONArray("datas");
					for(int i=0;i<datas.length();i++)
					{
						JSONObject data = datas.getJSONObject(i);
						OnTheFlyTranscodeTaskData taskData = new OnTheFlyTranscodeTaskData();
						taskData.setPid(data.getInt("pid"));
						taskData.setIp(data.getString("ip"));
						taskData.setUsername(data.getString("username"));
						taskData.setTag(data.getString("tag"));
						taskData.setResolution(data.getString("resolution"));
						resultDatas.add(taskData);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return result;
	}
	
	/**
	 * Asks the server to end the on-the-fly transcode whose pid is given, such as one read from
	 * OnTheFlyTranscodeTaskData.getPid. The pid is appended to the URL as passed, and the reply is
	 * parsed into a NasDaemonTaskState.
	 */
	public static NasDaemonTaskState cancelOnTheFlyTranscode(Context context, QCL_Session session, String pid)
	{
		NasDaemonTaskState result = new NasDaemonTaskState();
		try {
			String cgi = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String url = session.getSSL() + session.getServerHost() + session.getPort() + cgi + "func=kill_transcode" +
					"&sid=" + session.getSid() +
					"&pid=" + pid;

			DebugLog.log("destUrl: " + url.replaceAll("sid=[^&]*", "sid=***"));
			String response = HttpRequestUtil.get(context, url, 30*1000, session.getServer(), new QBW_CommandResultController());
			DebugLog.log("response: " + response);

			result.parse(response);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		
		return result;
	}
}
