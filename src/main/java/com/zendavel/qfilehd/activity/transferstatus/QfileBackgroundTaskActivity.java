/*
 * Shows the background-task screen. It reads the page type, the origin flag and an optional action
 * from the launching intent, runs that action to close the upload or download notification, and
 * then places the summary fragment or one detail fragment in the main container. onNewIntent
 * repeats the same steps when the running activity gets a new intent, overwriting actionType and
 * isFromSummary. A back press pops the container's back stack first. With nothing left to pop, it
 * either goes from a detail page back to a fresh summary or finishes with RESULT_OK.
 */
package com.zendavel.qfilehd.activity.transferstatus;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.debugtools.DebugLog;

public class QfileBackgroundTaskActivity extends QBU_Toolbar{
    /**
     * Extra key for the first page to show, with values 0 to 4 below; a missing extra opens the
     * summary.
     */
    public static final String BG_TASK_PAGE_TYPE = "bg_task_page_type";
    public static final int BACKGROUND_TASK_SUMMARY = 0;
    public static final int BACKGROUND_TASK_DOWNLOAD_DETAIL = 1;
    public static final int BACKGROUND_TASK_UPLOAD_DETAIL = 2;
    public static final int BACKGROUND_TASK_AUTOUPLOAD_DETAIL = 3;
    public static final int BACKGROUND_TASK_BACKGROUD_DETAIL = 4;


    /**
     * Extra key for a one-off action run before the page is shown; a missing extra means no
     * action.
     */
    public static final String BG_DO_ACTION = "bg_do_action";
    public static final int BACKGROUND_ACTION_NONE = 0;
    public static final int BACKGROUND_ACTION_CLOSE_UPLOAD_NOTIFICATIONBAR = 1;
    public static final int BACKGROUND_ACTION_CLOSE_DOWNLOAD_NOTIFICATIONBAR = 2;

    /**
     * Extra key for the caller's origin; a missing extra defaults to BACKGROUND_FROM_OTHER, which
     * means not from the summary.
     */
    public static final String BG_FROM_SUMMARY = "bg_from_summary";
    public static final int BACKGROUND_FROM_SUMMARY = 0;
    public static final int BACKGROUND_FROM_OTHER  = 1;

    public int actionType = BACKGROUND_ACTION_NONE;

    public boolean isFromSummary         = false;

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState)
    {
        Intent   intent   = getIntent();
        int      pageType = intent.getIntExtra(BG_TASK_PAGE_TYPE,BACKGROUND_TASK_SUMMARY);
        int isfrom    = intent.getIntExtra(BG_FROM_SUMMARY,BACKGROUND_FROM_OTHER);
        // Any value other than 1 sets the flag, so 0 gives true and a missing extra gives false;
        // processBackPressed uses the flag to choose between returning to the summary and
        // finishing.
        isFromSummary =    isfrom ==  BACKGROUND_FROM_OTHER ? false:true;
        actionType =  intent.getIntExtra(BG_DO_ACTION,BACKGROUND_ACTION_NONE);
        // A later intent without the action extra resets actionType to none, so an action runs
        // only for the intent that carried it.
        doAction();
        getSupportActionBar().setTitle(R.string.qbu_background_task);
        replaceFragmentToMainContainer(getFragmentByCondition(pageType));
        return true;
    }

    /**
     * Passes true to CommonResource.closeNotification for the upload bar and false for the
     * download bar; none and unknown values do nothing.
     */
    public void doAction(){
        if(actionType ==BACKGROUND_ACTION_NONE)
            return;

        switch (actionType){
            case BACKGROUND_ACTION_CLOSE_UPLOAD_NOTIFICATIONBAR:
                CommonResource.closeNotification(this,true);
                break;
            case BACKGROUND_ACTION_CLOSE_DOWNLOAD_NOTIFICATIONBAR:
                CommonResource.closeNotification(this,false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new fragment on each call, so an earlier instance is never reused; any page type
     * outside 0 to 4 returns null.
     */
    public Fragment getFragmentByCondition(int pageType){
        QBU_BaseFragment  backgroundDetail = null;
        // Detail page types: 0 upload, 1 download, 2 auto upload, 3 background task
        switch (pageType){
            case BACKGROUND_TASK_SUMMARY:
                backgroundDetail = new QfileBackgroundTaskSummary();
                break;
            case BACKGROUND_TASK_DOWNLOAD_DETAIL:
                backgroundDetail = QfileBackGroundTaskDetail.newInstance(1);
                break;
            case BACKGROUND_TASK_UPLOAD_DETAIL:
                backgroundDetail = QfileBackGroundTaskDetail.newInstance(0);
                break;
            case BACKGROUND_TASK_AUTOUPLOAD_DETAIL:
                backgroundDetail = QfileBackGroundTaskDetail.newInstance(2);
                break;
            case BACKGROUND_TASK_BACKGROUD_DETAIL:
                backgroundDetail = QfileBackGroundTaskDetail.newInstance(3);
                break;
        }
        return  backgroundDetail;
    }


    @Override
    protected boolean processBackPressed() {
        try {
            if(getBackStackEntryCountFromMainContainer() == 0){
                if( getVisibleFragmentFromMainContainer() instanceof  QfileBackgroundTaskSummary ) {
                    setResult(RESULT_OK);
                    finish();
                }else if(isFromSummary){
                    // Passes false here, while the summary's row clicks pass true when they open
                    // detail pages.
                    replaceFragmentToMainContainer(getFragmentByCondition(BACKGROUND_TASK_SUMMARY),false);
                }else{
                    setResult(RESULT_OK);
                    finish();
                }
            }else{
                popFragmentBackStackFromParentFragment(mMainFrameFragment);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Uses the same parsing as initMainFrameControl, so a reused activity acts like a fresh
        // launch with the new extras.
        int    pageType = intent.getIntExtra(BG_TASK_PAGE_TYPE,BACKGROUND_TASK_SUMMARY);
        int isfrom  = intent.getIntExtra(BG_FROM_SUMMARY,BACKGROUND_FROM_OTHER);
        isFromSummary =    isfrom ==  BACKGROUND_FROM_OTHER ? false:true;
        actionType = intent.getIntExtra(BG_DO_ACTION,BACKGROUND_ACTION_NONE);

        DebugLog.log("0807 2 BG_DO_ACTION pageType:"+pageType);
        DebugLog.log("0807 2 BG_DO_ACTION isFromSummary:"+isFromSummary);
        DebugLog.log("0807 2 BG_DO_ACTION actionType:"+actionType);
        doAction();
        getSupportActionBar().setTitle(R.string.qbu_background_task);
        replaceFragmentToMainContainer(getFragmentByCondition(pageType));
    }

    @Override
    protected void onResume() {
        DebugLog.log("0414 activity onResume ");
        super.onResume();
    }
}
