/*
 * Debug screen that shows the signed-in user's id and token expiry, and lets a tester flip feature
 * entitlements and session debug flags. onCreate binds every view, then userInteraction reads each
 * current flag from EntitlementManager, stores it in a matching boolean field, and wires a switch
 * plus an enable/disable label to that field. Feature switches only change fields in this
 * activity; pressing the update button packs all the fields into a UserEntitlements object and
 * passes it to EntitlementManager. The update button's text colour marks pending changes: white
 * after any feature switch changes, dark grey once they are applied. The dev and dev-entitlement
 * switches instead write straight to SessionManager.
 */
package com.zenlara.mentor.lite.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.network.EntitlementManager;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.UserEntitlements;
import com.zenlara.mentor.lite.network.tasks.NetworkTask;
import com.zenlara.mentor.lite.util.DateUtil;

public class DebugActivity extends AppCompatActivity {
    /**
     * Switches and the TextView labels beside them come in pairs, one pair per feature; each label
     * shows enable in green or disable in red to match its switch.
     */
    private Switch devSwitch;
    private Switch fnolSwitch;
    private Switch dvirSwitch;
    private Switch alertSwitch;
    private Switch circlesSwitch;
    private Switch entitlementSwitch;
    private Switch unitsSwitch;
    private Switch midnightLogoutSwitch;
    private Switch vrmCoachingSwitch;
    private Switch loginReminderSwitch;
    private Switch autoStartStopSwitch;
    private Switch workCircleSwitch;
    private Switch mileageReportSwitch;
    private Switch mentorTagSwitch;
    private Switch vinValidationSwitch;
    private TextView alertEnable;
    private TextView circlesEnable;
    private TextView fnolEnable;
    private TextView dvirEnable;
    /**
     * Pending feature values: each starts from EntitlementManager and is overwritten by its switch
     * listener. None of them is saved until the update button is pressed.
     */
    private boolean alertState;
    private boolean circlesState;
    private boolean dvirState;
    private boolean loginReminderState;
    private boolean fnolState;
    private boolean midnightLogoutState;
    private boolean vrmCoachingState;
    private boolean vinValidationState;
    private boolean autoStartStopState;
    /**
     * Nothing in this class changes scoringState, so every update sends "Trip".
     */
    private String scoringState = "Trip";
    /**
     * Default until userInteraction sets it to "MILES" or "Km" from EntitlementManager. The same
     * string is sent as the units entitlement and is shown, with a trailing colon, in unitsEnable.
     */
    private String unitsState = "MILES";
    /**
     * Its text colour marks state: white means at least one feature switch changed since the last
     * update, and dark grey means nothing is pending.
     */
    private Button updateEntitlement;
    private LinearLayout entitlementContainer;
    private TextView userIdText;
    private TextView tokenExpiryText;
    private Button resetTokenExpiryButton;
    private TextView unitsEnable;
    private TextView midnightLogoutEnable;
    private TextView vrmCoachingEnable;
    private TextView loginReminderEnable;
    private TextView autoStartStopEnable;
    private TextView workCircleEnable;
    private TextView mileageReportEnable;
    private TextView mentorTagEnable;
    private TextView traveledDistanceReportingEnable;
    private TextView vinValidationEnable;
    /**
     * Dialog references that onDestroy dismisses if they are showing, and then clears.
     */
    private AlertDialog simulationCrashAlert;
    private AlertDialog alertDialog;
    /**
     * Also read by the update button. mentorTagState is set only in
     * handleEntitlementItemStateChange and the listener that method attaches. mileageReportState
     * starts false and changes only through its switch.
     */
    private boolean workCircleState;
    private boolean mileageReportState;
    private boolean mentorTagState;
    private boolean traveledDistanceReportingState;
    private Switch traveledDistanceReportingSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every findViewById below must run before userInteraction, which dereferences these
        // fields straight away. A missing id in debug_activity_layout would surface there as a
        // NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activity_layout);
        TextView close = findViewById(R.id.close_icon);
        // Closing discards any feature changes not yet applied with the update button, since they
        // live only in this activity's fields.
        close.setOnClickListener(v -> finish());

