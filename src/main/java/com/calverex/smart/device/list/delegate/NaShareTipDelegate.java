/*
 * Shows the share tip row for HomeUIShareTip items: a share icon tinted from the app theme that
 * reports taps to the list controller through onShareDevManagerClick. All setup happens once, in
 * the holder's constructor. The empty bind inherited from NaTipDelegate leaves the row unchanged
 * when it is reused for another item.
 */
package com.calverex.smart.device.list.delegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.device.list.R;
import com.calverex.smart.device.list.api.bean.ui.HomeUIShareTip;
import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem;
import com.calverex.smart.device.list.api.ui.IDeviceListController;
import com.calverex.smart.theme.ThingTheme;

/**
 * 分享显示
 */
public class NaShareTipDelegate extends NaTipDelegate {

    public NaShareTipDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class<? extends IHomeUIItem> getItemClass() {
        return HomeUIShareTip.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_na_share_tip;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = getInflater().inflate(getLayoutId(), viewGroup, false);
        // The controller is handed to the holder because the click listener is attached there.
        return new NaShareTipDelegate.ViewHolder(view, getController());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView shareIcon;

        public ViewHolder(View itemView, final IDeviceListController controller) {
            super(itemView);
            shareIcon = (ImageView) itemView.findViewById(R.id.iv_share);
            // Tints the icon with the theme's N4 color. With SRC_IN, the icon keeps its shape and
            // alpha while its own colors are replaced by the tint.
            ImageViewCompat.setImageTintList(shareIcon, ColorStateList.valueOf(ThingTheme.INSTANCE.B1().getN4()));
            ImageViewCompat.setImageTintMode(shareIcon, PorterDuff.Mode.SRC_IN);
            // Set at creation, so a recycled holder keeps its listener without rebinding.
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onShareDevManagerClick();
                }
            });

        }
    }
}
