/*
 * Shows the Matter fabrics of the device whose id arrives in the fragment arguments under
 * "SHARE_DEVICE_ID", as a list with pull-to-refresh and a swipe-to-delete menu. initData creates
 * the presenter and starts the first load. The presenter answers through the
 * IMatterShareManagerView callbacks, and each callback posts its view work to the activity's UI
 * thread. A confirmed delete calls presenter.removeFabric. The removeItem callback then reloads
 * the whole list rather than editing rows locally. The isResumed flag, flipped in onResume and
 * onPause, decides whether error toasts are shown.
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

import com.calverex.smart.sdk.bean.OperationalFabricInfo;
import com.calverex.smart.sharedevice.R;
import com.calverex.smart.sharedevice.adapter.MatterShareManagerAdapter;
import com.calverex.smart.sharedevice.presenter.MatterSharedManagerPresenter;
import com.calverex.smart.sharedevice.view.IMatterShareManagerView;
import com.calverex.smart.uispecs.component.SwipeToLoadLayout;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenu;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuBridge;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuCreator;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuItem;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuItemClickListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;
import com.calverex.smart.uispecs.component.swipetoloadlayout.OnRefreshListener;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.utils.ProgressUtil;
import com.calverex.stencil.base.fragment.BaseFragment;
import com.calverex.stencil.utils.RecyclerViewUtils;

import java.util.List;

/**
 * Matter share management page.
 */
