/*
 * The view half of a contract with IncidentReportManager. The activity builds the widgets and
 * sends each edit, button press and photo tap to the manager. The manager calls back to fill
 * fields, show dialogs, switch the save button and move photo files. The lateinit views are
 * assigned only in initializeUi, so any contract method that touches them needs that call to have
 * run first. The date and time are kept as milliseconds, written to a string map by getModel and
 * parsed back in updateViewWithModel. Each photo slot has a fixed file name in a working folder;
 * photos land there from the camera or the gallery and are copied into a per-report folder on
 * backup.
 */
package com.zenlara.mentor.lite.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.MentorPermission
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.model.IncidentReportModel
import com.zenlara.mentor.lite.ui.adapter.report.IncidentReportAdaptor
import com.zenlara.mentor.lite.ui.adapter.report.ReportItemGenericModel
import com.zenlara.mentor.lite.ui.contracts.IncidentReportContracts
import com.zenlara.mentor.lite.ui.manager.IncidentReportManager
import com.zenlara.mentor.lite.ui.manager.IncidentReportManager.PhotoItems
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.DateUtil
import com.zenlara.mentor.lite.util.FileUtils
import com.zenlara.mentor.lite.util.MentorValues
import com.zenlara.mentor.lite.util.uiutil.DialogSelectPhotoSourceClickListener
import org.apache.log4j.Logger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The incident (first notice of loss) report: date and approximate time, what happened, injuries,
 * police, a description and up to one photo per slot, from the camera or the gallery. The report
 * can be saved as a draft, deleted or submitted; IncidentReportManager runs it.
 */
