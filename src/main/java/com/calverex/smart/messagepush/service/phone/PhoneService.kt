/*
 * Watches telephony call state and reports incoming calls through the registered ResultListener.
 * startService registers a PhoneStateListener once, guarded by an atomic flag. Each state change
 * goes to handleCallState, which uses isRinging to report the whole ringing episode, from the
 * first ring until the call is answered or ends.
 */
package com.calverex.smart.messagepush.service.phone

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.messagepush.impl.AppPackage
import com.calverex.smart.messagepush.listener.ResultListener
import com.calverex.smart.messagepush.service.IService
import com.calverex.smart.messagepush.utils.PhoneUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 电话服务类
 */
object PhoneService : IService {
    private var resultListener: ResultListener? = null
    private var telephonyManager: TelephonyManager? = null
    private var isRinging: Boolean = false
    /**
     * Ensures listen is called at most once, and is reset on failure so that a later startService
     * can retry.
     */
    private val started: AtomicBoolean = AtomicBoolean(false)

    private val phoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            handleCallState(state, incomingNumber)
        }
    }

    override fun setResultListener(resultListener: ResultListener?) {
        this.resultListener = resultListener
    }

    /**
     * Only RINGING sets the flag; while it is set, every state is reported. Example: RINGING (1)
     * reports "1"; OFFHOOK (2) then reports "2" and clears the flag; a following IDLE (0) is not
     * reported.
     */
    private fun handleCallState(state: Int, incomingNumber: String?) {
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> { // 响铃状态
                isRinging = true
            }
        }
        L.i(
            "AIBUDS_MessagePush_TAG",
            "isRingIng： " + isRinging + ", permissionCheck: " + PhoneUtils.hasPermission() + " , phoneNumber: " + incomingNumber
        )
        if (isRinging) {
            // 来电了，就继续执行后面的程序，没来电就退出
            val phoneContact = PhoneUtils.getContactName(incomingNumber)
            L.i(
                "AIBUDS_MessagePush_TAG",
                "phoneContract： " + phoneContact?.length
            )
            // The state is passed as its decimal string, and a missing contact name becomes an
            // empty string.
            resultListener?.onResult(state.toString(), AppPackage.PHONE, phoneContact ?: "")
            if (TelephonyManager.CALL_STATE_IDLE == state || TelephonyManager.CALL_STATE_OFFHOOK == state) { // 挂断或接听
                isRinging = false
            }
        }
    }

    override fun startService(context: Context) {
        L.i("AIBUDS_MessagePush_TAG", "PhoneService startService")
        if (started.compareAndSet(false, true)) {
            try {
                telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                L.i("AIBUDS_MessagePush_TAG", "PhoneService listen")
                telephonyManager?.listen(
                    phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE
                )
            } catch (e: Exception) {
                L.e("AIBUDS_MessagePush_TAG", "PhoneService listen fail e: ${e.message}")
                e.printStackTrace()
                // 启动失败就重置状态
                started.set(false)
            }
        }
    }
}
