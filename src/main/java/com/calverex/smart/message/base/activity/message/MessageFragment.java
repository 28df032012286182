/*
 * Shows one type of message in a scrolling, paged list with a sticky header. It also handles
 * pull-to-refresh, an edit mode with selection, delete and mark-read. Results of every request
 * arrive through LiveData fields of MessageModel, and the observers update the adapter, progress
 * dialogs and flags. The flags dataRequested and viewCreated make the first load happen once, when
 * the fragment is both visible and has a view. Event-bus messages keep fragments of different
 * types in step: a type 4 fragment reports on destroy, type 1 fragments react, and tab badges are
 * refreshed through RefreshMsgTab.
 */
package com.calverex.smart.message.base.activity.message;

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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.base.R;
import com.calverex.smart.message.base.adapter.message.MessageListAdapter;
import com.calverex.smart.message.base.bean.MessageStatusBean;
import com.calverex.smart.message.base.bean.result.NetworkState;
import com.calverex.smart.message.base.event.DeleteEndModel;
import com.calverex.smart.message.base.event.MessageEditComplete;
import com.calverex.smart.message.base.event.MessageInEdit;
import com.calverex.smart.message.base.event.RefreshEndModel;
import com.calverex.smart.message.base.event.RefreshMsgTab;
import com.calverex.smart.message.base.lifecycle.model.MessageModel;
import com.calverex.smart.message.base.widget.MessageStickyHeadView;
import com.calverex.smart.message.weiget.drawable.ShadowDrawable;
import com.calverex.smart.message.weiget.recycler.BottomItemDecoration;
import com.calverex.smart.message.weiget.recycler.LoadMoreListener;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.uispecs.component.SwipeToLoadLayout;
import com.calverex.smart.uispecs.component.swipetoloadlayout.OnRefreshListener;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.smart.video.bean.MediaType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fields are public, and getLayoutId, createAdapter and createViewModel are overridable hooks, so
 * other code can change the layout, the adapter or the model without changing this flow.
 */
public class MessageFragment extends Fragment {
    public TextView emptyView;
    public ConstraintLayout contentLayout;
    public RecyclerView recyclerView;
    public MessageListAdapter adapter;
    public TextView deleteView;
    public TextView editView;
    public View shadowView;
    /**
     * Assigned in observeViewModel and scoped to this fragment by ViewModelProvider(this).
     */
    public MessageModel messageModel;
    /**
     * 指定消息类型
     */
    public int msgType = 0;
    /**
     * Created in setupAdapter. hasMore is reset to true on every initial load and set to false
     * when a page comes back empty. Its loading flag follows the load-more network state.
     */
    public LoadMoreListener loadMoreListener;
    public SwipeToLoadLayout swipeLayout;
    public MessageStickyHeadView stickyHeadView;
    public CharSequence titleText;
    public String msgSrcId;
    /**
     * Last selection count reported by the adapter. setSelectedCount compares it with the new
     * count to detect crossing zero, and onEditClick uses it to choose between marking the
     * selection and marking all.
     */
    public int selectedCount;
    //当前是否加载过数据
    public boolean dataLoaded = false;
    //是否刷新过
    public boolean hasRefreshed = false;
    //是否删除过
    public boolean hasDeleted = false;
    //请求过数据，避免重复请求
    public boolean dataRequested = false;
    //View已加载
    public boolean viewCreated = false;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. It runs the 350 ms
     * delayed adapter updates, and onDetach clears it.
     */
    public Handler handler=new Handler();
    public int getLayoutId() {
        return com.calverex.smart.message.R.layout.z;
    }

    public MessageListAdapter createAdapter(Handler handler) {
        return new MessageListAdapter(handler);
    }

    public MessageModel createViewModel() {
        return new ViewModelProvider(this).get(MessageModel.class);
    }

    /**
     * These argument keys are read back in onAttach. With no source id argument, msgSrcId stays
     * null there.
     */
    public static MessageFragment newInstance(int type, CharSequence titleStr) {
        Bundle extras = new Bundle();
        extras.putInt("type_msg", type);
        extras.putCharSequence("type_msg_title", titleStr);
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(extras);
        return messageFragment;
    }

    public static MessageFragment newInstanceWithSrcId(int type, CharSequence titleStr, String msgSrcId) {
        Bundle extras = new Bundle();
        extras.putInt("type_msg", type);
        extras.putCharSequence("type_msg_title", titleStr);
        extras.putString("type_msg_src_id", msgSrcId);
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(extras);
        return messageFragment;
    }


