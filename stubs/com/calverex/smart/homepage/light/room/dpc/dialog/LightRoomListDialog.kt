// Stand-in for the light home kit's room list dialog: picks a room of the current home.
package com.calverex.smart.homepage.light.room.dpc.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.homepage.light.room.dpc.event.LightRoomEvent
import com.calverex.smart.light.scene.ui.manager.LightFamilyManager

object LightRoomListDialog {

    /** Lists the rooms of the current home; picking one sends it as the selected room. */
    @JvmStatic
    fun show(activity: Activity?, fragmentManager: FragmentManager, cancelable: Boolean, onDismiss: () -> Unit) {
        activity ?: return
        val rooms = FamilyManagerCoreKit.getRoomManager().getLocalRoomGroups(LightFamilyManager.homeId)
            .flatMap { it.rooms.orEmpty() }
        if (rooms.isEmpty()) {
            onDismiss()
            return
        }
        AlertDialog.Builder(activity)
            .setItems(rooms.map { it.roomName.orEmpty() }.toTypedArray()) { _, which ->
                ThingLiveBus.of(LightRoomEvent::class.java).roomSelected().send(rooms[which].roomId)
            }
            .setCancelable(cancelable)
            .setOnDismissListener { onDismiss() }
            .show()
    }
}
