/*
 * Builds the concrete binding for traveled_report_layout. The public constructor walks the view
 * tree once with mapBindings, using sViewsWithIds to place each view that has an id in a fixed
 * slot of a 23-element array. The private constructor then casts those slots into the parent's
 * fields. The class holds no variables and no observable fields, so the dirty flag only records
 * that a rebind was requested and executeBindings writes nothing to the views.
 */
package com.zenlara.mentor.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.R;

public class TraveledReportLayoutBindingImpl extends TraveledReportLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 holds the root, so the ids take
     * slots 1 through 22.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.distance_traveled_page_toolbar, 1);
        sViewsWithIds.put(R.id.back_button, 2);
        sViewsWithIds.put(R.id.distance_traveled_title, 3);
        sViewsWithIds.put(R.id.user_report_history_button, 4);
        sViewsWithIds.put(R.id.bosch_user_info_scroll_view, 5);
        sViewsWithIds.put(R.id.distance_traveled_reporting_partition, 6);
        sViewsWithIds.put(R.id.distance_traveled_you_reporting_text, 7);
        sViewsWithIds.put(R.id.distance_traveled_reporting_spinner, 8);
        sViewsWithIds.put(R.id.month_partition, 9);
        sViewsWithIds.put(R.id.month_title, 10);
        sViewsWithIds.put(R.id.month_spinner, 11);
        sViewsWithIds.put(R.id.year_container, 12);
        sViewsWithIds.put(R.id.year_title, 13);
        sViewsWithIds.put(R.id.year_spinner, 14);
        sViewsWithIds.put(R.id.odometer_reading_partition, 15);
        sViewsWithIds.put(R.id.odometer_reading_text, 16);
        sViewsWithIds.put(R.id.odometer_reading_number, 17);
        sViewsWithIds.put(R.id.unit_partition, 18);
        sViewsWithIds.put(R.id.units_title, 19);
        sViewsWithIds.put(R.id.units_spinner, 20);
        sViewsWithIds.put(R.id.submit_button, 21);
        sViewsWithIds.put(R.id.progress_bar, 22);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TraveledReportLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 23 passed here must stay one more than the highest slot in sViewsWithIds, since slot
        // 0 is the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private TraveledReportLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange can simply
        // return false. Each slot index must match sViewsWithIds; for example, slot 2 is
        // back_button and becomes backButton.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ScrollView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.Spinner) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.EditText) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ProgressBar) bindings[22]
            , (android.widget.Button) bindings[21]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.Spinner) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.Spinner) bindings[14]
            , (android.widget.TextView) bindings[13]
            );
        // The root ConstraintLayout sits in slot 0, and its plain tag is cleared once mapping is
        // done.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root view so a later bind on the same view finds it.
        // invalidateAll then schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag listed in the mapping note below. Any nonzero value means
                // a pass is pending.
                mDirtyFlags = 0x1L;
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
        // The layout has no variables, so nothing is stored, and the method reports true for every
        // id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass, because no expression in the layout depends on
        // data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
