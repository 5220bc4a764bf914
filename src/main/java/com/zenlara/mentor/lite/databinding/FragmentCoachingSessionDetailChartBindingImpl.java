/*
 * Implements the chart fragment binding. Of all its views, it writes text only to four counters,
 * numCollision, numIncident, numLicense and numRoadRisk, each from an ObservableField<String> on
 * DriverInsightsFragmentViewModel. setVm and the field change callbacks set bits in mDirtyFlags
 * and request a rebind. executeBindings then takes and clears those bits under the lock, re-reads
 * and re-observes only the flagged fields, and writes only the matching text views. The
 * constructor maps the inflated tree into a 36-slot array, hands the views to the superclass and
 * ends with invalidateAll, so the first pass writes all four counters.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlara.mentor.lite.BR;
import com.zenlara.mentor.lite.R;

/**
 * Has no click callbacks; all of its work is setting the four counter texts.
 */
public class FragmentCoachingSessionDetailChartBindingImpl extends FragmentCoachingSessionDetailChartBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, slots 5 to 35. Slots 0 to 4 hold
        // the root and the four counter views, which have no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.chart_view, 5);
        sViewsWithIds.put(R.id.chart_name, 6);
        sViewsWithIds.put(R.id.driver_index_chart, 7);
        sViewsWithIds.put(R.id.elearning_view, 8);
        sViewsWithIds.put(R.id.elearning_text, 9);
        sViewsWithIds.put(R.id.num_elearning, 10);
        sViewsWithIds.put(R.id.status_view, 11);
        sViewsWithIds.put(R.id.collision_view, 12);
        sViewsWithIds.put(R.id.collision_text, 13);
        sViewsWithIds.put(R.id.incident_view, 14);
        sViewsWithIds.put(R.id.incident_text, 15);
        sViewsWithIds.put(R.id.license_view, 16);
        sViewsWithIds.put(R.id.license_text, 17);
        sViewsWithIds.put(R.id.road_risk_view, 18);
        sViewsWithIds.put(R.id.road_risk_text, 19);
        sViewsWithIds.put(R.id.telematics_text, 20);
        sViewsWithIds.put(R.id.telematics_view, 21);
        sViewsWithIds.put(R.id.fico_score_view, 22);
        sViewsWithIds.put(R.id.fico_score_text, 23);
        sViewsWithIds.put(R.id.fico_score, 24);
        sViewsWithIds.put(R.id.fico_chart_view, 25);
        sViewsWithIds.put(R.id.fico_chart_name, 26);
        sViewsWithIds.put(R.id.fico_score_chart, 27);
        sViewsWithIds.put(R.id.coaching_view, 28);
        sViewsWithIds.put(R.id.coaching_text, 29);
        sViewsWithIds.put(R.id.num_coaching, 30);
        sViewsWithIds.put(R.id.acceleration_view, 31);
        sViewsWithIds.put(R.id.braking_view, 32);
        sViewsWithIds.put(R.id.cornering_view, 33);
        sViewsWithIds.put(R.id.distraction_view, 34);
        sViewsWithIds.put(R.id.speed_view, 35);
    }
    /**
     * Root layout, kept only so its tag can be cleared; nothing is bound to it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Bits follow the flag mapping at the end: 0x1 to 0x8 for the four fields, 0x10 for vm, 0x20
     * for a full refresh. invalidateAll replaces the start value, and after that the word is
     * touched only under synchronized(this).
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentCoachingSessionDetailChartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 36 is the highest slot, 35, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private FragmentCoachingSessionDetailChartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is one observable slot per counter field, matching onFieldChange. The casts follow the
        // superclass's alphabetical parameter order, so each index must match its view; for
        // example, numLicense is slot 3 and numCollision is slot 1.
        super(bindingComponent, root, 4
            , (com.zenlara.mentor.lite.custom.TrendCard) bindings[31]
            , (com.zenlara.mentor.lite.custom.TrendCard) bindings[32]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.zenlara.mentor.lite.custom.TrendCard) bindings[33]
            , (com.zenlara.mentor.lite.custom.TrendCard) bindings[34]
            , (com.zenlara.mentor.lite.ui.custom.NewLineChart) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (com.zenlara.mentor.lite.ui.custom.NewLineChart) bindings[27]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (com.zenlara.mentor.lite.custom.TrendCard) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags on the views found without an id entry, once mapping is done.
        this.mboundView0.setTag(null);
        this.numCollision.setTag(null);
        this.numIncident.setTag(null);
        this.numLicense.setTag(null);
        this.numRoadRisk.setTag(null);
        setRootTag(root);
        // Flag 0x20 alone passes every mask in executeBindings, so the first pass registers and
        // writes all four counters.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, since 0x20 already covers the work of every other
                // bit.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until the next executeBindings zeroes the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1, the view model, is accepted; any other id returns false.
        if (1 == variableId) {
            setVm((com.zenlara.mentor.lite.coaching.viewmodel.DriverInsightsFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zenlara.mentor.lite.coaching.viewmodel.DriverInsightsFragmentViewModel Vm) {
        mVm = Vm;
        synchronized(this) {
            // 0x10 is in all four field masks (0x31, 0x32, 0x34, 0x38), so a new view model
            // re-reads and re-observes all four fields. A null view model writes null to all four
            // counters.
            mDirtyFlags |= 0x10L;
        }
        // Uses property id 1, the same id setVariable accepts, so observers of the binding can
        // react to the swap.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots follow the updateRegistration calls: 0 numIncident, 1 numLicenseViolation, 2
        // numRoadRisk, 3 numCollision. An unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmNumIncident((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmNumLicenseViolation((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmNumRoadRisk((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmNumCollision((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmNumIncident(androidx.databinding.ObservableField<java.lang.String> VmNumIncident, int fieldId) {
        // Only whole-object changes (BR._all), as sent by ObservableField.set, mark the field
        // dirty; other ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumLicenseViolation(androidx.databinding.ObservableField<java.lang.String> VmNumLicenseViolation, int fieldId) {
        // Same rule as above; sets bit 0x2 for the license violation count.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumRoadRisk(androidx.databinding.ObservableField<java.lang.String> VmNumRoadRisk, int fieldId) {
        // Same rule as above; sets bit 0x4.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumCollision(androidx.databinding.ObservableField<java.lang.String> VmNumCollision, int fieldId) {
        // Same rule as above; sets bit 0x8.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change during the pass sets new bits and
        // triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmNumIncidentGetValue = null;
        java.lang.String vmNumLicenseViolationGetValue = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumCollision = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumIncident = null;
        java.lang.String vmNumRoadRiskGetValue = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumLicenseViolation = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumRoadRisk = null;
        java.lang.String vmNumCollisionGetValue = null;
        // Reads mVm once, so every read in this pass comes from the same view model.
        com.zenlara.mentor.lite.coaching.viewmodel.DriverInsightsFragmentViewModel vm = mVm;

        // 0x3f is every flag; when none is set, nothing is read or written.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 = numIncident (0x1) | vm (0x10) | full refresh (0x20). Example: a numRoadRisk
            // change sets 0x4, which fails 0x31, 0x32 and 0x38 and passes only 0x34, so only
            // numRoadRisk is re-read and only its view is written.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (vm != null) {
                        // read vm.numIncident
                        vmNumIncident = vm.numIncident;
                    }
                    // Points the slot-0 listener at the current field, or drops it when the field
                    // is null, so an old view model's field stops triggering rebinds.
                    updateRegistration(0, vmNumIncident);


                    if (vmNumIncident != null) {
                        // read vm.numIncident.get()
                        vmNumIncidentGetValue = vmNumIncident.get();
                    }
            }
            // 0x32 = numLicenseViolation (0x2) | vm | full refresh.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (vm != null) {
                        // read vm.numLicenseViolation
                        vmNumLicenseViolation = vm.numLicenseViolation;
                    }
                    updateRegistration(1, vmNumLicenseViolation);


                    if (vmNumLicenseViolation != null) {
                        // read vm.numLicenseViolation.get()
                        vmNumLicenseViolationGetValue = vmNumLicenseViolation.get();
                    }
            }
            // 0x34 = numRoadRisk (0x4) | vm | full refresh.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (vm != null) {
                        // read vm.numRoadRisk
                        vmNumRoadRisk = vm.numRoadRisk;
                    }
                    updateRegistration(2, vmNumRoadRisk);


                    if (vmNumRoadRisk != null) {
                        // read vm.numRoadRisk.get()
                        vmNumRoadRiskGetValue = vmNumRoadRisk.get();
                    }
            }
            // 0x38 = numCollision (0x8) | vm | full refresh.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (vm != null) {
                        // read vm.numCollision
                        vmNumCollision = vm.numCollision;
                    }
                    updateRegistration(3, vmNumCollision);


                    if (vmNumCollision != null) {
                        // read vm.numCollision.get()
                        vmNumCollisionGetValue = vmNumCollision.get();
                    }
            }
        }
        // Each write uses the same mask as its read, so a counter is set only when its value was
        // refreshed in this pass. A null vm or null field gives null text.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numCollision, vmNumCollisionGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numIncident, vmNumIncidentGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The numLicense view shows vm.numLicenseViolation.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numLicense, vmNumLicenseViolationGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numRoadRisk, vmNumRoadRiskGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm.numIncident
        flag 1 (0x2L): vm.numLicenseViolation
        flag 2 (0x4L): vm.numRoadRisk
        flag 3 (0x8L): vm.numCollision
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
    flag mapping end*/
}
