package com.calverex.smart.space.api.service

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.adv.api.interf.SpaceRoomSelectCallback

/**
 * The space module's side of the page of a single room.
 */
abstract class AbsSingleRoomSpaceService : MicroService() {

    abstract fun bindRoomSpace(
        fragment: Fragment,
        launcher: ActivityResultLauncher<Intent>?,
        roomId: Long,
        callback: SpaceRoomSelectCallback
    )
}
