/*
 * Presents a sign-in screen that takes either an email or a phone number plus a password, trims
 * and validates the input, applies a failed-attempt lockout kept in SessionManager, and then runs
 * a background login request. The sign-in button and the Enter key in the password field both
 * route to login() or loginWithMobileNumber(), chosen by signWithEmail, which the email and phone
 * icons flip. Both paths show a dialog on bad input, check the terms checkbox when
 * EnvironmentManager.isChinaApp() is true, and end in loginNetworkTask. Its listener either passes
 * the username to the host's LoginCallbacks or shows a failure dialog. The chosen country lives in
 * SessionManager and is read again in onResume, so the phone prefix updates after the country
 * picker closes.
 */
package com.zenlara.mentor.lite.ui.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.lite.ui.activity.EdWebViewActivity
import com.zenlara.mentor.lite.ui.activity.ResetPasswordActivity
import com.zenlara.mentor.lite.ui.activity.SSOLoginActivity
import com.zenlara.mentor.lite.ui.activity.SmsCountrySelectionActivity
import com.zenlara.mentor.lite.ui.activity.SmsResetPasswordActivity
import com.zenlara.mentor.lite.ui.fragment.smsLogin.PhoneCountrySelectionType
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.TextUtil
import com.zenlara.mentor.lite.util.Util
import com.zenlara.mentor.lite.util.uiutil.DialogOneOptionClickListener
import com.zenlara.mentor.lite.util.uiutil.DialogUtil

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.apache.log4j.Logger

/**
 * A successful login is reported only to a host activity that implements LoginCallbacks. Each
 * shown dialog is kept in a field so onDestroyView can dismiss it.
 */
class EmailLoginActivityFragment : Fragment() {

    val log: Logger = Logger.getLogger("EmailLoginActivityFragment")

    /**
     * Set in onAttach only when the host context implements LoginCallbacks. While it is null, the
     * listener's safe call drops a successful login without notice.
     */
    private var callback: LoginCallbacks? = null
    private lateinit var emailEditText: EditText
    private lateinit var passwordEditText: EditText

    private lateinit var backgroundView: View

    private lateinit var companyLogo: ImageView
    private lateinit var scanUserName: ImageView
    private lateinit var scanPassword: ImageView

    private lateinit var signInButton: Button
    private lateinit var ssoSignInButton: Button

    private lateinit var setupPassword: TextView
    private lateinit var termsTv: TextView


    private lateinit var loginSelectionViewContainer: ConstraintLayout

    private lateinit var emailIcon: ImageView
    private lateinit var phoneIcon: ImageView
    private lateinit var phoneContainer: ConstraintLayout
    private lateinit var flagImg: ImageView
    private lateinit var countryCode: TextView
    private lateinit var divider: View
    private lateinit var phoneNumber: EditText

    private lateinit var appVersionName: TextView

    /**
     * Starts true, so the email path is used until phoneIcon is tapped. emailIcon sets it back to
     * true.
     */
    private var signWithEmail: Boolean = true
    /**
     * The lockout length in seconds. isFailedLoginAttemptExceedLimit multiplies it by 1000 to
     * compare against milliseconds, and login() subtracts elapsed seconds from it to get the
     * remaining wait.
     */
    private val failedLoggingDelay = 90
    /**
     * The count of failures in SessionManager at or above which the lockout window applies.
     */
    private val maximumNumberOfFailLoginAllow = 3
    private lateinit var termsCheckBox: CheckBox

    /**
     * These lateinit fields are assigned only by the login paths and by the reset-password click.
     * Reading one before that throws UninitializedPropertyAccessException. loginNetworkTask reads
     * password, so it must run after a login path has set it.
     */
    private lateinit var password: String
    private lateinit var email: String
    private lateinit var phone: String


    /**
     * Each show replaces the stored reference, so onDestroyView can dismiss only the latest dialog
     * of each kind.
     */
    private var loginFailLimitExceededDialog: AlertDialog? = null
    private var failLoginDialog: AlertDialog? = null
    private var showPleaseAcceptTermsAndCondition: AlertDialog? = null

