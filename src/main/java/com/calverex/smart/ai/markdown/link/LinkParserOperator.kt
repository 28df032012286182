package com.calverex.smart.ai.markdown.link

import android.os.Handler
import android.os.Looper
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Resolves link blocks by fetching and caching metadata for link requests.
 */
internal class LinkParserOperator(
    private val metadataFetcher: LinkMetadataFetcher = HttpLinkMetadataFetcher()
) {
    /**
     * Posts resolver callbacks onto the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Background pool for metadata fetches.
     */
    private val executor = Executors.newFixedThreadPool(2)

    /**
     * Result cache keyed by [LinkParseRequest.cacheKey].
     */
    private val resultCache = ConcurrentHashMap<String, LinkParseResult>()

    /**
     * Callbacks waiting for a terminal result.
     */
    private val pendingCallbacks = ConcurrentHashMap<String, CopyOnWriteArrayList<(LinkParseResult) -> Unit>>()

    companion object {
        // Lazy creation defers the main-thread Handler and the two-thread pool until first use.
        // All callers share one cache.
        private val sharedLazy = lazy { LinkParserOperator() }

        /**
         * App-scoped shared instance.
         */
        val shared: LinkParserOperator
            get() = sharedLazy.value
    }

    /**
     * Builds and returns a loading value immediately.
     */
    private fun createLoadingResult(request: LinkParseRequest): LinkParseResult {
        return LinkParseResult(
            status = LinkParseStatus.LOADING,
            title = "loading",
            description = request.normalizedUrl,
            icon = null,
            originalUrl = request.resolvedUrl,
            mode = request.mode
        )
    }

    /**
     * Converts fetched metadata or fallback source values into the block result shape.
     */
    private fun buildResult(
        request: LinkParseRequest,
        status: LinkParseStatus,
        metadata: LinkMetadata?
    ): LinkParseResult {
        return LinkParseResult(
            status = status,
            originalUrl = request.resolvedUrl,
            title = metadata?.title?.takeUnless { it.isNullOrBlank() } ?: request.displayHost,
            description = metadata?.description?.takeUnless { it.isNullOrBlank() } ?: request.normalizedUrl,
            icon = metadata?.icon?.takeUnless { it.isNullOrBlank() },
            mode = request.mode
        )
    }

    /**
     * Cheap URL gate before launching network work.
     */
    private fun isValidUrl(url: String): Boolean {
        return runCatching {
            val uri = URI(url.trim())
            !uri.scheme.isNullOrBlank() && !uri.host.isNullOrBlank()
        }.getOrDefault(false)
    }

    /**
     * Returns a cached result for callers that can render synchronously.
     */
    fun getCachedResult(request: LinkParseRequest): LinkParseResult? {
        return resultCache[request.cacheKey]
    }

    /**
     * Returns request caches first, then fetches metadata once. Callers receive a
     * first value immediately and later terminal updates through [onUpdate].
     */
    @Synchronized
    fun resolve(request: LinkParseRequest, onUpdate: (LinkParseResult) -> Unit): LinkParseResult {
        // A cached LOADING result means a fetch is already queued, so the caller only joins the
        // waiting list. A terminal hit never registers [onUpdate], so it is never called.
        resultCache[request.cacheKey]?.let { cached ->
            if (!cached.isTerminal) {
                pendingCallbacks.getOrPut(request.cacheKey) { CopyOnWriteArrayList() }
                    .add(onUpdate)
            }
            return cached
        }

        // Malformed URLs fail without network work, and the FAILED result is cached, so this key
        // is never fetched.
        if (!isValidUrl(request.url)) {
            return buildResult(request, LinkParseStatus.FAILED, null).also {
                resultCache[request.cacheKey] = it
            }
        }

        val loading = createLoadingResult(request)
        // LOADING is cached before the fetch is scheduled, so later callers for the same key join
        // the waiting list instead of starting a second fetch.
        resultCache[request.cacheKey] = loading
        pendingCallbacks.getOrPut(request.cacheKey) { CopyOnWriteArrayList() }.add(onUpdate)
        executor.execute { performFetch(request) }
        return loading
    }

    /**
     * Fetches metadata in the background and caches a terminal result.
     */
    private fun performFetch(request: LinkParseRequest) {
        val terminal = runCatching {
            buildResult(request, LinkParseStatus.SUCCESS, metadataFetcher.fetch(request.url))
        }.getOrElse { error ->
            val metadata = (error as? LinkMetadataException)?.metadata
            buildResult(request, LinkParseStatus.FAILED, metadata)
        }

        resultCache[request.cacheKey] = terminal
        // The cache is written before posting, so getCachedResult already returns the terminal
        // value when the main-thread callbacks run.
        mainHandler.post {
            notifyCallbacks(request, terminal)
        }
    }

    /**
     * Clears the pending callback set after a terminal transition.
     */
    private fun notifyCallbacks(request: LinkParseRequest, result: LinkParseResult) {
        // Removing the list first means each registered callback fires at most once.
        pendingCallbacks.remove(request.cacheKey)?.forEach {
            it.invoke(result)
        }
    }
}
