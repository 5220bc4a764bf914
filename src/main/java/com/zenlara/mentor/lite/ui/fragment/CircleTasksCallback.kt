/*
 * Declares callbacks to update circle messages and refresh a circle's detail by id.
 */
package com.zenlara.mentor.lite.ui.fragment

interface CircleTasksCallback  {

    fun updateCircleMessages()

    fun upgradeCircleDetail(circleId: String)

}
