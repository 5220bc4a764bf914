/*
 * Opens the playlist from the dashboard's playlist tile and checks that the new and retake tabs
 * list different courses. It then plays the first new course in ModuleWebViewActivity. While the
 * module is shown, the course is marked completed on the fake server. The module is closed and
 * RESULT_OK is handed back, after which the new list must shrink to the other course.
 * mainScreen.pause() and resume() stand in for the module covering the main screen and then
 * uncovering it.
 */
package com.zenlara.mentor.lite.tabs

import android.app.Activity
import android.view.View
import android.webkit.WebView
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

    /**
     * Robolectric runs no layout pass by itself, so the list is measured unconstrained and laid
     * out at 1080x1920 to create its view holders. Without that, findViewHolderForAdapterPosition
     * returns null.
     */
    private fun list(main: MainScreenActivity): RecyclerView = main.findViewById<RecyclerView>(R.id.playlist_recycler_view).apply {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
    }

    private fun courseNames(main: MainScreenActivity): List<String> = list(main).let { list ->
        (0 until list.adapter!!.itemCount).map {
            // The !! fails if a row falls outside the 1920 px laid out, so this helper only suits
            // lists short enough to fit.
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.course_desc).text.toString()
        }
    }

    @Test
    fun playlistListsNewAndCompletedCoursesApartAndPlaysOne() {
        val main = openMain()
        // The tile's count of new courses, which matches the two names expected on the new tab
        // below.
        assertEquals("2", main.findViewById<TextView>(R.id.coaching_playlist_value).text.toString())
        click(main, R.id.coaching_playlist_part)
        waitFor { main.findViewById<RecyclerView>(R.id.playlist_recycler_view)?.adapter != null }
        assertEquals(listOf("Following distance", "Cornering safely"), courseNames(main))
        click(main, R.id.retake_course_tab)
        assertEquals(listOf("Speed management", "Distracted driving"), courseNames(main))

        click(main, R.id.new_course_tab)
        list(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.course_item).performClick()
        // The row starts the module for a result, and that same intent is later passed back to
        // receiveResult.
        val started = shadowOf(main).nextStartedActivityForResult.intent
        mainScreen.pause()
        assertEquals("Following distance", (started.getSerializableExtra("class") as Course).name)
        val module = Robolectric.buildActivity(ModuleWebViewActivity::class.java, started).setup().get()
        assertEquals("https://example.com/courses/following-distance", shadowOf(module.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        // The course page reports the module done; the driver closes it.
        server.store().user(DRIVER_EMAIL).getAsJsonArray("courses")[2].asJsonObject.addProperty("completedOn", "2026-02-01")
        module.findViewById<View>(R.id.back_button).performClick()
        mainScreen.resume()
        // Delivered after resume, as the system would do, so the refresh it triggers runs on an
        // active screen with the completed course now on the server.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null)
        waitFor { courseNames(main) == listOf("Cornering safely") }
    }
}
