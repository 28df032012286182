/*
 * Shows a paged, filterable list of alarm messages for one message type and optional source, with
 * selection, delete and mark-read actions. onCreateView wires things in a fixed order: the view
 * model observers first, then the views, the refresh layout, and finally the adapter and scroll
 * listeners that those observers and views rely on. The first page is requested once, from onStart
 * or setUserVisibleHint, whichever first sees the view created and visible. Results come back
 * through LiveData observers that update the adapter, the sticky header and the edit-mode UI.
 * Fragments of this class also talk to each other over the SDK event bus: a type-4 instance
 * reports deletes and refreshes for its source, and type-1 instances apply them.
 */
package com.calverex.smart.message.base.activity.message.alarmmessage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.message.R;
import com.calverex.smart.message.base.bean.AITagBean;
import com.calverex.smart.message.base.bean.MessageStatusBean;
import com.calverex.smart.message.base.bean.SecurityFilterItemBean;
import com.calverex.smart.message.base.bean.result.NetworkState;
import com.calverex.smart.message.base.event.DeleteEndModel;
import com.calverex.smart.message.base.event.MessageEditComplete;
import com.calverex.smart.message.base.event.MessageInEdit;
import com.calverex.smart.message.base.event.RefreshEndModel;
import com.calverex.smart.message.base.event.RefreshMsgTab;
import com.calverex.smart.message.base.lifecycle.model.MessageModel;
import com.calverex.smart.message.base.model.SecurityMessageModel;
import com.calverex.smart.message.weiget.drawable.ShadowDrawable;
import com.calverex.smart.message.weiget.recycler.BottomItemDecoration;
import com.calverex.smart.message.weiget.recycler.LoadMoreListener;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.component.CheckBoxWithAnim;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.uispecs.component.SwipeToLoadLayout;
import com.calverex.smart.uispecs.component.swipetoloadlayout.OnRefreshListener;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.smart.video.bean.MediaType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewAlarmMessageFragment extends Fragment {
    /**
     * 消息类型
     */
    public int msgType = 0;

    /* 是否加载过数据 */
    public boolean dataLoaded = false;

    /* onDestroyView的时候标识是否需要刷新消息 */
    public boolean refreshFlag = false;

    /* 是否标记删除了 */
    public boolean deleteFlag = false;

    /* 标记是定是否已经加载数据 */
    public boolean dataRequested = false;

    /* 标记视图是否已经创建，用于控制数据加载时机 */
    public boolean viewCreated = false;

    public String sourceId;
    public SwipeToLoadLayout refreshLayout;
    public RecyclerView recyclerView;
    public LoadMoreListener loadMoreListener;

    public NewAlarmMessageListAdapter messageAdapter;
    public MessageModel messageModel;
    public SecurityMessageModel securityModel;

    public TextView emptyView;
    public ConstraintLayout contentLayout;
    public NewMessageStickyHeadView stickyHeadView;
    public TextView deleteButton;
    public TextView editButton;
    public CheckBoxWithAnim selectAllCheckBox;
    public CharSequence headTitle;
    public View shadowView;
    /**
     * The last checked-item count reported by the adapter. updateSelectedCount compares it with
     * the new count to detect crossing zero, and onEditClick uses it to pick mark-all versus
     * mark-selected.
     */
    public int selectedCount;
    public View editRowView;
    public NewSecurityMessageFilterHeadLayout filterHeadLayout;
    public NewSecurityMessageFilterContentLayout filterContentLayout;
    public View filterMaskView;
    /**
     * Runs the 350 ms delayed list updates after delete and mark-read. onDetach clears its pending
     * callbacks.
     */
    public Handler handler = new Handler();
    public List<AITagBean> aiTags = new ArrayList<>();

    /**
     * Every successful delete or mark-read calls this. The MessageEditComplete event also comes
     * back to onEvent(MessageEditComplete) in each registered instance, which leaves edit mode
     * there.
     */
    private void postEditComplete() {
        ThingSdk.getEventBus().post(new MessageEditComplete());

        // 操作完成后刷新消息入口
        postRefreshMsgTab();
    }

    /**
     * Updates the selected count and enables/disables delete button
     */
    private void updateSelectedCount(int checkedItemCount) {
        // Update delete button enabled state based on selection
        if (selectedCount <= 0 && checkedItemCount > 0) {
            deleteButton.setEnabled(true);
            editButton.setText(getResources().getString(R.string.p0));
        } else if (selectedCount > 0 && checkedItemCount <= 0) {
            deleteButton.setEnabled(false);
            editButton.setText(getResources().getString(R.string.q0));
        }
        selectedCount = checkedItemCount;

        // A MessageInEdit event is posted on every selection change, not only on zero crossings.
        MessageInEdit msgInEditEvent = new MessageInEdit(0);
        ThingSdk.getEventBus().post(msgInEditEvent);
    }

    public NewAlarmMessageFragment() {
    }


    /**
     * Configures RecyclerView and its adapter
     */
    private void setupListAdapter() {
        // The adapter is built through the overridable createAdapter and shares the fragment's
        // handler.
        messageAdapter = createAdapter(handler);
        messageAdapter.setItemClickListener(new NewAlarmMessageListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MessageStatusBean bean) {
                if (bean == null || bean.getData() == null) {
                    return;
                }
                // The message's source id is the device id. Rows without one cannot open a detail
                // page and are ignored.
                String devId = bean.getData().getMsgSrcId();
                if (TextUtils.isEmpty(devId)) {
                    return;
                }

                // If the device is known locally its name is used right away. Otherwise it is
                // fetched from the device list manager, using the home id stored on the message.
                DeviceBean deviceBean = ThingOSDevice.getDeviceBean(devId);
                if (null != deviceBean) {
                    messageModel.openMessageDetail(getActivity(), bean, deviceBean.getName());
                } else {
                    IThingDevicePlugin pluginManager = PluginManager.service(IThingDevicePlugin.class);
                    IThingDeviceListManager manager = pluginManager == null ? null : pluginManager.getThingSmartDeviceInstance();
                    if (manager == null) {
                        return;
                    }

                    long homeId;
                    try {
                        // The home id is stored as a string. A missing or non-numeric value ends
                        // the click quietly, without a query.
                        homeId = Long.parseLong(bean.getData().getHomeId());
                    } catch (Exception e) {
                        return;
                    }

                    manager.queryDev(homeId, devId, new IThingDataCallback<DeviceBean>() {
                        @Override
                        public void onSuccess(DeviceBean result) {
                            if (null == result) {
                                return;
                            }
                            FragmentActivity activity = getActivity();
                            // The query completes asynchronously, so the fragment may have been
                            // detached by then. Opening the detail page is skipped in that case.
                            if (activity == null || !isAdded()) {
                                return;
                            }
                            messageModel.openMessageDetail(activity, bean, result.getName());
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            L.e("NewAlarmMessageFragment","updateSdkDevice error="+errorCode+",errorMessage="+errorMessage);
                            Context context = getContext();
                            if (context != null && !TextUtils.isEmpty(errorMessage)) {
                                NetworkErrorHandler.showError(context,errorCode, errorMessage);
                            }
                        }
                    });
                }
            }

            @Override
            public void onItemLongClick(View view, int position, MessageStatusBean bean) {
                messageModel.onMessageLongClick(getActivity(), bean);
            }

            @Override
            public void onMediaClick(View view, MediaType mediaType, int position, String url, MessageStatusBean bean) {
                messageModel.previewMedia(getActivity(), url, mediaType, bean);
            }
        });
        messageAdapter.setItemSelectedListener(new NewAlarmMessageListAdapter.onItemSelectedListener() {
            @Override
            public void onSelected(int checkedItemCount) {
                updateSelectedCount(checkedItemCount);

                // Determine if all items are selected
                boolean allSelected = messageAdapter.getItemCount() > 0
                        && checkedItemCount == messageAdapter.getSourceItems().size();

                // Update CheckBoxWithAnim
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setCheckedWithAnim(allSelected, false);
                }

                // Update StickyHeadView checkbox
                if (stickyHeadView != null) {
                    MessageStatusBean headerData = stickyHeadView.getMessageStatusBean();
                    // The header's checkbox mirrors select-all only while the header bean is in
                    // edit state.
                    if (headerData != null && headerData.isEdit()) {
                        headerData.setChecked(allSelected);
                        stickyHeadView.bindHeader(headerData, false);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BottomItemDecoration(getContext()));
        recyclerView.setAdapter(messageAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change, including the start of a drag, resets the adapter's
                // editMode field before the default handling runs.
                messageAdapter.editMode = false;
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is re-evaluated on every scroll, so it is on only while the list
                // sits at its top.
                updateRefreshEnabled();
            }
        });
        // RecyclerView scroll listener for pagination
        loadMoreListener = new LoadMoreListener(new WeakReference<>(getActivity())) {
            @Override
            public void onLoadMore() {
                ProgressUtils.hideLoading();
                messageAdapter.addLoadingFooter();
                // The offset of the next page is the number of source items already loaded. For
                // example, with 20 loaded the request starts at 20, while the loading footer is
                // not counted.
                messageModel.loadMoreMessages(msgType, sourceId, messageAdapter.getSourceItems().size());
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);

        // Setup edit click listener for sticky header
        if (stickyHeadView != null) {
            stickyHeadView.setHeadTitle(headTitle);
            stickyHeadView.setOnEditClickListener(new NewMessageStickyHeadView.onEditClickListener() {
                @Override
                public void onEditMenuClick(MessageStatusBean bean) {
                    // Handle edit click from sticky header
                    stickyHeadView.dismissEditMenu();
                    // If no bean is given, use the first header item of the list
                    MessageStatusBean targetBean = bean;
                    // When the header passes no bean, the first type-4 row in the adapter data
                    // stands in for it.
                    if (targetBean == null && messageAdapter != null && messageAdapter.getData() != null) {
                        for (MessageStatusBean item : messageAdapter.getData()) {
                            if (item != null && item.getType() == 4) {
                                targetBean = item;
                                break;
                            }
                        }
                    }

                    if (targetBean == null) {
                        return;
                    }

                    // If not in edit mode, enter it
                    if (!targetBean.isEdit()) {
                        // Edit mode is only turned on here, through the model, and the editMode
                        // observer then updates the UI. Clicking while already editing does
                        // nothing.
                        messageModel.setEditMode(true, messageAdapter.getData());
                    }
                }
            });
        }

        messageAdapter.setBindViewListener(new NewAlarmMessageListAdapter.OnBindViewListener() {
            @Override
            public void onBind(MessageStatusBean bean, boolean dateHeader) {
                // 当第一个header项被绑定时，更新sticky header显示
                // 同时防止普通消息被错误地显示为header
                if (stickyHeadView != null && bean != null) {
                    // 只处理类型为4的header项
                    if (bean.getType() == 4) {
                        // The sticky header shows only the first type-4 row. The scan is needed
                        // because later header rows are bound too as the user scrolls. For data
                        // [header, msg, msg, header], binding index 3 finds a header at 0, so it
                        // is not used.
                        int position = messageAdapter.getData().indexOf(bean);
                        if (position >= 0) {
                            // 检查这是否是第一个header项
                            boolean isFirstHeader = true;
                            for (int i = 0; i < position; i++) {
                                MessageStatusBean item = messageAdapter.getData().get(i);
                                if (item != null && item.getType() == 4) {
                                    isFirstHeader = false;
                                    break;
                                }
                            }

                            if (isFirstHeader) {
                                new StringBuilder().append("onBindViewHolder - updating header with first message: ").append(bean.getTitle());
                                stickyHeadView.bindHeader(bean, dateHeader);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Observes LiveData from the ViewModel
     */
    private void observeViewModels() {
        // The model must exist before setupListAdapter's listeners run, so observeViewModels is
        // called first in onCreateView. The observers below use views and the adapter created
        // later, which works because LiveData delivers only once the view lifecycle has started.
        messageModel = createSecurityModel();

        // Observe initial data load
        messageModel.initialLoad.data.observe(getViewLifecycleOwner(), new Observer<List<MessageStatusBean>>() {
            @Override
            public void onChanged(@Nullable List<MessageStatusBean> messages) {
                // A null or empty page shows the empty view. The adapter still receives the list
                // so stale rows are replaced.
                if (messages != null && messages.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    showEmptyView();
                }
                messageAdapter.setMessageList(messages, headTitle);
                messageAdapter.notifyDataSetChanged();
                dataLoaded = true;
                // A fresh first page always turns paging back on, even after an earlier page
                // reported no more data.
                loadMoreListener.setHasMore(true);
                if (msgType == 2 || msgType == 3) {
                    postRefreshMsgTab();
                }
            }
        });

        // Observe initial load state
        messageModel.initialLoad.networkState.observe(getViewLifecycleOwner(), new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState == null) {
                    return;
                }
                switch (networkState.status) {
                    case SUCCESS:
                        // Data loaded successfully
                        hideLoading();
                        refreshLayout.setRefreshing(false);
                        break;
                    // A failed first load stops the spinner, shows the error and switches to the
                    // empty view, which hides any rows already shown.
                    case FAILED:
                        // Show error message
                        hideLoading();
                        refreshLayout.setRefreshing(false);
                        if (getContext() != null) {
                            NetworkErrorHandler.showError(getContext(), networkState.code,networkState.msg);
                        }
                        showEmptyView();
                        break;
                    default:
                        break;
                }
            }
        });

        // Observe pagination data
        messageModel.loadMore.data.observe(getViewLifecycleOwner(), new Observer<List<MessageStatusBean>>() {
            @Override
            public void onChanged(@Nullable List<MessageStatusBean> messages) {
                // Check if we're in edit mode - use shadowView visibility instead of adapter editMode
                boolean isInEditMode = shadowView != null && shadowView.getVisibility() == View.VISIBLE;

                if (messages != null && messages.size() > 0) {
                    int previousCount = messageAdapter.getSourceItems().size();

                    // If in edit mode, mark all new items as editable
                    if (isInEditMode) {
                        for (MessageStatusBean bean : messages) {
                            // New rows are put into edit state so they get checkboxes like the
                            // rows already shown.
                            bean.setEdit(true);
                        }
                    }

                    messageAdapter.appendMessages(messages, isInEditMode);
                    messageAdapter.removeLoadingFooter();

                    // Reset select all checkbox if:
                    // 1. In edit mode AND select all is checked AND
                    // 2. New items were actually added
                    if (isInEditMode && selectAllCheckBox != null &&
                            selectAllCheckBox.isChecked() &&
                            messageAdapter.getSourceItems().size() > previousCount) {

                        // Reset CheckBoxWithAnim
                        if (selectAllCheckBox != null) {
                            selectAllCheckBox.setCheckedWithAnim(false, false);
                        }

                        // Reset adapter selection
                        messageAdapter.setAllChecked(false);

                        // Reset sticky header icon
                        if (stickyHeadView != null) {
                            stickyHeadView.setEditMenuIcon(R.drawable.f);
                        }

                        // Update sticky header checkbox
                        if (stickyHeadView != null) {
                            MessageStatusBean headerData = stickyHeadView.getMessageStatusBean();
                            if (headerData != null && headerData.isEdit()) {
                                headerData.setChecked(false);
                                stickyHeadView.bindHeader(headerData, false);
                            }
                        }
                    }
                } else {
                    messageAdapter.removeLoadingFooter();
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity(),getString(com.calverex.smart.base.R.string.R2));
                    }
                    // An empty or null page means the end of the list. Paging stops until the next
                    // first-page load turns it back on.
                    loadMoreListener.setHasMore(false);
                }
            }
        });

        // Observe pagination state
        messageModel.loadMore.networkState.observe(getViewLifecycleOwner(), new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState == null) {
                    return;
                }
                switch (networkState.status) {
                    case SUCCESS:
                        // Pagination finished
                        loadMoreListener.setLoading(false);
                        break;
                    case FAILED:
                        // Remove loading footer and show error
                        messageAdapter.removeLoadingFooter();
                        if (getContext() != null) {
                            // Show load more failed message
                            ToastUtil.showToast(getContext(),networkState.msg);
                        }
                        loadMoreListener.setLoading(false);
                        break;
                    default:
                        break;
                }
            }
        });

        // Observe edit mode from ViewModel
        messageModel.editMode.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isEdit) {
                if (isEdit) {
                    messageAdapter.refreshSelection();
                    // The shadow bar's visibility must be set before updateRefreshEnabled runs,
                    // because that method reads it to decide whether edit mode is active.
                    shadowView.setVisibility(View.VISIBLE);
                    // Reset sticky header icon when entering edit mode
                    if (stickyHeadView != null) {
                        stickyHeadView.setEditMenuIcon(R.drawable.f);
                    }
                } else {
                    shadowView.setVisibility(View.GONE);
                }

                // Update refresh enabled state based on edit mode
                if (isEdit) {
                    // Disable refresh when in edit mode
                    refreshLayout.setRefreshEnabled(false);
                } else {
                    // Re-evaluate refresh state when exiting edit mode
                    updateRefreshEnabled();
                }

                // Notify adapter of edit mode change
                messageAdapter.enterEditMode();

                if (messageAdapter.getData() != null && messageAdapter.getData().size() > 0) {
                    MessageStatusBean headerBean = null;
                    for (MessageStatusBean bean : messageAdapter.getData()) {
                        if (bean != null && bean.getType() == 4) {
                            headerBean = bean;
                            break;
                        }
                    }
                    // Update sticky header with the found bean
                    if (stickyHeadView != null && headerBean != null) {
                        stickyHeadView.bindHeader(headerBean, false);
                    }
                }
            }
        });

        // Observe delete state
        messageModel.deleteResult.data.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean deleted) {
                if (deleted != null && deleted) {
                    // The edit-complete event goes out at once, while rows are removed 350 ms
                    // later.
                    postEditComplete();
                    // 延迟350ms再移除
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.removeCheckedAndExit(msgType);

                            // Check if all screen data is removed, if yes, fetch more data
                            if (messageAdapter.getSourceItems().size() == 0) {
                                // Fetch again after another 350ms
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        messageModel.loadMessages(msgType, sourceId);
                                    }
                                }, 350);
                            }
                        }
                    }, 350);
                    refreshFlag = true;
                }
            }
        });

        // Observe delete error/loading state
        Observer<NetworkState> deleteStateObserver = new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState == null) {
                    return;
                }
                switch (networkState.status) {
                    case LOADING:
                        Context context = getContext();
                        if (context != null) {
                            // Show loading dialog if available
                            ProgressUtils.showProgress(context);
                        }
                        break;
                    case SUCCESS:
                        ProgressUtils.hideProgress();
                        break;
                    case FAILED:
                        //showError error message
                        if (getContext() != null) {
                            ToastUtil.showToast(getContext(),networkState.msg);
                        }
                        ProgressUtils.hideProgress();
                        break;
                }
            }
        };
        messageModel.deleteResult.networkState.observe(getViewLifecycleOwner(), deleteStateObserver);

        // Observe loading state
        messageModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                if (isLoading) {
                    // Show loading indicator
                    ProgressUtils.showProgress(getContext());
                } else {
                    // Hide loading indicator
                    ProgressUtils.hideProgress();
                }
            }
        });

        messageModel.markReadResult.networkState.observe(getViewLifecycleOwner(), deleteStateObserver);
        messageModel.markAllReadResult.networkState.observe(getViewLifecycleOwner(), deleteStateObserver);

        messageModel.markReadResult.data.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (null != aBoolean && aBoolean) {
                    postEditComplete();
                    // 延迟350ms再清除选中项的未读状态
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only rows still checked lose their unread mark, after the same 350
                            // ms delay used for deletes.
                            messageAdapter.clearCheckedUnread();
                        }
                    }, 350);
                }
            }
        });

        messageModel.markAllReadResult.data.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    postEditComplete();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Mark-all-read clears the unread flag on every row, not just the
                            // checked ones.
                            messageAdapter.clearUnreadFlags();
                        }
                    }, 350);
                }
            }
        });
    }

    /**
     * Configures refresh layout
     */
    private void setupRefreshLayout() {
        // Keeps the refresh indicator visible for 1000 ms after a refresh completes.
        refreshLayout.setRefreshCompleteDelayDuration(1000);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull that starts away from the top is cancelled at once instead of reloading.
                if (!isListAtTop()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                initData();
            }
        });
        // The layout's own load-more is turned off because paging comes from the RecyclerView's
        // LoadMoreListener.
        refreshLayout.setLoadMoreEnabled(false);

        refreshLayout.setLoadingMore(false);

        // Initial check for refresh enabled state after RecyclerView is laid out
        if (recyclerView != null) {
            // Posted so the top check runs after the RecyclerView has laid out its children.
            // Before layout, findFirstVisibleItemPosition has no position to report.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateRefreshEnabled();
                }
            });
        }
    }

    private void onActionClick(View view) {
        // Passes the whole source list together with the message type and source id. The result
        // comes back through the deleteResult observers.
        messageModel.deleteMessages(getActivity(), messageAdapter.getSourceItems(), msgType, sourceId);

    }

    private void hideLoading() {
        ProgressUtils.hideLoading();
    }

    /**
     * Marks the checked messages as read, or all messages when none are checked
     *
     * @param view
     */
    private void onEditClick(View view) {
        // If nothing is selected, the button marks every message of this type as read. Otherwise
        // only the checked rows are sent.
        stickyHeadView.resetEditMenu();
        // Check if no items are selected
        if (selectedCount <= 0) {
            // If no items are selected, clear all unread
            messageModel.markAllRead(msgType);
        } else {
            // Otherwise, mark selected items as read
            messageModel.markRead(getActivity(), messageAdapter.getCheckedItems(), msgType);
        }
    }

    /**
     * Handles filter clear click event
     *
     * @param view
     */
    private void onFilterClearClick(View view) {
        // The mask is only tappable while a filter panel is open. Passing -1 instead of a filter
        // type is how a tap on it goes to the filter content.
        filterContentLayout.switchFilter(-1);
    }

    /**
     * Handles checkbox click event to toggle select all/deselect all
     *
     * @param view
     */
    private void onCheckBoxClick(View view) {
        // The checkbox is toggled first so syncEditMode reads the new state.
        selectAllCheckBox.toggle();
        syncEditMode();
    }

    /**
     * Handles edit row click event to toggle select all/deselect all
     *
     * @param view
     */
    private void onEditRowClick(View view) {
        // Same as the checkbox click, so tapping anywhere on the edit row toggles select-all.
        selectAllCheckBox.toggle();
        syncEditMode();
    }

    private void postRefreshMsgTab() {
        // Carries the message type so listeners can refresh the matching tab entry.
        RefreshMsgTab event = new RefreshMsgTab(msgType);
        ThingSdk.getEventBus().post(event);
    }

    private void showLoading() {

        Context context = getContext();
        if (context != null) {
            ProgressUtils.showLoading(context);
        }
    }

    public int getLayoutId() {
        return R.layout.f;
    }

    public NewAlarmMessageListAdapter createAdapter(Handler handler) {
        return new NewAlarmMessageListAdapter(handler);
    }

    /**
     * Creates the SecurityMessageModel for this fragment and observes its filter items
     *
     * @return MessageModel instance
     */
    public MessageModel createSecurityModel() {
        // Scoped to the fragment rather than its view, so the model survives view recreation. Each
        // call to onCreateView resets its filters to empty with setFilterParams.
        securityModel = new ViewModelProvider(this).get(SecurityMessageModel.class);
        securityModel.setFilterParams(null, 0L, 0L, null);
        securityModel.filterItems.observe(getViewLifecycleOwner(), new Observer<List<SecurityFilterItemBean>>() {
            @Override
            public void onChanged(List<SecurityFilterItemBean> devFilterList) {
                // A list whose first item has type 2 is treated as device filters. A null or empty
                // list, or any other first type, goes to the generic setter.
                if (devFilterList != null && devFilterList.size() > 0 && devFilterList.get(0).getType() == 2) {
                    filterContentLayout.setDeviceFilterItemData(devFilterList);
                } else {
                    filterContentLayout.setFilterItemData(devFilterList);
                }
            }
        });
        return securityModel;
    }

    public void hideFilters() {
        if (filterContentLayout != null) {
            filterContentLayout.dismiss();
        }
        if (filterHeadLayout != null) {
            filterHeadLayout.collapse();
        }
        if (filterMaskView != null) {
            filterMaskView.setVisibility(View.GONE);
        }
    }

    /**
     * Check if RecyclerView is at the top
     */
    public final boolean isListAtTop() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // The list counts as at the top when position 0 is first visible and its top lies
            // within 10 px above the padding. With padding 0, a top of -8 passes while -15 fails.
            // Position 0 with no child yet counts as at the top, and any layout manager other than
            // linear counts as not at the top.
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            View firstVisibleView = recyclerView.getChildAt(0);

            // 检查第一个可见项是否为第一个项且位于顶部
            if (firstVisibleItemPosition == 0) {
                if (firstVisibleView != null) {
                    return firstVisibleView.getTop() >= recyclerView.getPaddingTop() - 10;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Requests the first page of messages
     */
    public void initData() {
        // Every refresh path, including pull-to-refresh, the reload after an emptying delete and
        // RefreshEndModel, reloads the first page through this call.
        messageModel.loadMessages(msgType, sourceId);
    }

    public void initView(View rootView) {
        // The list content is inflated on its own and added into the refresh layout found in the
        // root view, which makes it the pull target.
        contentLayout = (ConstraintLayout) View.inflate(getContext(), getLayoutId(), null);
        stickyHeadView = contentLayout.findViewById(R.id.z);
        recyclerView = (RecyclerView) contentLayout.findViewById(R.id.G0);
        emptyView = contentLayout.findViewById(R.id.O);
        // Screen readers visit the sticky header before the list.
        recyclerView.setAccessibilityTraversalAfter(R.id.z);
        refreshLayout = (SwipeToLoadLayout) rootView.findViewById(com.calverex.smart.uispecs.R.id.Z0);
        refreshLayout.addView(contentLayout);
        refreshLayout.setTargetView(contentLayout);
        refreshLayout.getChildAt(0).setBackgroundColor(getResources().getColor(com.calverex.smart.base.R.color.h));
        // This view may be absent from the layout, so it is hidden only when found.
        if (rootView.findViewById(R.id.P0) != null) {
            rootView.findViewById(R.id.P0).setVisibility(View.GONE);
        }
        deleteButton = rootView.findViewById(R.id.m);
        editButton = rootView.findViewById(R.id.o0);
        shadowView = rootView.findViewById(R.id.F1);

        editButton.setVisibility(View.VISIBLE);

        deleteButton.setOnClickListener(view -> onActionClick(view));
        editButton.setOnClickListener(view -> onEditClick(view));

        if (getContext() != null) {
            ShadowDrawable drawable = new ShadowDrawable.Builder().setBgColor(ThingTheme.INSTANCE.getColor(getContext(), com.calverex.smart.theme.R.color.Q)).setShapeRadius(getContext().getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.a)).setShadowColor(ContextCompat.getColor(getContext(), R.color.b)).setShadowRadius(getContext().getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.H)).setOffsetX(0).setOffsetY(0).setShape(0).setHorizontalPadding(getContext().getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.a)).setVerticalPadding(getContext().getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.x)).build();
            // The shadow bar uses a software layer for its drawable.
            shadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(shadowView, drawable);
        }

        // Filter views
        filterHeadLayout = rootView.findViewById(R.id.y);
        filterContentLayout = rootView.findViewById(R.id.x);
        filterMaskView = contentLayout.findViewById(R.id.E1);
        if (filterMaskView != null) {
            filterMaskView.setOnClickListener(view -> onFilterClearClick(view));
        }

        selectAllCheckBox = rootView.findViewById(R.id.f);
        editRowView = rootView.findViewById(R.id.e0);
        editRowView.setVisibility(View.VISIBLE);
        selectAllCheckBox.setOnClickListener(view -> onCheckBoxClick(view));
        editRowView.setOnClickListener(view -> onEditRowClick(view));

        filterContentLayout.setFilterContentCallback(new NewSecurityMessageFilterContentLayout.FilterContentCallback() {
            @Override
            public void onDateRangeSelected(@Nullable Date beginTime, @Nullable Date endTime) {
                filterHeadLayout.setDateFilter(beginTime, endTime);
                if (beginTime != null && endTime != null) {
                    // The range covers whole local days, 00:00:00 to 23:59:59, sent to the model
                    // as seconds. Integer division drops the millisecond remainder, so 86,399,999
                    // ms becomes 86,399 s.
                    beginTime.setHours(0);
                    beginTime.setMinutes(0);
                    beginTime.setSeconds(0);
                    endTime.setHours(23);
                    endTime.setMinutes(59);
                    endTime.setSeconds(59);
                    securityModel.setTimeRange(beginTime.getTime() / 1000, endTime.getTime() / 1000);

                } else {
                    // If either end is missing, the time filter is cleared by sending 0 for both
                    // ends.
                    securityModel.setTimeRange(0, 0);
                }
                // Each filter change reloads from the first page through the security model.
                securityModel.reloadMessages();

            }

            @Override
            public void onDeviceSelected(List<SecurityFilterItemBean> selectedItems) {
                String content = filterContentLayout.getSelectedNames(selectedItems);
                filterHeadLayout.setDeviceFilter(content);
                List<String> devIds = new ArrayList<>();
                // Only item ids go to the model, and an empty selection sends an empty list.
                for (SecurityFilterItemBean item : selectedItems) {
                    devIds.add(item.getId());
                }
                securityModel.setDeviceIds(devIds);
                securityModel.reloadMessages();
            }

            @Override
            public void onDismiss() {
                if (filterMaskView != null) {
                    filterMaskView.setVisibility(View.GONE);
                }
                if (filterHeadLayout != null) {
                    filterHeadLayout.collapse();
                }
            }

            @Override
            public void onEventItemSelected(List<SecurityFilterItemBean> eventTagBeans) {

            }

            @Override
            public void onEventSelected(List<SecurityFilterItemBean> eventTagBeans) {
                String content = filterContentLayout.getSelectedNames(eventTagBeans);
                filterHeadLayout.setEventFilter(content);
                List<String> tags = filterContentLayout.getItemIds(eventTagBeans);
                securityModel.setEventTags(tags);
                // Event tags go both to the model for the reload and to the adapter through
                // setExtraTags.
                applyEventFilter(tags);
                securityModel.reloadMessages();
            }
        });

        filterContentLayout.setOnItemClickListener((parentPos, position, item) -> onFilterItemClick(parentPos, position, item));
        filterHeadLayout.setFilterTypeClickListener(filterType -> onFilterTypeClick(filterType));
    }

    /**
     * Handles filter item click event
     *
     * @param parentPos parent position
     * @param position  item position
     * @param item      clicked item
     */
    public final void onFilterItemClick(int parentPos, int position, SecurityFilterItemBean item) {
        // Only the item's id reaches the model. The parent and item positions are not used.
        securityModel.selectFilterItem(item.getId());
    }

    /**
     * Handles filter type click event
     *
     * @param filterType filter type
     */
    public final void onFilterTypeClick(int filterType) {
        // 切换筛选内容的显示
        boolean showFilter = filterContentLayout.switchFilter(filterType);
        if (filterMaskView != null) {
            filterMaskView.setVisibility(showFilter ? View.VISIBLE : View.GONE);
        }
        refreshLayout.setRefreshEnabled(!showFilter);
        if (showFilter) {
            // 根据筛选类型加载数据
            if (filterType == 2) {
                // 加载设备列表
                if (filterContentLayout.deviceItems.size() == 0) {
                    securityModel.loadDeviceFilters();
                } else {
                    filterContentLayout.showItems(filterContentLayout.deviceItems);
                }
            } else if (filterType == 1) {
                // 加载事件列表
                if (filterContentLayout.eventItems.size() == 0) {
                    securityModel.loadEventFilters();
                } else {
                    filterContentLayout.showItems(filterContentLayout.eventItems);
                }
            }
        }
    }

    /**
     * Synchronizes edit mode with CheckBoxWithAnim state
     */
    public final void syncEditMode() {
        if (messageAdapter == null) {
            return;
        }

        // Reads the state after the caller has toggled it. The set with no animation re-applies
        // the same state when the call comes from code rather than a tap.
        boolean isSelectAll = selectAllCheckBox.isChecked();

        // Sync CheckBoxWithAnim UI (if called programmatically)
        selectAllCheckBox.setCheckedWithAnim(isSelectAll, false);

        // Toggle adapter selection
        messageAdapter.setAllChecked(isSelectAll);

        // Change sticky header icon based on select all state
        if (stickyHeadView != null) {
            // The header icon follows select-all: drawable h when everything is checked, f
            // otherwise.
            if (isSelectAll) {
                stickyHeadView.setEditMenuIcon(R.drawable.h);
            } else {
                stickyHeadView.setEditMenuIcon(R.drawable.f);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The type defaults to 0, and the title and source id to null, when there are no
        // arguments.
        if (getArguments() != null) {
            // Retrieve msg type, title and source id
            msgType = getArguments().getInt("type_msg");
            headTitle = getArguments().getCharSequence("type_msg_title", null);
            sourceId = getArguments().getString("type_msg_src_id", null);
        }
        // Registration lasts until onDetach, so the onEvent methods can fire while the view is
        // destroyed.
        ThingSdk.getEventBus().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.y, container, false);

        // Order matters here: the model comes first, then the views, which refresh setup and the
        // adapter need, then the adapter and listeners that the observers use once LiveData starts
        // delivering.
        observeViewModels();
        initView(rootView);
        setupRefreshLayout();
        setupListAdapter();

        // Mark view as created
        viewCreated = true;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a type-4 fragment reports when its view goes away, and the reports are handled by
        // type-1 fragments in the onEvent methods below.
        if (msgType != 4) {
            return;
        }
        // A delete report takes priority. The refresh report is sent only if a page was loaded,
        // and carries whether a delete happened here.
        if (deleteFlag) {
            DeleteEndModel deleteEndModel = new DeleteEndModel();
            deleteEndModel.sourceId = sourceId;
            ThingSdk.getEventBus().post(deleteEndModel);
        } else if (dataLoaded) {
            RefreshEndModel refreshEndModel = new RefreshEndModel();
            refreshEndModel.sourceId = sourceId;
            refreshEndModel.needRefresh = refreshFlag;
            ThingSdk.getEventBus().post(refreshEndModel);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ThingSdk.getEventBus().unregister(this);
        // Pending delayed removals and reloads are dropped so they cannot run once the fragment is
        // detached.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public void onEvent(DeleteEndModel deleteEndModel) {
        // Only the type-1 list acts on this. It removes every row from the reported source and
        // shows the empty view if nothing is left.
        if (msgType == 1) {
            messageAdapter.removeBySrcId(deleteEndModel.sourceId);
            if (messageAdapter.getData().size() == 0) {
                showEmptyView();
            }
            postRefreshMsgTab();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment collapses any open filter panel and its mask.
        if (hidden) {
            // hide the filter views
            hideFilters();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideFilters();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getUserVisibleHint is true unless a pager has set it false. A fragment shown on its own
        // therefore loads on its first start, while a hidden pager page waits for
        // setUserVisibleHint.
        if (!dataRequested && getUserVisibleHint()) {
            showLoading();
            initData();
            dataRequested = true;
        }
    }

    public void showEmptyView() {
        // Used for both empty results and failed loads, and swaps the list for the empty text.
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Applies event tag filter to adapter.
     */
    public final void applyEventFilter(List<String> eventTags) {
        if (messageAdapter != null) {
            // Does nothing before setupListAdapter has created the adapter.
            messageAdapter.setExtraTags(eventTags);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Load data when view is visible and data hasn't been requested yet
        if (!dataRequested && viewCreated && isVisibleToUser) {
            // Start data loading now that fragment is visible
            showLoading();
            initData();
            dataRequested = true;
        }

        if (!isVisibleToUser) {
            // hide the filter views
            hideFilters();
        }
    }

    /**
     * Update refresh enable state based on list position
     * Pull-to-refresh should only be enabled when the list is at the top.
     * It should also be disabled when in edit mode.
     */
    public final void updateRefreshEnabled() {
        if (refreshLayout == null) {
            return;
        }
        boolean isAtTop = isListAtTop();

        // Check if in edit mode (shadowView is visible when in edit mode)
        boolean isEditMode = shadowView != null && shadowView.getVisibility() == View.VISIBLE;

        // Enable refresh only when at top AND not in edit mode
        boolean enableRefresh = isAtTop && !isEditMode;

        // Check if refresh state needs updating
        if (refreshLayout.isRefreshEnabled() != enableRefresh) {
            refreshLayout.setRefreshEnabled(enableRefresh);
            new StringBuilder().append("updateRefreshEnabled - isAtTop: ").append(isAtTop).append(", isEditMode: ").append(isEditMode).append(", enabled: ").append(enableRefresh);
        }
    }

    public void onEvent(RefreshEndModel refreshEndModel) {
        // On the type-1 list, this reloads when the type-4 fragment deleted something. In every
        // case it marks that source's rows as read and refreshes the tab.
        if (msgType == 1) {
            if (refreshEndModel.needRefresh) {
                // reload messages when requested
                initData();
            }
            messageAdapter.markSrcIdRead(refreshEndModel.sourceId);
            postRefreshMsgTab();
        }
    }

    public void onEvent(MessageEditComplete refreshModel) {
        // Reached after any registered instance posts MessageEditComplete. It closes the header
        // menu and turns edit mode off for the adapter's data.
        stickyHeadView.resetEditMenu();
        messageModel.setEditMode(false, messageAdapter.getData());
    }

}
