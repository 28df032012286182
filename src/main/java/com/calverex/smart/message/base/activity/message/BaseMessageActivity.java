/*
 * Base activity for message screens that switches the toolbar between normal and edit modes in
 * response to events on the SDK event bus. It registers with the bus in onResume and unregisters
 * in onPause, so its onEvent handlers only run while the screen is in the foreground. A
 * MessageInEdit event retitles the screen with the selection count and then asks the subclass to
 * rebuild its toolbar through updateEditMenu. The done button set up by setEditButtonVisible posts
 * MessageEditComplete back onto the bus, and a nested dispatcher can pass one toolbar menu click
 * to a list of listeners.
 */
package com.calverex.smart.message.base.activity.message;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calverex.smart.message.base.event.MessageEditComplete;
import com.calverex.smart.message.base.event.MessageInEdit;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.R;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.Iterator;
import java.util.List;

public abstract class BaseMessageActivity extends BaseActivity {
    /**
     * Listeners are consulted in list order by MenuClickDispatcher, and the field is set to null
     * in onDestroy.
     */
    public List<Toolbar.OnMenuItemClickListener> menuClickListeners;

    /**
     * Returns the given activity's list as it stands, which is null after onDestroy.
     */
    public static List getMenuClickListeners(BaseMessageActivity activity) {
        return activity.menuClickListeners;
    }

    public void clearNavigationIcon() {
        if (getToolBar() != null) {
            getToolBar().setNavigationIcon(null);
        }
    }

    public void setEditButtonVisible(boolean show) {
        if (getToolBar() != null) {
            // The text, colour and click handler are set again on every call, whether the button
            // is being shown or hidden.
            TextView done = (TextView) getToolBar().findViewById(R.id.P1);
            done.setText(com.calverex.smart.base.R.string.T);
            done.setTextColor(ThingTheme.INSTANCE.getColor(this, com.calverex.smart.theme.R.color.Y));
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button posts an event instead of calling a method, so whichever
                    // subscriber is registered, such as MessageDetailsActivity, restores the
                    // normal toolbar.
                    ThingSdk.getEventBus().post(new MessageEditComplete());
                }
            });
            // GONE rather than INVISIBLE, so the hidden button takes no toolbar space.
            done.setVisibility(show? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (menuClickListeners != null) {
            menuClickListeners = null;
        }
    }

    public void onEvent(MessageInEdit event) {
        // For example, a count of 3 formats string s0 with 3, while a count of zero or below falls
        // back to the plain string U.
        setTitle(event.count > 0 ?
                String.format(getResources().getString(com.calverex.smart.message.R.string.s0), event.count)
                : getString(com.calverex.smart.base.R.string.U)
        );
        updateEditMenu();
    }

    public abstract void updateEditMenu();

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so events are not delivered to a paused
        // screen.
        ThingSdk.getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThingSdk.getEventBus().register(this);
    }

    /**
     * Hands a toolbar menu click to each listener in turn and stops at the first one that returns
     * true. It returns false when the list is null or empty, or when no listener handles the
     * click.
     */
    static class MenuClickDispatcher implements Toolbar.OnMenuItemClickListener {
        public BaseMessageActivity activity;

        @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
        public boolean onMenuItemClick(MenuItem item) {
            List listeners = BaseMessageActivity.getMenuClickListeners(activity);
            if (listeners != null && listeners.size() > 0) {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    if (((Toolbar.OnMenuItemClickListener) iterator.next()).onMenuItemClick(item)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
