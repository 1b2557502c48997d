/*
 * Lists the local download folder in a ListView and scans each folder on a DirectoryScanner, whose
 * results come back as messages to a main-thread handler. browse records the current folder, asks
 * any running scan to stop and drops its queued result before it starts a new scan. Tapping a
 * folder browses into it, and tapping a file hands it to an ACTION_VIEW intent. keyDownEvent walks
 * back up toward mRoot. mAdapter is nulled when the view is destroyed, so a late result is
 * ignored.
 */
package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import com.zendavel.qfile.qsyncpro.filemanager.IconifiedText;
import com.zendavel.qfilehd.common.SystemConfig;

import org.talraren.filemanager.DirectoryContents;
import org.talraren.filemanager.DirectoryScanner;
import org.talraren.filemanager.IconifiedTextListAdapter;
import org.talraren.filemanager.util.MimeTypeParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tablet's download folder page: lists the local download folder (folders first, then files,
 * each sorted); a folder opens in place, a file opens in the app the system picks for its type,
 * and Back goes up until the download folder itself.
 */
public class DownloadFolderFileListFragmentWithCom extends Fragment {

    /**
     * The download folder from SystemConfig, set again each time the view is created; Back never
     * goes above it.
     */
    protected File mRoot;
    /**
     * Kept across view destruction, so a recreated view reopens the folder last browsed instead of
     * the root.
     */
    private File mCurrent;
    private MimeTypes mMimeTypes;
    private DirectoryScanner mScanner;
    private IconifiedTextListAdapter mAdapter;
    /**
     * Bound to the main looper, so scan results posted from the scanner's thread are applied on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DirectoryScanner.MESSAGE_SHOW_DIRECTORY_CONTENTS)
                show((DirectoryContents) msg.obj);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        mAdapter = new IconifiedTextListAdapter(inflater.getContext());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem((IconifiedText) mAdapter.getItem(position));
            }
        });
        try {
            // A parse failure is only logged, and the scanner then gets whatever mMimeTypes holds.
            mMimeTypes = new MimeTypeParser().fromXmlResource(getResources().getXml(R.xml.mimetypes));
        } catch (Exception e) {
            DebugLog.log(e);
        }
        mRoot = new File(SystemConfig.getDownloadPath(inflater.getContext()));
        browse(mCurrent != null ? mCurrent : mRoot);
        return listView;
    }

    protected void browse(File folder) {
        mCurrent = folder;
        // The cancel flag asks the previous scan to stop, and removeMessages drops any result it
        // has already queued, so an old folder's listing does not land over the new one.
        if (mScanner != null)
            mScanner.cancel = true;
        mHandler.removeMessages(DirectoryScanner.MESSAGE_SHOW_DIRECTORY_CONTENTS);
        // requireContext throws when the fragment is detached, so browse must run while the
        // fragment is attached.
        mScanner = new DirectoryScanner(folder, requireContext(), mHandler, mMimeTypes, "", false, false);
        mScanner.start();
    }

    private void show(DirectoryContents contents) {
        // After onDestroyView the adapter is null, so a scan that finishes late changes nothing.
        if (mAdapter == null)
            return;
        List<IconifiedText> items = new ArrayList<>();
        // The folders and the files are sorted separately, each in IconifiedText's natural order,
        // and then joined, so every folder lists above every file.
        Collections.sort(contents.listDir);
        Collections.sort(contents.listFile);
        items.addAll(contents.listDir);
        items.addAll(contents.listFile);
        mAdapter.setListItems(items, false, "");
    }

    private void openItem(IconifiedText item) {
        File file = new File(item.getPath());
        if (item.isDirectory()) {
            browse(file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(QCL_Uri.fromFile(file, requireContext(), intent), item.getMimeType().isEmpty() ? "*/*" : item.getMimeType());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.log(e);
        }
    }

    /**
     * Back goes up one folder and returns true; in the download folder itself (or for any other
     * key) it returns false, so the activity handles the key.
     */
    public boolean keyDownEvent(int keyCode, KeyEvent event) {
        // For example, from root/a/b, Back browses root/a and then root, returning true each time;
        // a third Back returns false.
        if (keyCode != KeyEvent.KEYCODE_BACK || mCurrent == null || mCurrent.equals(mRoot))
            return false;
        File parent = mCurrent.getParentFile();
        // There is no parent at the filesystem root.
        if (parent == null)
            return false;
        browse(parent);
        return true;
    }

    @Override
    public void onDestroyView() {
        // Stops the running scan, because its result has no view left to fill.
        if (mScanner != null)
            mScanner.cancel = true;
        mAdapter = null;
        super.onDestroyView();
    }
}
