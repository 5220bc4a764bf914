/*
 * Walks the user through an SMS password reset inside one fragment container. The country fragment
 * is added once. Each later step is an SmsInputFragment that showStep pushes onto the back stack
 * under the step's name, so the fragment on top decides what runCurrentStep does and what
 * showTitle displays. The answers gathered along the way (country, full phone number, verification
 * code) live in fields that survive recreation through the saved state bundle. Each server call
 * goes through request, which shows a progress dialog and passes the response to a success action
 * or an error dialog. The SmsCallBack overrides give outside callers those answers and the dialog
 * and bottom-button controls.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.databinding.ActivitySmsResetPasswordBinding
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.network.model.smsModel.CountryModel
import com.zenlara.mentor.lite.ui.fragment.smsLogin.PhoneCountrySelectionType
import com.zenlara.mentor.lite.ui.fragment.smsLogin.SmsCallBack
import com.zenlara.mentor.lite.ui.fragment.smsLogin.SmsCountrySelectionFragment
import com.zenlara.mentor.lite.ui.fragment.smsLogin.SmsInputFragment
import com.zenlara.mentor.lite.ui.fragment.smsLogin.SmsInputFragment.Step
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger

/**
 * Password reset by SMS: country, phone number (the server texts a code), the code, then the new
 * password. The bottom button runs the current step; Back returns to the previous one.
 */
