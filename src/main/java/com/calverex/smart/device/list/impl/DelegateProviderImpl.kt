package com.calverex.smart.device.list.impl

import android.content.Context
import com.calverex.smart.device.list.api.delegate.BaseDelegate
import com.calverex.smart.device.list.api.delegate.IDelegateProvider
import com.calverex.smart.device.list.delegate.NaEmptyTipDelegate
import com.calverex.smart.device.list.delegate.NaLastDelegate

/**
 * The device list's own delegates: the empty home's tip and the list's closing item.
 */
class DelegateProviderImpl : IDelegateProvider {

    override fun provideDelegates(context: Context, roomId: Long): List<BaseDelegate> =
        listOf(NaEmptyTipDelegate(context), NaLastDelegate(context))
}
