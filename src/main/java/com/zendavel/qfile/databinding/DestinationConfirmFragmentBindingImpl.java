/*
 * Binds a destination-confirmation screen to a view model, so that LiveData values on the model
 * drive the screen's texts, visibility, enabled state and expand arrow, and the model's click and
 * switch handlers are wired onto the views. Setters and LiveData observers never touch views
 * directly: they set bits in mDirtyFlags and request a rebind. executeBindings later takes a
 * snapshot of those bits, reads only the groups whose bits are set, pushes the results into the
 * views and seven included child bindings, and then runs those children. The layout's included
 * rows are mapped into fixed slots by the static tables. The header's click listener goes through
 * _internalCallbackOnClick, which toggles the model's expanded state, and the resulting LiveData
 * change comes back through onFieldChange to redraw the panel.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for the destination-confirm layout that also receives clicks through the
 * OnClickListener.Listener interface, so one object both renders the state and forwards header
 * clicks to the view model.
 */
public class DestinationConfirmFragmentBindingImpl extends DestinationConfirmFragmentBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    /**
     * Describes which slots of the mapped view array hold included layouts rather than plain
     * views; mapBindings uses it to build the child bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for views that have ids but no binding expressions, so
     * mapBindings can still place them in the array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 18 to match the 18 slots (0 to 17) passed to mapBindings in the public
        // constructor; the two numbers must agree or slot indexes would fall outside the array.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // The view in slot 1 contains one dest_path_item include, whose binding is stored in slot
        // 8; that slot later becomes destFolder.
        sIncludes.setIncludes(1, 
            new String[] {"dest_path_item"},
            new int[] {8},
            new int[] {com.zendavel.qfile.R.layout.dest_path_item});
        // The view in slot 5 contains six included rows, stored in slots 9 to 14 in the same order
        // as the layout names, so two rows share setting_base_item and three share
        // setting_base_two_line_switch.
        sIncludes.setIncludes(5, 
            new String[] {"base_switch_item", "setting_base_item", "setting_base_item", "setting_base_two_line_switch", "setting_base_two_line_switch", "setting_base_two_line_switch"},
            new int[] {9, 10, 11, 12, 13, 14},
            new int[] {com.zendavel.qfile.R.layout.base_switch_item,
                com.zendavel.qfile.R.layout.setting_base_item,
                com.zendavel.qfile.R.layout.setting_base_item,
                com.zendavel.qfile.R.layout.setting_base_two_line_switch,
                com.zendavel.qfile.R.layout.setting_base_two_line_switch,
                com.zendavel.qfile.R.layout.setting_base_two_line_switch});
        // These three views take slots 15, 16 and 17, after all include slots; no expression in
        // executeBindings writes to them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.coordinatorLayout, 15);
        sViewsWithIds.put(com.zendavel.qfile.R.id.topControlRegion, 16);
        sViewsWithIds.put(com.zendavel.qfile.R.id.rv_content, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Container in slot 1 that hosts the included destination path row.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Text view in slot 2 whose visibility follows the same showDestinationRegion flag as the
     * destination row.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Text view in slot 6 that shows the formatted item count.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback40;

    /**
     * Entry point: mapBindings walks the root view once and fills an array of 18 slots, using
     * sIncludes and sViewsWithIds, and the private constructor then reads views and child bindings
     * out of that array.
     */
    public DestinationConfirmFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count here must equal the size given to IncludedLayouts in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each array slot to its view or child binding type; a layout whose slot contents differ
     * from these casts fails here with a ClassCastException.
     */
    private DestinationConfirmFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 20 passed to the base class is the number of local field ids this binding observes,
        // which are exactly the cases 0 to 19 handled in onFieldChange.
        super(bindingComponent, root, 20
            , (android.widget.Button) bindings[7]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[15]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[13]
            , (com.zendavel.qfile.databinding.DestPathItemBinding) bindings[8]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[10]
            , (com.zendavel.qfile.databinding.SettingBaseItemBinding) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) bindings[12]
            , (com.google.android.material.appbar.AppBarLayout) bindings[16]
            , (com.zendavel.qfile.databinding.BaseSwitchItemBinding) bindings[9]
            );
        // Clearing the tag removes the marker that was used to find this view during mapping,
        // leaving the tag free for other use.
        this.btnLogin.setTag(null);
        // Registers each included child binding with this one, so a change inside a child arrives
        // here through onFieldChange under its own local field id.
        setContainedBinding(this.checkFileIntegrity);
        this.configurationContent.setTag(null);
        this.configurationHeader.setTag(null);
        setContainedBinding(this.createDateAsModifiedDate);
        setContainedBinding(this.destFolder);
        setContainedBinding(this.duplicateRule);
        setContainedBinding(this.heifUploadMode);
        this.ivConfigExpand.setTag(null);
        // The root and the untagged views are assigned only here because they are private to this
        // class rather than fields of the base binding.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setContainedBinding(this.settingUploadThumbnailForRemote);
        setContainedBinding(this.userCellularData);
        // Links the root view back to this binding so the binding can later be found from the
        // view.
        setRootTag(root);
        // listeners
        mCallback40 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty and schedules the first binding pass, so no view keeps layout
        // defaults once the pass runs.
        invalidateAll();
    }

    /**
     * Forces a full rebind of this binding and every child binding.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x400000 alone is enough, because every group mask
                // tested in executeBindings includes this bit, so each group is recomputed and the
                // static texts are applied; any bits pending before are absorbed by it.
                mDirtyFlags = 0x400000L;
        }
        // Each child is invalidated too, since its own flags are separate from this binding's and
        // would otherwise keep stale values.
        destFolder.invalidateAll();
        userCellularData.invalidateAll();
        duplicateRule.invalidateAll();
        heifUploadMode.invalidateAll();
        settingUploadThumbnailForRemote.invalidateAll();
        createDateAsModifiedDate.invalidateAll();
        checkFileIntegrity.invalidateAll();
        requestRebind();
    }

    /**
     * Reports whether this binding or any child still has changes waiting; it checks its own flags
     * first and then the children in a fixed order, stopping at the first one with pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including bits from child or LiveData changes, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (destFolder.hasPendingBindings()) {
            return true;
        }
        if (userCellularData.hasPendingBindings()) {
            return true;
        }
        if (duplicateRule.hasPendingBindings()) {
            return true;
        }
        if (heifUploadMode.hasPendingBindings()) {
            return true;
        }
        if (settingUploadThumbnailForRemote.hasPendingBindings()) {
            return true;
        }
        if (createDateAsModifiedDate.hasPendingBindings()) {
            return true;
        }
        if (checkFileIntegrity.hasPendingBindings()) {
            return true;
        }
        // Reached only when this binding and all seven children are clean.
        return false;
    }

    /**
     * Generic setter used by callers that only hold a variable id: id 334 goes to setVm and id 2
     * to setAction; any other id is ignored and reported with false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (334 == variableId) {
            // The cast throws ClassCastException if a caller passes an object of the wrong type
            // for this id.
            setVm((com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment.BaseDestinationConfirmViewModel) variable);
        }
        else if (2 == variableId) {
            setAction((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            // True tells the caller the id belonged to this layout, even if the value passed was
            // null.
            return variableSet;
    }

    /**
     * Replaces the view model and schedules a rebind; it does not read any of the model's LiveData
     * itself.
     */
    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment.BaseDestinationConfirmViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x100000 is part of every view-model group mask, so the next pass re-reads every
            // LiveData from the new model and moves each observer registration onto it; with a
            // null model every registration is cleared.
            mDirtyFlags |= 0x100000L;
        }
        // Notifies observers of this binding under the same id that setVariable uses for the
        // model.
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    /**
     * Sets the text of the action button.
     */
    @Override
    public void setAction(@Nullable java.lang.String Action) {
        this.mAction = Action;
        synchronized(this) {
            // Bit 0x200000 is tested only together with the invalidate-all bit, so a new action
            // string updates the button text and nothing else.
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * LiveData values only reach a binding while it has a lifecycle owner, so the owner is passed
     * on to every included child as well as to this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        destFolder.setLifecycleOwner(lifecycleOwner);
        userCellularData.setLifecycleOwner(lifecycleOwner);
        duplicateRule.setLifecycleOwner(lifecycleOwner);
        heifUploadMode.setLifecycleOwner(lifecycleOwner);
        settingUploadThumbnailForRemote.setLifecycleOwner(lifecycleOwner);
        createDateAsModifiedDate.setLifecycleOwner(lifecycleOwner);
        checkFileIntegrity.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes a change notice from an observed LiveData or child binding to the handler for its
     * local field id, which matches the id passed to updateLiveDataRegistration or the order of
     * the contained bindings; an unknown id is treated as no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The unchecked casts rely on each local field id always being registered with the
                // same kind of object.
                return onChangeVmCanDoAction((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmDisplayPath((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmShowConfiguration((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeSettingUploadThumbnailForRemote((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 4 :
                return onChangeCreateDateAsModifiedDate((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 5 :
                return onChangeVmUploadHeifMode((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeVmItemCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeVmShowHeifUpload((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeVmIsConfigurationExpanded((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeVmShowGenerateThumbnail((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeVmHintStringRes((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeCheckFileIntegrity((com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding) object, fieldId);
            case 12 :
                return onChangeVmTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeDestFolder((com.zendavel.qfile.databinding.DestPathItemBinding) object, fieldId);
            case 14 :
                return onChangeVmShowDestinationRegion((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 15 :
                return onChangeUserCellularData((com.zendavel.qfile.databinding.BaseSwitchItemBinding) object, fieldId);
            case 16 :
                return onChangeHeifUploadMode((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
            case 17 :
                return onChangeVmDuplicatePolicy((androidx.lifecycle.MutableLiveData<com.zendavel.qfile.data.DuplicatedRule>) object, fieldId);
            case 18 :
                return onChangeVmIsCheckingDestination((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 19 :
                return onChangeDuplicateRule((com.zendavel.qfile.databinding.SettingBaseItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below follows one pattern: only field id 0, which here means the observed value
     * itself changed, sets this source's own bit and returns true; any other field id is left
     * unrecorded and returns false.
     */
    private boolean onChangeVmCanDoAction(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> VmCanDoAction, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 is in the canDoAction group mask, so the button's enabled state is
                    // recomputed on the next pass.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisplayPath(androidx.lifecycle.MutableLiveData<java.lang.String> VmDisplayPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowConfiguration(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowConfiguration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingUploadThumbnailForRemote(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding SettingUploadThumbnailForRemote, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Child binding bits such as this one are not in the outer mask that guards
                    // the view-model groups, so they cause no parent recomputation; the children
                    // are refreshed by executeBindingsOn at the end of each pass.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCreateDateAsModifiedDate(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding CreateDateAsModifiedDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUploadHeifMode(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmUploadHeifMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmItemCount(androidx.lifecycle.LiveData<java.lang.Integer> VmItemCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowHeifUpload(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowHeifUpload, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsConfigurationExpanded(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsConfigurationExpanded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x100 reaches two groups: the arrow rotation group and the content
                    // visibility group, whose mask 0x500104 includes it.
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowGenerateThumbnail(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowGenerateThumbnail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHintStringRes(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmHintStringRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCheckFileIntegrity(com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBinding CheckFileIntegrity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDestFolder(com.zendavel.qfile.databinding.DestPathItemBinding DestFolder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowDestinationRegion(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmShowDestinationRegion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserCellularData(com.zendavel.qfile.databinding.BaseSwitchItemBinding UserCellularData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeifUploadMode(com.zendavel.qfile.databinding.SettingBaseItemBinding HeifUploadMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDuplicatePolicy(androidx.lifecycle.MutableLiveData<com.zendavel.qfile.data.DuplicatedRule> VmDuplicatePolicy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsCheckingDestination(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsCheckingDestination, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDuplicateRule(com.zendavel.qfile.databinding.SettingBaseItemBinding DuplicateRule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the dirty bits, recomputes only the groups those bits select, writes the results to
     * the views and children, and then runs each child's own pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the bits and clearing them under the lock means any change reported while this
        // pass runs sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmDisplayPathGetRootContextVmDisplayPathValue = null;
        // The model and action are read once into locals so that a setter running on another
        // thread cannot swap them halfway through the pass.
        com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment.BaseDestinationConfirmViewModel vm = mVm;
        java.lang.String action = mAction;
        com.zendavel.qfile.ui.databind.EventClickHandler vmActionClickHandler = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> vmCanDoAction = null;
        boolean vmCanDoActionGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmDisplayPath = null;
        java.lang.String vmDisplayPathValue = null;
        com.zendavel.qfile.ui.databind.SwitchHandler vmUseCellularDataSwitchHandler = null;
        com.zendavel.qfile.data.DuplicatedRule vmDuplicatePolicyValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmDuplicatePolicyClickHandler = null;
        boolean vmShowConfigurationGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowConfiguration = null;
        int vmUploadHeifModeGetValue = 0;
        java.lang.String vmHeifModeStringRootContextVmUploadHeifModeGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> vmItemCount = null;
        java.lang.Integer vmItemCountValue = null;
        int vmItemCountGetValue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmUploadHeifMode = null;
        java.lang.String vmItemCountStringRootContextVmItemCountValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowHeifUpload = null;
        boolean vmShowHeifUploadGetValue = false;
        com.zendavel.qfile.ui.databind.SwitchHandler vmUseCreateDateInsteadOfModifiedDateSwitch = null;
        boolean vmIsConfigurationExpandedGetValue = false;
        com.zendavel.qfile.ui.databind.SwitchHandler vmGenerateThumbnailForRemoteSwitch = null;
        java.lang.String vmHintStringRootContextVmHintStringResValue = null;
        float ivConfigExpandRotation = 0.0f;
        java.lang.String vmRuleStringRootContextVmDuplicatePolicyValue = null;
        java.lang.Boolean vmIsConfigurationExpandedValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmCheckingDestination = null;
        java.lang.Boolean vmCheckingDestinationValue1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsConfigurationExpanded = null;
        java.lang.Boolean vmShowConfigurationValue = null;
        java.lang.String vmTitleValue = null;
        boolean vmShowDestinationRegionGetValue = false;
        java.lang.Boolean vmShowDestinationRegionValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTitle = null;
        androidx.lifecycle.MutableLiveData<com.zendavel.qfile.data.DuplicatedRule> vmDuplicatePolicy = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowDestinationRegion = null;
        java.lang.Integer vmUploadHeifModeValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmUploadHeifClickHandler = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowGenerateThumbnail = null;
        java.lang.Boolean vmShowHeifUploadValue = null;
        com.zendavel.qfile.ui.databind.SwitchHandler vmCheckFileIntegritySwitch = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmHintStringRes = null;
        java.lang.Integer vmHintStringResValue = null;
        int vmHintStringResGetValue = 0;
        java.lang.Boolean vmShowGenerateThumbnailValue = null;
        boolean vmShowGenerateThumbnailGetValue = false;

        // Mask 0x5657e7 is the union of the model, invalidate-all and every LiveData bit; child
        // and action bits are excluded, so a pass started only by them skips all model reads.
        if ((dirtyFlags & 0x5657e7L) != 0) {


            // The handlers are plain getters, not LiveData, so they are read only when the model
            // changes or on a full invalidate, and nothing is registered for them.
            if ((dirtyFlags & 0x500000L) != 0) {
                    if (vm != null) {
                        // read vm::actionClickHandler
                        vmActionClickHandler = vm.getActionClickHandler();
                        // read vm::useCellularDataSwitchHandler
                        vmUseCellularDataSwitchHandler = vm.getUseCellularDataSwitchHandler();
                        // read vm::duplicatePolicyClickHandler
                        vmDuplicatePolicyClickHandler = vm.getDuplicatePolicyClickHandler();
                        // read vm::useCreateDateInsteadOfModifiedDateSwitch
                        vmUseCreateDateInsteadOfModifiedDateSwitch = vm.getUseCreateDateInsteadOfModifiedDateSwitch();
                        // read vm::uploadHeifClickHandler
                        vmUploadHeifClickHandler = vm.getUploadHeifClickHandler();
                        // read vm::generateThumbnailForRemoteSwitch
                        vmGenerateThumbnailForRemoteSwitch = vm.getGenerateThumbnailForRemoteSwitch();
                        // read vm::checkFileIntegritySwitch
                        vmCheckFileIntegritySwitch = vm.getCheckFileIntegritySwitch();
                    }
            }
            // Each LiveData group below re-runs when its own bit, the model bit or the
            // invalidate-all bit is set.
            if ((dirtyFlags & 0x500001L) != 0) {

                        // read vm.canDoAction()
                        vmCanDoAction = vm != null ? vm.getCanDoAction() : null;

                        // Attaches this binding's observer to the current LiveData under local id
                        // 0, replacing any earlier one; passing null removes it, which is how a
                        // null model stops updates.
                        updateLiveDataRegistration(0, vmCanDoAction);


                        // read vm.canDoAction().getValue()
                        vmCanDoActionGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmCanDoAction != null ? vmCanDoAction.getValue() : null);
            }
            // The raw path string is passed through the model's getDisplayPath with a context
            // before it is shown, and a null model leaves the subtitle null.
            if ((dirtyFlags & 0x500002L) != 0) {



                        // read vm.displayPath
                        vmDisplayPath = vm != null ? vm.getDisplayPath() : null;

                        updateLiveDataRegistration(1, vmDisplayPath);


                        // read vm.displayPath.getValue()
                        vmDisplayPathValue = vmDisplayPath != null ? vmDisplayPath.getValue() : null;

                        // read vm.getDisplayPath(getRoot().getContext(), vm.displayPath.getValue())
                        vmDisplayPathGetRootContextVmDisplayPathValue = vm != null ? vm.getDisplayPath(getRoot().getContext(), vmDisplayPathValue) : null;
            }
            // Mask 0x500104 includes the expanded bit as well as the showConfiguration bit,
            // because the content panel visibility depends on both values.
            if ((dirtyFlags & 0x500104L) != 0) {



                        // read vm.showConfiguration
                        vmShowConfiguration = vm != null ? vm.getShowConfiguration() : null;

                        updateLiveDataRegistration(2, vmShowConfiguration);


                        // read vm.showConfiguration.getValue()
                        vmShowConfigurationValue = vmShowConfiguration != null ? vmShowConfiguration.getValue() : null;

                        // read safeUnbox(vm.showConfiguration.getValue())
                        vmShowConfigurationGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowConfigurationValue);
                // Records in the local copy of the bits which way showConfiguration went:
                // 0x4000000 when true, 0x2000000 when false; the true bit later decides whether
                // the expanded value must be read here.
                if((dirtyFlags & 0x500104L) != 0) {
                    if(vmShowConfigurationGetValue) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
            }
            // A missing mode value is unboxed to 0 before being passed to getHeifModeString, so
            // the model must accept 0.
            if ((dirtyFlags & 0x500020L) != 0) {



                        // read vm.uploadHeifMode
                        vmUploadHeifMode = vm != null ? vm.getUploadHeifMode() : null;

                        updateLiveDataRegistration(5, vmUploadHeifMode);


                        // read vm.uploadHeifMode.getValue()
                        vmUploadHeifModeValue = vmUploadHeifMode != null ? vmUploadHeifMode.getValue() : null;

                        // read safeUnbox(vm.uploadHeifMode.getValue())
                        vmUploadHeifModeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmUploadHeifModeValue);


                        // read vm.getHeifModeString(getRoot().getContext(), safeUnbox(vm.uploadHeifMode.getValue()))
                        vmHeifModeStringRootContextVmUploadHeifModeGetValue = vm != null ? vm.getHeifModeString(getRoot().getContext(), vmUploadHeifModeGetValue) : null;
            }
            // A missing count becomes 0 before formatting; for example, an item count LiveData
            // with no value yet is shown using getItemCountString(context, 0).
            if ((dirtyFlags & 0x500040L) != 0) {



                        // read vm.itemCount
                        vmItemCount = vm != null ? vm.getItemCount() : null;

                        updateLiveDataRegistration(6, vmItemCount);


                        // read vm.itemCount.getValue()
                        vmItemCountValue = vmItemCount != null ? vmItemCount.getValue() : null;

                        // read safeUnbox(vm.itemCount.getValue())
                        vmItemCountGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmItemCountValue);


                        // read vm.getItemCountString(getRoot().getContext(), safeUnbox(vm.itemCount.getValue()))
                        vmItemCountStringRootContextVmItemCountValue = vm != null ? vm.getItemCountString(getRoot().getContext(), vmItemCountGetValue) : null;
            }
            // Drives only the visibility of the HEIF upload row; a missing value unboxes to false.
            if ((dirtyFlags & 0x500080L) != 0) {



                        // read vm.showHeifUpload
                        vmShowHeifUpload = vm != null ? vm.getShowHeifUpload() : null;

                        updateLiveDataRegistration(7, vmShowHeifUpload);


                        // read vm.showHeifUpload.getValue()
                        vmShowHeifUploadValue = vmShowHeifUpload != null ? vmShowHeifUpload.getValue() : null;

                        // read safeUnbox(vm.showHeifUpload.getValue())
                        vmShowHeifUploadGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowHeifUploadValue);
            }
            // Reading the expanded flag here covers the case where the expanded bit itself
            // changed.
            if ((dirtyFlags & 0x500100L) != 0) {



                        // read vm.isConfigurationExpanded
                        vmIsConfigurationExpanded = vm != null ? vm.isConfigurationExpanded() : null;

                        updateLiveDataRegistration(8, vmIsConfigurationExpanded);


                        // read vm.isConfigurationExpanded.getValue()
                        vmIsConfigurationExpandedValue = vmIsConfigurationExpanded != null ? vmIsConfigurationExpanded.getValue() : null;

                        // read safeUnbox(vm.isConfigurationExpanded.getValue())
                        vmIsConfigurationExpandedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsConfigurationExpandedValue);
                if((dirtyFlags & 0x500100L) != 0) {
                    if(vmIsConfigurationExpandedGetValue) {
                            // Marks which branch the expanded value took, 0x10000000 for true and
                            // 0x8000000 for false, in the local copy only.
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }


                    // read safeUnbox(vm.isConfigurationExpanded.getValue()) ? 180f : 0f
                    ivConfigExpandRotation = vmIsConfigurationExpandedGetValue ? 180f : 0f;
            }
            if ((dirtyFlags & 0x500200L) != 0) {



                        // read vm.showGenerateThumbnail
                        vmShowGenerateThumbnail = vm != null ? vm.getShowGenerateThumbnail() : null;

                        updateLiveDataRegistration(9, vmShowGenerateThumbnail);


                        // read vm.showGenerateThumbnail.getValue()
                        vmShowGenerateThumbnailValue = vmShowGenerateThumbnail != null ? vmShowGenerateThumbnail.getValue() : null;

                        // read safeUnbox(vm.showGenerateThumbnail.getValue())
                        vmShowGenerateThumbnailGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowGenerateThumbnailValue);
            }
            // A missing resource id unboxes to 0, and the model's getHintString decides what 0
            // produces.
            if ((dirtyFlags & 0x500400L) != 0) {



                        // read vm.hintStringRes
                        vmHintStringRes = vm != null ? vm.getHintStringRes() : null;

                        updateLiveDataRegistration(10, vmHintStringRes);


                        // read vm.hintStringRes.getValue()
                        vmHintStringResValue = vmHintStringRes != null ? vmHintStringRes.getValue() : null;

                        // read safeUnbox(vm.hintStringRes.getValue())
                        vmHintStringResGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmHintStringResValue);


                        // read vm.getHintString(getRoot().getContext(), safeUnbox(vm.hintStringRes.getValue()))
                        vmHintStringRootContextVmHintStringResValue = vm != null ? vm.getHintString(getRoot().getContext(), vmHintStringResGetValue) : null;
            }
            // The title is passed as is; a missing value leaves the destination row title null.
            if ((dirtyFlags & 0x501000L) != 0) {



                        // read vm.title
                        vmTitle = vm != null ? vm.getTitle() : null;

                        updateLiveDataRegistration(12, vmTitle);


                        // read vm.title.getValue()
                        vmTitleValue = vmTitle != null ? vmTitle.getValue() : null;
            }
            // One flag controls both the destination row and the text view in slot 2.
            if ((dirtyFlags & 0x504000L) != 0) {



                        // read vm.showDestinationRegion
                        vmShowDestinationRegion = vm != null ? vm.getShowDestinationRegion() : null;

                        updateLiveDataRegistration(14, vmShowDestinationRegion);


                        // read vm.showDestinationRegion.getValue()
                        vmShowDestinationRegionValue = vmShowDestinationRegion != null ? vmShowDestinationRegion.getValue() : null;

                        // read safeUnbox(vm.showDestinationRegion.getValue())
                        vmShowDestinationRegionGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowDestinationRegionValue);
            }
            // The policy value may be null and is passed to getRuleString unchanged.
            if ((dirtyFlags & 0x520000L) != 0) {



                        // read vm.duplicatePolicy
                        vmDuplicatePolicy = vm != null ? vm.getDuplicatePolicy() : null;

                        updateLiveDataRegistration(17, vmDuplicatePolicy);


                        // read vm.duplicatePolicy.getValue()
                        vmDuplicatePolicyValue = vmDuplicatePolicy != null ? vmDuplicatePolicy.getValue() : null;


                        // read vm.getRuleString(getRoot().getContext(), vm.duplicatePolicy.getValue())
                        vmRuleStringRootContextVmDuplicatePolicyValue = vm != null ? vm.getRuleString(getRoot().getContext(), vmDuplicatePolicyValue) : null;
            }
            // The boxed value is kept as a Boolean and handed to setIsChecking without unboxing,
            // so the child receives null when nothing is set.
            if ((dirtyFlags & 0x540000L) != 0) {



                        // read vm.isCheckingDestination
                        vmCheckingDestination = vm != null ? vm.isCheckingDestination() : null;

                        updateLiveDataRegistration(18, vmCheckingDestination);


                        // read vm.isCheckingDestination.getValue()
                        vmCheckingDestinationValue1 = vmCheckingDestination != null ? vmCheckingDestination.getValue() : null;
            }
        }
        // When showConfiguration is true but the expanded bit was not dirty, the expanded group
        // above did not run and its local is still false, so the value is read here; without this,
        // turning the section on would always show it collapsed.
        if ((dirtyFlags & 0x4000000L) != 0) {

                    if (vm != null) {
                        // read vm.isConfigurationExpanded
                        vmIsConfigurationExpanded = vm.isConfigurationExpanded();
                    }

                    // Re-registering under local id 8 keeps the observer on the expanded LiveData
                    // that the panel now depends on.
                    updateLiveDataRegistration(8, vmIsConfigurationExpanded);


                    // read vm.isConfigurationExpanded.getValue()
                    vmIsConfigurationExpandedValue = vmIsConfigurationExpanded != null ? vmIsConfigurationExpanded.getValue() : null;

                    // read safeUnbox(vm.isConfigurationExpanded.getValue())
                    vmIsConfigurationExpandedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsConfigurationExpandedValue);
            if((dirtyFlags & 0x500100L) != 0) {
                if(vmIsConfigurationExpandedGetValue) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
        }

        // The panel may only be open when the section is shown: for showConfiguration false and
        // expanded true, the value is forced to false and the content is hidden.
        if ((dirtyFlags & 0x500104L) != 0) {

            if(!vmShowConfigurationGetValue) {
                vmIsConfigurationExpandedGetValue = false;
            }
            if((dirtyFlags & 0x500104L) != 0) {
                if(vmIsConfigurationExpandedGetValue) {
                        // Marks the final combined result, 0x1000000 when the panel will be shown
                        // and 0x800000 when it will not, in the local copy of the bits.
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
        }

        int configurationContentVmIsConfigurationExpandedVisibleGone = 0;
        // Only the combined value is used, so showConfiguration true with expanded true gives
        // VISIBLE and every other pair gives GONE.
        if ((dirtyFlags & 0x500104L) != 0) {

                    // read vm.isConfigurationExpanded.getValue() ? View.VISIBLE : View.GONE
                    configurationContentVmIsConfigurationExpandedVisibleGone = (vmIsConfigurationExpandedGetValue) ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x500001L) != 0) {

            // Disabled unless the model reports that the action can run.
            this.btnLogin.setEnabled(vmCanDoActionGetValue);
        }
        // Mask 0x600000 is the action bit plus the invalidate-all bit, so the text is written on
        // the first pass and whenever setAction is called.
        if ((dirtyFlags & 0x600000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnLogin, action);
        }
        // The handlers are swapped together whenever the model changes; with a null model each is
        // set to null.
        if ((dirtyFlags & 0x500000L) != 0) {

            // The button click goes through setOnSingleClickEvent with the model's action handler
            // rather than a plain click listener.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnSingleClickEvent(this.btnLogin, vmActionClickHandler);
            this.checkFileIntegrity.setSwitchHandler(vmCheckFileIntegritySwitch);
            this.createDateAsModifiedDate.setSwitchHandler(vmUseCreateDateInsteadOfModifiedDateSwitch);
            this.duplicateRule.setClickHandler(vmDuplicatePolicyClickHandler);
            this.heifUploadMode.setClickHandler(vmUploadHeifClickHandler);
            this.settingUploadThumbnailForRemote.setSwitchHandler(vmGenerateThumbnailForRemoteSwitch);
            this.userCellularData.setSwitchHandler(vmUseCellularDataSwitchHandler);
        }
        // These texts and flags do not depend on the model, so they are applied only on a full
        // invalidate.
        if ((dirtyFlags & 0x400000L) != 0) {

            this.checkFileIntegrity.setIsEnable(true);
            this.checkFileIntegrity.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.check_file_integrity));
            this.checkFileIntegrity.setSubTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.file_integrity_check_description));
            // The header uses the shared callback, whose clicks end in _internalCallbackOnClick.
            this.configurationHeader.setOnClickListener(mCallback40);
            this.createDateAsModifiedDate.setIsEnable(true);
            this.createDateAsModifiedDate.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.change_modified_date));
            this.createDateAsModifiedDate.setSubTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.use_create_date_as_modified_date_hint));
            this.duplicateRule.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.duplicate_file_name_policy));
            this.duplicateRule.setEditable(true);
            this.heifUploadMode.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.sett_heif_file_upload));
            this.heifUploadMode.setEditable(true);
            this.settingUploadThumbnailForRemote.setIsEnable(true);
            this.settingUploadThumbnailForRemote.setSubTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.generate_thumbnails_description));
            this.settingUploadThumbnailForRemote.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.generate_thumbnails));
            this.userCellularData.setIsEnable(true);
            this.userCellularData.setSwitchText(getRoot().getResources().getString(com.zendavel.qfile.R.string.sett_use_mobile_transfer));
        }
        // Uses the combined value, so a change to either showConfiguration or the expanded flag
        // updates the panel.
        if ((dirtyFlags & 0x500104L) != 0) {

            this.configurationContent.setVisibility(configurationContentVmIsConfigurationExpandedVisibleGone);
        }
        // The header depends on showConfiguration alone, so it stays visible while the panel below
        // it is collapsed.
        if ((dirtyFlags & 0x500004L) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.configurationHeader, vmShowConfigurationGetValue);
        }
        if ((dirtyFlags & 0x504000L) != 0) {

            // The destination row and the slot 2 text are shown or hidden together.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.destFolder.getRoot(), vmShowDestinationRegionGetValue);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.mboundView2, vmShowDestinationRegionGetValue);
        }
        // Each child setter below runs only when its own LiveData group was recomputed.
        if ((dirtyFlags & 0x501000L) != 0) {

            this.destFolder.setTitle(vmTitleValue);
        }
        if ((dirtyFlags & 0x500002L) != 0) {

            this.destFolder.setSubTitle(vmDisplayPathGetRootContextVmDisplayPathValue);
        }
        if ((dirtyFlags & 0x500400L) != 0) {

            this.destFolder.setActions(vmHintStringRootContextVmHintStringResValue);
        }
        if ((dirtyFlags & 0x540000L) != 0) {

            this.destFolder.setIsChecking(vmCheckingDestinationValue1);
        }
        if ((dirtyFlags & 0x520000L) != 0) {

            this.duplicateRule.setSubTitle(vmRuleStringRootContextVmDuplicatePolicyValue);
        }
        if ((dirtyFlags & 0x500020L) != 0) {

            this.heifUploadMode.setSubTitle(vmHeifModeStringRootContextVmUploadHeifModeGetValue);
        }
        if ((dirtyFlags & 0x500080L) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.heifUploadMode.getRoot(), vmShowHeifUploadGetValue);
        }
        if ((dirtyFlags & 0x500100L) != 0) {

            // View.setRotation only exists from API level 11, so on older builds the arrow keeps
            // its layout rotation.
            if (getBuildSdkInt() >= 11) {
                    this.ivConfigExpand.setRotation(ivConfigExpandRotation);
            }
        }
        if ((dirtyFlags & 0x500040L) != 0) {

            // The text is set through TextViewBindingAdapter.setText rather than directly on the
            // view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, vmItemCountStringRootContextVmItemCountValue);
        }
        if ((dirtyFlags & 0x500200L) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.settingUploadThumbnailForRemote.getRoot(), vmShowGenerateThumbnailGetValue);
        }
        // Children run after this binding has pushed their titles, handlers and visibility, so
        // each child draws the values set in this same pass.
        executeBindingsOn(destFolder);
        executeBindingsOn(userCellularData);
        executeBindingsOn(duplicateRule);
        executeBindingsOn(heifUploadMode);
        executeBindingsOn(settingUploadThumbnailForRemote);
        executeBindingsOn(createDateAsModifiedDate);
        executeBindingsOn(checkFileIntegrity);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment.BaseDestinationConfirmViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // The model is read once into a local, so a concurrent setVm cannot make it null between
        // the check and the call.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {



            // A click with no model is ignored; otherwise toggling the expanded LiveData leads
            // back through onFieldChange to the arrow rotation and panel visibility.
            vm.toggleConfigurationExpanded();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
