/*
 * Declares the public type of the video playback settings binding: two included setting rows
 * (playerType and videoResolution), a bindable VideoSettingVm held in mVm, and static factories.
 * Each inflate variant inflates the setting_video_play_back layout and each bind variant attaches
 * to an existing view, all ending in the ViewDataBinding base; the variants without a component
 * pass DataBindingUtil's default component. The subclass's setVm stores its value in mVm, which
 * getVm returns.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SettingVideoPlayBackBinding extends ViewDataBinding {

    @NonNull
    public final com.zendavel.qfile.databinding.SettingBaseItemBinding playerType;
    @NonNull
    public final com.zendavel.qfile.databinding.SettingBaseItemBinding videoResolution;

    @Bindable
    protected com.zendavel.qfile.ui.main.menu.settings.videoplayback.SettingVideoPlaybackFragment.VideoSettingVm mVm;

    /**
     * _localFieldCount goes straight to the base class as the number of observable slots; the two
     * row bindings are stored as given.
     */
    protected SettingVideoPlayBackBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.zendavel.qfile.databinding.SettingBaseItemBinding playerType
        , com.zendavel.qfile.databinding.SettingBaseItemBinding videoResolution
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playerType = playerType;
        this.videoResolution = videoResolution;
    }
    public abstract void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.videoplayback.SettingVideoPlaybackFragment.VideoSettingVm vm);

    @Nullable
    public com.zendavel.qfile.ui.main.menu.settings.videoplayback.SettingVideoPlaybackFragment.VideoSettingVm getVm() {
        return mVm;
    }

    @NonNull
    public static SettingVideoPlayBackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SettingVideoPlayBackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, the root only supplies layout parameters and the inflated view
        // is not added to it.
        return ViewDataBinding.<SettingVideoPlayBackBinding>inflateInternal(inflater, com.zendavel.qfile.R.layout.setting_video_play_back, root, attachToRoot, component);
    }
    @NonNull
    public static SettingVideoPlayBackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SettingVideoPlayBackBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SettingVideoPlayBackBinding>inflateInternal(inflater, com.zendavel.qfile.R.layout.setting_video_play_back, null, false, component);
    }
    @NonNull
    public static SettingVideoPlayBackBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SettingVideoPlayBackBinding bind(@NonNull View view, @Nullable Object component) {
        // bind looks up the binding for this layout id on the given view, and the result is cast
        // to this type.
        return (SettingVideoPlayBackBinding)bind(component, view, com.zendavel.qfile.R.layout.setting_video_play_back);
    }
}
