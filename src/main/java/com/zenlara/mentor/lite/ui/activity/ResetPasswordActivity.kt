/*
 * Lets the user request a password reset link for an email address and reports the outcome in
 * one-option dialogs. onCreate pre-fills the field from the launching intent and wires the
 * buttons; a reset tap checks the trimmed email and hands it to resetPassword. resetPassword
 * checks the network, shows a blocking progress dialog and enqueues the request; every outcome
 * dismisses that dialog before showing another. On success, tapping the dialog's option calls
 * closeSupportActivity, which closes SupportActivity through a local broadcast and returns the
 * email to the caller. progressDialog and passwordResetCall are shared with the cleanup in
 * onBackPressed and onDestroy.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.ui.fragment.EmailLoginActivityFragment
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogOneOptionClickListener
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import java.lang.ref.WeakReference
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordActivity : AppCompatActivity() {
    private lateinit var emailInput: EditText
    private lateinit var backButton: ImageView
    private lateinit var resetBtn: Button
    /**
     * Keeps the pending request so onDestroy can cancel it; each reset tap replaces it.
     */
    private var passwordResetCall: Call<ResponseBody>? = null
    /**
     * Null until the first reset attempt; dismissProgressBar is the only place that closes it.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pw)
        // Null or empty when the caller passed no email; the field is then left blank.
        val emailStr = intent.getStringExtra("LOGIN_EMAIL")
        emailInput = findViewById(R.id.email_input)
        backButton = findViewById(R.id.back_button)

        if (!emailStr.isNullOrEmpty()) {
            emailInput.setText(emailStr)
            emailInput.setSelection(emailInput.text.length)
        }

        resetBtn = findViewById(R.id.reset_button)
        initInteraction()
    }

    private fun initInteraction() {
        resetBtn.setOnClickListener {
            hideKeyboard()

            // Trims leading and trailing characters with codes up to the space, so "  " becomes
            // empty and is rejected below; the email's format is not checked here.
            val email = emailInput.text.toString().trim { it <= ' ' }
            if (email.isEmpty()) {
                Toast.makeText(
                    this,
                    MentorValues.getString(R.string.sign_in_invalid_email),
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }

            resetPassword(email)

        }

        backButton.setOnClickListener {
            finish()
        }
    }

    private fun resetPassword(email: String) {
        // The activity goes to DialogUtil wrapped in a WeakReference, and the same reference is
        // checked below before the progress dialog is shown.
        val activity = WeakReference<Activity>(this)
        if (SessionManager.getInstance().isNetworkAvailable) {
            try {
                progressDialog =
                    DialogUtil.createProgressDialog(
                        activity,
                        MentorValues.getString(R.string.please_wait)
                    )
                // Not cancelable, so the user cannot dismiss it with back or an outside touch
                // while the request is pending.
                progressDialog!!.setCancelable(false)
                // The dialog is shown only while the activity is still present and not finishing;
                // any failure while creating or showing it is ignored and the request is still
                // sent.
                if (activity.get() != null && !activity.get()!!.isFinishing) progressDialog!!.show()
            } catch (ignore: Exception) {
                // Do Nothing
            }
            // May return null; the else branch below then reports an internal error.
            passwordResetCall = SessionManager.getInstance()
                .resetPassword(email)
            if (passwordResetCall != null) {
                // Runs asynchronously; each callback dismisses the progress dialog before it shows
                // its own dialog.
                passwordResetCall!!.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>, response: Response<ResponseBody>,
                    ) {
                        if (response.isSuccessful) {
                            dismissProgressBar()
                            // The screen stays open until the user taps this dialog's option.
                            DialogUtil.showOneOptionDialog(
                                activity,
                                MentorValues.getString(R.string.sign_in_reset_link),
                                object : DialogOneOptionClickListener {
                                    override fun onOptionClicked() {
                                        closeSupportActivity(email)
                                    }
                                })

                        } else {
                            dismissProgressBar()
                            // Turns the error body of a non-2xx response into the text shown to
                            // the user.
                            val errorMsg =
                                NetworkUtil.extractErrorMessage(response.errorBody())
                            DialogUtil.showOneOptionDialog(activity, errorMsg)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        dismissProgressBar()
                        DialogUtil.showOneOptionDialog(
                            activity,
                            t.localizedMessage
                                ?: MentorValues.getString(
                                    R.string.internal_error
                                )
                        )
                    }
                })
            } else {
                dismissProgressBar()
                DialogUtil.showOneOptionDialog(
                    activity,
                    MentorValues.getString(R.string.internal_error)
                )
            }
        } else {
            dismissProgressBar()
            DialogUtil.showOneOptionDialog(
                activity,
                MentorValues.getString(R.string.no_network)
            )
        }
    }


     /**
      * Sends CLOSE_SUPPORT, which SupportActivity's receiver handles by finishing, then returns
      * RESULT_OK with the email under EmailLoginActivityFragment.refreshUserName so the caller can
      * show it.
      */
     fun closeSupportActivity(email: String) {
        LocalBroadcastManager.getInstance(this@ResetPasswordActivity)
            .sendBroadcast(Intent("CLOSE_SUPPORT"))
        val returnIntent = Intent()
        returnIntent.putExtra(EmailLoginActivityFragment.refreshUserName, email)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    private fun dismissProgressBar() {
        try {
            // Exceptions from dismissing are ignored, for example when the dialog's window is
            // already gone.
            if (progressDialog != null) progressDialog!!.dismiss()
        } catch (ignore: Exception) {
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismissProgressBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressBar()

        try {
            // Cancels a request that is still pending when the screen is destroyed.
            passwordResetCall?.cancel()
        } catch (ignore: Exception) {
        }
    }

    private fun hideKeyboard() {
        val imm = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 passes no extra hide options.
        imm.hideSoftInputFromWindow(emailInput.windowToken, 0)
    }


}
