/*
 * Keeps one select row's views in step with a CoachingSessionSelectViewModel in both directions.
 * setVm, or a change notice from one of the vm's eight observables, sets a bit in mDirtyFlags and
 * asks for a rebind. executeBindings then takes and clears those bits, re-reads only the fields
 * whose masks are hit, re-registers listeners on them and pushes the values into the root layout,
 * asterisk, label and spinner. In the other direction, the inverse listener handed to the spinner
 * writes the chosen value back into vm.answer.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the vm of one coaching_session_element_select_item row.
 */
public class CoachingSessionElementSelectItemBindingImpl extends CoachingSessionElementSelectItemBinding {

    /**
     * Both are null, so mapBindings is given no included layouts and no extra id-to-index table to
     * resolve.
     */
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
    private androidx.databinding.InverseBindingListener spinnerselectedSpinnerValueAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the spinner's selected value changes: the captured value is stored into
        // vm.answer, and nothing is written if vm or vm.answer is null at that moment.
        @Override
        public void onChange() {
            // Inverse of vm.answer.get()
            //         is vm.answer.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.zenlara.mentor.lite.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.captureSelectedValue(spinner);
            // localize variables for thread safety
            // vm
            com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionSelectViewModel vm = mVm;
            // vm.answer
            androidx.databinding.ObservableField<java.lang.String> vmAnswer = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.answer != null
            boolean vmAnswerJavaLangObjectNull = false;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vmAnswer = vm.answer;
                vmAnswerJavaLangObjectNull = (vmAnswer) != (null);
                if (vmAnswerJavaLangObjectNull) {

                    // When the stored value changes, the field notifies this binding's
                    // registration on local id 7, so onChangeVmAnswer sets bit 0x80 and the
                    // spinner block runs again with the new answer.
                    vmAnswer.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public CoachingSessionElementSelectItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's 4 tagged views into an array that the private
        // constructor reads by index: 0 root, 1 asterisk, 2 label text, 3 spinner.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CoachingSessionElementSelectItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observable vm fields this binding can listen to, one per local id 0
        // to 7 in onFieldChange.
        super(bindingComponent, root, 8
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Spinner) bindings[3]
            );
        // The layout's tags are cleared from each view, and setRootTag then ties this binding to
        // the root view.
        this.mainText.setTag(null);
        this.redAsterisk.setTag(null);
        this.spinner.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x200 (flag 9) is in every mask executeBindings tests, so the next pass
                // recomputes every view; it replaces earlier bits because it already covers them
                // all.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the 0x100 left by setVm before its queued rebind has
            // run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vm variable is known; any other id returns false and leaves the binding as it
        // was, while the vm id with an object of another type fails the cast.
        if (com.zenlara.mentor.lite.BR.vm == variableId) {
            setVm((com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionSelectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionSelectViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x100 (flag 8) is also in every mask, so a new vm, null included, re-reads all
            // eight fields and moves each listener registration to the new vm's observables.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(com.zenlara.mentor.lite.BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration in executeBindings; each case
        // casts back to that field's type. An unknown id returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeVmShow((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmShowError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmRequired((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmLabelColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeVmDisabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeVmOptions((androidx.databinding.ObservableArrayList<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVmAnswer((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShow(androidx.databinding.ObservableField<java.lang.Boolean> VmShow, int fieldId) {
        // Only a whole-object notice (BR._all), which ObservableField sends from set, marks the
        // field dirty; returning true makes the base class request a rebind.
        if (fieldId == com.zenlara.mentor.lite.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowError(androidx.databinding.ObservableField<java.lang.Boolean> VmShowError, int fieldId) {
        if (fieldId == com.zenlara.mentor.lite.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRequired(androidx.databinding.ObservableField<java.lang.Boolean> VmRequired, int fieldId) {
        if (fieldId == com.zenlara.mentor.lite.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabel(androidx.databinding.ObservableField<java.lang.String> VmLabel, int fieldId) {
        if (fieldId == com.zenlara.mentor.lite.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabelColor(androidx.databinding.ObservableField<java.lang.Integer> VmLabelColor, int fieldId) {
        if (fieldId == com.zenlara.mentor.lite.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisabled(androidx.databinding.ObservableField<java.lang.Boolean> VmDisabled, int fieldId) {
        if (fieldId == com.zenlara.mentor.lite.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmOptions(androidx.databinding.ObservableArrayList<java.lang.String> VmOptions, int fieldId) {
        if (fieldId == com.zenlara.mentor.lite.BR._all) {
            synchronized(this) {
                    // Bit 0x40 appears only in the 0x3e0 mask, so an options change re-reads
                    // disabled, options and answer together.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAnswer(androidx.databinding.ObservableField<java.lang.String> VmAnswer, int fieldId) {
        if (fieldId == com.zenlara.mentor.lite.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so a notice that arrives while views are
        // being set lands in mDirtyFlags for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when vm or a field is null: false for the booleans, null for the strings
        // and the list, 0 for the colour.
        boolean vmShowGet = false;
        boolean vmShowErrorGet = false;
        boolean vmRequiredGet = false;
        java.lang.String vmLabelGet = null;
        int vmLabelColorGet = 0;
        boolean vmDisabledGet = false;
        androidx.databinding.ObservableArrayList<java.lang.String> vmOptions = null;
        java.lang.String vmAnswerGet = null;
        com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionSelectViewModel vm = mVm;

        // 0x3ff covers flags 0 to 9; with none set there is nothing to read or apply.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // Each mask is the field's own bit plus 0x100 (vm) and 0x200 (all): 0x301 = 0x200 |
            // 0x100 | 0x1, so show is re-read after invalidateAll, after setVm, or after vm.show
            // itself changes.
            if ((dirtyFlags & 0x301L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> vmShow = null;
                    if (vm != null) {
                        // read vm.show
                        vmShow = vm.show;
                    }
                    // Registering under local id 0 moves the change listener from any earlier show
                    // field to this one; with vm null, passing null just drops the old listener.
                    updateRegistration(0, vmShow);

                    // read vm.show.get()
                    vmShowGet = androidx.databinding.ViewDataBinding.safeUnbox(vmShow != null ? vmShow.get() : null);
            }

            if ((dirtyFlags & 0x302L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> vmShowError = null;
                    if (vm != null) {
                        // read vm.showError
                        vmShowError = vm.showError;
                    }
                    updateRegistration(1, vmShowError);

                    // read vm.showError.get()
                    vmShowErrorGet = androidx.databinding.ViewDataBinding.safeUnbox(vmShowError != null ? vmShowError.get() : null);
            }

            if ((dirtyFlags & 0x304L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> vmRequired = null;
                    if (vm != null) {
                        // read vm.required
                        vmRequired = vm.required;
                    }
                    updateRegistration(2, vmRequired);

                    // read vm.required.get()
                    vmRequiredGet = androidx.databinding.ViewDataBinding.safeUnbox(vmRequired != null ? vmRequired.get() : null);
            }

            if ((dirtyFlags & 0x308L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> vmLabel = null;
                    if (vm != null) {
                        // read vm.label
                        vmLabel = vm.label;
                    }
                    updateRegistration(3, vmLabel);

                    // read vm.label.get()
                    if (vmLabel != null) {
                        vmLabelGet = vmLabel.get();
                    }
            }

            if ((dirtyFlags & 0x310L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Integer> vmLabelColor = null;
                    if (vm != null) {
                        // read vm.labelColor
                        vmLabelColor = vm.labelColor;
                    }
                    updateRegistration(4, vmLabelColor);

                    // read vm.labelColor.get()
                    vmLabelColorGet = androidx.databinding.ViewDataBinding.safeUnbox(vmLabelColor != null ? vmLabelColor.get() : null);
            }

            // 0x3e0 = 0x200 | 0x100 | 0x80 | 0x40 | 0x20: disabled, options and answer share one
            // mask because a single bindSpinnerData call takes all three.
            if ((dirtyFlags & 0x3e0L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> vmDisabled = null;
                    if (vm != null) {
                        // read vm.disabled
                        vmDisabled = vm.disabled;
                    }
                    updateRegistration(5, vmDisabled);

                    // read vm.disabled.get()
                    vmDisabledGet = androidx.databinding.ViewDataBinding.safeUnbox(vmDisabled != null ? vmDisabled.get() : null);
            }

            if ((dirtyFlags & 0x3e0L) != 0) {
                    if (vm != null) {
                        // read vm.options
                        vmOptions = vm.options;
                    }
                    // The list object itself is registered and later passed on; it stays null when
                    // vm is null.
                    updateRegistration(6, vmOptions);
            }

            if ((dirtyFlags & 0x3e0L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> vmAnswer = null;
                    if (vm != null) {
                        // read vm.answer
                        vmAnswer = vm.answer;
                    }
                    updateRegistration(7, vmAnswer);

                    // read vm.answer.get()
                    if (vmAnswer != null) {
                        vmAnswerGet = vmAnswer.get();
                    }
            }
        }
        // Each view update uses the same mask as the read that feeds it, so a view is touched only
        // when its inputs may have changed.
        if ((dirtyFlags & 0x301L) != 0) {

            // A false or missing vm.show hides the whole row with GONE, so it takes no space; the
            // same value also goes to setRecyclerViewItemHide.
            this.mboundView0.setVisibility(vmShowGet ? android.view.View.VISIBLE : android.view.View.GONE);
            com.zenlara.mentor.lite.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setRecyclerViewItemHide(this.mboundView0, vmShowGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // With showError true the root gets the red-stroke rounded drawable; otherwise the
            // background is set to null, removing any background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, vmShowErrorGet ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView0.getContext(), com.zenlara.mentor.lite.R.drawable.round_corner_red_stroke) : null);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            this.redAsterisk.setVisibility(vmRequiredGet ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mainText, vmLabelGet);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            // A null labelColor unboxes to 0, which as an ARGB colour is fully transparent, so the
            // label text would not show.
            this.mainText.setTextColor(vmLabelColorGet);
        }
        if ((dirtyFlags & 0x3e0L) != 0) {

            // One call gets the options list, the disabled flag, the vm, the current answer and
            // the inverse listener; with vm null it receives null, false, null, null and the
            // listener.
            com.zenlara.mentor.lite.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.bindSpinnerData(this.spinner, vmOptions, vmDisabledGet, vm, vmAnswerGet, spinnerselectedSpinnerValueAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.show
        flag 1 (0x2L): vm.showError
        flag 2 (0x4L): vm.required
        flag 3 (0x8L): vm.label
        flag 4 (0x10L): vm.labelColor
        flag 5 (0x20L): vm.disabled
        flag 6 (0x40L): vm.options
        flag 7 (0x80L): vm.answer
        flag 8 (0x100L): vm
        flag 9 (0x200L): null
    flag mapping end*/
}
