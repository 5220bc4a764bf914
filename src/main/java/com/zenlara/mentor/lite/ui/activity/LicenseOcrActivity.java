/*
 * The plate photo is read from the app's pictures folder and shown. The typed plate is then sent
 * through VehiclePairingTask. Confirm disables its button until pairing fails or report creation
 * throws, and each failure shows a toast. A successful pairing stores the plate as the session's
 * VIN along with the pairing session id. If DVCR is entitled, the activity then creates a trip
 * inspection report and opens the damage list; otherwise it just closes.
 */
package com.zenlara.mentor.lite.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.dvcr.ReportManager;
import com.zenlara.mentor.lite.dvcr.exception.ReportModelJsonException;
import com.zenlara.mentor.lite.dvcr.model.ReportType;
import com.zenlara.mentor.lite.dvcr.ui.ListDamageReportActivity;
import com.zenlara.mentor.lite.network.EntitlementManager;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.PairResponse;
import com.zenlara.mentor.lite.network.tasks.VehiclePairingTask;
import com.zenlara.mentor.lite.util.DateUtil;
import com.zenlara.mentor.lite.util.MentorValues;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Shows the plate photo CameraActivity saved and lets the user type or confirm the plate it shows
 * (no plate recognizer runs on this device), then pairs the vehicle and opens the damage report.
 */
public class LicenseOcrActivity extends EdBaseActivity {

    private static final Logger logger = Logger.getLogger("LicenseOcrActivity");
    private EditText plateText;
    private View confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_ocr);
        ImageView photo = findViewById(R.id.license_photo);
        plateText = findViewById(R.id.license_plate_edit_text);
        confirmButton = findViewById(R.id.license_confirm_button);

        // A missing photo is only logged; the plate can still be entered and confirmed.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "license.jpg");
        if (file.exists()) {
            photo.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            logger.warn("No plate photo at " + file);
        }

        findViewById(R.id.close_button).setOnClickListener(__ -> finish());
        confirmButton.setOnClickListener(__ -> {
            String plate = plateText.getText().toString().trim();
            // Same rule as the manual entry on the camera screen: more than one character.
            if (plate.length() > CameraActivity.MIN_LICENSE_SIZE) {
                // Disabled so a second tap cannot start another pairing while one runs.
                confirmButton.setEnabled(false);
                startParing(plate);
            }
        });
    }

    private void startParing(String plate) {
        new VehiclePairingTask(this, plate, false, response -> {
            // A null response shows pairing_failed; an unsuccessful one shows internal_error.
            if (response != null && response.isSuccessful()) {
                PairResponse pairResponse = (PairResponse) response.getResponseObject();
                logger.info("Paring response for:[" + plate + "] is: " + pairResponse);
                // The typed plate is stored as the VIN.
                SessionManager.Companion.getInstance().setVin(plate);
                SessionManager.Companion.getInstance().setPairSessionId(pairResponse.getSessionId());
                if (EntitlementManager.getInstance().isDvcrEnabled()) {
                    startReport(plate, System.currentTimeMillis());
                } else {
                    finish();
                }
            } else {
                confirmButton.setEnabled(true);
                showToast(MentorValues.INSTANCE.getString(response == null ? R.string.pairing_failed : R.string.internal_error), Toast.LENGTH_LONG);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startReport(String plate, long timestamp) {
        try {
            // The timestamp is the moment pairing succeeded, and the current device zone is passed
            // with it.
            ReportManager.getReportInstance().createNewReport(plate, ReportType.TRIP_INSPECTION, "insight_001",
                    false, timestamp, DateUtil.INSTANCE.getCurrentTimeZoneName(), System.currentTimeMillis());
            startActivity(new Intent(this, ListDamageReportActivity.class));
            finish();
        } catch (ReportModelJsonException e) {
            logger.error("Failed to create report", e);
            // Re-enabled so the user can confirm again after the failure.
            confirmButton.setEnabled(true);
            showToast(MentorValues.INSTANCE.getString(R.string.internal_error), Toast.LENGTH_LONG);
        }
    }
}
