/*
 * Shows a transfer task's details as a scroll view holding five included two-line rows and a file
 * item. Six title strings and a TaskInfoVm feed the rows: the vm's LiveData supply the subtitles,
 * and the server-name row's visibility and title. Setters and change callbacks only set bits in
 * the shared mDirtyFlags mask and request a rebind. executeBindings later takes and clears that
 * mask, pushes into the rows only the values whose bits are set, then flushes the rows. Bit
 * 0x20000 marks a full invalidation and is part of every mask tested in executeBindings, so
 * invalidateAll refreshes everything.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.CustomBindingsKt;

public class TranferTaskInfoBindingImpl extends TranferTaskInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five base_2line_item layouts are included inside the view at binding slot 2 and land in
        // slots 4 through 8; the 9 is the total slot count that mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(2, 
            new String[] {"base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item", "base_2line_item"},
            new int[] {4, 5, 6, 7, 8},
            new int[] {R.layout.base_2line_item,
                R.layout.base_2line_item,
                R.layout.base_2line_item,
                R.layout.base_2line_item,
                R.layout.base_2line_item});
        sViewsWithIds = new android.util.SparseIntArray();
        // include_file_item is located by id into slot 3; it has no sIncludes entry, so the
        // constructor wraps it with BaseFileItemBinding.bind itself.
        sViewsWithIds.put(R.id.include_file_item, 3);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    // dirty flags
    private long mDirtyFlags = -1L;

    public TranferTaskInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the inflated view tree into a 9-element array, indexed as described by sIncludes
        // and sViewsWithIds, before the private constructor reads it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TranferTaskInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 is the count of observable local slots, matching onFieldChange cases 0 to 10;
        // slot 3 is null when the file item view is missing, and null is passed instead of calling
        // bind.
        super(bindingComponent, root, 11
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[8]
            , (bindings[3] != null) ? com.zendavel.qfile.databinding.BaseFileItemBinding.bind((android.view.View) bindings[3]) : null
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[6]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[7]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[4]
            );
        // Each included row binding is attached to this binding as its container, so they are
        // managed together.
        setContainedBinding(this.destinationGroup);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The layout tags on these plain views were needed only for mapping, so they are cleared.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.serverNameGroup);
        setContainedBinding(this.sizeGroup);
        setContainedBinding(this.sourceGroup);
        setContainedBinding(this.statusGroup);
        setRootTag(root);
        // Ending with invalidateAll makes the first executeBindings pass write every row.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any bits already pending are replaced by the
                // full-invalidation bit, which every mask in executeBindings contains.
                mDirtyFlags = 0x20000L;
        }
        // The included rows keep their own dirty state, so each is invalidated as well.
        statusGroup.invalidateAll();
        sizeGroup.invalidateAll();
        serverNameGroup.invalidateAll();
        sourceGroup.invalidateAll();
        destinationGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first under the lock, then each included row in turn; any
            // pending row makes the whole screen pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (statusGroup.hasPendingBindings()) {
            return true;
        }
        if (sizeGroup.hasPendingBindings()) {
            return true;
        }
        if (serverNameGroup.hasPendingBindings()) {
            return true;
        }
        if (sourceGroup.hasPendingBindings()) {
            return true;
        }
        if (destinationGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes a numeric variable id to its setter and returns false for ids this layout does
        // not use; a value of the wrong type fails at the cast with ClassCastException.
        if (181 == variableId) {
            setSourceTitle((String) variable);
        }
        else if (41 == variableId) {
            setDestinationTitle((String) variable);
        }
        else if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.backgroundtask.info.TransferTaskInfoFragment.TaskInfoVm) variable);
        }
        else if (175 == variableId) {
            setSizeTitle((String) variable);
        }
        else if (125 == variableId) {
            setServerNameTitle((String) variable);
        }
        else if (184 == variableId) {
            setStatusTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter below follows the same order: store the value, set its bit under the lock,
     * notify observers of that property id, then request a rebind. Bit 0x800 is tested only by the
     * 0x20800 mask, so a new source title re-sets just sourceGroup's title.
     */
    public void setSourceTitle(@Nullable String SourceTitle) {
        this.mSourceTitle = SourceTitle;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(181);
        super.requestRebind();
    }
    public void setDestinationTitle(@Nullable String DestinationTitle) {
        this.mDestinationTitle = DestinationTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    /**
     * Bit 0x2000 is in all six vm masks (0x22xxx), so a new vm makes executeBindings re-read and
     * re-register every LiveData it exposes.
     */
    public void setVm(@Nullable com.zendavel.qfile.ui.backgroundtask.info.TransferTaskInfoFragment.TaskInfoVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }
    /**
     * Bit 0x4000 matches only mask 0x24000, which sets sizeGroup's title.
     */
    public void setSizeTitle(@Nullable String SizeTitle) {
        this.mSizeTitle = SizeTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(175);
        super.requestRebind();
    }
    public void setServerNameTitle(@Nullable String ServerNameTitle) {
        this.mServerNameTitle = ServerNameTitle;
    }
    /**
     * Bit 0x10000 matches only mask 0x30000, which sets statusGroup's title.
     */
    public void setStatusTitle(@Nullable String StatusTitle) {
        this.mStatusTitle = StatusTitle;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(184);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarding the owner to each included row lets their LiveData observers follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        statusGroup.setLifecycleOwner(lifecycleOwner);
        sizeGroup.setLifecycleOwner(lifecycleOwner);
        serverNameGroup.setLifecycleOwner(lifecycleOwner);
        sourceGroup.setLifecycleOwner(lifecycleOwner);
        destinationGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId names the slot an observed object was registered under; each handler maps a
        // whole-object change to one dirty bit, and returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDestinationGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 1 :
                return onChangeVmIsShareLink((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeVmStatus((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 3 :
                return onChangeServerNameGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 4 :
                return onChangeVmDestination((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 5 :
                return onChangeVmServerName((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 6 :
                return onChangeSizeGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 7 :
                return onChangeStatusGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 8 :
                return onChangeSourceGroup((com.zendavel.qfile.databinding.Base2lineItemBinding) object, fieldId);
            case 9 :
                return onChangeVmSize((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 10 :
                return onChangeVmSource((androidx.lifecycle.LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDestinationGroup(com.zendavel.qfile.databinding.Base2lineItemBinding DestinationGroup, int fieldId) {
        // fieldId 0 is the data binding id for a change to the whole object; changes to a single
        // property of the row are ignored here and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsShareLink(androidx.lifecycle.MutableLiveData<Boolean> VmIsShareLink, int fieldId) {
        // Bit 0x2 matches mask 0x22002, so a share-link change recomputes only the server name
        // row's title.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmStatus(androidx.lifecycle.LiveData<String> VmStatus, int fieldId) {
        // Bit 0x4 matches mask 0x22004, which refreshes only the status subtitle.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeServerNameGroup(com.zendavel.qfile.databinding.Base2lineItemBinding ServerNameGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDestination(androidx.lifecycle.LiveData<String> VmDestination, int fieldId) {
        // Bit 0x10 matches mask 0x22010, the destination subtitle.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmServerName(androidx.lifecycle.LiveData<String> VmServerName, int fieldId) {
        // Bit 0x20 matches mask 0x22020, which re-runs the server name row's setVisibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSizeGroup(com.zendavel.qfile.databinding.Base2lineItemBinding SizeGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusGroup(com.zendavel.qfile.databinding.Base2lineItemBinding StatusGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSourceGroup(com.zendavel.qfile.databinding.Base2lineItemBinding SourceGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSize(androidx.lifecycle.LiveData<String> VmSize, int fieldId) {
        // Bit 0x200 matches mask 0x22200, the size subtitle.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSource(androidx.lifecycle.LiveData<String> VmSource, int fieldId) {
        // Bit 0x400 matches mask 0x22400, the source subtitle.
        if (fieldId == 0) {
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
        // The mask is copied and cleared in one locked step, so a change arriving while this pass
        // runs sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once so the whole pass works on one consistent set of
        // values.
        java.lang.String sourceTitle = mSourceTitle;
        java.lang.String destinationTitle = mDestinationTitle;
        com.zendavel.qfile.ui.backgroundtask.info.TransferTaskInfoFragment.TaskInfoVm vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsShareLink = null;
        java.lang.String vmServerNameTitle = null;
        java.lang.String vmStatusGetValue = null;
        java.lang.String vmDestinationGetValue = null;
        java.lang.String vmServerNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmStatus = null;
        androidx.lifecycle.LiveData<java.lang.String> vmDestination = null;
        androidx.lifecycle.LiveData<java.lang.String> vmServerName = null;
        java.lang.String sizeTitle = mSizeTitle;
        java.lang.String vmSizeGetValue = null;
        java.lang.String statusTitle = mStatusTitle;
        java.lang.String vmSourceGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmSize = null;
        androidx.lifecycle.LiveData<java.lang.String> vmSource = null;
        boolean vmIsShareLinkGetValue = false;

        // The source title mask is computed once up front; it holds bit 0x800 from setSourceTitle
        // plus the full-invalidation bit.
        long dirtyFlagsOrMask0x20800L = dirtyFlags & 0x20800L;
        // 0x22636 is the OR of the six vm masks below: 0x20000, 0x2000, 0x400, 0x200, 0x20, 0x10,
        // 0x4 and 0x2. If none of those bits is set, no vm data is read at all.
        if (((dirtyFlags & 0x22636L) != 0)) {
                    // The server name title depends on both the vm and the share-link LiveData, so
                    // either bit triggers recomputing it.
                    if ((dirtyFlags & 0x22002L) != 0) {
                        if (vm != null) {
                            // read vm.isShareLink
                            vmIsShareLink = vm.isShareLink();
                        }
                        // Registration ties this LiveData to slot 1, so its changes come back
                        // through onFieldChange case 1; registering a different object later
                        // rebinds that slot to it.
                        updateLiveDataRegistration(1, vmIsShareLink);

                        // read vm.isShareLink.getValue()
                        vmIsShareLinkGetValue = ViewDataBinding.safeUnbox(vmIsShareLink != null ? vmIsShareLink.getValue() : null);
                        if (vm != null) {
                            // read vm.getServerNameTitle(getRoot().getContext(),vm.isShareLink)
                            vmServerNameTitle = vm.getServerNameTitle(getRoot().getContext(), vmIsShareLinkGetValue);
                        }
                    }
                    if ((dirtyFlags & 0x22004L) != 0) {
                        if (vm != null) {
                            // read vm.status
                            vmStatus = vm.getStatus();
                        }
                        // Slots 2, 4, 5, 9 and 10 below match the onFieldChange cases that set the
                        // bits these blocks test.
                        updateLiveDataRegistration(2, vmStatus);

                            if (vmStatus != null) {
                                // read vm.status.getValue()
                                vmStatusGetValue = vmStatus.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x22010L) != 0) {
                        if (vm != null) {
                            // read vm.destination
                            vmDestination = vm.getDestination();
                        }
                        updateLiveDataRegistration(4, vmDestination);

                            if (vmDestination != null) {
                                // read vm.destination.getValue()
                                vmDestinationGetValue = vmDestination.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x22020L) != 0) {
                        if (vm != null) {
                            // read vm.serverName
                            vmServerName = vm.getServerName();
                        }
                        updateLiveDataRegistration(5, vmServerName);

                            if (vmServerName != null) {
                                // read vm.serverName.getValue()
                                vmServerNameGetValue = vmServerName.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x22200L) != 0) {
                        if (vm != null) {
                            // read vm.size
                            vmSize = vm.getSize();
                        }
                        updateLiveDataRegistration(9, vmSize);

                            if (vmSize != null) {
                                // read vm.size.getValue()
                                vmSizeGetValue = vmSize.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x22400L) != 0) {
                        if (vm != null) {
                            // read vm.source
                            vmSource = vm.getSource();
                        }
                        updateLiveDataRegistration(10, vmSource);

                            if (vmSource != null) {
                                // read vm.source.getValue()
                                vmSourceGetValue = vmSource.getValue();
                            }
                    }
        }
        // Each write uses exactly the same mask as its read above, so locals left at their null
        // defaults are never pushed into a row. Example: a status LiveData change sets 0x4; only
        // 0x22004 matches, so only statusGroup's subtitle is written.
        if ((dirtyFlags & 0x22002L) != 0) {

                        this.serverNameGroup.setTitle(vmServerNameTitle);
        }
        if ((dirtyFlags & 0x22200L) != 0) {

            this.sizeGroup.setSubTitle(vmSizeGetValue);
        }
        if ((dirtyFlags & 0x22400L) != 0) {

            this.sourceGroup.setSubTitle(vmSourceGetValue);
        }
        if ((dirtyFlags & 0x22004L) != 0) {

            this.statusGroup.setSubTitle(vmStatusGetValue);
        }
        if ((dirtyFlags & 0x22010L) != 0) {

            this.destinationGroup.setSubTitle(vmDestinationGetValue);
        }
        if ((dirtyFlags & 0x22020L) != 0) {

            // The server name string decides the visibility of the server name row's root view,
            // through the shared CustomBindingsKt helper.
            CustomBindingsKt.setVisibility(this.serverNameGroup.getRoot(), vmServerNameGetValue);
        }
        // Plain title setters bypass the vm gate: setDestinationTitle sets 0x1000, and 0x21000 &
        // 0x1000 is nonzero, so only this title is written.
        if ((dirtyFlags & 0x21000L) != 0) {

            this.destinationGroup.setTitle(destinationTitle);
        }
        if (dirtyFlagsOrMask0x20800L != 0) {

            this.sourceGroup.setTitle(sourceTitle);
        }
        // 0x30000 combines setStatusTitle's bit 0x10000 with the full-invalidation bit.
        if ((dirtyFlags & 0x30000L) != 0) {

            this.statusGroup.setTitle(statusTitle);
        }
        if ((dirtyFlags & 0x24000L) != 0) {

            this.sizeGroup.setTitle(sizeTitle);
        }
        // The rows are flushed after all their titles and subtitles are set, so the new text
        // reaches their views in this same pass.
        executeBindingsOn(statusGroup);
        executeBindingsOn(sizeGroup);
        executeBindingsOn(serverNameGroup);
        executeBindingsOn(sourceGroup);
        executeBindingsOn(destinationGroup);
    }
}
