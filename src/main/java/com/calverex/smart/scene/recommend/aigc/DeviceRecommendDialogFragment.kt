/*
 * Builds its view in code: a title, a column of check boxes with one per recommended scene, an
 * empty text and an add button. While the view lives it collects two flows of
 * DeviceRecommendViewModel. The recommends flow rebuilds the check boxes. The added flow toasts
 * each outcome and closes the dialog once nothing is left to add. The add button sends the checked
 * scenes, with the current home id, to the view model. Recommendations come from one device when a
 * device id argument is set, otherwise from every device of the current home.
 */
package com.calverex.smart.scene.recommend.aigc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.calverex.sample.R
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.execute.DeviceUtil
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The scenes recommended for a device (or for every device of the current home), to add at once.
 */
@AndroidEntryPoint
class DeviceRecommendDialogFragment : Hilt_DeviceRecommendDialogFragment() {

    private val viewModel: DeviceRecommendViewModel by viewModels()
    /**
     * Maps each shown scene to its check box. It is cleared and refilled on each recommends
     * emission, and it is the only record of which scenes are checked.
     */
    private val checks = mutableMapOf<NormalScene, CheckBox>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val empty = TextView(context).apply { setText(R.string.scene_recommend_device_empty) }
        val add = Button(context).apply {
            id = R.id.scene_recommend_add
            setText(R.string.scene_recommend_add)
            setOnClickListener {
                // With nothing checked the list is empty, and the view model's add returns without
                // doing anything.
                viewModel.add(RelationUtil.getCurrentHomeId(), checks.filterValues { it.isChecked }.keys.toList())
            }
        }
        dialog?.setTitle(R.string.scene_recommend_device_title)
        // Collectors on the view lifecycle scope stop when the view is destroyed. A rebuilt view
        // starts again, and since recommends is a StateFlow it first receives the current list.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.recommends.collect { scenes ->
                list.removeAllViews()
                checks.clear()
                scenes.forEach { scene ->
                    checks[scene] = CheckBox(context).apply { text = scene.name }.also { list.addView(it) }
                }
                // An empty list shows the empty text and disables the add button.
                empty.visibility = if (scenes.isEmpty()) View.VISIBLE else View.GONE
                add.isEnabled = scenes.isNotEmpty()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.added.collect { result ->
                val text = if (result is Result.Success) getString(R.string.scene_recommend_added, result.data.size)
                else getString(R.string.scene_execute_result_failed)
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                // Closes only after a successful add that left no recommendations. A partial add
                // keeps the dialog open with the rest, and a failure only shows a toast.
                if (result is Result.Success && viewModel.recommends.value.isEmpty()) dismissAllowingStateLoss()
            }
        }
        val devId = arguments?.getString(EXTRA_DEV_ID)
        // A device id that DeviceUtil cannot resolve gives no devices, so the list stays empty.
        val devices = if (devId != null) listOfNotNull(DeviceUtil.getDeviceBean(devId))
        else ThingHomeDataManager.getInstance().getHomeDeviceList(RelationUtil.getCurrentHomeId()).orEmpty()
        // Loads only when the view model holds no list yet. A view model kept across re-creation
        // therefore keeps its list and what has already been removed from it.
        if (viewModel.recommends.value.isEmpty()) viewModel.load(devices) { device, on ->
            getString(if (on) R.string.scene_recommend_turn_on else R.string.scene_recommend_turn_off, device.name)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply { setText(R.string.scene_recommend_device_title) })
            addView(list)
            addView(empty)
            addView(add)
        }
    }

    companion object {
        private const val EXTRA_DEV_ID = "extra_dev_id"

        /**
         * A null devId is stored as a null string. It reads back as null, which selects every
         * device of the home.
         */
        fun newInstance(devId: String?) = DeviceRecommendDialogFragment().apply {
            arguments = Bundle().apply { putString(EXTRA_DEV_ID, devId) }
        }

        /** Shows the recommendations for a device the user just added (null: every device of the home). */
        fun show(activity: FragmentActivity, devId: String?) {
            val manager = activity.supportFragmentManager
            // Returns without showing when the activity is finishing or the manager has saved its
            // state, because committing a fragment transaction then throws.
            if (activity.isFinishing || manager.isStateSaved) return
            newInstance(devId).show(manager, DeviceRecommendDialogFragment::class.java.name)
        }
    }
}
