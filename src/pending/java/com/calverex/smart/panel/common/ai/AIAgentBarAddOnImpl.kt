/*
 * Decides whether an AI assistant bar appears in a panel add-on and, if so, runs it until detach.
 * onAttach picks a controller from the environment: React Native hosts get a PanelAIBarController
 * built from the "agent_info" argument and a styled bar view, and other hosts get a
 * SmartMiniAppAIBarController around a plain bar view. The chosen controller is stored, attached,
 * and then given the starting orientation and dark mode from the properties. Later property
 * changes go to it, and onDetach detaches it and drops it. The controllers share the base class's
 * orientation, dark mode and attach state; the mini app variant feeds bar parameters from an
 * observed UI state key through AIBarParamsSubscriber.
 */
package com.calverex.smart.panel.common.ai

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.core.api.miniapp.AbsMiniAppUiStateService
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppInterfaceService
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.ai.assistant.api.AIBarShowStyleChangeObserver
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.data.PanelAgentInfo
import com.calverex.smart.ai.assistant.data.RNAIBarSource
import com.calverex.smart.ai.assistant.data.RNMiniAppAIBarSource
import com.calverex.smart.ai.assistant.data.StandaloneAgent
import com.calverex.smart.ai.assistant.view.AIBarParams
import com.calverex.smart.ai.assistant.view.AICircleBarTouchListener
import com.calverex.smart.ai.assistant.view.IAIBarView
import com.calverex.smart.ai.assistant.view.IAIBarViewGroup
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.panel.common.api.PanelCommonService
import com.calverex.smart.panel.common.api.addon.AIAgentAddOn
import com.calverex.smart.panel.common.api.addon.AIAgentBarAddOn
import com.calverex.smart.panel.common.api.addon.AddOnBinding
import com.calverex.smart.panel.common.api.addon.AddOnEnv
import com.calverex.smart.panel.common.api.addon.AddOnStartFlow
import com.calverex.smart.panelapi.AbsRNLayoutService
import com.calverex.smart.panelapi.RNPageMonitor

/**
 * The controller field is the only per-instance state; the logging overrides just delegate to the
 * tag.
 */
class AIAgentBarAddOnImpl : AIAgentBarAddOn, Loggable {

    /**
     * Stays null when the bar is unsupported, there is no context, no agent info matches, or no
     * bar view could be created, so property changes then do nothing.
     */
    private var controller: AIBarController? = null
    private val tag = Tag("AIAgentBarAddOn")

    override fun onStart(
        addOnBinding: AddOnBinding,
        startFlow: AddOnStartFlow
    ) {
        // NOOP
    }

    override fun onAttach(addOnBinding: AddOnBinding, properties: Bundle) {
        // Non React Native hosts always pass this check; React Native hosts also need the enable
        // service to report the bar as enabled.
        if (isBarSupported(addOnBinding)) {
            // show ai assistant bar
            val context = addOnBinding.getContext()
            // Without a context no view can be built, so the whole branch yields no controller.
            val newController = if (context != null) {
                if (addOnBinding.getEnv().isReactNative()) {
                    // For RN app
                    val panelAgentInfo = addOnBinding.getArguments().getSerializable(
                        "agent_info"
                    ) as? PanelAgentInfo
                    if (panelAgentInfo != null) {
                        if (isEnabled(LogType.D)) {
                            logD("Panel agent info: ${panelAgentInfo.standaloneAgent}")
                        }
                        // Only agent types 2 and 3 produce a view, mapped to FLOAT and APPEND. Any
                        // other type, a null standaloneAgent or a missing enable service gives
                        // null and no controller. For example, type 3 yields an APPEND view that
                        // goes to the bottom container.
                        val aiBarView =
                            when (panelAgentInfo.standaloneAgent?.type) {
                                // 后悬浮样式
                                2 -> {
                                    aiAssistantEnableService?.createStyledAIBarView(
                                        context, AIBarShowStyle.FLOAT
                                    )
                                }
                                // 页面appendText样式
                                3 -> {
                                    aiAssistantEnableService?.createStyledAIBarView(
                                        context, AIBarShowStyle.APPEND
                                    )
                                }
                                else -> null
                            }
                        if (aiBarView != null) {
                            // standaloneAgent cannot be null here, because a null agent has a null
                            // type and falls to the else branch above. enableBarOnFirstPage is
                            // true, so an APPEND bar in an RnApp host also gets a page monitor.
                            PanelAIBarController(
                                addOnBinding,
                                aiBarView,
                                standaloneAgent = panelAgentInfo.standaloneAgent
                                    ?: throw IllegalArgumentException("Required value was null."),
                                enableBarOnFirstPage = true
                            )
                        } else {
                            null
                        }
                    } else {
                        // agent info not found, skip showing
                        if (isEnabled(LogType.D)) {
                            logD("Skip show panel agent: not found")
                        }
                        null
                    }
                } else {
                    // For Smart MiniApp
                    val aiBarView =
                        aiAssistantEnableService?.getAIBarView(context)
                    if (aiBarView != null) {
                        SmartMiniAppAIBarController(
                            addOnBinding,
                            aiBarView
                        )
                    } else {
                        null
                    }
                }
            } else {
                null
            }

            // The result is stored even when it is null, which clears any controller reference
            // held from before.
            controller = newController
            newController?.also {
                // attach runs before the properties are applied, so the orientation and dark mode
                // hooks act on a bar that is already placed.
                it.attach()
                // Only keys that are present are applied; absent keys leave the controller
                // defaults of portrait and null dark mode. For example, orientation 2
                // (ORIENTATION_LANDSCAPE) hides a panel bar right away.
                if (properties.containsKey("orientation")) {
                    it.setOrientation(properties.getInt("orientation"))
                }
                if (properties.containsKey("darkMode")) {
                    it.setDarkMode(properties.getBoolean("darkMode", false))
                }
            }
        } else {
            // skip show ai assistant bar
            if (isEnabled(LogType.D)) {
                logD("Skip show ai agent: not supported")
            }
        }
    }

