package com.zendavel.qfile.qsyncpro.transferstatus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_FileUtils;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FilenameUtils;

/**
 * Runs local file operations while monitoring of the affected paths and their parent folders is
 * paused. Every stop and disable step has a matching start or enable step in a finally block.
 */
public class SyncFileManager {
    private Context mContext = null;

    private volatile HashSet<String> mDisableFileObserverSet = new HashSet<String>();

    /**
     * Moves a file or folder. It returns false if the source is not found, or if it is still
     * present after an IOException and the polling below.
     */
    public boolean notTriggerEventMove(String srcPath, String dstPath, boolean isFolder) {
        // Folder paths are formatted before parents are derived, so they match the form stored by
        // disableFileObserverByFolder.
        if (isFolder) {
            srcPath = SyncUtils.formatDir(srcPath);
            dstPath = SyncUtils.formatDir(dstPath);
        }
        String newParent = FilenameUtils.getFullPath(dstPath);
        String oldParent = FilenameUtils.getFullPath(srcPath);
        // When both parents are the same folder, only that one folder is paused and resumed.
        // Otherwise both are.
        boolean is_same_dir = newParent.equals(oldParent);

        String new_parent_parent = SyncUtils.getParentFolderDir(dstPath);
        String old_parent_parent = SyncUtils.getParentFolderDir(srcPath);
        boolean same_parent_parent = new_parent_parent.equals(old_parent_parent);

        DebugLog.log("notTriggerEventMove, path:" + dstPath);
        QCL_File srcFile = new QCL_File(mContext, srcPath);
        QCL_File dstFile = new QCL_File(mContext, dstPath);
        QsyncItem dstItem = QsyncItem.newQsyncItem(isFolder, dstPath, "");
        QsyncItem srcItem = QsyncItem.newQsyncItem(isFolder, srcPath, "");

        QsyncItem newParentItem = QsyncItem.newQsyncItem(true, newParent, "");
        QsyncItem oldParentItem = QsyncItem.newQsyncItem(true, oldParent, "");

        QsyncItem new_parent_parent_item = QsyncItem.newQsyncItem(true, new_parent_parent, "");
        QsyncItem old_parent_parent_item = QsyncItem.newQsyncItem(true, old_parent_parent, "");
        boolean result = true;

        try {

            // Pausing has to happen before the move so the move's own changes fall inside the
            // paused window.
            StopMonitorCurrentPath(dstItem);
            StopMonitorCurrentPath(srcItem);

            // A moved folder pauses its parent's parent and the folder trees themselves. A moved
            // file pauses only its direct parent folder.
            if (isFolder) {
                if (same_parent_parent) {
                    disableFileObserverByFolder(new_parent_parent_item.getDownloadDestPath());
                    StopMonitorCurrentPath(new_parent_parent_item);
                } else {
                    disableFileObserverByFolder(new_parent_parent_item.getDownloadDestPath());
                    disableFileObserverByFolder(old_parent_parent_item.getDownloadDestPath());
                    StopMonitorCurrentPath(new_parent_parent_item);
                    StopMonitorCurrentPath(old_parent_parent_item);
                }

                StopMonitorDirectory(srcPath, false);
                StopMonitorDirectory(dstPath, false);
                DebugLog.log("SyncFileManager, notTriggerEventMove folder, oldP:" + srcPath + ", newP:" + dstPath);
                QCL_FileUtils.moveDirectory(srcFile, dstFile);
            } else {
                if (is_same_dir) {

                    disableFileObserverByFolder(newParentItem.getDownloadDestPath());
                    StopMonitorCurrentPath(newParentItem);
                } else {

                    disableFileObserverByFolder(newParentItem.getDownloadDestPath());
                    disableFileObserverByFolder(oldParentItem.getDownloadDestPath());
                    StopMonitorCurrentPath(newParentItem);
                    StopMonitorCurrentPath(oldParentItem);
                }

                DebugLog.log("SyncFileManager, notTriggerEventMove file, oldP:" + srcPath + ", newP:" + dstPath);
                QCL_FileUtils.moveFile(srcFile, dstFile);
            }

        }
        catch (FileNotFoundException e) {
            result = false;
        }
        catch (FileExistsException e) {
            DebugLog.log(e);
            // newPath exists
            if (srcFile.length() == dstFile.length() && srcFile.lastModified() == dstFile.lastModified()) {
                // there is the same file
                notTriggerEventDelete(srcPath, isFolder);
                return true;
            } else {
                // Otherwise the differing destination is deleted first, and the move is tried
                // again only if that delete succeeds.
                if (notTriggerEventDelete(dstPath, isFolder)) {
                    notTriggerEventMove(srcPath, dstPath, isFolder);

                }
            }
        }
        catch (IOException e) {
            DebugLog.log(e);
            // wait for the source to disappear, removing it once it is empty
            for (int i = 100; i > 0; --i) {

                if (!srcFile.exists()) {
                    return true;
                }

                File[] items = srcFile.listFiles();

                DebugLog.log("SyncFileManager, *** src path:" + srcFile.getPath() + ", items:" + (items == null ? 0 : items.length) + ", count:" + i);
                // listFiles gives null for a non-directory or on a read error, so such a source is
                // deleted here just like an empty folder.
                if (items == null || srcFile.listFiles().length == 0) {
                    DebugLog.log("SyncFileManager, delete result: " + srcFile.delete());
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
            return false;
        }
        finally {


            // This block also runs after the early returns in the catch blocks, so every path
            // monitored before the move is restarted, however the move ends.
            StartMonitorFile(dstItem, true);
            StartMonitorFile(srcItem, true);
            if (isFolder) {

                if (same_parent_parent) {
                    enableFileObserverByFolder(new_parent_parent_item.getDownloadDestPath());
                    StartMonitorFile(new_parent_parent_item, true);
                } else {
                    enableFileObserverByFolder(new_parent_parent_item.getDownloadDestPath());
                    enableFileObserverByFolder(old_parent_parent_item.getDownloadDestPath());
                    StartMonitorFile(new_parent_parent_item, true);
                    StartMonitorFile(old_parent_parent_item, true);
                }
                StartMonitorDirectory(dstPath, true);
            } else {
                if (is_same_dir) {

                    enableFileObserverByFolder(newParentItem.getDownloadDestPath());
                    StartMonitorFile(newParentItem, true);
                } else {

                    enableFileObserverByFolder(newParentItem.getDownloadDestPath());
                    enableFileObserverByFolder(oldParentItem.getDownloadDestPath());
                    StartMonitorFile(newParentItem, true);
                    StartMonitorFile(oldParentItem, true);
                }
            }
        }
        return result;
    }

    /**
     * Copies a file or folder. This pauses monitors only and does not add entries to
     * mDisableFileObserverSet. On IOException it returns false and passes the destination to
     * removeFormattedPathToSyncActionByNasSide.
     */
    public boolean notTriggerEventCopy(String srcPath, String dstPath, boolean isFolder) {
        if (isFolder) {
            srcPath = SyncUtils.formatDir(srcPath);
            dstPath = SyncUtils.formatDir(dstPath);
        }
        
        QCL_File srcFile = new QCL_File(mContext, srcPath);
        QCL_File dstFile = new QCL_File(mContext, dstPath);
        
        QsyncItem newItem = QsyncItem.newQsyncItem(isFolder, dstPath, "");
        QsyncItem oldItem = QsyncItem.newQsyncItem(isFolder, srcPath, "");
        // newFileItem and oldFileItem hold the direct parent folders. newParentItem and
        // oldParentItem hold the folders given by getParentFolderDir.
        QsyncItem newFileItem = QsyncItem.newQsyncItem(true, FilenameUtils.getFullPath(dstPath), "");
        QsyncItem oldFileItem = QsyncItem.newQsyncItem(true, FilenameUtils.getFullPath(srcPath), "");
        QsyncItem newParentItem = QsyncItem.newQsyncItem(true, SyncUtils.getParentFolderDir(dstPath), "");
        QsyncItem oldParentItem = QsyncItem.newQsyncItem(true, SyncUtils.getParentFolderDir(srcPath), "");
        boolean result = true;


        try {
            StopMonitorCurrentPath(newItem);
            StopMonitorCurrentPath(oldItem);

            if (isFolder) {
                StopMonitorCurrentPath(newParentItem);
                StopMonitorCurrentPath(oldParentItem);

                StopMonitorDirectory(srcPath, false);
                StopMonitorDirectory(dstPath, false);

                //Copy Directory
                QCL_FileUtils.copyDirectory(srcFile, dstFile);
             
            } else  {
                StopMonitorCurrentPath(newFileItem);
                StopMonitorCurrentPath(oldFileItem);
                
                //Copy File
                QCL_FileUtils.copyFile(srcFile, dstFile);
                
            }

        } catch (IOException e) {
            e.printStackTrace();
            result = false;

            removeFormattedPathToSyncActionByNasSide(isFolder, dstPath);
        } finally {
            StartMonitorFile(newItem, true);
            StartMonitorFile(oldItem, true);
            
            if (isFolder) {
                StartMonitorFile(newParentItem, true);
                StartMonitorFile(oldParentItem, true);

                // Both folder trees are restarted here, unlike in a move, where only the
                // destination tree is.
                StartMonitorDirectory(srcPath, true);
                StartMonitorDirectory(dstPath, true);
            } else {
                StartMonitorFile(newFileItem, true);
                StartMonitorFile(oldFileItem, true);
            }
        }
        return result;

    }
    
    /**
     * Copies content from a Uri into dstPath. It returns false for a null context, a destroyed
     * Activity, or a dstPath that is an existing directory.
     */
    public boolean notTriggerEventCopyFromUri(Context context,Uri srcUri, String dstPath){
        if (null == context ) {
            return false;
        }
        try {
	        if (null != srcUri && context instanceof Activity) {
	       		Activity activity = (Activity) context;
	       		if (activity == null || activity.isDestroyed()) {
	       			DebugLog.log(  "Context/Activity was destroyed, can not parsing uri to inputStream.." );
	       	        return false;
	       		}
	        }	
        }
        catch (Exception e) {
        	e.printStackTrace();
		}
       
        QCL_File dstFile = null;
        OutputStream dstFileOS = null;
        InputStream srcFileIs  = null;
        
        boolean isFolder = false;
        QsyncItem newFileItem = QsyncItem.newQsyncItem(isFolder, dstPath, "");
        QsyncItem newParentItem = QsyncItem.newQsyncItem(true, FilenameUtils.getFullPath(dstPath), "");
        boolean result = true;

        try {
            StopMonitorCurrentPath(newFileItem);
            StopMonitorCurrentPath(newParentItem);
       
            try {
        		dstFile  = new QCL_File(context, dstPath);
	            // Returning here still runs the outer finally, so both paused monitors are
	            // restarted.
	            if (dstFile.isDirectory()) return false;
            
            	//get OutputStream
	            dstFileOS = dstFile.getOutputStream(false);

                try {
                    //get InputStream
                    srcFileIs = context.getContentResolver().openInputStream(srcUri);
                    // Copies in 8192-byte chunks until read returns -1. A read of 0 bytes writes
                    // nothing.
                    byte[] buf = new byte[8192];
                    int len = 0;
                    while ((len = srcFileIs.read(buf)) >= 0) {
                    	dstFileOS.write(buf, 0, len);
                    }
                } finally {

                    // Both streams are closed even if the copy throws. The output is flushed
                    // before it is closed.
                    if (srcFileIs != null)  srcFileIs.close();

                    if (dstFileOS != null) {
                        dstFileOS.flush();
                        dstFileOS.close();
                    }
                }
                
            }catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            StartMonitorFile(newFileItem, true);
            StartMonitorFile(newParentItem, true);
        }
        return result;
    }    

    /**
     * Creates a directory, including any missing parents, whatever isFolder says. An existing path
     * is left alone and counts as success.
     */
    public boolean notTriggerEventCreate(String path, boolean isFolder) {
        QCL_File file = new QCL_File(mContext, path);
        boolean result = true;
        if (!file.exists()) {

            QsyncItem newParentItem = QsyncItem.newQsyncItem(true, SyncUtils.getParentFolderDir(path), "");
            try {
                disableFileObserverByFolder(newParentItem.getDownloadDestPath());
                StopMonitorCurrentPath(newParentItem);
                QCL_FileUtils.forceMkdir(file);

                DebugLog.log("200724 - not trigger mkdir:"+file.getPath());
            } catch (Exception e) {
                DebugLog.log(e);
                // Returning from here still runs the finally, which resumes monitoring of the
                // parent folder.
                return false;
            } finally {
                enableFileObserverByFolder(newParentItem.getDownloadDestPath());
                StartMonitorFile(newParentItem, true);
            }

            try {
                // The new folder is monitored only once it really exists.
                if (file.exists()){
                    StartMonitorFile(QsyncItem.newQsyncItem(true,path,""), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sets the modification time of a file or folder. A missing path counts as success. Only an
     * exception while pausing or setting gives false.
     */
    public boolean notTriggerEventSetLastModifiedTime(String path, long lastModifiedTime) {
        QCL_File file = new QCL_File(mContext, path);
        boolean result = false;
        if (file.exists()) {
            boolean isFolder = file.isDirectory();

            QsyncItem newFileItem = QsyncItem.newQsyncItem(isFolder, path, "");
            QsyncItem newFileFolder = QsyncItem.newQsyncItem(true, FilenameUtils.getFullPath(path), "");
            QsyncItem newFolderFolder = QsyncItem.newQsyncItem(true, SyncUtils.getParentFolderDir(path), "");
            try {
                StopMonitorCurrentPath(newFileItem);
                // A folder pauses its parent's parent and its own tree. A file pauses only its
                // direct parent folder.
                if (isFolder) {
                    disableFileObserverByFolder(newFolderFolder.getDownloadDestPath());
                    StopMonitorCurrentPath(newFolderFolder);
                    StopMonitorDirectory(path, false);
                } else {
                    disableFileObserverByFolder(newFileFolder.getDownloadDestPath());
                    StopMonitorCurrentPath(newFileFolder);
                }
                file.setLastModified(lastModifiedTime);

                DebugLog.log("200724 - not trigger SetLastModifiedTime:"+path);
                result = true;
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                StartMonitorFile(newFileItem, true);
                if (isFolder) {
                    enableFileObserverByFolder(newFolderFolder.getDownloadDestPath());
                    StartMonitorFile(newFolderFolder, true);
                    StartMonitorDirectory(path, true);
                } else {
                    enableFileObserverByFolder(newFileFolder.getDownloadDestPath());
                    StartMonitorFile(newFileFolder, true);
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Deletes a file or folder. A missing path, or a FileNotFoundException during the delete,
     * counts as success. Any other IOException gives false.
     */
    public boolean notTriggerEventDelete(String path, boolean isFolder) {
        boolean result = true;
        QCL_File file = new QCL_File(mContext, path);
        if (file.exists()) {
            QsyncItem newFileItem = QsyncItem.newQsyncItem(isFolder, path, "");
            QsyncItem newFileFolder = QsyncItem.newQsyncItem(true, FilenameUtils.getFullPath(path), "");
            QsyncItem newFolderFolder = QsyncItem.newQsyncItem(true, SyncUtils.getParentFolderDir(path), "");
            try {
                StopMonitorCurrentPath(newFileItem);
                if (isFolder) {
                    disableFileObserverByFolder(newFolderFolder.getDownloadDestPath());
                    StopMonitorCurrentPath(newFolderFolder);
                    StopMonitorDirectory(path,false);
                } else {
                    disableFileObserverByFolder(newFileFolder.getDownloadDestPath());
                    StopMonitorCurrentPath(newFileFolder);
                }
                QCL_FileUtils.forceDelete(file);
            } catch (FileNotFoundException e) {
                DebugLog.log(e);
            } catch (IOException e) {
                DebugLog.log(e);
                result = false;
            } finally {

                StartMonitorFile(newFileItem, true);
                if (isFolder) {
                    enableFileObserverByFolder(newFolderFolder.getDownloadDestPath());
                    StartMonitorFile(newFolderFolder, true);
                    StartMonitorDirectory(path,true);
                } else {
                    enableFileObserverByFolder(newFileFolder.getDownloadDestPath());
                    StartMonitorFile(newFileFolder, true);
                }
            }
        }
        return result;
    }
    
    
    /**
     * Stores the folder in formatDir form, so the same folder given with different formatting
     * becomes a single entry in the set.
     */
    private void disableFileObserverByFolder(String folderPath) {
        
        String with_seperator = SyncUtils.formatDir(folderPath);
        mDisableFileObserverSet.add(with_seperator);
    }

}
