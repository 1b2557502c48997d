/*
 * Lets a fragment ask its host to show or hide the floating action button.
 */
package com.zendavel.qfile.qsyncpro.interfaces;

public interface IFragmentCallback {
    void onShowFab(boolean showFab);
}
