/*
 * Maps a device value to a stepped ColorSeekBar and back, keeping the bar's fill, icon tints and
 * value text in step. applyValue converts an incoming integer to a percentage for bean types 2 and
 * 3, turns it into a step count and sets the bar. Every bar change ends in applyProgress, which
 * refreshes the fill level, icon tints, the bean's current value and the text. getData reverses
 * the mapping. The forward flag flips at either end of the range and changes how progressToValue
 * counts steps.
 */
package com.calverex.smart.device.list.dp.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.smart.dp.extended.MessageTranslator;
import com.calverex.smart.dp.parser.api.IDpParser;
import com.calverex.smart.uispecs.component.dialog.IDialogListener;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean;
import com.calverex.smart.uispecs.component.progress.ColorSeekBar;
import com.calverex.smart.uispecs.component.shortcutview.IShortcutContentManager;
import com.calverex.smart.uispecs.component.util.PercentUtils;
import com.calverex.smart.uispecs.component.util.TempUnitTransferUtils;

import java.util.Formatter;
import java.util.Locale;

class CustomContentProgressManager extends IShortcutContentManager {
    public int progressValue;
    public ColorSeekBar seekBar;
    public TextView valueText;
    public ImageView minIcon;
    public ImageView maxIcon;
    public NewStyleDpDrawable dpDrawable;

    public int limit;
    /**
     * Must not be 0, since toStepCount divides by it.
     */
    public int stepSize;
    /**
     * Subtracted before a value becomes steps and added back in getData and in the displayed text.
     */
    public int offset;
    public int valueType;

    public String unit;
    public String altUnit;
    public int decimals = 0;
    public boolean forward;
    public IDialogListener listener;
    public int confirmIndex;
    public int activeColor;
    public int edgeColor;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public int stepCount;
    public StringBuilder formatBuilder;
    public Formatter formatter;

    public ContentTypeSeekBarBean bean;

    @Override
    public void applyValue(Object value, IDpParser parser) {
        if (value instanceof Integer) {
            Integer current = (Integer) value;
            progressValue = current;
            bean.setCurrent(current);
            if (bean.getType() == 0) {
                valueType = bean.getType();
            } else {
                // Any non-zero type is shown as a percentage
                valueType = 1;
                if (bean.getType() == 2) {
                    progressValue = PercentUtils.toPercent(bean.getCurrent(), bean.getMin(), bean.getMax());
                } else if (bean.getType() == 3) {
                    progressValue = PercentUtils.toPercentFromOne(bean.getCurrent(), bean.getMin(), bean.getMax());
                }
            }
            // Steps round up: with offset 10 and stepSize 5, a value of 23 gives 13, and 13 / 5 =
            // 2 plus 1 for the remainder makes 3 steps.
            int progress = toStepCount(progressValue - offset);
            // SeekBar does not report an unchanged progress, so applyProgress is called directly
            // to refresh the text and the bean.
            if (seekBar.getProgress() != progress) {
                seekBar.setProgress(progress);
            } else {
                applyProgress(progress);
            }
        }
    }

    @Override
    public Object getData() {
        // Example: forward, stepSize 5, progress 3 and offset 10 give 15 + 10 = 25; types 2 and 3
        // then turn that percentage back into the bean's range.
        int value = progressToValue(seekBar.getProgress()) + offset;
        if (bean.getType() == 2) {
            value = PercentUtils.fromPercent(value, bean.getMin(), bean.getMax());
        } else if (bean.getType() == 3) {
            value = PercentUtils.fromPercentFromOne(value, bean.getMin(), bean.getMax());
        }
        return value;
    }

    public final int toStepCount(int value) {
        return value / stepSize + (value % stepSize == 0 ? 0 : 1);
    }

