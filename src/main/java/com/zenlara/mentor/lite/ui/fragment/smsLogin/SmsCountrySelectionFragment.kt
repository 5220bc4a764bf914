/*
 * Lets the user pick a country from the bundled JSON list, which Gson parses each time the view is
 * created. The adapter holds the full list and a filtered list. Typing in the search field re-runs
 * its filter, and taps come back through onItemClick. The selection starts from the country saved
 * in SessionManager. It is shown in a text view and mirrored into the host's bottom button through
 * SmsCallBack, and the host reads it back with getSelectedCountry.
 */
package com.zenlara.mentor.lite.ui.fragment.smsLogin

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.smsModel.CountryModel
import com.zenlara.mentor.lite.ui.adapter.smsAdaoter.SmsCountrySelectionAdapter
import org.apache.log4j.Logger

/**
 * Searchable list of the countries in raw/countries.json. A tap selects a country; the host's
 * bottom button is enabled once one is selected. The country saved for sign-in is preselected.
 */
class SmsCountrySelectionFragment : Fragment(), SmsCountrySelectionAdapter.OnItemClickListener {
    private val log: Logger = Logger.getLogger("SmsCountrySelectionFragment")
    private var callback: SmsCallBack? = null
    /**
     * This is read when the fragment object is constructed, so an already-saved country is shown,
     * and the button enabled, on the first resume. A tap changes it only here, not in the session.
     */
    private var selectedCountry: CountryModel? = SessionManager.getInstance().countryModel
    private lateinit var selectedText: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without a SmsCallBack host, selection still works but the bottom button is never
        // toggled.
        if (context is SmsCallBack) callback = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_sms_country_selection, container, false)
        // The target is only logged. requireArguments throws when the fragment wasn't made by
        // newInstance.
        log.info("Country selection for " + requireArguments().getString(TARGET))
        // use closes the reader even when parsing throws.
        val countries: ArrayList<CountryModel> = resources.openRawResource(R.raw.countries).reader().use {
            Gson().fromJson(it, object : TypeToken<ArrayList<CountryModel>>() {}.type)
        }
        val adapter = SmsCountrySelectionAdapter(this)
        adapter.setData(countries)
        // Both lists start as the full list, so nothing is filtered until the user types.
        adapter.setFilteredCountries(countries)
        val list: RecyclerView = root.findViewById(R.id.country_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        root.findViewById<EditText>(R.id.country_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each change re-filters with the whole current search text, not just the latest
                // keystroke.
                adapter.filter.filter(s.toString())
            }
        })
        selectedText = root.findViewById(R.id.selected_country)
        return root
    }

    override fun onResume() {
        super.onResume()
        // The bottom button belongs to the host and may have been changed by another screen, so it
        // is reset from this selection on every resume.
        showSelection()
    }

    override fun onItemClick(model: CountryModel) {
        selectedCountry = model
        showSelection()
    }

    private fun showSelection() {
        val country = selectedCountry
        // Shown as "English name (phone code)", or empty when nothing is chosen.
        selectedText.text = if (country == null) "" else "${country.englishName} (${country.phoneCode})"
        if (country == null) callback?.disableBottomButton() else callback?.enableBottomButton()
    }

    /**
     * Null only when no country was saved and none has been tapped.
     */
    fun getSelectedCountry(): CountryModel? = selectedCountry

    companion object {
        private const val TARGET = "user_phone_country_target"

        @JvmStatic
        fun newInstance(target: PhoneCountrySelectionType): SmsCountrySelectionFragment {
            val fragment = SmsCountrySelectionFragment()
            // The enum is stored by name; only the log reads it back.
            fragment.arguments = Bundle().apply { putString(TARGET, target.name) }
            return fragment
        }
    }
}
