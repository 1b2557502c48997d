/*
 * Builds a layout of a toolbar bar over a content frame, then keeps a stack of pages in that
 * frame. The root page is added or found under the CONTENT_FRAGMENT tag. Later pages go into the
 * root page's child fragment manager, found through that tag, or into the activity's own manager
 * when the tag finds nothing. Every back-stack change recomputes whether the home button shows
 * "up". onCreate hands the toolbar field to setSupportActionBar, so createRootView must already
 * have built it by then.
 */
package com.lanmetro.base.uiv2.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmetro.base.uiv2.R;
import com.lanmetro.base.uiv2.common.ext.QBU_FragmentExtKt;
import com.lanmetro.base.uiv2.fragment.manager.QBUI_ManageFragmentHost;
import com.lanmetro.base.uiv2.widget.toolbar.QBUI_ToolbarOwner;

/**
 * An activity with a toolbar over a stack of pages: {@link #createInitialFragment()} is the root
 * page, pages added later stack above it, and "up" goes back one page (or leaves at the root).
 */
public abstract class QBU_ToolbarActivity extends QBU_BaseActivity implements QBUI_ToolbarOwner, QBUI_ManageFragmentHost {
    protected static final String CONTENT_FRAGMENT = "qbu_content_fragment";
    /** The root page. */
    protected Fragment mContent;
    private Toolbar toolbar;
    private ProgressBar progress;
    /** The root page's home button icon; 0: none. */
    private int toolbarIcon;

    protected abstract Fragment createInitialFragment();

    /** Whether the root page shows "up"; null counts as no. */
    protected Boolean showHomeAtRoot() {
        return false;
    }

