/*
 * Builds its screen in code, with no layout resource: a centred vertical column holding the policy
 * title and the accept and decline buttons. Each button sets the activity result and then
 * finishes, so the screen that started this one learns the answer only through that result.
 */
package com.zendavel.qfilehd.activity.startupwizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;

/**
 * The privacy page that Splash shows until the user accepts the agreement. Accepting records it
 * (QCL_NewPrivacyUtil.isUserAccept then answers true) and returns RESULT_OK; declining returns
 * RESULT_CANCELED and records nothing.
 */
public class NewPrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(R.string.qbu_privacy_policy);
        root.addView(title);
        Button accept = new Button(this);
        accept.setText(R.string.accept);
        accept.setOnClickListener(v -> {
            // Written before setResult and finish, so the stored acceptance is already in place
            // when this activity ends.
            QCL_PrivacyUtil.setAlreadyCheckPrivacy(this, 1);
            setResult(RESULT_OK);
            finish();
        });
        root.addView(accept);
        Button decline = new Button(this);
        decline.setText(R.string.cancel);
        decline.setOnClickListener(v -> {
            // Back is not handled here; leaving that way finishes without setResult, which Android
            // also reports to the caller as RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(decline);
        setContentView(root);
    }
}
