/*
 * Connects the views of a layout whose root is a LinearLayout to the sixteen view fields of
 * ActivityUnitSettingBinding. A static table assigns slots 1 to 16 by view id, and mapBindings
 * fills a seventeen-slot array from the root. The private constructor then casts each slot and
 * passes it in the superclass's parameter order. With no variables or observables, executeBindings
 * only clears the flag that invalidateAll sets.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlara.mentor.lite.R;

public class ActivityUnitSettingBindingImpl extends ActivityUnitSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The root stays out of this table because mapBindings keeps it in slot 0; every slot
        // listed here must be below the array size passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.unit_setting_above_toolbar, 1);
        sViewsWithIds.put(R.id.back_button, 2);
        sViewsWithIds.put(R.id.page_title, 3);
        sViewsWithIds.put(R.id.unit_setting_selection_container, 4);
        sViewsWithIds.put(R.id.mi_view, 5);
        sViewsWithIds.put(R.id.more_item_title, 6);
        sViewsWithIds.put(R.id.mile_check_icon, 7);
        sViewsWithIds.put(R.id.km_view, 8);
        sViewsWithIds.put(R.id.km_text, 9);
        sViewsWithIds.put(R.id.km_check_icon, 10);
        sViewsWithIds.put(R.id.registration_selection_container, 11);
        sViewsWithIds.put(R.id.app_name_title, 12);
        sViewsWithIds.put(R.id.registration_number_title, 13);
        sViewsWithIds.put(R.id.registration_number_value, 14);
        sViewsWithIds.put(R.id.registration_date_title, 15);
        sViewsWithIds.put(R.id.register_company_name, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityUnitSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the sixteen mapped slots plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityUnitSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the superclass constructor, not the slot numbers: bindings[12], under
        // R.id.app_name_title, is passed first for appNameTitle, and bindings[1], under
        // R.id.unit_setting_above_toolbar, is passed fifteenth.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's own tag is cleared after mapping, and setRootTag then records this binding on
        // root, which lets a later bind on the same view find it.
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is set here, meaning everything needs refreshing; requestRebind then
                // schedules executeBindings.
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
        // No variables exist for this layout, so nothing is stored and every id is reported as
        // set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
