/*
 * Shows a dialog listing the devices that a scene's actions target and that are either missing
 * from the device store or not cloud-online. The padded vertical layout is built in code. The
 * scene loads in the view's lifecycle scope, so device rows, or a none-found row, are appended
 * after onCreateView returns.
 */
package com.calverex.smart.scene.home.offline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.execute.DeviceUtil
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.repository.repository.DefaultSceneRepository
import kotlinx.coroutines.launch

/**
 * The devices of a scene that are offline (or gone from the home), which the scene can't reach.
 */
class SceneOfflineDeviceListDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 16 dp in pixels; at density 2.0 each side gets 32 px.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        root.addView(TextView(context).apply { setText(com.calverex.smart.scene.business.R.string.scene_offline_device_list) })
        val sceneId = requireArguments().getString(EXTRA_SCENE_ID).orEmpty()
        viewLifecycleOwner.lifecycleScope.launch {
            val scene = DefaultSceneRepository().loadSimpleScene(RelationUtil.getCurrentHomeId(), sceneId)
            // Keeps actions with an entity id whose device record is absent or whose isCloudOnline
            // is false or null; distinctBy leaves one row per device.
            val offline = scene?.actions.orEmpty()
                .filter { it.entityId != null && DeviceUtil.getDeviceBean(it.entityId)?.isCloudOnline != true }
                .distinctBy { it.entityId }
            offline.forEach { action ->
                root.addView(TextView(context).apply {
                    // Prefers the current device name, then the name stored on the action, then
                    // the raw id.
                    text = DeviceUtil.getDeviceBean(action.entityId)?.name ?: action.entityName ?: action.entityId
                })
            }
            if (offline.isEmpty()) {
                root.addView(TextView(context).apply { setText(R.string.scene_offline_devices_none) })
            }
        }
        return root
    }

    companion object {
        private const val EXTRA_SCENE_ID = "extra_scene_id"

        /**
         * Use this factory so the scene id reaches onCreateView through the arguments.
         */
        fun newInstance(sceneId: String) = SceneOfflineDeviceListDialogFragment().apply {
            arguments = Bundle().apply { putString(EXTRA_SCENE_ID, sceneId) }
        }
    }
}
