/*
 * Holds the total sizes of internal and external storage, the size picked for each and the index
 * selected in a dialog, and builds a default from the device's storage. createDefaultSettings asks
 * QCL_StorageHelper for each total; when a total is not -1, it takes the second of four size
 * options from createAvailableSizeOption and sets dialog index 1. A total of -1 gives four -1
 * options instead. Jackson reads and writes the fields directly.
 */
package com.zendavel.qfile.qsyncpro.common_type;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.debugtools.DebugLog;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public final class QsyncStorageInfo {

    public long internalSDTotalSize;
    public long externalSDTotalSize;
    public long internalSDSelectSize;
    public long externalSDSelectSize;
    public int internalSDDialogSelectIndex;
    public int externalSDDialogSelectIndex;

    public QsyncStorageInfo(long internalSDTotalSize, long externalSDTotalSize, long internalSDSelectSize, long externalSDSelectSize,
                            int internalSDDialogSelectIndex, int externalSDDialogSelectIndex) {
        this.internalSDTotalSize = internalSDTotalSize;
        this.externalSDTotalSize = externalSDTotalSize;
        this.internalSDSelectSize = internalSDSelectSize;
        this.externalSDSelectSize = externalSDSelectSize;
        this.internalSDDialogSelectIndex = internalSDDialogSelectIndex;
        this.externalSDDialogSelectIndex = externalSDDialogSelectIndex;
    }

    private QsyncStorageInfo() {
    }

    /**
     * Any exception is logged, and the method then returns null instead of a settings object.
     */
    public static QsyncStorageInfo createDefaultSettings(Context context) {
        QsyncStorageInfo storageInfo = null;
        try {
            long[] internalSizes, externalSizes;
            long internalTotalSize = QCL_StorageHelper.getTotalSize(context, true);
            // A total of -1 skips the option search, so -1 is stored as the selected size for that
            // storage.
            if (internalTotalSize != -1)
                internalSizes = createAvailableSizeOption(context, true);
            else
                internalSizes = new long[]{-1, -1, -1, -1};
            long externalTotalSize = QCL_StorageHelper.getTotalSize(context, false);
            if (externalTotalSize != -1)
                externalSizes = createAvailableSizeOption(context, false);
            else
                externalSizes = new long[]{-1, -1, -1, -1};
            storageInfo = new QsyncStorageInfo(internalTotalSize, externalTotalSize,
                    internalSizes[1], externalSizes[1],1,1);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return storageInfo;
    }

    /**
     * Returns the four largest powers of two not above the total size, smallest first, when the
     * total is at least 16. For a total of 100 the loop stops at size 6 because 2<<6 is 128,
     * giving 8, 16, 32 and 64. On an exception it logs and returns null.
     */
    public static long[] createAvailableSizeOption(Context context, boolean isInternal) {
        long[] sizeArray = null;
        try {
            long totalSize = QCL_StorageHelper.getTotalSize(context, isInternal);
            int size = 0;
            long option = (long) 2;
            while (option << size <= totalSize) {
                size += 1;
            }
            sizeArray = new long[]{option << (size - 4), option << (size - 3),
                    option << (size - 2), option << (size - 1)};
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return sizeArray;
    }
}
