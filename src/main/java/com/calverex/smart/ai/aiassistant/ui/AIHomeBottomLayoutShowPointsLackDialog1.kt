/*
 * When a link is clicked, reports a stat event carrying the UTM id and the medium
 * "chat_quota_exhaust". It then appends the same two values to the link as query parameters and
 * opens it through UrlRouter. Uri.Builder appends these parameters, so any of the same name
 * already in the link stay beside them.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.net.Uri
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.api.router.UrlRouter

/**
 * 积分不足弹框中链接的点击处理：上报埋点并携带 UTM 参数跳转
 * 
 * @param utmRtid UTM 追踪ID
 * @param layout 底部输入区域布局管理类引用
 */
class AIHomeBottomLayoutShowPointsLackDialog2(
    private val utmRtid: String,
    private val layout: AIHomeBottomLayout
) : (String) -> Unit {
    override fun invoke(url: String) {
        AiStatUtils.reportStat(
            "thing_ERgU0naUC8iIpTRx5OoX3sq2qEtLTpq6",
            mapOf(
                "utm_rtid" to utmRtid,
                "utm_medium" to "chat_quota_exhaust"
            )
        )
        val generatorUrl = Uri.parse(url).buildUpon()
            .appendQueryParameter("utm_rtid", utmRtid)
            .appendQueryParameter("utm_medium", "chat_quota_exhaust")
            .build()
            .toString()
        UrlRouter.open(layout.context, generatorUrl)
    }
}
