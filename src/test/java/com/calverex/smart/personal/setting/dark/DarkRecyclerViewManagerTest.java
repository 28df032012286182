/*
 * Checks that the dark-mode list manager ties a recycler view to a list of delegates and shows
 * items passed later to updateItems. A local item type and an anonymous delegate that writes each
 * item's name into a TextView make up the rows. The view is then measured, laid out and the main
 * looper drained, and the test reads the child views that were created.
 */
package com.calverex.smart.personal.setting.dark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.personal.setting.dark.manager.DarkRecyclerViewManager;
import com.calverex.smart.uispec.list.bean.IUIItemBean;
import com.calverex.smart.uispec.list.delegate.BaseUIDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DarkRecyclerViewManagerTest {

    /**
     * An item bean that holds only a display name. Implementing IUIItemBean is what lets the
     * delegate's isForViewType be asked about it.
     */
    static class Mode implements IUIItemBean {
        final String name;

        Mode(String name) {
            this.name = name;
        }
    }

    /** The dark mode list shows each item through its delegate. */
    @Test
    public void itemsShowThroughTheirDelegate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        BaseUIDelegate<Mode, RecyclerView.ViewHolder> delegate = new BaseUIDelegate<Mode, RecyclerView.ViewHolder>() {
            // Accepts every Mode item, so both items passed to updateItems below are handled by
            // this one delegate.
            public boolean isForViewType(IUIItemBean item) { return item instanceof Mode; }
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }
            public void onBindViewHolder(Mode item, RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(item.name);
            }
        };
        DarkRecyclerViewManager manager = new DarkRecyclerViewManager();
        manager.initRecyclerViewWithLayout(list, List.of(delegate), new LinearLayoutManager(activity));
        manager.updateItems(List.of(new Mode("Dark"), new Mode("Follow system")));
        // Measuring and laying out in a 400 by 800 frame gives the recycler room for both rows.
        // Idling the main looper lets any pending adapter work run before the children are
        // counted.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        // Index 1 is the second row, so this also checks that rows keep the order of the list
        // given to updateItems.
        assertEquals("Follow system", ((TextView) list.getChildAt(1)).getText().toString());
    }
}
