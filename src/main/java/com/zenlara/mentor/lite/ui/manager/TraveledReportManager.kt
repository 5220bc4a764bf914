package com.zenlara.mentor.lite.ui.manager

import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.OdometerModel
import com.zenlara.mentor.lite.network.model.OdometersResponse
import com.zenlara.mentor.lite.network.model.TotalOdometerType
import com.zenlara.mentor.lite.network.model.UnitType
import com.zenlara.mentor.lite.util.Constants
import com.zenlara.mentor.lite.util.DateUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger

/**
 * Holds the traveled-distance form: reading type, month, year, units and the reading. Position 0
 * of every spinner is "not selected". Submit is enabled only for a complete form with a positive
 * reading and a month that is not in the future (currentMonth is 1-based). A total odometer
 * reading may not be below the one reported for the latest earlier month, once the history has
 * been read from the server.
 */
class TraveledReportManager(private val callback: TraveledReportCallback, private val currentMonth: Int) {

    private var typePosition = 0
    private var monthPosition = 0
    private var yearPosition = 0
    private var year = ""
    private var unitPosition = 0
    private var odometerValue = ""
    private var history: List<OdometersResponse> = emptyList()
    private val log = Logger.getLogger(TraveledReportManager::class.java.simpleName)

    init {
        callback.disableSubmitButton()
        CoroutineScope(Dispatchers.IO).launch {
            val response = SessionManager.getInstance().getUserTraveledHistory()
            @Suppress("UNCHECKED_CAST")
            val list = (response.getResponseObject() as? List<OdometersResponse>).orEmpty()
            if (!response.isSuccessful) log.warn("No traveled history to check readings: ${response.getMessage()}")
            withContext(Dispatchers.Main) {
                history = list
                updateSubmitButton()
            }
        }
    }

    fun updateOdometerValue(value: String) {
        odometerValue = value.trim()
        updateSubmitButton()
    }

    fun distanceTraveledReportingSpinnerUpdate(position: Int) {
        typePosition = position
        updateSubmitButton()
    }

    fun monthSpinnerUpdate(position: Int) {
        monthPosition = position
        updateSubmitButton()
    }

    fun yearSpinnerUpdate(position: Int, yearText: String) {
        yearPosition = position
        year = yearText
        updateSubmitButton()
    }

    fun unitSpinnerUpdate(position: Int) {
        unitPosition = position
        updateSubmitButton()
    }

    fun handleBackButton() {
        if (isAnythingEntered()) callback.showAlertToSaveData() else callback.exitUi()
    }

    fun handleSubmitButton() {
        if (!isValid()) {
            callback.disableSubmitButton()
            return
        }
        callback.saveDataAndFinish(
            OdometerModel(
                created_date = DateUtil.getTravelReportDate(),
                distance = odometerValue,
                month_id = monthId(),
                reading_type = TotalOdometerType.values()[typePosition].name,
                units = UnitType.values()[unitPosition].name
            )
        )
    }

    private fun monthId(): String = "$year-" + String.format("%02d", monthPosition)

    private fun isAnythingEntered(): Boolean =
        typePosition > 0 || monthPosition > 0 || yearPosition > 0 || unitPosition > 0 || odometerValue.isNotEmpty()

    private fun isValid(): Boolean {
        val reading = odometerValue.toDoubleOrNull()
        if (reading == null || reading <= 0) return false
        if (typePosition == 0 || monthPosition == 0 || yearPosition == 0 || unitPosition == 0) return false
        // The year list ends with the current year.
        if (year == DateUtil.getCurrentYear().toString() && monthPosition > currentMonth) return false
        return TotalOdometerType.values()[typePosition] != TotalOdometerType.odometer || reading >= lastOdometerReading()
    }

    /**
     * The total odometer reading of the latest month before the selected one, in the selected
     * units; 0 when there is none.
     */
    private fun lastOdometerReading(): Double {
        val last = history.filter { it.reading_type == TotalOdometerType.odometer.name && it.month_id < monthId() }
            .maxByOrNull { it.month_id } ?: return 0.0
        val distance = last.distance.toDoubleOrNull() ?: return 0.0
        val unit = UnitType.values()[unitPosition].name
        return when {
            last.units == unit -> distance
            unit == UnitType.kms.name -> distance * Constants.mphTokph
            else -> distance / Constants.mphTokph
        }
    }

    private fun updateSubmitButton() {
        if (isValid()) callback.enableSubmitButton() else callback.disableSubmitButton()
    }
}
