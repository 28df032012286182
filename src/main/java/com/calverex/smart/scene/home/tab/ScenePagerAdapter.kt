/*
 * Supplies the pages of the scene home ViewPager, one page per tab type, through the host
 * fragment's child fragment manager. The first read of fragmentCreators runs resolveTabCreators.
 * It combines the visible tab config and the tab container's answer with the creators available
 * here, and stores the resulting order in tabTypes. getCount, getItem and getTabTitle all index by
 * that order. Automation, manual and app tab pages are built once and reused, while discover and
 * energy pages are rebuilt whenever the previous instance is missing, removing or detached.
 */
package com.calverex.smart.scene.home.tab

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.extensions.identityHash
import com.calverex.smart.scene.business.util.MicroServiceUtil
import com.calverex.smart.scene.home.aircraft.SceneHomePlugUtil
import com.calverex.smart.scene.home.optimize.OptimizeHomeAutomationListFragment
import com.calverex.smart.scene.home.optimize.OptimizeHomeManualListFragment
import com.calverex.smart.scene.home.tab.app.SceneAppTabFragment
import com.calverex.smart.scene.home.tab.config.SceneSubTabConfig
import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneTabContainer

/**
 * 场景首页各 tab 的适配器（tab type 与 {@link SceneViewPagerFragment} 中的 tab 信息对应）：
 * <ol>
 *   <li>2 — {@link OptimizeHomeAutomationListFragment}：自动化列表</li>
 *   <li>1 — {@link OptimizeHomeManualListFragment}：手动执行场景列表</li>
 *   <li>3000 — 发现页（需 {@link MicroServiceUtil#recommendService()} 非空）</li>
 *   <li>3001 — 能源页（需 {@link MicroServiceUtil#energyService()} 非空）</li>
 *   <li>3 — 应用 tab（{@link SceneAppTabFragment}）</li>
 * </ol>
 */
