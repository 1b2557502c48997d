package com.lanmetro.base.uiv2.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * An activity with nothing of its own to show: it opens {@link #createStartFragment()} as a
 * dialog and finishes when that dialog is gone.
 */
public abstract class QBU_TransparentActivity extends AppCompatActivity {
    private static final String START_TAG = "qbu_transparent_start";

    protected abstract DialogFragment createStartFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager fm, androidx.fragment.app.Fragment f) {
                if (START_TAG.equals(f.getTag()) && !isChangingConfigurations()) finish();
            }
        }, false);
        if (savedInstanceState == null) createStartFragment().show(getSupportFragmentManager(), START_TAG);
    }
}
