/*
 * Checks the slide-menu frame by subclassing it in MenuActivity. The subclass builds a menu with
 * one group of two children and a Settings entry, puts a plain Fragment in the main area, and
 * records the taps the frame passes to its two click hooks. The test then drives real row views
 * found by position in the drawer. It checks the row count, the titles and the selection as the
 * group opens, as a tap is taken and as the group is removed.
 */
package com.lanmetro.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.activity.drawertoolbar.QBU_MainFrameWithSlideMenu;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tablet screens' frame: a page put in the main area shows; a tap in the slide menu opens a
 * group, a tap the screen takes stops there, the menu's own log-out entry stays last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QBU_SlideMenuTest {

    /**
     * The two lists record what the frame reports: taken holds ids that onSlideMenuItemClick
     * claimed, and run holds ids the frame handed to processDelaySlideMenuClick.
     */
    public static class MenuActivity extends QBU_MainFrameWithSlideMenu {
        final List<Integer> taken = new ArrayList<>();
        final List<Integer> run = new ArrayList<>();
        final Fragment page = new Fragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, where the frame builds its views, so they
            // are inflated with a no-action-bar AppCompat theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected boolean initMainFrameControl(Bundle savedInstanceState) {
            // After setup the rows read NAS, Settings, then the frame's own Logout entry. Opening
            // NAS puts Public and Multimedia right under it, which gives 5 rows.
            insertSlideMenuItem(0, new SlideMenuItem(QBU_SM_ITEM_SHAREFOLDER_BASE, "NAS"),
                    Arrays.asList(new SlideMenuItem(1, "Public"), new SlideMenuItem(2, "Multimedia")), false);
            addSlideMenuItem(new SlideMenuItem(-1003, "Settings"), true);
            replaceFragmentToMainContainer(page);
            return true;
        }

        @Override
        protected boolean isSlideMenuGroupItemSupported(int id) {
            return id == QBU_SM_ITEM_LOGOUT;
        }

        @Override
        protected boolean onSlideMenuItemClick(SlideMenuItem item) {
            // Returning true takes the tap. For log-out, the test expects no call to
            // processDelaySlideMenuClick and no change of selection. Any other id returns false
            // and goes on to the delayed handler.
            if (item.mId != QBU_SM_ITEM_LOGOUT) return false;
            taken.add(item.mId);
            return true;
        }

        @Override
        protected void processDelaySlideMenuClick(SlideMenuItem item) {
            // The order of ids here is the order of taps the frame did not let
            // onSlideMenuItemClick take.
            run.add(item.mId);
        }

        ViewGroup rows() {
            // Reaches the row container by index. The drawer's second child is a ScrollView whose
            // child holds one view per visible row, so a change to the drawer layout moves these
            // indexes.
            return (ViewGroup) ((ScrollView) ((LinearLayout) mLeftDrawer).getChildAt(1)).getChildAt(0);
        }

        String rowTitle(int row) {
            // A row's title is read from the first child of its row view.
            return ((TextView) ((ViewGroup) rows().getChildAt(row)).getChildAt(0)).getText().toString();
        }
    }

    @Test
    public void groupOpensOnTapAndTakenTapsStopThere() {
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Idling the main looper runs posted work, such as the fragment transaction, before the
        // page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(a.page, a.getVisibleFragmentFromMainContainer());
        assertTrue(a.page.isResumed());
        // The log-out entry was added first and still stands last.
        assertEquals(3, a.rows().getChildCount());
        assertEquals("Logout", a.rowTitle(2));

        // Row 0 is the NAS group with id 0. Tapping it opens it in place: rows grow from 3 to 5
        // with Public at index 1, the tap reaches processDelaySlideMenuClick, and the group
        // becomes selected.
        a.rows().getChildAt(0).performClick();
        assertEquals(5, a.rows().getChildCount());
        assertEquals("Public", a.rowTitle(1));
        assertEquals(Arrays.asList(0), a.run);
        assertEquals(0, a.getSlideMenuItemSelected().mId);

        a.rows().getChildAt(1).performClick();
        assertEquals(1, a.getSlideMenuItemSelected().mId);

        // With NAS open the rows are NAS, Public, Multimedia, Settings and Logout, so index 4 is
        // log-out. Its tap is taken, so run and the selection still hold 0 and 1.
        a.rows().getChildAt(4).performClick();
        assertEquals(Arrays.asList(QBU_MainFrameWithSlideMenu.QBU_SM_ITEM_LOGOUT), a.taken);
        assertEquals(Arrays.asList(0, 1), a.run);
        assertEquals(1, a.getSlideMenuItemSelected().mId);

        // Removing the group that holds the selected child clears the selection and drops the
        // group's rows, leaving Settings and Logout.
        a.removeSlideMenuItemById(QBU_MainFrameWithSlideMenu.QBU_SM_ITEM_SHAREFOLDER_BASE);
        assertNull(a.getSlideMenuItemSelected());
        assertEquals(2, a.rows().getChildCount());
    }
}
