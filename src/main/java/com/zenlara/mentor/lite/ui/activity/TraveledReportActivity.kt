/*
 * Collects an odometer reading plus a reporting type, month, year and unit choice, and passes each
 * edit and selection to a TraveledReportManager that receives this activity as its
 * TraveledReportCallback. The manager calls back into the activity to enable or disable submit,
 * ask about unsaved changes, exit, or save. Saving runs on an IO coroutine: it checks the network,
 * sends the OdometerModel through SessionManager, then switches to the main thread to hide the
 * progress bar and show a success or error dialog. The manager must exist before any listener is
 * attached, because every listener calls it.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.databinding.TraveledReportLayoutBinding
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.OdometerModel
import com.zenlara.mentor.lite.network.model.TotalOdometerType
import com.zenlara.mentor.lite.network.model.UnitType
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.ui.manager.TraveledReportCallback
import com.zenlara.mentor.lite.ui.manager.TraveledReportManager
import com.zenlara.mentor.lite.util.DateUtil
import com.zenlara.mentor.lite.util.MentorValues

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.log4j.Logger

class TraveledReportActivity : EdBaseActivity(), TraveledReportCallback {

    private lateinit var binding: TraveledReportLayoutBinding

    private lateinit var manager: TraveledReportManager

    /**
     * Sends the full current text to the manager on every change, not just the typed characters.
     * It reads the lateinit manager, so it is attached only in initializeInteraction, after
     * onCreate has assigned the manager.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            manager.updateOdometerValue(s.toString())
        }
        override fun afterTextChanged(s: Editable) { }
    }

    /**
     * Both dialogs are kept so onDestroy can dismiss them. generalAlertDialog is replaced by each
     * success or error dialog, so only the latest one is tracked.
     */
    private var dataNeedToSaveAlertDialog: AlertDialog? = null
    private var generalAlertDialog: AlertDialog? = null

    private val logger =
        Logger.getLogger(TraveledReportActivity::class.java.simpleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TraveledReportLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Created before initializeInteraction runs, since the listeners depend on it. The month
        // argument is DateUtil.getCurrentMonth() offset by one.
        manager = TraveledReportManager(this@TraveledReportActivity,DateUtil.getCurrentMonth()+1)

        binding.monthTitle.text = "${MentorValues.getString(R.string.month)}:"
        binding.yearTitle.text = "${MentorValues.getString(R.string.year)}:"
        binding.unitsTitle.text = "${MentorValues.getString(R.string.units)}:"

        // Each spinner later reports only a position to the manager, so that position indexes into
        // the same array given here. Reordering these enum values or lists changes what each
        // position means to the manager.
        binding.distanceTraveledReportingSpinner.adapter = ArrayAdapter(this,R.layout.generic_spinner_layout,
            TotalOdometerType.values())

        binding.monthSpinner.adapter = ArrayAdapter(this,R.layout.generic_spinner_layout,
            DateUtil.getDateList())

        binding.yearSpinner.adapter = ArrayAdapter(this,R.layout.generic_spinner_layout,
            DateUtil.getYearList())

        binding.unitsSpinner.adapter = ArrayAdapter(this,R.layout.generic_spinner_layout,
            UnitType.values())

        // Listeners are attached after the adapters are set. Spinners can report their initial
        // selection once laid out, so the manager may get the starting positions without any user
        // action.
        initializeInteraction()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from checking or dismissing a dialog is swallowed. The finally block
        // clears both fields either way.
        try {
            if (generalAlertDialog != null) {
                if (generalAlertDialog!!.isShowing) generalAlertDialog!!.dismiss()
            }
            if (dataNeedToSaveAlertDialog?.isShowing == true) dataNeedToSaveAlertDialog?.dismiss()
        } catch (ignore: Exception) {

        } finally {
            generalAlertDialog = null
            dataNeedToSaveAlertDialog = null
        }
    }

    /**
     * Back does not finish the activity by itself. The activity closes only through exitUi, the No
     * answer of the save prompt, or the success dialog.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        manager.handleBackButton()
    }

    private fun initializeInteraction() {
        binding.backButton.setOnClickListener {
            manager.handleBackButton()
        }

        binding.submitButton.setOnClickListener {
            manager.handleSubmitButton()
        }

        binding.userReportHistoryButton.setOnClickListener {
            showHistoryActivity()
        }

        binding.odometerReadingNumber.addTextChangedListener(textWatcher)

        binding.distanceTraveledReportingSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                manager.distanceTraveledReportingSpinnerUpdate(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

        binding.monthSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                manager.monthSpinnerUpdate(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

        binding.yearSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Unlike the other spinners, the year spinner also passes the selected item's
                // text, so the manager gets the year value along with its index.
                manager.yearSpinnerUpdate(position,binding.yearSpinner.selectedItem.toString())
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

        binding.unitsSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                manager.unitSpinnerUpdate(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

    }

    private fun showHistoryActivity() {
        startActivity(Intent(this, TraveledReportHistoryActivity::class.java))
    }

    override fun saveDataAndFinish(odometerBody: OdometerModel) {

        EventTracker.trackFirebaseEvent("Traveled_Report_Save_Button")

        // The coroutine runs on Dispatchers.IO, and every view change inside it is wrapped in
        // withContext(Dispatchers.Main), because views may only be touched on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // When offline, it returns before showing the progress bar. Dismissing it anyway
                // keeps the bar hidden in case it was already visible.
                if (!NetworkUtil.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        dismissProgressBar()
                        showErrorMessage(
                            R.string.no_internet_connection,
                            R.string.please_connected_to_wifi_or_cellular
                        )
                    }
                    return@launch
                }

                withContext(Dispatchers.Main) { showProgressBar() }
                // This call runs on the IO thread, between the main-thread show and dismiss of the
                // progress bar.
                val response  = SessionManager.getInstance().updateUserTraveled(odometerBody)

                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    // There are three outcomes. Success shows a dialog whose OK button finishes
                    // the activity. A status of -1 is shown as a connection error. Any other
                    // failure gets the generic internal error, and the activity stays open so the
                    // user can resubmit.
                    if (response.isSuccessful) { showSuccessfulSubmitReportAndExit()
                    } else if (response.status == -1) {
                        showErrorMessage(R.string.no_internet_connection, R.string.please_connected_to_wifi_or_cellular)
                    } else showErrorMessage(R.string.error_title, R.string.internal_error)
                }

            }catch (e:Exception){
                // Any exception from the network check or the request is logged here. The progress
                // bar is then hidden and the generic error is shown, so the screen never stays
                // stuck in the loading state.
                logger.error("Failed to update Travel Report! ," + e.localizedMessage)
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    showErrorMessage(R.string.error_title, R.string.internal_error)
                }
            }
        }
    }

    private fun showProgressBar() {
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun dismissProgressBar() {
        binding.progressBar.visibility = View.GONE
    }

    private fun showSuccessfulSubmitReportAndExit() {
        try {
            // The dialog is not cancelable, so OK is the only way to dismiss it, and OK finishes
            // the activity. If building or showing the dialog throws, the catch block still
            // finishes the activity, so a successful submit always leaves the screen.
            generalAlertDialog = AlertDialog.Builder(this@TraveledReportActivity)
                .setMessage(R.string.submit_form).setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { _: DialogInterface?, _: Int -> finish() }.show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
            finish()
        }
    }

    private fun showErrorMessage(title: Int, message: Int) {
        try {
            // OK only closes this dialog and leaves the form as it was, so the user can try again.
            generalAlertDialog = AlertDialog.Builder(this@TraveledReportActivity).setTitle(title)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { _: DialogInterface?, _: Int -> }
                .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    override fun exitUi() {
        EventTracker.trackFirebaseEvent("Traveled_Report_Exit_Button")
        finish()
    }

    override fun showAlertToSaveData() {
        // Yes has an empty handler, so it only closes the dialog and keeps the user on the screen
        // with their edits. No finishes without saving. Because setCancelable(false) is used, the
        // prompt cannot be dismissed with back or an outside touch.
        dataNeedToSaveAlertDialog = AlertDialog.Builder(this)
            .setMessage(MentorValues.getString(R.string.do_you_want_save_changes))
            .setCancelable(false)
            .setPositiveButton(MentorValues.getString(R.string.yes)) { _, _ ->

            }
            .setNegativeButton(MentorValues.getString(R.string.no)) { _, _ ->
               finish()
            }.show()
    }

    override fun disableSubmitButton() {
        // Both isEnabled and isClickable are changed, and enableSubmitButton sets the same pair
        // back, so the two stay in step.
        binding.submitButton.isEnabled = false
        binding.submitButton.isClickable = false
    }

    override fun enableSubmitButton() {
        binding.submitButton.isEnabled = true
        binding.submitButton.isClickable = true
    }
}
