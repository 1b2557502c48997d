package com.lanmetro.base.uiv2.fragment.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination;

/** Opens dialog fragments one over another and closes them again. */
public interface QBUI_DialogHost {
    /** The fragment whose child manager holds the dialogs. */
    Fragment getDialogHostFragment();

    /** Where dialogs post their results. */
    FragmentManager getHostManager();

    void navigateTo(QBU_DialogDestination destination);

    boolean navigateUp();

    boolean navigateUp(int level);

    void popAllDialog();

    void show(Fragment fragment, String tag, boolean addToBackStack, boolean fullScreen);

    void dismiss();
}
