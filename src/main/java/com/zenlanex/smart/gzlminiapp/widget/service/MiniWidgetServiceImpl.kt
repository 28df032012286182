package com.zenlanex.smart.gzlminiapp.widget.service

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.GravityInt
import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniWidgetService
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppResultCallback
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppWidgetDialogCB
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidget
import com.zenlanex.smart.gzlminiapp.widget.event.EventDefineOfGZLInnerWidgetEvent
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetCreatorBuilder
import com.zenlanex.smart.gzlminiapp.widget.open.WidgetDeployCreatorBuilder
import com.zenlanex.smart.gzlminiapp.widget.pop.GZLWidgetDialogActivity
import com.zenlanex.smart.gzlminiapp.widget.pop.GZLWidgetDialogControl
import com.zenlanex.smart.gzlminiapp.widget.sdk.GZLMiniWidgetDeployBuilder
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.thingmodule_annotation.ThingService
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

@ThingService
class MiniWidgetServiceImpl : AbsMiniWidgetService(){
    /**
     * Url of the popup last opened by this service; non-null while that popup is treated as open,
     * and reset only through clearUrlIfCurrent.
     */
    private var currentUrl: String? = null

    override fun showMiniWidgetDialog(
        context: Context?,
        url: String?,
        resultCallback: IMiniAppWidgetDialogCB?
    ) {
        //去重，判断浮层是否已打开
        if (!TextUtils.isEmpty(currentUrl) && currentUrl == url) {
            // A repeat of the same non-empty url returns early only while the util reports the
            // dialog still open; otherwise the call goes on and overwrites currentUrl.
            if (!GZLMiniAppUtil.isWidgetDialogClosed()) {
                GZLLog.log("AbsMiniWidgetService", "widget is showing, ignore duplicate open")
                return
            }
        }
        currentUrl = url
        // The event bus is shared by every call, so this id is what ties the show and close events
        // back to this request.
        val dialogId = generateDialogId()

        val bundle = Bundle()
        bundle.putString("miniUrl", url)
        bundle.putInt("widget_dialog_id_key", dialogId)
        // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is added for
        // the start to go through.
        val intent = Intent(context?.applicationContext, GZLWidgetDialogActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        context?.applicationContext?.startActivity(intent)

        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java).onDialogShow()
            .observeForever(object : Observer<Number?> {
                override fun onChanged(id: Number?) {
                    // Events for other dialog ids are ignored, and the observer stays registered
                    // until its own id arrives.
                    if (dialogId == id!!.toInt()) {
                        // If no dialog is registered for the id, the url is released so the next
                        // open of it is not blocked.
                        val dialog = GZLWidgetDialogControl.getDialog(id.toInt())
                        if (dialog != null) {
                            // Dismiss events carry the dialog's hashCode rather than the request
                            // id, so a separate observer keyed on that value is added.
                            observeDialogDismiss(url, dialog.hashCode())
                            resultCallback?.onDialogShow(dialog)
                        } else {
                            clearUrlIfCurrent(url)
                        }
                        //卸载，防止observeForever引起的内存泄漏
                        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java).onDialogShow()
                            .removeObserver(this)
                    }
                }
            })

        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java).onDialogClose()
            .observeForever(object : Observer<Number?> {
                override fun onChanged(id: Number?) {
                    if (dialogId == id!!.toInt()) {
                        // The url is released before the dialog lookup, so it is freed even when
                        // the lookup finds nothing.
                        clearUrlIfCurrent(url)
                        val dialog = GZLWidgetDialogControl.getDialog(id.toInt())
                        if (dialog != null) {
                            resultCallback?.onDialogDismiss(dialog)
                        }
                        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java).onDialogClose()
                            .removeObserver(this)
                    }
                }
            })
    }

    fun generateDialogId(): Int {
        // nextInt(10000) yields 0 to 9999, so ids fall in 1 to 10000.
        return SecureRandom().nextInt(10000) + 1
    }

    private fun observeDialogDismiss(url: String?, dialogHashCode: Int) {
        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java).onDialogDismiss()
            .observeForever(object : Observer<Number?> {
                override fun onChanged(id: Number?) {
                    if (dialogHashCode == id!!.toInt()) {
                        clearUrlIfCurrent(url)
                        //卸载，防止observeForever引起的内存泄漏
                        ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java).onDialogDismiss()
                            .removeObserver(this)
                    }
                }
            })
    }

    /**
     * Clears only on a match so a newer popup keeps its state: open A, then B makes currentUrl B;
     * when A later closes, A differs from B and B stays recorded.
     */
    private fun clearUrlIfCurrent(url: String?) {
        if (currentUrl == url) {
            currentUrl = null
        }
    }

    override fun createMiniWidgetView(widgetCreatorBuilder: WidgetCreatorBuilder): IGZLMiniWidget? {
        // runBlocking holds the calling thread until the IO work below returns; a null or empty
        // deploy list yields null at once.
        return runBlocking {
            val context: Context = widgetCreatorBuilder.getContext()
            val miniAppBuilders: List<WidgetDeployCreatorBuilder>? = widgetCreatorBuilder.getDeployBuilders()
            if (miniAppBuilders.isNullOrEmpty()) {
                return@runBlocking null
            }
            withContext(Dispatchers.IO) {
                val builder = GodzillaMiniWidget.Builder(context)
                // Width and height are passed on only when positive; zero or negative keeps the
                // builder's own size.
                if (widgetCreatorBuilder.getWidth() > 0) {
                    builder.setWidth(widgetCreatorBuilder.getWidth())
                }
                if (widgetCreatorBuilder.getHeight() > 0) {
                    builder.setHeight(widgetCreatorBuilder.getHeight())
                }

                for (builderk in miniAppBuilders) {
                    var miniPath: String? = builderk.getUrl()
                    val haCode: String? = builderk.getHaCode()

                    // Entries with neither a url nor a haCode are skipped without aborting the
                    // build.
                    if (TextUtils.isEmpty(miniPath) && TextUtils.isEmpty(haCode)) {
                        continue
                    }
                    var miniId: String? = null

                    if (!haCode.isNullOrEmpty()) {
                        // The code config may supply the program id and a path; on a pad, an entry
                        // is dropped only when the config data exists and says pad is unsupported.
                        val codeConfig = GZLCodeConfig.getCodeConfig(haCode)
                        //若设备是pad，则需要判断是否支持pad
                        if (GZLPadUtil.isPad() && codeConfig != null && codeConfig.data != null) {
                            if (!codeConfig.data.isSupportPad) {
                                continue
                            }
                        }
                        miniId = codeConfig?.data?.miniprogramId
                        // The path from the config replaces the entry url only when the lookup
                        // succeeded and the path is non-empty; the version goes in as a query
                        // parameter, e.g. "pages/a" with "1.2" gives
                        // "pages/a?miniprogramVersion=1.2", and "pages/a?x=1" gives
                        // "pages/a?x=1&miniprogramVersion=1.2".
                        if (codeConfig?.isSuccess == true) {
                            var path = codeConfig.data?.miniprogramPath
                            if (!path.isNullOrEmpty()) {
                                val version = codeConfig.data?.miniprogramVersion
                                if (!version.isNullOrEmpty()) {
                                    if (path.contains("?")) {
                                        path = "$path&miniprogramVersion=$version"
                                    } else {
                                        path = "$path?miniprogramVersion=$version"
                                    }
                                }
                                miniPath = path
                            }
                        }
                    }

                    // A single entry left without a path makes the whole call return null,
                    // discarding entries already added.
                    if (miniPath.isNullOrEmpty()) {
                        //错误拦截
                        return@withContext null
                    }

                    if (!miniPath.startsWith("godzilla://")) {
                        miniPath = "godzilla://$miniId/$miniPath"
                    }

                    val miniWidgetDeployBuilder = GZLMiniWidgetDeployBuilder.create(miniPath, 2).build()
                    // An entry whose deploy builder cannot be built is skipped; the others still
                    // go into the widget.
                    if (miniWidgetDeployBuilder == null) {
                        continue
                    }
                    if (builderk.getLifecycleCallback() != null) {
                        miniWidgetDeployBuilder.setLifecycleCallback(builderk.getLifecycleCallback())
                    }
                    if (builderk.getErrorCallback() != null) {
                        miniWidgetDeployBuilder.setErrorCallback(builderk.getErrorCallback())
                    }
                    builder.addDeploy(miniWidgetDeployBuilder)
                }
                // The widget is built even if the loop added no deploy.
                builder.setStyle(2).build()
            }
        }
    }

    override fun showMiniWidgetDialog(
        context: Context?,
        url: String?,
        resultCallback: IMiniAppResultCallback<Dialog>?
    ) {
        // Adapts the single-result callback onto the show/dismiss callback; only the shown dialog
        // is delivered to the caller.
        showMiniWidgetDialog(context, url, object : IMiniAppWidgetDialogCB {
            override fun onDialogShow(dialog: Dialog) {
                resultCallback?.onResult(dialog)
            }

            override fun onDialogDismiss(dialog: Dialog) {
                GZLLog.info("AbsMiniWidgetService", "widget is not support")
            }
        })
    }

    @Deprecated(
        "The showGravity property has been deprecated and can be used to specify the display of popup widgets by passing miniPosition top/bottom through the url",
        ReplaceWith("showMiniWidgetDialog(context, url, null)")
    )
    override fun showMiniWidgetDialog(
        context: Context?,
        url: String?,
        @GravityInt showGravity: Int
    ) {
        // The cast picks the IMiniAppWidgetDialogCB overload, since a bare null would match both
        // callback overloads.
        showMiniWidgetDialog(context, url, null as IMiniAppWidgetDialogCB?)
    }

    companion object
}
