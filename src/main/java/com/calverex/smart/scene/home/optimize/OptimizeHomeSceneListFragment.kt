/*
 * Shows the current relation's scenes of the subclass's sceneType in a RecyclerView that joins the
 * scene rows with an empty placeholder. Each onResume calls refresh, which loads all scenes
 * remotely, filters them by type and feeds both adapters, so exactly one of the two has rows. Row
 * taps route back to onRun and onSwitch, which launch in the view lifecycle scope. A switch change
 * refreshes the list afterwards so the toggles follow the store.
 */
package com.calverex.smart.scene.home.optimize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.util.MicroServiceUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.core.domain.home.LoadSceneAllFromRemoteUseCase
import com.calverex.smart.scene.core.domain.home.SwitchAutomationParams
import com.calverex.smart.scene.core.domain.home.SwitchAutomationUseCase
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.home.SceneNavigationAction
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.constant.SceneType
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.repository.api.SceneRepository
import com.calverex.smart.scene.repository.repository.DefaultSceneRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One scene home tab: the home's scenes of one type from the scene store. Manual scenes run on
 * tap; automations are switched on and off. A row opens the scene's detail page to edit it.
 */
abstract class OptimizeHomeSceneListFragment : Fragment() {

    protected abstract val sceneType: SceneType

    private val repository: SceneRepository = DefaultSceneRepository()
    private val loadScenes = LoadSceneAllFromRemoteUseCase(repository, Dispatchers.IO)
    private val switchAutomation = SwitchAutomationUseCase(repository, Dispatchers.IO)
    private val sceneAdapter = SceneAdapter()
    /**
     * Assigned in onCreateView rather than at construction, because a subclass sets its sceneType
     * override only after this class's initializers have run.
     */
    private lateinit var emptyAdapter: EmptyAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        emptyAdapter = EmptyAdapter(object : OnSceneAddClickListener {
            override fun onAddClick() {
                // Passes null as the scene; if getSceneConstructService returns null, the click
                // does nothing.
                MicroServiceUtil.getSceneConstructService()?.openSceneEdit(requireActivity(), null)
            }
        }, type = sceneType.type)
        return RecyclerView(inflater.context).apply {
            id = R.id.scene_list
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = ConcatAdapter(sceneAdapter, emptyAdapter)
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun refresh() {
        // The view lifecycle scope cancels the load when the view is destroyed; calling refresh
        // while no view exists throws from viewLifecycleOwner.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any result other than Success, such as loading or error, counts as no scenes, so a
            // failed load shows the empty placeholder.
            val scenes = when (val result = loadScenes(RelationUtil.getRelationId())) {
                is Result.Success -> result.data.filter { it.sceneType() == sceneType }
                else -> emptyList()
            }
            sceneAdapter.submit(scenes)
            // listOf(0) is the single marker that makes EmptyAdapter show its one placeholder row.
            emptyAdapter.submitList(if (scenes.isEmpty()) listOf(0) else emptyList())
        }
    }

    /**
     * Runs a manual scene once and reports success or failure with a toast; the list itself is not
     * reloaded.
     */
    private fun onRun(scene: NormalScene) {
        viewLifecycleOwner.lifecycleScope.launch {
            val done = repository.executeScene(scene)
            L.i(TAG, "run ${scene.id}: $done")
            UIUtil.showToast(requireContext(), getString(if (done) R.string.scene_run_done else R.string.scene_run_failed))
        }
    }

    private fun onSwitch(scene: NormalScene, enable: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            val result = switchAutomation(SwitchAutomationParams(scene.id, enable))
            // Anything but a Success carrying true, such as an Error or Success(false), counts as
            // failure.
            if ((result as? Result.Success)?.data != true) {
                UIUtil.showToast(requireContext(), getString(R.string.scene_switch_failed))
            }
            // Refreshes even on failure, so a switch the user flipped is rebound to the stored
            // isEnabled.
            refresh()
        }
    }

    private inner class SceneAdapter : RecyclerView.Adapter<SceneAdapter.Holder>() {
        private var scenes: List<NormalScene> = emptyList()

        fun submit(list: List<NormalScene>) {
            scenes = list
            // Replaces the whole list and rebinds every row, with no diffing.
            notifyDataSetChanged()
        }

        override fun getItemCount() = scenes.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.scene_home_list_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val scene = scenes[position]
            holder.name.text = scene.name
            val automation = sceneType == SceneType.SCENE_TYPE_AUTOMATION
            holder.run.visibility = if (automation) View.GONE else View.VISIBLE
            holder.switch.visibility = if (automation) View.VISIBLE else View.GONE
            holder.run.setOnClickListener { onRun(scene) }
            holder.itemView.setOnClickListener {
                SceneNavigationAction.NavigationToDetail(scene).navigation(requireActivity(), childFragmentManager)
            }
            // The listener is cleared before isChecked is set, so rebinding a recycled row does
            // not fire onSwitch.
            holder.switch.setOnCheckedChangeListener(null)
            holder.switch.isChecked = scene.isEnabled
            holder.switch.setOnCheckedChangeListener { _, checked -> onSwitch(scene, checked) }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.scene_item_name)
            val run: Button = view.findViewById(R.id.scene_item_run)
            val switch: CompoundButton = view.findViewById(R.id.scene_item_switch)
        }
    }

    companion object {
        private const val TAG = "SceneHomeList"
    }
}
