/*
 * Groups company, team and user score parts, each defaulting to a no-argument instance.
 */
package com.zenlara.mentor.lite.network.model.liteMode

data class ScoreBar(
    val company: CompanyTeam = CompanyTeam(),
    val team: CompanyTeam = CompanyTeam(),
    val user: User = User()
)
