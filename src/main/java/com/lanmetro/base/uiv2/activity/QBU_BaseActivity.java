/*
 * Sets up every subclass's window in onCreate. It builds the config once through the createConfig
 * hook, sets the subclass's root view as content, can lay the content under the system bars with
 * inset-driven margins, and can tint the status bar. It then hands the root to doOnViewCreated. On
 * each resume it registers itself with the dialog manager as the top activity.
 */
package com.lanmetro.base.uiv2.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;

/**
 * The base of the app's activities: a {@link Config} says whether the content runs under the
 * system bars (and keeps margins for them) and the status bar's colour; the subclass builds its
 * root view and fills {@link #doOnViewCreated}.
 */
public abstract class QBU_BaseActivity extends AppCompatActivity {

    public static class Config {
        public boolean fullScreen;
        public boolean fullScreenMarginStatus;
        public boolean fullScreenMarginNavigation;
        public boolean translucentNavigation;
        /**
         * A colour resource id, not a colour value; 0 leaves the status bar as it is.
         */
        public int statusBarColor;

        public static class Builder {
            /**
             * build returns this same instance, so setters called after build still change the
             * built config.
             */
            private final Config config = new Config();

            public Builder setFullScreen(boolean b) { config.fullScreen = b; return this; }
            public Builder setFullScreenMarginStatus(boolean b) { config.fullScreenMarginStatus = b; return this; }
            public Builder setFullScreenMarginNavigation(boolean b) { config.fullScreenMarginNavigation = b; return this; }
            public Builder setTranslucentNavigation(boolean b) { config.translucentNavigation = b; return this; }
            public Builder setStatusBarColor(int colorRes) { config.statusBarColor = colorRes; return this; }
            public Config build() { return config; }
        }
    }

    private Config config;

    /**
     * Subclasses adjust the given builder and return it; a null return falls back to a fresh
     * builder's defaults, all false with colour 0.
     */
    protected Config.Builder createConfig(Config.Builder builder) {
        return builder;
    }

    public Config getConfig() {
        // Built lazily and cached, so createConfig runs at most once per activity instance.
        if (config == null) {
            Config.Builder b = createConfig(new Config.Builder());
            config = (b != null ? b : new Config.Builder()).build();
        }
        return config;
    }

    /** The activity's root view; the base sets it as content. */
    protected abstract View createRootView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config c = getConfig();
        View root = createRootView();
        setContentView(root);
        if (c.fullScreen) {
            // The window stops fitting system windows, so the root draws under the status and
            // navigation bars unless the margins below push it back.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            if (c.fullScreenMarginStatus || c.fullScreenMarginNavigation) {
                ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    lp.topMargin = c.fullScreenMarginStatus ? bars.top : 0;
                    lp.bottomMargin = c.fullScreenMarginNavigation ? bars.bottom : 0;
                    v.setLayoutParams(lp);
                    // The insets go back unconsumed, so child views still receive them.
                    return insets;
                });
            }
        }
        // Checked against 0 because 0 is no valid resource id, and looking up its colour would
        // throw.
        if (c.statusBarColor != 0) getWindow().setStatusBarColor(ContextCompat.getColor(this, c.statusBarColor));
        doOnViewCreated(root, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QBU_DialogMgr.getInstance().setTopActivity(this);
    }

    protected void doOnViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
    }
}
