/*
 * Hosts a single EmailLoginActivityFragment that does the sign-in and calls back through
 * LoginCallbacks. startLaunchActivity stores the identifier and restarts the task at
 * LaunchActivity. Password-reset and scan results arrive here and are handed to that fragment.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.fragment.EmailLoginActivityFragment
import com.zenlara.mentor.lite.ui.fragment.LoginCallbacks
import com.zenlara.mentor.lite.util.Constants.RequestCode.Companion.REQUEST_RESET_PW
import com.zenlara.mentor.lite.util.Constants.RequestCode.Companion.REQUEST_SCAN_PW
import com.zenlara.mentor.lite.util.Constants.RequestCode.Companion.REQUEST_SCAN_USERNAME

/**
 * Hosts the sign-in form. A signed-in user's email or phone is kept for the support ticket, and
 * the launcher then routes on. Reset and scan results come back here and go to the form.
 */
class LoginActivity : AppCompatActivity(), LoginCallbacks {
    private lateinit var loginFragment: EmailLoginActivityFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // After recreation the fragment manager has already restored the form, so it is reused
        // rather than added a second time.
        val existing = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (existing is EmailLoginActivityFragment) {
            loginFragment = existing
        } else {
            loginFragment = EmailLoginActivityFragment.newCurrentInstance
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, loginFragment).commit()
        }
    }

    override fun startLaunchActivity(emailOrPhone: String, isEmail: Boolean) {
        val cacheHelper = SessionManager.getInstance().cacheHelper
        // Only one of email or phone is stored, depending on which kind was entered.
        if (isEmail) cacheHelper.setUserEmail(emailOrPhone) else cacheHelper.setUserPhone(emailOrPhone)
        val intent = Intent(this, LaunchActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the back stack, so back from the next screen cannot
        // return to the login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the form unchanged; a reset and a username scan both
        // refresh the email.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_RESET_PW, REQUEST_SCAN_USERNAME -> loginFragment.refreshEmail(data)
            REQUEST_SCAN_PW -> loginFragment.refreshPassword(data)
        }
    }
}
