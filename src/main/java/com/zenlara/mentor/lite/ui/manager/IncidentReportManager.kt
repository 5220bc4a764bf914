/*
 * Connects the incident report screen contract to local draft storage. start restores a saved
 * draft and its photo slots, or resets a new one, then takes a snapshot with markSaved. Each later
 * edit compares the form body and the photo set with that snapshot, both to enable Save and to
 * decide whether leaving asks for confirmation. Submit checks the required fields and sends the
 * body in an AsyncTask. On success it backs up the photo files under the returned content, clears
 * the draft and starts the photo upload service.
 */
package com.zenlara.mentor.lite.ui.manager

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.lite.network.listener.IncidentReportNetworkCallback
import com.zenlara.mentor.lite.network.model.IncidentReportModel
import com.zenlara.mentor.lite.network.tasks.NetworkTask
import com.zenlara.mentor.lite.network.tasks.UploadIncidentReportPhoto
import com.zenlara.mentor.lite.storage.IncidentReportStorage
import com.zenlara.mentor.lite.ui.contracts.IncidentReportContracts
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.FileUtils
import org.apache.log4j.Logger

/**
 * Runs the incident report screen: restores the draft, tracks its photos and unsaved changes,
 * saves or deletes the draft, and submits the report, after which its photos are handed to the
 * UploadIncidentReportPhoto service.
 */
class IncidentReportManager(
    private val view: IncidentReportContracts.IncidentReportActivityContract,
    private val activity: Activity
) : IncidentReportContracts.ReportIncidentNetworkContract {

    /** The photo slots of a report; each holds at most one photo. */
    enum class PhotoItems {
        MY_VEHICLE, OTHER_VEHICLE, SCENE, OTHER;

        /**
         * The lower-cased constant name plus the REPORT_IMAGE_EXCEPTION suffix, e.g. SCENE gives
         * "scene" followed by that suffix.
         */
        val fileName: String
            get() = name.lowercase() + Constants.REPORT_IMAGE_EXCEPTION
    }

    private val log = Logger.getLogger(IncidentReportManager::class.java.simpleName)
    private val storage = IncidentReportStorage()
    /**
     * Insertion order is kept for updateViewPhotoList, and adding a slot again doesn't duplicate
     * it.
     */
    private val photos = LinkedHashSet<PhotoItems>()
    /**
     * The form body as it was at the last save or restore, compared by map equality.
     */
    private var savedBody: Map<String, String> = emptyMap()
    private val savedPhotos = HashSet<PhotoItems>()

    fun start() {
        view.initializeUi()
        val draft = storage.getCurrentReport()
        if (draft != null) {
            view.updateViewWithModel(draft)
            photos.addAll(storage.getCurrentPhotos())
            photos.forEach { view.updateMarker(it) }
        } else {
            // A new report starts without photos left from an earlier one.
            view.deletePhotoFiles()
            // A new report's date and time both start at the current moment.
            val now = System.currentTimeMillis()
            view.setDateOfIncident(now)
            view.setApproximateTime(now)
        }
        view.updateViewPhotoList(photos)
        // The snapshot is taken after the view is filled, so a just-restored draft doesn't count
        // as changed.
        markSaved()
        view.defineUserInteractions()
    }

    private fun markSaved() {
        // The copy keeps later edits to the screen's map out of the snapshot.
        savedBody = HashMap(view.model.body)
        savedPhotos.clear()
        savedPhotos.addAll(photos)
        view.setSaveButtonDisable()
    }

    /**
     * For example, an unchanged body with photos {SCENE} against a saved {} counts as changed.
     */
    private fun hasChanges(): Boolean = view.model.body != savedBody || photos != savedPhotos

    /** Called by the screen after any edit of the form. */
    fun onFieldChanged() {
        if (hasChanges()) view.setSaveButtonEnable() else view.setSaveButtonDisable()
    }

    fun onDateSelected(time: Long) {
        view.setDateOfIncident(time)
        onFieldChanged()
    }

    fun onTimeSelected(time: Long) {
        view.setApproximateTime(time)
        onFieldChanged()
    }

    fun onPhotoItemClicked(item: PhotoItems) {
        // A partial grant still opens the photo source dialog straight away, even while the
        // missing permissions are being requested.
        if (!view.hasAllThePermissions()) view.requestForPermissions()
        if (view.hasAtLeastOnePermission()) view.showDialogForSelectingPhotoSource(item)
    }

    fun onPhotoAdded(item: PhotoItems) {
        photos.add(item)
        view.updateMarker(item)
        view.updateViewPhotoList(photos)
        onFieldChanged()
    }

    fun saveReport() {
        storage.saveCurrentReport(view.model, photos)
        markSaved()
    }

    fun handleBackButton() {
        if (hasChanges()) view.showSaveConfirmationDialog() else view.exitFromReport()
    }

    /** The answer to the save confirmation shown on leaving with unsaved changes. */
    fun onSaveConfirmationAnswered(save: Boolean) {
        view.cancelDialogView()
        // Saving happens before exit, so the draft is stored even though the screen closes.
        if (save) saveReport()
        view.exitFromReport()
    }

    fun handleDeleteButton() {
        view.showDeleteDialog()
    }

    fun deleteReport() {
        storage.deleteCurrentReport()
        view.deletePhotoFiles()
        photos.clear()
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(Constants.Broadcast.REPORT_DELETED))
        view.exitFromReport()
    }

    fun handleSubmitButton() {
        // Nothing is sent until the description and every spinner are filled; the screen
        // highlights whatever is missing.
        if (!view.userProvidedDescription() || !view.isAllSpinnerSelected()) {
            view.highLightTheMissingComponent()
            return
        }
        uploadReportBody(view.model, object : IncidentReportNetworkCallback {
            override fun onReportUploadTaskSuccess(content: String, time: Long) {
                log.info("Incident report $content sent with ${photos.size} photos")
                // The backup must come before photos is cleared, since it needs the current slot
                // set.
                view.backupPhotoFiles(photos, content)
                storage.deleteCurrentReport()
                photos.clear()
                // The new snapshot of an empty form stops leaving the screen from asking to save a
                // report that was already sent.
                markSaved()
                uploadPhotos()
                view.showSuccessMessageInUploadingTheReport()
            }

            override fun onReportUploadTaskFailed(message: String) {
                view.showErrorMessageInUploadingTheReport(message)
            }
        })
    }

    override fun uploadReportBody(model: IncidentReportModel, callback: IncidentReportNetworkCallback) {
        // The thread pool executor lets this upload run in parallel with other AsyncTasks instead
        // of queuing behind them on the serial default.
        NetworkTask.UploadCrashReportTask(activity, model, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun uploadPhotos() {
        // The upload service starts only when FileUtils reports photos waiting to upload.
        if (FileUtils.isAnyIncidentReportPhotoNeedsToUpLoad()) {
            activity.startService(Intent(activity, UploadIncidentReportPhoto::class.java))
        }
    }
}
