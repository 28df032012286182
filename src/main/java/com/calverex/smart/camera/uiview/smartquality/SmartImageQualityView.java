/*
 * Shows one icon in a frame that reflects one of four states: off, on, and two trial variants.
 * setVisualState swaps the drawable and then updates the accessibility description from the stored
 * state, so the two always match. setEnabledForInteraction only dims or restores the whole frame
 * and is independent of the state. Every constructor ends in initView, so each instance starts as
 * DISABLED.
 */
package com.calverex.smart.camera.uiview.smartquality;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.ipc.camera.ui.R;

public class SmartImageQualityView extends FrameLayout {

    /**
     * Both trial states read the same to accessibility services but use separate drawables.
     */
    public enum VisualState {
        DISABLED,
        ENABLED,
        TRIAL_EN,
        TRIAL_CN,
    }

    /**
     * updateContentDescription reads this field, so it must be assigned before that call.
     */
    private VisualState currentState = VisualState.DISABLED;
    private ImageView iconView;

    public SmartImageQualityView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SmartImageQualityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmartImageQualityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The icon's width wraps its drawable and its height fills the frame; adjustViewBounds with
     * FIT_CENTER keeps the aspect ratio.
     */
    private void initView(Context context) {
        iconView = new ImageView(context);
        iconView.setAdjustViewBounds(true);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(iconView, lp);

        // Runs through setVisualState so that the icon and description are both set before first
        // layout.
        setVisualState(VisualState.DISABLED);
    }

    @NonNull
    public VisualState getVisualState() {
        return currentState;
    }

    /**
     * Only alpha changes, full at 1.0 or dimmed at 0.4; the state, the icon and click handling are
     * left as they are.
     */
    public void setEnabledForInteraction(boolean enabled) {
        setAlpha(enabled ? 1.0f : 0.4f);
    }

    public void setVisualState(@NonNull VisualState state) {
        this.currentState = state;
        switch (state) {
            case ENABLED:
                iconView.setImageResource(R.drawable.D1);
                break;
            case TRIAL_EN:
                iconView.setImageResource(R.drawable.F1);
                break;
            case TRIAL_CN:
                iconView.setImageResource(R.drawable.E1);
                break;
            case DISABLED:
            // Any unmatched value falls through to the off icon.
            default:
                iconView.setImageResource(R.drawable.C1);
                break;
        }
        updateContentDescription();
    }

    private void updateContentDescription() {
        switch (currentState) {
            case ENABLED:
                setContentDescription("Smart image quality on");
                break;
            case TRIAL_EN:
            // Both trial variants collapse into one spoken description.
            case TRIAL_CN:
                setContentDescription("Smart image quality trial");
                break;
            case DISABLED:
            default:
                setContentDescription("Smart image quality off");
                break;
        }
    }
}
