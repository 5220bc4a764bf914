/*
 * Keeps one checkbox-list item in step with its CoachingSessionCheckBoxViewModel. setVm stores the
 * model and marks it dirty. During a binding pass, executeBindings reads the model's observable
 * fields, registers a listener on each under local ids 0 to 6, and then writes the text, colour,
 * visibility, background and checkbox container. When one of those observables later changes,
 * onFieldChange routes its local id to a handler that sets one bit in mDirtyFlags, so the next
 * pass recomputes only the views that depend on it. Each method touches mDirtyFlags only under the
 * object's lock, while the view writes happen outside it.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlara.mentor.lite.R;

public class CoachingSessionElementCheckBoxItemBindingImpl extends CoachingSessionElementCheckBoxItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, mapBindings finds the four views by the binding tags in the layout:
        // slot 0 is the root, 1 the asterisk image, 2 the label text and 3 the LinearLayout.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The container handed to CoachingSessionBindingAdapter.setCheckBox together with the options
     * and selection state.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    public CoachingSessionElementCheckBoxItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is one past the highest slot read in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CoachingSessionElementCheckBoxItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observables this binding watches, matching local ids 0 to 6 in
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        // Clearing the tags after mapping removes the layout's binding tags from these views.
        this.mainText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.redAsterisk.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is flag 8, and every mask in executeBindings contains it through 0x180, so
                // a single pass refreshes every view.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * True whenever any bit is set, including bits from setVm or observable changes that no pass
     * has consumed yet.
     */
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
        // 1 is the id of the "vm" variable
        if (1 == variableId) {
            // A value of another type throws ClassCastException on this cast; null passes through
            // and clears the model.
            setVm((com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionCheckBoxViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionCheckBoxViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Flag 7 is also in every mask, since any view may depend on the new model.
            mDirtyFlags |= 0x80L;
        }
        // Property id 1 is the same id setVariable checks; observers of this binding learn that vm
        // was replaced.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index that was given to updateRegistration. A true result makes the
        // library schedule a rebind, so an unknown id returns false and causes nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeVmShow((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmRequired((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmShowError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmDisabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmLabelColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeVmOptions((androidx.databinding.ObservableArrayList<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShow(androidx.databinding.ObservableField<java.lang.Boolean> VmShow, int fieldId) {
        // fieldId 0 is the id the library reports when an observable's whole value changes, as
        // ObservableField.set does; any other id is ignored here and in the six handlers below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRequired(androidx.databinding.ObservableField<java.lang.Boolean> VmRequired, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowError(androidx.databinding.ObservableField<java.lang.Boolean> VmShowError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisabled(androidx.databinding.ObservableField<java.lang.Boolean> VmDisabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabel(androidx.databinding.ObservableField<java.lang.String> VmLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabelColor(androidx.databinding.ObservableField<java.lang.Integer> VmLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmOptions(androidx.databinding.ObservableArrayList<java.lang.String> VmOptions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means changes that arrive while views are being
        // written set fresh bits and lead to another pass, instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean vmShowGetValue = false;
        boolean vmDisabledGetValue = false;
        java.lang.String vmLabelGetValue = null;
        int vmLabelColorGetValue = 0;
        androidx.databinding.ObservableArrayList<java.lang.String> vmOptions = null;
        java.util.List<java.lang.Boolean> vmOptionsSelected = null;
        com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionCheckBoxViewModel vm = mVm;
        android.graphics.drawable.Drawable vmShowErrorBgBoolean = null;
        int vmShowVISIBLEVmShowGONE = 0;
        int vmRequiredVISIBLEVmRequiredGONE = 0;

        // 0x1ff covers flags 0 to 8; if none of them is set, no model fields are read.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // Each mask joins flags 7 and 8 (0x180) with one field bit. After vm.show changes,
            // onChangeVmShow sets 0x1, so 0x1 & 0x181 is nonzero while 0x1 & 0x182 is zero, and
            // only the visibility work runs.
            if ((dirtyFlags & 0x181L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> vmShow = null;
                if (vm != null) {
                    // read vm.show
                    vmShow = vm.show;
                }
                // Re-registering slot 0 moves the listener from any previous model's field to the
                // current one, and null just removes it. safeUnbox then turns a missing model or a
                // null value into false, which gives View.GONE.
                updateRegistration(0, vmShow);

                // read vm.show.get()
                vmShowGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShow != null ? vmShow.get() : null);
                if(vmShowGetValue) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
                // read vm.show.get() ? View.VISIBLE : View.GONE
                vmShowVISIBLEVmShowGONE = vmShowGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x182L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> vmRequired = null;
                if (vm != null) {
                    // read vm.required
                    vmRequired = vm.required;
                }
                // Works the same way for vm.required under slot 1; a missing model or null value
                // unboxes to false and hides the asterisk.
                updateRegistration(1, vmRequired);

                // read vm.required.get()
                boolean vmRequiredGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmRequired != null ? vmRequired.get() : null);
                if(vmRequiredGetValue) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
                // read vm.required.get() ? View.VISIBLE : View.GONE
                vmRequiredVISIBLEVmRequiredGONE = vmRequiredGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x184L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> vmShowError = null;
                if (vm != null) {
                    // read vm.showError
                    vmShowError = vm.showError;
                }
                // A true showError loads the red-stroke drawable through the root's context, while
                // false or null yields a null background that clears it.
                updateRegistration(2, vmShowError);

                // read vm.showError.get()
                boolean vmShowErrorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowError != null ? vmShowError.get() : null);
                if(vmShowErrorGetValue) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
                // read vm.showError.get() ? @drawable/round_corner_red_stroke : null
                vmShowErrorBgBoolean = vmShowErrorGetValue ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView0.getContext(), R.drawable.round_corner_red_stroke)) : null;
            }
            // disabled, options and optionsSelected share one mask. options is watched under slot
            // 6, but optionsSelected is read without a registration, so its changes reach the
            // views only in a pass started by another bit in 0x1c8.
            if ((dirtyFlags & 0x1c8L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> vmDisabled = null;
                if (vm != null) {
                    // read vm.disabled
                    vmDisabled = vm.disabled;
                    // read vm.optionsSelected
                    vmOptionsSelected = vm.optionsSelected;
                    // read vm.options
                    vmOptions = vm.options;
                }
                updateRegistration(3, vmDisabled);
                updateRegistration(6, vmOptions);

                // read vm.disabled.get()
                vmDisabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmDisabled != null ? vmDisabled.get() : null);
            }
            // No unboxing here: a missing model, field or value leaves vmLabelGetValue null, and
            // setText then receives null.
            if ((dirtyFlags & 0x190L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> vmLabel = null;
                if (vm != null) {
                    // read vm.label
                    vmLabel = vm.label;
                }
                updateRegistration(4, vmLabel);

                if (vmLabel != null) {
                    // read vm.label.get()
                    vmLabelGetValue = vmLabel.get();
                }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                androidx.databinding.ObservableField<java.lang.Integer> vmLabelColor = null;
                if (vm != null) {
                    // read vm.labelColor
                    vmLabelColor = vm.labelColor;
                }
                // A missing colour unboxes to 0, and setTextColor receives that value as it is.
                updateRegistration(5, vmLabelColor);

                // read vm.labelColor.get()
                vmLabelColorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmLabelColor != null ? vmLabelColor.get() : null);
            }
        }
        // The write phase reuses the read masks, so a view is updated only when its inputs were
        // recomputed in this same pass.
        if ((dirtyFlags & 0x190L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mainText, vmLabelGetValue);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            this.mainText.setTextColor(vmLabelColorGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            this.mboundView0.setVisibility(vmShowVISIBLEVmShowGONE);
            // CoachingSessionBindingAdapter.setRecyclerViewItemHide receives the same boolean that
            // chose VISIBLE or GONE just above.
            com.zenlara.mentor.lite.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setRecyclerViewItemHide(this.mboundView0, vmShowGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, vmShowErrorBgBoolean);
        }
        if ((dirtyFlags & 0x1c8L) != 0) {
            // The adapter receives the whole model as well as its options, selection list and
            // disabled value; with no model the first three are null and disabled is false.
            com.zenlara.mentor.lite.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setCheckBox(this.mboundView3, vm, vmOptions, vmOptionsSelected, vmDisabledGetValue);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            // Uses the VISIBLE or GONE value derived from vm.required in the read phase.
            this.redAsterisk.setVisibility(vmRequiredVISIBLEVmRequiredGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.show
        flag 1 (0x2L): vm.required
        flag 2 (0x4L): vm.showError
        flag 3 (0x8L): vm.disabled
        flag 4 (0x10L): vm.label
        flag 5 (0x20L): vm.labelColor
        flag 6 (0x40L): vm.options
        flag 7 (0x80L): vm
        flag 8 (0x100L): invalidate all
        flag 9 (0x200L): !vm.showError.get()
        flag 10 (0x400L): vm.showError.get()
        flag 11 (0x800L): !vm.required.get()
        flag 12 (0x1000L): vm.required.get()
        flag 13 (0x2000L): !vm.show.get()
        flag 14 (0x4000L): vm.show.get()
    flag mapping end*/
}
