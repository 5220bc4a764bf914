/*
 * Checks the rules of the coaching session form opened from the first session row of the first
 * driver. Completing with required answers missing is refused with a dialog that highlights the
 * missing rows. A radio answer shows or hides a dependent question. A plain save keeps the answers
 * and marks the intervention In Progress. Each test reads the server store's OneToOne intervention
 * to see which status the form sent.
 */
package com.zenlara.mentor.lite.coaching

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.zenlara.mentor.lite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class CoachingFormRulesTest : CoachingAppTest() {

    /**
     * first throws NoSuchElementException if the store holds no OneToOne intervention, so a
     * missing record fails the test instead of returning null.
     */
    private fun oneToOne() = server.store().records("interventions").first { it["intervention"].asString == "OneToOne" }

    @Test
    fun completingWithRequiredAnswersMissingIsRefused() {
        val form = openForm(openDriverSessions(), 0)
        tapSaveAndComplete(form)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals(form.getString(R.string.coaching_form_incomplete), message)
        // A non-null background marks a required row left empty; Notes is optional, so its row
        // stays unmarked.
        assertNotNull(formRow(form, "Session date").background)
        assertNull(formRow(form, "Notes").background)
        // Refusal leaves the form open and the server status unchanged at Required.
        assertFalse(form.isFinishing)
        assertEquals("Required", oneToOne()["status"].asString)
    }

    @Test
    fun anAnswerShowsTheQuestionThatDependsOnIt() {
        val form = openForm(openDriverSessions(), 0)
        assertEquals(View.GONE, formRow(form, "Why not?").visibility)
        // Child 1 of the radio group is the second choice, which reveals Why not?; child 0 hides
        // it again further down.
        formRow(form, "Action plan agreed").findViewById<RadioGroup>(R.id.radio_group).getChildAt(1).performClick()
        waitFor { formRow(form, "Why not?").visibility == View.VISIBLE }
        tapSaveAndComplete(form)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Once shown, the dependent question is required as well, so a refused completion flags it
        // too.
        assertNotNull(formRow(form, "Why not?").background)
        formRow(form, "Action plan agreed").findViewById<RadioGroup>(R.id.radio_group).getChildAt(0).performClick()
        waitFor { formRow(form, "Why not?").visibility == View.GONE }
    }

    @Test
    fun savingKeepsTheFormInProgressAndItsAnswersComeBack() {
        val detail = openDriverSessions()
        val form = openForm(detail, 0)
        formRow(form, "Notes").findViewById<EditText>(R.id.answer_text).setText("Talked about speed")
        // save_btn is the plain save, unlike tapSaveAndComplete, so the status becomes In Progress
        // rather than Complete.
        form.findViewById<View>(R.id.save_btn).performClick()
        waitFor { form.isFinishing }
        assertEquals("In Progress", oneToOne()["status"].asString)

        // The detail rows only change after the result is delivered and the screen resumes, hence
        // the wait on row 0's status.
        returnResult(detail, form)
        waitFor { sessionRows(detail).getChildAt(0)?.findViewById<TextView>(R.id.status)?.text?.toString() == "In Progress" }
        // Reopening the same row must load the saved Notes text back into the form.
        val reopened = openForm(detail, 0)
        assertEquals("Talked about speed", formRow(reopened, "Notes").findViewById<EditText>(R.id.answer_text).text.toString())
    }
}
