/*
 * Carries one odometer reading plus company and employee number, all strings defaulting to empty.
 */
package com.zenlara.mentor.lite.network.model

data class OdometersResponse(
    var company: String = "",
    var created_date: String = "",
    var distance: String = "",
    var employee_number: String = "",
    var month_id: String = "",
    var reading_type: String = "",
    var units: String = "")
