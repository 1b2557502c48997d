/*
 * Lists one folder of a share link, fetched off the UI thread, and lets the user move down the
 * folder tree. onViewCreated starts loadFileList, which builds the link through getShareLink from
 * the host's prefix and access code. It runs ListController.getShareLinkFileList on a worker
 * thread and hands the result to showFileList on the UI thread. A denied status leads to
 * askAccessCode, which stores the code in the host and calls loadFileList again. The root page
 * also records the link's folder name, which onFileItemClick needs to build child paths. The host
 * IDrawerShareLink keeps the prefix and password that all pages share.
 */
package com.zendavel.qfilehd.activity.sharelinklist.newsharelink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.sharelinklist.newsharelink.data.ShareLinkListFileData;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.controller.ListController;
import com.lanmetro.debugtools.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * One folder of a share link: lists it through the link's "share.cgi?" prefix, opens a sub-folder
 * as a new page of the hosting IDrawerShareLink and a file by its download address. The root page
 * has an empty folder name and path; a sub-folder's path is its parent's path (on the root page,
 * "/" and the link's folder name) plus "/" and its name, as ListController.getShareLinkFileList
 * takes it. A link made with an access code is refused until the user gives the right code.
 */
public class ShareLinkFileListFragment extends Fragment {
    /**
     * Stored by newInstance; nothing in this class reads it back.
     */
    private static final String ARG_LINK_TYPE = "share_link_type";
    private static final String ARG_SHARE_LINK = "sharelink";
    private static final String ARG_FOLDER_NAME = "folder_name";
    private static final String ARG_FOLDER_PATH = "folder_path";
    /**
     * One request with offset 0 asks for at most 1000 items, and no further pages are fetched.
     */
    private static final int LIST_LIMIT = 1000;
    /**
     * showFileList compares the response status against this value to decide that an access code
     * is needed.
     */
    private static final int STATUS_ACCESS_DENIED = 4;

    private Activity mActivity = null;
    private String mShareLink = "";
    private String mFolderName = "";
    private String mFolderPath = "";
    /**
     * Filled only on the root page, from the response, so that its sub-folder paths can start with
     * "/" and this name.
     */
    private String mLinkFolderName = "";
    /**
     * Ensures that one fragment instance sets the breadcrumbs only once, even when its view is
     * created again after coming back from the back stack.
     */
    private boolean mPathShown = false;
    private ListView mListView = null;
    private ArrayAdapter<FileItem> mAdapter = null;
    private final ArrayList<FileItem> mFileList = new ArrayList<>();

    /**
     * folderName and folderPath are both empty for the link's root page.
     */
    public static ShareLinkFileListFragment newInstance(int linkType, String shareLink, String folderName, String folderPath) {
        ShareLinkFileListFragment fragment = new ShareLinkFileListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LINK_TYPE, linkType);
        args.putString(ARG_SHARE_LINK, shareLink);
        args.putString(ARG_FOLDER_NAME, folderName);
        args.putString(ARG_FOLDER_PATH, folderPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            mShareLink = args.getString(ARG_SHARE_LINK, "");
            mFolderName = args.getString(ARG_FOLDER_NAME, "");
            mFolderPath = args.getString(ARG_FOLDER_PATH, "");
        }
        mListView = new ListView(mActivity);
        // The text1 id satisfies ArrayAdapter's own binding; getView then overwrites both lines
        // from the FileItem.
        mAdapter = new ArrayAdapter<FileItem>(mActivity, android.R.layout.simple_list_item_2, android.R.id.text1, mFileList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                FileItem item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(isFolder(item) ? item.getTime() : item.getTime() + "  " + item.getSize());
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileItemClick(mFileList.get(position));
            }
        });
        return mListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opening this page shows its folder in the breadcrumbs, a segment a page (without the link's name);
        // coming back to it, the activity's back and breadcrumb jumps set them.
        if (mActivity instanceof ShareLinkFileListActivity && !mFolderName.isEmpty() && !mPathShown) {
            mPathShown = true;
            ((ShareLinkFileListActivity) mActivity).setCurrentPath(CommonResource.getShareLinkCgiPath(mFolderPath));
        }
        // The list is fetched again each time the view is created, including on return from a
        // sub-folder.
        loadFileList();
    }

    /**
     * An item counts as a folder when hasSubFolder reports true; every other item is opened as a
     * file.
     */
    private static boolean isFolder(FileItem item) {
        return item.hasSubFolder();
    }

    private String getShareLink() {
        // The link from the arguments is the default; a non-empty prefix kept by the host takes
        // its place.
        String link = mShareLink;
        if (mActivity instanceof IDrawerShareLink) {
            String prefix = ((IDrawerShareLink) mActivity).getPrefix();
            if (prefix != null && !prefix.isEmpty()) {
                link = prefix;
            }
            // a link made with an access code is opened with the code the user gave
            String code = ((IDrawerShareLink) mActivity).getPassword();
            if (code != null && !code.isEmpty()) {
                try {
                    // For example, the code "a b&c" is appended as "&access_code=a+b%26c".
                    link += "&access_code=" + URLEncoder.encode(code, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    DebugLog.log(e);
                }
            }
        }
        return link;
    }

    /** Asks for the link's access code (again, saying so, after a wrong one) and lists with it. */
    private void askAccessCode() {
        // The cast assumes the host implements IDrawerShareLink; showFileList checks this before
        // calling.
        final IDrawerShareLink host = (IDrawerShareLink) mActivity;
        final EditText code = new EditText(mActivity);
        code.setHint(R.string.input_password_hint);
        code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(R.string.input_password).setView(code)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is kept in the host, so every page's getShareLink sends it, and
                        // then this page is listed again.
                        host.setPassword(code.getText().toString());
                        loadFileList();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        // A non-empty stored code means it has already been sent and refused, so the dialog adds
        // the wrong-password message.
        String sent = host.getPassword();
        if (sent != null && !sent.isEmpty()) {
            builder.setMessage(R.string.str_wrong_password);
        }
        builder.show();
    }

    private void loadFileList() {
        // The link and the sort settings are read on the UI thread before the worker starts.
        final String link = getShareLink();
        // The sort type and direction come from the app's preferences on every load, with 0 as the
        // default for both.
        final int sortingType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_type", 0);
        final int sortingDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_direction", 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the network request on this worker thread.
                final ShareLinkListFileData data = ListController.getShareLinkFileList(mActivity, link, "", mFolderPath, 0, LIST_LIMIT, null, sortingType, sortingDirection, null);
                // Nothing is posted once the activity is gone or finishing.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFileList(data);
                    }
                });
            }
        }).start();
    }

    private void showFileList(ShareLinkListFileData data) {
        // The fragment may have been removed while the request ran, in which case the result is
        // dropped.
        if (!isAdded()) {
            return;
        }
        // the NAS refuses a link with an access code until the right one is sent
        if (data.getStatus() == STATUS_ACCESS_DENIED && mActivity instanceof IDrawerShareLink) {
            askAccessCode();
            return;
        }
        // Only the root page, whose path is empty, takes the link's folder name and updates the
        // link name in the activity.
        if (mFolderPath.isEmpty()) {
            mLinkFolderName = data.getFolderName();
            if (mActivity instanceof ShareLinkFileListActivity) {
                ((ShareLinkFileListActivity) mActivity).updateLinkName(data.getLinkName());
            }
        }
        // The list the adapter wraps is refilled in place, so notifyDataSetChanged is enough to
        // redraw it.
        mFileList.clear();
        if (data.getFileItemList() != null) {
            mFileList.addAll(data.getFileItemList());
        }
        mAdapter.notifyDataSetChanged();
        // The host shows its empty notice instead of the list whenever no items came back.
        if (mActivity instanceof IDrawerShareLink) {
            ((IDrawerShareLink) mActivity).showEmptyLayout(mFileList.isEmpty());
        }
    }

    private void onFileItemClick(FileItem item) {
        if (isFolder(item)) {
            // For example, on the root page of a link whose folder is "Docs", the item "Reports"
            // opens "/Docs/Reports"; from that page, "Q1" opens "/Docs/Reports/Q1".
            String parentPath = mFolderPath.isEmpty() ? "/" + mLinkFolderName : mFolderPath;
            if (mActivity instanceof IDrawerShareLink) {
                ((IDrawerShareLink) mActivity).goToSelectFolder(item.getName(), parentPath + "/" + item.getName());
            }
            return;
        }
        try {
            // The file's path is handed to the system as a URL to view. If no app handles it, the
            // exception is only logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPath())));
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }
}
