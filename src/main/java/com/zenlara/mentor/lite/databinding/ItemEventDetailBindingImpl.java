/*
 * Concrete binding for the event detail item: it fills the seven view fields from slots 1 to 7 of
 * an 8-slot array, with the root ConstraintLayout at slot 0. With no variables and no observed
 * fields, binding work comes down to the dirty flag: construction sets it and executeBindings
 * clears it.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlara.mentor.lite.R;

public class ItemEventDetailBindingImpl extends ItemEventDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each child id gets its own slot from 1 to 7; slot 0 is left for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.event_date, 1);
        sViewsWithIds.put(R.id.event_header, 2);
        sViewsWithIds.put(R.id.event_description, 3);
        sViewsWithIds.put(R.id.event_divide, 4);
        sViewsWithIds.put(R.id.event_value_container, 5);
        sViewsWithIds.put(R.id.event_value_text, 6);
        sViewsWithIds.put(R.id.event_value, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * -1L keeps the binding pending until invalidateAll sets the mask to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ItemEventDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemEventDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots; because the casts follow the parent's alphabetical parameter list,
        // eventDescription takes slot 3 and eventHeader takes slot 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit in use; it keeps hasPendingBindings true until the next
                // executeBindings.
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
        // Returns true for any id while storing nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, so no observable can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing to evaluate, a bind only clears the pending flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
