/*
 * Turns one touch drag into a sequence of grid points. onTouchEvent maps each touch position to a
 * point number and records each point once, in order. On lift it joins the points into a string
 * and sends it, with its count, to the callback. onDraw paints the grid, the reached points and
 * their joining lines in the current state's color, plus a line to the finger while it is down.
 * The recorded points stay on screen until the next touch or clear, and setState changes only the
 * color.
 */
package com.calverex.smart.personal_gesture_password.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 pad. A drawing is the numbers 1 to 9 of the points it passes, in order, handed to the
 * callback when the finger lifts.
 */
public class Drawl extends View {

    public interface GestureCallBack {
        void onGestureCodeInput(String gesture, int len);
    }

    public static final int STATE_NORMAL = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_SUCCESS = 2;

    private final GestureCallBack callBack;
    /**
     * Point numbers in the order first reached; no number appears twice.
     */
    private final List<Integer> passed = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no finger is down, and onDraw checks this before drawing the trailing line.
     */
    private float touchX = -1;
    private float touchY = -1;
    private int state = STATE_NORMAL;

    public Drawl(Context context, GestureCallBack callBack) {
        super(context);
        this.callBack = callBack;
        // 6 dp converted to pixels with the screen density.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void clear() {
        passed.clear();
        touchX = touchY = -1;
        state = STATE_NORMAL;
        invalidate();
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    private float centerX(int point) {
        // Points run left to right, then top to bottom. Point 6 gives (5 % 3 + 0.5) = 2.5 cell
        // widths here, and centerY gives (5 / 3 + 0.5) = 1.5 cell heights.
        return ((point - 1) % 3 + 0.5f) * cellWidth();
    }

    private float centerY(int point) {
        return ((point - 1) / 3 + 0.5f) * cellHeight();
    }

    private int pointAt(float x, float y) {
        // The hit radius is a third of the smaller cell side, twice the drawn dot radius. In a 300
        // x 300 view it is 33.3, so a touch at (150, 140) hits point 5. A touch at (150, 100) is
        // 50 from both point 5 and point 2, so it hits neither and gives 0.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int point = 1; point <= 9; point++) {
            if (Math.hypot(x - centerX(point), y - centerY(point)) <= radius) {
                return point;
            }
        }
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break here, so a down first wipes the previous drawing and then
                // falls through to be handled like a move.
                clear();
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                int point = pointAt(touchX, touchY);
                // Revisiting a point is ignored, so a drag over 1, 2, 1 records "12".
                if (point != 0 && !passed.contains(point)) {
                    passed.add(point);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Clearing the touch position stops the trailing line; passed is kept, so the
                // finished drawing stays visible.
                touchX = touchY = -1;
                StringBuilder gesture = new StringBuilder();
                for (int p : passed) {
                    gesture.append(p);
                }
                invalidate();
                if (callBack != null) {
                    // A drag that reached no point sends an empty string with length 0.
                    callBack.onGestureCodeInput(gesture.toString(), passed.size());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = state == STATE_ERROR ? Color.rgb(0xE5, 0x48, 0x4D)
                : state == STATE_SUCCESS ? Color.rgb(0x2E, 0xB8, 0x5C) : Color.rgb(0x1F, 0x7A, 0xE0);
        float radius = Math.min(cellWidth(), cellHeight()) / 6f;
        for (int point = 1; point <= 9; point++) {
            paint.setColor(passed.contains(point) ? color : Color.GRAY);
            canvas.drawCircle(centerX(point), centerY(point), radius, paint);
        }
        paint.setColor(color);
        for (int i = 1; i < passed.size(); i++) {
            canvas.drawLine(centerX(passed.get(i - 1)), centerY(passed.get(i - 1)),
                    centerX(passed.get(i)), centerY(passed.get(i)), paint);
        }
        // touchX is -1 after a lift, so the line to the finger appears only while touching.
        if (!passed.isEmpty() && touchX >= 0) {
            int last = passed.get(passed.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
