/*
 * Shows the members a device is shared with, for the device id passed in the arguments under
 * "SHARE_DEVICE_ID", as a paged swipe list. initData creates the presenter, sets the empty-state
 * title and the Bluetooth entry, then requests page 1. Pull-to-refresh and reload reset
 * currentPage to 1, while load-more pre-increments it and requests that page. The presenter
 * answers through the IMemberShareManagerView callbacks, which touch the views directly without
 * posting to the UI thread. A confirmed swipe-delete hands the row index to
 * presenter.removeMember.
 */
package com.calverex.smart.sharedevice.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calverex.smart.device.share.bean.SharedUserInfoExtBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sharedevice.R;
import com.calverex.smart.sharedevice.adapter.MemberShareManagerAdapter;
import com.calverex.smart.sharedevice.presenter.MemberSharedManagerPresenter;
import com.calverex.smart.sharedevice.utils.DeviceShareDataHelper;
import com.calverex.smart.sharedevice.view.IMemberShareManagerView;
import com.calverex.smart.uispecs.component.SwipeToLoadLayout;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenu;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuBridge;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuCreator;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuItem;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuItemClickListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;
import com.calverex.smart.uispecs.component.swipetoloadlayout.OnLoadMoreListener;
import com.calverex.smart.uispecs.component.swipetoloadlayout.OnRefreshListener;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.stencil.base.fragment.BaseFragment;
import com.calverex.stencil.utils.RecyclerViewUtils;

import java.util.List;

/**
 * Member share management page.
 */
