/*
 * Builds pieces of the transfer notification: a RemoteViews with a fixed title, a message and an
 * icon, and title and message strings chosen from counts and from whether the transfer is an
 * upload or a download. The title text comes from a different R class than the layout and view ids
 * do.
 */
package com.zendavel.qfilehd.service;

import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.zendavel.qfile.R;

public class RemoteView_TransferStatus {
    public static RemoteViews createRemoteView(
            Context context,
            String message,
            int q_smallIcon
    ){
        RemoteViews view = null;
        // Same failure handling as the layout builders elsewhere. A failing constructor gives
        // null, and a failing setter leaves a partly filled view. Both are only logged.
        try {

            view = new RemoteViews(
                    context.getPackageName(),
                    R.layout.qfile_notification_base_transfer_status_summary
            );

            view.setTextViewText(R.id.qfile_base_notification_transferStatus_textView_Title, context.getString(com.zendavel.media.R.string.qbu_background_task));
            view.setTextViewText(R.id.qfile_base_notification_transferStatus_textView_Message, message);
            view.setImageViewResource(R.id.qfile_base_notification_transferStatus_imageView_Qicon, q_smallIcon);

        } catch(Exception ex){
            Log.e("QBU_TransferStatusView", "Create Fail, Exception :"+ex);
        }
        return view;
    }

    /**
     * Picks the upload-complete or download-complete string from isUploadType alone.
     */
    public static String getCompleteStatusTitleString(Context context, boolean isUploadType) {
        return isUploadType ? context.getResources().getString(R.string.str_upload_files_complete)
                : context.getResources().getString(R.string.str_download_files_complete);
    }

    /**
     * A counter above 1 formats the plural string with the count, e.g. 5 downloads gives
     * str_downloading_files formatted with 5. Exactly 1 uses the fixed single-file string. Zero or
     * a negative counter returns "".
     */
    public static String getTransferStatusTitleString(Context context, boolean isUploadType, int counter) {
        String transferStatusTitle = "";
        if (counter > 1) {
            transferStatusTitle = String.format(isUploadType ? context.getResources().getString(R.string.str_uploading_files)
                            : context.getResources().getString(R.string.str_downloading_files),
                    counter);
        } else {
            if (counter == 1) {
                if (isUploadType) {
                    transferStatusTitle = context.getResources().getString(R.string.str_uploading_1_file);
                } else {
                    transferStatusTitle = context.getResources().getString(R.string.str_downloading_1_file);
                }
            }
        }
        return transferStatusTitle;
    }

    public static String getTransferStatusMessageString(
            Context context,
            int waitingCount,
            int failedCount,
            int completeCount
    ){
        // Parts are added in the order waiting, failed, completed, each only when its count is
        // above 0, and they are joined with a comma and two spaces. For example, waiting 2, failed
        // 0 and completed 3 give the left-files text for 2, then ",  ", then the completed text
        // for 3. All zeros give "".
        String message = "";

        if(waitingCount > 0){
            String transferStatusMessage = String.format(
                    context.getResources().getString(R.string.str_left_files),
                    waitingCount
            );
            // The separator goes only before the second and later parts, so the message never
            // starts with one.
            if(message.equals("")==false){
                message+=",  ";
            }
            message+=transferStatusMessage;
        }
        if(failedCount > 0){
            String transferStatusMessage = String.format(
                    context.getResources().getString(R.string.str_failed_files),
                    failedCount
            );
            if(message.equals("")==false){
                message+=",  ";
            }
            message+=transferStatusMessage;
        }
        if(completeCount > 0){
            String transferStatusMessage = String.format(
                    context.getResources().getString(R.string.str_completed_files),
                    completeCount
            );
            if(message.equals("")==false){
                message+=",  ";
            }
            message+=transferStatusMessage;
        }
        return message;
    }
}