class SmsResetPasswordActivity : AppCompatActivity(), SmsCallBack {
    private val log: Logger = Logger.getLogger("SmsResetPasswordActivity")
    private lateinit var binding: ActivitySmsResetPasswordBinding
    /**
     * Set when leaving the country step. The phone step reads its phone code with !!, so it must
     * be set before any SmsInputFragment is shown.
     */
    private var country: CountryModel? = null
    /**
     * Holds the full number with country code, and is set only after the server accepts it for
     * verification. The code and password steps use it with !!.
     */
    private var phoneNumber: String? = null
    /**
     * Set only after the server accepts the code, then sent again with the new password.
     */
    private var verificationCode: String? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySmsResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.smsBackButton.setOnClickListener { onBackPressed() }
        binding.smsCloseButton.setOnClickListener { finish() }
        binding.smsButton.setOnClickListener { runCurrentStep() }
        // Fires on every push and pop, including the pop from the failure dialog, so the title
        // follows the visible step.
        supportFragmentManager.addOnBackStackChangedListener { showTitle() }
        // A recreated screen gets its step back from the fragment manager and its answers here.
        if (savedInstanceState == null) {
            // commitNow places the fragment synchronously, so the showTitle call below already
            // finds it.
            supportFragmentManager.beginTransaction()
                .add(R.id.container, SmsCountrySelectionFragment.newInstance(PhoneCountrySelectionType.RESET_PASSWORD_WITH_SMS))
                .commitNow()
        }
        // On a fresh start all three answers are null.
        country = savedInstanceState?.getSerializable(COUNTRY) as CountryModel?
        phoneNumber = savedInstanceState?.getString(PHONE_NUMBER)
        verificationCode = savedInstanceState?.getString(VERIFICATION_CODE)
        showTitle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(COUNTRY, country)
        outState.putString(PHONE_NUMBER, phoneNumber)
        outState.putString(VERIFICATION_CODE, verificationCode)
    }

    /**
     * The fragment currently on top in the container, which marks the current step.
     */
    private fun currentFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

    private fun showTitle() {
        val current = currentFragment()
        binding.fragmentTitle.text = MentorValues.getString(
            when ((current as? SmsInputFragment)?.step) {
                Step.PHONE_NUMBER -> R.string.sms_phone_number_title
                Step.VERIFICATION_CODE -> R.string.sms_verification_code_title
                Step.NEW_PASSWORD -> R.string.sms_new_password_title
                null -> R.string.country_name
            }
        )
    }

    private fun showStep(fragment: SmsInputFragment) {
        // replace plus addToBackStack lets Back return to the previous step. The step name becomes
        // the back stack entry name that displayDialogBackToScreen pops to.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(fragment.step.name)
            .commit()
    }

    private fun runCurrentStep() {
        when (val current = currentFragment()) {
            is SmsCountrySelectionFragment -> {
                // With no country selected the button does nothing.
                country = current.getSelectedCountry() ?: return
                showStep(SmsInputFragment.newInstance(Step.PHONE_NUMBER, country!!.phoneCode))
            }
            is SmsInputFragment -> when (current.step) {
                Step.PHONE_NUMBER -> {
                    // The trimmed phone code is joined to the typed text, so " +1" and "5551234"
                    // give "+15551234". The field phoneNumber is only set once the server accepts
                    // this number.
                    val phone = country!!.phoneCode.trim() + current.text
                    request({ getPhoneNumberVerify(phone) }) { showCheckingVerificationCodeFragment(phone) }
                }
                Step.VERIFICATION_CODE -> {
                    val code = current.text
                    // The code is checked against the stored number and kept only when the server
                    // accepts it.
                    request({ checkingVerificationCode(phoneNumber!!, code) }) {
                        verificationCode = code
                        showResetPasswordFragment(phoneNumber)
                    }
                }
                Step.NEW_PASSWORD -> {
                    // A mismatch is caught here, before any network call.
                    if (current.text != current.confirmationText) {
                        displayDialog(MentorValues.getString(R.string.sms_password_mismatch))
                        return
                    }
                    val password = current.text
                    request({ resetPasswordBySms(phoneNumber!!, verificationCode!!, password) },
                        onFailure = { displayDialogBackToScreen(MentorValues.getString(R.string.failed), it, Step.PHONE_NUMBER.name) }) {
                        // On success the dialog's button closes the screen.
                        displayDialogFinish("", MentorValues.getString(R.string.sms_password_reset_done))
                    }
                }
            }
        }
    }

    /** Runs the call off the main thread with the progress dialog up, then reports. */
    private fun request(
        call: SessionManager.() -> GenericResponse,
        onFailure: (String) -> Unit = { displayDialog(MentorValues.getString(R.string.failed), it) },
        onSuccess: () -> Unit
    ) {
        displayProgressDialog()
        // This scope is not tied to the activity, so the call runs to the end even after the
        // screen is gone. The isFinishing and isDestroyed check below keeps a late result from
        // touching a dead screen.
        CoroutineScope(Dispatchers.Main).launch {
            // call is an extension lambda, so it runs with the session singleton as receiver on
            // the IO dispatcher.
            val response = withContext(Dispatchers.IO) { SessionManager.getInstance().call() }
            // The dialog is dismissed before the check, so it never outlives the request.
            dismissProgressDialog()
            if (isFinishing || isDestroyed) return@launch
            if (response.isSuccessful) {
                onSuccess()
            } else {
                log.warn("SMS reset step failed: $response")
                // The message comes from the response via smsErrorMessage. By default it is shown
                // under the generic failed title.
                onFailure(SmsInputFragment.smsErrorMessage(response))
            }
        }
    }

    override fun getPhoneNumber(): String? = phoneNumber

    override fun getVerificationCode(): String? = verificationCode

    override fun displayDialog(title: String?, message: String?) {
        // A null title or message is shown as an empty string.
        DialogUtil.showOneOptionDialog(WeakReference(this), title.orEmpty(), message.orEmpty(), null)
    }

    override fun displayDialog(message: String?) {
        displayDialog("", message)
    }

    override fun displayDialogFinish(title: String?, message: String?) {
        DialogUtil.showOneOptionDialog(WeakReference(this), title.orEmpty(), message.orEmpty()) { finish() }
    }

    override fun displayDialogBackToScreen(title: String?, message: String?, screen: String?) {
        DialogUtil.showOneOptionDialog(WeakReference(this), title.orEmpty(), message.orEmpty()) {
            // Pops back to the named step and leaves that step on screen.
            supportFragmentManager.popBackStack(screen, 0)
        }
    }

    override fun displayProgressDialog() {
        // Each call makes a new dialog and overwrites the field.
        progressDialog = DialogUtil.createProgressDialog(WeakReference(this), MentorValues.getString(R.string.please_wait))
        progressDialog!!.show()
    }

    override fun dismissProgressDialog() {
        // dismiss can throw when the window is already gone, and that is ignored. The field is
        // cleared either way, so a second call does nothing.
        try {
            progressDialog?.dismiss()
        } catch (ignore: Exception) {
        }
        progressDialog = null
    }

    override fun showCheckingVerificationCodeFragment(phoneNumber: String?) {
        this.phoneNumber = phoneNumber
        showStep(SmsInputFragment.newInstance(Step.VERIFICATION_CODE))
    }

    override fun showResetPasswordFragment(phoneNumber: String?) {
        showStep(SmsInputFragment.newInstance(Step.NEW_PASSWORD))
    }

    override fun disableBottomButton() {
        // The disabled state is also shown by the grey background; enableBottomButton restores the
        // blue one.
        binding.smsButton.isEnabled = false
        binding.smsButton.background = MentorValues.getDrawable(R.drawable.round_corner_grey)
    }

    override fun enableBottomButton() {
        binding.smsButton.isEnabled = true
        binding.smsButton.background = MentorValues.getDrawable(R.drawable.round_corner_general_blue)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears a progress dialog that is still up if the screen goes away during a request.
        dismissProgressDialog()
    }

    companion object {
        private const val COUNTRY = "country"
        private const val PHONE_NUMBER = "phoneNumber"
        private const val VERIFICATION_CODE = "verificationCode"
    }
}
