package com.zenlara.mentor.lite.dvcr.model

import java.io.Serializable

/**
 * One inspected item in the submitted report. name is the item key, photoUrl the photo's file name
 * (empty when there is none), predefinedComments the chosen comments joined into one string.
 */
class DVIRReportItem : Serializable {
    var name: String? = null
    var hasDamage: Boolean = false
    var predefinedComments: String? = null
    var photoUrl: String? = null
    var comment: String? = null

    override fun toString(): String {
        return "DVIRReportItem(name=$name, hasDamage=$hasDamage, predefinedComments=$predefinedComments, photoUrl=$photoUrl, comment=$comment)"
    }
}
