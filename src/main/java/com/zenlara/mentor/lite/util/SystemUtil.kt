/*
 * Reads three device settings (GPS, battery-optimization exemption, automatic time), each giving
 * false when its context or service is missing.
 */
package com.zenlara.mentor.lite.util

import android.content.Context
import android.location.LocationManager
import android.os.PowerManager
import android.provider.Settings
import com.zenlara.mentor.lite.EdMentorApp

/**
 * Device settings reported with a feedback ticket.
 */
object SystemUtil {
    @JvmStatic
    val isGpsOn: Boolean
        get() {
            // A null EdMentorApp.context or service ends the chain in null, which == true turns
            // into false.
            val manager = EdMentorApp.context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            return manager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
        }

    @JvmStatic
    fun isIgnoringBatteryOptimizations(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.POWER_SERVICE) as PowerManager? ?: return false
        return manager.isIgnoringBatteryOptimizations(context.packageName)
    }

    @JvmStatic
    fun isAutoTimeSet(context: Context?): Boolean {
        context ?: return false
        // A missing AUTO_TIME setting reads as 0, so only an explicit 1 counts as on.
        return Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0) == 1
    }
}
