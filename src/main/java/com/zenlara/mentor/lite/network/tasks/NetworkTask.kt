/*
 * Runs the app's network requests off the main thread as nested AsyncTask subclasses, each
 * wrapping one or a few SessionManager calls. Most tasks follow the same shape. onPreExecute
 * builds a ProgressDialog through DialogUtil against a WeakReference to the calling Activity.
 * doInBackground runs the blocking request and turns failures into a result value instead of
 * throwing. onPostExecute dismisses the dialog and hands the result to an optional listener. State
 * shared between tasks lives in SessionManager.instance, the default SharedPreferences and
 * CachePolicyManager, which several tasks update or refresh after a successful call.
 */
package com.zenlara.mentor.lite.network.tasks

import android.app.Activity
import android.app.ProgressDialog
import android.os.AsyncTask
import android.preference.PreferenceManager

import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.cache.CachePolicyManager
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.listener.BackgroundTaskListener
import com.zenlara.mentor.lite.network.listener.IncidentReportNetworkCallback
import com.zenlara.mentor.lite.network.model.CircleInfo
import com.zenlara.mentor.lite.network.model.CircleMessage
import com.zenlara.mentor.lite.network.model.CircleUserInfo
import com.zenlara.mentor.lite.network.model.FeedbackBody
import com.zenlara.mentor.lite.network.model.ImageBody
import com.zenlara.mentor.lite.network.model.IncidentReportModel
import com.zenlara.mentor.lite.network.model.LocaleSetting
import com.zenlara.mentor.lite.network.model.NetworkResponseStatus
import com.zenlara.mentor.lite.network.utils.NetworkUtil
import com.zenlara.mentor.lite.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.lite.util.CircleUtil
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogUtil

import java.lang.ref.WeakReference
import java.util.Date

import org.apache.log4j.Logger

import retrofit2.Call
import retrofit2.Response

/**
 * NetworkTask holds no state of its own and only groups the nested task classes. Each task is
 * built with its own arguments and, as AsyncTask requires, can be executed only once per instance.
 */
