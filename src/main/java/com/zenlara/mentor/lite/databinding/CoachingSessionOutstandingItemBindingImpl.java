/*
 * Keeps one outstanding-item row in step with its CoachingSessionOutstandingItemViewModel. Three
 * observable strings feed the time-and-name, status and outstanding-name text views. The status
 * string also sets the backgrounds of the root layout and the status view, and a click on the root
 * calls itemClicked on the view model. Setters and change callbacks only set bits in mDirtyFlags
 * and ask for a rebind. executeBindings later takes and clears those bits under the lock and
 * writes only the views whose inputs changed.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlara.mentor.lite.BR;
import com.zenlara.mentor.lite.R;

/**
 * Also serves as the click target: mCallback1 forwards clicks on the root here with source id 1.
 */
public class CoachingSessionOutstandingItemBindingImpl extends com.zenlara.mentor.lite.databinding.CoachingSessionOutstandingItemBinding implements com.zenlara.mentor.lite.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // content_view is the only view found by id and lands in slot 4. Slots 0 to 3 hold the
        // root and the three text views, as the constructor's casts show.
        sViewsWithIds.put(R.id.content_view, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Holds one bit per input, as listed in the flag mapping below. invalidateAll in the
     * constructor replaces the all-ones start value, and every later read or write happens inside
     * synchronized(this).
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CoachingSessionOutstandingItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover the root, the three text views and content_view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CoachingSessionOutstandingItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots (0 to 2) that executeBindings registers, matching
        // the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags on the views that were located without an id entry, once the mapping no
        // longer needs them.
        this.mboundView0.setTag(null);
        this.outstandingName.setTag(null);
        this.status.setTag(null);
        this.timeAndName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenlara.mentor.lite.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit, so the first executeBindings attaches the click listener and
        // writes every text and background.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 alone passes every mask in executeBindings
                // (0x1f, 0x19, 0x1a, 0x1c and 0x10), so earlier bits add nothing.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until the next executeBindings, which zeroes the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted. Any other id returns false and leaves the binding
        // untouched.
        if (1 == variableId) {
            setVm((com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionOutstandingItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionOutstandingItemViewModel Vm) {
        mVm = Vm;
        synchronized(this) {
            // Bit 0x8 is in all three field masks, so a new view model re-reads and re-observes
            // all three fields. The click listener bit (0x10) is left alone.
            mDirtyFlags |= 0x8L;
        }
        // Notifies observers of this binding under property id 1, the same id that setVariable
        // accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for timeAndName, 1 for status, 2
        // for coachingName. An unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTimeAndName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmStatus((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmCoachingName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTimeAndName(androidx.databinding.ObservableField<java.lang.String> VmTimeAndName, int fieldId) {
        // Only a whole-object notification (BR._all), which ObservableField.set sends, marks the
        // field dirty. Any other property id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmStatus(androidx.databinding.ObservableField<java.lang.String> VmStatus, int fieldId) {
        // Same rule as above; sets the status bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCoachingName(androidx.databinding.ObservableField<java.lang.String> VmCoachingName, int fieldId) {
        // Same rule as above; sets the coachingName bit 0x4.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock. A change that arrives while the views are
        // being written then sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmStatusGetValue = null;
        androidx.databinding.ObservableField<java.lang.String> vmStatus = null;
        java.lang.String vmTimeAndNameGetValue = null;
        androidx.databinding.ObservableField<java.lang.String> vmTimeAndName = null;
        // Reads mVm once, so the whole pass uses one view model even if setVm runs meanwhile.
        com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionOutstandingItemViewModel vm = mVm;
        androidx.databinding.ObservableField<java.lang.String> vmCoachingName = null;
        java.lang.String vmCoachingNameGetValue = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 = timeAndName (0x1) | vm (0x8) | full refresh (0x10). Example: a status-only
            // change gives 0x2, which fails this mask, so timeAndName is neither re-read nor
            // re-registered.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (vm != null) {
                        // read vm.timeAndName
                        vmTimeAndName = vm.timeAndName;
                    }
                    // Points the slot-0 listener at the current field. When vm is null it passes
                    // null, which drops the listener from an earlier view model's field.
                    updateRegistration(0, vmTimeAndName);


                    if (vmTimeAndName != null) {
                        // read vm.timeAndName.get()
                        vmTimeAndNameGetValue = vmTimeAndName.get();
                    }
            }
            // 0x1a = status (0x2) | vm | full refresh.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (vm != null) {
                        // read vm.status
                        vmStatus = vm.status;
                    }
                    updateRegistration(1, vmStatus);


                    if (vmStatus != null) {
                        // read vm.status.get()
                        vmStatusGetValue = vmStatus.get();
                    }
            }
            // 0x1c = coachingName (0x4) | vm | full refresh.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (vm != null) {
                        // read vm.coachingName
                        vmCoachingName = vm.coachingName;
                    }
                    updateRegistration(2, vmCoachingName);


                    if (vmCoachingName != null) {
                        // read vm.coachingName.get()
                        vmCoachingNameGetValue = vmCoachingName.get();
                    }
            }
        }
        // The listener is set only on a full refresh, because mCallback1 never changes.
        if ((dirtyFlags & 0x10L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
        // One status string feeds three targets: the root background, the status text and the
        // status background. The string is null when vm or its field is null.
        if ((dirtyFlags & 0x1aL) != 0) {

            com.zenlara.mentor.lite.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.seConstrainLayoutBackground(this.mboundView0, vmStatusGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.status, vmStatusGetValue);
            com.zenlara.mentor.lite.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.seTextViewBackground(this.status, vmStatusGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.outstandingName, vmCoachingNameGetValue);
        }
        // Each write block uses the same mask as its read block, so a view is written only when
        // its value was re-read in this pass.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeAndName, vmTimeAndNameGetValue);
        }
    }
    /**
     * sourceId is not checked, because mCallback1 (id 1) is the only callback routed here. The
     * clicked view is ignored.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionOutstandingItemViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // A click made before any view model is set does nothing.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.itemClicked();
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm.timeAndName
        flag 1 (0x2L): vm.status
        flag 2 (0x4L): vm.coachingName
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/
}
