package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.qne.QNEConnection;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.common.library.database.data.QCL_PreDownloadInfo;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.dbcontroller.QCL_PreDownloadListController;
import com.lanmetro.common.library.sdcard.QCL_ExternalStoragePermissionInfo;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import org.talraren.util.UtilString;

/**
 * File download routines: fetching files and subtitles from a server or a
 * share link, saving them locally and building download URLs.
 */
public class ListController
{
	/**
	 * Shared cancel flag for every download here; each loop checks it once per 8192-byte chunk,
	 * and clearing it stops the transfer and makes the method return null.
	 */
	public static boolean isloading;
	/**
	 * Last percentage written by a download loop, as bytes received over expected size times 100;
	 * reset to 0 at the start of each server and subtitle download.
	 */
	private static int progressTemp;

	/**
	 * Builds the share-link download URL without fetching it; returns "" if UTF-8 encoding fails.
	 * The path parameter is added only when the encoded folder path is non-empty.
	 */
	public static String getDownloadhareLinkUrl(FileItem fileItem)
	{
		String downloadUrl = "";
		try
		{
			String encodePath = replaceBlank(URLEncoder.encode(CommonResource.getShareLinkDownloadCgiPath(fileItem.getFolderPath()), "UTF-8"));
			String encodeFilename = replaceBlank(URLEncoder.encode(fileItem.getName(), "UTF-8"));
			downloadUrl = fileItem.getSharelinkPrefixUrl() + "&fid=" + fileItem.getFid() + "&&openfolder=forcedownload&filename=" + encodeFilename;
			if(encodePath != null && encodePath.isEmpty() != true){
				downloadUrl = downloadUrl + "&path=" + encodePath;
			}
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return downloadUrl;
	}

	/**
	 * Downloads a share-link file into fileDestination, which must end with a separator because
	 * the name is appended directly. Returns the file, or null on failure, cancellation or an
	 * unparsable item time.
	 */
	public static File downloadFilefromShareLink(Context paramContext, FileItem fileItem, String fileDestination)
	{
		int i = 8192;

		try
		{
			// Use the storage access framework when the destination lies on a granted external storage
			QCL_ExternalStoragePermissionInfo localSafInfo = null;
			List<QCL_ExternalStoragePermissionInfo> safInfoList = QCL_SAFFunc.getExternalStoragePermissionInfo(paramContext);
			// The first granted storage whose root contains the destination is used; otherwise the
			// file is written through plain java.io.
			if(safInfoList != null && safInfoList.size() > 0) for(QCL_ExternalStoragePermissionInfo safInfo : safInfoList)
			{
				if(QCL_StorageHelper.isHasSubPath(fileDestination, safInfo.mAbsolutePath))
				{
					localSafInfo = safInfo;
					break;
				}
			}

			File localFile2 = new File(fileDestination);
			File localFile1 = new File(fileDestination + fileItem.getName());
			// Rejects item names that resolve outside the destination folder, such as ones
			// containing "../", before anything is created or opened.
			if(!isInsideFolder(localFile2, localFile1))
			{
				return null;
			}

			OutputStream localFileOutputStream = null;
			if(localSafInfo == null)
			{
				if(!localFile2.exists())
				{
					localFile2.mkdirs();
				}
				// Opened with append set to false, so an existing file is truncated.
				localFileOutputStream = new FileOutputStream(localFile1,false);
			}
			else
			{
				localFileOutputStream = QCL_SAFFunc.openExternalStorageDocumentFile(
						paramContext, localSafInfo,
						fileDestination + fileItem.getName(),
						false
				);
			}

			String encodePath = replaceBlank(URLEncoder.encode(CommonResource.getShareLinkDownloadCgiPath(fileItem.getFolderPath()), "UTF-8"));
			String encodeFilename = replaceBlank(URLEncoder.encode(fileItem.getName(), "UTF-8"));
			String httpURL = fileItem.getSharelinkPrefixUrl();
			String parameter = "&fid="+fileItem.getFid()+"&openfolder=forcedownload&filename="+encodeFilename;
			if(encodePath != null && encodePath.isEmpty() != true){
				parameter += "&path="+encodePath;
			}
			// The item size is the expected byte count and only drives progress; a zero size makes
			// the float division give Infinity, which the int cast turns into Integer.MAX_VALUE.
			float fileLength = Float.parseFloat(fileItem.getSize());
			DebugLog.log("file length: " + fileLength);

			HttpURLConnection httpUrlConnection = HttpRequestHelper.postAndGetConnection(httpURL, parameter);
			InputStream localInputStream = null;
			if(httpUrlConnection != null)
			{
				localInputStream = httpUrlConnection.getInputStream();
			}
			if(localInputStream == null)
			{
				return null;
			}

			byte[] arrayOfByte = new byte[i];
			int n = 0;
			float fileTotalbyte = 0;

			// read returns -1 at end of stream; the buffer is never empty, so 0 does not end the
			// loop early.
			while((n = localInputStream.read(arrayOfByte)) > 0)
			{
				if(!isloading)
				{
					localFileOutputStream.close();
					localInputStream.close();
					break;
				}
				fileTotalbyte += n;
				localFileOutputStream.write(arrayOfByte, 0, n);
				// Example: 4096 bytes received of a 16384-byte file gives 25.
				progressTemp = ((int)(fileTotalbyte / fileLength * 100));
			}
			// When cancelled, both streams were already closed inside the loop.
			if(isloading)
			{
				localFileOutputStream.flush();
				localFileOutputStream.close();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// The item time must match "yyyy/MM/dd HH:mm:ss"; a ParseException lands in the catch
			// and yields null even though the data was written.
			Date tmDate = sdf.parse(fileItem.getTime());
			long tmTime = tmDate.getTime();
			localFile1.setLastModified(tmTime);
			if(isloading)
			{
				return localFile1;
			}
			return null;
		}
		catch(Exception localException)
		{
			DebugLog.log(localException);
		}
		return null;
	}

	/**
	 * Same as the five-argument form with no directory, so the folder falls back to the current
	 * folder path.
	 */
	public static File downloadFilefromServer(QCL_Session paramQCL_Session, FileItem fileItem, Context paramContext)
	{
		return downloadFilefromServer(paramQCL_Session, fileItem, paramContext, null);
	}

	/**
	 * Downloads a server file into the app temp folder and reuses an existing copy only when its
	 * pre-download record still matches. Returns null for a null session, failure, cancellation,
	 * or a failed delete of a stale copy.
	 */
	public static File downloadFilefromServer(QCL_Session paramQCL_Session, FileItem fileItem, Context paramContext, String curDirPath)
	{
		int i = 8192;
		if(paramQCL_Session == null) return null;
		QCL_PreDownloadListController mPredownloadListController = QCL_PreDownloadListController.getInstance(paramContext);
		String cache_file_Path = UtilString.getTempFolderFullPath(paramContext) + fileItem.getName();
		File localFile2 = new File(cache_file_Path);
		File localFile3 = new File(UtilString.getTempFolderFullPath(paramContext));
		try
		{
			if(!isInsideFolder(localFile3, localFile2))
			{
				return null;
			}
			progressTemp = 0;
			String encodeFilename = replaceBlank(URLEncoder.encode(localFile2.getName(), "UTF-8"));
			String teamfolder = "";
			String folderPath = "";
			// A search path wins over the directory; in that case teamfolder stays "", and the sid
			// and CGI type are looked up for "".
			if(fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0)
			{
				folderPath = replaceBlank(URLEncoder.encode(fileItem.getSearchPath(), "UTF-8"));
			}
			else
			{
				String tPath = curDirPath;
				if(TextUtils.isEmpty(tPath))
					tPath = CommonResource.getCurrentFolderPath();
				teamfolder = CommonResource.getTeamFolderPath(tPath);
				folderPath = replaceBlank(URLEncoder.encode(teamfolder, "UTF-8"));
			}

			if(!localFile3.exists())
				localFile3.mkdir();

			String path_sid = CommonResource.getCgiConnectSid(paramQCL_Session, teamfolder);
			String downloadMode = CommonResource.getCgiType(paramQCL_Session.getServer(), teamfolder);

			// No cached copy: create the file first, then fetch it.
			if(localFile2.exists() != true)
			{
				localFile2.createNewFile();

				String httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/cgi-bin/" + downloadMode;
				String parameter = "func=download&sid=" + path_sid + "&isfolder=0&source_path=" + folderPath + "&source_file=" + encodeFilename + "&source_total=1";
				// ES NAS models use a different endpoint and also need the username.
				if(paramQCL_Session != null && paramQCL_Session.getServer() != null &&
						QCL_QNAPCommonResource.isESNAS(paramQCL_Session.getServer().getInternalModelName()))
				{
					httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/download/cgi-bin/filemanager/utilRequest.cgi?";
					parameter = parameter + "&username=" + paramQCL_Session.getServer().getUsername();
				}
				HttpURLConnection httpUrlConnection = null;
				HashMap<String, String> mProp = new HashMap<String, String>();
				// QNE servers use a GET to a resource API with the original path and the OAuth sid
				// in the Authorization header; other servers get a POST of the form parameters.
				if(paramQCL_Session != null && QneHelpUtils.isQNEServer(paramQCL_Session.getServer()))
				{
					String dlPath = QCL_EncodeStringHelper.replaceBlank(URLEncoder.encode(fileItem.getOriginalPath(), "UTF-8"));
					httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/fs/v1/resource/content?source=" + dlPath;
					DebugLog.log("destUrl: " + httpURL);
					mProp.put("Authorization", paramQCL_Session.getOauthSid());
				}
				float fileLength = Float.parseFloat(fileItem.getSize());
				DebugLog.log("file length: " + fileLength);
				if(paramQCL_Session != null && QneHelpUtils.isQNEServer(paramQCL_Session.getServer()))
				{
					httpUrlConnection = QNEConnection.getHttpUrlConnection(paramQCL_Session, httpURL, "GET", mProp);
				}
				else
				{
					httpUrlConnection = HttpRequestHelper.postAndGetConnection(httpURL, paramQCL_Session, parameter);
				}

				InputStream localInputStream = null;
				if(httpUrlConnection != null)
				{
					localInputStream = httpUrlConnection.getInputStream();
				}
				if(localInputStream == null)
				{
					return null;
				}

				FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);

				byte[] arrayOfByte = new byte[i];
				int n = 0;
				float fileTotalbyte = 0;
				while((n = localInputStream.read(arrayOfByte)) > 0)
				{
					if(!isloading)
					{
						localFileOutputStream.close();
						localInputStream.close();
						break;
					}
					fileTotalbyte += n;
					localFileOutputStream.write(arrayOfByte, 0, n);
					progressTemp = ((int)(fileTotalbyte / fileLength * 100));
				}

				if(isloading)
				{
					localFileOutputStream.flush();
					localFileOutputStream.close();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date tmDate = sdf.parse(fileItem.getTime());
				long tmTime = tmDate.getTime();
				// The cache file gets the NAS time as its modification time.
				localFile2.setLastModified(tmTime);

				if(mPredownloadListController != null && paramQCL_Session != null && paramQCL_Session.getServer() != null){
					QCL_PreDownloadInfo preDownloadInfo = new QCL_PreDownloadInfo();
					preDownloadInfo.setmServeruniqueId(paramQCL_Session.getServer().getUniqueID());
					preDownloadInfo.setFileName(cache_file_Path);
					preDownloadInfo.setmLastNASFileTime(fileItem.getTime());
					// The stored cache time is read back from the file rather than taken from the
					// parsed date, so a later lastModified() comparison sees the same value the
					// filesystem kept.
					preDownloadInfo.setmLastCacheFileTime(String.valueOf(localFile2.lastModified()));
					mPredownloadListController.insert(preDownloadInfo);
				}

				if(isloading)
				{
					return localFile2;
				}
				return null;
			}
			else
			{
				if(paramQCL_Session != null && paramQCL_Session.getServer() != null)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					Date tmDate = sdf.parse(fileItem.getTime());

					QCL_PreDownloadInfo querInfo = null;
					if(mPredownloadListController != null){
						querInfo = mPredownloadListController.query(paramQCL_Session.getServer().getUniqueID(), cache_file_Path);
					}

					// Reuse the cached file only when both the NAS time and the cache time are unchanged
					if((querInfo != null) &&	(querInfo.getmLastNASFileTime().equals(fileItem.getTime())) && (querInfo.getmLastCacheFileTime().equals(String.valueOf(localFile2.lastModified()))))
					{
						return localFile2;
					}
					else
					{
						// If the stale copy cannot be deleted, nothing is downloaded and the
						// method returns null.
						if(localFile2.delete() == true){
							localFile2.createNewFile();
							String httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/cgi-bin/" + downloadMode;
							String parameter = "func=download&sid=" + paramQCL_Session.getSid() + "&isfolder=0&source_path=" + folderPath + "&source_file=" + encodeFilename + "&source_total=1";
							if(paramQCL_Session != null && paramQCL_Session.getServer() != null &&
									QCL_QNAPCommonResource.isESNAS(paramQCL_Session.getServer().getInternalModelName()))
							{
								httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/download/cgi-bin/filemanager/utilRequest.cgi?";
								parameter = parameter + "&username=" + paramQCL_Session.getServer().getUsername();
							}
							HttpURLConnection httpUrlConnection = null;
							HashMap<String, String> mProp = new HashMap<String, String>();
							if(paramQCL_Session != null && QneHelpUtils.isQNEServer(paramQCL_Session.getServer()))
							{
								String dlPath = QCL_EncodeStringHelper.replaceBlank(URLEncoder.encode(fileItem.getOriginalPath(), "UTF-8"));
								httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/fs/v1/resource/content?source=" + dlPath;
								DebugLog.log("destUrl: " + httpURL);
								mProp.put("Authorization", paramQCL_Session.getOauthSid());
							}
							float fileLength = Float.parseFloat(fileItem.getSize());
							DebugLog.log("file length: " + fileLength);
							if(paramQCL_Session != null && QneHelpUtils.isQNEServer(paramQCL_Session.getServer()))
							{
								httpUrlConnection = QNEConnection.getHttpUrlConnection(paramQCL_Session, httpURL, "GET", mProp);
							}
							else
							{
								httpUrlConnection = HttpRequestHelper.postAndGetConnection(httpURL, paramQCL_Session, parameter);
							}

							InputStream localInputStream = null;
							if(httpUrlConnection != null)
							{
								localInputStream = httpUrlConnection.getInputStream();
							}
							if(localInputStream == null)
							{
								return null;
							}

							FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);

							byte[] arrayOfByte = new byte[i];
							int n = 0;
							float fileTotalbyte = 0;
							while((n = localInputStream.read(arrayOfByte)) > 0)
							{
								if(!isloading)
								{
									localFileOutputStream.close();
									localInputStream.close();
									break;
								}
								fileTotalbyte += n;
								localFileOutputStream.write(arrayOfByte, 0, n);
								progressTemp = ((int)(fileTotalbyte / fileLength * 100));
							}

							if(isloading)
							{
								localFileOutputStream.flush();
								localFileOutputStream.close();
							}
							// The date was parsed before the cache check, so a bad time format
							// fails before the old copy is deleted.
							localFile2.setLastModified(tmDate.getTime());

							if(mPredownloadListController != null && paramQCL_Session != null && paramQCL_Session.getServer() != null){
								QCL_PreDownloadInfo preDownloadInfo = new QCL_PreDownloadInfo();
								preDownloadInfo.setmServeruniqueId(paramQCL_Session.getServer().getUniqueID());
								preDownloadInfo.setFileName(cache_file_Path);
								preDownloadInfo.setmLastNASFileTime(fileItem.getTime());
								preDownloadInfo.setmLastCacheFileTime(String.valueOf(localFile2.lastModified()));
								mPredownloadListController.insert(preDownloadInfo);
							}

							if(isloading)
							{
								return localFile2;
							}
							return null;
						}
					}
				}
			}
		}
		catch(Exception localException)
		{
			DebugLog.log(localException);
		}

		return null;
	}

