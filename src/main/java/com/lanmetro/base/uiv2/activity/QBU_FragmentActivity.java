package com.lanmetro.base.uiv2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanmetro.base.uiv2.R;
import com.lanmetro.base.uiv2.common.ext.QBU_FragmentExtKt;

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
        // the page goes into a parent page, whose view models the pages share
        QBU_FragmentExtKt.addOrGetRootFragment(getSupportFragmentManager(), R.id.qbu_contentTarget, CONTENT_FRAGMENT, this::createInitialFragment);
    }

    /** The fragment shown, or null. */
    public Fragment getContentFragment() {
        return QBU_FragmentExtKt.addOrGetRootFragment(getSupportFragmentManager(), R.id.qbu_contentTarget, CONTENT_FRAGMENT, () -> null);
    }
}
