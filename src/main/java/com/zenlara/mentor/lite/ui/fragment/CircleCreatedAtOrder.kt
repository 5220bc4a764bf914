package com.zenlara.mentor.lite.ui.fragment

import com.zenlara.mentor.lite.network.model.Circle

// Compares circles by their creation timestamp string.
object CircleCreatedAtOrder : (Circle, Circle) -> Int {

    /**
     * Plain string comparison of createdAt. Both circles must have a non-null createdAt.
     */
    override fun invoke(circle: Circle, otherCircle: Circle): Int =
        circle.createdAt!!.compareTo(otherCircle.createdAt!!)
}