    @Override
    protected View createRootView() {
        // A CoordinatorLayout root, so that pages can float views (a button, a snackbar) over it.
        androidx.coordinatorlayout.widget.CoordinatorLayout coordinator = new androidx.coordinatorlayout.widget.CoordinatorLayout(this);
        coordinator.setId(R.id.qbu_toolbar_root);
        coordinator.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        coordinator.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout bar = new FrameLayout(this);
        // The toolbar and progress fields are only set here; the methods that use them afterwards
        // rely on this having run.
        toolbar = new Toolbar(this);
        bar.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        // The progress bar shares the bar's FrameLayout and sits at its bottom edge, so showing it
        // overlays the toolbar instead of pushing the content down.
        bar.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.qbu_contentTarget);
        // A height of 0 with weight 1 makes the content frame take all the height left under the
        // bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return coordinator;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        // Both managers are watched: changes to the activity's own stack and to the host stack
        // both re-run updateHomeAsUp, which counts only the host stack.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateHomeAsUp);
        mContent = QBU_FragmentExtKt.addOrGetRootFragment(getSupportFragmentManager(), R.id.qbu_contentTarget, CONTENT_FRAGMENT, this::createInitialFragment);
        // Runs after addOrGetRootFragment, since the host manager is looked up through the root
        // page's tag.
        getHostFragmentManager().addOnBackStackChangedListener(this::updateHomeAsUp);
        updateHomeAsUp();
    }

    private void updateHomeAsUp() {
        // For example, one stacked page gives a count of 1, so "up" shows; at the root, a null
        // from showHomeAtRoot fails Boolean.TRUE.equals, so there is no "up".
        setHomeAsUp(getBackStackEntry() > 0 || Boolean.TRUE.equals(showHomeAtRoot()));
    }

    /** "Up" pressed: back one page, or leave at the root. True when handled. */
    protected boolean onToolbarHomeClick() {
        // popBackStack returns false only when the host stack is empty, so "up" at the root
        // finishes the activity.
        if (!popBackStack()) finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) return onToolbarHomeClick();
        return super.onOptionsItemSelected(item);
    }

    // QBUI_ToolbarOwner

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) toolbar.setTitle(title);
    }

    @Override
    public void invalidateOptionMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public void showProgressIndicate(boolean show) {
        if (progress != null) progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHomeAsUp(boolean homeAsUp) {
        if (getSupportActionBar() == null) return;
        // without "up", the root page's toolbar icon (setToolbarIcon) is its home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUp || toolbarIcon != 0);
        // For homeAsUp true, passing 0 puts back the default up arrow in place of the root page's
        // icon.
        if (toolbarIcon != 0) getSupportActionBar().setHomeAsUpIndicator(homeAsUp ? 0 : toolbarIcon);
    }

    public void setHomeAsUp(boolean homeAsUp, int iconRes) {
        setHomeAsUp(homeAsUp);
        // The navigation icon is set on the toolbar directly, after setHomeAsUp, so it replaces
        // any indicator that call chose; it is only applied when "up" is shown and iconRes is
        // non-zero.
        if (homeAsUp && iconRes != 0) toolbar.setNavigationIcon(iconRes);
    }

    /** Restyles the toolbar from a theme overlay: its title colour, background and icon tint. */
    public void changeToolbarTheme(int themeRes) {
        // Ascending attribute ids, as obtainStyledAttributes needs.
        android.content.res.TypedArray a = obtainStyledAttributes(themeRes, new int[]{
                android.R.attr.textColorPrimary, android.R.attr.background, androidx.appcompat.R.attr.colorControlNormal});
        // Indexes 0, 1 and 2 follow the order of the attribute array; each value is applied only
        // when the overlay defines it.
        if (a.hasValue(0)) toolbar.setTitleTextColor(a.getColor(0, 0));
        if (a.hasValue(1)) toolbar.setBackground(a.getDrawable(1));
        // The tint reaches only the navigation icon present now; an icon set later is left
        // untinted.
        if (a.hasValue(2) && toolbar.getNavigationIcon() != null) toolbar.getNavigationIcon().setTint(a.getColor(2, 0));
        a.recycle();
    }

    @Override
    public void setToolbarIcon(int iconRes) {
        toolbarIcon = iconRes;
        updateHomeAsUp();
    }

    // QBUI_ManageFragmentHost

    /** The pages stack in the parent page around the root page (see addOrGetRootFragment). */
    @Override
    public FragmentManager getHostFragmentManager() {
        Fragment host = getSupportFragmentManager().findFragmentByTag(CONTENT_FRAGMENT);
        // With no root page under the tag, pages stack in the activity's own manager.
        return host != null ? host.getChildFragmentManager() : getSupportFragmentManager();
    }

    @Override
    public Fragment getFrontFragment() {
        Fragment f = getHostFragmentManager().findFragmentById(R.id.qbu_contentTarget);
        // When the content frame holds no page of the host manager, the root page stands as the
        // front one.
        return f != null ? f : mContent;
    }

    @Override
    public int getBackStackEntry() {
        return getHostFragmentManager().getBackStackEntryCount();
    }

    @Override
    public void replaceFragmentToHost(Fragment fragment) {
        // By default a page gets no tag and goes on the back stack under its class name.
        replaceFragmentToHost(fragment, null, true, fragment.getClass().getName());
    }

    @Override
    public void replaceFragmentToHost(Fragment fragment, String tag, boolean addToBackStack, String backStackName) {
        androidx.fragment.app.FragmentTransaction t = getHostFragmentManager().beginTransaction()
                .replace(R.id.qbu_contentTarget, fragment, tag);
        if (addToBackStack) t.addToBackStack(backStackName);
        t.commit();
    }

    @Override
    public void popToRoot() {
        FragmentManager fm = getHostFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Popping inclusively from the first entry's id removes every stacked page at once and
            // returns to the root page; an empty stack is left alone.
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void addFragmentToHost(Fragment fragment) {
        androidx.fragment.app.FragmentTransaction t = getHostFragmentManager().beginTransaction();
        // the page under it is hidden (its items and title leave the toolbar) until this one closes
        Fragment front = getHostFragmentManager().findFragmentById(R.id.qbu_contentTarget);
        // The lower page is hidden, not removed, so it keeps its state; popping this entry
        // reverses the transaction and shows it again.
        if (front != null) t.hide(front);
        t.add(R.id.qbu_contentTarget, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    @Override
    public boolean popBackStack() {
        if (getBackStackEntry() == 0) return false;
        // The pop runs later, not at once, so getBackStackEntry keeps the old count until the
        // manager carries it out.
        getHostFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void popBackStack(String name, int flags) {
        getHostFragmentManager().popBackStack(name, flags);
    }
}
