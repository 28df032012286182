/*
 * Shows rooms as swipeable pages of a ViewPager2, each page holding one room's devices, in one of
 * two modes picked by the "asTab" argument: an embedded home tab with a tab strip and toolbar, or
 * a standalone screen with a back button and a title. onCreate registers the activity-result
 * launcher, binds the space, device-list and light-module services and adds the family observer.
 * onCreateView inflates the binding, and onViewCreated then wires the pager, tabs and menus to
 * RoomDevicesViewModel LiveData. Page selection, family changes, menu picks and onRoomActive all
 * end in refreshRoomPage, which calls onSelect on the pager child view for that room. onDestroy
 * removes the instance count, tab listener and family observer registrations made in onCreate.
 */
package com.calverex.smart.rooms.devices

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.ContextManager
import com.calverex.smart.OnListChangeCallback
import com.calverex.smart.SimpleToolbarDataSource
import com.calverex.smart.advertisement.banner.transformer.AlphaPageTransformer
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.auto.page.track.api.AutoPageTrackService
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.calverex.smart.device.list.api.DeviceListInstanceCount
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.device.list.api.ext.colorOf
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.IDeviceDataApplyListener
import com.calverex.smart.device.list.api.ui.ListenersHolder
import com.calverex.smart.family.bean.RoomGroupBean
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.findPredictChild
import com.calverex.smart.home.adv.logHomeRoom
import com.calverex.smart.home.adv.api.IRefresher
import com.calverex.smart.home.adv.api.base.BaseRoomPager
import com.calverex.smart.home.adv.api.interf.SpaceRoomSelectCallback
import com.calverex.smart.home.adv.api.service.AbsRoomLightModuleService
import com.calverex.smart.home.adv.api.util.ActivityUtil
import com.calverex.smart.home.adv.databinding.FragmentHomeAdvDevicesInRoomsBinding
import com.calverex.smart.home.adv.pop.ITextBean
import com.calverex.smart.home.adv.pop.RoomListItemClickListener
import com.calverex.smart.home.adv.pop.RoomManagerPopView
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.AbsHomeLogicService
import com.calverex.smart.homepage.block.common.CommonBundleBlock
import com.calverex.smart.homepage.utils.StatUtil
import com.calverex.smart.rooms.IRoomTabChangeListener
import com.calverex.smart.rooms.RoomTabListenerManager
import com.calverex.smart.space.api.service.AbsSingleRoomSpaceService
import com.calverex.smart.space.api.service.AbsSpaceHomeCardService
import com.calverex.smart.space.api.service.AbsSpaceService
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.util.TextViewDrawableShader
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.fragment.BaseFragment
import com.calverex.stencil.utils.ActivityUtils

/**
 *
 * room device page fragment
 *
 */
