/*
 * Once a background task finishes, copies the top user's image from the SessionManager cache into
 * the round icon.
 */
package com.zenlara.mentor.lite.ui.fragment

import com.zenlara.mentor.lite.network.SessionManager
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.ui.BackgroundTaskListener
import de.hdodenhof.circleimageview.CircleImageView

class TopUserTaskListener(
    private val topUser: CircleUser,
    private val topUserIcon: CircleImageView?,
    private val fragment: DashboardFragment
) : BackgroundTaskListener {
    override fun onTaskComplete() {
        try {
            // When nothing is cached for the user id, the icon is left unchanged; a null id or
            // icon throws inside the try and is logged through the fragment's logger.
            if (SessionManager.getInstance().getCacheImage(topUser.userId!!) != null) {
                topUserIcon!!.setImageBitmap(SessionManager.getInstance().getCacheImage(topUser.userId!!))
            }
        } catch (e: Exception) {
            fragment.log.error("Error in reading circle user image from network " + e.localizedMessage)
        }
    }
}
