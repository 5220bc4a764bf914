package com.zenlara.mentor.lite.coaching.model.formModel

/**
 * Root of a coaching form structure. The property name is the JSON key form_structure; each group
 * holds the elements of one section.
 */
class CoachingSessionRootModel {
    var form_structure: List<CoachingSessionElementGroupModel>? = null
}
