/*
 * Lets the user pick a phone country within the SMS flow and sends the outcome back to the caller
 * as an activity result. onCreate reads the flow type from the "user_phone_country_target" extra.
 * init then sets up the back and close buttons, puts SmsCountrySelectionFragment in the container
 * and wires the bottom button. Each result carries the flow type's name under "result". The bottom
 * button returns RESULT_OK and, in the SMS login flow only, saves the fragment's selected country
 * in SessionManager.
 */
package com.zenlara.mentor.lite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.databinding.ActivitySmsResetPasswordBinding;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.ui.fragment.smsLogin.PhoneCountrySelectionType;
import com.zenlara.mentor.lite.ui.fragment.smsLogin.SmsCallBack;
import com.zenlara.mentor.lite.ui.fragment.smsLogin.SmsCountrySelectionFragment;
import com.zenlara.mentor.lite.util.MentorValues;

import org.apache.log4j.Logger;

public class SmsCountrySelectionActivity extends AppCompatActivity implements SmsCallBack {
    private static final Logger logger = Logger.getLogger("SmsCountrySelectionActivity");
    private ActivitySmsResetPasswordBinding binding;
    private PhoneCountrySelectionType userTarget;
    private SmsCountrySelectionFragment smsCountrySelectionFragment;

    /**
     * Default flow type, which onCreate replaces with the value from the intent.
     */
    public SmsCountrySelectionActivity() {
        userTarget = PhoneCountrySelectionType.LOGGING_WITH_SMS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySmsResetPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The extra must hold the exact name of a PhoneCountrySelectionType constant; valueOf
        // throws on a missing or unknown name.
        userTarget = PhoneCountrySelectionType.valueOf(getIntent().getStringExtra("user_phone_country_target"));
        logger.info("SMS Country Selection Activity:" + userTarget.name());
        init();
    }

    private void init() {
        // Only the SMS login flow shows a separate close button; in other flows the back button is
        // the way out.
        if (userTarget == PhoneCountrySelectionType.LOGGING_WITH_SMS) {
            binding.smsCloseButton.setVisibility(View.VISIBLE);
        } else {
            binding.smsCloseButton.setVisibility(View.GONE);
        }
        binding.smsBackButton.setOnClickListener(view -> {
            // In the SMS login flow, back uses the normal back handling; in other flows it gives
            // the same reply as the close button: RESULT_CANCELED with the flow name under
            // "result".
            if (userTarget == PhoneCountrySelectionType.LOGGING_WITH_SMS) {
                onBackPressed();
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", userTarget.name());
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        binding.smsCloseButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("result", userTarget.name());
            setResult(RESULT_CANCELED, intent);
            finish();
        });
        binding.fragmentTitle.setText(MentorValues.INSTANCE.getString(R.string.country_name));
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment already in the container, as after the activity is recreated, so a
        // second copy is not added on top of it.
        smsCountrySelectionFragment = (SmsCountrySelectionFragment) fragmentManager
                .findFragmentById(R.id.container);
        if (smsCountrySelectionFragment == null) {
            smsCountrySelectionFragment = SmsCountrySelectionFragment
                    .newInstance(userTarget);
            fragmentManager
                    .beginTransaction()
                    .add(R.id.container, smsCountrySelectionFragment)
                    .commit();
        }
        handleBottomButtonClick();
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public void displayDialog(String title, String message) {

    }

    @Override
    public void displayDialog(String message) {

    }

    @Override
    public void displayDialogFinish(String title, String message) {

    }

    @Override
    public void displayDialogBackToScreen(String title, String message, String screen) {

    }

    @Override
    public void displayProgressDialog() {

    }

    @Override
    public void showCheckingVerificationCodeFragment(String phoneNumber) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void showResetPasswordFragment(String phoneNumber) {

    }

    private void handleBottomButtonClick() {
        binding.smsButton.setOnClickListener(view -> {
            if (userTarget == PhoneCountrySelectionType.LOGGING_WITH_SMS) {
                // The country is read from the fragment when the button is tapped, so the value
                // stored is whatever the fragment has selected at that moment.
                SessionManager.Companion.getInstance().setCountryModel(smsCountrySelectionFragment
                        .getSelectedCountry());
            } else {
                // Other flows store nothing here but still return RESULT_OK below.
                logger.warn("Is not supported type:" + userTarget.name());
            }
            Intent intent = new Intent();
            intent.putExtra("result", userTarget.name());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public String getVerificationCode() {
        return "";
    }

    @Override
    public void disableBottomButton() {
        // Greys out the bottom button as well as disabling it, so its look matches its state;
        // enableBottomButton restores the blue background.
        binding.smsButton.setEnabled(false);
        binding.smsButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_grey));
    }

    @Override
    public void enableBottomButton() {
        binding.smsButton.setEnabled(true);
        binding.smsButton.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_general_blue));
    }
}
