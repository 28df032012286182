package com.calverex.security.arm.plugin.api

import com.calverex.sdk.security.enums.ModeType

/**
 * View contract for the arm page. It is driven through loading, empty, error, retry and arm or
 * disarm delay states, and user actions come back through the listener set with setArmedListener.
 */
interface IArmView {

    /**
     * when page is loading
     * @param isShow Boolean //true is for loading
     */
    fun setLoading(isShow: Boolean)

    /**
     * invoke when arm data is empty
     */
    fun onEmpty()

    /**
     * invoke when network error
     */
    fun showError()

    /**
     * show retry button
     */
    fun showRetry()

    /**
     * hide contents
     */
    fun hideContent()

    /**
     * show linked device list
     * @param relationId Long
     * @param deviceList List<String>
     */
    fun showRelatedDevices(relationId: Long, deviceList: List<String>)

    /**
     * show arm process
     * @param mode ModeType
     * @param count Int
     * @param maxTime Int
     */
    fun showArmDelay(mode: ModeType, count: Int, maxTime: Int)

    /**
     * show disarm process
     * @param mode ModeType
     * @param count Int
     * @param maxTime Int
     */
    fun showDisarmDelay(mode: ModeType, count: Int, maxTime: Int)

    /**
     * set view listener
     * @param listener ArmViewListener
     */
    fun setArmedListener(listener: ArmViewListener)

}
