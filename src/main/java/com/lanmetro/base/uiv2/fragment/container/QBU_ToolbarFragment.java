/*
 * Lays out a toolbar with a thin progress bar over its bottom edge, above the child container
 * qbu_contentTarget, which takes the remaining height. onViewCreated wires the navigation button
 * and a back stack listener before the parent class adds the start page. After that, the listener
 * keeps the back arrow in step with the child stack. Child pages set the title, logo, progress and
 * menu through the QBUI_FragmentToolbarOwner methods, and the setters among them do nothing while
 * the toolbar is not yet built.
 */
package com.lanmetro.base.uiv2.fragment.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentManager;

import com.lanmetro.base.uiv2.R;
import com.lanmetro.base.uiv2.widget.toolbar.QBUI_FragmentToolbarOwner;

/**
 * A parent page with its own toolbar over its stack: child pages title it and add their menus to
 * it; "up" goes back one page, or at the root leaves through {@link #onToolbarHomeClick()}.
 */
public abstract class QBU_ToolbarFragment extends QBU_ParentFragment implements QBUI_FragmentToolbarOwner {
    private Toolbar toolbar;
    private ProgressBar progress;
    /**
     * Kept in one field so the same instance can be removed and added again.
     */
    private final FragmentManager.OnBackStackChangedListener upListener = this::updateUp;

    @Override
    protected View doCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bar = new FrameLayout(inflater.getContext());
        toolbar = new Toolbar(inflater.getContext());
        bar.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        // Both views share the FrameLayout, so the bar overlays the toolbar's bottom edge instead
        // of taking its own row.
        bar.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.qbu_contentTarget);
        // Height 0 with weight 1 gives the container all the height left under the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(v -> {
            // popBackStack returns false at the root, when the stack has no entries, and only then
            // does the click go to onToolbarHomeClick.
            if (!popBackStack()) onToolbarHomeClick();
        });
        // Removing first keeps a single registration when the view is created again while the
        // child fragment manager lives on.
        getChildFragmentManager().removeOnBackStackChangedListener(upListener);
        getChildFragmentManager().addOnBackStackChangedListener(upListener);
        super.onViewCreated(view, savedInstanceState);
        // Sets the arrow once for the current stack; the listener only covers later back stack
        // changes.
        updateUp();
    }

    private void updateUp() {
        if (toolbar == null) return;
        // For example, 2 entries always show the arrow, while 0 entries show it only if
        // showUpAtRoot() is true.
        if (getBackStackEntry() > 0 || showUpAtRoot()) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    /** "Up" at the root page; the default closes the dialog this page sits in, if any. */
    protected boolean onToolbarHomeClick() {
        androidx.fragment.app.DialogFragment dialog = com.lanmetro.base.uiv2.common.ext.QBU_FragmentExtKt.findImplementOrNull(this, false, androidx.fragment.app.DialogFragment.class);
        if (dialog != null) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    public void setTitle(CharSequence title) {
        if (toolbar != null) toolbar.setTitle(title);
    }

    @Override
    public CharSequence getTitle() {
        return toolbar != null ? toolbar.getTitle() : null;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void invalidateOptionMenu() {
        if (toolbar != null) toolbar.invalidateMenu();
    }

    @Override
    public void showProgressIndicate(boolean show) {
        if (progress != null) progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHomeAsUp(boolean homeAsUp) {
        if (toolbar == null) return;
        // Overrides the icon until the next back stack change, when updateUp recomputes it.
        if (homeAsUp) toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        else toolbar.setNavigationIcon(null);
    }

    @Override
    public void setToolbarIcon(int iconRes) {
        if (toolbar != null) toolbar.setLogo(iconRes);
    }

    @Override
    public void addMenuProvider(MenuProvider provider) {
        // Tied to the view's lifecycle, so the provider's items leave the toolbar when the view is
        // destroyed; the view must exist when this is called.
        toolbar.addMenuProvider(provider, getViewLifecycleOwner());
    }

    @Override
    public void addMenuProvider(MenuProvider provider, androidx.lifecycle.LifecycleOwner owner) {
        toolbar.addMenuProvider(provider, owner);
    }

    @Override
    public void removeMenuProvider(MenuProvider provider) {
        toolbar.removeMenuProvider(provider);
    }
}
