/*
 * Drives qbox_get_max_log_multi.QsyncItemCreator through Jackson. The parse helper registers the
 * creator as the type's deserializer for a given folder count and collects whatever it appends to
 * a list. Each test then compares that list, one value per folder followed by the syncing folder
 * index, with the expected one.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The last Qsync log id per paired folder, from which the sync log is read on. */
public class QboxGetMaxLogMultiTest {

    /**
     * The creator fills result as a side effect; the object that readValue returns is ignored.
     */
    private static List<Long> parse(String reply, int folders) throws Exception {
        List<Long> result = new ArrayList<>();
        SimpleModule module = new SimpleModule();
        module.addDeserializer(qbox_get_max_log_multi.class, new qbox_get_max_log_multi.QsyncItemCreator(folders, result));
        new ObjectMapper().registerModule(module).readValue(reply, qbox_get_max_log_multi.class);
        return result;
    }

    @Test
    public void oneValuePerFolderThenTheSyncingFolderIndex() throws Exception {
        // With two folders the keys are max_log0 and max_log1, given as a quoted or a plain
        // number, and the index is null when absent. With one folder the key is max_log,
        // unnumbered.
        assertEquals(Arrays.asList(120L, 7L, null), parse("{\"status\":0,\"max_log0\":\"120\",\"max_log1\":7}", 2));
        assertEquals(Arrays.asList(55L, 3L), parse("{\"max_log\":\"55\",\"syncing_folder_index\":3}", 1));
    }

    @Test
    public void aMissingOrEmptyValueIsMinusOne() throws Exception {
        // Folder 0's empty string and folder 1's missing key both give -1, still followed by a
        // null index.
        assertEquals(Arrays.asList(-1L, -1L, null), parse("{\"max_log0\":\"\"}", 2));
    }
}
