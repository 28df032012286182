/*
 * Drives a RecyclerView of alarm messages grouped under day headers, keeping two lists that share
 * the same bean objects: sourceItems holds the flat messages, and displayItems is derived from it
 * with a type-1 header inserted at each change of day, a trailing empty type-1 row, and an
 * optional type-100 loading footer. setMessageList and removeCheckedItems rebuild displayItems
 * through buildDisplayList, while appendMessages extends both lists in place and continues the
 * last day group. Selection lives in each bean's checked flag, and updateCheckedCount recounts it
 * from sourceItems and reports the count to the selection listener. Row refreshes after a
 * selection change are posted through the handler given to the constructor, so it must be non-null
 * before setAllChecked or setItemChecked with update true is called. MessageReportViewHolder
 * renders type-4 message cards and routes checkbox toggles back through the adapter, and
 * LoadingViewHolder spins the footer icon.
 */
package com.calverex.smart.message.base.activity.message.alarmmessage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.drawee.view.DecryptImageView;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.message.R;
import com.calverex.smart.message.base.adapter.message.DayViewHolder;
import com.calverex.smart.message.base.adapter.message.MessageBaseViewHolder;
import com.calverex.smart.message.base.adapter.message.MessageListAdapter;
import com.calverex.smart.message.base.bean.AITagBean;
import com.calverex.smart.message.base.bean.MessageStatusBean;
import com.calverex.smart.message.base.utils.TimeUtils;
import com.calverex.smart.message.weiget.anim.AnimUtils;
import com.calverex.smart.sdk.bean.message.MessageBean;
import com.calverex.smart.uispecs.component.CheckBoxWithAnim;
import com.calverex.smart.video.bean.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Row kind comes from MessageStatusBean.getType(): 1 is a day header, 4 is a message report card
 * and 100 is the loading footer. The adapter keeps no separate position map; every notify call
 * indexes displayItems directly.
 */