    override fun onDetach() {
        controller?.detach()
        controller = null
    }

    override fun onReady(addOnBinding: AddOnBinding) {
        // NOOP
    }

    /**
     * An orientation value that is not an Int is ignored, while a dark mode value that is null or
     * not a Boolean is sent as false.
     */
    override fun onPropertyChanged(propKey: String, propValue: Any?) {
        when (propKey) {
            "orientation" -> {
                (propValue as? Int)?.also { i -> controller?.setOrientation(i) }
            }
            "darkMode" -> {
                controller?.setDarkMode(propValue as? Boolean ?: false)
            }
        }
    }

    /**
     * Looked up by class name on first use; if the service is absent the value is null, and every
     * call through it then yields null or false.
     */
    private val aiAssistantEnableService by lazy {
        MicroServiceManager.getInstance().findServiceByName(
            AIAssistantEnableService::class.java.name
        ) as AIAssistantEnableService?
    }

    private fun isBarSupported(addOnBinding: AddOnBinding): Boolean {
        return !addOnBinding.getEnv().isReactNative() ||
                isAiBarEnabled(addOnBinding)
    }

    private fun isAiBarEnabled(addOnBinding: AddOnBinding): Boolean {
        val env = addOnBinding.getEnv()
        // Mini app hosts pass their mini app id in an RNMiniAppAIBarSource; other hosts pass an
        // RNAIBarSource. A missing service or a false answer both count as not enabled.
        return aiAssistantEnableService?.isAIBarEnabled(
            if (env is AddOnEnv.MiniApp) {
                RNMiniAppAIBarSource(env.getMiniAppId())
            } else {
                RNAIBarSource("")
            }
        ) == true
    }

    override fun logE(ex: Exception, message: String) {
        tag.logE(ex, message)
    }

    override fun logE(message: String) {
        tag.logE(message)
    }

    override fun isEnabled(level: LogType): Boolean {
        return tag.isEnabled(level)
    }

    override fun logD(message: String) {
        tag.logD(message)
    }

    override fun logI(message: String) {
        tag.logI(message)
    }

    override fun logV(message: String) {
        tag.logV(message)
    }

    override fun logW(message: String) {
        tag.logW(message)
    }

    companion object

