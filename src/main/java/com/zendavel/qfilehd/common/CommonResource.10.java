package com.zendavel.qfilehd.common;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoPlaybackProcess;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.VideoTranscodeController;
import com.lanmetro.base.ui.widget.dialog.QBU_UtilViewHolder;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogMgr;
import com.lanmetro.base.ui.widget.imageprocess.QBU_ThumbnailDecoderV2;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class CommonResource {
	
	private static boolean isRememberVideoSelect = false;
	
	private static LinkedList<String> currentFolderPath;
	
	private static HashMap<Integer, VideoPlaybackProcess> mVideoPlaybackResolutionMap;
	
	public static void streamingVideoCheckNASResourceState(final Activity activity, final QCL_Session session, final FileItem fileItem, final VideoInfo videoInfo){
		// Every branch below dismisses this dialog on the UI thread before showing its own dialog.
		showLoadingProgressDialog(activity);
		new Thread(new Runnable(){
			@Override
			public void run() {
				ArrayList<VideoTranscodeController.OnTheFlyTranscodeTaskData> dataList = new ArrayList<VideoTranscodeController.OnTheFlyTranscodeTaskData>();
				String folderPath = getCurrentFolderPath();
				// A non-empty search path takes precedence over the current folder. This way files
				// opened from search results are looked up where they really are.
				if(fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0){
					folderPath = fileItem.getSearchPath();
				}
				int onTheFlyStatus = VideoTranscodeController.fetchOnTheFlyTranscodeStatus(session, folderPath, fileItem.getName(), dataList);
				// Status 0 leads to the player choice, and 2 to the management dialog for admins
				// or the notice for other users. Any other value is treated as an error.
				if(onTheFlyStatus == 0){
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							CommonResource.dismissLoadingProgressDialog();
							showVideoPlayerSelectDlg(activity, session, fileItem, videoInfo);
						}
					});
				}
				else if(onTheFlyStatus == 2){
					if(session.isAdmin()){
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								CommonResource.dismissLoadingProgressDialog();
								showOnlineVideoStreamingManagementOriginalChoiceDialog(activity, session, fileItem, videoInfo);
							}
						});
					}
					else{
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								CommonResource.dismissLoadingProgressDialog();
								showOnlineVideoTranscodeNonAdminUserChoiceDialog(activity, session, fileItem, videoInfo);
							}
						});
					}
				}
				else{	// error
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							CommonResource.dismissLoadingProgressDialog();
							showOnlineVideoTranscodeUnknownErrorChoiceDialog(activity, session, fileItem, videoInfo);
						}
					});
				}
			}
		}).start();
	}
	
	private static void addPaddingForTitleTextView(Context context, TextView titleTV){
		int drawableRightWidth = context.getResources().getDimensionPixelOffset(com.zendavel.media.R.dimen.preference_child_padding_side);
		int drawableDownWidth = context.getResources().getDimensionPixelOffset(com.zendavel.media.R.dimen.preference_item_padding_inner);
		// The horizontal and vertical padding come from different dimensions, so left equals right
		// and top equals bottom.
		titleTV.setPadding(drawableRightWidth, drawableDownWidth, drawableRightWidth, drawableDownWidth);
	}
	
	public static ImageLoader getImageLoaderInstance(Context context){
		ImageLoader imageLoader = ImageLoader.getInstance();
		if(!ImageLoader.getInstance().isInited()){
			// Configures the shared singleton once. LIFO ordering loads the most recently
			// requested images first, and two threads limit concurrent decoding.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY-2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDecoder(new QBU_ThumbnailDecoderV2(false, context.getApplicationContext()))
				.threadPoolSize(2).build();
			ImageLoader.getInstance().init(config);
		}
		return imageLoader;
	}
	
	// Returns 0 when fine, 1 when the configured limit is exceeded, 2 when free space is below the limit, 3 when no space can be read
	public static int checkDownloadFolderAvailableSize(Context context, long adjustSize)
	{
		int result = 0;
		int configIndex = 0;
		long configAvailable = 0;
		long pathSize = 0;
		long availableByte = 0;
		
		// A missing download folder always yields 0, with no limit or free-space check.
		File downloadFile = new File(SystemConfig.getDownloadPath(context));
		
		long checkSize = adjustSize;
		

		if(downloadFile.exists() == true){
			SharedPreferences settings = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
			configIndex = settings.getInt("folder_size", CommonResource.getDownloadFolderSizeDefaultValue());
			// The stored index selects an entry of R.array.limit_value, read as bytes. A limit of
			// 0 disables checks 1 and 2.
			configAvailable = Long.parseLong((context.getResources().getStringArray(R.array.limit_value))[configIndex]);
			
			try{
				StatFs statFS = new StatFs(downloadFile.getPath());
				// Casting before multiplying keeps the product from overflowing int. For example,
				// 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which is above the int
				// maximum.
				availableByte = (long) statFS.getBlockSize() * statFS.getAvailableBlocks();
			}catch (Exception ex){
				ex.printStackTrace();
			}
			try{
				pathSize = QCL_FileSizeConvert.getFileListSize(downloadFile);
			}catch (Exception e){
				DebugLog.log(e);
			}
			
			// If StatFs fails, availableByte stays 0 and the result is 3. Code 3 is checked before
			// the limit checks.
			if(availableByte == 0){
				result = 3;
			}else if((checkSize + pathSize) > configAvailable && configAvailable != 0){	//exceed the limit
				DebugLog.log("adjustSize: "+adjustSize+", " +
						"pathSize: "+pathSize+", " +
						"configavailable: "+configAvailable);
				result = 1;
			}else if(availableByte < configAvailable && configAvailable != 0){	//reminder
				result = 2;
			}else{
				result = 0;
			}	
		}else{
			result = 0;
		}
		
		return result;
	}
	
	public static void videoPlaybackPreProcess(final Activity activity, final QCL_Session session, final FileItem currentFile){
		videoPlaybackPreProcess(activity, session, currentFile, false);
	}
	
	// Resolution codes: 0 original, 1 240P, 2 360P, 3 480P, 4 720P, 5 1080P; bit 0x1000 marks real-time transcoding
	public static void videoPlaybackPreProcess(final Activity activity, final QCL_Session session, final FileItem currentFile, boolean needToIgnoreRemember){
		ListController.getMediaFileStat(session, getCurrentFolderPath(), activity, null, currentFile);
		int realWidth = 0;
		// The short side is compared with the resolution heights. For example, 1920x1080 gives
		// 1080, which allows 1080P, and a portrait 1080x1920 gives the same.
		realWidth = Math.min(currentFile.getWidth(), currentFile.getHeight());
		final SharedPreferences sp = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
		int isRemember = sp.getInt("remember_video_playback_resolution", getRememberVideoResolutionDefaultValue());
		boolean supportRealTimeTranscode = currentFile.getSupportRealTimeTranscoding().equals("1");
		int haveRealTimeTranscode = 1;
		
		String folderPath = getCurrentFolderPath();
		// Files inside a "@Transcode" folder never get real-time transcoding options.
		if(folderPath.contains("@Transcode")){
			haveRealTimeTranscode = 0;
		}
		
		
		ArrayList<HashMap<String, Object>> resolutionListMap = new ArrayList<HashMap<String, Object>>();
		HashMap<Integer, Integer> legalVideoQualityMap = new HashMap<Integer, Integer>();
		// Key 0 (original) is always present. Keys 1 to 5 are added only when that pretranscoded
		// version is flagged "1".
		legalVideoQualityMap.put(0, 0);
		if(currentFile.getVideoTranscoded240P() != null && !currentFile.getVideoTranscoded240P().equals("") && currentFile.getVideoTranscoded240P().equals("1")){
			legalVideoQualityMap.put(1, 1);
		}
		if(currentFile.getVideoTranscoded360P() != null && !currentFile.getVideoTranscoded360P().equals("") && currentFile.getVideoTranscoded360P().equals("1")){
			legalVideoQualityMap.put(2, 2);
		}
		if(currentFile.getVideoTranscoded480P() != null && !currentFile.getVideoTranscoded480P().equals("") && currentFile.getVideoTranscoded480P().equals("1")){
			legalVideoQualityMap.put(3, 3);
		}
		if(currentFile.getVideoTranscoded720P() != null && !currentFile.getVideoTranscoded720P().equals("") && currentFile.getVideoTranscoded720P().equals("1")){
			legalVideoQualityMap.put(4, 4);
		}
		if(currentFile.getVideoTranscoded1080P() != null && !currentFile.getVideoTranscoded1080P().equals("") && currentFile.getVideoTranscoded1080P().equals("1")){
			legalVideoQualityMap.put(5, 5);
		}
		
		// Forces the selection dialog even when a choice is remembered. The retry after a
		// transcoding error relies on this so the user is not sent back into the same failing
		// choice.
		if(needToIgnoreRemember)
			isRemember = 0;
		
		if(isRemember == 1){
			int resolutionData = sp.getInt("video_playback_resolution", 0);
			boolean isRealTimeTranscode = false;
			// Bit 0x1000 in the stored value marks that the remembered choice used real-time
			// transcoding. The low bits hold the resolution code.
			if((resolutionData & 0x1000) > 0){
				isRealTimeTranscode = true;
			}
			int loginSystemVersion = 0;
			// Firmware 4.1.1 or later enables the short-side check against the saved resolution.
			// Older firmware accepts the saved resolution as is.
			if(QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
				loginSystemVersion = 1;
			}
			// Clears the real-time flag bit whether or not it is set, so 0x1004 and 4 both give 4.
			int savedResolution = (resolutionData | 0x1000) - 0x1000;
			
			// real-time transcoding is only available to administrators
			if(!session.isAdmin()){
				isRealTimeTranscode = false;
			}
			
			int selectedResolution;
			//check MANAGE privilege and support real time transcode
			if(isRealTimeTranscode){
				if(session.isAdmin() && supportRealTimeTranscode){
					if(haveRealTimeTranscode == 0){
						selectedResolution = 0;
					}
					else if(loginSystemVersion == 0 || realWidth >= transferVideoResolutionDefineToReal(savedResolution)){
						selectedResolution = savedResolution;
					}
					else{
						selectedResolution = getVideoResolutionRTTCaseCheck1(session, legalVideoQualityMap, currentFile);
					}
				}
				else{
					selectedResolution = getVideoResolutionRTTCaseCheck1(session, legalVideoQualityMap, currentFile);
				}
			}
			else if(legalVideoQualityMap.get(resolutionData) != null){
				selectedResolution = savedResolution;
			}
			else if(legalVideoQualityMap.get(1) != null){
				selectedResolution = 1;
			}
			else if(legalVideoQualityMap.get(2) != null){
				selectedResolution = 2;
			}
			else if(legalVideoQualityMap.get(3) != null){
				selectedResolution = 3;
			}
			else if(legalVideoQualityMap.get(4) != null){
				selectedResolution = 4;
			}
			else if(legalVideoQualityMap.get(5) != null){
				selectedResolution = 5;
			}
			else if(!session.isAdmin() || !supportRealTimeTranscode || haveRealTimeTranscode == 0){
				selectedResolution = 0;
			}
			else if(loginSystemVersion == 0 || realWidth >= transferVideoResolutionDefineToReal(savedResolution)){
				selectedResolution = savedResolution;
				isRealTimeTranscode = true;
			}
			else{
				isRealTimeTranscode = true;
				selectedResolution = 1;
			}
			
			// A result of -1 falls back to the saved resolution with real-time transcoding when
			// the user is allowed it, else to the original.
			if(selectedResolution == -1){
				if(session.isAdmin() && supportRealTimeTranscode){
					selectedResolution = savedResolution;
					isRealTimeTranscode = true;
				}
				else{
					selectedResolution = 0;
				}
			}
			// The original is always streamed without transcoding, whatever the remembered flag
			// said.
			if(selectedResolution == 0){
				isRealTimeTranscode = false;
			}
			
			if(selectedResolution == 0)
			{
				VideoInfo videoInfo = new VideoInfo(selectedResolution, isRealTimeTranscode);
				VideoPlaybackProcess mVideoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
				mVideoPlaybackProcess.process(false, true);
			}
			else
			{
				int onTheFlyStatus = 0;
				
				if (isRealTimeTranscode) {
					onTheFlyStatus = CommonResource.checkVideoStationStatus(session);
				}
				
				// Playback does not start when the status check fails. Pressing OK reruns the
				// whole process on a new thread with the remembered choice ignored.
				if (isRealTimeTranscode && onTheFlyStatus != 0) {
					QBU_DialogManagerV2.showMessageDialog(activity, "",
							CommonResource.getTranscodeErrorMessage(activity, onTheFlyStatus), R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Thread videoPlaybackPreProcessThread = new Thread(new Runnable(){

											@Override
											public void run() {
												try{		
													videoPlaybackPreProcess(activity, session, currentFile, true);
												}catch(Exception ex){
													DebugLog.log(ex);
												}
											}
										});
										videoPlaybackPreProcessThread.start();
									} catch (Exception e) {
										DebugLog.log(e);
									}
								}
							});
				} else {
					VideoInfo videoInfo = new VideoInfo(selectedResolution, isRealTimeTranscode);
					VideoPlaybackProcess mVideoPlaybackProcess = new VideoPlaybackProcess(activity, session, currentFile, videoInfo);
					mVideoPlaybackProcess.process(false, true);
				}
			}
		}
		else if(isRemember == 0){
			int realIndex = 0;
			
			// The static map is rebuilt on every call. Its keys are list positions that follow
			// resolutionListMap order, so the clicked row's position indexes it directly.
			mVideoPlaybackResolutionMap = new HashMap<Integer, VideoPlaybackProcess>();
			if(legalVideoQualityMap.get(1) != null){
				if(currentFile.getVideoTranscoded240P() != null && !currentFile.getVideoTranscoded240P().equals("") && 
						currentFile.getVideoTranscoded240P().equals("1")){
					if(realWidth >= 240){
						HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
						String name = "240P";
						resolutionMap.put("item_master_info", name);
						resolutionListMap.add(resolutionMap);
						VideoInfo videoInfo = new VideoInfo(1, false);
						mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
						realIndex++;
					}
				}
			}
			else{
				// A real-time entry is listed only if all of these hold: not in @Transcode, short
				// side at least this height, firmware 4.1.1 or later, the file supports it, and
				// the user is an admin.
				if(haveRealTimeTranscode == 1 && 
						realWidth >= 240 &&
						QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
					if(supportRealTimeTranscode){
						if(session.isAdmin()){
							HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
							String name = "240P" + " (" + activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding) +")";
							resolutionMap.put("item_master_info", name);
							resolutionListMap.add(resolutionMap);
							VideoInfo videoInfo = new VideoInfo(1, true);
							mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
							realIndex++;
						}
					}
				}
			}
			
			if(legalVideoQualityMap.get(2) != null){
				if(currentFile.getVideoTranscoded360P() != null && !currentFile.getVideoTranscoded360P().equals("") && 
						currentFile.getVideoTranscoded360P().equals("1")){
					if(realWidth >= 360){
						HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
						String name = "360P";
						resolutionMap.put("item_master_info", name);
						resolutionListMap.add(resolutionMap);
						VideoInfo videoInfo = new VideoInfo(2, false);

						mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
						realIndex++;
					}
				}
			}
			else{
				if(haveRealTimeTranscode == 1 && 
						realWidth >= 360 &&
						QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
					if(supportRealTimeTranscode){
						if(session.isAdmin()){
							HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
							String name = "360P" + " (" + activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding) +")";
							resolutionMap.put("item_master_info", name);
							resolutionListMap.add(resolutionMap);
							VideoInfo videoInfo = new VideoInfo(2, true);
							mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
							realIndex++;
						}
					}
				}
			}
			
			if(legalVideoQualityMap.get(3) != null){
				if(currentFile.getVideoTranscoded480P() != null && !currentFile.getVideoTranscoded480P().equals("") && 
						currentFile.getVideoTranscoded480P().equals("1")){
					if(realWidth >= 480){
						HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
						String name = "480P";
						resolutionMap.put("item_master_info", name);
						resolutionListMap.add(resolutionMap);
						VideoInfo videoInfo = new VideoInfo(3, false);
						mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
						realIndex++;
					}
				}
			}
			else{
				if(haveRealTimeTranscode == 1 && 
						realWidth >= 480 &&
						QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
					if(supportRealTimeTranscode){
						if(session.isAdmin()){
							HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
							String name = "480P" + " (" + activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding) +")";
							resolutionMap.put("item_master_info", name);
							resolutionListMap.add(resolutionMap);
							VideoInfo videoInfo = new VideoInfo(3, true);
							mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
							realIndex++;
						}
					}
				}
			}
			
			if(legalVideoQualityMap.get(4) != null){
				if(currentFile.getVideoTranscoded720P() != null && !currentFile.getVideoTranscoded720P().equals("") && 
						currentFile.getVideoTranscoded720P().equals("1")){
					if(realWidth >= 720){
						HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
						String name = "720P";
						resolutionMap.put("item_master_info", name);
						resolutionListMap.add(resolutionMap);
						VideoInfo videoInfo = new VideoInfo(4, false);
						mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
						realIndex++;
					}
				}
			}
			else{
				if(haveRealTimeTranscode == 1 && 
						realWidth >= 720 &&
						QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
					if(supportRealTimeTranscode){
						if(session.isAdmin()){
							HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
							String name = "720P" + " (" + activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding) +")";
							resolutionMap.put("item_master_info", name);
							resolutionListMap.add(resolutionMap);
							VideoInfo videoInfo = new VideoInfo(4, true);
							mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
							realIndex++;
						}
					}
				}
			}
			
			if(legalVideoQualityMap.get(5) != null){
				if(currentFile.getVideoTranscoded1080P() != null && !currentFile.getVideoTranscoded1080P().equals("") && 
						currentFile.getVideoTranscoded1080P().equals("1")){
					if(realWidth >= 1080){
						HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
						String name = "1080P";
						resolutionMap.put("item_master_info", name);
						resolutionListMap.add(resolutionMap);
						VideoInfo videoInfo = new VideoInfo(5, false);
						mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
						realIndex++;
					}
				}
			}
			else{
				if(haveRealTimeTranscode == 1 && 
						realWidth >= 1080 &&
						QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0){
					if(supportRealTimeTranscode){
						if(session.isAdmin()){
							HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
							String name = "1080P" + " (" + activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding) +")";
							resolutionMap.put("item_master_info", name);
							resolutionListMap.add(resolutionMap);
							VideoInfo videoInfo = new VideoInfo(5, true);
							mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
							realIndex++;
						}
					}
				}
			}
			
			// firmware 4.1.0 gets a plain real-time transcoding entry
			if(supportRealTimeTranscode && haveRealTimeTranscode == 1 && session.isAdmin() &&
					QCL_FirmwareParserUtil.compareNASFWversion("4.1.0", session.getFirmwareVersion()) == 0){
				HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
				String name = activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding);
				resolutionMap.put("item_master_info", name);
				resolutionListMap.add(resolutionMap);
				// Firmware exactly 4.1.0 gets one generic real-time entry with no per-resolution
				// choice. It is mapped to code 5 (1080P).
				VideoInfo videoInfo = new VideoInfo(5, true);
				mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
				realIndex++;
			}
			
			// The original entry is always added last, so the map is never empty.
			HashMap<String, Object> resolutionMap = new HashMap<String, Object>();
			String name = activity.getString(com.zendavel.media.R.string.str_rule_video_quality_original);
			resolutionMap.put("item_master_info", name);
			resolutionListMap.add(resolutionMap);
			VideoInfo videoInfo = new VideoInfo(0, false);
			mVideoPlaybackResolutionMap.put(realIndex, new VideoPlaybackProcess(activity, session, currentFile, videoInfo));
			
			dismissLoadingProgressDialog();
			
			// Reset before showing the dialog so a tick from an earlier dialog does not carry
			// over.
			isRememberVideoSelect = false;
			// With only the original entry there is nothing to choose, so it plays directly.
			if(mVideoPlaybackResolutionMap.size() > 1){
				QBU_DialogManagerV2.showMultiItemDialog(
						activity,
						activity.getString(com.zendavel.media.R.string.please_select_the_video_quality),
						resolutionListMap, true, false,
						new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if(isChecked){
									isRememberVideoSelect = true;
								}else{
									isRememberVideoSelect = false;
								}
							}
						}, 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (QBU_DialogMgr.getInstance() != null) {
									QBU_DialogMgr.getInstance().closeDialog();
								}
							}
						},
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Falls back to the first row when the view carries no holder tag.
								int position = 0;
								QBU_UtilViewHolder qbu_ViewHolder = (QBU_UtilViewHolder)v.getTag();
								if(qbu_ViewHolder != null){
									position = qbu_ViewHolder.position;
								}
								SharedPreferences.Editor prefsEditor = sp.edit();
								int resolutionData = mVideoPlaybackResolutionMap.get(position).getVideoInfo().getResolution();
								final boolean isRealTimeTranscode = mVideoPlaybackResolutionMap.get(position).getVideoInfo().isRealTimeTranscode();
								if(isRememberVideoSelect){
									if(isRealTimeTranscode){
										// Stores real-time choices with the flag bit, so 720P
										// real-time is saved as 0x1004. Setting the remember flag
										// to 1 makes later calls skip this dialog.
										resolutionData = resolutionData | 0x1000;
									}
									prefsEditor.putInt("video_playback_resolution", resolutionData).commit();
									prefsEditor.putInt("remember_video_playback_resolution", 1).commit();
								}
								if(QBU_DialogMgr.getInstance() != null){
									QBU_DialogMgr.getInstance().closeDialog();
								}
								
								if (position < mVideoPlaybackResolutionMap.size()) {
									// The original needs no status check and plays immediately.
									if (resolutionData == 0) {
										mVideoPlaybackResolutionMap.get(position).process(true, false);
									} else {
										final int selectPosition = position;
										// The real-time status check runs off the UI thread before
										// playback starts.
										Thread thread = new Thread(new Runnable() {

											@Override
											public void run() {
												int onTheFlyStatus = 0;
												
												if (isRealTimeTranscode) {
													onTheFlyStatus = CommonResource.checkVideoStationStatus(session);
												}
												
												
												if (isRealTimeTranscode
														&& onTheFlyStatus != 0) {
													QBU_DialogManagerV2.showMessageDialog(activity, "", CommonResource.getTranscodeErrorMessage(activity, onTheFlyStatus));
												} else {
													mVideoPlaybackResolutionMap.get(selectPosition).process(true, false);
												}
											}
										});
										thread.start();
									}
								}
							}
						});
			}
			else if(mVideoPlaybackResolutionMap.size() == 1){
				mVideoPlaybackResolutionMap.get(0).process(true, false);
			}
		}
		
	}
}
