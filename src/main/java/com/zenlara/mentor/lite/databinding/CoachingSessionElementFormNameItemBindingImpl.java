/*
 * Keeps one form name row in step with its CoachingSessionElementViewModel: the root layout's
 * visibility follows vm.show and mainText shows vm.label. setVm and the observable listeners only
 * set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits
 * and uses masks to pick which values to re-read and which views to write. Local field ids 0 and 1
 * link each updateRegistration call to its case in onFieldChange.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the vm of one coaching_session_element_form_name_item row.
 */
public class CoachingSessionElementFormNameItemBindingImpl extends CoachingSessionElementFormNameItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public CoachingSessionElementFormNameItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 counts view slots for mapBindings: slot 0 is the root ConstraintLayout and slot 1
        // the text view. The null tables mean there are no included layouts or extra id lookups.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CoachingSessionElementFormNameItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            );
        this.mainText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in every mask executeBindings tests, both 0xd and 0xe, so this one bit
                // forces visibility and text to be recomputed. The constructor's call to this
                // method also replaces the all-ones start value of mDirtyFlags.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.zenlara.mentor.lite.BR.vm == variableId) {
            setVm((com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionElementViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionElementViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x4 marks the vm as replaced; it lies in both 0xd and 0xe, so the next pass re-reads
            // show and label from the new vm.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.zenlara.mentor.lite.BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmShow((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShow(androidx.databinding.ObservableField<java.lang.Boolean> VmShow, int fieldId) {
        // Only a change reported as BR._all sets the bit and returns true, which asks for a
        // rebind; other field ids return false and cause none.
        if (fieldId == com.zenlara.mentor.lite.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabel(androidx.databinding.ObservableField<java.lang.String> VmLabel, int fieldId) {
        if (fieldId == com.zenlara.mentor.lite.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a change that arrives while views are
        // being written marks new bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean vmShowGet = false;
        java.lang.String vmLabelGet = null;
        com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionElementViewModel vm = mVm;

        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> vmShow = null;
                    if (vm != null) {
                        // read vm.show
                        vmShow = vm.show;
                    }
                    // Re-registering slot 0 moves the listener onto the current vm's show field,
                    // or drops it when vm is null, so a replaced vm no longer triggers rebinds
                    // here.
                    updateRegistration(0, vmShow);

                    // read vm.show.get()
                    vmShowGet = androidx.databinding.ViewDataBinding.safeUnbox(vmShow != null ? vmShow.get() : null);
            }

            // 0xe is 0x2|0x4|0x8. For example, setVm leaves 0x4, which passes both 0xd and 0xe. A
            // show change leaves 0x1, which passes 0xd only, so the text is left alone.
            if ((dirtyFlags & 0xeL) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> vmLabel = null;
                    if (vm != null) {
                        // read vm.label
                        vmLabel = vm.label;
                    }
                    updateRegistration(1, vmLabel);

                    // read vm.label.get()
                    if (vmLabel != null) {
                        vmLabelGet = vmLabel.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.mboundView0.setVisibility(vmShowGet ? android.view.View.VISIBLE : android.view.View.GONE);
            com.zenlara.mentor.lite.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setRecyclerViewItemHide(this.mboundView0, vmShowGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // vmLabelGet is still null when vm or vm.label is null, so in that case the text is
            // set to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mainText, vmLabelGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.show
        flag 1 (0x2L): vm.label
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