class IncidentReportActivity : EdBaseActivity(), IncidentReportContracts.IncidentReportActivityContract,
    DialogSelectPhotoSourceClickListener {

    private val logger = Logger.getLogger(IncidentReportActivity::class.java.simpleName)
    private lateinit var manager: IncidentReportManager
    private lateinit var dateText: TextView
    private lateinit var timeText: TextView
    private lateinit var typeSpinner: Spinner
    private lateinit var injuriesSpinner: Spinner
    private lateinit var policeSpinner: Spinner
    private lateinit var description: EditText
    private lateinit var photoContainer: LinearLayout
    private lateinit var photoCount: TextView
    private lateinit var saveButton: Button
    /**
     * Both times start at 0, so a picker opened before a value is set starts at the epoch.
     */
    private var dateOfIncident = 0L
    private var approximateTime = 0L
    /**
     * The slot picked in the source dialog. It stays set through the permission request and the
     * camera or gallery round trip, and onActivityResult reads it. It is not cleared afterwards.
     */
    private var pendingPhotoItem: PhotoItems? = null
    /**
     * Only one dialog is tracked; each new one first dismisses the previous one through
     * cancelDialogView.
     */
    private var dialog: AlertDialog? = null

    /**
     * Position 0 is a placeholder with an empty key. isAllSpinnerSelected and
     * highLightTheMissingComponent treat that position as unanswered, and the keys are what
     * getModel stores.
     */
    private val incidentTypes = listOf(
        ReportItemGenericModel(R.string.not_selected, ""),
        ReportItemGenericModel(R.string.incident_type_vehicle, "vehicle_collision"),
        ReportItemGenericModel(R.string.incident_type_object, "object_collision"),
        ReportItemGenericModel(R.string.incident_type_pedestrian, "pedestrian_collision"),
        ReportItemGenericModel(R.string.incident_type_theft, "theft_vandalism"),
        ReportItemGenericModel(R.string.other, "other")
    )
    /**
     * Shared by the injuries and police spinners.
     */
    private val yesNo = listOf(
        ReportItemGenericModel(R.string.not_selected, ""),
        ReportItemGenericModel(R.string.yes, "yes"),
        ReportItemGenericModel(R.string.no, "no")
    )
    /**
     * Order matters: the camera path checks index 0 and the gallery path index 1. The image-read
     * permission is READ_MEDIA_IMAGES from Android 13 on and READ_EXTERNAL_STORAGE before that.
     */
    private val photoPermissions = arrayOf(
        Manifest.permission.CAMERA,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Recomputed on each access from the app's external folder; it throws if the app instance is
     * not set.
     */
    private val currentPhotoFolder: File
        get() = File(EdMentorApp.instance!!.getExternalFolder() + Constants.IMAGE_DIRECTORY_CURRENT_REPORT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incident_report)
        // The manager gets this activity twice, as the context and as the contract it calls back
        // into.
        manager = IncidentReportManager(this, this)
        manager.start()
    }

    override fun onDestroy() {
        cancelDialogView()
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back goes to the manager instead of closing the screen; the screen closes only through
        // exitFromReport or closeTheReportPageAndGoToTripDetailPage.
        manager.handleBackButton()
    }

    override fun initializeUi() {
        dateText = findViewById(R.id.incident_date_text)
        timeText = findViewById(R.id.incident_time_text)
        typeSpinner = findViewById(R.id.incident_type_spinner)
        injuriesSpinner = findViewById(R.id.incident_injuries_spinner)
        policeSpinner = findViewById(R.id.incident_police_spinner)
        description = findViewById(R.id.incident_description)
        photoContainer = findViewById(R.id.incident_photo_container)
        photoCount = findViewById(R.id.incident_photo_count)
        saveButton = findViewById(R.id.incident_save_button)
        typeSpinner.adapter = IncidentReportAdaptor(this, R.layout.generic_spinner_layout, incidentTypes)
        injuriesSpinner.adapter = IncidentReportAdaptor(this, R.layout.generic_spinner_layout, yesNo)
        policeSpinner.adapter = IncidentReportAdaptor(this, R.layout.generic_spinner_layout, yesNo)
        // getValue throws for a slot with no label, so each PhotoItems constant needs an entry
        // here.
        val labels = mapOf(
            PhotoItems.MY_VEHICLE to R.string.incident_photo_my_vehicle,
            PhotoItems.OTHER_VEHICLE to R.string.incident_photo_other_vehicle,
            PhotoItems.SCENE to R.string.incident_photo_scene,
            PhotoItems.OTHER to R.string.other
        )
        for (item in PhotoItems.values()) {
            // Each slot is tagged with its PhotoItems value, and the click wiring and updateMarker
            // find it by that tag. The image must stay the first child, because updateMarker reads
            // child 0.
            val slot = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; tag = item }
            val size = MentorValues.convertDpToPixel(72)
            slot.addView(ImageView(this).apply {
                setBackgroundColor(MentorValues.getColor(R.color.back_ground_color))
                setImageResource(android.R.drawable.ic_menu_camera)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }, LinearLayout.LayoutParams(size, size))
            slot.addView(TextView(this).apply { setText(labels.getValue(item)); gravity = Gravity.CENTER })
            // Zero width with weight 1 gives every slot an equal share of the row.
            photoContainer.addView(slot, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    override fun defineUserInteractions() {
        findViewById<View>(R.id.incident_back_button).setOnClickListener { manager.handleBackButton() }
        saveButton.setOnClickListener { manager.saveReport() }
        findViewById<View>(R.id.incident_delete_button).setOnClickListener { manager.handleDeleteButton() }
        findViewById<View>(R.id.incident_submit_button).setOnClickListener { manager.handleSubmitButton() }
        dateText.setOnClickListener {
            val cal = Calendar.getInstance().apply { timeInMillis = dateOfIncident }
            DatePickerDialog(this, { _, year, month, day ->
                cal.set(year, month, day)
                manager.onDateSelected(cal.timeInMillis)
            }, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH]).apply {
                // Dates after today cannot be picked.
                datePicker.maxDate = System.currentTimeMillis()
            }.show()
        }
        timeText.setOnClickListener {
            val cal = Calendar.getInstance().apply { timeInMillis = approximateTime }
            TimePickerDialog(this, { _, hour, minute ->
                cal[Calendar.HOUR_OF_DAY] = hour
                // Only the hour and minute change, so the date part of approximateTime is kept.
                // getModel writes only the HH:mm part anyway.
                cal[Calendar.MINUTE] = minute
                manager.onTimeSelected(cal.timeInMillis)
            }, cal[Calendar.HOUR_OF_DAY], cal[Calendar.MINUTE],
                android.text.format.DateFormat.is24HourFormat(this)).show()
        }
        // Spinners also report a selection on their first layout and on setSelection from
        // updateViewWithModel. Setting the description text fires afterTextChanged too. So
        // onFieldChanged reaches the manager for changes the user did not make.
        val spinnerListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                manager.onFieldChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        for (spinner in listOf(typeSpinner, injuriesSpinner, policeSpinner)) spinner.onItemSelectedListener = spinnerListener
        description.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                manager.onFieldChanged()
            }
        })
        for (item in PhotoItems.values()) {
            photoContainer.findViewWithTag<View>(item).setOnClickListener { manager.onPhotoItemClicked(item) }
        }
    }

    override fun showDialogForSelectingPhotoSource(iteme: PhotoItems) {
        // The slot is stored before the old dialog is dismissed, so the chosen source always
        // applies to this slot.
        pendingPhotoItem = iteme
        cancelDialogView()
        val listener: DialogSelectPhotoSourceClickListener = this
        dialog = AlertDialog.Builder(this).setTitle(R.string.incident_add_photo)
            .setItems(arrayOf(MentorValues.getString(R.string.incident_take_photo),
                MentorValues.getString(R.string.incident_choose_from_gallery))) { _, which ->
                if (which == 0) listener.onSelectCameraAsSource() else listener.onSelectGalleryAsSource()
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    @Suppress("DEPRECATION")
    override fun onSelectCameraAsSource() {
        // The source methods do nothing without a pending slot.
        val item = pendingPhotoItem ?: return
        // Only the camera permission is checked here. After the request the user has to pick the
        // source again; this call does not start the capture once permission is granted.
        if (!MentorPermission.hasPermission(photoPermissions[0])) {
            requestForPermissions()
            return
        }
        try {
            currentPhotoFolder.mkdirs()
            // The authority is the package name plus ".provider" and must match the app's
            // FileProvider declaration. The camera writes straight into the slot's file, replacing
            // any earlier photo.
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", File(currentPhotoFolder, item.fileName))
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, Constants.CAMERA)
        } catch (e: Exception) {
            // Also reached when the folder or URI cannot be made, or when no activity handles the
            // capture intent.
            logger.error("Failed to start the camera: ${e.localizedMessage}")
            showToast(MentorValues.getString(R.string.please_check_sd_card))
        }
    }

    @Suppress("DEPRECATION")
    override fun onSelectGalleryAsSource() {
        if (pendingPhotoItem == null) return
        if (!MentorPermission.hasPermission(photoPermissions[1])) {
            requestForPermissions()
            return
        }
        // Any image content is accepted; onActivityResult copies it into the slot's file.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Constants.GALLERY)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val item = pendingPhotoItem
        // A cancelled pick or capture, or a result with no pending slot, leaves the slot
        // unchanged.
        if (resultCode != RESULT_OK || item == null) return
        val file = File(currentPhotoFolder, item.fileName)
        try {
            if (requestCode == Constants.GALLERY) {
                currentPhotoFolder.mkdirs()
                // A gallery result is copied into the slot's file. A camera result has already
                // been written there by the camera app. A missing intent, URI or stream throws and
                // ends in the catch.
                contentResolver.openInputStream(data!!.data!!)!!.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
            }
            if (requestCode == Constants.GALLERY || requestCode == Constants.CAMERA) {
                // A slot is reported as filled only if its file has bytes. An OK camera result
                // that wrote nothing adds no photo.
                if (file.length() > 0) manager.onPhotoAdded(item)
            }
        } catch (e: Exception) {
            logger.error("Failed to keep the photo: ${e.localizedMessage}")
            showToast(MentorValues.getString(R.string.please_check_sd_card))
        }
    }

    override fun updateMarker(iteme: PhotoItems) {
        val slot = photoContainer.findViewWithTag<LinearLayout>(iteme)
        val image = slot.getChildAt(0) as ImageView
        val file = File(currentPhotoFolder, iteme.fileName)
        // The background colour change marks the slot as filled even before Glide loads the image.
        image.setBackgroundColor(MentorValues.getColor(R.color.above_toolbar_color))
        // The signature is the file's modified time, so Glide reloads a slot whose file was
        // rewritten instead of showing its cached image.
        Glide.with(this).load(file).signature(ObjectKey(file.lastModified())).centerCrop().into(image)
    }

    override fun updateViewWithModel(model: IncidentReportModel) {
        val body = model.body
        body["incidentDate"]?.let { setDateOfIncident(DateUtil.getTimeStampFromYearMonthDays(it)) }
        body["incidentTime"]?.let {
            // Expects the "HH:mm" form that getModel writes: "07:45" sets 7 h 45 min on today's
            // date.
            val parts = it.split(":")
            val cal = Calendar.getInstance()
            cal[Calendar.HOUR_OF_DAY] = parts[0].toInt()
            cal[Calendar.MINUTE] = parts[1].toInt()
            setApproximateTime(cal.timeInMillis)
        }
        select(typeSpinner, incidentTypes, body["incidentType"])
        select(injuriesSpinner, yesNo, body["injuries"])
        select(policeSpinner, yesNo, body["policeInvolved"])
        // A missing description clears the field.
        description.setText(body["description"] ?: "")
    }

    private fun select(spinner: Spinner, items: List<ReportItemGenericModel>, key: String?) {
        // An unknown or null key gives indexOfFirst -1, and maxOf turns that into the placeholder.
        // For example, "theft_vandalism" selects position 4.
        spinner.setSelection(maxOf(0, items.indexOfFirst { it.key == key }))
    }

    /**
     * The placeholder yields an empty key.
     */
    private fun keyOf(spinner: Spinner): String = (spinner.selectedItem as ReportItemGenericModel).key

    override fun getModel(): IncidentReportModel {
        val body = hashMapOf(
            "incidentDate" to DateUtil.getYearMonthDaysFromTimeStamp(dateOfIncident),
            "incidentTime" to SimpleDateFormat("HH:mm", Locale.US).format(Date(approximateTime)),
            "timeZone" to DateUtil.getCurrentTimeZoneName(),
            "incidentType" to keyOf(typeSpinner),
            "injuries" to keyOf(injuriesSpinner),
            "policeInvolved" to keyOf(policeSpinner),
            "description" to description.text.toString().trim()
        )
        return IncidentReportModel(body)
    }

    override fun showDeleteDialog() {
        cancelDialogView()
        dialog = AlertDialog.Builder(this).setMessage(R.string.incident_delete_report)
            .setPositiveButton(R.string.yes) { _, _ -> manager.deleteReport() }
            .setNegativeButton(R.string.no, null).show()
    }

    override fun updateViewPhotoList(data: Set<PhotoItems>) {
        // Shows the number of filled slots out of the total slot count, e.g. 2 of 4.
        photoCount.text = getString(R.string.incident_photo_count, data.size, PhotoItems.values().size)
    }

    override fun deletePhotoFiles() {
        // Removes the whole working folder, clearing every slot's photo.
        FileUtils.deleteDirectoryAndFileRecursively(currentPhotoFolder)
    }

    override fun showSaveConfirmationDialog() {
        cancelDialogView()
        dialog = AlertDialog.Builder(this).setMessage(R.string.do_you_want_save_changes).setCancelable(false)
            .setPositiveButton(R.string.yes) { _, _ -> manager.onSaveConfirmationAnswered(true) }
            .setNegativeButton(R.string.no) { _, _ -> manager.onSaveConfirmationAnswered(false) }.show()
    }

    override fun backupPhotoFiles(data: Set<PhotoItems>, incidentReportId: String) {
        // Photos go into a subfolder named by the report id; File.copyTo creates the missing
        // folders.
        val target = File(FileUtils.getIncidentReportPhotoFolder(), incidentReportId)
        for (item in data) {
            val photo = File(currentPhotoFolder, item.fileName)
            // Slots without a file are skipped, and an existing copy is overwritten. If a copy
            // throws, the working folder is not deleted.
            if (photo.exists()) photo.copyTo(File(target, item.fileName), true)
        }
        deletePhotoFiles()
    }

    override fun cancelDialogView() {
        // Errors from dismissing, for example when the window is already gone, are ignored; the
        // field is cleared either way.
        try {
            dialog?.dismiss()
        } catch (ignore: Exception) {
        } finally {
            dialog = null
        }
    }

    override fun highLightTheMissingComponent() {
        if (!userProvidedDescription()) description.error = MentorValues.getString(R.string.incident_description_required)
        for (spinner in listOf(typeSpinner, injuriesSpinner, policeSpinner)) {
            // The error is shown only when the selected view is a TextView; otherwise only the
            // toast marks the spinner.
            if (spinner.selectedItemPosition == 0) (spinner.selectedView as? TextView)?.error =
                MentorValues.getString(R.string.not_selected)
        }
        showToast(MentorValues.getString(R.string.incident_complete_highlighted))
    }

    /**
     * Whitespace-only text counts as no description.
     */
    override fun userProvidedDescription(): Boolean = description.text.toString().isNotBlank()

    override fun isAllSpinnerSelected(): Boolean =
        listOf(typeSpinner, injuriesSpinner, policeSpinner).all { it.selectedItemPosition > 0 }

    override fun setDateOfIncident(time: Long) {
        dateOfIncident = time
        dateText.text = DateUtil.getYearMonthDays(time)
    }

    override fun setApproximateTime(time: Long) {
        approximateTime = time
        // The shown time follows the device's 12- or 24-hour setting; only the model uses the
        // fixed HH:mm form.
        timeText.text = android.text.format.DateFormat.getTimeFormat(this).format(Date(time))
    }

    override fun showSuccessMessageInUploadingTheReport() {
        cancelDialogView()
        // Not cancelable, so the report closes only through OK.
        dialog = AlertDialog.Builder(this).setMessage(R.string.submit_form).setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ -> closeTheReportPageAndGoToTripDetailPage() }.show()
    }

    override fun showErrorMessageInUploadingTheReport(e: String) {
        cancelDialogView()
        dialog = AlertDialog.Builder(this).setTitle(R.string.error_title).setMessage(e)
            .setPositiveButton(R.string.ok, null).show()
    }

    override fun exitFromReport() {
        finish()
    }

    /**
     * This app has no trip detail page; the report was opened from the More tab, so closing it
     * returns there.
     */
    override fun closeTheReportPageAndGoToTripDetailPage() {
        finish()
    }

    /**
     * hasAllThePermissions needs both entries; hasAtLeastOnePermission is true if either is
     * granted.
     */
    override fun hasAllThePermissions(): Boolean = photoPermissions.all { MentorPermission.hasPermission(it) }

    override fun hasAtLeastOnePermission(): Boolean = photoPermissions.any { MentorPermission.hasPermission(it) }

    override fun requestForPermissions() {
        showToast(MentorValues.getString(R.string.incident_permission_needed))
        // Asks only for the permissions still missing, with REQUEST_PHOTO_PERMISSIONS as the
        // request code.
        ActivityCompat.requestPermissions(this, photoPermissions.filter { !MentorPermission.hasPermission(it) }.toTypedArray(), REQUEST_PHOTO_PERMISSIONS)
    }

    override fun setSaveButtonDisable() {
        saveButton.isEnabled = false
    }

    override fun setSaveButtonEnable() {
        saveButton.isEnabled = true
    }

    companion object {
        /**
         * Request code used for the photo permission request.
         */
        private const val REQUEST_PHOTO_PERMISSIONS = 1300
    }
}
