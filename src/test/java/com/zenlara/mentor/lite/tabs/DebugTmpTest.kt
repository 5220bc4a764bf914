package com.zenlara.mentor.lite.tabs

import android.widget.TextView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.custom.NumberIndicator
import com.zenlara.mentor.lite.network.SessionManager
import org.junit.Test

class DebugTmpTest : TabsAppTest() {
    @Test
    fun debug() {
        val main = openMain()
        val ind = main.findViewById<NumberIndicator>(R.id.playlist_indicator)
        val badge = ind.findViewById<TextView>(R.id.valueTextView)
        for (i in 0 until 20) {
            println("DBG courses=${SessionManager.getInstance().courses?.size} badge='${badge.text}' vis=${ind.visibility} tvvis=${badge.visibility} dash=${main.findViewById<TextView>(R.id.coaching_playlist_value).text}")
            try { waitFor(300) { false } } catch (e: Exception) {}
        }
    }
}
