/*
 * Copies or moves a list of local files and folders into one destination folder on a background
 * thread, starting a new thread for each startTask call. While the work runs, a progress dialog is
 * shown through the shared dialog manager, and any exception stops the loop and shows a toast.
 * Afterwards, on success or failure, the dialog is closed and the topmost fragment implementing
 * LocalFileTaskVMCallback is told, on the main thread, which action finished. The thread uses
 * applicationContext, which comes from the base view model.
 */
package com.zendavel.qfile.ui.main.menu.offline;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfile.data.file.FileItem;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_FileUtils;
import com.lanmetro.debugtools.DebugLog;

import java.util.List;

public class LocalFileTaskVM extends BasisInterface.FragmentUtils.BasisViewModel {

    /**
     * These are the action codes for startTask. ACTION_NONE and any other value fall to the
     * default case, so the thread ends without touching files or calling back.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_COPY = 1;
    public static final int ACTION_MOVE = 2;

    /**
     * Returns at once, and the caller learns of completion only through
     * LocalFileTaskVMCallback.onTaskComplete. Two calls in a row run two threads at the same time,
     * with no ordering between them.
     */
    public void startTask(int actionType, final List<FileItem> selectedFileList, final String destinationPath){
        MultiEventThread multiEventThread = new MultiEventThread(actionType,selectedFileList,destinationPath);
        multiEventThread.start();
    }

    /**
     * When asked to show while a dialog fragment is already on screen, it closes the current
     * colorful progress dialog first, so only one is open. Any exception from the dialog manager
     * is printed and ignored, so a dialog problem does not stop the file work.
     */
    private void showProgressDialog(final boolean show, final boolean backCloseable, final boolean touchCloseable, final DialogInterface.OnKeyListener keyEvent) {
        try {
            if(show) {
                if(QBU_DialogMgr.getInstance().isDialogFragmentShow()) {
                    QBU_DialogManagerV2.closeColorfulProgressDialog(applicationContext);
                }
                QBU_DialogManagerV2.showColorfulProgressDialog(applicationContext,backCloseable,touchCloseable, null, keyEvent);
            }
            else {
                QBU_DialogManagerV2.closeColorfulProgressDialog(applicationContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the arguments of one task; the destination path is rewritten in place once it has been
     * formatted.
     */
    private class MultiEventThread extends Thread{
        private List<FileItem> mSelectedFileList;
        private int mThreadAction;
        private String mDestinationPath;

        public MultiEventThread(int actionType, final List<FileItem> selectedFileList, final String destinationPath){
            mThreadAction = actionType;
            mSelectedFileList = selectedFileList;
            mDestinationPath = destinationPath;
        }

        @Override
        public void run() {
            super.run();

            switch (mThreadAction){
                case ACTION_COPY:{

                    // A null list or an empty destination skips the whole block: no dialog, no
                    // toast and no completion callback.
                    if(SyncUtils.isStringNotEmpty(mDestinationPath) && mSelectedFileList != null){
                        try {
                            showProgressDialog(true,false,true, null);
                            // The path is formatted once before the loop, so every item goes to
                            // the same destination folder.
                            mDestinationPath = SyncUtils.formatDirNoEndSeparator(mDestinationPath);
                            for (FileItem fileItem :mSelectedFileList) {
                                String oldPath = fileItem.getFullPathStringFormatted();
                                QCL_File sourceFile = new QCL_File(applicationContext,oldPath);
                                QCL_File destDir = new QCL_File(applicationContext,mDestinationPath);
                                // Each path is checked by itself, so one list can mix folders and
                                // plain files.
                                if(SyncUtils.isDirectoryByPath(oldPath)){
                                    QCL_FileUtils.copyDirectoryToDirectory(sourceFile,destDir);
                                }else {
                                    QCL_FileUtils.copyFileToDirectory(sourceFile,destDir);
                                }
                            }
                        }catch (Exception e) {
                            DebugLog.log("copy task error, exception:");
                            e.printStackTrace();
                            SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    String warning = applicationContext.getString(R.string.str_file_exists);
                                    Toast.makeText(applicationContext, warning , Toast.LENGTH_LONG).show();
                                }
                            },0L);
                        }finally {
                            showProgressDialog(false,false,true, null);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the top-layer fragment implementing the callback is
                                    // notified; if none is found, the result is dropped without
                                    // notice.
                                    Fragment targetFragment =  SimplifyUtils.General.findTargetFragmentAtTopLayer(LocalFileTaskVMCallback.class);
                                    if(targetFragment != null){
                                        ((LocalFileTaskVMCallback)targetFragment).onTaskComplete(mThreadAction);
                                    }
                                }
                            },0);
                        }
                    }

                }
                break;
                case ACTION_MOVE:{
                    if(SyncUtils.isStringNotEmpty(mDestinationPath) && mSelectedFileList != null){
                        try {
                            showProgressDialog(true,false,true, null);
                            mDestinationPath = SyncUtils.formatDirNoEndSeparator(mDestinationPath);
                            for (FileItem fileItem :mSelectedFileList) {
                                String oldPath = fileItem.getFullPathStringFormatted();
                                QCL_File sourceFile = new QCL_File(applicationContext,oldPath);
                                QCL_File destDir = new QCL_File(applicationContext,mDestinationPath);
                                if(SyncUtils.isDirectoryByPath(oldPath)){
                                    // Follows the same flow as copy: the loop stops at the first
                                    // failure, items moved before it are already gone from their
                                    // old place, and the same toast and callback follow.
                                    QCL_FileUtils.moveDirectoryToDirectory(sourceFile,destDir,true);
                                }else {
                                    QCL_FileUtils.moveFileToDirectory(sourceFile,destDir,true);
                                }
                            }
                        }catch (Exception e) {
                            DebugLog.log("move task error, exception:");
                            e.printStackTrace();
                            SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    String warning = applicationContext.getString(R.string.str_file_exists);
                                    Toast.makeText(applicationContext, warning , Toast.LENGTH_LONG).show();
                                }
                            },0L);
                        } finally {
                            showProgressDialog(false,false,true, null);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Fragment targetFragment =  SimplifyUtils.General.findTargetFragmentAtTopLayer(LocalFileTaskVMCallback.class);
                                    if(targetFragment != null){
                                        ((LocalFileTaskVMCallback)targetFragment).onTaskComplete(mThreadAction);
                                    }
                                }
                            },0);
                        }

                    }

                }
                break;
                default:
                    break;
            }
        }

    }
    /**
     * Implemented by the fragment that reacts when a task ends; task is the ACTION_COPY or
     * ACTION_MOVE value that finished.
     */
    public interface LocalFileTaskVMCallback{
        void onTaskComplete(int task);
    }
}
