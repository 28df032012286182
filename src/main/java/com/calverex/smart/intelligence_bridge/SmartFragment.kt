/*
 * Builds the smart-tab fragment: a toolbar with a home-name nav or an avatar, an order icon, an
 * AI-assistant icon, and a child ThingDPCFragment that renders "intelligence_fragment.json" below
 * them. SmartFragmentViewModel supplies the family name, avatar image and a visibility flag as
 * LiveData, and the fragment decides which header element shows from that flag. Registration with
 * the intelligence state service and the SDK event bus happens in onCreate and is undone in
 * onDestroy. Registration with LargeScreen happens in onCreateView and is undone in onDestroyView.
 * onTabShown and onTabHidden are public hooks that switch the view model's selection state and the
 * tab statistics.
 */
package com.calverex.smart.intelligence_bridge

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.basic.ISafeSizeScreenOnChangeListener
import com.calverex.basic.split.LargeScreen
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.dpcore.ThingDPCFragment
import com.calverex.smart.familylist.api.AbsFamilyListService
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.homepage.exposure.api.AbsPageCountService
import com.calverex.smart.intelligence.api.AbsIntelligenceStateService
import com.calverex.smart.intelligence.api.VisibleContainer
import com.calverex.smart.intelligence_bridge.R
import com.calverex.smart.intelligence_bridge.data.IntelligenceDataCenter
import com.calverex.smart.intelligence_bridge.model.IntelligenceOrderEventModel
import com.calverex.smart.intelligence_bridge.stat.getStatService
import com.calverex.smart.intelligence_bridge.utils.StatTabRecorder
import com.calverex.smart.login.plug.api.AbsLoginPlugService
import com.calverex.smart.uibizcomponents.home.nav.UHomeNav
import com.calverex.smart.uibizcomponents.home.nav.api.IHomeNavContainer

class SmartFragment : Fragment(), VisibleContainer, ISafeSizeScreenOnChangeListener {

    /**
     * Lazily looked up and may be null, so every use goes through a safe call; the same instance
     * backs both the card logic and event reporting.
     */
    private val aiAssistantEnableService by lazy { serviceOf(AIAssistantEnableService::class) }

    /**
     * The view model is built with this fragment, and this one instance is registered on the event
     * bus in onCreate and unregistered in onDestroy, so it must not be recreated between those
     * calls.
     */
    private val viewModel by lazy { SmartFragmentViewModel(this) }

    private var toolbar: Toolbar? = null

    private var homeNavContainer: IHomeNavContainer? = null

    private var avatarView: SimpleDraweeView? = null

    private var dpcFragment: ThingDPCFragment? = null

    private var orderIcon: ImageView? = null

    /**
     * Holds the last non-empty URL passed in by onEvent; while it is null, tapping the order icon
     * does nothing.
     */
    private var orderUrl: String? = null

    private var resumed = false

