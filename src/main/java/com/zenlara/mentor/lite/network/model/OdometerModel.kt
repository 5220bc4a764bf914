/*
 * Holds one odometer reading with every field a string that defaults to empty, so the class can be
 * built with no arguments.
 */
package com.zenlara.mentor.lite.network.model

data class OdometerModel(
    var created_date: String = "",
    var distance: String = "",
    var month_id: String = "",
    var reading_type: String = "",
    var units: String = ""
    ) {

    /**
     * Prints all five fields in declaration order, each value wrapped in single quotes.
     */
    override fun toString(): String {
        return "OdometerModel(created_date='$created_date', distance='$distance', month_id='$month_id', reading_type='$reading_type', units='$units')"
    }
}
