/*
 * Shows a row of thumbnails, one per message, each drawn from that message's first picture through
 * the flip mode and the postprocessor. The adapter keeps its own copy of the list and a selected
 * position; the caller sets that position, and its cell gets an outline. Taps report the message
 * and its current adapter position to the listener, but the adapter does not change the selection
 * itself. updateData replaces the list and clears a selection that falls outside it.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.drawee.view.DecryptImageView;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.camera.uiview.utils.DensityUtil;
import com.calverex.smart.ipc.messagecenter.CameraPostprocessor;
import com.calverex.smart.ipc.messagecenter.FlipUtils;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.MessageMediaExtractor;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of a message's media under the player: a thumbnail per item, the selected one framed.
 */
public class MessagePreviewAdapter extends RecyclerView.Adapter<MessagePreviewAdapter.PreviewHolder> {

    public interface OnItemClickListener {
        void onItemClick(CameraMessageBean messageBean, int position);
    }

    private final Context context;
    private final String devId;
    private final List<CameraMessageBean> items = new ArrayList<>();
    private final CameraPostprocessor postprocessor = new CameraPostprocessor();
    /**
     * The flip mode applies to cells bound after the change; setFlipType does not refresh cells
     * already on screen.
     */
    private CameraFlipMode flipMode = CameraFlipMode.CLOSE;
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public MessagePreviewAdapter(Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }

    public void setFlipType(CameraFlipMode flipMode) {
        this.flipMode = flipMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list empties the strip. A selection at or past the new size becomes -1, so with
     * selection 5 and 3 new items nothing stays outlined. A selection still in range is kept, even
     * if it now points at a different message.
     */
    public void updateData(List<CameraMessageBean> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (selectedPosition >= items.size()) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public CameraMessageBean getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Both the old and the new cell are refreshed so only one shows the outline; passing -1 clears
     * the selection.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DecryptImageView image = new DecryptImageView(context);
        int size = DensityUtil.dip2px(56);
        // Cells are 16:9 at a fixed height. If 56dp converts to 168px, the width is 168*16/9 =
        // 298px after integer division.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size * 16 / 9, size);
        params.setMargins(DensityUtil.dip2px(4), 0, DensityUtil.dip2px(4), 0);
        image.setLayoutParams(params);
        return new PreviewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
        CameraMessageBean bean = items.get(position);
        DecryptImageView image = (DecryptImageView) holder.itemView;
        // A new drawable on each bind keeps a recycled cell from showing the outline of a
        // previously selected position.
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.DKGRAY);
        if (position == selectedPosition) {
            frame.setStroke(DensityUtil.dip2px(2), Color.parseColor("#FF592A"));
        }
        image.setBackground(frame);
        String[] images = MessageMediaExtractor.getImageUrls(bean);
        if (images.length > 0) {
            String url = images[0];
            byte[] key = null;
            // Text after the last '@' is the picture's key: it is taken as bytes in the platform
            // default charset and cut from the URL. For a.jpg@k1 the URL becomes a.jpg and the key
            // is the bytes of k1; without '@' the key stays null.
            int at = url.lastIndexOf('@');
            if (at != -1) {
                key = url.substring(at + 1).getBytes();
                url = url.substring(0, at);
            }
            FlipUtils.displayImage(image, url, key, flipMode, postprocessor);
        } else {
            // Clearing the image keeps a recycled cell from showing another message's picture.
            image.setImageDrawable(null);
        }
        image.setOnClickListener(v -> {
            // The position is read at tap time because the position seen at bind time can be stale
            // after items are inserted or moved.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(items.get(pos), pos);
            }
        });
    }

    static class PreviewHolder extends RecyclerView.ViewHolder {
        PreviewHolder(DecryptImageView itemView) {
            super(itemView);
        }
    }
}
