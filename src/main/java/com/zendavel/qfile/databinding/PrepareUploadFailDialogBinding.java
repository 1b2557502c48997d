/*
 * Declares the view references and bindable values of a dialog layout with a title, a message, a
 * file list, a progress image and one positive button, together with the factories that produce a
 * binding for it. The getters return the protected fields directly while the setters are abstract,
 * so a subclass decides which values reach the views. The inflate overloads inflate the layout and
 * bind it in one step, while bind attaches to a view that has already been inflated.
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
import com.zendavel.qfile.ui.databind.ClickHandler;

public abstract class PrepareUploadFailDialogBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.Barrier barrierContent;
    @NonNull
    public final android.widget.Button btnPositive;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView progressBar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvFilelist;
    @NonNull
    public final android.widget.TextView tvDialogTitle;
    @NonNull
    public final android.widget.TextView tvMessage;
    /**
     * These fields are written only through the subclass setters; the getters below return them
     * with no default, so each may be null.
     */
    @Bindable
    protected String mTitle;
    @Bindable
    protected String mMessage;
    @Bindable
    protected String mSecondaryMessage;
    @Bindable
    protected Boolean mShowDetail;
    @Bindable
    protected Boolean mIsProgressing;
    @Bindable
    protected ClickHandler mOkClickHandler;

    /**
     * Receives views that the subclass constructor has already cast; _localFieldCount is the
     * number of observable fields the base class should track.
     */
    protected PrepareUploadFailDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier barrierContent
        , android.widget.Button btnPositive
        , androidx.appcompat.widget.AppCompatImageView progressBar
        , androidx.recyclerview.widget.RecyclerView rvFilelist
        , android.widget.TextView tvDialogTitle
        , android.widget.TextView tvMessage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrierContent = barrierContent;
        this.btnPositive = btnPositive;
        this.progressBar = progressBar;
        this.rvFilelist = rvFilelist;
        this.tvDialogTitle = tvDialogTitle;
        this.tvMessage = tvMessage;
    }
    public abstract void setTitle(@Nullable String Title);
    @Nullable
    public String getTitle() {
        return mTitle;
    }
    public abstract void setMessage(@Nullable String Message);
    @Nullable
    public String getMessage() {
        return mMessage;
    }
    public abstract void setSecondaryMessage(@Nullable String SecondaryMessage);
    @Nullable
    public String getSecondaryMessage() {
        return mSecondaryMessage;
    }
    public abstract void setShowDetail(@Nullable Boolean ShowDetail);
    @Nullable
    public Boolean getShowDetail() {
        return mShowDetail;
    }
    public abstract void setIsProgressing(@Nullable Boolean IsProgressing);
    @Nullable
    public Boolean getIsProgressing() {
        return mIsProgressing;
    }
    public abstract void setOkClickHandler(@Nullable ClickHandler OkClickHandler);
    @Nullable
    public ClickHandler getOkClickHandler() {
        return mOkClickHandler;
    }
    @NonNull
    public static PrepareUploadFailDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PrepareUploadFailDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates this dialog's layout under root, attaching it only when
        // attachToRoot is true, and returns the binding created for that layout.
        return ViewDataBinding.<PrepareUploadFailDialogBinding>inflateInternal(inflater, R.layout.prepare_upload_fail_dialog, root, attachToRoot, component);
    }
    @NonNull
    public static PrepareUploadFailDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller must add the root view
        // itself, for example as a dialog's content.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PrepareUploadFailDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PrepareUploadFailDialogBinding>inflateInternal(inflater, R.layout.prepare_upload_fail_dialog, null, false, component);
    }
    @NonNull
    public static PrepareUploadFailDialogBinding bind(@NonNull View view) {
        // Delegates using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PrepareUploadFailDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Builds a binding for a view that is already inflated; the cast assumes the view was
        // inflated from this dialog's layout.
        return (PrepareUploadFailDialogBinding)bind(component, view, R.layout.prepare_upload_fail_dialog);
    }
}
