/*
 * Singleton that selects the backend. Indices 0-2 of environments serve the fleet app and 3-5 the
 * China app. currentEnvironment picks one index, and the predicate helpers derive debug/staging,
 * fleet and China status from range checks on that index. The init block fixes the index at 2.
 * apiUrl prefers a system-property override over the selected environment's URL.
 */
package com.zenlara.mentor.lite.network.api

object EnvironmentManager {
    const val isSsoLoginEnabled: Boolean = true

    /**
     * When this system property is set (e.g. "http://127.0.0.1:8089/mentor-fleet/"), every API call
     * goes to that base URL instead of the environment's.
     */
    const val API_URL_PROPERTY = "mentor.apiUrl"

    private const val DEV_API_URL = "https://apigateway.qa.zenlara.com/mentor-fleet/"
    private const val STAGE_API_URL = "https://staging-apigateway.mentor.zenlara.com/mentor-fleet/"
    private const val PROD_API_URL = "https://apigateway.mentor.zenlara.com/mentor-fleet/"

    private const val PROD_CHINA_API_URL = "https://apigateway.mentor.edrivingprc.cn/mentor-fleet/"


    /**
     * The value 1 is replaced by 2 in the init block, which runs after this initializer.
     */
    private var currentEnvironment = 1

    private var environments = ArrayList<Environment>()

    /**
     * Index 2 (fleet prod) gives false and index 3 gives true; only 2 and 5 count as production.
     */
    fun isDebugOrStagingEnvironment() =
        (currentEnvironment in 0..1) || (currentEnvironment in 3..4)

    fun isFleet() = currentEnvironment in 0..2

    fun isChinaApp() = currentEnvironment in 3..5

    init {
        currentEnvironment = 2;
        // The insertion order must match the index ranges used by isFleet, isChinaApp and
        // isDebugOrStagingEnvironment.
        environments = ArrayList()
        environments.add(Environment(DEV_API_URL))
        environments.add(Environment(STAGE_API_URL))
        environments.add(Environment(PROD_API_URL))
        // The debug and stage China entries reuse the fleet URLs; only index 5 has its own host.
        environments.add(Environment(DEV_API_URL)) // Debug China
        environments.add(Environment(STAGE_API_URL)) // Stage China
        environments.add(Environment(PROD_CHINA_API_URL)) // Prod China
    }

    val apiUrl: String
        get() = System.getProperty(API_URL_PROPERTY) ?: environments[currentEnvironment].apiUrl

    /**
     * With the index at 2 this yields the non-China package.
     */
    val defaultPackageName: String
        get() = if (isChinaApp()) {
            "com.zenlara.mentor.lite.china"
        } else {
            "com.zenlara.mentor.lite"
        }

    val enableNetworkLogs = true

    fun isCircleMessageEnabled() = !isChinaApp()

    fun isCircleEnabledForThisProduct() = true

    fun shouldRefreshTheAzureToken() = false

}
