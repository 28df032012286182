package com.calverex.smart.activator.ui.kit.dialog

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.activator.ui.kit.bean.PopListBuildResult
import com.calverex.smart.activator.ui.kit.bean.PopListItem
import com.calverex.smart.activator.ui.kit.bean.WifiPopItem
import com.calverex.smart.activator.ui.kit.utils.WifiItemTransformUtils
import com.calverex.smart.activator.ui.kit.utils.WifiScanCacheManager
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.uispecs.component.ProgressUtils

/**
 * Wi-Fi 列表选择弹窗 Dialog
 *
 * 继承自 [com.calverex.smart.activator.ui.kit.dialog.CommonListPopDialog]，提供 Wi-Fi 网络列表的显示和选择功能。
 *
 * **功能特性：**
 * - 显示可用的 Wi-Fi 网络列表
 * - 支持 5G 网络的展开显示
 * - 提供系统设置快捷入口
 * - 支持列表刷新功能
 *
 * @property onWifiSelected Wi-Fi 选择成功回调，参数为选中的 Wi-Fi 项目
 */
class WifiListPopDialog(
    context: Activity,
    private val isEnterFrom5G: Boolean?,
    private val isNeed5GEntrance: Boolean?,
    private val onWifiSelected: ((WifiPopItem.WifiItem) -> Unit)?,
    private val autoRequestOnCreate: Boolean,
    private val initialWifiItems: List<WifiPopItem.WifiItem>,
) : CommonListPopDialog<WifiPopItem.WifiItem>(context) {

    private val activity: Activity = context

    // 是否展开 5G 网络
    private var expanded5G = false

    // 是否需要显示 5G 入口
    private var show5GEntrance = true

    /**
     * 构建 PopList 数据
     *
     * 利用转换工具将 Wi-Fi 列表数据转换为通用的 PopList 格式。
     */
    override fun buildPopList(items: List<WifiPopItem.WifiItem>): PopListBuildResult {
        return WifiItemTransformUtils.transformToPopList(
            items = items,
            expanded5G = expanded5G,
            need5GEntrance = show5GEntrance,
            needSystemSettingsEntrance = true,
        )
    }

    /**
     * 处理列表项点击事件
     *
     * 根据点击的列表项类型执行相应的操作。
     */
    override fun onItemClicked(item: PopListItem) {
        when (item.id) {
            "expand_5g" -> {
                // 展开 5G 列表
                expanded5G = true
                // Rebuilds the same items now that expanded5G is true, since buildPopList reads
                // the flag on each build.
                updateList(data = currentList(), autoDisplayKeyboard = true)
            }

            "system_setting" -> {
                // 打开系统 Wi-Fi 设置
                Wifi.openWifiSettings()
                dismiss()
            }
        }
    }

    /**
     * 处理刷新按钮点击
     */
    override fun onRefresh() {
        // A refresh is a manual scan (isManual = true), unlike the automatic scan that onCreate
        // starts.
        requestWifiList(true)
    }

    /**
     * 对话框创建时初始化 5G 状态并加载列表
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null isEnterFrom5G counts as false, and a null isNeed5GEntrance also counts as false,
        // so it hides the 5G entrance even though the field starts true. Both are set before the
        // first list build below, which reads them.
        expanded5G = isEnterFrom5G == true
        show5GEntrance = isNeed5GEntrance == true
        if (autoRequestOnCreate) {
            requestWifiList(false)
        } else {
            updateList(data = initialWifiItems, autoDisplayKeyboard = false)
        }
    }

    override fun dismiss() {
        // Every close path comes through here, including selection and the system settings entry,
        // so the scan cache is always released.
        WifiScanCacheManager.release()
        super.dismiss()
    }

    /**
     * Wi-Fi 选择成功回调
     *
     * 当用户选择 Wi-Fi 后调用。
     * 调用用户提供的回调处理成功事件。
     */
    override fun onWifiItemSelected(data: WifiPopItem.WifiItem) {
        onWifiSelected?.invoke(data)
        dismiss()
    }

    fun requestWifiList(forceRefresh: Boolean) {
        ProgressUtils.showLoading(activity)

        WifiScanCacheManager.scanWifiList(
            activity = activity,
            isManual = forceRefresh,
        ) { wifiItems ->
            ProgressUtils.hideLoading()
            // The loading indicator shown before the scan is hidden only when this callback runs.
            updateList(wifiItems, autoDisplayKeyboard = true)
        }
    }

    /**
     * 伴生对象，提供显示对话框的辅助方法
     */
    companion object {
        /**
         * 显示 Wi-Fi 列表 Dialog
         *
         * **工作流程：**
         * 1. 显示加载动画
         * 2. 调用 scanWifiList 扫描 Wi-Fi 网络
         * 3. 隐藏加载动画
         * 4. 显示 Wi-Fi 列表
         *
         * @param activity 父 Activity
         * @param isEnterFrom5G 是否从 5G 入口进入，默认 false
         * @param isNeed5GEntrance 是否需要显示 5G 入口，默认 true
         * @param forceRefresh 是否强制刷新 Wi-Fi 列表，默认 true
         * @param onWifiSelected Wi-Fi 选择成功回调，默认 null
         */
        fun show(
            activity: Activity,
            isEnterFrom5G: Boolean = false,
            isNeed5GEntrance: Boolean = true,
            forceRefresh: Boolean = true,
            onWifiSelected: ((WifiPopItem.WifiItem) -> Unit)? = null,
        ) {
            ProgressUtils.showLoading(activity)

            WifiScanCacheManager.scanWifiList(
                activity = activity,
                isManual = forceRefresh,
            ) { wifiItems ->
                ProgressUtils.hideLoading()
                // The items were already scanned above, so autoRequestOnCreate is false and
                // onCreate shows them without scanning again.
                WifiListPopDialog(
                    context = activity,
                    isEnterFrom5G = isEnterFrom5G,
                    isNeed5GEntrance = isNeed5GEntrance,
                    onWifiSelected = onWifiSelected,
                    autoRequestOnCreate = false,
                    initialWifiItems = wifiItems,
                ).show()
            }
        }
    }
}
