package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.component.FileItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * The details panel in the right drawer of the tablet file list. A {@link FileDetailsController}
 * fills it for the item last clicked; the item is kept until the view exists, because the drawer
 * adds this fragment in a transaction that runs after the first click.
 */
public class FileDetailsFragment extends Fragment {

    private View mRootView = null;
    private FileDetailsController mController = null;

    private Context mContext = null;
    private boolean mIsFolder = false;
    private int mPosition = 0;
    private FileItem mFileItem = null;
    private Drawable mIcon = null;
    private QCL_Server mServer = null;
    private QCL_Session mSession = null;
    private boolean mShowMultizone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.hd_fragment_file_details, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mFileItem != null) {
            buildController();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mController != null) {
            mController.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mController != null) {
            mController.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mController != null) {
            mController.release();
            mController = null;
        }
        mRootView = null;
        super.onDestroyView();
    }

    /**
     * Shows the details of the clicked item. The context must be the activity (the folder size is
     * posted to its UI thread).
     */
    public void notifyFileInfoClick(Context context, boolean isFolder, int position, FileItem fileItem, Drawable icon,
                                    QCL_Server server, QCL_Session session, boolean showMultizone) {
        mContext = context;
        mIsFolder = isFolder;
        mPosition = position;
        mFileItem = fileItem;
        mIcon = icon;
        mServer = server;
        mSession = session;
        mShowMultizone = showMultizone;
        if (mRootView != null) {
            buildController();
        }
    }

    private void buildController() {
        if (mController != null) {
            mController.release();
        }
        mController = FileDetailsController.build(mContext, mRootView, mIsFolder, mPosition, mFileItem, mIcon,
                mServer, mSession, mShowMultizone);
    }
}
