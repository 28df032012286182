/*
 * Checks the order in which PermissionGuideEvaluator reports a missing permission on a Robolectric
 * app: calendar access comes first, then notifications while the second argument is false, and
 * nothing once calendar is granted and that argument is true.
 */
package com.calverex.smart.ai.aiassistant.util

import android.Manifest
import com.calverex.smart.ai.aiassistant.ui.data.PermissionGuideKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionGuideEvaluatorTest {

    @Test
    fun calendarIsAskedFirstThenTheSwitchedOffNotifications() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(PermissionGuideKind.CALENDAR, PermissionGuideEvaluator.getMissingPermissionKind(app, false))

        // Granting both the read and the write calendar permission moves the answer on from
        // CALENDAR to NOTIFICATION.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        assertEquals(PermissionGuideKind.NOTIFICATION, PermissionGuideEvaluator.getMissingPermissionKind(app, false))
        assertNull(PermissionGuideEvaluator.getMissingPermissionKind(app, true))
    }
}
