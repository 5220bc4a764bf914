/*
 * Decides which runtime permissions the app requests and checks whether they are granted. The base
 * list holds POST_NOTIFICATIONS on Android 13 and later and is empty below that. CAMERA is added
 * when EntitlementManager reports isDvcrEnabled.
 */
package com.zenlara.mentor.lite

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zenlara.mentor.lite.network.EntitlementManager
import com.zenlara.mentor.lite.network.api.EnvironmentManager

object MentorPermission {
    /**
     * Evaluated once, on first access to the object, so a later entitlement change is not seen
     * unless this var is reassigned.
     */
    var permissions: List<String> =
        if (EntitlementManager.getInstance().isDvcrEnabled) {
            requiredPermissions + Manifest.permission.CAMERA
        } else {
            requiredPermissions
        }

    fun getPermissionArray(): Array<String> {
        return permissions.toTypedArray()
    }

    /**
     * A getter with no backing field, so it is recomputed on every call and is already usable by
     * the initializer above.
     */
    private val requiredPermissions: List<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Android13.permissions
        } else {
            emptyList()
        }

    fun hasRequiredPermissions(context: Context): Boolean {
        // Ignores CAMERA; below Android 13 the list is empty and all() returns true.
        return requiredPermissions.all {
            ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun hasAllPermissions(): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(
                EdMentorApp.context!!,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun hasCameraPermission():Boolean{
        return ContextCompat.checkSelfPermission(
            EdMentorApp.context!!,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasPermission(permissionName: String): Boolean {
        return ContextCompat.checkSelfPermission(
            EdMentorApp.context!!,
            permissionName
        ) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Returns true without any check below Android 13, where the permission does not exist, and in
     * the China build.
     */
    fun hasNotificationPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                EnvironmentManager.isChinaApp() ||
                ContextCompat.checkSelfPermission(EdMentorApp.context!!, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }

    private object Android13 {
        val permissions = listOf(Manifest.permission.POST_NOTIFICATIONS)
    }
}
