/*
 * Walks the user through allowing full-screen intents for the app before moving on to
 * OtherPermissionGuideActivity. onCreate applies the theme, inflates the layout and wires the
 * toolbar and the buttons. onResume then sets the switch from NotificationManager. The Next button
 * either opens the next guide or shows a confirm dialog, and either path can send the user to
 * system settings. Because switchNotification is assigned in initView, both refreshSwitchState and
 * onNextClick depend on onCreate having run first.
 */
package com.calverex.smart.ipc.camera.panel.ui.screen.guide

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.calverex.smart.camera.base.activity.BaseCameraActivity
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil
import com.calverex.smart.ipc.camera.ui.R
import com.calverex.smart.ipc.messagecenter.utils.ThingCameraTheme
import com.calverex.smart.ipc.panel.api.dialog.DialogBuilder
import com.calverex.smart.uispecs.component.SwitchButton
import com.calverex.smart.utils.CommonUtil

/**
 * Screen permission guide page
 */
class ScreenPermissionGuideActivity : BaseCameraActivity() {

    companion object {
        /**
         * Assigned in onCreate to the most recently created instance of this activity; getInstance
         * returns null until one has been created.
         */
        private var instance: ScreenPermissionGuideActivity? = null

        fun getInstance(): ScreenPermissionGuideActivity? = instance
    }

