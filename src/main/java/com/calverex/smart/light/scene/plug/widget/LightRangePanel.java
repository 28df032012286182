/*
 * A panel that maps a two-thumb range seek bar onto a list of light points. Each point keeps a
 * weight, its relative place (0 to 1) between the current minimum and maximum. recalcWeights
 * derives the weights from the values, and applyValues derives the values back from the weights
 * while the thumbs move. setProgressList seeds the list, the bounds and the weights, so it must
 * run first and be given at least two points, because index 1 is read. applyEditMode sets the
 * bar's style, bounds and label for brightness, temperature or colour.
 */
package com.calverex.smart.light.scene.plug.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.light.scene.api.constant.LightSceneEditMode;
import com.calverex.smart.light.scene.plug.R;
import com.calverex.smart.light.scene.plug.data.LightProgressData;
import com.calverex.smart.uispecs.component.seekbar.LightRangeSeekBar;
import com.calverex.smart.uispecs.component.seekbar.enums.LightSeekBarStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * @description 区间调节面板组件
 */
public class LightRangePanel extends LightCommonPanel {
    /**
     * The one list that every method reads and rewrites in place, so listeners always receive this
     * same list object.
     */
    public final List<LightProgressData> progressList = new ArrayList<>();

    public LightRangeSeekBar seekBar;

    /**
     * Stays -1 until setProgressList or a thumb change assigns it, and then tracks the lowest
     * value across the points.
     */
    public float minValue = -1;

    public float maxValue = -1;

    public OnLightRangePanelListener listener;

    public TextView label;

    public LightRangePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onRangeReset() {
        // Only forwards the reset when a listener has been registered.
        if (listener != null) {
            listener.onRangeStart();
        }
    }

    @Override
    public void onDataCleared() {

    }

    /**
     * description 获取改变后所有点的数据集合
     *
     * @return 数组列表 {@link LightProgressData}
     */
    public List<LightProgressData> getProgressList() {
        return progressList;
    }

    /**
     * The bounds are seeded from the first two entries, so at least two points are needed. For
     * example, values 20, 50 and 80 give min 20, max 80 and dy 60, so the weights become 0, 0.5
     * and 1.
     */
    public final void recalcWeights() {
        minValue = progressList.get(0).getValue();
        maxValue = progressList.get(1).getValue();
        int quoy = progressList.size();
        for (int i = 0; i < quoy; i++) {
            LightProgressData data = progressList.get(i);
            if (data.getValue() > maxValue) {
                maxValue = data.getValue();
            }
            if (data.getValue() < minValue) {
                minValue = data.getValue();
            }
        }
        float dy = maxValue - minValue;
        // When every value is equal, dy is zero. Each weight is then set to 0 instead of being
        // divided by zero.
        if (dy == 0) {
            Iterator<LightProgressData> iterator = progressList.iterator();
            while (iterator.hasNext()) {
                iterator.next().weight = 0.0F;
            }
        } else {
            for (LightProgressData data : progressList) {
                data.weight = (data.getValue() - minValue) / dy;
                L.i("LightRangePanel", data.getKey() + ":weight:" + data.weight);
            }
        }
    }