    /**
     * Posts MessageEditComplete, which reaches this fragment's own onEvent(MessageEditComplete)
     * because it registers on the bus in onAttach, so edit mode ends. The tab is then asked to
     * refresh its counts.
     */
    public final void postEditComplete() {
        //编辑完成
        ThingSdk.getEventBus().post(new MessageEditComplete());
        postRefreshMsgTabEvent();
    }

    /**
     * Only a crossing of zero changes the buttons. For example, 0 to 2 enables delete and switches
     * the label, 2 to 3 changes nothing, and 3 to 0 disables delete and switches the label back.
     * MessageInEdit is posted on every call, crossing or not.
     */
    public final void setSelectedCount(int selectedCount) {
        if (this.selectedCount <= 0 && selectedCount > 0) {
            deleteView.setEnabled(true);
            editView.setText(getResources().getString(com.calverex.smart.message.R.string.p0));
        } else if (this.selectedCount > 0 && selectedCount <= 0) {
            deleteView.setEnabled(false);
            editView.setText(getResources().getString(com.calverex.smart.message.R.string.q0));
        }
        this.selectedCount = selectedCount;
        //编辑状态发生变化
        MessageInEdit event = new MessageInEdit(selectedCount);
        ThingSdk.getEventBus().post(event);
    }

    /**
     * Only swaps visibility; the adapter keeps whatever data it holds.
     */
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Carries msgType so receivers can tell which tab should refresh.
     */
    public final void postRefreshMsgTabEvent() {
        ThingSdk.getEventBus().post(new RefreshMsgTab(msgType));
    }

    /**
     * Shared entry point for the first visible load, pull-to-refresh and RefreshEndModel. Results
     * come back through the initialLoad observers.
     */
    public void initData() {
        messageModel.loadMessages(msgType, msgSrcId);
    }

