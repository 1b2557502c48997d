/*
 * Base data binding for the unlock_sharefolder layout. It holds two nested bindings,
 * inputUnlockKey and saveUnlockKeySwitch, and a bindable view-model field mVm. A subclass must
 * implement setVm, while getVm simply returns the field. The static inflate and bind factories
 * follow the same default-component pattern as the other bindings here, keyed by
 * R.layout.unlock_sharefolder.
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

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.action.unlockshare.InputDecryptShareFolderInfoFullScreenDialog;

public abstract class UnlockSharefolderBinding extends ViewDataBinding {
    @NonNull
    public final SettingBaseTwoLineInputPasswordBinding inputUnlockKey;

    @NonNull
    public final SettingBaseTwoLineSwitchBinding saveUnlockKeySwitch;

    @Bindable
    protected InputDecryptShareFolderInfoFullScreenDialog.InputFolderDecryptInfoVm mVm;

    /**
     * Both nested bindings arrive already created and are stored as given.
     */
    protected UnlockSharefolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       SettingBaseTwoLineInputPasswordBinding inputUnlockKey,
                                       SettingBaseTwoLineSwitchBinding saveUnlockKeySwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inputUnlockKey = inputUnlockKey;
        this.saveUnlockKeySwitch = saveUnlockKeySwitch;
    }

    public abstract void setVm(@Nullable InputDecryptShareFolderInfoFullScreenDialog.InputFolderDecryptInfoVm vm);

    @Nullable
    public InputDecryptShareFolderInfoFullScreenDialog.InputFolderDecryptInfoVm getVm() {
        return mVm;
    }

    @NonNull
    public static UnlockSharefolderBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. attachToRoot decides whether the inflated view is added to
        // root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UnlockSharefolderBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot,
                                                   @Nullable Object component) {
        return ViewDataBinding.<UnlockSharefolderBinding>inflateInternal(inflater, R.layout.unlock_sharefolder, root, attachToRoot, component);
    }

    @NonNull
    public static UnlockSharefolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UnlockSharefolderBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable Object component) {
        // Returns a detached view tree, so the caller must add the root itself.
        return ViewDataBinding.<UnlockSharefolderBinding>inflateInternal(inflater, R.layout.unlock_sharefolder, null, false, component);
    }

    public static UnlockSharefolderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UnlockSharefolderBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects a view inflated from unlock_sharefolder, because the library picks the
        // binding class by that layout id.
        return (UnlockSharefolderBinding) bind(component, view, R.layout.unlock_sharefolder);
    }
}
