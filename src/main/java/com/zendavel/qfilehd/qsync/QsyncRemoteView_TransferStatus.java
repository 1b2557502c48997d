/*
 * Builds a notification RemoteViews with a fixed background-task title, a caller's message and an
 * icon, and builds that message from an auto-upload count.
 */
package com.zendavel.qfilehd.qsync;

import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.zendavel.media.R;

public class QsyncRemoteView_TransferStatus {
    public static RemoteViews createRemoteView(
            Context context,
            String message,
            int q_smallIcon
    ){
        RemoteViews view = null;
        // If the RemoteViews constructor throws, null is returned. If a later setter throws, the
        // partly filled view is returned. Either way the error is only logged.
        try {

            view = new RemoteViews(
                    context.getPackageName(),
                    R.layout.qbu_notification_base_transfer_status_summary
            );
            String title = context.getString(R.string.qbu_background_task);
            view.setTextViewText(R.id.qbu_base_notification_transferStatus_textView_Title, title);
            view.setTextViewText(R.id.qbu_base_notification_transferStatus_textView_Message, message);
            view.setImageViewResource(R.id.qbu_base_notification_transferStatus_imageView_Qicon, q_smallIcon);

        } catch(Exception ex){
            Log.e("QBU_TransferStatusView", "Create Fail, Exception :"+ex);
        }
        return view;
    }
    /**
     * A count of zero or less gives "". Otherwise the result is the auto_upload label, the comma
     * resource, a space and the count, e.g. 3 ends in " 3".
     */
    public static String getTransferStatusMessageString(
            Context context,
            int autoUploadingCount
    ){
        String message = "";

        if(autoUploadingCount > 0){
            String transferStatusMessage = context.getResources().getString(R.string.auto_upload)
                    +context.getResources().getString(R.string.comma)
                    +" "
                    +autoUploadingCount;
            // message is still empty at this point, so the separator is never added in this
            // method.
            if(message.equals("")==false){
                message+=",  ";
            }
            message+=transferStatusMessage;
        }
        return message;
    }
}
