package com.zenlara.mentor.lite.tabs

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.network.model.Course
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import com.zenlara.mentor.lite.ui.activity.ModuleWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PlaylistTest : TabsAppTest() {

    private fun courseNames(main: MainScreenActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.playlist_recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.course_desc).text.toString()
        }
    }

    @Test
    fun playlistListsNewAndCompletedCoursesApartAndOpensOne() {
        val main = openMain()
        assertEquals("2", main.findViewById<TextView>(R.id.coaching_playlist_value).text.toString())
        click(main, R.id.coaching_playlist_part)
        waitFor { main.findViewById<RecyclerView>(R.id.playlist_recycler_view)?.adapter != null }
        assertEquals(listOf("Following distance", "Cornering safely"), courseNames(main))

        click(main, R.id.retake_course_tab)
        assertEquals(listOf("Speed management", "Distracted driving"), courseNames(main))

        val list = main.findViewById<RecyclerView>(R.id.playlist_recycler_view)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.course_item).performClick()
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals("Speed management", (intent.getSerializableExtra("class") as Course).name)
        val module = Robolectric.buildActivity(ModuleWebViewActivity::class.java, intent).setup().get()
        assertEquals("https://example.com/courses/speed-management", shadowOf(module.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
    }
}
