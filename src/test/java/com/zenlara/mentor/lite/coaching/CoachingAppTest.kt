package com.zenlara.mentor.lite.coaching

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.lite.AppTest
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.coaching.ui.activity.CoachingSessionActivity
import com.zenlara.mentor.lite.coaching.ui.activity.CoachingSessionDetailActivity
import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.ui.activity.MainScreenActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The coach manager's way into coaching: sign in, the main screen, the Coaching tab, a driver's
 * sessions and a session's form, each screen started from the intent the one before it sent.
 */
abstract class CoachingAppTest : AppTest() {

    private lateinit var detailScreen: ActivityController<CoachingSessionDetailActivity>
    private var formRequestCode = 0

    /** The next screen of that class started from the activity, past any other (e.g. a permission request). */
    fun started(from: Activity, screen: Class<*>): Intent? =
        generateSequence { nextStarted(from) }.firstOrNull { it.component?.className == screen.name }

    fun openCoachingTab(): MainScreenActivity {
        signIn(COACH_EMAIL, COACH_PASSWORD)
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        waitFor { SessionManager.getInstance().predefinedCircleList != null }
        main.findViewById<View>(R.id.coaching_view).performClick()
        waitFor { main.findViewById<RecyclerView>(R.id.coaching_member_list)?.findViewHolderForAdapterPosition(0) != null }
        return main
    }

    /** The session detail of the first driver of the Coaching tab, once its list has loaded. */
    fun openDriverSessions(): CoachingSessionDetailActivity {
        val main = openCoachingTab()
        main.findViewById<RecyclerView>(R.id.coaching_member_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        detailScreen = Robolectric.buildActivity(CoachingSessionDetailActivity::class.java, started(main, CoachingSessionDetailActivity::class.java)).setup()
        val detail = detailScreen.get()
        waitFor { sessionRows(detail).childCount > 0 }
        return detail
    }

    fun sessionRows(detail: Activity): LinearLayout = detail.findViewById(R.id.linear_layout)

    /** Taps the session row at the index and opens the form it starts. */
    fun openForm(detail: Activity, index: Int): CoachingSessionActivity {
        sessionRows(detail).getChildAt(index).performClick()
        val request = shadowOf(detail).nextStartedActivityForResult
        formRequestCode = request.requestCode
        detailScreen.pause()
        val form = Robolectric.buildActivity(CoachingSessionActivity::class.java, request.intent).setup().get()
        waitFor { formList(form).adapter!!.itemCount > 0 }
        return form
    }

    /** Hands the closed form's result back to the screen that opened it, which comes back. */
    fun returnResult(detail: Activity, form: Activity) {
        shadowOf(detail).callOnActivityResult(formRequestCode, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        detailScreen.resume()
    }

    fun formList(form: Activity): RecyclerView = form.findViewById(R.id.recycler_view)

    /** The form row whose label is the text, or that holds the view id, scrolled into view. */
    fun formRow(form: Activity, label: String, viewId: Int = R.id.main_text): View {
        val list = formList(form)
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            waitFor { list.findViewHolderForAdapterPosition(i) != null }
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            val view = row.findViewById<View>(viewId)
            if (view != null && (viewId != R.id.main_text || (view as android.widget.TextView).text.toString() == label)) return row
        }
        throw AssertionError("No form row $label")
    }

    fun tapSaveAndComplete(form: Activity) =
        formRow(form, "", R.id.save_and_complete_button).findViewById<View>(R.id.save_and_complete_button).performClick()
}
