/*
 * Drives a stepped seek bar, with optional plus and minus buttons and a value label, that edits
 * one integer data point in a shortcut panel. Values pass through three scales. The first is the
 * device value held by the bean. The second is an offset from min on the displayed scale, which is
 * raw for bean type 0 and percent for types 2 and 3. The third is the seek bar progress, which
 * counts steps and may be mirrored when reversal is set. progressToValue and
 * progressToValueInverse convert between progress and offset, and getData turns the bar position
 * back into a device value. applyProgress pushes each change into the bean, the icon tints, the
 * progress drawable and the label. A translate rule from a data point service, possibly refreshed
 * asynchronously, can take over the label text, hide the buttons and switch on reversal.
 */
package com.calverex.smart.uispecs.component.shortcutview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.dp.extended.AbsExtendedDpService;
import com.calverex.smart.dp.extended.RuleChangeCallback;
import com.calverex.smart.dp.extended.bean.DpTranslateRule;
import com.calverex.smart.dp.parser.api.IDpParser;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.R;
import com.calverex.smart.uispecs.component.dialog.IDialogListener;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean;
import com.calverex.smart.uispecs.component.dialog.style.NewStyleDpDrawable;
import com.calverex.smart.uispecs.component.progress.ColorSeekBar;
import com.calverex.smart.uispecs.component.util.DisplayUtil;
import com.calverex.smart.uispecs.component.util.EaaUtils;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.uispecs.component.util.PercentUtils;
import com.calverex.smart.uispecs.component.util.TempUnitTransferUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class ContentProgressManager extends IShortcutContentManager {
    /**
     * Read by formatValue for the label and by updateVisibility; stays null when the bean has a
     * custom rule or when no service, biz id or code is available.
     */
    public DpTranslateRule translateRule;
    public AbsExtendedDpService dpService;
    public ColorSeekBar seekBar;
    /**
     * Enabled and disabled tints for the plus and minus icons, taken from the theme once at
     * construction.
     */
    public final int primaryColor;
    public final int disabledColor;
    public ImageView minusButton;
    public ImageView plusButton;
    public TextView valueText;
    /**
     * Buffer and formatter are reused between formatValue calls and rebuilt only when the default
     * locale changes.
     */
    public StringBuilder formatBuilder;
    public Formatter formatter;
    public NewStyleDpDrawable dpDrawable;
    public IDialogListener listener;
    public ContentTypeSeekBarBean bean;
    /**
     * Sent as the first argument of every onConfirm call.
     */
    public int position = -1;
    /**
     * 0 for raw values, 1 for the percent types; 1 makes formatValue drop decimals and append a
     * percent sign.
     */
    public int valueType = 0;
    /**
     * min and max hold the displayed scale: the bean's bounds for type 0, or 0..100 and 1..100 for
     * types 2 and 3.
     */
    public int max = 0;
    public int min = 0;
    public int step = 1;
    public int scale = 0;
    public String unit = "";
    public String targetUnit = "";
    /**
     * Value on the displayed scale, so a percent for types 2 and 3.
     */
    public int current;
    /**
     * Width of the displayed scale, max minus min; offsets run from 0 to range.
     */
    public int range = 0;
    /**
     * Which end the step grid is anchored to: true counts steps up from 0, false counts them down
     * from range; applyProgress flips it whenever either end is reached.
     */
    public boolean forward = true;
    /**
     * When true, the step count is passed through PercentUtils.reverse on the way to and from
     * progress.
     */
    public boolean reversal = false;
    /**
     * Kept in a field because the same instance is handed to dpService.registerRuleChangeCallback.
     */
    public RuleChangeCallback ruleChangeCallback;

    public ContentProgressManager(Context context, ContentTypeSeekBarBean contentTypeBean, IDialogListener listener) {
        // getLayoutRes is static so the layout can be chosen as an argument to super, before the
        // bean field is set.
        super(context, getLayoutRes(contentTypeBean), null);
        this.bean = contentTypeBean;
        this.listener = listener;
        this.position = contentTypeBean.getPosition();
        this.primaryColor = ThingTheme.INSTANCE.B4().getN3();
        this.disabledColor = ThingTheme.INSTANCE.disableColor(primaryColor);
        // The rule is resolved before initViews because the first formatted label and
        // updateVisibility inside initViews read translateRule.
        initDpTranslateRule();
        initViews();
    }

    /**
     * Takes an offset: at 0 only minus is greyed, at max minus min only plus is greyed, and any
     * value in between gives both the primary colour.
     */
    private void updateIconTint(int progress) {
        if (minusButton != null && plusButton != null) {
            if (progress == 0) {
                minusButton.setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);
            } else if (progress == max - min) {
                plusButton.setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);
            } else {
                minusButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                plusButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Sets the level of layer 1 of a layered progress drawable so the filled part ends under the
     * thumb; single-layer or non-layered drawables are left as they are.
     */
    private void updateProgressDrawable() {
        int max = seekBar.getMax();
        int progress = seekBar.getProgress();

        if (seekBar.getProgressDrawable() instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
            if (layerDrawable.getNumberOfLayers() <= 1) return;
            Drawable drawable = layerDrawable.getDrawable(1);

            float ratio = (1.0f * progress / max);
            int width = seekBar.getWidth() - seekBar.getPaddingLeft()
                    - seekBar.getPaddingRight();
            // Level is round(inner thumb width / track width × 10000 × (1 − ratio) + 10000 ×
            // ratio); with a 40 px thumb, 10 px offset, 200 px track and progress 2 of 4, 1000 ×
            // 0.5 + 5000 gives 5500, while progress 0 gives 1000 and full gives 10000.
            int rightRatio =
                    Math.round(1.0f * (seekBar.getThumb().getIntrinsicWidth()
                            - seekBar.getThumbOffset()
                            * 2) / (width) * 10000 * (1 - ratio)
                            + 10000 * ratio);

            drawable.setLevel(rightRatio);
        }

    }

    /**
     * Runs after each layout pass, when the bar and the container have real widths, so the
     * drawable level is recomputed and the label is capped at the container width minus 126 dp.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateProgressDrawable();
            int maxWidth = a.getWidth() - DisplayUtil.dp2px(a.getContext(), 126.0f);
            if (valueText != null) {
                valueText.setMaxWidth(maxWidth);
            }
        }
    };

    private void initViews() {
        plusButton = (ImageView) a.findViewById(R.id.R);
        minusButton = (ImageView) a.findViewById(R.id.B);
        valueText = (TextView) a.findViewById(R.id.A1);
        ImageView iconImageView = (ImageView) a.findViewById(R.id.A);
        seekBar = (ColorSeekBar) a.findViewById(R.id.U0);

        // With both a progress and an icon resource, they are wrapped in a NewStyleDpDrawable,
        // which also takes the label text when the layout has no value view; a progress resource
        // alone replaces only the progress drawable.
        if (bean.getProgress() > 0 && bean.getIcon() > 0) {
            Drawable progressDrawable = ContextCompat.getDrawable(b.get(), bean.getProgress());
            Drawable thumb = ContextCompat.getDrawable(b.get(), bean.getIcon());
            dpDrawable = new NewStyleDpDrawable(b.get(), progressDrawable, thumb);
            seekBar.setProgressDrawable(dpDrawable);
        } else if (bean.getProgress() > 0) {
            Drawable progressDrawable = ContextCompat.getDrawable(b.get(), bean.getProgress());
            seekBar.setProgressDrawable(progressDrawable);
        }
        if (iconImageView != null && bean.getIcon() > 0) {
            iconImageView.setImageResource(bean.getIcon());
        }
        // A step below 1 becomes 1, so the divisions and modulo by step below never see zero.
        step = bean.getStep();
        if (step < 1) {
            step = 1;
        }
        scale = bean.getScale();
        targetUnit = bean.getTargetUnit();
        max = bean.getMax();
        min = bean.getMin();
        current = bean.getCurrent();
        unit = bean.getUnit();
        reversal = bean.isReversal();
        // Type 0 uses the bean's raw min, max and step. Types 2 and 3 are rescaled to percent with
        // min 0 or 1 and max 100, and getData() converts back to device units.
        if (bean.getType() == 0) {
            valueType = bean.getType();
        } else {
            // percent-based types are shown on a 0..100 (or 1..100) scale
            valueType = 1;
            // Percent types always move one percent per step, whatever step the bean gives.
            step = 1;
            if (bean.getType() == 2) {
                max = 100;
                min = 0;
                current = PercentUtils.toPercent(bean.getCurrent(), bean.getMin(), bean.getMax());
            } else if (bean.getType() == 3) {
                max = 100;
                min = 1;
                current = PercentUtils.toPercentFromOne(bean.getCurrent(), bean.getMin(), bean.getMax());
            }
        }
        // Type 3, for example, gives min 1, max 100 and range 99, and with step 1 a bar max of 99.
        range = max - min;
        seekBar.setMax(getMaxProgress());
        setValueText(formatValue(current));
        // The layout listener is removed again on detach, so the tree observer stops calling it.
        a.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        a.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                a.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Confirmation goes out when the finger lifts, not on each progress change, and
                // only to a ConfirmReturnListener.
                if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                    ((FamilyDialogUtils.ConfirmReturnListener) listener).onConfirm(position, getData());
                }
            }
        });

        if (plusButton != null && minusButton != null) {
            plusButton.setVisibility(View.VISIBLE);
            minusButton.setVisibility(View.VISIBLE);

            if (bean.getIconResourceId() != null
                    && bean.getIconResourceId().length > 1) {
                plusButton.setImageResource(bean.getIconResourceId()[1]);
                minusButton.setImageResource(bean.getIconResourceId()[0]);
            }

            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setProgress clamps to 0..max and fires onProgressChanged, and with it
                    // applyProgress, only on a real change; onConfirm is sent on every click, even
                    // at a bound.
                    seekBar.setProgress(seekBar.getProgress() + 1);
                    if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                        ((FamilyDialogUtils.ConfirmReturnListener) listener).onConfirm(position, getData());
                    }
                }
            });

            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBar.setProgress(seekBar.getProgress() - 1);
                    if (listener != null && listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
                        ((FamilyDialogUtils.ConfirmReturnListener) listener).onConfirm(position, getData());
                    }
                }
            });
        }
        // updateVisibility runs before the first setProgress because it may switch reversal on,
        // which progressToValueInverse reads.
        updateVisibility();
        seekBar.setProgress(progressToValueInverse(current - min));
        // Called directly because setProgress fires no callback when the progress is unchanged,
        // for example a starting offset of 0.
        applyProgress(seekBar.getProgress());
    }

    /**
     * Converts progress to an offset, updates forward, the drawable and the tints, then stores the
     * device value in the bean and refreshes the label.
     */
    private void applyProgress(int progress) {
        progress = progressToValue(progress);

        // With range 10 and step 3 (bar max 4), progress 3 and 4 give offsets 9 and 10 going up;
        // reaching 10 makes forward false, so progress 3, 2, 1 and 0 then give 7, 4, 1 and 0
        // (clamped from −2), and 0 makes forward true again.
        if (progress == range) {
            forward = false;
        } else if (progress == 0) {
            forward = true;
        }
        updateProgressDrawable();
        updateIconTint(progress);
        // getData always returns an Integer, so this cast holds.
        Integer value = (Integer) getData();
        int intValue = value;
        bean.setCurrent(intValue);
        // currentObject carries the value only while it differs from the bean's first value;
        // returning to it clears currentObject to null.
        if (bean.getFirst() != intValue) {
            bean.setCurrentObject(value);
        } else {
            bean.setCurrentObject(null);
        }
        // The label shows the displayed scale (offset plus min), not the device value.
        setValueText(formatValue((reversal ? (PercentUtils.reverse(progress, range)) : progress) + min));
    }

    /**
     * Without a value text view the text goes to the combined drawable; with neither, it is
     * dropped.
     */
    private void setValueText(String text) {
        if (valueText != null) {
            valueText.setText(text);
        } else {
            if (dpDrawable != null) {
                dpDrawable.d(text);
            }
        }
    }

    @Override
    public void applyValue(Object o, IDpParser iDpParser) {
        // Takes a device value and ignores anything that is not an Integer; for percent types the
        // value becomes a percent before it is turned into progress.
        if (o instanceof Integer) {
            Integer value = (Integer) o;
            current = value;
            bean.setCurrent(value);

            if (bean.getType() == 0) {
                valueType = bean.getType();
            } else {
                valueType = 1;
                if (bean.getType() == 2) {
                    current = PercentUtils.toPercent(bean.getCurrent(), bean.getMin(), bean.getMax());
                } else if (bean.getType() == 3) {
                    current = PercentUtils.toPercentFromOne(bean.getCurrent(), bean.getMin(), bean.getMax());
                }
            }
            int progress = progressToValueInverse(current - min);
            // A changed progress reaches applyProgress through the seek bar listener; an equal one
            // would fire nothing, so applyProgress is called here so the bean and label still
            // refresh.
            if (this.seekBar.getProgress() != progress) {
                this.seekBar.setProgress(progress);
            } else {
                applyProgress(progress);
            }
        }
    }

    /**
     * Returns the device-unit value: the offset, passed through PercentUtils.reverse when reversal is
     * set, plus min, then mapped back from percent for types 2 and 3. The result is always an
     * Integer, and applyProgress relies on that cast.
     */
    @Override
    public Object getData() {
        int value1 = progressToValue(seekBar.getProgress());
        int value = (reversal ? (PercentUtils.reverse(value1, range)) : value1) + min;
        if (bean.getType() == 2) {
            value = PercentUtils.fromPercent(value, bean.getMin(), bean.getMax());
        } else if(bean.getType() == 3) {
            value = PercentUtils.fromPercentFromOne(value, bean.getMin(), bean.getMax());
        }
        return value;
    }

    /**
     * Going up, offset is progress × step capped at range; going down, it is range − (bar max −
     * progress) × step floored at 0, so steps line up with whichever end was last reached.
     */
    private int progressToValue(int progress) {
        int value;
        if (forward) {
            value = progress * step;
            if (value > range) value = range;
        } else {
            value = range - ((seekBar.getMax() - progress) * step);
            if (value < 0) value = 0;
        }
        return value;
    }

    private int progressToValueInverse(int value) {
        // Division rounds up: value 7 with step 3 gives 2 + 1 = 3 steps; with reversal the count
        // is then passed through PercentUtils.reverse against the bar max.
        int progress = value / step + ((value % step == 0) ? 0 : 1);
        new StringBuilder().append("calculateSeekBarProgressByStep:").append(progress);
        if (reversal) {
            int rate = (PercentUtils.reverse(progress, getMaxProgress()));
            return rate;
        } else {
            return progress;
        }
    }

    /**
     * Number of steps covering range, rounded up: range 10 with step 3 is 3 remainder 1, so 4;
     * step 1 returns range itself.
     */
    public final int getMaxProgress() {
        if (step < 1) {
            step = 1;
        }
        if (step == 1) {
            return range;
        } else {
            int temp = range / step;
            temp = (range % step == 0) ? temp : (temp + 1);
            return temp;
        }
    }

    /**
     * uiStyle 1 always gets one layout; any other style picks between two by EaaUtils.a().
     */
    public static int getLayoutRes(ContentTypeSeekBarBean contentTypeBean) {
        boolean isEaa = EaaUtils.a();
        if (contentTypeBean.getUiStyle() == 1) {
            return R.layout.H;
        } else {
            return isEaa ? R.layout.G : R.layout.F;
        }
    }

    /**
     * A translate rule is looked up only when the bean has no custom one. getTranslateRule is tried
     * first, and getDefaultTranslateRule, built with the bean's min and max, is the fallback.
     */
    private void initDpTranslateRule() {
        if (bean.getiTypeCustomTranslateRule() == null) {
            dpService = (AbsExtendedDpService) MicroContext.findServiceByName(AbsExtendedDpService.class.getName());
            // Without the service, a biz id or a code, translateRule stays null and formatValue
            // falls back to the option list or number formatting.
            if (dpService != null && !TextUtils.isEmpty(bean.getBizId())
                    && !TextUtils.isEmpty(bean.getCode())) {
                translateRule = dpService.getTranslateRule(bean.getBizId(), bean.getCode());
                if (translateRule == null) {
                    translateRule = dpService.getDefaultTranslateRule(bean.getBizId(), bean.getCode(), bean.getMin(), bean.getMax());
                }
                new StringBuilder().append("local dpTranslateRule ").append(translateRule == null);
                // Only beans flagged for asynchronous updates listen for rule changes; the rest
                // keep the rule found above.
                if (bean.isAsyncUpdateTranslateRule()) {
                    ruleChangeCallback = new RuleChangeCallback() {
                        @Override
                        public void onRuleChanged(@NonNull String devId, @Nullable DpTranslateRule fromRule, @Nullable DpTranslateRule toRule) {

                        }

                        @Override
                        public void onComplete(@NonNull String devId) {
                            // Once fetching completes, the rule is read again with the same
                            // fallback as the first lookup.
                            translateRule = dpService.getTranslateRule(bean.getBizId(), bean.getCode());
                            if (translateRule == null) {
                                translateRule = dpService.getDefaultTranslateRule(bean.getBizId(), bean.getCode(), bean.getMin(), bean.getMax());
                            }
                            // View work is posted to the view's UI thread.
                            a.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The offset is captured before updateVisibility may switch
                                    // reversal on, then progress is rebuilt from that offset so
                                    // the shown value does not jump.
                                    boolean wasReversal = reversal;
                                    int offset = progressToValue(seekBar.getProgress());
                                    updateVisibility();
                                    if (reversal != wasReversal) {
                                        seekBar.setProgress(progressToValueInverse(offset));
                                    }
                                    new StringBuilder().append("could dpTranslateRule ").append(translateRule == null);
                                    applyProgress(seekBar.getProgress());
                                }
                            });
                        }
                    };
                    // The callback is registered before fetchTranslateRules asks for the rule, so
                    // the completion cannot arrive before a listener exists.
                    dpService.registerRuleChangeCallback(ruleChangeCallback);
                    ArrayList<String> codeList = new ArrayList<>();
                    codeList.add(bean.getCode());
                    String localBizId = bean.getBizId();
                    String localBizType = bean.getBizType();
                    dpService.fetchTranslateRules(codeList, localBizId, localBizType, bean.getRelationId());
                }
            }
        }
    }

    /**
     * Order of precedence: custom rule, translate rule, option list, then number formatting; both
     * rules format bean.getCurrent() rather than the value argument.
     */
    private String formatValue(int value) {
        if (bean != null && bean.getiTypeCustomTranslateRule() != null) {
            String fValue = bean.getiTypeCustomTranslateRule().a(bean.getCurrent());
            if (fValue != null) {
                return fValue;
            }
        }
        // The translated text is returned as is, even when it is null.
        if (translateRule != null && bean.getBizId() != null) {
            String dvalue = translateRule.translate(bean.getBizId(), null, bean.getCurrent());
            new StringBuilder().append("dpTranslateRule:").append(value).append(" -> ").append(dvalue);
            return dvalue;
        }
        // For option lists the value is an index, clamped to 0 when negative, with the unit
        // appended when one is set.
        if (bean.getOptionList() != null && !bean.getOptionList().isEmpty()) {
            if (value < 0) value = 0;
            if (!TextUtils.isEmpty(unit)) {
                return bean.getOptionList().get(value).toString() + unit;
            }
            return bean.getOptionList().get(value).toString();
        }

        // Percent values are shown as whole numbers.
        if (valueType == 1) {
            scale = 0;
        }
        String format;

        if (scale == 0) {
            format = "%d";
        } else {
            // Scale 2, for example, gives "%.2f", applied to PercentUtils.scaleDown(value, 2).
            format = "%." + scale + "f";
        }


        if (formatter != null && formatter.locale().equals(Locale.getDefault())) {
            // Java doesn't reset StringBuilder on format, so manually do it
            formatBuilder.setLength(0);
        } else {
            // Capacity estimate is the format length plus the digits of max.
            int capacity = format.length() + String.valueOf(max).length();
            if (formatBuilder == null) {
                formatBuilder = new StringBuilder(capacity);
            } else {
                formatBuilder.ensureCapacity(capacity);
            }
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        }
        String text;
        if (scale == 0) {
            text = formatter.format(format, value).toString();
        } else {
            text = formatter.format(format, PercentUtils.scaleDown(value, scale)).toString();
        }

        if (valueType == 1) {
            text += "%";
        } else {
            if (unit != null && !TextUtils.isEmpty(unit)) {
                text += unit;
            }
        }
        // A target unit replaces the text built above: the raw value is converted from unit by
        // TempUnitTransferUtils and suffixed with the target unit, without the percent or unit
        // suffix.
        if (!TextUtils.isEmpty(targetUnit)) {
            return TempUnitTransferUtils.transfer(unit, targetUnit, value + "", scale) + targetUnit;
        }
        return text;
    }

    /**
     * A translate rule hides the plus and minus buttons, and no rule shows them; a code starting
     * with color_temp_control plus a rule switches reversal on, and nothing here switches it back
     * off.
     */
    public final void updateVisibility() {
        if (minusButton != null) {
            if (translateRule != null) {
                minusButton.setVisibility(View.GONE);
                plusButton.setVisibility(View.GONE);
            } else {
                minusButton.setVisibility(View.VISIBLE);
                plusButton.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(bean.getCode()) && bean.getCode().startsWith("color_temp_control") && translateRule != null) {
            reversal = true;
        }
    }
}
