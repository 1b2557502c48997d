/*
 * Records enable and disable events as function-survey entries through the privacy logging
 * library. Each public method picks a case label, and sendReport does the work on a new background
 * thread, reading the server's firmware, model and version by sid.
 */
package com.zendavel.qfile.qsyncpro.common.util;

import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_FunctionsSurvey;

public final class QAPReportUtil
{
    private QAPReportUtil() {
        // Throwing here keeps the class from being instantiated, even through reflection.
        throw new IllegalStateException("Utility class");
    }

    public static void sendEnableQsync(String sid) {
        sendReport(sid, "Enable Qsync");
    }

    public static void sendDisableQsync(String sid) {
        sendReport(sid, "Disable Qsync");
    }

    public static void sendAlmostEnableQsync(String sid) {
        // Logged only while isQsyncEnabled on the shared status still returns false.
        if (!QsyncStatusShared.getInstance().isQsyncEnabled()) {
            sendReport(sid, "Almost enable Qsync");
        }
    }

    private static void sendReport(String sid, String qsyncCase) {
        // A new thread per call keeps the server lookup and logging off the caller's thread; the
        // anonymous class captures the sid and case label.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QCL_Server server = SimplifyUtils.General.getServer(sid);
                String fw = "";
                String model = "";
                String qsyncVersion = "";
                // With no server for the sid, the three fields are sent as empty strings.
                if (server != null) {
                    fw = server.getFWversion();
                    model = server.getDisplayModelName();
                    qsyncVersion = server.getQsyncVersion();
                }

                QCA_FunctionsSurvey report = new QCA_FunctionsSurvey();
                report.setQproduct_fw_version(fw);
                report.setQproduct_model_name(model);
                report.setQsync_version(qsyncVersion);
                report.setQsync_case(qsyncCase);

                QCL_PrivacyUtil.addFunctionsSurveyLog(QsyncApplication.mAppContext, report);
                DebugLog.log("240206 - sendQAPReport, sid:" + sid + ", case:" + qsyncCase);
            }
        }).start();
    }
}
