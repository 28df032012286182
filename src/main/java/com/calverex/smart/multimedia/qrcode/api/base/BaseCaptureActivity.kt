/*
 * Hosts the shared scan screen and leaves the camera work to subclasses. onCreate sets up an
 * edge-to-edge window, binds the views, notifies ScanQRCodeManager, creates the BeepManager and
 * asks for camera permission. A grant leads to startScanning, and a denial shows a panel with
 * close and settings buttons. Subclasses add their own preview and viewfinder views into the two
 * frame layouts, decode album images in decodePic and pass decoded text to handleDecodeResult,
 * which plays feedback and forwards it to the result listener. applyOptions and the add-view
 * methods use lateinit views, so they must run after onCreate.
 */
package com.calverex.smart.multimedia.qrcode.api.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.multimedia.qrcode.R
import com.calverex.smart.multimedia.qrcode.ScanQRCodeManager
import com.calverex.smart.multimedia.qrcode.ScanQRCodeOptions
import com.calverex.smart.multimedia.qrcode.api.AlbumContact
import com.calverex.smart.multimedia.qrcode.api.ScanResultListener
import com.calverex.smart.multimedia.qrcode.api.ScanType
import com.calverex.smart.multimedia.qrcode.api.view.ActionItemContainer
import com.calverex.smart.widget.ThingImageView
import com.calverex.smart.widget.ThingTextView
import com.calverex.smart.widget.common.button.ThingCommonButton
import com.calverex.stencil.base.activity.BaseActivity

abstract class BaseCaptureActivity : BaseActivity() {

    /**
     * Serves both as the log tag and as the page name that getPageName returns.
     */
    private val tag = "BaseCaptureActivity"  // 当前界面的标签

    private var active = true  // 活动状态标志

    private var inactivityTimer: InactivityTimer? = null  // 不活动计时器
    private var beepManager: BeepManager? = null  // 蜂鸣音管理器

    private var closeButton: ThingImageView? = null  // 关闭按钮
    /**
     * Filled by addPreviewView; touching it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var previewLayout: FrameLayout  // 扫码预览区域
    /**
     * Filled by addViewfinderView; it is assigned in initView, so it has the same ordering rule as
     * previewLayout.
     */
    private lateinit var viewfinderLayout: FrameLayout  // 扫码取景区域
    private var scanTipView: ThingTextView? = null  // 展示扫码说明提示布局
    /**
     * Assigned in initView and used by applyOptions to show the configured action items.
     */
    private lateinit var actionContainer: ActionItemContainer

    /**
     * Written only through setFlashAvailable, which checkFlashAvailability calls each time
     * startScanning passes its permission check.
     */
    private var hasFlash = false  // 是否有闪光灯

    private var resultListener: ScanResultListener? = null  // 扫码结果回调

    private var options: ScanQRCodeOptions? = null  // 扫码界面配置

    /**
     * Holds the wall-clock milliseconds recorded just before the camera permission dialog is
     * launched.
     */
    private var permissionRequestTime: Long = 0L  // 请求权限的时间戳

    // 保存权限引导布局原始的底部 padding
    private var layoutBottomPadding: Int = 0
    // 保存底部操作区域原始的底部 padding
    private var viewBottomPadding = 0

