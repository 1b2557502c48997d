package com.lanmetro.base.uiv2.fragment.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog host over a fragment's child fragment manager: dialogs are opened one over another in
 * that manager, whose order tells which one is on top.
 */
public class QBU_SimpleDialogHost implements QBUI_DialogHost {
    static final String KEEP_ON_POP_ALL = "qbu_dialog_keep_on_pop_all";
    static final String ON_BACK_STACK = "qbu_dialog_on_back_stack";
    private final Fragment hostFragment;

    public QBU_SimpleDialogHost(Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    @Override
    public Fragment getDialogHostFragment() {
        return hostFragment;
    }

    @Override
    public FragmentManager getHostManager() {
        return hostFragment.getChildFragmentManager();
    }

    @Override
    public void navigateTo(QBU_DialogDestination destination) {
        FragmentManager fm = getHostManager();
        Fragment fragment = fm.getFragmentFactory().instantiate(hostFragment.requireContext().getClassLoader(), destination.getClassName());
        Bundle args = destination.getArgumentData() != null ? new Bundle(destination.getArgumentData()) : new Bundle();
        args.putBoolean(KEEP_ON_POP_ALL, destination.getKeepOnPopAll());
        fragment.setArguments(args);
        show(fragment, destination.getTag(), false, false);
    }

    @Override
    public void show(Fragment fragment, String tag, boolean addToBackStack, boolean fullScreen) {
        FragmentManager fm = getHostManager();
        if (fragment instanceof DialogFragment) {
            // one shown on the back stack (a set-up flow of pages) stays over popAllDialog, until dismiss()
            if (addToBackStack) {
                if (fragment.getArguments() == null) fragment.setArguments(new Bundle());
                fragment.getArguments().putBoolean(ON_BACK_STACK, true);
            }
            ((DialogFragment) fragment).show(fm, tag);
        } else {
            androidx.fragment.app.FragmentTransaction t = fm.beginTransaction().add(fragment, tag);
            if (addToBackStack) t.addToBackStack(tag);
            t.commit();
        }
    }

    /** The dialogs open in this host, the top one last. */
    public List<DialogFragment> getDialogs() {
        List<DialogFragment> list = new ArrayList<>();
        for (Fragment f : getHostManager().getFragments()) {
            if (f instanceof DialogFragment && !f.isRemoving()) list.add((DialogFragment) f);
        }
        return list;
    }

    @Override
    public boolean navigateUp() {
        return navigateUp(1);
    }

    /** Closes the top {@code level} dialogs; false when there was none. */
    @Override
    public boolean navigateUp(int level) {
        List<DialogFragment> dialogs = getDialogs();
        boolean any = false;
        for (int i = 0; i < level && !dialogs.isEmpty(); i++) {
            dialogs.remove(dialogs.size() - 1).dismissNow();
            any = true;
        }
        return any;
    }

    /** Closes every dialog except those whose destination asks to stay. */
    @Override
    public void popAllDialog() {
        for (DialogFragment d : getDialogs()) {
            Bundle args = d.getArguments();
            if (args == null || !args.getBoolean(KEEP_ON_POP_ALL) && !args.getBoolean(ON_BACK_STACK)) d.dismissAllowingStateLoss();
        }
    }

    /** Closes the top-most dialog shown under {@code tag}. */
    public void popLastTag(String tag) {
        List<DialogFragment> dialogs = getDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (tag.equals(dialogs.get(i).getTag())) {
                dialogs.get(i).dismissAllowingStateLoss();
                return;
            }
        }
    }

    /** Closes the host fragment itself when it is a dialog, else every dialog it holds (those on the back stack too). */
    @Override
    public void dismiss() {
        if (hostFragment instanceof DialogFragment) {
            ((DialogFragment) hostFragment).dismissAllowingStateLoss();
        } else {
            popAllDialog();
            for (DialogFragment d : getDialogs()) {
                if (d.getArguments() != null && d.getArguments().getBoolean(ON_BACK_STACK)) d.dismissAllowingStateLoss();
            }
        }
    }
}
