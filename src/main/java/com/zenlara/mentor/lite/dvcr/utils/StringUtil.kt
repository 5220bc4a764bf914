/*
 * Looks up a string resource from a key at runtime and returns the given default whenever the
 * lookup cannot succeed.
 */
package com.zenlara.mentor.lite.dvcr.utils

import com.zenlara.mentor.lite.EdMentorApp
import java.util.Locale
import org.apache.log4j.Logger

object StringUtil {

    private val logger = Logger.getLogger("StringUtil")

    @JvmStatic
    fun getStringResourceByName(stringKey: String?, defaultValue: String): String {
        try {
            EdMentorApp.context?.let {
                stringKey?.let { key ->
                    return it.getString(
                        it.resources.getIdentifier(
                            key.lowercase(Locale.ROOT),
                            "string", it.packageName
                        )
                    )
                }
            }
            // Reached when either the context or the key is null, although the log text names only
            // the context.
            logger.error("The context is null!!, for key:$stringKey, and default: $defaultValue")
            return defaultValue
        } catch (exception: Exception) {
            logger.error("Failed to extract resource!, for key:$stringKey, and default: $defaultValue with error:${exception.localizedMessage}")
            return defaultValue
        }
    }

}
