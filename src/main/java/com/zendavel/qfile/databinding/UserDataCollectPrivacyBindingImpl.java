/*
 * Binds the privacy screen for user data collection: a text view showing the privacy link and two
 * included layouts, a switch row and a bottom button. Four setters each store a value, set their
 * own dirty bit and request a rebind. executeBindings takes and clears the bits under the lock and
 * pushes only the changed values into the text view or the child bindings, then runs the
 * children's own bindings. invalidateAll, hasPendingBindings and setLifecycleOwner also reach both
 * children.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the privacy link, hands the switch and the bottom button to their handlers, and shows the button when asked.
 */
public class UserDataCollectPrivacyBindingImpl extends UserDataCollectPrivacyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Both includes sit under the root, slot 0, and land in slots 2 and 3; the size 4 matches
        // the slot count given to mapBindings.
        sIncludes.setIncludes(0,
            new String[] {"base_bottom_btn", "base_switch_item"},
            new int[] {2, 3},
            new int[] {R.layout.base_bottom_btn, R.layout.base_switch_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_learn_more, 1);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x10 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public UserDataCollectPrivacyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private UserDataCollectPrivacyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zendavel.qfile.databinding.BaseBottomBtnBinding) bindings[2]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Registers the two child bindings with this one, so their rebind requests go through it.
        setContainedBinding(this.bottomBtn);
        setContainedBinding(this.switchParticipateUserDataCollect);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is part of every mask in executeBindings, so the next run reapplies all four
            // values.
            mDirtyFlags = 0x10L;
        }
        bottomBtn.invalidateAll();
        switchParticipateUserDataCollect.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child also counts as pending here.
        if (bottomBtn.hasPendingBindings()) {
            return true;
        }
        if (switchParticipateUserDataCollect.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id leaves everything alone and returns false; a value of the wrong type makes
        // the cast throw.
        if (174 == variableId) {
            setPrivacySwitchHandler((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (25 == variableId) {
            setBottomBtnClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (208 == variableId) {
            setShowBottomBtn((java.lang.Boolean) variable);
        }
        else if (175 == variableId) {
            setPrivacyUrl((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPrivacySwitchHandler(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler privacySwitchHandler) {
        this.mPrivacySwitchHandler = privacySwitchHandler;
        synchronized(this) {
            // Setting a bit and asking for a rebind lets several setter calls made before the next
            // frame share one executeBindings run.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(174);
        super.requestRebind();
    }

    public void setBottomBtnClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler bottomBtnClickHandler) {
        this.mBottomBtnClickHandler = bottomBtnClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public void setShowBottomBtn(@Nullable java.lang.Boolean showBottomBtn) {
        this.mShowBottomBtn = showBottomBtn;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(208);
        super.requestRebind();
    }

    public void setPrivacyUrl(@Nullable java.lang.String privacyUrl) {
        this.mPrivacyUrl = privacyUrl;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(175);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bottomBtn.setLifecycleOwner(lifecycleOwner);
        switchParticipateUserDataCollect.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.databind.SwitchHandler privacySwitchHandler = mPrivacySwitchHandler;
        // Each mask joins one variable's bit with 0x10. For example, after only setPrivacyUrl the
        // flags are 0x8, so 0x18 matches and the text is updated, while the 0x11, 0x12 and 0x14
        // tests fail and the child bindings are left as they were.
        boolean privacySwitchHandlerChanged = (dirtyFlags & 0x11L) != 0;
        com.zendavel.qfile.ui.databind.ClickHandler bottomBtnClickHandler = mBottomBtnClickHandler;
        boolean bottomBtnClickHandlerChanged = (dirtyFlags & 0x12L) != 0;
        java.lang.Boolean showBottomBtn = mShowBottomBtn;
        boolean showBottomBtnChanged = (dirtyFlags & 0x14L) != 0;
        java.lang.String privacyUrl = mPrivacyUrl;
        boolean privacyUrlChanged = (dirtyFlags & 0x18L) != 0;
        if (privacyUrlChanged) {
            // A null url clears the text; otherwise the string is parsed as HTML in legacy mode,
            // and LinkMovementMethod lets taps on its links be handled.
            this.tvLearnMore.setText(privacyUrl == null ? null : androidx.core.text.HtmlCompat.fromHtml(privacyUrl, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY));
            this.tvLearnMore.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }
        if (privacySwitchHandlerChanged) {
            this.switchParticipateUserDataCollect.setSwitchHandler(privacySwitchHandler);
        }
        if (bottomBtnClickHandlerChanged) {
            this.bottomBtn.setBtnClickHandler(bottomBtnClickHandler);
        }
        if (showBottomBtnChanged) {
            // safeUnbox turns null into false, so a null flag hides the button with GONE and
            // removes its space.
            this.bottomBtn.getRoot().setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showBottomBtn) ? View.VISIBLE : View.GONE);
        }
        // The children run last, so the handlers just given to them are applied in this same pass.
        executeBindingsOn(bottomBtn);
        executeBindingsOn(switchParticipateUserDataCollect);
    }
}
