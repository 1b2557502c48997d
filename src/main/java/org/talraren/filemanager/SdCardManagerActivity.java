/*
 * Turns the file browser into a storage-volume browser by returning null as the start folder, so
 * it opens on the volume list and Back can leave from there. In download-folder mode it adds a
 * confirm action. The action saves the folder being shown to the app preferences, and only if that
 * folder is real and writable.
 */
package org.talraren.filemanager;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.SystemConfig;

import java.io.File;

/**
 * Browses the device's storage volumes. Started with MODE {@link #MODE_CHOOSE_DOWNLOAD_FOLDER} it
 * picks the download folder: the menu's confirm item stores the folder shown and closes.
 */
public class SdCardManagerActivity extends FileManagerActivity {

    public static final int MODE_CHOOSE_DOWNLOAD_FOLDER = 5;
    private static final int MENU_CONFIRM = 1;

    @Override
    protected File getStartFolder() {
        // Null makes the parent open on the volume list and treat that list as the place Back
        // leaves from.
        return null;
    }

    private boolean isChoosing() {
        // The MODE default here is 0, not the parent's 1, so a missing extra never counts as
        // choosing.
        return getIntent().getIntExtra("MODE", 0) == MODE_CHOOSE_DOWNLOAD_FOLDER;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isChoosing()) menu.add(Menu.NONE, MENU_CONFIRM, Menu.NONE, R.string.confirm).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        File folder = getCurrentFolder();
        // At the volume list the folder is null, and in an unwritable folder the save is refused.
        // Either way the click passes to super and the screen stays open.
        if (item.getItemId() == MENU_CONFIRM && folder != null && folder.canWrite()) {
            getSharedPreferences(SystemConfig.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putString(SystemConfig.PREFERENCES_DOWNLOAD_FOLDER_PATH, folder.getAbsolutePath() + "/").apply();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
