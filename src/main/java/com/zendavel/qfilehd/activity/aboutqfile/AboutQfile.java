/*
 * Shows an about screen with the title text, a version line and a button that composes an
 * issue-report email. initMainFrameControl looks views up by id, so it depends on the layout named
 * by getIdMainContentLayout being the content view. The report is built in sendReportEvent, which
 * both the on-screen button and the options menu's feedback item use, so both paths produce the
 * same message. The back button closes the screen.
 */
package com.zendavel.qfilehd.activity.aboutqfile;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.tutkcontroller.VlinkController;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutQfile extends CommonActionBarActivity
{
    /**
     * Closes this screen; it is wired to the layout's back button in initMainFrameControl.
     */
    private View.OnClickListener    backEvent           = new View.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(View v)
                                                            {
                                                                AboutQfile.this.finish();
                                                            }
                                                        };
    /**
     * Builds and launches the issue-report email. The clicked view is never read, which is why
     * onOptionsItemSelected can call it with null.
     */
    private View.OnClickListener    sendReportEvent     = new View.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(View v)
                                                            {
                                                                try
                                                                {
                                                                    // The package info is used only for versionName. If
                                                                    // this lookup throws, the catch below logs it and no
                                                                    // email screen opens.
                                                                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                                                    
                                                                    Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
                                                                    // SimpleDateFormat uses the device's default locale
                                                                    // and time zone, so the subject's bracketed
                                                                    // timestamp is in local time.
                                                                    SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");
                                                                    String stringDateFormat = dateFormat.format(new Date());
                                                                    String strSubect = "Qfile issue report "+stringDateFormat;
                                                                    // Three leading newlines leave blank lines at the
                                                                    // top of the body for the user to type in. The
                                                                    // localized prompt and the device details follow.
                                                                    String strContent = "\n\n\n";
                                                                    strContent += getString(R.string.str_please_provide_detail_information);
                                                                    strContent += "\n\n[Qfile Version: "+pInfo.versionName+"]\n";
                                                                    strContent += "[Device Information: "+Build.MANUFACTURER+" "+Build.MODEL+"]\n";
                                                                    strContent += "[Android version: "+Build.VERSION.RELEASE+"]\n";
                                                                    
                                                                    sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, strSubect);
                                                                    sendEmailIntent.putExtra(Intent.EXTRA_TEXT, strContent);
                                                                    String[] emailTo = {"feedback@support.example"};
                                                                    sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, emailTo);
                                                                    // The message/rfc822 type limits the chooser to apps
                                                                    // that handle email-style messages.
                                                                    sendEmailIntent.setType("message/rfc822");
                                                                    // A null chooser title lets the system use its
                                                                    // default heading.
                                                                    startActivity(Intent.createChooser(sendEmailIntent, null));
                                                                }
                                                                catch(PackageManager.NameNotFoundException e)
                                                                {   
                                                                    DebugLog.log(e);
                                                                }
                                                            }
                                                        };
    @Override
    protected int getIdMainContentLayout()
    {
        return com.zendavel.qfile.R.layout.hd_about_qfile;
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState)
    {
        // Both listeners are attached before the version lookup, so the buttons work even if that
        // lookup throws.
        findViewById(com.zendavel.qfile.R.id.backButton).setOnClickListener(backEvent);
        findViewById(com.zendavel.qfile.R.id.sendReportButton).setOnClickListener(sendReportEvent);
        try {
            // Everything up to the version text depends on this lookup. If it throws, the title
            // keeps the layout's text and the version view is left unchanged.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView aboutAppTitle = (TextView) findViewById(com.zendavel.qfile.R.id.textview_content_title);
            // The tutkInternal string is appended to the existing title only when
            // VlinkController.useAlphaSite() is true. Otherwise the empty string leaves the title
            // as it was.
            String aboutApp = aboutAppTitle.getText().toString() + (VlinkController.useAlphaSite()? getString(com.zendavel.qfile.R.string.tutkInternal):"");
            aboutAppTitle.setText(aboutApp);
            String strTitle = getResources().getString(com.zendavel.qfile.R.string.aboutVersion) + packageInfo.versionName;
            
            TextView textView_VersionInforatiom = (TextView)findViewById(com.zendavel.qfile.R.id.VersionInforatiom);
            // The line is the aboutVersion text, versionName, a dot, the build_date string, then
            // .debug only when DebugLog is enabled. For example, with logging off and versionName
            // X it reads <aboutVersion>X.<build_date>.
            textView_VersionInforatiom.setText(strTitle+"."+getResources().getString(com.zendavel.qfile.R.string.build_date)+(DebugLog.getEnable()?".debug":""));
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log(e);
        }
        // With no action bar, up navigation and the title are skipped.
        if(mActionBar!=null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setTitle(R.string.aboutQfile);
        }
        
        return true;
    }
    @Override
    protected boolean initControl()
    {
        return super.initControl();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.zendavel.qfile.R.menu.activity_about_qfile_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = false;
        switch (item.getItemId()) 
        {
        case com.zendavel.qfile.R.id.action_feedback:
            // Reuses the report listener so the menu item and the button send identical mail. null
            // is passed because the listener ignores its view.
            sendReportEvent.onClick(null);
            bReturn = true;
        break;
        default:
            // Any other item, including home, is left to the base class.
            bReturn = super.onOptionsItemSelected(item);
        break;
        }
        return bReturn;
    }
}
