package com.calverex.smart.device.list.impl

import android.content.Context
import com.calverex.smart.device.list.api.delegate.BaseDelegate
import com.calverex.smart.device.list.api.delegate.IDelegateProvider
import com.calverex.smart.device.list.delegate.NaEmptyTipDelegate
import com.calverex.smart.device.list.delegate.NaLastDelegate
import com.calverex.smart.device.list.delegate.NaShareTipDelegate

/**
 * The device list's own delegates: the empty home's tip, the shared devices' tip and the list's
 * closing item.
 */
class DelegateProviderImpl : IDelegateProvider {

    override fun provideDelegates(context: Context, roomId: Long): List<BaseDelegate> =
        listOf(NaEmptyTipDelegate(context), NaShareTipDelegate(context), NaLastDelegate(context))
}
