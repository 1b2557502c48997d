package com.zendavel.qfilehd.mediaplayer.component;

import android.app.Activity;

import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoPlaybackProcess;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The video qualities a NAS file can be played in: the menu labels and, under the same index, the
 * playback process of each (240P to 1080P, transcoded files or on the fly, the original last).
 */
public class VideoPlayBackUtil {
	private static final String[] RESOLUTION_NAMES = {"240P", "360P", "480P", "720P", "1080P"};
	private static final int[] RESOLUTION_HEIGHTS = {240, 360, 480, 720, 1080};

	/** Index i of the last built menu: the process that plays label i. */
	private static HashMap<Integer, VideoPlaybackProcess> sVideoPlaybackProcessMap = new HashMap<Integer, VideoPlaybackProcess>();

	/**
	 * Builds the menu (one "item_master_info" label a row) and, in step, the process map. A tier
	 * with a transcoded file is offered when the file's shorter side reaches it; without one, on
	 * the fly when the file allows real-time transcoding, the folder is no "@Transcode" folder,
	 * the user is an admin ("1") and the firmware is 4.1.1 or later. Null for no folder path.
	 */
	public static ArrayList<HashMap<String, String>> getVideoResolutionTable(Activity activity, QCL_Session session, String isAdmin, String currentFolderPath, FileItem fileItem) {
		if (currentFolderPath == null || currentFolderPath.isEmpty() || fileItem == null) {
			return null;
		}
		sVideoPlaybackProcessMap = new HashMap<Integer, VideoPlaybackProcess>();
		ArrayList<HashMap<String, String>> table = new ArrayList<HashMap<String, String>>();
		int shorterSide = Math.min(fileItem.getWidth(), fileItem.getHeight());
		String firmware = session != null ? session.getFirmwareVersion() : "";
		boolean canTranscodeOnTheFly = "1".equals(fileItem.getSupportRealTimeTranscoding())
				&& !currentFolderPath.contains("@Transcode") && "1".equals(isAdmin)
				&& QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", firmware) >= 0;
		String[] transcoded = {fileItem.getVideoTranscoded240P(), fileItem.getVideoTranscoded360P(), fileItem.getVideoTranscoded480P(),
				fileItem.getVideoTranscoded720P(), fileItem.getVideoTranscoded1080P()};
		String onTheFly = activity.getString(com.zendavel.media.R.string.on_the_fly_transcoding);
		for (int i = 0; i < RESOLUTION_NAMES.length; i++) {
			if (shorterSide < RESOLUTION_HEIGHTS[i]) {
				continue;
			}
			if ("1".equals(transcoded[i])) {
				add(table, activity, session, fileItem, RESOLUTION_NAMES[i], new VideoInfo(i + 1, false));
			} else if (canTranscodeOnTheFly) {
				add(table, activity, session, fileItem, RESOLUTION_NAMES[i] + " (" + onTheFly + ")", new VideoInfo(i + 1, true));
			}
		}
		add(table, activity, session, fileItem, activity.getString(com.zendavel.media.R.string.str_rule_video_quality_original), new VideoInfo(0, false));
		return table;
	}

	private static void add(ArrayList<HashMap<String, String>> table, Activity activity, QCL_Session session, FileItem fileItem, String label, VideoInfo videoInfo) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("item_master_info", label);
		sVideoPlaybackProcessMap.put(table.size(), new VideoPlaybackProcess(activity, session, fileItem, videoInfo));
		table.add(row);
	}

	/** The labels of the menu, in its order. */
	public static String[] convertToQualityList(ArrayList<HashMap<String, String>> table) {
		ArrayList<String> list = new ArrayList<String>();
		for (HashMap<String, String> row : table) {
			for (Map.Entry<String, String> entry : row.entrySet()) {
				list.add(entry.getValue());
			}
		}
		return list.toArray(new String[0]);
	}

	/**
	 * The row of the video info's resolution (its real-time flag bit 0x1000 left aside); the last
	 * row, the original, when none matches.
	 */
	public static int getSelectResolutionIndex(VideoInfo videoInfo, String[] qualityList) {
		if (qualityList == null || qualityList.length == 0) {
			return 0;
		}
		int resolution = videoInfo == null ? 0 : videoInfo.getResolution() & ~VideoInfo.VIDEO_PLAYBACK_USING_RTT;
		int index = qualityList.length - 1;
		if (resolution >= 1 && resolution <= RESOLUTION_NAMES.length) {
			for (int i = 0; i < qualityList.length; i++) {
				if (qualityList[i].contains(RESOLUTION_NAMES[resolution - 1])) {
					index = i;
				}
			}
		}
		return index;
	}

	public static HashMap<Integer, VideoPlaybackProcess> getVideoPlaybackProcessMap() {
		return sVideoPlaybackProcessMap;
	}

	/**
	 * Whether a new start point has to go into the stream's URL ("&ss=seconds"): a stream
	 * transcoded on the fly in the "&s=720p" form (firmware 4.1.1 or later) starts where the URL
	 * says, so the player cannot seek it itself.
	 */
	public static boolean needSeekCallback(VideoInfo videoInfo, QCL_Session session) {
		return videoInfo != null && videoInfo.isRealTimeTranscode() && session != null
				&& QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0;
	}
}
