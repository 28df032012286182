/*
 * Turns a list of camera messages into RecyclerView rows, with an optional extra loading row at
 * the end. The adapter owns the message list and drops repeated ids in updateData and
 * appendNewMessages. Each message row is filled by ViewHolder.bind, which runs the select box, AI
 * tags, time, content, media and click steps in that order. bindMedia sets clickDisabled, which
 * bindClick then reads. There are two kinds of selection: selectedPosition marks a single
 * highlighted row outside edit mode, and selectedIds with each bean's isDelete flag hold the
 * edit-mode picks. Rows are refreshed in part through string payloads, and the inner ViewHolder
 * reads the adapter's aiMode, aiTags, aiTagMap, flipMode, postprocessor and timeZoneId directly.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.drawee.view.DecryptImageView;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.camera.uiview.utils.DensityUtil;
import com.calverex.smart.camera.utils.CameraTimeUtil;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.messagecenter.CameraPostprocessor;
import com.calverex.smart.ipc.messagecenter.FlipUtils;
import com.calverex.smart.ipc.messagecenter.bean.AITagBean;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.MediaViewStateManager;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.MessageMediaExtractor;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.NmcMediaUtils;
import com.calverex.smart.ipc.messagecenter.utils.ThingCameraTheme;
import com.calverex.smart.ipc.camera.ui.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Positions 0 to messages.size()-1 map straight onto messages, and the loading row, while shown,
 * sits at position messages.size().
 */
