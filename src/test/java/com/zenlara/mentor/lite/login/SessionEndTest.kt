/*
 * Checks two ways a session ends. Logging out from the More tab returns to login and puts the
 * token's id on the server's revoked list, and a token revoked on the server sends the user to
 * login on the next start.
 */
package com.zenlara.mentor.lite.login

import android.os.Looper
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.LaunchActivity
import com.zenlara.mentor.lite.ui.activity.LoginActivity
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SessionEndTest : LoginTestBase() {

    @Test
    fun logOutReturnsToLoginAndTheServerForgetsTheToken() {
        tourSeen()
        signIn()
        val jti = tokenId()
        startApp()
        val main = openNext(MainScreenActivity::class.java)
        click(main, R.id.more_view)
        click(main, R.id.logout_more)
        // Advances the main looper six seconds so work the app delays after logout runs before the
        // next screen is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        openNext(LaunchActivity::class.java)
        awaitStarted(LoginActivity::class.java)
        assertFalse(signedIn())
        waitFor { server.store().find("revokedTokens", "jti", jti) != null }
    }

    @Test
    fun unauthorizedAnswerSendsTheUserToLogin() {
        tourSeen()
        signIn()
        // The session ends on the server's side, as when it is revoked elsewhere.
        server.store().records("revokedTokens").add(JsonObject().apply { addProperty("jti", tokenId()) })
        startApp()
        openNext(MainScreenActivity::class.java)
        awaitStarted(LoginActivity::class.java)
        assertFalse(signedIn())
    }

    private fun tokenId(): String {
        // The token is a JWT: its second dot-separated part holds the claims as URL-safe Base64
        // JSON, from which jti is read.
        val claims = SessionManager.getAccessToken().removePrefix("Bearer ").split(".")[1]
        return JsonParser.parseString(String(Base64.decode(claims, Base64.URL_SAFE))).asJsonObject.get("jti").asString
    }
}
