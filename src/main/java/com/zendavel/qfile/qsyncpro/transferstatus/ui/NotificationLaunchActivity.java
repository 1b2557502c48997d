/*
 * Toolbar activity whose first fragment is chosen at launch. doOnViewCreated reads a Class from an
 * intent extra, and createInitialFragment builds an instance of it through its no-argument
 * constructor.
 */
package com.zendavel.qfile.qsyncpro.transferstatus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity;

public class NotificationLaunchActivity
        extends QBU_ToolbarActivity {

    private Class className;

    @Override
    public Fragment createInitialFragment() {
        // className is set only in doOnViewCreated, and null is returned if it is still null or if
        // reflection fails. A class that is not a Fragment makes the cast throw a
        // ClassCastException, which is not caught.
        if(className!=null){
            try {
                return (Fragment)className.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void doOnViewCreated(View rootView, Bundle savedInstanceState) {
        super.doOnViewCreated(rootView, savedInstanceState);
        Intent intent = getIntent();
        // Without this extra, className keeps its previous value, which is null on a fresh
        // instance.
        if(intent.hasExtra("notificationMgr.intent_notification_open_activity")){
            className = (Class) intent.getSerializableExtra("notificationMgr.intent_notification_open_activity");
        }

    }


}