public class NewMessageCenterMessageAdapter
        extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ViewHolder的固定布局（普通默认条目）
    private static final int VIEW_TYPE_DEFAULT = 0;
    // ViewHolder分页加载布局（加载更多条目）
    private static final int VIEW_TYPE_LOAD_MORE = 1;
    // ViewHolder的固定布局（AI模式条目）
    private static final int VIEW_TYPE_AI = 2;

    // 是否打开加载更多数据布局
    public boolean loadingShown = false;

    /**
     * Also used by ViewHolder.createAiIcon to build tag icons and passed to formatTime for the
     * 12/24-hour system setting.
     */
    public Context context;
    public LayoutInflater inflater;
    // 普通显示的数据
    public List<CameraMessageBean> messages;
    // 时区
    public String timeZoneId;
    /**
     * Set only through setItemSize; every full bind copies both values into the holder's cellWidth
     * and cellHeight.
     */
    public int gridWidth;
    public int gridHeight;
    /**
     * Read at bind time only; setEditMode does not notify, so rows show a new mode only after the
     * caller triggers a rebind.
     */
    public boolean editMode;
    // 选中列表的id列表
    public Set<String> selectedIds;
    // 当前选中的位置
    public int selectedPosition = -1;
    // 构造时传入的 AI 模式标记
    public boolean initialAiMode;

    // ==================== 回调接口 ====================

    /** 列表项点击回调 */
    public interface OnItemClickListener {
        /**
         * Called after the adapter has already updated its own selection for the clicked row.
         */
        void onItemClick(CameraMessageBean bean);
    }

    /**
     * May be null, in which case a click only updates the selection.
     */
    public OnItemClickListener itemClickCallback;

    /**
     * Receives the new position and bean when the single selection moves outside edit mode, and
     * (-1, null) when clearSelectedPosition or updateData resets it.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(int position, CameraMessageBean bean);
    }

    public OnSelectionChangeListener selectionChangeListener;

    /** Item 点击事件 */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // bindClick stores the bound bean as the view tag; a null tag means the view was never
            // bound, so the click is ignored.
            CameraMessageBean item = (CameraMessageBean) v.getTag();
            if (item == null) {
                return;
            }

            // 非编辑模式下，媒体消息不响应点击
            if (!editMode) {
                // Outside edit mode a media message returns here, so neither selectItem nor the
                // callback runs for it.
                if (NmcMediaUtils.isMediaMessage(item)) {
                    return;
                }
            }

            // onBindViewHolder stores the row position under this tag key; when it is missing, the
            // code falls back to a linear indexOfId search, e.g. a bean whose id sits at index 3
            // yields 3.
            Integer clickedPos = (Integer) v.getTag(R.id.BOTTOM_END);
            int selectionPos = (clickedPos != null) ? clickedPos : indexOfId(item.getId());
            // 处理列表选中刷新
            if (isValidPosition(selectionPos)) {
                // Selection is refreshed before the callback, so the callback already sees the
                // updated selectedPosition.
                selectItem(selectionPos);
            }

            // 其他交互逻辑走回调
            if (itemClickCallback != null) {
                itemClickCallback.onItemClick(item);
            }
        }
    };

    // 图片翻转模式
    public CameraFlipMode flipMode = CameraFlipMode.CLOSE;
    /**
     * One postprocessor is shared by every holder; setFlipType changes it in place, but rows
     * already on screen only pick up the new mode when they reload their image.
     */
    public final CameraPostprocessor postprocessor = new CameraPostprocessor();

    /** 方向调整 */
    public void setFlipType(CameraFlipMode flipType) {
        // Both the field and the shared postprocessor are updated so that loadImage passes a
        // matching pair to FlipUtils.displayImage.
        this.flipMode = flipType;
        postprocessor.setMode(flipType);
    }

    /** 消息数，显示加载更多时额外加一项 */
    @Override
    public int getItemCount() {
        // For example, 20 messages with loadingShown gives 21 rows, and the loading row is at
        // position 20.
        return messages.size() + (loadingShown ? 1 : 0);
    }

    /** 区分加载更多 Item 与普通消息 Item */
    @Override
    public int getItemViewType(int position) {
        // 加载更多
        if (loadingShown && position == getMessageCount())
            return VIEW_TYPE_LOAD_MORE;
        // AI模式
        if (aiMode) {
            // aiMode applies to every message row at once; the loading check runs first, so the
            // last row stays the loading row even in AI mode.
            return VIEW_TYPE_AI;
        }
        return VIEW_TYPE_DEFAULT;
    }

    /** 绑定普通消息 Item，加载更多 Item 仅需启动动画 */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 加载更多 Item，开启动画，不需要数据
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).startAnimation();
            // The loading row carries no data, and startAnimation itself skips when an animation
            // is already running.
            return;
        }
        // Holder 类型校验
        if (!(holder instanceof ViewHolder)) {
            return;
        }

        ViewHolder vh = (ViewHolder) holder;
        // Rejects the loading position and any stale position beyond the list.
        if (!isValidPosition(position)) {
            return;
        }

        // 绑定消息数据
        CameraMessageBean bean = messages.get(position);
        // The size is stored on every full bind; the cloud-update payload path skips this step.
        vh.setSize(gridWidth, gridHeight);
        // The position must be tagged before bind attaches clickListener, because the listener
        // reads it to find the row without searching.
        vh.itemView.setTag(R.id.BOTTOM_END, position);
        vh.bind(bean, editMode, context, timeZoneId, clickListener);

        // 刷新选中样式
        updateSelectionState(vh, position, bean);
    }

    /**
     * 按 viewType 创建加载更多或普通消息的 ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only used by the message branch; the loading branch returns its own holder.
        int realLayout;
        switch (viewType) {

            // 底部加载更多
            case VIEW_TYPE_LOAD_MORE :
                int loadMoreLayout = com.calverex.smart.ipc.camera.ui.R.layout.G2;
                View loadMoreView = inflater.inflate(loadMoreLayout, parent, false);
                return new LoadingViewHolder(loadMoreView);

            // AI 消息、普通消息
            case VIEW_TYPE_AI :
            // AI and default rows inflate the same layout; they differ only through applyViewType
            // in the holder constructor, which runs once, so a row switches look only when
            // getItemViewType returns a different type.
            case VIEW_TYPE_DEFAULT :
            default :
                realLayout = com.calverex.smart.ipc.camera.ui.R.layout.H2;

                View view = inflater.inflate(realLayout, parent, false);
                return new ViewHolder(view, viewType);
        }
    }

    /**
     * The partial-bind entry point that RecyclerView uses when notifyItemChanged carries a
     * payload.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
            @NonNull List<Object> payloads) {
        // 加载更多 Holder，开启动画
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).startAnimation();
            return;
        }
        if (!(holder instanceof ViewHolder)) {
            // Any other holder type falls through to the default behaviour, which performs a full
            // bind.
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        ViewHolder vh = (ViewHolder) holder;
        // With no payload, the default RecyclerView implementation calls the two-argument
        // onBindViewHolder, i.e. a full rebind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the first recognised payload is handled, because each branch returns; unknown
        // payloads are skipped until one matches.
        for (Object payload : payloads) {
            // A select change and a restore are handled the same way, since updateSelectionState
            // recomputes the highlight from selectedPosition.
            if (PAYLOAD_SELECT_CHANGED.equals(payload)
                    || PAYLOAD_SELECTED_RESTORE.equals(payload)) {
                if (isValidPosition(position)) {
                    CameraMessageBean bean = messages.get(position);
                    updateSelectionState(vh, position, bean);
                }
                return;

            } else if (PAYLOAD_EDIT_SELECTED_CHANGED.equals(payload)) {
                if (isValidPosition(position)) {
                    // In edit mode the check box mirrors the bean's isDelete flag; nothing else in
                    // the row is redrawn.
                    vh.setSelectCheck(messages.get(position).isDelete());
                }
                return;

            } else if (PAYLOAD_CLOUD_DATA_UPDATED.equals(payload)) {
                // Rebinds the whole row but keeps the holder's previous cell size, because setSize
                // is not called here.
                if (isValidPosition(position)) {
                    CameraMessageBean bean = messages.get(position);
                    vh.itemView.setTag(R.id.BOTTOM_END, position);
                    vh.bind(bean, editMode, context, timeZoneId, clickListener);
                    updateSelectionState(vh, position, bean);
                }
                return;
            }
        }
        // Reached when no payload matched, and it falls back to a full bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * True only for message rows; the loading row's index equals messages.size() and is rejected.
     */
    public final boolean isValidPosition(int position) {
        return position >= 0 && position < messages.size();
    }

    /**
     * These payloads are compared with equals, so callers must pass these exact strings.
     */
    private static final String PAYLOAD_SELECT_CHANGED = "change_selected";
    // 选中item恢复正常态
    private static final String PAYLOAD_SELECTED_RESTORE = "restore_selected";
    /**
     * Sent for edit-mode check changes and handled by toggling only the select box.
     */
    private static final String PAYLOAD_EDIT_SELECTED_CHANGED = "edit_mode_selection_changed";
    // 云端数据更新
    private static final String PAYLOAD_CLOUD_DATA_UPDATED = "cloud_data_updated";

    /**
     * All three conditions must hold: e.g. with selectedPosition 2, row 2 is highlighted only if
     * it is not a media message and edit mode is off.
     */
    public final boolean isItemSelected(int position, CameraMessageBean bean) {
        return position == selectedPosition && !NmcMediaUtils.isMediaMessage(bean) && !editMode;
    }

    /**
     * Puts a row into either the selected or the normal look, covering both text colours and the
     * play icon.
     */
    public final void updateSelectionState(ViewHolder vh, int position, CameraMessageBean bean) {
        if (isItemSelected(position, bean)) {
            vh.setSelectedState();
        } else {
            vh.setNormalState();
        }
    }

    /**
     * The whole range must fit, or nothing is notified: with 10 messages, startPos 8 and itemCount
     * 3 give 11 > 10, so the call does nothing; an itemCount of 0 notifies nothing either.
     */
    public void notifyItemsChanged(int startPos, int itemCount, Object payload) {
        if (startPos < 0 || startPos + itemCount > messages.size()) {
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            notifyItemChanged(startPos + i, payload);
        }
    }

    /**
     * This does not notify; rows take the new size on their next full bind.
     */
    public void setItemSize(int width, int height) {
        this.gridWidth = width;
        this.gridHeight = height;
    }

    public void setSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    // ==================== 选中管理 ====================

    public void selectItem(int position) {
        // Out-of-range positions, including the loading row, are ignored.
        if (!isValidPosition(position)) {
            return;
        }
        CameraMessageBean bean = messages.get(position);
        boolean isMedia = NmcMediaUtils.isMediaMessage(bean);
        // In edit mode only the index is recorded: no payload is sent and the listener is not
        // called.
        if (editMode) {
            // 编辑模式下只更新位置
            selectedPosition = position;

        } else {
            // 非编辑模式：恢复旧选中的文本样式（仅非媒体时需要恢复）
            if (selectedPosition != -1 && selectedPosition != position
                    && isValidPosition(selectedPosition)) {
                // The previously selected row is restored only if it is not a media message,
                // because media rows never get the highlighted look.
                CameraMessageBean oldBean = messages.get(selectedPosition);
                if (!NmcMediaUtils.isMediaMessage(oldBean)) {
                    notifyItemChanged(selectedPosition, PAYLOAD_SELECTED_RESTORE);
                }
            }

            // Set before the listener call and the notify, so both see the new index.
            selectedPosition = position;

            // The listener also fires for media messages and when the same row is selected again.
            if (selectionChangeListener != null) {
                selectionChangeListener.onSelectionChanged(selectedPosition, bean);
            }

            // 只对非媒体消息刷新选中样式
            if (!isMedia) {
                // The select payload is sent only for non-media rows, matching the rule in
                // isItemSelected.
                notifyItemChanged(selectedPosition, PAYLOAD_SELECT_CHANGED);
            }
        }
    }

    // ==================== 加载更多管理 ====================

    public void showLoading() {
        if (!loadingShown) {
            // The flag is set before notifying, so getItemCount()-1 equals messages.size(); e.g.
            // with 20 messages the row is inserted at 20. The guard prevents a second insert.
            loadingShown = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void hideLoading() {
        if (loadingShown) {
            loadingShown = false;
            // The flag is cleared first; getMessageCount still equals the index the loading row
            // had.
            notifyItemRemoved(getMessageCount());
        }
    }

    // ==================== Getter 方法 ====================

    // 获取消息总数
    public int getMessageCount() {
        return messages.size();
    }

    /**
     * 获取被选中条目的数量
     *
     * @return 被选中条目的数量
     */
    public int getSelectedCount() {
        // Counts selectedIds, which updateSelection, selectAll, clearSelection and setEditMode
        // maintain; the beans' isDelete flags are not consulted.
        return selectedIds.size();
    }

    // 获取被选中的条目的位置
    public int getSelectedPosition() {
        return selectedPosition;
    }

    // ==================== Setter 方法 ====================

    /**
     * 设置编辑模式，退出编辑模式时清空选中 id
     *
     * @param editMode 是否编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears the ids but leaves each bean's isDelete flag as it was.
        if (!editMode) {
            selectedIds.clear();
        }
    }

    /**
     * 设置AI标签
     *
     * @param aiTags 标签列表
     */
    public void setAiTags(List<AITagBean> aiTags) {
        // The adapter keeps its own list and copies the entries into it; passing null just empties
        // the list.
        if (this.aiTags == null) {
            this.aiTags = new ArrayList<>();
        }
        this.aiTags.clear();
        if (aiTags != null) {
            this.aiTags.addAll(aiTags);
        }
        // A full refresh is needed because tag order and highlight in every AI row depend on this
        // list.
        notifyDataSetChanged();
    }

    /**
     * The entries are copied the same way as in setAiTags, but no refresh follows, so rows use the
     * new map only when they are next bound.
     */
    public void setAiTagMap(Map<String, AITagBean> aiTagMap) {
        if (this.aiTagMap == null) {
            this.aiTagMap = new HashMap<>();
        }
        this.aiTagMap.clear();
        if (aiTagMap != null) {
            this.aiTagMap.putAll(aiTagMap);
        }
    }

    /** 更新单条消息的选中状态 */
    public void updateSelection(String id, boolean selected) {
        // A set ignores a duplicate add; this neither changes the bean's isDelete flag nor
        // notifies.
        if (selected) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
    }

    /** 全选，同步标记并通知变更 */
    public void selectAll() {
        // Rebuilds the ids from scratch and flags every bean, so the set and the flags agree
        // afterwards.
        selectedIds.clear();
        for (CameraMessageBean msg : messages) {
            selectedIds.add(msg.getId());
            msg.setDelete(true);
        }
        notifyDataSetChanged();
    }

    /** 清空选中，同步标记并刷新 Item */
    public void clearSelection() {
        // Clears both the id set and every isDelete flag, then redraws all rows so the check boxes
        // go blank.
        selectedIds.clear();
        for (CameraMessageBean msg : messages) {
            msg.setDelete(false);
        }
        notifyDataSetChanged();
    }

    /** 清除上次选中状态 */
    public void clearSelectedPosition() {
        // Nothing happens when no row is selected (-1). notifyItemChanged only schedules a rebind,
        // so by the time the row binds, selectedPosition is already -1 and the row renders
        // normally.
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
            selectedPosition = -1;
            if (selectionChangeListener != null) {
                selectionChangeListener.onSelectionChanged(-1, null);
            }
        }
    }

    // ==================== 其他方法 ====================

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The loading animation must be stopped here, because startAnimation skips when the
        // animation field is still set. Resetting the layout cache makes the next
        // applyLayoutForEditMode write its parameters again.
        super.onViewRecycled(holder);
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).stopAnimation();
        } else if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).clearLayoutCache();
        }
    }

    /**
     * 全量刷新消息列表。
     * <p>
     * 列表元数据去重场景
     */
    public void updateData(List<CameraMessageBean> newMessages) {
        // The list is cleared before deduplication; a null or empty input leaves it empty. For
        // example [a, b, a] keeps [a, b].
        this.messages.clear();
        List<CameraMessageBean> deduped = dedupeById(newMessages);
        this.messages.addAll(deduped);
        // Any old index would point at unrelated data, so the selection is reset and the listener
        // is told with (-1, null).
        this.selectedPosition = -1;
        if (this.selectionChangeListener != null) {
            this.selectionChangeListener.onSelectionChanged(-1, null);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加新消息到列表末尾，返回实际插入的消息数。
     * <p>
     * 通过 ID 去重，避免已存在的消息重复显示。
     */
    public int appendNewMessages(List<CameraMessageBean> newMessages) {
        // Returns 0 without notifying when there is nothing to add.
        if (newMessages == null || newMessages.isEmpty()) {
            return 0;
        }

        // Collects the ids already shown; null beans and null ids are skipped.
        Set<String> existingIds = new HashSet<>();
        for (CameraMessageBean msg : messages) {
            if (msg != null && msg.getId() != null) {
                existingIds.add(msg.getId());
            }
        }

        List<CameraMessageBean> uniqueMessages = new ArrayList<>();
        Set<String> appendedIds = new HashSet<>();
        for (CameraMessageBean msg : newMessages) {
            String id = msg != null ? msg.getId() : null;
            // Skips null beans, null ids, ids already shown and ids repeated in the batch. For
            // example, with existing {a, b} and new [b, c, c, d], only [c, d] is kept and 2 is
            // returned.
            if (id == null || existingIds.contains(id) || appendedIds.contains(id)) {
                continue;
            }
            uniqueMessages.add(msg);
            appendedIds.add(id);
        }

        if (uniqueMessages.isEmpty()) {
            return 0;
        }

        int previousSize = messages.size();
        messages.addAll(uniqueMessages);
        // The new rows start at the old size. If the loading row is shown it sits at that index,
        // so it moves down below the inserted range.
        notifyItemRangeInserted(previousSize, uniqueMessages.size());
        return uniqueMessages.size();
    }

    /**
     * 按 ID 去重消息列表，保留首次出现的元素顺序。
     */
    public final List<CameraMessageBean> dedupeById(List<CameraMessageBean> source) {
        // A fresh empty list is returned, so callers can always call addAll on the result.
        if (source == null || source.isEmpty()) {
            return new ArrayList<>();
        }
        Set<String> ids = new HashSet<>();
        List<CameraMessageBean> deduped = new ArrayList<>();
        for (CameraMessageBean msg : source) {
            String id = msg != null ? msg.getId() : null;
            // The first bean with a given id wins; beans that are null or have a null id are
            // dropped.
            if (id == null || ids.contains(id)) {
                continue;
            }
            deduped.add(msg);
            ids.add(id);
        }
        return deduped;
    }

    /**
     * 按 ID 查找消息在列表中的索引，未找到返回 -1。
     */
    public final int indexOfId(String id) {
        // Linear scan, so the cost grows with list size; onClick only uses it when the position
        // tag is missing.
        if (id == null || messages.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            CameraMessageBean msg = messages.get(i);
            if (msg != null && id.equals(msg.getId())) {
                return i;
            }
        }
        return -1;
    }

    // ==================== 视频播放状态管理 ====================
    @Deprecated
    public void updateVideoPlayState(MediaViewStateManager.VideoPlayState state, int step) {
        // 不再实际使用
        // 播放图标的显示已由 updateSelectionState() 通过 isItemSelected() 判断统一控制
        // 如果此方法被调用，记录日志
        L.warn("NewMessageCenterMessageAdapter",
                "updateVideoPlayState is deprecated, icon is now controlled by selection state only");
    }

    /**
     * Read by getItemViewType and bindTime; it is set only through setAiMode, which does not
     * notify.
     */
    public boolean aiMode = false;

    /**
     * The reference tag list: codes that appear here make an icon highlighted and sorted first.
     */
    public List<AITagBean> aiTags;

    // AI 标签 id 到标签的映射
    public Map<String, AITagBean> aiTagMap;

    /**
     * The caller must refresh the list, since neither the view types nor the row titles change
     * otherwise.
     */
    public void setAiMode(boolean isAiMode) {
        this.aiMode = isAiMode;
    }

    // 底部加载更多视图的 ViewHolder
    public static class LoadingViewHolder
            extends
                RecyclerView.ViewHolder {

        public final ImageView imageView;
        /**
         * A non-null value means the animation is running; stopAnimation sets it back to null.
         */
        public Animation animation;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);

            // The view may be missing from the layout, in which case both animation methods do
            // nothing.
            imageView = itemView
                    .findViewById(com.calverex.smart.ipc.camera.ui.R.id.l6);
        }

        // 开始播放加载更多动画
        public void startAnimation() {
            // 空值检测
            if (imageView == null || animation != null) {
                // Skipping when an animation is already set keeps repeated binds from restarting
                // the spin.
                return;
            }
            // 动画赋值
            Context context = itemView.getContext();
            // The animation is loaded from a resource each time it starts and kept so that the
            // guard above works.
            animation = AnimationUtils.loadAnimation(context,
                    com.calverex.smart.ipc.camera.ui.R.anim.d);
            imageView.startAnimation(animation);
        }

        // 停止加载更多动画
        public void stopAnimation() {
            // Clearing the field lets the next startAnimation begin again once the holder is
            // reused.
            if (imageView != null) {
                imageView.clearAnimation();
                animation = null;
            }
        }

    }

    // 消息列表项的普通 ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 控件声明
        public ImageView mediaIcon;
        public CardView cardView;

        public TextView typeText;
        // 溢出文本
        public TextView overflowText;
        public TextView timeText;
        public DecryptImageView mediaImage;
        public View mediaContainer;
        public ConstraintLayout contentLayout;
        public LinearLayout aiTagContainer;
        public TextView contentText;
        public ImageView selectCheck;
        public TextView aiTimeText;
        public TextView aiNameText;
        // 每行单元格尺寸
        public int cellWidth;
        public int cellHeight;

        /** 无可展示的媒体时，非编辑模式下不可点击 */
        public boolean clickDisabled = false;

        // ViewHolder 缓存，避免 RecyclerView 复用时重复设置
        public int originalWidth = -1;
        /**
         * -1 means not yet captured. The original values are taken on the first edit-mode layout
         * and clearLayoutCache does not reset them, so the restore targets survive recycling.
         */
        public int originalHeight = -1;
        public int originalMargin = -1;

        /**
         * The values last written to the layout params; -1 forces the next applyLayoutForEditMode
         * to write again.
         */
        public int appliedWidth = -1;
        public int appliedHeight = -1;
        public int appliedMargin = -1;
        /**
         * Records the mode of the last layout write; clearLayoutCache resets it to false.
         */
        public boolean lastEditMode = false;

        /**
         * 绑定控件并按 viewType 设置可见性
         */
        public ViewHolder(View itemView, int adapterType) {
            super(itemView);
            // Several of these views are null-checked before use later on, so the code allows for
            // layouts that leave them out.
            mediaIcon = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.t7);
            cardView = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.x7);
            timeText = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.ye);
            aiTimeText = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.xd);
            aiNameText = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.ke);
            typeText = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.yd);
            overflowText = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.zd);
            mediaImage = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.p7);
            selectCheck = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.i7);
            this.contentText = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.wd);
            this.aiTagContainer = itemView
                    .findViewById(com.calverex.smart.ipc.camera.ui.R.id.d1);
            mediaContainer = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.cc);
            contentLayout = itemView.findViewById(com.calverex.smart.ipc.camera.ui.R.id.j2);

            // Visibility for the AI or default look is fixed once here from the view type; binds
            // never change it.
            applyViewType(adapterType);
            // Starts every new holder with normal colours; the play icon is only changed once it
            // becomes visible.
            setNormalState();
            if (aiNameText != null) {
                // A tap on the AI device name opens the bottom detail dialog instead of going
                // through the row click listener.
                aiNameText.setOnClickListener(v -> showDetailDialog(v.getContext()));
            }
        }

        /** 加载缩略图，URL 中 @ 之后的部分作为密钥 */
        private void loadImage(String imageUrl, CameraMessageBean msgBean) {
            // 空值检测&连接检测
            if (!isValidMediaUrl(imageUrl)) {
                // bindVideo can reach this with an invalid thumbnail URL when only a video URL is
                // valid; the media area is then hidden, while bindVideo still reports the row as
                // bound.
                L.error("NewMessageCenterMessageAdapter", "Image URL is illegal: " + imageUrl);
                hideMediaViews();
                return;
            }

            // 配置图片视图
            showMediaContainer();
            this.mediaImage.setVisibility(View.VISIBLE);
            // Centre-crop fills the thumbnail box, cutting off edges rather than leaving empty
            // bands.
            this.mediaImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

            // 初始化加密参数
            String url = imageUrl;
            int atIndex = -1;
            byte[] decryptKey = null;

            // 检查@符号
            if (url.contains("@")) {
                // The last '@' is used, so earlier '@' characters stay part of the address.
                atIndex = url.lastIndexOf("@");
            }

            // 处理@符号（解析密钥）
            if (atIndex != -1) {
                try {
                    // For "X@Y" the address becomes X and the key is the bytes of Y in the
                    // platform default charset; without '@' the key stays null.
                    String keyStr = url.substring(atIndex + 1);
                    url = url.substring(0, atIndex);
                    decryptKey = keyStr.getBytes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The adapter's shared flip mode and postprocessor are applied to every thumbnail.
            FlipUtils.displayImage(mediaImage, url, decryptKey, flipMode, postprocessor);
        }

        // ==================== UI 更新方法 ====================

        public void setSize(int w, int h) {
            // Only stored here; the holder does not read these values anywhere else.
            this.cellWidth = w;
            this.cellHeight = h;
        }

        public void setNormalState() {
            setTextColors(false);
            setPlayIcon(false);
        }

        public void setSelectedState() {
            setTextColors(true);
            setPlayIcon(true);
        }

        /** 编辑模式选择框响应选中态 */
        public final void setSelectCheck(boolean selected) {
            if (selectCheck != null) {
                selectCheck.setSelected(selected);
            }
        }

        /** 播放图标响应选中态 */
        public final void setPlayIcon(boolean playing) {
            // Does nothing while the icon is hidden, so bindMedia must run before any call that
            // changes selection.
            if (mediaIcon == null || mediaIcon.getVisibility() != View.VISIBLE) {
                return;
            }
            // The drawable is chosen from the playing flag: one resource for selected, another for
            // normal.
            mediaIcon.setImageResource(
                    playing ? com.calverex.smart.ipc.camera.ui.R.drawable.z : com.calverex.smart.ipc.camera.ui.R.drawable.A);
        }

        /** 标题颜色响应选中态 */
        public final void setTextColors(boolean selected) {

            // 主色调
            int primary = selected ? ThingCameraTheme.getSelectedTitleColor() : ThingCameraTheme.getTitleColor();

            if (timeText != null) {
                // Only the default-mode time follows the selected colour.
                timeText.setTextColor(primary);
            }
            if (aiTimeText != null) {
                // The AI time always uses the plain title colour, whatever the selection state.
                aiTimeText.setTextColor(ThingCameraTheme.getTitleColor());
            }

            // Type text and overflow text share the secondary colour so the split title reads as
            // one piece.
            int secondary = selected ? ThingCameraTheme.getSelectedSubTitleColor() : ThingCameraTheme.getSubTitleColor();

            if (typeText != null) {
                typeText.setTextColor(secondary);
            }
            if (overflowText != null) {
                overflowText.setTextColor(secondary);
            }
            if (contentText != null) {
                contentText.setTextColor(
                        selected ? ThingCameraTheme.getSelectedContentColor() : ThingCameraTheme.getContentColor());
            }
        }

        // ==================== 绑定，展示逻辑 ====================

        /** 绑定时间及标题 */
        @SuppressLint("StringFormatInvalid")
        public final void bindTime(CameraMessageBean item, Context context) {
            // 时间抬头格式化
            long timeMs = item.getTime() * 1000L;

            // Any failure while formatting leaves the views with their previous text.
            // item.getTime() is in seconds, so a value of 1 becomes 1000 ms.
            try {
                String timeStr = formatTime(context, timeMs, timeZoneId);
                // Uses the adapter-wide aiMode, not the view type of this holder.
                if (aiMode) {
                    // AI 模式下，绑定"18:09:56"的标题
                    if (aiTimeText != null) {
                        aiTimeText.setText(timeStr);
                    }

                    if (aiNameText != null) {
                        Object aiProtectDevName = null;
                        Map<String, Object> extendParams = item.getExtendParams();
                        if (extendParams != null) {
                            // The device name comes from the "aiProtectDevName" entry of the
                            // bean's extend params.
                            aiProtectDevName = extendParams.get("aiProtectDevName");
                        }

                        // 展示AI检测设备名称
                        if (aiProtectDevName instanceof String && !((String) aiProtectDevName).isEmpty()) {
                            aiNameText.setText((String) aiProtectDevName);
                            // Only this branch sets the background; the score branch leaves
                            // whatever background the view already has.
                            aiNameText.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        } else {
                            // 否则展示分数
                            aiNameText.setText(String.format(
                                    context.getString(com.calverex.smart.ipc.camera.ui.R.string.x2),
                                    item.getScore()));
                        }
                    }
                } else {
                    // 普通模式，绑定"18:09:56"的标题及主标题
                    if (timeText != null) {
                        timeText.setText(timeStr);
                    }
                    // In default mode the type title is split across typeText and overflowText by
                    // setTypeText.
                    setTypeText(item.getMsgTypeContent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** 设置主标题，被省略的部分显示在溢出文本中 */
        public final void setTypeText(String fullText) {
            if (fullText == null || fullText.isEmpty()) {
                // An empty title clears typeText and hides the overflow line right away, without
                // waiting for layout.
                typeText.setText("");
                if (overflowText != null) {
                    overflowText.setVisibility(View.GONE);
                }
                return;
            }

            typeText.setText(fullText);
            // ellipsize needs the text layout, which only exists after measuring, so it is posted
            // to run after the next layout pass.
            typeText.post(() -> ellipsize(fullText));
        }

        public final void ellipsize(String fullText) {
            // With no layout yet, nothing can be measured, so the overflow line is hidden.
            if (typeText.getLayout() == null) {
                if (overflowText != null) {
                    overflowText.setVisibility(View.GONE);
                }
                return;
            }

            // 没有行时隐藏溢出文本
            int lineCount = typeText.getLineCount();
            // A laid-out title with no lines has nothing to split.
            if (lineCount <= 0) {
                if (overflowText != null) {
                    overflowText.setVisibility(View.GONE);
                }
                return;
            }

            // 取最后一行被省略的字符数
            int lastOverflowLine = typeText.getLayout().getEllipsisCount(lineCount - 1);
            // The ellipsis count is taken from the last line; 0 means everything fits, so the
            // overflow line is hidden.
            if (lastOverflowLine <= 0 || overflowText == null) {
                if (overflowText != null) {
                    overflowText.setVisibility(View.GONE);
                }
                return;
            }

            // 主标题保留未被省略的部分
            int lineEnd = typeText.getLayout().getLineEnd(0);
            // The visible length is the end of the first line minus the ellipsis count: if
            // getLineEnd(0) returns 20 and 6 characters are ellipsized, the first 14 characters
            // stay in typeText.
            int visibleLength = lineEnd - lastOverflowLine;

            // Out-of-range values fall back to the full title alone, so substring cannot fail.
            if (visibleLength <= 0 || visibleLength >= fullText.length()) {
                overflowText.setVisibility(View.GONE);
                return;
            }

            String visiblePart = fullText.substring(0, visibleLength);
            // Setting the text here does not post ellipsize again, so this split runs once per
            // setTypeText.
            typeText.setText(visiblePart);

            // 剩余部分显示在溢出文本中
            String remainingPart = fullText.substring(visibleLength).trim();

            if (remainingPart.isEmpty()) {
                overflowText.setVisibility(View.GONE);
            } else {
                overflowText.setText(remainingPart);
                overflowText.setVisibility(View.VISIBLE);
            }
        }

        /** 绑定消息内容 */
        public final void bindContent(CameraMessageBean item, Context context) {
            // A null content shows as empty text rather than the previous row's content.
            String content = item.getMsgContent();

            SpannableString spannableString;
            if (content != null) {
                spannableString = new SpannableString(content);
            } else {
                spannableString = new SpannableString("");
            }
            contentText.setText(spannableString);
        }

        /** 绑定 AI 标签图标 */
        public final void bindAiTags(CameraMessageBean msg) {
            // The container is hidden first, so reused rows that fail the checks below show no
            // tags.
            this.aiTagContainer.setVisibility(View.GONE);

            String code = msg.getMsgCode();
            // Only message codes containing "ipc_ai" show tags.
            if (code == null || !code.contains("ipc_ai")) {
                return;
            }

            String[] ids = msg.getSourceIds();
            if (ids == null || ids.length == 0) {
                return;
            }

            // Old icons are removed only once a row is going to show tags.
            this.aiTagContainer.removeAllViews();

            // 按 sourceId 查找对应的标签
            List<AITagBean> tags = findAiTags(ids);

            // Reorders in place so that reference-list tags come before the others.
            sortAiTags(tags);

            addAiTagIcons(tags);

            // The container is made visible even when no tag matched, in which case it is empty.
            this.aiTagContainer.setVisibility(View.VISIBLE);
        }

        /**
         * 按 id 查找对应的 AI 标签
         *
         * @param ids 消息的 sourceIds
         *
         * @return 找到的标签
         */
        public final List<AITagBean> findAiTags(String[] ids) {
            // Result order follows the sourceIds; ids missing from the map are skipped, and a null
            // map gives an empty list.
            List<AITagBean> result = new ArrayList<>();

            if (aiTagMap == null) {
                return result;
            }

            for (String id : ids) {
                if (aiTagMap.containsKey(id)) {
                    result.add(aiTagMap.get(id));
                }
            }
            return result;
        }

        /**
         * 排序，AI 标签列表中的标签靠前
         *
         * @param list 待排序的标签
         *
         */
        public final void sortAiTags(List<AITagBean> list) {
            // Without a reference list every tag would compare equal, so sorting is skipped.
            if (aiTags == null || aiTags.isEmpty()) {
                return;
            }
            // The list comes from findAiTags as an ArrayList, whose sort is stable, so tags of
            // equal rank keep their sourceId order.
            if (list.isEmpty()) {
                return;
            }

            // 按一级列表检测标签进行 判断 + 排序
            list.sort(this::compareAiTags);
        }

        /**
         * Ranks only by membership in the reference list: a reference tag against a non-reference
         * tag gives -1, the reverse gives 1, and two tags in the same group give 0.
         */
        public final int compareAiTags(AITagBean o1, AITagBean o2) {
            boolean o1InAiTags = isAiTagCode(o1.getCode());
            boolean o2InAiTags = isAiTagCode(o2.getCode());

            // ai 靠前，非 ai 靠后
            if (o1InAiTags && !o2InAiTags) {
                return -1;
            }
            if (!o1InAiTags && o2InAiTags) {
                return 1;
            }
            return 0;
        }

        /**
         * Linear scan of aiTags by code; a null code is never a match.
         */
        public final boolean isAiTagCode(String code) {
            if (aiTags == null || aiTags.isEmpty() || code == null) {
                return false;
            }

            for (AITagBean tag : aiTags) {
                if (code.equals(tag.getCode())) {
                    return true;
                }
            }
            return false;
        }

        public final void addAiTagIcons(List<AITagBean> tags) {
            for (AITagBean tag : tags) {
                // Each icon is tinted by the same membership test that drives the sort order.
                boolean highlight = isAiTagCode(tag.getCode());
                SimpleDraweeView icon =
                        createAiIcon(tag.getIconUrl(), highlight);
                this.aiTagContainer.addView(icon);
            }
        }

        public final SimpleDraweeView createAiIcon(String url, boolean highlight) {
            // The icon is built with the adapter's context rather than the row view's context.
            SimpleDraweeView icon = new SimpleDraweeView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setImageURI(url);

            if (highlight) {
                // Reference-list tags are tinted green and all others gray.
                icon.setColorFilter(Color.GREEN);
            } else {
                icon.setColorFilter(Color.GRAY);
            }

            // Each icon is a 24dp square with a 4dp gap after it, centred in the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(24),
                    DensityUtil.dip2px(24));

            lp.setMargins(0, 0, DensityUtil.dip2px(4), 0);
            lp.gravity = Gravity.CENTER;
            icon.setLayoutParams(lp);

            return icon;
        }

        /** 绑定单条消息 */
        public void bind(CameraMessageBean item, boolean editMode, Context context, String timeZoneId,
                View.OnClickListener click) {

            // 单个列表项数据绑定：mapping数据 and 赋值UI视图 and 回调UI操作
            bindSelectCheck(item, editMode);
            // The select-box step runs first because it also resizes the media box for edit mode.
            bindAiTags(item);
            bindTime(item, context);
            bindContent(item, context);
            // bindMedia must come before bindClick, since it sets clickDisabled, which bindClick
            // reads.
            bindMedia(item);
            bindClick(item, editMode, click);
        }

        /** 按媒体类型绑定缩略图 */
        public final void bindMedia(CameraMessageBean msg) {
            // The picture attachment serves as the thumbnail for every media type.
            String url = msg.getAttachPics();

            boolean bound;
            // Media types 100 and 104 take the video path, 101 the audio path and 102 the picture
            // path; any other type hides the media area.
            int type = MessageMediaExtractor.getMediaType(msg);
            switch (type) {
                case 100 :
                case 104 :
                    bound = bindVideo(msg, url);
                    break;

                case 101 :
                    bound = bindAudio(msg, url);
                    break;

                case 102 :
                    bound = bindPicture(msg, url);
                    break;

                default :
                    hideMediaViews();
                    bound = false;
            }
            // A row with no shown media cannot be clicked outside edit mode.
            clickDisabled = !bound;
        }

        public final boolean bindVideo(CameraMessageBean msg, String url) {
            // A valid video URL or a valid thumbnail is enough; the play icon is shown in either
            // case.
            if (hasVideo(msg) || isValidMediaUrl(url)) {
                mediaIcon.setVisibility(View.VISIBLE);
                loadImage(url, msg);
                return true;
            }
            hideMediaViews();
            return false;
        }

        public final boolean bindPicture(CameraMessageBean msg, String url) {
            // Pictures need a valid thumbnail and never show the play icon.
            if (isValidMediaUrl(url)) {
                mediaIcon.setVisibility(View.GONE);
                loadImage(url, msg);
                return true;
            }
            hideMediaViews();
            return false;
        }

        public final boolean bindAudio(CameraMessageBean msg, String url) {
            // Audio needs a valid audio URL; without a thumbnail a placeholder image is shown, and
            // the row still counts as bound.
            if (hasAudio(msg)) {
                mediaIcon.setVisibility(View.VISIBLE);
                if (isValidMediaUrl(url)) {
                    loadImage(url, msg);
                } else {
                    showPlaceholderImage();
                }
                return true;
            }
            hideMediaViews();
            return false;
        }

        // ==================== 媒体加载方法 ====================

        /**
         * 消息是否携带有效的视频地址
         */
        public final boolean hasVideo(CameraMessageBean bean) {
            if (bean == null) {
                return false;
            }

            String[] attachVideos = bean.getAttachVideos();
            // True as soon as any entry passes isValidMediaUrl; null or empty arrays give false.
            if (attachVideos != null && attachVideos.length > 0) {
                for (String url : attachVideos) {
                    if (isValidMediaUrl(url)) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * 消息是否携带有效的音频地址
         */
        public final boolean hasAudio(CameraMessageBean bean) {
            if (bean == null) {
                return false;
            }

            String[] audioUrls = bean.getAttachAudios();
            // Applies the same any-valid-entry rule as hasVideo, to the audio array.
            if (audioUrls != null && audioUrls.length > 0) {
                for (String url : audioUrls) {
                    if (isValidMediaUrl(url)) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * 展示占位图
         */
        public final void showPlaceholderImage() {
            showMediaContainer();
            if (mediaImage != null) {
                mediaImage.setVisibility(View.VISIBLE);
                mediaImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                // Uses the same centre-crop as real thumbnails so the placeholder fills the box
                // the same way.
                mediaImage.setActualImageResource(com.calverex.smart.ipc.camera.ui.R.drawable.P1);
            }
        }

        public final void hideMediaViews() {
            if (mediaContainer != null) {
                mediaContainer.setVisibility(View.GONE);
            }
            // Hides the container, the icon and the image together so a reused row shows no stale
            // media.
            mediaIcon.setVisibility(View.GONE);
            if (mediaImage != null) {
                mediaImage.setVisibility(View.GONE);
            }
        }

        public final void showMediaContainer() {
            if (mediaContainer != null) {
                mediaContainer.setVisibility(View.VISIBLE);
            }
        }

        // ==================== 媒体容器布局管理（编辑模式） ====================

        /**
         * 编辑模式下调整缩略图尺寸与内容左边距，退出时恢复
         *
         * @param isEditMode 是否编辑模式
         */
        public final void applyLayoutForEditMode(boolean isEditMode) {
            // Nothing changes unless both views and their layout params exist.
            if (mediaContainer == null || contentLayout == null) {
                return;
            }

            ViewGroup.LayoutParams containerLp = mediaContainer.getLayoutParams();
            if (containerLp == null) {
                return;
            }

            // The content's params are used as ConstraintLayout params, and their left margin is
            // what gets adjusted.
            ViewGroup.MarginLayoutParams contentLp = (ConstraintLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            if (contentLp == null) {
                return;
            }

            int targetWidth;
            int targetHeight;
            int targetMarginStart;
            if (isEditMode) {
                // 首次编辑模式，记录初始样式信息
                if (originalWidth == -1) {
                    originalWidth = containerLp.width;
                    originalHeight = containerLp.height;
                    originalMargin = contentLp.leftMargin;
                }

                // In edit mode the thumbnail box shrinks to 59x33dp.
                int editWidth = DensityUtil.dip2px(59);
                int editHeight = DensityUtil.dip2px(33);
                targetWidth = editWidth;
                targetHeight = editHeight;
                // 编辑模式：Item左侧留出checkBox空间
                if (selectCheck != null) {
                    ViewGroup.LayoutParams checkLp = selectCheck
                            .getLayoutParams();

                    if (checkLp instanceof ConstraintLayout.LayoutParams) {
                        ConstraintLayout.LayoutParams checkCLP = (ConstraintLayout.LayoutParams) checkLp;
                        DensityUtil.dip2px(8);
                        // checkBox的 marginStart + width
                        targetMarginStart = checkCLP.leftMargin + checkCLP.width;

                    } else {
                        // Without ConstraintLayout params on the check box, a fixed 28dp margin is
                        // used instead.
                        targetMarginStart = DensityUtil.dip2px(28);
                    }
                } else {
                    targetMarginStart = DensityUtil.dip2px(28);
                }
            } else {
                // 非编辑模式：恢复初始样式信息
                if (originalWidth == -1) {
                    // A holder that never entered edit mode has nothing to restore.
                    return;
                }
                targetWidth = originalWidth;
                targetHeight = originalHeight;
                targetMarginStart = originalMargin;
            }

            // === 更新存量样式信息 ===
            boolean modified = false;
            // Writes only the values that differ from the last applied ones, so repeated binds in
            // the same mode change nothing.
            if (appliedWidth != targetWidth || appliedHeight != targetHeight) {
                containerLp.width = targetWidth;
                containerLp.height = targetHeight;
                appliedWidth = targetWidth;
                appliedHeight = targetHeight;
                modified = true;
            }
            if (appliedMargin != targetMarginStart) {
                contentLp.leftMargin = targetMarginStart;
                appliedMargin = targetMarginStart;
                modified = true;
            }
            // 仅在样式实际变更时才更新 LayoutParams，避免重复触发布局计算
            if (modified) {
                // Setting the layout params again is what makes the views lay out with the new
                // values, and it happens only when something changed.
                mediaContainer.setLayoutParams(containerLp);
                contentLayout.setLayoutParams(contentLp);
                lastEditMode = isEditMode;
            }
        }

        // ==================== ViewHolder 缓存管理 ====================

        public final void clearLayoutCache() {
            // Only the applied values are reset; the captured originals survive so that leaving
            // edit mode can still restore them.
            appliedWidth = -1;
            appliedHeight = -1;
            appliedMargin = -1;
            lastEditMode = false;
        }

        /**
         * 绑定选择框状态
         */
        public final void bindSelectCheck(CameraMessageBean bean, boolean editMode) {
            if (editMode) {
                this.selectCheck.setVisibility(View.VISIBLE);
                // In edit mode the check box shows the bean's isDelete flag.
                this.selectCheck.setSelected(bean.isDelete());
            } else {
                this.selectCheck.setVisibility(View.GONE);
            }
            // Runs on every bind so that recycled holders match the current mode.
            applyLayoutForEditMode(editMode);
        }

        /**
         * 绑定点击事件
         */
        public final void bindClick(CameraMessageBean bean, boolean editMode, View.OnClickListener click) {
            // onClick reads the bean from this tag.
            this.itemView.setTag(bean);

            // Outside edit mode, rows without media get no listener; in edit mode every row stays
            // clickable so it can be checked.
            if (this.clickDisabled && !editMode) {
                this.itemView.setOnClickListener(null);
                this.itemView.setClickable(false);
            } else {
                this.itemView.setOnClickListener(click);
                this.itemView.setClickable(true);
            }
        }

        // ==================== 对话框 ====================

        /**
         * 从底部弹出详情对话框
         *
         * @param context dialog 具备上下文
         */
        public final void showDetailDialog(Context context) {

            // Activity 生命周期校验，避免 WindowLeaked
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // A finishing or destroyed Activity gets no dialog, which avoids showing a window
                // on a dead Activity.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }

            Dialog dialog = new Dialog(context,
                    com.calverex.smart.ipc.camera.ui.R.style.c);

            dialog.setContentView(com.calverex.smart.ipc.camera.ui.R.layout.h2);
            dialog.setCanceledOnTouchOutside(true);
            // The dismiss handler does nothing.
            dialog.setOnDismissListener(this::onDialogDismiss);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // 宽度撑满，高度自适应
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
            dialog.show();
        }

        /**
         * Kept only so that setOnDismissListener has a target.
         */
        private void onDialogDismiss(DialogInterface dialog) {
            // 空实现
        }

        /** 校验媒体地址 */
        public final boolean isValidMediaUrl(String url) {
            // Null and empty addresses are rejected before any parsing.
            if (url == null || url.isEmpty()) {
                return false;
            }

            // 对于加密 URL（包含 @），仅检查分离后的路径部分
            String pathPart = url.contains("@") ? url.substring(0, url.lastIndexOf("@")) : url;

            if (URLUtil.isValidUrl(pathPart)) {
                return true;
            }

            return pathPart.startsWith("/") || pathPart.startsWith("file://");
        }

        public final void applyViewType(int type) {
            // AI rows show the AI time and name and hide all three default-mode title views.
            if (type == VIEW_TYPE_AI) {
                if (aiTimeText != null) {
                    aiTimeText.setVisibility(View.VISIBLE);
                }
                if (aiNameText != null) {
                    aiNameText.setVisibility(View.VISIBLE);
                }

                if (timeText != null) {
                    timeText.setVisibility(View.GONE);
                }
                if (typeText != null) {
                    typeText.setVisibility(View.GONE);
                }
                if (overflowText != null) {
                    overflowText.setVisibility(View.GONE);
                }
            } else {
                // The default branch leaves overflowText alone, because ellipsize decides its
                // visibility per bind.
                if (aiTimeText != null) {
                    aiTimeText.setVisibility(View.GONE);
                }
                if (aiNameText != null) {
                    aiNameText.setVisibility(View.GONE);
                }

                if (timeText != null) {
                    timeText.setVisibility(View.VISIBLE);
                }
                if (typeText != null) {
                    typeText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 上下文、布局加载器声明
    public NewMessageCenterMessageAdapter(Context context, String timeZoneId,
            OnItemClickListener itemClickCallback, boolean isAiMode) {
        this.context = context;
        // The inflater is created once and reused for every row.
        inflater = LayoutInflater.from(context);
        this.messages = new ArrayList<>();
        this.selectedIds = new HashSet<>();

        this.timeZoneId = timeZoneId;
        this.itemClickCallback = itemClickCallback;
        // isAiMode is only stored in initialAiMode; aiMode stays false until setAiMode is called.
        this.initialAiMode = isAiMode;

        // Both tag collections start empty rather than null, so setAiTags and setAiTagMap fill
        // them in place.
        this.aiTags = new ArrayList<>();
        this.aiTagMap = new HashMap<>();
    }

    /**
     * 按系统 12/24 小时制格式化时间
     *
     * @param context    上下文
     * @param timeMs     毫秒时间戳，格式如 "18:22:41" ; "下午 5:13:13"
     * @param timeZoneId 时区id，为空时使用默认时区
     *
     * @return 格式化后的时间
     */
    public static String formatTime(Context context, long timeMs, String timeZoneId) {
        // The setting may be unset, in which case "12".equals fails and the 24-hour pattern is
        // used.
        String timeFormat = Settings.System.getString(
                context.getContentResolver(), Settings.System.TIME_12_24);

        DateFormat format;
        if ("12".equals(timeFormat)) {
            String language = Locale.getDefault().getLanguage();
            String chinese = Locale.CHINESE.getLanguage();
            // Chinese-language devices put the AM/PM marker first, using the default locale; all
            // other languages use an English-locale pattern with the marker last.
            if (chinese.equals(language)) {
                format = new SimpleDateFormat("a h:mm:ss");
            } else {
                format = new SimpleDateFormat("h:mm:ss a", Locale.ENGLISH);
            }
        } else {
            format = new SimpleDateFormat("HH:mm:ss");
        }

        // 指定时区时按该时区格式化
        if (!TextUtils.isEmpty(timeZoneId)) {
            format.setTimeZone(CameraTimeUtil.getTimeZone(timeZoneId));
        }
        // Only the time of day is shown; the date part of timeMs is dropped.
        return format.format(new Date(timeMs));
    }
}
