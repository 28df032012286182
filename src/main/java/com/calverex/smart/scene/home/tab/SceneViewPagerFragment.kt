/*
 * Hosts the scene home tab: a toolbar showing an avatar or family name, add and scene-log buttons,
 * a log badge and an optional AI button, above a pager of scene lists whose tabs come from the
 * view model. Flows collected in onViewCreated drive the screen: the tab list installs a
 * ScenePagerAdapter, relation changes switch between avatar and home name, and guide banners open
 * a guide dialog. onTabEnter and onTabLeave set tabActive, which gates exposure tracking, guide
 * masks and the ad dialog. The ad dialog also waits until a guide dialog has been shown or
 * dismissed and none is on screen. The EventBus, family-observer and large-screen registrations
 * made while the view is built are undone in onDestroyView.
 */
package com.calverex.smart.scene.home.tab

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.facebook.common.util.UriUtil
import com.facebook.drawee.generic.RoundingParams
import com.calverex.basic.ISafeSizeScreenOnChangeListener
import com.calverex.basic.split.LargeScreen
import com.calverex.smart.activitypush.api.AbsActivityAdPushService
import com.calverex.smart.activitypush.api.AdTabEnum
import com.calverex.smart.advertisement.api.AbsAdvertisementService
import com.calverex.smart.advertisement.api.view.IADDialog
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.FamilyConfigUtil
import com.calverex.smart.commonbiz.api.family.OnFamilyUpdateToolBarObserver
import com.calverex.smart.homepage.AbsHomeHubService
import com.calverex.smart.homepage.mask.GuideMaskLayer
import com.calverex.smart.homepage.mask.GuideView
import com.calverex.smart.homepage.mask.Priority
import com.calverex.smart.homepage.mask.api.MaskContract
import com.calverex.smart.scene.business.eventbus.FilterCompleteModel
import com.calverex.smart.scene.business.eventbus.IFilterCompleteEvent
import com.calverex.smart.scene.business.eventbus.ToolBarHeadEvent
import com.calverex.smart.scene.business.eventbus.ToolBarHeadModel
import com.calverex.smart.scene.business.extensions.hashOf
import com.calverex.smart.scene.business.util.AnalysisUtil
import com.calverex.smart.scene.business.util.ConfigUtil
import com.calverex.smart.scene.business.util.HomeThemeUtil
import com.calverex.smart.scene.business.util.MicroServiceUtil
import com.calverex.smart.scene.business.util.PadWrapperUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.business.util.RouterManager
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.home.aircraft.SceneHomePlugUtil
import com.calverex.smart.scene.home.databinding.SceneViewPagerFragmentBinding
import com.calverex.smart.scene.home.exposure.SceneListExposureLifecycleObserver
import com.calverex.smart.scene.home.widget.SceneFamilyNameAdjustor
import com.calverex.smart.scene.home.widget.guidewindow.GuideLayerDialog
import com.calverex.smart.scene.home.widget.theme.SceneStatusBarTransformer
import com.calverex.smart.scene.home.widget.theme.SceneTransparentTransformer
import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneTabContainer
import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneToolBarContainer
import com.calverex.smart.scene.model.constant.SceneType
import com.calverex.smart.scene.model.ext.GuideBanner
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService
import com.calverex.smart.uibizcomponents.UiBizComponentsStyle
import com.calverex.smart.uibizcomponents.home.nav.api.IThingSceneNav
import com.calverex.smart.uibizcomponents.scenesTab.IThingSceneScenesTab
import com.calverex.smart.uibizcomponents.utils.TemplateUtils
import com.calverex.stencil.event.PersonalInfoEvent
import com.calverex.stencil.event.type.PersonalInfoEventModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Fragment that also serves as the guide-mask view and as the receiver for personal-info,
 * toolbar-head, filter-complete and safe-size-screen callbacks, so those callbacks arrive with its
 * binding and view model in reach.
 */
