/*
 * Hosts a screen that lists the user's families in a swipeable, draggable RecyclerView and acts as
 * the view for FamilyManagePresenter. The presenter loads the list and hands it back through
 * updateFamilyList. Item clicks then go to an invitation dialog, to the presenter, or nowhere in
 * edit mode. Drag swaps, accepted or rejected invitations, and joins all edit the shared families
 * list in place and push it back to the adapter. Results from child screens either open a join
 * dialog or reload the list. initView must run before initData, because the adapter is built
 * around the already-found recycler view.
 */
package com.calverex.smart.family.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.api.listener.InvitationResultListener;
import com.calverex.smart.family.base.utils.TemporaryUserUtils;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.main.presenter.FamilyManagePresenter;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.family.main.view.adapter.FamilyDragTouchAdapter;
import com.calverex.smart.family.main.view.api.view.IFamilyManageView;
import com.calverex.smart.family.utils.EnergyConfigExtKt;
import com.calverex.smart.family.utils.RouterExtKt;
import com.calverex.smart.family.utils.StatUtil;
import com.calverex.smart.family.widget.InvitationDialog;
import com.calverex.smart.family.widget.SwipeItemDebouncedClickListener;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.thingmodule_annotation.ThingPageRoute;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.FamilyDialog;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmAndCancelManager;
import com.calverex.smart.uispecs.component.dialog.TitleManager;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeItemClickListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;
import com.calverex.smart.uispecs.component.recyclerView.swipe.touch.OnItemMoveListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.touch.OnItemStateChangedListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.widget.DefaultItemDecoration;
import com.calverex.smart.utils.CommonUtil;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.event.EventSender;
import com.calverex.stencil.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Receives row clicks through the debounced wrapper set in initData, and footer clicks (add and
 * manage family) from the adapter.
 */
