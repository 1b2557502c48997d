package com.lanmetro.base.ui.activity.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmetro.base.ui.R;

/**
 * The base of the older tablet screens: a toolbar over the main area. The main area is the
 * subclass's layout ({@link #getIdMainContentLayout}, its page container
 * {@link #getIdMainContainerView}) or a plain container; its pages stack in
 * {@link #mMainFrameFragment}. Back presses go to {@link #processBackPressed}.
 */
public abstract class QBU_Toolbar extends AppCompatActivity {
    private static final String TAG_MAIN_FRAME = "qbu_main_frame";

    protected ActionBar mActionBar;
    protected Toolbar mToolbar;
    protected QBU_MainFrameFragment mMainFrameFragment;

    /** Sets the screen up once its views stand; false when it could not. */
    protected abstract boolean initMainFrameControl(Bundle savedInstanceState);

    /** The layout of the main area; 0 for a plain page container. */
    protected int getIdMainContentLayout() {
        return 0;
    }

    /** The view of the main area that holds the pages. */
    public int getIdMainContainerView() {
        return R.id.qbu_main_container;
    }

    /** The whole screen under the toolbar; the drawer screens put drawers around the main area. */
    protected View createMainArea(LayoutInflater inflater) {
        int layout = getIdMainContentLayout();
        if (layout != 0) return inflater.inflate(layout, null, false);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.qbu_main_container);
        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (getSupportActionBar() == null) {
            mToolbar = new Toolbar(this);
            root.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(createMainArea(getLayoutInflater()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        if (mToolbar != null) setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();

        FragmentManager fm = getSupportFragmentManager();
        Fragment frame = fm.findFragmentByTag(TAG_MAIN_FRAME);
        if (frame instanceof QBU_MainFrameFragment) {
            mMainFrameFragment = (QBU_MainFrameFragment) frame;
        } else if (findViewById(getIdMainContainerView()) != null) {
            mMainFrameFragment = new QBU_MainFrameFragment();
            fm.beginTransaction().replace(getIdMainContainerView(), mMainFrameFragment, TAG_MAIN_FRAME).commitNow();
        }
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (processBackPressed()) return;
                if (getBackStackEntryCountFromMainContainer() > 0) {
                    popFragmentBackStackFromParentFragment(mMainFrameFragment);
                } else {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });
        if (initControl()) initMainFrameControl(savedInstanceState);
    }

    /** Sets up the screen's own controls before its main area; false stops the set-up. */
    protected boolean initControl() {
        return true;
    }

    /**
     * A back press; true when the subclass has dealt with it. Otherwise the main area goes one page
     * back, or the screen closes when it shows its first page.
     */
    protected boolean processBackPressed() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setActionBarDisplayHomeAsUpEnabled(boolean enabled) {
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(enabled);
            mActionBar.setHomeButtonEnabled(enabled);
        }
    }

    private FragmentManager pagesManager() {
        return mMainFrameFragment != null ? mMainFrameFragment.getChildFragmentManager() : null;
    }

    public void replaceFragmentToMainContainer(Fragment fragment) {
        replaceFragmentToMainContainer(fragment, false);
    }

    public void replaceFragmentToMainContainer(Fragment fragment, boolean addToBackStack) {
        replaceFragmentToMainContainer(fragment, addToBackStack, false);
    }

    /** Puts {@code fragment} in the main area; {@code clearBackStack} drops the pages behind first. */
    public void replaceFragmentToMainContainer(Fragment fragment, boolean addToBackStack, boolean clearBackStack) {
        FragmentManager fm = pagesManager();
        if (fm == null || fragment == null || fm.isStateSaved()) return;
        if (clearBackStack) popAllFragmentsBackStackFromParentFragment(mMainFrameFragment);
        androidx.fragment.app.FragmentTransaction t = fm.beginTransaction().replace(R.id.qbu_main_frame_container, fragment);
        if (addToBackStack) t.addToBackStack(null);
        t.commit();
    }

    /** Puts {@code fragment} in place of the main area's page, kept on the back stack when asked. */
    public void addFragmentToMainContainer(Fragment fragment, boolean addToBackStack) {
        replaceFragmentToMainContainer(fragment, addToBackStack, false);
    }

    public int getBackStackEntryCountFromMainContainer() {
        return getBackStackEntryCountFromParentFragment(mMainFrameFragment);
    }

    public Fragment getVisibleFragmentFromMainContainer() {
        FragmentManager fm = pagesManager();
        return fm != null ? fm.findFragmentById(R.id.qbu_main_frame_container) : null;
    }

    /** One page back in {@code parent}'s page stack. */
    public void popFragmentBackStackFromParentFragment(Fragment parent) {
        if (parent == null || !parent.isAdded()) return;
        FragmentManager fm = parent.getChildFragmentManager();
        if (!fm.isStateSaved() && fm.getBackStackEntryCount() > 0) fm.popBackStackImmediate();
    }

    public int getBackStackEntryCountFromParentFragment(Fragment parent) {
        return parent != null && parent.isAdded() ? parent.getChildFragmentManager().getBackStackEntryCount() : 0;
    }

    /** Back to {@code parent}'s first page. */
    public void popAllFragmentsBackStackFromParentFragment(Fragment parent) {
        if (parent == null || !parent.isAdded()) return;
        FragmentManager fm = parent.getChildFragmentManager();
        if (!fm.isStateSaved() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
