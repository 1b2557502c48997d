package com.zendavel.qfilehd.activity.nasfilelist;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.zendavel.qfilehd.common.CommonActionBarActivity;

/**
 * A tablet toolbar screen whose main area sits in a drawer layout with a file-details drawer at
 * its end. The file lists ask it whether a drawer is open (they hide their menu items then) and
 * close the drawers on Back before going up a folder.
 */
public abstract class AbstractFileDetailsDrawerLayoutActivity extends CommonActionBarActivity {

    protected DrawerLayout mDrawerLayout;
    protected FrameLayout mFileDetailsDrawer;

    @Override
    protected View createMainArea(LayoutInflater inflater) {
        mDrawerLayout = new DrawerLayout(this);
        mDrawerLayout.addView(super.createMainArea(inflater), new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int width = (int) (320 * getResources().getDisplayMetrics().density);
        mFileDetailsDrawer = new FrameLayout(this);
        mFileDetailsDrawer.setId(View.generateViewId());
        mFileDetailsDrawer.setBackgroundColor(0xFFFFFFFF);
        mDrawerLayout.addView(mFileDetailsDrawer, new DrawerLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        return mDrawerLayout;
    }

    public boolean isDrawersOpen() {
        return mDrawerLayout != null
                && (mDrawerLayout.isDrawerOpen(Gravity.START) || mDrawerLayout.isDrawerOpen(Gravity.END));
    }

    public void closeDrawers() {
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawers();
    }
}
