/*
 * Runs the traveled-distance form from the More tab. A valid reading is stored on the server and
 * shown in the history screen. The tests also check when the submit button turns on. Readings are
 * compared with the user's earlier ones, even when those are in a different unit. thisMonth is the
 * year-month string that both the server record and the history row must carry.
 */
package com.zenlara.mentor.lite.reports

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.TraveledReportActivity
import com.zenlara.mentor.lite.ui.activity.TraveledReportHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Calendar

/**
 * The traveled-distance report as the More tab's row opens it (MainScreenActivity
 * .submitTraveledReport), its history, and the checks on a reading.
 */
class TraveledReportTest : ReportsAppTest() {
    private val now: Calendar = Calendar.getInstance()
    /**
     * Calendar.MONTH counts January as 0, hence the + 1; for March of a year this gives year-03.
     */
    private val thisMonth = "%d-%02d".format(now[Calendar.YEAR], now[Calendar.MONTH] + 1)

    @Before
    fun open() = openMoreTab()

    private fun openForm(): TraveledReportActivity =
        openFromMore(R.id.traveled_distance_report_section, TraveledReportActivity::class.java).get()

    /** Total odometer reading in km for this month. */
    private fun fill(form: Activity, reading: String) {
        form.findViewById<Spinner>(R.id.distance_traveled_reporting_spinner).setSelection(2)
        // Picks position MONTH + 1, the current month as fill expects it to appear in the list.
        form.findViewById<Spinner>(R.id.month_spinner).setSelection(now[Calendar.MONTH] + 1)
        form.findViewById<Spinner>(R.id.year_spinner).setSelection(2)
        // Units position 1 shows up on the server as kms and in the history as km.
        form.findViewById<Spinner>(R.id.units_spinner).setSelection(1)
        form.findViewById<EditText>(R.id.odometer_reading_number).setText(reading)
        waitFor { true }
    }

    private fun submit(form: Activity) = form.findViewById<View>(R.id.submit_button)

    @Test
    fun submittedReadingShowsInTheHistory() {
        val form = openForm()
        fill(form, "12000")
        waitFor { submit(form).isEnabled }
        submit(form).performClick()
        waitFor { dialogMessage() == form.getString(R.string.submit_form) }
        val saved = server.store().records("odometers").single()
        // The four server fields are checked together, in the order of the names in the second
        // list.
        assertEquals(listOf("12000", thisMonth, "odometer", "kms"),
            listOf("distance", "month_id", "reading_type", "units").map { saved.get(it).asString })

        form.findViewById<View>(R.id.user_report_history_button).performClick()
        // nextStarted(form) takes the intent the history button started, so the history screen is
        // built as the app asked for it.
        val history = Robolectric.buildActivity(TraveledReportHistoryActivity::class.java, nextStarted(form)).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.history_list)
        waitFor { list.adapter!!.itemCount == 1 }
        // The row is created and bound by hand from the adapter, so its texts can be read without
        // relying on layout.
        val row = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 0) }.itemView
        assertEquals(listOf(form.getString(R.string.odometer_camel), thisMonth, "12000 (km)"),
            listOf(R.id.type, R.id.month_year, R.id.reading_value).map { row.findViewById<TextView>(it).text.toString() })
        // With one entry the empty-list text must be hidden.
        assertEquals(View.GONE, history.findViewById<View>(R.id.empty_view_text).visibility)
    }

    @Test
    fun readingBelowTheLastOneIsRefused() {
        // The clone keeps now untouched; adding -1 month to January rolls the year back too.
        val lastMonth = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        server.store().records("odometers").add(JsonObject().apply {
            addProperty("userId", "1001"); addProperty("reading_type", "odometer"); addProperty("units", "miles")
            addProperty("distance", "10000"); addProperty("month_id", "%d-%02d".format(lastMonth[Calendar.YEAR], lastMonth[Calendar.MONTH] + 1))
        })
        val form = openForm()
        // 10000 mi is 16093 km.
        fill(form, "16000")
        // The form checks against the history it reads from the server when it opens.
        waitFor { !submit(form).isEnabled }
        // Clicking the disabled button must not store anything: the server keeps only the seeded
        // reading.
        submit(form).performClick()
        waitFor { true }
        assertEquals(1, server.store().records("odometers").size)

        // 16100 km is above the 16093 km that 10000 mi comes to, so the same form now accepts it.
        form.findViewById<EditText>(R.id.odometer_reading_number).setText("16100")
        waitFor { submit(form).isEnabled }
    }

    @Test
    fun incompleteFormCannotBeSubmitted() {
        val form = openForm()
        assertFalse(submit(form).isEnabled)
        // With every spinner set, a reading of 0 still keeps submit off, while 500 turns it on.
        fill(form, "0")
        assertFalse(submit(form).isEnabled)
        fill(form, "500")
        assertTrue(submit(form).isEnabled)
    }
}