    /**
     * Needs msgType to be set already, which onAttach does. The content layout is inflated without
     * a parent and added into the swipe layout as its target view, so the pull gesture moves the
     * list, header and empty view together.
     */
    public void initView(View rootView) {
        contentLayout = (ConstraintLayout) View.inflate(getContext(), getLayoutId(), null);
        stickyHeadView = contentLayout.findViewById(com.calverex.smart.message.R.id.z);
        recyclerView = contentLayout.findViewById(com.calverex.smart.message.R.id.G0);
        emptyView = contentLayout.findViewById(com.calverex.smart.message.R.id.O);
        // Screen readers visit the list after the sticky header.
        recyclerView.setAccessibilityTraversalAfter(com.calverex.smart.message.R.id.z);
        swipeLayout = rootView.findViewById(com.calverex.smart.uispecs.R.id.Z0);
        swipeLayout.addView(contentLayout);

        swipeLayout.setTargetView(contentLayout);
        // Colors the swipe layout's first child, whatever view sits at index 0.
        swipeLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.h));
        // The root layout may lack this view, so it is hidden only when present.
        if (rootView.findViewById(com.calverex.smart.message.R.id.P0) != null) {
            rootView.findViewById(com.calverex.smart.message.R.id.P0).setVisibility(View.GONE);
        }

        deleteView = rootView.findViewById(com.calverex.smart.message.R.id.m);
        editView = rootView.findViewById(com.calverex.smart.message.R.id.o0);
        shadowView = rootView.findViewById(com.calverex.smart.message.R.id.F1);

        // The mark-read button is shown only for type 1.
        editView.setVisibility(msgType == 1 ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(view -> onDeleteClick(view));
        editView.setOnClickListener(view -> onEditClick(view));

        // Building the drawable needs a Context, so the shadow background is skipped when the
        // fragment has none.
        if (getContext() != null) {
            ShadowDrawable drawable = new ShadowDrawable.Builder()
                    .setBgColor(ThingTheme.INSTANCE.getColor(getContext(), com.calverex.smart.theme.R.color.Q))
                    .setShapeRadius(getContext().getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.a))
                    .setShadowColor(ContextCompat.getColor(getContext(), com.calverex.smart.message.R.color.b))
                    .setShadowRadius(getContext().getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.H))
                    .setOffsetX(0)
                    .setOffsetY(0)
                    .setShape(0)
                    .setHorizontalPadding(getContext().getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.a))
                    .setVerticalPadding(getContext().getResources().getDimensionPixelOffset(com.calverex.dimencompat.R.dimen.x))
                    .build();
            shadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(shadowView, drawable);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Runs before onCreateView, so msgType, titleText and msgSrcId are known when the views
        // are built.
        super.onAttach(context);
        Bundle extras = getArguments();
        // A fragment the message center's layout places has no arguments: its type follows the
        // page's category (0 alarm, 1 home, 2 notice; alarm when none is given). newInstance never
        // sets the source id.
        if (extras == null) {
            String category = requireActivity().getIntent().getStringExtra("category");
            extras = new Bundle();
            // The type is the category plus one. For example, category "1" gives type 2, and a
            // missing or empty category gives type 1. A non-numeric category makes
            // Integer.parseInt throw.
            extras.putInt("type_msg", (TextUtils.isEmpty(category) ? 0 : Integer.parseInt(category)) + 1);
        }
        msgType = extras.getInt("type_msg");
        // Null when no title was given, for example when the arguments were built from the intent
        // above.
        titleText = extras.getCharSequence("type_msg_title", null);
        msgSrcId = extras.getString("type_msg_src_id", null);
        // Paired with unregister in onDetach.
        ThingSdk.getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.calverex.smart.message.R.layout.y, container, false);
        // observeViewModel runs first so messageModel exists before any click listener can fire.
        // LiveData delivers only once the view lifecycle is started, after this method returns, so
        // adapter and loadMoreListener are already assigned when observers run.
        observeViewModel();
        initView(rootView);
        setupRefreshLayout();
        setupAdapter();
        // Lets setUserVisibleHint trigger the first load, now that the views exist.
        viewCreated = true;
        return rootView;
    }

    /**
     * Wires the adapter's callbacks to the model and the sticky header, and adds scroll-based
     * paging to the list.
     */
    private void setupAdapter() {
        adapter = createAdapter(handler);
        adapter.setItemClickListener(new MessageListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int actionType, MessageStatusBean data) {
                // Item taps and long taps go to the model along with the current activity, which
                // may be null once detached.
                messageModel.markMessageRead(getActivity(), data);
            }

            @Override
            public void onItemLongClick(View view, int actionType, MessageStatusBean data) {
                messageModel.onMessageLongClick(getActivity(), data);
            }

            @Override
            public void onMediaClick(View view, MediaType mediaType, int adapterPosition, String thingDeviceId, MessageStatusBean data) {
                messageModel.previewMedia(getActivity(), thingDeviceId, mediaType, data);
            }
        });

        adapter.setItemSelectedListener(new MessageListAdapter.onItemSelectedListener() {
            @Override
            public void onSelected(int selectedCount) {
                setSelectedCount(selectedCount);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BottomItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll-state change clears the adapter's freshlyLoaded flag.
                adapter.freshlyLoaded = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        loadMoreListener = new LoadMoreListener(new WeakReference<>(getActivity())) {
            @Override
            public void onLoadMore() {
                // The offset is the number of messages already held. For example, with 20 loaded,
                // the next page is requested from 20.
                messageModel.loadMoreMessages(msgType, msgSrcId, adapter.getAllMessages().size());
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);

        // The adapter reports each bound item and its visibility so the sticky header can mirror
        // the item at the top.
        adapter.setBindViewListener(new MessageListAdapter.OnBindViewListener() {
            @Override
            public void onBind(MessageStatusBean messageStatusBean, boolean isVisible) {
                stickyHeadView.bindHeader(messageStatusBean, isVisible);
            }
        });
        stickyHeadView.setHeadTitle(titleText);
        stickyHeadView.setOnEditClickListener(new MessageStickyHeadView.onEditClickListener() {
            @Override
            public void onEditClick(MessageStatusBean data) {
                // In edit mode, the header's check toggles and applies to every item. Outside edit
                // mode, a tap turns edit mode on for the current data.
                if (data.isEdit()) {
                    data.setChecked(!data.isChecked());
                    adapter.setAllChecked(data.isChecked());
                } else {
                    messageModel.setEditMode(true, adapter.getData());
                }
            }
        });
    }

    private void observeViewModel() {
        messageModel = createViewModel();

        // An initial load replaces the whole list. Null or empty data shows the empty state, but
        // the data is still handed to the adapter, so old rows are replaced.
        messageModel.initialLoad.data.observe(getViewLifecycleOwner(), new Observer<List<MessageStatusBean>>() {
            @Override
            public void onChanged(@Nullable List<MessageStatusBean> data) {
                if (data != null && data.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    showEmptyState();
                }
                adapter.setMessages(data, titleText);
                adapter.notifyDataSetChanged();
                dataLoaded = true;
                // A fresh load restarts paging, even after an earlier empty page stopped it.
                loadMoreListener.setHasMore(true);

                //类型为2或3时通知Tab刷新
                if (msgType == 2 || msgType == 3) {
                    postRefreshMsgTabEvent();
                }
            }
        });
        // LOADING is ignored here because showLoading is called directly where the first load
        // starts. A failure shows the error and the empty state, hiding the list even if earlier
        // rows were shown.
        messageModel.initialLoad.networkState.observe(getViewLifecycleOwner(), (networkState) -> {
            if (networkState == null) {
                return;
            }
            switch (networkState.status) {
                case SUCCESS:
                    hideLoading();
                    swipeLayout.setRefreshing(false);
                    break;
                case FAILED:
                    hideLoading();
                    swipeLayout.setRefreshing(false);
                    if (getContext() != null) {
                        NetworkErrorHandler.showError(getContext(),
                                networkState.code, networkState.msg);
                    }
                    showEmptyState();
                    break;
                default:
                    break;
            }
        });
        // Pages are appended. The shadow bar is visible only in edit mode, as the editMode
        // observer sets it, so its visibility tells whether new items must arrive already marked
        // editable.
        messageModel.loadMore.data.observe(getViewLifecycleOwner(), new Observer<List<MessageStatusBean>>() {
            @Override
            public void onChanged(@Nullable List<MessageStatusBean> data) {
                if (data != null && data.size() > 0) {
                    boolean isEdit = shadowView != null && shadowView.getVisibility() == View.VISIBLE;
                    if (isEdit) {
                        for (MessageStatusBean bean : data) {
                            bean.setEdit(true);
                        }
                    }
                    adapter.addMessages(data, isEdit);
                    adapter.notifyDataSetChanged();
                } else {
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity(), getString(R.string.R2));
                    }
                    // An empty or null page means the end of the list: a toast is shown and paging
                    // stops until the next initial load.
                    loadMoreListener.setHasMore(false);
                }
            }
        });
        // The listener's loading flag is set on LOADING and cleared on SUCCESS or FAILED, so it
        // marks a page request in flight.
        messageModel.loadMore.networkState.observe(getViewLifecycleOwner(), (networkState) -> {
            if (networkState == null) {
                return;
            }
            switch (networkState.status) {
                case SUCCESS:
                    loadMoreListener.setLoading(false);
                    break;
                case FAILED:
                    if (getContext() != null) {
                        ToastUtil.showToast(getContext(), networkState.msg);
                    }
                    loadMoreListener.setLoading(false);
                    break;
                case LOADING:
                    loadMoreListener.setLoading(true);
                    break;
                default:
                    break;
            }
        });
        // Entering edit mode clears any previous selection. Pull-to-refresh is disabled while
        // editing so a reload cannot replace rows under a selection. The header is then rebound to
        // the first row, if any.
        messageModel.editMode.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isEdit) {
                if (isEdit) {
                    adapter.clearChecked();
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    shadowView.setVisibility(View.GONE);
                }
                swipeLayout.setRefreshEnabled(!isEdit);
                adapter.refresh();
                if (adapter.getData() != null && adapter.getData().size() > 0) {
                    stickyHeadView.bindHeader(adapter.getData().get(0), false);
                }
            }
        });
        messageModel.deleteResult.data.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isDeleted) {
                // The removal waits 350 ms. If that empties the list, a reload follows 350 ms
                // later, 700 ms after the result. hasRefreshed later becomes needRefresh in the
                // event sent from onDestroyView.
                if (null != isDeleted && isDeleted) {
                    postEditComplete();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //删除数据后，刷新adapter
                            adapter.removeCheckedMessages(msgType);
                            if (adapter.getAllMessages().size() == 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //如果数据都删完了，再去请求下数据
                                        messageModel.loadMessages(msgType, msgSrcId);
                                    }
                                }, 350);

                            }
                        }
                    }, 350);
                    hasRefreshed = true;
                }
            }
        });
        // This one observer drives the progress dialog for three operations: delete, mark read and
        // mark all read.
        Observer<NetworkState> progressObserver = new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState == null) {
                    return;
                }
                switch (networkState.status) {
                    case SUCCESS:
                        ProgressUtils.hideLoading();
                        break;
                    case FAILED:
                        if (getContext() != null) {
                            ToastUtil.showToast(getContext(), networkState.msg);
                        }
                        ProgressUtils.hideLoading();
                        break;
                    case LOADING:
                        Context context = getContext();
                        if (context != null) {
                            ProgressUtils.showLoading(context);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        messageModel.deleteResult.networkState.observe(getViewLifecycleOwner(), progressObserver);
        // A separate Boolean switch from the model for the same loading dialog.
        messageModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                if (loading) {
                    ProgressUtils.showLoading(getContext());
                } else {
                    ProgressUtils.hideLoading();
                }
            }
        });
        messageModel.markReadResult.networkState.observe(getViewLifecycleOwner(), progressObserver);
        messageModel.markAllReadResult.networkState.observe(getViewLifecycleOwner(), progressObserver);
        messageModel.markReadResult.data.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isReaded) {
                // Null and false results are ignored. On true, edit mode ends at once and the
                // checked rows are marked read 350 ms later.
                if (null != isReaded) {
                    if (isReaded) {
                        postEditComplete();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //已读操作后，刷新adapter
                                adapter.markCheckedRead();

                            }
                        }, 350);
                    }
                }
            }
        });
        messageModel.markAllReadResult.data.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isToReaded) {
                // Same as the mark-read result, but every row is marked read.
                if (null != isToReaded) {
                    if (isToReaded) {
                        postEditComplete();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //已读操作后，刷新adapter
                                adapter.markAllRead();

                            }
                        }, 350);
                    }
                }
            }
        });
    }

    private void setupRefreshLayout() {
        swipeLayout.setRefreshCompleteDelayDuration(1000);
        swipeLayout.setRefreshing(false);

        // Pull-to-refresh reloads from the start through initData.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // The swipe layout's own load-more is turned off; paging is done by loadMoreListener on
        // the list.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setLoadingMore(false);
    }

    private void onDeleteClick(View view) {
        // The model receives the full list, not only the checked rows, together with the type and
        // source id.
        messageModel.deleteMessages(getActivity(), adapter.getAllMessages(), msgType, msgSrcId);
    }

    /**
     * Type 1 is the only type for which initView shows this button.
     */
    private void onEditClick(View view) {
        // The same button does two things. With nothing selected it calls markAllRead. With a
        // selection it acts on the selected items. setSelectedCount switches its label when the
        // count crosses zero.
        if (this.selectedCount <= 0) {
            messageModel.markAllRead(msgType);
        } else {
            messageModel.markRead(getActivity(), adapter.getCheckedMessages(), msgType);
        }
    }

    /**
     * Paired with hideLoading below, and used only for the initial load.
     */
    private void showLoading() {
        Context context = getContext();
        if (context != null) {
            ProgressUtils.showProgress(context);
        }
    }

    private void hideLoading() {
        ProgressUtils.hideProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a type 4 fragment reports back when its view goes away, and the onEvent handlers
        // here act only in type 1 fragments.
        if (msgType != 4) {
            return;
        }


        // A delete report takes precedence. Otherwise a refresh report is sent only if data was
        // loaded at least once, and needRefresh tells receivers whether this screen changed data.
        if (hasDeleted) {
            DeleteEndModel delete = new DeleteEndModel();
            delete.sourceId = msgSrcId;
            ThingSdk.getEventBus().post(delete);
        } else if (dataLoaded) {
            RefreshEndModel refresh = new RefreshEndModel();
            refresh.sourceId = msgSrcId;
            refresh.needRefresh = hasRefreshed;
            ThingSdk.getEventBus().post(refresh);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops bus delivery, then drops every pending delayed runnable so none touches the
        // adapter after detach.
        ThingSdk.getEventBus().unregister(this);
        handler.removeCallbacksAndMessages(null);
        handler=null;
    }

    /**
     * In a type 1 fragment, removes every message from the reported source. It shows the empty
     * state if none are left and asks the tab to refresh.
     */
    public void onEvent(DeleteEndModel event) {
        if (1 == msgType) {
            adapter.removeSourceMessages(event.sourceId);
            if (adapter.getData().size() == 0) {
                showEmptyState();
            }
            postRefreshMsgTabEvent();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getUserVisibleHint is true unless a container set it otherwise. A fragment that is shown
        // on its own loads on its first start, while a hidden page waits for
        // setUserVisibleHint(true). dataRequested keeps later starts from loading again.
        if (!dataRequested && getUserVisibleHint()) {
            showLoading();
            initData();
            dataRequested = true;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the hint arriving after the view exists. A hint that arrives before that is
        // handled by onStart, since viewCreated is still false here.
        if (!dataRequested && viewCreated && isVisibleToUser) {
            showLoading();
            initData();
            dataRequested = true;
        }
    }

    /**
     * In a type 1 fragment, reloads only when the reporting screen changed data. It always marks
     * that source's messages read and asks the tab to refresh.
     */
    public void onEvent(RefreshEndModel event) {
        if (1 == msgType) {
            if (event.needRefresh) {
                initData();
            }
            adapter.markSourceRead(event.sourceId);
            postRefreshMsgTabEvent();
        }
    }

    /**
     * Every MessageEditComplete on the bus ends edit mode here, including those this fragment
     * posts itself.
     */
    public void onEvent(MessageEditComplete event) {
        messageModel.setEditMode(false, adapter.getData());
    }
}
