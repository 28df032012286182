/*
 * Shows scenes in a full-height bottom sheet that cannot be hidden, with a toolbar and three tabs
 * over a ViewPager2. newInstance puts the scene list into the arguments. onViewCreated reads it
 * back, builds the pager and tabs, and then sets up the toolbar. ScenePagerAdapter receives the
 * whole list, and a tab listener bolds the selected tab's label and returns the others to normal
 * weight. The toolbar's only action closes the sheet.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.FragmentSceneFindMoreBinding
import com.calverex.smart.ai.aiassistant.ui.adapter.ScenePagerAdapter
import com.calverex.smart.ai.aiassistant.ui.data.SceneData
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean

/**
 * Scene Find More ListFragment
 *
 */
class SceneFindMoreListFragment : BottomSheetDialogFragment() {
    private lateinit var binding: FragmentSceneFindMoreBinding

    /**
     * This is filled in onViewCreated before initTabsAndViewPager reads it; calling that method
     * earlier throws, because the lateinit property is still unset.
     */
    private lateinit var scenes: List<SceneData>

    companion object {
        /**
         * New Instance
         */
        fun newInstance(scenes: List<SceneData>): SceneFindMoreListFragment {
            val fragment = SceneFindMoreListFragment()
            val args = Bundle()
            args.putParcelableArrayList("arg_items", ArrayList(scenes))
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentSceneFindMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        dialog?.let {
            val bottomSheet: View? = it.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                BottomSheetBehavior.from(sheet).apply {
                    // Because the sheet is not hideable, dragging it down cannot hide it; it is
                    // also sized to MATCH_PARENT and opened expanded.
                    this.isHideable = false
                    sheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    sheet.requestLayout()
                    state = BottomSheetBehavior.STATE_EXPANDED
                    sheet.setBackgroundResource(R.drawable.bg_scene_find_more_sheet)
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument becomes an empty list, which is still handed to the pager adapter.
        scenes =
            arguments?.getParcelableArrayList<SceneData>("arg_items") ?: arrayListOf()
        initTabsAndViewPager()
        setupToolbar()
    }

    fun initTabsAndViewPager() {
        // Titles are looked up by pager position, so the adapter must report at most three pages
        // or the lookup goes out of range.
        val tabTitles = listOf(
            getString(R.string.scene_tab_first),
            getString(R.string.scene_tab_second),
            getString(R.string.scene_tab_third)
        )

        val adapter = ScenePagerAdapter(this, scenes)
        binding.viewPager.adapter = adapter

        // Connect TabLayout with ViewPager2
        TabLayoutMediator(binding.tabLayout, binding.viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = tabTitles[position]
            }).attach()

        // Scrollable mode lets tabs keep their natural widths and scroll sideways instead of being
        // squeezed to fit.
        binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Expects the tab's label to be the second child of the tab view; if that child is not
            // a TextView, the cast yields null and nothing changes. setTypeface keeps the current
            // face and changes only the style.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.view?.getChildAt(1) as? TextView)?.apply {
                    setTypeface(typeface, Typeface.BOLD)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.view?.getChildAt(1) as? TextView)?.apply {
                    setTypeface(typeface, Typeface.NORMAL)
                }
            }

            // Reselecting re-applies bold, so the label stays bold however often it is tapped.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                (tab?.view?.getChildAt(1) as? TextView)?.apply {
                    setTypeface(typeface, Typeface.BOLD)
                }
            }
        })
        // The listener reacts only to later changes, so the tab already selected when the mediator
        // attaches is bolded here directly.
        val selectedTab = binding.tabLayout.getTabAt(binding.tabLayout.selectedTabPosition)
        (selectedTab?.view?.getChildAt(1) as? TextView)?.apply {
            setTypeface(typeface, Typeface.BOLD)
        }
    }

    private fun setupToolbar() {
        binding.toolbar.apply {
            setTitleRes(R.string.scene_find_more_title)
            // Clearing the existing actions first keeps a single close icon if setupToolbar runs
            // again on the same toolbar.
            removeAllActions()
            addAction(
                ToolbarBean(
                    ToolbarActionType.Icon,
                    R.drawable.ic_close,
                    {
                        dismiss()
                    }
                )
            )
        }
    }
}
