/*
 * Scans barcodes with the camera and, depending on the request code in the launching intent,
 * either pairs a vehicle by VIN or returns the scanned text to the caller as a user name or
 * password. onCreate reads the request code, sets up the views and starts a BarcodeCaptureManager
 * that decodes continuously and passes each result to onBarcodeDetected. The barcodeInProcess flag
 * lets one detection through at a time, and resumeScanning restarts the manager and clears it. On
 * the VIN path, uploadVIN validates the value and checks the entitlement, then startParing runs
 * VehiclePairingTask. A successful pairing stores the VIN and session id, creates a trip
 * inspection report and opens the damage report list. Open dialogs are kept in fields so onPause
 * and onDestroy can dismiss them.
 */
package com.zenlara.mentor.lite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.dvcr.ReportManager;
import com.zenlara.mentor.lite.dvcr.exception.ReportModelJsonException;
import com.zenlara.mentor.lite.dvcr.model.ReportType;
import com.zenlara.mentor.lite.dvcr.ui.ListDamageReportActivity;
import com.zenlara.mentor.lite.network.EntitlementManager;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.GenericResponse;
import com.zenlara.mentor.lite.network.model.PairResponse;
import com.zenlara.mentor.lite.network.tasks.VehiclePairingTask;
import com.zenlara.mentor.lite.scan.BarcodeCaptureManager;
import com.zenlara.mentor.lite.ui.fragment.EmailLoginActivityFragment;
import com.zenlara.mentor.lite.util.Constants;
import com.zenlara.mentor.lite.util.DateUtil;
import com.zenlara.mentor.lite.util.FileUtils;
import com.zenlara.mentor.lite.util.MentorValues;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Scans barcodes continuously and handles the result according to the request type
 * (vehicle pairing by VIN, or returning the scanned value to the caller).
 */
public class BarcodeCaptureActivity extends EdBaseActivity {

    private static final Logger log = Logger.getLogger("BarcodeCaptureActivity");
    private BarcodeCaptureManager captureManager;
    private DecoratedBarcodeView barcodeScannerView;
    /**
     * Set once a non-empty detection is accepted, and cleared by resumeScanning or by onPause
     * while a bad-VIN dialog is showing. While it is true, every later detection is ignored.
     */
    private boolean barcodeInProcess = false;
    /**
     * Extras key under which callers put the int request type; onCreate reads it with getInt, so a
     * missing key gives 0.
     */
    public static String request_code = "request_code";
    /**
     * Compared with REQUEST_SCAN_DVIR, REQUEST_SCAN_USERNAME and REQUEST_SCAN_PW. For any other
     * value, a detection sets barcodeInProcess and no switch case runs.
     */
    private int requestType;
    private Button flashLightButton;
    /**
     * Starts true because onCreate turns the torch on before any click.
     */
    private boolean flashOn = true;
    private EditText manualVinText;
    private ImageButton goButton;
    /**
     * Holds the most recent invalid-VIN dialog so onPause and onDestroy can dismiss it; each new
     * bad scan replaces the reference.
     */
    private AlertDialog badVinNumberAlert = null;
    private AlertDialog vehicleDspHistory = null;
    private AlertDialog notSupportedProduct = null;
    /**
     * Used both as the VIN length floor in isBarCodeValid and as the substring offset in
     * handleBusinessError, where it equals the 17 characters of INVALID_VIN_FOUND.
     */
    private final static int MINIMUM_BAR_CODE_LENGTH = 17;
    private final static String INVALID_VIN_FOUND = "Invalid VIN found";
    private AlertDialog failedToGetTripSessionDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a child activity's OK or CANCELED result as this activity's own result and
        // closes the scanner; any other result code leaves it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_barcode_view);
        TextView scanDesk = findViewById(R.id.scan_desc);
        LinearLayout linearLayout = findViewById(R.id.manual_input_vin_container);

