package com.zenlara.mentor.lite.ui.manager

import com.zenlara.mentor.lite.network.model.OdometerModel

/**
 * What the traveled-distance report manager asks its screen to do.
 */
interface TraveledReportCallback {
    fun saveDataAndFinish(odometerBody: OdometerModel)

    fun exitUi()

    fun showAlertToSaveData()

    fun disableSubmitButton()

    fun enableSubmitButton()
}
