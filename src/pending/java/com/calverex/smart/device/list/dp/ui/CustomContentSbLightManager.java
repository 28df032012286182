/*
 * Keeps the colour settings for one light dialog page and turns slider moves into a result bean.
 * Four nested listener classes each hold a manager reference and go through its static accessors.
 * Hue moves set hue, refresh the name view and rebuild the hue bar's gradient. Saturation and
 * brightness moves turn zero-based progress into fractions and update percent text, and
 * temperature moves store an absolute temperature and rewrite hue and saturation from it. When any
 * drag ends, getData() snapshots the shared fields and the snapshot goes to the dialog listener if
 * it is a ConfirmReturnListener.
 */
package com.calverex.smart.device.list.dp.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calverex.smart.theme.R;
import com.calverex.smart.uispecs.component.dialog.IContentManager;
import com.calverex.smart.uispecs.component.dialog.IDialogListener;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeLightBackBean;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeLightBean;
import com.calverex.smart.uispecs.component.progress.ColorSeekBar;
import com.calverex.smart.uispecs.component.util.ColorTemperatureUtils;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.uispecs.component.util.PercentUtils;

/**
 * Holds the state of one light-colour dialog page: hue in degrees, saturation and brightness as
 * fractions, and an absolute colour temperature. The slider listeners write these fields, and getData()
 * packages them into a result bean when a drag ends.
 */
class CustomContentSbLightManager extends IContentManager {
    /**
     * Shows the brightness slider's percent, written by updateTemperatureText from progress on the
     * temperatureMin..temperatureMax scale.
     */
    public TextView temperatureText;
    /**
     * Receives the rounded saturation percent on every saturation slider move.
     */
    public TextView saturationText;
    /**
     * Receives the string resolveColorName picks for the current hue.
     */
    public TextView nameView;
    /**
     * Rectangle reapplied to the hue bar's progress drawable each time applyHueGradient replaces
     * it.
     */
    public Rect bounds;
    /**
     * Corner radius, in pixels as GradientDrawable.setCornerRadius takes it, of the rebuilt hue
     * gradient.
     */
    public int cornerRadius;
    /**
     * Absolute scale of the saturation slider: progress 0 stands for saturationMin, and
     * getValueHSV maps the saturation fraction back onto this range.
     */
    public int saturationMin;
    public int saturationMax;
    /**
     * Degrees, taken straight from the hue slider's progress; resolveColorName splits it into
     * 30-degree bands.
     */
    public float hue; // 色调
    /**
     * Fraction written by the saturation slider or derived from the temperature.
     */
    public float saturation;
    /**
     * Fraction from the brightness slider, measured on the temperatureMin..temperatureMax range.
     */
    public float brightness;
    /**
     * One range shared by the brightness slider, its percent text, its fill layer and the reported
     * brightness value.
     */
    public int temperatureMin;
    public int temperatureMax;
    /**
     * Absolute temperature: slider progress plus the temperature listener's offset.
     */
    public int temperature;
    /**
     * Notified at every drag end, but only through the ConfirmReturnListener interface.
     */
    public IDialogListener listener;
    /**
     * Selects the percent formatting used in updateTemperatureText.
     */
    public ContentTypeEnum contentType;
    public ColorSeekBar hueSeekBar;
    public ColorSeekBar temperatureSeekBar;
    /**
     * Supplies the position passed with each onConfirm call, so it must be non-null before any
     * drag ends.
     */
    public ContentTypeLightBean lightBean;

    // 供监听器访问的静态入口
    public static void handleSaturationChange(CustomContentSbLightManager manager, int progress) {
        manager.updateSaturation(progress);
    }

    /**
     * These static accessors let the nested listener classes read and write the fields; the
     * getters have no side effects and each setter returns the value it stored.
     */
    public static IDialogListener getListener(CustomContentSbLightManager manager) {
        return manager.listener;
    }

    public static void handleTemperatureTextChange(CustomContentSbLightManager manager, int progress) {
        manager.updateTemperatureText(progress);
    }

    public static void handleTemperatureChange(CustomContentSbLightManager manager, int progress) {
        manager.updateTemperatureLayer(progress);
    }

    public static int getTemperature(CustomContentSbLightManager manager) {
        return manager.temperature;
    }

    public static int setTemperature(CustomContentSbLightManager manager, int temperature) {
        manager.temperature = temperature;
        return temperature;
    }

    public static float setSaturation(CustomContentSbLightManager manager, float saturation) {
        manager.saturation = saturation;
        return saturation;
    }

    public static ContentTypeLightBean getLightBean(CustomContentSbLightManager manager) {
        return manager.lightBean;
    }

