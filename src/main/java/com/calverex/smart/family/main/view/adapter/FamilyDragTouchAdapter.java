/*
 * Lists families followed by a single footer row, giving each row a background by its place in the
 * list, a home mode icon and a status label. Edit mode is a static flag shared by every instance.
 * setEditMode flips it and rebinds so icons change, and while it is on, pressing a row's drag
 * handle starts a drag in the SwipeMenuRecyclerView. The footer forwards its add and manage taps
 * to an OnFooterItemClickListener.
 */
package com.calverex.smart.family.main.view.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;
import com.calverex.smart.uispecs.component.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭列表适配器
 */
public class FamilyDragTouchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final SwipeMenuRecyclerView swipeMenuRecyclerView;
    public List<FamilyBean> familyList = new ArrayList<>();
    public final Context context;
    /**
     * Static, so a value set through one adapter is seen by every instance and by
     * DataViewHolder.onTouch.
     */
    public static boolean editMode; // 是否处于编辑模式
    /**
     * Label shown on rows whose family status is 1, resolved once from resources.
     */
    public final String addFamilyText;

    public OnFooterItemClickListener footerClickListener;

    public FamilyDragTouchAdapter(Context context, SwipeMenuRecyclerView swipeMenuRecyclerView) {
        this.swipeMenuRecyclerView = swipeMenuRecyclerView;
        this.context = context;
        addFamilyText = context.getString(R.string.Z0);
    }

    public static boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemCount() {
        if (familyList!=null){
            return familyList.size() + 1; // Add one for the footer
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index familyList.size(); with 3 families, positions 0 to 2 are type 0
        // and position 3 is type 1.
        if (familyList == null || position == familyList.size()) {
            return 1; // Footer view type
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            DataViewHolder dataHolder = (DataViewHolder) holder;
            // 设置背景图
            if (position == 0) {
                // Checking the next position tells whether this row is last, giving four cases:
                // only row, first, last, or middle. With two families, row 0 gets g and row 1 gets
                // e.
                if (getItemViewType(position + 1) == 1) {
                    //只有一个item的情况
                    dataHolder.itemView.setBackgroundResource(R.drawable.d);
                }else {
                    dataHolder.itemView.setBackgroundResource(R.drawable.g);
                }
            } else {
                if (getItemViewType(position + 1) == 1) {
                    dataHolder.itemView.setBackgroundResource(R.drawable.e);
                }else{
                    holder.itemView.setBackgroundResource(com.calverex.smart.theme.R.color.Q);
                }
            }
            dataHolder.bind(familyList.get(position));
            // Edit mode swaps the row icon; setEditMode rebinds so every visible row updates.
            dataHolder.iconView.setImageResource(editMode? R.drawable.h:R.drawable.c);
            
            // 显示或隐藏状态标签
            if (familyList.get(position).getFamilyStatus() == 1) {
                // Both branches set text and visibility because holders are recycled and would
                // otherwise keep another row's label.
                dataHolder.statusView.setText(addFamilyText);
                dataHolder.statusView.setVisibility(View.VISIBLE);
            } else {
                dataHolder.statusView.setText("");
                dataHolder.statusView.setVisibility(View.GONE);
            }
        } else if (viewType == 1) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Footer listeners are set on every bind; taps reach footerClickListener only if one
            // has been registered.
            ViewUtil.setOnClickListener(FooterViewHolder.getTitleView(footerHolder), this::onAddFamilyClick);
            FooterViewHolder.getActionView(footerHolder).setVisibility(View.VISIBLE);
            ViewUtil.setOnClickListener(FooterViewHolder.getActionView(footerHolder), this::onManageFamilyClick);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View type 1 builds the footer and any other type a data row.
        if (viewType == 0) {
            DataViewHolder dataViewHolder = new DataViewHolder(View.inflate(context, R.layout.E, null));
            // Data rows keep the recycler view so their drag handle can start a drag.
            dataViewHolder.swipeMenuRecyclerView = swipeMenuRecyclerView;
            viewHolder = dataViewHolder;
        } else if (viewType == 1) {
            viewHolder = new FooterViewHolder(View.inflate(context, R.layout.H, null));
        } else {
            viewHolder = new DataViewHolder(View.inflate(context, R.layout.E, null));
        }
        return viewHolder;
    }

    /**
     * Rebinds every row so icons reflect the new mode.
     */
    public void setEditMode(boolean isEditMode) {
        FamilyDragTouchAdapter.editMode = isEditMode;
        super.notifyDataSetChanged();
    }

    public void setFamilyList(List<FamilyBean> inList) {
        // Keeps the caller's list reference itself; null is allowed and leaves only the footer.
        familyList = inList;
        super.notifyDataSetChanged();
    }

    public final void onAddFamilyClick(View view) {
        if (footerClickListener != null) {
            footerClickListener.onAddFamily();
        }
    }

    public final void onManageFamilyClick(View view) {
        if (footerClickListener != null) {
            footerClickListener.onManageFamily();
        }
    }

    public void setOnFooterItemClickListener(OnFooterItemClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    public interface OnFooterItemClickListener {
        void onAddFamily();

        void onManageFamily();
    }

    /**
     * Row holder that also listens for touches on its drag handle, when the layout has one.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        public TextView nameView;
        public ImageView iconView;
        public ImageView homeModeIcon;
        public View dragHandleView;
        public TextView statusView;
        public SwipeMenuRecyclerView swipeMenuRecyclerView;

        public DataViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.i2);
            iconView = (ImageView) view.findViewById(R.id.t0);
            homeModeIcon = (ImageView) view.findViewById(R.id.s0);
            dragHandleView = view.findViewById(R.id.i1);
            statusView = (TextView) view.findViewById(R.id.J);
            
            if (dragHandleView != null) {
                dragHandleView.setOnTouchListener(this);
            }
        }

        /**
         * Home mode 1 and 2 each show their own icon; any other value hides it, which also clears
         * a recycled row.
         */
        public void bind(FamilyBean family) {
            nameView.setText(family.getFamilyName());

            // 设置家庭模式图标
            switch (family.getHomeMode()) {
                case 1:
                    homeModeIcon.setVisibility(View.VISIBLE);
                    homeModeIcon.setImageResource(R.drawable.s);
                    break;
                case 2:
                    homeModeIcon.setVisibility(View.VISIBLE);
                    homeModeIcon.setImageResource(R.drawable.t);
                    break;
                default:
                    homeModeIcon.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            if (isEditMode()) {
                if (action == MotionEvent.ACTION_DOWN) {
                    swipeMenuRecyclerView.startDrag(this);
                }
            }
            return false;
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView actionView;

        public FooterViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.R1);
            actionView = (TextView) view.findViewById(R.id.p2);
        }

        /**
         * Static accessors used by onBindViewHolder to reach the footer's two text views.
         */
        public static TextView getTitleView(FooterViewHolder footerViewHolder) {
            return footerViewHolder.titleView;
        }

        public static TextView getActionView(FooterViewHolder footerViewHolder) {
            return footerViewHolder.actionView;
        }
    }
}
