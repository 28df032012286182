/*
 * Lists GroupExprBean.GroupDetailBean entries. Each entry's device is looked up through
 * BusinessInjectManager's device provider, and its space name through a sub-space lookup. The
 * measured width of the device name plus the switch name decides the layout. If it is wider than
 * the holder's maxTextWidth, the name view shows the name and a bracketed space, and the switch
 * name moves to the sub text. Otherwise the name and switch name sit side by side, and the sub
 * text shows the space. Row 0 is dimmed and swallows touches. context and groups are public fields
 * that must be assigned before the list is shown.
 */
package com.calverex.smart.control.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.businessinject.api.bean.SubSpaceBean;
import com.calverex.smart.control.R;
import com.calverex.smart.control.bean.GroupExprBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.theme.ThingTheme;

import java.util.List;

public class PanelDeviceSwitvhAdapter extends RecyclerView.Adapter<PanelDeviceSwitvhAdapter.PanelMutilSwitchViewHolder> {


    public Context context;

    public List<GroupExprBean.GroupDetailBean> groups;


    @Override
    public int getItemCount() {
        // groups must be non-null before the RecyclerView asks for the count.
        return groups.size();
    }

    /**
     * Measures the pixel width that the view's current paint gives the text. It returns 0 if
     * measuring throws, which makes the text count as fitting.
     */
    public final float measureTextWidth(TextView v, String text) {
        try {
            float value = v.getPaint().measureText(text);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(PanelMutilSwitchViewHolder holder, int i) {
        // Theme colors are applied on every bind so that reused holders always carry them.
        PanelMutilSwitchViewHolder.getContainer(holder).setBackgroundColor(ThingTheme.INSTANCE.getB6());
        PanelMutilSwitchViewHolder.getNameView(holder).setTextColor(ThingTheme.INSTANCE.B3().getN2());
        PanelMutilSwitchViewHolder.getSwitchNameView(holder).setTextColor(ThingTheme.INSTANCE.B3().getN2());
        // Row 0 is drawn at 0.8 alpha. Other rows are reset to 1 because holders are reused.
        if (i == 0) {
            holder.itemView.setAlpha(0.8f);
        } else {
            holder.itemView.setAlpha(1);
        }
        GroupExprBean.GroupDetailBean group = groups.get(i);
        DeviceBean bean = BusinessInjectManager.getInstance().getDeviceProvider().getDeviceBean(group.getDevId());
        // If no device is found, the row shows the default drawable, an empty name and the switch
        // name, and hides the sub text.
        if (bean == null) {
            PanelMutilSwitchViewHolder.getIcon(holder).setImageResource(R.drawable.c);
            PanelMutilSwitchViewHolder.getSwitchNameView(holder).setVisibility(View.VISIBLE);
            PanelMutilSwitchViewHolder.getNameView(holder).setText("");
            PanelMutilSwitchViewHolder.getSwitchNameView(holder).setText(group.getSwitchName());
            PanelMutilSwitchViewHolder.getSubTextView(holder).setVisibility(View.GONE);
            PanelMutilSwitchViewHolder.getSubTextView(holder).setText("");
        } else {

            // A non-null, non-empty icon URL is parsed and loaded; otherwise the default drawable
            // is shown.
            if (bean.getIconUrl() != null && !bean.getIconUrl().isEmpty()) {
                Uri uri = Uri.parse(bean.getIconUrl());

                SimpleDraweeView simpleDraweeView = PanelMutilSwitchViewHolder.getIcon(holder);

                simpleDraweeView.setImageURI(uri);
            } else {
                PanelMutilSwitchViewHolder.getIcon(holder).setImageResource(R.drawable.c);
            }


            // A null result means the device has no space, and both branches below then show no
            // space text.
            SubSpaceBean subSpaceBean = BusinessInjectManager.getInstance().a().getSubSpaceByDevice(0L, bean.getDevId());
            // 自动换行:重新测量title 需要除去图标的宽度
            float titleNameLenght = measureTextWidth(PanelMutilSwitchViewHolder.getSwitchNameView(holder), bean.getName() + group.getSwitchName());
            String space = "";
            if (subSpaceBean == null) {
                space = "";
            } else {
                space = subSpaceBean.getSpaceName();
            }

            // Example: if maxTextWidth is 600 px and the name plus switch name measures 650 px,
            // the switch name moves to the sub text and the space is appended to the name in
            // brackets.
            if (titleNameLenght > holder.getMaxTextWidth()) {
                String spaceName = "";
                if (subSpaceBean != null) {
                    spaceName = "[" + subSpaceBean.getSpaceName() + "]";
                }
                PanelMutilSwitchViewHolder.getNameView(holder).setText(bean.getName() + spaceName);
                PanelMutilSwitchViewHolder.getSwitchNameView(holder).setVisibility(View.GONE);

                // In the wrapped layout, the sub text carries the switch name, so it is hidden
                // when that name is empty.
                if (TextUtils.isEmpty(group.getSwitchName())) {
                    PanelMutilSwitchViewHolder.getSubTextView(holder).setVisibility(View.GONE);
                } else {
                    PanelMutilSwitchViewHolder.getSubTextView(holder).setVisibility(View.VISIBLE);
                }
                PanelMutilSwitchViewHolder.getSubTextView(holder).setText(group.getSwitchName());
            } else {
                PanelMutilSwitchViewHolder.getSwitchNameView(holder).setVisibility(View.VISIBLE);
                PanelMutilSwitchViewHolder.getNameView(holder).setText(bean.getName());
                PanelMutilSwitchViewHolder.getSwitchNameView(holder).setText(group.getSwitchName());
                // In the side-by-side layout, the sub text carries the space name, so it is hidden
                // when no space was found.
                if (TextUtils.isEmpty(space)) {
                    PanelMutilSwitchViewHolder.getSubTextView(holder).setVisibility(View.GONE);
                } else {
                    PanelMutilSwitchViewHolder.getSubTextView(holder).setVisibility(View.VISIBLE);
                }
                PanelMutilSwitchViewHolder.getSubTextView(holder).setText(space);
            }
        }

        if (i == 0) {

            // The listener returns true, so every touch on row 0 is consumed and the row does not
            // respond to taps.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        } else {
            // The listener is cleared on other rows because a holder that once showed row 0 can be
            // reused for them.
            holder.itemView.setOnTouchListener(null);
        }
    }



    @Override
    public PanelMutilSwitchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(context).inflate(R.layout.t, viewGroup, false);
        PanelMutilSwitchViewHolder holder = new PanelMutilSwitchViewHolder(v);
        return holder;
    }


    /**
     * Computes maxTextWidth once, when the holder is created, and keeps it for every row the
     * holder later binds.
     */
    public class PanelMutilSwitchViewHolder extends RecyclerView.ViewHolder {

        public TextView subTextView;
        public TextView nameView;
        public SimpleDraweeView icon;
        public RelativeLayout container;
        public TextView switchNameView;
        public float maxTextWidth;

        public PanelMutilSwitchViewHolder(View v) {
            super(v);
            icon = (SimpleDraweeView) v.findViewById(R.id.h);
            subTextView = (TextView) v.findViewById(R.id.Y);
            nameView = (TextView) v.findViewById(R.id.U);
            container = (RelativeLayout) v.findViewById(R.id.w);
            switchNameView = (TextView) v.findViewById(R.id.Z);
            float imagePadding = v.getContext().getResources().getDimension(com.calverex.dimencompat.R.dimen.v);
            float nameMagin = v.getContext().getResources().getDimension(com.calverex.smart.base.R.dimen.m0);
            float mainPadding = v.getContext().getResources().getDimension(com.calverex.smart.base.R.dimen.s0);
            float txtPadding = v.getContext().getResources().getDimension(com.calverex.smart.base.R.dimen.n0);
            // The available width is the screen width minus four dimensions. For example, 1080 px
            // minus (48 + 12 + 32 + 16) gives 972 px.
            maxTextWidth = v.getContext().getResources().getDisplayMetrics().widthPixels - (imagePadding + nameMagin + mainPadding + txtPadding);

        }


        public float getMaxTextWidth() {
            return maxTextWidth;
        }


        public static RelativeLayout getContainer(PanelMutilSwitchViewHolder holder) {
            return holder.container;
        }


        public static TextView getNameView(PanelMutilSwitchViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getSwitchNameView(PanelMutilSwitchViewHolder holder) {
            return holder.switchNameView;
        }


        public static SimpleDraweeView getIcon(PanelMutilSwitchViewHolder holder) {
            return holder.icon;
        }

        public static TextView getSubTextView(PanelMutilSwitchViewHolder holder) {
            return holder.subTextView;
        }

    }

    public interface OnItemClickListener {

    }

}