        flashLightButton = findViewById(R.id.flash_light_button);
        manualVinText = findViewById(R.id.manual_input_vin_edit_text);
        goButton = findViewById(R.id.go_button);
        // The launching intent must carry extras, or requireNonNull throws before any view is set
        // up.
        Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
        requestType = bundle.getInt(request_code);

        // VIN scan for vehicle pairing, with manual VIN input
        if (requestType == Constants.RequestCode.REQUEST_SCAN_DVIR) {
            scanDesk.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            scanDesk.setVisibility(View.INVISIBLE);
            linearLayout.setVisibility(View.GONE);
        }

        // The scan description stays hidden whenever DVCR is disabled, even for the VIN pairing
        // request.
        if (!EntitlementManager.getInstance().isDvcrEnabled()) {
            scanDesk.setVisibility(View.INVISIBLE);
        }

        barcodeScannerView = findViewById(R.id.decorated_barcode_scanner_view);

        // The callback sends only the decoded text on, so all further handling goes through
        // onBarcodeDetected.
        captureManager = new BarcodeCaptureManager(this, barcodeScannerView, result -> {
            String text = result.getText();
            onBarcodeDetected(text);
        });
        // The torch is switched on at start, which keeps it in step with flashOn being true.
        barcodeScannerView.setTorchOn();

        Intent intent = getIntent();

        // State is restored from the intent and savedInstanceState before continuous decoding
        // starts. Continuous decoding can report the same code many times, which is why
        // onBarcodeDetected gates on barcodeInProcess.
        captureManager.initializeFromIntent(intent, savedInstanceState);
        captureManager.decodeContinuous();
        initializeInteractions();

