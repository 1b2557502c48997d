package com.zendavel.qfilehd.activity.welcomepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.SystemConfig;

/**
 * The tutorial. Opened with the action "welcomepage" on a first launch (Splash, QFile): closing it
 * marks the first launch as done ("second_launch" 1) and opens the login screen with the server
 * it was handed. Opened from the about page ("aboutpage"), closing it only returns.
 */
public class TutorialWithCommActivity extends Activity {
    public static final String ACTION_WELCOME_PAGE = "welcomepage";
    private static final String LOGIN_ACTIVITY = "com.zendavel.qfile.activity.serverlogin.QFileLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(R.string.qbu_tutorials);
        root.addView(title);
        Button done = new Button(this);
        done.setText(R.string.done);
        done.setOnClickListener(v -> close());
        root.addView(done);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (ACTION_WELCOME_PAGE.equals(getIntent().getAction())) {
            getSharedPreferences(SystemConfig.PREFERENCES_NAME, 0).edit().putInt(SystemConfig.PREFERENCES_SECOND_LAUNCH, 1).apply();
            Intent intent = new Intent();
            intent.setClassName(this, LOGIN_ACTIVITY);
            intent.putExtra("server", (Parcelable) getIntent().getParcelableExtra("server"));
            startActivity(intent);
        }
        finish();
    }
}
