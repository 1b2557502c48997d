/*
 * Compares the folder list just fetched for a server with the rows stored for that server, and
 * caches three results per server unique id. The first is which fetched paths are already stored,
 * the second is which stored names no fetched item has, and the third is the wrapped list returned
 * to the caller. The getters return null for a server until checkSyncingFolderInfo has run for it.
 * Each call replaces that server's entries, except that the selected map is replaced only when the
 * folder list is judged changed.
 */
package com.zendavel.qfile.qsyncpro.serverlogin;

import android.content.Context;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncingFolderInfoManager {

    private static final String ERROR_NOT_INIT = "SyncingFolderInfoManager must be init before using";
    private static final String ERROR_WRONG_ARGUMENTS = "Wrong arguments were passed to this method";

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SyncingFolderInfoManager instance;
    private Context context;

    protected SyncingFolderInfoManager() {
    }

    /**
     * Get the instance of SyncingFolderInfoManager
     *
     * @return Current instance of SyncingFolderInfoManager
     */
    public static SyncingFolderInfoManager getInstance() {
        if (instance == null) {
            synchronized (SyncingFolderInfoManager.class) {
                if (instance == null) {
                    instance = new SyncingFolderInfoManager();
                }
            }
        }
        return instance;
    }

    //Saved the check result
    private HashMap<String, HashMap<String, String>> selectedSyncFolderMap = new HashMap<>();
    private HashMap<String, HashMap<String, String>> accessDeniedFolderMap = new HashMap<>();
    public ArrayList<SyncingFolderInfo> checkSyncingFolderInfo(Context context, ArrayList<QsyncItem> qsyncItems, QCL_Server server) {

        if (context == null || qsyncItems == null || server == null) {
            throw new IllegalArgumentException(ERROR_WRONG_ARGUMENTS);
        }

        this.context = context;

        boolean isFolderChanged = false;
        ArrayList<QsyncItem> qsyncResultList = new ArrayList<>();
        SyncFolderInfoController syncFolderInfoController = new SyncFolderInfoController(context);
        if (server != null)
            qsyncResultList.addAll(syncFolderInfoController.getInfoList(server.getUniqueID()));
        HashMap<String, String> selectedPathMap = new HashMap<>();
        // selectedPathMap maps each fetched path that equals a stored path to the fetched item's
        // display name. isFolderChanged becomes true when any fetched item is a share or Qsync
        // folder, or when nothing is stored; otherwise the selected map cached earlier for this
        // server is kept.
        if (qsyncResultList.size() > 0) {
            String folderName = "";
            for (int i = 0; i < qsyncItems.size(); i++) {
                QsyncItem item = qsyncItems.get(i);
                if (CommonResourceQsync.FOLDER_TYPE_SHARE_FOLDER.equals(item.getType()) || CommonResourceQsync.FOLDER_TYPE_QSYNC.equals(item.getType())) {
                    isFolderChanged = true;
                }
                folderName = item.getPath();
                String displayName = item.getFolderPath();
                for (QsyncItem qsyncItem : qsyncResultList) {
                    if (qsyncItem.getPath().equals(folderName)) {
                        selectedPathMap.put(folderName, displayName);
                        break;
                    }
                }
            }
        } else
            isFolderChanged = true;

        if (isFolderChanged) {
            if (selectedSyncFolderMap.containsKey(server.getUniqueID())) {
                selectedSyncFolderMap.remove(server.getUniqueID());
            }
            selectedSyncFolderMap.put(server.getUniqueID(), selectedPathMap);
        }

        HashMap<String, String> accessDeniedPathMap = new HashMap<>();
        // Marks each stored name that no fetched item shares. With stored A, B and fetched A, C: A
        // matches at j=0 and is removed, while B fails against both and stays, giving {B}. With no
        // fetched items nothing is marked.
        if (qsyncItems.size() > 0) {

            for (int i = 0; i < qsyncResultList.size(); i++) {
                String pathName = qsyncResultList.get(i).getName();
                for (int j = 0; j < qsyncItems.size(); j++) {
                    if (!qsyncItems.get(j).getName().equals(pathName)) {
                        if (!accessDeniedPathMap.containsKey(pathName)) {
                            accessDeniedPathMap.put(pathName, pathName);
                        }
                    } else {
                        accessDeniedPathMap.remove(pathName);
                        break;
                    }
                }
            }
        }

        if (accessDeniedFolderMap.containsKey(server.getUniqueID())) {
            accessDeniedFolderMap.remove(server.getUniqueID());
        }
        accessDeniedFolderMap.put(server.getUniqueID(), accessDeniedPathMap);

        ArrayList<SyncingFolderInfo> syncingFolderInfoList = new ArrayList<>();
        // Wraps each fetched item in fetched order, flagging it selected when its path is in
        // selectedPathMap.
        for (int i = 0; i < qsyncItems.size(); i++) {
            SyncingFolderInfo info = new SyncingFolderInfo();
            info.setFolderInfo(qsyncItems.get(i));
            if (selectedPathMap.containsKey(qsyncItems.get(i).getPath())) {
                info.setSelected(true);
            }
            if (accessDeniedPathMap.containsKey(qsyncItems.get(i).getName())) {
                info.setAccessDenied(true);
            }
            syncingFolderInfoList.add(info);
        }

        // Cached per server so getSyncingFolderInfoList can hand it back later without another
        // database read.
        if (syncingFolderInfoListMap.containsKey(server.getUniqueID())) {
            syncingFolderInfoListMap.remove(server.getUniqueID());
        }
        syncingFolderInfoListMap.put(server.getUniqueID(), syncingFolderInfoList);

        return syncingFolderInfoList;
    }

    //Saved checked sync infolist
    private HashMap<String, ArrayList<SyncingFolderInfo>> syncingFolderInfoListMap = new HashMap<>();
    /**
     * Returns the same list object built by the last check for this server, not a copy, or null if
     * the server was never checked.
     */
    public ArrayList<SyncingFolderInfo> getSyncingFolderInfoList(QCL_Server server) {
        if(server == null) {
            throw  new IllegalArgumentException(ERROR_WRONG_ARGUMENTS);
        }

        if (syncingFolderInfoListMap != null)
            return syncingFolderInfoListMap.get(server.getUniqueID());
        return null;
    }

    /**
     * Returns this server's path-to-display-name map from the last check that judged the folders
     * changed, or null if none did.
     */
    public HashMap<String, String> getSelectedSyncFolderMap(QCL_Server server) {
        if(server == null) {
            throw  new IllegalArgumentException(ERROR_WRONG_ARGUMENTS);
        }

        if (selectedSyncFolderMap != null)
            return selectedSyncFolderMap.get(server.getUniqueID());
        return null;
    }

    /**
     * Returns the stored names last found missing from this server's fetched list, each mapped to
     * itself, or null before any check.
     */
    public HashMap<String, String> getAccessDeniedFolderMap(QCL_Server server) {
        if(server == null) {
            throw  new IllegalArgumentException(ERROR_WRONG_ARGUMENTS);
        }

        if (accessDeniedFolderMap != null)
            return accessDeniedFolderMap.get(server.getUniqueID());
        return null;
    }
}
