package com.calverex.smart.homepage.light.device

import android.content.Context
import com.calverex.smart.device.list.api.delegate.BaseDelegate
import com.calverex.smart.device.list.api.delegate.IDelegateProvider
import com.calverex.smart.homepage.light.device.delegate.NaLightDevCardDelegate

/**
 * The light home draws its devices with the small light cards.
 */
class LightDevListDelegateProvider : IDelegateProvider {

    override fun provideDelegates(context: Context, roomId: Long): List<BaseDelegate> =
        listOf(NaLightDevCardDelegate(context, roomId))
}
