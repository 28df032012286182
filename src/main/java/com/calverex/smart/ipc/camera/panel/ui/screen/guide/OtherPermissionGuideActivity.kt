/*
 * Shows a themed guide screen that lists further permission tips. It offers a link to the phone
 * push setting guide and four help articles opened through the router. onCreate applies the camera
 * theme, publishes the screen in a static holder, inflates the layout and then wires it in
 * initToolbar and initView. The holder lets PhonePushSettingGuideActivity close this screen when
 * the guide flow ends. Icons and images follow the current theme: the dark set when the theme
 * style is Camera_Theme_Dark, otherwise the light set.
 */
package com.calverex.smart.ipc.camera.panel.ui.screen.guide

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.camera.base.activity.BaseCameraActivity
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils
import com.calverex.smart.ipc.camera.ui.R
import com.calverex.smart.ipc.messagecenter.utils.ThingCameraTheme
import com.calverex.smart.utils.CommonUtil

import java.util.Locale

class OtherPermissionGuideActivity : BaseCameraActivity() {

    companion object {
        /**
         * Holds the most recently created screen so PhonePushSettingGuideActivity can close it
         * when the guide finishes. It is set in onCreate and cleared in onDestroy.
         */
        private var instance: OtherPermissionGuideActivity? = null

        /**
         * Returns null when no screen is alive, so callers must use a safe call such as
         * getActivity()?.finish().
         */
        fun getActivity(): OtherPermissionGuideActivity? = instance

        // Help center articles exist only in Chinese and English
        private fun detectLanguage(): String {
            // Only the language part of the default locale is read, so "zh" maps to "zh" and any
            // other code maps to "en". For example, a French locale "fr" yields "en".
            val language = Locale.getDefault().language
            return if (language.startsWith("zh")) "zh" else "en"
        }
    }

