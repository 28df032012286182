/*
 * Keeps an ordered list of drawn items along with the current selection and paints them over a
 * stretched background and a centred picture. Callers create a shape with createShape and add it
 * themselves. Every add, undo, clear or notifying removal goes through onItemsChanged, which
 * redraws and reports the new count to the undo-size listener. The touch detector set through
 * setDefaultTouchDetector drives this view and is told whenever the selection is dropped. onDraw
 * paints items in list order, drawing the selected one in the theme colour.
 */
package com.calverex.sensor.rangefinder.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calverex.sensor.rangefinder.base.ThingDrawItemBase;
import com.calverex.sensor.rangefinder.base.ThingRangefinderTouchGestureListener;
import com.calverex.sensor.rangefinder.core.IThingDrawInfo;
import com.calverex.sensor.rangefinder.core.IThingDrawInfoItem;
import com.calverex.sensor.rangefinder.core.ThingDrawColor;
import com.calverex.sensor.rangefinder.core.ThingDrawPen;
import com.calverex.sensor.rangefinder.core.ThingDrawShape;
import com.calverex.sensor.rangefinder.core.callback.IThingDrawReadyListener;
import com.calverex.sensor.rangefinder.core.callback.IThingUndoSizeListener;
import com.calverex.sensor.rangefinder.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a background, an optional picture over it, and the lines, rectangles and texts added to
 * it. Undo removes the item added last.
 */
public class ThingCanvasView extends View implements IThingDrawInfo {
    /**
     * Insertion order is both paint order and undo order: the last item is drawn on top and is the
     * first undone.
     */
    private final List<IThingDrawInfoItem> items = new ArrayList<>();
    /**
     * A single paint is shared by every draw call, and its colour is reset before each item is
     * drawn.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap backgroundBitmap;
    private Bitmap drawBitmap;
    /**
     * Parsed in init; it colours the selected item.
     */
    private int themeColor;
    private ThingDrawShape shape = ThingDrawShape.LINE;
    /**
     * Scaled in getPathWidth, not used in pixels directly.
     */
    private float pathSize = 1f;
    private ThingDrawColor pathColor = new ThingDrawColor(0xFFFFFFFF);
    private boolean nodeCircle;
    private boolean showTextMark;
    private String valueUnit = "";
    /**
     * Either null or an item that is still in the list; removal paths clear it through
     * dropSelection.
     */
    private ThingDrawItemBase selectItem;
    private IThingUndoSizeListener undoSizeListener;
    private ThingRangefinderTouchGestureListener touchDetector;

    public ThingCanvasView(Context context) {
        super(context);
    }

    public ThingCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expected before drawing starts, since it sets the theme colour and both bitmaps.
     */
    public void init(Context context, String themeColor, Bitmap backgroundBitmap, Bitmap originBitmap, IThingDrawReadyListener readyListener) {
        this.themeColor = ColorUtil.parseColor(themeColor);
        this.backgroundBitmap = backgroundBitmap;
        this.drawBitmap = originBitmap;
        invalidate();
        if (readyListener != null) {
            // The ready callback is posted to the view's queue, so it runs after init returns
            // rather than inside it.
            post(() -> readyListener.onReady(this));
        }
    }

    public void setThingShape(ThingDrawShape shape) {
        this.shape = shape;
    }

    public ThingDrawShape getThingShape() {
        return shape;
    }

    public void setThingPathSize(float pathSize) {
        this.pathSize = pathSize;
    }

    public float getPathWidth() {
        // Brush size times density times two, e.g. size 1 at density 3 gives a 6px stroke.
        return pathSize * getResources().getDisplayMetrics().density * 2;
    }

    public void setThingPathColor(ThingDrawColor pathColor) {
        this.pathColor = pathColor;
    }

    /** The canvas draws with the brush only, so the pen needs nothing kept. */
    public void setThingPen(ThingDrawPen pen) {
    }

    public void setNodeCircle(boolean nodeCircle) {
        this.nodeCircle = nodeCircle;
    }

    public boolean isNodeCircle() {
        return nodeCircle;
    }

    public void setCanvasValueUnit(String unit) {
        this.valueUnit = unit == null ? "" : unit;
        invalidate();
    }

    public String getCanvasValueUnit() {
        return valueUnit;
    }

    public boolean isShowTextMark() {
        return showTextMark;
    }

    public void setShowTextMark(boolean showTextMark) {
        this.showTextMark = showTextMark;
        invalidate();
    }

    /**
     * The detector is attached to this view and becomes its touch listener, and it is later told
     * when the selection is dropped.
     */
    public void setDefaultTouchDetector(ThingRangefinderTouchGestureListener touchListener) {
        touchDetector = touchListener;
        touchListener.attach(this);
        setOnTouchListener(touchListener);
    }

