/*
 * Runs the mini app launch path from a route URL to a shown page. openLoader opens the URL through
 * UrlRouter from a plain host and builds the GZLLoadingActivity the route started. The loader's
 * launch graph prepares a runtime whose scripts are checked in order. It then starts GZLActivity,
 * whose fragment reuses a preloaded web view. A second test shows that an unknown app leaves the
 * loader on screen with a not-found message, and that the same URL succeeds once the app is
 * installed. Each test runs signed in as u1; tearDown uninstalls app-9 and logs out.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.android.user.bean.User
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.app.MiniAppWebViewPage
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.view.GZLActivity
import com.zenlanex.smart.gzlminiapp.core.view.GZLExternalFragment
import com.zenlanex.smart.gzlminiapp.core.view.GZLLoadingActivity
import com.zenlanex.smart.gzlminiapp.webview.web.WebViewPool
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MiniAppLaunchTaskGraphTest {

    @Before
    fun signIn() {
        // The launch path runs with a logged-in user, who is set before every test.
        ThingHomeSdk.getUserInstance().loginSuccess(User().apply { uid = "u1"; sid = "s1" })
    }

    @After
    fun tearDown() {
        GZLMiniAppManager.getInstance().uninstall("app-9")
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() = Unit

            override fun onError(code: String?, error: String?) = Unit
        })
    }

    private fun openLoader(url: String): GZLLoadingActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.open(host, url)
        // The loader is built from the intent the router queued on the host, so it sees exactly
        // what the route produced.
        return Robolectric.buildActivity(GZLLoadingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun theMiniAppRouteRunsTheLaunchGraphAndLoadsThePage() {
        GZLMiniAppManager.getInstance().install(MiniApp("app-9", "shop", "Shop"))
        val loader = openLoader("thingSmart://miniApp?uniqueCode=shop&miniPagePath=pages/cart/index")
        // Lets the launch graph's posted steps finish before the runtime and the web view pool are
        // inspected.
        ShadowLooper.idleMainLooper()

        // Each script is cut at its first '(' and then at ' =', which leaves only its call name or
        // its 'var' declaration, so only the order of the six steps is compared.
        val scripts = GZLMiniAppUtil.getPreloadInfo("app-9", "", "")!!.pipeline.getEnvironment().getRuntime()!!.getScripts()
        assertEquals(listOf("__gzlFramework__", "var __gzlViewIds__", "var __gzlProps__", "__gzlSetup__", "var __gzlPluginConstants__", "__gzlLoadApp__"),
            scripts.map { it.substringBefore('(').substringBefore(" =") })
        // The third script, the props, must carry the route's uniqueCode as a JSON field.
        assertTrue(scripts[2].contains("\"uniqueCode\":\"shop\""))
        // The last script loads app-9 at the page path given by miniPagePath.
        assertEquals("__gzlLoadApp__(\"app-9\", \"pages/cart/index\");", scripts.last())
        // Captures the pool's preloaded web views before GZLActivity is built, so the page's web
        // view can be matched against them later.
        val preloaded = WebViewPool._preloadedWebViews.values.map { it.webView }

        val page = shadowOf(loader).nextStartedActivity
        assertEquals(GZLActivity::class.java.name, page.component!!.className)
        assertEquals("app-9", page.getStringExtra("miniAppId"))
        assertTrue(loader.isFinishing)
        val activity = Robolectric.buildActivity(GZLActivity::class.java, page).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<GZLExternalFragment>().first()
        val webPage = fragment.getWebViewPage() as MiniAppWebViewPage
        assertEquals("pages/cart/index", webPage.getUrl())
        // The shown page must reuse one of the web views captured earlier, not create a new one.
        assertTrue(preloaded.contains(webPage.getWebView()))
        assertTrue(shadowOf(webPage.getWebView()).lastLoadDataWithBaseURL.data.contains("Shop<br/>pages/cart/index"))
    }

    @Test
    fun aFailedLaunchShowsItsErrorOnTheLoadingPageAndEndsTheLaunch() {
        val missing = openLoader("thingSmart://miniApp?miniAppId=app-9")
        // Two seconds of virtual time give the failing launch room to report. Nothing is started
        // and the loader stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(missing).nextStartedActivity)
        assertFalse(missing.isFinishing)
        assertTrue(texts(missing.window.decorView).contains(missing.getString(R.string.gzl_loading_not_found)))

        GZLMiniAppManager.getInstance().install(MiniApp("app-9", null, "Shop"))
        val found = openLoader("thingSmart://miniApp?miniAppId=app-9")
        ShadowLooper.idleMainLooper()
        assertEquals(GZLActivity::class.java.name, shadowOf(found).nextStartedActivity.component!!.className)
    }

    /**
     * Collects the text of every TextView under the view, depth first, so a message can be found
     * without knowing its id.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
