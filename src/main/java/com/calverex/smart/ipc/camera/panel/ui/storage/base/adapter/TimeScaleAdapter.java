package com.calverex.smart.ipc.camera.panel.ui.storage.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.camera.uiview.timerrulerview.ThingTimelineUnitMode;
import com.calverex.smart.ipc.camera.panel.ui.R;

import java.util.Iterator;
import java.util.List;

/**
 * Adapter for the timeline scale options, handling selection of a unit mode.
 */
public class TimeScaleAdapter extends RecyclerView.Adapter<TimeScaleAdapter.ViewHolder> {
    public final List<TimeScaleItem> items;
    public final OnItemClickListener itemClickListener;
    /**
     * Selection is kept by unit mode, not by position, and null means nothing is selected. Every
     * item with the selected mode is drawn selected, but getSelectedPosition returns only the
     * first.
     */
    public ThingTimelineUnitMode selectedUnitMode = null;
    public boolean clickEnabled = true;

    /**
     * Constructor for TimeScaleAdapter.
     *
     * @param items List of time scale items to display
     * @param itemClickListener Listener for item click events
     */
    public TimeScaleAdapter(List<TimeScaleItem> items, OnItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.C, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TimeScaleItem item = items.get(position);
        holder.textView.setText(item.getText());
        // Compared with ==, so a null selection highlights nothing.
        boolean isSelected = item.unitMode == selectedUnitMode;
        holder.textView.setSelected(isSelected);
        holder.textView.setEnabled(item.enabled);

        // Set the entire item view enabled state
        holder.itemView.setEnabled(item.enabled);

        // Apply visual feedback for disabled state
        holder.itemView.setAlpha(item.enabled ? 1.0f : 0.5f);

        // Set click listener on the entire item view
        holder.itemView.setOnClickListener(v -> {
            onItemClicked(item, position, v);
        });
    }

    /**
     * Both clickEnabled and the item's own flag must be true. The selection changes before the
     * listener is called, so the listener already sees the new selection.
     */
    public final void onItemClicked(TimeScaleItem item, int position, View v) {
        if (!clickEnabled) return;
        if (item.enabled) {
            selectPosition(position);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item.unitMode);
            }
        }
    }

    /**
     * Sets the enabled state for all items in the adapter.
     *
     * @param enabled true to enable all items, false to disable all items
     */
    public void setItemsEnabled(boolean enabled) {
        Iterator<TimeScaleItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            iterator.next().enabled = enabled;
        }
        // A full refresh, because every item's enabled flag may have changed.
        notifyDataSetChanged();
    }

    /**
     * Enables or disables click handling for all items without modifying their visual state.
     *
     * @param enabled true to enable click processing, false to ignore all click events
     */
    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Selects an item and refreshes both it and the previously selected item.
     *
     * @param position The position of the item to select
     */
    public final void selectPosition(int position) {
        // Out-of-range positions are ignored and the current selection is kept.
        if (position < 0 || position >= items.size()) {
            return;
        }

        // Get the previous selection index
        int prevPosition = getSelectedPosition();

        // Update selection state
        selectedUnitMode = items.get(position).unitMode;

        // Only update the previously selected and newly selected items
        notifyItemChanged(prevPosition);  // Reset previous selection
        notifyItemChanged(position);      // Update new selection
    }

    /**
     * Selects the first item with the given mode without calling the click listener. If no item
     * matches, the selection is unchanged.
     */
    public void selectUnitMode(ThingTimelineUnitMode unitMode) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).unitMode == unitMode) {
                selectPosition(i);
                break;
            }
        }
    }

    /**
     * Finds the index of an item that is currently selected.
     *
     * @return The position of the selected item, or -1 if no item is selected
     */
    public int getSelectedPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).unitMode == selectedUnitMode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolls the RecyclerView to ensure the currently selected item is visible.
     * If no item is selected, no action is taken.
     *
     * @param recyclerView The RecyclerView to scroll
     */
    public void scrollToSelected(RecyclerView recyclerView) {
        int position = getSelectedPosition();
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Data class representing a time scale item in the timeline.
     */
    public static class TimeScaleItem {
        public final ThingTimelineUnitMode unitMode;
        /**
         * Written for all items by setItemsEnabled. It also sets alpha to 0.5 and makes clicks on
         * the item ignored.
         */
        public boolean enabled = true;
        public String text;

        /**
         * Constructor for TimeScaleItem.
         *
         * @param unitMode The timeline unit mode this item represents
         * @param text The text to display for this item
         */
        public TimeScaleItem(ThingTimelineUnitMode unitMode, String text) {
            this.unitMode = unitMode;
            this.text = text;
        }

        /**
         * Gets the display text for this item.
         */
        public String getText() {
            return text;
        }
    }

    /**
     * ViewHolder for time scale items.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        /**
         * Constructor for the ViewHolder.
         *
         * @param itemView The view for this item
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // The item layout must contain a TextView with id b5.
            textView = itemView.findViewById(R.id.b5);
        }
    }

    /**
     * Interface for handling item click events.
     */
    public interface OnItemClickListener {
        /**
         * Called when an item is clicked.
         *
         * @param unitMode The unit mode of the clicked item
         */
        void onItemClick(ThingTimelineUnitMode unitMode);
    }
}
