/*
 * Sends a support ticket through the More tab's support list into the feedback form. An empty
 * comment must raise the support_no_message alert and store no feedback record. A real comment
 * must arrive with the user id and a non-empty log file. Afterwards a dialog naming the driver's
 * email must appear.
 */
package com.zenlara.mentor.lite.more

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.FeedbackActivity
import com.zenlara.mentor.lite.ui.activity.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class SupportTicketTest : MoreTestBase() {

    @Test
    fun ticketReachesTheServerWithItsLogsAndAnEmptyOneIsRefused() {
        val main = openMore().get()
        clickRow(main, R.id.support_list, 0)
        val support = openStarted(SupportActivity::class.java)
        val rows = support.findViewById<RecyclerView>(R.id.support_list_recycler_view)
        // The support list fills after the screen opens, so the test waits until a view holder
        // exists at position 1 before clicking it.
        waitFor { rows.findViewHolderForAdapterPosition(1) != null }
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val feedback = openStarted(FeedbackActivity::class.java)

        // Submitting with nothing typed must be stopped on the phone: the alert appears and the
        // server's feedback records stay empty.
        feedback.findViewById<View>(R.id.submit_btn).performClick()
        assertEquals(feedback.getString(R.string.support_no_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertTrue(server.store().records("feedback").isEmpty())

        feedback.findViewById<EditText>(R.id.comment_etv).setText("My trip to the depot is missing")
        feedback.findViewById<View>(R.id.submit_btn).performClick()
        waitFor { server.store().records("feedback").isNotEmpty() }
        val ticket = server.store().records("feedback").single()
        assertEquals("My trip to the depot is missing", ticket.getAsJsonObject("data").get("comment").asString)
        assertEquals("1001", ticket.get("userId").asString)
        // A log file of positive size proves the app's logs went up with the ticket, not just the
        // text.
        assertTrue(ticket.getAsJsonObject("logfile").get("size").asInt > 0)
        // getLatestDialog covers any dialog, not only alert dialogs; the test reads its standard
        // message view until it mentions the driver's email.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.contains(DRIVER_EMAIL) == true }
    }
}