    /**
     * lateinit and assigned in initView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var switchNotification: SwitchButton
    lateinit var titleView: TextView

    fun onNavigationClick(view: View) {
        finish()
    }

    fun onFullScreenSettingClick(view: View) {
        openFullScreenIntentSettings()
    }

    fun onCloseClick(view: View) {
        finish()
    }

    fun onNextClick(view: View) {
        // The checked state reflects what refreshSwitchState last read from NotificationManager.
        // When checked, the next guide opens directly and receives the device id under
        // "extra_camera_uuid".
        if (switchNotification.isChecked) {
            val intent = Intent(this, OtherPermissionGuideActivity::class.java)
            val bundle = Bundle()
            bundle.putString("extra_camera_uuid", mDevId)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            showConfirmDialog()
        }
    }

    /**
     * The theme is set before super.onCreate so that views inflated afterwards use it.
     * ThingCameraTheme is told whether the current theme is R.style.Camera_Theme_Dark.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val currentTheme = CameraUIThemeUtils.getCurrentThemeResId()
        ThingCameraTheme.setDarkTheme(currentTheme == R.style.Camera_Theme_Dark)
        setTheme(currentTheme)
        super.onCreate(savedInstanceState)
        instance = this
        setContentView(com.calverex.smart.ipc.camera.panel.ui.R.layout.h)

        initToolbar()
        initView()
    }

    override fun getPageName(): String = ""

    override fun initSystemBarColor() {
        // The last argument to setSystemBarColor is true unless getCurrentThemeId returns 1. The
        // color itself is resolved from the active theme's system_bar_bg_color attribute.
        val isDefaultTheme = CameraUIThemeUtils.getCurrentThemeId() == 1
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.system_bar_bg_color, typedValue, true)
        CommonUtil.setSystemBarColor(this, typedValue.data, true, !isDefaultTheme)
    }

    override fun initToolbar() {
        super.initToolbar()
        // The navigation icon depends on whether the R.style.Camera_Theme_Dark theme is active.
        val navIcon = if (CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Dark) {
            R.drawable.i1
        } else {
            R.drawable.h1
        }
        // A nullable lookup, so a layout without this toolbar skips the icon and listener instead
        // of crashing.
        findViewById<Toolbar?>(R.id.pc)?.apply {
            setNavigationIcon(navIcon)
            setNavigationOnClickListener { onNavigationClick(it) }
        }
    }

    private fun initView() {
        // isOStyle is true only for Camera_Theme_Dark; it selects image D over A.
        val isOStyle = CameraUIThemeUtils.getCurrentThemeResId() == R.style.Camera_Theme_Dark
        val resId = if (isOStyle) {
            com.calverex.smart.ipc.camera.panel.ui.R.drawable.D
        } else {
            com.calverex.smart.ipc.camera.panel.ui.R.drawable.A
        }
        val image = findViewById<ImageView>(com.calverex.smart.ipc.camera.panel.ui.R.id.n1)
        image.setImageResource(resId)


        switchNotification = findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.T3)
        titleView = findViewById(com.calverex.smart.ipc.camera.panel.ui.R.id.Y3)

        // Full screen intent setting row
        findViewById<RelativeLayout>(com.calverex.smart.ipc.camera.panel.ui.R.id.l3)
            .setOnClickListener { onFullScreenSettingClick(it) }

        // Close the guide
        findViewById<TextView>(com.calverex.smart.ipc.camera.panel.ui.R.id.n)
            .setOnClickListener { onCloseClick(it) }

        // Continue, asking first when full screen intents are not allowed
        findViewById<TextView>(com.calverex.smart.ipc.camera.panel.ui.R.id.m)
            .setOnClickListener { onNextClick(it) }
    }

    private fun showConfirmDialog() {
        // The factory result is nullable; when it is null, ?.show() does nothing and no dialog
        // appears. Each button press is handed to onDialogClick.
        CameraDialogUtil.getDialogFactory().getConfirmAndCancelDialog(
            this,
            getString(com.calverex.smart.ipc.camera.panel.ui.R.string.L1),
            getString(com.calverex.smart.ipc.camera.panel.ui.R.string.O1),
            getString(com.calverex.smart.ipc.camera.panel.ui.R.string.H1),
            getString(com.calverex.smart.ipc.camera.panel.ui.R.string.I1),
            false,
            true
        ) { builder, click ->
            onDialogClick(builder, click)
        }?.show()
    }

    private fun onDialogClick(builder: DialogBuilder?, click: DialogBuilder.CLICK?): Boolean {
        // Confirm proceeds to the next guide with the same extras as onNextClick, even though the
        // permission is still off. Cancel opens the settings page instead. Any other click value
        // only returns true.
        if (click == DialogBuilder.CLICK.TYPE_CONFIRM) {
            val intent = Intent(this, OtherPermissionGuideActivity::class.java)
            val bundle = Bundle()
            bundle.putString("extra_camera_uuid", mDevId)
            intent.putExtras(bundle)
            startActivity(intent)
        } else if (click == DialogBuilder.CLICK.TYPE_CANCEL) {
            openFullScreenIntentSettings()
        }
        return true
    }

    fun openFullScreenIntentSettings() {
        // On API 34 (UPSIDE_DOWN_CAKE) and later, this targets the app's own full-screen intent
        // settings screen through a "package:<packageName>" data URI. If startActivity throws, for
        // example when no activity handles the action, notification settings open instead. Older
        // versions go straight to notification settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                val intent = Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT").apply {
                    data = Uri.parse("package:$packageName")
                }
                startActivity(intent)
            } catch (e: Exception) {
                openNotificationSettings()
            }
        } else {
            openNotificationSettings()
        }
    }

    fun openNotificationSettings() {
        val intent = Intent()
        // Both branches use the same action. API 26 and later pass the package through
        // EXTRA_APP_PACKAGE, while earlier versions pass it through "app_package" and "app_uid"
        // extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }
        startActivity(intent)
    }

    fun refreshSwitchState() {
        // Below API 34 no check is made and the switch is simply shown checked.
        val enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            try {
                // canUseFullScreenIntent is looked up by reflection; any failure counts as allowed
                val method = notificationManager.javaClass.getMethod("canUseFullScreenIntent")
                method.invoke(notificationManager) as Boolean
            } catch (e: Exception) {
                true
            }
        } else {
            true
        }
        switchNotification.isChecked = enabled
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the page returns to the foreground, including after the user leaves a
        // settings screen opened here, so the switch picks up any change made there.
        refreshSwitchState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar home item closes the page, just as the toolbar navigation and close
        // button do.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
