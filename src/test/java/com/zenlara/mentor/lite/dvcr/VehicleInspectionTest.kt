/*
 * Runs the vehicle inspection screens one by one, each built from the intent the previous screen
 * started. The barcode screen pairs a typed VIN, while the camera and plate-reading screens pair a
 * plate. Both paths end on the damage report list, whose submissions land in the server store's
 * pairings, dvir and photos records. ReportManager keeps the report across these screens, so it is
 * cleared both before and after each test. The helpers lay out lists by hand at a fixed size so
 * rows exist, and find rows by any text they show.
 */
package com.zenlara.mentor.lite.dvcr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.dvcr.model.ReportType
import com.zenlara.mentor.lite.dvcr.ui.ListDamageReportActivity
import com.zenlara.mentor.lite.dvcr.ui.ReportFailQualificationActivity
import com.zenlara.mentor.lite.dvcr.ui.ReportPredefinedCommentActivity
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.BarcodeCaptureActivity
import com.zenlara.mentor.lite.ui.activity.CameraActivity
import com.zenlara.mentor.lite.ui.activity.LicenseOcrActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Vehicle inspection as the Dashboard's inspection button starts it: pairing by VIN or by plate,
 * then the damage report, against the stand-in server.
 */
class VehicleInspectionTest : AppTest() {

    @Before
    fun signInAndForgetReport() {
        // Cleared before sign-in, so no report from an earlier test is on the manager when the
        // screens start.
        ReportManager.getReportInstance().clearExistenceReport()
        // The inspection button asks for the camera before it starts these screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        signIn()
    }

    @After
    fun forgetReport() = ReportManager.getReportInstance().clearExistenceReport()

    @Test
    fun typedVinPairsAndOpensTheReport() {
        val report = pairByVin(VIN).get()
        // single() also checks that exactly one pairing was sent.
        assertEquals(VIN, server.store().records("pairings").single().get("vin").asString)
        // The VIN has to reach three places: the server's pairing, the session and the report.
        assertEquals(VIN, SessionManager.instance.vin)
        assertEquals(VIN, ReportManager.getReportInstance().report.vin)
        assertNotNull(report.findViewById<View>(R.id.report_category_list))
    }

