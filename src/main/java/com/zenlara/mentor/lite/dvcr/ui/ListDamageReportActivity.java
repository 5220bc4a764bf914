/*
 * Lets the user fill in and upload a vehicle damage report held by the shared ReportManager, with
 * report categories shown in an expandable list. onCreate brings back the report from the saved
 * bundle when the manager has lost it, then builds the adapter and the dialogs. The adapter calls
 * back into this screen to mark a category as fine, to toggle a group, or to open a sub-category.
 * Opening a sub-category may first need a camera photo, which onActivityResult compresses before
 * the comment screen opens. Submit checks every non-comment category, uploads off the UI thread,
 * and uses the server's max severity to pick between an unsafe-vehicle alert and clearing the
 * report and finishing.
 */
package com.zenlara.mentor.lite.dvcr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zenlara.mentor.lite.EdMentorApp;
import com.zenlara.mentor.lite.MentorPermission;
import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.dvcr.ReportManager;
import com.zenlara.mentor.lite.dvcr.exception.ReportModelNotInitializedException;
import com.zenlara.mentor.lite.dvcr.model.DVIRReportBody;
import com.zenlara.mentor.lite.dvcr.model.ReportItem;
import com.zenlara.mentor.lite.dvcr.model.ReportModel;
import com.zenlara.mentor.lite.dvcr.ui.adapter.ListedReportCategoryListAdapter;
import com.zenlara.mentor.lite.dvcr.ui.callback.ListedDamageReportViewCallBack;
import com.zenlara.mentor.lite.dvcr.utils.StringUtil;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.tasks.DVIRUploadTask;
import com.zenlara.mentor.lite.ui.custom.NestedExpandableListView;
import com.zenlara.mentor.lite.util.Constants;
import com.zenlara.mentor.lite.util.MentorValues;
import com.zenlara.mentor.lite.util.uiutil.DialogUtil;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class ListDamageReportActivity extends BaseReportActivity implements ListedDamageReportViewCallBack {

    private static final Logger logger = Logger.getLogger("ListDamageReportActivity");
    private View informationIcon;
    private NestedExpandableListView expListView;
    private ListedReportCategoryListAdapter categoryListAdapter;
    private RelativeLayout commentContainer;
    private EditText commentEtv;
    private ImageView cancelReportButton;
    private Button submitBtn, cancelBtn;
    private AlertDialog exitFromReportAlert;
    private AlertDialog failedToSavePhotoDialog;
    private AlertDialog noNetworkAlert;
    private AlertDialog vehicleWithDamageInPreDvcrAlert;
    /**
     * True while the submit button is enabled. enableSubmitButton sets it to false during an
     * upload, and then onBackPressed takes neither branch, so back presses are ignored until the
     * button is enabled again.
     */
    boolean askForConfirmationBeforeQuit = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_damage_report);

        informationIcon = findViewById(R.id.information_icon);
        commentEtv = findViewById(R.id.comment_etv);
        commentContainer = findViewById(R.id.dsp_comment_container);
        expListView = findViewById(R.id.report_category_list);
        submitBtn = findViewById(R.id.report_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        cancelReportButton = findViewById(R.id.dsp_cancel_button);

        // Every step below reads and writes the report through this single shared manager
        // instance.
        reportManager = ReportManager.getReportInstance();

        // Restoring only happens on recreation. The saved model replaces the manager's model when
        // getReport returns null or throws because the model was never initialized, which covers
        // the case where the process was restarted.
        if (savedInstanceState != null) {
            try {
                if (reportManager.getReport() ==  null) {
                    ReportModel model = (ReportModel) savedInstanceState.getSerializable(SAVED_REPORT);
                    reportManager.reSetReportModel(model);
                }
            } catch (ReportModelNotInitializedException e) {
                logger.warn("App restart, using saved report" +
                        ", error:" + e.getLocalizedMessage());
                ReportModel model = (ReportModel) savedInstanceState.getSerializable(SAVED_REPORT);
                reportManager.reSetReportModel(model);
            }

        } else {
            logger.info("Starting a new report");
        }

        categoryListAdapter = new ListedReportCategoryListAdapter(this, this);
        expListView.setAdapter(categoryListAdapter);
        // The manager keeps the time in whole seconds, but this screen counts milliseconds. For
        // example, 42 s stored becomes 42000 here, and submitReport divides by 1000 again.
        timeSpentInReportScreen = reportManager.getTimeUserSpentInUi() * 1000;
        initInteraction();
    }

    /**
     * The same key is written in onSaveInstanceState and read in onCreate, so both must keep using
     * it.
     */
    final String SAVED_REPORT = "report";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any failure, including getReport throwing, is only logged, so saving state can never
        // crash the activity.
        try {
            logger.warn("Saving report");
            if (reportManager != null) {
                outState.putSerializable(SAVED_REPORT, reportManager.getReport());
            } else {
                logger.warn("Report Manager is null!!");
            }
        } catch (Exception error) {
            logger.warn("failed to save,", error);
        }
    }

    private void initInteraction() {

        // The dialogs are built once here and reused for the activity's whole life. onDestroy
        // dismisses them and clears them.
        failedToSavePhotoDialog = new AlertDialog.Builder(new WeakReference<Context>(this).get())
                .setMessage(MentorValues.INSTANCE.getString(R.string.please_check_sd_card))
                .setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, id) -> {
                })
                .create();

        exitFromReportAlert = new AlertDialog.Builder(this)
                .setMessage(MentorValues.INSTANCE.getString(R.string.are_you_sure))
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> cancelDamageReport())
                .setNegativeButton(R.string.cancel, null)
                .create();

        noNetworkAlert = new AlertDialog.Builder(this)
                .setMessage(MentorValues.INSTANCE.getString(R.string.you_dont_have_network))
                .setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, id) -> {})
                .create();

        // This dialog can't be cancelled, so the report is only cleared and the screen only closed
        // once the user presses OK.
        vehicleWithDamageInPreDvcrAlert = new AlertDialog.Builder(this)
                .setMessage(MentorValues.INSTANCE.getString(R.string.damages_unsafe))
                .setCancelable(false)
                .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialogInterface, i) ->  finishDvcrForTripBaseProduction())
                .create();

        informationIcon.setOnClickListener(view -> startActivity(new Intent(ListDamageReportActivity.this, ReportFailQualificationActivity.class)));

        // The button is disabled first so that repeated taps can't start a second upload. Every
        // path that stops without uploading turns it back on.
        submitBtn.setOnClickListener(view -> {
            logger.info("User start sending DVCR report");
            enableSubmitButton(false);
            hideKeyboard(submitBtn);
            // Every non-comment category has to be checked before submitting
            for (ReportItem reportItem : reportManager.getCategories()) {
                // Comment items are exempt. For example, if the second of three categories is
                // unchecked and isn't a comment, a toast names it, the button is turned back on,
                // and nothing is sent.
                if (!reportItem.getUiComponentObject().isUserChecked() && !reportItem.isComment()) {
                    Toast.makeText(ListDamageReportActivity.this,
                            getString(R.string.please_check)
                                    + "  "
                                    + StringUtil.getStringResourceByName(reportItem.getUiComponentObject().getItemNameKey(), reportItem.getItemName()),
                            Toast.LENGTH_LONG).show();
                    enableSubmitButton(true);
                    return;
                }
            }
            submitReport();
        });

        cancelBtn.setOnClickListener(view -> exitFromReportAlert.show());
        cancelReportButton.setOnClickListener(view -> exitFromReportAlert.show());

        commentContainer.setOnClickListener(v -> {
            commentEtv.requestFocus();
            showKeyboard();
        });

        // Camera permission is requested up front so that photo-required sub-categories can use
        // the camera later.
        if (!MentorPermission.INSTANCE.hasCameraPermission()) {
            // Request code 1000 is different from the camera code handled in onActivityResult.
            ActivityCompat.requestPermissions(ListDamageReportActivity.this, new String[]{"android.permission.CAMERA"},1000);
        }

    }



    /**
     * Reloads the adapter's data from the manager and redraws the list. If the adapter is somehow
     * null, it builds a fresh one instead.
     */
    private void updateList() {
        if (categoryListAdapter != null) {
            categoryListAdapter.refreshData();
            categoryListAdapter.notifyDataSetChanged();

        } else {
            logger.warn("onResume Adaptor is null this should not happens!!??");
            categoryListAdapter = new ListedReportCategoryListAdapter(this, this);
            expListView.setAdapter(categoryListAdapter);
        }

        expListView.invalidate();
    }

    private void submitReport() {
        String comment = commentEtv.getText().toString();
        // An empty field leaves whatever comment the manager already holds unchanged.
        if(!TextUtils.isEmpty(comment)){
            reportManager.setReportComment(comment);
        }

        // With no network the report isn't sent at all; the user sees the alert and can try again.
        if (SessionManager.Companion.getInstance().isNetworkAvailable()) {

            try {
                updateTotalTime();
                // Milliseconds are truncated to seconds. For example, 125400 ms is stored as 125.
                reportManager.setTimeUserSpentInUi((int) (timeSpentInReportScreen / 1000));
                reportManager.setSubmitTime(System.currentTimeMillis());
                // The version is read from the current model and set on the body explicitly,
                // because the body comes from a separate getReportBody call.
                String version = reportManager.getReport().getVersion();
                DVIRReportBody reportBody = reportManager.getReportBody(false);
                reportBody.setVersion(version);
                logger.info("Dvcr type:" + reportBody.getType() +
                        ", Screen:" + reportBody.getTimeSpentInDvirScreen() +
                        ",Pair:" + reportBody.getPairTime()  +
                        ",Submit:" + reportBody.getReportTime());

                // A non-null response means the upload went through. Severity "1" shows the
                // unsafe-vehicle alert, whose OK finishes the screen; any other value, or a null
                // severity, finishes at once. A null response means the upload failed, so the list
                // is refreshed, an error is shown, and submitting is allowed again.
                new DVIRUploadTask(this, reportBody, response -> {
                    if (response != null){
                        String severity = response.getMax_severity();
                        if (severity != null && severity.equals("1")) {
                            vehicleWithDamageInPreDvcrAlert.show();
                        } else {
                            finishDvcrForTripBaseProduction();
                        }
                    } else {
                        categoryListAdapter.refreshData();
                        WeakReference<Activity> activityRef = new WeakReference<>(ListDamageReportActivity.this);
                        DialogUtil.INSTANCE.showOneOptionDialog(activityRef, MentorValues.INSTANCE.getString(R.string.uploading_inspection_failed));
                        enableSubmitButton(true);
                    }

                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (ReportModelNotInitializedException error) {
                logger.error("failed to submit the report:" + error.getLocalizedMessage());
                WeakReference<Activity> activityRef = new WeakReference<>(ListDamageReportActivity.this);
                DialogUtil.INSTANCE.showOneOptionDialog(activityRef, MentorValues.INSTANCE.getString(R.string.internal_error));
                enableSubmitButton(true);
            }
        } else {
            noNetworkAlert.show();
            enableSubmitButton(true);
        }

    }


    /**
     * Clears the stored report so that the next inspection starts fresh, then closes the screen.
     */
    private void finishDvcrForTripBaseProduction() {
        reportManager.clearExistenceReport();
        finish();
    }


    /**
     * Does the same as finishDvcrForTripBaseProduction; this is the path used by the user's cancel
     * actions.
     */
    private void cancelDamageReport() {
        reportManager.clearExistenceReport();
        finish();
    }


    /**
     * The report is checked on every resume. Without one, the screen can't render, so it shows an
     * error and closes. The application context is used for the toast so that it outlives this
     * finishing activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            if (reportManager != null && reportManager.getReport() != null) {
                updateList();
            } else {
                Toast.makeText(EdMentorApp.Companion.getContext(),
                        MentorValues.INSTANCE.getString(R.string.internal_error),
                        Toast.LENGTH_SHORT).show();
                logger.error("Report manager or model was null");
                finish();
            }

        } catch (Exception error) {
            Toast.makeText(EdMentorApp.Companion.getContext(),
                    MentorValues.INSTANCE.getString(R.string.internal_error),
                    Toast.LENGTH_SHORT).show();
            logger.error("Report manager or model was null",error);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // The confirmation dialog is used when it exists. If it has already been cleared, the
            // report is cancelled straight away.
            if (askForConfirmationBeforeQuit && exitFromReportAlert != null) {
                exitFromReportAlert.show();
            } else if (askForConfirmationBeforeQuit) {
                cancelDamageReport();
            }
        } catch (Exception error) {
            logger.error("Failed to show exit From Report Alert! " + error.getLocalizedMessage());
        }
    }

    /**
     * Dismisses any dialog that is still showing so that none stays attached to the destroyed
     * activity. Each dialog has its own try block so one failure doesn't skip the rest, and
     * finally always drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (exitFromReportAlert != null && exitFromReportAlert.isShowing()) {
                exitFromReportAlert.dismiss();
            }
        } catch (Exception ignored){
        }finally {
            exitFromReportAlert = null;
        }

        try {
            if (failedToSavePhotoDialog != null && failedToSavePhotoDialog.isShowing()) {
                failedToSavePhotoDialog.dismiss();
            }
        } catch (Exception ignored){
        }finally {
            failedToSavePhotoDialog = null;
        }

        try {
            if (noNetworkAlert != null && noNetworkAlert.isShowing()) {
                noNetworkAlert.dismiss();
            }
        } catch (Exception ignored){
        }finally {
            noNetworkAlert = null;
        }

        try {
            if (vehicleWithDamageInPreDvcrAlert != null && vehicleWithDamageInPreDvcrAlert.isShowing()) {
                vehicleWithDamageInPreDvcrAlert.dismiss();
            }
        } catch (Exception ignored){
        }finally {
            vehicleWithDamageInPreDvcrAlert = null;
        }

    }


    /**
     * Besides enabling the button and swapping its background, this also switches
     * askForConfirmationBeforeQuit, which links back-press handling to whether an upload is
     * running.
     */
    private void enableSubmitButton(Boolean status) {
        logger.info("Enabling /Disabling the Submit button?" + status);
        if (status) {
            submitBtn.setEnabled(true);
            submitBtn.setClickable(true);
            submitBtn.setBackgroundResource(R.drawable.blue_rounded_button);
            askForConfirmationBeforeQuit = true;
        } else {
            submitBtn.setEnabled(false);
            submitBtn.setClickable(false);
            submitBtn.setBackgroundResource(R.drawable.grey_rounded_button);
            askForConfirmationBeforeQuit = false;

        }
    }

    /**
     * The category is collapsed and marked as fine in the manager before the list is refreshed, so
     * the refreshed data shows the new state.
     */
    @Override
    public void setCategoryThumbsUp(int categoryIndex) {
        expListView.collapseGroup(categoryIndex);
        reportManager.setCategoryThumbsUp(categoryIndex);
        updateList();
    }

    @Override
    public void collapseOrExpandSubCategories(int categoryIndex) {
        // expandGroup returns false when the group is already expanded, so a second tap collapses
        // it.
        if (!expListView.expandGroup(categoryIndex)) {
            expListView.collapseGroup(categoryIndex);
        }
    }

    /**
     * Static so that the chosen sub-category survives if this activity is recreated while the
     * camera app is in front. onActivityResult reads these values to name the photo and reopen the
     * right entry.
     */
    private  static int currentCategoryIndex, currentSubCategoryIndex;

    @Override
    public void showSubCategoryComments(int categoryIndex, int subCategoryIndex) {
        currentCategoryIndex = categoryIndex;
        currentSubCategoryIndex = subCategoryIndex;
        // Photo-required sub-categories go to the camera first, and the comment screen opens only
        // after the photo is compressed. If getting the URI or starting the camera fails, this is
        // only logged and nothing opens.
        if (reportManager.isSubCategoryNeedPhoto(categoryIndex, subCategoryIndex)) {
            try{
                imageUri = getImageUri(categoryIndex, subCategoryIndex);
                takePhoto(imageUri);
            }catch (Exception e){
                logger.error("Failed to get the image uri,"
                        + e.getLocalizedMessage());
            }


        } else {
            showSubCategoryOptions(categoryIndex, subCategoryIndex);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Photo taken by the camera for the current sub category
        if (requestCode == Constants.RequestCode.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            rotatedBitmap = grabImage(imageUri);
            final String photoName = getDamagePhotoName(currentCategoryIndex, currentSubCategoryIndex);
            new CompressTask(this, photoName, callBack -> {
                if (callBack) {
                    showSubCategoryOptions(currentCategoryIndex, currentSubCategoryIndex);
                } else {
                    if (failedToSavePhotoDialog != null && !failedToSavePhotoDialog.isShowing()) {
                        failedToSavePhotoDialog.show();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // super is called for every result, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the predefined-comment screen for one sub-category, passing both indices as int
     * extras.
     */
    private void showSubCategoryOptions(int categoryIndex, int subCategoryIndex) {
        Intent reportPrompt = new Intent(ListDamageReportActivity.this, ReportPredefinedCommentActivity.class);
        reportPrompt.putExtra("category_index", categoryIndex);
        reportPrompt.putExtra("sub_category_index", subCategoryIndex);
        startActivity(reportPrompt);
        overridePendingTransition(R.anim.enter, R.anim.leave_blank);
    }


}
