/*
 * Turns a list of classification beans into one flat list of filter rows and tracks which rows are
 * chosen. The first bean becomes the global "all" row, followed by the normal rows, then each AI
 * bean as a parent row with its child rows right after it. Taps change the working set `selection`
 * through selectTag and deselectTag. commitSelection copies that set into `committedSelection` and
 * tells the listener, and resetSelection throws the edits away. Both sets hold positions in
 * `tags`, so setData clears them, and setSelectedCodes only works after data is loaded.
 * refreshTagStates must copy `selection` into each row's flag before a rebind, because binding
 * reads only that flag.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.bean.AITagBean;
import com.calverex.smart.ipc.messagecenter.bean.NmcClassifyTypeBean;
import com.calverex.smart.ipc.messagecenter.utils.ThingCameraTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for the classification tags in the new message center.
 * Manages the state and display of two-level tag structures, supporting parent-child linkage,
 * mutually exclusive selection and data loading.
 */
public class NewMessageCenterClassTypeAdapter extends RecyclerView.Adapter<NewMessageCenterClassTypeAdapter.ViewHolder> {

    /**
     * Used to inflate rows and to read the screen density for indents.
     */
    public final Context context;
    /**
     * Rows in display order. Every index kept in the selection sets and helper lists points into
     * this list, and only setData rebuilds it.
     */
    public final List<DisplayableTag> tags;

    // Status: Defines submitted (committed) and currently modified (temp) selection states
    public Set<Integer> committedSelection; // 已提交的选中状态
    /**
     * Working set changed by taps. resetSelection and setSelectedCodes replace it with a new
     * HashSet, so a reference taken earlier stops following it.
     */
    public Set<Integer> selection;          // 当前选中状态：页面操作流转中的选择状态

    /**
     * Stays -1 while no data is loaded or the first bean is null. Otherwise it is 0, because the
     * "all" row is added first to an emptied list.
     */
    public int globalTagIndex = -1;
    
    // AI 一级标签索引列表
    public final List<Integer> aiAllIndices = new ArrayList<>();
    
    // 根据标签编码查找二级标签所属的一级标签
    public final Map<String, NmcClassifyTypeBean> beanByCode = new HashMap<>();

    /**
     * May be null. setSelectedCodes always calls it; commitSelection calls it only when the
     * committed set changes.
     */
    public OnSelectionChangedListener listener;

    public interface OnSelectionChangedListener {
        /**
         * Receives the data objects of the committed rows, each NmcClassifyTypeBean or AITagBean,
         * with no object given twice.
         */
        void onSelectionChanged(List<Object> selectedObjects);
    }

    /**
     * 显示标签模型
     * 用于统一表示所有类型的标签（普通标签、AI 一级标签、AI 二级标签）
     */
    public static class DisplayableTag {
        public String label;
        /**
         * Identity of this object is what getMsgCodesForBean matches on, and what
         * getSelectedObjects hands out.
         */
        public final Object data; // NmcClassifyTypeBean or AITagBean
        public Type type;
        /**
         * Snapshot used only for drawing, rewritten from `selection` by refreshTagStates.
         */
        public boolean selected = false;
        /**
         * For AI child rows, setData passes the parent bean's own code list, so every child in a
         * group shares it.
         */
        public List<String> msgCodes; // Associated Msg Codes

        /**
         * Each *_ALL value pairs with a *_TAG value to form one AI group; getAiGroupType folds
         * each pair to the ALL value.
         */
        public enum Type {
            GLOBAL_ALL,     // 全局"全部"标签
            NORMAL,         // 普通标签
            AI_ALERT_ALL,   // AI 告警一级标签
            AI_ALERT_TAG,   // AI 告警二级标签
            AI_CLOUD_ALL,   // AI 云存储一级标签
            AI_CLOUD_TAG    // AI 云存储二级标签
        }

        /**
         * Label and codes come from the bean; the flag picks GLOBAL_ALL or NORMAL.
         */
        public DisplayableTag(NmcClassifyTypeBean bean, boolean isGlobal) {
            this.data = bean;
            this.label = bean.getDescribe();
            this.type = isGlobal ? Type.GLOBAL_ALL : Type.NORMAL;
            this.msgCodes = bean.getMsgCode();
        }
        
