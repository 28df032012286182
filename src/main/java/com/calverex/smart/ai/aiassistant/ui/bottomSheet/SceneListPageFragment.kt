/*
 * Builds its whole view in code: a RecyclerView with a vertical linear layout and an
 * AISceneControlListAdapter. The scenes come from the "scenes" argument, not the "arg_items" key
 * that the sheets use.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.ui.adapter.AISceneControlListAdapter
import com.calverex.smart.ai.aiassistant.ui.data.SceneData

/**
 * One tab of the scene sheet: its scenes as a list.
 */
class SceneListPageFragment : Fragment() {

    /**
     * Inflates no layout; the RecyclerView itself is the fragment's root view.
     */
    override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            // A missing argument gives an empty list, not a crash.
            adapter = AISceneControlListAdapter(arguments?.getParcelableArrayList<SceneData>("scenes").orEmpty())
        }

    companion object {
        fun newInstance(scenes: List<SceneData>) = SceneListPageFragment().apply {
            // The scenes travel in the arguments as a parcelable ArrayList.
            arguments = Bundle().apply { putParcelableArrayList("scenes", ArrayList(scenes)) }
        }
    }
}