@Suppress("DEPRECATION")
class NetworkTask {
    /**
     * Logs in with an email or a phone number and a password, then checks entitlement. The result
     * is success only when the token is obtained, the entitlement check passes and
     * handlingSuccessfulLogging returns true. Each failure after the token was stored clears it
     * again, both in memory and in saved storage.
     */
    @Suppress("DEPRECATION")
    class LoginInBackground(activity: Activity,
                            private val isEmail: Boolean,
                            private val emailOrPhoneNumber: String,
                            private val mPassword: String,
                            private val mCompletionListener: BackgroundTaskListenerWithContent?) : AsyncTask<Void, Void, NetworkResponseStatus>() {
        /**
         * Held weakly so a task that outlives its Activity, for example across a rotation, does
         * not keep that Activity in memory. Every UI step re-reads it and skips its work when the
         * Activity is gone or finishing.
         */
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        /**
         * Created in onPreExecute and checked for null and isShowing in onPostExecute before it is
         * dismissed.
         */
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The dialog is always created, but it is shown only when the Activity still exists
            // and is not finishing.
            progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.authenticating))
            // Not cancelable, so the user cannot close it with back while the credentials are
            // being checked.
            progressDialog!!.setCancelable(false)
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                progressDialog!!.show()
            }
        }

        /**
         * Runs on a worker thread. Every path returns a NetworkResponseStatus whose content is
         * either "success" or text meant for the user.
         */
        override fun doInBackground(vararg params: Void?): NetworkResponseStatus {
            // Returns at once when SessionManager reports no connection, without changing the
            // token or the failed-login counter.
            if (!SessionManager.instance.isNetworkAvailable) {
                return NetworkResponseStatus(false, MentorValues.getString(R.string.no_network))
            }
            var status: NetworkResponseStatus
            try {
                val authorizeCall = SessionManager.instance.authorizeWithEmailOrPhone(emailOrPhoneNumber, mPassword, isEmail)
                // execute() blocks this worker thread until the HTTP exchange ends. Connection and
                // parsing errors throw and are handled in the catch below.
                val result = authorizeCall.execute()
                if (result.isSuccessful) {
                    val resultValue = result.body()
                    // The token is stored before the entitlement check, and each later failure
                    // branch clears it again.
                    SessionManager.instance.setAccessToken(resultValue)
                    // Success resets the counter with 0L, while every failure path below passes
                    // System.currentTimeMillis() to increaseFailedLoginCounter.
                    SessionManager.instance.resetFailedLoginCounter(0L)
                    // The cache keeps whichever identifier was typed: the email when isEmail is
                    // true, otherwise the phone number.
                    if (isEmail) {
                        SessionManager.instance.cacheHelper.setUserEmail(emailOrPhoneNumber)
                    } else {
                        SessionManager.instance.cacheHelper.setUserPhone(emailOrPhoneNumber)
                    }
                    // checkUserEntitlement is read as a property. When its isSuccessStatus is
                    // false, its content becomes this task's message.
                    val okToLogin = SessionManager.instance.checkUserEntitlement
                    status = if (okToLogin.isSuccessStatus) {
                        // The entitlement timestamp is reset on this branch only, before
                        // handlingSuccessfulLogging runs.
                        EntitlementManager.getInstance().resetTimeStamp()
                        // A false return means post-login handling failed. The token is then
                        // dropped in memory and the saved token is overwritten, and a generic
                        // internal error is reported.
                        if (SessionManager.instance.handlingSuccessfulLogging()) {
                            NetworkResponseStatus(true, "success")
                        } else {
                            SessionManager.instance.resetAccessToken()
                            SessionManager.saveToken(EdMentorApp.context!!, "")
                            NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
                        }
                    } else {
                        // Entitlement denied. Unlike the handling-failure branch above, this one
                        // also counts as a failed login attempt and shows the server's denial
                        // text.
                        SessionManager.instance.resetAccessToken()
                        SessionManager.saveToken(EdMentorApp.context!!, "")
                        SessionManager.instance.increaseFailedLoginCounter(System.currentTimeMillis())
                        NetworkResponseStatus(false, okToLogin.content)
                    }
                } else {
                    // A non-2xx reply. handleRetrofitErrors receives the raw response and the
                    // status code, the attempt is counted, and the parsed error body becomes the
                    // message.
                    log.error("Failed to logging")
                    SessionManager.instance.handleRetrofitErrors(result.raw(), result.code())
                    SessionManager.instance.increaseFailedLoginCounter(System.currentTimeMillis())
                    val errorMsg = NetworkUtil.extractErrorMessage(result.errorBody())
                    status = NetworkResponseStatus(false, errorMsg)
                }
            } catch (e: Exception) {
                // Any exception thrown in the try counts as a failed attempt. This includes
                // timeouts, I/O errors and failures in the session calls, even when the server
                // never saw the request.
                log.error("Failed to logging Exception", e)
                SessionManager.instance.increaseFailedLoginCounter(System.currentTimeMillis())
                // Falls back to the internal_error string when the exception has no localized
                // message, so content is never null.
                status = NetworkResponseStatus(
                        isSuccessStatus = false,
                        content = e.localizedMessage ?: MentorValues.getString(R.string.internal_error)
                )
            }
            return status!!
        }

        /**
         * Runs on the main thread. The dialog is dismissed only when it is showing and its
         * Activity is alive, but the listener is invoked in every case.
         */
        override fun onPostExecute(result: NetworkResponseStatus) {
            super.onPostExecute(result)
            // dismiss() can throw if the window is already detached. The empty catch swallows
            // that, so the listener below still runs.
            try {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                        progressDialog?.dismiss()
                    }
                }
            } catch (e: Exception) {

            }
            mCompletionListener?.onTaskComplete(result)
        }
    }


    /**
     * Signs in with a company code and an identity token through the SSO endpoint, then runs the
     * entitlement check and handlingSuccessfulLogging as LoginInBackground does. It never touches
     * the failed-login counter. Every failure path sets SessionManager.companyCode back to an
     * empty string.
     */
    @Suppress("DEPRECATION")
    class SSOLoginTask(activity: Activity,
                       private val mCompanyCode: String,
                       private val mIdToken: String,
                       private val mCompletionListener: BackgroundTaskListenerWithContent?) : AsyncTask<Void, Void, NetworkResponseStatus>() {

        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            try {
                // Creating and showing the dialog is wrapped in try, so an error here is swallowed
                // and the task still goes on to doInBackground.
                progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.please_wait))
                progressDialog!!.setCancelable(false)
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog!!.show()
                }
            } catch (e: Exception) {

            }

        }

        /**
         * There is no network check before the request. A missing connection shows up as an
         * exception from execute() and maps to the sso_login_error_body_2_insight message.
         */
        override fun doInBackground(vararg params: Void?): NetworkResponseStatus {

            val status: NetworkResponseStatus
            try {
                // companyCode is set before the call. Because every failure path below resets it,
                // it keeps mCompanyCode after this task only when the login succeeds.
                SessionManager.instance.companyCode = mCompanyCode
                val call = SessionManager.instance.ssoLogin(mCompanyCode, mIdToken)
                val response = call.execute()
                // A non-2xx reply logs the server's error text, but the user is shown the fixed
                // SSO error string.
                if (!response.isSuccessful) {
                    SessionManager.instance.companyCode = ""
                    log.error("failed to SSO logging, ${NetworkUtil.extractErrorMessage(response.errorBody())}")
                    return NetworkResponseStatus(false, MentorValues.getString(R.string.sso_login_error_body_2_insight))
                }

                val authResponse = response.body()
                // A 2xx reply with no body is treated as an internal error, and no token is
                // stored.
                if (authResponse != null) {
                    SessionManager.instance.setAccessToken(authResponse)
                    val checkUserEntitlement = SessionManager.instance.checkUserEntitlement
                    // Differs from LoginInBackground in two ways. resetTimeStamp is called on the
                    // two failure branches here, not on success. The saved token is never
                    // overwritten; only resetAccessToken is called.
                    status = if (checkUserEntitlement.isSuccessStatus) {
                        if (SessionManager.instance.handlingSuccessfulLogging()) {
                            NetworkResponseStatus(true, "Success")
                        } else {
                            EntitlementManager.getInstance().resetTimeStamp()
                            SessionManager.instance.resetAccessToken()
                            SessionManager.instance.companyCode = ""
                            NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
                        }
                    } else {
                        // The denial text from checkUserEntitlement goes only to the log. The
                        // caller receives internal_error.
                        log.error("failed to read entitlement, " + checkUserEntitlement.content)
                        EntitlementManager.getInstance().resetTimeStamp()
                        SessionManager.instance.resetAccessToken()
                        SessionManager.instance.companyCode = ""

                        NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
                    }

                    return status
                } else {
                    log.error("failed to read entitlement, logging result was null")
                    SessionManager.instance.companyCode = ""

                    return NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
                }

            } catch (e: java.lang.Exception) {
                SessionManager.instance.companyCode = ""
                log.error("Exception in SSO logging, ${e.localizedMessage}")
                return NetworkResponseStatus(false, MentorValues.getString(R.string.sso_login_error_body_2_insight))
            }
        }

        /**
         * Uses the same dismissal guard as LoginInBackground. The listener runs whether or not the
         * dialog could be dismissed.
         */
        override fun onPostExecute(result: NetworkResponseStatus) {
            super.onPostExecute(result)

            try {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                        progressDialog?.dismiss()
                    }
                }
            } catch (e: Exception) {

            }

            if (mCompletionListener != null) {
                mCompletionListener.onTaskComplete(result)
            }

        }

    }

    /**
     * Re-runs only the entitlement check behind a non-cancelable dialog and reports "Success" or
     * an error. It does not change the token, the counter or companyCode.
     */
    class UpdateEntitlement(activity: Activity,
                            private val mCompletionListener: BackgroundTaskListenerWithContent?) : AsyncTask<Void, Void, NetworkResponseStatus>() {

        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            try {
                progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.please_wait))
                progressDialog!!.setCancelable(false)
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog!!.show()
                }
            } catch (e: Exception) {

            }

        }

        override fun doInBackground(vararg params: Void?): NetworkResponseStatus {

            val status: NetworkResponseStatus
            try {
                // Only the success flag of the check decides the result. On failure its content is
                // logged and replaced by internal_error for the caller.
                val checkUserEntitlement = SessionManager.instance.checkUserEntitlement
                status = if (checkUserEntitlement.isSuccessStatus) {
                    NetworkResponseStatus(true, "Success")
                } else {
                    log.error("failed to read entitlement, " + checkUserEntitlement.content)

                    NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
                }

            } catch (e: java.lang.Exception) {
                // An exception yields the sso_login_error_body_2_insight text, which differs from
                // the internal_error returned when entitlement is denied.
                log.error("Exception in Update Entitlement, ${e.localizedMessage}")
                return NetworkResponseStatus(false, MentorValues.getString(R.string.sso_login_error_body_2_insight))
            }

            return status
        }

        /**
         * The listener is called even when the Activity has gone. Only the dismissal is guarded.
         */
        override fun onPostExecute(result: NetworkResponseStatus) {
            super.onPostExecute(result)

            try {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                        progressDialog?.dismiss()
                    }
                }
            } catch (e: Exception) {

            }

            if (mCompletionListener != null) {
                mCompletionListener.onTaskComplete(result)
            }

        }

    }

    /**
     * Registers or removes the device token on the backend with no UI. It records in the default
     * SharedPreferences whether the token still needs updating. After a successful delete
     * NEED_TO_UPDATE_FIREBASE_TOKEN is set to true, and after a successful update it is set to
     * false. A false return or an exception leaves the flag unchanged.
     */
    class UploadTokenTask(private val mDeviceToken: String,
                          private val accessToken: String,
                          private val mNeedDelete: Boolean,
                          var userId: String?,
                          private val mTaskListener: com.zenlara.mentor.lite.ui.BackgroundTaskListener?) : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            log.info("Update device token, Need delete: $mNeedDelete")
            // Returns before any request, yet onPostExecute still notifies the listener.
            if (userId == null) {
                return null
            }
            try {
                if (mNeedDelete) {
                    // Deletion uses the access token and user id passed to this task. The update
                    // branch passes only the device token and relies on SessionManager's own
                    // session.
                    if (SessionManager.instance.deleteDeviceToken(mDeviceToken, accessToken, userId!!)) {
                        PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context!!)
                                .edit()
                                .putBoolean(SessionManager.NEED_TO_UPDATE_FIREBASE_TOKEN, true)
                                .apply()
                        log.info("delete token successful")
                    }
                } else {
                    if (SessionManager.instance.updateDeviceToken(mDeviceToken)) {
                        // Written with apply(), so the preference is saved asynchronously and the
                        // worker thread is not blocked on disk.
                        PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context!!)
                                .edit()
                                .putBoolean(SessionManager.NEED_TO_UPDATE_FIREBASE_TOKEN, false)
                                .apply()

                    }
                }
            } catch (e: Exception) {
                // Errors are logged at info level only. The flag keeps its previous value and the
                // listener still fires.
                log.info("Update device token error:" + e.localizedMessage + " ")
            }

            return null
        }

        /**
         * Always notifies the listener, whatever happened in doInBackground, because this task has
         * no result to pass.
         */
        override fun onPostExecute(s: Void?) {
            if (mTaskListener != null) {
                mTaskListener.onTaskComplete()
            }
        }
    }

    /**
     * Reports one device event type and its time to the backend without UI. The String result is
     * Constants.SUCCESS unless an exception occurs, in which case it is the exception text. A
     * false return from uploadDeviceEvent still yields SUCCESS and only skips the log line.
     */
    class UploadDeviceEventTask(private val eventType: String, private val eventTime: Long,
                                private val listener: com.zenlara.mentor.lite.ui.BackgroundTaskListener?) : AsyncTask<Void, Void, String>() {

        override fun doInBackground(vararg params: Void?): String? {
            val instance = SessionManager.instance

            var status: String? = Constants.SUCCESS
            try {
                // The time is sent as its decimal string, for example 1500L becomes "1500".
                val uploadState = instance.uploadDeviceEvent(eventType, eventTime.toString())
                if (uploadState) {
                    log.info("upload_device_event $eventType in $eventTime")
                }
            } catch (e: Exception) {
                log.info("error: ${e.localizedMessage}")
                // Uses toString() when message is null, so the status is never null.
                status = e.message ?: e.toString()
            }
            return status
        }

        /**
         * The status string is not passed on. The listener only learns that the task finished.
         */
        override fun onPostExecute(s: String) {
            if (listener != null) {
                listener.onTaskComplete()
            }

        }
    }

    /**
     * Fetches a user's image through loadUserImageDirect with no dialog. Nothing is returned from
     * the task, and the listener is told only that the attempt ended, whether it succeeded or
     * threw.
     */
    class LoadUserImageTask(private val userId: String,
                            private val mTaskListener: com.zenlara.mentor.lite.ui.BackgroundTaskListener?) : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                SessionManager.instance.loadUserImageDirect(userId)
                log.debug("The circle user image is updated")
            } catch (e: Exception) {
                log.info("get the circle user image error:$e")
            }
            return null
        }

        override fun onPostExecute(s: Void?) {
            super.onPostExecute(s)
            if (mTaskListener != null) {
                mTaskListener.onTaskComplete()
            }
        }
    }

    /**
     * Performs the same fetch as LoadUserImageTask, but behind a cancelable dialog, and it logs
     * nothing on success.
     */
    class LoadUserImageTaskWithProgressBar(activity: Activity,
                                           private val userId: String,
                                           private val mTaskListener: com.zenlara.mentor.lite.ui.BackgroundTaskListener?) : AsyncTask<Void, Void, Void>() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            try {
                progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.please_wait))
                // Cancelable: if the user closes the dialog, onPostExecute finds it not showing
                // and skips the dismiss, but the listener is still called.
                progressDialog!!.setCancelable(true)
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog!!.show()
                }
            } catch (e: Exception) {

            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                SessionManager.instance.loadUserImageDirect(userId)
            } catch (e: Exception) {
                log.info("get the circle user image error:$e")
            }
            return null
        }

        override fun onPostExecute(s: Void?) {
            super.onPostExecute(s)
            try {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                        progressDialog?.dismiss()
                    }
                }
            } catch (e: Exception) {

            }

            if (mTaskListener != null) {
                mTaskListener.onTaskComplete()
            }
        }
    }

    /**
     * Posts one circle message with no dialog and reports the server's value on success. Its
     * doInBackground and onPostExecute work with NetworkResponseStatus, the type used by
     * AsyncTaskWithContent.
     */
    class SendMessageTask(private val circleMsg: CircleMessage,
                          private val mTaskListener: BackgroundTaskListenerWithContent?) : AsyncTaskWithContent() {

        override fun doInBackground(vararg params: Void?): NetworkResponseStatus {
            log.debug("send circle message: $circleMsg")
            var status: NetworkResponseStatus
            try {

                val messageResponse = SessionManager.instance.sendCircleMsg(circleMsg)
                // There are three outcomes: a null response, a status that is not exactly
                // "SUCCESS" (the comparison is case-sensitive), or success. Only success carries
                // content, the response's value. A null value there throws at !!, is caught, and
                // ends as a failure.
                status = if (messageResponse == null) {
                    NetworkResponseStatus(false, "")
                } else if (messageResponse.status == "SUCCESS") {
                    NetworkResponseStatus(true, messageResponse.value!!)
                } else {
                    NetworkResponseStatus(false, "")
                }

            } catch (e: java.lang.Exception) {
                // Every failure reports empty content, so the listener never receives a reason
                // from the server.
                status = NetworkResponseStatus(false, "")
                log.info("sending circle message error: ${e.message}")
            }

            return status
        }

        /**
         * The status is delivered without any Activity liveness check, because this task holds no
         * Activity.
         */
        override fun onPostExecute(status: NetworkResponseStatus) {
            super.onPostExecute(status)

            if (mTaskListener != null) {
                mTaskListener.onTaskComplete(status)
            }
        }
    }

    /**
     * Uploads an ImageBody behind a cancelable dialog. The Boolean returned by uploadImage becomes
     * isSuccessStatus, and content is empty in every case.
     */
    @Suppress("DEPRECATION")
    class UploadImageTask(activity: Activity,
                          private val imageBody: ImageBody,
                          private val mTaskListener: BackgroundTaskListenerWithContent?) : AsyncTaskWithContent() {

        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // Unlike the SSO and entitlement tasks, dialog creation here is not wrapped in try.
            progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.please_wait))
            progressDialog!!.setCancelable(true)
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg params: Void?): NetworkResponseStatus {
            log.info("Staring upload image")
            var status: NetworkResponseStatus
            try {
                val messageResponse = SessionManager.instance.uploadImage(imageBody)
                status = NetworkResponseStatus(messageResponse, "")
            } catch (e: java.lang.Exception) {
                status = NetworkResponseStatus(false, "")
                log.info("upload image error:" + e.localizedMessage)
            }

            return status
        }

        override fun onPostExecute(status: NetworkResponseStatus) {
            super.onPostExecute(status)

            if (progressDialog != null && progressDialog!!.isShowing) {
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog?.dismiss()
                }
            }
            // The listener is skipped when the Activity is gone or finishing, so a caller that has
            // left the screen gets no callback.
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                if (mTaskListener != null) {
                    mTaskListener.onTaskComplete(status)
                }
            }
        }
    }

    /**
     * Loads one circle's detail and picks the endpoint with CircleUtil.isCoachingCircle. A dialog
     * is shown only when mNeedUI is true. No data is returned; the listener is told only that the
     * load ended, including when it threw.
     */
    @Suppress("DEPRECATION")
	class GetCircleDetailTask(activity: Activity,
                              circleId: String,
                              private val mNeedUI: Boolean,
							  private val mListener: com.zenlara.mentor.lite.ui.BackgroundTaskListener?) : AsyncTask<Void, Void, Void>() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null
        private val mCircleId: String = circleId

        override fun onPreExecute() {
            super.onPreExecute()
            // With mNeedUI false no dialog is built, and progressDialog stays null in
            // onPostExecute.
            if (mNeedUI) {
                progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.please_wait))
                progressDialog!!.setCancelable(true)
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog!!.show()
                }
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
				// Coaching circles go through loadPreCircleDetail and all others through
				// loadCircleDetail. The return values are discarded.
				if(CircleUtil.isCoachingCircle(mCircleId)) {
					SessionManager.instance.loadPreCircleDetail(mCircleId)
				} else {
					SessionManager.instance.loadCircleDetail(mCircleId)
				}
            } catch (e: Exception) {
                // A failure is logged at error level and otherwise ends silently. The listener
                // cannot tell it apart from success.
                log.error("Failed to get the circle detail, ${e.localizedMessage}")
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            if (mNeedUI) {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                        progressDialog!!.dismiss()
                    }
                }
            }

            if (mListener != null) {
				mListener.onTaskComplete()
			}
        }
    }

    /**
     * Saves the two work-circle sharing values, then reloads the circle's detail and refreshes the
     * PREDEFINED_CIRCLE_LIST cache. A value of -1 is the only one this task treats as "no change".
     */
    @Suppress("DEPRECATION")
    class UpdateWorkCircleSettingTask(activity: Activity,
                                      private val mCircleId: String,
                                      private val shareToMyColleague: Int,
                                      private val shareToMyReport: Int,
                                      private val mCompletionListener: com.zenlara.mentor.lite.ui.BackgroundTaskListener?) : AsyncTask<Void, Void, Void>() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.saving))
            progressDialog!!.setCancelable(false)
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {

                // The update runs when at least one value is not -1, and both values are sent. For
                // example, (1, -1) sends 1 and -1, while (-1, -1) sends nothing and only reloads.
                if (shareToMyColleague != -1 || shareToMyReport != -1) {
                    log.debug("share to my colleague is : $shareToMyColleague")
                    log.debug("share to my report is : $shareToMyReport")
                    SessionManager.instance.updateWorkCircleSetting(shareToMyColleague, shareToMyReport)
                }

                // The reload and the cache refresh follow the update in the same try, so an
                // exception from the update skips both.
                SessionManager.instance.loadPreCircleDetail(mCircleId)
                CachePolicyManager.instance.refreshCache(CachePolicyManager.CacheField.PREDEFINED_CIRCLE_LIST)
            } catch (e: Exception) {
                log.error("Failed to update circle setting, ${e.localizedMessage}")
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // The listener is called only inside this guard. If the dialog is no longer showing or
            // the Activity is gone, no callback is made.
            if (progressDialog != null && progressDialog!!.isShowing) {
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog?.dismiss()
                    if (mCompletionListener != null) {
                        mCompletionListener.onTaskComplete()
                    }
                }
            }
        }
    }

    /**
     * Renames a circle and/or changes its sharing value, then reloads its detail and refreshes the
     * CIRCLE_LIST cache. A null name skips the rename and a sharing value of -1 skips the sharing
     * change, so (null, -1) only reloads and refreshes.
     */
    @Suppress("DEPRECATION")
    class UpdateCircleSettingTask(activity: Activity,
                                  private val mCircleId: String,
                                  circleName: String?,
                                  sharing: Int,
                                  private val mCompletionListener: com.zenlara.mentor.lite.ui.BackgroundTaskListener?) : AsyncTask<Void, Void, Void>() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null
        private val mSharing: Int = sharing
        private val mCircleName: String? = circleName

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.saving))
            progressDialog!!.setCancelable(false)
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {

                // The rename runs before the sharing change. If it throws, the sharing change, the
                // reload and the refresh are all skipped.
                if (mCircleName != null) {
                    log.debug("new circle name:" + mCircleName + " ")
                    SessionManager.instance.updateCircleName(mCircleId, mCircleName)
                }
                if (mSharing != -1) {
                    log.debug("new circle sharing: $mSharing")
                    SessionManager.instance.updateCircleSetting(mCircleId, mSharing)
                }
                SessionManager.instance.loadCircleDetail(mCircleId)
                CachePolicyManager.instance.refreshCache(CachePolicyManager.CacheField.CIRCLE_LIST)
            } catch (e: Exception) {
                log.error("Failed to update circle setting, ${e.localizedMessage}")
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // As in UpdateWorkCircleSettingTask, the listener fires only when the dialog is still
            // showing and the Activity is alive.
            if (progressDialog != null && progressDialog!!.isShowing) {
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog?.dismiss()
                    if (mCompletionListener != null) {
                        mCompletionListener.onTaskComplete()
                    }
                }
            }
        }
    }

    /**
     * Removes the current user from a circle. Content is the circle name both on success and when
     * leaveCircle returns false. On an exception it becomes the internal_error text instead.
     */
    @Suppress("DEPRECATION")
    class LeaveCircleTask(activity: Activity,
                          private val mCircleId: String,
                          circleName: String,
                          private val mCompletionListener: BackgroundTaskListenerWithContent?) : AsyncTaskWithContent() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null
        private val mCircleName: String = circleName

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.please_wait))
            progressDialog!!.setCancelable(false)
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg params: Void?): NetworkResponseStatus {

            var status: NetworkResponseStatus
            try {

                // The user id is read from SessionManager when the task runs, not passed in by the
                // caller.
                val result = SessionManager.instance.leaveCircle(mCircleId, SessionManager.instance.userId)

                status = if (result) {
                    // The circle list cache is refreshed only after a successful leave.
                    CachePolicyManager.instance.refreshCache(CachePolicyManager.CacheField.CIRCLE_LIST)
                    NetworkResponseStatus(true, mCircleName)
                } else {
                    NetworkResponseStatus(false, mCircleName)
                }
            } catch (e: Exception) {

                log.error("Failed to Leave circle, ${e.localizedMessage}")
                status = NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
            }

            return status
        }

        override fun onPostExecute(result: NetworkResponseStatus) {
            super.onPostExecute(result)

            // The listener is reached only when the dialog is still showing and the Activity is
            // alive.
            if (progressDialog != null && progressDialog!!.isShowing) {
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog?.dismiss()
                    if (mCompletionListener != null) {
                        mCompletionListener.onTaskComplete(result)
                    }
                }
            }
        }

    }

    /**
     * Joins a circle by code, refreshes the circle list and loads the new circle's detail. On
     * success the content is the joined circle's id. A rejected join reports the server's message.
     * A reply without user info, or a failed detail load, reports internal_error.
     */
    @Suppress("DEPRECATION")
    class JoinCircleTask(activity: Activity,
                         private val mCircleCode: String,
                         private val mCompletionListener: BackgroundTaskListenerWithContent?) : AsyncTaskWithContent() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.please_wait))
            progressDialog!!.setCancelable(true)
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg params: Void?): NetworkResponseStatus {

            var status: NetworkResponseStatus
            try {

                val result = SessionManager.instance.joinCircle(mCircleCode)
                if (result.isSuccessful) {
                    // Cast to CircleUserInfo?. A response object of another type throws
                    // ClassCastException, which the catch turns into internal_error.
                    val circleUserInfo = result.responseObject as CircleUserInfo?
                    if (circleUserInfo != null) {
                        CachePolicyManager.instance.refreshCache(CachePolicyManager.CacheField.CIRCLE_LIST)
                        // circle_id!! throws if the server left it out, which also ends as
                        // internal_error. The cache refresh runs before the detail load, so it has
                        // already happened when the load fails.
                        status = if (SessionManager.instance.loadCircleDetail(circleUserInfo.circle_id!!)) {
                            NetworkResponseStatus(true, circleUserInfo.circle_id!!)
                        } else {
                            NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
                        }
                    } else {
                        status = NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
                    }

                } else {
                    status = NetworkResponseStatus(false, result.message)
                }
            } catch (e: Exception) {
                log.error("Failed to Join circle, ${e.localizedMessage}")
                status = NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
            }

            return status
        }

        override fun onPostExecute(result: NetworkResponseStatus) {
            super.onPostExecute(result)

            if (progressDialog != null && progressDialog!!.isShowing) {
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog?.dismiss()
                }
            }
            // The listener is skipped when the Activity is gone or finishing.
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                if (mCompletionListener != null) {
                    mCompletionListener.onTaskComplete(result)
                }
            }
        }

    }

    /**
     * Creates a circle by name, refreshes CIRCLE_LIST and confirms the new circle by fetching its
     * detail. On success the content is the new circle's id. A rejected creation is turned into a
     * message by its status code.
     */
    @Suppress("DEPRECATION")
    class CreateCircleTask(activity: Activity,
                           private val mCircleName: String,
                           private val mCompletionListener: BackgroundTaskListenerWithContent?) : AsyncTaskWithContent() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.please_wait))
            progressDialog!!.setCancelable(true)
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg params: Void?): NetworkResponseStatus {

            var status: NetworkResponseStatus
            try {

                val result = SessionManager.instance.createCircle(mCircleName)
                status = if (result.isSuccessful) {
                    // This cast is non-null, so a null or differently typed response object throws
                    // and becomes internal_error.
                    val circleInfo = result.responseObject as CircleInfo
                    CachePolicyManager.instance.refreshCache(CachePolicyManager.CacheField.CIRCLE_LIST)
                    // Unlike JoinCircleTask, this executes the detail Call directly and judges
                    // only HTTP success. A null Call or a null id throws at !!, and the catch
                    // handles it.
                    val detailResponse = SessionManager.instance.loadCircleDetailCall(circleInfo.id!!)!!.execute()
                    if (detailResponse.isSuccessful) {
                        NetworkResponseStatus(true, circleInfo.id!!)
                    } else {
                        NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
                    }
                } else {
                    val errStatus = result.status
                    // 401 maps to the logged-out text, -1 to the no-network text, and anything
                    // else to internal_error. For example, a status of 500 shows internal_error.
                    val errMsg: String = when (errStatus) {
                        401 -> {
                            MentorValues.getString(R.string.you_have_been_logged_out)
                        }
                        -1 -> {
                            MentorValues.getString(R.string.no_network)
                        }
                        else -> {
                            MentorValues.getString(R.string.internal_error)
                        }
                    }
                    NetworkResponseStatus(false, errMsg)
                }
            } catch (e: Exception) {
                log.error("Failed to create circle, ${e.localizedMessage}")
                status = NetworkResponseStatus(false, MentorValues.getString(R.string.internal_error))
            }

            return status
        }

        override fun onPostExecute(result: NetworkResponseStatus) {
            super.onPostExecute(result)

            if (progressDialog != null && progressDialog!!.isShowing) {
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog?.dismiss()
                }
            }
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                if (mCompletionListener != null) {
                    mCompletionListener.onTaskComplete(result)
                }
            }
        }

    }

    /**
     * Sends an incident report behind a non-cancelable dialog. It reports back through the
     * IncidentReportNetworkCallback success or failure methods rather than a generic listener.
     */
    class UploadCrashReportTask(activity: Activity,
                                private val reportBody: IncidentReportModel,
                                private val mTaskListener: IncidentReportNetworkCallback?) : AsyncTask<Void, Void, NetworkResponseStatus>() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.submitting_report))
            progressDialog!!.setCancelable(false)
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg params: Void?): NetworkResponseStatus {
            var status: NetworkResponseStatus
            try {
                // sendCrashReportBody returns the status itself. The two catches below behave the
                // same, and both use the exception's localized message as content.
                status = SessionManager.instance.sendCrashReportBody(reportBody)
            } catch (e: RuntimeException) {
                status = NetworkResponseStatus(false, e.localizedMessage)
            } catch (e: Exception) {
                status = NetworkResponseStatus(false, e.localizedMessage)
            }

            return status!!
        }

        override fun onPostExecute(responseStatus: NetworkResponseStatus) {
            super.onPostExecute(responseStatus)

            if (progressDialog != null && progressDialog!!.isShowing) {
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog?.dismiss()
                }
            }
            // On failure, empty content is replaced by a fixed English text, so the callback is
            // never given an empty reason.
            if (responseStatus.isSuccessStatus) {
                // The success callback gets the current time as measured on the main thread. No
                // Activity liveness check guards either callback.
                mTaskListener?.onReportUploadTaskSuccess(responseStatus.content, System.currentTimeMillis())
            } else {
                if (responseStatus.content.isNotEmpty()) {
                    mTaskListener?.onReportUploadTaskFailed(responseStatus.content)
                } else {
                    mTaskListener?.onReportUploadTaskFailed("Error in uploading the report")
                }
            }
        }
    }

    /**
     * Decides whether this installed version must be upgraded and, if so, shows the force-upgrade
     * dialog on a live Activity. The server's answer and the time of the check are kept in the
     * default SharedPreferences and reused until the cache expires or the app is updated.
     */
    @Suppress("DEPRECATION")
    class CheckForceUpgradeTask(activity: Activity) :
            AsyncTask<Void, Void, Boolean>() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)

        override fun doInBackground(vararg params: Void?): Boolean {
            var needForceUpgrade = false
            // Captured once, so both cache conditions compare against the same moment.
            val nowTime = Date().time
            try {
                // PackageInfo.lastUpdateTime is the install or update time in milliseconds since
                // the epoch, the same scale as Date().time.
                val lastUpdateTime: Long = EdMentorApp.instance!!.packageManager.
                        getPackageInfo(EdMentorApp.instance!!.packageName, 0).lastUpdateTime
                // Defaults to 0 when no check has been stored. On a first run nowTime - 0 is far
                // more than a day, so the server is asked.
                val lastCheck = PreferenceManager.getDefaultSharedPreferences(EdMentorApp.instance).
                        getLong(SessionManager.FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY, 0)
                // reuse the cached flag for 24 hours unless the app was updated since the last check
                if (nowTime - lastCheck < 86400000L &&
                        lastUpdateTime < lastCheck) {
                    // A cache hit looks like this: the last check was an hour ago (3600000 <
                    // 86400000) and the app was updated before that check, so the stored flag is
                    // returned without a request.
                    return PreferenceManager.getDefaultSharedPreferences(EdMentorApp.instance).
                            getBoolean(SessionManager.FORCE_UPGRADE_SHAREDPREFERENCE_KEY, false)
                }
                // Sends the platform name, the package name and versionName. A null
                // gatewayAccessManager throws at !!, and the catch turns that into a false result.
                val call: Call<Boolean> = SessionManager.instance.gatewayAccessManager!!.
                        getForceUpgradeFlag(
                                "Android",
                                EdMentorApp.context!!.packageName,
                                EdMentorApp.instance!!.packageManager.
                                getPackageInfo(EdMentorApp.instance!!.packageName, 0).versionName
                        )
                val response: Response<Boolean> = call.execute()
                // A non-2xx reply or an empty body counts as no upgrade needed, and that false
                // value is still cached.
                needForceUpgrade = if (response.isSuccessful) response.body() ?: false else false
                // Both values are written only after a request has completed. An exception skips
                // them, so the next run asks the server again.
                PreferenceManager.getDefaultSharedPreferences(EdMentorApp.instance).edit().
                        putLong(SessionManager.FORCE_UPGRADE_LAST_CHECK_SHAREDPREFERENCE_KEY, Date().time).apply()
                PreferenceManager.getDefaultSharedPreferences(EdMentorApp.instance).edit().
                        putBoolean(SessionManager.FORCE_UPGRADE_SHAREDPREFERENCE_KEY, needForceUpgrade).apply()
            } catch (e: Exception) {
                // Any failure, including a missing package info, leaves needForceUpgrade false.
                log.info("force_upgrade_error " + e.message)
            }
            log.info("Need force upgrade: $needForceUpgrade")
            return needForceUpgrade
        }

        override fun onPostExecute(needUpgrade: Boolean?) {
            super.onPostExecute(needUpgrade)
            // needUpgrade!! holds because doInBackground returns a non-null Boolean on every path.
            if (needUpgrade!! && weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                DialogUtil.showForceUpgradeDialog(weakActivity.get()!!)
            }
        }

    }

    /**
     * Sends a FeedbackBody behind a non-cancelable dialog. The Boolean from sendFeedback, or false
     * after an exception, is passed to the network.listener BackgroundTaskListener, whose
     * onTaskComplete takes that Boolean.
     */
    @Suppress("DEPRECATION")
    class WriteFeedbackTask(activity: Activity,
                            private val mBody: FeedbackBody,
                            private val mTaskListener: BackgroundTaskListener?) : AsyncTask<Void, Void, Boolean>() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = DialogUtil.createProgressDialog(weakActivity, MentorValues.getString(R.string.sending_feedback))
            progressDialog!!.setCancelable(false)
            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            var status = false
            val sessionManager = SessionManager.instance
            log.info("Starting to send a feedback ")
            try {
                status = sessionManager.sendFeedback(mBody)
            } catch (e: Exception) {
                log.info("Send feedback error: ${e.message}")
            }
            return status
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // The listener call and the log line both sit inside this guard, so neither happens
            // once the dialog is gone or the Activity is finishing.
            if (progressDialog != null && progressDialog!!.isShowing) {
                if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing) {
                    progressDialog?.dismiss()
                    if (mTaskListener != null) {
                        mTaskListener.onTaskComplete(result)
                    }
                    log.info("Send normal feedback:" + mBody.trip_id + " - status: " + result)
                }
            }
        }
    }

    /**
     * Sends an opt-in value for one notification category with no dialog. The status returned by
     * SessionManager is forwarded to the listener only when the Activity is still alive.
     */
    @Suppress("DEPRECATION")
    class UpdateNotificationSetting(activity: Activity,
                                    private val categoryId: String,
                                    private val optin: String,
                                    private val mCompletionListener: BackgroundTaskListenerWithContent?) : AsyncTask<Void, Void, NetworkResponseStatus>() {
        private val weakActivity: WeakReference<Activity> = WeakReference(activity)

        override fun doInBackground(vararg params: Void?): NetworkResponseStatus {
            return SessionManager.instance.updateNotificationSetting(categoryId, optin)
        }

        override fun onPostExecute(result: NetworkResponseStatus) {
            super.onPostExecute(result)

            if (weakActivity.get() != null && !weakActivity.get()!!.isFinishing && mCompletionListener != null) {
                mCompletionListener.onTaskComplete(result)
            }
        }
    }

    /**
     * Saves a LocaleSetting for the current user. Only after the backend accepts it is it stored
     * as SessionManager's current setting. The task returns Constants.SUCCESS or Constants.FAILED
     * typed as Any and has no onPostExecute, so nothing is notified.
     */
    class UpdateLocaleProfileTask(private val localeSetting: LocaleSetting) : AsyncTask<Void, Void, Any>() {

        override fun doInBackground(vararg params: Void?): Any {
            var status: Any
            try {
                if (SessionManager.instance.updateLocaleProfile(localeSetting, SessionManager.instance.userId)) {
                    log.info("UpdateLocaleProfile, was successful")
                    // Local state changes only on success. A rejected or failed call leaves the
                    // current locale setting as it was.
                    SessionManager.instance.setCurrentLocalSetting(localeSetting)
                    status = Constants.SUCCESS
                } else {
                    log.info("UpdateLocaleProfile, is passed: failed")
                    status = Constants.FAILED
                }
            } catch (e: Exception) {
                status = Constants.FAILED
                log.error("UpdateLocaleProfile, task fail")
            }

            return status
        }

    }

    /**
     * Asks the backend to invalidate the given token and returns the Boolean result. With no
     * onPostExecute, that result is not delivered anywhere.
     */
    class RemoveAccessTokenFromBackend(val token: String) : AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void?): Boolean {
            return SessionManager.instance.invalidateAccessToken(token)
        }
    }

    companion object {
        /**
         * A single log4j Logger named "NetworkTask". The nested task classes reach it simply as
         * log because they are declared inside NetworkTask.
         */
        val log: Logger = Logger.getLogger("NetworkTask")
    }

}