    public static float setHue(CustomContentSbLightManager manager, float hue) {
        manager.hue = hue;
        return hue;
    }

    public static String getColorName(CustomContentSbLightManager manager) {
        return manager.resolveColorName();
    }

    public static TextView getNameView(CustomContentSbLightManager manager) {
        return manager.nameView;
    }

    public static void refreshHueGradient(CustomContentSbLightManager manager) {
        manager.applyHueGradient();
    }

    public static float setBrightness(CustomContentSbLightManager manager, float brightness) {
        manager.brightness = brightness;
        return brightness;
    }

    public static int getTemperatureMin(CustomContentSbLightManager manager) {
        return manager.temperatureMin;
    }

    public static int getTemperatureMax(CustomContentSbLightManager manager) {
        return manager.temperatureMax;
    }

    /**
     * Same number as getValueHSV()[2]: the brightness fraction scaled onto
     * temperatureMin..temperatureMax by PercentUtils.
     */
    private int computeBrightness() {
        return PercentUtils.fractionToValue(brightness, temperatureMin, temperatureMax);
    }


    /**
     * Raw state for the result bean, unconverted: hue in degrees, saturation and brightness as
     * fractions.
     */
    private float[] getPointHSV() {
        float[] pointHSV = new float[3];
        pointHSV[0] = hue;
        pointHSV[1] = saturation;
        pointHSV[2] = brightness;
        return pointHSV;
    }

    /**
     * Eleven 30-degree bands, each with an inclusive lower bound, plus a final else; hue 200 falls
     * in [195, 225) and loads R.string.q. Anything under 15 or from 345 up, the band that wraps
     * through zero, lands in the else, as do values outside 0..360.
     */
    private String resolveColorName() {
        String colorName;
        if (hue >= 15 && hue < 45) {
            colorName = loadString(com.calverex.smart.device.list.R.string.s);
        } else if (hue >= 45 && hue < 75) {
            colorName = loadString(com.calverex.smart.device.list.R.string.w);
        } else if (hue >= 75 && hue < 105) {
            colorName = loadString(com.calverex.smart.device.list.R.string.x);
        } else if (hue >= 105 && hue < 135) {
            colorName = loadString(com.calverex.smart.device.list.R.string.p);
        } else if (hue >= 135 && hue < 165) {
            colorName = loadString(com.calverex.smart.device.list.R.string.o);
        } else if (hue >= 165 && hue < 195) {
            colorName = loadString(com.calverex.smart.device.list.R.string.n);
        } else if (hue >= 195 && hue < 225) {
            colorName = loadString(com.calverex.smart.device.list.R.string.q);
        } else if (hue >= 225 && hue < 255) {
            colorName = loadString(com.calverex.smart.device.list.R.string.m);
        } else if (hue >= 255 && hue < 285) {
            colorName = loadString(com.calverex.smart.device.list.R.string.t);
        } else if (hue >= 285 && hue < 315) {
            colorName = loadString(com.calverex.smart.device.list.R.string.r);
        } else if (hue >= 315 && hue < 345) {
            colorName = loadString(com.calverex.smart.device.list.R.string.u);
        } else {
            colorName = loadString(com.calverex.smart.device.list.R.string.v);
        }
        return colorName;
    }

    private String loadString(int n) {
        return b.get().getString(
                n);
    }

    private int getTemperatureValue() {
        return temperature;
    }

    /**
     * Converted values: hue truncated to whole degrees (200.7 becomes 200), saturation scaled onto
     * saturationMin..saturationMax and brightness onto temperatureMin..temperatureMax.
     */
    private int[] getValueHSV() {
        int[] tvhsv = new int[3];
        tvhsv[0] = (int) hue;
        tvhsv[1] = PercentUtils.fractionToValue(saturation, saturationMin, saturationMax);
        tvhsv[2] = PercentUtils.fractionToValue(brightness, temperatureMin, temperatureMax);
        return tvhsv;
    }


    /**
     * Builds a new bean on each call, so every drag end sends its own snapshot of the current
     * fields; no view is touched here.
     */
    @Override
    public Object getData() {
        ContentTypeLightBackBean contentTypeLightBackBean = new ContentTypeLightBackBean();
        contentTypeLightBackBean.setPointHSV(getPointHSV());
        contentTypeLightBackBean.setValueHSV(getValueHSV());
        contentTypeLightBackBean.setTemp(getTemperatureValue());
        contentTypeLightBackBean.setBrightness(computeBrightness());
        return contentTypeLightBackBean;
    }