    @Test
    fun vinOfWrongLengthIsRefused() {
        val scanner = scanner()
        // dropLast(1) makes the VIN one character short, 16 instead of 17.
        scanner.findViewById<EditText>(R.id.manual_input_vin_edit_text).setText(VIN.dropLast(1))
        scanner.findViewById<View>(R.id.go_button).performClick()
        // The dialog text starts with the rejected VIN on its own line, followed by the error
        // string.
        val message = "VIN ${VIN.dropLast(1)}\n" + scanner.getString(R.string.invalid_vin_error_msg)
        // All shown dialogs are searched rather than only the latest, so another dialog shown
        // after it does not hide it.
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message } }
        // The length is rejected before any pairing request, so none reaches the server.
        assertTrue(server.store().records("pairings").isEmpty())
    }

    @Test
    fun scannedUserNameGoesBackToLogin() {
        // The scanner's behaviour follows the request code extra: with 6000 a detected barcode is
        // handed back as the result, while the VIN tests use 3000.
        val scanner = Robolectric.buildActivity(BarcodeCaptureActivity::class.java,
            Intent().putExtra(BarcodeCaptureActivity.request_code, 6000)).setup().get()
        // Called directly in place of a real camera detection.
        scanner.onBarcodeDetected(DRIVER_EMAIL)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals(DRIVER_EMAIL, shadowOf(scanner).resultIntent.getStringExtra("Refresh_UserName"))
    }

    @Test
    fun platePhotoThenTypedPlatePairsAndOpensTheReport() {
        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // The photo is written to license.jpg in the app's pictures directory before the plate
        // screen starts.
        camera.findViewById<View>(R.id.take_photo_button).performClick()
        val ocr = openStarted(camera, LicenseOcrActivity::class.java).get()
        assertTrue(File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "license.jpg").length() > 0)
        // The plate is typed in lower case with a space and is kept as typed, as the report's vin
        // shows below.
        ocr.findViewById<EditText>(R.id.license_plate_edit_text).setText("ex 1234")
        ocr.findViewById<View>(R.id.license_confirm_button).performClick()
        val report = openStarted(ocr, ListDamageReportActivity::class.java).get()
        val pairing = server.store().records("pairings").single()
        // A plate pairing is recorded with the type LICENSE_PLATE.
        assertEquals("LICENSE_PLATE", pairing.get("type").asString)
        assertEquals("ex 1234", ReportManager.getReportInstance().report.vin)

        // The report carries the plate as its VIN; the pairing's session id matches it on the server.
        for (title in listOf("Tyres and Wheels", "Brakes", "Lights")) group(report, title).findViewById<View>(R.id.up_container).performClick()
        report.findViewById<View>(R.id.report_btn).performClick()
        waitFor { report.isFinishing }
        val sent = server.store().records("dvir").single()
        // The dvir record's sessionId must match the one the pairing stored, which ties the report
        // to the plate pairing.
        assertEquals(pairing.get("sessionId").asString, sent.get("sessionId").asString)
        val categories = sent.getAsJsonObject("report").getAsJsonArray("categories").map { it.asJsonObject }
        // isNotEmpty keeps an empty list from passing none() on its own.
        assertTrue(categories.isNotEmpty() && categories.none { it.get("hasDamage").asBoolean })
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    fun platePhotoNarrowerThanTheGuideIsStillCropped() {
        // The guide's crop is 1,560 px wide at this density; the photo is 1,080.
        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // There is no assertion: the test passes if the photo is taken and the plate screen is
        // started without an exception.
        camera.findViewById<View>(R.id.take_photo_button).performClick()
        openStarted(camera, LicenseOcrActivity::class.java)
    }

    @Test
    fun reportWithDamagePhotoAndPredefinedCommentIsSubmitted() {
        val controller = pairByVin(VIN)
        val report = controller.get()

        // Nothing is sent until every category is answered.
        report.findViewById<View>(R.id.report_btn).performClick()
        assertTrue(server.store().records("dvir").isEmpty())

        group(report, "Tyres and Wheels").findViewById<View>(R.id.up_container).performClick()
        group(report, "Brakes").findViewById<View>(R.id.up_container).performClick()
        // Thumbs down on Lights lists its sub-categories, so the Headlights row can then be found
        // and tapped.
        group(report, "Lights").findViewById<View>(R.id.down_container).performClick()
        // Tapping a damaged sub-category starts the camera for its photo.
        group(report, "Headlights").performClick()

        // The camera app writes the photo where it was asked to, and returns.
        val capture = shadowOf(report).nextStartedActivityForResult
        assertEquals(4000, capture.requestCode)
        // The photo must go to the URI given in EXTRA_OUTPUT; a small 40 by 30 JPEG is written
        // there through the content resolver.
        val photoUri = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        report.contentResolver.openOutputStream(photoUri)!!.use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // receiveResult delivers the camera's result to the report as if the camera app had
        // returned, after which the predefined comment screen is started.
        shadowOf(report).receiveResult(capture.intent, Activity.RESULT_OK, null)

        val comments = openStarted(report, ReportPredefinedCommentActivity::class.java).get()
        val rows = comments.findViewById<RecyclerView>(R.id.predefined_list)
        // Laid out by hand so its rows exist as children.
        layOut(rows)
        rowWithText(rows, "Not working").performClick()
        comments.findViewById<View>(R.id.done_btn).performClick()
        assertTrue(comments.isFinishing)

        // The report is paused and resumed as if the comment screen had closed; the Lights row
        // then names the damaged sub-category.
        controller.pause().resume()
        assertEquals("Headlights", group(report, "Lights").findViewById<TextView>(R.id.listed_damage_header_sub_title).text.toString())
        report.findViewById<View>(R.id.report_btn).performClick()
        // A damaged vehicle is reported unsafe; OK closes the report.
        val unsafe = RuntimeEnvironment.getApplication().getString(R.string.damages_unsafe)
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == unsafe } }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { report.isFinishing }

        val sent = server.store().records("dvir").single().getAsJsonObject("report")
        val headlights = sent.getAsJsonArray("categories").map { it.asJsonObject }.single { it.get("name").asString == "HEADLIGHTS" }
        assertTrue(headlights.get("hasDamage").asBoolean)
        assertEquals("NOT_WORKING", headlights.get("predefinedComments").asString)
        // The photo is uploaded as a separate record, named after the sub-category.
        assertEquals("HEADLIGHTS", server.store().records("photos").single().get("name").asString)

        // The same inspection sent again is a duplicate: the server answers 409 with the report
        // it holds, which the app takes as delivered.
        val manager = ReportManager.getReportInstance()
        // A new report with every category marked up is built directly through the manager,
        // skipping the screens.
        manager.createNewReport(VIN, ReportType.TRIP_INSPECTION, "insight_001", false, 0L, "UTC", 0L)
        for (i in manager.categories.indices) manager.setCategoryThumbsUp(i)
        val again = SessionManager.instance.sendDamageReport(manager.getReportBody(false))
        // The 409 answer still yields the stored report, and the dvir records stay at one.
        assertEquals("1", again!!.max_severity)
        assertEquals(1, server.store().records("dvir").size)
    }

    @Test
    fun failQualificationPageListsEachCategoryWithItsReason() {
        val report = pairByVin(VIN).get()
        report.findViewById<View>(R.id.information_icon).performClick()
        val page = openStarted(report, ReportFailQualificationActivity::class.java).get()
        val list = page.findViewById<RecyclerView>(R.id.fail_list)
        // Laid out so the list's children exist; the adapter holds one row per category, three in
        // this configuration.
        layOut(list)
        assertEquals(3, list.adapter!!.itemCount)
        val first = list.getChildAt(0)
        assertEquals("Tyres and Wheels", first.findViewById<TextView>(R.id.fail_cat).text.toString())
        assertEquals(page.getString(R.string.dvcr_tyres_fail), first.findViewById<TextView>(R.id.fail_desc).text.toString())
        page.findViewById<View>(R.id.cancel).performClick()
        assertTrue(page.isFinishing)
        // Cancel closes only the information page; the report stays open.
        assertFalse(report.isFinishing)
    }

    /**
     * Each call builds a new scanner activity with the VIN request code.
     */
    private fun scanner(): BarcodeCaptureActivity = Robolectric.buildActivity(BarcodeCaptureActivity::class.java,
        Intent().putExtra(BarcodeCaptureActivity.request_code, 3000)).setup().get()

    private fun pairByVin(vin: String): ActivityController<ListDamageReportActivity> {
        val scanner = scanner()
        scanner.findViewById<EditText>(R.id.manual_input_vin_edit_text).setText(vin)
        scanner.findViewById<View>(R.id.go_button).performClick()
        // Returns the controller rather than the activity, so callers can pause and resume the
        // report.
        return openStarted(scanner, ListDamageReportActivity::class.java)
    }

    /** Opens the screen of this type that the activity started (skipping other intents). */
    private fun <T : Activity> openStarted(from: Activity, type: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        waitFor {
            // The inner loop takes started intents one at a time until one of the type turns up or
            // none is left; waitFor repeats it until a match arrives, and intents of other types
            // are dropped along the way.
            while (intent == null) {
                val next = shadowOf(from).nextStartedActivity ?: break
                if (next.component?.className == type.name) intent = next
            }
            intent != null
        }
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun layOut(view: View) {
        // Exactly 1080 px wide and at most 4000 px tall, so a RecyclerView only lays out the rows
        // that fit in that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    private fun rowWithText(list: ViewGroup, text: String): View {
        // A row matches if any TextView inside it, at any depth, shows exactly the text.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if (texts(row).contains(text)) return row
        }
        throw AssertionError("No row $text")
    }

    /**
     * Buttons and EditTexts are TextViews too, so their text counts.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The category or sub-category row of the report list showing this text. */
    private fun group(report: Activity, title: String): View {
        // Laid out again on each call, so rows that appeared after a tap are present.
        val list = report.findViewById<ViewGroup>(R.id.report_category_list)
        layOut(list)
        return rowWithText(list, title)
    }

    companion object {
        const val VIN = "1HGCM82633A004352"
    }
}
