/*
 * Static wrappers that build a new AutoUploadResumeController on each call to add, delete or read
 * one resume record. A null context, or any exception from the controller, becomes false or null
 * instead of being thrown.
 */
package com.zendavel.qfilehd.qsync.resume;

import android.content.Context;

public class AutoUploadResumeHelper {

    /**
     * Returns false when either argument is null or the controller throws. Otherwise it returns
     * the controller's own result.
     */
    public static Boolean addResumeData(Context context, AutoUploadResumeData autoUploadResumeData) {
        Boolean isSuccess = true;
        if (null == context || null == autoUploadResumeData) {
            return false;
        }
        try {
            AutoUploadResumeController autoUploadResumeController = new AutoUploadResumeController(context);
            isSuccess = autoUploadResumeController.addAutoUploadResumeData(autoUploadResumeData);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return isSuccess;
    }

    /**
     * item_id is passed through unchecked. The result is false for a null context or an exception,
     * and the controller's result otherwise.
     */
    public static Boolean deleteResumeData(Context context, int item_id) {
        Boolean isSuccess;
        if (context == null) {
            return false;
        }
        try {
            AutoUploadResumeController autoUploadResumeController = new AutoUploadResumeController(context);
            isSuccess = autoUploadResumeController.deleteAutoUploadResumeData(item_id);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isSuccess;
    }

    /**
     * Returns null for a null context or an exception. Otherwise it returns whatever the
     * controller returns for item_id.
     */
    public static AutoUploadResumeData getResumeDate(Context context, int item_id) {
        AutoUploadResumeData resumeData;

        if(context == null){
            return null;
        }
        try {
            AutoUploadResumeController autoUploadResumeController = new AutoUploadResumeController(context);
            resumeData = autoUploadResumeController.getResumeData(item_id);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return resumeData;
    }
}
