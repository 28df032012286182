/*
 * Checks that two record routes open the note mini app through the mini-app loading screen: the
 * route stored in the recorder's long-press shortcut, and the transcription route. Each test
 * installs a mini app with id note-app and code ai_note, routes from a bare host activity and
 * inspects the intents that activity starts. The teardown uninstalls the app and removes any
 * dynamic shortcuts.
 */
package com.calverex.smart.earphone.enhance

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Bundle
import android.os.Looper
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.earphone.enhance.api.AbsLauncherService
import com.calverex.smart.earphone.enhance.api.enums.component.LauncherType
import com.calverex.smart.earphone.enhance.api.enums.component.RecordLauncherId
import com.calverex.smart.sdk.api.IResultCallback
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.view.GZLActivity
import com.zenlanex.smart.gzlminiapp.core.view.GZLLoadingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordModuleAppTest {

    @After
    fun tearDown() {
        GZLMiniAppManager.getInstance().uninstall("note-app")
        RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java).removeAllDynamicShortcuts()
    }

    /** The recorder's long-press shortcut routes OpenRecordNote, which opens the note mini app. */
    @Test
    fun openRecordNoteRouteOpensTheNoteMiniApp() {
        val service = MicroContext.findServiceByName<AbsLauncherService>(AbsLauncherService::class.java.name)
        // Adding the long-press component is expected to publish exactly one dynamic shortcut,
        // whose intent carries the route url and its bundle as extras.
        service.addComponent(LauncherType.LONG_PRESS_MENU.type, RecordLauncherId.RECORD_LONG_PRESS_MENU.id, object : IResultCallback {
            override fun onSuccess() {}
            override fun onError(code: String?, error: String?) {}
        })
        val shortcut = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java)
            .dynamicShortcuts.single().intent!!
        GZLMiniAppManager.getInstance().install(MiniApp("note-app", "ai_note", "Notes"))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        UrlRouter.open(host, shortcut.getStringExtra("url"), shortcut.getBundleExtra("params"))
        var loading: Intent? = null
        // Routing from the shortcut may finish only after open returns, so the looper is drained
        // for up to 100 rounds of 50 ms until the host has started an activity.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            loading = shadowOf(host).nextStartedActivity
            if (loading != null) break
            Thread.sleep(50)
        }
        assertNotNull(loading)
        assertEquals(GZLLoadingActivity::class.java.name, loading!!.component!!.className)
        // The loading screen is addressed by the mini app's code, which is the second MiniApp
        // argument.
        assertEquals("ai_note", loading.getStringExtra("uniqueCode"))

        // Starting the loading activity with that intent should in turn start the mini-app page,
        // addressed by the mini app's id.
        val found = Robolectric.buildActivity(GZLLoadingActivity::class.java, loading).setup().get()
        val page = shadowOf(found).nextStartedActivity
        assertEquals(GZLActivity::class.java.name, page.component!!.className)
        assertEquals("note-app", page.getStringExtra("miniAppId"))
    }

    /** The transcription notification's route, RecordTranscribe, opens the note mini app on the record's page. */
    @Test
    fun recordTranscribeRouteOpensTheRecordsPageOfTheNoteMiniApp() {
        GZLMiniAppManager.getInstance().install(MiniApp("note-app", "ai_note", "Notes"))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        UrlRouter.execute(UrlRouter.makeBuilder(host, "RecordTranscribe", Bundle().apply { putString("recordId", "r1") }))
        // This route is expected to be handled within one drain of the main looper, so no polling
        // loop is used.
        shadowOf(Looper.getMainLooper()).idle()
        val loading = shadowOf(host).nextStartedActivity
        assertEquals(GZLLoadingActivity::class.java.name, loading.component!!.className)
        assertEquals("ai_note", loading.getStringExtra("uniqueCode"))
        // The record id from the route's bundle is passed on together with the detail page path.
        assertEquals("pages/detail/index", loading.getStringExtra("miniPagePath"))
        assertEquals("r1", loading.getStringExtra("recordId"))
    }
}
