/*
 * Shows voice types as icon-only rows and reports a tapped type to a listener. Each bind picks an
 * icon from the type code, shows it, and stores the same Drawable on the bean with setDrawable.
 * The object handed to ClickListener therefore carries the icon that was shown. The listener is
 * optional and is set after construction with setClickListener.
 */
package com.calverex.smart.ipc.camera.doorbellpanel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.panel.api.doorbell.bean.VoiceTypeBean;

import java.util.ArrayList;
import java.util.List;

public class DoorVoiceTypeAdapter extends RecyclerView.Adapter<DoorVoiceTypeAdapter.ViewHolder> {

    /**
     * The list starts empty, so a null list in the constructor leaves the adapter with zero rows
     * instead of a null field.
     */
    public List<VoiceTypeBean> voiceTypes = new ArrayList<>();
    public Context context;
    public ClickListener clickListener;

    public DoorVoiceTypeAdapter(@NonNull Context context, List<VoiceTypeBean> voiceTypes) {
        if (voiceTypes != null) this.voiceTypes = voiceTypes;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return voiceTypes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VoiceTypeBean voiceType = voiceTypes.get(position);
        // s1 is loaded first so that a type outside 0 to 4 still gets an icon; case 0 resolves to
        // the same resource.
        Drawable drawable = context.getResources().getDrawable(R.drawable.s1);

        // Pick the icon by voice type; unknown types keep the default icon
        switch (voiceType.getType()) {
            case 0:
                drawable = context.getResources().getDrawable(R.drawable.s1);
                break;
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.G1);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.n2);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.U1);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.t1);
                break;
            default:
                break;
        }
        holder.iconView.setImageDrawable(drawable);
        // Writing the icon back to the bean means the bean's drawable reflects its most recent
        // bind.
        voiceType.setDrawable(drawable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one registered after binding still
                // receives taps; with none registered, a tap does nothing.
                if (null != clickListener) clickListener.onVoiceTypeSelected(voiceType);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.n0, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.zf);
        }
    }

    /**
     * Register click listener
     *
     * @param clickListener Callback invoked on item click
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Click callback for voice type
     */
    public interface ClickListener {

        /**
         * Triggered when a voice type is selected
         *
         * @param voiceType Selected voice type
         */
        void onVoiceTypeSelected(VoiceTypeBean voiceType);
    }
}
