/*
 * Builds and drives the smart bottom tab. It creates the tab's icon view, chooses which fragment
 * backs the tab, and forwards tab selection to the ad service and to that fragment. createTabView
 * stores the item UI in `view`, which setRedDotVisible later updates. When the pack flag
 * assistant_tab is on, the red dot comes from IntelligenceDataCenter. Otherwise it comes from a
 * persisted MMKV flag that setRedDotVisible writes. createFragment returns null when the tab is
 * disabled, and also on pad devices the chosen variant does not support.
 */
package com.calverex.smart.intelligence_bridge

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.advertisement.api.AbsTabAdService
import com.calverex.smart.android.base.mmkv.util.GlobalMMKVManager
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.tab.bar.ITabItemUi
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.common.ktx.simpleDestroy
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.bean.HomeChangeBean
import com.calverex.smart.intelligence.api.AbsSmartViewService
import com.calverex.smart.intelligence.api.SmartServiceHelper
import com.calverex.smart.intelligence_bridge.data.IntelligenceDataCenter
import com.calverex.smart.intelligence_bridge.smarttabv2.SmartFragmentV2
import com.calverex.smart.intelligence_bridge.utils.AssistantTabConfigUtils
import com.calverex.smart.tab.TabUtils
import com.calverex.smart.tab.ThingTabConfig
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.smart.thingpackconfig.PackConfig

@ThingService
public class SmartViewService : AbsSmartViewService() {

    /**
     * Item UI from the latest createTabView call. It is null before that call and after the
     * simpleDestroy callback runs, and setRedDotVisible then only persists the flag.
     */
    private var view: ITabItemUi? = null
    /**
     * Looked up by class name on first access. It stays null if the service manager finds nothing,
     * and every ad call below is then skipped.
     */
    private val mTabAdService: AbsTabAdService? by lazy { MicroContext.getServiceManager().findServiceByName(AbsTabAdService::class.java.name) as AbsTabAdService? }

    override fun onTabSelected(fragment: Fragment?) {
        // The ad service is told about the show only when both the fragment and its activity are
        // non-null.
        fragment?.activity?.run {
            mTabAdService?.onTabShow("smart", this)
        }
        when {
            // Other fragment types, and a null fragment, get no fragment callback.
            fragment is SmartFragmentV2 -> fragment.onTabSelected()
            fragment is SmartFragment -> fragment.onTabShown()
        }
    }

    override fun onTabUnselected(fragment: Fragment?) {
        // The hide is reported even for a null fragment, unlike onTabShow, which needs an
        // activity.
        mTabAdService?.onTabHide("smart")
        when {
            fragment is SmartFragmentV2 -> fragment.onTabUnselected()
            fragment is SmartFragment -> fragment.onTabHidden()
        }
    }

    override fun onTabReset(fragment: Fragment?) {
    }

    /**
     * Resolves a drawable by name at runtime. getIdentifier yields 0 when the name is unknown, and
     * a thrown exception also maps to 0, so callers treat 0 as absent.
     */
    fun getDrawableResId(context: Context, name: String): Int {
        return try {
            context.resources.getIdentifier(name, "drawable", context.packageName)
        } catch (e: Exception) {
            0
        }
    }

    override fun setRedDotVisible(visible: Boolean) {
        // Persisted so that the non-assistant branch of createTabView can restore the dot on the
        // next view creation.
        GlobalMMKVManager.getMMKVManager().putBoolean("intelligence_red_dot", visible)
        view?.setRedPointViewVisible(visible)
    }


