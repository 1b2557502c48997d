/*
 * Data-binding class for a layout with a sign-in button, an icon image and several constraint
 * guidelines. It exposes those views as final fields and holds one bindable click handler. The
 * static inflate overloads create the layout through ViewDataBinding.inflateInternal, and the bind
 * overloads wrap a view that is already inflated. The non-deprecated overloads pass
 * DataBindingUtil's default component to their deprecated twins, and a concrete subclass supplies
 * the handler setter.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

public abstract class SettingQnapIdEmptyBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSignInQid;
    @NonNull
    public final Guideline guideline20;
    @NonNull
    public final Guideline guideline25;
    @NonNull
    public final Guideline guideline26;
    @NonNull
    public final Guideline guidelineBottom;
    @NonNull
    public final Guideline guidelineLeft;
    @NonNull
    public final Guideline guidelineMiddle;
    @NonNull
    public final Guideline guidelineRight;
    @NonNull
    public final Guideline guidelineTop;
    @NonNull
    public final ImageView ivQidSettingIcon;
    /**
     * Bindable variable; it stays null until a setter implementation writes it, so
     * getLoginQidClickHandler returns null before then.
     */
    @Bindable
    protected ClickHandler mLoginQidClickHandler;

    /**
     * The view references come in already resolved from the inflated hierarchy; the first three
     * arguments go unchanged to the ViewDataBinding base.
     */
    protected SettingQnapIdEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnSignInQid, Guideline guideline20, Guideline guideline25, Guideline guideline26,
            Guideline guidelineBottom, Guideline guidelineLeft, Guideline guidelineMiddle, Guideline guidelineRight,
            Guideline guidelineTop, ImageView ivQidSettingIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSignInQid = btnSignInQid;
        this.guideline20 = guideline20;
        this.guideline25 = guideline25;
        this.guideline26 = guideline26;
        this.guidelineBottom = guidelineBottom;
        this.guidelineLeft = guidelineLeft;
        this.guidelineMiddle = guidelineMiddle;
        this.guidelineRight = guidelineRight;
        this.guidelineTop = guidelineTop;
        this.ivQidSettingIcon = ivQidSettingIcon;
    }

    /**
     * Abstract, so the getter reflects a call here only if the subclass stores the value in
     * mLoginQidClickHandler.
     */
    public abstract void setLoginQidClickHandler(@Nullable ClickHandler loginQidClickHandler);

    @Nullable
    public ClickHandler getLoginQidClickHandler() {
        return mLoginQidClickHandler;
    }

    @NonNull
    public static SettingQnapIdEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, but with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingQnapIdEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates by layout id; with attachToRoot true the new view is added to root, otherwise
        // root only supplies layout parameters.
        return ViewDataBinding.<SettingQnapIdEmptyBinding>inflateInternal(inflater, R.layout.setting_qnap_id_empty, root, attachToRoot, component);
    }

    @NonNull
    public static SettingQnapIdEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingQnapIdEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null root and false, so the view is left unattached and gets no parent layout
        // parameters.
        return ViewDataBinding.<SettingQnapIdEmptyBinding>inflateInternal(inflater, R.layout.setting_qnap_id_empty, null, false, component);
    }

    @NonNull
    public static SettingQnapIdEmptyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingQnapIdEmptyBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast assumes the view is the root of this same layout.
        return (SettingQnapIdEmptyBinding)bind(component, view, R.layout.setting_qnap_id_empty);
    }
}
