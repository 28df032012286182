/*
 * Walks the rangefinder drawing page through one session, with native graphics so that the
 * exported bitmap has real pixels. A signed-in session, a home and a device are created, and the
 * page is launched with a theme colour, the device id and the unit "cm". A drag draws a line, a
 * value the device publishes is listed and given to the selected line, a second line is drawn and
 * then taken away, and leaving the page asks to save. The teardown destroys the page, removes the
 * home and ends the session, so the next test starts without them.
 */
package com.calverex.sensor.rangefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calverex.sensor.rangefinder.base.ThingDrawItemBase;
import com.calverex.sensor.rangefinder.ui.activity.ThingDrawViewActivity;
import com.calverex.sensor.rangefinder.view.draw.ThingCanvasView;
import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.device.DeviceFixtures;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThingDrawViewActivityTest {
    private static final long HOME = 7301L;
    private static final String DEV = "rangefinder-1";

    private ActivityController<ThingDrawViewActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        ThingHomeSdk.getDataInstance().removeHome(HOME);
        CloudSession.forget();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A drag is one gesture: down at the start, one move at the midpoint and up at the end, all
     * sharing the down time t and spaced 10 ms apart.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Searches depth first for the first TextView whose text equals the given text and returns
     * performClick's result, which is true only when a click listener handled it.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void clickInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The click must both find the text and be handled, or the test fails here.
        assertTrue(clickText(dialog.getWindow().getDecorView(), text));
        idle();
    }

    @Test
    public void drawsMeasuresUndoesAndAsksToSaveOnExit() {
        CloudSession.signIn();
        DeviceFixtures.home(HOME);
        DeviceFixtures.device(HOME, DEV, null);
        // The theme string is the same ARGB value the pixel check below expects, so the line is
        // drawn in the theme colour.
        Intent intent = new Intent().putExtra("theme", "#FF3366FF").putExtra("devId", DEV).putExtra("unit", "cm");
        controller = Robolectric.buildActivity(ThingDrawViewActivity.class, intent).setup();
        ThingDrawViewActivity activity = controller.get();
        idle();
        ThingCanvasView canvas = activity.canvasView;
        // The drags reach x = 200 and y = 160, so the canvas must be larger than that for them to
        // land inside it.
        assertTrue(canvas.getWidth() > 200 && canvas.getHeight() > 200);

        // A drag draws a line, which is added, selected and painted in the theme colour.
        drag(canvas, 20, 40, 200, 40);
        assertEquals(1, canvas.getItems().size());
        ThingDrawItemBase line = canvas.getCurrentSelectItem();
        assertNotNull(line);
        assertEquals(View.VISIBLE, activity.editBarLayout.getVisibility());
        Bitmap picture = canvas.exportBitmap();
        // (110, 40) is the midpoint of the line from (20, 40) to (200, 40), since (20 + 200) / 2 =
        // 110.
        assertEquals(0xFF3366FF, picture.getPixel(110, 40));

        // The device reports 1500 mm: the list shows 150 cm and the selected line takes it.
        ThingHomeSdk.newDeviceInstance(DEV).publishDps("{\"1\":1500}", new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onSuccess() {
            }
        });
        idle();
        assertEquals(1, activity.distanceAdapter.getItemCount());
        assertEquals(150.0, activity.distanceAdapter.getData().get(0).getValue(), 0.001);
        assertEquals(150f, line.getValue(), 0.001f);

        // A second line, then undo takes it away again.
        drag(canvas, 20, 120, 200, 160);
        assertEquals(2, canvas.getItems().size());
        activity.findViewById(R.id.g).performClick();
        // The first line is the one item left, so only the newest line was removed; the edit bar
        // turns INVISIBLE, not GONE.
        assertEquals(1, canvas.getItems().size());
        assertEquals(line, canvas.getItems().get(0));
        assertEquals(View.INVISIBLE, activity.editBarLayout.getVisibility());

        // Leaving with a change asks to save; the cloud keeps the drawing and the page ends.
        activity.onBackPressed();
        // The dialog entry is matched by that string resource's text; after the click, the toast
        // and the finishing page show the drawing was handled and the page closed.
        clickInLatestDialog(activity.getString(R.string.i));
        assertEquals(activity.getString(R.string.l), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