    override fun createTabView(context: Context): View {
        // Only a LifecycleOwner context can clear `view` through simpleDestroy. Other contexts
        // leave the reference set until the next createTabView call.
        if (context is LifecycleOwner) {
            context.simpleDestroy {
                view = null
            }
        }
        val normalResId = getDrawableResId(context, "smart_tab_normal")
        val selectedResId = getDrawableResId(context, "smart_tab_selected")
        val itemUi = ThingTabConfig.getInstance().createTabItemUi(context)
        // The resource boolean is the default, so a pack config value for support_agent_tab
        // overrides it.
        if (PackConfig.getBoolean("support_agent_tab", context.resources.getBoolean(R.bool.support_agent_tab))) {
            itemUi.setTitle(R.string.agent_tab_title)
        } else {
            itemUi.setTitle(R.string.smart_tab_title)
        }
        // Both named drawables must resolve. If either lookup returns 0, the built-in default pair
        // is used, tinted with the tab config's normal and selected colors.
        if (normalResId != 0 && selectedResId != 0) {
            itemUi.setIconDrawable(TabUtils.createStateDrawable(context, normalResId, selectedResId))
        } else {
            itemUi.setIconDrawable(R.drawable.ic_smart_tab_default, R.drawable.ic_smart_tab_default_selected)
            itemUi.setIconColorFilter(
                ThingTabConfig.getInstance().getNormalColor(),
                ThingTabConfig.getInstance().getSelectedColor()
            )
        }
        // Assigned before the red-dot branches, which rely on view!! being non-null.
        view = itemUi
        if (PackConfig.getBoolean("assistant_tab", false)) {
            // In assistant mode the initial dot reflects IntelligenceDataCenter's badge state, not
            // the MMKV flag.
            val wasRedDotVisible = IntelligenceDataCenter.hasBadge()
            view!!.setRedPointViewVisible(wasRedDotVisible)

            val familyService = serviceOf<AbsFamilyService>()
            // Falls back to -1 when the family service or its current home id is null.
            val familyId = familyService?.currentHomeId ?: -1L
            // Initial load for the tab, with the second argument taken from isLocalFirst for this
            // family id.
            IntelligenceDataCenter.requestIntelligence(null, IntelligenceDataCenter.isLocalFirst(familyId), null)
            // The family-change observers are bound to the context as lifecycle owner. A context
            // that is not a LifecycleOwner gets no refresh when families change.
            if (context is LifecycleOwner) {
                // 家庭名称变化事件
                serviceOf<AbsHomeCommonLogicService>()?.also {
                    it.observeEvent(
                        "home_family_name_changed",
                        context
                    ) { newName: String ->
                        // 家庭改名时清理缓存并刷新数据
                        IntelligenceDataCenter.resetCache()
                        // The cache is reset first, and false is passed instead of the
                        // isLocalFirst result.
                        IntelligenceDataCenter.requestIntelligence(
                            null,
                            false,
                            null
                        )
                    }
                    // 可用家庭列表变化事件
                    it.observeEvent(
                        "home_available_family_changed",
                        context
                    ) { changeBean: HomeChangeBean ->
                        // 家庭列表变化时清理缓存并刷新数据
                        IntelligenceDataCenter.resetCache()
                        // Same reset-then-request sequence as for a family rename.
                        IntelligenceDataCenter.requestIntelligence(
                            null,
                            false,
                            null
                        )
                    }
                }
            }
        } else {
            // Defaults to true, so the dot shows until setRedDotVisible(false) has been persisted.
            val hasRedDot = GlobalMMKVManager.getMMKVManager().getBoolean("intelligence_red_dot", true)
            view!!.setRedPointViewVisible(hasRedDot)
        }
        // Non-null here because it was assigned earlier in this same call.
        return view!!.getContentView()
    }

    override fun createFragment(): Fragment? {
        // Checked before any pack config is read, so a disabled tab never creates a fragment.
        if (!SmartServiceHelper.isSmartTabEnabled()) {
            return null
        }
        var fragment: Fragment?
        val assistantTab = PackConfig.getBoolean("assistant_tab", false)
        // Read on every call, even in the branches that ignore it.
        val supportAssistantPad = AssistantTabConfigUtils.getInstance().getBooleanConfig("supportAssistantPad")
        // Assistant tab on a phone gives SmartFragmentV2. On a pad it gives SmartFragmentV2 only
        // when supportAssistantPad is true, else null. Without the assistant tab, a pad gives null
        // and a phone gives SmartFragment.
        if (assistantTab) {
            if(ThingPadUtil.isPad()){
                if (supportAssistantPad) {
                    fragment = SmartFragmentV2.newInstance()
                } else {
                    fragment = null
                }
            } else {
                fragment = SmartFragmentV2.newInstance()
            }

        } else {
            if(ThingPadUtil.isPad()){
                fragment = null
            } else {
                fragment = SmartFragment.newInstance()
            }
        }
        return fragment
    }

    companion object
}
