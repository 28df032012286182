/*
 * Shows a web page in a WebView with a forced black background and white text, for navigation by
 * remote control. The page is fetched by hand on one background thread, a dark style tag is
 * spliced into its HTML, and the result is loaded on the main thread. If anything in that path
 * throws, the WebView loads the URL itself instead. After each page finishes, a script re-applies
 * the dark style at once and again at 200 and 600 ms, and the view is revealed from zero alpha at
 * 600 ms or at a 2.5 s fallback, whichever runs first. Outside fullscreen, D-pad keys move focus
 * between the page and a back button whose background color follows focus.
 */
package com.calverex.smart.homepage.light.profile

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.calverex.smart.dynamic.resource.DynamicResource
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.home.ui.light.databinding.ActivityLightTvWebviewBinding
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream

class LightTvWebViewActivity : AppCompatActivity() {

    /**
     * Set in onCreate; helpers reached from posted or background-completed callbacks check
     * isInitialized before touching it.
     */
    private lateinit var binding: ActivityLightTvWebviewBinding

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Grows by one per scheduleTask call and is emptied only by cancelPendingTasks, so onDestroy
     * can remove every delayed task that is still queued.
     */
    private val pendingTasks = mutableListOf<Runnable>()
    /**
     * One thread, so page fetches run one after another; results that arrive after the activity is
     * finishing are dropped by the isFinishing/isDestroyed checks in the load helpers.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * True only when not fullscreen; it gates both the custom key handling and the focus helpers,
     * so in fullscreen every key goes to the default dispatch.
     */
    private var tvNavigation = false
    /**
     * Last highlight state painted on the back button, so setBackFocused repaints only when the
     * state changes.
     */
    private var backFocused = false
    /**
     * One-shot flag; once true, later reveal calls do nothing.
     */
    private var revealed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLightTvWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Fullscreen hides the title bar and the back button and leaves tvNavigation false.
        val fullscreen = intent.getBooleanExtra(EXTRA_FULLSCREEN, false)
        if (fullscreen) {
            binding.layoutTitleBar.visibility = View.GONE
            binding.btnBack.visibility = View.GONE
        } else {
            binding.tvWebTitle.text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
            setupFocusHandling(binding.btnBack, binding.webView)
            tvNavigation = true
            // Posting defers the focus request until the message queue reaches it after the view
            // hierarchy has been attached.
            binding.btnBack.post { focusBackButton() }
        }

        // A missing URL extra becomes an empty string, which loadPage treats as blank and answers
        // by revealing the empty view.
        setupWebView(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    override fun attachBaseContext(newBase: Context) {
        // The activity's base context is the wrapped one, and getResources below returns its
        // resources so lookups go through that wrapper.
        super.attachBaseContext(DynamicResource.wrapContext(newBase))
    }

    override fun getResources(): Resources {
        return baseContext.resources
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are intercepted; the matching key-up always reaches the default
        // dispatch.
        if (!tvNavigation || event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }

        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                // The back button is made non-clickable in setupFocusHandling, so a confirm key
                // while it has focus is the way it closes the screen.
                if (binding.btnBack.hasFocus()) {
                    finish()
                    return true
                }
                // Confirm keys are consumed while the page has focus, so the page never receives
                // them.
                if (binding.webView.hasFocus()) {
                    return true
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // At the bottom of the page, D-pad down moves focus to the back button
                if (binding.webView.hasFocus() && !binding.webView.canScrollVertically(1)) {
                    focusBackButton()
                    return true
                }
            }

            KeyEvent.KEYCODE_DPAD_UP -> {
                // D-pad up from the back button returns focus to the page.
                if (binding.btnBack.hasFocus()) {
                    focusWebView()
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        // Delayed style and reveal tasks are removed first so none of them runs against the
        // WebView destroyed below.
        cancelPendingTasks()
        executor.shutdownNow()

        binding.webView.apply {
            stopLoading()
            // Replaces the current page before destroy so the loaded page stops running.
            loadUrl("about:blank")
            clearHistory()
            removeAllViews()
            destroy()
        }
        super.onDestroy()
    }

    private fun setupWebView(initialUrl: String) {
        val webView = binding.webView
        // Kept hidden until the dark style has been applied
        webView.alpha = 0f
        // Black shows through wherever the page has not painted yet once the view is revealed.
        webView.setBackgroundColor(Color.BLACK)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        // Allows a secure page to load some insecure subresources instead of blocking all of them.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        enableForceDark(webView.settings)
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.webViewClient = object : WebViewClient() {
            // Returning false keeps link navigation inside this WebView; those pages load through
            // the WebView directly, so they are darkened only by the script and force dark, not by
            // injected HTML.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (view != null) {
                    applyDarkStyleTo(view)
                    // The repeat runs re-apply the style after the page's own scripts may have
                    // changed it; each run rewrites the same element by id, so runs never stack.
                    scheduleTask(200) { applyDarkStyleTo(view) }
                    scheduleTask(600) {
                        applyDarkStyleTo(view)
                        revealWebView()
                    }
                }
                if (tvNavigation) {
                    // Focus goes back to the button after every finished page, including pages
                    // reached by following links.
                    view?.post { focusBackButton() }
                }
            }
        }
        loadPage(initialUrl)
        // Fallback reveal for when onPageFinished never reaches its 600 ms reveal, for example on
        // a page that keeps loading.
        scheduleTask(2500) { revealWebView() }
    }

    private fun loadPage(url: String) {
        if (url.isBlank()) {
            revealWebView()
            return
        }

        // Read on the main thread before the hand-off, so the manual fetch sends the same user
        // agent as the WebView.
        val userAgent = binding.webView.settings.userAgentString
        executor.execute {
            try {
                val fetched = fetchHtml(url, userAgent)
                val html = injectDarkStyleIntoHtml(fetched.html)
                // WebView calls are made on the main thread, so the result is handed back there.
                runOnUiThread { loadHtmlIntoView(fetched, html) }
            } catch (_: Throwable) {
                // Fall back to letting the WebView load the page itself
                runOnUiThread { loadUrlIntoView(url) }
            }
        }
    }

    private fun loadHtmlIntoView(fetched: FetchedHtml, html: String) {
        // The fetch can finish after the user has left; loading then would touch a view being torn
        // down.
        if (isFinishing || isDestroyed) {
            return
        }
        if (::binding.isInitialized) {
            // The final URL after redirects is used as base and history URL, so relative links,
            // images and scripts resolve against the page's real address.
            binding.webView.loadDataWithBaseURL(
                fetched.finalUrl,
                html,
                "text/html",
                fetched.charsetName,
                fetched.finalUrl
            )
        }
    }

    private fun loadUrlIntoView(url: String) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (::binding.isInitialized) {
            binding.webView.loadUrl(url)
        }
    }

