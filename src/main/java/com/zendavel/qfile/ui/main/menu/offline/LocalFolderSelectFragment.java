/*
 * Lets the user pick a local destination folder for files chosen elsewhere, then hands a copy or
 * move job to LocalFileTaskVM. The files and the action code arrive in a Parcelable Args, stored
 * in the fragment arguments under the Args class name and read in onCreate; the view model is
 * fetched in onAttach. On confirm it closes this screen first and then starts the task, unless the
 * list is empty or the chosen folder is already the parent of a source file.
 */
package com.zendavel.qfile.ui.main.menu.offline;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.zendavel.qfile.R;
import com.zendavel.qfile.data.file.FileItem;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.main.filebrowser.BaseSelectLocalFolderFragment;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class LocalFolderSelectFragment extends BaseSelectLocalFolderFragment implements BasisInterface.FragmentUtils<LocalFolderSelectFragment> {

    private LocalFileTaskVM mVM;
    private List<FileItem> mSourceFileList;
    private long mFileAction;

    /**
     * The parcel holds the action as a long, then the typed FileItem list; the Parcel constructor
     * must read them in the same order that writeToParcel writes them.
     */
    public static class Args implements Parcelable {
        long fileAction;
        List<FileItem> sourceFileList;

        public Args(long action, List<FileItem> sourceList) {
            fileAction = action;
            sourceFileList = sourceList;
        }

        protected Args(Parcel in) {
            fileAction = in.readLong();
            sourceFileList = in.createTypedArrayList(FileItem.CREATOR);
        }

        public static final Creator<Args> CREATOR = new Creator<Args>() {
            @Override
            public Args createFromParcel(Parcel in) {
                return new Args(in);
            }

            @Override
            public Args[] newArray(int size) {
                return new Args[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(fileAction);
            dest.writeTypedList(sourceFileList);
        }
    }

    /**
     * Left empty, so this screen does nothing extra when storage permission is present.
     */
    @Override
    public void doHasStoragePermission(String selectPath) {
    }

    @Override
    public boolean getFilterInternal() {
        return false;
    }

    @Override
    public boolean getFilterExternal() {
        return false;
    }

    @Override
    public boolean getGrantSDRootPermission() {
        return false;
    }

    @Override
    public void onConfirmBtnClick(FileItem fileItem) {
        // An empty or missing list does nothing, and the screen stays open.
        if(mSourceFileList == null || mSourceFileList.size() == 0){
            return;
        }

        String path = fileItem.getFullPathStringFormatted();
        if(checkIsSourceTheSameWithDest(path)) {
            Toast.makeText(getContext(), getString(R.string.source_same), Toast.LENGTH_SHORT).show();
            return;
        }

        // The screen is popped before the task starts, so the completion callback reaches
        // whichever fragment is on top afterwards. An action code other than the two below still
        // closes the screen but starts no task.
        findManageFragmentHost().popBackStack();

        // 8192: offline copy task, 16384: offline move task
        if (mFileAction == 8192L) {
            mVM.startTask(LocalFileTaskVM.ACTION_COPY,mSourceFileList,path);
        }
        else if (mFileAction == 16384L) {
            mVM.startTask(LocalFileTaskVM.ACTION_MOVE,mSourceFileList,path);
        }
    }

    private boolean checkIsSourceTheSameWithDest(final String destDir){
        if(mSourceFileList != null){
            for (FileItem item : mSourceFileList) {
                String parentPath = FilenameUtils.getFullPath(item.getFullPathStringFormatted());
                if(parentPath.equals(destDir)){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCancelBtnClick() {
        findManageFragmentHost().popBackStack();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(LocalFileTaskVM.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails with a NullPointerException if the arguments bundle or the Args entry is missing,
        // so callers must always put Args under this key.
        final Args args = getArguments().getParcelable(Args.class.getName());
        mFileAction = args.fileAction;
        mSourceFileList = args.sourceFileList;
    }

    @Override
    protected void doOnViewDestroyed() {
        super.doOnViewDestroyed();
    }
}
