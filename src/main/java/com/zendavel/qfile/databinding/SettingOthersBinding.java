/*
 * Declares the abstract binding for the setting_others layout. It holds the three included row
 * bindings and a bindable view-model field that the generated subclass fills through setVm. Its
 * static factories inflate or bind the layout with the default component unless a component is
 * passed in.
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

import com.zendavel.qfile.ui.main.menu.settings.other.SettingOthersFragment;

public abstract class SettingOthersBinding extends ViewDataBinding {

    @NonNull
    public final BaseSwitchItemBinding generateThumbnail;
    @NonNull
    public final SettingBaseItemBinding groupUploadModifiedFileToNas;
    @NonNull
    public final SettingBaseItemBinding resetWarningFlag;

    protected SettingOthersBinding(Object _bindingComponent, View _root, int _localFieldCount
        , BaseSwitchItemBinding generateThumbnail, SettingBaseItemBinding groupUploadModifiedFileToNas
        , SettingBaseItemBinding resetWarningFlag) {
        super(_bindingComponent, _root, _localFieldCount);
        this.generateThumbnail = generateThumbnail;
        this.groupUploadModifiedFileToNas = groupUploadModifiedFileToNas;
        this.resetWarningFlag = resetWarningFlag;
    }

    /**
     * Written only through setVm in the subclass; getVm returns it as it is, and it is null until
     * set.
     */
    @Bindable
    protected SettingOthersFragment.OtherSettingVm mVm;

    public abstract void setVm(@Nullable SettingOthersFragment.OtherSettingVm Vm);

    @Nullable
    public SettingOthersFragment.OtherSettingVm getVm() {
        return mVm;
    }

    /**
     * Inflates setting_others into the given parent with the default component; with attachToRoot
     * true the new view is added to root.
     */
    @NonNull
    public static SettingOthersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SettingOthersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SettingOthersBinding>inflateInternal(inflater, com.zendavel.qfile.R.layout.setting_others, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so the view is not attached and no parent's layout params are
     * applied.
     */
    @NonNull
    public static SettingOthersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SettingOthersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SettingOthersBinding>inflateInternal(inflater, com.zendavel.qfile.R.layout.setting_others, null, false, component);
    }
    /**
     * Binds a view of the setting_others layout that has already been inflated, instead of
     * inflating a new one.
     */
    public static SettingOthersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SettingOthersBinding bind(@NonNull View view, @Nullable Object component) {
        return (SettingOthersBinding)bind(component, view, com.zendavel.qfile.R.layout.setting_others);
    }
}