    /**
     * Progress counts from zero, so temperatureMin is added back before converting.
     * TYPE_LIGHT_COLOR_NEW leaves formatting to PercentUtils.toPercentFromOne. Other types show the fraction
     * rounded to a whole percent, so 0.456 gives 46%.
     */
    private void updateTemperatureText(int progress) {
        temperatureText.setText((contentType == ContentTypeEnum.TYPE_LIGHT_COLOR_NEW ? PercentUtils.toPercentFromOne(progress + temperatureMin, temperatureMin, temperatureMax) : Math.round(PercentUtils.valueToPercent(progress + temperatureMin, temperatureMin, temperatureMax) * 100)) +
                "%");
    }

    /**
     * Sets the fill layer's level, where Drawable levels run 0 to 10000, from progress as a
     * fraction of temperatureMax - temperatureMin, a difference that must be non-zero.
     */
    private void updateTemperatureLayer(int progress) {
        float tempLayerProgress = progress * 1F / (temperatureMax - temperatureMin);
        float tempLayerProgressLevel = tempLayerProgress * 10000;
        LayerDrawable layerDrawable = (LayerDrawable) temperatureSeekBar.getProgressDrawable();
        // Only layer index 1 is adjusted; a drawable with one layer or none is left unchanged.
        if (layerDrawable.getNumberOfLayers() <= 1) {
            return;
        }
        Drawable layer = layerDrawable.getDrawable(1);
        // Track width excludes padding; before layout it is 0, which makes thumbP non-finite.
        int viewWidth = temperatureSeekBar.getWidth() - temperatureSeekBar.getPaddingLeft() - temperatureSeekBar.getPaddingRight();
        int realThumbWidth = temperatureSeekBar.getThumb().getIntrinsicWidth() - temperatureSeekBar.getThumbOffset() * 2;
        float thumbP = 1F * realThumbWidth / viewWidth;
        // Adds a full thumb share at progress 0, shrinking to nothing at the maximum, so the level
        // tops out at exactly 10000. With a range of 100, progress 50, a 400-pixel track and a
        // 40-pixel thumb with no offset: 5000 + 0.1 * 10000 * 0.5 = 5500.
        tempLayerProgressLevel += thumbP * 10000 * (1 - tempLayerProgress);
        layer.setLevel((int) tempLayerProgressLevel);

    }

    private void updateSaturation(int progress) {

        // 真实进度
        progress += saturationMin;
        // Zero-based progress is shifted back onto the absolute scale first, so with saturationMin
        // 1 a progress of 0 becomes 1; the fraction then shows rounded, 0.333 as 33%.
        saturation = PercentUtils.valueToPercent(progress, saturationMin, saturationMax);
        // 饱和度
        saturationText.setText(Math.round(saturation * 100) + "%");

    }

    private void applyHueGradient() {
        // The left stop is a fixed light grey; the right stop is the current hue at full
        // saturation and value, so hue 120 ends in pure green.
        int per_color = Color.rgb(0xf0, 0xf0, 0xf0);
        int next_color = Color.HSVToColor(new float[]{hue, 1.f, 1.f});
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{per_color, next_color});
        // One-pixel outline coloured from the theme resource.
        gd.setStroke(1, ContextCompat.getColor(b.get(),
                R.color.L));
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadius(cornerRadius);

        // The same GradientDrawable fills all three slots, so every layer shares one gradient,
        // stroke and corner radius.
        Drawable[] layers = new Drawable[3];
        layers[0] = gd;
        layers[1] = gd;
        layers[2] = gd;

        LayerDrawable ld = new LayerDrawable(layers);

        // The new drawable is installed first and then receives the saved bounds.
        hueSeekBar.setProgressDrawable(ld);
        hueSeekBar.invalidate();
        hueSeekBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Passes null, 0 and null to IContentManager; every field starts at its Java default.
     */
    protected CustomContentSbLightManager() {
        super(null, 0, null);
    }

    /**
     * 饱和度滑动条监听
     */
    static class SaturationSeekBarListener implements ColorSeekBar.ColorSeekBarListener {
        /**
         * Must be set before the slider reports, since the callbacks use it without a null check.
         */
        public CustomContentSbLightManager manager;

        @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
        public void onProgressChanged(int progress) {
            CustomContentSbLightManager.handleSaturationChange(manager, progress);

        }

        /**
         * Called when a drag ends. Only a ConfirmReturnListener is told, with the bean's position and
         * a fresh snapshot from getData(). A null listener or any other listener type is ignored.
         */
        @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
        public void onStopTrackingTouch() {
            if (CustomContentSbLightManager.getListener(manager) != null && (CustomContentSbLightManager.getListener(manager) instanceof FamilyDialogUtils.ConfirmReturnListener)) {
                ((FamilyDialogUtils.ConfirmReturnListener) CustomContentSbLightManager.getListener(manager)).onConfirm(CustomContentSbLightManager.getLightBean(manager)
                        .getPosition(), manager.getData());
            }
        }
    }