class RoomDeviceListFragment : BaseFragment(), OnRoomActiveListener, IRefresher,
    ListenersHolder, OnListChangeCallback,
    IRoomTabChangeListener {

    /**
     * Lazily resolved and possibly null, so every use goes through a safe call.
     */
    private val familyService by lazy { serviceOf(AbsFamilyService::class) }
    private val commonLogicService: AbsHomeCommonLogicService? by lazy { serviceOf(AbsHomeCommonLogicService::class) }
    
    /**
     * Built on first access from the fragment arguments. requireArguments throws if the fragment
     * has no arguments bundle; a missing roomId becomes -1.
     */
    val viewModel by lazy {
        RoomDevicesViewModel(this,
            requireArguments().getBoolean("asTab", false),
            requireArguments().getLong("roomId", -1L),
            requireArguments().getBoolean("scrollToDevice", false),
        )
    }

    /**
     * Built on first access, and it reads activityResultLauncher at that moment. In the normal
     * flow the first access is in onViewCreated, after onCreate has assigned the launcher. The
     * fragment itself is passed in several parameter positions.
     */
    val roomAdapter by lazy {
        RoomAdapter(
            this,
            viewModel,
            RecyclerView.RecycledViewPool(),
            isTabMode(),
            this,
            this,
            childFragmentManager,
            this,
            activityResultLauncher,
            isScrollToScene(),
            isScrollToStandard()
        )
    }

    //record the result of start activity
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Assigned in onCreateView; any read before that, including from familyObserver or
     * refreshRoomPage, throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentHomeAdvDevicesInRoomsBinding

    /**
     * On a family change it reattaches the adapter to the pager, reloads the rooms and then
     * re-selects the room that was current before the reload.
     */
    private val familyObserver by lazy {
        OnFamilyChangeObserver { familyId, familyName ->
            logHomeRoom("onFamilyChangeObserver>>> familyId:$familyId familyName:$familyName")
            binding.pager.adapter = roomAdapter

            val isTabMode = viewModel.isAsTab()
            // Captured before loadRooms so the previous selection can be restored afterwards.
            val currentRoom = viewModel.getCurrentRoom()
            // In standalone mode with a current room of id 42 this calls loadRooms(42, false). In
            // tab mode, or with no current room, it calls loadRooms(-1, false).
            viewModel.loadRooms(if (!isTabMode && null != currentRoom) currentRoom.id else -1L, false)

            if (null != currentRoom) {
                selectRoom(currentRoom)
            }
        }
    }

    init {
        // Runs at construction, before onCreate, so anything listening for this router event is
        // triggered as soon as the fragment object exists.
        UrlRouter.triggerEvent("space_home_card_service_initialized")
    }

    /**
     * Handed to the space services in onCreate; a room chosen there becomes the view model's
     * current space room.
     */
    private val roomSelectCallback: SpaceRoomSelectCallback = object : SpaceRoomSelectCallback {
        override fun onRoomSelected(room: IRoomUIBean) {
            viewModel.setCurrentSpaceRoom(room)
        }
    }

    /**
     * The holder is ignored. A child view matches only if it is a BaseRoomPager that reports the
     * same room.
     */
    private fun matchesRoomPager(
        bean: IRoomUIBean,
        view: View,
        holder: RecyclerView.ViewHolder
    ): Boolean {
        return view is BaseRoomPager && view.isSameRoom(bean)
    }
    
    private fun setRoomName(view: View, name: String) {
        view.findViewById<TextView>(R.id.name).text = name
    }
    
    private fun onBackButtonClick(view: View) {
        navigateBack()
    }
    
    /**
     * Both menu views open the same room popup, anchored at whichever view was clicked.
     */
    private fun onMenusClick(view: View) {
        showRoomMenu(view)
    }
    
    private fun onMenusTagClick(view: View) {
        showRoomMenu(view)
    }
    
    /**
     * Only standalone mode shows a title, taken from the first room. An empty list leaves the
     * title unchanged, but the adapter is updated in every case.
     */
    private fun onRoomListChanged(roomList: List<RoomUIBean>) {
        if (!isTabMode()) {
            if (roomList.isNotEmpty()) {
                binding.title.text = roomList[0].name
            }
        }
        roomAdapter.update(roomList)
    }

    private fun onRoomGroupsChanged(groups: ArrayList<RoomGroupBean>) {
        // Because && binds tighter than ||, this reads as (one group with an empty name) or
        // standalone mode. Either case shows the plain menu button and hides the tag.
        if (groups.size == 1 && TextUtils.isEmpty(groups[0].roomGroupName) || !isTabMode()) {
            binding.menusTag.visibility = View.GONE
            binding.menus.visibility = View.VISIBLE
            return
        }
        val currentRoom = viewModel.getCurrentRoom()
        // True when some group has a non-zero id and at least one room; null rooms count as zero.
        val hasTagRooms = groups.any {
            it.roomGroupId != 0L && (it.rooms?.size ?: 0) > 0
        }
        // The first group whose rooms include the current room's id.
        val group = groups.find {
            it.rooms.any { room -> room.roomId == currentRoom?.id }
        }
        if (hasTagRooms) {
            binding.menus.visibility = View.GONE
            binding.menusTag.visibility = View.VISIBLE
            // With no matching group, or a group without a name, the tag falls back to the "no
            // tag" string.
            if (group == null) {
                binding.menusTag.text = getString(R.string.room_no_tag_room_name)
            } else {
                if (TextUtils.isEmpty(group.roomGroupName)) {
                    binding.menusTag.text = getString(R.string.room_no_tag_room_name)
                } else {
                    binding.menusTag.text = group.roomGroupName
                }
            }
        } else {
            binding.menus.visibility = View.VISIBLE
            binding.menusTag.visibility = View.GONE
        }
    }
    
    private fun onPageIndexChanged(result: Int) {
        // Jumps to the index from the count LiveData without animation.
        binding.pager.setCurrentItem(result, false)
    }
    
    private fun trackPageView(isPageExposed: Boolean) {
        // The relative name depends on the member role in the current home: role 1 gives
        // "SpacePage"; any other role, or a missing service, gives "RoomDevicesPager". A missing
        // home id becomes 0.
        val relaName = familyService?.run {
            if (getMemberRole(familyService?.getCurrentHomeId() ?: 0L) == 1) {
                "SpacePage"
            } else {
                "RoomDevicesPager"
            }
        } ?: "RoomDevicesPager"
        // Prefixed with the hosting activity's class name, e.g. "a.b.MainActivity/SpacePage";
        // without an attached activity the prefix is the text "null".
        val relaPageName = "${activity?.javaClass?.name}/${relaName}"
        serviceOf(AutoPageTrackService::class)?.trackPage(PageType.NATIVE, relaPageName, isPageExposed)
    }

    /**
     * Called on every resume and every time the tab is shown, so the bar color is restored after
     * other screens change it.
     */
    private fun initStatusBar() {
        logHomeRoom(" initStatusBar")
        @ColorInt val color = ContextCompat.getColor(
            requireContext(),
            com.calverex.smart.theme.R.color.status_bar_color
        )
        // In tab mode the theme service applies the color under its own key; standalone mode sets
        // it directly on the activity.
        if (isTabMode()) {
            serviceOf(AbsHomeThemeService::class)?.initSystemBarColor(
                "status_bar_thing_home_adv",
                color
            )
        } else {
            CommonUtil.setStatusBarColor(requireActivity(), color)
        }
    }
    
    private fun navigateBack() {
        // Pops the navigation back stack first; only when there is nothing to pop does it finish
        // the hosting activity.
        if (!findNavController().navigateUp()) {
            ActivityUtils.finishActivity(activity, 1)
        }
    }

    /**
     * Does nothing when the view model has no current room.
     */
    fun refreshCurrentRoom(cache: Boolean, batch: Boolean) {
        val currentRoom = viewModel.getCurrentRoom()
        if (null != currentRoom) {
            refreshRoomPage(currentRoom, cache, batch)
        }
    }

    /**
     * Looks up the pager child view that matchesRoomPager accepts. A null result, such as a room
     * whose page is not currently created, skips onSelect.
     */
    fun refreshRoomPage(room: IRoomUIBean, cache: Boolean, batch: Boolean) {
        (binding.pager.findPredictChild { v, holder ->
            matchesRoomPager(room, v, holder)
        } as BaseRoomPager?)?.onSelect(cache, batch)
    }


    /**
     * The batch flag is the inverse of cache: refresh(true) calls onSelect(true, false), and
     * refresh(false) calls onSelect(false, true).
     */
    override fun refresh(cache: Boolean) {
        val currentRoom = viewModel.getCurrentRoom()
        if (null != currentRoom) {
            refreshRoomPage(currentRoom, cache, !cache)
        }
    }

    /**
     * Selecting always uses cached data without batching.
     */
    fun selectRoom(room: IRoomUIBean) {
        refreshRoomPage(room, true, false)
    }

    /**
     * Reads the arguments on every call and returns false when there are none, unlike viewModel,
     * which requires them.
     */
    fun isTabMode() = arguments?.getBoolean("asTab", false) ?: false
    fun isScrollToScene() =
        arguments?.getBoolean("scrollToScene", false) ?: false

    fun isScrollToStandard() =
        arguments?.getBoolean("scrollToStandard", false) ?: false

    /**
     * Uses reflection to reach ViewPager2's private mRecyclerView and that RecyclerView's private
     * mTouchSlop, then multiplies the slop by 4. A slop of 8 px becomes 32 px, so a drag has to
     * travel further before a page swipe begins. Each call multiplies again, so it must run once
     * per view.
     */
    fun increaseTouchSlop() {
        val recyclerView: RecyclerView =
            ViewPager2::class.java.getDeclaredField("mRecyclerView").apply {
                isAccessible = true
            }.get(binding.pager) as RecyclerView
        (RecyclerView::class.java.getDeclaredField("mTouchSlop").apply {
            isAccessible = true
        }).let {
            it.set(recyclerView, it.get(recyclerView) as Int * 4)
        }
    }
    
    override fun getPageName() = "RoomDeviceListFragment"

    /**
     * Does nothing unless a context, a loaded room-groups value and the fragment's root view are
     * all present; the root view serves as the popup container.
     */
    fun showRoomMenu(anchor: View) {
        context?.let { context ->
            viewModel.getRoomGroups().value?.let { roomGroups ->
                view?.let { container ->
                    RoomManagerPopView.showHub(
                        context, anchor, container, roomGroups, isTabMode(),
                        object : RoomListItemClickListener {
                            override fun onItemClick(roomTextBean: ITextBean) {
                                // In tab mode the pager jumps to the picked room without
                                // animation. If that room is not in the adapter's list, neither
                                // the jump nor the event happens.
                                if (isTabMode()) {
                                    roomAdapter.roomList()?.firstOrNull { it.id == roomTextBean.roomId }
                                        ?.let { roomUIBean ->
                                            val targetIndex = roomAdapter.indexOfRoom(roomUIBean.id)
                                            // A negative index means the adapter has no page for
                                            // that id, so the pager is not moved; the refresh
                                            // event is still sent.
                                            if (targetIndex >= 0) {
                                                binding.pager.setCurrentItem(targetIndex, false)
                                            }
                                            // Tells registered blocks to refresh the picked room,
                                            // marked as a refresh that was not started by a pull.
                                            commonLogicService?.sendEvent(
                                                "room_page_refresh_event",
                                                Bundle().apply {
                                                    putBoolean(
                                                        "isPullRefresh",
                                                        false
                                                    )
                                                    putLong(
                                                        "roomId",
                                                        roomTextBean.roomId
                                                    )
                                                })
                                        }
                                } else {

                                    // Standalone mode reloads the room list around the picked room
                                    // instead of moving the pager.
                                    viewModel.loadRooms(roomTextBean.roomId, false)
                                    commonLogicService?.sendEvent(
                                        "room_page_refresh_event",
                                        Bundle().apply {
                                            putBoolean(
                                                "isPullRefresh",
                                                false
                                            )
                                            putLong(
                                                "roomId",
                                                roomTextBean.roomId
                                            )
                                        }
                                    )

                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Broadcasts that the room tab was left, through the "room_page_tab_change" block registered
     * in onCreate.
     */
    override fun onTabHidden() {
        logHomeRoom("onTabLeave")
        commonLogicService?.sendEvent(
            "room_page_tab_change",
            Bundle().apply {
                putBoolean("isEnter", false)
            }
        )
    }

    /**
     * On entry it restores the status bar color and reports exposure before broadcasting isEnter
     * true.
     */
    override fun onTabShown() {
        logHomeRoom("onTabEnter")
        initStatusBar()
        reportHomeExposedEvent()

        commonLogicService?.sendEvent(
            "room_page_tab_change",
            Bundle().apply {
                putBoolean("isEnter", true)
            }
        )
    }

    /**
     * Used only in standalone mode. The callback is tied to viewLifecycleOwner, so it is removed
     * when the view is destroyed, and it always consumes back presses while the view exists.
     */
    fun initBackPressed() {
        val onBackPressedCallback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateBack()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    private fun reportHomeExposedEvent() {
        // A missing family service yields the text "null" here, because toString is called on the
        // null result.
        val homeId = serviceOf(AbsFamilyService::class)?.getCurrentHomeId().toString()
        StatUtil.trackEvent(
            "a2e2b120ec060e985a3998ae986fa068", hashMapOf("homeId" to homeId)
        )
    }

    /**
     * Both modes share the empty state, menus, pager and tab wiring below. The adapter must be
     * attached before the tabs are bound and before the observers deliver data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tab mode drops the root background, attaches the fragment to the home logic service,
        // lets the light module add a header and swaps the title for a toolbar with a room-name
        // label.
        if (isTabMode()) {
            binding.root.background = null

            serviceOf(AbsHomeLogicService::class)?.attachRoomFragment(this)

            serviceOf(AbsRoomLightModuleService::class)?.addCustomHeader(binding.header)

            binding.backButton.visibility = View.GONE
            binding.toolbarTopView.visibility = View.VISIBLE
            // Inflated with attachToRoot false; the toolbar data source receives
            // binding.toolbarTopView as the container.
            val toolbar = layoutInflater.inflate(
                R.layout.fragment_room_devices_toolbar_selection, binding.toolbarTopView, false
            )
            SimpleToolbarDataSource(
                requireContext(),
                toolbar,
                "homepage_room_add"
            ).apply {
                setupToolbar(this@RoomDeviceListFragment, requireContext(), binding.toolbarTopView)
                // The room name is re-applied to the toolbar whenever the data source publishes a
                // new name.
                nameLiveData().observe(viewLifecycleOwner) {
                    setRoomName(toolbar, it)
                }
            }
            binding.title.visibility = View.GONE

            binding.tabs.visibility = View.VISIBLE
            // Makes room for the tab strip above the pages, with matching top padding on the
            // pager.
            binding.tabsContainer.layoutParams.height = dimenToPx(R.dimen.home_adv_room_tabs_height)
            binding.pager.setPadding(0, dimenToPx(R.dimen.home_adv_room_pager_padding), 0, 0)

            // Must run after the binding exists, and only once, because each call multiplies the
            // slop again.
            increaseTouchSlop()

            // Tab mode reloads room devices as soon as its view exists.
            viewModel.reloadRoomDevices()
        } else {
            // Standalone mode shows the title and back button instead of tabs, and installs its
            // own back handling.
            binding.toolbarTopView.setBackgroundColor(
                colorOf(com.calverex.smart.theme.R.color.toolbar_bg_color)
            )
            binding.title.visibility = View.VISIBLE
            binding.tabs.visibility = View.GONE
            binding.backButton.setOnClickListener(::onBackButtonClick)
            initBackPressed()
        }
        
        bindEmptyState(view)
        
        binding.menus.setOnClickListener(::onMenusClick)
        binding.menusTag.setOnClickListener(::onMenusTagClick)
        // The tag's maximum width differs on pads and phones.
        binding.menusTag.maxWidth =
            dimenToPx(if (ThingPadUtil.isPad()) com.calverex.smart.base.R.dimen.room_tag_max_width_pad else com.calverex.smart.base.R.dimen.room_tag_max_width)
        // Side padding is half the tag height minus an offset. A 28 px tag with a 4 px offset
        // gives 14 - 4 = 10 px on each side.
        val desiredWidth = dimenToPx(com.calverex.smart.theme.R.dimen.tag_height) / 2
        val maxWience = dimenToPx(com.calverex.smart.base.R.dimen.tag_padding_offset)
        val extraSpacing = desiredWidth - maxWience
        binding.menusTag.setPadding(extraSpacing, 0, extraSpacing, 0)
        binding.pager.setPageTransformer(AlphaPageTransformer())
        // Keeps up to four pages on each side of the visible one alive, so refreshRoomPage can
        // find neighbouring rooms without creating them.
        binding.pager.offscreenPageLimit = 4
        binding.pager.adapter = roomAdapter

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val itemCount = roomAdapter.itemCount
                // Ignores positions outside the adapter's current item count, which can occur
                // while the list is being replaced.
                if (position < 0 || position >= itemCount) return
                val target = roomAdapter.roomAt(position)
                // Each newly selected page is refreshed without the cache, then announced to
                // blocks and tracked as not exposed.
                refreshRoomPage(target, false, false)

                commonLogicService?.sendEvent(
                    "room_page_refresh_event",
                    Bundle().apply {
                        putBoolean("isPullRefresh", false)
                        putLong("roomId", target.id)
                    }
                )
                trackPageView(false)
            }
        })

        (binding.pager.getChildAt(0) as? RecyclerView)?.apply {
            // ViewPager2's first child is its internal RecyclerView. Four cached item views match
            // the offscreen limit, and a null item animator stops pages from animating when the
            // list changes.
            setItemViewCacheSize(4)
            itemAnimator = null
        }

        binding.tabs.initTabs()
        // Tabs are bound only after the adapter is set, so they can read its pages.
        binding.tabs.setViewPager(binding.pager)

        viewModel.getRoomsLiveData().observe(viewLifecycleOwner, ::onRoomListChanged)
        viewModel.getRoomGroups().observe(viewLifecycleOwner, ::onRoomGroupsChanged)
        // The arrow goes in the end (right) slot of the tag's compound drawables and is tinted
        // with the theme's icon color.
        context?.let { ContextCompat.getDrawable(it, R.drawable.room_tab_tag_name_arrow) }
            ?.let { drawable ->
                TextViewDrawableShader.tintDrawables(
                    binding.menusTag,
                    arrayOf(null, null, drawable, null), ColorStateList.valueOf(
                        ThingTheme.getThemeColors().iconColor
                    )
                )
            }

        // The count LiveData supplies the page index to show, applied without animation.
        viewModel.getCountLiveData().observe(viewLifecycleOwner, ::onPageIndexChanged)
    }

    fun bindEmptyState(view: View) {
        // Whether rooms exist toggles the pager and the empty view against each other. The tab
        // container follows the pager only in tab mode.
        viewModel.getHasRoomsLiveData().observe(viewLifecycleOwner) {
            binding.pager.visibility = if (it) View.VISIBLE else View.GONE
            if (isTabMode()) {
                binding.tabsContainer.visibility = if (it) View.VISIBLE else View.GONE
            }
            view.findViewById<View>(R.id.empty).visibility =
                if (it) View.GONE else View.VISIBLE
        }

        // The empty view's texts are fixed; its action button opens room management through the
        // router.
        view.findViewById<TextView>(R.id.status).setText(R.string.thing_no_room)

        view.findViewById<TextView>(R.id.action).apply {
            setText(R.string.thing_no_room_to_add)
            setOnClickListener(::onAddRoomClick)
        }
    }
    
    private fun onAddRoomClick(v: View) {
        UrlRouter.execute(UrlBuilder(requireContext(), "room_manage"))
    }

    override fun onListStartUpdate() {}

    /**
     * When the list becomes empty while tabs are shown, the tabs are rebuilt.
     */
    override fun onListChanged(count: Int) {
        if (count == 0 && binding.tabs.visibility == View.VISIBLE) {
            binding.tabs.refreshTabs()
        }
    }

    override fun setDataApplyListener(listener: IDeviceDataApplyListener) {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        ("setUserVisibleHint:$isVisibleToUser").also {
        }
        // Reports the same exposure event as onTabShown whenever the fragment becomes visible to
        // the user.
        if (isVisibleToUser) {
            reportHomeExposedEvent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The launcher is registered here, before the fragment is started, as the Activity Result
        // API requires. Every result goes to handleActivityResult.
        super.onCreate(savedInstanceState)
        //register for activity result call back
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> handleActivityResult(result) }

        // Tab mode binds the space through AbsSpaceService and standalone mode through the
        // single-room service. Both get the same launcher, the roomId argument (default -1) and
        // roomSelectCallback.
        if (isTabMode()) {
            serviceOf(AbsSpaceService::class)?.bindRoomSpace(
                this,
                activityResultLauncher,
                requireArguments().getLong(
                    "roomId",
                    -1L
                ),
                roomSelectCallback
            )
        } else {
            serviceOf(AbsSingleRoomSpaceService::class)?.bindRoomSpace(
                this,
                activityResultLauncher,
                requireArguments().getLong(
                    "roomId",
                    -1L
                ),
                roomSelectCallback
            )
        }

        serviceOf(AbsSpaceHomeCardService::class)?.attachFragment(this)

        // Paired with the unregister call in onDestroy.
        familyService?.registerFamilyChangeObserver(familyObserver)

        // Only tab mode attaches the activity to ContextManager and starts a device list with an
        // incremented instance count; onDestroy decrements it under the same condition.
        if (isTabMode()) {
            ContextManager.attachActivity(requireActivity())
            serviceOf(AbsDeviceListService::class)?.let {
                it.initDeviceList(requireContext(), this, this, DeviceListInstanceCount.increment())
            }
        }

        // A failure here is logged and swallowed so the rest of onCreate still runs.
        try {
            serviceOf(AbsDeviceListService::class)?.getConfig()?.deviceListController?.let {
                it.addActivity(requireActivity())
            }
        } catch (ex: Exception) {
            logHomeRoom("addActivity error:${ex.message}")
            ex.printStackTrace()
        }

        // Light-module hooks are also shielded, so an exception there does not abort fragment
        // creation.
        try {
            serviceOf(AbsRoomLightModuleService::class)?.onCustomMenuCreated(this)
            serviceOf(AbsRoomLightModuleService::class)?.onContainerCreated(
                this,
                this
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        if (isTabMode()) {
            RoomTabListenerManager.addListener(this)
        }
        // Registers blocks for both event names that this fragment sends through sendEvent.
        commonLogicService?.registerBlock(
            CommonBundleBlock(
                this, "room_page_tab_change"
            )
        )

        commonLogicService?.registerBlock(
            CommonBundleBlock(
                this, "room_page_refresh_event"
            )
        )
    }

    /**
     * A one-shot handoff: the pending callback runs and is cleared. A result arriving with no
     * callback set is dropped.
     */
    private fun handleActivityResult(result: ActivityResult) {
        ActivityUtil.resultCallback?.invoke(result)
        ActivityUtil.resultCallback = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the returned root is attached by the fragment framework.
        binding = FragmentHomeAdvDevicesInRoomsBinding.inflate(inflater)
        return binding.root
    }


    override fun onResume() {
        super.onResume()
        initStatusBar()
        // Supplies a device info holder built on this view model while resumed; onPause sets the
        // holder back to null.
        serviceOf(AbsDeviceListService::class)?.setDeviceInfoHolder(SimpleDeviceInfoHolder(viewModel))
    }

    override fun onPause() {
        super.onPause()
        serviceOf(AbsDeviceListService::class)?.setDeviceInfoHolder(null)
    }

    /**
     * Acts only when the active room is the page currently shown, by comparing the adapter's item
     * id at the current position with the room id.
     */
    override fun onRoomActive(room: IRoomUIBean) {
        if (roomAdapter.getItemId(binding.pager.currentItem) == room.id) {
            refreshRoomPage(room, true, false)
            trackPageView(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the tab-mode-only registrations from onCreate.
        if (isTabMode()) {
            DeviceListInstanceCount.decrement()
        }
        if (isTabMode()) {
            RoomTabListenerManager.removeListener(this)
        }
        try {
            // An exception from the view model's destroy is caught so the family observer is still
            // unregistered.
            viewModel.destroy()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        familyService?.unregisterFamilyChangeObserver(familyObserver)
    }
}
