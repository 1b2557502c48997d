package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.List;

/**
 * Reply of qbox_get_max_log for several folders (folder0 .. folderN-1): the last log id of each,
 * as max_log0 .. max_logN-1 (a single folder may answer max_log), and the index of the syncing
 * folder as syncing_folder_index.
 */
public final class qbox_get_max_log_multi {

    /**
     * Reads the reply into the given list: one max log per folder (-1 when missing), then the
     * syncing folder index (null when the reply has none).
     */
    public static class QsyncItemCreator extends StdDeserializer<qbox_get_max_log_multi> {
        private final int mFolderNumber;
        private final List<Long> mResultList;

        public QsyncItemCreator(int folderNumber, List<Long> resultList) {
            super(qbox_get_max_log_multi.class);
            mFolderNumber = folderNumber;
            mResultList = resultList;
        }

        @Override
        public qbox_get_max_log_multi deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            JsonNode root = parser.getCodec().readTree(parser);
            for (int i = 0; i < mFolderNumber; i++) {
                JsonNode value = root.get("max_log" + i);
                if (value == null && i == 0) {
                    value = root.get("max_log");
                }
                mResultList.add(value != null && !value.asText().isEmpty() ? value.asLong(-1) : -1L);
            }
            JsonNode index = root.get("syncing_folder_index");
            mResultList.add(index != null ? index.asLong() : null);
            return new qbox_get_max_log_multi();
        }
    }
}
