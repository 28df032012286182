/*
 * Draws an overlay on a camera tile, with a 1-based grid number at top left and a state badge at
 * top right. Three flags (recording, talking, talkEnded) are the only state. Each public change
 * sets them and calls refresh, which rebuilds the badge text from all three and hides the badge
 * when the text is empty. The constructor attaches the overlay to the tile at ViewUtil's top
 * level, so it stays above that tile's lower-level layers.
 */
package com.calverex.smart.ipc.camera.multi.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calverex.smart.ipc.camera.multi.utils.ViewUtil;
import com.calverex.smart.ipc.camera.ui.R;

/**
 * The marks over a tile: its number in the grid, and what runs on it (recording, talk) or a talk
 * that just ended.
 */
public class MultiCameraTip extends FrameLayout implements IMultiCameraTip {
    private final TextView positionView;
    private final TextView stateView;
    private boolean recording;
    private boolean talking;
    private boolean talkEnded;

    public MultiCameraTip(Context context, MultiCameraView cameraView) {
        super(context);
        positionView = new TextView(context);
        positionView.setTextColor(Color.WHITE);
        // ARGB colour with partial alpha, so the video shows through the number's background;
        // padding values are pixels.
        positionView.setBackgroundColor(0x99000000);
        positionView.setPadding(12, 4, 12, 4);
        addView(positionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setBackgroundColor(0xCCD32F2F);
        stateView.setPadding(12, 4, 12, 4);
        addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // No level ranks above HIGH, so ViewUtil appends this after every current child, and a
        // later lower-level layer is inserted below it.
        ViewUtil.addView(cameraView, this, ViewUtil.ViewLevel.HIGH);
        // All flags start false, so the first refresh hides the badge.
        refresh();
    }

    private void refresh() {
        StringBuilder text = new StringBuilder();
        if (recording) {
            text.append(getContext().getString(R.string.ipc_multi_recording));
        }
        // Talking wins over talk-ended. Example: with recording and talking set, the badge reads
        // the recording text, two spaces, then the talking text.
        if (talking || talkEnded) {
            if (text.length() > 0) {
                text.append("  ");
            }
            text.append(getContext().getString(talking ? R.string.ipc_multi_talking : R.string.ipc_multi_talk_ended));
        }
        stateView.setText(text);
        // GONE rather than INVISIBLE, so an empty badge also takes no layout space.
        stateView.setVisibility(text.length() == 0 ? GONE : VISIBLE);
    }

    public CharSequence getStateText() {
        // Empty whenever the badge is hidden.
        return stateView.getVisibility() == VISIBLE ? stateView.getText() : "";
    }

    @Override
    public void dismiss() {
        // Clears only the talk-ended mark; recording and talking marks stay.
        talkEnded = false;
        refresh();
    }

    @Override
    public void setPosition(int pos) {
        // Positions arrive 0-based. Example: 0 shows as 1.
        positionView.setText(String.valueOf(pos + 1));
    }

    @Override
    public void startRecord() {
        recording = true;
        refresh();
    }

    @Override
    public void stopRecord() {
        recording = false;
        refresh();
    }

    @Override
    public void startTalk() {
        talking = true;
        // Starting a talk removes a leftover talk-ended mark.
        talkEnded = false;
        refresh();
    }

    @Override
    public void resetTalk() {
        // Unlike stopTalk, this leaves no talk-ended mark, so the talk part of the badge just
        // disappears.
        talking = false;
        refresh();
    }

    @Override
    public void stopTalk() {
        talking = false;
        talkEnded = true;
        refresh();
    }
}
