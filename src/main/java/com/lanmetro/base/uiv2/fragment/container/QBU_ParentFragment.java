package com.lanmetro.base.uiv2.fragment.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmetro.base.uiv2.R;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.manager.QBUI_ManageFragmentHost;

/**
 * A page that holds a stack of child pages in its container ({@code qbu_contentTarget}):
 * {@link #createStartFragment()} is the root; back goes down the stack before it leaves.
 */
public abstract class QBU_ParentFragment extends QBU_BaseFragment implements QBUI_ManageFragmentHost {

    /** The host of this page's stack: the page itself. */
    protected final QBUI_ManageFragmentHost mDelegateHost = this;

    protected Fragment createStartFragment() {
        return null;
    }

    @Override
    protected View doCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.doCreateView(inflater, container, savedInstanceState);
        if (view != null) return view;
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.qbu_contentTarget);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The page's own back handler goes first, so that the start page's (added after) runs before it.
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.qbu_contentTarget) == null) {
            addRootFragment();
        }
    }

    /** Puts the start page in the container; called when the container is empty. */
    protected void addRootFragment() {
        Fragment start = createStartFragment();
        if (start != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.qbu_contentTarget, start).commitNow();
        }
    }

    /** Drops the whole stack and shows {@code fragment} as the new start page. */
    protected void changeRootFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        if (fm.isStateSaved()) return;
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fm.beginTransaction().replace(R.id.qbu_contentTarget, fragment).commitNow();
        updateToolbarUpState();
    }

    /** "Up" shows on the toolbar above while this page's stack holds more than its start page. */
    protected void updateToolbarUpState() {
        com.lanmetro.base.uiv2.widget.toolbar.QBUI_ToolbarOwner owner =
                com.lanmetro.base.uiv2.common.ext.QBU_FragmentExtKt.findToolbarOwnerOrNull(this);
        if (owner != null) owner.setHomeAsUp(getBackStackEntry() > 0);
    }

    /** Back goes down this page's stack first. */
    @Override
    protected boolean doOnBackPress() {
        return popBackStack();
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public Fragment getFrontFragment() {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.qbu_contentTarget);
        return f != null ? f : this;
    }

    @Override
    public int getBackStackEntry() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    @Override
    public void replaceFragmentToHost(Fragment fragment) {
        replaceFragmentToHost(fragment, null, true, fragment.getClass().getName());
    }

    @Override
    public void replaceFragmentToHost(Fragment fragment, String tag, boolean addToBackStack, String backStackName) {
        androidx.fragment.app.FragmentTransaction t = getChildFragmentManager().beginTransaction()
                .replace(R.id.qbu_contentTarget, fragment, tag);
        if (addToBackStack) t.addToBackStack(backStackName);
        t.commit();
    }

    @Override
    public void addFragmentToHost(Fragment fragment) {
        addFragmentToHost(fragment, null, true, true, fragment.getClass().getName());
    }

    /** Adds {@code fragment} over the front page (hidden when {@code hideFront}), under {@code tag}. */
    public void addFragmentToHost(Fragment fragment, String tag, boolean addToBackStack, boolean hideFront, String backStackName) {
        androidx.fragment.app.FragmentTransaction t = getChildFragmentManager().beginTransaction();
        Fragment front = getChildFragmentManager().findFragmentById(R.id.qbu_contentTarget);
        if (hideFront && front != null) t.hide(front);
        t.add(R.id.qbu_contentTarget, fragment, tag);
        if (addToBackStack) t.addToBackStack(backStackName);
        t.commit();
    }

    @Override
    public boolean popBackStack() {
        if (getBackStackEntry() == 0) return false;
        getChildFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void popBackStack(String name, int flags) {
        getChildFragmentManager().popBackStack(name, flags);
    }

    /** Back to the start page. */
    @Override
    public void popToRoot() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** The parent page an activity puts its first page in (see addOrGetRootFragment): pages take their shared view models from it and stack in it. */
    public static class Host extends QBU_ParentFragment {
    }
}
