package com.calverex.smart.sharedevice.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calverex.smart.base.R;
import com.calverex.smart.commonbiz.api.family.FamilyConfigUtil;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.sharedevice.adapter.SharedReceivedListAdapter;
import com.calverex.smart.sharedevice.presenter.SharedReceivedPresenter;
import com.calverex.smart.sharedevice.view.ISharedReceivedView;
import com.calverex.smart.uispecs.component.SwipeToLoadLayout;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenu;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuBridge;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuCreator;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuItem;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuItemClickListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;
import com.calverex.smart.uispecs.component.swipetoloadlayout.OnRefreshListener;
import com.calverex.stencil.base.fragment.BaseFragment;
import com.calverex.stencil.utils.RecyclerViewUtils;

import java.util.ArrayList;

/**
 * Lists shares received by the user. The fragment acts as its own pull-to-refresh listener.
 */
public class SharedReceivedFragment extends BaseFragment implements ISharedReceivedView, OnRefreshListener {

    private SwipeToLoadLayout swipeLayout;
    private SwipeMenuRecyclerView recyclerView;
    private View emptyView;
    private View listView;
    private View rootView;
    private ArrayList<SharedUserInfoBean> receivedUsers;
    private SharedReceivedPresenter presenter;
    private SharedReceivedListAdapter adapter;
    private View configEntry;


    /**
     * Handles swipe menu item clicks on received shares.
     */
    private final SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int position = menuBridge.getAdapterPosition();
            menuBridge.getPosition();
            if (direction == -1) {
                SharedUserInfoBean user = adapter.getData().get(position);
                // Passes the swiped user straight to the presenter, with no confirmation dialog.
                presenter.removeReceivedShare(user);
            }
        }
    };


    /**
     * Swipe menu with a single delete item.
     */
    private final SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu sideMenu1, SwipeMenu sideMenu2, int i) {
            int width = getResources().getDimensionPixelSize(R.dimen.x0);
            // delete
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setImage(com.calverex.smart.sharedevice.R.drawable.i)
                    .setText(com.calverex.smart.sharedevice.R.string.F)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(width)
                    .setTextColor(Color.WHITE);
            sideMenu2.addMenuItem(deleteItem);
        }
    };

    public static Fragment newInstance() {
        return new SharedReceivedFragment();
    }

    /**
     * Loads initial received-user data state.
     */
    private void initData() {
        // Starts with an empty list, so refreshEmptyState() can check its size before the first result arrives.
        receivedUsers = new ArrayList<>();
    }

    /**
     * Initializes the received-device views and config entry.
     */
    private void initView() {
        swipeLayout = rootView.findViewById(com.calverex.smart.sharedevice.R.id.h0);
        recyclerView = rootView.findViewById(com.calverex.smart.sharedevice.R.id.g0);
        RecyclerViewUtils.closeDefaultAnimator(recyclerView);

        emptyView = rootView.findViewById(com.calverex.smart.sharedevice.R.id.a0);
        listView = rootView.findViewById(com.calverex.smart.sharedevice.R.id.y0);


        configEntry = rootView.findViewById(com.calverex.smart.sharedevice.R.id.u0);
        // The config entry is shown only when FamilyConfigUtil.isFamilyEnabled() is true. Otherwise it is
        // removed from the layout.
        if (FamilyConfigUtil.isFamilyEnabled()){
            configEntry.setVisibility(View.VISIBLE);
        } else {
            configEntry.setVisibility(View.GONE);
        }

    }

    /**
     * Creates the presenter once the activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView and before onResume, so the presenter exists when reloadUsers is
        // first called.
        createPresenter();
    }

    /**
     * Inflates the received-shares page and initializes toolbar, data, list, and refresh behavior.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView finds the views that setupList and setupRefresh then configure.
        rootView = inflater.inflate(com.calverex.smart.sharedevice.R.layout.s, container, false);
        initToolbar(rootView);
        initData();
        setToolbarTitle();
        initView();
        setupList();
        setupRefresh();
        onViewReady();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes createPresenter ran in onActivityCreated.
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Reloads received user data after the page becomes visible again.
     */
    @Override
    public void onResume() {
        // Reloads every time the page becomes visible, including the first time it is shown.
        reloadUsers();

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public String getPageName() {
        return "SharedReceivedFragment";
    }

    /**
     * Stub for any post-creation setup after the view is created.
     */
    public final void onViewReady() {

    }

    /**
     * Handles pull-to-refresh by reloading received user authorizations.
     */
    @Override
    public void onRefresh() {
        // Same request as reloadUsers. The indicator is stopped later through finishRefresh().
        presenter.loadReceivedUsers();

    }

    /**
     * Sets recycler view layout manager, menus, adapter, and item click behavior.
     */
    private void setupList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setSwipeMenuCreator(menuCreator);
        adapter = new SharedReceivedListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SharedReceivedListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SharedUserInfoBean user) {
                // Null rows are ignored, so the presenter never receives a null user.
                if (user == null) {
                    return;
                }
                presenter.openSharedDevices(user);
            }
        });
    }

    /**
     * Sets the toolbar title.
     */
    private void setToolbarTitle() {
        setTitle(getString(com.calverex.smart.sharedevice.R.string.p));
    }

    private void createPresenter() {
        presenter = new SharedReceivedPresenter(getActivity(), this);
    }

    private void setupRefresh() {
        swipeLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.h));

        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);

        swipeLayout.setOnRefreshListener(this);
    }

    /**
     * Reloads the received shares.
     */
    public void reloadUsers() {
        presenter.loadReceivedUsers();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateReceivedUsers(ArrayList<SharedUserInfoBean> userInfoBeanList) {
        // Replaces the list reference that refreshEmptyState() reads, then refreshes the empty and list views from
        // it.
        receivedUsers = userInfoBeanList;
        adapter.setData(receivedUsers);
        refreshEmptyState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshEmptyState() {
        // Exactly one of the empty view and the list view is visible, depending on whether the
        // list is empty.
        emptyView.setVisibility(receivedUsers.size() == 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(receivedUsers.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stop refreshing progress
     */
    @Override
    public void finishRefresh() {
        // Stops only the refresh indicator. Load-more is turned off in setupRefresh.
        swipeLayout.setRefreshing(false);
    }
}
