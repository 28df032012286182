/*
 * Each show call builds a new bottom sheet with a title, an optional footer and a list of run
 * modes. Clicking a mode that is not configured and has a route closes the sheet and passes the
 * mode to onOpenModeRoute. Clicking any other mode that is not already selected writes the mode's
 * value to the device property. Only on success does the sheet close and onPropertySetSuccess get
 * called. Clicking the selected mode does nothing.
 */
package com.calverex.smart.energy.card.card.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calverex.smart.energy.card.api.EnergyEmsDevicePropertySetBusiness
import com.calverex.smart.energy.card.bean.RunModeItem
import com.calverex.smart.energy.card.databinding.EnergyCardDialogRunModeBinding
import com.calverex.smart.energy.card.databinding.EnergyCardDialogRunModeItemBinding
import com.calverex.smart.energy.card.utils.EnergyCardBottomSheetHelper
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.energy.card.utils.setThrottledClickListener

/**
 * Run mode picker popup: a mode that is not configured opens its own route, any other mode is set
 * on the device.
 */
class RunModePickerDialogDelegate(
    private val context: Context,
    private val onPropertySetSuccess: (String, String, String) -> Unit,
    private val onOpenModeRoute: (RunModeItem, String, String) -> Unit,
) {

    /**
     * code names the device property that the chosen mode's value is written to. Each show logs
     * its mode count.
     */
    fun show(devId: String, code: String, title: String, modes: List<RunModeItem>, footer: String?) {
        EnergyCardTrace.trace(LOG_TAG, "run_mode_dialog_show", devId, "code=$code modes=${modes.size}")
        val dialog = BottomSheetDialog(context)
        val binding = EnergyCardDialogRunModeBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        EnergyCardBottomSheetHelper.setupDialogContent(context, dialog, binding.root)

        binding.titleText.text = title
        binding.footerText.text = footer
        // A null or blank footer hides the text row instead of showing an empty line.
        binding.footerText.visibility = if (footer.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.modeList.layoutManager = LinearLayoutManager(context)
        binding.modeList.adapter = ModeAdapter(modes) { item ->
            if (item.state == RunModeItem.State.NOT_CONFIGURED && !item.routeUrl.isNullOrBlank()) {
                dialog.dismiss()
                onOpenModeRoute(item, devId, code)
            } else if (item.state != RunModeItem.State.SELECTED) {
                // On failure the sheet stays open for another pick, and nothing is reported.
                EnergyEmsDevicePropertySetBusiness().setSingleProperty(devId, devId, code, item.value) { isSuccess ->
                    if (isSuccess) {
                        dialog.dismiss()
                        onPropertySetSuccess(devId, code, item.value)
                    }
                }
            }
        }
        dialog.show()
    }

    /**
     * Binds a fixed list: the modes are given once and the adapter never changes them.
     */
    private class ModeAdapter(
        private val modes: List<RunModeItem>,
        private val onClick: (RunModeItem) -> Unit
    ) : RecyclerView.Adapter<ModeAdapter.Holder>() {

        class Holder(val binding: EnergyCardDialogRunModeItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(EnergyCardDialogRunModeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = modes.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = modes[position]
            holder.binding.labelText.text = item.title
            holder.binding.iconImage.setImageURI(item.iconUrl)
            // INVISIBLE keeps the check mark's space, so labels stay aligned whether or not a row
            // is selected.
            holder.binding.checkImage.visibility = if (item.state == RunModeItem.State.SELECTED) View.VISIBLE else View.INVISIBLE
            holder.binding.root.setThrottledClickListener { onClick(item) }
        }
    }

    private companion object {
        /**
         * logTagOf gives "EnergyCard-RunModePickerDialogDelegate".
         */
        private val LOG_TAG = logTagOf(RunModePickerDialogDelegate::class.java)
    }
}
