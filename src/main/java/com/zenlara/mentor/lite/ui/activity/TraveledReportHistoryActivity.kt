/*
 * Fetches a list of OdometersResponse records through SessionManager on a background coroutine and
 * shows them in a RecyclerView, with an empty-state text when the list is empty. onCreate binds
 * the views, installs an adapter over an initially empty list and launches the fetch. The fetch
 * first checks the network, then shows the progress dialog and makes the call, switching to the
 * main thread for every dialog and view change. A failed response leads to a no-network alert or
 * an internal-error alert, depending on its status. onDestroy cancels the fetch and dismisses the
 * dialogs, while both the back button and system back record an event and finish.
 */
package com.zenlara.mentor.lite.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.eventtrack.EventTracker
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.network.model.OdometersResponse
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.ui.adapter.TravelReportHistoryAdapter
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogUtil

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.log4j.Logger

class TraveledReportHistoryActivity : EdBaseActivity() {

    private val logger: Logger = Logger.getLogger("TraveledReportHistoryActivity")
    /**
     * Holds the most recently shown alert, either the no-network or the internal-error dialog, so
     * that onDestroy can dismiss it.
     */
    private var noNetworkAlertDialog: AlertDialog? = null
    private var dataNeedToSaveAlertDialog: AlertDialog? = null
    /**
     * Created once in onCreate and nulled by dismissProgressBar, so after the first dismissal any
     * later progressBar?.show() does nothing.
     */
    var progressBar: AlertDialog? = null
    lateinit var historyRecyclerView: RecyclerView
    lateinit var travelHistoryAdapter: TravelReportHistoryAdapter
    lateinit var backButton: ImageView
    /**
     * Starts empty and is replaced only when the server returns a non-null object.
     */
    var historyList = listOf<OdometersResponse>()
    lateinit var emptyText: TextView
    /**
     * The coroutine scope is not bound to the activity lifecycle, so this handle is what onDestroy
     * uses to stop the fetch.
     */
    private var historyJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.traveled_report_history_layout)
        historyRecyclerView = findViewById(R.id.history_list)
        backButton = findViewById(R.id.exit_button)
        emptyText = findViewById(R.id.empty_view_text)
        historyRecyclerView.layoutManager = LinearLayoutManager(this)
        // Sorting by created_date applies only to this initial empty list, because updateUi later
        // passes the server list in the order it arrives.
        travelHistoryAdapter = TravelReportHistoryAdapter(historyList.sortedBy { it.created_date })
        historyRecyclerView.adapter = travelHistoryAdapter
        progressBar = DialogUtil.progressBarBuilder(WeakReference(this))
        // Runs on IO, so each view or dialog access below is wrapped in
        // withContext(Dispatchers.Main).
        historyJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // Without a network the alert is shown and the coroutine returns before the
                // progress dialog is ever shown.
                if (!NetworkUtil.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        showNoNetworkAlert()
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    progressBar?.show()
                }
                val serverResponse: GenericResponse = SessionManager.getInstance().getUserTraveledHistory()
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    // A successful response whose object is null leaves the list, the adapter and
                    // the empty text unchanged.
                    if (serverResponse.isSuccessful) {
                        serverResponse.getResponseObject()?.let {
                            it as List<OdometersResponse>
                            historyList = it
                            updateUi(historyList)
                        }

                    } else {
                        // A status of -1 routes to the no-network alert, and any other failing
                        // status routes to the internal-error alert.
                        if (serverResponse.getStatus() == -1) {
                            showNoNetworkAlert()
                        } else {
                            showInternalAlert()
                        }

                    }
                }
            } catch (e: Exception) {
                // Exceptions are only logged and the progress dialog is dismissed, so the user
                // sees no alert in this case.
                logger.error("Failed to update the Ers profile! ," + e.localizedMessage)
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                }
            }
        }



        backButton = findViewById(R.id.exit_button)
        initializeInteraction()
    }

    /**
     * Sets the empty text visibility from the list size, then installs a new adapter rather than
     * updating the existing one.
     */
    fun updateUi(historyList: List<OdometersResponse>) {
        if (historyList.isEmpty()) {
            emptyText.visibility = View.VISIBLE
        } else {
            emptyText.visibility = View.GONE
        }
        travelHistoryAdapter = TravelReportHistoryAdapter(historyList)
        historyRecyclerView.adapter = travelHistoryAdapter
        travelHistoryAdapter.notifyDataSetChanged()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops the fetch from touching views or showing dialogs after the
        // activity is gone.
        historyJob?.cancel()
        historyJob = null
        try {
            if (noNetworkAlertDialog != null) {
                if (noNetworkAlertDialog!!.isShowing) noNetworkAlertDialog!!.dismiss()
            }
        } catch (e: Exception) {
        } finally {
            noNetworkAlertDialog = null
        }
        dismissProgressBar()

    }

    /**
     * Any exception from dismiss is swallowed, and the finally block nulls the field whether or
     * not the dialog was showing.
     */
    fun dismissProgressBar() {
        try {
            if (progressBar != null) {
                if (progressBar!!.isShowing) progressBar!!.dismiss()
            }
        } catch (e: Exception) {
        } finally {
            progressBar = null
        }
    }

    override fun onBackPressed() {
        handleExit()
    }


    private fun initializeInteraction() {
        backButton.setOnClickListener {
            handleExit()
        }


    }


    /**
     * The back button and system back both call this, so each exit records the same event before
     * finish.
     */
    private fun handleExit() {
        EventTracker.trackFirebaseEvent("Traveled_Report_Exit_Button")
        finish()
    }

    fun showNoNetworkAlert() {
        try {
            // Overwrites noNetworkAlertDialog without dismissing any earlier dialog, and the OK
            // button only closes this one.
            noNetworkAlertDialog = AlertDialog.Builder(this).setTitle(R.string.no_internet_connection)
                .setMessage(R.string.please_connected_to_wifi_or_cellular).setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, whichButton -> }
                .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    fun showInternalAlert() {
        try {
            // Stored in the same field as the no-network alert, so onDestroy dismisses whichever
            // alert was created last.
            noNetworkAlertDialog = AlertDialog.Builder(this).setTitle(R.string.error_title)
                .setMessage(R.string.internal_error).setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, whichButton -> }.show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

}
