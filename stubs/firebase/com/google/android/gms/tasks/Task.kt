// Stand-in for Play services' com.google.android.gms.tasks.Task. Google's services need a device's
// Play services and a Firebase project, so this plain stand-in keeps only the members the app
// calls: an already finished result, handed to listeners at once on the caller's thread.
package com.google.android.gms.tasks

class Task<TResult> internal constructor(private val value: TResult?, private val exception: Exception?) {
    val isSuccessful: Boolean
        get() = exception == null

    val result: TResult?
        get() = if (exception == null) value else throw RuntimeException(exception)

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        listener.onComplete(this)
        return this
    }
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}
