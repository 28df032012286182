/*
 * Hosts a ViewPager2 of add-entry pages under a row of tab text views, and keeps the selected tab,
 * the pager position and the view model's state in step. onCreate inflates the binding, builds the
 * tab list, attaches the adapter, sets the starting tab and page, then binds the observers that
 * drive the filter badge, result text and guide button. The adapter and view model are built
 * lazily on first access, and the view model needs the intent's "data" extra, so neither may be
 * read before onCreate. The adapter calls back into isTypeAttachable as its OnPagerAttachListener.
 */
package com.calverex.smart.add

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.home.adv.HomeModel
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.adv.databinding.ActivityHomeAdvAddEntryBinding
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispecs.component.util.TextViewDrawableShader
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.ActivityUtils

internal class AddEntryActivity : BaseActivity(), OnPagerAttachListener {

    /**
     * The lambda runs only on the first read of pagerAdapter, so createPagerAdapter, declared
     * below, is already set by then.
     */
    private val pagerAdapterLazy = lazy { createPagerAdapter() }

    val pagerAdapter: AddEntryPagerAdapter
        get() = pagerAdapterLazy.value

    /**
     * The activity is passed twice, once as the host and once as the OnPagerAttachListener.
     */
    private val createPagerAdapter: () -> AddEntryPagerAdapter = {
        AddEntryPagerAdapter(this, viewModel, this)
    }

    private val viewModelLazy = lazy { createViewModel() }

    val viewModel: AddEntryViewModel
        get() = viewModelLazy.value

    /**
     * Reads the intent, so it must not run during construction; the "data" extra is cast straight
     * to a non-null list.
     */
    private val createViewModel: () -> AddEntryViewModel = {
        AddEntryViewModel(
            this,
            intent.getSerializableExtra("data") as ArrayList<AddEntryBean>
        )
    }

    /**
     * Assigned in onCreate; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityHomeAdvAddEntryBinding

    /**
     * A tab's index here is treated as the pager position it selects, in both the page callback
     * and the click listeners.
     */
    val tabViews = ArrayList<TextView>()

    /**
     * Returns true only when the current page has the given type and selectPage on it succeeds;
     * otherwise selectPage is not called.
     */
    override fun isTypeAttachable(type: Int): Boolean {
        val currentItem = binding.pager.currentItem
        if (pagerAdapter.typeAt(currentItem) == type) {
            return pagerAdapter.selectPage(binding.pager, currentItem)
        }
        return false
    }

    override fun getPageName(): String {
        return "AddEntryActivity"
    }

