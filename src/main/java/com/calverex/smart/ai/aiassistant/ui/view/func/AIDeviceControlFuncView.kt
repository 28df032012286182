/*
 * Lists the home's devices as check boxes when shown, fetching them anew on each show. The ticked
 * set lives in the activity-scoped device view model. Each toggle writes the new selection there
 * and asks the shared result view model to show the device-control result, which
 * AIAgentFuncResultView observes to display the picks.
 */
package com.calverex.smart.ai.aiassistant.ui.view.func

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.ai.aiassistant.ui.vm.func.AIAgentFuncResultViewModel
import com.calverex.smart.ai.aiassistant.ui.vm.func.AIDeviceControlFuncViewModel
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * The device-control agent's picker: the home's devices, each ticked one joins the next command.
 */
class AIDeviceControlFuncView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AIAgentFuncView {

    private var keyboardListener: KeyboardListener? = null

    init {
        orientation = VERTICAL
        visibility = GONE
    }

    override fun isAvailable(): Boolean = true

    override fun setFuncViewKeyboardListener(listener: KeyboardListener?) {
        keyboardListener = listener
    }

    override fun getRealView(): View = this

    fun show() {
        keyboardListener?.onHideKeyboard()
        visibility = VISIBLE
        AIBusiness().requestAiHomeDevices(object : Business.ResultListener<ArrayList<AiHomeDevice>> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<AiHomeDevice>?, apiName: String?) {
                // A failed request clears the list rather than keeping the devices from an earlier
                // show.
                showDevices(emptyList())
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<AiHomeDevice>?, apiName: String?) {
                showDevices(bizResult.orEmpty())
            }
        })
    }

    fun hide() {
        visibility = GONE
    }

    private fun showDevices(devices: List<AiHomeDevice>) {
        val activity = findFragmentActivity() ?: return
        val model = ViewModelProvider(activity).get(AIDeviceControlFuncViewModel::class.java)
        // The current selection is read into a local set on each rebuild, so earlier ticks survive
        // a refetch. For example, selected ids {a} and fetched devices [a, b] show a ticked and b
        // unticked.
        val selected = model.getSelectedDevices().value.orEmpty().map { it.devId }.toMutableSet()
        removeAllViews()
        devices.forEach { device ->
            addView(CheckBox(context).apply {
                text = device.name
                isChecked = device.devId in selected
                setOnCheckedChangeListener { _, checked ->
                    if (checked) selected.add(device.devId) else selected.remove(device.devId)
                    // The selection is written in fetch order and holds only fetched devices, so a
                    // ticked id that is missing from this fetch is dropped on the next toggle.
                    model.setSelectedDevices(devices.filter { it.devId in selected })
                    ViewModelProvider(activity).get(AIAgentFuncResultViewModel::class.java)
                        .showResult(AgentFuncResultType.DEVICE_CONTROL)
                }
            })
        }
    }
}
