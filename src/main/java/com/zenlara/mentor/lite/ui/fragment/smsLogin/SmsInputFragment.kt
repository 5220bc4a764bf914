/*
 * Reuses one layout for the three input steps of the SMS password reset. The Step in the arguments
 * picks the label, keyboard type and extra views. A shared TextWatcher on both fields, plus each
 * onResume, checks whether the step's fields are non-blank and tells the host to enable or disable
 * its bottom button. The host reads the trimmed values back through text and confirmationText. On
 * the code step a resend link asks SessionManager for a new code on an IO thread and reports the
 * result in a dialog, using smsErrorMessage for failures.
 */
package com.zenlara.mentor.lite.ui.fragment.smsLogin

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.ErrorResponse
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.util.MentorValues
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One input step of the SMS password reset: the phone number (after the country's code), the code
 * the server sent (with a resend link), or the new password twice. The host's bottom button is
 * enabled while the step's fields are filled.
 */
class SmsInputFragment : Fragment() {
    enum class Step { PHONE_NUMBER, VERIFICATION_CODE, NEW_PASSWORD }

    private var callback: SmsCallBack? = null
    private lateinit var input: EditText
    private lateinit var confirmation: EditText

    /**
     * Parsed from the arguments on every read; a missing or unknown name throws.
     */
    val step: Step
        get() = Step.valueOf(requireArguments().getString(STEP)!!)
    /**
     * Trimmed, so input made only of spaces counts as empty. Only usable after onCreateView has
     * bound the lateinit field.
     */
    val text: String
        get() = input.text.toString().trim()
    val confirmationText: String
        get() = confirmation.text.toString().trim()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SmsCallBack) callback = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_sms_input, container, false)
        input = root.findViewById(R.id.sms_input)
        confirmation = root.findViewById(R.id.sms_input_confirmation)
        val label: TextView = root.findViewById(R.id.sms_input_label)
        val prefix: TextView = root.findViewById(R.id.sms_input_prefix)
        val resend: TextView = root.findViewById(R.id.sms_resend_code)
        // With no prefix argument the prefix view is left empty.
        prefix.text = requireArguments().getString(PREFIX).orEmpty()
        when (step) {
            Step.PHONE_NUMBER -> {
                label.text = MentorValues.getString(R.string.sms_enter_phone_number)
                input.inputType = InputType.TYPE_CLASS_PHONE
            }
            Step.VERIFICATION_CODE -> {
                // The phone number is taken from the host once, when the view is created.
                label.text = String.format(MentorValues.getString(R.string.sms_enter_code), callback?.getPhoneNumber())
                input.inputType = InputType.TYPE_CLASS_NUMBER
                resend.visibility = View.VISIBLE
                resend.setOnClickListener { resendCode() }
            }
            Step.NEW_PASSWORD -> {
                label.text = MentorValues.getString(R.string.sms_enter_new_password)
                // The password variation takes effect only together with the text class, and hides
                // the typed characters.
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                // Only this step shows the confirmation field, and updateButton counts it only for
                // this step.
                confirmation.visibility = View.VISIBLE
            }
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // One watcher serves both fields, so editing either one re-checks the whole step.
            override fun afterTextChanged(s: Editable?) = updateButton()
        }
        input.addTextChangedListener(watcher)
        confirmation.addTextChangedListener(watcher)
        return root
    }

    override fun onResume() {
        super.onResume()
        // The bottom button is shared by every step, so each resume re-applies this step's state.
        updateButton()
    }

    private fun updateButton() {
        // For example, NEW_PASSWORD with "abc" and "" stays disabled, while PHONE_NUMBER with
        // "555" is enabled whatever the hidden field holds. The two passwords are not compared
        // here.
        val filled = text.isNotEmpty() && (step != Step.NEW_PASSWORD || confirmationText.isNotEmpty())
        if (filled) callback?.enableBottomButton() else callback?.disableBottomButton()
    }

    private fun resendCode() {
        // With no host or no number, nothing happens, not even the progress dialog.
        val phone = callback?.getPhoneNumber() ?: return
        callback?.displayProgressDialog()
        // The coroutine runs on the main thread so the dialog callbacks touch UI there. Only the
        // blocking request moves to IO.
        CoroutineScope(Dispatchers.Main).launch {
            val response = withContext(Dispatchers.IO) { SessionManager.getInstance().resendVerificationCode(phone) }
            callback?.dismissProgressDialog()
            callback?.displayDialog(
                if (response.isSuccessful) MentorValues.getString(R.string.sms_code_sent) else smsErrorMessage(response)
            )
        }
    }

    companion object {
        private const val STEP = "step"
        private const val PREFIX = "prefix"

        fun newInstance(step: Step, prefix: String? = null): SmsInputFragment {
            val fragment = SmsInputFragment()
            fragment.arguments = Bundle().apply {
                putString(STEP, step.name)
                // A null prefix is stored as null and read back as empty.
                putString(PREFIX, prefix)
            }
            return fragment
        }

        /** The server's error message, else the call's own, else the internal-error text. */
        fun smsErrorMessage(response: GenericResponse): String =
            (response.responseObject as? ErrorResponse)?.message?.takeIf { it.isNotEmpty() }
                ?: response.message?.takeIf { it.isNotEmpty() }
                ?: MentorValues.getString(R.string.internal_error)
    }
}
