/*
 * Binds FamilyItem lists to the family popup's RecyclerView through a single adapter delegate, so
 * every row uses the same item layout. Each inflated row gets the click listener passed in by the
 * owner. bind stores the item as the row's tag so that listener can tell which family was tapped.
 * Rows show the title, a chosen marker, a status text for dealStatus 1 and an icon for home modes
 * 1 and 2.
 */
package com.calverex.smart.familylist.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.calverex.smart.familylist.ui.R;
import com.calverex.smart.familylist.ui.bean.FamilyItem;

import java.util.List;

public class HomeFamilyAdapter extends ListDelegationAdapter<List<FamilyItem>> {

    public HomeFamilyAdapter(Context context, View.OnClickListener clickListener) {
        // delegatesManager comes from ListDelegationAdapter; with one delegate registered,
        // FamilyDelegate handles every position.
        delegatesManager.addDelegate(new FamilyDelegate(context, clickListener));
    }

    public static class FamilyDelegate extends AdapterDelegate<List<FamilyItem>> {

        public final LayoutInflater inflater;
        public final View.OnClickListener clickListener;

        public FamilyDelegate(Context context, View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getLayoutResId() {
            return R.layout.familyItemLayout;
        }

        public RecyclerView.ViewHolder createViewHolder(View item) {
            return new FamilyItemViewHolder(item);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
            // Inflated against the parent but not attached, so RecyclerView can add it itself. The
            // listener set here stays with the view across rebinds, because only the tag changes.
            View contentView = inflater.inflate(getLayoutResId(), parent, false);
            contentView.setOnClickListener(clickListener);
            return createViewHolder(contentView);
        }

        @Override
        public boolean isForViewType(@NonNull List<FamilyItem> items, int position) {
            // Only a null entry fails this check, since instanceof is false for null and the list
            // is typed as FamilyItem.
            Object item = items.get(position);
            return item instanceof FamilyItem;
        }

        @Override
        public void onBindViewHolder(@NonNull List<FamilyItem> items, int position,
                                     @NonNull RecyclerView.ViewHolder holder,
                                     @NonNull List<Object> payloads) {
            FamilyItem itemBean = items.get(position);
            FamilyItemViewHolder viewHolder = (FamilyItemViewHolder) holder;
            viewHolder.bind(itemBean);
        }
    }

    public static class FamilyItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView chosenIcon;
        public TextView titleView;
        public TextView statusView;
        public ImageView modeIcon;

        public FamilyItemViewHolder(@NonNull View itemView) {
            super(itemView);
            chosenIcon = itemView.findViewById(R.id.chosenIcon);
            titleView = itemView.findViewById(R.id.titleView);
            statusView = itemView.findViewById(R.id.statusView);
            modeIcon = itemView.findViewById(R.id.modeIcon);
        }

        /**
         * Maps the status to a string resource, with -1 meaning no text: 1 gives the status text,
         * while 0 or any other value gives -1.
         */
        public int getStatusResId(FamilyItem itemBean) {
            int resId=-1;
            switch (itemBean.getDealStatus()) {
                case 0:
                    break;
                case 1:
                    resId= R.string.dealStatusText;
                    break;
                default:
            }
            return resId;
        }

        public void bind(FamilyItem item) {
            itemView.setTag(item);
            titleView.setText(item.getTitle());
            // The null check lets the row layout omit the chosen icon; INVISIBLE, unlike GONE,
            // keeps the icon's space in the layout.
            if (chosenIcon !=null) {
                chosenIcon.setVisibility(item.isChoosed() ? View.VISIBLE : View.INVISIBLE);
            }
            int statusResId = getStatusResId(item);
            // Example: status 1 shows the status view with its text; status 0 returns -1 and hides
            // the view with GONE.
            if (statusResId==-1) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(statusResId);
            }
            int modeId = item.getHomeMode();
            // Modes 1 and 2 pick their icons; any other mode hides the icon, which also clears a
            // recycled row that last showed one.
            switch (modeId) {
                case 1:
                    modeIcon.setVisibility(View.VISIBLE);
                    modeIcon.setImageResource(R.drawable.homeModeIcon1);
                    break;
                case 2:
                    modeIcon.setVisibility(View.VISIBLE);
                    modeIcon.setImageResource(R.drawable.homeModeIcon2);
                    break;
                default:
                    modeIcon.setVisibility(View.GONE);
            }
        }
    }
}
