/*
 * Binds the create-share-link panel to a CreateShareLinkViewModel through nine LiveData. The link
 * name, owner, path, domain and item count go one way into text views. The password and the two
 * switches are two-way. The upload row's visibility follows a flag, and the link-name field gets a
 * click handler from the view model. Each LiveData change sets its own dirty bit. executeBindings
 * re-reads only the sources whose bit, the view-model bit 0x1 or the everything bit 0x200 is set,
 * and both directions compare before writing, so echoes stop after one step.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the link name, owner, path and link of the view model, keeps the password and the two switches in step with it, and shows the upload switch when the NAS allows it.
 */
public class LayoutFileActionCreateShareLinkBindingImpl extends LayoutFileActionCreateShareLinkBinding {

    /**
     * Null because nothing is included, so mapBindings builds no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 19 must match the cast order in the private constructor; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.b_action_create, 1);
        sViewsWithIds.put(R.id.et_link_name, 2);
        sViewsWithIds.put(R.id.et_share_link_password, 3);
        sViewsWithIds.put(R.id.gl_middle, 4);
        sViewsWithIds.put(R.id.ll_allow_file_upload, 5);
        sViewsWithIds.put(R.id.ll_expiration_date, 6);
        sViewsWithIds.put(R.id.ll_secure_login, 7);
        sViewsWithIds.put(R.id.ll_share_link, 8);
        sViewsWithIds.put(R.id.ll_share_link_password_title_allarea, 9);
        sViewsWithIds.put(R.id.sc_allow_file_upload, 10);
        sViewsWithIds.put(R.id.sc_secure_login, 11);
        sViewsWithIds.put(R.id.tv_expiration_data, 12);
        sViewsWithIds.put(R.id.tv_owner_content, 13);
        sViewsWithIds.put(R.id.tv_path_content, 14);
        sViewsWithIds.put(R.id.tv_share_link, 15);
        sViewsWithIds.put(R.id.tv_share_link_show_password_toggle, 16);
        sViewsWithIds.put(R.id.tv_title_owner, 17);
        sViewsWithIds.put(R.id.tv_title_path, 18);
        sViewsWithIds.put(R.id.tv_title_share_files, 19);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x200 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutFileActionCreateShareLinkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the root plus nineteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private LayoutFileActionCreateShareLinkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 watched LiveData, indices 0 to 8, in the order executeBindings registers them: link
        // name, owner, path, domain, password, allow upload, SSL, show upload, count.
        super(bindingComponent, root, 9
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            );
        setRootTag(root);
        // what the user types goes back to sharelink.getPassword()
        this.etShareLinkPassword.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence t, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence t, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(android.text.Editable t) {
                com.zendavel.qfile.ui.action.createsharelink.CreateShareLinkViewModel vm = mSharelink;
                // The comparison stops the round trip with executeBindings, which also checks
                // before calling setText. Without a view model, typed text is discarded.
                if (vm != null && !android.text.TextUtils.equals(t, vm.getPassword().getValue())) {
                    vm.getPassword().setValue(t.toString());
                }
            }
        });
        this.scAllowFileUpload.setOnCheckedChangeListener((button, checked) -> {
            com.zendavel.qfile.ui.action.createsharelink.CreateShareLinkViewModel vm = mSharelink;
            // Boolean.valueOf(checked).equals(...) is false when the LiveData holds null, so the
            // first toggle writes a value even if the view model started with none.
            if (vm != null && !java.lang.Boolean.valueOf(checked).equals(vm.isAllowFileUpload().getValue())) {
                vm.isAllowFileUpload().setValue(checked);
            }
        });
        this.scSecureLogin.setOnCheckedChangeListener((button, checked) -> {
            com.zendavel.qfile.ui.action.createsharelink.CreateShareLinkViewModel vm = mSharelink;
            // Same check for the secure-login switch. When executeBindings sets the switch to
            // match the LiveData, this finds the values equal and writes nothing back.
            if (vm != null && !java.lang.Boolean.valueOf(checked).equals(vm.isSSL().getValue())) {
                vm.isSSL().setValue(checked);
            }
        });
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x200 is in every mask in executeBindings, so this alone rewrites every view and
            // re-registers every LiveData.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // true from construction until the first executeBindings, and after any later
            // setSharelink or LiveData change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the id that setSharelink announces is accepted; other ids return false.
        if (205 == variableId) {
            setSharelink((com.zendavel.qfile.ui.action.createsharelink.CreateShareLinkViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSharelink(@Nullable com.zendavel.qfile.ui.action.createsharelink.CreateShareLinkViewModel sharelink) {
        this.mSharelink = sharelink;
        synchronized(this) {
            // 0x1 is part of every mask, so swapping the view model re-reads all nine LiveData and
            // resets the click handler.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(205);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Indices 0 to 7 set bits 0x2 to 0x100 in order. Index 8, the count, sets 0x400 because
        // 0x200 is already the everything bit. Returning true asks the base class for a rebind.
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 1:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 3:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 4:
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            case 5:
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            case 6:
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            case 7:
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            case 8:
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change made while views are being written leaves
        // new bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.action.createsharelink.CreateShareLinkViewModel sharelink = mSharelink;
        boolean sharelinkChanged = (dirtyFlags & 0x201L) != 0;
        java.lang.String linkName = null;
        // 0x203 = 0x200 everything | 0x2 link-name LiveData | 0x1 view model. For example, if only
        // the SSL LiveData fires, dirtyFlags is 0x80; among the masks only 0x281 matches, so just
        // the secure-login switch is revisited.
        boolean linkNameChanged = (dirtyFlags & 0x203L) != 0;
        if (linkNameChanged) {
            androidx.lifecycle.LiveData<java.lang.String> linkNameLive = sharelink != null ? sharelink.getLinkName() : null;
            // Registering with null when there is no view model drops the observer on the previous
            // LiveData at this index.
            updateLiveDataRegistration(0, linkNameLive);
            linkName = linkNameLive != null ? linkNameLive.getValue() : null;
        }
        java.lang.String owner = null;
        boolean ownerChanged = (dirtyFlags & 0x205L) != 0;
        if (ownerChanged) {
            androidx.lifecycle.LiveData<java.lang.String> ownerLive = sharelink != null ? sharelink.getShareLinkMsgOwner() : null;
            updateLiveDataRegistration(1, ownerLive);
            owner = ownerLive != null ? ownerLive.getValue() : null;
        }
        java.lang.String path = null;
        boolean pathChanged = (dirtyFlags & 0x209L) != 0;
        if (pathChanged) {
            androidx.lifecycle.LiveData<java.lang.String> pathLive = sharelink != null ? sharelink.getShareLinkMsgPath() : null;
            updateLiveDataRegistration(2, pathLive);
            path = pathLive != null ? pathLive.getValue() : null;
        }
        java.lang.String domain = null;
        boolean domainChanged = (dirtyFlags & 0x211L) != 0;
        if (domainChanged) {
            androidx.lifecycle.LiveData<java.lang.String> domainLive = sharelink != null ? sharelink.getDomainNameString() : null;
            updateLiveDataRegistration(3, domainLive);
            domain = domainLive != null ? domainLive.getValue() : null;
        }
        java.lang.String password = null;
        boolean passwordChanged = (dirtyFlags & 0x221L) != 0;
        if (passwordChanged) {
            androidx.lifecycle.LiveData<java.lang.String> passwordLive = sharelink != null ? sharelink.getPassword() : null;
            updateLiveDataRegistration(4, passwordLive);
            password = passwordLive != null ? passwordLive.getValue() : null;
        }
        java.lang.Boolean allowUpload = null;
        boolean allowUploadChanged = (dirtyFlags & 0x241L) != 0;
        if (allowUploadChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> allowUploadLive = sharelink != null ? sharelink.isAllowFileUpload() : null;
            updateLiveDataRegistration(5, allowUploadLive);
            allowUpload = allowUploadLive != null ? allowUploadLive.getValue() : null;
        }
        java.lang.Boolean ssl = null;
        boolean sslChanged = (dirtyFlags & 0x281L) != 0;
        if (sslChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> sslLive = sharelink != null ? sharelink.isSSL() : null;
            updateLiveDataRegistration(6, sslLive);
            ssl = sslLive != null ? sslLive.getValue() : null;
        }
        java.lang.Boolean showUpload = null;
        boolean showUploadChanged = (dirtyFlags & 0x301L) != 0;
        if (showUploadChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> showUploadLive = sharelink != null ? sharelink.getShowUploadCheckBox() : null;
            updateLiveDataRegistration(7, showUploadLive);
            showUpload = showUploadLive != null ? showUploadLive.getValue() : null;
        }
        // the count of the chosen items heads the page: "1 file", "2 files"
        java.lang.Integer count = null;
        // 0x601 = 0x400 count bit | 0x200 everything | 0x1 view model.
        boolean countChanged = (dirtyFlags & 0x601L) != 0;
        if (countChanged) {
            androidx.lifecycle.LiveData<java.lang.Integer> countLive = sharelink != null ? sharelink.getShareLinkMsgString() : null;
            updateLiveDataRegistration(8, countLive);
            count = countLive != null ? countLive.getValue() : null;
        }
        if (countChanged) {
            // safeUnbox turns a null count into 0. The number is joined to a word resource: a
            // count of 3 gives "3 " plus R.string.files, while 1, 0 or null give the number plus
            // R.string.file.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitleShareFiles, androidx.databinding.ViewDataBinding.safeUnbox(count) + " " + getRoot().getContext().getString(
                    androidx.databinding.ViewDataBinding.safeUnbox(count) > 1 ? com.zendavel.qfile.R.string.files : com.zendavel.qfile.R.string.file));
        }
        if (linkNameChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etLinkName, linkName);
        }
        if (ownerChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOwnerContent, owner);
        }
        if (pathChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPathContent, path);
        }
        if (domainChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShareLink, domain);
        }
        // Writing equal text would fire the password watcher and replace what the user is editing,
        // so it is skipped.
        if (passwordChanged && !android.text.TextUtils.equals(this.etShareLinkPassword.getText(), password)) {
            this.etShareLinkPassword.setText(password);
        }
        // safeUnbox maps null to false, so a LiveData holding null unchecks the switch. Its
        // listener then writes false back, because false does not equal null.
        if (allowUploadChanged && this.scAllowFileUpload.isChecked() != androidx.databinding.ViewDataBinding.safeUnbox(allowUpload)) {
            this.scAllowFileUpload.setChecked(androidx.databinding.ViewDataBinding.safeUnbox(allowUpload));
        }
        // The isChecked guard means setChecked, and so the listener, runs only when the state
        // really changes.
        if (sslChanged && this.scSecureLogin.isChecked() != androidx.databinding.ViewDataBinding.safeUnbox(ssl)) {
            this.scSecureLogin.setChecked(androidx.databinding.ViewDataBinding.safeUnbox(ssl));
        }
        if (showUploadChanged) {
            // A null or false flag hides the upload row with GONE, removing its space from the
            // layout; only true shows it.
            this.llAllowFileUpload.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(showUpload) ? View.VISIBLE : View.GONE);
        }
        if (sharelinkChanged) {
            // This is re-evaluated only when the view model changes or everything is invalidated.
            // The method reference calls getLinkNameClickHandler() at once, so that handler must
            // be non-null whenever a view model is set. A null view model clears the listener.
            this.etLinkName.setOnClickListener(sharelink == null ? null : sharelink.getLinkNameClickHandler()::onClick);
        }
    }
}