    override fun getPageName(): String {
        return "OtherPermissionGuideActivity"
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onPhonePushGuideClick(view: View) {
        val intent = Intent(this, PhonePushSettingGuideActivity::class.java)
        val bundle = Bundle()
        // mDevId comes from the base class and is passed on unchanged under "extra_camera_uuid"
        // for the next guide screen.
        bundle.putString("extra_camera_uuid", mDevId)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun onHelpArticleOneClick(view: View) {
        // Each help link differs only in its final article path; detectLanguage picks the language
        // folder each time a link is tapped.
        openUrl("godzilla://tynxbsaqmkp28eanwp/pages/commonDetails/index?answer=/app-helpcenter/${detectLanguage()}/Kfd39z52j6m2b")
    }

    private fun onHelpArticleTwoClick(view: View) {
        openUrl("godzilla://tynxbsaqmkp28eanwp/pages/commonDetails/index?answer=/app-helpcenter/${detectLanguage()}/Kfd3bbg3w8ppa")
    }

    private fun onHelpArticleThreeClick(view: View) {
        openUrl("godzilla://tynxbsaqmkp28eanwp/pages/commonDetails/index?answer=/app-helpcenter/${detectLanguage()}/Kfd3c6ipkaxht")
    }

    private fun onHelpArticleFourClick(view: View) {
        openUrl("godzilla://tynxbsaqmkp28eanwp/pages/commonDetails/index?answer=/app-helpcenter/${detectLanguage()}/Kfd3d4z15b9yf")
    }

    /**
     * Wraps the link in a bundle under the key "url" and hands it to UrlRouter under the "miniApp"
     * route.
     */
    fun openUrl(url: String) {
        val bundle = Bundle().apply {
            putString("url", url)
        }
        UrlRouter.execute(UrlBuilder(this, "miniApp").putExtras(bundle))
    }

    override fun initSystemBarColor() {
        // Theme id 1 is treated as light; any other id passes true as the last argument to
        // setSystemBarColor.
        val isLight = (CameraUIThemeUtils.getCurrentThemeId() == 1)
        val typedValue = TypedValue()
        // The bar colour is resolved from the theme attribute, so it depends on setTheme having
        // run before the base class calls this.
        theme.resolveAttribute(R.attr.system_bar_bg_color, typedValue, true)
        CommonUtil.setSystemBarColor(this, typedValue.data, true, !isLight)
    }

    override fun initToolbar() {
        super.initToolbar()
        // The back icon and the tip icons are chosen by the same dark-style check. For example,
        // Camera_Theme_Dark gives ic_back_dark and ic_guide_tip_dark.
        val backIconRes =
            if (CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Dark) R.drawable.ic_back_dark
            else R.drawable.ic_back_light
        val backIconRes2 =
            if (CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Dark) com.calverex.smart.ipc.camera.panel.ui.R.drawable.ic_guide_tip_dark
            else com.calverex.smart.ipc.camera.panel.ui.R.drawable.ic_guide_tip_light
        // These lookups are not null-safe, so the layout must contain all four tip views. The
        // toolbar below uses a safe call and may be absent.
        findViewById<ImageView>(com.calverex.smart.ipc.camera.panel.ui.R.id.iv_guide_tip_one).setImageResource(backIconRes2)
        findViewById<ImageView>(com.calverex.smart.ipc.camera.panel.ui.R.id.iv_guide_tip_two).setImageResource(backIconRes2)
        findViewById<ImageView>(com.calverex.smart.ipc.camera.panel.ui.R.id.iv_guide_tip_three).setImageResource(backIconRes2)
        findViewById<ImageView>(com.calverex.smart.ipc.camera.panel.ui.R.id.iv_guide_tip_four).setImageResource(backIconRes2)
        findViewById<Toolbar>(R.id.toolbar)?.run {
            setNavigationIcon(backIconRes)
            // The toolbar back arrow closes only this screen, not the whole guide flow.
            setNavigationOnClickListener { onBackClick(it) }
        }
    }

    /**
     * Requires setContentView to have run, since every view is looked up in the inflated layout.
     */
    private fun initView() {
        val isDark = (CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Dark)
        val screenImg = if (isDark) com.calverex.smart.ipc.camera.panel.ui.R.drawable.other_permission_guide_dark
        else com.calverex.smart.ipc.camera.panel.ui.R.drawable.other_permission_guide_light
        findViewById<ImageView>(com.calverex.smart.ipc.camera.panel.ui.R.id.iv_other_permission_guide).setImageResource(screenImg)
        val otherImg = if (isDark) com.calverex.smart.ipc.camera.panel.ui.R.drawable.ic_item_arrow_dark
        else com.calverex.smart.ipc.camera.panel.ui.R.drawable.ic_item_arrow_light
        findViewById<ImageView>(com.calverex.smart.ipc.camera.panel.ui.R.id.iv_arrow_one).setImageResource(otherImg)
        findViewById<ImageView>(com.calverex.smart.ipc.camera.panel.ui.R.id.iv_arrow_two).setImageResource(otherImg)
        findViewById<ImageView>(com.calverex.smart.ipc.camera.panel.ui.R.id.iv_arrow_three).setImageResource(otherImg)
        findViewById<ImageView>(com.calverex.smart.ipc.camera.panel.ui.R.id.iv_arrow_four).setImageResource(otherImg)
        getString(com.calverex.smart.ipc.camera.panel.ui.R.string.ipc_other_permission_title)
        // Each of the five rows gets its own handler: one opens the push setting guide and the
        // other four open help articles.
        findViewById<TextView>(com.calverex.smart.ipc.camera.panel.ui.R.id.tv_go_phone_push_setting).setOnClickListener { onPhonePushGuideClick(it) }
        findViewById<LinearLayout>(com.calverex.smart.ipc.camera.panel.ui.R.id.ll_help_article_one).setOnClickListener { onHelpArticleOneClick(it) }
        findViewById<LinearLayout>(com.calverex.smart.ipc.camera.panel.ui.R.id.ll_help_article_two).setOnClickListener { onHelpArticleTwoClick(it) }
        findViewById<LinearLayout>(com.calverex.smart.ipc.camera.panel.ui.R.id.ll_help_article_three).setOnClickListener { onHelpArticleThreeClick(it) }
        findViewById<LinearLayout>(com.calverex.smart.ipc.camera.panel.ui.R.id.ll_help_article_four).setOnClickListener { onHelpArticleFourClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val themeStyle = CameraUIThemeUtils.getCurrentThemeResId()
        // The theme must be set before super.onCreate so that the base class and layout inflation
        // use the chosen style.
        ThingCameraTheme.setDarkTheme(themeStyle == R.style.Camera_Theme_Dark)
        setTheme(themeStyle)
        super.onCreate(savedInstanceState)
        // Publishing the screen before inflation means it is already reachable while the layout
        // loads.
        instance = this
        setContentView(com.calverex.smart.ipc.camera.panel.ui.R.layout.activity_other_permission_guide)
        initToolbar()
        initView()
    }

    override fun onDestroy() {
        // The holder is cleared only if it still points to this screen. A newer screen that
        // replaced it stays reachable.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar home item also just finishes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
