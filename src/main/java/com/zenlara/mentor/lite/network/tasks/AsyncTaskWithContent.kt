/*
 * Base task whose default background work returns null; subclasses override doInBackground to
 * produce a NetworkResponseStatus.
 */
package com.zenlara.mentor.lite.network.tasks

import android.os.AsyncTask

import com.zenlara.mentor.lite.network.model.NetworkResponseStatus

open class AsyncTaskWithContent : AsyncTask<Void, Void, NetworkResponseStatus>() {

    override fun doInBackground(vararg params: Void?): NetworkResponseStatus? {
        return null
    }
}