    override fun initSystemBarColor() {
        val color: Int = ContextCompat.getColor(this, com.calverex.smart.theme.R.color.d)
        // The last argument is true only when the theme colour is not dark.
        CommonUtil.setSystemBarColor(this, color, true, !ThingTheme.isDarkColor(color))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeAdvAddEntryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        tabViews.add(binding.tabNormal)
        tabViews.add(binding.tabDevice)
        // When the flag is off, the scene tab is hidden and left out of tabViews, leaving two tabs
        // at indices 0 and 1.
        val isSceneSupport = PackConfig.getBoolean("is_scene_support", false)
        binding.tabScene.visibility = if (isSceneSupport) View.VISIBLE else View.GONE

        if (isSceneSupport) {
            tabViews.add(binding.tabScene)
        }

        binding.pager.adapter = pagerAdapter
        binding.pager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // Marks only the tab whose index equals position as selected and bold; a position
                // past the last tab leaves none selected.
                override fun onPageSelected(position: Int) {
                    pagerAdapter.selectPage(binding.pager, position)
                    for ((index, tabTextView) in tabViews.withIndex()) {
                        tabTextView.isSelected = (index == position)
                        tabTextView.paint.isFakeBoldText = tabTextView.isSelected
                    }
                }
            }
        )
        setTabsEnabled(true)
        // Set by hand because the page callback may not fire for the starting page.
        tabViews[0].isSelected = true
        tabViews[0].paint.isFakeBoldText = true
        viewModel.selectTab(1)
        binding.pager.setCurrentItem(0, false)

        // Bound after the initial tab and page are set.
        bindObservers()

        // only cards that come from the server are passed on
        viewModel.updateCards(
            HomeModel.list
                .filter { it.isServerType }
                .toList()
        )
    }

    fun bindObservers() {
        binding.filterContainer.setOnClickListener(onFilterClick)
        // Each observer is registered with this activity as its owner.
        viewModel.filterVisibility.observe(this, bindFilterVisibility)
        viewModel.resultCount.observe(this, bindResultNum)
        viewModel.tabState.observe(this, bindGuideNextEnabled)
        viewModel.conditionCount.observe(this, bindFilterCount)
    }

    /**
     * The getter builds a new lambda on each read, and bindObservers reads each one only once.
     */
    private inline val bindFilterVisibility: (Int) -> Unit
        get() = {
            logHome("filter visibility changed: ${toFilterVisibilityString(it)}")
            binding.filterContainer.visibility = it
        }

    /**
     * Any value other than VISIBLE is logged as "GONE", INVISIBLE included.
     */
    private fun toFilterVisibilityString(it: Int) = when (it) {
        View.VISIBLE -> "VISIBLE"
        else -> "GONE"
    }

    private inline val onFilterClick: (View) -> Unit
        get() = {
            viewModel.showFilterDialog()
        }

    private inline val bindResultNum: (Int) -> Unit
        get() = { num ->
            logHome("result num changed: $num")
            binding.status.text = getString(R.string.home_adv_card_filter_result, num)
        }

    /**
     * Only the Boolean half of the pair is used.
     */
    private inline val bindGuideNextEnabled: (Pair<*, Boolean>) -> Unit
        get() = {
            binding.guideNext.isEnabled = it.second
        }

    /**
     * For count 3, the filter icon is cleared and the badge shows "3". For count 0 or below, the
     * icon comes back and the badge is hidden.
     */
    private inline val bindFilterCount: (Int) -> Unit
        get() = { count ->
            logHome("filter num changed: $count")
            when (count > 0) {
                true -> {
                    binding.filter.setCompoundDrawables(null, null, null, null)
                    binding.imvFilterCount.text = count.toString()
                    binding.imvFilterCount.visibility = View.VISIBLE
                }

                false -> {
                    val drawable =
                        ContextCompat.getDrawable(
                            binding.filter.context,
                            R.drawable.icon_action_filter
                        )
                    drawable?.let {
                        // Bounds are in pixels. Slot 2 is the right-hand compound drawable. If the
                        // drawable can't be loaded, only the badge is hidden.
                        it.setBounds(0, 0, 22, 13)
                        val drawables = arrayOfNulls<Drawable>(4)
                        drawables[2] = it
                        val colorStateList: ColorStateList =
                            ColorStateList.valueOf(ThingTheme.B1().n6)
                        TextViewDrawableShader.tintDrawables(
                            binding.filter,
                            drawables,
                            colorStateList
                        )
                    }
                    binding.imvFilterCount.visibility = View.GONE
                }
            }
        }

    fun launchAddPage() {
        // Closes this activity through ActivityUtils with the value 4.
        ActivityUtils.finishActivity(this, 4)
    }

    /**
     * Passing false does nothing, so nothing set by an earlier true call is undone.
     */
    fun setTabsEnabled(enable: Boolean) {
        when (enable) {
            true -> {
                // Each tab jumps the pager to its own index, which triggers onPageSelected.
                tabViews.onEachIndexed { index, textView ->
                    textView.setOnClickListener {
                        binding.pager.currentItem = index
                    }
                    textView.alpha = 1.0f
                }
                binding.complete.setOnClickListener {
                    viewModel.confirmSelection()
                }
                binding.cancel.setOnClickListener {
                    launchAddPage()
                }
                // Swiping, the complete button and the cancel button become available together,
                // and the guide layout is hidden.
                binding.pager.isUserInputEnabled = true
                binding.complete.visibility = View.VISIBLE
                binding.cancel.visibility = View.VISIBLE
                binding.layoutguide.visibility = View.GONE
            }

            false -> Unit
        }
    }
}
