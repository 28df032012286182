/*
 * Keeps its own copy of the names: setData clears and refills the internal list, treating null as
 * empty, and redraws every row. Each bound row holds its name in a click lambda that checks the
 * listener when clicked, so a listener set after binding still fires.
 */
package com.calverex.smart.family.main.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.family.main.view.R;

import java.util.ArrayList;
import java.util.List;

/** The recommended room names, one tappable label each. */
public class RoomRecommendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> data = new ArrayList<>();
    private OnRecommendRoomClickListener listener;

    public RoomRecommendListAdapter(Context context) {
        this.context = context;
    }

    public List<String> getData() {
        // Returns the live internal list, not a copy. Changes made through it show only after the
        // next notify.
        return data;
    }

    public void setData(List<String> rooms) {
        data.clear();
        if (rooms != null) {
            data.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    public void setOnRecommendRoomClickListener(OnRecommendRoomClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.family_item_recommend_room, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the anonymous subclass. The label is looked
        // up again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String name = data.get(position);
        TextView label = holder.itemView.findViewById(R.id.family_recommend_room_name);
        label.setText(name);
        // The click listener is set again on every bind, replacing the one left from the row's
        // previous position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRoomClick(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnRecommendRoomClickListener {
        void onRoomClick(String name);
    }
}
