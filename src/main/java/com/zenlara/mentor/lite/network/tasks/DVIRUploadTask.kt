/*
 * Runs one damage-report upload off the main thread. onPreExecute builds and shows the progress
 * dialog on the main thread, doInBackground calls SessionManager.instance.sendDamageReport on a
 * worker thread, and onPostExecute dismisses the dialog and hands the result on. Any exception
 * from the call becomes a null result. The activity is reached only through a weak reference, so
 * the callback runs only while that screen still exists and is not finishing.
 */
package com.zenlara.mentor.lite.network.tasks

import android.app.Activity
import android.app.ProgressDialog
import android.os.AsyncTask
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.dvcr.model.DVIRReportBody
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.DVIRReportResponse
import com.zenlara.mentor.lite.ui.callback.ParingResponseCallBack
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogUtil
import java.lang.ref.WeakReference
import org.apache.log4j.Logger

/**
 * Sends the inspection report and its photos behind a non-cancelable dialog. The callback gets
 * the server's answer, or null when the upload failed.
 */
@Suppress("DEPRECATION")
class DVIRUploadTask(activity: Activity,
                     private val reportBody: DVIRReportBody,
                     private val callback: ParingResponseCallBack?) : AsyncTask<Void, Void, DVIRReportResponse?>() {
    /**
     * A weak reference, so a task that outlives its screen does not keep the activity alive.
     */
    private val weakActivity: WeakReference<Activity> = WeakReference(activity)
    private var progressDialog: ProgressDialog? = null

    override fun onPreExecute() {
        super.onPreExecute()
        progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.submitting_report))
        // The dialog is always created but shown only on a live, non-finishing activity.
        if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
            progressDialog!!.show()
        }
    }

    override fun doInBackground(vararg params: Void?): DVIRReportResponse? {
        return try {
            SessionManager.instance.sendDamageReport(reportBody)
        } catch (e: Exception) {
            log.error("DVIR upload failed: " + e.localizedMessage)
            null
        }
    }

    override fun onPostExecute(response: DVIRReportResponse?) {
        super.onPostExecute(response)
        // The dialog's window may already be gone if the screen closed, so a failing dismiss is
        // ignored. The callback check below still runs.
        try {
            progressDialog?.dismiss()
        } catch (ignored: Exception) {
        }
        if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
            callback?.onTaskComplete(response)
        }
    }

    companion object {
        private val log = Logger.getLogger("DVIRUploadTask")
    }
}
