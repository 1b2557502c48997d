/*
 * Callback interface for transfer status events, each tagged with a
 * TransferStatusDefineValue.TypeCode. Every method has an empty default body, so an implementer
 * overrides only the events it needs. Aggregate counts and speed arrive through onTransferStatus
 * and through a separate period-delay variant. Item status changes come either for one QsyncItem
 * or for a list of pair folders, each with the previous status code.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;

import java.util.List;

public interface OnTransferStatusListener {
    default void onTransferStatus(TransferStatusDefineValue.TypeCode typeCode, int progressCount, int transferringCount, int finishCount, int totalCount, float speed)
    {
        //do nothing
    }

    default void onItemStatusChanged(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem, int oldStatus) {
        // do nothing
    }

    default void onItemStart(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        // do nothing
    }

    default void onTransferStatusWithPeriodDelay(TransferStatusDefineValue.TypeCode typeCode, int progressCount, int transferringCount, int finishCount, int totalCount, float speed)
    {
        //do nothing
    }


    /**
     * The default ignores all arguments and returns false.
     */
    default boolean onItemProgressChanged(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem, String percentageText, int percentage, float speed, long doneFileSize, long fileSize)
    {
        //do nothing
        return  false;
    }

    default void onItemInserted(TransferStatusDefineValue.TypeCode typeCode) {
        // do nothing
    }

    default void onProgressStart(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        // do nothing
    }

    default void onProgressEnd(TransferStatusDefineValue.TypeCode typeCode, QsyncItem qsyncItem) {
        // do nothing
    }

    default void onItemStatusChanged(TransferStatusDefineValue.TypeCode typeCode, List<PairFolderInfo> pairFolderInfoList, int oldStatus) {
        // do nothing
    }
}
