package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.qne.CgiResult;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.qne.QtsStructTransferHelper;
import com.zendavel.qfilehd.qne.jsonTypeRef.resource.qf_list;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListController {

	/**
	 * Asks the NAS to delete a daemon-list task by pid. Returns 1 only when the JSON "success"
	 * field equals "true" (any case), otherwise 0. An empty pid returns 0 without a request, and
	 * any exception also ends in 0.
	 */
	public static int deleteDaemonTask(QCL_Session session, String pid, String path, String destPath){
		int result = 0;
		try {
			if(TextUtils.isEmpty(pid)){
				return 0;
			}
			//parse path to teamfolder path and normal path
			String pathTeamFolder = CommonResource.getTeamFolderPath(path);
			String destPathTeamFolder = CommonResource.getTeamFolderPath(destPath);
			//Set "sid" to path team folder or normal folder sid.
			String sid = CommonResource.getCgiConnectSid(session, pathTeamFolder,destPathTeamFolder);
			String cgiType = CommonResource.getCgiType(session.getServer(), pathTeamFolder,destPathTeamFolder);
			String destUrl;
			destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType;
			String postData;
			postData = "func=daemon_list" + "&" + "pid=" + pid + "&" + "sid=" + sid + "&" + "subfunc=" + "delete";
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData);
			String response = HttpRequestHelper.post(destUrl, session, postData);

			if (response != null) {
				DebugLog.log("response: " + response);
				if (response.length() > 0) {
					JSONObject json = new JSONObject(response);
					// The "success" text can appear anywhere in the body, so getString may still
					// throw on a missing key; the catch then turns that into 0.
					if(response.contains("success")){
						String status = json.getString("success");
						if(status !=null && status.equalsIgnoreCase("true"))
							result = 1;
						else
							result = 0;
					}
				}
			}
			return result;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return 0;
	}
	
	/**
	 * Firmware 4.4.1 or newer goes through the daemon list. Older firmware uses cancel_move and
	 * returns the server's "status" integer, or 0 when it is absent or the call fails.
	 */
	public static int cancelMoveTask(QCL_Session session, String pid, String source_path, String destination_path){	
		// newer firmware cancels the task through the daemon list
		if(QCL_FirmwareParserUtil.validNASFWversion("4.4.1", session.getFirmwareVersion()))
		{
			return deleteDaemonTask(session, pid, source_path, destination_path);
		}
		int result = 0;
		try {
			String pathTeamFolder = CommonResource.getTeamFolderPath(source_path);
			String destPathTeamFolder = CommonResource.getTeamFolderPath(destination_path);
			String sid = CommonResource.getCgiConnectSid(session, pathTeamFolder,destPathTeamFolder);
			String cgiType = CommonResource.getCgiType(session.getServer(), pathTeamFolder, destPathTeamFolder);
			String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType;
			String postData = "func=cancel_move" + "&" +
					"pid=" + pid + "&" +
					"sid=" + sid;
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData);
			String response = HttpRequestHelper.post(destUrl, session, postData);

			if (response != null) {
				DebugLog.log("response: " + response);
				if (response.length() > 0) {
					JSONObject json = new JSONObject(response);
					if(response.contains("status"))
						result = json.getInt("status");

				}
			}
			return result;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return 0;
	}
	
	/**
	 * Firmware 4.3.0 or newer is polled through the daemon list with transfer type 12. Older
	 * firmware is marked task type 2 and the raw get_move_status response is parsed into the
	 * state.
	 */
	public static NasDaemonTaskState getMoveStatus(QCL_Session session, String pid, String source_path, String destination_path){
		NasDaemonTaskState result_status = new NasDaemonTaskState();
		if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion()))// newer firmware uses the action task status API
		{
			result_status = getActionTaskStatus(session, pid, source_path, destination_path, 12);
		}
		else
		{
			result_status.setTaskType(2);
			try {
				String pathTeamFolder = CommonResource.getTeamFolderPath(source_path);
				String destPathTeamFolder = CommonResource.getTeamFolderPath(destination_path);
				String sid = CommonResource.getCgiConnectSid(session, pathTeamFolder,destPathTeamFolder);
				String cgiType = CommonResource.getCgiType(session.getServer(), pathTeamFolder, destPathTeamFolder);
				String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType;
				String postData = "func=get_move_status" + "&" +
						"sid=" + sid + "&" +
						"pid=" + pid;
				DebugLog.log("destUrl: " + destUrl);
				DebugLog.log("postData: " + postData);
				String response = HttpRequestHelper.post(destUrl, session, postData);
				if (response != null) {
					DebugLog.log("response: " + response);
					result_status.parse(response);
				}
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
		return result_status;
	}
	
	/**
	 * Polls the daemon list and maps this pid's entry onto a NasDaemonTaskState. The returned
	 * state always carries the transfer type. Other fields are only set when a response is parsed.
	 */
	public static NasDaemonTaskState getActionTaskStatus(QCL_Session session, String pid, String source_path, String destination_path, int type){
		NasDaemonTaskState result_status = new NasDaemonTaskState();
		result_status.setTaskTransferType(type);															
		// No request is made without a session or pid; the caller gets a state holding only the
		// transfer type.
		if(session == null || pid == null || pid.isEmpty())
		{
			return result_status;
		}
		
		try {
			CommonResource.getTeamFolderPath(source_path);
			CommonResource.getTeamFolderPath(destination_path);
			String sid = session.getSid();
			String destUrl = session.getSSL() + session.getServerHost() + session.getPort()
									+ "/cgi-bin/filemanager/utilRequest.cgi?";
			String postData;
			postData = "func=daemon_list" 
								+ "&" + "sid=" + sid 
								+"&" + "subfunc=" + "list"; 	
			// Type 100001 filters the list by pid. Types 1 to 100000 filter by type plus the
			// URL-encoded user name. Any other type sends neither filter.
			if(type == 100001)
			{
				postData += "&" + "pid=" + pid;
			}
			else if(type < 100001 && type > 0)
			{
				postData += "&" + "type=" + type
										+"&" + "user=" + replaceBlank(URLEncoder.encode(session.getUsername(), "UTF-8"));
			}
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData);
			String response = HttpRequestHelper.post(destUrl, session, postData);
			DebugLog.log("response: " + response);

			if (response != null) {
				JSONObject json = new JSONObject(response);
				int total = json.getInt("total");
				boolean findMyTaskFlag = false;
				// A non-numeric pid throws here; the catch returns the state with no status set.
				int inputPid = Integer.valueOf(pid);
				// With total 0 or no "datas", no status is set and the not-found success below is
				// not applied.
				if (total > 0 && json.has("datas"))
				{
					JSONArray datas = new JSONArray(json.getString("datas").toString());
					JSONObject data = null;
					for(int i=0;i<datas.length();i++)
					{
						data = datas.getJSONObject(i);										
						int taskPid = data.getInt("pid");
						// Entries with pid 0 or less never match, even when the input pid is 0 or
						// negative.
						if(taskPid <= 0 || inputPid != taskPid)
						{
							continue;
						}
						data.getString("filename");
						int copying = data.getInt("copying");
						
						// An empty or unparsable percent stays 0. The value is truncated, so
						// "45.8" is stored as 45.
						float percent_f = 0.0f;
						String percent_s = data.getString("percent");
						DebugLog.log("copying :" + copying);
						DebugLog.log("percent :" + percent_s);
						DebugLog.log("inputPid :" + inputPid);
						try
						{
							if(percent_s != null && !percent_s.isEmpty())
							{
								percent_f = Float.parseFloat(percent_s);
							}
						}
				        catch(NumberFormatException e)
				        {
				            e.printStackTrace();
				        }
						int err_code;
						boolean hasErrCode;
						if(data.has("err_code"))
						{
							err_code = data.getInt("err_code");
							DebugLog.log("err_code :" + err_code);
							hasErrCode = true;
						}
						else
						{
							// Without "err_code" the copying value stands in for it. A copying 4
							// entry then resolves to status 4.
							hasErrCode = false;
							err_code = copying;
						}
						result_status.setErrCode(err_code);
						result_status.setCopying(copying);																		
						result_status.setPercent((int) percent_f);
						result_status.setPid(inputPid);												
						// copying 0 or 1 maps to 6. copying 2 maps to 1 with percent forced to
						// 100, unless an err_code of 0 or more was sent, which gives -3. Any other
						// copying value sets no status but still counts as found.
						if(copying == 0 || copying == 1)
						{
							result_status.setStatus(6);
						}
						else if(copying == 2)
						{
							if(hasErrCode && err_code >= 0)
							{
								result_status.setStatus(-3);
							}
							else
							{
								result_status.setPercent(100);
								result_status.setStatus(1);
							}
						}
						else if(copying == 4)
						{
							// an error code, when present, decides the final status
							int code = (err_code != -1) ? err_code : copying;
							// Example: copying 4 with err_code 40 gives status 40, err_code 7
							// gives -3, and err_code -1 falls back to 4.
							if(code == 4)
							{
								result_status.setStatus(4);
							}
							else if(code == 40)
							{
								result_status.setStatus(40);
							}
							else if(code == 46)
							{
								result_status.setStatus(46);
							}
							else
							{
								result_status.setStatus(-3);
							}
						}
						findMyTaskFlag = true;			
						break;
					}
				
					// If we can not find my task in daemon list, it means that it had completed
					if (findMyTaskFlag == false) {
						result_status.setStatusSuccess(inputPid);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		} 
		return result_status;
	}
	
	/**
	 * Renames source_name to dest_name inside source_path. QNE servers map success to 1 and error
	 * 2015 to 4, and all else to 0. Other servers return the CGI "status" value.
	 */
	public static int rename(QCL_Session session, String source_path, String source_name, String dest_name, Handler mHandler){
	    
	    String response = "";
        int status = 0;
        try
        {
            if (session.getServer() == null)
            {
                return 0;
            }
            if (QneHelpUtils.isQNEServer(session.getServer()))
            {
                // The trailing slash lets the folder and name be joined, e.g. "/Public" + "a.txt"
                // gives "/Public/a.txt".
                if (!source_path.endsWith("/"))
                    source_path += "/";
                CgiResult cgiResult =
                        ListControllerQNE.rename(session, "skip", source_path + source_name, source_path + dest_name);
                if (cgiResult.isSuccess())
                    status = 1;
                else if (cgiResult.qneErrorCode == 2015)
                    status = 4;
                else
                    status = 0;
                return status;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
        
		try {			
			if (source_name != null && dest_name != null) {
    			// Identical names count as success without a request.
    			if (source_name.equals(dest_name)) {
    				return 1;
    			}
    		}
						
			String source_path_teamFolder = CommonResource.getTeamFolderPath(source_path);
			String source_path_without_ext = replaceBlank(URLEncoder.encode(source_path_teamFolder, "UTF-8"));		
			String source_name_without_ext = replaceBlank(URLEncoder.encode(source_name, "UTF-8"));	
	        String dest_name_without_ext = replaceBlank(URLEncoder.encode(dest_name, "UTF-8"));
	        
			String sid = CommonResource.getCgiConnectSid(session,source_path);
			String cgiType = CommonResource.getCgiType(session.getServer(), source_path_teamFolder);
			
			String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType + 
					"func=rename" + "&" +
					"sid=" + sid + "&" +
					"path=" + source_path_without_ext + "&" +
					"source_name=" + source_name_without_ext + "&" +
					"dest_name=" + dest_name_without_ext;
            DebugLog.log("destUrl: " + destUrl);
			response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);
			
			if (response != null) {
				if(response.contains("status")){
					JSONObject json = new JSONObject(response);
					status = json.getInt("status");
				}						
			}
			
		} catch (Exception e) {
			status=0;
			DebugLog.log(e);
			// On failure a handler, if given, gets the wrapped exception and whatever response
			// text was read so far. That text is empty when the request was not reached. The
			// method returns 0 either way.
			if (mHandler == null) {
				return 0;
			}
			Message msg = Message.obtain();
			if (msg == null) {
				return 0;
			}
			Bundle b = new Bundle();
			b.putString("response", response);
			msg.obj = new Exception(e);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
        return status;
	}

	/**
	 * Returns the matching items, or null on any failure or empty response. Callers must treat
	 * null differently from an empty list.
	 */
	public static ArrayList<FileItem> advancedSearch(QCL_Session session,
													 Context context,
													 boolean qsirch,
                                                     String keyword,
                                                     String path,
													 String searchType,
													 String extensionName,
													 String fileSizeType,
													 String fileSize,
													 String dateType,
													 String date,
													 String date2,
													 String ownerType,
													 String owner,
													 int sortItem,
													 int sortBy){
        ArrayList<FileItem> data = null;
        try
        {
            // QNE servers take a filter expression. searchType 2 to 6 select a content type, and
            // any other value filters by extension name.
            if (QneHelpUtils.isQNEServer(session.getServer()))
            {
                ListControllerQNE.Filters filters = new ListControllerQNE.Filters();
                if (CommonResource.isStringNotEmpty(keyword))
                    filters.addFilter("name", "~=", keyword);
                if (fileSizeType != null)
                {
                    if (fileSizeType.equals("2"))//bigger
                        filters.addFilter("size", ">", fileSize);
                    else if (fileSizeType.equals("3"))
                        filters.addFilter("size", "<", fileSize);
                }
                
                if (searchType.equals("2")) //Files only
                {
                    filters.addFilter("content_type", "==", "file");
                }
                else if (searchType.equals("3")) //Folders only
                {
                    filters.addFilter("content_type", "==", "folder");
                }
                else if (searchType.equals("6")) //Photo only
                {
                    filters.addFilter("content_type", "==", "photo");
                }
                else if (searchType.equals("5")) //Video only
                {
                    filters.addFilter("content_type", "==", "video");
                }
                else if (searchType.equals("4")) //Music only
                {
                    filters.addFilter("content_type", "==", "music");
                }
                else
                {
                    filters.addFilter("extension_name", "==", extensionName);
                }

                // The date strings are parsed as yyyy/MM/dd in the default locale. Only positive
                // results are turned from milliseconds into seconds; other values are sent
                // unchanged.
                SimpleDateFormat requstFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                long timestampForDate1 = QCL_HelperUtil.transferDataTimeToTimestamp(requstFormatter, date);
                if (timestampForDate1 > 0)
                    timestampForDate1 = timestampForDate1 / 1000L;
                if (dateType.equals("1")) //Match date
                {
                    filters.addFilter("modify_time", "==", Long.toString(timestampForDate1));
                    // "Match date" sends both an equality filter and a one-day window, e.g.
                    // 1000000 to 1086400.
                    filters.addDoubleConditionFilter("modify_time", ">=", Long.toString(timestampForDate1), "<=",
                            Long.toString(timestampForDate1 + 86400L));
                }
                else if (dateType.equals("2")) //Before
                {
                    filters.addFilter("modify_time", "<", Long.toString(timestampForDate1));
                }
                else if (dateType.equals("3")) //After
                {
                    filters.addFilter("modify_time", ">", Long.toString(timestampForDate1));
                }
                else if (dateType.equals("4"))
                {
                    long timestampForDate2 = QCL_HelperUtil.transferDataTimeToTimestamp(requstFormatter, date2);
                    if (timestampForDate2 > 0)
                        timestampForDate2 = timestampForDate2 / 1000L;

                    filters.addDoubleConditionFilter("modify_time", ">=", Long.toString(timestampForDate1), "<=",
                            Long.toString(timestampForDate2));
                }
                // Check owner type
                if (ownerType.equals("1"))
                {
                    filters.addFilter("owner_name", "==", owner);
                }
                else if (ownerType.equals("2"))
                {
                    filters.addFilter("group_name", "==", owner);
                }

                // One request at offset 0 is made, so at most 100000 items come back.
                int limit = 100000;
                int offset = 0;
                CgiResult<qf_list> cgiData = ListControllerQNE.listFiles(
                        session,
                        path,
                        offset,
                        limit,
                        null,
                        true,
                        filters.toString(),
                        true
                );
                if (cgiData.isSuccess()){
                    qf_list folderItems = cgiData.get();
                    ArrayList<FileItem> resultList = new ArrayList<>(folderItems.resources.size());

                    for (qf_list.folderItem ite: folderItems.resources){
                        FileItem item = QtsStructTransferHelper.transferFileItem(ite, false);
                        resultList.add(item);
                    }

                    return resultList;

                }else
                    return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        
		boolean isQsyncFolder = false;
		
		data = new ArrayList<FileItem>();
		try {
            // A null keyword throws here, and the search then returns null.
            keyword = replaceBlank(URLEncoder.encode(keyword, "UTF-8"));

			String destUrl;
            // Firmware 4.0.0 or newer, when the session is not a ToGoBox, uses search_ext with
            // type, size, owner and date filters. Otherwise plain search sends only the path,
            // keyword, sort and visibility flags.
            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion()) && !session.isToGoBox())
            {
				String teamFolder = CommonResource.getTeamFolderPath(path);
				String teamFolderPath = replaceBlank(URLEncoder.encode(teamFolder, "UTF-8"));
				String extension = replaceBlank(URLEncoder.encode(extensionName, "UTF-8"));

				String sid = CommonResource.getCgiConnectSid(session, path);
				
				String cgiType = CommonResource.getCgiType(session.getServer(), teamFolder);
				
				destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType +
						"func=search_ext"+ "&" +
						"sid=" + sid + "&" + 
						"searchType=" + searchType + "&" +
						"fileSizeType=" + fileSizeType + "&" +
						"ownerType=" + ownerType + "&" + 
						"dateType=" + dateType + "&" +						
						"path=" + teamFolderPath + "&" +
						"folderCount=1" +  "&" +
						"folders=" + teamFolderPath + "&" + 
						"limit=65536" + "&" + 
						"start=0" +  "&" +
						"dateField=0" + "&" +
						"v=1"
						;	
				
				if (searchType.equals("1"))
				{
					destUrl = destUrl + "&" + "extensionName=" + extension;					
				}
				
				if (fileSizeType.equals("2"))
				{
					destUrl = destUrl + "&" + "fileSize=" + fileSize;								
				}
				else if (fileSizeType.equals("3"))
				{
					destUrl = destUrl + "&" + "fileSize=" + fileSize;								
				}							
				
				if (ownerType.equals("2"))//group
				{
					destUrl = destUrl + "&" + "owner=" + owner;						
				}
				else if (ownerType.equals("1"))
				{
					destUrl = destUrl + "&" + "owner=" + owner;						
				}								
				
				if (dateType.equals("4"))
				{					
					destUrl = destUrl + "&" + "date=" + date + 
										"&" + "date2=" + date2;											
				}
				else if (dateType.equals("1") || dateType.equals("2") || dateType.equals("3"))
				{
					destUrl = destUrl + "&" + "date=" + date;						
				}	
				
				if (qsirch) {
					destUrl = destUrl + "&" + "qsirch=1";
				}
			}else{
				String encodedPath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
				destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=search" +
						"&sid=" + session.getSid() + "&" +
						"source_path=" + encodedPath + "&" +
						"limit=65536" + "&" +
						"start=0" ;
			}
			
			// sortItem values outside 0 to 3 send no sort parameter. sortBy 0 is ascending and
			// anything else descending.
			switch(sortItem)
			{
				case 0: //FILENAME = 0;
					if(QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion()))
					{
						destUrl = destUrl + "&" + "sort=" + "natural";	
					}else
					{
						destUrl = destUrl + "&" + "sort=" + "filename";
					}					
					break;
				case 1: //DATE = 1
					destUrl = destUrl + "&" + "sort=" + "mt";	
					break;
				case 2: //SIZE = 2
					destUrl = destUrl + "&" + "sort=" + "filesize";	
					break;
				case 3: //TYPE = 3
					destUrl = destUrl + "&" + "sort=" + "filetype";	
					break;
			}
			
			if (sortBy == 0)
			{
				destUrl = destUrl + "&" + "dir=" + "ASC";
			}
			else
			{
				destUrl = destUrl + "&" + "dir=" + "DESC";
			}
			int showHiddenFile = 0;
            int showRecycleBin = 0;
            if (context != null)
            {
                SharedPreferences pref = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                if (pref != null)
                {
                    showHiddenFile = pref.getInt("show_hidden_files", 0);
                    // The value stored under "hide_recycle_bin" is sent unchanged as the "recycle"
                    // parameter.
                    showRecycleBin = pref.getInt("hide_recycle_bin", 0);
                }
            }

            if(showHiddenFile == 1)
                destUrl = destUrl + "&hidden_file=" + 1;
            else
                destUrl = destUrl + "&hidden_file=" + 0;

            destUrl = destUrl + "&keyword=" + keyword;

            destUrl += "&" + "recycle=" + showRecycleBin;
			DebugLog.log("destUrl : " + destUrl);
			String xmlStr = getRequest(destUrl, session, 240000, 240000);
			DebugLog.log("xmlString : " + xmlStr);
			// A null response throws on equals; the catch turns it into a null result.
			if(!xmlStr.equals(""))
			{
				JSONObject json = new JSONObject(xmlStr);
                JSONArray datas = new JSONArray(json.getString("datas").toString());
				String teamFolder = CommonResource.getTeamFolderPath(path);
				
				JSONObject dataItem = null;
				for(int i = 0; i < datas.length(); i++){
					dataItem = datas.getJSONObject(i);										
					String fileName = dataItem.getString("filename");
					int isfolder = dataItem.getInt("isfolder");

					String name = "";
					String teamFolderDownloadPath = "";
					String downloadPath ="";
					// The name is the text after the last "/" and the parent is everything before
					// it. A filename with no "/" makes substring(0, -1) throw, which ends the
					// whole search with null.
					name = fileName.substring(fileName.lastIndexOf("/") + 1);
					teamFolderDownloadPath = fileName.substring(0, fileName.lastIndexOf("/"));
					if(teamFolder.contains("/home/.Qsync"))
					{					 
						// Characters 1 to 4 must read "home", and characters 7 to 11 ("Qsync" in
						// "/home/.Qsync") are compared with QSYNC_FOLDERNAME.
						String homeSubFolder = teamFolder.substring(1, 5);
						String qsyncSubFolder = teamFolder.substring(7, 12);
						if(homeSubFolder.equals("home") && qsyncSubFolder.equals(CommonResource.QSYNC_FOLDERNAME))
						{
							isQsyncFolder = true;
						}
					}
					
					if(isQsyncFolder)
					{
						String qsyncPath = "";			
						if(teamFolderDownloadPath.contains("/homes")) //if query from devce server
						{
							// Server paths under "/homes/<user>/" have everything up to the user
							// name and its slash dropped. For example, "/homes/u/.Qsync/docs"
							// becomes "/home/.Qsync/docs".
							qsyncPath = teamFolderDownloadPath.substring(teamFolderDownloadPath.indexOf(session.getUsername()) + session.getUsername().length() + 1);
							qsyncPath = "/home/" + qsyncPath;
						}
						else
						{
							qsyncPath = teamFolderDownloadPath.substring((teamFolderDownloadPath.indexOf(teamFolder) > 0) ? teamFolderDownloadPath.indexOf(teamFolder) : 0);
						}
						downloadPath = "/home/" + qsyncPath.substring(qsyncPath.indexOf(".Qsync"));
					}
					else{
						// Text before the team folder is cut off. When the folder is missing or
						// already at index 0, the whole path is kept.
						downloadPath = teamFolderDownloadPath.substring((teamFolderDownloadPath.indexOf(teamFolder) > 0) ? teamFolderDownloadPath.indexOf(teamFolder) : 0);
					}
					// Results outside the searched folder are dropped.
					if(downloadPath.startsWith(teamFolder))
					{
						DebugLog.log("ServerRuntimeDataManager.getCurrentFolderPath(): " + CommonResource.getCurrentFolderPath());
						DebugLog.log("fileName: " + fileName);
						DebugLog.log("name: " + name);
						DebugLog.log("searchPath: " + downloadPath);
						
						String lastDateFile = dataItem.getString("mt");
						if(dataItem.has("epochmt")){
							// epochmt is in seconds, so it is scaled to milliseconds. It then
							// replaces "mt" as a default-locale yyyy/MM/dd HH:mm:ss string.
							long epochmt = dataItem.getLong("epochmt") * 1000;
							Date modifyDate = new Date(epochmt);
							lastDateFile = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(modifyDate).toString();
						}
						// Folders carry no extension, download URL or size; files get all three.
						if(isfolder == 1){
							FileItem it = new FileItem(downloadPath, name, "" , "" ,"",  downloadPath, lastDateFile, true, "Folder", "", "","","");
							data.add(it);
						}else{
							String extension_name = CommonResource.getExtention(name);
							String downloadPath_item = DownloadPath(session, downloadPath, name);
							String type = filterType(extension_name.toLowerCase());
							String itemSize = dataItem.getString("filesize");
							FileItem it = new FileItem(downloadPath, name, extension_name , "" ,downloadPath_item,  downloadPath, lastDateFile, false, type, "", "","","",itemSize);
							data.add(it);
						}
					}
				}
				
			}
			else{
				data = null;
			}
		} catch (Exception e) {
			data = null;
			DebugLog.log(e);
		} 
		return data;
	}
}
