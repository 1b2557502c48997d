package com.lanmetro.dcs;

import android.content.Context;

import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.dcs.pojo.QuestionnaireData;
import com.lanmetro.debugtools.DebugLog;

/**
 * Stand-in for the maker's data-collection service: a questionnaire answer is recorded in the
 * debug log (when the user allows usage data) and sent nowhere.
 */
public class DCS_Helper {

    public static void sendQuestionnaireResult(Context context, String appName, String appId, QuestionnaireData.NasModel nasModel,
                                               String questionnaireId, String ratingId, int rating, String feedbackId, String feedback) {
        if (context == null || !QCL_PrivacyUtil.isMyQNAPcloudPrivacyEnable(context)) return;
        DebugLog.log("[DCS] " + appName + " (" + appId + ") " + questionnaireId + ": " + ratingId + "=" + rating
                + ", " + feedbackId + "=" + feedback + ", nas " + nasModel);
    }
}