    public void setUndoItemSizeListener(IThingUndoSizeListener listener) {
        this.undoSizeListener = listener;
    }

    public void setDrawBitmap(Bitmap bitmap) {
        this.drawBitmap = bitmap;
        invalidate();
    }

    public boolean hasDrawBitmap() {
        return drawBitmap != null;
    }

    public ThingDrawShapeItem createShape(float x, float y) {
        // Starts as a zero-length shape at the touch point; it is not in the list until it is
        // passed to addItem.
        return new ThingDrawShapeItem(this, shape, x, y, x, y);
    }

    public void addItem(IThingDrawInfoItem item) {
        items.add(item);
        onItemsChanged();
    }

    public void addItems(List<IThingDrawInfoItem> newItems) {
        items.addAll(newItems);
        onItemsChanged();
    }

    @Override
    public List<IThingDrawInfoItem> getItems() {
        // A copy, so callers cannot change the list directly; the item objects themselves are
        // shared.
        return new ArrayList<>(items);
    }

    public ThingDrawItemBase findItem(float x, float y) {
        // Searches from the end so that, where items overlap, the topmost one wins; items that are
        // not ThingDrawItemBase are never returned.
        for (int i = items.size() - 1; i >= 0; i--) {
            IThingDrawInfoItem item = items.get(i);
            if (item instanceof ThingDrawItemBase && item.contains(x, y)) {
                return (ThingDrawItemBase) item;
            }
        }
        return null;
    }

    public ThingDrawItemBase getCurrentSelectItem() {
        return selectItem;
    }

    public void setSelectItem(ThingDrawItemBase item) {
        // The old item is unmarked before the new one is marked, and passing null just clears the
        // selection.
        if (selectItem != null) {
            selectItem.setSelected(false);
        }
        selectItem = item;
        if (item != null) {
            item.setSelected(true);
        }
        invalidate();
    }

    public void setSelectItemValue(float value) {
        if (selectItem != null) {
            selectItem.setValue(value);
        }
    }

    public void removeSelectItem(boolean notifySize) {
        if (selectItem == null) {
            return;
        }
        items.remove(selectItem);
        dropSelection();
        // With notifySize false the view only redraws, and the undo-size listener hears nothing.
        if (notifySize) {
            onItemsChanged();
        } else {
            invalidate();
        }
    }

    public void undo() {
        if (items.isEmpty()) {
            return;
        }
        IThingDrawInfoItem removed = items.remove(items.size() - 1);
        // Undo removes the last item added whether or not it is selected, and drops the selection
        // only if that item was the selected one.
        if (removed == selectItem) {
            dropSelection();
        }
        onItemsChanged();
    }

    public void clear() {
        items.clear();
        if (selectItem != null) {
            dropSelection();
        }
        onItemsChanged();
    }

    private void dropSelection() {
        // Goes through here rather than setting the field directly, so an attached touch detector
        // hears of the change.
        selectItem = null;
        if (touchDetector != null) {
            touchDetector.onSelectionDropped();
        }
    }

    public PointF getScreenCenterPoint() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    /** The drawing as shown, background, picture and items, in a bitmap of the view's size. */
    public Bitmap exportBitmap() {
        // At least 1x1 because createBitmap rejects zero sizes; draw runs the full pass through
        // onDraw, so a selected item is exported in the theme colour.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Drops references without recycling the bitmaps, so whoever passed them in still owns them.
     */
    public void release() {
        items.clear();
        selectItem = null;
        backgroundBitmap = null;
        drawBitmap = null;
        undoSizeListener = null;
        touchDetector = null;
        setOnTouchListener(null);
    }

    /**
     * Shared ending for list changes: redraw, then report the new item count to the undo-size
     * listener.
     */
    private void onItemsChanged() {
        invalidate();
        if (undoSizeListener != null) {
            undoSizeListener.onUndoItemSizeChange(items.size());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is stretched to the whole view, ignoring its aspect ratio.
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, null, dst, paint);
        }
        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            // Fits the picture inside the view and centres it: a 540x540 picture in a 1080x1920
            // view gets scale min(2, 3.56)=2, so it is drawn 1080x1080 starting 420px from the
            // top.
            float scale = Math.min(getWidth() / (float) drawBitmap.getWidth(), getHeight() / (float) drawBitmap.getHeight());
            float w = drawBitmap.getWidth() * scale;
            float h = drawBitmap.getHeight() * scale;
            canvas.drawBitmap(drawBitmap, new Rect(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight()),
                    new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2), paint);
        }
        for (IThingDrawInfoItem item : items) {
            // Only the colour is set here; each item's draw decides everything else about how it
            // uses the paint.
            paint.setColor(item == selectItem ? themeColor : pathColor.getColor());
            item.draw(canvas, paint);
        }
    }
}
