package com.lanmetro.base.ui.activity.drawertoolbar;

import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A tablet screen whose left drawer is a slide menu: entries and groups of entries
 * ({@link SlideMenuItem}), one of them selected. A tap asks {@link #onSlideMenuItemClick} first;
 * when that leaves it, the entry is selected, the drawer closes and
 * {@link #processDelaySlideMenuClick} runs. In landscape the menu can stand pinned beside the main
 * area ({@link #displayFixSlideMenuOnLandscapeMode}).
 */
public abstract class QBU_MainFrameWithSlideMenu extends QBU_DrawerWithRight {
    public static final int QBU_SM_ITEM_SHAREFOLDER_BASE = 0;
    public static final int QBU_SM_ITEM_MYFAVORITE_BASE = 100000;
    public static final int QBU_SM_ITEM_QGENIE_SETTING = -2001;
    public static final int QBU_SM_ITEM_QGENIE_PHONEBOOK = -2002;
    public static final int QBU_SM_ITEM_AUTO_UPLOAD_SETTING = -2003;
    /** The menu's own "log out" entry, shown when {@link #isSlideMenuGroupItemSupported} allows it. */
    public static final int QBU_SM_ITEM_LOGOUT = -1006;

    /** An entry of the menu with the entries under it. */
    private static final class Entry {
        final SlideMenuItem item;
        final List<SlideMenuItem> children;
        boolean expanded;

        Entry(SlideMenuItem item, List<SlideMenuItem> children) {
            this.item = item;
            this.children = children;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private final List<String> accountLines = new ArrayList<>();
    private int selectedId = Integer.MIN_VALUE;
    private LinearLayout menuRows;
    private TextView header;
    private ProgressBar refreshBar;
    private ImageButton refreshButton;
    private boolean pinned;

    protected abstract boolean onSlideMenuItemClick(SlideMenuItem slideMenuItem);

    /** The entry's action, run once the drawer has closed. */
    protected void processDelaySlideMenuClick(SlideMenuItem slideMenuItem) {
    }

    /** The button at the end of an entry ({@link SlideMenuItem#mButtonId}). */
    protected void onSlideMenuItemButtonClick(SlideMenuItem slideMenuItem, int position) {
    }

    /** The refresh button: the subclass fills the menu anew. */
    protected void onAskToRefreshSlideMenuContent() {
    }

    protected int getItemSelectedBackgroundResId() {
        return 0;
    }

    protected int getItemBackgroundResId() {
        return 0;
    }

    /** Whether the menu offers its own entry {@code id} ({@link #QBU_SM_ITEM_LOGOUT}). */
    protected boolean isSlideMenuGroupItemSupported(int id) {
        return false;
    }

    /** True: the subclass closes the drawer itself after a tap. */
    protected boolean enableSlideMenuManualControl() {
        return false;
    }

    protected String getCurrentServerUniqueID() {
        return null;
    }

    @Override
    protected View createLeftDrawer() {
        LinearLayout drawer = new LinearLayout(this);
        drawer.setOrientation(LinearLayout.VERTICAL);
        drawer.setBackgroundColor(0xFFF5F5F5);
        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        header = new TextView(this);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = dp(12);
        header.setPadding(pad, pad, pad, pad);
        top.addView(header, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        refreshBar = new ProgressBar(this);
        refreshBar.setVisibility(View.GONE);
        top.addView(refreshBar, new LinearLayout.LayoutParams(dp(24), dp(24)));
        refreshButton = new ImageButton(this);
        refreshButton.setImageResource(android.R.drawable.ic_popup_sync);
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(v -> onAskToRefreshSlideMenuContent());
        top.addView(refreshButton);
        drawer.addView(top);
        menuRows = new LinearLayout(this);
        menuRows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(menuRows);
        drawer.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return drawer;
    }

    @Override
    protected boolean initControl() {
        if (!super.initControl()) return false;
        if (isSlideMenuGroupItemSupported(QBU_SM_ITEM_LOGOUT)) {
            addSlideMenuItem(new SlideMenuItem(QBU_SM_ITEM_LOGOUT, getString(R.string.logout)), false);
        }
        redrawSlideMenuItems();
        return true;
    }

    @Override
    protected void onServerInfoChanged() {
        if (header == null) return;
        StringBuilder text = new StringBuilder(mServerName);
        if (!mServerAccount.isEmpty()) text.append('\n').append(mServerAccount);
        for (String line : accountLines) {
            if (line != null && !line.isEmpty()) text.append('\n').append(line);
        }
        header.setText(text.toString().trim());
    }

    /** The drawer header's account line {@code position}: the user name and the address used. */
    public void setAccountInfo(int position, String account, String connectAddress) {
        while (accountLines.size() <= position) accountLines.add("");
        String address = connectAddress != null && !connectAddress.isEmpty() ? " (" + connectAddress + ")" : "";
        accountLines.set(position, (account != null ? account : "") + address);
        onServerInfoChanged();
    }

    // ---- the menu's content ----

    /** Adds an entry at the end (above the menu's own log-out entry). */
    public void addSlideMenuItem(SlideMenuItem item, boolean redraw) {
        int index = entries.size();
        if (index > 0 && entries.get(index - 1).item.mId == QBU_SM_ITEM_LOGOUT && item.mId != QBU_SM_ITEM_LOGOUT) index--;
        insertSlideMenuItem(index, item, null, redraw);
    }

    /** Puts a group ({@code children} under {@code item}, or a single entry when null) at {@code index}. */
    public void insertSlideMenuItem(int index, SlideMenuItem item, List<SlideMenuItem> children, boolean redraw) {
        if (item == null) return;
        Entry entry = new Entry(item, children != null ? new ArrayList<>(children) : null);
        entries.add(Math.max(0, Math.min(index, entries.size())), entry);
        if (redraw) redrawSlideMenuItems();
    }

    /** Removes the top entry (with its children) of that id. */
    public void removeSlideMenuItemById(int id) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).item.mId == id) entries.remove(i);
        }
        redrawSlideMenuItems();
    }

    /** Opens or closes the group at {@code index}. */
    public void expandSlideMenuGroupItem(int index, boolean expand) {
        if (index < 0 || index >= entries.size()) return;
        entries.get(index).expanded = expand;
        redrawSlideMenuItems();
    }

    public void setSlideMenuItemSelected(int id) {
        selectedId = id;
        redrawSlideMenuItems();
    }

    /** The selected entry (top entry or child); null when none is. */
    public SlideMenuItem getSlideMenuItemSelected() {
        return findItem(selectedId);
    }

    SlideMenuItem findItem(int id) {
        for (Entry entry : entries) {
            if (entry.item.mId == id) return entry.item;
            if (entry.children == null) continue;
            for (SlideMenuItem child : entry.children) {
                if (child.mId == id) return child;
            }
        }
        return null;
    }

    /** Shows the refresh button, which asks {@link #onAskToRefreshSlideMenuContent}. */
    public void enableSlideMenuRefreshMode(boolean enable) {
        if (refreshButton != null) refreshButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void startSlideMenuRefreshAnimation(boolean start) {
        if (refreshBar != null) refreshBar.setVisibility(start ? View.VISIBLE : View.GONE);
        if (refreshButton != null && start) refreshButton.setVisibility(View.GONE);
    }

    // ---- pinning in landscape ----

    /** Whether the menu would stand pinned now: asked for, and the screen is in landscape. */
    public boolean willFixSlideMenuDisplayOnLandscapeMode() {
        return mFixSlideMenuOnLandscape && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Asks for the menu to stand pinned in landscape, and applies it. */
    public void displayFixSlideMenuOnLandscapeMode(boolean fix) {
        // the field itself: screens override the setter to call this method
        mFixSlideMenuOnLandscape = fix;
        // screens call this from worker threads too (the tablet's main frame, once its session is in)
        runOnUiThread(this::applyPinned);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyPinned();
    }

    @Override
    protected boolean isLeftDrawerPinned() {
        return pinned;
    }

    private void applyPinned() {
        if (mDrawerLayout == null || mLeftDrawer == null) return;
        pinned = willFixSlideMenuDisplayOnLandscapeMode();
        View main = mDrawerLayout.getChildAt(0);
        if (pinned) {
            mDrawerLayout.openDrawer(mLeftDrawer, false);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, mLeftDrawer);
            mDrawerLayout.setScrimColor(0);
            ((ViewGroup.MarginLayoutParams) main.getLayoutParams()).leftMargin = mLeftDrawer.getLayoutParams().width;
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mLeftDrawer);
            mDrawerLayout.setScrimColor(0x99000000);
            ((ViewGroup.MarginLayoutParams) main.getLayoutParams()).leftMargin = 0;
        }
        main.requestLayout();
    }

    // ---- drawing ----

    public void redrawSlideMenuItems() {
        if (menuRows == null) return;
        menuRows.removeAllViews();
        for (Entry entry : entries) {
            addRow(entry.item, 0, entry);
            if (entry.expanded && entry.children != null) {
                for (SlideMenuItem child : entry.children) addRow(child, 1, null);
            }
        }
    }

    private void addRow(SlideMenuItem item, int level, Entry group) {
        int position = menuRows.getChildCount();
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12 + 16 * level), dp(8), dp(8), dp(8));
        int background = item.mId == selectedId ? getItemSelectedBackgroundResId() : getItemBackgroundResId();
        if (background != 0) row.setBackgroundResource(background);
        else if (item.mId == selectedId) row.setBackgroundColor(0xFFD0E2F7);
        TextView title = new TextView(this);
        title.setText(group != null && group.children != null ? (group.expanded ? "\u25BE " : "\u25B8 ") + item.mTitle : item.mTitle);
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.mIconResId, 0, 0, 0);
        title.setCompoundDrawablePadding(dp(8));
        title.setEnabled(item.mConnected);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (item.hasButton()) {
            ImageButton button = new ImageButton(this);
            button.setImageResource(item.mButtonIconResId);
            button.setOnClickListener(v -> onSlideMenuItemButtonClick(item, position));
            row.addView(button);
        }
        row.setOnClickListener(v -> {
            if (group != null && group.children != null) group.expanded = !group.expanded;
            clickItem(item);
        });
        menuRows.addView(row);
    }

    private void clickItem(SlideMenuItem item) {
        if (onSlideMenuItemClick(item)) {
            redrawSlideMenuItems();
            return;
        }
        selectedId = item.mId;
        redrawSlideMenuItems();
        if (!enableSlideMenuManualControl() && isLeftDrawerOpened()) {
            mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    mDrawerLayout.removeDrawerListener(this);
                    processDelaySlideMenuClick(item);
                }
            });
            openLeftDrawer(false);
        } else {
            processDelaySlideMenuClick(item);
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
