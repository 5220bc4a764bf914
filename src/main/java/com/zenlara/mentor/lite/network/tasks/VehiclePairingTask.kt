/*
 * Pairs the driver with a vehicle off the main thread, in the same three steps as the report
 * upload. A progress dialog is shown first, then SessionManager.instance.pairingVehicle(value,
 * isVin) runs on a worker thread, and at the end the dialog is dismissed and the result delivered.
 * isVin decides whether value is read as a VIN or as a plate. A thrown exception becomes null. A
 * server refusal still arrives as a non-null GenericResponse, so callers must check isSuccessful
 * and the status.
 */
package com.zenlara.mentor.lite.network.tasks

import android.app.Activity
import android.app.ProgressDialog
import android.os.AsyncTask
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.GenericResponse
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import java.lang.ref.WeakReference
import org.apache.log4j.Logger

/**
 * Pairs the driver with a vehicle, by VIN (isVin) or by registration plate, behind a
 * non-cancelable dialog. The callback gets the pairing result, or null when the call threw.
 */
@Suppress("DEPRECATION")
class VehiclePairingTask(activity: Activity,
                         private val value: String,
                         private val isVin: Boolean,
                         private val callback: Callback?) : AsyncTask<Void, Void, GenericResponse?>() {
    private val weakActivity: WeakReference<Activity> = WeakReference(activity)
    private var progressDialog: ProgressDialog? = null

    /**
     * A fun interface, so callers can pass a lambda. A null response means the call threw.
     */
    fun interface Callback {
        fun onTaskComplete(response: GenericResponse?)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.please_wait))
        // The dialog is shown only when the activity is alive and not finishing.
        if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
            progressDialog!!.show()
        }
    }

    /**
     * This runs on a worker thread. Exceptions are logged here and not rethrown, so onPostExecute
     * always runs.
     */
    override fun doInBackground(vararg params: Void?): GenericResponse? {
        return try {
            SessionManager.instance.pairingVehicle(value, isVin)
        } catch (e: Exception) {
            log.error("vehicle pairing failed: " + e.localizedMessage)
            null
        }
    }

    override fun onPostExecute(response: GenericResponse?) {
        super.onPostExecute(response)
        try {
            // Dismiss may fail once the activity's window is gone, and that failure is ignored.
            progressDialog?.dismiss()
        } catch (ignored: Exception) {
        }
        // A screen closed meanwhile gets no callback.
        if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
            callback?.onTaskComplete(response)
        }
    }

    companion object {
        private val log = Logger.getLogger("VehiclePairingTask")
    }
}
