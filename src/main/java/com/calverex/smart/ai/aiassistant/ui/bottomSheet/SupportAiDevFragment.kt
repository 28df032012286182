/*
 * Keeps one SupportAiDevAdapter as the sheet's list adapter. After the base has set up the list,
 * it fills the adapter from AIBusiness().requestAiHomeDevices. The list stays empty until the
 * request succeeds.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import java.util.ArrayList

/**
 * The home's devices the assistant can control, as the supported-device page lists them.
 */
class SupportAiDevFragment : SkillListSheetFragment() {
    /**
     * A single instance, so the adapter the base attaches is the same one the request result
     * fills.
     */
    private val adapter = SupportAiDevAdapter()

    override fun title(): String = getString(R.string.ai_device_support_title)

    override fun createAdapter(): RecyclerView.Adapter<*> = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first so the adapter is already attached when the result arrives.
        super.onViewCreated(view, savedInstanceState)
        AIBusiness().requestAiHomeDevices(object : Business.ResultListener<ArrayList<AiHomeDevice>> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<AiHomeDevice>?, apiName: String?) {
                // A null result shows an empty list.
                adapter.setDevices(bizResult.orEmpty())
            }

            // A failure leaves the list empty; nothing is shown to the user.
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<AiHomeDevice>?, apiName: String?) {
            }
        })
    }

    companion object {
        fun show(manager: FragmentManager, tag: String) {
            // The tag is passed straight to DialogFragment.show.
            SupportAiDevFragment().show(manager, tag)
        }
    }
}
