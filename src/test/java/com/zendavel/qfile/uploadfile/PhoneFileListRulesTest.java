/*
 * JVM tests for the older phone screens: PhotoGallery's DateModifiedComparator,
 * MultiSelectAdapter's isSelected flags and thumbnail URL, and CommonResource's current-folder
 * path. Small helpers build MediaDataStore items with a modification time and lists of n plain
 * FileItems in /Public. The flag test replaces and appends data step by step and reads every flag
 * after each step, so the order of its calls matters. The URL test sets the current folder first,
 * because generateUrl takes its path from there unless the item has a search path.
 */
package com.zendavel.qfile.uploadfile;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfile.uploadfile.component.MediaDataStore;
import com.zendavel.qfilehd.common.component.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** The older phone screens: the gallery's order, the file list's selection flags, and the NAS paths they build. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneFileListRulesTest {

    /**
     * A media item with a path and a modification time in seconds.
     */
    private static MediaDataStore media(String path, long seconds) {
        MediaDataStore m = new MediaDataStore();
        m.setData(path);
        m.setDateModified(seconds);
        return m;
    }

    /**
     * n FileItems named f0, f1, and so on, all in /Public.
     */
    private static List<FileItem> items(int n) {
        List<FileItem> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(new FileItem("f" + i, "txt", "document", "/Public", "/Public"));
        return list;
    }

    /**
     * One character per row: '1' when isSelected holds true for it, '0' otherwise.
     */
    private static String flags(MultiSelectAdapter adapter) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) s.append(adapter.isSelected.get(i) ? '1' : '0');
        return s.toString();
    }

    @Test
    public void galleryListsNewestMediaFirst() {
        // The activity is built but not created: an instance is enough, because the comparator is
        // an inner class and needs one for gallery.new.
        PhotoGallery gallery = Robolectric.buildActivity(PhotoGallery.class).get();
        List<MediaDataStore> list = new ArrayList<>(Arrays.asList(
                media("old", 86_400L * 9), media("new", 1_600_000_061L), media("mid", 1_600_000_000L)));
        Collections.sort(list, gallery.new DateModifiedComparator());
        StringBuilder order = new StringBuilder();
        for (MediaDataStore m : list) order.append(m.getData()).append(' ');
        assertEquals("new mid old ", order.toString());
    }

    @Test
    public void selectionFlagsFollowTheRowsWhenDataIsReplacedOrAppended() {
        MultiSelectAdapter adapter = new MultiSelectAdapter(RuntimeEnvironment.getApplication(), null, null,
                items(3), R.layout.listview_item, new String[0], new int[0], 1);
        assertEquals("000", flags(adapter));
        adapter.isSelected.put(1, true);
        adapter.setData(items(5));                 // a longer list keeps the flags already set
        assertEquals("01000", flags(adapter));
        adapter.isSelected.put(4, true);
        adapter.addData(items(2));                 // appended rows start unselected
        assertEquals("0100100", flags(adapter));
        adapter.setData(items(7));                 // same size (a refresh) clears every flag
        assertEquals("0000000", flags(adapter));
        adapter.isSelected.put(0, true);
        adapter.setData(items(2));                 // a shorter list clears too
        assertEquals("00", flags(adapter));
        // The map shrinks with the list, so flags for rows 2 to 6 do not linger.
        assertEquals(2, adapter.isSelected.size());
    }

    @Test
    public void folderPathAndThumbnailUrlAreBuiltFromTheSegments() {
        // No segments gives an empty path.
        CommonResource.setCurrentFolderPath(new LinkedList<String>());
        assertEquals("", CommonResource.getCurrentFolderPath());
        // Each segment brings its own leading slash, so joining them makes the path.
        CommonResource.setCurrentFolderPath(new LinkedList<>(Arrays.asList("/Public", "/My Photos")));
        assertEquals("/Public/My Photos", CommonResource.getCurrentFolderPath());

        // SSL on makes the URL https; host, port and sid go into it as they are set.
        Session session = new Session();
        session.setSSL(true);
        session.setServerHost("nas.local");
        session.setPortInt(8081);
        session.setSid("s1");
        MultiSelectAdapter adapter = new MultiSelectAdapter(RuntimeEnvironment.getApplication(), null, session,
                items(0), R.layout.listview_item, new String[0], new int[0], 0);
        // Encoding turns '+' into %2B and the space into %20; the path comes from the current
        // folder set above, not from the item's "/Public".
        FileItem item = new FileItem("a+b c.jpg", "jpg", "image", "/Public", "/Public");
        assertEquals("https://nas.local:8081/cgi-bin/filemanager/utilRequest.cgi?func=get_thumb&sid=s1"
                + "&path=%2FPublic%2FMy%20Photos&name=a%2Bb%20c.jpg&size=80", adapter.generateUrl(session, item));
        item.setSearchPath("/Multimedia/2024");    // a search hit keeps its own folder
        assertEquals(true, adapter.generateUrl(session, item).contains("&path=%2FMultimedia%2F2024&"));
        assertEquals("", adapter.generateUrl(null, item));  // no session: empty, shown as the empty icon
    }
}
