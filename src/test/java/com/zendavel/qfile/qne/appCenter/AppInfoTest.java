package com.zendavel.qfile.qne.appCenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** An installed NAS app's options, as the app list reads them, decide what the user may do with it. */
public class AppInfoTest {

    @Test
    public void onlyTheOptionsNamedForbidRemovingOrDisabling() {
        AppInfo noRemove = new AppInfo();
        noRemove.options = AppInfo.splitStringToArray("NO_REMOVE");
        AppInfo.setUpControlStateByOptions(noRemove);
        assertFalse(noRemove.canRemoved());
        assertTrue(noRemove.canDisable());

        AppInfo other = new AppInfo();
        other.options = AppInfo.splitStringToArray("AUTO_START");
        AppInfo.setUpControlStateByOptions(other);
        assertTrue(other.canRemoved());
        assertTrue(other.canDisable());
    }
}
