/*
 * Shows one line of text that stays still until startScroll turns on marquee ellipsizing and
 * selects the view, because the platform animates a marquee only on a selected view; stopScroll
 * undoes both steps. The constructor sets no ellipsis and a repeat limit of -1, so once started
 * the marquee repeats without end.
 */
package com.calverex.smart.ipc.camera.panel.ui.videoedit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that scrolls when it is wider than its room.
 */
public class MarqueeText extends AppCompatTextView {
    /**
     * Starts as true because the constructor leaves scrolling off.
     */
    private boolean stopped = true;

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(null);
        setMarqueeRepeatLimit(-1);
    }

    /** The text's width in pixels. */
    public float getTextLength() {
        CharSequence text = getText();
        return text == null ? 0f : getPaint().measureText(text, 0, text.length());
    }

    public void startScroll() {
        stopped = false;
        // Ellipsizing must be MARQUEE before selection for the text to move.
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
    }

    public void stopScroll() {
        stopped = true;
        setSelected(false);
        setEllipsize(null);
    }

    public boolean isStopped() {
        return stopped;
    }
}
