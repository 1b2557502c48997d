/*
 * Implements the connection method item binding with a set of dirty bits. Each setter stores its
 * value, sets its own bit under the object lock, notifies listeners with the property id and
 * requests a rebind. executeBindings later takes and clears the bits in one locked step, then
 * updates only the views whose bit, or the refresh-all bit 0x8, is set. invalidateAll runs at the
 * end of construction and sets just that refresh-all bit, so the first pass writes every view.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zendavel.qfile.ui.databind.CustomBindingsKt;

public class BaseConnectionMothodItemBindingImpl extends BaseConnectionMothodItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * mapBindings gathers the four views of the layout: the root at index 0, the icon at 1, the
     * title at 2 and the subtitle at 3. The private constructor picks them out by those indexes.
     */
    public BaseConnectionMothodItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BaseConnectionMothodItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are watched, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        // Each view's tag is cleared once the view is held in a field. setRootTag then records
        // this binding on the root view, so a later lookup from that view finds this instance.
        this.ivCheck.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces any pending bits with only 0x8. Every mask in executeBindings includes 0x8, so all
     * three views are refreshed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a value by numeric variable id, using the same ids the setters pass to
     * notifyPropertyChanged. An unknown id returns false and changes nothing. A value of the wrong
     * type fails its cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (185 == variableId) {
            setSubTitle((String) variable);
        }
        else if (191 == variableId) {
            setTitle((String) variable);
        }
        else if (21 == variableId) {
            setChecked((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The order is: store the value, set its bit under the lock, notify, then request the rebind.
     * This way the next pass sees both the new value and its bit.
     */
    @Override
    public void setSubTitle(@Nullable String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(185);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(191);
        super.requestRebind();
    }
    @Override
    public void setChecked(@Nullable Boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The bits are copied and cleared under the lock, so a setter that runs during the pass sets
     * its bit for the next pass instead of having it wiped. Example: after only setTitle,
     * dirtyFlags is 0x2. Then 0x2 & 0xa is nonzero while 0x2 & 0x9 and 0x2 & 0xc are zero, so only
     * tvTitle is written.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String subTitle = mSubTitle;
        String title = mTitle;
        Boolean checked = mChecked;
        boolean checkedParam = false;

        long dirtyFlags_0 = dirtyFlags & 0x9L;
        long dirtyFlags_1 = dirtyFlags & 0xaL;
        long dirtyFlags_2 = dirtyFlags & 0xcL;

        // safeUnbox turns a null checked value into false, so setSelect receives false instead of
        // the unboxing throwing.
        if (dirtyFlags_2 != 0) {
                        checkedParam = ViewDataBinding.safeUnbox(checked);
        }
        if (dirtyFlags_2 != 0) {
            CustomBindingsKt.setSelect(this.ivCheck, checkedParam);
        }
        if (dirtyFlags_0 != 0) {
            TextViewBindingAdapter.setText(this.tvSubTitle, subTitle);
        }
        if (dirtyFlags_1 != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then overwrites it with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subTitle
        flag 1 (0x2L): title
        flag 2 (0x4L): checked
        flag 3 (0x8L): null
    flag mapping end*/
}