    // Downloads the page by hand, following redirects and sharing the WebView's cookies,
    // so the dark style can be injected before the page is shown.
    private fun fetchHtml(startUrl: String, userAgent: String?): FetchedHtml {
        // With MAX_REDIRECTS 5 the loop makes at most 6 requests: a chain of 5 redirects followed
        // by a 200 succeeds, while a sixth redirect raises redirects to 6, ends the loop and
        // throws.
        var url = startUrl
        var redirects = 0
        while (redirects <= MAX_REDIRECTS) {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Redirects are followed by hand so cookies can be read and stored for each hop's own
            // URL.
            connection.instanceFollowRedirects = false
            connection.connectTimeout = CONNECT_TIMEOUT_MS
            connection.readTimeout = READ_TIMEOUT_MS
            connection.requestMethod = "GET"
            connection.setRequestProperty(
                "Accept",
                "text/html,application/xhtml+xml,*/*;q=0.8"
            )
            // Only gzip is offered, which is why gzip is the only encoding decoded below.
            connection.setRequestProperty("Accept-Encoding", "gzip")
            if (!userAgent.isNullOrBlank()) {
                connection.setRequestProperty("User-Agent", userAgent)
            }
            // Cookies are looked up per hop, so cookies stored on an earlier redirect are sent to
            // the next URL.
            val cookies = CookieManager.getInstance().getCookie(url)
            if (!cookies.isNullOrBlank()) {
                connection.setRequestProperty("Cookie", cookies)
            }

            val code = connection.responseCode
            if (code in 300..399) {
                val location = connection.getHeaderField("Location")
                storeCookies(connection, url)
                connection.disconnect()
                if (location.isNullOrBlank()) {
                    throw IllegalStateException("redirect without Location: $code")
                }
                // A relative Location, such as a bare path, is resolved against the current URL's
                // scheme and host.
                url = URL(URL(url), location).toString()
                redirects += 1
                continue
            }

            // Any other status throws; loadPage catches it and lets the WebView request the URL
            // itself, so the server's own response page is still shown.
            if (code !in 200..299) {
                connection.disconnect()
                throw IllegalStateException("http $code for $url")
            }

            val contentType = connection.contentType.orEmpty()
            // UTF-8 is assumed when the header names no charset; an unknown name makes
            // Charset.forName throw, which also ends in the loadUrl fallback.
            val charset = parseCharset(contentType) ?: "UTF-8"
            val encoding = connection.contentEncoding.orEmpty()
            var stream = connection.inputStream
            if (encoding.equals("gzip", ignoreCase = true)) {
                stream = GZIPInputStream(stream)
            }
            val html = stream.use { input ->
                BufferedReader(InputStreamReader(input, Charset.forName(charset)))
                    .readText()
            }

            // Cookies from every response are stored so the WebView's own later requests
            // carry them.
            storeCookies(connection, url)

            connection.disconnect()
            // The charset is returned so loadHtmlIntoView passes the same name to the WebView.
            return FetchedHtml(url, html, charset)
        }
        throw IllegalStateException("too many redirects")
    }