@ThingPageRoute
public class FamilyManageActivity extends BaseActivity implements IFamilyManageView,
        SwipeItemClickListener, FamilyDragTouchAdapter.OnFooterItemClickListener {

    /**
     * Created in initData with this activity passed as both arguments, and released in onDestroy.
     */
    public FamilyManagePresenter presenter;

    public SwipeMenuRecyclerView recyclerView;

    public RecyclerView.LayoutManager layoutManager;

    public RecyclerView.ItemDecoration itemDecoration;

    public FamilyDragTouchAdapter adapter;

    public MenuItem menuItem;

    public TextView hintText;

    /**
     * Adapter positions index straight into this list, so its order has to match the displayed
     * order; it is replaced whole by updateFamilyList and otherwise edited in place.
     */
    public List<FamilyBean> families = new ArrayList<>();

    /**
     * Flipped only by toggleEditMode; while true, row clicks are ignored and back leaves edit mode
     * instead of closing the screen.
     */
    public boolean editMode = false;

    /**
     * Only the drag state and the idle state change the row background; other action states leave
     * it as it is, and only the idle branch checks for a null holder.
     */
    public OnItemStateChangedListener mItemStateChangedListener =
            new OnItemStateChangedListener() {
                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // 拖拽的时候背景就透明了，这里我们可以添加一个特殊背景。
                    if (actionState == 2) {
                        viewHolder.itemView.setBackgroundResource(R.drawable.family_item_drag_bg);
                    } else if (actionState == 0 && viewHolder != null) {
                        // 在手松开的时候恢复它的默认背景。
                        ViewCompat.setBackground(viewHolder.itemView,
                                ContextCompat.getDrawable(FamilyManageActivity.this, R.drawable.family_item_bg));
                    }
                }
            };

    public OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // 此方法在Item拖拽交换位置时被调用。
            // 第一个参数是要交换为之的Item，第二个是目标位置的Item。

            // 交换位置，必须是同一种类型的Item才可以。
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                // Returning false leaves both the list and the views untouched.
                return false;
            }

            final int fromPosition = srcHolder.getAdapterPosition();
            final int toPosition = targetHolder.getAdapterPosition();

            // The data is swapped before notifyItemMoved so later onItemClick lookups match the
            // new order; dragging the row at 0 onto row 1 swaps families[0] and families[1], then
            // moves the view.
            Collections.swap(families, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);

            return true;// 返回true，表示数据交换成功，ItemView可以交换位置。
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        }
    };

    private void initView() {
        // Must run before initData, since createAdapter passes this recycler view into the
        // adapter.
        this.recyclerView = findViewById(R.id.rv_family_list);
        this.hintText = findViewById(R.id.tv_family_hint);
    }

    private void initData() {
        this.presenter = new FamilyManagePresenter(this,this);
        this.layoutManager = createLayoutManager();
        this.itemDecoration = createItemDecoration();
        this.adapter = createAdapter();
        // The adapter already exists at this point, so a presenter callback to updateFamilyList
        // has a target even though the adapter is attached to the recycler view only below.
        this.presenter.loadFamilyList();

        recyclerView.setLayoutManager(layoutManager);
        // Clicks reach onItemClick on this activity through the debouncing wrapper rather than
        // directly.
        recyclerView.setSwipeItemClickListener(new SwipeItemDebouncedClickListener(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemStateChangedListener(mItemStateChangedListener);
        recyclerView.setOnItemMoveListener(mItemMoveListener);
        adapter.setOnFooterItemClickListener(this);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(R.string.family_manage_title);
        hideTitleBarLine();
        // Paints the toolbar with the same theme background colour that initSystemBarColor applies
        // to the system bars.
        getToolBar().setBackgroundColor(getResources().getColor(com.calverex.smart.theme.R.color.theme_background));
    }

    @Override
    public void initSystemBarColor() {
        int color = ContextCompat.getColor(this, com.calverex.smart.theme.R.color.theme_background);
        // The last flag passed is the inverse of isDarkColor for the theme background colour.
        CommonUtil.setSystemBarColor(this, color, true, !ThingTheme.INSTANCE.isDarkColor(color));
    }

    // 得到LayoutManager用于指定RecyclerView如何摆放Item。
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    // 得到Item的分割线。
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(this, R.color.family_item_divider));
    }

    // 得到自己的Adapter。
    public FamilyDragTouchAdapter createAdapter() {
        // Reads the recyclerView field, so it returns a usable adapter only after initView.
        return new FamilyDragTouchAdapter(this, recyclerView);
    }

    @Override
    public String getPageName() {
        return "FamilyManageActivity";
    }

    @Override
    public void updateFamilyList(List<FamilyBean> familyBeans) {
        // Keeps the presenter's list reference itself, so drag swaps and invitation edits change
        // that same list.
        this.families = familyBeans;
        adapter.setFamilyList(familyBeans);
    }

    @Override
    public void toFamilySetting(FamilyBean familyBean) {
        // With the energy config on, navigation goes through the router helper; otherwise an
        // explicit Intent opens FamilySettingActivity.
        if (EnergyConfigExtKt.isEnergyEnabled()) {
            RouterExtKt.routeFamilySetting(this, familyBean, 1110);
            return;
        }

        Intent intent = new Intent(FamilyManageActivity.this, FamilySettingActivity.class);
        intent.setAction("update_family_list");
        intent.putExtra("familyBean", familyBean);
        // The outcome is handled in onActivityResult by result code, not by the request code
        // passed here.
        ActivityUtils.startActivityForResult(FamilyManageActivity.this, intent, 5, 0, false);
    }

    @Override
    public void toCompleteFamily(FamilyBean familyBean) {
        Intent intent = new Intent(FamilyManageActivity.this, AddFamilyActivity.class);
        intent.setAction("complete_family");
        // Only the home id is passed, together with the login flag extra.
        intent.putExtra("home_id", familyBean.getHomeId());
        intent.putExtra("_needlogin_", true);
        ActivityUtils.startActivityForResult(this, intent, 20000, 3, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manage);
        initToolbar();
        hideTitleBarLine();
        initView();
        initData();

        if (mToolBar != null) {
            int childCount = mToolBar.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = mToolBar.getChildAt(i);
                if (child != null) {
                    if (child instanceof LinearLayoutCompat) {
                        LinearLayoutCompat lv = (LinearLayoutCompat) child;
                        lv.getChildAt(0);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume only when the energy config is on; otherwise the list reloads
        // from initData or from result code 2002.
        if (EnergyConfigExtKt.isEnergyEnabled()) {
            presenter.loadFamilyList();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before initData has created the presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onAddFamily() {
        UrlRouter.execute(UrlRouter.makeBuilder(
                FamilyManageActivity.this,
                "add_family",
                null,
                20000
        ));
        StatUtil.onEvent("thing_21291jh99cg5opfe7jdo6se0r3l1mq69");
    }

    @Override
    public void onManageFamily() {
        // Temporary users only see a tip; neither the presenter call nor the stat event happens
        // for them.
        if (TemporaryUserUtils.isTemporaryUser()) {
            TemporaryUserUtils.showTemporaryUserTip(this);
        } else {
            presenter.manageFamily();
            StatUtil.onEvent("thing_hbynwql4piraz4etyrr7h22ksr46p8rl");
        }

    }

    public final void toggleEditMode() {
        // The menu title, adapter mode and hint visibility all follow this one flag so they stay
        // in step; menuItem has to be assigned before the first call.
        editMode = !editMode;
        menuItem.setTitle(editMode ? R.string.family_done : R.string.family_manage);
        adapter.setEditMode(editMode);
        hintText.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and the screen stays open.
        if (editMode) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(View itemView, int adapterPosition) {
        if (!editMode) {
            FamilyBean bean = null;
            // Positions at or past the list size are ignored; with three families, a click at
            // position 3 does nothing.
            if (adapterPosition < families.size()) {
                bean = families.get(adapterPosition);
                // Status 1 opens the accept/reject dialog; every other status is handed to the
                // presenter with the home id and the bean.
                if (bean.getFamilyStatus() == 1) {
                    showInvitation(bean);
                } else {
                    presenter.handleFamilyClick(bean.getHomeId(), bean);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any child screen returning 2001 triggers the join dialog;
        // the bean is read from the "familybean" extra.
        switch (resultCode) {
            case 2001:
                FamilyBean bean = (FamilyBean) data.getSerializableExtra("familybean");
                showJoinDialog(bean);
                EventSender.notifyFamilyListChanged();
                break;
            case 2002:
                presenter.loadFamilyList();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showJoinDialog(FamilyBean familyBean) {

        // Dialog asking whether to switch to the newly joined family or go on to its settings.
        TitleManager titleManager = new TitleManager(this, getString(R.string.family_join_dialog_title), true);

        // Confirm adds the family locally, switches to it and opens the device list; cancel opens
        // the family settings marked as coming from a new family.
        FooterConfirmAndCancelManager footerManager = new FooterConfirmAndCancelManager(this, getString(R.string.family_join_dialog_button_left), getString(R.string.family_join_dialog_button_right), new BooleanConfirmAndCancelListener() {

            @Override
            public boolean onConfirm(Object data) {
                // Appends to the end of the list and refreshes without a reload, so the new family
                // shows at once.
                families.add(familyBean);
                adapter.setFamilyList(families);

                AbsFamilyService absFamilyService =
                        MicroServiceManager.getInstance().findServiceByName(AbsFamilyService.class.getName());
                // When no family service is found, the switch is skipped but the device list still
                // opens.
                if (absFamilyService != null) {
                    absFamilyService.switchCurrentFamily(familyBean.getHomeId(),
                            familyBean.getFamilyName());
                }
                UrlBuilder devlist = UrlRouter.makeBuilder(
                        FamilyManageActivity.this,
                        "devList"
                );
                UrlRouter.execute(devlist);

                return true;
            }

            @Override
            public boolean onCancel(Object data) {
                if (EnergyConfigExtKt.isEnergyEnabled()) {
                    RouterExtKt.routeFamilySetting(
                            FamilyManageActivity.this,
                            familyBean,
                            -1
                    );
                    // Energy-config path: routes to settings with -1 and skips the Intent below.
                    return true;
                }

                Intent intent = new Intent(FamilyManageActivity.this, FamilySettingActivity.class);
                intent.setAction("update_family_list");
                intent.putExtra("familyBean", familyBean);
                intent.putExtra("isFromNewCreateFamily", true);
                ActivityUtils.startActivityForResult(FamilyManageActivity.this, intent, 5, 0, false);
                return true;
            }
        });
        // Both buttons close the dialog after their handler runs, and setCancelable is passed
        // false.
        footerManager.setCancelAutoDismiss(true);
        footerManager.setConfirmAutoDismiss(true);
        FamilyDialog.Builder
                .newBuilder()
                .setTitleManager(titleManager)
                .setFooterManager(footerManager)
                .setCancelable(Boolean.FALSE)
                .build()
                .show(this);
    }

    // 处理家庭邀请：接受或拒绝
    private void showInvitation(FamilyBean bean) {
        // Reports accept or reject back by home id, and the list is updated locally instead of
        // reloaded.
        InvitationDialog.builder()
                .setActivity(FamilyManageActivity.this)
                .setHomeId(bean.getHomeId())
                .setHomeName(bean.getFamilyName())
                .setResultListener(new InvitationResultListener() {
                    @Override
                    public void onAcceptSuccess(long homeId) {
                        // Marks only the first family with that id as status 2, so a later click
                        // on it goes to the presenter instead of reopening the invitation.
                        for (FamilyBean temp : families) {
                            if (homeId == temp.getHomeId()) {
                                temp.setFamilyStatus(2);
                                break;
                            }
                        }
                        adapter.setFamilyList(families);
                    }

                    @Override
                    public void onRejectSuccess(long homeId) {
                        // Removes every entry with the matching id through the iterator, which
                        // allows removal while iterating without a
                        // ConcurrentModificationException.
                        for (Iterator<FamilyBean> it = families.iterator(); it.hasNext(); ) {
                            FamilyBean temp = it.next();
                            if (temp.getHomeId() == homeId) {
                                it.remove();
                            }
                        }
                        adapter.setFamilyList(families);
                    }
                })
                .show();
    }
}
