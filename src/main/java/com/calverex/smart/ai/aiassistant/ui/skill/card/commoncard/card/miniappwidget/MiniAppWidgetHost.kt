/*
 * Hosts a mini app widget inside a chat list card, switching the card between a sized placeholder,
 * the live widget view and a fallback view with a retry button. Attaching goes onAttach →
 * tryAttachReal → attachRealWidget, and the real widget is created only once the container is in a
 * window, has been measured and the chat is not scrolling. Otherwise a container layout listener
 * or onViewportIdle tries again later. SDK callbacks and a load timeout move the state from
 * Loading to Ready or Fallback. Widget view heights are debounced, clamped and written to
 * HeightCacheRepository, which then sizes the placeholder and the SDK's initial height.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniWidgetService
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidget
import com.zenlanex.smart.gzlminiapp.widget.api.IWidgetLifecycle
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetErrorCallback
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback
import com.zenlanex.smart.gzlminiapp.widget.error.GodzillaMiniWidgetError
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetCreatorBuilder
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetDeployCreatorBuilder
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.adapter.ChatViewportState
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce

internal class MiniAppWidgetHost(
    private val container: FrameLayout,
    private val cardData: MiniAppWidgetCardData,
    private val ctx: MiniAppWidgetCtx,
    private val chatViewportState: ChatViewportState,
) : RecyclerView.ViewHolder(container), ParentViewportAwareViewHolder {

    private companion object {
        /**
         * Builds a short per-instance id for log tags from the identity hash in hex, with "null"
         * when the receiver is null.
         */
        private fun Any?.identityHex(): String =
            if (this == null) {
                "null"
            } else {
                Integer.toHexString(System.identityHashCode(this))
            }
    }

    /**
     * Has no replay and one buffer slot with DROP_OLDEST, so tryEmit never fails and only the
     * newest pending height is kept for the debounced collector.
     */
    private val heightFlow = MutableSharedFlow<Int>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private var widget: IGZLMiniWidget? = null
    private var widgetView: View? = null
    private var placeholderView: View? = null
    private var fallbackView: View? = null
    private var willAppearTimeMs = 0L
    private var appeared = false
    /**
     * The ctx key the current widget was created for, so onAttach reuses a widget only when the
     * key still matches.
     */
    private var attachedCtxKey: String? = null
    private var hostScope: CoroutineScope? = null
    private val hostId = this.identityHex()
    private val tag = "MiniAppWidgetHost@${hostId}_${ctx.key()}"
    /**
     * Looked up once when the holder is built; if it is null, every attach ends in
     * Fallback(SDK_ERROR).
     */
    private val miniAppService: AbsMiniWidgetService? =
        MicroContext.findServiceByName(AbsMiniWidgetService::class.java.name) as AbsMiniWidgetService?

    private var state: MiniAppWidgetHostState =
        MiniAppWidgetHostState.Placeholder

    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        L.e(tag, "hostScope launchJob crash: ${e.message}")
    }

    /**
     * -1 means no height is recorded yet, so the first positive height always counts as a change.
     */
    private var lastHeightPx: Int = -1

    private val layoutChangeListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val newHeight = bottom - top
            val oldHeight = oldBottom - oldTop
            "layoutChange newHeight=$newHeight oldHeight=$oldHeight"
            // Zero or negative heights come from a layout that has not finished and are ignored.
            if (newHeight <= 0) return@OnLayoutChangeListener

            // The first real layout of the widget view hides the placeholder, even if the SDK has
            // not reported onAllReady yet.
            hidePlaceholder("widget_laid_out h=$newHeight")

            if (newHeight == oldHeight) return@OnLayoutChangeListener
            // Skips heights already handled, e.g. a relayout at the same 600 px after 600 was
            // cached.
            if (newHeight == lastHeightPx) return@OnLayoutChangeListener

            heightFlow.tryEmit(newHeight)
            "layoutChange tryEmit: $newHeight"
        }

    private var layoutRetryListener: View.OnLayoutChangeListener? = null

    private val lifecycleCallback = object : IGodzillaMiniWidgetLifecycleCallback {
        override fun onWillAppear() {
        }

        override fun onAllReady() {
            val elapsed = SystemClock.elapsedRealtime() - willAppearTimeMs
            L.i(tag, "sdk onAllReady content_ready_ms=$elapsed")
            loadTimeoutJob?.cancel()
            loadTimeoutJob = null
            // A late ready after a timeout or error fallback does not revive the state.
            if (state == MiniAppWidgetHostState.Loading) {
                state = MiniAppWidgetHostState.Ready
            } else {
                L.w(tag, "sdk onAllReady but state is $state, expect Loading")
            }
            hidePlaceholder("sdk_onAllReady")
        }

        override fun onDidAppear() {
        }

        override fun onUnSupport() {
            L.w(tag, "sdk onUnSupport")
            // Only a widget that is still loading falls back; once it is Ready, this callback is
            // just logged.
            if (state == MiniAppWidgetHostState.Loading) {
                showFallback(FallbackReason.UNSUPPORT)
            } else {
                L.w(tag, "sdk onUnSupport but state is $state, expect Loading")
            }
        }

        override fun onCreate() {
            "sdk onCreate thread=${Thread.currentThread().name}"
        }

        override fun onDestroy() {
            L.i(tag, "sdk onDestroy")
        }

        override fun onRender() {
        }
    }

    private var loadTimeoutJob: Job? = null

    private val errorCallback = IGodzillaMiniWidgetErrorCallback { error ->
        L.w(tag, "sdk onWidgetError type=${error?.type} msg=${error?.message}")
        // A null error also leads to fallback, because null?.type never equals SUCCESS.
        if (error?.type != GodzillaMiniWidgetError.WidgetErrorType.SUCCESS) {
            showFallback(FallbackReason.SDK_ERROR)
        }
    }

    fun bindData() {
        "bindData widgetUrl=${cardData.widgetUrl}"
    }

    fun onAttach() {
        willAppearTimeMs = SystemClock.elapsedRealtime()
        appeared = false

        // Reuse only applies when the widget still exists, its view is still in this container and
        // ctx has the same key; in that case the host only resumes it.
        if (widget != null && widgetView?.parent == container && attachedCtxKey == ctx.key()) {
            L.i(tag, "onAttach reuse")
            didAppear()
            return
        }

        // A leftover widget or fallback from an earlier binding is torn down first, which also
        // resets state to Placeholder.
        if (widget != null || widgetView != null || fallbackView != null) {
            releaseWidget("item_changed")
        }

        ensureHostScope()
        showPlaceholder()

        val attachedReal = tryAttachReal(triggerSource = "onAttach")
        L.i(
            tag,
            "onAttach willAppear attachedReal=$attachedReal, scrolling=${chatViewportState.isScrolling()}, containerW=${container.measuredWidth}"
        )

        // 不在滚动时直接 attach，否则等 layout + viewport idle
        if (!attachedReal) {
            registerLayoutRetry()
        }
    }

    /**
     * Only pauses the widget and keeps it, so a later onAttach with the same ctx key can resume it
     * without rebuilding.
     */
    fun onDetach() {
        L.i(tag, "onDetach willDisappear")
        (widget as? IWidgetLifecycle)?.onPause()
    }

    private fun ensureHostScope() {
        if (hostScope != null) return
        // Main.immediate runs the height collector on the main thread, where the views are
        // touched. SupervisorJob keeps a failing timeout job from cancelling the collector, and
        // the handler logs crashes.
        hostScope = CoroutineScope(
            Dispatchers.Main.immediate + SupervisorJob() + exceptionHandler
        ).apply {
            launch {
                heightFlow
                    .debounce(100)
                    .collect { h ->
                        onWidgetHeightChanged(h)
                    }
            }
        }
    }

    /**
     * Runs once per attach, since onAttach clears appeared, so onResume is not sent twice when
     * both layout and viewport-idle paths fire.
     */
    private fun didAppear() {
        if (appeared) return
        appeared = true
        L.i(tag, "didAppear since_will_appear_ms=${SystemClock.elapsedRealtime() - willAppearTimeMs}")
        (widget as? IWidgetLifecycle)?.onResume()
    }

    fun forceRelease(reason: String) {
        L.i(tag, "forceRelease($reason)")
        releaseWidget(reason)
    }

    /**
     * Requires a window, a measured width (passed to the SDK as its width) and an idle viewport. A
     * Fallback state blocks automatic attempts, so only the retry button can leave it.
     */
    private fun canAttachReal(): Boolean =
        widget == null &&
                state !is MiniAppWidgetHostState.Fallback &&
                itemView.isAttachedToWindow &&
                !chatViewportState.isScrolling() &&
                container.measuredWidth > 0

    /**
     * Called by the list when scrolling stops; creates the widget if it is still missing, or
     * resumes one that already exists.
     */
    override fun onViewportIdle() {
        if (widget == null) {
            tryAttachReal(triggerSource = "viewport_idle")
        } else {
            didAppear()
        }
    }

    private fun tryAttachReal(triggerSource: String): Boolean {
        if (!canAttachReal()) return false

        L.i(
            tag,
            "tryAttachReal trigger=$triggerSource containerW=${container.measuredWidth}"
        )
        attachRealWidget()
        didAppear()
        return true
    }

    private fun attachRealWidget() {
        // Once creation starts, the layout retry is no longer needed, and reset destroys any old
        // widget or fallback view.
        removeLayoutRetryListener()
        reset()

        if (miniAppService == null) {
            L.w(tag, "AbsMiniWidgetService missing → Fallback(SDK_ERROR)")
            showFallback(FallbackReason.SDK_ERROR)
            return
        }

        val openUrl = MiniAppWidgetOpenUrlBuilder.buildOpenUrl(cardData, ctx)
        L.i(tag, "attachRealWidget openUrl=$openUrl, containerW=${container.measuredWidth}")

        val deployBuilder = WidgetDeployCreatorBuilder.create()
            .setUrl(openUrl)
            .setLifecycleCallback(lifecycleCallback)
            .setErrorCallback(errorCallback)

        // The entry code is passed to the SDK only when it is not blank.
        if (!cardData.entryCode.isBlank()) {
            deployBuilder.setHaCode(cardData.entryCode)
        }

        val miniWidgetBuilder = WidgetCreatorBuilder.create().apply {
            addDeployBuilder(deployBuilder)
            // 传宽给 SDK
            setWidth(container.measuredWidth)
        }

        // 有缓存高度时传给 SDK
        val cacheKey = HeightCacheKey(cardData.widgetUrl, ctx.key())
        val cachedHeight = HeightCacheRepository.findHeight(cacheKey)
        if (cachedHeight != null) {
            miniWidgetBuilder.setHeight(cachedHeight)
            L.w(tag, "attachRealWidget use cached height=$cachedHeight for, widgetUrl=${cardData.widgetUrl}")
        } else {
            L.w(tag, "attachRealWidget no cached height for, widgetUrl=${cardData.widgetUrl}")
        }

        val creator = miniWidgetBuilder.setContext(container.context)
        // Loading is set before creation, because the SDK may call onAllReady, onUnSupport or the
        // error callback synchronously inside createMiniWidgetView.
        state = MiniAppWidgetHostState.Loading

        val widgetNullable = miniAppService.createMiniWidgetView(creator)
        if (widgetNullable == null) {
            L.w(tag, "createMiniWidgetView returned null → Fallback(SDK_ERROR)")
            showFallback(FallbackReason.SDK_ERROR)
            return
        }

        // A synchronous error or unsupport during creation has already switched to Fallback, so
        // the new widget is destroyed instead of shown.
        if (state is MiniAppWidgetHostState.Fallback) {
            L.w(tag, "createMiniWidgetView returned widget but state is $state → destroy")
            (widgetNullable as? IWidgetLifecycle)?.onDestroy()
            return
        }

        val viewNullable = widgetNullable.getView()
        widget = widgetNullable
        widgetView = viewNullable
        attachedCtxKey = ctx.key()
        L.w(
            tag,
            "widget@${widgetNullable.identityHex()} created widgetView@${viewNullable.identityHex()}=${viewNullable != null}, size=${widgetNullable.getContentHeight()}"
        )

        if (viewNullable != null) {
            (viewNullable.parent as? ViewGroup)?.removeView(viewNullable)
            container.addView(
                viewNullable,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            viewNullable.addOnLayoutChangeListener(layoutChangeListener)
        }

        // 仍为 Loading 时启动超时；SDK 已在创建时同步回调改变状态则跳过
        if (state == MiniAppWidgetHostState.Loading) {
            loadTimeoutJob?.cancel()
            loadTimeoutJob = hostScope?.launch {
                val timeout = MiniWidgetTimeoutConfig.getTimeoutMs()
                delay(timeout)
                if (state !is MiniAppWidgetHostState.Ready) {
                    L.w(tag, "widget load timeout")
                    showFallback(FallbackReason.TIMEOUT)
                }
            }
        } else {
            L.i(
                tag,
                "attachRealWidget already $state after create (sync ready) → skip timeout"
            )
        }
    }

    /**
     * Called from the debounced flow, about 100 ms after the last layout change.
     */
    private fun onWidgetHeightChanged(newHeightPx: Int) {
        val screenHeightPx = container.context.resources.displayMetrics.heightPixels

        if (newHeightPx <= 0) {
            L.w(tag, "onWidgetHeightChanged invalid px=$newHeightPx ≤ 0 → skip")
            return
        }
        // The height is capped at the screen height, e.g. 3000 px on a 2400 px screen is stored as
        // 2400.
        val clamped = newHeightPx.coerceAtMost(screenHeightPx)
        if (clamped == lastHeightPx) return

        "onWidgetHeightChanged px=$newHeightPx clamped=$clamped"
        lastHeightPx = clamped

        // Caching under the widget URL and ctx key lets the next placeholder and the SDK's initial
        // height use this value.
        HeightCacheRepository.put(HeightCacheKey(cardData.widgetUrl, ctx.key()), clamped)
    }

    private fun removeLayoutRetryListener() {
        layoutRetryListener?.let { container.removeOnLayoutChangeListener(it) }
        layoutRetryListener = null
    }

    /**
     * Registers at most one listener. It retries on every container layout until attachRealWidget
     * removes it, or until releaseWidget or showFallback does.
     */
    private fun registerLayoutRetry() {
        if (layoutRetryListener != null) return
        L.i(tag, "registerLayoutRetry waiting layout/viewport-idle")
        val l = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            tryAttachReal(triggerSource = "layout")
        }
        layoutRetryListener = l
        container.addOnLayoutChangeListener(l)
    }

    /**
     * Cancelling hostScope stops the height collector and the timeout. onAttach builds a new scope
     * through ensureHostScope.
     */
    private fun releaseWidget(reason: String) {
        L.i(tag, "releaseWidget($reason)")
        removeLayoutRetryListener()
        loadTimeoutJob?.cancel()
        loadTimeoutJob = null
        hostScope?.cancel()
        hostScope = null
        reset()
        showPlaceholder()
        attachedCtxKey = null
        appeared = false
        lastHeightPx = -1
    }

    /**
     * The placeholder is found inside the container on first use. Without a cached height it takes
     * half the screen width, e.g. 540 px on a 1080 px wide screen.
     */
    private fun showPlaceholder() {
        if (placeholderView == null) {
            placeholderView = container.findViewById(R.id.mini_app_widget_placeholder)
        }

        val key = HeightCacheKey(cardData.widgetUrl, ctx.key())
        val cachedHeight = HeightCacheRepository.findHeight(key)

        // 默认高 = 屏宽的一半；有缓存时用 HeightCache 的值
        val targetHeight = cachedHeight
            ?: (container.context.resources.displayMetrics.widthPixels / 2)

        placeholderView?.let {
            if (it.layoutParams.height != targetHeight) {
                it.layoutParams = it.layoutParams.apply { height = targetHeight }
            }
            it.visibility = View.VISIBLE
        }
        // Every placeholder display, including the one in releaseWidget, resets state, which
        // clears any Fallback.
        this.state = MiniAppWidgetHostState.Placeholder
    }

    private fun hidePlaceholder(reason: String) {
        // Hides only a visible placeholder, so repeated layout callbacks log the hide once.
        if (placeholderView?.visibility == View.VISIBLE) {
            L.i(tag, "hide placeholder ($reason)")
            placeholderView?.visibility = View.GONE
        }
    }

    private fun showFallback(reason: FallbackReason) {
        // State is set first so that attachRealWidget can see a fallback that happened
        // synchronously during widget creation.
        this.state = MiniAppWidgetHostState.Fallback(reason)
        removeLayoutRetryListener()
        loadTimeoutJob?.cancel()
        loadTimeoutJob = null

        // Destroys any widget and removes an earlier fallback view, so only one fallback is ever
        // in the container.
        reset()
        hidePlaceholder(reason.name)

        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.mini_app_widget_fallback, container, false)

        view.findViewById<TextView>(R.id.mini_app_widget_fallback_text).setText(
            when (reason) {
                FallbackReason.TIMEOUT -> R.string.mini_app_widget_timeout
                FallbackReason.UNSUPPORT -> R.string.mini_app_widget_unsupported
                FallbackReason.SDK_ERROR -> R.string.mini_app_widget_sdk_error
            }
        )
        view.findViewById<Button>(R.id.mini_app_widget_retry_button).apply {
            setText(R.string.mini_app_widget_retry)
            setOnClickListener { onRetryClick(it) }
        }

        container.addView(view)
        fallbackView = view
    }

    private fun removeFallbackView() {
        fallbackView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        fallbackView = null
    }

    private fun reset() {

        detachWidget()
        removeFallbackView()
    }

    private fun detachWidget() {
        widgetView?.let {
            // The listener is removed before the view is detached, so its removal does not emit a
            // stray height.
            it.removeOnLayoutChangeListener(layoutChangeListener)
            (it.parent as? ViewGroup)?.removeView(it)
        }
        (widget as? IWidgetLifecycle)?.onDestroy()
        widget = null
        widgetView = null
    }

    private fun onRetryClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // Clearing the cached height makes the retry start from the default placeholder height and
        // no preset SDK height. releaseWidget then returns to Placeholder so that onAttach can
        // attach again.
        HeightCacheRepository.remove(HeightCacheKey(cardData.widgetUrl, ctx.key()))
        releaseWidget("retry")
        onAttach()
    }
}