    private fun storeCookies(connection: HttpURLConnection, url: String) {
        val cookieManager = CookieManager.getInstance()
        // HttpURLConnection lists the status line under a null key, hence the null check; the
        // header name is matched case-insensitively.
        for ((name, values) in connection.headerFields) {
            if (name != null && name.equals("Set-Cookie", ignoreCase = true)) {
                for (value in values) {
                    if (!value.isNullOrBlank()) {
                        cookieManager.setCookie(url, value)
                    }
                }
            }
        }
    }

    /**
     * Finds "charset=" case-insensitively but slices the original string, keeping the value's
     * case. Example: text/html; Charset="ISO-8859-1"; q=1 gives "ISO-8859-1"; q=1, cut at the
     * semicolon to "ISO-8859-1" with quotes, then unquoted to ISO-8859-1.
     */
    private fun parseCharset(contentType: String): String? {
        val lower = contentType.lowercase(Locale.ROOT)
        val idx = lower.indexOf("charset=")
        if (idx < 0) {
            return null
        }
        // 8 is the length of "charset=", so the slice starts right after the equals sign.
        var value = contentType.substring(idx + 8).trim()
        val semicolon = value.indexOf(';')
        if (semicolon >= 0) {
            value = value.substring(0, semicolon).trim()
        }
        value = value.trim('"', '\'')
        return value.ifBlank { null }
    }

    // Inserts the dark style right after <head>, else after <html>, else at the very start.
    private fun injectDarkStyleIntoHtml(html: String): String {
        // A page already containing the marker id is returned unchanged, so the style is never
        // inserted twice.
        if (html.contains("tv-dark-style")) {
            return html
        }

        val lower = html.lowercase(Locale.ROOT)
        // Matches the first "<head" in any letter case; the closing '>' is then searched from that
        // index, so attributes on the tag stay intact.
        val headIdx = lower.indexOf("<head")
        if (headIdx >= 0) {
            val closeIdx = html.indexOf('>', headIdx)
            if (closeIdx >= 0) {
                return html.substring(0, closeIdx + 1) +
                    DARK_META_TAGS +
                    DARK_STYLE_TAG +
                    html.substring(closeIdx + 1)
            }
        }

        val htmlIdx = lower.indexOf("<html")
        if (htmlIdx >= 0) {
            val closeIdx = html.indexOf('>', htmlIdx)
            if (closeIdx >= 0) {
                // With only an html tag, a complete head element holding the tags is inserted
                // right after it.
                return html.substring(0, closeIdx + 1) +
                    "<head>" + DARK_META_TAGS + DARK_STYLE_TAG + "</head>" +
                    html.substring(closeIdx + 1)
            }
        }

        // With neither tag, a head element is simply prepended to the document.
        return "<head>" + DARK_META_TAGS + DARK_STYLE_TAG + "</head>" + html
    }

    private fun applyDarkStyleTo(webView: WebView) {
        // The same script runs twice, through evaluateJavascript and through a javascript: URL; it
        // finds or creates one element by id and overwrites its text, so the second run leaves the
        // same result.
        webView.evaluateJavascript(DARK_STYLE_JS, null)
        webView.loadUrl("javascript:$DARK_STYLE_JS")
    }

    private fun scheduleTask(delayMs: Long, action: () -> Unit) {
        // The runnable is kept so the exact instance can be handed to removeCallbacks later.
        val task = Runnable { action() }
        pendingTasks.add(task)
        mainHandler.postDelayed(task, delayMs)
    }

    private fun cancelPendingTasks() {
        for (task in pendingTasks) {
            mainHandler.removeCallbacks(task)
        }
        pendingTasks.clear()
    }

    private fun revealWebView() {
        // Called from the blank-URL path, the 600 ms task and the 2.5 s fallback; the first call
        // to find the binding ready wins.
        if (revealed) {
            return
        }
        if (::binding.isInitialized) {
            // The flag is set only when the binding exists, so a call made before then does not
            // block a later reveal.
            revealed = true
            binding.webView.alpha = 1f
        }
    }

