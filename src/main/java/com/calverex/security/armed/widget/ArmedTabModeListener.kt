/*
 * Turns security-mode callbacks into icon updates on one ArmedTabView. Only homeStateBean and
 * homeDidEnterMode act, and every other callback has an empty body. Both go through ArmedTabView's
 * companion functions, which reach its private setModeView.
 */
package com.calverex.security.armed.widget

import com.calverex.sdk.security.bean.armed.state.HomeBaseStateBean
import com.calverex.sdk.security.bean.armed.state.HomeStateBean
import com.calverex.sdk.security.enums.HomeStateType
import com.calverex.sdk.security.enums.ModeType
import com.calverex.sdk.security.enums.SDKErrorCode
import com.calverex.sdk.security.listener.ThingSecurityModeListener

internal class ArmedTabModeListener(private val view: ArmedTabView): ThingSecurityModeListener {
    override fun hasSecurityGatewayOnlineState(gatewayState: Int) {
    }

    override fun homeStateBean(bean: HomeBaseStateBean?) {
       // A null bean changes nothing.
       bean?.let {
           when (it.type) {
               HomeStateType.HOME_STATE_EMPTY -> ArmedTabView.applyDefaultView(view)
               HomeStateType.HOME_STATE_ONLINE -> {
                   // An online state applies a mode only when the bean is the HomeStateBean
                   // subtype, which carries armedMode. Any other online bean, and any unlisted
                   // state type, leaves the icon as it is.
                   if (it is HomeStateBean) {
                       ArmedTabView.applyMode(view, it.armedMode)
                   }
               }

               HomeStateType.HOME_STATE_OFFLINE -> ArmedTabView.applyDefaultView(view)

               else -> {}
           }
       }

    }

    override fun homeOnlineStateDidChange(online: Boolean) {
    }

    override fun homeDidEnterMode(mode: ModeType?, delayTime: Long) {
        // Example: a delayTime of 30 returns early and the icon stays. A delayTime of 0 or a
        // negative value applies the mode at once.
        if(delayTime > 0){
            return
        }
        ArmedTabView.applyMode(view, mode)
    }

    override fun alarmVoiceDidChanged(open: Boolean) {
    }

    override fun homeWillAlarm(delayTime: Long) {
    }

    override fun homeDidAlarm() {
    }

    override fun homeDidCancelAlarm() {
    }

    override fun onArmedDeviceResult(
        mode: ModeType?,
        deviceId: String?,
        success: Boolean,
        isFirstUpload: Boolean
    ) {
    }

    override fun shouldUpdateAbnormalDevices() {
    }

    override fun shouldUpdateIrregularDevices() {
    }

    override fun operationError(errorType: SDKErrorCode?, errorMessage: String?) {
    }

    override fun shouldUpdateAlarmDetailInfo() {
    }

    override fun hasArmAbility(list: MutableList<String>?) {

    }
}
