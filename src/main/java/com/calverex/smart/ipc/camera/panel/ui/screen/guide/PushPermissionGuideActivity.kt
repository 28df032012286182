/*
 * Shows a guide screen for a camera's alarm-push permission, with a switch for the alarm-system
 * push state, a no-repeat duration read from the push service, and links onward to further
 * permission guides. onCreate applies the theme, inflates the layout and binds the views; each
 * onResume then asks the push service for the switch state and the no-repeat minutes through
 * coroutine-wrapped callbacks. Tapping the switch row leads to a follow-up guide, straight away or
 * after a confirm dialog, picked by full-screen-intent permission. The "push_permission_guide"
 * preference, keyed by mDevId, is written both from the server state and by the "no more" button.
 */
package com.calverex.smart.ipc.camera.panel.ui.screen.guide

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.calverex.smart.camera.base.activity.BaseCameraActivity
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil
import com.calverex.smart.camera.utils.L
import com.calverex.smart.camera.utils.chaos.SDKSharePreferencesUtil
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.ipc.camera.panel.ui.R
import com.calverex.smart.ipc.messagecenter.utils.ThingCameraTheme
import com.calverex.smart.ipc.panel.api.dialog.DialogBuilder
import com.calverex.smart.message.base.activity.remind.AlarmSystemActivity
import com.calverex.smart.message.base.activity.remind.usecase.base.ErrorException
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.bean.push.AlarmRemindBean
import com.calverex.smart.sdk.bean.push.PushType
import com.calverex.smart.uispecs.component.SwitchButton
import com.calverex.smart.utils.CommonUtil
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class PushPermissionGuideActivity : BaseCameraActivity() {

    /**
     * Read from the launching intent in onCreate; when true, the "no more" button is hidden and
     * onResume leaves the preference untouched.
     */
    private var isFromNewMessageCenter = false

    /**
     * Assigned in initView, which runs in onCreate before any onResume coroutine reads these
     * views.
     */
    private lateinit var switchNotification: SwitchButton
    private lateinit var tvNoRepeatMinute: TextView
    private lateinit var btnNoMore: TextView

    companion object {
        private val TAG = "PushPermissionGuideActivity"

        /**
         * Set to the activity in onCreate, so it holds the most recently created instance.
         */
        var instance: PushPermissionGuideActivity? = null
    }

    override fun getPageName(): String {
        return "PushPermissionGuideActivity"
    }

    override fun initSystemBarColor() {
        // The comparison with 1 is kept as it stands; only its inverse is passed as the last
        // argument of setSystemBarColor.
        val night =
            CameraUIThemeUtils.getCurrentThemeId() == 1
        val typedValue = TypedValue()
        // The attribute is resolved with reference resolution on, so typedValue.data holds the
        // final colour value passed on as the bar colour.
        theme.resolveAttribute(
            com.calverex.smart.ipc.camera.ui.R.attr.system_bar_bg_color,
            typedValue,
            true
        )
        CommonUtil.setSystemBarColor(
            this,
            typedValue.data,
            true,
            !night
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that the inflated views and
        // resolved attributes use it.
        val themeResId = CameraUIThemeUtils.getCurrentThemeResId()
        ThingCameraTheme.setDarkTheme(themeResId == com.calverex.smart.ipc.camera.ui.R.style.Camera_Theme_Dark)
        setTheme(themeResId)

        super.onCreate(savedInstanceState)
        instance = this

        isFromNewMessageCenter = intent.getBooleanExtra("isFromNewMessageCenter", false)

        setContentView(R.layout.e)
        initToolbar()

        initView()
    }

    override fun initToolbar() {
        super.initToolbar()
        val themeResId = CameraUIThemeUtils.getCurrentThemeResId()
        // The back icon follows the theme: the dark theme gets one drawable and every other theme
        // the other.
        val icBack = when (themeResId) {
            com.calverex.smart.ipc.camera.ui.R.style.Camera_Theme_Dark -> com.calverex.smart.ipc.camera.ui.R.drawable.i1
            else -> com.calverex.smart.ipc.camera.ui.R.drawable.h1
        }
        // The safe call means a layout without this toolbar just skips the icon and click setup.
        findViewById<Toolbar>(com.calverex.smart.ipc.camera.ui.R.id.pc)?.apply {
            setNavigationIcon(icBack)
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    private fun initView() {
        val themeResId = CameraUIThemeUtils.getCurrentThemeResId()
        val isNightTheme = themeResId == com.calverex.smart.ipc.camera.ui.R.style.Camera_Theme_Dark

        val imgBgHeader = if (isNightTheme) R.drawable.t else R.drawable.s
        findViewById<ImageView>(R.id.n1).setImageResource(imgBgHeader)

        val imgBgGuide = if (isNightTheme) R.drawable.v else R.drawable.u
        findViewById<ImageView>(R.id.y0).setImageResource(imgBgGuide)
        findViewById<ImageView>(R.id.z0).setImageResource(imgBgGuide)

        switchNotification = findViewById(R.id.T3)
        tvNoRepeatMinute = findViewById(R.id.E4)

        btnNoMore = findViewById(R.id.n)
        // The "no more" button only makes sense outside the new message center, so it is removed
        // from layout there.
        if (isFromNewMessageCenter) {
            btnNoMore.visibility = View.GONE
        }

        btnNoMore.setOnClickListener(::onNoMoreClick)
        findViewById<LinearLayout>(R.id.n2).setOnClickListener(::onAlarmSystemClick)
        findViewById<TextView>(R.id.m).setOnClickListener(::onSwitchClick)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a follow-up guide or the system screen refreshes
        // the switch and the minutes.
        lifecycleScope.launch {
            try {
                val switchStateByServer = getSwitchStateByServer(PushType.PUSH_ALARM_SYSTEM)
                // A null result from the server is shown as off.
                switchNotification.isChecked = switchStateByServer ?: false
                // Only this entry path mirrors the server state into the per-device preference.
                if (!isFromNewMessageCenter) {
                    SDKSharePreferencesUtil(applicationContext, mDevId).putBoolean(
                        "push_permission_guide",
                        switchStateByServer ?: false
                    )
                }
                // This call throws ErrorException on a service error, which lands in the catch
                // below.
                val noRepeatMinute = getNonRepeatMinute(PushType.PUSH_ALARM_SYSTEM)
                tvNoRepeatMinute.text = noRepeatMinute.toString()

            } catch (e: Exception) {
                // Any failure switches the view off, even if the state had already been shown as
                // on.
                switchNotification.isChecked = false
            }
        }
    }

    private fun onSwitchClick(v: View) {
        // An enabled switch goes straight to the next guide; a disabled one first asks for
        // confirmation.
        if (switchNotification.isChecked) {
            navigateToGuide()
        } else {
            showConfirmDialog()
        }
    }

    private fun showConfirmDialog() {
        val title = getString(com.calverex.smart.ipc.camera.panel.ui.R.string.M2)
        val content = getString(com.calverex.smart.ipc.camera.panel.ui.R.string.J1)
        val confirm = getString(com.calverex.smart.ipc.camera.panel.ui.R.string.H1)
        val cancel = getString(com.calverex.smart.ipc.camera.panel.ui.R.string.I1)
        // The trailing false and true are passed through unchanged to the dialog factory; the
        // lambda routes every button press to onDialogClick.
        val dialog = CameraDialogUtil.getDialogFactory().getConfirmAndCancelDialog(
            this,
            title, content, confirm, cancel, false, true
        ) { builder, type ->
            onDialogClick(builder, type)
        }
        dialog?.show()
    }

    private fun onNoMoreClick(v: View) {
        // Stores true for this device so the guide is marked as dismissed, then closes the screen.
        SDKSharePreferencesUtil(this, mDevId).putBoolean("push_permission_guide", true)
        finish()
    }

    private fun onDialogClick(dialogView: DialogBuilder?, clickType: DialogBuilder.CLICK?): Boolean {
        // Only the confirm button moves on; any other click type does nothing here.
        if (clickType == DialogBuilder.CLICK.TYPE_CONFIRM) {
            navigateToGuide()
        }
        // Returns true for every click type.
        return true
    }

    private fun onAlarmSystemClick(v: View) {
        startActivity(
            Intent(
                this,
                AlarmSystemActivity::class.java
            )
        )
    }

    private fun navigateToGuide() {
        val bundle = Bundle()
        bundle.putString("extra_camera_uuid", mDevId)
        // A granted permission skips the full-screen guide; a missing one routes to
        // ScreenPermissionGuideActivity first.
        val nextActivityClass = if (hasFullScreenIntentPermission(this)) {
            OtherPermissionGuideActivity::class.java
        } else {
            ScreenPermissionGuideActivity::class.java
        }
        val intent = Intent(this, nextActivityClass)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private suspend fun getSwitchStateByServer(pushType: PushType): Boolean? {
        // Wraps the callback API in a suspend call; the coroutine resumes once, from whichever
        // callback fires.
        return suspendCoroutine { continuation ->
            ThingHomeSdk.getPushInstance().getPushStatusByType(
                pushType,
                object : IThingDataCallback<Boolean> {
                    override fun onSuccess(result: Boolean?) {
                        continuation.resume(result)
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        // Errors are reported as false instead of thrown, so this call never makes
                        // onResume reach its catch block.
                        continuation.resume(false)
                    }
                }
            )
        }
    }

    suspend fun getNonRepeatMinute(pushType: PushType): Int? {
        return suspendCoroutine<Int?> { continuation ->
            ThingHomeSdk.getPushInstance().getNonRepeatRemindByType(
                pushType,
                object : IThingDataCallback<AlarmRemindBean?> {
                    override fun onSuccess(data: AlarmRemindBean?) {
                        // A null bean resumes with null.
                        continuation.resume(data?.getNoRepeatRemindDuration())
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        continuation.resumeWithException(ErrorException(errorCode, errorMessage))
                    }
                }
            )
        }
    }

    // On API 34+ the full screen intent permission is queried via reflection; defaults to true
    private fun hasFullScreenIntentPermission(context: Context): Boolean {
        // Below API 34 there is no such check, so the result is true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val notificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
            try {
                val canUseFullScreenIntent =
                    notificationManager?.javaClass?.getMethod("canUseFullScreenIntent")
                val result = canUseFullScreenIntent?.invoke(notificationManager)
                result as? Boolean ?: true
            } catch (e: Exception) {
                // Any lookup or invocation failure is logged and treated as permission granted.
                L.w(TAG, "Failed to check full screen intent permission: ${e.message}")
                true
            }
        } else {
            true
        }
    }
}