    private fun setupFocusHandling(doneButton: View, webView: WebView) {
        // Touch and click are disabled, and the default highlight, state animator and foreground
        // are removed, so focus shows only through the background color set in setBackFocused.
        doneButton.isClickable = false
        doneButton.isLongClickable = false
        doneButton.defaultFocusHighlightEnabled = false
        doneButton.stateListAnimator = null
        doneButton.foreground = null
        doneButton.isFocusable = true
        doneButton.isFocusableInTouchMode = true
        doneButton.setOnFocusChangeListener { _, hasFocus ->
            setBackFocused(hasFocus)
        }

        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        // Gaining focus on the page clears the button highlight; losing it changes nothing here,
        // since the button's own listener sets the highlight.
        webView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                setBackFocused(false)
            }
        }
    }

    private fun enableForceDark(settings: WebSettings) {
        // forceDark exists from API 29 and algorithmic darkening from API 33; older devices rely
        // only on the injected style and script.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.forceDark = WebSettings.FORCE_DARK_ON
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settings.isAlgorithmicDarkeningAllowed = true
        }
    }

    private fun focusBackButton() {
        if (!tvNavigation) {
            return
        }
        binding.btnBack.requestFocus()
        // The highlight is set directly as well as through the focus listener; setBackFocused
        // ignores repeated states, so the double call paints once.
        setBackFocused(true)
    }

    private fun focusWebView() {
        if (!tvNavigation) {
            return
        }
        binding.webView.requestFocus()
        setBackFocused(false)
    }

    private fun setBackFocused(focused: Boolean) {
        // Skipped when the button is hidden, as in fullscreen, or before the binding exists.
        if (!::binding.isInitialized || binding.btnBack.visibility != View.VISIBLE) {
            return
        }
        if (backFocused == focused) {
            return
        }
        backFocused = focused
        val bgRes = if (focused) {
            R.color.light_tv_webview_done_focused_bg
        } else {
            R.color.light_tv_webview_done_default_bg
        }
        binding.btnBack.setBackgroundColor(ContextCompat.getColor(this, bgRes))
    }

    /**
     * Result of fetchHtml: the URL after redirects, the decoded page text and the charset name
     * used to decode it.
     */
    private data class FetchedHtml(
        val finalUrl: String,
        val html: String,
        val charsetName: String
    )

    companion object {
        /**
         * Extra keys are private, so callers build the intent through createIntent.
         */
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_FULLSCREEN = "extra_fullscreen"
        private const val MAX_REDIRECTS = 5
        private const val CONNECT_TIMEOUT_MS = 8_000
        private const val READ_TIMEOUT_MS = 10_000

        /**
         * Declares the page dark-only so the browser renders its own controls and default colors
         * in dark form.
         */
        private const val DARK_META_TAGS =
            "<meta name=\"color-scheme\" content=\"dark only\">"
        private const val DARK_STYLE_TAG =
            "<style id=\"tv-dark-style\">" +
                "html,body{" +
                "background:#000!important;" +
                "background-color:#000!important;" +
                "color:#ffffff!important;}" +
                "body div,body section,body main,body article,body header,body footer,body nav,body aside,body ul,body ol,body li,body p,body span,body table,body tr,body td,body th," +
                "body h1,body h2,body h3,body h4,body h5,body h6{" +
                "background:#000!important;" +
                "background-color:#000!important;" +
                "background-image:none!important;" +
                "color:#ffffff!important;}" +
                "a{color:#ff9e50!important;}" +
                "</style>"

        private const val DARK_STYLE_JS =
            "(function() {\n" +
                "    var css = 'html,body{background:#000!important;background-color:#000!important;color:#ffffff!important;}" +
                "body div,body section,body main,body article,body header,body footer,body nav,body aside,body ul,body ol,body li,body p,body span,body table,body tr,body td,body th,body h1,body h2,body h3,body h4,body h5,body h6{background:#000!important;background-color:#000!important;background-image:none!important;color:#ffffff!important;}" +
                "a{color:#ff9e50!important;}';\n" +
                "    var style = document.getElementById('tv-dark-style');\n" +
                "    if (!style) {\n" +
                "        style = document.createElement('style');\n" +
                "        style.id = 'tv-dark-style';\n" +
                "        (document.head || document.documentElement).appendChild(style);\n" +
                "    }\n" +
                "    style.textContent = css;\n" +
                "    try {\n" +
                "        document.documentElement.style.background = '#000';\n" +
                "        document.documentElement.style.backgroundColor = '#000';\n" +
                "        document.documentElement.style.color = '#ffffff';\n" +
                "        if (document.body) {\n" +
                "            document.body.style.background = '#000';\n" +
                "            document.body.style.backgroundColor = '#000';\n" +
                "            document.body.style.color = '#ffffff';\n" +
                "        }\n" +
                "    } catch (e) {}\n" +
                "})();"

        /**
         * Fullscreen defaults to false, which gives the title bar, the back button and D-pad
         * handling.
         */
        fun createIntent(
            context: Context,
            title: String,
            url: String,
            fullscreen: Boolean = false
        ): Intent {
            return Intent(context, LightTvWebViewActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FULLSCREEN, fullscreen)
        }
    }
}
