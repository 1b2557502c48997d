/*
 * Maps a file-list JSON response and turns each entry of its datas array into client-side results.
 * The outer class holds the totals, the status and the entry list, and Datas mirrors one entry.
 * QsyncItemCreator and WriteItemToFormatlsCommand are two Jackson deserializers for Datas. Each
 * returns null per entry and instead pushes its results into lists the caller passes in at
 * construction. The first builds QsyncItem objects. The second records folder names and file
 * paths, and can append one ls-style text line per entry to a file whose section header its
 * constructor writes first.
 */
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
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Field visibility ANY lets Jackson bind the private fields directly, alongside the getters and
 * setters.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class get_list {
    private long real_total;
    private int rtt_support;

    public long getReal_total() {
        return real_total;
    }

    public void setReal_total(long real_total) {
        this.real_total = real_total;
    }

    public int getRtt_support() {
        return rtt_support;
    }

    public void setRtt_support(int rtt_support) {
        this.rtt_support = rtt_support;
    }

    private long total;
    /**
     * Package-private but still bound under field visibility ANY; elements produced by the
     * deserializers below are null, since both return null.
     */
    ArrayList<Datas> datas;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public ArrayList<Datas> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<get_list.Datas> datas) {
        this.datas = datas;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int mStatus) {
        status = mStatus;
    }



    /**
     * Builds one QsyncItem per visible entry and appends it to the caller's list, returning null.
     * One instance keeps its folder context across all entries it parses, and in search mode
     * mCurrentFolderDir is overwritten by every entry.
     */
    public final static class QsyncItemCreator extends JsonDeserializer<Datas> {
        /**
         * Caller-owned list stored by reference, so every folder and visible file added here is
         * seen by the caller as parsing goes on.
         */
        ArrayList<QsyncItem> qsyncItemList;
        private String mCurrentFolderDir;
        private String mCurrentDisplayDir;
        private QCL_Session mSession;
        private String mServerUniqueId;
        private QBW_CommandResultController mCommandResult;
        private boolean mIsSearchType;
        private String mNasFW;
        private int mShowHiddenItems;
        private String mRttSupport;

        /**
         * Used for plain folder listings: delegates to the eight-argument form, then stores
         * rttSupport and switches search mode off, so each filename is taken as a bare name inside
         * folderName.
         */
        public QsyncItemCreator(ArrayList<QsyncItem> mDataList, String nasFW, int showHiddenItems, String folderName, String displayFolderName, QCL_Session session, String serverUniqueId, String rttSupport, QBW_CommandResultController commandResult) {
            this(mDataList, nasFW, showHiddenItems, folderName, displayFolderName, session, serverUniqueId, commandResult);
            this.mRttSupport = rttSupport;
            this.mIsSearchType = false;
        }

        /**
         * This form turns search mode on, where each filename is a path; mRttSupport is left null,
         * so the rtt_support video entry is null for items built this way.
         */
        public QsyncItemCreator(ArrayList<QsyncItem> mDataList, String nasFW, int showHiddenItems, String folderName, String displayFolderName, QCL_Session session, String serverUniqueId, QBW_CommandResultController commandResult) {
            qsyncItemList = mDataList;
            mNasFW = nasFW;
            mShowHiddenItems = showHiddenItems;
            mCurrentFolderDir = folderName;
            mCurrentDisplayDir = displayFolderName;
            mSession = session;
            mServerUniqueId = serverUniqueId;
            mIsSearchType = true;
            mCommandResult = commandResult;
        }

        @Override
        public Datas deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // Checked before each entry: once the command is cancelled, skipChildren consumes the
            // rest of this entry so the parser stays aligned on the next one, and nothing is
            // added.
            if (mCommandResult != null && mCommandResult.isCancelled()) {
                DebugLog.log("onCancelled, get_list is interrupted");
                jp.skipChildren();
                return null;
            }

            JsonNode node = jp.getCodec().readTree(jp);
            // filename, filesize and isfolder are read without has() checks, so each entry must
            // carry them; qbox_type falls back to 0 when absent.
            String fileName = node.get("filename").asText();
            String fileSize = node.get("filesize").asText();
            int qbox_type = 0;

            if (node.has("qbox_type")) {
                qbox_type = node.get("qbox_type").asInt();
            }


            String subFolderName = null;
            boolean isExistSubFolder = false;
            // In search mode filename is a path: the trailing separator is removed, the last
            // segment becomes the item name and the parent becomes the current folder, e.g.
            // "/a/b/c" gives name "c" and folder "/a/b/".
            if (mIsSearchType) {
                subFolderName = SyncUtils.formatDirNoEndSeparator(fileName);
                fileName = FilenameUtils.getName(subFolderName);
                mCurrentFolderDir = FilenameUtils.getFullPath(subFolderName);
            }

            int isFolder = node.get("isfolder").asInt();
            String modifiedTime = "";
            // Stays true unless the entry carries have_child, so folders from servers without that
            // key still count as having children.
            boolean haveChild = true;

            // epochmt is in seconds and takes priority over mt; it is scaled to milliseconds, e.g.
            // 1500000000 becomes "1500000000000". mt is copied as text, and with neither key the
            // time is an empty string.
            if (node.has("epochmt")) {
                modifiedTime = String.valueOf(node.get("epochmt").asLong() * 1000L);
            } else if (node.has("mt")) {
                modifiedTime = node.get("mt").asText();
            }

            // Parse video information.
            HashMap<String, String> videoInfo = null;
            // Video data is gathered only when validNASFWversion accepts mNasFW against "4.0.0";
            // otherwise videoInfo stays null for the item. Only the transcode keys present in the
            // entry are copied, as text.
            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mNasFW)) {
                videoInfo = new HashMap<>();

                videoInfo.put("rtt_support", mRttSupport);

                if (node.has("mp4_240")) {
                    videoInfo.put("mp4_240", node.get("mp4_240").asText());
                }
                if (node.has("mp4_360")) {
                    videoInfo.put("mp4_360", node.get("mp4_360").asText());
                }
                if (node.has("mp4_480")) {
                    videoInfo.put("mp4_480", node.get("mp4_480").asText());
                }
                if (node.has("mp4_720")) {
                    videoInfo.put("mp4_720", node.get("mp4_720").asText());
                }
                if (node.has("flv_720")) {
                    videoInfo.put("flv_720", node.get("flv_720").asText());
                }
                if (node.has("mp4_1080")) {
                    videoInfo.put("mp4_1080", node.get("mp4_1080").asText());
                }
            }

            // Check showHiddenItems
            boolean addItem = false;
            DebugLog.log("showHiddenItems: " + mShowHiddenItems);
            // Value 1 keeps every entry; any other value drops names starting with '.', folders
            // and files alike. Kept folders set isExistSubFolder and kept files set addItem, never
            // both, and a dropped entry sets neither and adds nothing.
            if (mShowHiddenItems == 1) {
                if (isFolder == 1) {
                    isExistSubFolder = true;
                } else
                    addItem = true;
            } else {
                if (fileName.startsWith(".")) {
                    //skip
                } else {
                    if (isFolder == 1) {
                        isExistSubFolder = true;
                    } else
                        addItem = true;
                }
            }

            if (isExistSubFolder) {
                if (node.has("have_child")) //Avoid the error of NAS which doesn't support have_child attr
                    haveChild = node.get("have_child").asBoolean();

                // qbox_type 4 selects FOLDER_TYPE_TEAM_SHARED; every other value, including the
                // default 0, gives FOLDER_TYPE.
                String fileType = CommonResourceQsync.FOLDER_TYPE;
                if(qbox_type == 4){
                    fileType = CommonResourceQsync.FOLDER_TYPE_TEAM_SHARED;
                }

                // Folders get no extension, download path or thumbnail, but the reported filesize
                // is still passed through.
                QsyncItem fileItem = new QsyncItem(fileName, "",
                        "", "",
                        "", modifiedTime, haveChild,
                        fileType, "",
                        "", "",
                        "", fileSize,
                        videoInfo);
                fileItem.setServerUniqueId(mServerUniqueId);

                // In search mode the target folder is the one derived from this entry's own path,
                // not the folder given at construction.
                fileItem.setTargetPathAndDisplayPath(mCurrentFolderDir, mCurrentDisplayDir);

                qsyncItemList.add(fileItem);
            } else if (addItem) {
                // getExtension yields an empty string for names without a dot, and that empty
                // string is then typed like any other extension.
                String ext = FilenameUtils.getExtension(fileName);

                // Files, unlike folders, get a download path and, below, a path from
                // generateAirplayPath, both built from the same session, current folder and name.
                String path = CgiController.DownloadPath(mSession, mCurrentFolderDir, fileName);
                // Lower-casing with Locale.ROOT keeps the extension match independent of the
                // device locale.
                String fileType = CgiController.filterType(ext.toLowerCase(Locale.ROOT));


                String thumbnail = "";

                QsyncItem fileItem = new QsyncItem(fileName, ext,
                        ext, path,
                        thumbnail, modifiedTime, false,
                        fileType, "",
                        "", "",
                        "", fileSize,
                        videoInfo);

                fileItem.setAirplayPath(CgiController.generateAirplayPath(mSession, mCurrentFolderDir, fileName));
                fileItem.setServerUniqueId(mServerUniqueId);

                fileItem.setTargetPathAndDisplayPath(mCurrentFolderDir, mCurrentDisplayDir);

                qsyncItemList.add(fileItem);

                DebugLog.log("Added file name: " + fileName);
                DebugLog.log("path: " + path);
                DebugLog.log("hasSubFolder: false");
            }

            // The item is already in qsyncItemList, so the value Jackson receives here is always
            // null.
            return null;
        }
    }

    /**
     * Turns each entry whose exist is 1 into an ls-style line: folder names go into mDirList, file
     * paths into mItemList when it is given, and when writing is on the line is appended to
     * mOutputFilePath. Returns null per entry.
     */
    public static final class WriteItemToFormatlsCommand extends JsonDeserializer<Datas> {
        private boolean mIsWriteResultToFile = false;
        private QBW_CommandResultController mCommandResult;
        private ArrayList<String> mDirList;
        private ArrayList<String> mItemList;
        private String mOutputFilePath;
        private int mShowHiddenItems;
        private String mRootDir;
        private String mCurrentFolderDir;

        /**
         * One lock per instance, so it orders the file appends only between calls on this same
         * deserializer.
         */
        private Object mWriteFileLock = new Object();

        /**
         * With writing on, the section header for currentFolderDir is appended here, before any
         * entry is parsed, so every line deserialize appends lands under it.
         */
        public WriteItemToFormatlsCommand (ArrayList<String> dirList, ArrayList<String> itemList, String outputFilePath,
                                           boolean isListStart, int showHiddenItems,
                                           String rootDir, String currentFolderDir, boolean isWriteResultToFile,
                                           QBW_CommandResultController commandResult) {
            mDirList = dirList;
            mItemList = itemList;
            mOutputFilePath = outputFilePath;
            mShowHiddenItems = showHiddenItems;
            mRootDir = rootDir;
            mCurrentFolderDir = currentFolderDir;
            mIsWriteResultToFile = isWriteResultToFile;
            mCommandResult = commandResult;

            if (isWriteResultToFile) {
                synchronized (mWriteFileLock) {
                    createEmptyMetadataFile(outputFilePath, currentFolderDir);
                }
            }
        }

        /**
         * Appends rather than truncates: a blank line, then "parentDir:", the header form used by
         * recursive ls output. Calling it twice for one folder repeats the header, and an
         * IOException is printed and swallowed, so the caller cannot see a failed write.
         */
        public static void createEmptyMetadataFile(String outputFilePath, String parentDir) {
            String outputStr = parentDir + ":";
            DebugLog.log("outputStr:" + outputStr);

            File f = new File(outputFilePath);
            try{
                FileUtils.write(f, IOUtils.LINE_SEPARATOR_UNIX, Charset.defaultCharset(), true);
                FileUtils.write(f, outputStr + IOUtils.LINE_SEPARATOR_UNIX, Charset.defaultCharset(), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends two sections: a header for the parent folder without its trailing separator,
         * holding one folder line with fixed permissions, size 0 and a fixed time, named by
         * getParentFolderName; then a blank line and the header for parentDir. That last header
         * uses parentDir as passed in, because outputStr is built before parentDir is reformatted.
         */
        public static void createEmptyMetadataFileAndParent(String outputFilePath, String parentDir) {
            String outputStr = parentDir + ":";
            DebugLog.log("outputStr:" + outputStr);

            File f = new File(outputFilePath);
            try{
                parentDir = SyncUtils.formatDir(parentDir);
                String parentFolder = SyncUtils.getParentFolderDir(parentDir);
                String parentFolderNoEndSlash = SyncUtils.formatDirNoEndSeparator(parentFolder);

                String parentFolderName = SyncUtils.getParentFolderName(parentDir);
                parentFolderName = SyncUtils.formatDirNoEndSeparator(parentFolderName);

                String dirParentItemStr = String.format("%srwxrwx--- root     sdcard_r   %s %s %s|%s", "d", "0", "2019-03-29", "18:00", parentFolderName);

                FileUtils.write(f, IOUtils.LINE_SEPARATOR_UNIX, Charset.defaultCharset(), true);
                FileUtils.write(f, parentFolderNoEndSlash + ":" + IOUtils.LINE_SEPARATOR_UNIX, Charset.defaultCharset(), true);
                FileUtils.write(f, dirParentItemStr + IOUtils.LINE_SEPARATOR_UNIX, Charset.defaultCharset(), true);
                FileUtils.write(f, IOUtils.LINE_SEPARATOR_UNIX, Charset.defaultCharset(), true);
                FileUtils.write(f, outputStr + IOUtils.LINE_SEPARATOR_UNIX, Charset.defaultCharset(), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        @Override
        public Datas deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            JsonNode node = jp.getCodec().readTree(jp);

            //create the ObjectMapper by yourself
            ObjectMapper mapper = new ObjectMapper();
            //config the mapper
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Unknown keys are skipped and key case is ignored, so extra or differently cased
            // fields in the entry do not fail the conversion.
            mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

            get_list.Datas getListDatas = mapper.convertValue(node, get_list.Datas.class);

            // An entry whose exist is not 1, including 0 when the key is missing, is skipped
            // entirely: no list update and no line.
            if (getListDatas != null && getListDatas.getExist() == 1) {
                // isfolder is compared as the string "1"; folders are written with size "0"
                // whatever filesize holds.
                boolean isFolder = getListDatas.getIsfolder().equals("1");
                String fileSize = isFolder ? "0" : getListDatas.getFilesize();

                // epochmt seconds become milliseconds for transferTimeFormat; slashes turn into
                // dashes and everything from the last ':' on is cut off, dropping the final time
                // field. This relies on the formatted time containing a ':'.
                String mtStrFormat = QCL_HelperUtil.transferTimeFormat(getListDatas.getEpochmt() * 1000L).replace("/", "-");
                mtStrFormat = mtStrFormat.substring(0, mtStrFormat.lastIndexOf(":"));
                String mtStrMS = String.valueOf(getListDatas.getEpochmt() * 1000L);

                String fileName = getListDatas.getFilename();

                // Line layout: type flag (d or -), fixed permission and owner columns, size,
                // trimmed time, the millisecond time, then '|' and the name, e.g. folder "docs"
                // gives "drwxrwx--- root     sdcard_r   0 <time> <ms>|docs".
                String outputStr = String.format("%srwxrwx--- root     sdcard_r   %s %s %s|%s", isFolder ? "d" : "-", fileSize, mtStrFormat, mtStrMS, fileName);

                if (isFolder) {
                    // Folders are recorded by bare name; mDirList is used without a null check,
                    // while mItemList is optional.
                    mDirList.add(fileName);

                    DebugLog.log("191120 - get_list deserialize fileName:" + fileName);
                } else {
                    if (mItemList != null) {
                        // Files are recorded as full paths joined from mCurrentFolderDir and the
                        // name.
                        String filePath = SyncUtils.formatPath(mCurrentFolderDir, fileName);

                        mItemList.add(filePath);
                    }
                }

                // The lists are updated before this append, so they stay filled even if the write
                // fails; write errors are printed and dropped.
                if (mIsWriteResultToFile) {
                    synchronized (mWriteFileLock) {
                        DebugLog.log("outputStr:" + outputStr);

                        File f = new File(mOutputFilePath);
                        try {
                            FileUtils.write(f, outputStr + IOUtils.LINE_SEPARATOR_UNIX, Charset.defaultCharset(), true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Mirrors one entry of the datas array and is filled by WriteItemToFormatlsCommand through
     * convertValue, while QsyncItemCreator reads the tree directly. Keys missing from the entry
     * leave Java defaults, so a missing exist reads as 0 and a missing isfolder as null.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class Datas {

        private int have_child;

        public int getHave_child() {
            return have_child;
        }

        public void setHave_child(int have_child) {
            this.have_child = have_child;
        }

        /**
         * Seconds since the epoch; the deserializers multiply by 1000 to get milliseconds.
         */
        private long epochmt;
        private int exist;
        private String filename;
        /**
         * Kept as text and copied into output lines unchanged for files.
         */
        private String filesize;
        private int filetype;
        private String group;
        private int iscommpressed;
        /**
         * Kept as text; only the exact string "1" counts as a folder in
         * WriteItemToFormatlsCommand.
         */
        private String isfolder;
        private int mp4_1080;
        private int mp4_240;
        private int mp4_360;
        private int mp4_480;
        private int mp4_720;
        private String mt;
        private String owner;
        private String qbox_share_id;
        private int qbox_share_id_status;
        private int qbox_type;
        private int versioning_support;

        public long getEpochmt() {
            return epochmt;
        }

        public void setEpochmt(int epochmt) {
            this.epochmt = epochmt;
        }

        public int getExist() {
            return exist;
        }

        public void setExist(int exist) {
            this.exist = exist;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public int getFiletype() {
            return filetype;
        }

        public void setFiletype(int filetype) {
            this.filetype = filetype;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public int getIscommpressed() {
            return iscommpressed;
        }

        public void setIscommpressed(int iscommpressed) {
            this.iscommpressed = iscommpressed;
        }

        public String getIsfolder() {
            return isfolder;
        }

        public void setIsfolder(String isfolder) {
            this.isfolder = isfolder;
        }

        public int getMp4_1080() {
            return mp4_1080;
        }

        public void setMp4_1080(int mp4_1080) {
            this.mp4_1080 = mp4_1080;
        }

        public int getMp4_240() {
            return mp4_240;
        }

        public void setMp4_240(int mp4_240) {
            this.mp4_240 = mp4_240;
        }

        public int getMp4_360() {
            return mp4_360;
        }

        public void setMp4_360(int mp4_360) {
            this.mp4_360 = mp4_360;
        }

        public int getMp4_480() {
            return mp4_480;
        }

        public void setMp4_480(int mp4_480) {
            this.mp4_480 = mp4_480;
        }

        public int getMp4_720() {
            return mp4_720;
        }

        public void setMp4_720(int mp4_720) {
            this.mp4_720 = mp4_720;
        }

        public String getMt() {
            return mt;
        }

        public void setMt(String mt) {
            this.mt = mt;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getQbox_share_id() {
            return qbox_share_id;
        }

        public void setQbox_share_id(String qbox_share_id) {
            this.qbox_share_id = qbox_share_id;
        }

        public int getQbox_share_id_status() {
            return qbox_share_id_status;
        }

        public void setQbox_share_id_status(int qbox_share_id_status) {
            this.qbox_share_id_status = qbox_share_id_status;
        }

        public int getQbox_type() {
            return qbox_type;
        }

        public void setQbox_type(int qbox_type) {
            this.qbox_type = qbox_type;
        }

        public int getVersioning_support() {
            return versioning_support;
        }

        public void setVersioning_support(int versioning_support) {
            this.versioning_support = versioning_support;
        }

    }
}
