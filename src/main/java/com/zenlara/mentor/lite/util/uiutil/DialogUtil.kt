package com.zenlara.mentor.lite.util.uiutil

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.widget.ProgressBar
import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.R
import com.zenlara.mentor.lite.util.MentorValues
import java.lang.ref.WeakReference

/**
 * The app's stock dialogs. Each takes its context through a weak reference and does nothing when
 * the context is gone or its activity is finishing.
 */
object DialogUtil {

    private fun usable(context: Context?): Boolean =
        context != null && !(context is Activity && context.isFinishing)

    /**
     * Built, not shown: callers show and dismiss it.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun createProgressDialog(weakContext: WeakReference<out Context?>, message: String): ProgressDialog {
        val dialog = ProgressDialog(weakContext.get() ?: EdMentorApp.context)
        dialog.setMessage(message)
        dialog.setCancelable(false)
        dialog.isIndeterminate = true
        return dialog
    }

    /**
     * Built, not shown: an undecorated spinner that can't be cancelled.
     */
    @JvmStatic
    fun progressBarBuilder(weakContext: WeakReference<out Context?>): AlertDialog {
        val context = weakContext.get() ?: EdMentorApp.context!!
        return AlertDialog.Builder(context)
            .setView(ProgressBar(context))
            .setCancelable(false)
            .create()
    }

    @JvmStatic
    fun showOneOptionDialog(weakContext: WeakReference<out Context?>, message: String) {
        showOneOptionDialog(weakContext, "", message, null)
    }

    @JvmStatic
    fun showOneOptionDialog(weakContext: WeakReference<out Context?>, message: String, listener: DialogOneOptionClickListener?) {
        showOneOptionDialog(weakContext, "", message, listener)
    }

    /**
     * One OK button; the listener, if any, runs when it is pressed.
     */
    @JvmStatic
    fun showOneOptionDialog(weakContext: WeakReference<out Context?>, title: String, message: String, listener: DialogOneOptionClickListener?) {
        val context = weakContext.get()
        if (!usable(context)) return
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
                listener?.onOptionClicked()
            }
        if (title.isNotEmpty()) builder.setTitle(title)
        builder.show()
    }

    /**
     * The installed version is no longer supported: the only way on is the store page.
     */
    @JvmStatic
    fun showForceUpgradeDialog(activity: Activity) {
        if (!usable(activity)) return
        AlertDialog.Builder(activity)
            .setTitle(MentorValues.getString(R.string.force_upgrade_title))
            .setMessage(MentorValues.getString(R.string.force_upgrade_message))
            .setCancelable(false)
            .setPositiveButton(MentorValues.getString(R.string.update)) { _, _ ->
                EdMentorApp.instance?.gotoPlayStore()
            }
            .show()
    }
}