        /**
         * Used by setData for AI parent rows, where the type is chosen from the bean's codes.
         */
        public DisplayableTag(NmcClassifyTypeBean bean, Type type) {
            this.data = bean;
            this.label = bean.getDescribe();
            this.type = type;
            this.msgCodes = bean.getMsgCode();
        }

        /**
         * For child rows the caller supplies the label and codes; setData passes the child's
         * description and the parent's code list.
         */
        public DisplayableTag(AITagBean bean, String label, Type type, List<String> msgCodes) {
            this.data = bean;
            this.label = label;
            this.type = type;
            this.msgCodes = msgCodes;
        }
    }

    /**
     * Both selection sets start empty and globalTagIndex keeps -1 until setData runs.
     */
    public NewMessageCenterClassTypeAdapter(Context context) {
        this.context = context;
        this.tags = new ArrayList<>();
        this.committedSelection = new HashSet<>();
        this.selection = new HashSet<>();
    }

    // =========================================================================
    // 内部方法：选择标签操作
    // =========================================================================
    
    /**
     * 选择指定的标签
     *
     * @param index 需要选择的标签索引
     */
    public final void selectTag(int index) {
        // Normal rows can be picked only one at a time and never together with AI rows. AI rows of
        // one group can be picked together, but picking into the other group drops the first.
        // Example: alert parent at 2 with children at 3 and 4. Picking 3 and then 4 leaves all
        // children chosen, so 2 is added as well.
        DisplayableTag tag = tags.get(index);

        // 1. "全部" 标签处理
        if (tag.type == DisplayableTag.Type.GLOBAL_ALL) {
            // 选中"全部"标签时，清空其他所有选中项
            selection.clear();
            // Picking "all" leaves it as the only item, whatever was chosen before.
            selection.add(index);
            return;
        }
        
        // 2. 非"全部"标签 -> 移除"全部"选中
        if (globalTagIndex != -1) {
            // Any other pick ends the "all" state.
            selection.remove(globalTagIndex);
        }

        // 3. 普通逻辑处理
        if (tag.type == DisplayableTag.Type.NORMAL) {
            // A normal row replaces every AI pick and any other normal row.
            clearAiSelection();
            removeFromSelection(getNormalIndices());
            
            // 选中该普通标签
            selection.add(index);
        } else if (isAiType(tag.type)) {
            // 4. AI 标签逻辑处理
            
            // 互斥逻辑：选中 AI 标签 -> 移除所有普通标签
            removeFromSelection(getNormalIndices());
            
            // 互斥逻辑：若已选中其他 AI 组的标签 -> 清除所有 AI 一级标签及其子标签的选中
            if (hasOtherAiGroupSelected(tag)) {
                // Switching groups, for example from cloud to alert, drops every AI parent and
                // child before the new row is added.
                clearAiSelection();
            }
            
            // 选中当前标签
            selection.add(index);

            // 父子联动处理 (当选中二级标签时，若已选中全部子标签，则自动勾选一级标签)
            if (isAiAllType(tag.type)) {
                // 选中一级标签 -> 也就是选中所有子标签
                addToSelection(getChildIndices(tag.type));
            } else {
                // 选中二级标签 -> 得检查是否要选中一级标签
                selectAllTagIfComplete(tag.type);
            }
        }
    }

    /**
     * 取消选择指定的标签
     *
     * @param index 需要取消选择的标签索引
     */
    public final void deselectTag(int index) {
        // A parent takes its children with it, and a child takes its parent with it, because the
        // group is no longer complete.
        selection.remove(index);
        DisplayableTag tag = tags.get(index);
        
        if (isAiAllType(tag.type)) {
            // 取消一级标签 -> 取消所有子标签
            removeFromSelection(getChildIndices(tag.type));
        } else if (isAiTagType(tag.type)) {
            // 取消二级标签 -> 取消对应的一级标签
            int allIndex = findAllTagIndex(tag.type);
            if (allIndex != -1) {
                selection.remove(allIndex);
            }
        }

        // 逻辑：如果没有选中任何项，强制选中"全部"标签，避免UI空白
        if (selection.isEmpty() && globalTagIndex != -1) {
            // An empty selection falls back to "all". Tapping "all" while it is the only pick
            // therefore removes it and adds it straight back. With no "all" row, the set may stay
            // empty.
            selection.add(globalTagIndex);
        }
    }

