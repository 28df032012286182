/*
 * Robolectric tests for pushed marketing pop-ups: image ads, rating prompts and mini-app widgets.
 * Each kind is stored through its own message utility, checked against a page name from the target
 * string, and cleared after every test. awaitDialog polls until a showing dialog of the wanted
 * type appears. The image test covers page matching, opening the link and showing only once. The
 * rating test closes five prompts and checks that the close counter in preferences then blocks a
 * sixth. The two mini-app tests check the started widget activity's URL and its cloud parameters,
 * and that each message opens only once.
 */
package com.calverex.smart.activitypush

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calverex.sample.R
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.activitypush.bean.AdImageBean
import com.calverex.smart.activitypush.bean.AdMiniAppBean
import com.calverex.smart.activitypush.bean.AdRatingBean
import com.calverex.smart.activitypush.dialog.ADImageDialog
import com.calverex.smart.activitypush.dialog.ADRatingDialog
import com.calverex.smart.activitypush.util.AdImageMessageUtil
import com.calverex.smart.activitypush.util.AdMiniAppMessageUtil
import com.calverex.smart.activitypush.util.RatingMessageUtil
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.ui.ReadableText
import com.smart.tv.TvHomeActivity
import com.zenlanex.smart.gzlminiapp.widget.pop.GZLWidgetDialogActivity
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MarketingPopupTest {

    @After
    fun clear() {
        // All three message stores are shared singletons, so pending messages and the rating cache
        // are cleared after each test.
        AdImageMessageUtil.clearAll()
        AdMiniAppMessageUtil.clearAll()
        RatingMessageUtil.clearCache()
    }

    /**
     * Runs up to 100 rounds. Each round idles the main looper and returns the latest dialog if it
     * has type T and is showing; otherwise it sleeps 50 ms so work on other threads can post back.
     * It fails with the type's name after the last round. reified is what makes the is-check on T
     * possible.
     */
    private inline fun <reified T : Dialog> awaitDialog(): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog is T && dialog.isShowing) return dialog
            Thread.sleep(50)
        }
        throw AssertionError("no " + T::class.java.simpleName)
    }

    /** A pushed image activity shows once on a page its target names; a tap opens its link. */
    @Test
    fun imagePopupShowsOnItsPageAndOpensItsLink() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The target lists the pages the ad may show on, separated by "|". The image path points
        // at a missing file.
        AdImageMessageUtil.addPushMessage(AdImageBean().apply {
            activityId = "a1"
            target = "home|scene"
            image = "file:///missing/ad.png"
            link = "home"
            popTime = 1
        })
        // "device" is not among the target's pages, so nothing is shown. "scene" matches on the
        // next line.
        assertFalse(AdImageMessageUtil.checkTargetAndShow(page, "device"))
        assertTrue(AdImageMessageUtil.checkTargetAndShow(page, "scene"))

        val dialog = awaitDialog<ADImageDialog>()
        // Tapping the image opens the "home" link, which starts the TV home activity from the page
        // and dismisses the dialog.
        dialog.findViewById<View>(R.id.sdv_ad_image).performClick()
        assertEquals(TvHomeActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertFalse(dialog.isShowing)
        // After it has shown once, the same ad no longer shows on its page.
        assertFalse(AdImageMessageUtil.checkTargetAndShow(page, "scene"))
    }

    /** A rating prompt shows its texts; closing it counts, and five closes stop further prompts. */
    @Test
    fun ratingPromptStopsAfterFiveCloses() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Each round pushes a fresh activity id, r0 to r4, so every prompt is new to the store.
        repeat(5) { round ->
            RatingMessageUtil.addPushMessage(AdRatingBean().apply {
                activityId = "r$round"
                target = "home"
                image = "file:///missing/rate.png"
                title = "Enjoying the app?"
                closeBtnLabel = "Not now"
            })
            assertTrue(RatingMessageUtil.tryShowRating(page, "home"))
            val dialog = awaitDialog<ADRatingDialog>()
            assertEquals("Enjoying the app?", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
            // Fails if the texts in the dialog's window are not readable.
            ReadableText.assertReadable(dialog.window!!.decorView)
            dialog.findViewById<View>(R.id.tv_close).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The counter under showWithoutRatingKey goes up once per close. After five rounds it
        // reads 5.
        assertEquals(5, PreferencesUtil.getInt(RatingMessageUtil.showWithoutRatingKey, 0))
        RatingMessageUtil.addPushMessage(AdRatingBean().apply { activityId = "r5"; target = "home" })
        // A sixth message with an unseen id is refused once the counter has reached five.
        assertFalse(RatingMessageUtil.tryShowRating(page, "home"))
    }

    /** A pushed mini app activity opens its mini app's widget pop-up, with the cloud's parameters, once. */
    @Test
    fun miniAppPopupOpensTheMiniWidget() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The JSON object is the cloud parameter set stored together with the mini-app message.
        AdMiniAppMessageUtil.addPushMessage(JSONObject().fluentPut("coupon", "c1"),
            AdMiniAppBean().apply { activityId = "m1"; target = "home"; miniAppId = "app1" })
        assertTrue(AdMiniAppMessageUtil.checkTargetAndShow(page, "home"))
        shadowOf(Looper.getMainLooper()).idle()

        // The widget activity is started from the application rather than from the page.
        val widget = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(GZLWidgetDialogActivity::class.java.name, widget.component!!.className)
        val url = android.net.Uri.parse(widget.getStringExtra("miniUrl"))
        // The miniUrl authority is the mini app's id. Its cloudParams query parameter carries the
        // JSON that was pushed with the message.
        assertEquals("app1", url.authority)
        assertEquals("c1", JSONObject.parseObject(url.getQueryParameter("cloudParams")).getString("coupon"))
        // The message opens only once.
        assertFalse(AdMiniAppMessageUtil.checkTargetAndShow(page, "home"))
    }

    /** Each pushed mini app activity opens with its own cloud parameters, and only once for all its pages. */
    @Test
    fun miniAppPopupsKeepTheirOwnParametersAndShowOnce() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Two messages with different parameters. Only m1 targets "home", so the next check opens
        // app1.
        AdMiniAppMessageUtil.addPushMessage(JSONObject().fluentPut("coupon", "c1"),
            AdMiniAppBean().apply { activityId = "m1"; target = "home|device"; miniAppId = "app1" })
        AdMiniAppMessageUtil.addPushMessage(JSONObject().fluentPut("coupon", "c2"),
            AdMiniAppBean().apply { activityId = "m2"; target = "scene"; miniAppId = "app2" })
        assertTrue(AdMiniAppMessageUtil.checkTargetAndShow(page, "home"))
        shadowOf(Looper.getMainLooper()).idle()

        // The started URL carries m1's coupon c1, not m2's c2.
        val url = android.net.Uri.parse(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("miniUrl"))
        assertEquals("c1", JSONObject.parseObject(url.getQueryParameter("cloudParams")).getString("coupon"))
        // "device" is in m1's target, but m1 has already opened, and m2 targets only "scene". So
        // nothing opens.
        assertFalse(AdMiniAppMessageUtil.checkTargetAndShow(page, "device"))
    }
}
