/*
 * Passes the scenes as a parcelable ArrayList under "arg_items". The base sheet shows them through
 * AISceneControlListAdapter.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.adapter.AISceneControlListAdapter
import com.calverex.smart.ai.aiassistant.ui.data.SceneData

/**
 * The scenes an answer ran or switched.
 */
class SceneListFragment : SkillListSheetFragment() {
    /**
     * Reads the arguments again on every access and yields an empty list when the key is missing.
     */
    private val scenes: List<SceneData>
        get() = arguments?.getParcelableArrayList<SceneData>("arg_items").orEmpty()

    override fun title(): String = getString(R.string.ai_scene_control_list_title)

    override fun createAdapter(): RecyclerView.Adapter<*> = AISceneControlListAdapter(scenes)

    companion object {
        fun newInstance(scenes: List<SceneData>) = SceneListFragment().apply {
            // putParcelableArrayList needs an ArrayList, hence the copy.
            arguments = Bundle().apply { putParcelableArrayList("arg_items", ArrayList(scenes)) }
        }
    }
}
