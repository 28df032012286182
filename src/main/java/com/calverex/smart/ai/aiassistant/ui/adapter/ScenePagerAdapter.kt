/*
 * Feeds three pages of SceneListPageFragment, each built from the same scene list filtered by page
 * position.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.SceneListPageFragment
import com.calverex.smart.ai.aiassistant.ui.data.SceneData

class ScenePagerAdapter(
    fragment: Fragment,
    private val scenes: List<SceneData>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment {
        // Position 1 keeps only type 1 and position 2 only type 2. Position 0 falls to the else
        // branch and gets the full, unfiltered list.
        val filteredScenes = when (position) {
            1 -> scenes.filter { it.type == 1 }
            2 -> scenes.filter { it.type == 2 }
            else -> scenes
        }
        return SceneListPageFragment.newInstance(filteredScenes)
    }
}