    /**
     * 变更滚动条的颜色
     */
    static class HueSeekBarListener implements ColorSeekBar.ColorSeekBarListener {
        public CustomContentSbLightManager manager;

        @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
        public void onProgressChanged(int progress) {
            // Progress is taken directly as degrees; the name view and the gradient are refreshed
            // on every move, not just on release.
            CustomContentSbLightManager.setHue(manager, progress);
            CustomContentSbLightManager.getNameView(manager).setText(CustomContentSbLightManager.getColorName(manager));
            CustomContentSbLightManager.refreshHueGradient(manager);
        }

        /**
         * Hue is already stored by onProgressChanged, so the snapshot reflects the final slider
         * position.
         */
        @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
        public void onStopTrackingTouch() {
            if (CustomContentSbLightManager.getListener(manager) != null && (CustomContentSbLightManager.getListener(manager) instanceof FamilyDialogUtils.ConfirmReturnListener)) {
                ((FamilyDialogUtils.ConfirmReturnListener) CustomContentSbLightManager.getListener(manager)).onConfirm(CustomContentSbLightManager.getLightBean(manager)
                        .getPosition(), manager.getData());
            }
        }
    }

    /**
     * 亮度滑动条监听
     */
    static class BrightnessSeekBarListener implements ColorSeekBar.ColorSeekBarListener {
        public CustomContentSbLightManager manager;

        @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
        public void onProgressChanged(int progress) {
            // Progress counts from zero; adding temperatureMin gives the absolute value that
            // PercentUtils turns into a fraction of the temperatureMin..temperatureMax range.
            CustomContentSbLightManager.setBrightness(manager, PercentUtils.valueToPercent(progress +
                            CustomContentSbLightManager.getTemperatureMin(manager)
                    , CustomContentSbLightManager.getTemperatureMin(manager),
                    CustomContentSbLightManager.getTemperatureMax(manager)));
            // The same raw progress drives both the percent text and the fill layer's level.
            CustomContentSbLightManager.handleTemperatureTextChange(manager, progress);
            CustomContentSbLightManager.handleTemperatureChange(manager, progress);
        }

        /**
         * On release, sends the bean position and a snapshot from getData() to a ConfirmReturnListener only.
         */
        @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
        public void onStopTrackingTouch() {
            if (CustomContentSbLightManager.getListener(manager) != null && (CustomContentSbLightManager.getListener(manager) instanceof FamilyDialogUtils.ConfirmReturnListener)) {
                ((FamilyDialogUtils.ConfirmReturnListener) CustomContentSbLightManager.getListener(manager)).onConfirm(CustomContentSbLightManager.getLightBean(manager)
                        .getPosition(), manager.getData());
            }
        }
    }

    /**
     * 色温滑动条监听
     */
    static class TemperatureSeekBarListener implements ColorSeekBar.ColorSeekBarListener {
        public CustomContentSbLightManager manager;

        /**
         * Absolute temperature at progress 0: an offset of 2700 with progress 300 stores 3000.
         */
        public int offset;


        /**
         * Hue and saturation are derived from the new temperature, so getData() reports a colour that
         * matches it. No text or drawable is updated here.
         */
        @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
        public void onProgressChanged(int progress) {
            CustomContentSbLightManager.setTemperature(manager, progress + offset);
            // Only indices 0 and 1 of the result are used, so brightness keeps its value.
            float[] hsv = ColorTemperatureUtils.d(CustomContentSbLightManager.getTemperature(manager));
            CustomContentSbLightManager.setHue(manager, hsv[0]);
            CustomContentSbLightManager.setSaturation(manager, hsv[1]);
        }

        /**
         * The snapshot carries the temperature together with the hue and saturation derived from
         * it on the last move.
         */
        @Override // com.calverex.smart.uispecs.component.progress.ColorSeekBar.ColorSeekBarListener
        public void onStopTrackingTouch() {
            if (CustomContentSbLightManager.getListener(manager) != null && (CustomContentSbLightManager.getListener(manager) instanceof FamilyDialogUtils.ConfirmReturnListener)) {
                ((FamilyDialogUtils.ConfirmReturnListener) CustomContentSbLightManager.getListener(manager)).onConfirm(CustomContentSbLightManager.getLightBean(manager)
                        .getPosition(), manager.getData());
            }
        }
    }
}
