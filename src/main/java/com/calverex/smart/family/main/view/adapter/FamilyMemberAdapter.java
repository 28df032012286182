/*
 * Shows family members with circular avatars, names and optional account text, and reports row
 * taps to an OnItemClickListener. A member with no head URL gets the default avatar drawable,
 * swapped for a themed URI when the dynamic drawable service supplies one. A member with a URL
 * loads it, with the default as placeholder and error image. The list passed in is used as given,
 * and a null list shows no rows.
 */
package com.calverex.smart.family.main.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService;

import java.util.List;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.MemberViewHolder> {

    public Context context;
    public List<MemberBean> members;
    public OnItemClickListener itemClickListener;
    /**
     * Looked up by class name when the adapter is built; onBindViewHolder checks it for null.
     */
    public AbsDynamicDrawableService dynamicDrawableService = (AbsDynamicDrawableService) MicroContext.findServiceByName(AbsDynamicDrawableService.class.getName());
    
    public interface OnItemClickListener {
        void onItemClick(MemberBean member, int position);
    }
    
    public FamilyMemberAdapter(Context context, List<MemberBean> members) {
        this.context = context;
        this.members = members;
    }
    
    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        final MemberBean member = members.get(position);

        int defaultAvatarId = R.drawable.r;
        if (TextUtils.isEmpty(member.getHeadUrl())) {
            // 加载本地图片
            Object localImageObj = defaultAvatarId;
            // Without the service or a URI for this id, the plain resource id is loaded.
            if (dynamicDrawableService != null) {
                Uri newUri = dynamicDrawableService.getDrawableUri(defaultAvatarId);
                if (newUri != null) {
                    localImageObj = newUri;
                }
            }

            // The error image is the resource id, so a themed URI that fails to load still shows
            // the built-in avatar.
            Glide.with(context)
                    .load(localImageObj)
                    .error(defaultAvatarId)
                    .transform(new CircleCrop())
                    .into(holder.avatarView);
        } else {
            // 加载网络图片
            Glide.with(context)
                    .load(member.getHeadUrl())
                    .placeholder(defaultAvatarId)
                    .error(defaultAvatarId)
                    .transform(new CircleCrop())
                    .into(holder.avatarView);
        }

        holder.nameView.setText(member.getMemberName());
        // Visibility is set in both branches because recycled holders keep their last state.
        if (!TextUtils.isEmpty(member.getAccount())) {
            holder.accountView.setVisibility(View.VISIBLE);
            holder.accountView.setText(member.getAccount());
        } else {
            holder.accountView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition gives the row's position at tap time, which can differ
                    // from the bind-time position; the member is the one captured at bind.
                    itemClickListener.onItemClick(member, holder.getAdapterPosition());
                }
            }
        });
    }
    
    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberViewHolder(View.inflate(context, R.layout.J, null));
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    
    public final class MemberViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameView;
        public TextView accountView;
        public TextView tagView;
        public ImageView arrowView;
        
        /**
         * Every row gets the same background, and the tag and arrow views are hidden once here
         * because binding never shows them.
         */
        private MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.i0);
            nameView = itemView.findViewById(R.id.M0);
            accountView = itemView.findViewById(R.id.L0);
            tagView = itemView.findViewById(R.id.X1);
            arrowView = itemView.findViewById(R.id.Y);

            itemView.setBackgroundResource(R.drawable.k);
            tagView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }
    }
}
