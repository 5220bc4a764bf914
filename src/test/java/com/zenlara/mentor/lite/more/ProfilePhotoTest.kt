/*
 * Drives the profile-photo flow from the More tab into the photo screen for both sources, the
 * gallery picker and the camera. Each test answers the activity request itself, with a bitmap it
 * encodes on the spot. It then waits until an images record for user 1001 is on the server and the
 * preview shows a bitmap. The gallery test also restarts as the coach and checks the size of the
 * photo that member sees.
 */
package com.zenlara.mentor.lite.more

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.CircleUserInfoActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.activity.PhotoSelectActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics mode makes Bitmap encoding and decoding real, so the widths and heights asserted
 * below come from actual pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfilePhotoTest : MoreTestBase() {

    @Test
    fun pickedPhotoIsCroppedUploadedAndSeenByAnotherMember() {
        // The permission is granted before any click, so the photo screen does not stop to ask for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = openMore().get()
        main.findViewById<View>(R.id.photo_item).performClick()
        val photos = openStarted(PhotoSelectActivity::class.java)
        photos.findViewById<View>(R.id.choose_photo_button).performClick()
        // The choose button must have started a request for a result; it is taken here so the test
        // can answer it as the picker would.
        val pick = shadowOf(photos).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)

        val picked = File(photos.cacheDir, "picked.png")
        // A 600 by 800 PNG is written to the cache directory; its file uri is the picker's answer
        // below.
        picked.outputStream().use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers RESULT_OK with the picked file's uri to the request the screen made, as the
        // picker would when it returns.
        shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The upload has reached the server once an images record with userId 1001 exists; that is
        // the driver's id, which the profile screen below is opened with.
        waitFor { server.store().find("images", "userId", "1001") != null }
        waitFor { photos.findViewById<ImageView>(R.id.photo_preview).drawable is BitmapDrawable }

        // The coach, on another phone, opens the driver's profile in their circle.
        restartApp()
        signIn(COACH_EMAIL, COACH_PASSWORD)
        Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        // CIRCLE_ID and CIRCLE_USER_ID tell the profile screen which circle and which member to
        // show. Here that is circle c1 and the driver, 1001.
        val profile = Robolectric.buildActivity(CircleUserInfoActivity::class.java, Intent()
            .putExtra(CircleUserInfoActivity.CIRCLE_ID, "c1")
            .putExtra(CircleUserInfoActivity.CIRCLE_USER_ID, "1001")).setup().get()
        val icon = profile.findViewById<ImageView>(R.id.user_icon)
        waitFor { icon.drawable is BitmapDrawable }
        val seen = (icon.drawable as BitmapDrawable).bitmap
        // The 600 by 800 picture reaches the other member as a 400 by 400 bitmap.
        assertEquals(400 to 400, seen.width to seen.height)
    }

    @Test
    fun photoTakenWithTheCameraIsUploaded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = openMore().get()
        main.findViewById<View>(R.id.photo_item).performClick()
        val photos = openStarted(PhotoSelectActivity::class.java)
        photos.findViewById<View>(R.id.take_photo_button).performClick()
        val capture = shadowOf(photos).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)

        // The camera app writes the picture where the app asked it to.
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        photos.contentResolver.openOutputStream(output)!!.use {
            // A 300 by 200 JPEG stands in for what the camera captured.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result data is null, as with a real camera: the app must read the picture from the
        // uri it asked for.
        shadowOf(photos).receiveResult(capture.intent, Activity.RESULT_OK, null)
        waitFor { server.store().find("images", "userId", "1001") != null }
        val preview = photos.findViewById<ImageView>(R.id.photo_preview)
        waitFor { preview.drawable is BitmapDrawable }
        // The preview's bitmap is 200 wide, taken from the 300 by 200 capture.
        assertEquals(200, (preview.drawable as BitmapDrawable).bitmap.width)
    }
}