@AndroidEntryPoint
class SceneViewPagerFragment :
    Hilt_SceneViewPagerFragment(),
    MaskContract.View<MaskContract.Presenter>, PersonalInfoEvent, ToolBarHeadEvent,
    IFilterCompleteEvent, ISafeSizeScreenOnChangeListener {

    /**
     * Assigned in onCreateView; any access before that, or from a callback that fires without a
     * view, throws, which is why updateAiMenu checks isInitialized first.
     */
    private lateinit var binding: SceneViewPagerFragmentBinding

    private val viewModel by viewModels<SceneHomeViewModel>()

    /**
     * Looked up on first use; when no such service is registered this stays null and avatar code
     * falls back to a plain resource URI.
     */
    private val dynamicDrawableService: AbsDynamicDrawableService? by lazy {
        MicroContext.findServiceByName(AbsDynamicDrawableService::class.java.name) as AbsDynamicDrawableService?
    }

    /**
     * Resolved once when the fragment object is constructed, not lazily; getTabTypes uses it only
     * before the pager has an adapter.
     */
    private val sceneTabContainer: ISceneTabContainer =
        SceneHomePlugUtil.mPlugSceneHomeApi.sceneTabContainer
            .result as ISceneTabContainer

    private val aiAssistantService: AIAssistantEnableService? by lazy {
        MicroContext.findServiceByName(AIAssistantEnableService::class.java.name) as AIAssistantEnableService?
    }
    /**
     * This and the next two fields are set in onCreateView only when the matching widget's
     * delegate is a View or is non-null; applyToolbarTheme, applySystemBarColor and updateHomeName
     * need them assigned.
     */
    private lateinit var delegateSceneNavView: View
    private lateinit var delegateSceneNav: IThingSceneNav
    private lateinit var delegateSceneTabView: View

    private var sceneScenesTab: IThingSceneScenesTab? = null

    override fun getHostActivity(): Activity? {
        return activity
    }

    private var guideLayerDialog: GuideLayerDialog? = null

    /**
     * 场景列表曝光埋点
     */
    private var exposureObserver: SceneListExposureLifecycleObserver? = null

    /**
     * Tab是否激活，true表示已激活（不等同于Fragment的可见状态）
     */
    private var tabActive: Boolean = false

    /**
     * 下拉出引导浮层
     */
    private var guideShown: Boolean = false

    /**
     * 广告弹窗服务
     */
    private var advertisementService: AbsAdvertisementService? = null

    /**
     * 广告弹窗
     */
    private var adDialog: IADDialog? = null

    /**
     * Sends an AI-bar event with a fixed nested position map marking the scene page; does nothing
     * when the AI service is absent.
     */
    private fun reportAiEvent(id: String, eventType: String) {
        aiAssistantService?.reportAIBarEvent(
            id, eventType, mapOf(
                "position_info" to mapOf(
                    "position_type" to "scene"
                )
            )
        )
    }

    /**
     * Hides the badge when RelationUtil.isShowRedPot is true, or when the toolbar-container plug
     * is consumed and reports that the badge should not show; in every other case it is shown. For
     * example, isShowRedPot false with an unconsumed plug leaves the badge visible.
     */
    private fun refreshBadgeVisibility() {
        binding.toolbar.badgeContainerSceneLog.visibility =
            if (RelationUtil.isShowRedPot || (
                        SceneHomePlugUtil.mPlugSceneHomeApi.sceneToolBarContainer.isConsume
                                && !(SceneHomePlugUtil.mPlugSceneHomeApi.sceneToolBarContainer.result as ISceneToolBarContainer).isShowSceneLogBadge()
                        )
            )
                View.GONE else View.VISIBLE
    }

    /**
     * The adapter's list wins once the pager has one; before that the keys of the plug's tab
     * config map are used, in that map's iteration order.
     */
    private fun getTabTypes(): List<Int> {
        if (binding.viewPager.adapter is ScenePagerAdapter) {
            return (binding.viewPager.adapter as ScenePagerAdapter).tabTypes
        }

        // 适配器尚未创建时，从插件配置中取Tab类型
        val tabConfigMap = sceneTabContainer.getTabConfigs(tabTypeTitles)
        // The keys come from tabTypeTitles, so they are the tab type ints 2, 1 or 3000 that the
        // plug keeps.
        val resultArray = tabConfigMap?.map { entry -> entry.key }
        return resultArray!!
    }

    fun dismissAdDialog() {
        adDialog?.dismiss()
    }

    /**
     * True when no activity is attached, or when the attached one is finishing or already
     * destroyed; used to gate ads and guide masks.
     */
    fun isActivityUnavailable(): Boolean {
        return activity == null || (activity != null && (requireActivity().isFinishing
                || requireActivity().isDestroyed))
    }

    /**
     * Registers the familyUpdateObserver property, the same instance that unregisterFamilyObserver
     * removes, so register and unregister match.
     */
    fun registerFamilyObserver() {
        RelationUtil.getFamilyService()?.registerToolBarObserver(familyUpdateObserver)
    }

    override fun getHostFragment(): Fragment {
        return this
    }

    override fun getHostContext(): Context {
        return requireActivity()
    }

    /**
     * Returns an empty map unless the tab is active and resumed, so the mask layer shows nothing
     * for a hidden tab. Otherwise it anchors one auto-dismissing guide to the add button with
     * priority ADD_DEVICE_OR_SCENE.
     */
    override fun getGuideViews(): Map<GuideView.Builder, Priority> {
        val objectMap = linkedMapOf<GuideView.Builder, Priority>()
        if (isExposable()) {
            val ivAddDevice = binding.toolbar.ivMenuAddSmart
            ivAddDevice.tag = "add_scene_preview_anchor"
            // Inflated without a parent because the guide builder attaches it; its tv_button view
            // becomes the click target.
            val customContent = LayoutInflater.from(context).inflate(R.layout.scene_layout_guide_add_mask, null)
            objectMap[GuideView.Builder
                .create(requireActivity(), ivAddDevice)
                .setMaskView(customContent).setClickView(
                    customContent.findViewById(R.id.tv_button)
                )
                .setAutoDismiss(true)] = Priority.ADD_DEVICE_OR_SCENE
        }

        return objectMap
    }

    /**
     * Does nothing; the presenter passed in is not stored.
     */
    override fun setPresenter(presenter: MaskContract.Presenter?) {
    }

    override fun onGuideViewClick(clickedView: View) {
    }

    /**
     * Maps the tab type to its pager position through getTabTypes and moves the pager only when it
     * is not already there.
     */
    private fun selectTab(tabType: Int) {
        val tabTypes = getTabTypes()
        if (binding.viewPager.currentItem != tabTypes.indexOf(tabType)) {
            binding.viewPager.setCurrentItem(tabTypes.indexOf(tabType))
        }
    }

    /**
     * Runs only after the tab delegate was found in onCreateView; when there is none,
     * sceneScenesTab stays null and nothing happens.
     */
    private fun hideMoreIcon() {
        binding.run {
            val view = sceneScenesTab?.obtainMoreIcon()
            view?.visibility = View.GONE
        }
    }

    /**
     * Writes true to "isEnergyType" only when the current page's tab type is 3001. For example,
     * tab types [1, 2, 3001] with currentItem 2 store true, and currentItem 0 stores false. It is
     * called just before the scene log opens.
     */
    fun saveEnergyTabPreference() {
        val tabTypes = getTabTypes()
        val index = binding.viewPager.currentItem
        val tabIndexV2 = tabTypes[index]
        PreferencesUtil.set("isEnergyType", tabIndexV2 == 3001)
    }

    /**
     * Skipped on pads and whenever canShowAdDialog fails; otherwise the service is looked up once,
     * cached, and a fresh dialog is created and shown on each call.
     */
    private fun showAdDialog() {
        if (PadWrapperUtil.isPad()) {
            return
        }

        if (!canShowAdDialog()) {
            return
        }

        if (advertisementService == null) {
            advertisementService =
                MicroContext.findServiceByName(AbsAdvertisementService::class.java.name) as AbsAdvertisementService?
        }

        adDialog = advertisementService?.createAdDialog(requireContext(), "smartScene")
        adDialog?.show()
    }

    /**
     * All five must hold: tab active, fragment resumed, activity usable, a guide dialog already
     * shown or dismissed, and no guide dialog on screen. With an empty banner list guideShown
     * stays false, so no ad dialog appears.
     */
    private fun canShowAdDialog(): Boolean {
        return tabActive
                && isResumed
                && !isActivityUnavailable()
                && guideShown
                && (guideLayerDialog == null || !guideLayerDialog!!.isShowing)
    }

    private fun isExposable(): Boolean {
        return tabActive && isResumed && !isActivityUnavailable()
    }

    /**
     * A zero background color leaves the system bars untouched. With a non-zero color, a skin
     * switch that is null or not 1 applies the plain color, and a switch of 1 applies the
     * status-bar transformer instead.
     */
    fun applySystemBarColor() {
        delegateSceneNav.obtainFeatureBean()?.let {
            val colorBG = it.getBackgroundColor()
            if (0 != colorBG) {
                if (null != binding.toolbar && activity != null) {
                    if (null == it.getSkinSwitch() || it.getSkinSwitch().toInt() != 1) {
                        HomeThemeUtil.getHomeThemeService()
                            ?.initSystemBarColor("thing_scene", colorBG)
                    } else {
                        HomeThemeUtil.getHomeThemeService()
                            ?.initSystemBarColor("thing_scene", SceneStatusBarTransformer())
                    }
                }
            }
        }
    }

    /**
     * The toolbar background is set only for a non-zero color; a skin switch of 1 themes toolbar
     * and tab directly, any other value themes them through the transparent transformer. The badge
     * is recomputed afterwards.
     */
    fun applyToolbarTheme() {
        delegateSceneNav.obtainFeatureBean()?.let {
            val colorBG = it.getBackgroundColor()
            if (0 != colorBG) {
                binding.toolbar.root.setBackgroundColor(colorBG)
            }
        }
        if (delegateSceneNav.obtainFeatureBean()?.getSkinSwitch()?.toInt() == 1) {
            HomeThemeUtil.getHomeThemeService()
                ?.applyTheme(binding.toolbar.root, "scene_toolbar")
            HomeThemeUtil.getHomeThemeService()
                ?.applyTheme(delegateSceneTabView, "tabScene")
        } else {
            HomeThemeUtil.getHomeThemeService()
                ?.applyTheme(binding.toolbar.root, "scene_toolbar", SceneTransparentTransformer())
            HomeThemeUtil.getHomeThemeService()
                ?.applyTheme(delegateSceneTabView, "tabScene", SceneTransparentTransformer())
        }

        refreshBadgeVisibility()
    }

    /**
     * Uses the logo URL when it is non-empty; otherwise it uses the default avatar drawable,
     * taking the dynamic-drawable URI when that service gives one and a resource URI when not. It
     * also rebinds the click to the personal center.
     */
    private fun updateToolbarAvatar() {
        val strLogoUrl: String? = RelationUtil.getLogoUrl()
        if (!strLogoUrl.isNullOrEmpty()) {
            binding.toolbar.ivAvatar.setImageURI(strLogoUrl)
        } else {
            val imageRes: Int = com.calverex.smart.scene.business.R.drawable.scene_ic_default_avatar
            val uri = dynamicDrawableService?.getDrawableUri(imageRes) ?: UriUtil.getUriForResourceId(imageRes)
            binding.toolbar.ivAvatar.setImageURI(uri)
        }
        binding.toolbar.ivAvatar.setOnClickListener {
            RouterManager.goPersonalCenter(requireContext())
        }
    }

    /**
     * Called with true to show the family name and hide the avatar, or with false to show the
     * avatar, loading it by the same URL-then-default rule as updateToolbarAvatar.
     */
    private val familyUpdateObserver = OnFamilyUpdateToolBarObserver { showFamilyName ->
        binding.toolbar.run {
            if (showFamilyName) {
                ivAvatar.visibility = View.GONE
                navHomeName.visibility = View.VISIBLE
            } else {
                ivAvatar.visibility = View.VISIBLE
                navHomeName.visibility = View.GONE
                val strLogoUrl: String? = RelationUtil.getLogoUrl()
                if (!strLogoUrl.isNullOrEmpty()) {
                    ivAvatar.setImageURI(strLogoUrl)
                } else {
                    val imageRes: Int = com.calverex.smart.scene.business.R.drawable.scene_ic_default_avatar
                    val uri = dynamicDrawableService?.getDrawableUri(imageRes)
                        ?: UriUtil.getUriForResourceId(imageRes)
                    ivAvatar.setImageURI(uri)
                }
            }
        }
    }

    private fun unregisterFamilyObserver() {
        RelationUtil.getFamilyService()?.unregisterToolBarObserver(familyUpdateObserver)
    }

    /**
     * Returns early before the view is inflated, when no AI service is registered, or when the
     * toolbar has no AI icon.
     */
    private fun updateAiMenu() {
        if (!::binding.isInitialized) {
            return
        }

        val aiService = aiAssistantService ?: return
        val aiMenu = binding.toolbar.ivMenuAi ?: return
        // Each call while enabled reports another view event and replaces the click listener, so
        // screen-size changes report it again.
        if (aiService.isAIBarEnabled()) {
            aiMenu.visibility = View.VISIBLE
            reportAiEvent("thing_2YVvlg50EZPEjUvXIpUSB3qCLvKVgVCt", "card_view")
            aiMenu.setOnClickListener {
                reportAiEvent("thing_XlvLEmxxUvpK77JbjLGID6Ui8X0k9kL1", "card_click")
                aiService.launchAIAssistant(requireContext(), null)
            }
        } else {
            aiMenu.visibility = View.GONE
        }
    }

    /**
     * The pair's first value decides between name and avatar and its second is the name, with null
     * treated as "". With families enabled: if the name is always shown, (0, "Home") shows "Home";
     * if not, (0, "Home") shows the avatar and (5, "Home") shows "Home". With families disabled
     * the avatar always shows.
     */
    private fun onRelationChanged(relationPair: Pair<Long, String?>) {
        if (FamilyConfigUtil.isFamilyEnabled()) {
            if (ConfigUtil.isFamilyNameAlwaysShown()) {
                updateHomeName(relationPair.second ?: "")
                return
            }

            if (relationPair.first != 0L) {
                updateHomeName(relationPair.second ?: "")
            } else {
                updateToolbarAvatar()
            }
        } else {
            updateToolbarAvatar()
        }
    }

    /**
     * Sets the name on the nav delegate and makes the nav view open the family popup, anchored to
     * the delegate's home-name view.
     */
    private fun updateHomeName(name: String) {
        val sceneNavWrapper = binding.toolbar
        delegateSceneNav.setHomeName(name)
        delegateSceneNavView.setOnClickListener {
            RelationUtil.showFamilyPopup(requireActivity(), delegateSceneNav.obtainHomeNameView()!!)
        }
    }

    /**
     * Clears tabActive first so the ad and guide gates close, then dismisses any guide dialog and
     * stops list exposure.
     */
    fun onTabLeave() {
        tabActive = false
        guideLayerDialog?.dismiss()
        L.i("SceneListExposure", "stop expose on tab leave")
        exposureObserver?.stopExpose()
    }

    /**
     * Ignored while the fragment is not added. tabActive must be set before showAdDialog, because
     * canShowAdDialog reads it.
     */
    fun onTabEnter() {
        if (!isAdded) {
            return
        }

        tabActive = true
        L.i("SceneListExposure", "expose on tab enter")
        exposureObserver?.startExpose()

        // Guide banners requested here reach showGuideBanners through guideBannerFlow once the
        // collector in onViewCreated receives them.
        viewModel.refreshOnTabEnter()
        viewModel.requestGuideBanners()

        showAdDialog()

        (MicroContext.findServiceByName(AbsActivityAdPushService::class.java.name) as AbsActivityAdPushService?)
            ?.showTabAdPush(AdTabEnum.SMART_SCENE, activity)

        applySystemBarColor()

        AnalysisUtil.event("thing_1dj9m7601po4cj529lea1iwj17kk6iz3")
        AnalysisUtil.event("thing_osa9pau0cu3e5j79cevw7ldi41a5hosn")
    }

    /**
     * Does nothing on pads, for an empty list, or when not resumed. The dialog is built once with
     * the first list's items; later calls reuse it and only show it again if hidden. guideShown
     * becomes true once a non-empty list arrives here while resumed.
     */
    private fun showGuideBanners(banners: List<GuideBanner>) {
        if (PadWrapperUtil.isPad()) {
            return
        }
        if (banners.isNotEmpty() && isResumed) {
            val items = Array(banners.size) {
                val banner = banners[it]
                GuideLayerDialog.GuideItem(banner.context, banner.iconUrl)
            }
            if (guideLayerDialog == null) {
                guideLayerDialog = GuideLayerDialog.Builder(requireActivity())
                    .setItems(items)
                    .setOnDismissListener {
                        onGuideDialogDismissed()
                    }.build()
            }

            if (guideLayerDialog?.isShowing != true) {
                guideLayerDialog?.show()
            }

            guideShown = true
        }
    }

    /**
     * 引导浮层关闭时调用
     */
    private fun onGuideDialogDismissed() {
        ConfigUtil.markGuideShown(this)
        viewModel.onGuideDismissed()
        guideShown = true
    }

    override fun onGuideMaskLayerCreated(guideMaskLayer: GuideMaskLayer) {

    }

    /**
     * Logs the fragment and the activity found by unwrapping the context before attaching.
     */
    override fun onAttach(context: Context) {
        L.i(
            TAG,
            "onAttach, hash: ${hashOf(this)}, context(activity): ${
                hashOf(
                    findActivity(context)
                )
            }"
        )
        try {
            super.onAttach(context)
        } catch (e: Exception) {}
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        L.e(TAG, "onConfigurationChanged, newConfig: ${newConfig}")
    }

    /**
     * retainInstance is forced off, so the fragment is recreated with its activity, not kept
     * across configuration changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = false

        L.i(TAG, "onCreate, hash: ${hashOf(this)}, saveInstanceState is null: ${savedInstanceState == null}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        L.i(TAG, "onCreateView, hash: ${hashOf(this)}")
        // Inflated without attaching; the fragment framework adds the root to the container.
        binding = SceneViewPagerFragmentBinding.inflate(inflater, container, false)

        binding.viewPager.run {
            // Keeps two pages on each side of the current one alive.
            offscreenPageLimit = 2
            // On restore the adapter is created here at once, and the tabListFlow collector then
            // skips creating another.
            if (null != savedInstanceState) {
                adapter = ScenePagerAdapter(this@SceneViewPagerFragment)
            }
        }

        // The tab and nav widgets are wrappers whose delegates hold the real views; each delegate
        // is stored both as a View and as its interface.
        if (binding.sceneTab.delegate is View) {
            delegateSceneTabView = binding.sceneTab.delegate as View
            binding.sceneTab.setDelegateView(delegateSceneTabView)
        }
        if (binding.sceneTab.delegate != null) {
            sceneScenesTab = binding.sceneTab.delegate as IThingSceneScenesTab
        }
        if (binding.toolbar.navHomeName.delegate is View) {
            delegateSceneNavView = binding.toolbar.navHomeName.delegate as View
            binding.toolbar.navHomeName.setDelegateView(delegateSceneNavView)

            val currentSkin =
                TemplateUtils.getComponentStyle(requireContext(), "sceneNav")
            // Only the STYLE_6 nav style tints the scene-log and add icons with the theme's n1
            // color.
            if (null != currentSkin && currentSkin.toInt() == UiBizComponentsStyle.STYLE_6.no) {
                binding.toolbar.ivMenuSceneLog.setColorFilter(
                    ThingTheme.getThemeColors().n1,
                    PorterDuff.Mode.SRC_IN
                )
                binding.toolbar.ivMenuAddSmart.setColorFilter(
                    ThingTheme.getThemeColors().n1,
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        if (binding.toolbar.navHomeName.delegate != null) {
            delegateSceneNav = binding.toolbar.navHomeName.delegate as IThingSceneNav
        }

        // Both of the next calls need the delegates above; applyToolbarTheme fails when the nav
        // delegate was not assigned.
        updateAiMenu()
        applyToolbarTheme()
        // Before each draw the adjustor fits the home-name view against the menu container.
        binding.root.viewTreeObserver.addOnPreDrawListener(
            SceneFamilyNameAdjustor(
                binding.toolbar.navHomeName,
                listOf(binding.toolbar.llMenu)
            )
        )
        binding.toolbar.run {
            ivAvatar.hierarchy.roundingParams = RoundingParams.asCircle()

            // Same avatar-or-name choice as familyUpdateObserver, made here for the first draw
            // before any family callback arrives.
            if (true == RelationUtil.getFamilyService()?.isShowFamilyName()) {
                ivAvatar.visibility = View.GONE
                navHomeName.visibility = View.VISIBLE
            } else {
                ivAvatar.visibility = View.VISIBLE
                navHomeName.visibility = View.GONE
                val strLogoUrl: String? =
                    RelationUtil.getLogoUrl()
                if (!strLogoUrl.isNullOrEmpty()) {
                    ivAvatar.setImageURI(strLogoUrl)
                } else {
                    val imageRes: Int = com.calverex.smart.scene.business.R.drawable.scene_ic_default_avatar
                    val uri = dynamicDrawableService?.getDrawableUri(imageRes)
                        ?: UriUtil.getUriForResourceId(imageRes)
                    ivAvatar.setImageURI(uri)
                }
                ivAvatar.setOnClickListener {
                    RouterManager.goPersonalCenter(requireContext())
                }
            }
        }

        // The view model can force the badge hidden at creation; later badge emissions go through
        // refreshBadgeVisibility.
        if (viewModel.isSceneLogBadgeHidden()) {
            binding.toolbar.badgeContainerSceneLog.visibility = View.GONE
        }

        // Matched by unregister in onDestroyView; screen-size changes reach
        // onSafeSizeScreenChange.
        LargeScreen.register(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus delivery reaches the onEvent overloads below until onDestroyView unregisters.
        ThingSdk.getEventBus().register(this)
        registerFamilyObserver()
        viewModel.initData()
        viewModel.observeFamily()
        viewModel.loadTabs()

        // The single-click guard keeps a rapid double tap from opening the add popup twice; an
        // analytics event with home id and position goes out first.
        UIUtil.setOnSingleClickListener(binding.toolbar.ivMenuAddSmart) {
            val params = mutableMapOf<String, String>()
            params["tab_from"] = "4"
            params["homeId"] = RelationUtil.getCurrentHomeId().toString()
            params["position"] = "topButton"
            AnalysisUtil.eventWithParams("thing_hkb0hxyofprzt0a3kuvh0iiok78r6sre", params)
            serviceOf(AbsHomeHubService::class)
                ?.showAddPopup(requireContext(), "homepage_room_add", it)
        }
        UIUtil.setOnSingleClickListener(binding.toolbar.ivMenuSceneLog) {
            AnalysisUtil.event("thing_wqp0kytssrrhfwem5t8110fn19aghkrb")
            // Saved before opening the scene log so the stored flag reflects the page the user
            // left.
            saveEnergyTabPreference()
            MicroServiceUtil.getSceneLogService()?.openSceneLog(requireActivity())
        }

        lifecycleScope.launchWhenCreated {
            viewModel.guideBannerFlow.collect {
                showGuideBanners(it)
            }
        }
        // Read once here; on restore every tab-list emission is ignored because onCreateView
        // already set the adapter.
        val restore = savedInstanceState != null
        lifecycleScope.launchWhenStarted {
            // collectLatest with a new adapter per emission means each changed tab list rebuilds
            // all pages.
            viewModel.tabListFlow.collectLatest {
                // 重建时适配器已在onCreateView中设置
                if (!restore) {
                    binding.viewPager.adapter = ScenePagerAdapter(this@SceneViewPagerFragment)
                }
            }
        }
        // These collectors suspend while the fragment is not resumed, so tab selection, relation
        // updates and icon hiding run only on screen.
        lifecycleScope.launchWhenResumed {
            viewModel.selectTabEvent.collect {
                selectTab(it)
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.relationFlow.collect {
                onRelationChanged(it)
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.hideMoreIconEvent.collect {
                hideMoreIcon()
            }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.sceneLogBadgeFlow.collect {
                refreshBadgeVisibility()
            }
        }
        // Runs each time the view lifecycle reaches CREATED, refreshing the badge after the view
        // is recreated.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                refreshBadgeVisibility()
            }
        }
        // Restarts exposure tracking each time the view is resumed, when an exposure observer is
        // set.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                exposureObserver?.startExpose()
            }
        }
        lifecycleScope.launchWhenStarted {
            L.i(TAG, "onViewCreated, started")
        }
    }

    override fun onDestroy() {
        L.i(TAG, "onDestroy, hash: ${hashOf(this)}")
        super.onDestroy()
    }

    /**
     * Undoes the registrations made in onCreateView and onViewCreated before the view is
     * destroyed, so no callback touches a dead binding.
     */
    override fun onDestroyView() {
        L.i(TAG, "onDestroyView, hash: ${hashOf(this)}")
        LargeScreen.unregister(this)
        ThingSdk.getEventBus().unregister(this)
        unregisterFamilyObserver()
        super.onDestroyView()
    }

    override fun onDetach() {
        L.i(TAG, "onDetach, hash: ${hashOf(this)}")
        super.onDetach()
    }

    /**
     * Refreshes only the avatar image by the URL-then-default rule; visibility and the click
     * listener are left as they are.
     */
    override fun onEvent(event: PersonalInfoEventModel?) {
        val sceneNavWrapper = binding.toolbar
        // 获取头像URI

        val strLogoUrl: String? =
            RelationUtil.getLogoUrl()
        if (!strLogoUrl.isNullOrEmpty()) {
            sceneNavWrapper.ivAvatar.setImageURI(strLogoUrl)
        } else {
            val imageRes: Int = com.calverex.smart.scene.business.R.drawable.scene_ic_default_avatar
            val uri = dynamicDrawableService?.getDrawableUri(imageRes) ?: UriUtil.getUriForResourceId(imageRes)
            sceneNavWrapper.ivAvatar.setImageURI(uri)
        }
    }

    /**
     * Follows the same path as relationFlow emissions, so a bus event and a flow update have the
     * same result.
     */
    override fun onEvent(event: ToolBarHeadModel) {
        // 响应Eventbus修改首页头像布局
        onRelationChanged(event.relationPair)
    }

    /**
     * A completed filter re-applies the system bar colors from the nav delegate.
     */
    override fun onEvent(completeModel: FilterCompleteModel) {
        // 应用系统栏颜色
        applySystemBarColor()
    }

    /**
     * The ad dialog is dismissed on pause and tried again in onResume, after super.onResume has
     * made isResumed true for canShowAdDialog.
     */
    override fun onPause() {
        super.onPause()
        dismissAdDialog()
    }

    override fun onResume() {
        super.onResume()
        showAdDialog()
    }

    /**
     * Both size arrays are ignored; the AI menu is recomputed after any safe-area change.
     */
    override fun onSafeSizeScreenChange(
        size: IntArray,
        size2: IntArray
    ) {
        updateAiMenu()
    }

    companion object {
        private const val TAG = "SceneViewPagerFragment"

        private val sceneTypeResIds = mapOf(
            SceneType.SCENE_TYPE_AUTOMATION to mapOf("resEmptyBgId" to R.drawable.scene_bg_automation_empty),
            SceneType.SCENE_TYPE_MANUAL to mapOf("resEmptyBgId" to R.drawable.scene_bg_manual_empty)
        )

        /**
         * Empty-list backgrounds keyed by tab type, with the same keys 2, 1 and 3000 as
         * tabTypeTitles.
         */
        val tabTypeResIds: Map<Int, Map<String, Int>> = mapOf(
            2 to mapOf("resEmptyBgId" to R.drawable.scene_bg_automation_empty),
            1 to mapOf("resEmptyBgId" to R.drawable.scene_bg_manual_empty),
            3000 to mapOf("resEmptyBgId" to com.calverex.smart.scene.business.R.drawable.scene_bg_energy_empty)
        )

        /**
         * Titles are read from application resources when the companion is first initialized, so
         * they keep that moment's locale.
         */
        val sceneTypeTitles: Map<SceneType, Map<String, String>> = mapOf(
            SceneType.SCENE_TYPE_AUTOMATION to mapOf(
                "tabTitle" to MicroContext.getApplication()
                    .getString(com.calverex.smart.scene.business.R.string.scene_tab_automation)
            ),
            SceneType.SCENE_TYPE_MANUAL to mapOf(
                "tabTitle" to MicroContext.getApplication()
                    .getString(com.calverex.smart.scene.business.R.string.scene_tab_manual)
            )
        )

        /**
         * Passed to the tab container's getTabConfigs when the pager has no adapter yet; its keys
         * become the tab types.
         */
        val tabTypeTitles: Map<Int, Map<String, String>> = mapOf(
            2 to mapOf(
                "tabTitle" to MicroContext.getApplication()
                    .getString(com.calverex.smart.scene.business.R.string.scene_tab_automation)
            ),
            1 to mapOf(
                "tabTitle" to MicroContext.getApplication()
                    .getString(com.calverex.smart.scene.business.R.string.scene_tab_manual)
            ),
            3000 to mapOf(
                "tabTitle" to MicroContext.getApplication()
                    .getString(com.calverex.smart.scene.business.R.string.scene_tab_energy)
            )
        )

        fun newInstance(): SceneViewPagerFragment {
            return SceneViewPagerFragment()
        }

        /**
         * 沿ContextWrapper链向下查找Activity，找不到时返回最内层的Context
         */
        fun findActivity(context: Context?): Context? {
            // Unwraps until it reaches an Activity or a non-wrapper. For example, a theme wrapper
            // around an activity returns the activity, a wrapper around an application returns the
            // application's base context, and null returns null.
            var context1: Context? = context
            while (context1 is ContextWrapper && context1 !is Activity) {
                context1 = context1.baseContext
            }

            return context1
        }

    }

}
