/*
 * Shows the last step of the permission guide. The screen holds a themed illustration with Cancel
 * and Confirm actions. Cancel acts like the system back key. Confirm shows a progress dialog at
 * 100 with a completion message. After two seconds it closes this screen and every earlier guide
 * screen still held by its static holder, which ends the whole flow at once.
 */
package com.calverex.smart.ipc.camera.panel.ui.screen.guide

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calverex.smart.camera.base.activity.BaseCameraActivity
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil
import com.calverex.smart.ipc.camera.panel.ui.R
import com.calverex.smart.ipc.messagecenter.utils.ThingCameraTheme
import com.calverex.smart.ipc.panel.api.dialog.IProgressDialog
import com.calverex.smart.utils.CommonUtil

class PhonePushSettingGuideActivity : BaseCameraActivity() {

    /**
     * Created lazily on the first Confirm tap, reused on later taps, and reset to null when the
     * guide closes.
     */
    var progressDialog: IProgressDialog? = null

    override fun getPageName(): String {
        return "PhonePushSettingGuideActivity"
    }

    private fun onNavigationBackClick(view: View) {
        finish()
    }

    private fun onBackPressedClick(view: View) {
        // Routing Cancel through onBackPressed keeps it the same as the system back key.
        onBackPressed()
    }

    private fun onConfirmClick(view: View) {
        if (progressDialog == null) {
            // A dialog is built only once; later taps reuse the same instance.
            progressDialog = CameraDialogUtil.getDialogFactory().getProgressDialog(
                this, null, true,
                false, true, null
            )
        }
        progressDialog?.show()
        progressDialog?.setProgress(100, getString(R.string.ipc_push_setting_completed))
        // Runs on the main looper after 2000 ms, so the completion message stays visible for two
        // seconds before everything closes.
        Handler(Looper.getMainLooper()).postDelayed({
            finishAllGuides()
        }, 2000)
    }

    // Closes the whole permission guide flow
    private fun finishAllGuides() {
        // The dialog is dismissed before any screen finishes, and the field is cleared so a later
        // Confirm would build a new one.
        progressDialog?.dismiss()
        progressDialog = null
        // Each earlier screen is finished through a safe call, so guide screens that are not open
        // are skipped.
        PushPermissionGuideActivity.instance?.finish()
        ScreenPermissionGuideActivity.getInstance()?.finish()
        OtherPermissionGuideActivity.getActivity()?.finish()
        finish()
    }

    override fun initSystemBarColor() {
        // As on the other guide screen, theme id 1 counts as light, and the bar colour comes from
        // the theme attribute.
        val isLight = (CameraUIThemeUtils.getCurrentThemeId() == 1)
        val typedValue = TypedValue()
        theme.resolveAttribute(com.calverex.smart.ipc.camera.ui.R.attr.system_bar_bg_color, typedValue, true)
        CommonUtil.setSystemBarColor(this, typedValue.data, true, !isLight)
    }

    override fun initToolbar() {
        super.initToolbar()
        val backIconRes = if (CameraUIThemeUtils.getCurrentThemeResId() == com.calverex.smart.ipc.camera.ui.R.style.Camera_Theme_Dark)
            com.calverex.smart.ipc.camera.ui.R.drawable.ic_back_dark else com.calverex.smart.ipc.camera.ui.R.drawable.ic_back_light
        findViewById<Toolbar>(com.calverex.smart.ipc.camera.ui.R.id.toolbar)?.run {
            setNavigationIcon(backIconRes)
            setNavigationOnClickListener { onNavigationBackClick(it) }
        }
    }

    private fun initView() {
        val isDark = (CameraUIThemeUtils.getCurrentThemeResId() == com.calverex.smart.ipc.camera.ui.R.style.Camera_Theme_Dark)
        // The two images have no null checks, so the layout must contain both. The text views
        // below use safe calls.
        findViewById<ImageView>(R.id.iv_phone_push_guide)
            .setImageResource(if (isDark) R.drawable.phone_push_setting_guide_dark else R.drawable.phone_push_setting_guide_light)
        findViewById<ImageView>(R.id.iv_phone_push_step)
            .setImageResource(if (isDark) R.drawable.phone_push_setting_step_dark else R.drawable.phone_push_setting_step_light)
        findViewById<TextView>(R.id.tv_phone_push_guide_title)?.text = getString(R.string.ipc_phone_push_setting_guide_title)
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener { onBackPressedClick(it) }
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener { onConfirmClick(it) }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val themeStyle = CameraUIThemeUtils.getCurrentThemeResId()
        // The theme is applied before super.onCreate so that inflation uses the chosen style.
        ThingCameraTheme.setDarkTheme(themeStyle == com.calverex.smart.ipc.camera.ui.R.style.Camera_Theme_Dark)
        setTheme(themeStyle)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_push_setting_guide)
        initToolbar()
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item finishes only this screen, unlike Confirm, which ends the whole guide.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
