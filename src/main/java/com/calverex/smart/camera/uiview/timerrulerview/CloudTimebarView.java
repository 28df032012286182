/*
 * Maps one day onto the view's width in a straight line: a time t in seconds lands at x = (t -
 * dayStartTime) * width / 86400. Each setter either copies the pieces into lists the view owns or
 * stores a time, then calls invalidate. onDraw then paints an orange bar for each recording piece
 * and a 2-pixel white marker at playTime. The times must be seconds of the same clock as
 * dayStartTime, because the scale divides by the 86400 seconds in a day.
 */
package com.calverex.smart.camera.uiview.timerrulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calverex.smart.camera.middleware.cloud.bean.AITimePieceBean;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's timeline of cloud recordings: a mark for each recording and the play position.
 * In select mode a span of it is selected for download or delete.
 */
public class CloudTimebarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds copies of the callers' lists, so later changes to a caller's list do not move the bars
     * until it is set again.
     */
    private final List<TimePieceBean> pieces = new ArrayList<>();
    private final List<AITimePieceBean> aiPieces = new ArrayList<>();
    private long dayStartTime;
    private long playTime;
    private boolean canQueryData = true;
    private boolean queryNewVideoData;
    private OnBarMoveListener listener;

    public interface OnBarMoveListener {
        void onBarMove(long duration, long selectedTime, long startTime);

        void onBarActionDown();

        void onBarMoveFinish(long startTime, long endTime, long selectedTime);
    }

    public CloudTimebarView(Context context) {
        super(context);
    }

    public CloudTimebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        this.listener = listener;
    }

    public void setDayStartTime(long dayStartTime) {
        this.dayStartTime = dayStartTime;
        invalidate();
    }

    public void setTimePieces(List<TimePieceBean> list) {
        pieces.clear();
        if (list != null) {
            pieces.addAll(list);
        }
        invalidate();
    }

    /**
     * Returns the internal list itself; changes made through it appear at the next redraw.
     */
    public List<TimePieceBean> getTimePieces() {
        return pieces;
    }

    public void setAITimePieces(List<AITimePieceBean> list) {
        aiPieces.clear();
        if (list != null) {
            aiPieces.addAll(list);
        }
        invalidate();
    }

    public void setPlayTime(long playTimeSeconds) {
        playTime = playTimeSeconds;
        invalidate();
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setCanQueryData() {
        canQueryData = true;
    }

    public void setQueryNewVideoData(boolean query) {
        queryNewVideoData = query;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout the width is 0 and every x would be 0, so nothing is drawn.
        if (width == 0) {
            return;
        }
        paint.setColor(Color.rgb(0xFF, 0x8A, 0x3D));
        for (TimePieceBean piece : pieces) {
            // Example: at width 1080, a piece from dayStartTime + 43200 to + 46800 maps to x 540
            // to 585.
            float start = (piece.getStartTime() - dayStartTime) * width / 86400f;
            // Each bar is at least 2 pixels wide, so a short clip still shows: 10 seconds at width
            // 1080 would be only 0.125 pixels.
            float end = Math.max(start + 2, (piece.getEndTime() - dayStartTime) * width / 86400f);
            canvas.drawRect(start, 0, end, height, paint);
        }
        paint.setColor(Color.WHITE);
        // The marker is centered on x; a playTime outside the day draws outside the view.
        float x = (playTime - dayStartTime) * width / 86400f;
        canvas.drawRect(x - 1, 0, x + 1, height, paint);
    }
}
