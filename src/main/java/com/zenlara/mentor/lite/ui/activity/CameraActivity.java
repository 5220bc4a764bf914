/*
 * Lets the user identify a vehicle either by photographing its licence plate or by typing the
 * plate in. For a photo, CameraView hands the JPEG bytes to cameraCallBack, which posts work to a
 * background HandlerThread: it crops and scales the image, writes it as license.jpg, then opens
 * LicenseOcrActivity. For a typed plate, the text watcher enables the confirm button and a
 * confirmation dialog leads to VehiclePairingTask. A successful pairing stores the plate and
 * session id in SessionManager, then opens the damage report list. onResume starts the camera only
 * once permission is held, onPause stops it and dismisses dialogs, and onDestroy quits the
 * background thread.
 */
package com.zenlara.mentor.lite.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.zenlara.mentor.lite.MentorPermission;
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
import com.zenlara.mentor.lite.util.uiutil.DialogUtil;
import com.google.android.cameraview.CameraView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class CameraActivity extends EdBaseActivity {

    /**
     * isLicenseValid needs a trimmed length strictly greater than this, so at least two
     * characters: " A " trims to "A" and is rejected, while "AB" passes.
     */
    public static final int MIN_LICENSE_SIZE = 1;
    private static final Logger logger = Logger.getLogger("CameraActivity");
    /**
     * Created lazily by getBackgroundHandler and released in onDestroy; photo decoding, cropping
     * and file writing run on its thread, one task at a time in posting order.
     */
    private Handler mBackgroundHandler;
    private CameraView cameraView;
    private EditText manualLicenseValue;
    private TextView redBar;
    private TextView cameraMessage;
    private ConstraintLayout topBar;
    /**
     * Flash toggle state; each press flips it and picks both the flash value passed to cameraView
     * and the button drawable.
     */
    private boolean flashOn = false;
    /**
     * Kept so onPause can dismiss the dialog while it is still showing; dismissAlert resets it to
     * null.
     */
    private AlertDialog licenseConfirmationAlert = null;
    private ImageButton confirmButton;
    /**
     * Dismissed and reset to null in onPause by dismissFailedToGetTripSessionDialog.
     */
    private AlertDialog failedToGetTripSessionDialog;
    /**
     * The permission dialog pauses and resumes the activity. Without this flag, each onResume
     * after a denial would ask again, so the request is made at most once per activity instance.
     */
    private boolean cameraPermissionRequested = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_view);
        ImageView closeCpp = findViewById(R.id.close_button);
        cameraView = findViewById(R.id.camera_view);
        if (cameraView != null) {
            // The callback must be registered before takePicture is used, because captured bytes
            // only reach the activity through onPictureTaken.
            cameraView.addCallback(cameraCallBack);
        }
        redBar = findViewById(R.id.camera_red_bar_text);
        cameraMessage = findViewById(R.id.camera_title);
        topBar = findViewById(R.id.camera_top_toolbar);
        manualLicenseValue = findViewById(R.id.manual_input_license_edit_text);
        confirmButton = findViewById(R.id.camera_go_button);
        Button flashLight = findViewById(R.id.camera_flash_light_button);
        ImageButton takePhoto = findViewById(R.id.take_photo_button);
        // The photo arrives asynchronously in cameraCallBack.onPictureTaken. Capture errors are
        // only logged, so a failed capture leaves the user on this screen with no message.
        takePhoto.setOnClickListener(__ -> {
            if (cameraView != null) {
                try {
                    cameraView.takePicture();
                } catch (Exception e) {
                    logger.error("Failed to take photo:" + e.getLocalizedMessage());
                }
            } else {
                logger.warn("Camera Preview is not ready yet!!");
            }
        });

        closeCpp.setOnClickListener(__ -> finish());
        flashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flashOn) {
                    flashOn = false;
                    cameraView.setFlash(0);
                    flashLight.setBackground(getResources().getDrawable(R.drawable.flash_light_off));
                } else {
                    flashOn = true;
                    cameraView.setFlash(2);
                    flashLight.setBackground(getResources().getDrawable(R.drawable.flash_light_on));
                }
            }
        });
        // After a denial the request is not repeated, so tapping the red banner is how the user
        // reaches the app's settings page to grant camera access.
        redBar.setOnClickListener(__ -> startSettingPage());
        manualLicenseValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field disables the confirm button, so a cleared entry cannot be
                // confirmed. Any non-empty text enables it, and the length rule is applied only on
                // click.
                enableConfirmButton(s != null && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmButton.setOnClickListener(__ -> {
            if (manualLicenseValue.getText() == null || manualLicenseValue.getText().toString().isEmpty()) {
                return;
            }
            // The untrimmed text is both shown and used for pairing. "  AB " passes
            // isLicenseValid, but it is sent with its spaces.
            String vin = manualLicenseValue.getText().toString();
            if (isLicenseValid(vin)) {
                runOnUiThread(() -> {
                    licenseConfirmationAlert = requestUserConfirmTheLicenseAlert(vin);
                    licenseConfirmationAlert.show();
                });
            }
        });
    }

    private void enableConfirmButton(boolean b) {
        confirmButton.setEnabled(b);
        confirmButton.setClickable(b);
    }

    /**
     * The builder's show() creates the dialog window, and android.R.id.message only exists after
     * that, so the gravity lookup must follow show(). Because the dialog is not cancelable, it
     * closes only through one of its two buttons.
     */
    private AlertDialog requestUserConfirmTheLicenseAlert(String vin) {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.confirm_reg_plate_code))
                .setMessage(vin)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel),
                        (__, _2) -> logger.info("The user canceled the manual input"))
                .setPositiveButton(getResources().getString(R.string.confirm),
                        (__, _2) -> {
                            logger.info("Start paring with manual input");
                            startParing(vin);
                        }).show();
        TextView messageText = alert.findViewById(android.R.id.message);
        if (messageText != null) {
            messageText.setGravity(Gravity.CENTER);
        }
        return alert;
    }

    /**
     * Null or whitespace-only input fails. Otherwise the trimmed length must exceed
     * MIN_LICENSE_SIZE.
     */
    private boolean isLicenseValid(String vin) {
        if (vin == null) {
            return false;
        }
        String trimmed = vin.trim();
        return !trimmed.isEmpty() && trimmed.length() > MIN_LICENSE_SIZE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera starts only when permission is already held. Otherwise the red banner stays
        // visible and permission is requested once for this screen.
        if (!MentorPermission.INSTANCE.hasCameraPermission()) {
            addRedBanner();
            if (!cameraPermissionRequested) {
                cameraPermissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1000);
            }
        } else {
            removeRedBanner();
            try {
                cameraView.start();
            } catch (Exception e) {
                logger.error("Failed to Start the Camera:" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Replaces the normal title with the clickable red permission text and turns the top toolbar
     * red; removeRedBanner reverses each of these three changes.
     */
    private void addRedBanner() {
        redBar.setVisibility(View.VISIBLE);
        cameraMessage.setVisibility(View.GONE);
        topBar.setBackgroundColor(getResources().getColor(R.color.red));
    }

    private void removeRedBanner() {
        redBar.setVisibility(View.GONE);
        cameraMessage.setVisibility(View.VISIBLE);
        topBar.setBackgroundColor(getResources().getColor(R.color.above_toolbar_color));
    }


    /**
     * Only the banner changes here, and starting the camera is left to onResume. Any other request
     * code shows the banner, even when permission is held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000 && MentorPermission.INSTANCE.hasCameraPermission()) {
            removeRedBanner();
        } else {
            addRedBanner();
        }
    }

    @Override
    public void onPause() {
        try {
            // The camera is stopped before super.onPause; a failure to stop is logged and the
            // pause continues.
            cameraView.stop();
        } catch (Exception e) {
            logger.error("Failed to Pause the Camera:" + e.getLocalizedMessage());
        }
        super.onPause();
        // Open dialogs are dismissed so none outlives the paused screen; the positive button of a
        // dismissed confirmation dialog can then no longer start pairing.
        dismissAlert();
        dismissFailedToGetTripSessionDialog();
    }

    /**
     * Errors during dismissal are ignored, and the finally block always clears the field, so a
     * second call does nothing.
     */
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

    private void dismissAlert() {
        try {
            if (licenseConfirmationAlert != null && licenseConfirmationAlert.isShowing()) {
                licenseConfirmationAlert.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            licenseConfirmationAlert = null;
        }
    }

    /**
     * Builds one HandlerThread named "background-camera" on first use and reuses its looper for
     * later photos.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background-camera");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    @Override
    protected void onDestroy() {
        if (mBackgroundHandler != null) {
            // quitSafely still runs messages already due, such as a photo write that was posted,
            // and drops any left for later before the thread stops.
            mBackgroundHandler.getLooper().quitSafely();
            mBackgroundHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Only onPictureTaken does anything; open and close events are ignored.
     */
    private final CameraView.Callback cameraCallBack = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {

        }

        @Override
        public void onCameraClosed(CameraView cameraView) {

        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            logger.info("on Picture Taken and it size is:" + data.length);
            // This catch covers only the posting of the task. Exceptions thrown inside the
            // runnable happen later on the background thread and do not reach it.
            try {
                getBackgroundHandler().post(() -> {
                    Bitmap realImage = cropScalePhoto(data);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The cropped bitmap is re-encoded as JPEG at quality 100 in memory, then
                    // written to disk in one write.
                    realImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
                    if (!folder.exists()) {
                        // mkdir creates only the last directory of the path and its result is not
                        // checked; a failed write then takes the IOException path below.
                        folder.mkdir();
                    }
                    // The file name is fixed, so each new photo overwrites the previous
                    // license.jpg.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "license.jpg");
                    try (OutputStream os = new FileOutputStream(file)) {
                        os.write(bos.toByteArray());
                        os.close();
                        // The OCR screen opens only after the whole file is written; a write
                        // failure shows the internal error dialog instead.
                        onSuccess();
                    } catch (IOException e) {
                        logger.info("Cannot write to " + file, e);
                        onFailed();
                    }
                });
            } catch (Exception e) {
                logger.error("Error:", e);
                onFailed();
            }
        }
    };

    /**
     * The crop size comes from the plate view's pixel dimensions: 1.5 times its width and 1.4
     * times its height. With a 200x100 plate view, a 56 px toolbar and a 1080x1920 photo, the crop
     * is 300x140 and originY is 3.6×100+56=416. That gives newX=(1080−300)/2=390 and
     * newY=(1920−416)/2=752. The 0.9 matrix then turns the 300x140 crop into a 270x126 bitmap.
     */
    private Bitmap cropScalePhoto(final byte[] data) {
        Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        // Scales both axes to 90% when createBitmap applies the matrix; filtering is enabled by
        // its last argument.
        matrix.postScale(0.9f, 0.9f);
        final int licensePlateWidth = getResources().getDimensionPixelSize(R.dimen.license_plate_view_width);
        final int licensePlateHeight = getResources().getDimensionPixelSize(R.dimen.license_plate_view_height);
        final int newWidth = (int) (licensePlateWidth + (licensePlateWidth * 0.50));
        final int newHeight = (int) (licensePlateHeight + (licensePlateHeight * 0.40));
        int originY = (int) (licensePlateHeight * 3.6 + getResources().getDimensionPixelSize(R.dimen.camera_top_toolbar_height));
        int photoWidth = realImage.getWidth();
        int photoHeight = realImage.getHeight();
        // Centres the crop horizontally. A negative value means the crop is wider than the photo,
        // which then starts at its left edge.
        int newX = (photoWidth - newWidth) / 2;
        // The vertical start is based on originY, not on the crop height, so the crop is not
        // centred vertically the way newX is centred horizontally.
        int newY = (photoHeight - originY) / 2;
        if (newX < 0) {
            logger.warn("Dimension X is wrong, correction:" + newWidth + ", original value:" + licensePlateWidth);
            newX = 0;
        }
        // When originY exceeds the photo height, the crop starts halfway down. For a 300 px tall
        // photo with originY 416, newY would be −58 and becomes 150, and the height is then
        // min(140, 300−150)=140.
        if (newY < 0) {
            logger.warn("Dimension Y is wrong, correction:" + originY + ", original value:" + licensePlateHeight);
            newY = photoHeight / 2;
        }
        // Bitmap.createBitmap throws IllegalArgumentException if the rectangle reaches past the
        // decoded image, so the crop is cut to what the photo holds past newX and newY.
        return Bitmap.createBitmap(realImage, newX, newY, Math.min(newWidth, photoWidth - newX), Math.min(newHeight, photoHeight - newY), matrix, true);
    }

    public void onSuccess() {
        startOcrActivity();
    }

    public void onFailed() {
        try {
            // Any exception from showing the error dialog is swallowed, so a failure here leaves
            // no visible message.
            DialogUtil.INSTANCE.showOneOptionDialog(new WeakReference<Activity>(this), MentorValues.INSTANCE.getString(R.string.internal_error));
        } catch (Exception ignored) {
        }
    }

    private void startOcrActivity() {
        Intent intent = new Intent(this, LicenseOcrActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from the OCR screen
        // does not return to the camera.
        finish();
    }

    private void startSettingPage() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system details page for this app's own package, where permissions can be
        // granted.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void startParing(final String strPlate) {
        // The pairing task runs on the shared thread pool executor. Both failure branches
        // re-enable the confirm button and show a long toast so the user can retry.
        new VehiclePairingTask(this, strPlate, false, response -> {
            if (response == null) {
                showToast(MentorValues.INSTANCE.getString(R.string.pairing_failed), Toast.LENGTH_LONG);
                logger.info("Confirm button state --> enable");
                confirmButton.setEnabled(true);
            } else if (response.isSuccessful()) {
                // A successful response is expected to carry a PairResponse, and its session id is
                // stored together with the plate.
                PairResponse pairResponse = (PairResponse) response.getResponseObject();
                logger.info("Paring response for:[" + strPlate + "] is: " + pairResponse);
                SessionManager.Companion.getInstance().setVin(strPlate);
                SessionManager.Companion.getInstance().setPairSessionId(pairResponse.getSessionId());
                // Captured once after pairing and passed into the new report; createNewReport also
                // receives its own System.currentTimeMillis() value taken at creation.
                long timestamp = System.currentTimeMillis();
                if (EntitlementManager.getInstance().isDvcrEnabled()) {
                    handlePreDVCRAfterParing(strPlate, timestamp);
                } else {
                    // With DVCR disabled, a successful pairing just closes this screen and opens
                    // nothing else.
                    logger.error("User should never see this !!");
                    finish();
                }
            } else {
                confirmButton.setEnabled(true);
                logger.info("Paring is failed , Changing the confirm button state --> enable");
                showToast(MentorValues.INSTANCE.getString(R.string.internal_error), Toast.LENGTH_LONG);
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates a TRIP_INSPECTION report for the plate, then opens the report list and finishes.
     * Only ReportModelJsonException is handled: it re-enables the confirm button, shows an error
     * toast and keeps the user on this screen.
     */
    private void handlePreDVCRAfterParing(String strPlate, long timestamp) {
        try {
            ReportType trigger = ReportType.TRIP_INSPECTION;
            ReportManager.getReportInstance().createNewReport(strPlate, trigger, "insight_001",
                    false, timestamp, DateUtil.INSTANCE.getCurrentTimeZoneName(), System.currentTimeMillis());
            startActivity(new Intent(this, ListDamageReportActivity.class));
            finish();
        } catch (ReportModelJsonException e) {
            logger.error("Failed to create report, Changing the confirm button state --> enable", e);
            confirmButton.setEnabled(true);
            showToast(MentorValues.INSTANCE.getString(R.string.internal_error), Toast.LENGTH_LONG);
        }
    }
}
