/*
 * Checks and requests READ_CALENDAR and WRITE_CALENDAR together. requestCalendarAuthorization
 * stores a flag per permission in secure preferences before asking. getCalendarPermissionStatus
 * reads those flags to tell a permission that was never asked for (UNAUTHORIZED) from one that was
 * refused (DENIED). Without an Activity, any missing permission reports DENIED, since rationale
 * state cannot be checked.
 */
package com.calverex.smart.calendar

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.calendar.api.CalendarPermissionStatus
import com.calverex.utilscore.callback.PermissionListener
import com.calverex.utilscore.thingpermission.ThingPermission

object ThingCalendarPermission {

    /**
     * Each flag key is this prefix followed directly by the full permission name, for example
     * key_not_first_time then android.permission.READ_CALENDAR.
     */
    private val notFirstTimeKeyPrefix = "key_not_first_time"

    private fun getCalendarPermissions() = listOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR,
    )

    /**
     * Returns [CalendarPermissionStatus.GRANTED] when all calendar permissions are held. Otherwise, without an
     * Activity → [CalendarPermissionStatus.DENIED]; with one, [CalendarPermissionStatus.UNAUTHORIZED] if some
     * permission has never been requested and needs no rationale, else [CalendarPermissionStatus.DENIED].
     */
    fun getCalendarPermissionStatus(
        context: Context,
        activity: Activity?,
    ): CalendarPermissionStatus {
        val permissions = getCalendarPermissions()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                continue
            }
            if (activity == null) {
                return CalendarPermissionStatus.DENIED
            }
            // Once any permission is missing, every permission is examined, including granted
            // ones. UNAUTHORIZED wins if any one of them is unflagged and needs no rationale.
            for (perm in permissions) {
                val notFirstTime = ThingSecurityPreferenceGlobalUtil.getBoolean(notFirstTimeKeyPrefix + perm)
                val status = if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)
                    && !notFirstTime
                ) {
                    CalendarPermissionStatus.UNAUTHORIZED
                } else {
                    CalendarPermissionStatus.DENIED
                }
                if (status == CalendarPermissionStatus.UNAUTHORIZED) {
                    return CalendarPermissionStatus.UNAUTHORIZED
                }
            }
            return CalendarPermissionStatus.DENIED
        }
        return CalendarPermissionStatus.GRANTED
    }

    /**
     * True only when both permissions are held. This matches the GRANTED case of
     * getCalendarPermissionStatus without needing an Activity.
     */
    fun hasCalendarPermissions(context: Context): Boolean =
        getCalendarPermissions().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    fun requestCalendarAuthorization(
        activity: Activity,
        onResult: (Boolean) -> Unit,
    ) {
        val permissions = getCalendarPermissions()
        if (ThingPermission.isGranted(
                activity,
                *permissions.toTypedArray(),
            )
        ) {
            onResult(true)
        } else {
            // Flags are set before the dialog and whatever its outcome. After the first request,
            // getCalendarPermissionStatus therefore reports DENIED rather than UNAUTHORIZED for
            // missing permissions.
            permissions.forEach {
                ThingSecurityPreferenceGlobalUtil.set(notFirstTimeKeyPrefix + it, true)
            }
            ThingPermission.with(activity)
                .permission(permissions)
                .listener(object : PermissionListener {
                    // allGranted is passed through, so a partial grant reports false; denial,
                    // cancellation and failure also report false.
                    override fun onGranted(perms: List<String?>, allGranted: Boolean) {
                        onResult(allGranted)
                    }

                    override fun onDenied(perms: List<String?>) {
                        onResult(false)
                    }

                    override fun onCanceled() {
                        onResult(false)
                    }

                    override fun onFailed() {
                        onResult(false)
                    }
                }).request()
        }
    }
}
