/*
 * Declares the binding base for the file-integrity settings layout. It holds the included two-line
 * switch item and the vm variable, and offers static inflate and bind entry points that all
 * resolve to R.layout.setting_file_integrity.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class SettingFileIntegrityBinding extends ViewDataBinding {
    @NonNull
    public final com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding fileIntegritySetting;
    @Bindable
    protected com.zendavel.qfile.ui.main.menu.settings.fileintegrity.SettingFileIntegrityFragment.FileIntegrityVm mVm;
    /**
     * The included item binding is handed in already created; the subclass constructor passes the
     * instance it mapped from the view tree.
     */
    protected SettingFileIntegrityBinding(Object _bindingComponent, View _root,
        int _localFieldCount, com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding fileIntegritySetting
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileIntegritySetting = fileIntegritySetting;
    }
    /**
     * Left abstract so the concrete subclass can mark its dirty flag and request a rebind when vm
     * changes; getVm only reads the field.
     */
    public abstract void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.fileintegrity.SettingFileIntegrityFragment.FileIntegrityVm Vm);
    @Nullable
    public com.zendavel.qfile.ui.main.menu.settings.fileintegrity.SettingFileIntegrityFragment.FileIntegrityVm getVm() {
        return mVm;
    }
    /**
     * Overloads without a component use the default component from DataBindingUtil.
     */
    @NonNull
    public static SettingFileIntegrityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SettingFileIntegrityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SettingFileIntegrityBinding>inflateInternal(inflater, R.layout.setting_file_integrity, root, attachToRoot, component);
    }
    @NonNull
    public static SettingFileIntegrityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and attachToRoot false, so the caller must add the returned root
     * to a container itself.
     */
    @NonNull
    @Deprecated
    public static SettingFileIntegrityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SettingFileIntegrityBinding>inflateInternal(inflater, R.layout.setting_file_integrity, null, false, component);
    }
    public static SettingFileIntegrityBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast assumes the view was inflated from this layout.
     */
    @Deprecated
    public static SettingFileIntegrityBinding bind(@NonNull View view, @Nullable Object component) {
        return (SettingFileIntegrityBinding)bind(component, view, R.layout.setting_file_integrity);
    }
}
