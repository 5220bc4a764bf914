package com.zenlara.mentor.lite.ui.callback

import com.zenlara.mentor.lite.network.model.DVIRReportResponse

/**
 * Callback that receives the DVIRReportResponse once the task completes, or null when it failed.
 */
fun interface ParingResponseCallBack {
    fun onTaskComplete(response : DVIRReportResponse?)
}
