/*
 * Lets the user replace their profile photo. The two buttons launch an external camera or gallery
 * app through startForPhoto. onActivityResult decodes the image that comes back: a camera shot
 * from the fixed file photoFile points at, a gallery pick from the returned content URI.
 * cropCentreSquare then crops and shrinks it, and upload sends it as a base64 JPEG data URI. After
 * a successful upload the photo is reloaded from the server, and showCachedPhoto puts the
 * session's cached bitmap into the preview, which is also how the screen shows the current photo
 * on start.
 */
package com.zenlara.mentor.lite.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.ImageBody
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.Util
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import org.apache.log4j.Logger

/**
 * Profile photo: takes one with the camera app or picks one from the gallery, crops it to a centre
 * square, uploads it and reloads the cached photo from the server.
 */
class PhotoSelectActivity : EdBaseActivity() {

    private val logger = Logger.getLogger("PhotoSelectActivity")
    private lateinit var photoView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_select)
        photoView = findViewById(R.id.photo_preview)
        findViewById<View>(R.id.back_button).setOnClickListener { finish() }
        findViewById<View>(R.id.take_photo_button).setOnClickListener { takePhoto() }
        findViewById<View>(R.id.choose_photo_button).setOnClickListener { choosePhoto() }

        // The cached photo is shown at once. The background load below runs only when the session
        // reports that this user's image needs updating, and its callback redraws from the cache.
        showCachedPhoto()
        val userId = SessionManager.getInstance().userId
        if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(userId)) {
            NetworkTask.LoadUserImageTask(userId) { showCachedPhoto() }
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * The camera writes to this path and onActivityResult reads the same path back, so both must
     * go through this method. Each capture overwrites the previous file. mkdirs makes sure the
     * folder exists before the camera writes into it, and its result is ignored because the folder
     * may already be there.
     */
    private fun photoFile(): File {
        val dir = File(getExternalFilesDir(null), Constants.MENTOR_PHOTO)
        dir.mkdirs()
        return File(dir, Constants.USER_PHOTO_NAME + ".jpg")
    }

    private fun takePhoto() {
        // The file is passed as a content URI from the app's FileProvider with authority
        // packageName.provider, which getUriForFile only accepts if such a provider is configured
        // for the app. The write grant lets the camera app save the picture through that URI.
        val uri = FileProvider.getUriForFile(this, "$packageName.provider", photoFile())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startForPhoto(intent, Constants.CAMERA)
    }

    private fun choosePhoto() {
        startForPhoto(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Constants.GALLERY)
    }

    /**
     * startActivityForResult throws ActivityNotFoundException when no installed app handles the
     * intent, and that becomes a toast instead of a crash.
     */
    private fun startForPhoto(intent: Intent, requestCode: Int) {
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            logger.error("No app for ${intent.action}")
            showToast(MentorValues.getString(R.string.photo_read_failed))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result for any other request code, leaves the screen unchanged.
        if (resultCode != RESULT_OK || (requestCode != Constants.CAMERA && requestCode != Constants.GALLERY)) {
            return
        }
        val bitmap: Bitmap? = try {
            if (requestCode == Constants.CAMERA) {
                // The camera saved into photoFile, so the picture is read from there. decodeFile
                // yields null when the file is missing or cannot be decoded, which leads to the
                // dialog below.
                BitmapFactory.decodeFile(photoFile().absolutePath)
            } else {
                // A missing data intent or URI gives a null bitmap rather than an exception.
                data?.data?.let { Util.getBitmap(it) }
            }
        } catch (e: Exception) {
            logger.error("Failed to read the photo, ${e.localizedMessage}")
            null
        }
        // A decode exception and a null result both end here, so the user sees the same message
        // for either.
        if (bitmap == null) {
            DialogUtil.showOneOptionDialog(WeakReference(this), MentorValues.getString(R.string.photo_read_failed))
            return
        }
        upload(cropCentreSquare(bitmap))
    }

    /**
     * Takes the largest centred square and scales it down to PHOTO_SIZE only when it is bigger.
     * For example, 1200x1600 gives side 1200 at offset (0, 200), scaled to 400x400. A 300x200
     * photo gives a 200x200 square at (50, 0), which is kept unscaled.
     */
    private fun cropCentreSquare(bitmap: Bitmap): Bitmap {
        val side = minOf(bitmap.width, bitmap.height)
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        return if (side > PHOTO_SIZE) Bitmap.createScaledBitmap(square, PHOTO_SIZE, PHOTO_SIZE, true) else square
    }

    /**
     * The server keeps the photo as a data URI; loadUserImageDirect decodes what follows the comma.
     */
    private fun upload(photo: Bitmap) {
        val out = ByteArrayOutputStream()
        // The image is JPEG at quality 90, so the prefix below says image/jpeg. NO_WRAP keeps the
        // base64 on one line inside the data URI.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out)
        val body = ImageBody("data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
        // On success the photo is fetched back from the server with a progress bar, so the preview
        // shows the copy the server stored. Any other status shows the upload-failed dialog.
        NetworkTask.UploadImageTask(this, body) { status ->
            if (status.isSuccessStatus) {
                NetworkTask.LoadUserImageTaskWithProgressBar(this, SessionManager.getInstance().userId) { showCachedPhoto() }
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                DialogUtil.showOneOptionDialog(WeakReference(this), MentorValues.getString(R.string.photo_upload_failed))
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The preview is left as it is when the session has no cached image for the user.
     */
    private fun showCachedPhoto() {
        SessionManager.getInstance().getCacheImage(SessionManager.getInstance().userId)?.let {
            photoView.setImageBitmap(it)
        }
    }

    companion object {
        /**
         * Edge length in pixels of the uploaded square.
         */
        private const val PHOTO_SIZE = 400
    }
}
