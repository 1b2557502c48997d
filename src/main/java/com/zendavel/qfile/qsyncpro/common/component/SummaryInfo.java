/*
 * Holds transfer statistics as display strings, filled through setSummaryInfo, which both
 * constructors call. Counts are stored exactly as given, the rate is formatted on the way in, and
 * getInQueueCount derives one more count from the stored ones.
 */
package com.zendavel.qfile.qsyncpro.common.component;

import android.content.Context;

import com.lanmetro.common.library.util.QCL_FileSizeConvert;

public final class SummaryInfo
{
    private String mTotalCount = "";
    private String mCompletedCount = "";
    private String mFailedCount = "";
    private String mIncompleteCount = "";
    private String mTransferRate = "";

    /**
     * Starts every count at "0" and formats a rate of zero.
     */
    public SummaryInfo(Context context)
    {
        setSummaryInfo(context, "0", "0", "0", "0", "0");
    }

    public SummaryInfo(Context context, String totalCount, String completedCount, String failedCount, String incompleteCount, String transferRate)
    {
        setSummaryInfo(context, totalCount, completedCount, failedCount, incompleteCount, transferRate);
    }

    /**
     * A null argument keeps the previous value, so callers can update fields one at a time.
     */
    public void setSummaryInfo(Context context, String totalCount, String completedCount, String failedCount, String incompleteCount, String transferRate)
    {
        if(totalCount != null)
        {
            mTotalCount = totalCount;
        }
        if(completedCount != null)
        {
            mCompletedCount = completedCount;
        }
        if(failedCount != null)
        {
            mFailedCount = failedCount;
        }
        if(incompleteCount != null)
        {
            mIncompleteCount = incompleteCount;
        }
        if(transferRate != null)
        {
            // The rate must parse as a float or NumberFormatException is thrown; fractions are
            // truncated to whole bytes, so "1536.9" becomes 1536 before formatting, and then "/s"
            // is appended.
            mTransferRate = QCL_FileSizeConvert.convertToStringRepresentation(context, (long)Float.parseFloat(transferRate)) + "/s";
        }
    }
    public String getTotalCount()
    {
        return mTotalCount;
    }
    public String getCompletedCount()
    {
        return mCompletedCount;
    }
    public String getFailedCount()
    {
        return mFailedCount;
    }
    public String getIncompleteCount()
    {
        return mIncompleteCount;
    }
    public String getTransferRate()
    {
        return mTransferRate;
    }
    public String getInQueueCount()
    {
        // Total minus completed minus failed, so 10, 6 and 1 give "3"; the incomplete count is not
        // subtracted, and each of the three fields must hold an integer string.
        return Integer.toString(Integer.valueOf(mTotalCount).intValue() - Integer.valueOf(mCompletedCount).intValue() - Integer.valueOf(mFailedCount).intValue());
    }
}