    /**
     * Holds the state shared by both controllers. darkMode is null until first set, orientation
     * starts as portrait, and isAttached becomes true only once a view is added. Its setter is
     * private and nothing in the class sets it back to false.
     */
    @MainThread
    abstract class AIBarController(
        val binding: AddOnBinding,
        val aiBar: IAIBarView
    ) {
        /**
         * Used only by the safe-area touch listener to reach the AIAgentAddOn of the same host.
         */
        private val panelCommonService by lazy {
            MicroServiceManager.getInstance().findServiceByName(
                PanelCommonService::class.java.name
            ) as PanelCommonService?
        }

        var darkMode: Boolean? = null
            private set
        var orientation = Configuration.ORIENTATION_PORTRAIT
            private set
        var isAttached = false
            private set

        abstract fun attach()
        abstract fun detach()

        open fun onOrientationChanged(orientation: Int) {}
        open fun onDarkModeChanged(darkMode: Boolean?) {}

        fun setDarkMode(darkMode: Boolean?) {
            // Equal values return early, so the hook fires only on a real change. For example,
            // null to false fires it, but false to false does not.
            if (this.darkMode == darkMode) {
                return
            }
            this.darkMode = darkMode
            onDarkModeChanged(darkMode)
        }

        fun addToBottom() {
            // attach ai assistant bar
            if (aiBar is View && !isAttached) {
                // A missing "bottom" container returns without setting isAttached, so a later call
                // can try again. The bar fills the width and wraps its height.
                val parent = binding.findContainer("bottom") ?: return
                parent.addView(
                    aiBar,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                isAttached = true
            }
        }

        fun addToSafeArea() {
            // attach ai assistant bar
            if (aiBar is View && !isAttached) {
                // The listener looks up the AIAgentAddOn for this host id on every event. It marks
                // the bar pressed on ACTION_DOWN and released on ACTION_UP or ACTION_CANCEL, and
                // ignores other actions. It is set before the container lookup, so it is installed
                // even when no container is found.
                if (aiBar is IAIBarViewGroup) {
                    aiBar.setAICircleBarTouchListener(object : AICircleBarTouchListener {
                        override fun onTouchAction(motionEventAction: Int) {
                            when (motionEventAction) {
                                MotionEvent.ACTION_DOWN -> {
                                    panelCommonService?.getAddOn(
                                        binding.getEnv().getId(),
                                        AIAgentAddOn::class.java
                                    )?.setAIBarPressed(true)
                                }
                                MotionEvent.ACTION_UP,
                                MotionEvent.ACTION_CANCEL -> {
                                    panelCommonService?.getAddOn(
                                        binding.getEnv().getId(),
                                        AIAgentAddOn::class.java
                                    )?.setAIBarPressed(false)
                                }
                            }
                        }

                    })
                }
                // Unlike the bottom placement, the bar fills the safe-area container in both width
                // and height.
                val parent = binding.findContainer("safeArea") ?: return
                parent.addView(
                    aiBar,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                isAttached = true
            }
        }

        fun setOrientation(orientation: Int) {
            // Same change filter as setDarkMode, so onOrientationChanged runs only when the value
            // differs.
            if (this.orientation == orientation) {
                return
            }
            this.orientation = orientation
            onOrientationChanged(orientation)
        }
    }

    /**
     * Places the bar according to its show style. It listens for lifecycle resumes and show-style
     * changes to restart the panel or re-init the bar, and for React Native page changes to toggle
     * visibility.
     */
    class PanelAIBarController(
        binding: AddOnBinding,
        aiBar: IAIBarView,
        val standaloneAgent: StandaloneAgent,
        val enableBarOnFirstPage: Boolean
    ) : AIBarController(binding, aiBar),
        Loggable,
        AIBarShowStyleChangeObserver,
        RNPageMonitor.Listener {

        private val tag = Tag("PanelAIBarController")

        private val rnLayoutService by lazy {
            MicroServiceManager.getInstance().findServiceByName(
                AbsRNLayoutService::class.java.name
            ) as AbsRNLayoutService?
        }
        private val aiAssistantService by lazy {
            MicroServiceManager.getInstance().findServiceByName(
                AIAssistantEnableService::class.java.name
            ) as AIAssistantEnableService?
        }

        private var pageMonitor: RNPageMonitor? = null
        /**
         * Kept in a field so that detach can remove the same instance that attach added.
         */
        private val lifecycleObserver = LifecycleEventObserver { lifecycleOwner, event ->
            onLifecycleEvent(lifecycleOwner, event)
        }
        /**
         * Read once at construction, so a later style change is handled by restarting the panel,
         * not by re-placing this view.
         */
        private val showStyle = aiBar.aiBarShowStyle
        /**
         * -1 means no page count has been reported yet, which updateVisibility treats as visible.
         */
        private var lastPageCount: Int = -1
        /**
         * Starts true, so the first update touches the view only when the bar must be hidden.
         */
        private var barVisible = true

        private var initialized = false

        /**
         * The first ON_RESUME only sets initialized. Adding the observer replays events up to the
         * current state, so a resume may arrive right after attach. Each later resume either
         * restarts the panel, if the agent type changed, or re-inits the bar.
         */
        private fun onResumeRefresh() {
            if (initialized) {
                // check if agent style changed
                if (isAgentStyleChanged()) {
                    restartPanel()
                } else {
                    openAssistant()
                }
            }
            initialized = true
        }

        private fun restartPanel() {
            if (isEnabled(LogType.I)) {
                logI("Restart panel for agent style changing")
            }
            // An RnApp host recreates its Activity, if the lifecycle owner is one. A MiniApp host
            // is restarted with its own id and launch params. Any other host does nothing.
            when (val env = binding.getEnv()) {
                is AddOnEnv.RnApp -> {
                    (binding.getLifecycleOwner() as? Activity)?.recreate()
                }
                is AddOnEnv.MiniApp -> {
                    ((MicroServiceManager.getInstance().findServiceByName(
                        AbsMiniAppInterfaceService::class.java.name
                    ) as AbsMiniAppInterfaceService?)?.restartMiniApp(
                        env.getMiniAppId(), env.getLaunchParams()
                    ))
                }
            }
        }

        private fun onLifecycleEvent(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    onResumeRefresh()
                }
                else -> {
                    // Nothing
                }
            }
        }

        override fun onOrientationChanged(orientation: Int) {
            updateVisibility(orientation, lastPageCount)
        }

        override fun onDarkModeChanged(darkMode: Boolean?) {
            // A null dark mode is treated as light, since only true selects the dark input theme.
            aiBar.setAIBarInputThemeMode(darkMode == true)
        }

        /**
         * May be called off the main thread, so the restart is posted to the main looper. If the
         * host is not resumed at that moment, no restart happens now; the next ON_RESUME detects
         * the same change through onResumeRefresh.
         */
        override fun onShowStyleChanged(style: AIBarShowStyle) {
            if (isAgentStyleChanged()) {
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    restartWhenResumed()
                } else {
                    Handler(Looper.getMainLooper()).post {
                        restartWhenResumed()
                    }
                }
            }
        }