    // 注册相机权限
    private val cameraPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            onPermissionResult(result)
        }

    private val albumLauncher = registerForActivityResult(AlbumContact()) { result ->
        onAlbumResult(result)
    }

    /**
     * 初始化屏幕顶部区域
     * 设置状态栏颜色和图标颜色
     */
    private fun setupWindow() {
        // The background and status bar are transparent and the decor no longer fits system
        // windows, so the layout draws under the bars and the insets listener below adds the
        // padding back.
        window.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            statusBarColor = Color.TRANSPARENT

            WindowCompat.setDecorFitsSystemWindows(this, false)

            // 允许内容渲染到刘海屏区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        // 获取界面布局数据
        val clMainPage = findViewById<RelativeLayout>(R.id.permission_denied_layout)
        // This is a local lookup because setupWindow runs before initView assigns the field of the
        // same name.
        val actionContainer = findViewById<View>(R.id.action_container)
        val decorView = window.decorView
        // The base paddings are captured once, before any insets arrive, so each insets dispatch
        // sets base plus bar height instead of adding again. For example, a 16px base with a 48px
        // navigation bar gives 64px on every dispatch, not 64 and then 112.
        layoutBottomPadding = clMainPage.paddingBottom
        viewBottomPadding = actionContainer.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(decorView) { v, insets ->
            applyWindowInsets(actionContainer, clMainPage, v, insets)
        }

        // 设置系统栏样式
        WindowInsetsControllerCompat(window, decorView).apply {
            // 从边缘滑动时临时显示系统栏
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // With both flags false, the status and navigation bar icons are drawn light over the
            // transparent bars.
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }

    /**
     * 设置 WindowInsetsCompat 数据
     */
    private fun applyWindowInsets(
        actionContainer: View,
        clMainPage: RelativeLayout,
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // The types are combined, so the top value comes from the status bar and the bottom value
        // from the navigation bar. The top bar gets the top value, and both bottom areas get the
        // bottom value added to their saved base padding.
        val systemBars = insets.getInsets(
            WindowInsetsCompat.Type.statusBars() or
                WindowInsetsCompat.Type.navigationBars()
        )

        // 设置扫一扫界面顶部的填充间距
        findViewById<View>(R.id.top_bar).setPadding(0, systemBars.top, 0, 0)

        // 设置底部操作区域的填充间距
        actionContainer.setPadding(
            actionContainer.paddingLeft,
            actionContainer.paddingTop,
            actionContainer.paddingRight,
            systemBars.bottom + viewBottomPadding,
        )

        // 设置底部权限控制的填充间距
        clMainPage.setPadding(
            clMainPage.paddingLeft,
            clMainPage.paddingTop,
            clMainPage.paddingRight,
            systemBars.bottom + layoutBottomPadding,
        )

        // 返回 CONSUMED 表明您已使用 insets
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * 显示相机无权限时的界面
     */
    private fun showPermissionDeniedView() {
        // The hint is hidden first so that the hint and the denied panel are never visible at the
        // same time.
        hidePermissionHint()

        findViewById<RelativeLayout>(R.id.permission_denied_layout).setVisibility(View.VISIBLE)

        // The click listeners are set every time the panel is shown; setting one again replaces
        // the previous listener.
        findViewById<ImageView>(R.id.iv_permission_close).setOnClickListener {
            onDeniedCloseClicked()
        }

        findViewById<ThingCommonButton>(R.id.btn_open_settings).setOnClickListener {
            openAppSettings()
        }
    }

    /**
     * 关闭无相机权限引导界面
     */
    private fun onDeniedCloseClicked() {
        finish()
    }

    /**
     * 打开设置界面
     */
    private fun openAppSettings() {
        // Opens this package's app details page so the user can grant the camera permission. The
        // scan screen finishes right away, so returning from settings does not bring it back.
        val intent = Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", packageName, null)
        }

        startActivity(intent)  // 启动设置界面
        finish()  // 关闭当前界面
    }

    /**
     * When the permission is already held, this only hides the hint; scanning then starts from
     * onResume, which runs after onCreate.
     */
    fun requestCameraPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            permissionRequestTime = System.currentTimeMillis()
            cameraPermission.launch(Manifest.permission.CAMERA)
        } else {
            hidePermissionHint()
        }
    }

    /**
     * 处理相机权限请求结果
     */
    private fun onPermissionResult(isGranted: Boolean) {
        // The hint is hidden whether the permission was granted or not.
        hidePermissionHint()

        // 处理相机权限
        if (isGranted) {
            // The permission dialog pauses this activity, so after a grant both this call and the
            // following onResume can run startScanning one after the other.
            startScanning()
        } else {
            showPermissionDeniedView()
        }
    }

    private fun initView() {
        closeButton = findViewById(R.id.iv_close)
        closeButton?.setOnClickListener {
            onBackClicked()
        }

        previewLayout = findViewById(R.id.preview_layout)
        viewfinderLayout = findViewById(R.id.viewfinder_layout)
        scanTipView = findViewById(R.id.tv_scan_tip)
        actionContainer = findViewById(R.id.action_container)
        scanTipView?.setOnClickListener {
            onScanHelpClicked()
        }

        // 手动添加点击
        findViewById<LinearLayout>(R.id.ll_manual_add).setOnClickListener {
            onManualAddClicked()
        }
    }

    /**
     * A null Uri from the picker means the user cancelled, so decodePic is not called.
     */
    private fun onAlbumResult(uri: Uri?) {
        if (uri != null) {
            decodePic(uri)
        }
    }

    private fun onBackClicked() {
        finish()
    }

    private fun onScanHelpClicked() {
        val scanHelpUrl = "${UrlRouter.getScheme()}://${getString(R.string.scan_help_route)}"
        L.i(tag, "click scan tip ,scanHelpUrl = $scanHelpUrl")
        UrlRouter.open(this, scanHelpUrl)
    }

    private fun onManualAddClicked() {
        L.i(tag, "click manual add")
        // The router request for config_device is executed before finishActivity is called.
        val intent = UrlRouter.makeBuilder(this, "config_device")
        UrlRouter.execute(intent)
        finishActivity()
    }

    private fun launchAlbum() {
        albumLauncher.launch("image/*")
    }

    /**
     * Called only with a non-null image Uri returned by the album picker.
     */
    abstract fun decodePic(uri: Uri)

    /**
     * The method returns early without the camera permission, so the beep settings, the inactivity
     * timer and the flash check are updated only while the permission is held. Overrides may be
     * called more than once in a row.
     */
    open fun startScanning() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            return
        }

        beepManager?.refreshSettings()

        inactivityTimer?.onActivity()

        checkFlashAvailability()
    }

    abstract fun stopScanning()

    abstract fun initScanner()

    abstract fun isScanning(): Boolean

    abstract fun setScanType(scanType: ScanType)

    /**
     * The base version only stores the flag; overrides can react to flash availability as well.
     */
    open fun setFlashAvailable(available: Boolean) {
        hasFlash = available
    }

    fun setResultListener(resultListener: ScanResultListener?) {
        this.resultListener = resultListener
    }

    /**
     * The options are stored even when null. A null value leaves the views unchanged and skips
     * setScanType. Null action items keep the container's current content, and a null or empty tip
     * keeps the layout's text.
     */
    fun applyOptions(options: ScanQRCodeOptions?) {
        this.options = options

        options?.also { opts ->
            if (opts.actionItems != null) {
                actionContainer.setActionItems(opts.actionConfig, opts.actionItems)
            }

            if (!opts.scanTip.isNullOrEmpty()) {
                scanTipView?.setText(opts.scanTip)
            }

            setScanType(opts.scanType)
        }
    }

    /**
     * A null view is ignored. Each call adds one more child that fills the frame, and nothing
     * removes earlier children.
     */
    fun addViewfinderView(finderView: View?) {
        finderView?.also {
            viewfinderLayout.addView(
                it,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * A null view is ignored, and repeated calls stack children in the same way as
     * addViewfinderView.
     */
    fun addPreviewView(previewView: View?) {
        previewView?.also {
            previewLayout.addView(
                it,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    fun getOptions(): ScanQRCodeOptions? {
        return options
    }

    fun getResultListener(): ScanResultListener? {
        return resultListener
    }

    /**
     * Returns the same field as getOptions.
     */
    fun getScanOptions(): ScanQRCodeOptions? {
        return options
    }

    fun hasPermission(permission: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, permission)
    }

    fun openAlbumPicker() {
        launchAlbum()
    }

    fun checkFlashAvailability() {
        // Reports whether the device has a camera flash feature, not whether the torch is
        // currently on or free to use.
        setFlashAvailable(packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
    }

    /**
     * The beep and vibration happen before the listener is called. The listener receives this
     * activity and the text, which may be null. After onDestroy the listener is cleared, so a late
     * result only logs.
     */
    fun handleDecodeResult(rawResultText: String?) {
        beepManager?.playBeepAndVibrate()

        L.i(tag, "dealDecodeMsg: $rawResultText, resultListener: $resultListener")
        resultListener?.onScanResult(this, rawResultText)
    }

    fun hidePermissionHint() {
        // GONE removes the hint from the layout rather than just hiding it.
        findViewById<LinearLayout>(R.id.permission_hint_layout).visibility = View.GONE
    }

    /**
     * setContentView must come before setupWindow and initView because both look up views by id.
     * The permission request comes last, once the views and the beep manager exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 保持屏幕开启
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // 设置布局文件
        setContentView(R.layout.activity_base_capture)

        setupWindow()
        initView()

        ScanQRCodeManager.onActivityCreated(this)

        beepManager = BeepManager(this)
        requestCameraPermission()
        L.i(tag, "onCreate:" + this + " savedInstanceState:" + savedInstanceState)
    }

    override fun onDestroy() {
        L.i(tag, "onDestroy:" + this)
        inactivityTimer?.shutdown()
        // Clearing the listener drops this activity's reference to it, and any later
        // handleDecodeResult call reaches no listener.
        resultListener = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including after the permission dialog closes.
        startScanning()
    }

    /**
     * Left empty; the system bar colours and icons are set in setupWindow instead.
     */
    override fun initSystemBarColor() {
    }

    override fun needLogin(): Boolean {
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        L.i(tag, "onSaveInstanceState:$outState")
        super.onSaveInstanceState(outState)
        // The manager is notified after the base class has saved its state.
        ScanQRCodeManager.onActivitySaveInstanceState(this)
    }

    override fun getPageName(): String {
        return tag
    }

    override fun finish() {
        L.i(tag, "finish:$this")
        super.finish()
    }
}
