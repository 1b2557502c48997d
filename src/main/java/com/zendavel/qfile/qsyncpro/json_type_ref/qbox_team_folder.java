package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Fields of any visibility are detected, so Jackson writes the private fields below directly even
 * where a key has no matching setter.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class qbox_team_folder {

    // === Attribute ===
    private int status;
    private int total;
    /**
     * The field is named teamfolder but its accessors use team_folder. With field detection on, a
     * teamfolder key binds to the field and a team_folder key binds through setTeam_folder. It
     * stays null when neither key is present.
     */
    private ArrayList<TeamFolderItem> teamfolder;
    /**
     * Event records from the same reply; null when the JSON carries no event key.
     */
    private List<teamFolderEvent> event;

    public qbox_team_folder() {
    }

    // === Getter & Setter ===
    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<TeamFolderItem> getTeam_folder() {
        return teamfolder;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTeam_folder(ArrayList<TeamFolderItem> teamfolder) {
        this.teamfolder = teamfolder;
    }


    public List<teamFolderEvent> getEvent() {
        return event;
    }

    public void setEvent(List<teamFolderEvent> event) {
        this.event = event;
    }

    /**
     * Builds a fresh QsyncItem from one team folder. The item always has size "0", the team
     * sub-folder type and hasSubFolder true, so it is always treated as a folder with children.
     * Name comes from the item's raw name, while title and display path come from displayName,
     * which QsyncItemCreator fills.
     */
    public static QsyncItem transferTeamFolderItemToQCL_QsyncItem(qbox_team_folder.TeamFolderItem teamFolderItem, String currentPath) {
        QsyncItem qsyncItem = new QsyncItem();
        String name = teamFolderItem.getName();
        String displayName = teamFolderItem.getDisplayName();
        String fullPath = currentPath + "qtf://" + teamFolderItem.getShare_id();
        qsyncItem.setName(name);
        qsyncItem.setTitle(displayName);
        qsyncItem.setSize("0");
        qsyncItem.setPath("qtf://" + teamFolderItem.getShare_id());
        qsyncItem.setTargetPathAndDisplayPath(fullPath, teamFolderItem.getDisplayName());
        qsyncItem.setOriginalPath(teamFolderItem.getOriginal_path());
        qsyncItem.setType(CommonResourceQsync.FOLDER_TYPE_QSYNC_TEAM_SUB);
        qsyncItem.setHasSubFolder(true);
        qsyncItem.setTeamFolderType((byte) 2);
        return qsyncItem;
    }

    /**
     * Converts each folder in list order with the same currentPath. A null list yields an empty
     * list, never null.
     */
    public static ArrayList<QsyncItem> transferTeamFolderListToQCL_QsyncItemList(ArrayList<qbox_team_folder.TeamFolderItem> teamFolderList, String currentPath) {
        ArrayList<QsyncItem> qsyncItemList = new ArrayList<>();
        if (teamFolderList != null) {
            for (qbox_team_folder.TeamFolderItem teamFolderItem : teamFolderList) {
                QsyncItem qsyncItem = transferTeamFolderItemToQCL_QsyncItem(teamFolderItem, currentPath);
                qsyncItemList.add(qsyncItem);
            }
        }
        return qsyncItemList;
    }

    /**
     * Does nothing for a null table. Otherwise it stores item path to
     * TeamFolderManager.parseFilePath(original path, isFolder), replacing any earlier value under
     * the same path.
     */
    @Deprecated
    public static void transferTeamFolderListToNormalPath(Hashtable<String, String> hashTeamFolderTable,qbox_team_folder.TeamFolderItem teamFolderItem, boolean isFolder){
        if (hashTeamFolderTable == null){
            return;
        }
        String originalPath = teamFolderItem.getOriginal_path();
        String teamFolderPathName = TeamFolderManager.parseFilePath(originalPath, isFolder);
        // Hashtable throws NullPointerException on a null key or value, so both the item path and
        // the parsed name must be non-null here.
        hashTeamFolderTable.put(teamFolderItem.getPath(), teamFolderPathName);
    }

    @Deprecated
    public static void transferTeamFolderListToNormalPathHashTable(Hashtable<String, String> hashTeamFolderTable,ArrayList<qbox_team_folder.TeamFolderItem> teamFolderList, boolean isFolder){
        // The list must not be null, because the for-each dereferences it. A null table makes
        // every inner call return without effect.
        for (qbox_team_folder.TeamFolderItem teamFolderItem : teamFolderList) {
            transferTeamFolderListToNormalPath(hashTeamFolderTable, teamFolderItem, isFolder);
        }
    }

    // === Static Class ===
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public final static class teamFolderEvent {
        /**
         * Each field binds to the JSON key of the same name. Absent keys leave strings null and
         * ints 0.
         */
        private String date;
        private String desc;
        private int event_id;
        private int event_status;
        private int event_type;
        private String file;
        private String is_group;
        private int permission;
        private String share_id;
        private String target_name;
        private String time;

        public teamFolderEvent() {
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getEvent_id() {
            return event_id;
        }

        public void setEvent_id(int event_id) {
            this.event_id = event_id;
        }

        public int getEvent_status() {
            return event_status;
        }

        public void setEvent_status(int event_status) {
            this.event_status = event_status;
        }

        public int getEvent_type() {
            return event_type;
        }

        public void setEvent_type(int event_type) {
            this.event_type = event_type;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getIs_group() {
            return is_group;
        }

        public void setIs_group(String is_group) {
            this.is_group = is_group;
        }

        public int getPermission() {
            return permission;
        }

        public void setPermission(int permission) {
            this.permission = permission;
        }

        public String getShare_id() {
            return share_id;
        }

        public void setShare_id(String share_id) {
            this.share_id = share_id;
        }

        public String getTarget_name() {
            return target_name;
        }

        public void setTarget_name(String target_name) {
            this.target_name = target_name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }

    /**
     * One entry of the team folder list. displayName has no source key of its own in the replies
     * handled here; QsyncItemCreator sets it after binding, and plain Jackson binding without that
     * deserializer leaves it null.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public final static class TeamFolderItem {
        public int event_id;
        private String description;
        private int expiration;
        private int file_exist;
        private int last_access;
        private String name;
        private String nas_id;
        private String original_path;
        private String owner;
        private String parent_id;
        private String path;
        private int receiver_number;
        private String related_path;
        private String share_id;
        private int status;
        private int type;
        private List<Receiver> receiver;
        /**
         * Set by QsyncItemCreator to the raw name, or to the current user's receiver display name
         * on type 8 items. It is read as title and display path by
         * transferTeamFolderItemToQCL_QsyncItem.
         */
        private String displayName;

        public TeamFolderItem() {
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getExpiration() {
            return expiration;
        }

        public void setExpiration(int expiration) {
            this.expiration = expiration;
        }

        public int getFile_exist() {
            return file_exist;
        }

        public void setFile_exist(int file_exist) {
            this.file_exist = file_exist;
        }

        public int getLast_access() {
            return last_access;
        }

        public void setLast_access(int last_access) {
            this.last_access = last_access;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getNas_id() {
            return nas_id;
        }

        public void setNas_id(String nas_id) {
            this.nas_id = nas_id;
        }

        public String getOriginal_path() {
            return original_path;
        }

        public void setOriginal_path(String original_path) {
            this.original_path = original_path;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getReceiver_number() {
            return receiver_number;
        }

        public void setReceiver_number(int receiver_number) {
            this.receiver_number = receiver_number;
        }

        public String getRelated_path() {
            return related_path;
        }

        public void setRelated_path(String related_path) {
            this.related_path = related_path;
        }

        public String getShare_id() {
            return share_id;
        }

        public void setShare_id(String share_id) {
            this.share_id = share_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<Receiver> getreceiver() {
            return receiver;
        }

        public void setreceiver(List<Receiver> receiver) {
            this.receiver = receiver;
        }
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public final static class Receiver {
        /**
         * Compared case-insensitively with the current user name in QsyncItemCreator. A null name
         * here would throw there.
         */
        private String name;
        private int permission;
        /**
         * A value of 128 on the current user's entry makes QsyncItemCreator return null for the
         * whole folder.
         */
        private int status;
        private String display_name;

        public Receiver() {
        }

        /**
         * Sets all four fields at once; Jackson itself uses the no-argument constructor above.
         */
        public Receiver(String name, int permission, int status, String display_name) {
            this.name = name;
            this.permission = permission;
            this.status = status;
            this.display_name = display_name;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPermission() {
            return permission;
        }

        public void setPermission(int permission) {
            this.permission = permission;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Deserializer for TeamFolderItem, holding the user name that receiver entries are matched
     * against. It acts only where it is registered for TeamFolderItem on a mapper.
     */
    public static final class QsyncItemCreator extends JsonDeserializer<TeamFolderItem> {
        private String mCurrentUserName;

        public QsyncItemCreator(String currentUserName) {
            this.mCurrentUserName = currentUserName;
        }

        @Override
        public TeamFolderItem deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // Reads the whole item object as a tree first, so it can be bound with a separate
            // mapper.
            JsonNode node = p.getCodec().readTree(p);
            // A new mapper is built for each item. It has no registration of this deserializer, so
            // converting the tree does not call back into it. It also ignores unknown keys and
            // matches key names regardless of case.
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            TeamFolderItem qsyncItem = mapper.convertValue(node, TeamFolderItem.class);
            String name = qsyncItem.getName();
            // Default display name is the raw folder name; it stays that way for items whose type
            // is not 8 and for type 8 items without a receiver list.
            qsyncItem.setDisplayName(name);
            // Only type 8 items carry per-user receiver entries that are filtered here.
            if (qsyncItem != null && qsyncItem.getType() == 8) {
                List<Receiver> receiverList = qsyncItem.getreceiver();
                if (receiverList != null) {
                    int count = 0;
                    // Keep only the current user's receiver entry; its display name overrides the folder name
                    for (Receiver receiver : receiverList) {
                        if (!receiver.getName().equalsIgnoreCase(mCurrentUserName)) {
                            // count tracks the current element's index. Replacing a slot with set
                            // keeps the list's size, so the running for-each iterator stays valid;
                            // the actual removal is left until after the loop.
                            receiverList.set(count, null);
                            count++;
                            continue;
                        }
                        // The folder is hidden while the current user's status is 128
                        if (receiver.getStatus() == 128) {
                            return null;
                        }
                        if (receiver.getDisplay_name() != null && !receiver.getDisplay_name().isEmpty()) {
                            // An empty or null display name keeps the folder name. If several
                            // entries match the user, the last non-empty one wins.
                            name = receiver.getDisplay_name();
                        }
                        count++;
                    }
                    // Drops every nulled slot. For example, receivers [bob, alice "Team A"] with
                    // user "ALICE" become [alice], and the display name becomes "Team A". If no
                    // entry matches, the list ends empty and the raw name is kept.
                    receiverList.removeAll(Collections.singleton(null));
                    qsyncItem.setDisplayName(name);
                }
            }
            return qsyncItem;
        }
    }
}