public class NewAlarmMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows as shown on screen: messages, the day headers derived from them, the trailing empty
     * header and possibly the loading footer. setMessageList and removeCheckedItems replace this
     * reference outright, so a list obtained earlier from getData stops tracking the adapter after
     * those calls.
     */
    public List<MessageStatusBean> displayItems = new ArrayList<>();

    // 原始消息列表（用于数据管理）
    public List<MessageStatusBean> sourceItems = new ArrayList<>();

    /**
     * Counts only checked non-header beans in sourceItems. updateCheckedCount and buildDisplayList
     * recompute it from scratch instead of adjusting it, so it follows whatever the beans' checked
     * flags currently say.
     */
    public int checkedCount = 0; // 已选中消息数量

    public boolean editMode = false;
    /**
     * Guards against adding a second loading footer; appendMessages and removeLoadingFooter clear
     * it when they take the footer out.
     */
    public boolean loadingShown = false;
    public CharSequence title;
    public OnItemClickListener itemClickListener;
    public onItemSelectedListener itemSelectedListener;
    public OnBindViewListener bindViewListener;
    /**
     * Used to post row refreshes after selection changes. The constructor stores it as given, and
     * setAllChecked and setItemChecked with update true dereference it.
     */
    public Handler handler;
    // AI标签相关字段
    public List<AITagBean> aiTags = new ArrayList<>();
    public Map<String, AITagBean> aiTagMap = new HashMap<>();
    // 主消息事件标签列表
    public List<String> extraTags = new ArrayList<>();

    public NewAlarmMessageListAdapter(Handler handler) {
        this.handler = handler;
    }

    public final int getDisplayCount() {
        return displayItems.size();
    }

    public List<MessageStatusBean> getData() {
        return this.displayItems;
    }

    @Override
    public int getItemCount() {
        return this.displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position reports type 1, so onCreateViewHolder falls back to a
        // DayViewHolder for it.
        if (position < 0 || position >= displayItems.size()) {
            return 1; // 默认返回DayItem类型
        }
        // Values 1, 4 and 100 select the holder in onCreateViewHolder; any other value also
        // produces a DayViewHolder.
        return displayItems.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // 如果是加载中的 ViewHolder
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder)holder).startSpin();
            return;
        }

        // 检查position是否有效
        if (position < 0 ) {
            return;
        }
        if (position >= displayItems.size() ) {
            return;
        }

        final MessageStatusBean bean = displayItems.get(position);
        int type = bean.getType();

        // 处理DayItem类型（日期分割线）
        if (type == 1) {
            ((DayViewHolder)holder).bind(bean, position, editMode);

            // 设置日期分割线的点击事件，仅在编辑模式下处理全选/反选
            if (position == 0 || position == 1) { // 在第一个日期分割线上（位置0或1）
                // Only a header at position 0 or 1 toggles select-all. The new state clears all
                // when every message is checked and checks all otherwise. Other headers get
                // their listener cleared because holders are reused.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 只有在编辑模式下才响应点击事件
                        if (bean.isEdit()) {
                            // 全选/反选逻辑
                            boolean shouldCheckAll = checkedCount < sourceItems.size();
                            setAllChecked(shouldCheckAll);
                        }
                    }
                });
            } else {
                // 其他日期分割线不设置点击事件
                holder.itemView.setOnClickListener(null);
            }
        }
        // 处理MessageReportBean类型
        else if (type == 4 && holder instanceof MessageReportViewHolder) {
            MessageReportViewHolder report = (MessageReportViewHolder) holder;

            // 设置标签列表
            report.setTags(extraTags);

            // 确定是否是最后一项（用于UI表现）
            boolean isLastItemForDisplay = (getDisplayCount() - 1 == position);
            if (!isLastItemForDisplay && (position + 1) < getDisplayCount()) {
                isLastItemForDisplay = displayItems.get(position + 1).getType() == 1;
            }
            // Adapts this adapter's listener to the MessageListAdapter listener type the holder
            // expects; when no listener is set, null is passed and a normal-mode card click does
            // nothing.
            MessageListAdapter.OnItemClickListener clickListener = null;
            if (itemClickListener != null) {
                clickListener = new MessageListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position, MessageStatusBean bean) {
                        itemClickListener.onItemClick(itemView, position, bean);
                    }

                    @Override
                    public void onItemLongClick(View itemView, int position, MessageStatusBean bean) {
                        itemClickListener.onItemLongClick(itemView, position, bean);
                    }

                    @Override
                    public void onMediaClick(View itemView, MediaType mediaType, int position, String url, MessageStatusBean bean) {
                        itemClickListener.onMediaClick(itemView, mediaType, position, url, bean);
                    }
                };
            }
            // 绑定数据
            report.bind(bean, position, isLastItemForDisplay,
                    editMode, clickListener);

            // 通知外部绑定ViewListener（如果需要的话）
            if (bindViewListener != null) {
                // Called once per report bind, after the holder has its data, with the
                // adapter-wide editMode.
                bindViewListener.onBind(bean, editMode);
            }
        }

        // 通用的点击处理
        if (type != 1 && holder instanceof MessageBaseViewHolder) {
            MessageBaseViewHolder baseViewHolder = (MessageBaseViewHolder) holder;

            final MessageStatusBean finalBean = bean;
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time instead of using the bound position
                        // because rows may have shifted since binding; a detached holder or an
                        // index past the end is ignored. Nothing happens at all while no
                        // itemClickListener is set, in edit mode too.
                        int current = baseViewHolder.getAdapterPosition();
                        if (current == RecyclerView.NO_POSITION || current >= displayItems.size()) {
                            return;
                        }
                        // Edit state comes from the bean captured at bind time, while the current
                        // checked state is read from the row now at that position.
                        if (finalBean.isEdit()) {
                            // 如果项目可选，则进行选择/取消选择操作
                            boolean isChecked = !displayItems.get(current).isChecked();
                            setItemChecked(isChecked, current, true);
                        } else {
                            // 非编辑模式，激活普通点击事件
                            itemClickListener.onItemClick(v, current, finalBean);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Clearing the infinite animation and nulling spinAnim lets a reused footer holder build a
        // fresh animation on its next bind.
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder)holder).stopSpin();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The mapping mirrors getItemViewType, including the fallback to a day header for unknown
        // types.
        switch (viewType) {
            case 1:
                vh = DayViewHolder.create(parent);
                break;
            case 4:
                vh = MessageReportViewHolder.createHolder(parent, this);
                break;
            case 100:
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself.
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.E, parent, false);
                vh = new LoadingViewHolder(loadingView);
                break;
            default:
                vh = DayViewHolder.create(parent);
        }

        return vh;
    }

    /**
     * 批量追加新数据
     */
    public void appendMessages(List<MessageStatusBean> newItems, boolean isEdit) {
        // The footer is taken out first so new rows land after real content. It is searched from
        // the end because addLoadingFooter appends it last. The flag is cleared even when no
        // footer row is found.
        if (loadingShown) {
            loadingShown = false;
            int loadingIdx = -1;
            for (int i = displayItems.size() - 1; i >= 0; i--) {
                if (displayItems.get(i).getType() == 100) {
                    loadingIdx = i;
                    break;
                }
            }
            if (loadingIdx != -1) {
                displayItems.remove(loadingIdx);
                notifyItemRemoved(loadingIdx);
            }
        }

        // A null or empty batch still removes the footer but changes nothing else.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }

        // 如果最后一个项目是空日历，先移除它
        if (displayItems.size() > 0) {
            MessageStatusBean lastItem = displayItems.get(displayItems.size() - 1);
            if (lastItem.getType() == 1 && TextUtils.isEmpty(lastItem.getDay())) {
                displayItems.remove(displayItems.size() - 1);
                notifyItemRemoved(displayItems.size());
            }
        }

        // Start of the inserted range reported at the end.
        int previousSize = displayItems.size();


        // The newest real header lets the first new messages join the last existing group without
        // a duplicate header. Example: last header day "12", new items on days 12, 12, 13 give [A,
        // B, H13, C, empty header], five rows inserted at previousSize.
        MessageStatusBean latestDayItem = null;
        for (int i = displayItems.size() - 1; i >= 0; i--) {
            if (displayItems.get(i).getType() == 1 && !TextUtils.isEmpty(displayItems.get(i).getDay())) {
                latestDayItem = displayItems.get(i);
                break;
            }
        }
        List<MessageStatusBean> buildList = new ArrayList<>();
        for (MessageStatusBean item : newItems) {
            item.setEdit(isEdit);
            // Each new message also goes into sourceItems so later rebuilds and selection counts
            // include it. A new header shares the MessageBean of the first message in its group.
            sourceItems.add(item);


            if (latestDayItem == null || !TextUtils.equals(item.getDay(), latestDayItem.getDay())) {
                MessageStatusBean dayItem = new MessageStatusBean();
                dayItem.setType(1);
                dayItem.setData(item.getData());
                dayItem.setDay(item.getDay());
                dayItem.setMonth(item.getMonth());
                dayItem.setEdit(isEdit);

                buildList.add(dayItem);
                latestDayItem = dayItem;
            }

            // 添加当前消息项
            buildList.add(item);

        }
        // A new trailing row closes the list again, in the same shape that buildDisplayList
        // produces.
        buildList.add(new MessageStatusBean(1));

        displayItems.addAll(buildList);
        // 批量插入通知
        notifyItemRangeInserted(previousSize, buildList.size());
    }

    /**
     * 构建带分组的显示列表
     */
    public final List<MessageStatusBean> buildDisplayList(boolean isEdit) {
        // Walks sourceItems in order and starts a new header whenever day or month differs from
        // the previous header. Example: (day 3, month 1), (3, 1), (3, 2) give [H, A, B, H, C,
        // trailing row]. It returns a new list without assigning or notifying, and as a side
        // effect sets every item's edit flag and recounts checkedCount without calling the
        // selection listener.
        List<MessageStatusBean> result = new ArrayList<>();
        MessageStatusBean lastDay = null;

        // 重置已选中数量
        checkedCount = 0;

        for (int i = 0; i < sourceItems.size(); i++) {
            MessageStatusBean item = sourceItems.get(i);


            if (lastDay == null ||
                !TextUtils.equals(item.getDay(), lastDay.getDay()) ||
                !TextUtils.equals(item.getMonth(), lastDay.getMonth())) {
                lastDay = new MessageStatusBean();
                lastDay.setType(1);
                lastDay.setData(item.getData());
                lastDay.setDay(item.getDay());
                lastDay.setMonth(item.getMonth());
                lastDay.setEdit(isEdit);
                result.add(lastDay);
            }

            // 添加当前消息项
            item.setEdit(isEdit);
            result.add(item);

            // 统计已选中数量
            if (item.isChecked() && item.getType() != 1) {
                checkedCount++;
            }
        }

        // 在所有事件之后添加空的日历项
        result.add(new MessageStatusBean(1));

        return result;
    }

    /**
     * 全选/取消全选所有消息项
     */
    public void setAllChecked(boolean isChecked) {// 更新原始数据
        // Message beans in displayItems are the same objects as in sourceItems, so the visible
        // rows pick up the new flags without a list rebuild.
        if (sourceItems != null) {
            for (MessageStatusBean item : sourceItems) {
                if (item.getType() != 1) {
                    item.setChecked(isChecked);
                }
            }
        }

        // 更新选中数量
        updateCheckedCount();

        // 异步刷新列表
        handler.post(new Runnable() {
            @Override
            public void run() {
                setEditMode(false);
            }
        });
    }

    /**
     * 设置指定位置项目是否选中
     */
    public void setItemChecked(boolean isChecked, int position, boolean update) {
        // 确保位置有效
        if (position < 0 || position >= displayItems.size()) {
            return;
        }

        MessageStatusBean item = displayItems.get(position);

        // 如果是日期项，不处理选择
        if (item.getType() == 1) {
            return;
        }

        // 更新选中状态
        if (item.isChecked() == isChecked) {
            return; // 状态没有变化，不需要更新
        }
        item.setChecked(isChecked);

        // 更新选中数量
        updateCheckedCount();

        // 如果需要更新UI
        if (update) {
            // 使用handler延迟执行
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // updateItemEdit sets the editMode field to false and rebinds only this row.
                    updateItemEdit(position, false);
                }
            });
        }
    }

    /**
     * 更新选中消息数量
     */
    public final void updateCheckedCount() {
        // Recounts over the whole sourceItems list on each call, and the listener is told the
        // count even when it has not changed.
        checkedCount = 0;
        if (sourceItems != null) {
            for (MessageStatusBean item : sourceItems) {
                if (item.isChecked() && item.getType() != 1) {
                    checkedCount++;
                }
            }
        }

        // 通知选中数量变化
        notifySelectionChanged();
    }

    /**
     * 通知选择状态变化
     */
    public final void notifySelectionChanged() {
        if (itemSelectedListener != null) {
            itemSelectedListener.onSelected(checkedCount);
        }
    }

    /**
     * 刷新选中状态
     */
    public void refreshSelection() {
        updateCheckedCount();
    }

    /**
     * 删除已选中的消息并退出编辑模式
     *  @param type 为4时同时删除与已选中消息来源相同的消息
     */
    public void removeCheckedAndExit(int type) {
        // removeCheckedItems only swaps the list, so the full rebind from setEditMode(false) is
        // what brings the screen up to date.
        removeCheckedItems(type);
        setEditMode(false);
    }

    /**
     * Drops the first source item whose msgSrcId matches, then the first matching non-header
     * display row. If that row is the only message of its day, preceded by a header and followed
     * by a header or the end, the header goes too. Example: in [H, A, H, B, H] removing B at index
     * 3 also removes the header at 2 and reports range (2, 2).
     */
    public void removeBySrcId(String srcId) {
        boolean removed = false;
        for (Iterator<MessageStatusBean> iterator = sourceItems.iterator(); iterator.hasNext();) {
            MessageStatusBean item = iterator.next();
            if (TextUtils.equals(item.getData().getMsgSrcId(), srcId)) {
                iterator.remove();
                removed = true;
                break;
            }
        }
        int pos = -1;
        int removeCount = 1;
        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i).getData() != null
                    && TextUtils.equals(displayItems.get(i).getData().getMsgSrcId(), srcId)) {
                if (displayItems.get(i).getType() == 1) {
                    continue;
                }
                if ((i == displayItems.size() - 1 || displayItems.get(i+1).getType() == 1)
                 && i > 0 && displayItems.get(i-1).getType() == 1) {
                    pos = i - 1;
                    removeCount = 2;
                    // Index i is removed before i - 1; removing the header first would shift the
                    // message to i - 1 and remove the wrong row.
                    displayItems.remove(i);
                    displayItems.remove(pos);
                } else {
                    pos = i;
                    displayItems.remove(pos);
                }
                break;
            }
        }
        // The display and source removals are tracked separately: the range is reported only if a
        // display row was found, and the count is refreshed only if a source item was removed.
        if (pos != -1) {
            notifyItemRangeRemoved(pos, removeCount);
        }
        if (removed) {
            updateCheckedCount();
        }
    }

    /**
     * 删除所有已选中项并重建显示列表
     */
    public void removeCheckedItems(int type) {
        // 如果是 type=4，则把与已选中消息来源相同的消息也标记为选中
        if (type == 4) {
            List<MessageStatusBean> checkedItems = getCheckedItems();

            for(MessageStatusBean item : sourceItems) {
                if (!item.isChecked()) {
                    for (MessageStatusBean checkbox : checkedItems) {
                        if (item.getData() != null && checkbox.getData() != null && item.getData().getMsgSrcId() != null && checkbox.getData()
                                .getMsgSrcId() != null && item.getData().getMsgSrcId().equals(checkbox.getData().getMsgSrcId())) {
                            item.setChecked(true);
                        }
                    }
                }
            }
        }
        // 删除所有选中的数据项（非日期项）
        for (Iterator<MessageStatusBean> iterator = sourceItems.iterator(); iterator.hasNext();) {
            MessageStatusBean item = iterator.next();
            if (item.isChecked() && item.getType() != 1) {
                iterator.remove();
            }
        }

        // 重新构建显示列表
        List<MessageStatusBean> newDisplayList = buildDisplayList(false);

        displayItems =  newDisplayList;
    }

    /**
     * Returns checked non-header source items in source order, as a new list.
     */
    public List<MessageStatusBean> getCheckedItems() {
        List<MessageStatusBean> result = new ArrayList<>();
        for (MessageStatusBean item : sourceItems) {
            if (item.isChecked() && item.getType() != 1) {
                result.add(item);
            }
        }
        return result;
    }

    public List<MessageStatusBean> getSourceItems() {
        return sourceItems;
    }

    /**
     * Copies the incoming list so later changes to the caller's list do not change sourceItems,
     * though the beans themselves are shared. The RecyclerView is not notified here, and
     * buildDisplayList recounts checkedCount from the beans' existing checked flags.
     */
    public void setMessageList(List<MessageStatusBean> msgList, CharSequence title) {
        // 复制原始列表
        this.sourceItems = msgList != null ? new ArrayList<>(msgList) : new ArrayList<>();


        this.title = title;

        // 重置选中项计数
        this.checkedCount = 0;

        // 构建显示列表
        this.displayItems = buildDisplayList(false);
    }

    /**
     * Rebinds every row; the beans' edit flags are not touched, so checkboxes follow the flags set
     * by the last build or append plus the editMode passed to each bind.
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;

        // 刷新整个列表
        notifyDataSetChanged();
    }

    public void enterEditMode() {
        setEditMode(true);
    }

    /**
     * The argument only sets the adapter-wide field; only the given row is rebound.
     */
    public void updateItemEdit(int position, boolean isEdit) {
        // 记录编辑状态
        this.editMode = isEdit;
        this.notifyItemChanged(position);
    }

    /**
     * The footer bean carries no message data; the read-state and removal loops that check for
     * null data skip it.
     */
    public void addLoadingFooter() {
        if (!loadingShown) {
            loadingShown = true;
            // 创建一个特殊的占位项（type=100），用于 loading 显示
            MessageStatusBean loadingItem = new MessageStatusBean();
            loadingItem.setType(100);
            displayItems.add(loadingItem);
            notifyItemInserted(displayItems.size() - 1);
        }
    }

    /**
     * Scans from the end because the footer was appended last; the flag is cleared even when no
     * footer row is found.
     */
    public void removeLoadingFooter() {
        if (loadingShown) {
            loadingShown = false;
            for (int i = getDisplayCount() - 1; i >= 0; i--) {
                if (displayItems.get(i).getType() == 100) {
                    displayItems.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemSelectedListener(onItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setBindViewListener(OnBindViewListener listener) {
        this.bindViewListener = listener;
    }

    /**
     * 设置标签列表
     */
    public void setExtraTags(List<String> tags) {
        this.extraTags.clear();
        if (tags != null) {
            this.extraTags.addAll(tags);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 清除所有消息的未阅读（小红点）状态
     */
    public void clearUnreadFlags() {
        // Headers are skipped, but a header shares the MessageBean of its first message, and that
        // message is visited here too. Because display and source rows share beans, the source
        // messages are updated as well.
        for (int i = 0; i < displayItems.size(); i++) {
            MessageStatusBean item = displayItems.get(i);
            if (item != null && item.getData() != null && item.getData().isHasNotRead() && item.getType() != 1) {
                item.getData().setHasNotRead(false);
            }
        }
        // 关闭编辑态并刷新列表
        setEditMode(false);
    }

    /**
     * Two passes: source messages first, then display rows, recording each display row that
     * matches. A null srcId matches messages whose msgSrcId is also null. Each recorded row is
     * rebound on its own, which also sets editMode to false.
     */
    public void markSrcIdRead(String srcId) {
        // 记录需要刷新的位置
        List<Integer> changedPositions = new ArrayList<>();
        for (MessageStatusBean item : sourceItems) {
            if (TextUtils.equals(item.getData().getMsgSrcId(), srcId)
                    || (srcId == null && item.getData().getMsgSrcId() == null)) {
                if (item.getType() != 1) {
                    item.getData().setHasNotRead(false);
                }
            }
        }
        for (int i = 0; i < displayItems.size(); i++) {
            MessageBean data = displayItems.get(i).getData();
            // Headers and the footer are skipped; the footer has no data to read.
            if (displayItems.get(i).getType() == 1 || data == null) {
                continue;
            }
            if (TextUtils.equals(data.getMsgSrcId(), srcId)
                    || (srcId == null && data.getMsgSrcId() == null)) {
                displayItems.get(i).getData().setHasNotRead(false);
                changedPositions.add(i);
            }
        }
        if (!changedPositions.isEmpty()) {
            for (Integer pos : changedPositions) {
                updateItemEdit(pos, false);
            }
        }
    }
    
    /**
     * 清除当前已选中的消息的未阅读标志（小红点）。
     */
    public void clearCheckedUnread() {
        // Every checked message row is rebound, even one that was already read.
        for (int i = 0; i < displayItems.size(); i++) {
            MessageStatusBean item = displayItems.get(i);
            if (item.isChecked() && item.getType() != 1) {
                if (item.getData() != null) {
                    item.getData().setHasNotRead(false);
                }
                updateItemEdit(i, false);
            }
        }
    }

    /**
     * Callbacks for card clicks, long clicks and media taps; the adapter forwards the holder's
     * clicks to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, MessageStatusBean bean);
        void onItemLongClick(View view, int position, MessageStatusBean bean);
        void onMediaClick(View view, MediaType mediaType, int position, String url, MessageStatusBean bean);
    }

    /**
     * Receives the checked count after each recount.
     */
    public interface onItemSelectedListener {
        void onSelected(int checkedCount);
    }

    /**
     * Called after each report card is bound.
     */
    public interface OnBindViewListener {
        void onBind(MessageStatusBean bean, boolean editMode);
    }

    /**
     * MessageReportBean类型的ViewHolder
     */
    public static class MessageReportViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleTv;
        public final TextView subTv; // 用于两行标题场景的文本视图
        public final TextView contentTv;
        public final DecryptImageView messageAttachPic;
        public final TextView timeTv;
        public final View messageAttach;
        public final ImageView messageAttachVideo;
        public final NewAlarmMessageListAdapter adapter;
        public View unReadView;

        public LinearLayout tagContainer; // 标签容器
        /**
         * The holder's own copy of the adapter's extraTags, refreshed on every bind through
         * setTags.
         */
        public List<String> tags = new ArrayList<>();
        public CheckBoxWithAnim selectCb; // 选择框

        public final ConstraintLayout topContainer;

        // 用于保存原始尺寸
        public int savedWidth = -1;
        public int savedHeight = -1;
        public int savedLeftMargin = -1;

        public MessageReportViewHolder(View itemView, NewAlarmMessageListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            // 初始化视图
            topContainer = itemView.findViewById(R.id.h);
            titleTv = itemView.findViewById(R.id.z1);
            subTv = itemView.findViewById(R.id.A1);
            contentTv = itemView.findViewById(R.id.h1);
            timeTv = itemView.findViewById(R.id.y1);
            messageAttach = itemView.findViewById(R.id.u0);
            messageAttachPic = itemView.findViewById(R.id.F);
            messageAttachVideo = itemView.findViewById(R.id.W);
            unReadView = itemView.findViewById(R.id.B1);
            tagContainer = itemView.findViewById(R.id.d0);

            // 初始化选择框
            selectCb = itemView.findViewById(R.id.e);

            // 应用深色模式适配
            boolean isDarkMode = isDarkMode(itemView.getContext());
            applyTheme(isDarkMode);

            // 设置背景
            setCardBackground(topContainer, isDarkMode);
        }


        /**
         * 绑定数据到ViewHolder
         */
        public void bind(final MessageStatusBean messageData, final int position,
                         boolean isLastItem, boolean isEditMode,
                         final MessageListAdapter.OnItemClickListener itemClickListener) {

            MessageBean bean = messageData.getData();

            // 编辑模式下显示选择框，非编辑模式下隐藏
            AnimUtils.animateCheckBox(selectCb, messageData.isEdit(), isEditMode);

            // 设置选中状态
            if (selectCb != null) {
                boolean isChecked = messageData.isChecked();
                selectCb.setCheckedWithAnim(isChecked, false);
            }

            // 处理选择框点击事件
            if (messageData.isEdit() && selectCb != null) {
                // The lambda captures the bind-time position, which toggleChecked passes on to
                // setItemChecked.
                selectCb.setOnClickListener(v -> onCheckClick(messageData, position, v));
                // 确保选择框可以接收点击事件
                selectCb.setClickable(true);
                selectCb.setFocusable(true);
            } else if (selectCb != null) {
                // 非编辑模式下显式清除监听并禁用点击
                selectCb.setOnClickListener(null);
                selectCb.setClickable(false);
                selectCb.setFocusable(false);
            }

                bindTitle(bean.getMsgTypeContent());

            contentTv.setText(bean.getMsgContent());
            // The stored time is multiplied by 1000 to get milliseconds, and the long literal
            // makes the multiplication use long arithmetic.
            String timeText = TimeUtils.formatTime(MicroContext.getApplication(), bean.getTime() * 1000L);
            timeTv.setText(timeText);
            timeTv.setVisibility(View.VISIBLE);

            if (bean.isHasNotRead()) {
                unReadView.setVisibility(View.VISIBLE);
            } else {
                unReadView.setVisibility(View.GONE);
            }

            // The attachment is hidden first and shown again only for videos or pictures. In the
            // video branch the thumbnail still comes from getAttachPics, with the play overlay
            // shown on top.
            messageAttach.setVisibility(View.GONE);
            applyEditLayout(messageData.isEdit());
            // 整个ViewHolder的点击事件
            topContainer.setOnClickListener(v -> onItemClick(messageData, position, itemClickListener, v));

            // 根据视频/图片显示缩略图。视频需要叠加播放按钮。
            if (bean.getAttachVideos() != null && !bean.getAttachVideos().isEmpty()) {
                messageAttach.setVisibility(View.VISIBLE);
                messageAttachVideo.setVisibility(View.VISIBLE); // 视频需要显示播放按钮
                loadPictures(bean.getAttachPics(), bean.getImageRotate());
            } else if (!TextUtils.isEmpty(bean.getAttachPics())) {
                messageAttach.setVisibility(View.VISIBLE);
                messageAttachVideo.setVisibility(View.GONE); // 图片不显示播放按钮
                loadPictures(bean.getAttachPics(), bean.getImageRotate());
            }

            bindTags(messageData, itemClickListener);
        }


        /**
         * The full title is set right away, then a posted task measures it once titleTv has a
         * width. If the title is wider than that width, it is split across titleTv and subTv at
         * findBreakIndex. Example: 300 px available and a title 420 px wide gives a first line
         * that fits in 300 px and the rest in subTv.
         */
        private void bindTitle(String fullTitle) {
            if (TextUtils.isEmpty(fullTitle)) {
                titleTv.setText("");
                if (subTv != null) {
                    subTv.setVisibility(View.GONE);
                }
                return;
            }
            // 延迟测量以获取真实宽度
            titleTv.post(() -> {
                int available = titleTv.getWidth();
                // Before layout the width is 0, so half the screen width is used instead, for
                // example 540 px on a 1080 px screen.
                if (available <= 0) {
                    // 初次未布局完成时，使用屏幕宽度的50%作为兜底
                    int sw = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
                    available = (int) (sw * 0.5f);
                }
                android.text.TextPaint paint = titleTv.getPaint();
                float fullWidth = paint.measureText(fullTitle);
                if (fullWidth <= available) {
                    titleTv.setText(fullTitle);
                    if (subTv != null) subTv.setVisibility(View.GONE);
                    return;
                }
                // 单行放不下，从目标可用宽度往回找合适的分行点
                int breakPos = findBreakIndex(fullTitle, paint, available);
                // A break at 0 or at the full length means no useful split, so the whole title
                // stays on one line.
                if (breakPos <= 0 || breakPos >= fullTitle.length()) {
                    // 兜底：整行显示完整标题
                    titleTv.setText(fullTitle);
                    if (subTv != null) subTv.setVisibility(View.GONE);
                    return;
                }
                String first = fullTitle.substring(0, breakPos);
                // trim drops the space left at the start of the second part when the break falls
                // after a separator.
                String second = fullTitle.substring(breakPos).trim();
                titleTv.setText(first);
                if (subTv != null) {
                    subTv.setText(second);
                    subTv.setVisibility(View.VISIBLE);
                }
            });
            // 先设置一次完整标题
            titleTv.setText(fullTitle);
        }

        /**
         * Measures prefixes from the full length downward and takes the first one that fits. If
         * that prefix is shorter than the text, it looks back over at most its last 5 characters
         * for a space, comma, full-width comma, full-width stop or period and breaks just after
         * it. Example: for "Motion detected, front door", if the first 18 characters fit, the
         * space at index 16 gives 17, so the lines are "Motion detected, " and "front door". If
         * the whole text fits, or not even one character fits, it returns the full length.
         */
        public final int findBreakIndex(String text, android.text.TextPaint paint, float maxWidth) {
            // 从最长前缀往回尝试，找到能放下的最长前缀作为断点
            int len = text.length();
            for (int i = len; i > 0; i--) {
                float w = paint.measureText(text.substring(0, i));
                if (w <= maxWidth) {
                    // 优选在分隔符处断开
                    if (i < text.length()) {
                        for (int j = i - 1; j >= Math.max(0, i - 5); j--) {
                            char c = text.charAt(j);
                            if (c == ' ' || c == '，' || c == ',' || c == '。' || c == '.') {
                                return j + 1;
                            }
                        }
                    }
                    return i;
                }
            }
            return text.length();
        }

        /**
         * 编辑模式下动态调整 attachView 的宽高和 topContainer 的左边距
         * 非编辑模式下恢复原始尺寸
         */
        private void applyEditLayout(boolean isEdit) {
            if (messageAttach == null || topContainer == null) {
                return;
            }

            ViewGroup.LayoutParams attachParams = messageAttach.getLayoutParams();
            if (attachParams == null) {
                return;
            }

            ConstraintLayout.LayoutParams topParams = (ConstraintLayout.LayoutParams) topContainer.getLayoutParams();
            if (topParams == null) {
                return;
            }

            if (isEdit) {
                // 编辑模式：保存原始尺寸（首次进入时）
                if (savedWidth == -1) {
                    savedWidth = attachParams.width;
                    savedHeight = attachParams.height;
                    savedLeftMargin = topParams.leftMargin;
                }

                // 设置编辑模式的宽高：59x33
                attachParams.width = AnimUtils.dp2px(itemView.getContext(), 59f);
                attachParams.height = AnimUtils.dp2px(itemView.getContext(), 33f);

                // 设置 topContainer 的左边距：默认55
                int leftMargin = AnimUtils.dp2px(itemView.getContext(), 55f);
                if (selectCb != null) {
                    ViewGroup.LayoutParams cbParams = selectCb.getLayoutParams();
                    if (cbParams instanceof ConstraintLayout.LayoutParams) {
                        ConstraintLayout.LayoutParams cbConstraintParams = (ConstraintLayout.LayoutParams) cbParams;
                        int cbMarginStart = cbConstraintParams.leftMargin;
                        int cbWidth = cbParams.width;
                        // 编辑模式下的左边距 = checkbox左边距 + checkbox宽度 + 24dp间距
                        leftMargin = cbMarginStart + cbWidth + AnimUtils.dp2px(itemView.getContext(), 24f);
                    }
                }
                topParams.leftMargin = leftMargin;
            } else {
                // 非编辑模式：恢复原始尺寸
                if (savedWidth != -1) {
                    attachParams.width = savedWidth;
                    attachParams.height = savedHeight;
                    topParams.leftMargin = savedLeftMargin;
                }
            }

            // 应用布局参数
            messageAttach.setLayoutParams(attachParams);
            topContainer.setLayoutParams(topParams);
        }

        /**
         * 加载图片
         */
        public final void loadPictures(String picUrls, int imageRotate) {
            if (!TextUtils.isEmpty(picUrls) && messageAttachPic != null) {
                String[] pics = picUrls.split("@");
                if (pics.length > 1) {
                    messageAttachPic.loadImage(pics[0], pics[1].getBytes(), imageRotate);
                } else {
                    messageAttachPic.loadImage(pics[0], null, imageRotate);
                }
            }
        }

        /**
         * 设置标签列表
         */
        public void setTags(List<String> tags) {
            this.tags.clear();
            if (tags != null) {
                this.tags.addAll(tags);
            }
        }

        /**
         * 绑定标签图标
         */
        public final void bindTags(MessageStatusBean messageData,
                              MessageListAdapter.OnItemClickListener itemClickListener) {

            if (tagContainer == null) {
                return;
            }

            MessageBean bean = messageData.getData();
            String msgCode = bean.getMsgCode();

            // 清空容器
            tagContainer.removeAllViews();

            // 处理标签显示
            if (TextUtils.equals("ipc_ai_alert", msgCode) || TextUtils.equals("ipc_ai_cloud", msgCode)) {
                // 支持多个标签的显示（AI报警标签）
                List<String> sourceIds = bean.getSourceIds();
                if (sourceIds != null && !sourceIds.isEmpty()) {
                    for (String tagCode : sourceIds) {
                        addTagIcon(tagCode);
                    }
                }
            } else {
                // 单个标签在tagContainer中显示
                addTagIcon(msgCode);
            }

        }

        /**
         * 创建标签图标
         */
        public final void addTagIcon(String sourceId) {
            String iconName = getTagResourceName(sourceId);
            if (TextUtils.isEmpty(iconName)) {
                return;
            }

            int drawableResId = getIconResId(iconName);
            if (drawableResId == 0) {
                return;
            }

            // 判断当前标签是否在已启用标签列表中
            boolean isTagEnabled = hasTag(sourceId);

            // 创建图标
            tagContainer.setVisibility(View.VISIBLE);
            ImageView icon = createTagIcon(drawableResId, isTagEnabled);
            tagContainer.addView(icon);
        }


        /**
         * 判断标签是否在已启用标签列表中
         */
        public final boolean hasTag(String tagAlias) {
            if (tags == null || tags.isEmpty() || TextUtils.isEmpty(tagAlias)) {
                return false;
            }

            for (String tag : tags) {
                if (tagAlias.equals(tag)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 创建标签图标
         */
        public final ImageView createTagIcon(int drawableResId, boolean isTagEnabled) {
            ImageView icon = new ImageView(itemView.getContext());
            icon.setImageResource(drawableResId);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // 根据标签状态设置颜色：启用时使用绿色(#0BBF33)，未启用时使用灰色(#888888)
            int colorResId = isTagEnabled ? 0xFF0BBF33 : 0xFF888888;
            icon.setColorFilter(colorResId);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                AnimUtils.dp2px(itemView.getContext(), 24f), 
                AnimUtils.dp2px(itemView.getContext(), 24f)
            );
            lp.setMargins(0, 0, AnimUtils.dp2px(itemView.getContext(), 4f), 0);
            lp.gravity = Gravity.CENTER_VERTICAL;
            icon.setLayoutParams(lp);
            return icon;
        }

        /**
         * 获取标签对应的资源名称（根据sourceId）
         */
        public final String getTagResourceName(String sourceId) {
            if (TextUtils.isEmpty(sourceId)) {
                return null;
            }

            // 根据sourceId映射到对应的标签资源
            if ("ipc_pet".equals(sourceId)) {
                return "thing_protected_tag_pet";
            } else if ("ipc_car".equals(sourceId)) {
                return "thing_protected_tag_car";
            } else if ("ipc_human".equals(sourceId)) {
                return "thing_protected_tag_human";
            } else if ("ipc_fire".equals(sourceId)) {
                return "thing_protected_tag_fire";
            } else if ("ipc_package".equals(sourceId)) {
                return "thing_protected_tag_package";
            } else if (sourceId != null && sourceId.startsWith("ct_")) {
                return "thing_protected_tag_custom";
            } else {
                return null;
            }
        }

        /**
         * 获取图标资源ID
         */
        public final int getIconResId(String iconName) {
            if (TextUtils.isEmpty(iconName)) {
                return 0;
            }

            try {
                java.lang.reflect.Field field = R.drawable.class.getField(iconName);
                return field.getInt(null);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }


        /**
         * 创建ViewHolder
         */
        public static MessageReportViewHolder createHolder(ViewGroup parent, NewAlarmMessageListAdapter adapter) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.L, parent, false);
            return new MessageReportViewHolder(itemView, adapter);
        }

        /**
         * 切换选中状态
         */
        public final void toggleChecked(MessageStatusBean messageData, int position) {
            boolean isChecked = !messageData.isChecked();

            // 更新复选框状态和动画
            if (selectCb != null) {
                selectCb.setCheckedWithAnim(isChecked, true);
            }

            // 通过 adapter 设置选中状态
            if (adapter != null) {
                adapter.setItemChecked(isChecked, position, false);
            }
        }

        /**
         * Handle check box click
         */
        public final void onCheckClick(MessageStatusBean messageData, int position, View view) {
            toggleChecked(messageData, position);
        }

        /**
         * Handle item click
         */
        public final void onItemClick(MessageStatusBean messageData, int position,
                                 MessageListAdapter.OnItemClickListener itemClickListener, View view) {
            if (messageData.isEdit()) {
                // 编辑模式下，点击整个item = 点击checkBox
                toggleChecked(messageData, position);
            } else if (itemClickListener != null) {
                // 普通模式，激活item点击事件
                itemClickListener.onItemClick(view, position, messageData);
            }
        }

        /**
         * 设置卡片背景（适配暗色模式）
         */
        public final void setCardBackground(View view, boolean isDarkMode) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(16 * view.getContext().getResources().getDisplayMetrics().density);

            if (isDarkMode) {
                // 暗色模式背景：0x1AFFFFFF（约10%不透明度的白色）
                drawable.setColor(0x1AFFFFFF);
            } else {
                // 亮色模式背景：白色
                drawable.setColor(0xFFFFFFFF);
            }

            view.setBackground(drawable);
        }

        /**
         * 检查当前是否是暗色模式
         */
        public final boolean isDarkMode(Context context) {
            Configuration config = context.getResources().getConfiguration();
            return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }

        /**
         * 根据暗色模式应用文本颜色
         */
        public final void applyTheme(boolean isDarkMode) {
            // Called only from the constructor, so colors follow the theme at the time the holder
            // was created.
            if (isDarkMode) {
                // 暗色模式颜色
                titleTv.setTextColor(0xFFFFFFFF); // 白色文字
                if (subTv != null) subTv.setTextColor(0xFFFFFFFF);
                contentTv.setTextColor(0xFFFFFFFF); // 白色文字
                timeTv.setTextColor(0xB3FFFFFF); // 70% 白色 (B3) 次要文字
            } else {
                // 亮色模式颜色 - 黑色
                titleTv.setTextColor(0xE6000000); // 90% 黑色 (E6) 深色文字
                if (subTv != null) subTv.setTextColor(0xE6000000);
                contentTv.setTextColor(0xE6000000); // 90% 黑色 (E6) 深色文字
                timeTv.setTextColor(0xB3000000); // 70% 黑色 (B3) 次要文字
            }
        }
    }

    /**
     * 加载中占位 ViewHolder
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ImageView loadingIv;
        public Animation spinAnim;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingIv = itemView.findViewById(R.id.N);
        }

        /**
         * One full turn around the view's center every 700 ms, repeated indefinitely at a constant
         * rate. Nothing new is created while spinAnim is set.
         */
        public void startSpin() {
            if (loadingIv != null && spinAnim == null) {
                spinAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                spinAnim.setDuration(700);
                spinAnim.setRepeatCount(Animation.INFINITE);
                spinAnim.setInterpolator(new LinearInterpolator());
                loadingIv.startAnimation(spinAnim);
            }
        }

        /**
         * Nulling spinAnim lets the next startSpin build and start a fresh animation.
         */
        public void stopSpin() {
            if (loadingIv != null) {
                loadingIv.clearAnimation();
                spinAnim = null;
            }
        }
    }
}
