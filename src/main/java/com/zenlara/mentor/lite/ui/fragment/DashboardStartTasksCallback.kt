/*
 * Callbacks a host activity implements so dashboard fragments can start scanners, web views,
 * reports, permission requests, logout, relaunch and consent screens.
 */
package com.zenlara.mentor.lite.ui.fragment

interface DashboardStartTasksCallback {

    fun startBarcodeReaderOrOcr()
    fun startLicenseOcr()
    fun startWebView(url : String, title : String)
    fun submitTraveledReport()
    fun requestCameraPermissions()
    fun logoutAzure()
    fun startLaunchActivity()
    fun showUserNeedToGaveConsentUi(consentSubjectPrivacy: Boolean)
}
