/*
 * Adds and removes launcher entries through the launcher service from MicroContext. It checks the
 * IResultCallback answer and the dynamic shortcuts the system ShortcutManager holds afterwards.
 * One case adds the long-press menu entry and expects one shortcut carrying the record-note url,
 * then expects widget id 99 to be refused with code "1". The other adds, removes and re-adds the
 * same shortcut id and expects the last add to report ADD_FAILED rather than throw.
 */
package com.calverex.smart.ai.audio.widget

import android.content.pm.ShortcutManager
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsLauncherService
import com.calverex.smart.earphone.enhance.api.enums.component.LauncherErrorCode
import com.calverex.smart.earphone.enhance.api.enums.component.LauncherType
import com.calverex.smart.earphone.enhance.api.enums.component.RecordLauncherId
import com.calverex.smart.sdk.api.IResultCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherServiceImplTest {

    /**
     * Holds the last answer: "ok" on success, the error code on failure, and null if the service
     * never called back.
     */
    private class Result : IResultCallback {
        var outcome: String? = null
        override fun onSuccess() { outcome = "ok" }
        override fun onError(code: String?, error: String?) { outcome = code }
    }

    /** The long-press entry becomes a dynamic shortcut that opens the record note; an unknown widget id is refused. */
    @Test
    fun addsLongPressShortcutAndRefusesUnknownWidget() {
        val service = MicroContext.findServiceByName<AbsLauncherService>(AbsLauncherService::class.java.name)
        val added = Result()
        service.addComponent(LauncherType.LONG_PRESS_MENU.type, RecordLauncherId.RECORD_LONG_PRESS_MENU.id, added)
        assertEquals("ok", added.outcome)
        // single() also asserts that exactly one dynamic shortcut was published.
        val shortcut = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java)
            .dynamicShortcuts.single()
        assertEquals(RecordLauncherId.RECORD_LONG_PRESS_MENU.id.toString(), shortcut.id)
        // Both sides are lowercased, so the check holds whatever letter case the url's scheme and
        // path carry.
        assertEquals("thingSmart://OpenRecordNote".lowercase(), shortcut.intent!!.getStringExtra("url")!!.lowercase())

        val refused = Result()
        service.addComponent(LauncherType.WIDGET.type, 99, refused)
        assertEquals("1", refused.outcome)
    }

    /** A removed (disabled) shortcut pinned again answers an error instead of throwing. */
    @Test
    fun pinningARemovedShortcutAgainAnswersAnError() {
        val service = MicroContext.findServiceByName<AbsLauncherService>(AbsLauncherService::class.java.name)
        val shortcut = RecordLauncherId.RECORD_SHORTCUT.id
        val added = Result()
        service.addComponent(LauncherType.SHORTCUT.type, shortcut, added)
        assertEquals("ok", added.outcome)
        val removed = Result()
        service.removeComponent(LauncherType.SHORTCUT.type, shortcut, removed)
        assertEquals("ok", removed.outcome)

        val again = Result()
        service.addComponent(LauncherType.SHORTCUT.type, shortcut, again)
        assertEquals(LauncherErrorCode.ADD_FAILED.code.toString(), again.outcome)
    }
}
