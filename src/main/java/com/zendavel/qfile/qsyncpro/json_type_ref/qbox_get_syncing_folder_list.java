/*
 * Maps the syncing-folder-list response and turns each share folder into app state while Jackson
 * reads it. ParsingNameMappingPath reads one folder entry, gives plain share names a leading slash
 * and, for a known server, records any difference between the display name and the real path
 * through FolderSyncPairManager. QsyncItemCreator runs that step, then builds a QsyncItem per
 * folder and uses setShareFolderStatus to turn the privilege and lock values into status bits. It
 * appends only folders with no status bit set to a caller-owned list, and returns null instead of
 * the entry for the others.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.datastruct.QBitSet;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;

import java.io.IOException;
import java.util.ArrayList;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class qbox_get_syncing_folder_list {

    private int total;
    private ArrayList<folderItem> folder;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<folderItem> getFolder() {
        return folder;
    }

    public void setFolder(ArrayList<folderItem> folder) {
        this.folder = folder;
    }

    /**
     * Builds a fresh 32-bit set on each call and replaces the item's status with it, so afterwards
     * only the no-permission, folder-lock and volume-lock bits can be set; any nonzero lock value
     * counts as locked. Callers treat getBitValueInt() > 0 as any of the three being set.
     */
    public static void setShareFolderStatus(folderItem syncFolderItem, QsyncItem qsyncItem) {
        QBitSet statusBitSet = new QBitSet(32);

        if (QtsFileStationDefineValue.isAccessDenied(syncFolderItem.getPrivilege())) {
            statusBitSet.set(EnumUtil.SHARE_FOLDER_STATUS.NO_ACCESS_PERMISSION.ordinal());
        } else {
            statusBitSet.clear(EnumUtil.SHARE_FOLDER_STATUS.NO_ACCESS_PERMISSION.ordinal());
        }

        if (syncFolderItem.getLock() != 0) {
            statusBitSet.set(EnumUtil.SHARE_FOLDER_STATUS.FOLDER_LOCK.ordinal());
        } else {
            statusBitSet.clear(EnumUtil.SHARE_FOLDER_STATUS.FOLDER_LOCK.ordinal());
        }

        if (syncFolderItem.getVolume_lock() != 0) {
            statusBitSet.set(EnumUtil.SHARE_FOLDER_STATUS.VOLUME_LOCK.ordinal());
        } else {
            statusBitSet.clear(EnumUtil.SHARE_FOLDER_STATUS.VOLUME_LOCK.ordinal());
        }

        qsyncItem.setShareFolderStatus(statusBitSet);
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static final class folderItem {

        /**
         * Package-private fields are filled by Jackson through field visibility;
         * setShareFolderStatus reads lock and volume_lock as locked when nonzero.
         */
        String name;
        String path;
        int privilege;
        int read_deletable;
        int volume_id;
        String used_unit;
        long used_size;
        String capacity_unit;
        long free_size;
        int lock;
        int volume_lock;
        int volume_encrypt;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getPrivilege() {
            return privilege;
        }

        public void setPrivilege(int privilege) {
            this.privilege = privilege;
        }

        public int getRead_deletable() {
            return read_deletable;
        }

        public void setRead_deletable(int read_deletable) {
            this.read_deletable = read_deletable;
        }

        public int getVolume_id() {
            return volume_id;
        }

        public void setVolume_id(int volume_id) {
            this.volume_id = volume_id;
        }

        public String getUsed_unit() {
            return used_unit;
        }

        public void setUsed_unit(String used_unit) {
            this.used_unit = used_unit;
        }

        public long getUsed_size() {
            return used_size;
        }

        public void setUsed_size(long used_size) {
            this.used_size = used_size;
        }

        public String getCapacity_unit() {
            return capacity_unit;
        }

        public void setCapacity_unit(String capacity_unit) {
            this.capacity_unit = capacity_unit;
        }

        public long getFree_size() {
            return free_size;
        }

        public void setFree_size(long free_size) {
            this.free_size = free_size;
        }

        public int getLock() {
            return lock;
        }

        public void setLock(int lock) {
            this.lock = lock;
        }

        public int getVolume_lock() {
            return volume_lock;
        }

        public void setVolume_lock(int volume_lock) {
            this.volume_lock = volume_lock;
        }

        public int getVolume_encrypt() {
            return volume_encrypt;
        }

        public void setVolume_encrypt(int volume_encrypt) {
            this.volume_encrypt = volume_encrypt;
        }
    }

    public static final class ParsingNameMappingPath extends JsonDeserializer<folderItem> {
        /**
         * Used only to reach FolderSyncPairManager; an empty or null serverUniqueId turns the
         * mapping update off.
         */
        private Context context;
        private String  serverUniqueId;

        public ParsingNameMappingPath(Context context, String serverUniqueId) {
            this.context = context;
            this.serverUniqueId = serverUniqueId;
        }

        @Override
        public folderItem deserialize(JsonParser jp, DeserializationContext ctxt)
                throws IOException, JsonProcessingException {
            // Reads the entry as a tree and converts it with a new mapper that ignores unknown
            // keys and matches names case-insensitively; that mapper has no custom deserializer
            // registered, so the conversion doesn't call back into this method.
            JsonNode       node         = jp.getCodec().readTree(jp);
            ObjectMapper   objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            qbox_get_syncing_folder_list.folderItem item;

            item = objectMapper.convertValue(node, qbox_get_syncing_folder_list.folderItem.class);

            // convertValue yields null for a JSON null entry, which is passed on as is.
            if (item == null) {
                return null;
            }

            String  nas_display_name = item.getName();
            // The Qsync folder and team folders keep their name without a leading slash
            boolean isQfile = false;
            if (nas_display_name != null && (nas_display_name.equals("Qsync") || nas_display_name.startsWith("qtf://"))) {
                isQfile = true;
            }

            if (nas_display_name != null && !isQfile && !nas_display_name.startsWith("/")) {
                nas_display_name = "/" + nas_display_name;
                item.setName(nas_display_name);
            }

            // When a server is known, compares the formatted display name with the path parsed
            // from item.getPath(); on a mismatch, unless the name is Qsync, the pair is stored for
            // that server.
            if (!TextUtils.isEmpty(serverUniqueId)) {
                String  real_nas_display_name = TeamFolderManager.getQsyncLogParsedPath(true, item.getPath());
                String  formatted_display_name = SyncUtils.formatDir(item.getName());
                if (!formatted_display_name.equals(real_nas_display_name)) {
                    if (!"Qsync".equals(item.getName())) {
                        FolderSyncPairManager.getInstance(context).updateNasRealVsSharedFolder(this.serverUniqueId, real_nas_display_name, formatted_display_name);
                    }
                }
            }
            return item;
        }
    }

    public enum SHARE_FOLDER_PERMISSION {
        PERMISSION_DENY, READ_ONLY, READ_WRITE
    }

    public static final class QsyncItemCreator extends JsonDeserializer<folderItem> {

        private String                 mServerUniqueId;
        /**
         * Caller-owned list that this deserializer appends to as a side effect; for the Qsync
         * entry it expects any existing home Qsync item at index 0.
         */
        private ArrayList<QsyncItem> mQsyncItemList;
        /**
         * When false, the Qsync entry never creates a new QsyncItem and only refreshes the status
         * of the existing one.
         */
        private boolean                mIsAddQsyncFolder;

        public QsyncItemCreator(String serverUniqueId, ArrayList<QsyncItem> qsyncItemList, boolean isAddQsyncFolder) {
            mServerUniqueId = serverUniqueId;
            mQsyncItemList = qsyncItemList;
            mIsAddQsyncFolder = isAddQsyncFolder;
        }
        @Override
        public folderItem deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException,
                JsonProcessingException {

            // Runs the name-fixing and mapping step first with the application context, so name
            // already carries its leading slash below.
            ParsingNameMappingPath parsingNameMappingPath = new ParsingNameMappingPath(QfileApplication.mAppContext, mServerUniqueId);
            qbox_get_syncing_folder_list.folderItem item = parsingNameMappingPath.deserialize(jp, ctxt);
            if (item == null) {
                return null;
            }

            String name = item.getName();
            // Computed before the Qsync branch but used only for new items.
            String originalPath = TeamFolderManager.parseFilePath(item.getPath(), true);
            // Example: with the flag false and a list whose first item has the path
            // "/home/.Qsync", that item's status is rebuilt from this entry; a locked or denied
            // Qsync folder returns null, and otherwise the entry is returned without touching the
            // list. With the flag true, "Qsync" falls through and becomes a new item named
            // "Qsync".
            if (!mIsAddQsyncFolder && name.equals("Qsync")) {
                if (mQsyncItemList.size() > 0) {
                    QsyncItem qsyncItem = mQsyncItemList.get(0);
                    if (qsyncItem != null && "/home/.Qsync".equals(qsyncItem.getPath())) {
                        qbox_get_syncing_folder_list.setShareFolderStatus(item, qsyncItem);
                        if (qsyncItem.getShareFolderStatus().getBitValueInt() > 0) {
                            return null;
                        }
                    }
                }
                return item;
            }

            // Example: "/Public" gives folderPath and name "Public" with path "/Public"; only the
            // name "/home/.Qsync" keeps its slash in setName.
            String original_path_name;
            if (name.charAt(0) == '/') {
                original_path_name = name.substring(1);
            } else {
                original_path_name = name;
            }

            QsyncItem qsyncItem = new QsyncItem();
            qsyncItem.setPath(name);
            qsyncItem.setFolderPath(original_path_name);
            qsyncItem.setOriginalPath(originalPath);
            qsyncItem.setName(!"/home/.Qsync".equals(name) ? original_path_name : "/home/.Qsync");
            qsyncItem.setType(CommonResourceQsync.FOLDER_TYPE_SHARE_FOLDER);
            qsyncItem.setHasSubFolder(true);
            qbox_get_syncing_folder_list.setShareFolderStatus(item, qsyncItem);
            // Folders that are locked or not accessible are left out of the list
            if (qsyncItem.getShareFolderStatus().getBitValueInt() > 0) {
                return null;
            }
            // The item is appended only after the status check, so the list holds only folders
            // with all three status bits clear, in response order.
            mQsyncItemList.add(qsyncItem);

            return item;
        }
    }

}
