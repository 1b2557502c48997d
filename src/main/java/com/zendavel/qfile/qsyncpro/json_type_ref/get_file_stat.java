/*
 * Binds a file-stat response: totals, a status and a list of per-entry records. QsyncItemCreator
 * is a custom deserializer for those records. It converts each JSON node, fills a caller-owned
 * QsyncItem in place and writes an outcome code into a caller-owned one-element array. The caller
 * reads the item and the code back after parsing.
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
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class get_file_stat {
    /**
     * Stays null until the JSON supplies an array, so getDatas can return null.
     */
    ArrayList<stat_datas> Datas=null;
    long total;
    long real_total;
    int status;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getReal_total() {
        return real_total;
    }

    public void setReal_total(long real_total) {
        this.real_total = real_total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<stat_datas> getDatas() {
        return Datas;
    }

    public void setDatas(ArrayList<stat_datas> datas) {
        Datas = datas;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public final static class stat_datas {
        private String epochmt;
        private String filename;
        private String filesize;
        private String mt;
        private int exist;
        private int isfolder;

        public String getEpochmt() {
            return epochmt;
        }

        public void setEpochmt(String epochmt) {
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

        public int getIsfolder() {
            return isfolder;
        }

        public void setIsfolder(int isfolder) {
            this.isfolder = isfolder;
        }

        public String getMt() {
            return mt;
        }

        public void setMt(String mt) {
            this.mt = mt;
        }
    }

    /**
     * Carries per-request state in its fields. One instance serves one folder path, one target
     * item and one result array.
     */
    public final static class QsyncItemCreator extends JsonDeserializer<stat_datas> {
        private String mRemoteFolderPath;
        /**
         * One-element array used as an out-parameter, because deserialize can only return the
         * record itself.
         */
        private int[] mCommandResultCode;
        private QsyncItem mQsyncItem;
        private QBW_CommandResultController mCommandResult;

        public QsyncItemCreator(String remoteFolderPath, QsyncItem qsyncItemList,  int[] commandResultCode, QBW_CommandResultController commandResult) {
            mRemoteFolderPath = remoteFolderPath;
            mQsyncItem = qsyncItemList;
            mCommandResultCode = commandResultCode;
            mCommandResult = commandResult;
        }

        @Override
        public stat_datas deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // On cancellation it skips the rest of the current value so the parser stays aligned,
            // and the entry deserializes as null.
            if (mCommandResult != null && mCommandResult.isCancelled()) {
                DebugLog.log("onCancelled, get_file_stat is interrupted");
                jp.skipChildren();
                return null;
            }

            // Reads the whole entry as a tree, then converts it with a mapper that ignores unknown
            // keys and matches names case-insensitively, so "FileName" binds to filename.
            JsonNode node = jp.getCodec().readTree(jp);
            final ObjectMapper mapper=new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
            mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES,true);

            get_file_stat.stat_datas result = mapper.convertValue(node, get_file_stat.stat_datas.class);

            if (result == null) {
                return null;
            }

            boolean exist = (result.getExist() == 1) ? true : false;
            // Appends "000" to turn epoch seconds into milliseconds; "1700000000" becomes
            // "1700000000000". The result is used only when the raw value passes the check below.
            String epocMt = result.getEpochmt() + "000";
            // Check the raw epoch value, before the milliseconds suffix is appended
            String rawEpochMt = result.getEpochmt();
            // An absent, empty or "0" epoch value counts as no timestamp.
            boolean epocMtExist = (rawEpochMt != null && !rawEpochMt.equals("") && !rawEpochMt.equals("0")) ? true : false;
            // An entry named ".Qsync" is mapped to an empty name, so it stands for the folder
            // itself.
            String name = ".Qsync".equals(result.getFilename()) ? "" : result.getFilename();

            // The item's path is set whenever the server reports the entry exists, even if the
            // timestamp check later fails.
            if (exist) {
                mQsyncItem.setPath(mRemoteFolderPath);
            }

            if (exist && epocMtExist) {
                if (result.getIsfolder() == 1) {
                    String path;
                    // Inside the root with an empty name, the path is the root folder itself.
                    // Otherwise the name is joined onto the folder and formatted as a directory.
                    if (SyncUtils.isAtRootFolder(mRemoteFolderPath) && name.isEmpty()) {
                        path = SyncUtils.formatDir(mRemoteFolderPath);
                    } else {
                        path = SyncUtils.formatDir(SyncUtils.formatPath(mRemoteFolderPath, name));
                    }
                    mQsyncItem.setPath(path);
                    // A folder item keeps its location in the path and carries an empty name.
                    mQsyncItem.setName("");
                    mQsyncItem.setType("Folder");
                } else {
                    mQsyncItem.setName(name);
                    // FilenameUtils takes the text after the last dot: "report.pdf" gives "pdf",
                    // and a name without a dot gives "".
                    String extension = FilenameUtils.getExtension(name);
                    mQsyncItem.setExtension(extension);
                }
                mQsyncItem.setSize(result.getFilesize());
                mQsyncItem.setTime(epocMt);

                // Code 2 is written only when the entry both exists and has a timestamp.
                mCommandResultCode[0] = 2;
            } else {
                // Any other combination writes 5, and this creator stops referring to the item.
                mQsyncItem = null;
                mCommandResultCode[0] = 5;
            }

            DebugLog.log("[SYNCED] isNASQsyncItem exist:" + exist + ", epocMtExist:" + epocMtExist + ", folderPath:" + mRemoteFolderPath);

            // Returns the parsed record whichever branch ran; the filled item and the code are the
            // side effects callers rely on.
            return result;
        }
    }
}
