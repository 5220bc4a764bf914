/*
 * Connects a CoachingSessionDetailFragmentViewModel to the coaching session detail views. The
 * model's title and score strings fill two text views, its showList flag picks the icon and
 * background colour of the chart and list tabs, and clicks on the back button and both tabs call
 * back into the model. Changes arrive through setVm or through three observable fields; each sets
 * a bit in mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits
 * under one lock, re-reads only the model values whose bits are set, and writes them to the views.
 */
package com.zenlara.mentor.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.zenlara.mentor.lite.R;

public class ActivityCoachingSessionDetailBindingImpl extends ActivityCoachingSessionDetailBinding implements com.zenlara.mentor.lite.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so nothing extra is merged while the view tree is mapped.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout view ids to slots 6 to 21 of the bindings array; slots 0 to 5 hold the views
     * found by tag instead, which the constructor later clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_view, 6);
        sViewsWithIds.put(R.id.title_view, 7);
        sViewsWithIds.put(R.id.space, 8);
        sViewsWithIds.put(R.id.profile_view, 9);
        sViewsWithIds.put(R.id.profile_icon, 10);
        sViewsWithIds.put(R.id.stats_part, 11);
        sViewsWithIds.put(R.id.hour_value, 12);
        sViewsWithIds.put(R.id.right_divider, 13);
        sViewsWithIds.put(R.id.trip_value, 14);
        sViewsWithIds.put(R.id.left_divider, 15);
        sViewsWithIds.put(R.id.mile_part, 16);
        sViewsWithIds.put(R.id.mile_tv, 17);
        sViewsWithIds.put(R.id.mile_value, 18);
        sViewsWithIds.put(R.id.coaching_outstanding, 19);
        sViewsWithIds.put(R.id.tab_view, 20);
        sViewsWithIds.put(R.id.content_view, 21);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * One listener per clickable view, each carrying a source id (mCallback2 is 1, mCallback3 is
     * 2, mCallback4 is 3) that _internalCallbackOnClick uses to choose which model method runs.
     */
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    // dirty bits: 0x1 title, 0x2 showList, 0x4 score, 0x8 vm, 0x10 invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Walks the inflated tree once into a 22-slot array, by tag or by the id table, then hands
     * that array to the private constructor.
     */
    public ActivityCoachingSessionDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityCoachingSessionDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 3 reserves the observable slots later registered as title 0, showList 1 and
        // score 2. Each cast pulls a view from its slot; for example, slot 1 is the back button
        // and slot 5 the chart tab.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[19]
            , (android.widget.FrameLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.view.View) bindings[13]
            , (android.widget.Space) bindings[8]
            , (com.zhy.android.percent.support.PercentRelativeLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            );
        // These views were located by tag during mapping, and their tags are reset to null once
        // they are stored in fields.
        this.backButton.setTag(null);
        this.coachingChartTab.setTag(null);
        this.coachingListTab.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        this.topScore.setTag(null);
        // Stores this binding on the root view, which is how the static bind and
        // DataBindingUtil.getBinding find it again later.
        setRootTag(root);
        // listeners
        mCallback4 = new com.zenlara.mentor.lite.generated.callback.OnClickListener(this, 3);
        mCallback2 = new com.zenlara.mentor.lite.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.zenlara.mentor.lite.generated.callback.OnClickListener(this, 2);
        // Marks a full pass, so the first executeBindings attaches the listeners and fills every
        // view even before a model is set.
        invalidateAll();
    }

    /**
     * Replaces the flags rather than ORing into them; bit 0x10 alone is enough because every
     * update mask in executeBindings includes it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True while any change bit is waiting; sIncludes is null, so there is no included binding to
     * check as well.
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

    /**
     * Accepts only variable id 1, the vm variable, and returns false for any other id so the
     * caller can tell the value was not used; a value of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setVm((com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionDetailFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 makes every model-dependent block re-read its field from the new model and
     * re-register listeners on its observables; notifyPropertyChanged(1) tells observers of this
     * binding that vm changed.
     */
    public void setVm(@Nullable com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionDetailFragmentViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Called for observables registered in executeBindings, where localFieldId is the slot given
     * to updateRegistration, so 0, 1 and 2 map to title, showList and score; a true result asks
     * for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmShowList((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmScore((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only property id 0, which stands for the field's whole value, marks title dirty; any other
     * id returns false. The showList and score handlers below follow the same rule.
     */
    private boolean onChangeVmTitle(androidx.databinding.ObservableField<java.lang.String> VmTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowList(androidx.databinding.ObservableField<java.lang.Boolean> VmShowList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmScore(androidx.databinding.ObservableField<java.lang.String> VmScore, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the flags inside the lock, so a change that arrives mid-pass sets fresh
     * bits and causes another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmTitleGet = null;
        java.lang.String vmScoreGet = null;
        java.lang.Boolean vmShowListGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmScore = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmShowList = null;
        android.graphics.drawable.Drawable vmShowListJavaLangObjectNullCoachingChartTabAndroidDrawableCoachingListTabAndroidDrawableCoahcingChartDisabledJavaLangObjectNullCoachingListTabAndroidDrawableCoachingListDisabledCoachingChartTabAndroidDrawableCoachingChartEnable = null;
        android.graphics.drawable.Drawable vmShowListCoachingListTabAndroidDrawableCoachingListEnableJavaLangObjectNullCoachingListTabAndroidDrawableCoachingListDisabled = null;
        androidx.databinding.ObservableField<java.lang.String> vmTitle = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmShowListGet = false;
        int vmShowListCoachingChartTabAndroidColorNonActiveColorCoachingListTabAndroidColorWhite_colorCoachingChartTabAndroidColorWhite_colorCoachingListTabAndroidColorNonActiveColor = 0;
        int vmShowListCoachingChartTabAndroidColorWhite_colorCoachingChartTabAndroidColorWhite_colorCoachingListTabAndroidColorNonActiveColor = 0;
        // The model is read once, so every block in this pass sees the same instance even if setVm
        // runs in the meantime.
        com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionDetailFragmentViewModel vm = mVm;

        // 0x1f covers all five change bits. Each mask below combines one field bit with 0x8 and
        // 0x10; for example, 0x19 is title, vm and full rebind, so a new model or invalidateAll
        // refreshes every field.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (vm != null) {
                        // read vm.title
                        vmTitle = vm.title;
                    }
                    // Runs even when vmTitle is null, which drops the listener on the previous
                    // model's title so a replaced model no longer triggers rebinds.
                    updateRegistration(0, vmTitle);


                    if (vmTitle != null) {
                        // read vm.title.get()
                        vmTitleGet = vmTitle.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (vm != null) {
                        // read vm.showList
                        vmShowList = vm.showList;
                    }
                    updateRegistration(1, vmShowList);


                    // A null model or null field leaves vmShowListGet null, and safeUnbox turns
                    // that into false, so the tabs then take their false-branch resources.
                    if (vmShowList != null) {
                        // read vm.showList.get()
                        vmShowListGet = vmShowList.get();
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showList.get())
                    androidxDatabindingViewDataBindingSafeUnboxVmShowListGet = androidx.databinding.ViewDataBinding.safeUnbox(vmShowListGet);
                if((dirtyFlags & 0x1aL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxVmShowListGet) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showList.get()) ? @drawable/coahcing_chart_disabled : @drawable/coaching_chart_enable
                    vmShowListJavaLangObjectNullCoachingChartTabAndroidDrawableCoachingListTabAndroidDrawableCoahcingChartDisabledJavaLangObjectNullCoachingListTabAndroidDrawableCoachingListDisabledCoachingChartTabAndroidDrawableCoachingChartEnable = ((androidxDatabindingViewDataBindingSafeUnboxVmShowListGet) ? (AppCompatResources.getDrawable(coachingChartTab.getContext(), R.drawable.coahcing_chart_disabled)) : (AppCompatResources.getDrawable(coachingChartTab.getContext(), R.drawable.coaching_chart_enable)));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showList.get()) ? @drawable/coaching_list_enable : @drawable/coaching_list_disabled
                    vmShowListCoachingListTabAndroidDrawableCoachingListEnableJavaLangObjectNullCoachingListTabAndroidDrawableCoachingListDisabled = ((androidxDatabindingViewDataBindingSafeUnboxVmShowListGet) ? (AppCompatResources.getDrawable(coachingListTab.getContext(), R.drawable.coaching_list_enable)) : (AppCompatResources.getDrawable(coachingListTab.getContext(), R.drawable.coaching_list_disabled)));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showList.get()) ? @color/nonActiveColor : @color/white_color
                    vmShowListCoachingChartTabAndroidColorNonActiveColorCoachingListTabAndroidColorWhite_colorCoachingChartTabAndroidColorWhite_colorCoachingListTabAndroidColorNonActiveColor = ((androidxDatabindingViewDataBindingSafeUnboxVmShowListGet) ? (getColorFromResource(coachingChartTab, R.color.nonActiveColor)) : (getColorFromResource(coachingChartTab, R.color.white_color)));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showList.get()) ? @color/white_color : @color/nonActiveColor
                    vmShowListCoachingChartTabAndroidColorWhite_colorCoachingChartTabAndroidColorWhite_colorCoachingListTabAndroidColorNonActiveColor = ((androidxDatabindingViewDataBindingSafeUnboxVmShowListGet) ? (getColorFromResource(coachingListTab, R.color.white_color)) : (getColorFromResource(coachingListTab, R.color.nonActiveColor)));
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (vm != null) {
                        // read vm.score
                        vmScore = vm.score;
                    }
                    updateRegistration(2, vmScore);


                    if (vmScore != null) {
                        // read vm.score.get()
                        vmScoreGet = vmScore.get();
                    }
            }
        }
        // Listeners are attached only on a full pass. Each click reads mVm at the moment it
        // happens, so swapping models with setVm needs no re-attachment.
        if ((dirtyFlags & 0x10L) != 0) {

            this.backButton.setOnClickListener(mCallback2);
            this.coachingChartTab.setOnClickListener(mCallback4);
            this.coachingListTab.setOnClickListener(mCallback3);
        }
        // With showList true, the chart tab gets coahcing_chart_disabled on nonActiveColor and the
        // list tab gets coaching_list_enable on white_color; with false or null the choices swap.
        // The colours are wrapped as ColorDrawable backgrounds.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.coachingChartTab, vmShowListJavaLangObjectNullCoachingChartTabAndroidDrawableCoachingListTabAndroidDrawableCoahcingChartDisabledJavaLangObjectNullCoachingListTabAndroidDrawableCoachingListDisabledCoachingChartTabAndroidDrawableCoachingChartEnable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.coachingChartTab, androidx.databinding.adapters.Converters.convertColorToDrawable(vmShowListCoachingChartTabAndroidColorNonActiveColorCoachingListTabAndroidColorWhite_colorCoachingChartTabAndroidColorWhite_colorCoachingListTabAndroidColorNonActiveColor));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.coachingListTab, vmShowListCoachingListTabAndroidDrawableCoachingListEnableJavaLangObjectNullCoachingListTabAndroidDrawableCoachingListDisabled);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.coachingListTab, androidx.databinding.adapters.Converters.convertColorToDrawable(vmShowListCoachingChartTabAndroidColorWhite_colorCoachingChartTabAndroidColorWhite_colorCoachingListTabAndroidColorNonActiveColor));
        }
        // Runs on title, vm or full-rebind changes; vmTitleGet stays null when the model or its
        // field is null, and that null is passed to setText as is.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, vmTitleGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.topScore, vmScoreGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches by the source id fixed in the constructor. In every case, clicks made before
        // any model is set, or after setVm(null), do nothing.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionDetailFragmentViewModel vm = mVm;


                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.chartTabClicked();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionDetailFragmentViewModel vm = mVm;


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
                com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionDetailFragmentViewModel vm = mVm;


                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.listTabClicked();
                }
                break;
            }
        }
    }
}
