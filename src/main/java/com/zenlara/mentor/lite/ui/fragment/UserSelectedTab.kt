package com.zenlara.mentor.lite.ui.fragment

/**
 * Order matters: ordinal values 0, 1, 2 follow declaration order.
 */
public enum class UserSelectedTab {
    CompanyPoint,  //index 0
    DriverIndex, //index 1
    FicoIndex  // index 2
}
