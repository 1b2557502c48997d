/*
 * Browses the files behind a share link by stacking ShareLinkFileListFragment instances in the
 * main container, one per opened folder. Through IDrawerShareLink the activity holds state that
 * the fragments read and write: link name, password, download prefix and current path. Opening a
 * folder adds a fragment through goToSelectFolder. Each setCurrentPath call redraws a four-slot
 * breadcrumb, and tapping a slot pops fragments through jumpToSelectFolder. Back trims the last
 * path segment before the normal back handling. When the intent asks for it, a passcode check
 * opens once on resume.
 */
package com.zendavel.qfilehd.activity.sharelinklist.newsharelink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.activity.passcode.PasscodeVerifyActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class ShareLinkFileListActivity extends CommonActionBarActivity implements IDrawerShareLink {
    private int linkType = 0;
    private String shareDownloadlink = null;
    /**
     * Read from the "server" parcelable extra in initMainFrameControl.
     */
    private QCL_Server SelServer = null;
    private String linkName = "";
    private String currentPath = "";
    /**
     * Kept for all fragments; setPassword ignores null or empty values, so a password once set is
     * not cleared by them.
     */
    private String userPassword = "";

    private RelativeLayout listViewLayout = null;
    private RelativeLayout noticeTextViewLayout = null;

    /**
     * One-shot flag: onResume clears it before starting the passcode screen.
     */
    private boolean showPasscode = false;

    /**
     * The extra keys here must match the ones read in initMainFrameControl.
     */
    public static Intent createIntent(Context context, QCL_Server server, int inLinkType, String sharelink, boolean isShowPasscode) {
        Intent it = new Intent();
        it.putExtra("server", server);
        it.putExtra("sharelink", sharelink);
        it.putExtra("showPasscode", isShowPasscode);
        it.putExtra("share_link_type", inLinkType);
        it.setClass(context, ShareLinkFileListActivity.class);
        return it;
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        Intent intent = getIntent();
        linkType = intent.getIntExtra("share_link_type", 0);
        shareDownloadlink = intent.getStringExtra("sharelink");
        SelServer = intent.getParcelableExtra("server");
        showPasscode = intent.getBooleanExtra("showPasscode", false);

        noticeTextViewLayout = (RelativeLayout) findViewById(R.id.NoSuchTypeFileNoticeLayout);
        listViewLayout = (RelativeLayout) findViewById(R.id.sharelinkfilelustLayout);

        stopChromecast();
        getSupportActionBar().setTitle(R.string.manage_shared_link);
        // The root fragment gets empty folder name and path; deeper folders are added by
        // goToSelectFolder.
        replaceFragmentToMainContainer(ShareLinkFileListFragment.newInstance(linkType, shareDownloadlink, "", ""));

        return true;
    }

    /**
     * Stores the cast manager in the inherited mCastManager field and disconnects it when one
     * exists.
     */
    private void stopChromecast(){
        mCastManager = QfileApplication.getCastManager(this);
        if (mCastManager != null) {
            mCastManager.disconnect();
        }
    }

    /**
     * Only request codes 111 to 114 are passed on, and only to a visible
     * ShareLinkFileListFragment. Other codes are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111:
            case 112:
            case 113:
            case 114: {
                Fragment fragment = getVisibleFragmentFromMainContainer();
                if (fragment instanceof ShareLinkFileListFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Drops the last segment before popping. "/a/b/c" splits to ["", "a", "b", "c"], giving
     * "/a/b". "/a" splits to length 2, giving "". An empty path skips this step.
     */
    @Override
    public void onBackPressed() {
        if (currentPath != null && !currentPath.isEmpty()) {
            String homepath = "";
            String strPath = (currentPath.startsWith(File.separator)) ? currentPath : File.separator + currentPath;
            String[] pathAry = strPath.split(File.separator);
            if (pathAry.length > 2) {
                homepath = "";
                for (int i = 1; i < (pathAry.length - 1); i++) {
                    homepath += File.separator + pathAry[i];
                }
            }
            setCurrentPath(homepath);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before startActivity so returning from the passcode screen does not open it
        // again.
        if(showPasscode){
            showPasscode = false;
            Intent it = new Intent(ShareLinkFileListActivity.this, PasscodeVerifyActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            it.putExtra("input_mode", 2);
            startActivity(it);
        }
    }

    /**
     * Null or empty names are ignored, so getLinkName keeps the last real name.
     */
    public void updateLinkName(String linkname) {
        if (linkname != null && !linkname.isEmpty()) {
            linkName = linkname;
        }
    }

    /**
     * Besides storing the path, this sets the title to linkName and redraws the breadcrumb.
     */
    public void setCurrentPath(String CurrentPath) {
        currentPath = CurrentPath;
        setActionBarDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(linkName);
        setPath();
    }

    /**
     * Fills four breadcrumb slots from currentPath split on "/". With four or fewer parts, slot 0
     * is hidden, RootPath shows the shared-link label, and slot i shows part i. For example,
     * "/a/b" shows "a" and "b" and leaves slot 3 invisible. With more parts, RootPath is hidden
     * and the slots show the last four. For example, "/a/b/c/d/e" shows b, c, d, e. The last
     * visible slot is not focusable.
     */
    private void setPath() {
        try {
            final int id[] = {R.id.CurrentPath, R.id.CurrentPath2, R.id.CurrentPath3, R.id.CurrentPath4};
            String[] pathlist =currentPath.split("/");
            for (int i = 0; i < id.length; i++) {
                TextView btnPath = (TextView) findViewById(id[i]);
                if ((i == 0 || pathlist.length > 0 && i < pathlist.length)) {
                    btnPath.setVisibility(View.VISIBLE);
                    if (i < pathlist.length - 1) {
                        btnPath.setFocusable(true);
                    } else {
                        btnPath.setFocusable(false);
                    }
                    if (id.length < pathlist.length) {
                        btnPath.setText(CommonResource.getRemoteFolderDisplayName(pathlist[pathlist.length - id.length + i]));
                        if (i == 0) {
                            btnPath.setVisibility(View.VISIBLE);
                            final TextView tvMyNasPath = (TextView) findViewById(R.id.RootPath);
                            tvMyNasPath.setVisibility(View.GONE);
                            tvMyNasPath.setFocusable(false);
                        }
                        if (i < id.length - 1) {
                            btnPath.setFocusable(true);
                        } else {
                            btnPath.setFocusable(false);
                        }

                    } else {
                        if (i == 0) {
                            btnPath.setText("/");
                            btnPath.setVisibility(View.GONE);
                            btnPath.setFocusable(false);
                            final TextView tvMyNasPath = (TextView) findViewById(R.id.RootPath);
                            tvMyNasPath.setVisibility(View.VISIBLE);
                            tvMyNasPath.setFocusable(true);
                            tvMyNasPath.setText(R.string.manage_shared_link);
                            tvMyNasPath.setOnClickListener(pathEvent);
                        } else {
                            btnPath.setText(CommonResource.getRemoteFolderDisplayName(pathlist[i]));
                        }
                    }
                    btnPath.setOnClickListener(pathEvent);
                } else {
                    btnPath.setVisibility(View.INVISIBLE);
                    btnPath.setFocusable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a tapped slot into the number of fragments to pop. RootPath counts as slot 0.
     */
    private View.OnClickListener pathEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.RootPath) {
                    id = R.id.CurrentPath;
                }
                final int btnID[] = {R.id.CurrentPath, R.id.CurrentPath2, R.id.CurrentPath3, R.id.CurrentPath4};
                int index = btnID.length;
                for (int i = 0; i < btnID.length; i++) {
                    if (id == btnID[i]) {
                        index = i;
                        break;
                    }
                }
                if (index >= btnID.length) {
                    return;
                }
                LinkedList <String>strlist = new LinkedList<String>();
                String[] pathList = new String(currentPath).split("/");
                for (int i = 1; i < pathList.length; i++) {
                    strlist.add("/" + pathList[i]);
                }
                int popCount = 0;
                // With parts ≤ 4, pops = parts − 1 − index. For "/a/b", root pops 2, "a" pops 1,
                // and "b" (the current folder) returns. With more parts, pops = 3 − index.
                if (btnID.length >= pathList.length) {
                    if (index + 1 == pathList.length) {
                        return;
                    }
                    try {
                        for (int i = index + 1; i < pathList.length; i++) {
                            strlist.removeLast();
                            popCount++;
                        }
                    } catch (NoSuchElementException e) {
                    }
                } else {
                    try {
                        for (int i = btnID.length; i > index + 1; i--) {
                            strlist.removeLast();
                            popCount++;
                        }
                    } catch (NoSuchElementException e) {
                    }
                }
                jumpToSelectFolder(popCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pops at most as many fragments as the back stack holds. Reaching the bottom hides the up
     * arrow. Then it cuts `position` segments from currentPath. Example: "/a/b/c" with position 2
     * keeps i=1 only, giving "/a". Position 0 keeps the path but still redraws the breadcrumb.
     */
    public void jumpToSelectFolder(int position) {
        if (mMainFrameFragment != null) {
            int backupCount = 0;
            backupCount = position > getBackStackEntryCountFromMainContainer() ? getBackStackEntryCountFromMainContainer() : position;
            if (backupCount == getBackStackEntryCountFromMainContainer()) {
                mMainFrameFragment.setActionBarDisplayHomeAsUpEnabled(false);
            }
            for (int i = 0; i < backupCount; i++) {
                popFragmentBackStackFromParentFragment(mMainFrameFragment);
            }
            if (currentPath != null && !currentPath.isEmpty()) {
                String homepath = "";
                String strPath = (currentPath.startsWith(File.separator)) ? currentPath : File.separator + currentPath;
                String[] pathAry = strPath.split(File.separator);
                if (pathAry.length > 1) {
                    for (int i = 1; i < (pathAry.length - position); i++) {
                        homepath += File.separator + pathAry[i];
                    }
                }
                setCurrentPath(homepath);
            }
        }
    }

    @Override
    public void goToSelectFolder(String fname, String fpath) {
        try {
            if(fname == null || fname.isEmpty())
                return;

            addFragmentToMainContainer(ShareLinkFileListFragment.newInstance(linkType, shareDownloadlink, fname, fpath), true);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    @Override
    public void setPassword(String password) {
        if(password != null && !password.isEmpty()){
            userPassword = password;
        }
    }

    @Override
    public String getPassword() {
        return userPassword;
    }

    @Override
    public String getLinkName() {

        String str = getString(R.string.manage_shared_link);
        if(linkName != null && !linkName.isEmpty()){
            str = linkName;
        }
        return str;
    }

    @Override
    public void setPrefix(String prefix) {
        // Only a value containing "share.cgi?" replaces the stored link.
        if(prefix != null && !prefix.isEmpty() && prefix.contains("share.cgi?")){
            shareDownloadlink = prefix;
        }
    }

    @Override
    public String getPrefix() {
        return shareDownloadlink;
    }

    @Override
    public void showEmptyLayout(boolean show) {
        if(show){
            if(noticeTextViewLayout != null)
                noticeTextViewLayout.setVisibility(View.VISIBLE);
            if(listViewLayout != null)
                listViewLayout.setVisibility(View.GONE);
        }else{
            if(noticeTextViewLayout != null)
                noticeTextViewLayout.setVisibility(View.GONE);
            if(listViewLayout != null)
                listViewLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean processBackPressed() {
        return false;
    }

    @Override
    public int getIdMainContainerView() {
        return com.zendavel.media.R.id.content_container;
    }

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.layout_sharelink_filelist;
    }

}