    companion object {
        fun newInstance(): SmartFragment {
            return SmartFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared visibility flag is reset before this container registers itself, so the page
        // starts out counted as not visible.
        IntelligenceDataCenter.isVisible = false
        serviceOf(AbsIntelligenceStateService::class)?.registerVisibleContainer(this)
        ThingSmartSdk.getEventBus().register(viewModel)
        serviceOf(AbsPageCountService::class)?.onPageCreate("ThingIntelligencePage")
        ThingSmartSdk.getEventBus().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootLayout = inflater.inflate(R.layout.fragment_smart, container, false) as ViewGroup

        // A ThingDPCFragment already held in fragment_container by the child fragment manager is
        // reused; otherwise a fresh one is added.
        dpcFragment = childFragmentManager.findFragmentById(R.id.fragment_container) as? ThingDPCFragment
        if (dpcFragment == null) {
            dpcFragment = ThingDPCFragment.newInstance("intelligence_fragment.json")
            childFragmentManager.beginTransaction().add(R.id.fragment_container, dpcFragment!!).commit()
        }

        initView(rootLayout)

        observeViewModel()
        // The observers are attached before the data source, so values emitted on attach already
        // reach the views.
        viewModel.attachToDataSource(viewLifecycleOwner)

        toolbar?.let { serviceOf(AbsHomeThemeService::class)?.applyTheme(it, "home_nav_bar", IntelligenceTransform()) }
        serviceOf(AbsHomeThemeService::class)?.applyTheme(rootLayout, "home_smart_list")

        // StatTabRecorder is bound here, and its onSelected and onUnselected calls come from
        // onTabShown and onTabHidden.
        StatTabRecorder.getInstance().bind(this)

        LargeScreen.register(this)
        return rootLayout
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A saved tab selection replays onTabShown after the view is recreated, which restores the
        // status bar, the view model's selected state and the tab statistics without waiting for a
        // tab switch.
        val smartPageSelected =
            ThingSecurityPreferenceGlobalUtil.getBoolean("home_smart_tab_selected")
        if (smartPageSelected) {
            onTabShown()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceOf(AbsIntelligenceStateService::class)?.unregisterVisibleContainer(this)
        ThingSmartSdk.getEventBus().unregister(viewModel)
        ThingSmartSdk.getEventBus().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // View references are dropped with the view because observers and click handlers may
        // outlive it; the fragment itself lives on until onDestroy.
        homeNavContainer = null
        avatarView = null
        LargeScreen.unregister(this)
    }

    private fun initView(rootLayout: ViewGroup) {
        toolbar = rootLayout.findViewById(R.id.toolbar)
        (rootLayout.findViewById<UHomeNav>(R.id.home_nav)).let { homeNav ->
            if (homeNav.delegate is View) {
                homeNav.setDelegateView(homeNav.delegate as View)
                homeNavContainer = homeNav.delegate
            }
            (homeNavContainer as View?)?.setOnClickListener {
                showFamilyList(it)
            }
        }

        rootLayout.findViewById<SimpleDraweeView>(R.id.iv_avatar).apply {
            hierarchy.roundingParams = RoundingParams.asCircle()
            setOnClickListener {
                onAvatarClick(it)
            }
            avatarView = this
        }

        orderIcon = rootLayout.findViewById(R.id.iv_order)
        orderIcon?.setOnClickListener {
            onOrderIconClick(it)
        }

        // This must run after toolbar is assigned, because updateAssistantCard looks up the
        // assistant icon inside the toolbar and returns early when the toolbar is null.
        updateAssistantCard()
    }

    private fun observeViewModel() {
        viewModel.familyName.observe(viewLifecycleOwner) {
            homeNavContainer?.homeNav?.setHomeName(it)
        }

        viewModel.image.observe(viewLifecycleOwner) {
            (avatarView as SimpleDraweeView?)?.setImageURI(it)
        }

        // With true, the nav shows and is given the current family name again, because a name that
        // arrived while it was hidden may not have been shown. With false, the avatar shows
        // instead and its image is requested.
        viewModel.visibility.observe(viewLifecycleOwner) { visible ->
            if (visible) {
                (homeNavContainer as View?)?.visibility = View.VISIBLE
                homeNavContainer?.homeNav?.setHomeName(viewModel.familyName.value)
                (avatarView as SimpleDraweeView?)?.visibility = View.GONE
            } else {
                (homeNavContainer as View?)?.visibility = View.GONE
                (avatarView as SimpleDraweeView?)?.visibility = View.VISIBLE
                viewModel.loadHeadImage()
            }
        }
    }

    private fun showFamilyList(view: View) {
        serviceOf(AbsFamilyListService::class)?.show(activity, view)
    }

    private fun onAvatarClick(view: View) {
        viewModel.openPersonalInfo(context)
    }

    private fun onOrderIconClick(view: View) {
        // The URL is only present after onEvent has received a shown event with a non-empty order
        // URL.
        orderUrl?.let { viewModel.openWebPage(context, it) }
    }

    fun onTabShown() {
        initStatusBar()
        viewModel.setSmartTabSelected(true)
        viewModel.refreshFamilyInfo()
        // When the family service or its current home id is missing, the homeId parameter is sent
        // as "0".
        getStatService()?.event(
            "thing_rmm2b05i3fa6pfunnwcw5ocldu0l475b",
            mapOf(
                "homeId" to (serviceOf(AbsFamilyService::class)?.currentHomeId
                    ?: 0L).toString()
            )
        )
        StatTabRecorder.getInstance().onSelected()
    }

    fun onTabHidden() {
        viewModel.setSmartTabSelected(false)
        StatTabRecorder.getInstance().onUnselected()
    }

    fun initStatusBar() {
        if (activity != null) {
            serviceOf(AbsHomeThemeService::class)?.initSystemBarColor("intelligence_bar_thing_smart_tab", 0)
        }
    }

    private fun updateAssistantCard() {
        // Returns without any change when either the toolbar or its assistant icon is absent.
        val assistantCard = toolbar?.findViewById<ImageView>(R.id.iv_ai_assistant) ?: return
        // If the service is null, the icon keeps whatever visibility the layout gave it.
        aiAssistantEnableService
            ?.let { aiAssistantService ->
                if (aiAssistantService.isAIBarAvailable()) {
                    // Each time the bar is available, a "card_view" event is reported. Because
                    // screen-size changes call this method again, one view can report more than
                    // once.
                    assistantCard.visibility = View.VISIBLE
                    // 上报埋点
                    reportEvent(
                        "thing_2YVvlg50EZPEjUvXIpUSB3qCLvKVgVCt",
                        "card_view"
                    )
                    // 设置点击
                    assistantCard.setOnClickListener { onAssistantCardClick(aiAssistantService, it) }
                } else {
                    assistantCard.visibility = View.GONE
                }
            }
    }

    private fun onAssistantCardClick(
        aiAssistantService: AIAssistantEnableService,
        view: View
    ) {
        // 上报埋点
        reportEvent(
            "thing_XlvLEmxxUvpK77JbjLGID6Ui8X0k9kL1",
            "card_click"
        )
        // An anonymous session is sent to the login plug's exitExperience and never reaches the AI
        // bar.
        if (isLoginRequired()) {
            startLogin(requireActivity())
            return
        }
        // If the bar is already enabled, only the support source is set. Otherwise the bar is
        // shown on the host activity.
        if (aiAssistantService.isAIBarEnabled()) {
            aiAssistantService.setSupportSource(4)
        } else {
            aiAssistantService.showAIBar(requireActivity())
        }
    }


    private fun reportEvent(
        eventId: String,
        businessEventType: String
    ) {
        // The extra data is a nested map, {"position_info": {"position_type": "smart"}}, that is
        // attached to both card events.
        aiAssistantEnableService?.reportAIBarEvent(
            eventId,
            businessEventType,
            mapOf(
                "position_info" to
                        mapOf(
                            "position_type"
                                    to "smart"
                        )
            )
        )
    }

    private fun startLogin(context: Context) {
        val loginService = serviceOf(AbsLoginPlugService::class)
        loginService?.exitExperience(context)
    }

    /**
     * The service is looked up by class name. If it is not found, the result is false, so the
     * assistant tap carries on as for a logged-in user.
     */
    private fun isLoginRequired() =
        (MicroContext.getServiceManager().findServiceByName(AbsLoginPlugService::class.java.name) as AbsLoginPlugService?)?.isAnonymousLogin()
            ?: false

    /**
     * Both size arrays are ignored, and only the assistant icon's availability is re-checked.
     */
    override fun onSafeSizeScreenChange(size: IntArray, size2: IntArray) {
        updateAssistantCard()
    }

    /**
     * If isShow is true and the URL is "abc", the icon shows and orderUrl becomes "abc". If isShow
     * is true and the URL is null or empty, the icon hides and the earlier orderUrl is kept. If
     * isShow is false, the icon hides whatever the URL is.
     */
    fun onEvent(event: IntelligenceOrderEventModel) {
        val url = event.orderUrl
        if (event.isShow) {
            if (TextUtils.isEmpty(url)) {
                orderIcon?.visibility = View.GONE
            } else {
                orderIcon?.visibility = View.VISIBLE
                this.orderUrl = url
            }
        } else {
            orderIcon?.visibility = View.GONE
        }
    }
}
