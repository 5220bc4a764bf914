/*
 * Drives a circle member's profile end to end on two devices. First the driver signs in, opens the
 * seeded circle, taps the top leaderboard row and checks the profile's stats and score cards. The
 * driver then pokes that member and sends a direct message, and both are checked among the server
 * store's messages records. Next the coach signs in on a second device: the activity tab shows the
 * poke, and the profile of the second-ranked member shows the message. openMember turns a
 * leaderboard tap into a started profile activity, and text reads a TextView from the whole window
 * or from within one container.
 */
package com.zenlara.mentor.lite.circles

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.ui.activity.CircleUserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MemberProfileTest : CircleAppTest() {

    /** Taps the leaderboard row of the member and opens the profile it starts. */
    private fun openMember(detail: Activity, rank: Int): CircleUserInfoActivity {
        val list = leaderboard(detail)
        // rank is 1-based, so rank 1 is adapter position 0; the view holder must already exist,
        // otherwise the !! throws NullPointerException.
        list.findViewHolderForAdapterPosition(rank - 1)!!.itemView.performClick()
        return Robolectric.buildActivity(CircleUserInfoActivity::class.java, nextStarted(detail)).setup().get()
    }

    private fun text(activity: Activity, id: Int, inside: Int = View.NO_ID): String {
        // With the default View.NO_ID the whole decor view is searched; otherwise the lookup is
        // scoped to one container, which tells apart views sharing an id, such as trend_rate in
        // overall_card and a_card.
        val parent = if (inside == View.NO_ID) activity.window.decorView else activity.findViewById(inside)
        return parent.findViewById<TextView>(id).text.toString()
    }

    /**
     * Re-queried on every call rather than kept, so a waitFor condition can see messages written
     * after a click.
     */
    private fun messages(): List<JsonObject> = server.store().records("messages")

    @Test
    fun memberProfileShowsScoresAndStatsAndPokeAndDirectMessageReachTheMember() {
        // Casey drives a FICO-scored app, whose members show their score cards and trip stats.
        server.store().user("2001").addProperty("mentorVersion", "Mentor")
        val detail = openCircle(openDashboard(DRIVER_EMAIL, DRIVER_PASSWORD), SEED_CIRCLE)
        leaderboardRows(detail)
        val casey = openMember(detail, 1)
        // The profile loads asynchronously, so the title is polled before any other field is read.
        waitFor { text(casey, R.id.user_title) == "Casey Coach" }
        assertEquals(View.VISIBLE, casey.findViewById<View>(R.id.stats_part).visibility)
        // 268 km in miles, 21,600 s in hours, 41 trips: the units of Dana's account are miles.
        assertEquals(listOf("167", "6", "41"), listOf(R.id.mile_value, R.id.hour_value, R.id.trip_value).map { text(casey, it) })
        assertEquals(casey.getString(R.string.good), text(casey, R.id.trend_rate, R.id.overall_card))
        assertEquals(casey.getString(R.string.great), text(casey, R.id.trend_rate, R.id.a_card))

        click(casey, R.id.poke_btn)
        // The poke reaches the server as a message whose text is the fixed ED_POKE, not a shown
        // wording.
        waitFor { messages().any { it.get("messageText").asString == "ED_POKE" } }
        click(casey, R.id.msg_container)
        casey.findViewById<EditText>(R.id.message_etv).setText("See you at six")
        click(casey, R.id.send_btn)
        waitFor { messages().any { it.get("messageText").asString == "See you at six" } }
        // last() is the typed message, sent after the poke, and its first recipient is the
        // profiled member 2001.
        assertEquals("2001", messages().last().getAsJsonArray("toDriverIds")[0].asString)

        secondDevice()
        // From here the same test acts as the coach, seeing only what the first device sent
        // through the server.
        val b = openCircle(openDashboard(COACH_EMAIL, COACH_PASSWORD), SEED_CIRCLE)
        // The indicator is visible before the tab is opened and gone afterwards (checked below),
        // so opening the tab clears it.
        waitFor { b.findViewById<View>(R.id.activity_indicator).visibility == View.VISIBLE }
        click(b, R.id.activity_tab_container)
        val feed = b.findViewById<RecyclerView>(R.id.activity_recycler_view)
        waitFor { feed.adapter?.itemCount == 1 }
        // The single feed row joins the sender's name and the poked_you string with one space.
        assertEquals(listOf("$DRIVER_NAME ${b.getString(R.string.poked_you)}"), rowTexts(feed, R.id.msg_tv))
        assertEquals(View.GONE, b.findViewById<View>(R.id.activity_indicator).visibility)

        click(b, R.id.profile_container)
        // Rank 2 on the coach's leaderboard is the member who sent the message above.
        val dana = openMember(b, 2)
        // msg_indicator shows the unread message before the chat is opened.
        waitFor { dana.findViewById<View>(R.id.msg_indicator).visibility == View.VISIBLE }
        click(dana, R.id.msg_container)
        val chat = dana.findViewById<RecyclerView>(R.id.message_recycler_view)
        waitFor { chat.adapter?.itemCount == 1 }
        assertEquals(listOf("See you at six"), rowTexts(chat, R.id.message_tv))
    }
}
