package com.lanmetro.base.uiv2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanmetro.base.uiv2.R;

/** An activity that shows one fragment, {@link #createInitialFragment()}, filling the screen. */
public abstract class QBU_FragmentActivity extends QBU_BaseActivity {
    protected static final String CONTENT_FRAGMENT = "qbu_content_fragment";

    protected abstract Fragment createInitialFragment();

    @Override
    protected View createRootView() {
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.qbu_contentTarget);
        content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment f = createInitialFragment();
            if (f != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.qbu_contentTarget, f, CONTENT_FRAGMENT).commitNow();
            }
        }
    }

    /** The fragment shown, or null. */
    public Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentByTag(CONTENT_FRAGMENT);
    }
}