	/**
	 * Downloads a subtitle into Qfile/tmp on external storage, overwriting any file with the same
	 * name. tmTime must be epoch milliseconds as a decimal string; otherwise parseLong throws and
	 * null is returned after the download.
	 */
	public static File downloadSubtitlefromServer(QCL_Session paramQCL_Session, String folderPath, String file_name, String tmpFileName, String tmTime)
	{
		int i = 8192;

		File localFile2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/" + tmpFileName);
		File localFile3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/");

		try
		{
			if(!isInsideFolder(localFile3, localFile2))
			{
				return null;
			}
			progressTemp = 0;
			String encodeFilename = replaceBlank(URLEncoder.encode(file_name, "UTF-8"));
			String teamfolder = CommonResource.getTeamFolderPath(folderPath);
			String encodePath = replaceBlank(URLEncoder.encode(teamfolder, "UTF-8"));

			if(!localFile3.exists())
				localFile3.mkdir();

			String path_sid = CommonResource.getCgiConnectSid(paramQCL_Session, teamfolder);
			// The CGI type string is concatenated directly before "func=", so it has to end with
			// the query separator.
			String downloadMode = CommonResource.getCgiType(paramQCL_Session.getServer(), teamfolder);

			localFile2.createNewFile();

			String httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/cgi-bin/" +
					downloadMode + "func=download&sid=" + path_sid + "&isfolder=0&source_path=" + encodePath + "&source_file=" + encodeFilename + "&source_total=1";
			if(paramQCL_Session != null && paramQCL_Session.getServer() != null &&
					QCL_QNAPCommonResource.isESNAS(paramQCL_Session.getServer().getInternalModelName()))
				httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() +
						"/download/cgi-bin/filemanager/utilRequest.cgi?func=download&sid=" + paramQCL_Session.getSid() + "&isfolder=0&source_path=" + encodePath +
						"&source_file=" + encodeFilename + "&source_total=1&username=" + paramQCL_Session.getServer().getUsername();
			URL url = new URL(httpURL);
			URLConnection conn = url.openConnection();

			InputStream localInputStream = null;
			if(conn != null)
				localInputStream = conn.getInputStream();
			if(localInputStream == null)
			{
				return null;
			}

			// getContentLength gives -1 when the server sends no length, and the progress value is
			// then negative.
			float fileLength = conn.getContentLength();
			FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);

			byte[] arrayOfByte = new byte[i];
			int n = 0;
			float fileTotalbyte = 0;
			while ((n = localInputStream.read(arrayOfByte)) > 0)
			{
				if(!isloading)
				{
					localFileOutputStream.close();
					localInputStream.close();
					break;
				}
				fileTotalbyte += n;
				localFileOutputStream.write(arrayOfByte, 0, n);
				progressTemp = ((int)(fileTotalbyte / fileLength * 100));
			}
			if(isloading)
			{
				localFileOutputStream.flush();
				localFileOutputStream.close();
			}

			long srttime = Long.parseLong(tmTime);
			localFile2.setLastModified(srttime);

			DebugLog.log(" 1223 downloadSubtitlefromServer()2 tmTime:" + tmTime);
			DebugLog.log(" 1223 downloadSubtitlefromServer()2 tempDestFile.lastModified():" + localFile2.lastModified());

			if(isloading)
			{
				return localFile2;
			}
			return null;
		}
		catch(Exception localException)
		{
			DebugLog.log(localException);
		}
		return null;
	}

	/**
	 * Fetches subtitle data for a given offset with a GET into Qfile/tmp. No modification time is
	 * set, unlike downloadSubtitlefromServer.
	 */
	public static File downloadRealtimeSubtitlefromServer(QCL_Session paramQCL_Session, String folderPath, String file_name, String tmpFileName, String offset, String Subtitle_source)
	{
		int i = 8192;

		File localFile2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/" + tmpFileName);
		File localFile3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/");

		try
		{
			if(!isInsideFolder(localFile3, localFile2))
			{
				return null;
			}
			progressTemp = 0;
			String encodeFilename = replaceBlank(URLEncoder.encode(file_name, "UTF-8"));
			String encodePath = replaceBlank(URLEncoder.encode(folderPath, "UTF-8"));

			if(!localFile3.exists())
				localFile3.mkdir();

			String path_sid = CommonResource.getCgiConnectSid(paramQCL_Session, folderPath);
			String downloadMode = CommonResource.getCgiType(paramQCL_Session.getServer(), folderPath);

			localFile2.createNewFile();

			String httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/cgi-bin/" +
					downloadMode + "func=subtitle&sid=" + path_sid + "&index=0&path=" + encodePath + "&file_name=" + encodeFilename + "&offset=" + offset;

			InputStream localInputStream = null;
			float fileLength = 0;

			if(paramQCL_Session.getSSL().equals("https://"))
			{
				HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) new URL(httpURL).openConnection();
				if(paramQCL_Session.getServer() != null)
				{
					// Certificate handling is set up per server unique ID when a server is known,
					// and through the generic pass setup otherwise.
					CommonResource.setConnectionInfo(httpsUrlConnection, paramQCL_Session.getServer().getUniqueID(), paramQCL_Session.getServer().isSslCertificatePass(), null);
				}
				else
				{
					CommonResource.setConnectionPass(httpsUrlConnection, null);
				}
				httpsUrlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
				httpsUrlConnection.setUseCaches(false);
				httpsUrlConnection.setDoOutput(false);
				httpsUrlConnection.setDoInput(true);
				httpsUrlConnection.setRequestMethod("GET");
				// Waits up to 30 s to connect and 60 s between reads; a timeout lands in the catch
				// and returns null.
				httpsUrlConnection.setConnectTimeout(30000);
				httpsUrlConnection.setReadTimeout(60000);

				localInputStream = httpsUrlConnection.getInputStream();
				fileLength = httpsUrlConnection.getContentLength();
			} else {
				HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(httpURL).openConnection();
				httpUrlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setDoOutput(false);
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setRequestMethod("GET");
				httpUrlConnection.setConnectTimeout(30000);
				httpUrlConnection.setReadTimeout(60000);

				// getResponseCode sends the request here, before getInputStream.
				DebugLog.log("Connection_response_code:" + httpUrlConnection.getResponseCode());
				localInputStream = httpUrlConnection.getInputStream();
				fileLength = httpUrlConnection.getContentLength();
			}

			if(localInputStream == null)
			{
				return null;
			}


			FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);

			byte[] arrayOfByte = new byte[i];
			int n = 0;
			float fileTotalbyte = 0;
			while ((n = localInputStream.read(arrayOfByte)) > 0)
			{
				if(!isloading)
				{
					localFileOutputStream.close();
					localInputStream.close();
					break;
				}
				fileTotalbyte += n;
				localFileOutputStream.write(arrayOfByte, 0, n);
				progressTemp = ((int)(fileTotalbyte / fileLength * 100));
			}
			if(isloading)
			{
				localFileOutputStream.flush();
				localFileOutputStream.close();
			}

			if(isloading)
			{
				return localFile2;
			}
			return null;
		}
		catch(Exception localException)
		{
			DebugLog.log(localException);
		}
		return null;
	}

	/**
	 * True only if the canonical path of file lies under folder. Both paths are resolved through
	 * ".." and symbolic links, and the trailing separator stops a sibling such as "/tmp/Qfile2/a"
	 * from matching a base of "/tmp/Qfile". Throws IOException if canonicalization fails; every
	 * caller catches it and returns null.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException
	{
		String base = folder.getCanonicalPath();
		if(!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Share-link URL built from separate parts; returns "" if building it throws.
	 */
	public static String DownloadPath(String sharelinkprefixUrl, String fid, String folderPath, String filename){
		String downloadUrl = "";
		try{
			String parameterPath = replaceBlank(URLEncoder.encode(CommonResource.getShareLinkDownloadCgiPath(folderPath), "UTF-8"));
			String parameterFile = replaceBlank(URLEncoder.encode(filename, "UTF-8"));
			String parameter = "&fid="+fid+"&openfolder=forcedownload&filename="+parameterFile;
			if(parameterPath != null && parameterPath.isEmpty() != true){
				parameter += "&path="+parameterPath;
			}
			downloadUrl = sharelinkprefixUrl + parameter;
			DebugLog.log("httpURL: " + downloadUrl);
		}catch(Exception ex){
			DebugLog.log(ex);
		}
		return downloadUrl;
	}

	/**
	 * Server download URL with no request made; returns "" if building it throws, for example on a
	 * null session.
	 */
	public static String DownloadPath(QCL_Session paramQCL_Session, String folderPath, String filename){
		String downloadUrl = "";
		try{
			String encodePath = replaceBlank(URLEncoder.encode(folderPath, "UTF-8"));
			String encodeFilename = replaceBlank(URLEncoder.encode(filename, "UTF-8"));
			String path_sid = CommonResource.getCgiConnectSid(paramQCL_Session, folderPath);
			String downloadMode = CommonResource.getCgiType(paramQCL_Session.getServer(), folderPath);
			downloadUrl = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/cgi-bin/" +
					downloadMode + "func=download&sid=" + path_sid + "&isfolder=0&source_path=" + encodePath + "&source_file=" + encodeFilename + "&source_total=1";
			// On ES NAS the Qsync sid is used when it is non-empty, otherwise the session sid.
			if(paramQCL_Session != null && paramQCL_Session.getServer() != null &&
					QCL_QNAPCommonResource.isESNAS(paramQCL_Session.getServer().getInternalModelName()))
				downloadUrl = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() +
						"/download/cgi-bin/filemanager/utilRequest.cgi?func=download&sid=" + (paramQCL_Session.getQsyncSid().isEmpty()?paramQCL_Session.getSid():paramQCL_Session.getQsyncSid()) + "&isfolder=0&source_path=" + encodePath +
						"&source_file=" + encodeFilename + "&source_total=1" +
						"&username=" + paramQCL_Session.getServer().getUsername();
		}catch(Exception ex){
			DebugLog.log(ex);
		}
		return downloadUrl;
	}

}