        devSwitch = findViewById(R.id.dev_mode_switch);
        entitlementSwitch = findViewById(R.id.entitlement_switch);
        entitlementContainer = findViewById(R.id.entitlement_container);
        alertEnable = findViewById(R.id.alert_enable);
        alertSwitch = findViewById(R.id.alert_switch);
        circlesEnable = findViewById(R.id.circles_enable);
        circlesSwitch = findViewById(R.id.circles_switch);
        dvirEnable = findViewById(R.id.dvir_enable);
        dvirSwitch = findViewById(R.id.dvir_switch);
        fnolEnable = findViewById(R.id.fnol_enable);
        fnolSwitch = findViewById(R.id.fnol_switch);
        midnightLogoutEnable = findViewById(R.id.midnight_logout_enable);
        midnightLogoutSwitch = findViewById(R.id.midnight_logout_switch);
        unitsEnable = findViewById(R.id.units_enable);
        unitsSwitch = findViewById(R.id.units_switch);
        updateEntitlement = findViewById(R.id.update_entitlement_button);
        vrmCoachingEnable = findViewById(R.id.vrm_coaching_enable);
        vrmCoachingSwitch = findViewById(R.id.vrm_coaching_switch);
        loginReminderEnable = findViewById(R.id.login_reminder_enable);
        loginReminderSwitch = findViewById(R.id.login_reminder_switch);
        autoStartStopEnable = findViewById(R.id.auto_start_stop_enable);
        autoStartStopSwitch = findViewById(R.id.auto_start_stop_switch);
        workCircleEnable = findViewById(R.id.work_circle_enable);
        workCircleSwitch = findViewById(R.id.work_circle_switch);
        userIdText = findViewById(R.id.user_id_value);
        tokenExpiryText = findViewById(R.id.token_expire_value);
        resetTokenExpiryButton = findViewById(R.id.reset_token_expiry);
        mileageReportSwitch = findViewById(R.id.mileage_report_switch);
        mileageReportEnable = findViewById(R.id.mileage_report_enable);
        mentorTagSwitch = findViewById(R.id.mentor_tag_switch);
        mentorTagEnable = findViewById(R.id.mentor_tag_enable);
        traveledDistanceReportingEnable = findViewById(R.id.traveled_distance_reporting_enable);
        traveledDistanceReportingSwitch = findViewById(R.id.traveled_distance_reporting_switch);
        vinValidationEnable = findViewById(R.id.vin_validation);
        vinValidationSwitch = findViewById(R.id.vin_validation_switch);
        userInteraction();
    }

    /**
     * Sets up every control in one pass. For each item it reads the current value, updates the
     * field, label and switch, and only then attaches the listener. Because setChecked runs before
     * setOnCheckedChangeListener, the initial value fires no listener. Opening the screen
     * therefore neither marks changes as pending nor runs the dev-off network update below.
     */
    private void userInteraction() {
        devSwitch.setChecked(SessionManager.Companion.getInstance().isDev());
        // Turning dev mode on only sets the session flag. Turning it off also clears the dev
        // entitlement flag and starts NetworkTask.UpdateEntitlement.
        devSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                SessionManager.Companion.getInstance().setDev(true);

            } else {
                SessionManager.Companion.getInstance().setDev(false);
                SessionManager.Companion.getInstance().setDevEntitlement(false);
                // The callback ignores networkResponseStatus and finishes the activity whatever
                // the result, so the screen closes once the task reports back.
                NetworkTask.UpdateEntitlement entitlement = new NetworkTask.UpdateEntitlement(DebugActivity.this, networkResponseStatus -> finish());
                // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks
                // instead of queueing behind them on the default serial executor.
                entitlement.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        userIdText.setText(SessionManager.Companion.getInstance().getUserId());
        // The stored expiry from getGetTokenExpiry goes through DateUtil to produce the displayed
        // text.
        tokenExpiryText.setText(DateUtil.INSTANCE.getTokenExpiryDate(SessionManager.Companion.getInstance().getGetTokenExpiry()));


        resetTokenExpiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Container visibility mirrors the stored dev-entitlement flag. When the container is
        // shown, the update button starts dark grey because nothing has been changed yet.
        entitlementSwitch.setChecked(SessionManager.Companion.getInstance().isDevEntitlementEnabled());
        if (SessionManager.Companion.getInstance().isDevEntitlementEnabled()) {
            entitlementContainer.setVisibility(View.VISIBLE);
            updateEntitlement.setTextColor(getResources().getColor(R.color.dark_grey));
        } else {
            entitlementContainer.setVisibility(View.GONE);
        }

        // Unlike the feature switches, this one writes to SessionManager at once, so the
        // dev-entitlement flag changes even if the update button is never pressed.
        entitlementSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                entitlementContainer.setVisibility(View.VISIBLE);
                updateEntitlement.setTextColor(getResources().getColor(R.color.dark_grey));
            } else {
                entitlementContainer.setVisibility(View.GONE);
            }
            SessionManager.Companion.getInstance().setDevEntitlement(state);
        });


        // Audio alerts block. The blocks that follow for circles, dvir, vin validation, fnol,
        // midnight logout, vrm coaching, login reminder, auto start/stop, work circle and traveled
        // distance reporting repeat the same steps, each with its own EntitlementManager getter.
        if (EntitlementManager.getInstance().isAudioAlerts()) {
            alertState = true;
            alertEnable.setText(R.string.enable);
            alertEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            alertState = false;
            alertEnable.setText(R.string.disable);
            alertEnable.setTextColor(getResources().getColor(R.color.red));
        }

        alertSwitch.setChecked(alertState);

        alertSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                alertEnable.setText(R.string.enable);
                alertEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                alertEnable.setText(R.string.disable);
                alertEnable.setTextColor(getResources().getColor(R.color.red));
            }
            alertState = state;
            // Any change marks the update as pending by turning the button text white. Toggling
            // back to the original value still leaves it white.
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });


        if (EntitlementManager.getInstance().isCircleEnable()) {
            circlesState = true;
            circlesEnable.setText(R.string.enable);
            circlesEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            circlesState = false;
            circlesEnable.setText(R.string.disable);
            circlesEnable.setTextColor(getResources().getColor(R.color.red));
        }

        circlesSwitch.setChecked(circlesState);

        circlesSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                circlesEnable.setText(R.string.enable);
                circlesEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                circlesEnable.setText(R.string.disable);
                circlesEnable.setTextColor(getResources().getColor(R.color.red));
            }
            circlesState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });


        if (EntitlementManager.getInstance().isDvcrEnabled()) {
            dvirState = true;
            dvirEnable.setText(R.string.enable);
            dvirEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            dvirState = false;
            dvirEnable.setText(R.string.disable);
            dvirEnable.setTextColor(getResources().getColor(R.color.red));
        }

        dvirSwitch.setChecked(dvirState);

        dvirSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                dvirEnable.setText(R.string.enable);
                dvirEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                dvirEnable.setText(R.string.disable);
                dvirEnable.setTextColor(getResources().getColor(R.color.red));
            }
            dvirState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });


        if (EntitlementManager.getInstance().shouldVinValidated()) {
            vinValidationEnable.setText(R.string.enable);
            vinValidationEnable.setTextColor(getResources().getColor(R.color.green_bar));
            vinValidationState = true;
        } else {
            vinValidationEnable.setText(R.string.disable);
            vinValidationEnable.setTextColor(getResources().getColor(R.color.red));
            vinValidationState = false;
        }

        vinValidationSwitch.setChecked(vinValidationState);

        vinValidationSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                vinValidationEnable.setText(R.string.enable);
                vinValidationEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                vinValidationEnable.setText(R.string.disable);
                vinValidationEnable.setTextColor(getResources().getColor(R.color.red));
            }
            vinValidationState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        if (EntitlementManager.getInstance().isFnolEnabled()) {
            fnolState = true;
            fnolEnable.setText(R.string.enable);
            fnolEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            fnolState = false;
            fnolEnable.setText(R.string.disable);
            fnolEnable.setTextColor(getResources().getColor(R.color.red));
        }

        fnolSwitch.setChecked(fnolState);

        fnolSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                fnolEnable.setText(R.string.enable);
                fnolEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                fnolEnable.setText(R.string.disable);
                fnolEnable.setTextColor(getResources().getColor(R.color.red));
            }
            fnolState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        if (EntitlementManager.getInstance().shouldLogoutInMidnight()) {
            midnightLogoutState = true;
            midnightLogoutEnable.setText(R.string.enable);
            midnightLogoutEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            midnightLogoutState = false;
            midnightLogoutEnable.setText(R.string.disable);
            midnightLogoutEnable.setTextColor(getResources().getColor(R.color.red));
        }

        midnightLogoutSwitch.setChecked(midnightLogoutState);


        midnightLogoutSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                midnightLogoutEnable.setText(R.string.enable);
                midnightLogoutEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                midnightLogoutEnable.setText(R.string.disable);
                midnightLogoutEnable.setTextColor(getResources().getColor(R.color.red));
            }
            midnightLogoutState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });



        // Units use one switch without enable/disable text, and checked means miles. For example,
        // if isUnitMiles returns false, the switch is unchecked, unitsState becomes "Km" and the
        // label reads "Km:".
        if (EntitlementManager.getInstance().isUnitMiles()) {
            unitsSwitch.setChecked(true);
            unitsState = "MILES";
        } else {
            unitsSwitch.setChecked(false);
            unitsState = "Km";
        }

        // Set explicitly because setChecked above ran before any listener was attached, so no
        // listener has filled in the label.
        unitsEnable.setText(unitsState + ":");

        unitsSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                unitsState = "MILES";
            } else {
                unitsState = "Km";
            }
            // The label and the pending value update together; the new units reach
            // EntitlementManager only when the update button sends unitsState.
            unitsEnable.setText(unitsState + ":");
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        if (EntitlementManager.getInstance().isVrmCoachManagerEnabled()) {
            vrmCoachingState = true;
            vrmCoachingEnable.setText(R.string.enable);
            vrmCoachingEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            vrmCoachingState = false;
            vrmCoachingEnable.setText(R.string.disable);
            vrmCoachingEnable.setTextColor(getResources().getColor(R.color.red));
        }

        vrmCoachingSwitch.setChecked(vrmCoachingState);

        vrmCoachingSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                vrmCoachingEnable.setText(R.string.enable);
                vrmCoachingEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                vrmCoachingEnable.setText(R.string.disable);
                vrmCoachingEnable.setTextColor(getResources().getColor(R.color.red));
            }
            vrmCoachingState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        if (EntitlementManager.getInstance().shouldRemindLogin()) {
            loginReminderState = true;
            loginReminderEnable.setText(R.string.enable);
            loginReminderEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            loginReminderState = false;
            loginReminderEnable.setText(R.string.disable);
            loginReminderEnable.setTextColor(getResources().getColor(R.color.red));
        }

        loginReminderSwitch.setChecked(loginReminderState);

        loginReminderSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                loginReminderEnable.setText(R.string.enable);
                loginReminderEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                loginReminderEnable.setText(R.string.disable);
                loginReminderEnable.setTextColor(getResources().getColor(R.color.red));
            }
            loginReminderState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });


        if (EntitlementManager.getInstance().isAutoShiftStartStop()) {
            autoStartStopState = true;
            autoStartStopEnable.setText(R.string.enable);
            autoStartStopEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            autoStartStopState = false;
            autoStartStopEnable.setText(R.string.disable);
            autoStartStopEnable.setTextColor(getResources().getColor(R.color.red));
        }

        autoStartStopSwitch.setChecked(autoStartStopState);

        autoStartStopSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                autoStartStopEnable.setText(R.string.enable);
                autoStartStopEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                autoStartStopEnable.setText(R.string.disable);
                autoStartStopEnable.setTextColor(getResources().getColor(R.color.red));
            }
            autoStartStopState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });


        if (EntitlementManager.getInstance().isWorkCircleEnable()) {
            workCircleState = true;
            workCircleEnable.setText(R.string.enable);
            workCircleEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            workCircleState = false;
            workCircleEnable.setText(R.string.disable);
            workCircleEnable.setTextColor(getResources().getColor(R.color.red));
        }

        workCircleSwitch.setChecked(workCircleState);

        workCircleSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                workCircleEnable.setText(R.string.enable);
                workCircleEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                workCircleEnable.setText(R.string.disable);
                workCircleEnable.setTextColor(getResources().getColor(R.color.red));
            }
            workCircleState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });

        // mileageReportState is not read from EntitlementManager, so it is still false here. The
        // switch starts unchecked, and mileageReportEnable keeps its layout text until the switch
        // is toggled.
        mileageReportSwitch.setChecked(mileageReportState);

        mileageReportSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                mileageReportEnable.setText(R.string.enable);
                mileageReportEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                mileageReportEnable.setText(R.string.disable);
                mileageReportEnable.setTextColor(getResources().getColor(R.color.red));
            }
            mileageReportState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });


        if (EntitlementManager.getInstance().isTraveledDistanceReportingEnabled()) {
            traveledDistanceReportingState = true;
            traveledDistanceReportingEnable.setText(R.string.enable);
            traveledDistanceReportingEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            traveledDistanceReportingState = false;
            traveledDistanceReportingEnable.setText(R.string.disable);
            traveledDistanceReportingEnable.setTextColor(getResources().getColor(R.color.red));
        }

        traveledDistanceReportingSwitch.setChecked(traveledDistanceReportingState);


        traveledDistanceReportingSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                traveledDistanceReportingEnable.setText(R.string.enable);
                traveledDistanceReportingEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                traveledDistanceReportingEnable.setText(R.string.disable);
                traveledDistanceReportingEnable.setTextColor(getResources().getColor(R.color.red));
            }
            traveledDistanceReportingState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });


        // Builds the full UserEntitlements from the pending fields in positional order, so the
        // argument order must match that constructor. The first group of flags is sent upper-case
        // and the later group lower-case. With alertState true, the first argument is "TRUE"; with
        // loginReminderState true, the seventeenth is "true". The fixed literals fill entitlements
        // this screen does not expose, and the two String.valueOf(false) entries always send
        // "false".
        updateEntitlement.setOnClickListener(v -> {
            EntitlementManager.getInstance().updateUserEntitlementManager(
                    new UserEntitlements(
                            String.valueOf(alertState).toUpperCase(),
                            "TRUE",
                            String.valueOf(circlesState).toUpperCase(),
                            "Example Company Sandbox",
                            String.valueOf(dvirState).toUpperCase(),
                            "TRUE",
                            String.valueOf(fnolState).toUpperCase(),
                            1234,
                            "FALSE",
                            "FALSE",
                            "12.22",
                            String.valueOf(midnightLogoutState).toUpperCase(),
                            scoringState,
                            unitsState,
                            String.valueOf(vinValidationState).toUpperCase(),
                            String.valueOf(vrmCoachingState).toUpperCase(),
                            String.valueOf(loginReminderState).toLowerCase(),
                            String.valueOf(autoStartStopState).toLowerCase(),
                            String.valueOf(workCircleState).toLowerCase(),
                            String.valueOf(mileageReportState).toLowerCase(),
                            String.valueOf(mentorTagState).toLowerCase(),
                            String.valueOf(false).toLowerCase(),
                            String.valueOf(false).toLowerCase(),
                            String.valueOf(traveledDistanceReportingState).toLowerCase()

                    ));
            // Runs after the update call, so it reads whatever shouldRemindLogin reports once the
            // new entitlements have been passed in. It copies that value into the session's
            // notify-to-login setting.
            SessionManager.Companion.getInstance().saveNotifyUserToLogin(EntitlementManager.getInstance().shouldRemindLogin());
            // Back to dark grey, because the pending changes have just been applied.
            updateEntitlement.setTextColor(getResources().getColor(R.color.dark_grey));
        });
    }

    /**
     * Drives the mentor tag row from isChecked: it sets mentorTagState and the label, checks the
     * switch, then attaches the listener, so the first call fires no listener. On a repeat call,
     * the listener from the earlier call is already attached when setChecked runs, so a changed
     * value also turns the update button white.
     */
    private void handleEntitlementItemStateChange(boolean isChecked, boolean isVisible) {


        if (isChecked) {
            mentorTagState = true;
            mentorTagEnable.setText(R.string.enable);
            mentorTagEnable.setTextColor(getResources().getColor(R.color.green_bar));
        } else {
            mentorTagState = false;
            mentorTagEnable.setText(R.string.disable);
            mentorTagEnable.setTextColor(getResources().getColor(R.color.red));
        }

        mentorTagSwitch.setChecked(mentorTagState);


        mentorTagSwitch.setOnCheckedChangeListener((compoundButton, state) -> {
            if (state) {
                mentorTagEnable.setText(R.string.enable);
                mentorTagEnable.setTextColor(getResources().getColor(R.color.green_bar));
            } else {
                mentorTagEnable.setText(R.string.disable);
                mentorTagEnable.setTextColor(getResources().getColor(R.color.red));
            }
            mentorTagState = state;
            updateEntitlement.setTextColor(getResources().getColor(R.color.white_color));
        });
    }

    /**
     * Each dialog is dismissed only if it exists and is showing, so no window stays attached to a
     * destroyed activity. Any exception from dismiss is ignored, and the finally block clears the
     * reference in every case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (simulationCrashAlert != null && simulationCrashAlert.isShowing()) {
                simulationCrashAlert.dismiss();
            }
        } catch (Exception e) {
            //ignore
        } finally {
            simulationCrashAlert = null;
        }
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            //ignore
        } finally {
            alertDialog = null;
        }

    }
}
