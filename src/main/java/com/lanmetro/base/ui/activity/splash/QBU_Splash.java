package com.lanmetro.base.ui.activity.splash;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The tablet app's splash: its picture for the orientation, shown for {@link #setTimeout} ms;
 * then the privacy page when the app has one to show ({@link #getPrivacyPageIntent}), and once
 * that is accepted (RESULT_OK) the next page ({@link #getNextPageIntent}). Declining the privacy
 * page closes the app.
 */
public abstract class QBU_Splash extends AppCompatActivity {
    private static final int DEFAULT_TIMEOUT_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeoutMs = DEFAULT_TIMEOUT_MS;
    private ImageView image;
    private final Runnable goOn = this::leaveSplash;
    private final ActivityResultLauncher<Intent> privacyLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) openNextPage();
                else finish();
            });

    /** The page after the splash; null to just close. */
    protected abstract Intent getNextPageIntent();

    /** The privacy page to accept first; null when there is none to show. */
    protected abstract Intent getPrivacyPageIntent();

    protected abstract int getIDimgLandscapeSplash();

    protected abstract int getIDimgProtraitSplash();

    /** How long the splash stands, in ms. */
    protected void setTimeout(int timeoutMs) {
        this.timeoutMs = Math.max(0, timeoutMs);
        if (image != null) {
            handler.removeCallbacks(goOn);
            handler.postDelayed(goOn, this.timeoutMs);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(image);
        showImage(getResources().getConfiguration());
        handler.postDelayed(goOn, timeoutMs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showImage(newConfig);
    }

    private void showImage(Configuration config) {
        if (image == null) return;
        int res = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? getIDimgLandscapeSplash() : getIDimgProtraitSplash();
        if (res != 0) image.setImageResource(res);
        if (image.getParent() == null) setContentView(image);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(goOn);
        super.onDestroy();
    }

    private void leaveSplash() {
        if (isFinishing()) return;
        Intent privacy = getPrivacyPageIntent();
        if (privacy != null) privacyLauncher.launch(privacy);
        else openNextPage();
    }

    private void openNextPage() {
        Intent next = getNextPageIntent();
        if (next != null) startActivity(next);
        finish();
    }
}
