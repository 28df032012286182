/*
 * Fills a horizontal RecyclerView in the activity's layout with the audio items given to
 * setAudioList, and shows an empty or failure message in a separate TextView. Tapping a row stores
 * it as selected, redraws every row so only that row is highlighted, and then hands it to the
 * presenter. clearSelection drops the choice and asks the presenter to remove the overlay. The
 * selection lives only here, and the presenter hears of each change after the list is redrawn.
 * showGuide pops up a hint whose wording depends on whether the listener reports original audio.
 */
package com.calverex.smart.ipc.camera.panel.ui.videoedit.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.panel.api.videoedit.IVideoEditPresenter;
import com.calverex.smart.ipc.panel.api.videoedit.VideoEditBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of audio tracks that can be laid over the edited video; a tap lays one over it.
 */
public class OverlayAudioListAssist {

    /**
     * Its answer picks which of two guide texts showGuide displays.
     */
    public interface OnAudioSetListener {
        boolean hasOriginAudio();
    }

    private final Activity activity;
    private final IVideoEditPresenter presenter;
    private final OnAudioSetListener listener;
    private final RecyclerView recyclerView;
    private final TextView emptyView;
    /**
     * This class owns the list; setAudioList replaces its contents.
     */
    private final List<VideoEditBean> audios = new ArrayList<>();
    private final AudioAdapter adapter = new AudioAdapter();
    /**
     * Rows are compared with this by identity, so after setAudioList brings new objects no row
     * matches the old choice and none is highlighted.
     */
    private VideoEditBean selected;
    private PopupWindow guide;

    /**
     * The activity's content must already hold video_edit_audio_list and video_edit_audio_empty,
     * because both views are looked up once here.
     */
    public OverlayAudioListAssist(Activity activity, IVideoEditPresenter presenter, OnAudioSetListener listener) {
        this.activity = activity;
        this.presenter = presenter;
        this.listener = listener;
        recyclerView = activity.findViewById(R.id.video_edit_audio_list);
        emptyView = activity.findViewById(R.id.video_edit_audio_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only asks the presenter to fetch; the rows appear when setAudioList is called.
     */
    public void fetchAudioList() {
        presenter.fetchOverlayAudioList();
    }

    /**
     * Copies the items into this class's own list, so the caller's list can change later without
     * affecting the rows.
     */
    public void setAudioList(List<VideoEditBean> data) {
        audios.clear();
        audios.addAll(data);
        adapter.notifyDataSetChanged();
        // Resets the text, because showFetchFail may have left the failure message in the same
        // view.
        emptyView.setText(R.string.video_edit_audio_none);
        emptyView.setVisibility(audios.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showFetchFail() {
        emptyView.setText(R.string.video_edit_audio_fail);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** The overlay audio was taken off. */
    public void clearSelection() {
        // Clears the highlight before the presenter removes the overlay.
        selected = null;
        adapter.notifyDataSetChanged();
        presenter.removeOverlayAudio();
    }

    public VideoEditBean getSelected() {
        return selected;
    }

    /**
     * Returns early while a guide is already showing, so repeated calls never stack popups.
     */
    public void showGuide(Activity activity, View rootView) {
        if (guide != null && guide.isShowing()) {
            return;
        }
        TextView text = new TextView(activity);
        // Converts 16 dp to pixels; at density 2.0 this is 32 px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.BLACK);
        text.setText(listener.hasOriginAudio() ? R.string.video_edit_audio_guide_mix : R.string.video_edit_audio_guide);
        // The popup is focusable and closes on an outside touch, so a tap anywhere dismisses it.
        guide = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        guide.setOutsideTouchable(true);
        // A tap on the hint text dismisses it as well.
        text.setOnClickListener(v -> guide.dismiss());
        guide.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public boolean isGuideShowing() {
        return guide != null && guide.isShowing();
    }

    private final class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            item.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoEditBean audio = audios.get(position);
            TextView item = (TextView) holder.itemView;
            item.setText(audio.getName());
            // The chosen row is drawn in orange and every other row in white.
            item.setTextColor(audio == selected ? Color.parseColor("#FFFF592A") : Color.WHITE);
            // Each bind sets a fresh listener that captures this row's item, so a recycled view
            // always selects the item it currently shows.
            item.setOnClickListener(v -> {
                selected = audio;
                notifyDataSetChanged();
                presenter.setOverlayAudio(audio);
            });
        }

        @Override
        public int getItemCount() {
            return audios.size();
        }
    }
}
