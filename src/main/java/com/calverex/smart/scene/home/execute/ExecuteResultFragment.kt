/*
 * Dialog that loads one scene of the current home by the id in its arguments, runs it through the
 * scene repository and shows the outcome. The view is built in code: a title and a status line,
 * then one line per action, added only when the run succeeded. Each action line gives the action's
 * entity name (or id) and says sent or offline, depending on whether its device is cloud-online.
 * Loading and running happen in a coroutine tied to the view's lifecycle, so destroying the view
 * cancels them.
 */
package com.calverex.smart.scene.home.execute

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
import com.calverex.smart.scene.repository.api.SceneRepository
import com.calverex.smart.scene.repository.repository.DefaultSceneRepository
import kotlinx.coroutines.launch

/**
 * Runs a tap-to-run scene and shows how it went: the scene, then each action's device and whether
 * the command reached it.
 */
class ExecuteResultFragment : DialogFragment() {

    /**
     * Public and mutable so a different repository can be set before the view is created; it is
     * read when the coroutine runs.
     */
    var repository: SceneRepository = DefaultSceneRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 16 dp in pixels, truncated: at density 2.0 this is 32 px on every side.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        val title = TextView(context).also { root.addView(it) }
        val status = TextView(context).apply { id = R.id.scene_execute_result_status }.also { root.addView(it) }
        // A missing scene id becomes an empty string and is still passed to loadSimpleScene.
        val sceneId = requireArguments().getString(EXTRA_SCENE_ID).orEmpty()
        viewLifecycleOwner.lifecycleScope.launch {
            val scene = repository.loadSimpleScene(RelationUtil.getCurrentHomeId(), sceneId)
            // executeScene runs only when the scene loaded. A null scene counts as failed and
            // leaves the title blank.
            val done = scene != null && repository.executeScene(scene)
            title.text = scene?.name
            status.setText(if (done) R.string.scene_execute_result_done else R.string.scene_execute_result_failed)
            if (!done) return@launch
            // done is true only when scene was non-null, so the !! cannot throw here.
            scene!!.actions.orEmpty().forEach { action ->
                val online = DeviceUtil.getDeviceBean(action.entityId)?.isCloudOnline == true
                root.addView(TextView(context).apply {
                    text = "${action.entityName ?: action.entityId}: " + getString(
                        if (online) R.string.scene_execute_result_sent else R.string.scene_execute_result_offline
                    )
                })
            }
        }
        return root
    }

    companion object {
        private const val EXTRA_SCENE_ID = "extra_scene_id"

        fun newInstance(sceneId: String) = ExecuteResultFragment().apply {
            arguments = Bundle().apply { putString(EXTRA_SCENE_ID, sceneId) }
        }
    }
}