        private fun updateVisibility(orientation: Int, rnPageCount: Int) {
            // Landscape always hides the bar. In other orientations it shows when the page count
            // is unknown or exactly 1. For example, portrait with 2 pages sets GONE, a return to 1
            // page sets VISIBLE, and 0 pages hides it.
            val newVisible = when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    false
                }
                else -> {
                    rnPageCount < 0 || rnPageCount == 1
                }
            }
            if (barVisible != newVisible) {
                (aiBar as? View)?.visibility =
                    (if (newVisible) View.VISIBLE else View.GONE)
                barVisible = newVisible
            }
        }

        override fun onPagesChanged(pages: MutableList<out View>) {
            // Only a change in page count triggers an update, which uses the current orientation;
            // orientation changes reuse the last count.
            if (lastPageCount != pages.size) {
                updateVisibility(orientation, pages.size)
                lastPageCount = pages.size
            }
        }

        override fun attach() {
            // The fixed key is used only when the agent carries no agentKey.
            setupAgentParams(standaloneAgent.agent.agentKey ?: "agent_ai_equipment_management")
            // the state will be first to change from INITIALIZED to CREATED then STARTED to RESUMED in case
            // the lifecycle is already in a higher state.
            binding.getLifecycleOwner()?.lifecycle?.addObserver(lifecycleObserver)
            aiAssistantService?.registerShowStyleObserver(this)
        }

        override fun detach() {
            // Undoes attach: it stops the page monitor, removes the lifecycle observer and
            // unregisters the style observer.
            pageMonitor?.also {
                it.stop()
            }
            pageMonitor = null
            binding.getLifecycleOwner()?.lifecycle?.removeObserver(lifecycleObserver)
            aiAssistantService?.unregisterShowStyleObserver(this)
        }

        private fun setupAgentParams(agentKey: String) {
            // FLOAT goes to the safe area and APPEND goes to the bottom with a page monitor. Any
            // other style adds no view, but the parameters below are still set.
            when (showStyle) {
                AIBarShowStyle.FLOAT -> {
                    addToSafeArea()
                }
                AIBarShowStyle.APPEND -> {
                    addToBottom()
                    attachPageMonitor()
                }
                else -> {}
            }

            val miniAppArgsParser = MiniAppArgsParser(binding.getArguments())
            // deviceId and pid are included only when the arguments yield them. homeId is always
            // included in string form, and source and agentKey are always set.
            aiBar.setAIBarParams(buildMap {
                (miniAppArgsParser.deviceId)?.also {
                    put("deviceId", it)
                }
                (miniAppArgsParser.productId)?.also {
                    put("pid", it)
                }
                put("homeId", miniAppArgsParser.homeId.toString())
                put("source", "devicepanel")
                put("agentKey", agentKey)
            })
        }

        private fun openAssistant() {
            // Does nothing until the view has been added to a container, or when the context is
            // gone.
            if (isAttached) {
                val ctx = binding.getContext() ?: return
                aiAssistantService?.initAIBar(ctx)
            }
        }

        @MainThread
        private fun restartWhenResumed() {
            // The restart runs only while the host is in the RESUMED state.
            if (binding.getLifecycleOwner()?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
                restartPanel()
            }
        }

        private fun isAgentStyleChanged(): Boolean {
            // Re-reads the agent info by product id. A missing service, product id or agent info
            // counts as unchanged, so only a found agent with a different type returns true. For
            // example, a bar started with type 2 whose product now reports type 3 returns true.
            val aiAssistantService = aiAssistantService ?: return false
            val newStandaloneAgent = MiniAppArgsParser(binding.getArguments()).productId
                ?.let { aiAssistantService.getPanelAgentInfo(it) }
                ?.standaloneAgent
            if (isEnabled(LogType.D)) {
                logD("Check agent style: newAgentInfo=$newStandaloneAgent, agentInfo=$standaloneAgent")
            }
            return newStandaloneAgent != null && newStandaloneAgent.type != standaloneAgent.type
        }

        private fun attachPageMonitor() {
            // The monitor is created only in an RnApp host, with enableBarOnFirstPage set and an
            // Activity as lifecycle owner. Any previous monitor is stopped first, so only one
            // reports to onPagesChanged.
            if (binding.getEnv() !is AddOnEnv.RnApp || !enableBarOnFirstPage) {
                return
            }
            pageMonitor?.stop()
            pageMonitor = (
                    binding.getLifecycleOwner() as? Activity
                    )?.let {
                    rnLayoutService?.createPageMonitor(it)
                }?.also {
                    it.addListener(this)
                }
        }

        override fun logE(ex: Exception, message: String) {
            tag.logE(ex, message)
        }

        override fun logE(message: String) {
            tag.logE(message)
        }

        override fun isEnabled(level: LogType): Boolean {
            return tag.isEnabled(level)
        }

        override fun logD(message: String) {
            tag.logD(message)
        }

        override fun logI(message: String) {
            tag.logI(message)
        }

        override fun logV(message: String) {
            tag.logV(message)
        }

        override fun logW(message: String) {
            tag.logW(message)
        }
    }

    /**
     * This controller never calls addToBottom or addToSafeArea, and it keeps the base no-op
     * orientation and dark mode hooks; its only work is forwarding parameters.
     */
    class SmartMiniAppAIBarController(
        binding: AddOnBinding,
        aiBar: IAIBarView
    ) : AIBarController(binding, aiBar) {

        private var paramsSubscriber: AIBarParamsSubscriber? = null

        override fun attach() {
            // A non-MiniApp host yields no id, so attach creates no subscriber and detach then has
            // nothing to undo.
            val miniAppId = (binding.getEnv() as? AddOnEnv.MiniApp)?.getMiniAppId()
            if (miniAppId != null) {
                paramsSubscriber = AIBarParamsSubscriber(
                    aiBar
                ).also {
                    it.subscribe(miniAppId)
                }
            }
        }

        override fun detach() {
            paramsSubscriber?.unsubscribe()
            paramsSubscriber = null
        }

    }

    /**
     * Observes the "ai_agent_bar_params" UI state of one mini app and pushes each AIBarParams
     * value into the bar, ignoring values of other types.
     */
    class AIBarParamsSubscriber(private val aiBar: IAIBarView) : Observer<Any?> {
        private val miniAppUiStateService by lazy {
            MicroServiceManager.getInstance().findServiceByName(
                AbsMiniAppUiStateService::class.java.name
            ) as AbsMiniAppUiStateService?
        }
        private var subscribedMiniAppId: String? = null

        fun subscribe(miniAppId: String) {
            miniAppUiStateService?.also {
                // While a subscription is active, further calls are ignored, even with a different
                // id, until unsubscribe. With no service, nothing is recorded, so unsubscribe does
                // nothing.
                if (subscribedMiniAppId == null) {
                    it.observeUiState(miniAppId, "ai_agent_bar_params", this)
                    subscribedMiniAppId = miniAppId
                }
            }
        }

        fun unsubscribe() {
            // Removes the observer with the stored id, then clears it so that a second call does
            // nothing.
            subscribedMiniAppId?.also {
                miniAppUiStateService?.removeUiStateObserver(it, "ai_agent_bar_params", this)
                subscribedMiniAppId = null
            }
        }

        override fun onChanged(value: Any?) {
            if (value is AIBarParams) {
                aiBar.setAIBarParams(value)
            }
        }
    }
}
