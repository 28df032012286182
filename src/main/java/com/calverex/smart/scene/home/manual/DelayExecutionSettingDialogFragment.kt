/*
 * Dialog with a minute picker, 1 to 1440 and starting at 5, that schedules one delayed run of a
 * scene. Pending runs live in the companion: a main-thread scope that outlives every dialog, and a
 * map from scene id to its waiting job. schedule cancels the scene's earlier job before launching
 * a new one, so each scene has at most one pending run. When the wait ends, the job removes itself
 * from the map, loads the scene in the home that was current when it was scheduled, and runs it.
 */
package com.calverex.smart.scene.home.manual

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.repository.repository.DefaultSceneRepository
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sets a tap-to-run scene to run once after a number of minutes.
 */
class DelayExecutionSettingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sceneId = requireArguments().getString(EXTRA_SCENE_ID).orEmpty()
        val picker = NumberPicker(requireContext()).apply {
            id = R.id.scene_delay_execution_minutes
            minValue = 1
            maxValue = MAX_MINUTES
            value = 5
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.scene_delay_execution_title)
            .setView(picker)
            .setPositiveButton(android.R.string.ok) { _, _ -> schedule(sceneId, picker.value) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        private const val EXTRA_SCENE_ID = "extra_scene_id"
        /**
         * 24 × 60 = 1440 minutes, one day.
         */
        private const val MAX_MINUTES = 24 * 60

        /**
         * SupervisorJob keeps one failed run from cancelling the other pending runs. The scope is
         * never cancelled, so jobs survive the dialog's dismissal.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private val delayed = ConcurrentHashMap<String, Job>()

        fun newInstance(sceneId: String) = DelayExecutionSettingDialogFragment().apply {
            arguments = Bundle().apply { putString(EXTRA_SCENE_ID, sceneId) }
        }

        /** Replaces any delayed run the scene already has. */
        fun schedule(sceneId: String, minutes: Int) {
            // Read now, so switching home during the wait does not change which home the scene is
            // loaded from.
            val homeId = RelationUtil.getCurrentHomeId()
            delayed.remove(sceneId)?.cancel()
            delayed[sceneId] = scope.launch {
                // Minutes are turned into milliseconds as a Long: 5 minutes waits 300 000 ms.
                delay(minutes * 60_000L)
                // Removed before the run starts, so cancel returns false once the wait is over.
                delayed.remove(sceneId)
                val repository = DefaultSceneRepository()
                repository.loadSimpleScene(homeId, sceneId)?.let { repository.executeScene(it) }
            }
        }

        /** Drops the scene's pending delayed run; false when it has none. */
        fun cancel(sceneId: String): Boolean = delayed.remove(sceneId)?.let { it.cancel(); true } ?: false
    }
}
