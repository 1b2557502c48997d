/*
 * Declares the binding base for the folder auto-upload confirmation layout. It exposes three
 * included bindings and three bindable variables, and provides static inflate and bind methods
 * tied to R.layout.setting_folder_auto_upload_confirm2. The variable setters are abstract, so a
 * subclass decides how each change marks the view for rebinding, while the getters only return the
 * stored fields.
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

public abstract class SettingFolderAutoUploadConfirm2Binding extends ViewDataBinding {
    /**
     * Included bindings are public and final and are assigned once in the constructor, so callers
     * can reach the nested views directly.
     */
    @NonNull
    public final com.zendavel.qfile.databinding.SettingAutoUploadFolderSetting2Binding albumAutoUploadSettingGroup;
    @NonNull
    public final com.zendavel.qfile.databinding.SettingAutoUploadCommon2Binding autoUploadGeneralSettingGroup;
    @NonNull
    public final com.zendavel.qfile.databinding.BaseBottomBtnBinding confirmAlbumSetting;
    @Bindable
    protected com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm mVm;
    @Bindable
    protected com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting mFolderSetting;
    @Bindable
    protected com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting mCommonSetting;
    /**
     * Takes the three included bindings already created by the subclass, which maps them from the
     * inflated view tree.
     */
    protected SettingFolderAutoUploadConfirm2Binding(Object _bindingComponent, View _root,
        int _localFieldCount, com.zendavel.qfile.databinding.SettingAutoUploadFolderSetting2Binding albumAutoUploadSettingGroup,
        com.zendavel.qfile.databinding.SettingAutoUploadCommon2Binding autoUploadGeneralSettingGroup,
        com.zendavel.qfile.databinding.BaseBottomBtnBinding confirmAlbumSetting
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.albumAutoUploadSettingGroup = albumAutoUploadSettingGroup;
        this.autoUploadGeneralSettingGroup = autoUploadGeneralSettingGroup;
        this.confirmAlbumSetting = confirmAlbumSetting;
    }
    public abstract void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm Vm);
    @Nullable
    public com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm getVm() {
        return mVm;
    }
    /**
     * Each variable setter is abstract; the getter beside it returns whatever was last stored and
     * may be null.
     */
    public abstract void setFolderSetting(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting FolderSetting);
    @Nullable
    public com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting getFolderSetting() {
        return mFolderSetting;
    }
    public abstract void setCommonSetting(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting CommonSetting);
    @Nullable
    public com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting getCommonSetting() {
        return mCommonSetting;
    }
    /**
     * The overloads without a component delegate to the deprecated ones, passing the default
     * component from DataBindingUtil.
     */
    @NonNull
    public static SettingFolderAutoUploadConfirm2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SettingFolderAutoUploadConfirm2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SettingFolderAutoUploadConfirm2Binding>inflateInternal(inflater, R.layout.setting_folder_auto_upload_confirm2, root, attachToRoot, component);
    }
    @NonNull
    public static SettingFolderAutoUploadConfirm2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SettingFolderAutoUploadConfirm2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the root view to
        // a container itself.
        return ViewDataBinding.<SettingFolderAutoUploadConfirm2Binding>inflateInternal(inflater, R.layout.setting_folder_auto_upload_confirm2, null, false, component);
    }
    public static SettingFolderAutoUploadConfirm2Binding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SettingFolderAutoUploadConfirm2Binding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from this layout.
        return (SettingFolderAutoUploadConfirm2Binding)bind(component, view, R.layout.setting_folder_auto_upload_confirm2);
    }
}