    // =========================================================================
    // 业务逻辑安全辅助方法
    // =========================================================================

    /**
     * 批量移除选中索引
     *
     * @param indices 需要移除的索引列表
     */
    public final void removeFromSelection(List<Integer> indices) {
        selection.removeAll(indices);
    }

    /**
     * 判断给定的标签类型是否为AI "全部" 类型 (AI_ALERT_ALL, AI_CLOUD_ALL)
     *
     * @param type 标签类型
     * @return 如果是AI 一级标签类型，返回 true；否则返回 false
     */
    public final boolean isAiAllType(DisplayableTag.Type type) {
        return type == DisplayableTag.Type.AI_ALERT_ALL || type == DisplayableTag.Type.AI_CLOUD_ALL;
    }

    /**
     * 判断给定的标签类型是否为AI 二级标签类型 (AI_ALERT_TAG, AI_CLOUD_TAG)
     *
     * @param type 标签类型
     * @return 如果是AI 二级标签类型，返回 true；否则返回 false
     */
    public final boolean isAiTagType(DisplayableTag.Type type) {
        return type == DisplayableTag.Type.AI_ALERT_TAG || type == DisplayableTag.Type.AI_CLOUD_TAG;
    }

    /**
     * 判断给定的标签类型是否为 AI 标签类型 (AI_ALERT_ALL, AI_ALERT_TAG, AI_CLOUD_ALL, AI_CLOUD_TAG)
     *
     * @param type 标签类型
     * @return 如果是 AI 相关标签类型，返回 true；否则返回 false
     */
    public final boolean isAiType(DisplayableTag.Type type) {
        return type == DisplayableTag.Type.AI_ALERT_ALL || type == DisplayableTag.Type.AI_ALERT_TAG ||
                type == DisplayableTag.Type.AI_CLOUD_ALL || type == DisplayableTag.Type.AI_CLOUD_TAG;
    }

    /**
     * 检查是否存在其他已选中的 AI 组（与当前标签不属于同一组）
     *
     * @param tag 目标标签
     * @return 如果存在另一个已选中的 AI 组，返回 true；否则返回 false
     */
    public final boolean hasOtherAiGroupSelected(DisplayableTag tag) {
        // Rows outside AI (global, normal) are skipped, so only a pick in the other AI group
        // counts.
        DisplayableTag.Type currentGroup = getAiGroupType(tag.type);
        for (Integer index : selection) {
            DisplayableTag selectedTag = tags.get(index);
            if (isAiType(selectedTag.type) && getAiGroupType(selectedTag.type) != currentGroup) {
                return true;
            }
        }
        return false;
    }

    // =========================================================================
    // Core RecyclerView logic
    // =========================================================================
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so layout params are built for it.
        View view = LayoutInflater.from(context).inflate(R.layout.z2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Reads tag.selected, not `selection`, so callers refresh states before notifying.
        DisplayableTag tag = tags.get(position);
        holder.getTitleView(holder).setText(tag.label);

        // The selected state of the check view drives its look.
        holder.getCheckView(holder).setSelected(tag.selected);

        // Logic for displaying AI indicator
        boolean showIndicator = isAiType(tag.type) || hasAiMsgCode(tag);
        // findViewById may have returned null for this view, hence the guard.
        if (holder.getIndicatorView(holder) != null) {
            holder.getIndicatorView(holder).setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        }

        boolean isSubTag = (tag.type == DisplayableTag.Type.AI_ALERT_TAG || 
                           tag.type == DisplayableTag.Type.AI_CLOUD_TAG);

        // The cast assumes the title's parent gives MarginLayoutParams.
        android.view.ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams) holder.getTitleView(holder).getLayoutParams();
        if (isSubTag) {
            // dp are turned into pixels by density. At density 2.0 a child row gets 32 × 2 = 64
            // px, and other rows get 16 × 2 = 32 px.
            layoutParams.leftMargin = (int) (32 * context.getResources().getDisplayMetrics().density);
        } else {
            layoutParams.leftMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
        }
        // Setting the params again is what makes the changed margin take effect.
        holder.getTitleView(holder).setLayoutParams(layoutParams);

