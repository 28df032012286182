/*
 * Keeps per-gesture state between events. The press decides whether this gesture targets an
 * existing item (touchedItem) or draws a new one (drawingShape, created by the canvas at the press
 * point). The release acts on whichever was set and then clears both. Moves only stretch the
 * shape's end, and the release sets the end once more, so a press and release with no move still
 * gets a final point. Every selection goes through select, which updates the canvas and reports
 * the new state to the ItemClickListener when one is set. Nothing is handled until attach supplies
 * the canvas.
 */
package com.calverex.sensor.rangefinder.base;

import android.view.MotionEvent;
import android.view.View;

import com.calverex.sensor.rangefinder.core.callback.ItemClickListener;
import com.calverex.sensor.rangefinder.view.draw.ThingCanvasView;
import com.calverex.sensor.rangefinder.view.draw.ThingDrawShapeItem;

/**
 * A touch on an item selects it (a tap also clicks it); a drag elsewhere draws the canvas's current
 * shape, which is added when it is long enough; a tap elsewhere clears the selection.
 */
public class ThingRangefinderTouchGestureListener implements View.OnTouchListener {
    private ThingCanvasView canvasView;
    private ItemClickListener itemClickListener;
    private ThingDrawShapeItem drawingShape;
    private ThingDrawItemBase touchedItem;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void attach(ThingCanvasView canvasView) {
        this.canvasView = canvasView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (canvasView == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedItem = canvasView.findItem(x, y);
                if (touchedItem == null) {
                    drawingShape = canvasView.createShape(x, y);
                }
                // Claiming the press is what makes the later moves and the release arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawingShape != null) {
                    drawingShape.setEnd(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedItem != null) {
                    select(touchedItem);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(touchedItem);
                    }
                } else if (drawingShape != null) {
                    drawingShape.setEnd(x, y);
                    // With MIN_SHAPE_SIZE 20, a shape of size 12 is dropped and the selection
                    // cleared, while one of size 20 is added and selected.
                    if (drawingShape.getSize() >= ThingDrawConstant.MIN_SHAPE_SIZE) {
                        canvasView.addItem(drawingShape);
                        select(drawingShape);
                    } else {
                        select(null);
                    }
                }
                drawingShape = null;
                touchedItem = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawingShape = null;
                touchedItem = null;
                return true;
            default:
                // Other actions, such as a second finger going down, are left to the view.
                return false;
        }
    }

    /** The canvas removed the selected item. */
    public void onSelectionDropped() {
        // Only the listener is told; the canvas has already changed its selection itself.
        if (itemClickListener != null) {
            itemClickListener.onSelectChanged(false);
        }
    }

    private void select(ThingDrawItemBase item) {
        canvasView.setSelectItem(item);
        if (itemClickListener != null) {
            itemClickListener.onSelectChanged(item != null);
        }
    }
}
