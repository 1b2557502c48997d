package com.lanmetro.base.ui.activity.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.R;

/** The frame of the tablet screens' main area: the pages stack in its child fragment manager. */
public class QBU_MainFrameFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.qbu_main_frame_container);
        return frame;
    }

    /** Shows or hides the up arrow of the host's action bar. */
    public void setActionBarDisplayHomeAsUpEnabled(boolean enabled) {
        if (!(getActivity() instanceof AppCompatActivity)) return;
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
            bar.setHomeButtonEnabled(enabled);
        }
    }
}
