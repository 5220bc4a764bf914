/*
 * Concrete binding for the driver profile layout: it resolves 42 view slots, keeps the view model
 * passed to setVm, and copies four of its String ObservableFields into the numCollision,
 * numIncident, numLicense and numRoadRisk text views. Shared state is mDirtyFlags, a bitmask
 * guarded by the instance lock, in which bits 0x1 to 0x8 each mark one observable, 0x10 marks a
 * new view model and 0x20 marks a full invalidation. setVm and the onChange handlers set bits and
 * request a rebind; executeBindings later takes and clears the mask, re-registers listeners on the
 * current fields and rewrites only the text views whose bits are set.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlara.mentor.lite.R;

public class FragmentPredefinedCircleUserProfileBindingImpl extends FragmentPredefinedCircleUserProfileBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 4 are not in this id table; mapBindings fills slots 1 to 4 from the views'
        // binding tags, and slot 0 is the root ScrollView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.section_selection_button_view, 5);
        sViewsWithIds.put(R.id.company_point_button, 6);
        sViewsWithIds.put(R.id.driver_index_button, 7);
        sViewsWithIds.put(R.id.fico_index_button, 8);
        sViewsWithIds.put(R.id.index_box_view, 9);
        sViewsWithIds.put(R.id.driver_index_score_title, 10);
        sViewsWithIds.put(R.id.driver_index_score_value, 11);
        sViewsWithIds.put(R.id.chart_view, 12);
        sViewsWithIds.put(R.id.chart_name, 13);
        sViewsWithIds.put(R.id.index_chart, 14);
        sViewsWithIds.put(R.id.fico_section, 15);
        sViewsWithIds.put(R.id.coaching_view, 16);
        sViewsWithIds.put(R.id.coaching_text, 17);
        sViewsWithIds.put(R.id.num_coaching, 18);
        sViewsWithIds.put(R.id.acceleration_view, 19);
        sViewsWithIds.put(R.id.braking_view, 20);
        sViewsWithIds.put(R.id.cornering_view, 21);
        sViewsWithIds.put(R.id.distraction_view, 22);
        sViewsWithIds.put(R.id.speed_view, 23);
        sViewsWithIds.put(R.id.driver_index_company_code_section, 24);
        sViewsWithIds.put(R.id.telematics_view, 25);
        sViewsWithIds.put(R.id.elearning_view, 26);
        sViewsWithIds.put(R.id.elearning_text, 27);
        sViewsWithIds.put(R.id.num_elearning, 28);
        sViewsWithIds.put(R.id.status_view, 29);
        sViewsWithIds.put(R.id.collision_view, 30);
        sViewsWithIds.put(R.id.collision_text, 31);
        sViewsWithIds.put(R.id.incident_view, 32);
        sViewsWithIds.put(R.id.incident_text, 33);
        sViewsWithIds.put(R.id.license_view, 34);
        sViewsWithIds.put(R.id.license_text, 35);
        sViewsWithIds.put(R.id.road_risk_view, 36);
        sViewsWithIds.put(R.id.road_risk_text, 37);
        sViewsWithIds.put(R.id.message_activity_container, 38);
        sViewsWithIds.put(R.id.poke_btn, 39);
        sViewsWithIds.put(R.id.clap_btn, 40);
        sViewsWithIds.put(R.id.taunt_btn, 41);
    }

    /**
     * -1L sets every bit, so the binding reads as pending until invalidateAll narrows the mask to
     * 0x20 at the end of construction.
     */
    private long mDirtyFlags = -1L;

    public FragmentPredefinedCircleUserProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 42 is the array size: the root at slot 0, four tagged text views at 1 to 4, and 37
        // id-mapped views at 5 to 41.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private FragmentPredefinedCircleUserProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots, one for each String field watched; these are slots
        // 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4
            , (com.zenlara.mentor.lite.custom.TrendCard) bindings[19]
            , (com.zenlara.mentor.lite.custom.TrendCard) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.TextView) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.TextView) bindings[6]
            , (com.zenlara.mentor.lite.custom.TrendCard) bindings[21]
            , (com.zenlara.mentor.lite.custom.TrendCard) bindings[22]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.TextView) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.zenlara.mentor.lite.ui.custom.NewLineChart) bindings[14]
            , (android.widget.TextView) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[38]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.TextView) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (android.widget.ScrollView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.zenlara.mentor.lite.custom.TrendCard) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            );
        // Clears the layout tags on the tagged views so that later getTag calls return null
        // instead of the binding marker.
        this.numCollision.setTag(null);
        this.numIncident.setTag(null);
        this.numLicense.setTag(null);
        this.numRoadRisk.setTag(null);
        this.scrollContainer.setTag(null);
        setRootTag(root);
        // Schedules the first bind; if setVm has not been called by then, every read yields null
        // and all four count views receive null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit; each mask in executeBindings includes it, so all
                // four text views are rewritten.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left set, including one raised by a field change since the last pass, means
            // a bind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the vm variable, the same id setVm passes to notifyPropertyChanged; any other id
        // returns false, which tells the caller this layout has no such variable.
        if (1 == variableId) {
            setVm((com.zenlara.mentor.lite.coaching.viewmodel.DriverInsightsFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.lite.coaching.viewmodel.DriverInsightsFragmentViewModel Vm) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.mVm = Vm;
        synchronized(this) {
            // 0x10 makes all four observable branches re-read their fields from the new model; for
            // example, 0x10 & 0x31 is nonzero, so numIncident is refreshed.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 numIncident,
        // 1 numLicenseViolation, 2 numRoadRisk, 3 numCollision. A true result makes the base class
        // schedule a rebind.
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
        // fieldId 0 is the whole-value change an ObservableField reports when it is set; any other
        // id is ignored and leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 is matched only by masks 0x31 and 0x3f, so this change refreshes
                    // numIncident alone.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumLicenseViolation(androidx.databinding.ObservableField<java.lang.String> VmNumLicenseViolation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Picked up only by masks 0x32 and 0x3f, which refresh numLicense.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumRoadRisk(androidx.databinding.ObservableField<java.lang.String> VmNumRoadRisk, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Picked up only by masks 0x34 and 0x3f, which refresh numRoadRisk.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumCollision(androidx.databinding.ObservableField<java.lang.String> VmNumCollision, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Picked up only by masks 0x38 and 0x3f, which refresh numCollision.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a change that arrives while the views
        // are being updated sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmNumIncidentGet = null;
        java.lang.String vmNumLicenseViolationGet = null;
        // mVm is read once, so the whole pass uses a single model even if setVm runs meanwhile.
        com.zenlara.mentor.lite.coaching.viewmodel.DriverInsightsFragmentViewModel vm = mVm;
        java.lang.String vmNumRoadRiskGet = null;
        java.lang.String vmNumCollisionGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumCollision = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumRoadRisk = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumIncident = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumLicenseViolation = null;

        // 0x3f covers all six bits; every mask below is a subset of it.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 combines full refresh, new vm and a numIncident change; if only numCollision
            // fired (0x8), this test yields 0 and the incident text is left alone.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (vm != null) {
                        // read vm.numIncident
                        vmNumIncident = vm.numIncident;
                    }
                    // Runs even when the field is null, so any listener on the previous model's
                    // field is dropped and slot 0 watches only the current one.
                    updateRegistration(0, vmNumIncident);


                    // A null vm or a null field leaves the value null, which clears the text view
                    // below.
                    if (vmNumIncident != null) {
                        // read vm.numIncident.get()
                        vmNumIncidentGet = vmNumIncident.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (vm != null) {
                        // read vm.numLicenseViolation
                        vmNumLicenseViolation = vm.numLicenseViolation;
                    }
                    // Slot 1 follows the same re-registration rule as slot 0.
                    updateRegistration(1, vmNumLicenseViolation);


                    if (vmNumLicenseViolation != null) {
                        // read vm.numLicenseViolation.get()
                        vmNumLicenseViolationGet = vmNumLicenseViolation.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (vm != null) {
                        // read vm.numRoadRisk
                        vmNumRoadRisk = vm.numRoadRisk;
                    }
                    // Slot 2 follows the same re-registration rule.
                    updateRegistration(2, vmNumRoadRisk);


                    if (vmNumRoadRisk != null) {
                        // read vm.numRoadRisk.get()
                        vmNumRoadRiskGet = vmNumRoadRisk.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (vm != null) {
                        // read vm.numCollision
                        vmNumCollision = vm.numCollision;
                    }
                    // Slot 3 follows the same re-registration rule.
                    updateRegistration(3, vmNumCollision);


                    if (vmNumCollision != null) {
                        // read vm.numCollision.get()
                        vmNumCollisionGet = vmNumCollision.get();
                    }
            }
        }
        // Each view is written under the same mask its value was read under, so a null left by a
        // skipped branch never overwrites text.
        if ((dirtyFlags & 0x38L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the new text matches what the
            // view already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numCollision, vmNumCollisionGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numIncident, vmNumIncidentGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numLicense, vmNumLicenseViolationGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numRoadRisk, vmNumRoadRiskGet);
        }
    }
}
