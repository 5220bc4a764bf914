package com.zenlara.mentor.lite.ui.uimodel

import android.view.View

/**
 * One row of the More screen lists: its title and what a tap does.
 */
class MoreListItem(val title: String, val clickListener: View.OnClickListener)
