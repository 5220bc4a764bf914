package com.zenlara.mentor.lite.network.model

import java.util.ArrayList

/**
 * Subclassing ArrayList gives a concrete named type for a JSON array of items.
 */
class DriverCountryStateScore : ArrayList<DriverCountryStateScoreItem>() {
    /**
     * These overrides only delegate to ArrayList, so matching uses the data class's equals across
     * all four fields.
     */
    override fun contains(element: DriverCountryStateScoreItem): Boolean = super.contains(element) // Checks if the element exists

    override fun indexOf(element: DriverCountryStateScoreItem): Int = super.indexOf(element) // Returns the index of the element, or -1

    override fun lastIndexOf(element: DriverCountryStateScoreItem): Int = super.lastIndexOf(element) // Returns the last index

    override fun removeAt(index: Int): DriverCountryStateScoreItem = super.removeAt(index) // Removes the element at the index

    override fun remove(element: DriverCountryStateScoreItem): Boolean = super.remove(element) // Removes a specific element

}
