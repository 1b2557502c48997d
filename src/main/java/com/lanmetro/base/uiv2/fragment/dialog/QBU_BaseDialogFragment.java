package com.lanmetro.base.uiv2.fragment.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * The base of the app's plain dialogs. It is a dialog host too: dialogs opened from inside it
 * stack over it, and its dismiss closes it.
 */
public abstract class QBU_BaseDialogFragment extends DialogFragment implements QBUI_DialogHost {
    private final QBU_SimpleDialogHost host = new QBU_SimpleDialogHost(this);

    @Override
    public androidx.fragment.app.Fragment getDialogHostFragment() {
        return this;
    }

    @Override
    public androidx.fragment.app.FragmentManager getHostManager() {
        return host.getHostManager();
    }

    @Override
    public void navigateTo(com.lanmetro.base.uiv2.fragment.QBU_DialogDestination destination) {
        host.navigateTo(destination);
    }

    @Override
    public boolean navigateUp() {
        return host.navigateUp();
    }

    @Override
    public boolean navigateUp(int level) {
        return host.navigateUp(level);
    }

    @Override
    public void popAllDialog() {
        host.popAllDialog();
    }

    @Override
    public void show(androidx.fragment.app.Fragment fragment, String tag, boolean addToBackStack, boolean fullScreen) {
        host.show(fragment, tag, addToBackStack, fullScreen);
    }
}
