/*
 * Tests MapAddressSearchView. Typed text reaches the change listener, a non-empty field shows an
 * end compound drawable, and an ACTION_UP over that drawable empties the field and calls the clear
 * listener. heard and cleared are instance fields filled by those listeners, and JUnit creates a
 * new instance for each test, so they start empty. The second test checks that detaching and
 * reattaching the field does not double the listener calls.
 */
package com.calverex.smart.map.generalmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calverex.smart.map.generalmap.widget.MapAddressSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapAddressSearchViewTest {

    private final List<String> heard = new ArrayList<>();
    private int cleared;

    /** The field shown in the activity, its typed text and clear taps noted. */
    private MapAddressSearchView openField(Activity activity) {
        MapAddressSearchView search = new MapAddressSearchView(activity, null);
        activity.setContentView(search);
        // Stores each change as a String, so the last entry is the field's current text.
        search.setOnTextChangeListener(text -> heard.add(text.toString()));
        search.setOnClearListener(() -> cleared++);
        return search;
    }

    private static void tapClearIcon(MapAddressSearchView search) {
        // Measures and lays out the view at exactly 300 by 60 pixels, so its width and padding are
        // known before the tap position is computed.
        search.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        search.layout(0, 0, 300, 60);
        // Taps 2 pixels inside the right padding edge, where the end drawable sits. With a right
        // padding of 12, x is 300 - 12 - 2 = 286.
        tapAt(search, search.getWidth() - search.getPaddingRight() - 2);
    }

    private static void tapAt(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Sends only an ACTION_UP at mid height, 30 for a 60-pixel view. The field reacts to the
        // up event alone.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0);
        view.onTouchEvent(up);
        // Returns the event to MotionEvent's pool after use.
        up.recycle();
    }

    /** Typed words reach the listener and bring the clear icon; tapping it empties the field and says so. */
    @Test
    public void typedWordsAreReportedAndClearIconEmptiesTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapAddressSearchView search = openField(activity);
        // Index 2 is the end drawable, and it is absent while the field is empty.
        assertNull(search.getCompoundDrawables()[2]);

        search.requestFocus();
        search.setText("Main Street");
        assertEquals("Main Street", heard.get(heard.size() - 1));
        assertNotNull(search.getCompoundDrawables()[2]);
        assertTrue(search.isLeftIconActive());

        tapClearIcon(search);

        assertEquals("", search.getText().toString());
        // Clearing produces one more change, with empty text, and one clear call.
        assertEquals("", heard.get(heard.size() - 1));
        assertEquals(1, cleared);
        assertNull(search.getCompoundDrawables()[2]);
    }

    /** A field that leaves the window and comes back hears each typed change once, and its clear icon still reports. */
    @Test
    public void reattachedFieldHearsEachChangeOnceAndStillClears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapAddressSearchView search = openField(activity);
        // Replacing the content detaches the field, and setting it back reattaches it.
        activity.setContentView(new View(activity));
        activity.setContentView(search);

        search.requestFocus();
        search.setText("Main Street");
        // List equality requires exactly one entry, so reattaching did not add a second watcher.
        assertEquals(List.of("Main Street"), heard);

        tapClearIcon(search);
        assertEquals(1, cleared);
    }
}
