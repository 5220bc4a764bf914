/*
 * Maps Android layout resource ids to this module's binding classes and back. A static table turns
 * each R.layout id into a local id from 1 to 26. getDataBinder switches on that local id, checks
 * the root view's tag against the single string expected for that layout, then builds the matching
 * binding or throws. getLayoutId runs the reverse path, from tag string to R.layout id, through a
 * separate string map, and convertBrIdToString turns a variable id into its name.
 * collectDependencies returns one more mapper, from the library's base adapters package, to be
 * consulted alongside this one.
 */
package com.zenlara.mentor.lite;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.lite.databinding.ActivityCoachingSessionBindingImpl;
import com.zenlara.mentor.lite.databinding.ActivityCoachingSessionDetailBindingImpl;
import com.zenlara.mentor.lite.databinding.ActivityNotifcationDetailViewBindingImpl;
import com.zenlara.mentor.lite.databinding.ActivitySmsResetPasswordBindingImpl;
import com.zenlara.mentor.lite.databinding.ActivityUnitSettingBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementCheckBoxItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementDatePickerItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementEmptyItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementFormNameItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementHeaderItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementHtmlItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementLabelItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementPageNameItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementRadioButtonItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementSaveAndCompleteButtonItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementSelectItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementStatusBarItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementTextAreaItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementTextBoxItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionElementVideoItemBindingImpl;
import com.zenlara.mentor.lite.databinding.CoachingSessionOutstandingItemBindingImpl;
import com.zenlara.mentor.lite.databinding.FragmentCoachingSessionDetailChartBindingImpl;
import com.zenlara.mentor.lite.databinding.FragmentCoachingSessionDetailListBindingImpl;
import com.zenlara.mentor.lite.databinding.FragmentPredefinedCircleUserProfileBindingImpl;
import com.zenlara.mentor.lite.databinding.ItemEventDetailBindingImpl;
import com.zenlara.mentor.lite.databinding.TraveledReportLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper. Every method here is an override and every
 * lookup table is static, so the class holds no per-instance state and any two instances answer
 * identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 26 without gaps and none is 0, because SparseIntArray.get returns 0
   * for a missing key and getDataBinder treats 0 as "not one of these layouts". A new layout must
   * take the next unused positive value, be put into INTERNAL_LAYOUT_ID_LOOKUP, and get its own
   * switch case.
   */
  private static final int LAYOUT_ACTIVITYCOACHINGSESSION = 1;

  private static final int LAYOUT_ACTIVITYCOACHINGSESSIONDETAIL = 2;

  private static final int LAYOUT_ACTIVITYNOTIFCATIONDETAILVIEW = 3;

  private static final int LAYOUT_ACTIVITYSMSRESETPASSWORD = 4;

  private static final int LAYOUT_ACTIVITYUNITSETTING = 5;

  private static final int LAYOUT_COACHINGSESSIONELEMENTCHECKBOXITEM = 6;

  private static final int LAYOUT_COACHINGSESSIONELEMENTDATEPICKERITEM = 7;

  private static final int LAYOUT_COACHINGSESSIONELEMENTEMPTYITEM = 8;

  private static final int LAYOUT_COACHINGSESSIONELEMENTFORMNAMEITEM = 9;

  private static final int LAYOUT_COACHINGSESSIONELEMENTHEADERITEM = 10;

  private static final int LAYOUT_COACHINGSESSIONELEMENTHTMLITEM = 11;

  private static final int LAYOUT_COACHINGSESSIONELEMENTLABELITEM = 12;

  private static final int LAYOUT_COACHINGSESSIONELEMENTPAGENAMEITEM = 13;

  private static final int LAYOUT_COACHINGSESSIONELEMENTRADIOBUTTONITEM = 14;

  private static final int LAYOUT_COACHINGSESSIONELEMENTSAVEANDCOMPLETEBUTTONITEM = 15;

  private static final int LAYOUT_COACHINGSESSIONELEMENTSELECTITEM = 16;

  private static final int LAYOUT_COACHINGSESSIONELEMENTSTATUSBARITEM = 17;

  private static final int LAYOUT_COACHINGSESSIONELEMENTTEXTAREAITEM = 18;

  private static final int LAYOUT_COACHINGSESSIONELEMENTTEXTBOXITEM = 19;

  private static final int LAYOUT_COACHINGSESSIONELEMENTVIDEOITEM = 20;

  private static final int LAYOUT_COACHINGSESSIONOUTSTANDINGITEM = 21;

  private static final int LAYOUT_FRAGMENTCOACHINGSESSIONDETAILCHART = 22;

  private static final int LAYOUT_FRAGMENTCOACHINGSESSIONDETAILLIST = 23;

  private static final int LAYOUT_FRAGMENTPREDEFINEDCIRCLEUSERPROFILE = 24;

  private static final int LAYOUT_ITEMEVENTDETAIL = 25;

  private static final int LAYOUT_TRAVELEDREPORTLAYOUT = 26;

  /**
   * Keyed by R.layout resource id and valued by the local ids above. It is sized for the 26
   * entries the static block puts in, and this class reads it only through get.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // Each line pairs one layout resource with its local id. A layout left out here is never
    // matched in getDataBinder, even if it has a switch case, because its lookup yields 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coaching_session, LAYOUT_ACTIVITYCOACHINGSESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coaching_session_detail, LAYOUT_ACTIVITYCOACHINGSESSIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notifcation_detail_view, LAYOUT_ACTIVITYNOTIFCATIONDETAILVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sms_reset_password, LAYOUT_ACTIVITYSMSRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_unit_setting, LAYOUT_ACTIVITYUNITSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_check_box_item, LAYOUT_COACHINGSESSIONELEMENTCHECKBOXITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_date_picker_item, LAYOUT_COACHINGSESSIONELEMENTDATEPICKERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_empty_item, LAYOUT_COACHINGSESSIONELEMENTEMPTYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_form_name_item, LAYOUT_COACHINGSESSIONELEMENTFORMNAMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_header_item, LAYOUT_COACHINGSESSIONELEMENTHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_html_item, LAYOUT_COACHINGSESSIONELEMENTHTMLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_label_item, LAYOUT_COACHINGSESSIONELEMENTLABELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_page_name_item, LAYOUT_COACHINGSESSIONELEMENTPAGENAMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_radio_button_item, LAYOUT_COACHINGSESSIONELEMENTRADIOBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_save_and_complete_button_item, LAYOUT_COACHINGSESSIONELEMENTSAVEANDCOMPLETEBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_select_item, LAYOUT_COACHINGSESSIONELEMENTSELECTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_status_bar_item, LAYOUT_COACHINGSESSIONELEMENTSTATUSBARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_text_area_item, LAYOUT_COACHINGSESSIONELEMENTTEXTAREAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_text_box_item, LAYOUT_COACHINGSESSIONELEMENTTEXTBOXITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_video_item, LAYOUT_COACHINGSESSIONELEMENTVIDEOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_outstanding_item, LAYOUT_COACHINGSESSIONOUTSTANDINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_coaching_session_detail_chart, LAYOUT_FRAGMENTCOACHINGSESSIONDETAILCHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_coaching_session_detail_list, LAYOUT_FRAGMENTCOACHINGSESSIONDETAILLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_predefined_circle_user_profile, LAYOUT_FRAGMENTPREDEFINEDCIRCLEUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_event_detail, LAYOUT_ITEMEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.traveled_report_layout, LAYOUT_TRAVELEDREPORTLAYOUT);
  }

  /**
   * Builds the binding for a single inflated root view. The path goes from resource id to local
   * id, from local id to switch case, then through an exact tag comparison before the constructor
   * runs. Returns null only when layoutId is not one of the 26 layouts registered here. For a
   * registered layout it either returns a new binding or throws, never null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId missing from the table falls back to 0. For example, R.layout.item_event_detail
    // yields 25, while an unrelated resource yields 0 and skips straight to the final return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // This guard keeps unknown layouts away from the tag check, so an untagged view from some
    // other layout causes no exception here.
    if(localizedLayoutId > 0) {
      // The tag is read only once a layout matches. A null tag on a registered layout is treated
      // as an error rather than a miss, so the caller gets a RuntimeException instead of a null
      // binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same two steps. It compares the tag to the one literal for that
      // layout, formed as "layout/" plus the resource name plus "_0". It then either constructs
      // the binding with the component and view, or throws IllegalArgumentException naming the
      // layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOACHINGSESSION: {
          // equals is called on the literal, so a non-String tag such as an Integer fails the
          // comparison and reaches the throw below, never a ClassCastException or
          // NullPointerException.
          if ("layout/activity_coaching_session_0".equals(tag)) {
            return new ActivityCoachingSessionBindingImpl(component, view);
          }
          // The received tag is concatenated into the message, so a wrong tag such as
          // "layout/item_event_detail_0" on this layout shows up verbatim in the exception text.
          throw new IllegalArgumentException("The tag for activity_coaching_session is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOACHINGSESSIONDETAIL: {
          if ("layout/activity_coaching_session_detail_0".equals(tag)) {
            return new ActivityCoachingSessionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_coaching_session_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTIFCATIONDETAILVIEW: {
          if ("layout/activity_notifcation_detail_view_0".equals(tag)) {
            return new ActivityNotifcationDetailViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notifcation_detail_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSMSRESETPASSWORD: {
          if ("layout/activity_sms_reset_password_0".equals(tag)) {
            return new ActivitySmsResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sms_reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUNITSETTING: {
          if ("layout/activity_unit_setting_0".equals(tag)) {
            return new ActivityUnitSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_unit_setting is invalid. Received: " + tag);
        }
        // Case order follows the local ids but has no effect on a switch. Each case is reached
        // only by its own local id value.
        case  LAYOUT_COACHINGSESSIONELEMENTCHECKBOXITEM: {
          if ("layout/coaching_session_element_check_box_item_0".equals(tag)) {
            return new CoachingSessionElementCheckBoxItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_check_box_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTDATEPICKERITEM: {
          if ("layout/coaching_session_element_date_picker_item_0".equals(tag)) {
            return new CoachingSessionElementDatePickerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_date_picker_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTEMPTYITEM: {
          if ("layout/coaching_session_element_empty_item_0".equals(tag)) {
            return new CoachingSessionElementEmptyItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_empty_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTFORMNAMEITEM: {
          if ("layout/coaching_session_element_form_name_item_0".equals(tag)) {
            return new CoachingSessionElementFormNameItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_form_name_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTHEADERITEM: {
          if ("layout/coaching_session_element_header_item_0".equals(tag)) {
            return new CoachingSessionElementHeaderItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTHTMLITEM: {
          if ("layout/coaching_session_element_html_item_0".equals(tag)) {
            return new CoachingSessionElementHtmlItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_html_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTLABELITEM: {
          if ("layout/coaching_session_element_label_item_0".equals(tag)) {
            return new CoachingSessionElementLabelItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_label_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTPAGENAMEITEM: {
          if ("layout/coaching_session_element_page_name_item_0".equals(tag)) {
            return new CoachingSessionElementPageNameItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_page_name_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTRADIOBUTTONITEM: {
          if ("layout/coaching_session_element_radio_button_item_0".equals(tag)) {
            return new CoachingSessionElementRadioButtonItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_radio_button_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTSAVEANDCOMPLETEBUTTONITEM: {
          if ("layout/coaching_session_element_save_and_complete_button_item_0".equals(tag)) {
            return new CoachingSessionElementSaveAndCompleteButtonItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_save_and_complete_button_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTSELECTITEM: {
          if ("layout/coaching_session_element_select_item_0".equals(tag)) {
            return new CoachingSessionElementSelectItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_select_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTSTATUSBARITEM: {
          if ("layout/coaching_session_element_status_bar_item_0".equals(tag)) {
            return new CoachingSessionElementStatusBarItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_status_bar_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTTEXTAREAITEM: {
          if ("layout/coaching_session_element_text_area_item_0".equals(tag)) {
            return new CoachingSessionElementTextAreaItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_text_area_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTTEXTBOXITEM: {
          if ("layout/coaching_session_element_text_box_item_0".equals(tag)) {
            return new CoachingSessionElementTextBoxItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_text_box_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTVIDEOITEM: {
          if ("layout/coaching_session_element_video_item_0".equals(tag)) {
            return new CoachingSessionElementVideoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_video_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONOUTSTANDINGITEM: {
          if ("layout/coaching_session_outstanding_item_0".equals(tag)) {
            return new CoachingSessionOutstandingItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_outstanding_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOACHINGSESSIONDETAILCHART: {
          if ("layout/fragment_coaching_session_detail_chart_0".equals(tag)) {
            return new FragmentCoachingSessionDetailChartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coaching_session_detail_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOACHINGSESSIONDETAILLIST: {
          if ("layout/fragment_coaching_session_detail_list_0".equals(tag)) {
            return new FragmentCoachingSessionDetailListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coaching_session_detail_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREDEFINEDCIRCLEUSERPROFILE: {
          if ("layout/fragment_predefined_circle_user_profile_0".equals(tag)) {
            return new FragmentPredefinedCircleUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_predefined_circle_user_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEVENTDETAIL: {
          if ("layout/item_event_detail_0".equals(tag)) {
            return new ItemEventDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_event_detail is invalid. Received: " + tag);
        }
        // Last of the 26 cases. A new layout needs a case like this one plus entries in both
        // lookup tables, using the same tag string in each place.
        case  LAYOUT_TRAVELEDREPORTLAYOUT: {
          if ("layout/traveled_report_layout_0".equals(tag)) {
            return new TraveledReportLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for traveled_report_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0 or another value with no case, since every case
    // above returns or throws.
    return null;
  }

  /**
   * Overload for a layout whose root is given as an array of views. Only the first view's tag is
   * read, and only when the layout is registered here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. This also keeps views[0] below from
    // throwing ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Same rule as the single-view overload: for a registered layout, a missing tag on views[0]
      // throws RuntimeException.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of getDataBinder's tag check. It turns a tag such as "layout/traveled_report_layout_0"
   * back into R.layout.traveled_report_layout. A tag that is null or not among the 26 keys gives
   * 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get yields null for an unknown key. The ternary turns that into 0 and unboxes tmpVal
    // only when it is non-null, so no NullPointerException can come from unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a binding variable's name by its numeric id: 0 gives "_all" and 1 gives "vm".
   * SparseArray.get returns null for any other id, and that null is passed straight back to the
   * caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call returns a fresh one-element list holding a new instance of the base adapters mapper
   * from the data binding library. Callers therefore never share a list or mapper instance between
   * calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the variable-id names. As a nested class, its static block runs on first use, which is
   * the first convertBrIdToString call, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Ids 0 and 1 are the keys, and the capacity of 2 matches the two puts below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "vm");
    }
  }

  /**
   * Tag-to-layout map used by getLayoutId. Its 26 keys are the same strings getDataBinder compares
   * against, so a tag changed in one place must change in the other or the two directions stop
   * agreeing.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      // Values are the same resource ids used as keys in INTERNAL_LAYOUT_ID_LOOKUP. For example,
      // "layout/activity_coaching_session_0" maps to R.layout.activity_coaching_session, which the
      // table turns into 1, and case 1 accepts exactly that tag. Every entry closes such a loop.
      sKeys.put("layout/activity_coaching_session_0", com.zenlara.mentor.lite.R.layout.activity_coaching_session);
      sKeys.put("layout/activity_coaching_session_detail_0", com.zenlara.mentor.lite.R.layout.activity_coaching_session_detail);
      sKeys.put("layout/activity_notifcation_detail_view_0", com.zenlara.mentor.lite.R.layout.activity_notifcation_detail_view);
      sKeys.put("layout/activity_sms_reset_password_0", com.zenlara.mentor.lite.R.layout.activity_sms_reset_password);
      sKeys.put("layout/activity_unit_setting_0", com.zenlara.mentor.lite.R.layout.activity_unit_setting);
      sKeys.put("layout/coaching_session_element_check_box_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_check_box_item);
      sKeys.put("layout/coaching_session_element_date_picker_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_date_picker_item);
      sKeys.put("layout/coaching_session_element_empty_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_empty_item);
      sKeys.put("layout/coaching_session_element_form_name_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_form_name_item);
      sKeys.put("layout/coaching_session_element_header_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_header_item);
      sKeys.put("layout/coaching_session_element_html_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_html_item);
      sKeys.put("layout/coaching_session_element_label_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_label_item);
      sKeys.put("layout/coaching_session_element_page_name_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_page_name_item);
      sKeys.put("layout/coaching_session_element_radio_button_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_radio_button_item);
      sKeys.put("layout/coaching_session_element_save_and_complete_button_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_save_and_complete_button_item);
      sKeys.put("layout/coaching_session_element_select_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_select_item);
      sKeys.put("layout/coaching_session_element_status_bar_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_status_bar_item);
      sKeys.put("layout/coaching_session_element_text_area_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_text_area_item);
      sKeys.put("layout/coaching_session_element_text_box_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_text_box_item);
      sKeys.put("layout/coaching_session_element_video_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_element_video_item);
      sKeys.put("layout/coaching_session_outstanding_item_0", com.zenlara.mentor.lite.R.layout.coaching_session_outstanding_item);
      sKeys.put("layout/fragment_coaching_session_detail_chart_0", com.zenlara.mentor.lite.R.layout.fragment_coaching_session_detail_chart);
      sKeys.put("layout/fragment_coaching_session_detail_list_0", com.zenlara.mentor.lite.R.layout.fragment_coaching_session_detail_list);
      sKeys.put("layout/fragment_predefined_circle_user_profile_0", com.zenlara.mentor.lite.R.layout.fragment_predefined_circle_user_profile);
      sKeys.put("layout/item_event_detail_0", com.zenlara.mentor.lite.R.layout.item_event_detail);
      // Last of the 26 entries. The initial capacity of 26 given above is only a starting size,
      // since HashMap grows as keys are added, so new entries need no change to it.
      sKeys.put("layout/traveled_report_layout_0", com.zenlara.mentor.lite.R.layout.traveled_report_layout);
    }
  }
}