public class MatterShareManagerFragment extends BaseFragment
        implements IMatterShareManagerView {

    // ---- Views ----
    private View rootView;
    /**
     * Swipe-menu list of fabrics; it is hidden whenever updateEmptyState sees a count of zero.
     */
    private SwipeMenuRecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Placeholder shown in place of the list when there are no fabrics.
     */
    private LinearLayout emptyLayout;

    // ---- Data ----
    private MatterShareManagerAdapter adapter;
    /**
     * Stays null when the fragment has no arguments, and is cleared in onDestroy after its own
     * onDestroy has run.
     */
    private MatterSharedManagerPresenter presenter;

    // ---- State ----
    private boolean isResumed;

    // =========================================================================
    //  Lifecycle
    // =========================================================================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        rootView = inflater.inflate(R.layout.H, container, false);
        initToolbar(rootView);
        // initView must run before initData, because initData calls updateEmptyState, which
        // touches views that initView looks up.
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, errors only hide the loading indicator; showError skips the toast.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only if initData found arguments, so it may be null here.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    // =========================================================================
    //  IMatterShareManagerView
    // =========================================================================

    @Override
    public void onError(String message) {
        if (getActivity() == null) return;
        // View work is posted to the activity's UI thread so these callbacks can be invoked from
        // another thread; with no activity attached, the message is dropped.
        getActivity().runOnUiThread(() -> showError(message));
    }

    @Override
    public void onFabricsLoaded(List<OperationalFabricInfo> fabrics) {
        new StringBuilder().append("FabricList size = ").append(fabrics.size());
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> showFabrics(fabrics));
    }

    @Override
    public void onLoadFinished() {
        if (getActivity() == null) return;
        // Only the refresh indicators are reset; the list content and the empty state are left as
        // they were.
        getActivity().runOnUiThread(this::stopRefreshing);
    }

    @Override
    public void removeItem(int position) {
        if (getActivity() == null) return;
        // The row is not removed locally; refreshAfterRemove reloads the whole list instead.
        getActivity().runOnUiThread(this::refreshAfterRemove);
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
        TextView emptyTipView = rootView.findViewById(R.id.f1);
        // The empty-state texts are set once here and never change afterwards.
        emptyTipView.setText(getString(R.string.T));
        emptyTitleView.setText(getString(R.string.v));

        // setupList relies on recyclerView and swipeLayout, which are assigned above.
        setupList();
    }

    private void initData() {
        if (getArguments() != null) {
            // Bundle.getString returns null when the key is absent, and that null is passed to the
            // presenter as is.
            String deviceId = getArguments().getString("SHARE_DEVICE_ID");
            presenter = new MatterSharedManagerPresenter(getContext(), this, deviceId);
            // The placeholder is shown until the first fabric list arrives in showFabrics.
            updateEmptyState(0);
            presenter.loadFabrics();
        }
    }

    // ---- RecyclerView ----

    private void setupList() {
        adapter = new MatterShareManagerAdapter(getContext());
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
        // Both indicators start off. Only a refresh listener is registered, so pulling up does not
        // start a load here.
        swipeLayout.setLoadingMore(false);
        swipeLayout.setRefreshing(false);
        swipeLayout.setOnRefreshListener(refreshListener);
    }

    private void loadData() {
        // Pull-to-refresh runs the same load as the initial one in initData.
        presenter.loadFabrics();
    }

    // ---- Listeners ----

    private final OnRefreshListener refreshListener = this::loadData;

    /**
     * A tapped row hands its fabric to presenter.openFabric.
     */
    private final MatterShareManagerAdapter.OnItemClickListener itemClickListener =
            this::onItemClicked;

    private void onItemClicked(View view, OperationalFabricInfo item) {
        presenter.openFabric(item);
    }

    private final SwipeMenuItemClickListener menuItemClickListener =
            new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge bridge) {
            // The menu is closed first, so the row springs back even when the delete is refused
            // below.
            bridge.closeMenu();
            int direction = bridge.getDirection();
            int position = bridge.getAdapterPosition();

            // Only direction -1 is handled; a click from any other direction does nothing beyond
            // closing the menu.
            if (direction == -1) {
                OperationalFabricInfo item = adapter.getData().get(position);
                // The fabric marked isCurrent cannot be removed. A toast is shown and no dialog
                // opens.
                if (item.isCurrent) {
                    ThingToast.showToast(getContext(), getResources().getString(R.string.Q));
                    return;
                }
                // A null or empty label falls back to the R.string.S text, which is then formatted
                // into the dialog message.
                String label = (item.label == null || item.label.isEmpty())
                        ? getString(R.string.S) : item.label;
                FamilyDialogUtils.showConfirmAndCancelDialog(
                        getContext(),
                        String.format(getString(R.string.e0), label),
                        "",
                        new FamilyDialogUtils.ConfirmAndCancelListener() {
                            @Override
                            public void onConfirmClick() {
                                // The position captured when the menu was clicked is passed on.
                                // The list is left unchanged here, and the outcome comes back
                                // through removeItem or onError.
                                presenter.removeFabric(position);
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

    private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Each delete item is as wide as the x0 dimension and fills the row height.
        int width = getResources().getDimensionPixelSize(
                com.calverex.smart.base.R.dimen.x0);
        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                .setImage(R.drawable.i)
                .setText(R.string.F)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(width)
                .setTextColor(Color.WHITE);
        // Only the right-hand menu gets an item, so the left menu stays empty.
        rightMenu.addMenuItem(deleteItem);
    }

    // ---- State helpers ----

    private void refreshAfterRemove() {
        // Hides any loading indicator before the reload starts.
        ProgressUtil.hideLoading();
        // The empty state is first set from the presenter's own count, then set again by
        // showFabrics when the reloaded list arrives.
        updateEmptyState(presenter.getFabricCount());
        presenter.loadFabrics();
    }

    /**
     * Called when fabric list is received.
     */
    private void showFabrics(List<OperationalFabricInfo> fabrics) {
        // The visibility is set from the size first, and then the adapter gets the list.
        updateEmptyState(fabrics.size());
        adapter.setData(fabrics);
        // Both indicators are cleared, whichever kind of load produced this list.
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Hides the progress and shows the error message while the page is resumed.
     */
    private void showError(String message) {
        // The loading indicator is hidden even while paused; only the toast depends on isResumed.
        ProgressUtil.hideLoading();
        if (isResumed) {
            ThingToast.showToast(getContext(), message);
        }
    }

    /**
     * Stop swipe-refresh loading indicators.
     */
    private void stopRefreshing() {
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Toggle between list and empty-state views based on item count.
     */
    private void updateEmptyState(int count) {
        // For example, a count of 0 shows the placeholder and removes the list from layout (GONE),
        // while a count of 3 does the reverse.
        if (count == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