        if (FileUtils.isUsableSpaceLow(this)) {
            log.warn("Attention, Low memory space");
        }

    }

    protected void initializeInteractions() {
        // Each click flips flashOn, switches the torch to match and swaps the button drawable, so
        // the icon always shows the current torch state.
        flashLightButton.setOnClickListener(v -> {
            if (flashOn) {
                flashOn = false;
                barcodeScannerView.setTorchOff();
                flashLightButton.setBackground(getResources().getDrawable(R.drawable.flash_light_off));
            } else {
                flashOn = true;
                barcodeScannerView.setTorchOn();
                flashLightButton.setBackground(getResources().getDrawable(R.drawable.flash_light_on));
            }
        });

        manualVinText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // The Go button is enabled only while the field holds at least one character; clearing
            // the field disables it again.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s != null && s.length() > 0) {
                    goButton.setEnabled(true);
                    goButton.setClickable(true);
                } else {
                    goButton.setEnabled(false);
                    goButton.setClickable(false);
                }
            }
        });

        goButton.setOnClickListener(view -> {
            // Manual entry skips barcodeInProcess and the entitlement dialog path. It shares the
            // 17-character check with scanning, and uploadVIN repeats that check.
            if (manualVinText.getText() != null && !manualVinText.getText().toString().isEmpty()) {
                String vin = manualVinText.getText().toString();
                if (!isBarCodeValid(vin)) {
                    runOnUiThread(() -> {
                        // The dialog is stored in badVinNumberAlert so onPause and onDestroy can
                        // close it.
                        badVinNumberAlert = getShowBarCodeWrongMessage(vin);
                        badVinNumberAlert.show();
                    });
                } else {
                    uploadVIN(vin);
                }
            }
        });

        ImageView closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(view -> finish());

        // Built here but not shown here. Its only button closes the activity, and
        // setCancelable(false) stops a back press from dismissing it.
        notSupportedProduct = new AlertDialog.Builder(BarcodeCaptureActivity.this).
                setTitle(getResources().getString(R.string.error_title)).
                setMessage("Not Supported for Version").
                setCancelable(false).
                setPositiveButton(getResources().getString(R.string.try_again), (dialog, id) ->
                        finish()).create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(captureManager!=null)
            captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture manager's state so initializeFromIntent can restore it from
        // savedInstanceState when the activity is recreated.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; default handling runs only when the scanner does
        // not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void checkIfNeedToLogout() {
        // The user name and password scans return values for the email login fields, so only the
        // VIN pairing request runs the base logout check.
        if (requestType == Constants.RequestCode.REQUEST_SCAN_DVIR) {
            super.checkIfNeedToLogout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any open bad-VIN dialog is dismissed before the capture manager pauses, and the scan it
        // held is released so detections are handled again after resume. Errors raised while
        // pausing are swallowed.
        if (badVinNumberAlert != null && badVinNumberAlert.isShowing()) {
            barcodeInProcess = false;
        }
        dismissBadBarCodeAlert();
        try{
            if(captureManager!=null)
                captureManager.onPause();
        }catch (Exception ignored) {
        }
    }

    /**
     * Dismisses the dialog only if it is showing and ignores any dismissal error. The finally
     * block nulls the field even after an error, so later null checks see no dialog.
     */
    private void dismissBadBarCodeAlert() {
        try {
            if (badVinNumberAlert != null && badVinNumberAlert.isShowing()) {
                badVinNumberAlert.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            badVinNumberAlert = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The capture manager is released first, then all four dialogs are dismissed, so no dialog
        // outlives the activity window.
        if(captureManager!=null)
            captureManager.onDestroy();
        dismissVehicleDspHistory();
        dismissBadBarCodeAlert();
        dismissNotSupportedProduct();
        dismissFailedToGetTripSessionDialog();
    }

    private void dismissNotSupportedProduct() {
        try {
            if (notSupportedProduct != null && notSupportedProduct.isShowing()) {
                notSupportedProduct.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            notSupportedProduct = null;
        }
    }

    private void dismissVehicleDspHistory() {
        try {
            if (vehicleDspHistory != null && vehicleDspHistory.isShowing()) {
                vehicleDspHistory.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            vehicleDspHistory = null;
        }
    }

    private void dismissFailedToGetTripSessionDialog() {
        try {
            if (failedToGetTripSessionDialog != null && failedToGetTripSessionDialog.isShowing()) {
                failedToGetTripSessionDialog.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            failedToGetTripSessionDialog = null;
        }
    }


    /**
     * this method is called when qr code is detected.
     * ofter qr code is scanned we obtain VIN number.
     * This can be used to call API for vehicle pairing.
     *
     * @param barCodeValue qr code value
     */
    public void onBarcodeDetected(String barCodeValue) {

        // Null, empty and overlapping detections from continuous decoding are not handled.
        // Overlapping detections leave barcodeInProcess set. Null and empty values return through
        // resumeScanning, which restarts the capture manager and clears barcodeInProcess.
        if (barcodeInProcess) {
            return;
        }
        if (barCodeValue == null || barCodeValue.isEmpty()) {
            resumeScanning();
            return;
        }

        // Set before dispatch so detections that arrive while pairing or finishing is under way
        // are dropped.
        barcodeInProcess = true;

        switch (requestType) {
            // VIN barcode for vehicle pairing
            case Constants.RequestCode.REQUEST_SCAN_DVIR: {
                uploadVIN(barCodeValue);
                break;
            }
            // Scanned value returned to the caller as the user name
            case Constants.RequestCode.REQUEST_SCAN_USERNAME: {
                Intent intent = new Intent();
                // The extra key comes from the login fragment's companion, which reads the value
                // back from the result intent.
                intent.putExtra(EmailLoginActivityFragment.Companion.getRefreshUserName(), barCodeValue);
                setResult(RESULT_OK, intent);
                // Finishing ends the scan; barcodeInProcess is left set because no further
                // detection is needed.
                finish();
                break;
            }
            // Scanned value returned to the caller as the password
            case Constants.RequestCode.REQUEST_SCAN_PW: {
                Intent intent = new Intent();
                intent.putExtra(EmailLoginActivityFragment.Companion.getRefreshPassword(), barCodeValue);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }

    }

    private void uploadVIN(String barCodeValue) {
        // For an invalid VIN only the dialog is shown and barcodeInProcess stays true. Scanning
        // resumes when the user taps Try again or the activity pauses.
        if (!isBarCodeValid(barCodeValue)) {
            runOnUiThread(() -> {
                badVinNumberAlert = getShowBarCodeWrongMessage(barCodeValue);
                badVinNumberAlert.show();
            });
        } else {
            // Both branches touch the UI (dialog, toast, finish, startActivity), so they run on
            // the UI thread.
            runOnUiThread(() -> {
                if (EntitlementManager.getInstance().isDvcrEnabled()) {
                    startParing(barCodeValue);
                } else {
                    // With the entitlement off, the activity shows a toast and closes instead of
                    // pairing.
                    Toast.makeText(this, "Entitlement is not supporting DVCI", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    /**
     * This method will call the api to pair with vehicle
     * @param barCodeValue qr code value
     */
    private void startParing(String barCodeValue) {
        log.info("vehicle pairing - Scanned QR code content:" + barCodeValue);
        // The callback gets one of three outcomes. A null response means pairing failed and
        // scanning restarts. A successful response carries a PairResponse. Any other response goes
        // to handleBusinessError.
        new VehiclePairingTask(this, barCodeValue, true, response -> {
          if (response == null) {
                showToast(MentorValues.INSTANCE.getString(R.string.pairing_failed), Toast.LENGTH_LONG);
                resumeScanning();
            } else if (response.isSuccessful()) {//Success happy scenario
                PairResponse pairResponse = (PairResponse) response.getResponseObject();
                log.info("Barcode Reader - response vin is: " + pairResponse);
                // The VIN is stored before the session id and before the report is created, so the
                // report flow sees the paired vehicle.
                setVinNumber(barCodeValue, pairResponse);
                SessionManager.Companion.getInstance().setPairSessionId(pairResponse.getSessionId());
               // Captured after pairing succeeds and passed to createNewReport as the report's
               // creation time.
               long createTime = System.currentTimeMillis();
                if (EntitlementManager.getInstance().isDvcrEnabled()){
                    handlePreDVCRAfterParing(barCodeValue, createTime);
                }else{
                    // uploadVIN already checked this entitlement before starting the task, so this
                    // branch is reached only if the entitlement changes in the meantime.
                    log.error("User should never see this ");
                    finish();
                }
            }else {
                log.info("Barcode Reader - Paring is failed ");
                handleBusinessError(response,barCodeValue);
            }
        }).execute();

    }


    /**
     * Creates a trip inspection report for this VIN and opens the damage report list. If report
     * creation throws, the error is logged and shown, and scanning restarts.
     */
    private void handlePreDVCRAfterParing(String barCodeValue, long createTime) {
        try {
            ReportType type = ReportType.TRIP_INSPECTION;
            // Creates a TRIP_INSPECTION report keyed by the scanned VIN, with the pairing time and
            // the current time zone name. A ReportModelJsonException skips the navigation below.
            ReportManager.getReportInstance().createNewReport(barCodeValue, type,
                    "insight_001", false, createTime, DateUtil.INSTANCE.getCurrentTimeZoneName(), System.currentTimeMillis());

            Intent intent = new Intent(this, ListDamageReportActivity.class);
            startActivity(intent);
            // The scanner finishes after the list activity is launched, so Back does not return to
            // the camera.
            finish();
        } catch (ReportModelJsonException e) {
            log.error("Barcode Reader - Failed to create report", e);
            showToast(MentorValues.INSTANCE.getString(R.string.internal_error), Toast.LENGTH_LONG);
            resumeScanning();
        }
    }

    private void handleBusinessError(GenericResponse response, String barCodeValue) {
        log.error("Barcode Reader - Paring failed:" + response);
        // A 400 response whose message contains INVALID_VIN_FOUND shows the bad-VIN dialog. Any
        // other 400 shows an internal error, and non-400 failures show pairing failed; both of
        // these restart scanning.
        if (response.getStatus() == 400) {//Got different scenarios for 400
            log.info("Barcode Reader - Is failed with 400 Error, and the reason is:" + response.getMessage());
            if (response.getMessage().contains(INVALID_VIN_FOUND)) {
                // contains() guarantees the message has at least 17 characters, so substring(17)
                // cannot throw. For example, "Invalid VIN found ABC12" gives " ABC12", and a
                // message of exactly "Invalid VIN found" gives "".
                String reason = response.getMessage().substring(MINIMUM_BAR_CODE_LENGTH);
                // An empty remainder falls back to the scanned value, so the dialog always names a
                // VIN.
                reason = reason.length() > 0 ? reason : barCodeValue;

                // Scanning is not resumed here. barcodeInProcess stays set until the dialog's Try
                // again calls resumeScanning or onPause clears it.
                AlertDialog alertDialog = getShowBarCodeWrongMessage(reason);
                badVinNumberAlert = alertDialog;
                alertDialog.show();
            } else {
                showToast(MentorValues.INSTANCE.getString(R.string.internal_error), Toast.LENGTH_LONG);
                resumeScanning();
            }
        } else {
            showToast(MentorValues.INSTANCE.getString(R.string.pairing_failed), Toast.LENGTH_LONG);
            resumeScanning();
        }
    }

    private AlertDialog getShowBarCodeWrongMessage(String barCodeValue) {


        // Gives a two-line message such as "VIN ABC12" followed by the invalid-VIN text from
        // resources.
        String errorMessage = "VIN " + barCodeValue + "\n" + getResources().getString(R.string.invalid_vin_error_msg);
        // Builder.show() both creates and displays the dialog, so callers receive one that is
        // already visible. Cancel closes the activity and Try again restarts scanning.
        AlertDialog alertDialog = new AlertDialog.Builder(BarcodeCaptureActivity.this).
                setTitle(getResources().getString(R.string.invalid_vin)).
                setMessage(errorMessage).
                setCancelable(false).
                setNegativeButton(getResources().getString(R.string.cancel), (dialog, id) ->
                        finish()).
                setPositiveButton(getResources().getString(R.string.try_again), (dialog, id) -> {
                    log.info("Barcode Reader - start read ");
                    resumeScanning();
                }).show();

        // The message view is looked up after show() because the dialog's content exists only once
        // it has been shown.
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        if (messageText != null)
            messageText.setGravity(Gravity.CENTER);
        return alertDialog;
    }

    private void setVinNumber(String barCodeValue, PairResponse pairResponse) {
        // The server's VIN is preferred. A null or empty VIN in the pair response falls back to
        // the scanned value.
        if (pairResponse.getVin() != null && !pairResponse.getVin().isEmpty()) {
            SessionManager.Companion.getInstance().setVin(pairResponse.getVin());
            log.info("Barcode Reader - get vin from pair: " + pairResponse.getVin());
        } else {
            SessionManager.Companion.getInstance().setVin(barCodeValue);
            log.info("Barcode Reader - the vin from pair was null, we used the scanned barcode: " + barCodeValue);
        }
    }

    private boolean isBarCodeValid(String barCodeValue) {
        // Requires at least 17 characters whose first 17 are ASCII letters or digits; anything
        // after the seventeenth character is not checked. For example, "ABCDEFGHJ12345678XY"
        // passes, a 16-character value fails, and "ABCDE-GHJ12345678" fails because of the hyphen.
        return barCodeValue != null && barCodeValue.length() >= MINIMUM_BAR_CODE_LENGTH && barCodeValue.substring(0, 17).matches("[a-zA-Z0-9]+");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the capture manager, which starts the camera.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called from every error path and from the dialog's Try again button. It restarts decoding
     * through the manager's onResume, then clears barcodeInProcess so the next detection is
     * handled.
     */
    private void resumeScanning() {
        // Resume scanning
        captureManager.onResume();
        barcodeInProcess = false;
    }
}
