package com.zenlanex.smart.gzlminiapp.core.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.calverex.smart.api.MicroContext
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.launcher.MiniAppPreloadTaskGraph
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.widget.pop.GZLWidgetDialogControl
import java.io.File

object GZLMiniAppUtil {

    /**
     * Whether no widget dialog shows now, so a widget url that looks open may be opened again.
     */
    @JvmStatic
    fun isWidgetDialogClosed(): Boolean = GZLWidgetDialogControl.isEmpty()

    /**
     * A page path as app.json names it: without a leading slash or query.
     */
    @JvmStatic
    fun trimPagePath(pagePath: String?): String? = pagePath?.substringBefore('?')?.trimStart('/')

    /**
     * The path of a file of the mini app's package.
     */
    @JvmStatic
    fun getPackageFilePath(info: MiniAppInfo?, fileName: String): String? =
        info?.let { File(getMiniAppRootPath(), "packages/${it.getMiniProgramId()}/$fileName").path }

    /**
     * A mini app opened from a developer's local build.
     */
    @JvmStatic
    fun isLocalDebug(info: MiniAppInfo?): Boolean = info?.getVersionType() == 3

    /**
     * Shows the mini app's id, name and the page's user agent.
     */
    @JvmStatic
    fun showDebugInfo(activity: Activity?, miniApp: MiniApp?, userAgent: String?) {
        activity ?: return
        AlertDialog.Builder(activity)
            .setTitle(miniApp?.name)
            .setMessage("${miniApp?.miniAppId}\n$userAgent")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Width and height of the screen in dp.
     */
    @JvmStatic
    fun getScreenSize(context: Context, withStatusBar: Boolean, withNavigationBar: Boolean): IntArray? {
        val metrics = context.resources.displayMetrics
        return intArrayOf((metrics.widthPixels / metrics.density).toInt(), (metrics.heightPixels / metrics.density).toInt())
    }

    /**
     * Puts what a godzilla://<id>/<page>?<query> url names into bundle: miniAppId, path and each
     * query value.
     */
    @JvmStatic
    fun parseUrlParams(url: String?, bundle: Bundle) {
        val uri = url?.let { Uri.parse(it) } ?: return
        uri.host?.takeIf { it.isNotEmpty() }?.let { bundle.putString("miniAppId", it) }
        uri.path?.trim('/')?.takeIf { it.isNotEmpty() }?.let { bundle.putString("path", it) }
        if (uri.isHierarchical) {
            for (key in uri.queryParameterNames) {
                bundle.putString(key, uri.getQueryParameter(key))
            }
        }
    }

    /**
     * The application context the mini app engine runs in.
     */
    @JvmStatic
    fun getContext(): Context = GZLConstantEnv.getInstance().context ?: MicroContext.getApplication()

    /**
     * The directory the mini apps' packages, frameworks and sandboxes live under.
     */
    @JvmStatic
    fun getMiniAppRootPath(): String = GZLSandboxMiniApp.getInstance().rootDir.path

    /**
     * What an earlier launch of the mini app preloaded (its JS pipeline), or null.
     */
    @JvmStatic
    fun getPreloadInfo(miniAppId: String, channelId: String, pagePath: String): MiniAppPreloadTaskGraph.PreloadInfo? =
        MiniAppPreloadTaskGraph.getPreloadInfo(miniAppId)
}
