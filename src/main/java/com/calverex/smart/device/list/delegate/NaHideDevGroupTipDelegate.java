/*
 * Drives the hidden-devices tip row for HomeUIHideTip items, which has two parts: an open/hide
 * toggle made of a text and an icon, and an all-hidden notice whose text reports to the
 * controller. onBindViewHolder works out which parts to refresh, either from Bundle payload keys
 * on a partial update or in full on a normal bind, and calls setOpenHideStatus before
 * setAllHideStatus. Clicks go to the IDeviceListController that the holder keeps. The all-hidden
 * callback also receives the allHidden flag, which is fixed at construction.
 */
package com.calverex.smart.device.list.delegate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.device.list.R;
import com.calverex.smart.device.list.api.bean.ui.HomeUIHideTip;
import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem;
import com.calverex.smart.device.list.api.ui.IDeviceListController;
import com.calverex.smart.uibizcomponents.ViewUtil;

import java.util.HashSet;
import java.util.List;

/**
 * 显示隐藏
 */
public class NaHideDevGroupTipDelegate extends NaTipDelegate {

    /**
     * Set only in the constructor and passed unchanged to onHideAllDevGoDevManager. The bound
     * item's own isAllHide() decides whether the notice is visible.
     */
    public boolean allHidden;

    public NaHideDevGroupTipDelegate(Context context, boolean isAllHidden) {
        super(context);
        this.allHidden = isAllHidden;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_na_hide_dev_group_tip;
    }

    @NonNull
    @Override
    public Class<? extends IHomeUIItem> getItemClass() {
        return HomeUIHideTip.class;
    }

    /**
     * The notice shows only when isAllHide() is true and isOpen() is false. For example, isAllHide
     * true with isOpen false shows it, while isOpen true hides it even if all devices are hidden.
     */
    public final void setAllHideStatus(final NaHideDevGroupTipDelegate.ViewHolder holder, final HomeUIHideTip tip) {
        "setAllHideStatus:".concat(String.valueOf(tip.isAllHide()));
        if (tip.isAllHide() && !tip.isOpen()) {
            // Visibility is written only when it differs from the target state.
            if (holder.allHideLayout.getVisibility() == View.GONE) {
                holder.allHideLayout.setVisibility(View.VISIBLE);
            }
            // The listener is re-created on each call so that it captures the tip currently bound,
            // not one from an earlier bind of this recycled holder.
            ViewUtil.setClickListener(holder.allHideText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.controller.onHideAllDevGoDevManager(allHidden, tip);
                }
            });
        } else {
            if (holder.allHideLayout.getVisibility() == View.VISIBLE) {
                holder.allHideLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the toggle if it was GONE, then picks both the text and the icon from isOpen() so they
     * always match each other.
     */
    public final void setOpenHideStatus(NaHideDevGroupTipDelegate.ViewHolder holder, final HomeUIHideTip tip) {
        "setOpenHideStatus:".concat(String.valueOf(tip.isOpen()));
        if (holder.openHideLayout.getVisibility() == View.GONE) {
            holder.openHideLayout.setVisibility(View.VISIBLE);
        }
        if (tip.isOpen()) {
            holder.openHideText.setText(getContext().getString(R.string.hide_tip_open));
            holder.openHideIcon.setImageResource(R.drawable.ic_hide_tip_open);
        } else {
            holder.openHideText.setText(getContext().getString(R.string.hide_tip_closed));
            holder.openHideIcon.setImageResource(R.drawable.ic_hide_tip_closed);
        }

        // The text and the icon share one listener, so tapping either one reports the same tip to
        // the controller.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.controller.onShowOrHideDevTag(tip);
            }
        };
        ViewUtil.setClickListener(holder.openHideText, listener);
        ViewUtil.setClickListener(holder.openHideIcon, listener);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = getInflater().inflate(getLayoutId(), viewGroup, false);
        return new NaHideDevGroupTipDelegate.ViewHolder(view, getController());
    }

    @Override
    public void onBindViewHolder(@NonNull List<? extends IHomeUIItem> list, int i, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        NaHideDevGroupTipDelegate.ViewHolder viewHolder = (NaHideDevGroupTipDelegate.ViewHolder) holder;
        HomeUIHideTip uiHideTip = (HomeUIHideTip) list.get(i);
        // Non-empty payloads mean a partial rebind. Keys from every Bundle are merged into a set,
        // so each changed key is handled once even when several payloads repeat it.
        if (payloads != null && payloads.size() > 0) {
            " payloads change:".concat(String.valueOf(payloads.size()));
            HashSet<String> changes = new HashSet<>();
            for (Object object : payloads) {
                // Non-Bundle payloads are skipped. If none of the payloads is a Bundle, the set
                // stays empty and nothing is refreshed.
                if (object instanceof Bundle) {
                    changes.addAll(((Bundle) object).keySet());
                }
            }
            for (String change : changes) {
                switch (change) {
                    // There is no break here, so "allHide" falls into "openHide" and runs
                    // setAllHideStatus, then setOpenHideStatus, then setAllHideStatus again. The
                    // final call settles the notice after the toggle has been updated.
                    case "allHide":
                        setAllHideStatus(viewHolder, uiHideTip);
                        //已全部隐藏更改 需要前后顺序先更改隐藏所有的内容再隐藏
                    case "openHide":
                        setOpenHideStatus(viewHolder, uiHideTip);
                        setAllHideStatus(viewHolder, uiHideTip);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // A full bind refreshes both parts, toggle first, matching the order used for payload
            // updates.
            setOpenHideStatus(viewHolder, uiHideTip);
            setAllHideStatus(viewHolder, uiHideTip);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept on the holder so listeners created during bind can reach the controller.
         */
        public IDeviceListController controller;
        public LinearLayout openHideLayout;
        public LinearLayout allHideLayout;
        public TextView openHideText;
        public ImageView openHideIcon;
        public TextView allHideText;

        public ViewHolder(View itemView, IDeviceListController deviceListController) {
            super(itemView);
            controller = deviceListController;
            openHideLayout = (LinearLayout) itemView.findViewById(R.id.ll_open_hide);
            allHideLayout = (LinearLayout) itemView.findViewById(R.id.ll_all_hide);
            openHideText = (TextView) itemView.findViewById(R.id.tv_open_hide);
            openHideIcon = (ImageView) itemView.findViewById(R.id.iv_open_hide);
            allHideText = (TextView) itemView.findViewById(R.id.tv_all_hide);

        }
    }
}