    /**
     * The views must be bound before initInteraction runs, because every listener it installs
     * reads the lateinit view fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_login_email, container, false)
        initViewResources(rootView)
        initInteraction()
        return rootView
    }

    /**
     * Binds every lateinit view and sets the starting visibility: scan icons invisible, SSO button
     * and logo visible. The terms checkbox is made visible only for the isChinaApp() case;
     * otherwise it keeps the visibility the layout gives it.
     */
    private fun initViewResources(rootView: View) {
        backgroundView = rootView.findViewById(R.id.signin_background_view)
        companyLogo = rootView.findViewById(R.id.company_logo);
        passwordEditText = rootView.findViewById(R.id.password_input)
        emailEditText = rootView.findViewById(R.id.email_input)
        scanUserName = rootView.findViewById(R.id.scan_username)
        scanPassword = rootView.findViewById(R.id.scan_pw)
        signInButton = rootView.findViewById(R.id.sign_in_button);

        ssoSignInButton = rootView.findViewById(R.id.sso_sign_in_button);
        setupPassword = rootView.findViewById(R.id.setup_password);
        termsTv = rootView.findViewById(R.id.terms)
        loginSelectionViewContainer = rootView.findViewById(R.id.login_selection_view);
        emailIcon = rootView.findViewById(R.id.email_icon)
        phoneIcon = rootView.findViewById(R.id.phone_icon)
        phoneContainer = rootView.findViewById(R.id.phone_container);
        flagImg = rootView.findViewById(R.id.flag_img)
        countryCode = rootView.findViewById(R.id.country_code)
        divider = rootView.findViewById(R.id.sms_divider)
        phoneNumber =  rootView.findViewById(R.id.ssm_mobile_number)

       appVersionName = rootView.findViewById(R.id.app_version);
        termsCheckBox = rootView.findViewById(R.id.term_accepted)

        appVersionName.setText("V2.11");

        ssoSignInButton.setVisibility(VISIBLE);
        scanUserName.setVisibility(INVISIBLE)
        scanPassword.setVisibility(INVISIBLE)
        companyLogo.setVisibility(VISIBLE);

        // The login paths and the SSO button check the checkbox only under this same condition, so
        // where the box is not made visible it never blocks sign-in.
        if (EnvironmentManager.isChinaApp()) {
            termsCheckBox.setVisibility(VISIBLE);
        }


    }

    /**
     * The cast target is chosen by type check, so a host without LoginCallbacks still attaches but
     * never receives login results.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context);
        if (context is LoginCallbacks) {
            this.callback = context;
        }
    }

    /**
     * Country selection is done in SmsCountrySelectionActivity, which is started with plain
     * startActivity. Returning from it resumes this fragment, so the prefix is refreshed here.
     * With a country set, the code, flag and divider show and the number aligns to vertical
     * centre. Without one, they are gone and the number is fully centred.
     */
    override fun onResume() {
        super.onResume()
        var countryModel = SessionManager.getInstance().countryModel;
        if(countryModel != null){
            countryCode.visibility = VISIBLE;
            flagImg.visibility = VISIBLE;
            divider.visibility = VISIBLE;
            countryCode.text = countryModel.phoneCode;
            val countryCode1 = countryModel.countryNameKey
            // Maps the country's name key to a drawable resource id for the flag image.
            val id = MentorValues.getCountryFlagId(countryCode1)
            flagImg.setImageResource(id)
            phoneNumber.gravity = Gravity.CENTER_VERTICAL;
        }else{
            countryCode.visibility = GONE;
            flagImg.visibility = GONE;
            divider.visibility = GONE;
            phoneNumber.gravity = Gravity.CENTER;

        }
    }

    /**
     * The two extra keys are what refreshEmail and refreshPassword look up. Both are var, so
     * reassigning one changes the key those readers expect. newCurrentInstance builds a new
     * fragment on every access rather than returning a shared one.
     */
    companion object {
        var refreshUserName: String = "Refresh_UserName"
        var refreshPassword: String = "Refresh_Password"
        val newCurrentInstance: EmailLoginActivityFragment
            get() = EmailLoginActivityFragment()
    }

    /**
     * The host calls this with an intent. The field is filled only when the extra is present and
     * non-empty, and the cursor moves to the end. A null intent or a missing or empty extra leaves
     * the text as it was. It needs onCreateView to have run first, since emailEditText is
     * lateinit.
     */
    fun refreshEmail(intent: Intent?) {
        if (intent != null) {
            val email = intent.getStringExtra(refreshUserName)
            if (email != null && email.length != 0) {
                emailEditText.setText(email)
                emailEditText.setSelection(emailEditText.text.length)
            }
        }
    }

