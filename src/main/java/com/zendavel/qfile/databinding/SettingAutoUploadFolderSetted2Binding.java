/*
 * Declares the data-binding contract for the folder-setting card layout: two view references fixed
 * at construction and six bindable variables. Each variable has a getter over its protected field
 * and an abstract setter left to a concrete subclass. The static inflate and bind methods all
 * resolve to the setting_auto_upload_folder_setted2 layout, either inflating it or wrapping a view
 * that is already inflated, and use the default component when none is given.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

public abstract class SettingAutoUploadFolderSetted2Binding extends ViewDataBinding {
    @NonNull
    public final SettingBaseItemWithActionHintBinding autoUploadDestination;
    @NonNull
    public final TextView tvSourceInfo;
    /**
     * The page binding fills this with the summary built from the folder setting's source list,
     * upload rule and start date.
     */
    @Bindable
    protected String mSourceString;
    /**
     * The page binding sets this to the folder setting's destination handler.
     */
    @Bindable
    protected ClickHandler mDestClickHandler;
    @Bindable
    protected String mDestString;
    @Bindable
    protected ClickHandler mAutoUploadRuleClickHandler;
    @Bindable
    protected String mAutoUploadRuleString;
    @Bindable
    protected ClickHandler mRemoveSettingClickHandler;
    protected SettingAutoUploadFolderSetted2Binding(Object _bindingComponent, View _root, int _localFieldCount,
        SettingBaseItemWithActionHintBinding autoUploadDestination, TextView tvSourceInfo) {
        // _localFieldCount tells ViewDataBinding how many observable slots the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.autoUploadDestination = autoUploadDestination;
        this.tvSourceInfo = tvSourceInfo;
    }
    /**
     * Setters are abstract so the concrete subclass decides how a new value is stored and rebound;
     * the getter only returns the last stored field.
     */
    public abstract void setSourceString(@Nullable String SourceString);
    @Nullable
    public String getSourceString() {
        return mSourceString;
    }
    public abstract void setDestClickHandler(@Nullable ClickHandler DestClickHandler);
    @Nullable
    public ClickHandler getDestClickHandler() {
        return mDestClickHandler;
    }
    public abstract void setDestString(@Nullable String DestString);
    @Nullable
    public String getDestString() {
        return mDestString;
    }
    public abstract void setAutoUploadRuleClickHandler(@Nullable ClickHandler AutoUploadRuleClickHandler);
    @Nullable
    public ClickHandler getAutoUploadRuleClickHandler() {
        return mAutoUploadRuleClickHandler;
    }
    public abstract void setAutoUploadRuleString(@Nullable String AutoUploadRuleString);
    @Nullable
    public String getAutoUploadRuleString() {
        return mAutoUploadRuleString;
    }
    public abstract void setRemoveSettingClickHandler(@Nullable ClickHandler RemoveSettingClickHandler);
    @Nullable
    public ClickHandler getRemoveSettingClickHandler() {
        return mRemoveSettingClickHandler;
    }
    @NonNull
    public static SettingAutoUploadFolderSetted2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app's default DataBindingComponent, so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SettingAutoUploadFolderSetted2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the fixed layout against root and attaches it there only when
        // attachToRoot is true.
        return ViewDataBinding.<SettingAutoUploadFolderSetted2Binding>inflateInternal(inflater, R.layout.setting_auto_upload_folder_setted2, root, attachToRoot, component);
    }
    @NonNull
    public static SettingAutoUploadFolderSetted2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SettingAutoUploadFolderSetted2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the new view gets no layout params from a parent.
        return ViewDataBinding.<SettingAutoUploadFolderSetted2Binding>inflateInternal(inflater, R.layout.setting_auto_upload_folder_setted2, null, false, component);
    }
    public static SettingAutoUploadFolderSetted2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SettingAutoUploadFolderSetted2Binding bind(@NonNull View view, @Nullable Object component) {
        // The result of ViewDataBinding.bind is cast, so the view must come from
        // setting_auto_upload_folder_setted2.
        return (SettingAutoUploadFolderSetted2Binding)bind(component, view, R.layout.setting_auto_upload_folder_setted2);
    }
}
