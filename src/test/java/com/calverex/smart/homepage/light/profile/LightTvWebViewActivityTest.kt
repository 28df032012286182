/*
 * Tests the TV web page activity as started from its createIntent helper. The title shows, focus
 * lands on the back button, and a center key press finishes the page. The fullscreen form of the
 * intent hides the title bar. Cookies set by the loaded page are kept in the CookieManager. The
 * cookie test serves a page from a local HTTP server on a free port. It then polls, for at most
 * five seconds, until the web view has been given data, and reads the cookies for the page URL.
 */
package com.calverex.smart.homepage.light.profile

import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.robolectric.RuntimeEnvironment
import com.calverex.smart.home.ui.light.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LightTvWebViewActivityTest {

    @Test
    fun showsTitleAndEnterOnDoneClosesPage() {
        // The third argument is the URL, empty here; the extra true argument in the next test is
        // the only difference that hides the title bar.
        val intent = LightTvWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "User Agreement", "")
        val activity = Robolectric.buildActivity(LightTvWebViewActivity::class.java, intent).setup().get()
        assertEquals("User Agreement", activity.findViewById<TextView>(R.id.tv_web_title)!!.text.toString())

        // Drains the main looper so posted work, such as a focus request, has run before focus is
        // checked.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.findViewById<android.view.View>(R.id.btn_back)!!.hasFocus())
        assertFalse(activity.isFinishing)
        // Only the key-down event is sent, and the page is expected to finish on it without a
        // matching key-up.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fullscreenHidesTitleBar() {
        val intent = LightTvWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "T", "", true)
        val activity = Robolectric.buildActivity(LightTvWebViewActivity::class.java, intent).setup().get()
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.layout_title_bar)!!.visibility)
    }

    @Test
    fun everyCookieThePageSetsIsKeptForTheWebView() {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default
        // backlog.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/agreement") { exchange ->
            exchange.responseHeaders.add("Set-Cookie", "sid=s1; Path=/")
            exchange.responseHeaders.add("Set-Cookie", "lang=en; Path=/")
            exchange.responseHeaders.add("Content-Type", "text/html; charset=UTF-8")
            val body = "<html><body>Terms</body></html>".toByteArray()
            // The declared length is the exact byte count of the body written below.
            exchange.sendResponseHeaders(200, body.size.toLong())
            // use closes the response stream, which ends the exchange.
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/agreement"
            val intent = LightTvWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "Terms", url)
            val activity = Robolectric.buildActivity(LightTvWebViewActivity::class.java, intent).setup().get()
            val webView = activity.findViewById<WebView>(R.id.web_view)!!
            // The wait is bounded at 5000 ms, in 20 ms steps that each drain the main looper,
            // about 250 rounds at most.
            val deadline = System.currentTimeMillis() + 5000
            // Loops until the web view records a loadDataWithBaseURL call, or until the deadline
            // passes.
            while (shadowOf(webView).lastLoadDataWithBaseURL == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                ShadowLooper.idleMainLooper()
            }

            // orEmpty turns a missing cookie string into an empty one, so the check fails as an
            // assertion rather than a null error.
            val cookies = CookieManager.getInstance().getCookie(url).orEmpty()
            // The cookie string is the failure message, showing what was actually stored.
            assertTrue(cookies, cookies.contains("sid=s1") && cookies.contains("lang=en"))
        } finally {
            // stop(0) shuts the server down without a grace period, and it runs even when the test
            // fails.
            server.stop(0)
        }
    }
}
