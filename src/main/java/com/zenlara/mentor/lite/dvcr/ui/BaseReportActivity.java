/*
 * Shared base for report screens: it tracks how long the user stays on them, fixes the font scale,
 * manages the soft keyboard, and drives the photo flow for a sub category. getImageUri names a
 * temporary file after the sub item's key and wraps it in a URI, and takePhoto hands that URI to a
 * camera app. grabImage then loads the result upright, and CompressTask calls saveFile off the
 * main thread to write the rotatedBitmap field as a JPEG into the folder that createTemporaryFile
 * set. Subclasses must supply reportManager before photo names are built and assign rotatedBitmap
 * before saving.
 */
package com.zenlara.mentor.lite.dvcr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zenlara.mentor.lite.EdMentorApp;
import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.dvcr.interfaces.DamageReportManagerInterface;
import com.zenlara.mentor.lite.dvcr.model.ReportItem;
import com.zenlara.mentor.lite.ui.callback.BackgroundTaskListenerWithStatus;
import com.zenlara.mentor.lite.util.Constants;
import com.zenlara.mentor.lite.util.FileUtils;
import com.zenlara.mentor.lite.util.Util;
import com.zenlara.mentor.lite.util.uiutil.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class BaseReportActivity extends AppCompatActivity {
    private static final Logger logger = Logger.getLogger(BaseReportActivity.class.getSimpleName());

    private AlertDialog noNetworkAlertDialog = null;
    /**
     * Static, so the value outlives a single activity instance and is shared by every subclass.
     */
    protected static Uri imageUri;
    /**
     * This is being used to track time user spent on a reporting screen
     */
    protected static long timeSpentInReportScreen;
    protected DamageReportManagerInterface reportManager;
    /**
     * Written by subclasses, not by grabImage, which returns its own local bitmap; saveFile
     * compresses whatever this field holds.
     */
    protected Bitmap rotatedBitmap;

    public static final String PHOTO_FILE_EXTENSION = ".jpg";
    /**
     * Set by createTemporaryFile to the report path and used by saveFile as the target directory,
     * so a photo can be saved only after a temporary file was created in this instance.
     */
    protected File folder;
    /**
     * Holds the session's start timestamp in milliseconds; only inside updateTotalTime does it
     * briefly hold an elapsed duration.
     */
    protected long deltaTime;

    /**
     * In every onResume, deltaTime updated by current time, which marks the start of the session.
     * In onPause, we track the timeSpentInReportScreen
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts a new timing session; without this reset the next pause would also count time
        // spent away from the screen.
        deltaTime = System.currentTimeMillis();
        // Integer division turns the stored milliseconds into whole seconds for the log.
        logger.info("In class:" + this.getClass().getSimpleName() + ", onResume total Time:" + BaseReportActivity.timeSpentInReportScreen / 1000);
    }

    /***
     * Keeps the font scale fixed at 1.0
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        try {
            // The override is applied only on Android P and above. On older versions, and when any
            // step throws, the system font scale stays in effect.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
                configuration.fontScale = 1.0f;
                applyOverrideConfiguration(configuration);
            }
        } catch (Exception exp) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the session here adds the time to the total before the screen goes to the
        // background.
        updateTotalTime();
        logger.info("In class:" + this.getClass().getSimpleName() + ", onPause total Time:" + BaseReportActivity.timeSpentInReportScreen / 1000 + ",End time:" + deltaTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (noNetworkAlertDialog != null && noNetworkAlertDialog.isShowing()) {
                noNetworkAlertDialog.dismiss();
            }
        } catch (Exception exp) {

        } finally {
            noNetworkAlertDialog = null;
        }

    }

    /***
     * Adds the time since the last mark to the total time and starts a new mark.
     */
    protected void updateTotalTime() {
        // Turns the start mark into elapsed time, adds it to the static total shared by all report
        // screens, then restarts the mark. For example, a mark of 10,000 and a current time of
        // 13,500 add 3,500 ms. Restarting at the end keeps a second call from counting the same
        // span twice.
        deltaTime = System.currentTimeMillis() - deltaTime;
        timeSpentInReportScreen += deltaTime;
        deltaTime = System.currentTimeMillis();
    }

    /**
     * Hide keyboard function is being used to hide keyboard when user is switching or next button is been pressed
     */
    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception exp) {

        }

    }

    /**
     * Loads the image and rotates it according to its EXIF orientation
     *
     * @param uri
     * @return rotated bitmap, or null on failure
     */
    protected Bitmap grabImage(Uri uri) {
        Bitmap rotatedBitmap;
        try {
            ExifInterface ei;
            // On N and above the EXIF data is read from a content resolver stream, which
            // try-with-resources closes. Older versions read it from the URI's path, which suits
            // file URIs such as those getImageUri builds there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try (InputStream inputStream = this.getContentResolver().openInputStream(uri)) {
                    ei = new ExifInterface(inputStream);
                }
            } else {
                ei = new ExifInterface(uri.getPath());
            }
            Bitmap mOriginal = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);

            Bitmap mutableBitmap = Bitmap.createScaledBitmap(mOriginal, mOriginal.getWidth(), mOriginal.getHeight(), true);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();

            // The pivot is the image center, so the rotation turns the picture around its middle.
            float px = mOriginal.getWidth() / 2.0f;
            float py = mOriginal.getHeight() / 2.0f;
            int angle;

            // Only the three plain rotation tags map to an angle; mirrored, transposed or missing
            // tags fall to 0 and leave the image as is.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    angle = 0;
                    break;
            }
            matrix.postRotate(angle, px, py);
            // With an angle of 90 or 270 the output swaps its sides, so a 4000 by 3000 photo
            // tagged ROTATE_90 comes back 3000 by 4000.
            rotatedBitmap = Bitmap.createBitmap(mutableBitmap, 0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), matrix, true);
            return rotatedBitmap;
        } catch (Exception exp) {
            logger.error("camera_capture_failed" + exp.getMessage());
        }
        return null;
    }

    /***
     * @param categoryIndex,   current index of the category item
     * @param currentSubCategoryIndex,   current index of the sub category item
     * @return photo name
     */
    protected String getDamagePhotoName(int categoryIndex, int currentSubCategoryIndex) {
        // Looks up the category and then its sub item through reportManager; an index outside
        // either list throws IndexOutOfBoundsException. The photo name comes from the sub item's
        // key.
        ReportItem category = reportManager.
                getCategories().
                get(categoryIndex);

        ReportItem item = category.
                getSubItemsList().
                get(currentSubCategoryIndex);

        // return photo name
        return Util.INSTANCE.getStandardPhotoName(item.getItemKey());
    }

    protected void takePhoto(Uri fileProviderUri) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // Grants write access on the URI to each app that can handle the capture intent,
                // because the camera writes into a file owned by this app's provider. A failure
                // here is only logged, and the camera still starts.
                List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, fileProviderUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    logger.info("Take_Picture,  Camera package name:" + packageName);
                }
            } catch (Exception exp) {
                logger.error("Take_Picture error, Failed to add permission:" + exp.getLocalizedMessage());
            }
            // With EXTRA_OUTPUT the camera stores the full image at the URI, and the result comes
            // back to onActivityResult under REQUEST_IMAGE_CAPTURE.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileProviderUri);
            logger.info("Take_Picture , start camera intent");
            startActivityForResult(cameraIntent, Constants.RequestCode.REQUEST_IMAGE_CAPTURE);
        } catch (Exception exp) {
            logger.error("Take_Picture error, Can't create file to take picture:", exp);
            Toast.makeText(this, getResources().getString(R.string.please_check_sd_card), Toast.LENGTH_SHORT).show();
        }
    }

    protected boolean saveFile(String photoNameWithExtensionNonThumped) {
        File file;
        try {
            //save the photo
            file = new File(folder, photoNameWithExtensionNonThumped);
            // An older file of the same name is removed first so createNewFile can succeed; a
            // false return from createNewFile counts as failure.
            if (file.exists()) {
                file.delete();
            }
            if (!file.createNewFile()) {
                logger.error("Failing to create a file for photo!!??");
                return false;
            }
        } catch (IOException e) {
            logger.error("Failing to create a file for photo!!??", e);
            return false;
        }
        //save image
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // JPEG quality 15 keeps files small at a visible cost in detail. A null rotatedBitmap
            // throws here and is caught below, so saveFile returns false.
            if (!rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 15, fOut)) {
                logger.warn("Error in the compressed file");
                return false;
            }
        } catch (Exception e) {
            logger.warn("Error in the compressed file", e);
            return false;
        } finally {
            // Close runs on every path, and a failing close is only logged and does not change the
            // result.
            try {
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                logger.warn("Error in the compressed file", e);
            }
        }
        return true;
    }

    protected Uri getImageUri(int categoryIndex, int currentSubCategoryIndex) throws Exception {
        File file = createTemporaryFile(getDamagePhotoName(categoryIndex, currentSubCategoryIndex));
        logger.info("Take_Picture, photo is created:" + file.exists());
        Uri fileProviderUri;
        // Below N a plain file URI is used; from N on the file is shared through the FileProvider
        // authority, which the app must declare for this to succeed.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            fileProviderUri = Uri.fromFile(file);
        } else {
            fileProviderUri = FileProvider.getUriForFile(this, "com.zenlara.mentor.lite.provider", file);
        }
        logger.info("Take_Picture, file provider has been created");
        return fileProviderUri;
    }

    protected File createTemporaryFile(String photoNameWithoutExtension) throws Exception {
        // Also sets the folder field that saveFile writes into later.
        String reportPath = EdMentorApp.Companion.getInstance().getReportPath();
        folder = new File(reportPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File tmpFolder = FileUtils.getTmpFolder(reportPath);
        if (!tmpFolder.exists()) {
            // mkdir creates only the last level, which works because the report folder was created
            // just above.
            tmpFolder.mkdir();
        }
        // createTempFile inserts a generated number between the name and ".jpg", so names stay
        // unique. A prefix shorter than three characters throws IllegalArgumentException.
        return File.createTempFile(photoNameWithoutExtension, PHOTO_FILE_EXTENSION, tmpFolder);
    }

    /**
     * A non-static inner task, so it reaches the outer activity's saveFile and fields. It shows a
     * non-cancelable progress dialog, saves on a background thread, then reports success or
     * failure to the listener on the main thread.
     */
    public class CompressTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference<Activity> weakActivity;
        ProgressDialog progressDialog;
        String photoName;
        BackgroundTaskListenerWithStatus mCompletionListener;

        CompressTask(Activity activity, String photoNameWithoutExtension,
                     BackgroundTaskListenerWithStatus completionListener) {
            weakActivity = new WeakReference<Activity>(activity);
            mCompletionListener = completionListener;
            photoName = photoNameWithoutExtension;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = DialogUtil.INSTANCE.createProgressDialog(weakActivity, "");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }

        }


        @Override
        protected Boolean doInBackground(Void... params) {
            // The extension is added here, so photoName must come without one.
            return saveFile(photoName + BaseReportActivity.PHOTO_FILE_EXTENSION);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // If the dialog was never created, the resulting NullPointerException is
                // swallowed.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            super.onPostExecute(result);
            // The listener is optional; with a null one the callback is simply skipped.
            if (mCompletionListener != null)
                mCompletionListener.onTaskComplete(result);
        }
    }
}
