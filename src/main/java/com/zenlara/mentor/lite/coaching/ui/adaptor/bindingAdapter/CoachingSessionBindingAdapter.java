/*
 * Static data-binding adapters that coaching session layouts use through the named XML attributes.
 * They load HTML or URLs into WebViews and build checkbox and radio lists from parallel option and
 * state lists. They also provide a date picker and a two-way spinner binding, colour status views
 * and collapse list items. The date picker, spinner and text watcher call showRedBoarder(false) on
 * the element view model once the user changes a value. The static textWatchers map keeps at most
 * one watcher per TextView across rebinds.
 */
package com.zenlara.mentor.lite.coaching.ui.adaptor.bindingAdapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.InverseBindingListener;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.util.CoachingUtil;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionCheckBoxViewModel;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionElementViewModel;
import com.zenlara.mentor.lite.coaching.viewmodel.CoachingSessionRadioButtonViewModel;
import com.zenlara.mentor.lite.util.Util;

import java.util.Calendar;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class CoachingSessionBindingAdapter {

    private static final Logger logger = Logger.getLogger(CoachingSessionBindingAdapter.class.getSimpleName());

    // The watcher currently attached by afterTextChanged, per view, so a rebind replaces it.
    private static final WeakHashMap<TextView, TextWatcher> textWatchers = new WeakHashMap<>();

    /**
     * Input matched by isUrl is loaded as a URL. Anything else is rendered as inline HTML through
     * loadData.
     */
    @BindingAdapter("loadHtml")
    public static void setHtml(WebView webView, String htmlString) {
        if (isUrl(htmlString)) {
            webView.loadUrl(htmlString);
        } else {
            webView.loadData(htmlString, "text/html; charset=utf-8", "UTF-8");
        }
    }
    public static boolean isUrl(String input) {
        Pattern pattern = Pattern.compile("^((https)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    /**
     * Sets a fresh default WebChromeClient on every bind before loading the URL.
     */
    @BindingAdapter(value = {"videoUrl"})
    public static void setVideo(WebView webView, String url) {
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    /**
     * Both attributes are required. Each bind replaces the click listener, which then opens a
     * picker starting at oldDate, or at today when oldDate is empty.
     */
    @BindingAdapter(value = {"datePickerViewModel", "oldDate"}, requireAll = true)
    public static void setDatePicker(TextView view, CoachingSessionElementViewModel viewModel, String oldDateString) {
        view.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            viewModel.showRedBoarder(false);
            int oldYear = year;
            int oldMonth = month;
            int oldDate = date;
            // The expected format is year-month-day separated by "-". If one field fails to parse,
            // fields read before it keep their parsed values and the rest stay at today's.
            if (!oldDateString.isEmpty()) {
                try {
                    String[] out = oldDateString.split("-");
                    oldYear = Integer.parseInt(out[0]);
                    // Subtracts 1 because Calendar and DatePicker count months from zero, so a
                    // middle field of 3 becomes 2.
                    oldMonth = Integer.parseInt(out[1]) - 1;
                    oldDate = Integer.parseInt(out[2]);

                } catch (Exception e) {
                    logger.error("Parse old date for datepicker failed, the format need to be yyyy-mm-dd and current is " + oldDateString);
                }
            }
            DatePickerDialog picker = new DatePickerDialog(
                    view.getContext(), R.style.DialogTheme,
                    (datePicker, selectedYear, selectedMonth, dayOfMonth) -> {
                        // Adds the month back as 1-based and does not zero-pad. A selected month
                        // of 0 with day 7 writes "-1-7" after the year.
                        view.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + dayOfMonth);

                    }, oldYear, oldMonth, oldDate);
            // Limits the picker to today, so future dates cannot be chosen.
            picker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            picker.show();

        });
    }

    /**
     * Because requireAll is false, any attribute left unset arrives as null or false. The adapter
     * is built only when the spinner has none, so later option lists and disable values are
     * ignored.
     */
    @BindingAdapter(value = {"spinnerData", "disable", "spinnerSelector", "selectedSpinnerValue", "newTextAttrChanged"}, requireAll = false)
    public static void bindSpinnerData(Spinner pAppCompatSpinner, List<String> newOptionList, boolean disable, CoachingSessionElementViewModel viewModel, String strVal, InverseBindingListener newTextAttrChanged) {
        if (null == pAppCompatSpinner.getAdapter()) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(pAppCompatSpinner.getContext(), android.R.layout.simple_spinner_item, newOptionList);
            if (disable) {
                pAppCompatSpinner.setEnabled(false);
            }

            pAppCompatSpinner.setAdapter(adapter);
        }
        // Captured at bind time. The listener clears the red border only when the user picks a
        // position different from this one.
        int selectedItemPosition = pAppCompatSpinner.getSelectedItemPosition();
        pAppCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Tells data binding the selection changed, which makes it read the value back
                // through captureSelectedValue.
                newTextAttrChanged.onChange();
                if (selectedItemPosition != i) {
                    viewModel.showRedBoarder(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                    /*Do nothing*/
            }
        });
        if (null != strVal) {
            // Selects the entry equal to strVal, looked up by position in the spinner's current
            // adapter.
            pAppCompatSpinner.setSelection(((ArrayAdapter<String>) pAppCompatSpinner.getAdapter()).getPosition(strVal), true);
        }
    }

    /**
     * Inverse side of selectedSpinnerValue. Returns the selected item as a String, or null when
     * nothing is selected.
     */
    @InverseBindingAdapter(attribute = "selectedSpinnerValue", event = "newTextAttrChanged")
    public static String captureSelectedValue(Spinner pAppCompatSpinner) {
        return (String) pAppCompatSpinner.getSelectedItem();
    }
    /**
     * Maps the number from coachingStatusToInt to a border: 1 is yellow, 2 is red with a pink
     * fill, 3 to 5 are green and any other value gets the plain background.
     */
    @BindingAdapter(value = {"coachingStatusColor"})
    public static void seConstrainLayoutBackground(ConstraintLayout constraintLayout, String coachingStatus){
        int coachingStatusInNumber = CoachingUtil.coachingStatusToInt(coachingStatus);
        switch(coachingStatusInNumber){
            case 1 :
                constraintLayout.setBackground(constraintLayout.getContext().getDrawable(R.drawable.round_corner_yellow_border));
                break;
            case 2 :
                constraintLayout.setBackground(constraintLayout.getContext().getDrawable(R.drawable.round_corner_event_red_stroke_pink_fill_btn));
                break;
            case 3:
            case 4:
            case 5:
                constraintLayout.setBackground(constraintLayout.getContext().getDrawable(R.drawable.round_corner_green_border));
                break;
            default:
                constraintLayout.setBackground(constraintLayout.getContext().getDrawable(R.drawable.round_corner_background));
                break;
        }
    }
    @BindingAdapter(value = {"coachingSessionTitleStatusColor"})
    public static void seTextViewBackground(TextView viewText, String coachingStatus){
        // Compares against localised string resources, so any status other than in-progress or
        // required gets green.
        if(coachingStatus.equals(viewText.getContext().getResources().getString(R.string.in_progress))){
            viewText.setBackground(viewText.getContext().getDrawable(R.drawable.round_top_corner_yellow));
        }else if(coachingStatus.equals(viewText.getContext().getResources().getString(R.string.required))){
            viewText.setBackground(viewText.getContext().getDrawable(R.drawable.round_top_corner_red));
        }else {
            viewText.setBackground(viewText.getContext().getDrawable(R.drawable.round_top_corner_green));
        }
    }
    /**
     * When hide is true the item gets full width, wrapped height and 5 dp vertical margins. When
     * false it collapses to zero size with no margins. The layout params must be
     * MarginLayoutParams for the cast to succeed.
     */
    @BindingAdapter(value = {"hideRecyclerViewItem"})
    public static void setRecyclerViewItemHide(View recyclerItem, boolean hide) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerItem.getLayoutParams();
        if(hide) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int dp1 = Util.INSTANCE.pxFromDp(5);
            params.setMargins(0, dp1, 0, dp1);
        }
        else {
            params.width = 0;
            params.height = 0;
            params.setMargins( 0, 0, 0, 0 );
        }
        recyclerItem.setLayoutParams(params);
    }
    @BindingAdapter(value = {"hideRecyclerVideoViewItem"})
    public static void setRecyclerVideoViewItemHide(WebView recyclerItem, boolean hide) {
        ViewGroup.LayoutParams params = recyclerItem.getLayoutParams();
        if(hide){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) recyclerItem.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Makes the WebView a quarter of the display height, so a 2000 px tall display gives
            // 500 px.
            params.height = displayMetrics.heightPixels/4;
        }else{
            params.height = 0;
        }
        recyclerItem.setLayoutParams(params);
    }
    /**
     * Rebuilds every checkbox on each bind. items must be at least as long as pointList, and
     * viewModel must be a CoachingSessionCheckBoxViewModel for the listener's cast.
     */
    @BindingAdapter(value = {"viewModel", "pointList", "viewModel.items", "disable"})
    public static void setCheckBox(LinearLayout linearLayout, CoachingSessionElementViewModel viewModel, List<String> pointList, List<Boolean> items, boolean disable) {
        linearLayout.removeAllViews();
        for (int i = 0; i < pointList.size(); i++) {
            CheckBox checkBox = new CheckBox(linearLayout.getContext());
            checkBox.setText(pointList.get(i));
            // The checked state is set before the listener is attached, so restoring it does not
            // call onCheckChanged.
            checkBox.setChecked(items.get(i));
            int index = i;
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ((CoachingSessionCheckBoxViewModel) viewModel).onCheckChanged(index, isChecked);
            });

            if (disable) {
                checkBox.setEnabled(false);
            }
            linearLayout.addView(checkBox);
        }
    }
    /**
     * Rebuilds the radio buttons on each bind. items must cover every answer, and viewModel must
     * be a CoachingSessionRadioButtonViewModel.
     */
    @BindingAdapter(value = {"viewModel", "answerList", "viewModel.items", "disable"})
    public static void setRadioButton(RadioGroup radioGroup, CoachingSessionElementViewModel viewModel, List<String> answerList, List<Boolean> items, boolean disable) {
        radioGroup.removeAllViews();
        for(int i = 0; i < answerList.size(); i++){
            RadioButton radioButton = new RadioButton(radioGroup.getContext());
            // Each button's id is its index, which gives RadioGroup a distinct id per button.
            radioButton.setId(i);
            radioButton.setText(answerList.get(i));
            radioButton.setChecked(items.get(i));
            int index = i;
            // Uses a click listener, so setChecked above does not report an answer back to the
            // view model.
            radioButton.setOnClickListener(view -> {
                ((CoachingSessionRadioButtonViewModel) viewModel).setAnswerForRadioButton(index);
            });
            if (disable) {
                radioButton.setEnabled(false);
            }
            radioGroup.addView(radioButton);
        }
    }
    @BindingAdapter(value = {"viewModel"})
    public static void afterTextChanged(TextView editText, CoachingSessionElementViewModel viewModel) {
        // Removing the previous watcher keeps rebinds from stacking watchers that each point at an
        // older view model. The map is weak, so an entry does not by itself keep its view alive.
        TextWatcher oldWatcher = textWatchers.remove(editText);
        if (oldWatcher != null) {
            editText.removeTextChangedListener(oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.showRedBoarder(false);
            }
        };
        textWatchers.put(editText, watcher);
        editText.addTextChangedListener(watcher);
    }
    /**
     * Shows the status text and colours it the same way as seTextViewBackground.
     */
    @BindingAdapter(value={"status"})
    public static void setStatus(TextView textView,String status){
        textView.setText(status);
        if(status.equals(textView.getContext().getResources().getString(R.string.in_progress))){
            textView.setBackground(textView.getContext().getDrawable(R.drawable.round_top_corner_yellow));
        }else if(status.equals(textView.getContext().getResources().getString(R.string.required))){
            textView.setBackground(textView.getContext().getDrawable(R.drawable.round_top_corner_red));
        }else {
            textView.setBackground(textView.getContext().getDrawable(R.drawable.round_top_corner_green));
        }
    }
    @BindingAdapter(value={"showTextColor"})
    public static void showTextColor(TextView cancelButton, Integer showColor){
        // A null colour leaves the current text colour unchanged. The value is used as a colour
        // int, not as a resource id.
        if(showColor != null){
            cancelButton.setTextColor(showColor);
        }
    }
}
