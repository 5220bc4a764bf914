/*
 * Base task that takes the list of cache fields returned by its background work and, on the main
 * thread, calls onCacheUpdated on each listener that CachePolicyManager holds for each field.
 * Subclasses override doInBackground to supply the fields; the default returns null, so nothing is
 * notified.
 */
package com.zenlara.mentor.lite.network.tasks

import android.os.AsyncTask

import com.zenlara.mentor.lite.cache.CachePolicyManager

import org.apache.log4j.Logger

open class AsyncTaskPostCacheListener : AsyncTask<Void, Void, List<CachePolicyManager.CacheField>?>() {

    protected val log = Logger.getLogger(AsyncTaskPostCacheListener::class.java.simpleName)

    override fun onPostExecute(result: List<CachePolicyManager.CacheField>?) {
        super.onPostExecute(null)
        val fieldsArray = ArrayList<CachePolicyManager.CacheField>()

        // A null or empty result stops here, before any logging or listener calls.
        if (result == null || result.isEmpty()) {
            return
        }
        fieldsArray.addAll(result)


        for (i in fieldsArray.indices) {
            val field = fieldsArray[i]
            log.info("Cache Policy, Notify field: $field")
            // Fields with no entry in the listener map are skipped.
            val listeners = CachePolicyManager.getInstance().cacheUpdateListeners[field]
            if (listeners != null) {
                for(item in listeners)
                {
                    item.onCacheUpdated()
                }
            }
        }

    }

    override fun doInBackground(vararg params: Void): List<CachePolicyManager.CacheField>? {

        return null
    }

}
