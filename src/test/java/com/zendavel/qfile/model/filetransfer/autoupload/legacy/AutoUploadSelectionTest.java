/*
 * Checks the static helpers that store auto-upload choices in the app database: selected albums
 * per upload type, monitored local folders per type and one resume record per type. Each test
 * writes through the add methods and then reads back. It does so either by reloading the in-memory
 * lists from the database, as the app does at start, or by querying directly. The helpers are
 * static and their lists outlive a single call, so tests clear the types they use before writing.
 */
package com.zendavel.qfile.model.filetransfer.autoupload.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.zendavel.qfilehd.qsync.resume.AutoUploadResumeData;
import com.zendavel.qfilehd.qsync.resume.AutoUploadResumeHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The auto-upload choices the app loads at start (QfileApplication.onCreate) and the settings
 * screens save: chosen albums, monitored folders and the saved setting to resume from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoUploadSelectionTest {

    /**
     * Builds an album entry from only a bucket ID and a name; other fields keep their defaults.
     */
    private static QCL_DeviceAlbumItem album(String bucketId, String name) {
        QCL_DeviceAlbumItem item = new QCL_DeviceAlbumItem();
        item.setBucketId(bucketId);
        item.setAlbumName(name);
        return item;
    }

    private static QCL_DeviceAlbumItem folder(String path) {
        QCL_DeviceAlbumItem item = new QCL_DeviceAlbumItem();
        item.setFullPath(path);
        // The album name is the text after the last '/'. For a path with no '/', lastIndexOf gives
        // -1 and the whole path is kept.
        item.setAlbumName(path.substring(path.lastIndexOf('/') + 1));
        return item;
    }

    @Test
    public void albumChoiceSurvivesRestartPerTypeWithoutDuplicates() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Both types are cleared first so the counts below see only the rows this test adds.
        ServerAutoUploadAlbumSelectHelper.removeAllAlbum(ctx, 11);
        ServerAutoUploadAlbumSelectHelper.removeAllAlbum(ctx, 12);
        ServerAutoUploadAlbumSelectHelper.addAlbumList(new ArrayList<>(Arrays.asList(
                album("1", "Camera"), album("2", "Screenshots"), album("1", "Camera again"))), ctx, 11);
        ServerAutoUploadAlbumSelectHelper.addAlbumList(new ArrayList<>(Arrays.asList(album("3", "WhatsApp"))), ctx, 12);

        // as at the next start: the cache is rebuilt from the database
        ServerAutoUploadAlbumSelectHelper.loadAllAlbumListFromDB(ctx);
        ArrayList<QCL_DeviceAlbumItem> nas = ServerAutoUploadAlbumSelectHelper.getAlbumList(11);
        // Bucket "1" appears twice. The first entry, "Camera", is kept and "Camera again" is
        // dropped, which leaves two albums in the order they were added.
        assertEquals(2, nas.size());
        assertEquals("Camera", nas.get(0).getAlbumName());
        assertEquals("2", nas.get(1).getBucketId());

        ServerAutoUploadAlbumSelectHelper.removeAllAlbum(ctx, 11);
        ServerAutoUploadAlbumSelectHelper.loadAllAlbumListFromDB(ctx);
        assertTrue(ServerAutoUploadAlbumSelectHelper.getAlbumList(11).isEmpty());
        // Clearing type 11 leaves the album of type 12 in place.
        assertEquals(1, ServerAutoUploadAlbumSelectHelper.getAlbumList(12).size());
        // An empty list adds nothing and returns false.
        assertFalse(ServerAutoUploadAlbumSelectHelper.addAlbumList(new ArrayList<QCL_DeviceAlbumItem>(), ctx, 11));
    }

    @Test
    public void monitoredFoldersAreReplacedAndKeyedByPath() {
        Context ctx = RuntimeEnvironment.getApplication();
        AutoUploadMonitorFolderSelectHelper.removeAllMonitorFolder(ctx, 51);
        AutoUploadMonitorFolderSelectHelper.addMonitorFolderList(new ArrayList<>(Arrays.asList(
                folder("/sdcard/DCIM"), folder("/sdcard/Download"), folder("/sdcard/DCIM"))), ctx, 51);
        // saving again replaces the stored folders, as FolderAutoUploadSetting.saveSetting does
        AutoUploadMonitorFolderSelectHelper.removeAllMonitorFolder(ctx, 51);
        AutoUploadMonitorFolderSelectHelper.addMonitorFolderList(new ArrayList<>(Arrays.asList(
                folder("/sdcard/Music"), folder("/sdcard/DCIM"))), ctx, 51);

        assertTrue(AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(ctx, 51));
        ArrayList<QCL_DeviceAlbumItem> folders = AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51);
        // The DCIM entry from the first save is gone, because saving again replaced the stored
        // folders. Rows are keyed by full path, and the second save's order is kept.
        assertEquals(2, folders.size());
        assertEquals("/sdcard/Music", folders.get(0).getFullPath());
        assertEquals("/sdcard/DCIM", folders.get(1).getFullPath());
        // A type with no stored folders loads as false.
        assertFalse(AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(ctx, 52));
    }

    @Test
    public void resumeSettingIsKeptOnePerType() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Nothing is cleared first here, so this assumes no resume record of type 3 exists yet.
        assertNull(AutoUploadResumeHelper.getResumeDate(ctx, 3));
        AutoUploadResumeData first = new AutoUploadResumeData();
        first.setDataType(1);
        first.setTargetPath("/Multimedia/Camera");
        AutoUploadResumeHelper.addResumeData(ctx, first);
        AutoUploadResumeData second = new AutoUploadResumeData();
        second.setDataType(1);
        second.setTargetPath("/Public/Photos");
        second.setServerUUID("nas-1");
        AutoUploadResumeHelper.addResumeData(ctx, second);

        // The second record of type 1 replaced the first, so its target path and server UUID come
        // back.
        AutoUploadResumeData read = AutoUploadResumeHelper.getResumeDate(ctx, 1);
        assertEquals("/Public/Photos", read.getTargetPath());
        assertEquals("nas-1", read.getServerUUID());
        assertNull(AutoUploadResumeHelper.getResumeDate(ctx, 3));
        assertTrue(AutoUploadResumeHelper.deleteResumeData(ctx, 1));
        assertNull(AutoUploadResumeHelper.getResumeDate(ctx, 1));
        // With no context nothing is stored, and addResumeData returns false.
        assertFalse(AutoUploadResumeHelper.addResumeData(null, second));
    }
}
