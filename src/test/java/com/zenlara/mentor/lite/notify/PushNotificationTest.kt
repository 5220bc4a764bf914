/*
 * Sends Firebase messages to the messaging service the way the system does. Each test builds a
 * MESSAGING_EVENT or NEW_TOKEN intent, starts the service with it, then checks what happened: the
 * notification posted and the screen its tap opens, messages pulled from the server, or the token
 * saved. Every test starts signed in as the driver, whose user id is 1001. A last test cuts the
 * network and checks the notice shown.
 */
package com.zenlara.mentor.lite.notify

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.firebaseMessage.MentorFirebaseMessagingService
import com.zenlara.mentor.lite.network.CircleMessageManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.CircleDetailActivity
import com.zenlara.mentor.lite.ui.activity.NotificationDetailActivity
import com.zenlara.mentor.lite.ui.fragment.CircleMessageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Pushes as Firebase hands them to the app (a started MESSAGING_EVENT / NEW_TOKEN intent to the
 * messaging service), the notifications they post and the screens those open; and the network
 * notice.
 */
class PushNotificationTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each use takes a fresh shadow of the
     * NotificationManager and sees notifications posted since the last use.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun signedIn() = signIn()

    /** Delivers an FCM data message (or a new token) to the service as the system does. */
    private fun deliver(action: String, vararg data: Pair<String, String>) {
        // Setting the class makes the intent target this service directly; every data pair goes in
        // as a string extra, as FCM data payloads are strings.
        val intent = Intent(action).setClass(app, MentorFirebaseMessagingService::class.java)
        data.forEach { (k, v) -> intent.putExtra(k, v) }
        // create() and startCommand run the service's lifecycle in the test thread; 0 is the flags
        // and 1 the start id.
        Robolectric.buildService(MentorFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * Returns the intent the notification's PendingIntent wraps, without firing it; the tests
     * build the target activity from it themselves.
     */
    private fun tap(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun insightPushOpensItsDetail() {
        deliver("com.google.firebase.MESSAGING_EVENT", "type" to "POST_EVENT", "message" to "Hard braking on Main St",
            "context" to """{"appMessage":"<b>Brake earlier</b> when traffic slows."}""")
        // The insight push posts under id 905; the message extra becomes the notification's text.
        val notification = notifications.getNotification(905)
        assertEquals("Hard braking on Main St", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val detail = Robolectric.buildActivity(NotificationDetailActivity::class.java, tap(notification)).setup().get()
        // The appMessage inside the context JSON is shown with its markup dropped: "<b>Brake
        // earlier</b> when traffic slows." becomes "Brake earlier when traffic slows.".
        assertEquals("Brake earlier when traffic slows.",
            detail.findViewById<TextView>(R.id.notification_main_message).text.toString())
    }

    @Test
    fun circleMessagePushRefreshesMessagesAndOpensTheChat() {
        // The message is put on the server first, because the push carries only a preview and the
        // app must fetch the real message by circle.
        server.store().records("messages").add(JsonObject().apply {
            addProperty("circleMessageId", "m-push"); addProperty("circleId", "c1"); addProperty("messageText", "Coffee at 5?")
            addProperty("fromDriverId", "2001"); addProperty("fromDriverName", "Casey Coach")
            addProperty("messageTimestamp", System.currentTimeMillis()); addProperty("isGroupMessage", true)
            addProperty("isActivityMessage", false); add("toDriverIds", JsonArray()); add("toDriverNames", JsonArray())
            add("audience", JsonArray().apply { add("2001") })
        })
        deliver("com.google.firebase.MESSAGING_EVENT", "type" to "message", "message" to "Casey: Coffee at 5?",
            "circleId" to "c1", "fromUserId" to "2001", "isGroupMessage" to "true", "isActivityMessage" to "false")
        // Waiting on CircleMessageManager shows that the push led to a fetch for circle c1 that
        // brought back "Coffee at 5?".
        waitFor { CircleMessageManager.getInstance().getMessagesByCircleId("c1").any { it.messageText == "Coffee at 5?" } }

        val opened = tap(notifications.getNotification(888))
        // Tapping the circle-message notification must open CircleDetailActivity; building it and
        // waiting for a CircleMessageFragment shows that the chat itself comes up.
        assertEquals(CircleDetailActivity::class.java.name, opened.component!!.className)
        val chat = Robolectric.buildActivity(CircleDetailActivity::class.java, opened).setup().get()
        waitFor { chat.supportFragmentManager.fragments.any { it is CircleMessageFragment } }
    }

    @Test
    fun ownMessageIsNotNotified() {
        // fromUserId 1001 is the signed-in driver, so this is the driver's own message echoed
        // back.
        deliver("com.google.firebase.MESSAGING_EVENT", "type" to "message", "message" to "Me: on my way",
            "circleId" to "c1", "fromUserId" to "1001", "isGroupMessage" to "true")
        // No notification with id 888, the one circle messages use, may exist afterwards.
        assertNull(notifications.getNotification(888))
    }

    @Test
    fun refreshedTokenReachesTheServer() {
        deliver("com.google.firebase.messaging.NEW_TOKEN", "token" to "fcm-token-2")
        waitFor { server.store().records("deviceTokens").any { it.get("deviceToken").asString == "fcm-token-2" } }
        // The session flag must clear only after the token is stored, so a later start does not
        // send it again.
        waitFor { !SessionManager.getInstance().isFirebaseTokenNeedUpdateInBackend }
    }

    @Test
    fun losingTheNetworkShowsTheNotice() {
        // The screen is set up before the broadcast so it is in place when the connectivity change
        // arrives.
        val screen = Robolectric.buildActivity(NotificationDetailActivity::class.java).setup().get()
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // Clearing the active network changes nothing visible by itself; the CONNECTIVITY_ACTION
        // broadcast is what the app reacts to.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.you_dont_have_network), ShadowToast.getTextOfLatestToast())
    }
}
