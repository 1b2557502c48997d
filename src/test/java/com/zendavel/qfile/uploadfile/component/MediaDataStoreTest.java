/*
 * Checks MediaDataStore's natural order, which Collections.sort uses: ascending by the
 * modification time set in seconds. The second test expects compareTo to throw
 * IllegalArgumentException when the receiver was never given a time.
 */
package com.zendavel.qfile.uploadfile.component;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The order of the upload gallery's media: by modification time, set in seconds. */
public class MediaDataStoreTest {

    private static MediaDataStore media(String path, long seconds) {
        MediaDataStore m = new MediaDataStore();
        m.setData(path);
        m.setDateModified(seconds);
        return m;
    }

    @Test
    public void sortsByModificationTimeAcrossDaysMonthsAndYears() {
        List<MediaDataStore> list = new ArrayList<>();
        list.add(media("d", 1_600_000_061L));   // one minute after c
        list.add(media("c", 1_600_000_000L));   // 2020
        list.add(media("a", 86_400L * 9));      // 1970-01-10
        list.add(media("b", 86_400L * 31));     // 1970-02-01
        // 777,600 < 2,678,400 < 1,600,000,000 < 1,600,000,061 seconds, so the order comes out a,
        // b, c, d whatever the insertion order.
        Collections.sort(list);
        StringBuilder order = new StringBuilder();
        for (MediaDataStore m : list) order.append(m.getData());
        assertEquals("abcd", order.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void itemWithoutATimeCannotBeOrdered() {
        // The receiver never had setDateModified called.
        new MediaDataStore().compareTo(media("a", 0));
    }
}
