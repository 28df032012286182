/*
 * Hosts the armed-security home screen: a pull-to-refresh page with a header, a pager of two or
 * three tabs, a scrolling message strip, a sticky tip bar and an SOS button. onCreate binds the
 * views, adds the armed fragment, subscribes to the view models and only then starts loading.
 * Nearly all screen updates come from LiveData observers in observeViewModel. ArmedHomeViewModel's
 * loop-message list is shared state: countdown text is inserted into it and later stripped from it
 * in place. selectedTab links the tab labels to the ViewPager page and must stay in step when the
 * service tab appears or disappears.
 */
package com.calverex.security.armed.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.calverex.sdk.security.enums.ModeType
import com.calverex.security.arm.plugin.api.AbsSecurityArmAbilityUIService
import com.calverex.security.arm.plugin.api.callback.ISecurityArmedModeAbility
import com.calverex.security.arm.plugin.fragment.ArmedFragment
import com.calverex.security.armed.R
import com.calverex.security.armed.component.SwipeToLoadLayout
import com.calverex.security.armed.dialog.GatewayStateDialog
import com.calverex.security.armed.sos.dialog.ArmedSosDialog
import com.calverex.security.armed.ui.fragment.SecurityHomeFragment
import com.calverex.security.armed.ui.fragment.SecurityMoreFragment
import com.calverex.security.armed.ui.fragment.SecurityServiceFragment
import com.calverex.security.armed.util.SecurityStorageUtil
import com.calverex.security.armed.viewmodel.ArmedHomeViewModel
import com.calverex.security.armed.viewmodel.HomeStickyMsgViewModel
import com.calverex.security.armed.viewmodel.SharedViewModel
import com.calverex.security.armed.widget.SecurityTagTextView
import com.calverex.security.armed.widget.marquee.VerticalScrollTextView
import com.calverex.security.base.toolbar.FaqConfig
import com.calverex.security.vas.service.api.VasResultCallback
import com.calverex.security.vas.setting.api.VasSettingService
import com.calverex.security.vas.skill.api.VasSkillService
import com.calverex.smart.android.common.utils.NetworkUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnCurrentFamilyGetter
import com.calverex.smart.homearmed.base.ext.ServiceDelegate
import com.calverex.security.vas.base.scope.EndlessMainScope
import com.calverex.smart.homearmed.base.service.FamilyStatusBean
import com.calverex.smart.homearmed.base.util.ArmedHomeUtil
import com.calverex.smart.homearmed.base.util.DeviceUtils
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.toast.core.ToastIcon
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class SecurityHomeActivity : BaseActivity(), CoroutineScope {

    private val armedHomeViewModel: ArmedHomeViewModel by viewModels()
    private val homeStickyMsgViewModel: HomeStickyMsgViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by viewModels()
    /**
     * Looked up by name, so it can be null; every use goes through a safe call.
     */
    private val vasSkillService: VasSkillService? by ServiceDelegate(VasSkillService::class.java.name)
    private val vasSettingService: VasSettingService? by ServiceDelegate(VasSettingService::class.java.name)
    private val securityArmAbilityUIService: AbsSecurityArmAbilityUIService? by lazy {
        MicroContext.getServiceManager()
            .findServiceByName(AbsSecurityArmAbilityUIService::class.java.name) as AbsSecurityArmAbilityUIService?
    }
    private val absFamilyService: AbsFamilyService? by ServiceDelegate(AbsFamilyService::class.java.name)

    private val mainScope = EndlessMainScope()
    /**
     * Stays 0 until the family getter or a family-shift event supplies an id; openAlarmingPage
     * falls back to it when the family service has no current home id.
     */
    private var familyId: Long = 0
    private var countDownTimer: CountDownTimer? = null
    /**
     * Index into tabViews and into the pager's fragment list, which share one order: home,
     * optional service, more.
     */
    private var selectedTab: Int = 0
    /**
     * Starts true because the app bar is laid out expanded; the offset listener in initView keeps
     * it current.
     */
    private var appBarExpanded = true

    private val tab1: TextView by lazy { findViewById<TextView>(R.id.A0) }
    private val tab2: TextView by lazy { findViewById<TextView>(R.id.B0) }
    private val tab3: TextView by lazy { findViewById<TextView>(R.id.C0) }
    private val vp: ViewPager by lazy { findViewById<ViewPager>(R.id.f1) }
    private val tvTag: SecurityTagTextView by lazy { findViewById<SecurityTagTextView>(R.id.c1) }

    private val tabViews = ArrayList<TextView>()
    private val armedLoopVts: VerticalScrollTextView by lazy { findViewById<VerticalScrollTextView>(R.id.h0) }
    private val tvTip: TextView by lazy { findViewById<TextView>(R.id.d1) }
    private val ivSos: ImageView by lazy { findViewById<ImageView>(R.id.b0) }
    private val cvService: CardView by lazy { findViewById<CardView>(R.id.C) }
    private val ivServiceClose: ImageView by lazy { findViewById<ImageView>(R.id.Y) }

    private val gatewayStateDialog: GatewayStateDialog by lazy { GatewayStateDialog(this) }

    private val armedSosDialog: ArmedSosDialog by lazy { ArmedSosDialog(this) }

    private val armedFragment: ArmedFragment by lazy {
        ArmedFragment()
    }

    /**
     * Storage key for a one-time flag: the tag badge shows until the user first opens the service
     * tab.
     */
    private val securityHomeTagKey = "security_home_tag"

    /**
     * Kept in a field because it is registered with observeForever, and onDestroy needs the same
     * instance to remove it.
     */
    private val alarmingObserver = Observer<Boolean?> { allowed ->
        if (allowed == true) {
            openAlarmingPage()
        }
    }

    private val swipeLayoutContainer: SwipeToLoadLayout by lazy { findViewById<SwipeToLoadLayout>(R.id.w0) }
    private val tvLocationName: TextView by lazy { findViewById<TextView>(R.id.Y0) }
    private val ivClose: ImageView by lazy { findViewById<ImageView>(R.id.Q) }
    private val appBarLayout: AppBarLayout by lazy { findViewById<AppBarLayout>(R.id.q) }
    private val llStickyMsg: LinearLayout by lazy { findViewById<LinearLayout>(R.id.d0) }

    /**
     * The coroutine context is the endless main scope, so launch in the tip observer runs on the
     * main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    override fun getPageName(): String = SecurityHomeActivity::class.java.simpleName

    override fun initSystemBarColor() {
        // The last argument asks for dark status-bar icons only when this bar colour is not dark.
        val color = ContextCompat.getColor(this, R.color.f)
        CommonUtil.setSystemBarColor(this, color, true, !ThingTheme.isDarkColor(color))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, because every view field is a lazy findViewById that would
        // return null without the layout.
        setContentView(R.layout.d)
        // Does nothing when the skill service cannot be found.
        vasSkillService?.init(this) {}
        initView()
        addArmedFragment()
        observeViewModel()
        initData()
        setupRefresh()
        // Runs after the other steps; it only sets up the service-setup card and does not feed any
        // observer.
        checkAllConfigsEdited()
    }

    private fun stopRefreshing() {
        swipeLayoutContainer.setRefreshing(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running arming countdown so its ticks do not write into views of a destroyed
        // activity.
        countDownTimer?.cancel()
        // observeForever is not tied to the lifecycle, so the alarming observer would outlive the
        // activity without this removal.
        armedHomeViewModel.getAlarmingData().removeObserver(alarmingObserver)
    }

    private fun initData() {
        // The loading overlay is hidden when the mode-result observer gets a non-null value or
        // when the loading LiveData emits false.
        ProgressUtils.showLoading(this)
        armedHomeViewModel.refreshArmedState()
        armedHomeViewModel.refreshServiceState()
        armedHomeViewModel.loadHomeInfo()
        armedHomeViewModel.loadDeviceInfo()
        armedHomeViewModel.loadAlarmInfo()
        // The callback caches the family id for openAlarmingPage and shows the family name in the
        // header.
        absFamilyService?.registerCurrentFamilyGetter(object : OnCurrentFamilyGetter {
            override fun onCurrentFamilyInfoGet(id: Long, name: String?) {
                absFamilyService?.getCurrentFamilyAsync(this)
                familyId = id
                tvLocationName.text = name
            }
        })
    }

    override fun onResume() {
        super.onResume()
        FaqConfig.setIsShowFaq(true)
        // Re-reads the armed state on every return to the screen, so changes made on other pages
        // show up.
        armedHomeViewModel.refreshArmedState()
    }

    private fun initView() {
        FaqConfig.setIsShowFaq(true)
        // The inflated content goes into the swipe layout and is also set as its target view, the
        // view whose scroll the layout checks.
        val decorView = LayoutInflater.from(this).inflate(R.layout.r, null)
        swipeLayoutContainer.addView(decorView)
        swipeLayoutContainer.setTargetView(decorView)

        // Binds the fragment before addArmedFragment adds it in onCreate.
        armedHomeViewModel.getArmedDelegate().bindArmedFragment(armedFragment)

        ivSos.setOnClickListener {
            val props = armedHomeViewModel.getSosStateData().value
            // The dialog opens only in state 1; a dimmed button (state 2) and an unknown state
            // ignore taps.
            if (props != null) {
                if (props == 1) armedSosDialog.show()
            }
        }

        // The lambda returns true while the app bar is collapsed. This tells the swipe layout the
        // child can still scroll, so a pull scrolls the content instead of starting a refresh.
        swipeLayoutContainer.setSwipeChildScroll {
            !appBarExpanded
        }

        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            // 保存当前AppBar折叠状态（true:展开 false:折叠）
            appBarExpanded = verticalOffset == 0
        })

        tvTip.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the tap highlight on links, which LinkMovementMethod makes
        // clickable in the tip text.
        tvTip.highlightColor = 0
        ivClose.setOnClickListener {
            homeStickyMsgViewModel.closeTip()
        }
    }

    private fun addArmedFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.G, armedFragment).commit()
    }

    private fun setupRefresh() {
        swipeLayoutContainer.setOnRefreshListener {
            // Offline, the spinner is stopped at once, since no reply will come to stop it.
            // Online, it is stopped by the armed-count, mode-result or refresh-done observers.
            if (NetworkUtil.networkAvailable(this)) {
                homeStickyMsgViewModel.updateTipState(1)
                armedHomeViewModel.refreshArmedState()
                armedHomeViewModel.refreshServiceState()
                sharedViewModel.refresh(true)
            } else {
                sharedViewModel.refresh(false)
                stopRefreshing()
            }
        }
    }

    private fun observeViewModel() {
        // The service-tab flag rebuilds the tab labels first, then the pager, then the badge,
        // because the badge reads tab2's visibility, which updateTabs sets.
        armedHomeViewModel.getShowServiceData().observe(this) {
            updateTabs(it)
            setupViewPager(it)
            updateStickyVisibility()
        }
        homeStickyMsgViewModel.getTipData().observe(this) {
            if (it == null) {
                animateStickyMsg(View.GONE)
            } else {
                ivClose.visibility = if (it.hideClose) View.GONE else View.VISIBLE
                tvTip.text = it.content
                tvTip.gravity = it.gravity
                animateStickyMsg(View.VISIBLE)
                // A positive delay auto-dismisses this tip. The tip object is passed back, so
                // dismissal targets the tip that was shown. With delay 0 the tip stays until
                // closed.
                if (it.dismissDelay > 0) {
                    launch {
                        delay(it.dismissDelay)
                        homeStickyMsgViewModel.dismissTip(it)
                    }
                }
            }
        }
        armedHomeViewModel.getLoopMessagesData().observe(this) {
            // An empty or null list hides the strip and also clears its data and stops scrolling,
            // so no old text scrolls behind it.
            if (it.isNullOrEmpty()) {
                armedLoopVts.visibility = View.GONE
                armedLoopVts.setDataSource(ArrayList())
                armedLoopVts.stopScroll()
            } else {
                armedLoopVts.visibility = View.VISIBLE
                armedLoopVts.setDataSource(it)
                armedLoopVts.startScroll()
            }
        }
        armedHomeViewModel.getFamilyStatusData().observe(this) {
            when (it) {
                is FamilyStatusBean.FamilyNoneBean -> {

                }

                is FamilyStatusBean.FamilyNameChangedBean -> {

                }

                is FamilyStatusBean.FamilyRemovedBean -> {

                }

                is FamilyStatusBean.FamilyShiftBean -> {
                    // A new family makes the cached id, pending coroutine work and sticky tips
                    // stale. The scope's jobs, including pending tip dismissals, are cancelled,
                    // then the tips are rebuilt and the armed state reloaded.
                    familyId = it.familyId
                    if (isActive) cancel()
                    homeStickyMsgViewModel.destroy()
                    homeStickyMsgViewModel.reload()
                    armedHomeViewModel.refreshArmedState()
                }
            }
        }
        armedHomeViewModel.getArmedCountData().observe(this) {
            stopRefreshing()
            if (it != null) {
                val mode = it.mode
                if (null != mode) {
                    // time is in seconds. For example, time 30 creates a 30000 ms timer that ticks
                    // every 1000 ms and shows about 29, 28 and so on. When the count reaches 1 or
                    // less, showCountDown switches to clearing the message, so onFinish has
                    // nothing left to do.
                    if (it.time > 0) {
                        showModeMessage(
                            mode,
                            it.time
                        )
                        // Any earlier countdown is cancelled before a new one is created, so two
                        // timers never write to the strip together.
                        countDownTimer?.cancel()
                        countDownTimer = object : CountDownTimer(
                            (it.time * 1000).toLong(),
                            1000L
                        ) {
                            override fun onTick(millisUntilFinished: Long) {
                                showModeMessage(
                                    mode,
                                    (millisUntilFinished.div(1000)).toInt()
                                )
                            }

                            override fun onFinish() {
                            }
                        }
                        countDownTimer!!.start()
                    } else {
                        // A time of 0 or less ends any countdown; showModeMessage with 0 then
                        // strips the countdown text from the strip.
                        countDownTimer?.cancel()
                        showModeMessage(
                            mode,
                            0
                        )
                    }
                }
            }
        }
        armedHomeViewModel.getDeviceArmedStateData().observe(this) {
            // Equal counts mean every device accepted the command. Otherwise the failed count is
            // shown, for example 5 devices with 3 successes gives 2. Tapping that tip opens the
            // gateway-state dialog.
            if (it.listCount == it.successCount) {
                homeStickyMsgViewModel.updateTipState(1)
                // The success toast text depends on whether the selected mode was disarm or an
                // armed mode.
                val name = if (armedHomeViewModel.getSelectedMode() == ModeType.MODE_DISARMED){
                    ThingSdk.getApplication().getString(R.string.x)
                } else {
                    ThingSdk.getApplication().getString(R.string.s)
                }
                ThingToast.showWithIcon(this, name , ToastIcon.RIGHT)
            } else {
                homeStickyMsgViewModel.showArmedFailedTip(it.listCount - it.successCount, armedHomeViewModel.getSelectedMode()) {
                    homeStickyMsgViewModel.updateTipState(1)
                    gatewayStateDialog.setGatewayStates(armedHomeViewModel.getGatewayStates())
                    gatewayStateDialog.show()
                }
            }
        }
        // SOS state: 0 hidden, 1 enabled, 2 shown dimmed
        armedHomeViewModel.getSosStateData().observe(this) {
            when (it) {
                null -> {}
                0 -> {
                    ivSos.visibility = View.GONE
                }

                1 -> {
                    ivSos.visibility = View.VISIBLE
                    ivSos.alpha = 1.0f
                }

                2 -> {
                    ivSos.visibility = View.VISIBLE
                    ivSos.alpha = 0.5f
                }
            }
        }

        armedHomeViewModel.getModeResultData().observe(this) {
            if (it != null) {
                stopRefreshing()
                when (it) {
                    0 -> {
                        // In mode result 0 the SOS button shows only if the current home has at
                        // least one device; 1 and 2 always show it.
                        DeviceUtils.withCurrentHome {
                            setSosVisible(!it.deviceList.isNullOrEmpty())
                        }
                    }

                    1 -> {
                        setSosVisible(true)
                    }

                    2 -> {
                        setSosVisible(true)
                    }
                }
                // This observer, reached after initData, is where the first loading overlay from
                // initData is hidden.
                ProgressUtils.hideLoading()
            }
        }

        // Uses observeForever, so an alarm event reaches the activity even when it is not started;
        // onDestroy removes the observer.
        armedHomeViewModel.getAlarmingData().observeForever(alarmingObserver)

        armedHomeViewModel.getArmedModeDialogData().observe(this) {
            FamilyDialogUtils.showConfirmAndCancelDialog(
                this,
                getString(R.string.q),
                getString(R.string.K),
                getString(R.string.I),
                getString(R.string.a),
                object : BooleanConfirmAndCancelListener {
                    // Confirming starts the arm-ability UI with an empty ability callback; both
                    // buttons return true, which the dialog helper receives from each button.
                    override fun onConfirm(data: Any?): Boolean {
                        securityArmAbilityUIService?.initAbility(
                            this@SecurityHomeActivity,
                            object : ISecurityArmedModeAbility {})
                        return true
                    }

                    override fun onCancel(data: Any?): Boolean {
                        return true
                    }
                })
        }

        armedHomeViewModel.getLoadingData().observe(this) {
            when (it) {
                true -> {
                    ProgressUtils.showLoading(this)
                }

                false -> {
                    ProgressUtils.hideLoading()
                }
            }
        }
        // Lets the armed delegate receive this activity's lifecycle events.
        lifecycle.addObserver(armedHomeViewModel.getArmedDelegate())
        sharedViewModel.getRefreshingData().observe(this) {
            it?.let {
                swipeLayoutContainer.setRefreshing(it)
                // A refresh started through the shared view model, for example by a child
                // fragment, also reloads the armed state here.
                if (it) {
                    armedHomeViewModel.refreshArmedState()
                }
            }
        }

        armedHomeViewModel.getRefreshDoneData().observe(this) {
            swipeLayoutContainer.setRefreshing(false)
        }
    }

    private fun checkAllConfigsEdited() {
        ArmedHomeUtil.checkHomeHasService { hasService ->
            if (!hasService) return@checkHomeHasService
            vasSkillService?.checkAllConfigsEdited(VasResultCallback { isConfigured ->
                if (isConfigured != null && !isConfigured) {
                    cvService.visibility = View.VISIBLE
                    cvService.setOnClickListener {
                        vasSettingService?.openSettingPage(this)
                        cvService.visibility = View.GONE
                    }
                    ivServiceClose.setOnClickListener {
                        cvService.visibility = View.GONE
                    }
                } else {
                    cvService.visibility = View.GONE
                }
            })
        }
    }

    private fun addCountDownMessage(countDown: String) {
        // Edits the view model's current list in place: old countdown lines are removed, and the
        // new one goes first so it scrolls into view first.
        val alarmList = armedHomeViewModel.getLoopMessagesData().value as ArrayList<String>?
        removeArmingMessages(alarmList)
        alarmList?.add(0, countDown)
        // The scroller is reset before it gets the edited list, so it starts again from the new
        // first item.
        armedLoopVts.resetScroll()
        armedLoopVts.setDataSource(armedHomeViewModel.getLoopMessagesData().value)
        if (armedLoopVts.visibility != View.VISIBLE) {
            armedLoopVts.visibility = View.VISIBLE
            armedLoopVts.startScroll()
        }
    }

    private fun updateTabs(isShowService: Boolean) {
        // No-op when the tab count already matches. tabViews starts empty, so the first call
        // always builds the tabs.
        if ((tabViews.size == 3 && isShowService) || (tabViews.size == 2 && !isShowService)) {
            return
        }
        // Keeps the same page selected when indexes shift. With the more tab at index 1 and two
        // tabs, adding the service tab moves it to index 2.
        if (tabViews.size == 2 && isShowService && selectedTab == 1) {
            selectedTab = 2
        }

        // If the service page (index 1) was selected and that tab is removed, selection falls back
        // to the home tab at 0.
        if (tabViews.size == 3 && !isShowService && selectedTab == 1) {
            selectedTab = 0
        }

        tabViews.clear()
        tabViews.add(tab1)
        if (isShowService) {
            tabViews.add(tab2)
            tab2.visibility = View.VISIBLE
        } else {
            tabViews.remove(tab2)
            tab2.visibility = View.GONE
        }
        tabViews.add(tab3)
        // Each click listener captures its list index, which must match the fragment order from
        // setupViewPager.
        tabViews.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                vp.currentItem = index
            }
        }
        refreshTabStyles()
    }

    private fun refreshTabStyles() {
        // Selected tab is bold with the selected colour; the others are normal weight with the
        // plain colour.
        tabViews.forEachIndexed { index, view ->
            if (index == selectedTab) {
                (view as TextView).let {
                    it.setTextColor(ContextCompat.getColor(this, R.color.g))
                    it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
            } else {
                (view as TextView).let {
                    it.setTextColor(ContextCompat.getColor(this, R.color.h))
                    it.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }
        }
    }

    /**
     * With hint true, the flag is saved as false and the tag hides for good; otherwise the stored
     * flag decides, defaulting to shown. Either way the tag shows only while the service tab is
     * visible.
     */
    private fun updateStickyVisibility(hint: Boolean = false) {
        val needShowTag =
            if (hint) {
                SecurityStorageUtil.getStorage().putBoolean(securityHomeTagKey, false)
                false
            } else SecurityStorageUtil.getStorage().getBoolean(securityHomeTagKey, true)
        tvTag.visibility = if (needShowTag && tab2.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    private fun setupViewPager(isShowService: Boolean) {
        // The service fragment goes in at index 1, giving home, service, more, the same order as
        // tab1, tab2, tab3.
        val fragments = arrayListOf<Fragment>(
            SecurityHomeFragment.newInstance(),
            SecurityMoreFragment.newInstance()
        )
        val csFragment: Fragment = SecurityServiceFragment.newInstance()
        if (isShowService) {
            fragments.add(1, csFragment)
        }
        vp.adapter = SecurityHomeFragmentAdapter(supportFragmentManager, fragments)
        (vp.adapter as SecurityHomeFragmentAdapter).notifyDataSetChanged()
        // Restores the selection that updateTabs may have moved, so the pager and tab styles
        // agree.
        vp.currentItem = selectedTab
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                p0: Int,
                p1: Float,
                p2: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                selectedTab = position
                refreshTabStyles()
                // Index 1 is the service page only when tab2 is visible; opening it saves the flag
                // that stops the tag from showing again.
                if (position == 1 && tab2.visibility == View.VISIBLE) {
                    updateStickyVisibility(true)
                }
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }
        })
    }

    private fun showCountDown(
        mode: String,
        time: Int
    ) {
        // Builds text like mode name, a space, the seconds, a space and a unit string, for example
        // "<mode> 12 <unit>".
        val message = StringBuilder().append(mode).append(" ").append(time).append(" ")
            .append(resources.getString(R.string.H)).toString()
        // At 1 second or less the countdown line is removed rather than showing a final value.
        if (time <= 1) {
            showStickyMessages()
        } else {
            addCountDownMessage(message)
        }
    }

    private fun removeArmingMessages(alarmList: ArrayList<String>?) {
        // Finds countdown lines by substring: any message containing one of the three mode-name
        // strings is removed through the iterator, which lets the list be edited during the loop.
        if ((alarmList?.size ?: 0) > 0) {
            alarmList?.iterator()?.run {
                while (hasNext()) {
                    val message = next()
                    val home = resources.getString(R.string.g)
                    val away = resources.getString(R.string.f)
                    val custom = resources.getString(R.string.F)
                    if (message.contains(home) || message.contains(away) || message.contains(custom)) {
                        remove()
                    }
                }
            }
        }
    }

    private fun openAlarmingPage() {
        UrlRouter.execute(
            UrlBuilder(
                this,
                "securityAlarming"
            ).putExtras(Bundle().apply { putLong("homeId", absFamilyService?.currentHomeId ?: familyId) })
        )
    }

    private fun showStickyMessages() {
        val alarmList = armedHomeViewModel.getLoopMessagesData().value as ArrayList<String>?
        removeArmingMessages(alarmList)
        // The stripped list is passed back to the view model before the scroller is given the
        // current value and restarted from the start.
        alarmList?.let {
            armedHomeViewModel.updateLoopMessages(it)
        }
        armedLoopVts.setDataSource(armedHomeViewModel.getLoopMessagesData().value)
        armedLoopVts.restartScroll()
    }

    // Mode codes: "0" clears the countdown, "1" stay, "2" leave, "4" alarm countdown
    private fun showModeMessage(mode: String, time: Int) {
        // Mode strings not listed here are ignored and leave the strip unchanged.
        when (mode) {
            "0" -> {
                showStickyMessages()
            }

            "1" -> {
                showCountDown(
                    resources.getString(R.string.g),
                    time
                )
            }

            "2" -> {
                showCountDown(
                    resources.getString(R.string.f),
                    time
                )
            }

            "4" -> {
                showCountDown(
                    resources.getString(R.string.F),
                    time
                )
            }
        }
    }

    private fun animateStickyMsg(visibility: Int) {
        // The delayed transition animates the visibility change that follows: a 300 ms slide from
        // the top together with a 200 ms fade.
        TransitionManager.beginDelayedTransition(
            llStickyMsg,
            TransitionSet()
                .addTransition(
                    Slide(Gravity.TOP).apply {
                        duration = 300L
                    }
                ).addTransition(Fade().apply {
                    duration = 200L
                })
        )
        llStickyMsg.visibility = visibility
    }

    private fun setSosVisible(isShow: Boolean) {
        // Uses INVISIBLE rather than GONE, so the button keeps its layout space; the SOS-state
        // observer uses GONE for state 0.
        ivSos.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }
}
