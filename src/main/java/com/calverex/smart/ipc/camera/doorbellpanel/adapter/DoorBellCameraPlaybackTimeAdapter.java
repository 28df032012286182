/*
 * Lists recorded time pieces for playback, with one row at a time marked selected. Each row shows
 * a fixed thumbnail and status, the start time of day and a labelled duration. The items live in
 * the inherited mItems and are replaced through setItems. Selection is kept in selectedPosition,
 * which the holder's click handler updates and onBindViewHolder turns into each row's selected
 * state. A tap also passes the clicked view's id and its bean to OnItemOperateListener.
 */
package com.calverex.smart.ipc.camera.doorbellpanel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.uiview.adapter.CommonRecycleAdapter;
import com.calverex.smart.camera.utils.AppUtils;
import com.calverex.smart.camera.utils.CameraTimeUtil;
import com.calverex.smart.ipc.camera.ui.R;

import java.util.List;

public class DoorBellCameraPlaybackTimeAdapter extends CommonRecycleAdapter<DoorBellCameraPlaybackTimeAdapter.MyViewHolder> {
    public LayoutInflater inflater;
    public OnItemOperateListener listener;
    /**
     * Currently selected position
     */
    public int selectedPosition = -0x05;

    /**
     * Constructor
     */
    public DoorBellCameraPlaybackTimeAdapter(Context ctx, OnItemOperateListener listener) {
        inflater = LayoutInflater.from(ctx);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TimePieceBean bean = (TimePieceBean) mItems.get(position);
        // Adapter positions are never negative, so the initial value of -5 marks no row as
        // selected.
        holder.itemView.setSelected(selectedPosition == position);
        holder.bind(bean);
    }

    @Override
    public void setItems(List items) {
        // A new list starts with no selection, so an index left over from the old list does not
        // highlight a row in the new one.
        selectedPosition = -0x05;
        mItems = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.U1, viewGroup, false);
        return new MyViewHolder(itemView);
    }


    public interface OnItemOperateListener {
        /**
         * Invoked when item action occurs
         *
         * @param optId operation id
         * @param item  target item
         */
        void onItemOperate(@IdRes int optId, Object item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnailView;
        public TextView startTimeText;
        public TextView statusText;
        public TextView durationText;

        public MyViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.q7);
            startTimeText = (TextView) itemView.findViewById(R.id.pe);
            statusText = (TextView) itemView.findViewById(R.id.Ae);
            durationText = (TextView) itemView.findViewById(R.id.ze);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old row is refreshed before the update and the new row after it, so both
                    // rebind and swap their selected state. For example, with row 2 selected,
                    // tapping row 5 redraws row 2 unselected and row 5 selected.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                    // getAdapterPosition is negative when the holder has no current position; in
                    // that case no bean is read and the listener is not called.
                    if (selectedPosition >= 0) {
                        TimePieceBean item = (TimePieceBean) mItems.get(getAdapterPosition());
                        listener.onItemOperate(v.getId(), item);
                    }
                }
            });
        }

        public void bind(TimePieceBean item) {
            thumbnailView.setImageResource(R.drawable.J0);
            statusText.setText(R.string.T6);
            // The start time is multiplied by 1000 before formatting the time of day, while the
            // duration below is passed as the raw difference without scaling.
            long start = item.getStartTime() * 1000L;
            startTimeText.setText(CameraTimeUtil.getTimeOfDay(start));
            int duration = item.getEndTime() - item.getStartTime();
            String durationLabel = AppUtils.getAppContext().getString(R.string.P6) + ": " + CameraTimeUtil.formatDuration(duration);
            durationText.setText(durationLabel);
        }

    }
}
