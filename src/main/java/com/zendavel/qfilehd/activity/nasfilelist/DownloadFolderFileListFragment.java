package com.zendavel.qfilehd.activity.nasfilelist;

import android.widget.GridView;

/**
 * The download folder page as NasFileListHD shows it: the page of DownloadFolderFileListFragmentWithCom,
 * which the drawer's download folder entry sends back to the download folder itself.
 */
public class DownloadFolderFileListFragment extends DownloadFolderFileListFragmentWithCom {

    /** The page's grid; it lists in a list, so there is none and the host's column count leaves it. */
    public GridView mGridView = null;

    /** The download folder entry clicked again: back to the download folder itself. */
    public void onDownloadFolderClicked() {
        if (mRoot != null)
            browse(mRoot);
    }

    /** Gives the list the focus (after a drawer closes). */
    public void requestDefaultFocus() {
        if (getView() != null)
            getView().requestFocus();
    }
}
