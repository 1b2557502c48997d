/*
 * Shows an about screen with a version line and five tappable text entries, each of which opens a
 * separate detail page. ininLayout binds every entry to the shared infoClickEvent, which maps the
 * tapped view's id to a target activity. The class also holds the static sendFeedbackMail. This
 * screen's menu and the detail pages' base class both call it to compose an issue-report email
 * from any Context.
 */
package com.zendavel.qfilehd.activity.aboutqfile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.welcomepage.TutorialWithCommActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.tutkcontroller.VlinkController;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutQfileHD extends CommonActionBarActivity{
    
    /**
     * These references are filled by ininLayout, and each one is attached to infoClickEvent.
     */
    private TextView mTextViewIntroduction;
    private TextView mTextViewRequirements;
    private TextView mTextViewDisclaimer;
    private TextView mTextViewAboutQnap;
    private TextView mTextViewLicense;
    /**
     * This action is set on the intent that opens the tutorial from this screen, so it travels
     * with that launch.
     */
    public static final String	ACTION_ABOUT_PAGE 					= "aboutpage";
    
	/**
	 * Routes a tap by view id to the matching page. An id that is not listed returns before
	 * startActivity, so nothing opens.
	 */
	private View.OnClickListener infoClickEvent = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			DebugLog.log("infoClickEvent, v.getId(): " + v.getId());
			Intent intent = new Intent();
			switch(v.getId())
			{
				case R.id.introductionText:
					intent.setAction(ACTION_ABOUT_PAGE);
					// The explicit class decides the target; the action string is only carried
					// along on the intent.
					intent.setClass(AboutQfileHD.this, TutorialWithCommActivity.class);
					break;
				case R.id.requirementText:
					intent.setClass(AboutQfileHD.this, RequirementsActivity.class);
					break;
				case R.id.disclaimerText:
					intent.setClass(AboutQfileHD.this, DisclaimerActivity.class);
					break;
				case R.id.aboutqnapText:
					intent.setClass(AboutQfileHD.this, AboutQnapActivity.class);
					break;
				case R.id.licenseText:
					intent.setClass(AboutQfileHD.this, LicenseActivity.class);
					break;
				default:
					return;
			}
			startActivity(intent);
		}
	};
	
    @Override
    protected int getIdMainContentLayout() {
        return R.layout.hd_activity_about_qfilehd;
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState)
    {
    	// Runs first, so the entry listeners are set even if the version lookup below throws.
    	ininLayout();
        try 
        {
	        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        String strTitle = getResources().getString(R.string.aboutVersion) + packageInfo.versionName;
	        // The version view id comes from com.zendavel.media.R, but it must exist in
	        // hd_activity_about_qfilehd.
	        TextView textView_VersionInforatiom = (TextView)findViewById(com.zendavel.media.R.id.versionText);
	        // Here the alpha-site flag adds .alpha to the version line, giving
	        // <aboutVersion><versionName>.<build_date>.alpha when it is set.
	        textView_VersionInforatiom.setText(strTitle+"."+getResources().getString(R.string.build_date)+(VlinkController.useAlphaSite()?".alpha":""));
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
        	// If the lookup fails, the version view keeps its layout text.
        	e.printStackTrace();
        }	  
        if(mActionBar!=null)
        {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setTitle(com.zendavel.media.R.string.aboutQfile);
        }
        return true;
    }

    @Override
    protected boolean initControl() 
    {
        // The superclass result is discarded; this method always reports success.
        super.initControl();
        return true;
    }
    /**
     * Each id must exist in the layout, because a null from findViewById would make the following
     * setOnClickListener throw.
     */
    private void ininLayout()
    {
    	mTextViewIntroduction = (TextView)findViewById(R.id.introductionText);
    	mTextViewIntroduction.setOnClickListener(infoClickEvent);
    	mTextViewRequirements = (TextView)findViewById(R.id.requirementText);
    	mTextViewRequirements.setOnClickListener(infoClickEvent);
    	mTextViewDisclaimer = (TextView)this.findViewById(R.id.disclaimerText);
    	mTextViewDisclaimer.setOnClickListener(infoClickEvent);
    	mTextViewAboutQnap = (TextView)this.findViewById(R.id.aboutqnapText);
    	mTextViewAboutQnap.setOnClickListener(infoClickEvent);
    	mTextViewLicense = (TextView) findViewById(R.id.licenseText);
    	mTextViewLicense.setOnClickListener(infoClickEvent);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    }
    @Override
    protected void onDestroy() 
    {
            super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Starts true, so home and feedback count as handled. Only the default branch takes the
        // superclass's answer.
        boolean bReturn = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up navigation here just finishes, which returns to the screen below in the task.
                finish();
                break;
            case R.id.action_feedback:
                sendFeedbackMail(this);
                break;
            default:
                bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;    
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_about_qfile_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Static so that callers holding only a Context, such as the detail pages, can reuse it. It
     * builds a subject with a bracketed local-time timestamp, and a body of the localized prompt
     * followed by version, device and OS lines.
     */
    public static void sendFeedbackMail(Context context)
    {
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Log.i("Status","Send Email");
            
            Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
            SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");
            String stringDateFormat = dateFormat.format(new Date());
            String strSubect = "Qfile issue report "+stringDateFormat;
            String strContent = "\n"+context.getString(com.zendavel.media.R.string.str_please_provide_detail_information);
            strContent += "\n\n";
            strContent += "[Qfile Version: "+pInfo.versionName+"]\n";
            strContent += "[Device Information: "+Build.MANUFACTURER+" "+Build.MODEL+"]\n";
            strContent += "[Android version: "+Build.VERSION.RELEASE+"]\n";
            
            sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, strSubect);
            sendEmailIntent.putExtra(Intent.EXTRA_TEXT, strContent);
            String[] emailTo = {"feedback@support.example"};
            sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, emailTo);
            // Limits the chooser to apps that handle email-style messages; the null title below
            // uses the system default.
            sendEmailIntent.setType("message/rfc822");
            context.startActivity(Intent.createChooser(sendEmailIntent, null));
        }
        catch(PackageManager.NameNotFoundException e)
        {   
            // A failed package lookup only prints the trace, so no chooser appears.
            e.printStackTrace();
        }
    }
}
