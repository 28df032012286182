package com.calverex.smart.panel.common.api.addon

/**
 * Where a panel add-on runs: a mini app (opened for a device when it has one) or an RN panel.
 */
sealed class AddOnEnv {

    /**
     * Whether the page is a device's control panel.
     */
    abstract fun isPanel(): Boolean

    /**
     * The key of the page the add-ons are attached to.
     */
    abstract fun getId(): String

    fun isReactNative(): Boolean = this is RnApp

    class MiniApp(
        val uniqueId: String,
        val isSpecialType: Boolean,
        val containerVIDs: Map<String, Int>,
        private val miniAppId: String,
        private val extraId: String?
    ) : AddOnEnv() {

        fun getMiniAppId(): String = miniAppId

        /**
         * The device the mini app was opened for, or null.
         */
        fun getDevId(): String? = extraId?.takeIf { it.isNotEmpty() }

        /**
         * The parameters to open the mini app with again.
         */
        fun getLaunchParams(): String? = extraId

        override fun isPanel(): Boolean = getDevId() != null

        override fun getId(): String = uniqueId
    }

    class RnApp(private val devId: String?) : AddOnEnv() {

        fun getDevId(): String? = devId

        override fun isPanel(): Boolean = !devId.isNullOrEmpty()

        override fun getId(): String = devId.orEmpty()
    }
}
