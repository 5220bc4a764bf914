/*
 * Binds the views of a layout whose root is a ConstraintLayout to the view fields of its
 * ActivitySmsResetPasswordBinding superclass. A static table gives seven view ids the array slots
 * 1 to 7. mapBindings fills an eight-slot array from the inflated root, and the private
 * constructor hands those slots to the superclass in its parameter order. The layout declares no
 * variables or observables, so a binding pass only clears the dirty flag.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlara.mentor.lite.R;

public class ActivitySmsResetPasswordBindingImpl extends ActivitySmsResetPasswordBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is not listed here because mapBindings stores the root view itself in it; views
        // whose ids are absent from this table are not captured at all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.sms_back_button, 2);
        sViewsWithIds.put(R.id.space, 3);
        sViewsWithIds.put(R.id.sms_close_button, 4);
        sViewsWithIds.put(R.id.fragment_title, 5);
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(R.id.sms_button, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySmsResetPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 8 must be one more than the highest slot in sViewsWithIds, or the
        // bindings[...] reads in the private constructor would go out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivitySmsResetPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order: slot 6, put under
        // R.id.container, comes first as the FrameLayout, and slot 1, under R.id.header, comes
        // third. Local field count 0 means no observables are tracked.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Sets the dirty flag so that hasPendingBindings reports true until the first
        // executeBindings pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
