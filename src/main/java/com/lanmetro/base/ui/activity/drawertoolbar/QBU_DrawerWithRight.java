package com.lanmetro.base.ui.activity.drawertoolbar;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * A tablet screen with drawers around its main area: a right drawer for detail pages
 * ({@link #addFragmentToRightDrawer}) and, where the subclass gives one ({@link #createLeftDrawer}),
 * a left drawer. The options menu hides while a drawer is open.
 */
public abstract class QBU_DrawerWithRight extends QBU_Toolbar {
    public static final int DRAWER_LEFT = 0;
    public static final int DRAWER_RIGHT = 1;

    protected DrawerLayout mDrawerLayout;
    protected View mLeftDrawer;
    protected FrameLayout mRightDrawer;
    protected QCL_Server mServer;
    protected String mServerName = "";
    protected String mServerAccount = "";
    protected boolean mFixSlideMenuOnLandscape;

    /** The left drawer's view; null for none. */
    protected View createLeftDrawer() {
        return null;
    }

    /** Whether the right drawer opens only from code (not by a swipe). */
    protected boolean defaultOnRightDrawerLocked() {
        return false;
    }

    /** A drawer ({@link #DRAWER_LEFT} or {@link #DRAWER_RIGHT}) was opened or closed. */
    protected void onDrawerOpened(int drawerType, boolean opened) {
    }

    @Override
    protected View createMainArea(LayoutInflater inflater) {
        mDrawerLayout = new DrawerLayout(this);
        mDrawerLayout.addView(super.createMainArea(inflater), new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int width = (int) (320 * getResources().getDisplayMetrics().density);
        mLeftDrawer = createLeftDrawer();
        if (mLeftDrawer != null) {
            mDrawerLayout.addView(mLeftDrawer, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        }
        mRightDrawer = new FrameLayout(this);
        mRightDrawer.setId(R.id.qbu_right_drawer_container);
        mRightDrawer.setBackgroundColor(0xFFFFFFFF);
        mDrawerLayout.addView(mRightDrawer, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        if (defaultOnRightDrawerLocked()) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        }
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                drawerChanged(drawerView, true);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerChanged(drawerView, false);
            }
        });
        return mDrawerLayout;
    }

    private void drawerChanged(View drawerView, boolean opened) {
        boolean right = drawerView == mRightDrawer;
        if (right && defaultOnRightDrawerLocked()) {
            mDrawerLayout.setDrawerLockMode(opened ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        }
        invalidateOptionsMenu();
        onDrawerOpened(right ? DRAWER_RIGHT : DRAWER_LEFT, opened);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean shown = super.onPrepareOptionsMenu(menu);
        if (isDrawersOpen()) hideAllMenuItems(menu);
        return shown;
    }

    public void hideAllMenuItems(Menu menu) {
        for (int i = 0; i < menu.size(); i++) menu.getItem(i).setVisible(false);
    }

    public void openLeftDrawer(boolean open) {
        if (mDrawerLayout == null || mLeftDrawer == null || isLeftDrawerPinned()) return;
        if (open) mDrawerLayout.openDrawer(mLeftDrawer);
        else mDrawerLayout.closeDrawer(mLeftDrawer);
    }

    public void openRightDrawer(boolean open) {
        if (mDrawerLayout == null) return;
        if (open) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            mDrawerLayout.openDrawer(mRightDrawer);
        } else {
            mDrawerLayout.closeDrawer(mRightDrawer);
        }
    }

    /** The left drawer stands open beside the main area (pinned); it then counts as closed. */
    protected boolean isLeftDrawerPinned() {
        return false;
    }

    public boolean isLeftDrawerOpened() {
        return mDrawerLayout != null && mLeftDrawer != null && !isLeftDrawerPinned() && mDrawerLayout.isDrawerOpen(mLeftDrawer);
    }

    public boolean isRightDrawerOpened() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mRightDrawer);
    }

    public boolean isDrawersOpen() {
        return isLeftDrawerOpened() || isRightDrawerOpened();
    }

    public void closeDrawers() {
        openLeftDrawer(false);
        openRightDrawer(false);
    }

    /** Shows {@code fragment} in the right drawer, in place of what it showed. */
    public void addFragmentToRightDrawer(Fragment fragment) {
        if (fragment == null || getSupportFragmentManager().isStateSaved()) return;
        getSupportFragmentManager().beginTransaction().replace(R.id.qbu_right_drawer_container, fragment).commit();
    }

    public void setServer(QCL_Server server) {
        mServer = server;
        onServerInfoChanged();
    }

    public void setServerName(String serverName) {
        mServerName = serverName != null ? serverName : "";
        onServerInfoChanged();
    }

    public void setServerAccount(String serverAccount) {
        mServerAccount = serverAccount != null ? serverAccount : "";
        onServerInfoChanged();
    }

    /** The server shown in the drawer changed. */
    protected void onServerInfoChanged() {
    }

    /** Whether the left drawer stands open beside the main area in landscape. */
    public void setDisplayFixSlideMenuOnLandscapeMode(boolean enable) {
        mFixSlideMenuOnLandscape = enable;
    }
}
