/*
 * Shows a row of social-login icons in a RecyclerView and reports taps on them. The constructor
 * copies the caller's list into items, and onCreateViewHolder inflates one icon cell per entry.
 * onBindViewHolder sets each icon's image and spoken description and routes its tap to
 * onItemIconClick. That method drops taps that come too soon after an accepted one and passes the
 * rest to the listener given to setOnItemClickListener, together with the tapped entry and its
 * position.
 */
package com.calverex.smart.login_guide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.login.core.entity.SocialLoginItemEntity;
import com.calverex.smart.login_guide.R;

import java.util.ArrayList;
import java.util.List;

public class SocialLoginAdapter extends RecyclerView.Adapter<SocialLoginAdapter.SocialLoginViewHolder> {
    public Context context;
    public OnItemClickListener itemClickListener;
    public List<SocialLoginItemEntity> items = new ArrayList<>();
    /**
     * Static, so every adapter instance shares one tap window; onItemIconClick reads and writes it
     * only under the class lock.
     */
    public static volatile long lastClickTime;

    public interface OnItemClickListener {
        void onItemClick(SocialLoginItemEntity socialLoginItemEntity, int position);
    }

    public static class SocialLoginViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public SocialLoginViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.f);
        }
    }

    public SocialLoginAdapter(Context context, List<SocialLoginItemEntity> data) {
        this.context = context;
        this.items.clear();
        // A null list leaves the adapter empty; otherwise the entries are copied, so later changes
        // to the caller's list do not reach the adapter.
        if (data != null) {
            this.items.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void onItemIconClick(SocialLoginViewHolder holder, View view) {
        long currentTime = System.currentTimeMillis();
        // ignore clicks that come within one second of the previous one
        synchronized (SocialLoginAdapter.class) {
            // The gap is measured from the last accepted tap, because a dropped tap returns before
            // the timestamp is updated. Taps at 5000, 5800 and 6100 ms give gaps of 800 (dropped)
            // and then 1100 (accepted).
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = currentTime;
        }
        // With no listener set, an accepted tap still moves lastClickTime forward but reaches
        // nothing.
        OnItemClickListener listener = this.itemClickListener;
        if (listener != null) {
            listener.onItemClick(this.items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SocialLoginViewHolder holder, int position) {
        SocialLoginItemEntity socialLoginItemEntity = this.items.get(position);
        // If the entry or its icon id is null, a recycled view keeps the image and description
        // from its previous binding, though its click listener is still replaced below.
        if (socialLoginItemEntity != null && socialLoginItemEntity.getIconResId() != null) {
            holder.icon.setImageResource(socialLoginItemEntity.getIconResId().intValue());
            setSocialContentDescription(holder.icon, socialLoginItemEntity.getSocialType());
        }
        // The handler uses the holder's adapter position at the moment of the tap, not the
        // position passed to this bind.
        holder.icon.setOnClickListener(view -> onItemIconClick(holder, view));
    }

    @Override
    @NonNull
    public SocialLoginViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(this.context, R.layout.c, null);
        return new SocialLoginViewHolder(view);
    }

    public final void setSocialContentDescription(ImageView imageView, String name) {
        String contentDescriptionString = "";
        // A name matching none of these cases, or a null context, leaves the description empty.
        switch (name) {
            case "social_facebook":
                if (this.context != null) {
                    contentDescriptionString = this.context.getString(com.calverex.smart.login.R.string.l0);
                }
                break;
            case "social_google":
                if (this.context != null) {
                    contentDescriptionString = this.context.getString(com.calverex.smart.login.R.string.y0);
                }
                break;
            case "social_line":
                if (this.context != null) {
                    contentDescriptionString = this.context.getString(com.calverex.smart.login.R.string.z0);
                }
                break;
            case "social_qq":
                if (this.context != null) {
                    contentDescriptionString = this.context.getString(com.calverex.smart.login.R.string.A0);
                }
                break;
            case "social_wechat":
                if (this.context != null) {
                    contentDescriptionString = this.context.getString(com.calverex.smart.login.R.string.H0);
                }
                break;
            default:
                break;
        }
        imageView.setContentDescription(contentDescriptionString);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
