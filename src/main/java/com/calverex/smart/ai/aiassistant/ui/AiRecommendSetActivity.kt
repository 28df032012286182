package com.calverex.smart.ai.aiassistant.ui

import android.os.Bundle
import android.widget.Switch
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar
import com.calverex.stencil.base.activity.BaseActivity

/**
 * AI recommendation settings: the smart action recommendation switch. A change is kept in the
 * recommend repo and answered with RESULT_OK.
 */
class AiRecommendSetActivity : BaseActivity() {

    override fun getPageName(): String = "AiRecommendSetActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_recommend_set_activity)
        findViewById<ThingCommonToolbar>(R.id.toolbar).apply {
            setTitleRes(R.string.ai_assistant_recom_setting)
            setBackClickListener { finish() }
        }
        val repo = AIRecoMemoryRepo.getInstance()
        findViewById<Switch>(R.id.sw_recommend).apply {
            isChecked = repo.getRecommendData()?.recommendSmartActionSwitch ?: true
            setOnCheckedChangeListener { _, checked ->
                val data = repo.getRecommendData() ?: AIRecommendData()
                repo.handleRecommendData(data.copy(recommendSmartActionSwitch = checked), RecommenRequestFromType.OTHER)
                setResult(RESULT_OK)
            }
        }
    }
}
