/*
 * Checks the circle detail's leaderboard and group chat across two accounts on one server. The
 * driver sees the ranking with the second member's score withheld and sends two messages;
 * secondDevice then clears the app and its preferences so the coach signs in as if on another
 * phone. The coach must see her own score, an unread count of 2 that clears once the chat opens,
 * and both messages in sending order.
 */
package com.zenlara.mentor.lite.circles

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.custom.NumberIndicator
import com.zenlara.mentor.lite.ui.activity.CircleDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class LeaderboardGroupChatTest : CircleAppTest() {

    /**
     * Waiting until the server's messages store holds the text keeps the next send or the device
     * switch from starting before the post arrived.
     */
    private fun send(detail: CircleDetailActivity, text: String) {
        detail.findViewById<EditText>(R.id.message_etv).setText(text)
        click(detail, R.id.send_btn)
        waitFor { server.store().records("messages").any { (it as JsonObject).get("messageText").asString == text } }
    }

    /**
     * Null when the indicator is hidden, so a read chat gives null rather than a count.
     */
    private fun unread(detail: CircleDetailActivity): String? =
        detail.findViewById<NumberIndicator>(R.id.msg_indicator).takeIf { it.visibility == View.VISIBLE }
            ?.findViewById<TextView>(R.id.valueTextView)?.text?.toString()

    @Test
    fun leaderboardRanksByScoreAndGroupMessagesReadInOrderOnTheOtherSide() {
        // Casey doesn't share her scores with the circle: others rank her last, without a score.
        server.store().find("circles", "id", "c1")!!.getAsJsonArray("members")[1].asJsonObject.addProperty("setting", 0)
        val a = openCircle(openDashboard(DRIVER_EMAIL, DRIVER_PASSWORD), SEED_CIRCLE)
        // The withheld member's row ends in a space because its score text is empty: "2 Casey
        // Coach ".
        assertEquals(listOf("1 Dana Driver 82", "2 Casey Coach "), leaderboardRows(a))
        click(a, R.id.msg_container)
        send(a, "Hello team")
        send(a, "Who drives tonight?")

        secondDevice()
        val b = openCircle(openDashboard(COACH_EMAIL, COACH_PASSWORD), SEED_CIRCLE)
        // Her own score always shows; the server's overall scores rank her 88 above Dana's 82.
        assertEquals(listOf("1 Casey Coach 88", "2 Dana Driver 82"), leaderboardRows(b))
        waitFor { unread(b) == "2" }
        click(b, R.id.msg_container)
        // Opening the chat must hide the unread indicator at once, with no wait.
        assertEquals(null, unread(b))
        val messages = b.findViewById<RecyclerView>(R.id.message_recycler_view)
        waitFor { messages.adapter?.itemCount == 2 }
        assertEquals(listOf("Hello team", "Who drives tonight?"), rowTexts(messages, R.id.message_tv))
        assertEquals(listOf(DRIVER_NAME, DRIVER_NAME), rowTexts(messages, R.id.from_name))
    }
}
