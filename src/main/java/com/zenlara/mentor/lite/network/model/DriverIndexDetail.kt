/*
 * Carries one employee's index and custom-point figures (current values, ratings, and differences
 * over 1, 3, 6 and 12 months) as nullable strings plus two nullable Ints. It can travel by Java
 * serialization or as a Parcelable. writeToParcel writes the fields in declaration order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.zenlara.mentor.lite.network.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class DriverIndexDetail(
    val customPoint: String?,
    val customPointDiffLastMonth: String?,
    val customPointRating: String?,
    val customPointRatingValue: Int?,
    val customPointsDiffLast12Month: String?,
    val customPointsDiffLast3Month: String?,
    val customPointsDiffLast6Month: String?,
    val employeeNumber: String?,
    val indexingDiffLast12Month: String?,
    val indexingDiffLast3Month: String?,
    val indexingDiffLast6Month: String?,
    val indexingDiffLastMonth: String?,
    val indexingIndexValue: String?,
    val indexingRating: Int?,
    val indexingRatingValue: String?
) : Serializable, Parcelable {
    /**
     * A Parcel has no field names, so the reads must follow writeToParcel's order exactly;
     * swapping two would put, say, the 3-month diff into the 12-month slot. Both Ints come back
     * through readValue, so a written null stays null instead of becoming 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    /**
     * writeString accepts null, and the nullable Ints go through writeValue so that null survives
     * the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customPoint)
        parcel.writeString(customPointDiffLastMonth)
        parcel.writeString(customPointRating)
        parcel.writeValue(customPointRatingValue)
        parcel.writeString(customPointsDiffLast12Month)
        parcel.writeString(customPointsDiffLast3Month)
        parcel.writeString(customPointsDiffLast6Month)
        parcel.writeString(employeeNumber)
        parcel.writeString(indexingDiffLast12Month)
        parcel.writeString(indexingDiffLast3Month)
        parcel.writeString(indexingDiffLast6Month)
        parcel.writeString(indexingDiffLastMonth)
        parcel.writeString(indexingIndexValue)
        parcel.writeValue(indexingRating)
        parcel.writeString(indexingRatingValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the CREATOR field to rebuild instances, and newArray only allocates null
     * slots.
     */
    companion object CREATOR : Parcelable.Creator<DriverIndexDetail> {
        override fun createFromParcel(parcel: Parcel): DriverIndexDetail {
            return DriverIndexDetail(parcel)
        }

        override fun newArray(size: Int): Array<DriverIndexDetail?> {
            return arrayOfNulls(size)
        }
    }
}
