/*
 * Implements the account detail binding by locating the views of the layout, storing each bindable
 * value and recording what changed as bits in mDirtyFlags. Most setters set a bit and request a
 * rebind. executeBindings later takes and clears the bits under the lock and only touches views
 * whose inputs are flagged, with 0x100 standing for everything. The included switch binding is
 * registered as a child, so invalidation, pending checks, the lifecycle owner and execution are
 * forwarded to it. Values are copied into locals once per pass, so a set made during a pass is
 * picked up by a later pass.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class SettingQidAccountDetailBindingImpl extends SettingQidAccountDetailBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // mapBindings uses eleven slots. Index 3 is the container that includes
        // setting_base_two_line_switch, whose binding lands in slot 5.
        sIncludes = new IncludedLayouts(11);
        sIncludes.setIncludes(3, 
            new String[] {"setting_base_two_line_switch"},
            new int[] {5},
            new int[] {R.layout.setting_base_two_line_switch});
        // These views are found by id rather than by binding tag, each mapped to its slot index.
        // The constructor reads slots 6 to 10 from this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.qid_account_area, 6);
        sViewsWithIds.put(R.id.QBU_RectangleConstraintLayout, 7);
        sViewsWithIds.put(R.id.iv_account_graph, 8);
        sViewsWithIds.put(R.id.iv_round_corner_layer, 9);
        sViewsWithIds.put(R.id.qid_info_title, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    /**
     * Maps the whole view tree into an 11-element array once, then delegates to the private
     * constructor so the view fields can stay final.
     */
    public SettingQidAccountDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SettingQidAccountDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 means slot 0 observes the included switch binding, which
        // onFieldChange handles. Slots 4, 2 and 1 hold the email, nick name and short name text
        // views.
        super(bindingComponent, root, 1
            , (com.lanmetro.base.ui.widget.view.QBU_RectangleConstraintLayout) bindings[7]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Makes the switch binding a child, so its changes reach onFieldChange as local field 0.
        setContainedBinding(this.icQidBiometricLogin);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The tags used to locate these bound views during mapping are cleared once the views are
        // held.
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.tvQidDetailEmail.setTag(null);
        this.tvQidNickName.setTag(null);
        this.tvQidShortName.setTag(null);
        // Tags the root with this binding, so a later bind on the same view can find it.
        setRootTag(root);
        // Marks everything dirty, so the first pass fills every view, including the fixed switch
        // title and subtitle.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the full-refresh bit and every block in executeBindings tests it.
                // Assigning it instead of or-ing is enough because it already forces every view to
                // be rewritten.
                mDirtyFlags = 0x100L;
        }
        // The child gets its own full refresh, which runs when executeBindingsOn reaches it at the
        // end of a pass.
        icQidBiometricLogin.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if any bit is set here or if the child still has unexecuted
            // bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (icQidBiometricLogin.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Maps variable ids to setters, using the same ids each setter passes to
        // notifyPropertyChanged. Returns false for an unknown id so the caller can tell the
        // variable is not part of this layout. A value of the wrong type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (207 == variableId) {
            setShowBiometricSwitch((Boolean) variable);
        }
        else if (71 == variableId) {
            setEmail((String) variable);
        }
        else if (206 == variableId) {
            setShortName((String) variable);
        }
        else if (282 == variableId) {
            setSignOutClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (158 == variableId) {
            setNickName((String) variable);
        }
        else if (23 == variableId) {
            setBiometricAuthSwitch((com.zendavel.qfile.ui.databind.SwitchHandler) variable);
        }
        else if (171 == variableId) {
            setPhone((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShowBiometricSwitch(@Nullable Boolean ShowBiometricSwitch) {
        // Bit 0x2 feeds the switch visibility block (mask 0x102). The value is only read back in
        // executeBindings, not applied here.
        this.mShowBiometricSwitch = ShowBiometricSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // notifyPropertyChanged informs observers of this binding. requestRebind schedules
        // executeBindings instead of running it immediately.
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    public void setEmail(@Nullable String Email) {
        this.mEmail = Email;
        synchronized(this) {
            // Bit 0x4 drives the email text and its visibility (mask 0x104).
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }
    public void setShortName(@Nullable String ShortName) {
        this.mShortName = ShortName;
        synchronized(this) {
            // Bit 0x8 drives the short name text and visibility (mask 0x108).
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }
    public void setSignOutClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler SignOutClickHandler) {
        this.mSignOutClickHandler = SignOutClickHandler;
    }
    public void setNickName(@Nullable String NickName) {
        this.mNickName = NickName;
        synchronized(this) {
            // Bit 0x20 updates the nick name text only (mask 0x120).
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }
    public void setBiometricAuthSwitch(@Nullable com.zendavel.qfile.ui.databind.SwitchHandler BiometricAuthSwitch) {
        this.mBiometricAuthSwitch = BiometricAuthSwitch;
        synchronized(this) {
            // Bit 0x40 hands the handler to the included switch (mask 0x140).
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public void setPhone(@Nullable String Phone) {
        this.mPhone = Phone;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the child observes LiveData with the same owner as this binding.
        icQidBiometricLogin.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the switch binding, is observed. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIcQidBiometricLogin((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcQidBiometricLogin(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding IcQidBiometricLogin, int fieldId) {
        // Only field id 0 is handled. It sets bit 0x1, and returning true makes a rebind be
        // scheduled. No block tests 0x1, so that pass only re-executes the child.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the bits under the lock. A setter running meanwhile then sets
            // its bit for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once, so the whole pass uses one consistent set of values.
        java.lang.Boolean showBiometricSwitch = mShowBiometricSwitch;
        java.lang.String email = mEmail;
        java.lang.String shortName = mShortName;
        java.lang.String nickName = mNickName;
        com.zendavel.qfile.ui.databind.SwitchHandler biometricAuthSwitch = mBiometricAuthSwitch;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowBiometricSwitch = false;
        boolean shortNameIsEmpty = false;
        int shortNameIsEmptyViewGONEViewVISIBLE = 0;

        // safeUnbox turns a null Boolean into false. For example, after
        // setShowBiometricSwitch(null) the dirty bits are 0x2, mask 0x102 matches, and the switch
        // root is given false.
        if ((dirtyFlags & 0x102L) != 0) {
            // read ViewDataBinding.safeUnbox(showBiometricSwitch)
            androidxDatabindingViewDataBindingSafeUnboxShowBiometricSwitch = androidx.databinding.ViewDataBinding.safeUnbox(showBiometricSwitch);
        }
        // A shortName of "" gives GONE, while "Al" gives VISIBLE.
        if ((dirtyFlags & 0x108L) != 0) {

                // a null short name is not treated as empty
                shortNameIsEmpty = shortName != null && shortName.isEmpty();
            if((dirtyFlags & 0x108L) != 0) {
                if(shortNameIsEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


                // read shortName.isEmpty() ? View.GONE : View.VISIBLE
                shortNameIsEmptyViewGONEViewVISIBLE = ((shortNameIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The title and subtitle come from resources and do not depend on any variable, so they
        // are written only on a full refresh. The subtitle is formatted with the app name.
        if ((dirtyFlags & 0x100L) != 0) {

            this.icQidBiometricLogin.setTitle(getRoot().getResources().getString(R.string.biometric_auth));
            this.icQidBiometricLogin.setSubTitle(getRoot().getResources().getString(R.string.biometric_auth_switch_description,
                    getRoot().getResources().getString(R.string.app_name)));
        }
        if ((dirtyFlags & 0x140L) != 0) {

            // Runs when the handler changes (0x40) or on a full refresh, and passes a null handler
            // through unchanged.
            this.icQidBiometricLogin.setSwitchHandler(biometricAuthSwitch);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.icQidBiometricLogin.getRoot(), androidxDatabindingViewDataBindingSafeUnboxShowBiometricSwitch);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQidDetailEmail, email);
            // The email drives both the text and the helper's visibility call, so the visibility
            // rule for null or empty values lies in that helper.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvQidDetailEmail, email);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQidNickName, nickName);
        }
        if ((dirtyFlags & 0x108L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQidShortName, shortName);
            this.tvQidShortName.setVisibility(shortNameIsEmptyViewGONEViewVISIBLE);
            this.tvQidShortName.setText(shortName);
        }
        // The child executes last, after its title, subtitle, handler and visibility were set
        // above, so it draws them in this same pass.
        executeBindingsOn(icQidBiometricLogin);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
