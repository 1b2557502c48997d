package com.zendavel.qfilehd.mediaplayer;

import android.content.Context;

import com.zendavel.qfilehd.common.component.FileItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One playback manager per media type ("audio", "video", "photo"): the server and session it
 * plays from, its now-playing list and its output mode (0 plays on this device).
 */
public class MediaPlayerManager {

    private static final HashMap<String, MediaPlayerManager> sInstances = new HashMap<>();

    private final String mType;
    private Context mContext = null;
    private QCL_Server mServer = null;
    private QCL_Session mSession = null;
    private final ArrayList<FileItem> mNowPlayingList = new ArrayList<>();
    private int mOutputMode = 0;

    private MediaPlayerManager(String type) {
        mType = type;
    }

    /**
     * Returns the manager of the type, made on first use. A non-null context, server or session
     * replaces the one it holds.
     */
    public static synchronized MediaPlayerManager initialize(Context context, QCL_Server server, QCL_Session session, String type) {
        MediaPlayerManager manager = sInstances.get(type);
        if (manager == null) {
            manager = new MediaPlayerManager(type);
            sInstances.put(type, manager);
        }
        if (context != null)
            manager.mContext = context;
        if (server != null)
            manager.mServer = server;
        if (session != null)
            manager.mSession = session;
        return manager;
    }

    public static MediaPlayerManager initialize(Context context, QCL_Server server, String type) {
        return initialize(context, server, null, type);
    }

    public ArrayList<FileItem> getNowPlayingList() {
        return mNowPlayingList;
    }

    public void setOutputMode(int outputMode) {
        mOutputMode = outputMode;
    }
}
