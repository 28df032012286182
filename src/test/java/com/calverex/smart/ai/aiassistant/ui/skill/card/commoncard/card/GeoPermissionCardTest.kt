/*
 * Checks the geo permission card inside the chat page. Binding the first card shows
 * GeoPermissionDialog on its own. With location not yet granted, the dialog's positive button
 * starts the app-details settings screen, and the card launch count reads one. Once the permission
 * is granted and the adapter rereads the grant state, the card's action button shows the done text
 * and is disabled.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.dialog.GeoPermissionDialog
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GeoPermissionCardTest {

    @Test
    fun theCardAsksOnceSendsToTheAppSettingsAndShowsTheGrantedPermission() {
        val chat = Robolectric.buildActivity(AIChatActivity::class.java).setup().get()
        val adapter = GeoPermissionCard.createAdapter(chat, null) as GeoPermissionCardAdapter
        val list = RecyclerView(chat).apply { layoutManager = LinearLayoutManager(chat) }
        // The list must be the activity's content so that layout gives it a real size and binds a
        // row.
        chat.setContentView(list, FrameLayout.LayoutParams(1080, 1920))
        list.adapter = adapter
        // Idling lets the dialog fragment's transaction run, so it can then be found by its tag.
        ShadowLooper.idleMainLooper()

        // the first card asks by itself; allowing without the permission opens the app's settings
        val dialog = chat.supportFragmentManager.findFragmentByTag("GeoPermissionDialog") as GeoPermissionDialog
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(chat).nextStartedActivity.action)
        assertEquals(1, GeoPermissionCard.getCardLaunchCount())

        shadowOf(chat.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Granting the permission does not redraw the card by itself. refreshGrantState and a
        // fresh layout pass rebind the row before it is read.
        adapter.refreshGrantState(chat)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        val action = list.getChildAt(0).findViewById<TextView>(R.id.tvGeoPermissionAction)
        assertEquals(chat.getString(R.string.geo_authorize_done), action.text.toString())
        assertFalse(action.isEnabled)
    }
}
