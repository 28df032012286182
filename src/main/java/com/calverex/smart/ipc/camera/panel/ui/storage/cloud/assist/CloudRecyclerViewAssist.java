/*
 * Shows the selected day's recordings in a RecyclerView and marks the row whose span holds the
 * current play time. On a tap, it asks the listener to clear any local recording before the
 * presenter plays that recording. The rows come from the items field, which setTimeRangeData fills
 * and onDayChanged clears, while playTime, in seconds, decides which row is selected. init must
 * run before any method that refreshes the list, because those call the adapter it installs.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.cloud.assist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.camera.base.callback.RecordCallback;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.calverex.smart.camera.utils.CameraTimeUtil;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.panel.api.cloud.ICameraCloudPresenter;
import com.calverex.smart.ipc.panel.api.cloud.bean.CloudTimeRangeGroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings of the selected day as a list; the one playing is marked, and a tap plays one.
 * An empty list shows why it is empty.
 */
public class CloudRecyclerViewAssist {
    public final Activity activity;
    public final ICameraCloudPresenter presenter;
    public final CloudRecyclerViewAssistListener listener;
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    /**
     * Backs the adapter directly, so every change here is followed by notifyDataSetChanged.
     */
    public final List<TimeRangeBean> items = new ArrayList<>();
    public String devId;
    /**
     * Compared against the rows' start and end times, which are in seconds.
     */
    public long playTime;
    public boolean removedDevice;
    public boolean portrait = true;
    public int recordType;

    public enum ListDataEmptyType {
        NONE,
        NO_DATA,
        NETWORK_ERROR,
        NO_PERMISSION
    }

    public interface CloudRecyclerViewAssistListener {
        void onDetectConfigClick(boolean aiDetect);

        void checkRecordBeforeAction(RecordCallback callback);
    }

    public CloudRecyclerViewAssist(Activity activity, View rootView, ICameraCloudPresenter presenter,
                                   CloudRecyclerViewAssistListener listener) {
        this.activity = activity;
        this.presenter = presenter;
        this.listener = listener;
        this.recyclerView = rootView.findViewById(R.id.ipc_storage_event_list);
        this.emptyView = rootView.findViewById(R.id.ipc_storage_event_empty);
    }

    public void init(String devId, int mode, int rotation) {
        // The device id is needed later to format each row's start as the device's time of day.
        this.devId = devId;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new EventAdapter());
    }

    public void setTimeRangeData(List<TimeRangeBean> timeRangeList, List<CloudTimeRangeGroupBean> dayList,
                                 long currentPlayTimestamp, String selectDay) {
        // The caller's elements are added to this list rather than the list itself being kept, so
        // later changes to the caller's list don't reach the adapter; a null list leaves no rows.
        items.clear();
        if (timeRangeList != null) {
            items.addAll(timeRangeList);
        }
        // Stored as is, with no millisecond division, and compared against row times in seconds.
        playTime = currentPlayTimestamp;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setEmptyType(ListDataEmptyType type) {
        int text;
        switch (type) {
            case NO_DATA:
                text = R.string.ipc_storage_no_event;
                break;
            case NETWORK_ERROR:
                text = R.string.ipc_storage_network_error;
                break;
            case NO_PERMISSION:
                text = R.string.ipc_storage_no_permission;
                break;
            // NONE, or any other value, hides the empty text and shows the list again.
            default:
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                return;
        }
        // Each of the three empty kinds swaps the list for the text view.
        emptyView.setText(text);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /** The play time comes in milliseconds. */
    public void updatePlayTime(long playTimeMillis) {
        // Rebinding only when the second changes keeps frequent ticks from redrawing every row;
        // for example, 3,600,500 ms gives 3600 s, and a later call at 3,600,900 ms gives the same
        // second, so nothing is redrawn.
        long seconds = playTimeMillis / 1000L;
        if (seconds != playTime) {
            playTime = seconds;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void onDayChanged() {
        // Clears the rows at once, so no row of the previous day stays on screen.
        items.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setRecordType(int type) {
        recordType = type;
    }

    public void setRemovedDevice(boolean removedDevice) {
        this.removedDevice = removedDevice;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * Like onResume, this only rebinds the rows with the current state.
     */
    public void refreshAISwitch() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void onResume() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void play(TimeRangeBean bean) {
        // Playback starts only from onStop, that is, once no local recording is running or the
        // user has agreed to stop it.
        listener.checkRecordBeforeAction(new RecordCallback() {
            @Override
            public void onStop() {
                TimePieceBean piece = new TimePieceBean();
                piece.setStartTime(bean.getStartTime());
                // The play time equals the start, so playback begins at the recording's first
                // second.
                piece.setPlayTime(bean.getStartTime());
                piece.setEndTime(bean.getEndTime());
                presenter.playByTimePieceData(piece);
            }
        });
    }

    private final class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ipc_storage_event_item, parent, false);
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract;
            // rows are looked up through itemView when bound.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TimeRangeBean bean = items.get(position);
            TextView time = holder.itemView.findViewById(R.id.ipc_storage_event_time);
            // Start times are in seconds, so they are multiplied by 1000 for the formatter, which
            // also takes the device id.
            time.setText(CameraTimeUtil.getDeviceTimeOfDay(bean.getStartTime() * 1000L, devId));
            // Inclusive on both ends: a row spanning 100..160 is selected at play time 100, 130 or
            // 160, but not at 161.
            holder.itemView.setSelected(playTime >= bean.getStartTime() && playTime <= bean.getEndTime());
            // Set on every bind because a recycled view would otherwise keep the listener for an
            // earlier row's bean.
            holder.itemView.setOnClickListener(v -> play(bean));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
