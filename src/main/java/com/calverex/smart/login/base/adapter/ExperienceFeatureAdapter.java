/*
 * RecyclerView adapter that keeps its own list of feature beans and renders position 0 with a
 * header layout and every later position with a feature layout. Both holder types bind a title,
 * and they show the content line only when the content is non-empty. updateItems replaces the list
 * and triggers a full rebind.
 */
package com.calverex.smart.login.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.login.R;
import com.calverex.smart.login.base.bean.ExperienceFeatureItemBean;

import java.util.ArrayList;

public class ExperienceFeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter, which copies entries into this list in updateItems rather than keeping
     * the caller's list.
     */
    public ArrayList<ExperienceFeatureItemBean> items = new ArrayList<>();
    public Context context;

    public ExperienceFeatureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list starts non-null, but the field is public, so a null value still yields a count
        // of 0.
        return items != null ? items.size() : 0;
    }

    public void updateItems(ArrayList<ExperienceFeatureItemBean> items) {
        // Clearing first means a null argument leaves an empty list. notifyDataSetChanged then
        // rebinds every row, because no finer change information is kept.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null bean skips binding, so its views keep whatever text they were inflated or
        // recycled with.
        ExperienceFeatureItemBean bean = items.get(position);
        if (holder instanceof ExperienceFeatureHolder) {
            if (bean != null) {
                ((ExperienceFeatureHolder) holder).titleView.setText(bean.getTitle());
                // Visibility is set in both branches because holders are recycled, so a row with
                // empty content must hide a line that an earlier row made visible.
                if (!TextUtils.isEmpty(bean.getContent())) {
                    ((ExperienceFeatureHolder) holder).contentView.setVisibility(View.VISIBLE);
                    ((ExperienceFeatureHolder) holder).contentView.setText(bean.getContent());
                } else {
                    ((ExperienceFeatureHolder) holder).contentView.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof ExperienceHeaderHolder) {
            if (bean != null) {
                ((ExperienceHeaderHolder) holder).titleView.setText(bean.getTitle());
                if (!TextUtils.isEmpty(bean.getContent())) {
                    ((ExperienceHeaderHolder) holder).contentView.setVisibility(View.VISIBLE);
                    ((ExperienceHeaderHolder) holder).contentView.setText(bean.getContent());
                } else {
                    ((ExperienceHeaderHolder) holder).contentView.setVisibility(View.GONE);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType only for position 0, so at most one header is
        // created per layout pass.
        if (viewType == 0) {
            //header
            View view = LayoutInflater.from(context).inflate(R.layout.e0, parent, false);
            return new ExperienceHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.d0, parent, false);
            return new ExperienceFeatureHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For a list of three items, position 0 returns 0 for the header, and positions 1 and 2
        // return 1 for feature rows.
        return position == 0 ? 0 : 1;
    }

    public class ExperienceHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;

        public ExperienceHeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.F0);
            contentView = (TextView) itemView.findViewById(R.id.E0);
        }
    }

    public class ExperienceFeatureHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;

        public ExperienceFeatureHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.H0);
            contentView = (TextView) itemView.findViewById(R.id.G0);
        }
    }
}
