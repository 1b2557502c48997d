/*
 * Declares the binding for the cloud_search_fragment layout. It exposes that layout's views as
 * final fields and holds the bindable search view model. The static factories either inflate the
 * layout or attach to a view that is already inflated. All of them hand off to `ViewDataBinding`,
 * which builds the concrete subclass. That subclass implements `setVm` and does the actual view
 * updates.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.cloud.search.CloudSearchConditionFragment;

public abstract class CloudSearchFragmentBinding extends ViewDataBinding {

    @NonNull
    public final Button btnSearch;
    @NonNull
    public final Guideline leftBorder;
    @NonNull
    public final Guideline rightBorder;
    @NonNull
    public final ConstraintLayout saveGroup;
    @NonNull
    public final TextView tvSearchLocation;

    /**
     * Written only by the subclass's `setVm` and read back by `getVm`. It is null until a view
     * model is set, and the subclass treats null as "no data" instead of failing.
     */
    @Bindable
    protected CloudSearchConditionFragment.CloudSearchViewModel mVm;

    /**
     * `_localFieldCount` is the number of observable slots the superclass reserves for change
     * tracking. The view references come from the `bindings` array that the subclass maps out of
     * the inflated hierarchy.
     */
    protected CloudSearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnSearch, Guideline leftBorder, Guideline rightBorder, ConstraintLayout saveGroup, TextView tvSearchLocation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSearch = btnSearch;
        this.leftBorder = leftBorder;
        this.rightBorder = rightBorder;
        this.saveGroup = saveGroup;
        this.tvSearchLocation = tvSearchLocation;
    }

    /**
     * Implementations must store the value in `mVm` and schedule a rebind, because `getVm` only
     * returns the stored field.
     */
    public abstract void setVm(@Nullable CloudSearchConditionFragment.CloudSearchViewModel Vm);

    @Nullable
    public CloudSearchConditionFragment.CloudSearchViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static CloudSearchFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component. It has the same meaning for `root` and
        // `attachToRoot` as `LayoutInflater.inflate`.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CloudSearchFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // `inflateInternal` inflates `R.layout.cloud_search_fragment` and returns the binding that
        // data binding creates for that layout's root.
        return ViewDataBinding.<CloudSearchFragmentBinding>inflateInternal(inflater, R.layout.cloud_search_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static CloudSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CloudSearchFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and `attachToRoot` false, the returned root is left detached, so the
        // caller must add it to a container itself.
        return ViewDataBinding.<CloudSearchFragmentBinding>inflateInternal(inflater, R.layout.cloud_search_fragment, null, false, component);
    }
    public static CloudSearchFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CloudSearchFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // Attaches to a view that already holds this layout. The cast relies on the layout id
        // matching this binding class.
        return (CloudSearchFragmentBinding)bind(component, view, R.layout.cloud_search_fragment);
    }
}