    /**
     * Works the same way as refreshEmail, but for the password field and the refreshPassword key.
     */
    fun refreshPassword(intent: Intent?) {
        if (intent != null) {
            val password = intent.getStringExtra(refreshPassword)
            if (password != null && password.length != 0) {
                passwordEditText.setText(password)
                passwordEditText.setSelection(passwordEditText.text.length)
            }
        }
    }

    private fun initInteraction() {
        // Reacts only to the ACTION_UP of Enter, so one key press triggers a single login attempt.
        // It returns true to consume that event. Unlike the button, it does not disable
        // signInButton first.
        passwordEditText.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_ENTER) {
                if (signWithEmail){
                    login()
                }else{
                    loginWithMobileNumber()
                }
                return@OnKeyListener true
            }
            false
        })
        signInButton.setOnClickListener {
            // Disabled before validation. Every validation exit re-enables it, both login paths
            // re-enable it once validation passes, and the network listener re-enables it again on
            // completion.
            signInButton.setEnabled(false)
            if (signWithEmail) {
                login()
            } else {
                loginWithMobileNumber()
            }
        }

        // In email mode this opens ResetPasswordActivity with the trimmed email. In phone mode it
        // falls through to SmsResetPasswordActivity with no extras.
        setupPassword.setOnClickListener {
            if(signWithEmail){
                val intent = Intent(activity, ResetPasswordActivity::class.java)
                val value: String = emailEditText.getText().toString()
                // trim leading and trailing whitespace / control characters
                var start: Int = 0
                var end: Int = value.length - 1
                var startFlag: Boolean = false
                while (start <= end) {
                    val startChar: Char = value.get(if (!startFlag) start else end)
                    val isSpace: Boolean = startChar.code <= 32
                    if (!startFlag) {
                        if (!isSpace) {
                            startFlag = true
                        } else {
                            start++
                        }
                    } else {
                        if (!isSpace) {
                            break
                        } else {
                            end--
                        }
                    }
                }
                // Writes the shared email field; login() later overwrites it with its own trimmed
                // copy.
                email = value.subSequence(start, end + 1).toString()
                if (email.length > 0) {
                    intent.putExtra("LOGIN_EMAIL", email)
                }
                // Started from the activity rather than the fragment, so the result for
                // REQUEST_RESET_PW is delivered to the host activity's onActivityResult. The email
                // extra is only present when the trimmed field was non-empty.
                activity?.startActivityForResult(intent, Constants.RequestCode.REQUEST_RESET_PW)
                return@setOnClickListener
            }

            val intent = Intent(activity, SmsResetPasswordActivity::class.java)
            startActivity(intent)

        }
        // Tints the link while it is pressed and restores it on release or cancel. It returns
        // false so the click listener still gets the gesture.
        setupPassword.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> setupPassword.setTextColor(MentorValues.getColor(R.color.terms_grey))
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setupPassword.setTextColor(MentorValues.getColor(R.color.general_blue_color))
            }
            false
        }
        passwordEditText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                showKeyboard(view)
            }
        }
        // Uses the password field's window token to hide the keyboard, which works because both
        // views share one window.
        backgroundView.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                hideKeyboard()
            }
        }


        // The link ranges are found by a case-insensitive search on default-locale lowercase
        // copies. Those indices are then applied to the original text, so they line up only while
        // lowercasing keeps each string's length.
        val spannableString = SpannableString(MentorValues.getString(R.string.sign_in_by_choosing_2))
        val termOfService = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url: String = if (EnvironmentManager.isChinaApp()) MentorValues.getString(R.string.tos_url) else MentorValues.getString(R.string.tos_url)
                // activity!! requires the fragment to be attached when the link is tapped. The
                // page opens in EdWebViewActivity, titled with the terms_of_service string.
                val termsIntent = EdWebViewActivity.getWebViewActivityIntentForURL(activity!!, url, MentorValues.getString(R.string.terms_of_service))
                this@EmailLoginActivityFragment.activity?.startActivity(termsIntent)
            }

            // Setting both linkColor and color makes the span draw in general_blue_color whatever
            // the theme's link colour is.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.linkColor = resources.getColor(R.color.general_blue_color, null)
                ds.color = resources.getColor(R.color.general_blue_color, null)
            }
        }
        val privacyPolicyForClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url: String = MentorValues.getString(R.string.privacy_url)
                // Opens the privacy_url page in EdWebViewActivity, titled with the privacy_policy
                // string. Like the terms link, it needs an attached activity.
                val tosIntent = EdWebViewActivity.getWebViewActivityIntentForURL(activity!!, url, MentorValues.getString(R.string.privacy_policy))
                this@EmailLoginActivityFragment.activity?.startActivity(tosIntent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.linkColor = resources.getColor(R.color.general_blue_color, null)
                ds.color = resources.getColor(R.color.general_blue_color, null)
            }
        }
        // If a lookup gives indices outside the text, setSpan throws and the exception is
        // swallowed. The text is then shown without links, or with only the terms link if the
        // privacy span alone failed.
        try {
            val fullTextLowerCase = MentorValues.getString(R.string.sign_in_by_choosing_2).lowercase(Locale.getDefault())
            val textOfServiceLowerCase = MentorValues.getString(R.string.terms_of_service).lowercase(Locale.getDefault())
            val top_start = TextUtil.findStartIndexOfString(textOfServiceLowerCase, fullTextLowerCase)
            val top_end = TextUtil.findEndIndexOfString(textOfServiceLowerCase, fullTextLowerCase)
            val privacyPolicyLowerCase = MentorValues.getString(R.string.privacy_policy).lowercase(Locale.getDefault())
            val privacy_start = TextUtil.findStartIndexOfString(privacyPolicyLowerCase, fullTextLowerCase)
            val privacy_end = TextUtil.findEndIndexOfString(privacyPolicyLowerCase, fullTextLowerCase)
            spannableString.setSpan(termOfService, top_start, top_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(privacyPolicyForClickable, privacy_start, privacy_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (ex: Exception) {
        }
        termsTv.text = spannableString
        // ClickableSpan.onClick only fires when the TextView uses LinkMovementMethod.
        termsTv.movementMethod = LinkMovementMethod.getInstance()
        // The SSO path applies the same terms-checkbox rule as the password logins but skips the
        // lockout check. NEW_TASK together with REORDER_TO_FRONT brings an existing
        // SSOLoginActivity forward instead of stacking a second one.
        ssoSignInButton.setOnClickListener(View.OnClickListener {
            if (EnvironmentManager.isChinaApp()) {
                if (!termsCheckBox.isChecked()) {
                    //checkbox not checked then show alert
                    showPleaseAcceptTermsAndCondition = AlertDialog.Builder(context)
                        .setMessage(R.string.please_read_tos_pp_before_login)
                        .setPositiveButton(MentorValues.getString(R.string.ok), { dialog2, which -> })
                        .create()
                    showPleaseAcceptTermsAndCondition?.show()
                    return@OnClickListener
                }
                //else ok with checkbox
            }
            val intent = Intent(activity, SSOLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity?.startActivity(intent)
        })

        // Selects email mode by marking the left half blue and hiding the phone container. The
        // container is set GONE, so it takes no space.
        emailIcon.setOnClickListener {
            signWithEmail = true
            emailIcon.background = MentorValues.getDrawable(R.drawable.round_left_corner_white_stroke_background_blue)
            phoneIcon.background = MentorValues.getDrawable(R.drawable.round_right_corner_white_stroke_background_transparency)
            emailEditText.visibility = VISIBLE;
            phoneContainer.visibility = GONE;
        }

        // Selects phone mode. The email field becomes INVISIBLE rather than GONE, so it keeps its
        // layout space while the phone container shows.
        phoneIcon.setOnClickListener {
            signWithEmail = false
            emailIcon.background = MentorValues.getDrawable(R.drawable.round_left_corner_white_stroke_background_transparency)
            phoneIcon.background = MentorValues.getDrawable(R.drawable.round_right_corner_white_stroke_background_blue)
            emailEditText.visibility = INVISIBLE;
            phoneContainer.visibility = VISIBLE;
        }

        // When the number field gains focus and no country is chosen yet, the country picker opens
        // with the LOGGING_WITH_SMS target. onResume then shows the prefix once a choice has been
        // made.
        phoneNumber.onFocusChangeListener = View.OnFocusChangeListener{ v: View?, hasFocus: Boolean ->
            if(hasFocus){
                var countryModel1 = SessionManager.getInstance().countryModel;
                if(countryModel1 == null){
                    val intent1 = Intent(activity, SmsCountrySelectionActivity::class.java)
                    intent1.putExtra("user_phone_country_target", PhoneCountrySelectionType.LOGGING_WITH_SMS.name)
                    startActivity(intent1)
                }
            }
        }
        // Tapping the code or the flag always reopens the picker, even when a country is already
        // set.
        countryCode.setOnClickListener {
            val intent = Intent(activity, SmsCountrySelectionActivity::class.java)
            intent.putExtra("user_phone_country_target", PhoneCountrySelectionType.LOGGING_WITH_SMS.name)
            startActivity(intent)
        }
        flagImg.setOnClickListener {
            val intent = Intent(activity, SmsCountrySelectionActivity::class.java)
            intent.putExtra("user_phone_country_target", PhoneCountrySelectionType.LOGGING_WITH_SMS.name)
            startActivity(intent)
        }
    }

    /**
     * requireActivity throws if the fragment is detached, so these helpers may only run while it
     * is attached.
     */
    private fun hideKeyboard() {
        val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(passwordEditText.windowToken, 0)
    }

    private fun showKeyboard(view: View) {
        val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Order matters here. It trims the password, then the email, and checks the email for
     * emptiness before the password, so only one error dialog appears. It then hides the keyboard,
     * applies the terms rule, checks the lockout, and only then sends the request. The
     * WeakReference is what DialogUtil takes as its activity.
     */
    private fun login() {
        val activity = WeakReference(requireActivity())
        var passwordValue = passwordEditText.getText().toString()
        var startIndex = 0
        var endIndex = passwordValue.length - 1
        var passwordStart = false
        while (startIndex <= endIndex) {
            var c1 = passwordValue.get(if (!passwordStart) startIndex else endIndex)
            var spaceFlag = c1.code <= 32
            if (!passwordStart) {
                if (!spaceFlag) {
                    passwordStart = true
                } else {
                    startIndex++
                }
            } else {
                if (!spaceFlag) {
                    break
                } else {
                    endIndex--
                }
            }
        }
        // The stored password is trimmed too, so leading or trailing characters with code ≤ 32 are
        // never sent.
        password = passwordValue.subSequence(startIndex, endIndex + 1).toString()

        var emailValue = emailEditText.getText().toString()
        var startIndex1 = 0;
        var endIndex1 = emailValue.length - 1;
        var emailStart = false;
        while (startIndex1 <= endIndex1) {
            var c: Char = emailValue.get(if (!emailStart) startIndex1 else endIndex1);
            var spaceFlag = c.code <= 32;
            if (!emailStart) {
                if (!spaceFlag) {
                    emailStart = true;
                } else {
                    startIndex1++;
                }
            } else {
                if (!spaceFlag) {
                    break;
                } else {
                    endIndex1--;
                }
            }
        }
        email = emailValue.subSequence(startIndex1, endIndex1 + 1).toString();

        // An email that is empty after trimming, such as one typed only with spaces, is rejected
        // here before any network call.
        if (email.length == 0) {
            DialogUtil.showOneOptionDialog(activity, MentorValues.getString(R.string.invalid_credential), MentorValues.getString(R.string.sign_in_invalid_email), object : DialogOneOptionClickListener {
                override fun onOptionClicked() {}
            })
            signInButton.setEnabled(true)
            return
        }
        if (password.length == 0) {
            DialogUtil.showOneOptionDialog(activity, MentorValues.getString(R.string.invalid_credential), MentorValues.getString(R.string.sign_in_invalid_pw), object : DialogOneOptionClickListener {
                override fun onOptionClicked() {}
            })
            signInButton.setEnabled(true)
            return
        }

        hideKeyboard()
        signInButton.setEnabled(true)

        if(EnvironmentManager.isChinaApp()){
            if(!termsCheckBox.isChecked()){
                //checkbox not checked then show alert
                showPleaseAcceptTermsAndCondition = AlertDialog.Builder(context)
                        .setMessage(R.string.please_read_tos_pp_before_login)
                        .setPositiveButton(MentorValues.getString(R.string.ok), DialogInterface.OnClickListener { dialog, which -> })
                        .create();
                showPleaseAcceptTermsAndCondition?.show()
                return
            }
            //else ok with checkbox
        }

        val currentTimeStamp: Long = System.currentTimeMillis()
        if (isFailedLoginAttemptExceedLimit(currentTimeStamp)) {
            // Shows the remaining wait in whole seconds. The millisecond gap is divided by 1000
            // using Long division. Example: a last failure 30,500 ms ago gives 90 − 30 = 60.
            val delayInterval: Long = (failedLoggingDelay - (currentTimeStamp - SessionManager.getInstance().lastFailedLoginTimeStamp) / 1000)
            val message: String = String.format(MentorValues.getString(R.string.failed_login_message), delayInterval)
            showLoginLimitExceededAlert(message)
        } else {
            // The analytics event is recorded before the request, so it counts attempts whether
            // they succeed or not.
            EventTracker.trackFirebaseEvent("Logging_Email")
            loginNetworkTask(email, true)
        }
    }


    /**
     * Works like login(), but checks the phone number and the chosen country before the password.
     * It sends the country code joined to the number as the username.
     */
    private fun loginWithMobileNumber() {
        val activity = WeakReference(requireActivity())
        var passwordValue = passwordEditText.getText().toString()
        var startIndex = 0
        var endIndex = passwordValue.length - 1
        var passwordStart = false
        while (startIndex <= endIndex) {
            var c1 = passwordValue.get(if (!passwordStart) startIndex else endIndex)
            var spaceFlag = c1.code <= 32
            if (!passwordStart) {
                if (!spaceFlag) {
                    passwordStart = true
                } else {
                    startIndex++
                }
            } else {
                if (!spaceFlag) {
                    break
                } else {
                    endIndex--
                }
            }
        }
        password = passwordValue.subSequence(startIndex, endIndex + 1).toString()

        val phoneValue = phoneNumber.text.toString();
        var startIndex1 = 0;
        var endIndex1 = phoneValue.length - 1;
        var phoneStart = false;
        while (startIndex1 <= endIndex1) {
            var c: Char = phoneValue.get(if (!phoneStart) startIndex1 else endIndex1);
            var spaceFlag = c.code <= 32;
            if (!phoneStart) {
                if (!spaceFlag) {
                    phoneStart = true;
                } else {
                    startIndex1++;
                }
            } else {
                if (!spaceFlag) {
                    break;
                } else {
                    endIndex1--;
                }
            }
        }
        phone = phoneValue.subSequence(startIndex1, endIndex1 + 1).toString();


        // The country is read again from SessionManager rather than taken from the label. Having
        // its null check inside the condition lets countryModel be used as non-null after the
        // early return.
        val countryModel = SessionManager.getInstance().countryModel
        if (!Util.isPhoneNumberValid(phone) ||
                countryModel ==null ||
                countryModel.phoneCode.isNullOrEmpty()) {
            DialogUtil.showOneOptionDialog(activity, MentorValues.getString(R.string.invalid_credential), MentorValues.getString(R.string.sign_in_invalid_mobile_number), object : DialogOneOptionClickListener {
                override fun onOptionClicked() {}
            })
            signInButton.setEnabled(true)
            return
        }


        if (password.length == 0) {
            DialogUtil.showOneOptionDialog(activity, MentorValues.getString(R.string.invalid_credential), MentorValues.getString(R.string.sign_in_invalid_pw), object : DialogOneOptionClickListener {
                override fun onOptionClicked() {}
            })
            signInButton.setEnabled(true)
            return
        }

        hideKeyboard()
        signInButton.setEnabled(true)

        if(EnvironmentManager.isChinaApp()){
            if(!termsCheckBox.isChecked()){
                //checkbox not checked then show alert
                showPleaseAcceptTermsAndCondition = AlertDialog.Builder(context)
                        .setMessage(R.string.please_read_tos_pp_before_login)
                        .setPositiveButton(MentorValues.getString(R.string.ok), DialogInterface.OnClickListener { dialog, which -> })
                        .create();
                showPleaseAcceptTermsAndCondition?.show()
                return
            }
            //else ok with checkbox
        }


            EventTracker.trackFirebaseEvent("Logging_SMS")
            // Overwrites phone with the full number. For example, phoneCode "12" and number "3456"
            // become "123456", and that string is what loginNetworkTask receives.
            phone = countryModel.phoneCode.trim().toString() + phone.trim().toString()
            loginNetworkTask(phone, false)
    }

    // Blocks login for failedLoggingDelay seconds once the failed-login limit is reached; counter resets after an hour
    private fun isFailedLoginAttemptExceedLimit( currentTimeStamp: Long): Boolean {
        // There are three cases. If an hour or more has passed since the last failure, the counter
        // resets and the result is false. Otherwise, with at least maximumNumberOfFailLoginAllow
        // failures, a gap of 90,000 ms or less returns true, while a longer gap resets and returns
        // false. Fewer failures return false with no change. Example: three failures, last one 45
        // s ago, gives true; 100 s ago gives a reset.
        if (currentTimeStamp - SessionManager.getInstance().lastFailedLoginTimeStamp >= TimeUnit.HOURS.toMillis(1)) {
            SessionManager.getInstance().resetFailedLoginCounter(currentTimeStamp)
        } else if (SessionManager.getInstance().numberOfFailedLogin >= maximumNumberOfFailLoginAllow) {
            if (currentTimeStamp - SessionManager.getInstance().lastFailedLoginTimeStamp <= (failedLoggingDelay * 1000).toLong()) {
                return true
            } else {
                SessionManager.getInstance().resetFailedLoginCounter(currentTimeStamp)
            }
        }
        return false
    }

    /**
     * Runs LoginInBackground on AsyncTask.THREAD_POOL_EXECUTOR, so it does not queue behind other
     * AsyncTasks on the serial executor. The username is either the trimmed email or the combined
     * phone number. The password comes from the field the login path has just set.
     */
    private fun loginNetworkTask(username:String,  isEmailLogin: Boolean) {
        val backgroundTaskListener  = object : BackgroundTaskListenerWithContent {
            override fun onTaskComplete( status: NetworkResponseStatus) {
                signInButton.setEnabled(true)
                // isAdded guards against touching a detached fragment. When still added, success
                // goes to the callback with the username and login type, and failure shows a
                // dialog. Once detached, only a success is logged to analytics.
                if (isAdded) {
                    if (status.isSuccessStatus) {
                        callback?.startLaunchActivity(username, isEmailLogin)
                    } else {
                        showLoginFailedAlert(status)
                    }
                } else if (status.isSuccessStatus) {
                    EventTracker.trackFirebaseEvent("Login")
                }
            }
        }

        NetworkTask.LoginInBackground(
            requireActivity(),
            isEmailLogin,
            username, password, backgroundTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the dialog from the fragment's context and keeps it so onDestroyView can dismiss it.
     * The OK button does nothing beyond closing it.
     */
    private fun showLoginLimitExceededAlert(status:String) {
        loginFailLimitExceededDialog = AlertDialog.Builder(context)
                .setTitle(MentorValues.getString(R.string.failed_login_header))
                .setMessage(status)
                .setPositiveButton(MentorValues.getString(R.string.ok), DialogInterface.OnClickListener { dialog, which -> })
                .create()
        loginFailLimitExceededDialog?.show()
    }

    /**
     * Shows the server-supplied content of the failed response as the message. The dialog is
     * stored for dismissal in onDestroyView.
     */
    private fun showLoginFailedAlert(status: NetworkResponseStatus) {
        failLoginDialog = AlertDialog.Builder(context)
                .setTitle(MentorValues.getString(R.string.failed))
                .setMessage(status.content)
                .setPositiveButton(MentorValues.getString(R.string.ok), DialogInterface.OnClickListener { dialog, which -> })
                .create()
        failLoginDialog?.show()
    }

    /**
     * Dismisses whichever dialogs are still referenced so they do not outlive the fragment's view.
     * Exceptions from dismiss are ignored, and the references are not cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (failLoginDialog != null) {
            try {
                failLoginDialog!!.dismiss()
            } catch (e: Exception) {
            }
        }
        if (loginFailLimitExceededDialog != null) {
            try {
                loginFailLimitExceededDialog!!.dismiss()
            } catch (e: Exception) {
            }
        }
        if (showPleaseAcceptTermsAndCondition != null) {
            try {
                showPleaseAcceptTermsAndCondition!!.dismiss()
            } catch (e: Exception) {
            }
        }
    }

}
