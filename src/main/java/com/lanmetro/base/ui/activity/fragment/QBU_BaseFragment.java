package com.lanmetro.base.ui.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The base of the older tablet screens' pages: the page names its layout, sets itself up in
 * {@link #init} and tears down in {@link #deinit}; its host activity asks it for its action bar
 * titles and hands it back presses and configuration changes.
 */
public abstract class QBU_BaseFragment extends Fragment {

    protected abstract int getIdFragmentContentLayout();

    /** Sets the page up on its freshly inflated root; false when it could not. */
    protected abstract boolean init(ViewGroup rootView);

    protected void deinit() {
    }

    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    protected void doPrepareOptionsMenu(Menu menu) {
    }

    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    public String getActionBarTitleString() {
        return "";
    }

    public String getActionBarSubtitleString() {
        return "";
    }

    /** Shows or hides the up arrow of the host's action bar. */
    protected void setActionBarDisplayHomeAsUpEnabled(boolean enabled) {
        if (!(getActivity() instanceof androidx.appcompat.app.AppCompatActivity)) return;
        androidx.appcompat.app.ActionBar bar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
            bar.setHomeButtonEnabled(enabled);
        }
    }

    /** True when the page took the back press. */
    protected boolean processBackPressed() {
        return false;
    }

    protected void doConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(hasFragmentOptionsMenu());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(getIdFragmentContentLayout(), container, false);
        init(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        deinit();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        doCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        doPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return doOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doConfigurationChanged(newConfig);
    }
}
