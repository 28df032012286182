/*
 * Fragment that hosts a mini app inside another screen and has two ways of being built. The public
 * no-arg constructor leaves deviceType at 1. newInstance uses the private constructor, which
 * stores the device id, group id, mini app id and lifecycle callback and sets deviceType to 3, the
 * multi-device mode. In that mode, createMiniApp copies the id, group and device type onto the
 * MiniApp, and initArguments builds the argument Bundle itself instead of using the base one.
 * hideLoading notifies the callback, and onDestroyView clears the view map.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.open.api.IMiniAppMixFragment
import com.zenlanex.smart.gzlminiapp.open.api.IMiniAppMixFragmentLifecycle
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType

@TrackPageType(pageType = PageType.MINI_APP)
@Track(childrenDefaultEnabled = false)
class GZLMixContainerFragment: GZLExternalFragment, IMiniAppMixFragment {
    private val mixViews = mutableMapOf<Int, View>()

    private var deviceType: Int = 1
    /**
     * Computed from deviceId on first read and then cached; initArguments reads productId and
     * timestamp only when deviceId is non-empty, so they see the stored id.
     */
    private val productId by lazy { GZLWrapper.getProductId(deviceId, null) }

    /**
     * 设备的时间戳
     */
    val timestamp: Long by lazy { GZLWrapper.getDeviceTimestamp(deviceId, null) }

    private var deviceId: String? = null
    private var groupId: Long = 0L
    private var mixFragmentLifecycle: IMiniAppMixFragmentLifecycle? = null

    constructor() : super()

    /**
     * Reachable only through newInstance, so any fragment built this way is in multi-device mode.
     */
    private constructor(deviceId: String?, groupId: Long, miniAppId: String, mixFragmentLifecycle: IMiniAppMixFragmentLifecycle?) :
            super(deviceId) {
        this.deviceId = deviceId
        this.groupId = groupId
        setMiniAppId(miniAppId)
        // 3 表示多设备场景
        deviceType = 3
        this.mixFragmentLifecycle = mixFragmentLifecycle
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun postShowSkeleton() {
        super.postShowSkeleton()
    }

    /**
     * 是否属于多设备场景
     * @return 是：true
     * @return 否: false
     */
    fun isMixMode(): Boolean {
        return deviceType == 3
    }

    /**
     * 检测mini app以及插件实体是否可以启动
     *
     * @return [BaseEntranceCheck.CheckBuilder] 实例含有入口或插件实体启动检测的信息
     */
    override fun createEntranceBuilder(): BaseEntranceCheck.CheckBuilder {
        val currentBuilder = super.createEntranceBuilder()
        if (isMixMode() && !deviceId.isNullOrEmpty()) {
            currentBuilder.setEntranceCheck(currentBuilder.entranceCheck)
            currentBuilder.setPluginCheck(currentBuilder.pluginCheck)
        }
        return currentBuilder
    }

    /**
     * 多设备场景下给[MiniApp]设置miniAppId、groupId、devType等相关属性
     * @return [MiniApp] 实例
     */
    override fun createMiniApp(): MiniApp? {
        val miniApp = super.createMiniApp()
        if (isMixMode()) {
            // The calls are null-safe: if the base returns no MiniApp, nothing is bound and null
            // is returned.
            miniApp?.bindMiniAppId(getMiniAppId())
            miniApp?.setGroupId(this.groupId)
            miniApp?.setDevType(this.deviceType)
        }
        return miniApp
    }

    /**
     * 多设备场景下添加迷你应用及设备相关参数
     * @return 数据实例 [Bundle]
     */
    override fun initArguments(uniqueCode: String?): Bundle {
        if (!isMixMode()) {
            return super.initArguments(uniqueCode)
        }
        // Reuses the Bundle set by newInstance, so caller-supplied keys survive, but keys with the
        // same names, such as "miniAppId", are overwritten here.
        val args = arguments ?: Bundle()
        args.putString("miniAppId", getMiniAppId())
        args.putInt("devType", deviceType)
        // Device keys and the extra id are set only for a non-empty deviceId; otherwise the Bundle
        // carries just the mini app id and devType.
        if (!deviceId.isNullOrEmpty()) {
            setExtraId(deviceId)
            args.putString("extraId", deviceId)
            args.putString("deviceId", deviceId)
            args.putString("productId", productId)
            args.putLong("timestamp", timestamp)
        }
        return args
    }

    fun clearViewCache() {
        mixViews.clear()
    }

    override fun hideLoading() {
        super.hideLoading()
        // Fires after the base hides the loading view, and only when a callback was passed to
        // newInstance.
        mixFragmentLifecycle?.onLoaded()
    }
    companion object {
        fun newInstance(deviceId: String,
                        groupId: Long,
                        miniAppId: String,
                        params: Bundle?,
                        mixFragmentLifecycle: IMiniAppMixFragmentLifecycle?): GZLMixContainerFragment {
            // A null params becomes an empty Bundle, so arguments is never null for fragments made
            // here.
            val args = params ?: Bundle()
            return GZLMixContainerFragment(deviceId, groupId, miniAppId,mixFragmentLifecycle).apply {
                arguments = args
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
