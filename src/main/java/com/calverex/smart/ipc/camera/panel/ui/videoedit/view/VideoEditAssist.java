/*
 * Shows every VideoEffectType as a row of a horizontal RecyclerView and keeps the chosen one in
 * selected. A tap on an unchosen row selects it and asks the presenter to apply it, while a tap on
 * the chosen row clears it and asks the presenter to remove the effect. Each change redraws all
 * rows before the presenter is called. Hiding the list and a canceled effect both reset selected
 * from presenter.getVideoEffect(), so the highlight then follows the effect the presenter holds.
 */
package com.calverex.smart.ipc.camera.panel.ui.videoedit.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.panel.api.videoedit.IVideoEditPresenter;
import com.calverex.smart.ipc.panel.api.videoedit.VideoEffectType;

/**
 * The effect list of the video edit page: a tap gives the video that effect, a tap on the chosen
 * one takes it off again.
 */
public class VideoEditAssist {
    private final RecyclerView recyclerView;
    private final IVideoEditPresenter presenter;
    private final EffectAdapter adapter = new EffectAdapter();
    /**
     * Null means no effect is chosen.
     */
    private VideoEffectType selected;

    public VideoEditAssist(Activity activity, RecyclerView recyclerView, IVideoEditPresenter presenter) {
        this.recyclerView = recyclerView;
        this.presenter = presenter;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void showEffectList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void hideEffectList() {
        recyclerView.setVisibility(View.GONE);
        // Resets the choice to the effect the presenter reports, so rows reopen matching the
        // video.
        selected = presenter.getVideoEffect();
        adapter.notifyDataSetChanged();
    }

    /** The effect could not be made: the one the video has stays chosen. */
    public void onEffectCanceled(VideoEffectType effectType) {
        // Acts only when the canceled effect is still the chosen one; a cancel for another effect
        // leaves a newer choice alone.
        if (selected == effectType) {
            selected = presenter.getVideoEffect();
            adapter.notifyDataSetChanged();
        }
    }

    public VideoEffectType getSelected() {
        return selected;
    }

    /**
     * Any constant other than SLOW_MOTION and FAST_FORWARD gets the reverse label.
     */
    private static int nameOf(VideoEffectType type) {
        switch (type) {
            case SLOW_MOTION:
                return R.string.video_edit_effect_slow_motion;
            case FAST_FORWARD:
                return R.string.video_edit_effect_fast_forward;
            default:
                return R.string.video_edit_effect_reverse;
        }
    }

    private final class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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
            // The position indexes values(), so rows follow the enum's declaration order and
            // getItemCount covers every constant.
            VideoEffectType type = VideoEffectType.values()[position];
            TextView item = (TextView) holder.itemView;
            item.setText(nameOf(type));
            // Both the selected state and the orange text mark the chosen row.
            item.setSelected(type == selected);
            item.setTextColor(type == selected ? Color.parseColor("#FFFF592A") : Color.WHITE);
            item.setOnClickListener(v -> {
                // Tapping the chosen row again toggles the effect off.
                if (type == selected) {
                    selected = null;
                    notifyDataSetChanged();
                    presenter.removeVideoEffect();
                } else {
                    selected = type;
                    notifyDataSetChanged();
                    presenter.applyVideoEffect(type);
                }
            });
        }

        @Override
        public int getItemCount() {
            return VideoEffectType.values().length;
        }
    }
}
