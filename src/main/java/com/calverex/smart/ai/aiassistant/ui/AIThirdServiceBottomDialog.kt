package com.calverex.smart.ai.aiassistant.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.bean.ThirdServiceBean
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The third-party services the assistant may act through, each with whether the user granted it.
 */
class AIThirdServiceBottomDialog : BottomSheetDialogFragment() {

    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (16 * resources.displayMetrics.density).toInt()
        list = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                textSize = 16f
                setText(R.string.ai_third_service_title)
            })
        }
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AIBusiness().getThirdServiceList(object : Business.ResultListener<ArrayList<ThirdServiceBean>> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<ThirdServiceBean>?, apiName: String?) {
                showServices(emptyList())
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<ThirdServiceBean>?, apiName: String?) {
                showServices(bizResult.orEmpty())
            }
        })
    }

    private fun showServices(services: List<ThirdServiceBean>) {
        if (!isAdded) return
        if (services.isEmpty()) {
            list.addView(TextView(requireContext()).apply { setText(R.string.ai_third_service_empty) })
            return
        }
        services.forEach { service ->
            list.addView(TextView(requireContext()).apply {
                text = if (service.authGrant == 1) "${service.name} ✓" else service.name
            })
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AIThirdServiceBottomDialog = AIThirdServiceBottomDialog()
    }
}
