/*
 * Adapts a list of distance records to a RecyclerView, showing each as a centred TextView with its
 * value converted to the adapter's current unit and the unit text appended. setUnit and setData
 * replace state and trigger a full rebind. Tapping a row hands the converted value, not the stored
 * one, to the registered callback.
 */
package com.calverex.sensor.rangefinder.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.sensor.rangefinder.bean.distance.ThingRangeFinderDistanceBean;
import com.calverex.sensor.rangefinder.util.ThingUnitConversionUtils;

import java.util.ArrayList;
import java.util.List;

/** The distances the rangefinder measured, newest first, each shown in the page's unit. */
public class ThingSensorDistanceAdapter extends RecyclerView.Adapter<ThingSensorDistanceAdapter.Holder> {
    private List<ThingRangeFinderDistanceBean> data = new ArrayList<>();
    private String unit = "";
    private DistanceValueCallback distanceValueCallback;

    public interface DistanceValueCallback {
        void onValueItemClick(double distanceBeanValue);
    }

    public void setDistanceValueCallback(DistanceValueCallback callback) {
        this.distanceValueCallback = callback;
    }

    public void setUnit(String unit) {
        // A null unit becomes empty so rows never show a literal "null" suffix after the number.
        this.unit = unit == null ? "" : unit;
        notifyDataSetChanged();
    }

    public List<ThingRangeFinderDistanceBean> getData() {
        return data;
    }

    public void setData(ArrayList<ThingRangeFinderDistanceBean> list) {
        // The caller's list is kept by reference, and getData returns that same list, so outside
        // edits appear after the next notify.
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    private double valueInUnit(ThingRangeFinderDistanceBean bean) {
        // Records with no unit, or already in the page's unit, show their stored value
        // unconverted.
        if (bean.getUnit() == null || bean.getUnit().equals(unit)) {
            return bean.getValue();
        }
        // Other records go through a float and come back rounded to two decimals by the
        // conversion.
        return ThingUnitConversionUtils.convert(bean.getUnit(), unit, (float) bean.getValue());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12 density-independent pixels turned into pixels: at density 2 this gives 24px left and
        // right and 12px top and bottom.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF333333);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The value is computed once per bind and captured by the click lambda, so a tap reports
        // exactly what the row shows, e.g. text "12.5cm" reports 12.5.
        double value = valueInUnit(data.get(position));
        holder.text.setText(value + unit);
        // The listener is reset on every bind because holders are recycled; the callback field is
        // read at tap time, so it may be set after binding.
        holder.text.setOnClickListener(v -> {
            if (distanceValueCallback != null) {
                distanceValueCallback.onValueItemClick(value);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
