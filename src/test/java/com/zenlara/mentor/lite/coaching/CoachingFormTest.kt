/*
 * Fills every required answer of the first session's form and completes it: a date through the
 * picker's positive button, the second spinner entry and the first radio choice. It then checks
 * the result code, the intervention's Complete status and the submission's formData in the server
 * store. The submission is looked up by the intervention's submissionId, so the test also proves
 * the two records are linked.
 */
package com.zenlara.mentor.lite.coaching

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.RadioGroup
import android.widget.Spinner
import com.zenlara.mentor.lite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDatePickerDialog

class CoachingFormTest : CoachingAppTest() {

    @Test
    fun anAnsweredFormIsSavedAndCompletedAndTheOutstandingCountDrops() {
        val detail = openDriverSessions()
        val form = openForm(detail, 0)
        formRow(form, "Session date").findViewById<android.view.View>(R.id.date_text).performClick()
        (ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Position 1 is the choice stored as speeding, as asserted below.
        formRow(form, "Main topic").findViewById<Spinner>(R.id.spinner).setSelection(1)
        formRow(form, "Action plan agreed").findViewById<RadioGroup>(R.id.radio_group).getChildAt(0).performClick()
        tapSaveAndComplete(form)

        waitFor { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        val intervention = server.store().records("interventions").first { it["intervention"].asString == "OneToOne" }
        assertEquals("Complete", intervention["status"].asString)
        val answers = server.store().find("submissions", "submissionId", intervention["submissionId"].asString)["formData"].asJsonObject
        assertEquals("speeding", answers["topic"].asString)
        assertEquals("yes", answers["agreed"].asString)
        // Month and day may have one or two digits after the four-digit year, so both padded and
        // unpadded forms pass.
        assertTrue(answers["sessionDate"].asString.matches(Regex("\\d{4}-\\d{1,2}-\\d{1,2}")))

        // Back on the detail screen the count is read again; with none left it closes.
        returnResult(detail, form)
        waitFor { detail.isFinishing }
    }
}