    /**
     * A MessageTranslator text for bean.getCurrent wins over the number, which is why
     * applyProgress updates the bean before calling this.
     */
    public final String formatValue(int value) {
        if (bean instanceof MessageTranslator) {
            String tip = ((MessageTranslator) bean).a(bean.getCurrent());
            if (tip != null) {
                return tip;
            }
        }

        String out;
        if (valueType == 1) {
            // Percent values are shown as whole numbers, and this also overwrites the decimals
            // field for later calls.
            decimals = 0;
        }
        //数值格式
        String pattern;
        if (decimals == 0) {
            pattern = "%d";
        } else {
            pattern = "%." + decimals + "f";
        }

        // The Formatter appends to formatBuilder, so the buffer is cleared before reuse; a new
        // Formatter is made only on first use or after the default locale changes.
        if (formatter != null && formatter.locale().equals(Locale.getDefault())) {
            formatBuilder.setLength(0);
        } else {
            int length = pattern.length() + String.valueOf(stepCount).length();
            if (formatBuilder == null) {
                formatBuilder = new StringBuilder(length);
            } else {
                formatBuilder.ensureCapacity(length);
            }
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        }

        if (decimals == 0) {
            out = formatter.format(pattern, value).toString();
        } else {
            out = formatter.format(pattern, PercentUtils.scaleDown(value, decimals)).toString();
        }

        //单位处理
        if (valueType == 1) {
            out = out + "%";
        } else if (unit != null && !TextUtils.isEmpty(unit)) {
            out = out + unit;
        }

        // A non-empty altUnit replaces the whole text, including any % sign, with the value
        // converted from unit.
        if (!TextUtils.isEmpty(altUnit)) {
            out = TempUnitTransferUtils.transfer(unit, altUnit, value + "", decimals) + altUnit;
        }

        return out;
    }

    /**
     * Forward counts up from 0 and caps at limit; backward counts down from limit and floors at 0.
     * With limit 98, stepSize 5, bar max 20 and progress 3, forward gives 15 and backward gives 98
     * - 17 * 5 = 13.
     */
    public final int progressToValue(int progress) {
        int value = 0;
        if (forward) {
            value = progress * stepSize;
            if (value > limit) {
                value = limit;
            }
        } else {
            value = limit - (seekBar.getMax() - progress) * stepSize;
            if (value < 0) {
                value = 0;
            }
        }
        return value;
    }

    /**
     * At either end only the icon at that end is tinted with edgeColor, and the other icon keeps
     * its earlier tint.
     */
    public final void updateColorFilter(int value) {
        if (minIcon == null || maxIcon == null) {
            return;
        }
        if (value == 0) {
            minIcon.setColorFilter(edgeColor, PorterDuff.Mode.SRC_IN);
        } else if (value == stepCount - offset) {
            maxIcon.setColorFilter(edgeColor, PorterDuff.Mode.SRC_IN);
        } else {
            minIcon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
            maxIcon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Sets the level, 0 to 10000, of the second layer, adding the thumb's share of the track
     * scaled by the part not yet filled. With max 10, progress 5, a 400 px track and a 40 px
     * thumb, the level is 5000 + 1000 * 0.5 = 5500; at max it is 10000.
     */
    public final void updateDrawableLevel() {
        int max = seekBar.getMax();

        int progress = seekBar.getProgress();
        if (seekBar.getProgressDrawable() instanceof LayerDrawable) {
            LayerDrawable drawable = (LayerDrawable) seekBar.getProgressDrawable();
            if (drawable.getNumberOfLayers() > 1) {
                Drawable clip = drawable.getDrawable(1);
                float percent = progress * 1.0f / max;
                int w = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                int tw = seekBar.getThumb().getIntrinsicWidth() - seekBar.getThumbOffset() * 2;
                float thumbPercent = tw * 1.0f / w;
                float gap = 1f - percent;
                int level = Math.round(percent * 10000 + thumbPercent * 10000 * gap);
                clip.setLevel(level);
            }
        }
    }

    /**
     * Reaching limit or 0 reverses forward, so later steps are measured from the other end.
     */
    public final void applyProgress(int progress) {
        int value = progressToValue(progress);
        if (value == limit) {
            forward = false;
        } else if (value == 0) {
            forward = true;
        }
        updateDrawableLevel();
        updateColorFilter(value);

        bean.setCurrent((Integer) getData());
        // The current object stays null while the value equals the bean's first value.
        if (bean.getFirst() != (int) getData()) {
            bean.setCurrentObject(getData());
        } else {
            bean.setCurrentObject(null);
        }

        showText(formatValue(value + offset));
    }

    /**
     * Text goes to valueText if set, else to dpDrawable; if neither is set, the text is dropped.
     */
    public final void showText(String text) {
        if (valueText != null) {
            valueText.setText(text);
        } else {
            if (dpDrawable != null) {
                dpDrawable.d(text);
            }
        }
    }

    protected CustomContentProgressManager() {
        super(null, 0, null);
    }
}
