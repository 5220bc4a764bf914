/*
 * Maps a scoring-mode string to one of three enum constants, falling back to DriverIndexOnly when
 * the input is null or unmatched.
 */
package com.zenlara.mentor.lite.network.model.liteMode

enum class UserScoringIndex(var indexType: String) {
    DriverIndexOnly("driverindex_only"),
    CompanyPointsOnly("points_only"),
    DriverIndexAndCompanyPoints("driverindex_and_points");

    companion object
    {
        // Matches exact, case-sensitive strings: "points_only" gives CompanyPointsOnly, while
        // "POINTS_ONLY" falls through to DriverIndexOnly.
        fun getScoreByValue(scoreValue: String?): UserScoringIndex {
            if(scoreValue == null) return DriverIndexOnly

            when (scoreValue) {
                "driverindex_only" -> {
                    return DriverIndexOnly
                }
                "points_only" -> {
                    return CompanyPointsOnly
                }
                "driverindex_and_points" -> {
                    return DriverIndexAndCompanyPoints
                }
            }
            return DriverIndexOnly
        }
    }
}