class ScenePagerAdapter(val hostFragment: Fragment) :
    FragmentStatePagerAdapter(
        hostFragment.childFragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

    /**
     * The identity hash tells log lines from separate adapter instances apart.
     */
    private val logTag = "SceneViewPagerFragment_ScenePagerAdapter@${this.identityHash()}"

    /** 按 tab type 过滤 tab 信息 */
    private val tabContainer: ISceneTabContainer =
        SceneHomePlugUtil.mPlugSceneHomeApi.sceneTabContainer.result as ISceneTabContainer

    private val automationFragment: Fragment by lazy { createAutomationFragment(this) }

    private val manualFragment: Fragment by lazy { createManualFragment(this) }

    /** 家居 Tab（type 3） */
    private val appTabFragment: Fragment by lazy { createAppTabFragment(this) }

    /**
     * 可用 tab -> 构造函数
     */
    private val tabCreators: MutableMap<Int, () -> Fragment> by lazy { buildTabCreators(this) }

    private var discoverFragment: Fragment? = null
    private var energyFragment: Fragment? = null

    /**
     * getItem returns the same cached instance for types 2, 1 and 3, so their ids stay stable;
     * discover and energy ids change whenever those pages are rebuilt.
     */
    fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

    // 用于getItem的的顺序，保持与tab index对应
    var tabTypes: List<Int> = listOf(2, 1, 3000)
        private set

    /**
     * Resolved once per adapter instance; later config or service changes are not picked up by
     * this adapter.
     */
    private val fragmentCreators: MutableMap<Int, (() -> Fragment)?> by lazy {
        createFragmentCreatorMap(this)
    }

    private fun resolveTabCreators(): Map<Int, (() -> Fragment)?> {
        val ngTabs = SceneSubTabConfig.getVisibleTabs()

        // 构建 type -> info map，通过 tabContainer 过滤
        val typeMap = buildMap {
            (ngTabs + 3000).forEach { type ->
                SceneViewPagerFragment.tabTypeTitles[type]?.let { put(type, it) }
            }
        }
        // A null answer from the container gives an empty list; otherwise the visible tabs are
        // kept in their order, and 3000 is appended only if the answer contains it.
        val filteredTypes = tabContainer.getTabConfigs(typeMap)?.let {
            buildList {
                addAll(ngTabs)
                if (it.containsKey(3000))
                    add(3000)
            }
        } ?: emptyList()

        // Example: a null answer gives the fallback [2, 1, 3000, 3001]; with no recommend service
        // but an energy service, the filter leaves [2, 1, 3001], because types without a
        // registered creator are dropped.
        val finalTypes = filteredTypes.ifEmpty {
            listOf(2, 1, 3000, 3001)
        }.filter { tabCreators.containsKey(it) }

        if (finalTypes.isEmpty()) {
            L.w(
                "SceneViewPagerFragment_ScenePagerAdapter",
                "No valid tabs after filtering, ngBase=$ngTabs, configIndex=$filteredTypes, constructors=${tabCreators.keys}"
            )
        }

        // associateWith keeps the order of finalTypes, so the map's size and order match tabTypes.
        tabTypes = finalTypes
        return finalTypes.associateWith { tabCreators[it] }
    }

    // 根据tabContainer动态获取标题
    fun getTabTitle(position: Int): String? {
        // The container is queried again on each call, and the result is null when the container
        // returns null or has no entry or title for the type; an out-of-range position throws.
        val filteredTab =
            tabContainer.getTabConfigs(SceneViewPagerFragment.tabTypeTitles)
        val tabType = tabTypes[position]
        val tabInfo = filteredTab?.get(tabType)
        return tabInfo?.get("tabTitle") as String?
    }

    override fun getItem(position: Int): Fragment {
        L.i(logTag, "getItem: $position")
        // 通过tabTypes获取position对应的tab type，然后通过fragmentCreators获取对应的Fragment构造函数
        val tabType = tabTypes.getOrNull(position)
            ?: throw IndexOutOfBoundsException("position=$position, size=${tabTypes.size}")
        val creator = fragmentCreators[tabType]
        // The discover and energy creators use !!, so they throw here if the service no longer
        // produces a fragment.
        return creator?.invoke()
            ?: error("No fragment creator for tabType=$tabType, position=$position")
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getTabTitle(position)
    }

    override fun getCount(): Int {
        // Reading fragmentCreators here is what first triggers tab resolution and sets tabTypes.
        return fragmentCreators.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        L.i(logTag, "-----destroyItem: $position")
        super.destroyItem(container, position, `object`)
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
    }

    /**
     * @param container 容器本身，这里为 ViewPager
     * @param position  ViewPager 的 position
     * @return 每个 Fragment 的实例
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        L.i(logTag, "-----instantiateItem: $position")
        return super.instantiateItem(container, position)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    override fun startUpdate(container: ViewGroup) {
        super.startUpdate(container)
    }

    fun getDiscoverFragment(): Fragment? {
        // A page that the state adapter has detached or is removing is not handed back, so a new
        // one is built; the result stays null when recommendService returns null.
        if (discoverFragment == null || discoverFragment!!.isRemoving || discoverFragment!!.isDetached) {
            var fragment = MicroServiceUtil.recommendService()?.createFragment()
            discoverFragment = fragment
            L.i(logTag, "create Discover@${fragment.identityHash()}")
        }
        return discoverFragment
    }

    fun getEnergyFragment(): Fragment? {
        // Follows the same rebuild rule as getDiscoverFragment, using the energy service.
        if (energyFragment == null || energyFragment!!.isRemoving || energyFragment!!.isDetached) {
            var fragment = MicroServiceUtil.energyService()?.createFragment()
            energyFragment = fragment
            L.i(logTag, "create energy page@${energyFragment.identityHash()}")
        }
        return energyFragment
    }

    companion object {
        /**
         * These helpers take the adapter so the lazy initializers can reach its private members.
         */
        private fun createFragmentCreatorMap(adapter: ScenePagerAdapter) =
            adapter.resolveTabCreators().toMutableMap()

        private fun createAppTabFragment(adapter: ScenePagerAdapter): Fragment {
            val fragment = SceneAppTabFragment.newInstance()
            L.i(adapter.logTag, "create AppTab@${fragment.identityHash()}")
            return fragment
        }

        private fun createAutomationFragment(adapter: ScenePagerAdapter): Fragment {
            val fragment = OptimizeHomeAutomationListFragment.newInstance()
            L.i(adapter.logTag, "create Automation@${fragment.identityHash()}")
            return fragment
        }

        private fun createManualFragment(adapter: ScenePagerAdapter): Fragment {
            val fragment = OptimizeHomeManualListFragment.newInstance()
            L.i(adapter.logTag, "create Manual@${fragment.identityHash()}")
            return fragment
        }

        /**
         * Types 2, 1 and 3 are always registered, while 3000 and 3001 are registered only if their
         * service exists when this map is first built. Each creator returns the adapter's current
         * page rather than building one directly, so cached instances are shared across getItem
         * calls.
         */
        private fun buildTabCreators(adapter: ScenePagerAdapter): MutableMap<Int, () -> Fragment> {
            val fragmentMap = mutableMapOf<Int, () -> Fragment>()

            fragmentMap[2] = { adapter.automationFragment }
            fragmentMap[1] = { adapter.manualFragment }

            if (MicroServiceUtil.recommendService() != null) {
                fragmentMap[3000] = { adapter.getDiscoverFragment()!! }
            }

            if (MicroServiceUtil.energyService() != null) {
                fragmentMap[3001] = { adapter.getEnergyFragment()!! }
            }
            // 家居 Tab 始终可见
            fragmentMap[3] = { adapter.appTabFragment }
            return fragmentMap
        }
    }
}