    public void initView(Context context) {
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.I, this);
        ImageView icon = findViewById(R.id.Y);
        seekBar = findViewById(R.id.J0);
        label = findViewById(R.id.y2);
        // Both callbacks first rewrite every point's value from the thumb positions and only then
        // pass the list on. The listener sees updated values during a drag and again on release.
        seekBar.setOnRangeChangedListener(new LightRangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanging(LightRangeSeekBar view, float min, float max) {
                applyValues(min, max);
                listener.onRangeChanging(getProgressList());
            }

            @Override
            public void onRangeChanged(LightRangeSeekBar view, float min, float max) {
                applyValues(min, max);
                listener.onRangeChanged(getProgressList());
            }
        });
        icon.setOnClickListener(this::onIconClicked);
    }

    /**
     * Each point keeps its weight, so a drag only rescales values. For example, weights 0, 0.5 and
     * 1 with thumbs at 10 and 50 give dt 40 and values 10, 30 and 50.
     */
    public final void applyValues(float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        int countSize = progressList.size();
        // When the thumbs meet, every point takes that single value. Weights are then spread
        // evenly by position in a shuffled order, so a later drag pulls the points apart again.
        if (minValue == maxValue) {
            Collections.shuffle(progressList);
            for (int i = 0; i < countSize; i++) {
                progressList.get(i).setValue(minValue);
                // With three points the step is 1/2, giving weights 0, 0.5 and 1.
                progressList.get(i).weight = i * (1.0F / (countSize - 1));
            }
        } else {
            float dt = maxValue - minValue;
            L.i("LightRangePanel", "optValue::dt:" + dt);
            for (LightProgressData data : progressList) {
                L.i("LightRangePanel", data.getKey() + "optValue::dx:" + data.weight * dt);
                data.setValue(data.weight * dt + minValue);
            }
        }
    }

    /**
     * description 更新指定颗粒的数据
     *
     * @param key   颗粒key
     * @param value 改变后的value
     * @param sync  与点位的同步标记匹配
     */
    public void updateProgress(@Nullable String key, int value, boolean sync) {
        if (key == null) {
            return;
        }
        for (int i = 0; i < progressList.size(); i++) {
            LightProgressData progress = progressList.get(i);
            // The sync flag decides which copy of the key is updated. Only points whose isSync()
            // matches the flag and whose key equals the given key are changed.
            if (!sync && !progress.isSync() && progress.getKey().equals(key)) {
                // The stored bounds can only widen here. recalcWeights below then rescans all
                // values and replaces both bounds anyway.
                if (value < minValue) {
                    minValue = value;
                }
                if (value > maxValue) {
                    maxValue = value;
                }
                progress.setValue(value);
            }
            if (sync && progress.isSync() && progress.getKey().equals(key)) {
                if (value < minValue) {
                    minValue = value;
                }
                if (value > maxValue) {
                    maxValue = value;
                }
                progress.setValue(value);
            }
        }
        recalcWeights();
        // The thumbs are moved to the recomputed span so that the bar matches the points.
        syncSeekBar(minValue, maxValue);
    }

    /**
     * description 切换编辑模式
     */
    public void applyEditMode(LightSceneEditMode lightSceneEditMode) {
        // The same layout params are reapplied after the switch, which makes the view request a
        // new layout for the restyled bar.
        ViewGroup.LayoutParams params = getLayoutParams();
        switch (lightSceneEditMode) {
            case BRIGHT:
                seekBar.setCurrentStyle(LightSeekBarStyle.BRIGHT);
                // Brightness runs 1 to 100 and temperature runs 0 to 100, while colour uses 0 to
                // 360.
                seekBar.setRange(1F, 100.0F);
                label.setText(R.string.m0);
                break;
            case TEMP:
                seekBar.setCurrentStyle(LightSeekBarStyle.TEMP);
                seekBar.setRange(0.0F, 100.0F);
                label.setText(R.string.n0);
                break;
            case COLOUR:
                seekBar.setCurrentStyle(LightSeekBarStyle.COLOUR);
                seekBar.setRange(0.0F, 360F);
                label.setText(R.string.o0);
                break;
        }
        setLayoutParams(params);
    }

    public final void sortProgressList(List<LightProgressData> list) {
        // Sorts in ascending order of value, which is the order recalcWeights relies on for the
        // caller's view of low to high.
        Collections.sort(list, (o1, o2) -> {
            if (o1.getValue() > o2.getValue()) {
                return 1;
            }
            return -1;
        });
    }

    /**
     * 同步进度条的进度
     */
    public void syncSeekBar(float minValue, float maxValue) {
        // Places both thumbs at once, the lower at minValue and the upper at maxValue.
        seekBar.setProgress(minValue, maxValue);
    }

    private void onIconClicked(View view) {
        closePanel();
    }

    public void setOnLightRangePanelListener(OnLightRangePanelListener listener) {
        this.listener = listener;
    }

    public interface OnLightRangePanelListener {
        /**
         * description 滑块移动时触发
         *
         * @param progressList 点位集合
         */
        void onRangeChanging(List<LightProgressData> progressList);

        /**
         * description 松开滑块时触发
         *
         * @param progressList 点位集合
         */
        void onRangeChanged(List<LightProgressData> progressList);

        /**
         * description 关闭面板时触发
         */
        void onRangeStart();
    }

    /**
     * description 设置所有的关键值，按等级排列
     *
     * @param progressList 所有点位数据
     */
    public void setProgressList(List<LightProgressData> progressList) {
        // The caller's entries are copied into the panel's own list. The loop below scans the
        // caller's list, which holds the same entries, to find the bounds.
        this.progressList.clear();
        this.progressList.addAll(progressList);
        minValue = progressList.get(0).getValue();
        maxValue = progressList.get(1).getValue();
        for (int i = 0; i < progressList.size(); i++) {
            LightProgressData data = progressList.get(i);
            if (data.getValue() > maxValue) {
                maxValue = data.getValue();
            }
            if (data.getValue() < minValue) {
                minValue = data.getValue();
            }
        }
        // Points that all share one value are shuffled and spread evenly, as in applyValues.
        // Otherwise they are sorted and their weights derived from their values.
        if (minValue == maxValue) {
            Collections.shuffle(this.progressList);
            for (int i = 0; i < this.progressList.size(); i++) {
                this.progressList.get(i).setValue(minValue);
                this.progressList.get(i).weight = i * (1.0F / (this.progressList.size() - 1));
            }
        } else {
            sortProgressList(this.progressList);
            recalcWeights();
        }
        // Finally the thumbs are placed at the lowest and highest point values.
        syncSeekBar(minValue, maxValue);
    }
}
