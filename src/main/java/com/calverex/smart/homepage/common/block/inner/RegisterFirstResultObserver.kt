package com.calverex.smart.homepage.common.block.inner

import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.GetHomeDetailFirstResultObserver

/**
 * Wraps the receiver's registerFirstDetailObserver as a function value, so it can be passed where
 * a callback is expected.
 */
private class RegisterFirstResultObserver(private val receiver: AbsFamilyService): (GetHomeDetailFirstResultObserver) -> Unit {
    override fun invoke(observer: GetHomeDetailFirstResultObserver) {
    receiver.registerFirstDetailObserver(observer)
  }
}
