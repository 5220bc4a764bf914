/*
 * Shows one of two panels, chosen by a boolean intent extra: a registration-details panel whose
 * underlined text opens a web view, or a kilometre/mile picker. The picker reads SessionManager's
 * isKm flag once when it is shown. Each tap writes that flag, logs an analytics event and swaps
 * which check mark is visible. The back button finishes the activity in both modes.
 */
package com.zenlara.mentor.lite.ui.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.databinding.ActivityUnitSettingBinding
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.util.MentorValues

class UnitSettingActivity : EdBaseActivity() {

    private lateinit var binding: ActivityUnitSettingBinding

    companion object {
        /**
         * Intent extra key read in onCreate; true selects the registration panel, and false or a
         * missing extra selects the unit picker.
         */
        const val isRegistrationDetailUi = "is_registration_detail_ui"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUnitSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The local value reuses the constant's name, so the key carries the class prefix; the
        // default of false picks the unit picker.
        val isRegistrationDetailUi = intent.getBooleanExtra(UnitSettingActivity.isRegistrationDetailUi,false)

        binding.backButton.setOnClickListener {
            finish()
        }
        if(isRegistrationDetailUi){
            handleRegistrationUi()
        }
        else {
            handleUnitSelectionUi()
        }
    }

    private fun handleRegistrationUi() {
        // Only one container is visible at a time; handleUnitSelectionUi sets the opposite pair.
        binding.registrationSelectionContainer.visibility = View.VISIBLE
        binding.unitSettingSelectionContainer.visibility = View.GONE
        binding.pageTitle.setText(R.string.app_registration_details)
        binding.registrationDateTitle.setText(MentorValues.getString(R.string.registration_date)
                +" "+"2024-03-29")

        val linkText = MentorValues.getString(R.string.registeraton_insight_china)
        // If building the span throws, the same text is set without an underline, so the panel
        // still shows it.
        try {
            val content = SpannableString(linkText)
            content.setSpan(UnderlineSpan(), 0, linkText.length, 0)
            binding.registrationNumberValue.setText(content)
        }
        catch (e : Exception){
            binding.registrationNumberValue.setText(linkText)
        }

        // Tapping opens EdWebViewActivity on the link resource, titled with the same string as the
        // page heading.
        binding.registrationNumberValue.setOnClickListener {
            val url : String = MentorValues.getString(R.string.insight_registration_detail_link)
            startActivity(
                EdWebViewActivity.getWebViewActivityIntentForURL(
                    this, url,
                    MentorValues.getString(R.string.app_registration_details)
                )
            )
        }
    }

    private fun handleUnitSelectionUi() {
        binding.registrationSelectionContainer.visibility = View.GONE
        binding.unitSettingSelectionContainer.visibility = View.VISIBLE
        binding.pageTitle.setText(R.string.units)

        // INVISIBLE rather than GONE keeps the hidden check mark's space, so the rows do not shift
        // when the mark moves.
        if(SessionManager.getInstance().isKm){
            binding.kmCheckIcon.visibility = View.VISIBLE
            binding.mileCheckIcon.visibility = View.INVISIBLE
        }else{
            binding.kmCheckIcon.visibility = View.INVISIBLE
            binding.mileCheckIcon.visibility = View.VISIBLE
        }

        // The flag is set at tap time, not on leaving. Tapping the already selected unit writes
        // the same value and logs the event again.
        binding.kmView.setOnClickListener{

            EventTracker.trackFirebaseEvent("More_Units_KM")
            SessionManager.getInstance().isKm = true

            binding.kmCheckIcon.visibility = View.VISIBLE
            binding.mileCheckIcon.visibility = View.INVISIBLE
        }
        binding.miView.setOnClickListener {
            SessionManager.getInstance().isKm = false

            EventTracker.trackFirebaseEvent("More_Units_Miles")
            binding.kmCheckIcon.visibility = View.INVISIBLE
            binding.mileCheckIcon.visibility = View.VISIBLE
        }

    }
}
