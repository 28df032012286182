package com.calverex.smart.homepage.common.block.inner

import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.GetHomeDetailFirstResultObserver

/**
 * Wraps the receiver's unregisterFirstDetailObserver as a function value, the counterpart of
 * RegisterFirstResultObserver.
 */
private class UnregisterFirstResultObserver(private val receiver: AbsFamilyService): (GetHomeDetailFirstResultObserver) -> Unit {
    override fun invoke(observer: GetHomeDetailFirstResultObserver) {
    receiver.unregisterFirstDetailObserver(observer)
  }
}
