/*
 * Runs the incident report as the More tab's row opens it. Tests save a draft, attach photos from
 * the camera and the gallery, submit, delete, and reject incomplete forms. The main screen is
 * paused while the report is open and resumed by backToMore, which is when the More tab's
 * in-progress marker is checked. Server records under incidents and photos show what actually left
 * the phone.
 */
package com.zenlara.mentor.lite.reports

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.tasks.UploadIncidentReportPhoto
import com.zenlara.mentor.lite.ui.activity.IncidentReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/**
 * The incident report as the More tab's "Report an Incident" row opens it, against the stand-in
 * server: drafts, photos from the camera and the gallery, submit and delete.
 */
class IncidentReportTest : ReportsAppTest() {

    @Before
    fun open() {
        // Both permissions are granted up front, so neither the camera nor the gallery choice
        // stops at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        openMoreTab()
    }

    private fun openReport(): ActivityController<IncidentReportActivity> =
        openFromMore(R.id.report_an_incident, IncidentReportActivity::class.java)

    private fun fill(report: Activity, description: String) {
        // Positions 2, 2 and 1 are what the submit test finds on the server as incidentType
        // object_collision, injuries no and policeInvolved yes.
        report.findViewById<Spinner>(R.id.incident_type_spinner).setSelection(2)
        report.findViewById<Spinner>(R.id.incident_injuries_spinner).setSelection(2)
        report.findViewById<Spinner>(R.id.incident_police_spinner).setSelection(1)
        report.findViewById<EditText>(R.id.incident_description).setText(description)
        waitFor { true }
    }

    private fun description(report: Activity) = report.findViewById<EditText>(R.id.incident_description)

    /** Taps a photo slot and picks the source as the user would; the picker answers with a photo. */
    private fun addPhoto(report: Activity, slot: Int, fromCamera: Boolean) {
        report.findViewById<ViewGroup>(R.id.incident_photo_container).getChildAt(slot).performClick()
        // In the source dialog, item 0 is the camera and item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(if (fromCamera) 0 else 1)
        val request = shadowOf(report).nextStartedActivityForResult
        // A short fixed byte array serves as the photo's contents for both sources.
        val photo = byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4, 5, 6, 7, 8, -1, -39)
        val data = if (fromCamera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
            // The camera app writes where the FileProvider uri points (res/xml/file_paths.xml).
            val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            assertEquals("com.zenlara.mentor.lite.provider", output.authority)
            // Drops the uri's external_files prefix to get the path under
            // getExternalFilesDir(null); the camera result then finds the bytes where its
            // FileProvider uri points.
            File(report.getExternalFilesDir(null), output.path!!.removePrefix("/external_files/")).writeBytes(photo)
            // The camera answers with no data intent, so the screen must read the uri it asked
            // for.
            null
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            // The gallery answers with a temp file's uri holding the same bytes.
            Intent().setData(Uri.fromFile(File.createTempFile("picked", ".jpg").apply { writeBytes(photo) }))
        }
        shadowOf(report).receiveResult(request.intent, Activity.RESULT_OK, data)
        waitFor { true }
    }

    @Test
    fun reportLeftOpenStaysInProgressOnTheMoreTab() {
        assertFalse(inProgressShown())
        val report = openReport()
        fill(report.get(), "Scraped a bollard while parking")
        // Back with unsaved input must ask do_you_want_save_changes rather than close at once.
        report.get().onBackPressed()
        assertEquals(report.get().getString(R.string.do_you_want_save_changes), dialogMessage())
        answerDialog()
        backToMore(report)
        assertTrue(inProgressShown())

        // The draft comes back as it was left.
        val again = openReport().get()
        assertEquals("Scraped a bollard while parking", description(again).text.toString())
        // The draft keeps the spinner position as well as the text; 2 is the type fill chose.
        assertEquals(2, again.findViewById<Spinner>(R.id.incident_type_spinner).selectedItemPosition)
    }

    @Test
    fun finishedReportWithTwoPhotosReachesTheServer() {
        val report = openReport()
        fill(report.get(), "Rear-ended at a red light")
        addPhoto(report.get(), 0, fromCamera = true)
        addPhoto(report.get(), 2, fromCamera = false)
        // Slots 0 and 2 are filled, so the counter reads 2 of the 4 slots; the slots need not be
        // next to each other.
        assertEquals("2 of 4 photos added", report.get().findViewById<TextView>(R.id.incident_photo_count).text.toString())
        report.get().findViewById<View>(R.id.incident_submit_button).performClick()
        waitFor { dialogMessage() == report.get().getString(R.string.submit_form) }

        val incident = server.store().records("incidents").single()
        val body = incident.getAsJsonObject("body")
        assertEquals("Rear-ended at a red light", body.get("description").asString)
        // The spinner positions from fill arrive as the server's string values, not as indexes.
        assertEquals("object_collision", body.get("incidentType").asString)
        assertEquals("no", body.get("injuries").asString)
        assertEquals("yes", body.get("policeInvolved").asString)

        // The photos go up through the service the report screen started.
        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(UploadIncidentReportPhoto::class.java.name, start.component!!.className)
        Robolectric.buildService(UploadIncidentReportPhoto::class.java, start).create().startCommand(0, 1)
        waitFor { server.store().records("photos").size == 2 }
        // Each uploaded photo must carry the uniqueId of the incident record just stored, linking
        // the two.
        assertTrue(server.store().records("photos").all { it.get("reportId").asString == incident.get("uniqueId").asString })

        // The submit_form dialog is dismissed only after the upload is checked; leaving then must
        // clear the in-progress marker.
        answerDialog()
        backToMore(report)
        assertFalse(inProgressShown())
    }

    @Test
    fun deletedDraftIsGone() {
        val report = openReport()
        fill(report.get(), "Mirror knocked off")
        // Saving first makes a stored draft exist, so the delete really removes something.
        report.get().findViewById<View>(R.id.incident_save_button).performClick()
        report.get().findViewById<View>(R.id.incident_delete_button).performClick()
        answerDialog()
        backToMore(report)
        assertFalse(inProgressShown())
        // A report reopened after the delete starts empty, and the save never reached the server.
        assertEquals("", description(openReport().get()).text.toString())
        assertTrue(server.store().records("incidents").isEmpty())
    }

    @Test
    fun incompleteReportIsNotSent() {
        val report = openReport().get()
        report.findViewById<Spinner>(R.id.incident_type_spinner).setSelection(1)
        report.findViewById<View>(R.id.incident_submit_button).performClick()
        waitFor { true }
        // With only a type chosen, submit must mark the description field with an error and send
        // nothing.
        assertNotNull(description(report).error)
        assertTrue(server.store().records("incidents").isEmpty())
    }

    @Test
    fun leavingWithoutChangesOrDecliningToSaveKeepsNoDraft() {
        val untouched = openReport()
        // Clearing the recorded dialogs makes the null from dialogMessage show that this back
        // press raised no dialog at all.
        ShadowAlertDialog.reset()
        untouched.get().onBackPressed()
        // With no changes, back closes the screen at once.
        assertTrue(untouched.get().isFinishing)
        assertNull(dialogMessage())
        backToMore(untouched)

        val declined = openReport()
        fill(declined.get(), "Hail damage")
        declined.get().onBackPressed()
        // BUTTON_NEGATIVE declines to save, so no in-progress draft may remain on the More tab.
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        backToMore(declined)
        assertFalse(inProgressShown())
    }
}
