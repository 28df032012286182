package com.calverex.smart.ai.assistant.api

import android.content.Context
import android.os.Bundle
import android.view.View
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.data.AIBarSupportSource
import com.calverex.smart.ai.assistant.data.PanelAgentInfo
import com.calverex.smart.ai.assistant.data.PanelAgentInfoOptions
import com.calverex.smart.ai.assistant.view.AIBarView
import com.calverex.smart.api.service.MicroService

/**
 * AI Assistant Service
 *
 * Provides AI Bar display and preference management
 */
abstract class AIAssistantEnableService: MicroService() {

    /**
     * Check whether the AI Bar is available
     */
    abstract fun isAIBarAvailable(): Boolean

    /**
     * Show the AI Bar
     * @param context
     */
    abstract fun showAIBar(context: Context)

    /**
     * Open the AI assistant, passing the given utmRtId.
     */
    abstract fun launchAIAssistant(context: Context, utmRtId: String?)

    // ==================== Preference Management ====================

    /**
     * Check whether the AI Bar is currently displayed
     */
    abstract fun isAIBarShowing(): Boolean

    /**
     * Whether the AI Bar is enabled (user preference)
     */
    abstract fun isAIBarEnabled(): Boolean

    /**
     * Initialize AI Bar
     */
    abstract fun initAIBar(context: Context)

    /**
     * Hide the AI Bar
     */
    abstract fun hideAIBar()

    /**
     * Get the current AI Bar display style
     */
    abstract fun getShowStyle(): AIBarShowStyle


    /**
     * Create an AI Bar view
     *
     * @param context Context
     * @return AIBarView
     */
    abstract fun createAIBarView(context: Context): View?

    abstract fun getAIBarContainer(context: Context): View

    /**
     * Get AI Bar view instance
     *
     * @param context Context
     * @return AIBarView instance
     */
    abstract fun getAIBarView(context: Context): AIBarView?

    /**
     * Refresh AI Bar content
     */
    abstract fun refreshAIBar()

    /**
     * The result is an Int, and a Context is passed in, so implementations can work it out from
     * that context's resources.
     */
    abstract fun getAIBarMinHeight(context: Context): Int

    /**
     * Create an AI Bar view with the specified style
     *
     * @param context Context
     * @param style Display style
     * @return AIBarView
     */
    abstract fun createStyledAIBarView(context: Context, style: AIBarShowStyle): AIBarView?

    abstract fun getAIBarTitle(context: Context): String

    /**
     * Register an observer to be notified when the AI Bar display style changes.
     */
    abstract fun registerShowStyleObserver(observer: AIBarShowStyleChangeObserver)

    /**
     * Unregister an observer for AI Bar display style changes.
     */
    abstract fun unregisterShowStyleObserver(observer: AIBarShowStyleChangeObserver)

    // ==================== Data retrieval ====================

    /**
     * Sets the source of the AI Bar business.
     */
    abstract fun setSupportSource(source: Int)

    /**
     * AIBarSupportSource is sealed, so implementations can branch on it with an exhaustive when
     * over MiniAppAIBarSource, RNAIBarSource and RNMiniAppAIBarSource.
     */
    abstract fun isSupportAIBarView(source: AIBarSupportSource): Boolean

    /**
     * Whether the mini app with the given id supports the AI Bar.
     */
    @Deprecated(
        message = "use isSupportAIBarView(source: AIBarSupportSource) instead"
    )
    /**
     * The replacement takes an AIBarSupportSource, and MiniAppAIBarSource carries the same
     * miniAppId. Both stay abstract, so implementations must still provide this method.
     */
    abstract fun isMiniAppSupportAIBar(miniAppId: String): Boolean

    // ==================== Panel agent info ====================

    /**
     * Fetches panel agent info for the given panel.
     */
    abstract fun fetchPanelAgentInfo(
        pid: String,
        options: PanelAgentInfoOptions,
        callback: (PanelAgentInfo) -> Unit
    )

    /**
     * Returns panel agent info for the given panel, if any.
     */
    abstract fun getPanelAgentInfo(pid: String): PanelAgentInfo?

    abstract fun reportAIBarEvent(eventId:String,businessEventType:String,params:Map<String,Any?>)

    /**
     * Create an entry-point view for launching the AI Bar.
     *
     */
    open fun createEntryView(context: Context, aiBarText: CharSequence?): View? {
        // By default aiBarText is dropped and the plain AI Bar view is returned. The text only
        // takes effect in a subclass that overrides this method.
        return createAIBarView(context)
    }

    /**
     * Create an entry-point view with optional launch route params.
     */
    open fun createEntryViewWithParams(
        context: Context,
        aiBarText: CharSequence?,
        routeParams: Bundle?
    ): View? {
        // By default routeParams is dropped. Because this delegates to createEntryView, overriding
        // only createEntryView changes what this method returns too.
        return createEntryView(context, aiBarText)
    }

    /**
     * Notify the service that the entry view has been attached to the hierarchy.
     */
    open fun onEntryViewAttached(entryView: View, routeParams: Bundle?) = Unit

    /**
     * A guide the user acted on is done: the recommendations holding it are fetched again.
     */
    open fun notifyGuideTypeRefresh(guideType: String, bizSource: Int?) = Unit
}