        if (holder.getDividerView(holder) != null) {
            // The last row hides its divider.
            holder.getDividerView(holder).setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }

        // The lambda keeps the position from bind time. Every change here ends in
        // notifyDataSetChanged, so rows are rebound with current positions.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int index, View view) {
        // The tapped view is not used; only the index matters.
        toggleSelection(index);
    }


    @Override
    public int getItemCount() {
        return tags.size();
    }
    
    // =========================================================================
    // 数据管理：数据与状态管理
    // =========================================================================

    /**
     * 设置标签数据
     * 第一个标签作为"全部"标签，其余标签分为普通标签与 AI 标签
     *
     * @param list 标签列表
     */
    public void setData(List<NmcClassifyTypeBean> list) {
        // Each selection index would point at a different row after rebuilding, so every set and
        // index is reset first.
        tags.clear();
        committedSelection.clear();
        selection.clear();
        globalTagIndex = -1;
        aiAllIndices.clear();
        beanByCode.clear();

        // Still notifies, so old rows disappear from the list.
        if (list == null || list.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        // 分离数据
        NmcClassifyTypeBean globalBean = list.get(0); // "全部" 标签
        List<NmcClassifyTypeBean> normalBeans = new ArrayList<>();
        List<NmcClassifyTypeBean> aiBeans = new ArrayList<>();

        // Starts at 1 because the first bean is always taken as the "all" row, whatever its codes.
        for (int i = 1; i < list.size(); i++) {
            NmcClassifyTypeBean bean = list.get(i);
            List<String> codes = bean.getMsgCode();
            // A bean is AI only when its codes hold one of the two exact AI codes; all others are
            // normal.
            boolean isAi = codes != null && (codes.contains("ipc_ai_alert") || codes.contains("ipc_ai_cloud"));
            if (isAi) {
                aiBeans.add(bean);
            } else {
                normalBeans.add(bean);
            }
        }

        // 1. 添加 "全部" 标签
        if (globalBean != null) {
            // With a non-null first bean this is always 0.
            globalTagIndex = tags.size();
            tags.add(new DisplayableTag(globalBean, true));
        }

        // 2. 添加普通标签
        for (NmcClassifyTypeBean bean : normalBeans) {
            // Normal rows keep their source order, after "all" and before every AI row.
            tags.add(new DisplayableTag(bean, false));
        }

        // 3. 添加 AI 标签 (展开二级标签)
        for (NmcClassifyTypeBean bean : aiBeans) {
            List<String> codes = bean.getMsgCode();
            DisplayableTag.Type allType = null;
            DisplayableTag.Type tagType = null;

            // A bean listing both AI codes is treated as alert, since that test runs first.
            if (codes != null && codes.contains("ipc_ai_alert")) {
                allType = DisplayableTag.Type.AI_ALERT_ALL;
                tagType = DisplayableTag.Type.AI_ALERT_TAG;
            } else if (codes != null && codes.contains("ipc_ai_cloud")) {
                allType = DisplayableTag.Type.AI_CLOUD_ALL;
                tagType = DisplayableTag.Type.AI_CLOUD_TAG;
            } else {
                continue;
            }

            // 添加 AI 一级标签
            aiAllIndices.add(tags.size());
            // The parent row goes first and its children right after. Example: beans [All, Motion,
            // alert with Person and Car] give 0 All, 1 Motion, 2 alert, 3 Person, 4 Car.
            tags.add(new DisplayableTag(bean, allType));

            // 添加 AI 二级标签
            List<AITagBean> childTags = bean.getMsgTagList();
            if (childTags != null && !childTags.isEmpty()) {
                for (AITagBean tagBean : childTags) {
                    // Children take the parent's code list, not codes of their own.
                    tags.add(new DisplayableTag(tagBean, tagBean.getDescription(), tagType, codes));
                    if (!TextUtils.isEmpty(tagBean.getCode())) {
                        // Maps child code to parent bean. A repeated code keeps the last parent,
                        // and children with empty codes are left out.
                        beanByCode.put(tagBean.getCode(), bean);
                    }
                }
            }
        }

        // 初始化选中状态
        if (globalTagIndex != -1) {
            // A new load starts committed on "all" only, or on nothing if there is no "all" row.
            committedSelection.add(globalTagIndex);
        }
        // Copies the committed set into `selection`, refreshes flags and notifies, which also
        // redraws after this load.
        resetSelection();
    }

    // =========================================================================
    // 公共 API：用户交互管理
    // =========================================================================

    /**
     * 设置选中的标签编码，用于回显
     * <p>
     * 策略：
     * 1. 通过 msgCode 匹配一级标签（普通标签、"全部"标签及 AI 一级标签）。
     * 2. 若有匹配的一级标签：
     *    - 若 GeneralTags 为空：直接选中匹配到的一级标签。
     *    - 若 GeneralTags 不为空：普通标签直接选中；AI 一级标签下 code 在 GeneralTags 中的二级标签被选中；
     *      若没有任何二级标签匹配，则选中匹配到的一级标签。
     * 3. 若未传 msgCode 但有 GeneralTags：按 code 平铺匹配所有二级标签。
     * 4. 有选中项时取消"全部"标签，无选中项时选中"全部"标签。
     *
     * @param selectedMsgCodes 选中的 MsgCode 列表 (CategoryTypeMsgCode)
     * @param selectedAiTagCodes 选中的 GeneralTags (TagCode List)
     */
    public void setSelectedCodes(List<String> selectedMsgCodes, List<String> selectedAiTagCodes) {
        // No rows yet means no change and no listener call.
        if (tags.isEmpty()) return;

        Set<Integer> newSelection = new HashSet<>();
        
        // 数据安全处理：将入参转换为 Set 以提高查询效率并处理 null 值
        Set<String> typeCodes = selectedMsgCodes != null ? new HashSet<>(selectedMsgCodes) : Collections.emptySet();
        // Null lists become empty sets, which turn off the matching branches below.
        Set<String> tagCodes = selectedAiTagCodes != null ? new HashSet<>(selectedAiTagCodes) : Collections.emptySet();

        boolean hasCategoryType = !typeCodes.isEmpty();
        boolean hasGeneralTags = !tagCodes.isEmpty();

        // 存储匹配到的一级标签索引 (DisplayIndex)
        List<Integer> aiTypeMatchedIndices = new ArrayList<>();

        // 1. 匹配一级菜单 (TypeMsgCode)
        if (hasCategoryType) {
            // Only rows holding NmcClassifyTypeBean are tested ("all", normal and AI parents);
            // children are skipped.
            for (int i = 0; i < tags.size(); i++) {
                DisplayableTag tag = tags.get(i);
                Object data = tag.data;
                if (!(data instanceof NmcClassifyTypeBean)) {
                    continue;
                }

                boolean matched = false;
                NmcClassifyTypeBean typeBean = (NmcClassifyTypeBean) data;
                List<String> msgCodes = typeBean.getMsgCode();
                if (msgCodes != null && !msgCodes.isEmpty()) {
                    for (String code : msgCodes) {
                        // One shared code is enough to match a row.
                        if (typeCodes.contains(code)) {
                            matched = true;
                            break;
                        }
                    }
                }

                if (matched) {
                    // Despite the name, this also gathers normal rows and the "all" row.
                    aiTypeMatchedIndices.add(i);
                }
            }
        }

        if (!aiTypeMatchedIndices.isEmpty()) {
            if (hasGeneralTags) {
                // 一级菜单有匹配：检查其下的二级标签是否在 GeneralTags 中
                Set<Integer> matchedChildIndices = new HashSet<>();
                for (Integer displayIndex : aiTypeMatchedIndices) {
                    DisplayableTag tag = tags.get(displayIndex);

                    List<Integer> childIndices = new ArrayList<>();

                    // getChildIndices returns every row of the child type, so two parents of one
                    // type share all those children.
                    if (isAiAllType(tag.type)) {
                        childIndices = getChildIndices(tag.type);
                    } else if (tag.type == DisplayableTag.Type.NORMAL) {
                        // A matched "all" row falls through with no children and adds nothing
                        // here. It can return only through the fallback below.
                        newSelection.add(displayIndex); // 普通一级标签直接选中
                        continue;
                    }

                    for (Integer childIndex : childIndices) {
                        // Bounds check before reading the child row.
                        if (childIndex >= 0 && childIndex < tags.size()) {
                            Object data = tags.get(childIndex).data;
                            if (data instanceof AITagBean) {
                                AITagBean bean = (AITagBean) data;
                                if (!TextUtils.isEmpty(bean.getCode()) && tagCodes.contains(bean.getCode())) {
                                    matchedChildIndices.add(childIndex);
                                }
                            }
                        }
                    }
                }

                // 没有二级标签匹配时，选中匹配到的一级标签
                if (!matchedChildIndices.isEmpty()) {
                    // Matched children take the place of their parents, with no completion check.
                    // Example: codes {"ipc_ai_alert"} with tag codes {"person"} select only the
                    // Person row. Normal rows already added stay.
                    newSelection.addAll(matchedChildIndices);
                } else {
                    // No child matched, so all matched first-level rows are used, including "all"
                    // when it matched.
                    newSelection.addAll(aiTypeMatchedIndices);
                }
            } else {
                // Without tag codes, the matched first-level rows are selected as they are.
                newSelection.addAll(aiTypeMatchedIndices);
            }
        } else if (hasGeneralTags && !hasCategoryType) {
            // 未传 TypeMsgCode 时，以平铺形式匹配二级标签
            for (int i = 0; i < tags.size(); i++) {
                DisplayableTag tag = tags.get(i);
                Object data = tag.data;
                
                // Flat matching looks at children of every group, so both groups can end up chosen
                // together here. This branch runs only when no type codes were given; type codes
                // that match nothing fall back to "all" instead.
                if (data instanceof AITagBean) {
                    AITagBean bean = (AITagBean) data;
                    if (!TextUtils.isEmpty(bean.getCode()) && tagCodes.contains(bean.getCode())) {
                        newSelection.add(i);
                    }
                }
            }
        }

        // 有其他选中项时，确保 "全部" 标签未选中
        if (!newSelection.isEmpty() && globalTagIndex != -1) {
            // "All" must not sit beside other picks, which it can after the fallback at 485.
            newSelection.remove(globalTagIndex);
        }

        // 安全兜底：如果经过上述匹配，newSelection 仍为空，则选中"全部"标签 (Fallback)
        if (newSelection.isEmpty() && globalTagIndex != -1) {
            newSelection.add(globalTagIndex);
        }

        // Both sets become equal copies, so a later commitSelection reports no change until the
        // user edits.
        selection = new HashSet<>(newSelection);
        committedSelection = new HashSet<>(newSelection); // Sync committed

        refreshTagStates();
        notifyDataSetChanged();
        
        if (listener != null) {
            // Called even when the restored state equals the previous one.
            listener.onSelectionChanged(getSelectedObjects());
        }
    }

    /**
     * 根据 AITagBean 对象获取对应的 msgCode 列表
     *
     * @param bean 目标 AITagBean 对象
     * @return 关联的 msgCode 列表，若未找到则返回 null
     */
    public List<String> getMsgCodesForBean(AITagBean bean) {
        if (bean == null) return null;
        
        for (DisplayableTag tag : tags) {
            // Compares by reference, so an equal but different AITagBean gives null. For a child
            // row the result is the parent's code list.
            if (tag.data == bean) {
                return tag.msgCodes;
            }
        }
        return null;
    }

    /**
     * 提交当前的临时选择操作到已选状态(显示生效结果)
     *
     * @return true 表示状态已变更并提交，false 表示无变更
     */
    public boolean commitSelection() {
        // Set equality compares contents, so the same picks made in a different order still count
        // as no change.
        if (!committedSelection.equals(selection)) {
            // Copied, so later taps on `selection` do not leak into the committed state.
            committedSelection = new HashSet<>(selection);
            if (listener != null) {
                listener.onSelectionChanged(getSelectedObjects());
            }
            return true;
        }
        return false;
    }

    /**
     * 重置当前选择至已选状态（放弃临时操作）
     */
    public void resetSelection() {
        // A copy of the committed set, so edits never change it directly.
        selection = new HashSet<>(committedSelection);
        refreshTagStates();
        notifyDataSetChanged();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 判断一个普通标签或"全部"标签是否关联有 AI 相关的 MsgCode
     *
     * @param tag 显示标签对象
     * @return 如果关联有 AI 相关的 MsgCode，返回 true；否则返回 false
     */
    public final boolean hasAiMsgCode(DisplayableTag tag) {
        // AI rows return false here; onBindViewHolder still shows their indicator through
        // isAiType.
        if (tag.type != DisplayableTag.Type.NORMAL && tag.type != DisplayableTag.Type.GLOBAL_ALL) {
            return false; // 仅普通标签与"全部"标签按 msgCode 判断
        }
        if (tag.data instanceof NmcClassifyTypeBean) {
            NmcClassifyTypeBean bean = (NmcClassifyTypeBean) tag.data;
            List<String> msgCodes = bean.getMsgCode();
            if (msgCodes != null) {
                for (String code : msgCodes) {
                    // Substring test, wider than the exact codes setData uses to sort rows; any
                    // code containing "ipc_ai" turns on the indicator.
                    if (code != null && code.contains("ipc_ai")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void refreshTagStates() {
        for (int i = 0; i < tags.size(); i++) {
            // Must run after any change to `selection` and before notifying, since binding reads
            // only these flags.
            tags.get(i).selected = selection.contains(i);
        }
    }
    
    /**
     * 获取当前已提交且已选中的对象列表（去重）
     *
     * @return 选中的对象列表（Object 类型列表）
     */
    public List<Object> getSelectedObjects() {
        // Reads the committed set, so during uncommitted taps it still returns the last committed
        // picks.
        List<Object> list = new ArrayList<>();
        // 去重：同一对象只加入一次
        Set<Object> dedupSet = new HashSet<>();
        // HashSet order is not defined, so the list need not follow display order.
        for (Integer index : committedSelection) {
            if (index >= 0 && index < tags.size()) {
                Object data = tags.get(index).data;
                // Objects already in the list, judged by equals, are not added again.
                if (data != null && !dedupSet.contains(data)) {
                    list.add(data);
                    dedupSet.add(data);
                }
            }
        }
        return list;
    }

    // =========================================================================
    // 标签批量操作：查询、计算与业务逻辑辅助
    // =========================================================================

    /**
     * 获取所有普通标签的索引列表以方便快速操作（跳过"全部" 标签）
     *
     * @return 普通标签的索引列表
     */
    public final List<Integer> getNormalIndices() {
        // Gathers only NORMAL rows; "all" and AI rows are left out.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            // 排除全部标签本身
            if (i != globalTagIndex && tags.get(i).type == DisplayableTag.Type.NORMAL) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * 尝试选中一级标签，前提是其所有二级标签均已选中
     *
     * @param type 标签类型
     */
    public final void selectAllTagIfComplete(DisplayableTag.Type type) {
        // Takes a child type; parent types and non-AI types get -1 back and nothing happens.
        int allIndex = findAllTagIndex(type);
        if (allIndex == -1) return;

        List<Integer> children = getChildIndices(tags.get(allIndex).type);
        // Without this, containsAll on an empty list would be true and would select a parent with
        // no children.
        if (children.isEmpty()) return;

        if (selection.containsAll(children)) {
            selection.add(allIndex);
        }
    }

    public final void clearAiSelection() {
        // Removes every AI parent and every child of both groups, whichever group was chosen.
        selection.removeAll(aiAllIndices);
        removeFromSelection(getChildIndices(DisplayableTag.Type.AI_ALERT_ALL));
        removeFromSelection(getChildIndices(DisplayableTag.Type.AI_CLOUD_ALL));
    }

    /**
     * 根据标签类型查找其对应的"全部"标签的索引
     *
     * @param type 标签类型
     * @return "全部"标签的索引，若未找到则返回-1
     */
    public final int findAllTagIndex(DisplayableTag.Type type) {
        // Only child types map to a parent type; all other types give -1.
        DisplayableTag.Type parentType;
        if (type == DisplayableTag.Type.AI_ALERT_TAG) {
            parentType = DisplayableTag.Type.AI_ALERT_ALL;
        } else if (type == DisplayableTag.Type.AI_CLOUD_TAG) {
            parentType = DisplayableTag.Type.AI_CLOUD_ALL;
        } else {
            return -1;
        }

        // Returns the first parent of that type, so with two alert beans the later parent is never
        // found.
        for (int index : aiAllIndices) {
            if (tags.get(index).type == parentType) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 根据"全部"标签的类型获取所有子标签的索引
     *
     * @param allType "全部"标签的类型
     * @return 所有子标签的索引列表
     */
    public final List<Integer> getChildIndices(DisplayableTag.Type allType) {
        // Non-parent types get an empty list, which callers treat as "no children".
        List<Integer> list = new ArrayList<>();
        DisplayableTag.Type childType;
        if (allType == DisplayableTag.Type.AI_ALERT_ALL) {
            childType = DisplayableTag.Type.AI_ALERT_TAG;
        } else if (allType == DisplayableTag.Type.AI_CLOUD_ALL) {
            childType = DisplayableTag.Type.AI_CLOUD_TAG;
        } else {
            return list;
        }

        // Matches by type over the whole list, not by position after the parent.
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).type == childType) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * 获取AI组的类型标识
     * 用于判断两个标签是否属于同一个AI组（例如 AI_ALERT_ALL 和 AI_ALERT_TAG属于同一组）
     *
     * @param type 标签类型
     * @return 该标签所属组的类型标识
     */
    public final DisplayableTag.Type getAiGroupType(DisplayableTag.Type type) {
        // Folds parent and child to one value so two rows can be checked for the same group;
        // non-AI types are returned unchanged.
        if (type == DisplayableTag.Type.AI_ALERT_ALL || type == DisplayableTag.Type.AI_ALERT_TAG) {
            return DisplayableTag.Type.AI_ALERT_ALL; // Normalize to one of them
        }
        if (type == DisplayableTag.Type.AI_CLOUD_ALL || type == DisplayableTag.Type.AI_CLOUD_TAG) {
            return DisplayableTag.Type.AI_CLOUD_ALL;
        }
        return type;
    }

    /**
     * 切换指定位置的标签选择状态
     *
     * @param index 目标标签索引
     */
    public final void toggleSelection(int index) {
        // Whether the row is already in `selection` decides between deselect and select.
        if (selection.contains(index)) {
            deselectTag(index);
        } else {
            selectTag(index);
        }
        // Only the working set changes; the listener hears nothing until commitSelection.
        refreshTagStates();
        notifyDataSetChanged();
    }

    /**
     * 将指定的索引列表批量加入选择集
     *
     * @param indices 要加入选择集的索引列表
     */
    public final void addToSelection(List<Integer> indices) {
        selection.addAll(indices);
    }

    /**
     * 标签列表项的ViewHolder
     * 负责绑定标签布局中的视图并应用主题相关的视觉效果
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView checkView;
        public final ImageView indicatorView;
        public final View dividerView;

        /**
         * Each view is looked up once when the holder is made, and the background comes from the
         * theme.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.x2);
            checkView = itemView.findViewById(R.id.C5);
            indicatorView = itemView.findViewById(R.id.u2);
            dividerView = itemView.findViewById(R.id.N3);
            // set background
            itemView.setBackgroundColor(ThingCameraTheme.getBackgroundColor());
        }

        public static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        public static ImageView getCheckView(ViewHolder holder) {
            return holder.checkView;
        }

        public static ImageView getIndicatorView(ViewHolder holder) {
            return holder.indicatorView;
        }

        public static View getDividerView(ViewHolder holder) {
            return holder.dividerView;
        }
    }
}
