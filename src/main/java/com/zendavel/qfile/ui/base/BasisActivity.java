/*
 * Base activity for full-screen screens. Its config keeps content clear of the status and
 * navigation bars. onCreate then makes the status bar transparent before the base class runs its
 * own setup.
 */
package com.zendavel.qfile.ui.base;

import android.os.Bundle;

import com.lanmetro.base.uiv2.activity.QBU_BaseActivity;
import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity;
import com.lanmetro.base.uiv2.common.ext.QBU_ActivityExtKt;

public abstract class BasisActivity extends QBU_ToolbarActivity {

    @Override
    protected QBU_BaseActivity.Config.Builder createConfig(QBU_BaseActivity.Config.Builder builder) {
        return super.createConfig(builder)
                .setFullScreen(true)
                .setFullScreenMarginNavigation(true)
                .setFullScreenMarginStatus(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QBU_ActivityExtKt.changeStatusByConfiguration(this);
        // getColor with a null theme reads the plain resource color.
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent, null));
        super.onCreate(savedInstanceState);
    }

}