public class MemberShareManagerFragment extends BaseFragment
        implements IMemberShareManagerView {

    // ---- Views ----
    private View rootView;
    /**
     * Member list; updateTitle hides it when the count is zero.
     */
    private SwipeMenuRecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private LinearLayout emptyLayout;
    /**
     * The f1 text view, used here as a title whose text changes with the member count.
     */
    private TextView titleView;

    // ---- Data ----
    private MemberSharedManagerPresenter presenter;
    /**
     * Created in setupList before any load is requested, so callbacks always find it set.
     */
    private MemberShareManagerAdapter adapter;

    // ---- Paging ----
    private int currentPage = 1;

    // =========================================================================
    //  Lifecycle
    // =========================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Only delegates to the superclass; no state is set up here.
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.H, container, false);
        initToolbar(rootView);
        // initView must come before initData, since updateTitle and updateBluetoothEntry use the
        // views it assigns.
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is only created when arguments exist, hence the null check.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    // =========================================================================
    //  IMemberShareManagerView
    // =========================================================================

    @Override
    public void showMessage(String message) {
        // The toast is shown directly, with no UI-thread posting and no resumed check.
        ThingToast.showToast(getContext(), message);
    }

    @Override
    public void onShareRemoved(boolean success) {
        // intentionally empty
    }

    @Override
    public void showMembers(List<SharedUserInfoExtBean> users) {
        // The title and empty state follow the size of the list passed in, and the adapter then
        // receives that list.
        updateTitle(users.size());
        adapter.setData(users);
        // Both indicators are cleared because either a refresh or a load-more may have started
        // this load.
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void removeItem(int position) {
        // Page 1 is requested again, and the row is also removed from the adapter at once rather
        // than waiting for that result; currentPage is left as it was.
        presenter.loadMembers(1);
        adapter.removeItem(position);
    }

    @Override
    public void refreshItem(int position) {
        // Only the row at this position is redrawn.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void reload() {
        // Paging restarts, so the next load-more asks for page 2.
        currentPage = 1;
        presenter.loadMembers(currentPage);
    }

    @Override
    public String getPageName() {
        return "MatterShareManagerFragment";
    }

    // =========================================================================
    //  Private helpers
    // =========================================================================

    // ---- Init ----

    private void initView() {
        recyclerView = rootView.findViewById(R.id.v0);
        swipeLayout = rootView.findViewById(R.id.x0);
        RecyclerViewUtils.closeDefaultAnimator(recyclerView);

        emptyLayout = rootView.findViewById(R.id.U);

        TextView emptyTitleView = rootView.findViewById(R.id.e1);
        // Unlike the Matter page, f1 gets no fixed tip here; updateTitle sets its text.
        titleView = rootView.findViewById(R.id.f1);

        // Only the empty title is set here; the tip line is written by updateTitle.
        emptyTitleView.setText(getString(R.string.v));

        setupList();
    }

    private void initData() {
        if (getArguments() != null) {
            // A missing key yields null, which goes to the presenter and to updateBluetoothEntry
            // unchanged.
            String deviceId = getArguments().getString("SHARE_DEVICE_ID");
            // The presenter must exist before updateTitle(0), because the empty branch reads
            // presenter.getDeviceName().
            presenter = new MemberSharedManagerPresenter(getContext(), this, deviceId);
            // This shows the placeholder and the device-name title until the first page arrives.
            updateTitle(0);
            // This runs once at creation, so the entry does not follow later changes in the
            // device's online state.
            updateBluetoothEntry(deviceId);

            // load list
            presenter.loadMembers(1);
        }
    }

    // ---- RecyclerView ----

    private void setupList() {
        adapter = new MemberShareManagerAdapter(getContext());
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);

        // swipe to refresh
        swipeLayout.getChildAt(0).setBackgroundColor(
                getResources().getColor(com.calverex.smart.theme.R.color.d));
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        // Both listeners are registered: refresh restarts at page 1, while load-more moves to the
        // next page.
        swipeLayout.setOnLoadMoreListener(loadMoreListener);
        swipeLayout.setOnRefreshListener(refreshListener);
    }

    private void loadNextPage() {
        // The counter is pre-incremented: at 1 it becomes 2 and page 2 is requested. Only
        // resetAndLoad and reload set it back to 1.
        presenter.loadMembers(++currentPage);
    }

    // ---- Listeners ----

    private final OnLoadMoreListener loadMoreListener =
            this::loadNextPage;

    private final OnRefreshListener refreshListener =
            this::resetAndLoad;

    private void resetAndLoad() {
        // Resets paging before the request, so a later load-more continues from page 2.
        currentPage = 1;
        presenter.loadMembers(currentPage);
    }

    private final MemberShareManagerAdapter.OnItemClickListener itemClickListener =
            this::onMemberClicked;

    private void onMemberClicked(View view, SharedUserInfoExtBean user) {
        // A tapped row hands its member to presenter.openMember.
        presenter.openMember(user);
    }

    private final SwipeMenuItemClickListener menuItemClickListener =
            new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first, whatever the direction.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            int rowIndex = menuBridge.getAdapterPosition();

            // Only direction -1 opens the confirm dialog; other directions do nothing further.
            if (direction == -1) {
                // rowIndex is the adapter position and is used directly as the index into the
                // adapter's data.
                SharedUserInfoExtBean user = adapter.getData().get(rowIndex);
                // An empty member name falls back to the username for the dialog text.
                String label = user.getMemberName().isEmpty()
                        ? user.getUsername() : user.getMemberName();
                FamilyDialogUtils.showConfirmAndCancelDialog(
                        getContext(),
                        String.format(getString(R.string.e0), label),
                        "",
                        new FamilyDialogUtils.ConfirmAndCancelListener() {
                            @Override
                            public void onConfirmClick() {
                                // The index captured at menu-click time is passed to the
                                // presenter; the adapter is not touched here.
                                presenter.removeMember(rowIndex);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
            }
        }
    };

    private final SwipeMenuCreator menuCreator = this::createSwipeMenu;

    // ---- Swipe menu ----

    private void createSwipeMenu(SwipeMenu sideMenu1, SwipeMenu sideMenu2, int viewType) {
        // Each delete item is as wide as the x0 dimension and fills the row height.
        int itemWidth = getResources().getDimensionPixelSize(
                com.calverex.smart.base.R.dimen.x0);
        SwipeMenuItem menuItem = new SwipeMenuItem(getContext())
                .setImage(R.drawable.i)
                .setText(R.string.F)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(itemWidth)
                .setTextColor(Color.WHITE);
        // Only the second menu gets the delete item; the first stays empty.
        sideMenu2.addMenuItem(menuItem);
    }

    // ---- Helpers ----

    /**
     * Toggles between empty placeholder and list, then updates the title text.
     */
    private void updateTitle(int userCount) {
        // Fragment.getString needs an attached context, so a detached fragment returns here and
        // leaves the views unchanged.
        if (!isAdded()) {
            return;
        }
        // For example, 0 members shows the placeholder with R.string.d0 formatted with the device
        // name, while 2 members shows the list with R.string.J formatted with the current user's
        // name.
        if (userCount == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            String ownerName = presenter.getDeviceName();
            titleView.setText(String.format(getString(R.string.d0), ownerName));
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            String currentUser = presenter.getCurrentUserName();
            titleView.setText(String.format(getString(R.string.J), currentUser));
        }
    }

    /**
     * Shows the R.id.k0 view only for devices with Bluetooth plus Wi-Fi or Cat.1
     * that are not Matter devices and are offline in the cloud.
     */
    private void updateBluetoothEntry(String deviceId) {
        // With no device bean or no product bean, the k0 view keeps the visibility it has in the
        // layout.
        DeviceBean deviceBean = DeviceShareDataHelper.getDeviceBean(deviceId);
        if (deviceBean == null || deviceBean.getProductBean() == null) {
            return;
        }
        boolean hasWifi = deviceBean.getProductBean().hasWifi();
        boolean hasBle = deviceBean.getProductBean().hasBluetooth();
        boolean hasCat1 = deviceBean.getProductBean().hasCat1();
        boolean isCloudOnline = deviceBean.isCloudOnline();

        View bluetoothLayout = rootView.findViewById(R.id.k0);
        // For example, Bluetooth with Wi-Fi, not Matter and cloud-offline gives VISIBLE. The same
        // device while cloud-online, or one with Bluetooth alone, gives GONE.
        boolean showBluetooth = hasBle && (hasWifi || hasCat1)
                && !deviceBean.isMatter()
                && !isCloudOnline;
        bluetoothLayout.setVisibility(showBluetooth ? View.VISIBLE : View.GONE);
    }
}
