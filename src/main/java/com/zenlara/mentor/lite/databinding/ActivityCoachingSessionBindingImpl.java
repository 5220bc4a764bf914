/*
 * Concrete binding for the coaching-session screen: it pulls the views out of the inflated layout,
 * wires the back and save clicks to the view model, and keeps the title, progress bar and save
 * button in step with four ObservableFields on the view model. Changes are recorded as bits in
 * mDirtyFlags: 0x1 title, 0x2 progress visibility, 0x4 save visibility, 0x8 save disabled, 0x10
 * new view model and 0x20 full rebind. executeBindings takes the pending bits and updates only the
 * views those bits cover. Observers are re-registered there, so a replaced view model or field is
 * picked up on the next pass.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlara.mentor.lite.R;

public class ActivityCoachingSessionBindingImpl extends ActivityCoachingSessionBinding implements com.zenlara.mentor.lite.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts; views that have ids but no binding expression are placed at slots 5 to
     * 7 of the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.above_toolbar, 5);
        sViewsWithIds.put(R.id.content_view, 6);
        sViewsWithIds.put(R.id.recycler_view, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ProgressBar progressBar;
    // listeners
    private final android.view.View.OnClickListener saveClickListener;
    private final android.view.View.OnClickListener backClickListener;

    /**
     * Eight slots: 0 is the root, 1 to 4 are the back button, title, save button and progress bar,
     * and 5 to 7 come from sViewsWithIds.
     */
    public ActivityCoachingSessionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityCoachingSessionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots, matching local field ids 0 to 3 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 4
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that were used to locate each view while mapping bindings.
        this.backButton.setTag(null);
        this.circleTitle.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[4];
        this.progressBar.setTag(null);
        this.saveBtn.setTag(null);
        setRootTag(root);
        // listeners
        saveClickListener = new com.zenlara.mentor.lite.generated.callback.OnClickListener(this, 2);
        backClickListener = new com.zenlara.mentor.lite.generated.callback.OnClickListener(this, 1);

        // Makes the first executeBindings a full pass, which also attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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
        if (1 == variableId) {
            setVm((com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionActivityViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmShowProgressBar((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmShowSaveButton((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmDisableSaveButton((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTitle(androidx.databinding.ObservableField<java.lang.String> VmTitle, int fieldId) {
        // ObservableField.set notifies with field id 0, so only that id marks the title dirty and
        // returns true to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowProgressBar(androidx.databinding.ObservableField<java.lang.Boolean> VmShowProgressBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowSaveButton(androidx.databinding.ObservableField<java.lang.Boolean> VmShowSaveButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisableSaveButton(androidx.databinding.ObservableField<java.lang.Boolean> VmDisableSaveButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the lock means a change that arrives during binding
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> vmTitle = null;
        java.lang.String vmTitleGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmShowProgressBar = null;
        boolean vmShowProgressBarGetBoolean = false;
        int vmShowProgressBarViewVISIBLEViewINVISIBLE = 0;
        com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionActivityViewModel vm = mVm;
        androidx.databinding.ObservableField<java.lang.Boolean> vmShowSaveButton = null;
        boolean vmShowSaveButtonGetBoolean = false;
        int vmShowSaveButtonViewVISIBLEViewINVISIBLE = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> vmDisableSaveButton = null;
        boolean vmDisableSaveButtonGet = false;
        int colorGeneralBlueColorViewmodelDisableSaveButtonColorDividerGrey = 0;
        boolean vmDisableSaveButtonGetBoolean1 = false;

        // 0x3f covers all six change bits, so nothing is read when none are set.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                    if (vm != null) {
                        // read vm.title
                        vmTitle = vm.title;
                    }
                    // Moves the slot-0 listener to the current title field, or removes it when the
                    // view model is null, so later title changes set bit 0x1.
                    updateRegistration(0, vmTitle);

                    if (vmTitle != null) {
                        vmTitleGet = vmTitle.get();
                    }
                }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (vm != null) {
                        // read vm.showProgressBar
                        vmShowProgressBar = vm.showProgressBar;
                    }
                    updateRegistration(1, vmShowProgressBar);

                    // safeUnbox turns a null field or value into false, so a missing view model
                    // hides the progress bar; INVISIBLE keeps its layout space.
                    vmShowProgressBarGetBoolean = safeUnbox(vmShowProgressBar != null ? vmShowProgressBar.get() : null);
                if((dirtyFlags & 0x32L) != 0) {
                    if(vmShowProgressBarGetBoolean) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read vmShowProgressBar.get() ? View.VISIBLE : View.INVISIBLE
                    vmShowProgressBarViewVISIBLEViewINVISIBLE = ((vmShowProgressBarGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (vm != null) {
                        // read vm.showSaveButton
                        vmShowSaveButton = vm.showSaveButton;
                    }
                    updateRegistration(2, vmShowSaveButton);

                    // A null view model or value likewise hides the save button while keeping its
                    // space.
                    vmShowSaveButtonGetBoolean = safeUnbox(vmShowSaveButton != null ? vmShowSaveButton.get() : null);
                if((dirtyFlags & 0x34L) != 0) {
                    if(vmShowSaveButtonGetBoolean) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // read vmShowSaveButton.get() ? View.VISIBLE : View.INVISIBLE
                vmShowSaveButtonViewVISIBLEViewINVISIBLE = ((vmShowSaveButtonGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (vm != null) {
                        // read vm.disableSaveButton
                        vmDisableSaveButton = vm.disableSaveButton;
                    }
                    updateRegistration(3, vmDisableSaveButton);

                    vmDisableSaveButtonGet = safeUnbox(vmDisableSaveButton != null ? vmDisableSaveButton.get() : null);
                if((dirtyFlags & 0x38L) != 0) {
                    if(vmDisableSaveButtonGet) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read vm.disableSaveButton.get() ? R.color.divider_grey : R.color.general_blue_color
                    colorGeneralBlueColorViewmodelDisableSaveButtonColorDividerGrey = getColorFromResource(this.saveBtn, (vmDisableSaveButtonGet) ? (R.color.divider_grey) : (R.color.general_blue_color));
                    // read !vm.disableSaveButton.get()
                    vmDisableSaveButtonGetBoolean1 = !vmDisableSaveButtonGet;
            }
        }
        // Click listeners are attached only on a full rebind, because the same two listener
        // objects are used for the lifetime of the binding.
        if ((dirtyFlags & 0x20L) != 0) {

            this.backButton.setOnClickListener(backClickListener);
            this.saveBtn.setOnClickListener(saveClickListener);
        }
        // The title text is applied when the title, the view model or everything was invalidated.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.circleTitle, vmTitleGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.progressBar.setVisibility(vmShowProgressBarViewVISIBLEViewINVISIBLE);
        }
        // Colour and enabled state are applied together from one value, so they cannot disagree.
        if ((dirtyFlags & 0x38L) != 0) {

            this.saveBtn.setTextColor(colorGeneralBlueColorViewmodelDisableSaveButtonColorDividerGrey);
            this.saveBtn.setEnabled(vmDisableSaveButtonGetBoolean1);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.saveBtn.setVisibility(vmShowSaveButtonViewVISIBLEViewINVISIBLE);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The view model is read once into a local, so a setVm on another thread cannot null it
        // between the check and the call; a click with no view model does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionActivityViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.backButtonClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionActivityViewModel vm = mVm;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.saveButtonClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
