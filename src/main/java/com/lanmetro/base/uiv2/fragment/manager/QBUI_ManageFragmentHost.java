package com.lanmetro.base.uiv2.fragment.manager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** A fragment that keeps a stack of child pages in its own container. */
public interface QBUI_ManageFragmentHost {
    FragmentManager getHostFragmentManager();

    /** The page on top of the stack, or the host itself when the stack is empty. */
    Fragment getFrontFragment();

    int getBackStackEntry();

    void replaceFragmentToHost(Fragment fragment);

    /** Puts {@code fragment} on top under {@code tag}; when kept on the back stack, under {@code backStackName}. */
    void replaceFragmentToHost(Fragment fragment, String tag, boolean addToBackStack, String backStackName);

    /** Back to the first page. */
    void popToRoot();

    void addFragmentToHost(Fragment fragment);

    boolean popBackStack();

    void popBackStack(String name, int flags);
}
