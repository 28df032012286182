/*
 * Vertical panel that lists filter items as checkbox rows above a confirm button, and starts
 * hidden. filterType records which list is open: -1 closed, 1 events, 2 devices. switchFilter
 * opens or closes the panel, the set...ItemData methods store a list and draw it only when its
 * type is open, and confirm hands the selected items of the open type to the callback before
 * closing. Row taps go to the item listener, and selection is read from each item's isSelected
 * flag.
 */
package com.calverex.smart.message.base.activity.message.alarmmessage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.message.base.bean.SecurityFilterItemBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The open panel of an alarm message filter: the events (type 1) or devices (type 2) to tick, and a
 * button that applies the ticked ones.
 */
public class NewSecurityMessageFilterContentLayout extends LinearLayout {
    /**
     * Kept across opens and closes; each set call replaces the contents with the items of the
     * given list.
     */
    public final List<SecurityFilterItemBean> deviceItems = new ArrayList<>();
    public final List<SecurityFilterItemBean> eventItems = new ArrayList<>();

    private final LinearLayout itemsView;
    private final TextView confirmView;
    /**
     * -1 means closed; dismiss always returns it here.
     */
    private int filterType = -1;
    private FilterContentCallback filterContentCallback;
    private OnItemClickListener onItemClickListener;

    public interface FilterContentCallback {
        void onDateRangeSelected(Date beginTime, Date endTime);

        void onDeviceSelected(List<SecurityFilterItemBean> selectedItems);

        void onDismiss();

        void onEventItemSelected(List<SecurityFilterItemBean> eventTagBeans);

        void onEventSelected(List<SecurityFilterItemBean> eventTagBeans);
    }

    public interface OnItemClickListener {
        void onItemClick(int parentPos, int position, SecurityFilterItemBean item);
    }

    public NewSecurityMessageFilterContentLayout(Context context) {
        this(context, null);
    }

    public NewSecurityMessageFilterContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Opaque white, so whatever lies behind the panel does not show through.
        setBackgroundColor(0xFFFFFFFF);
        itemsView = new LinearLayout(context);
        itemsView.setOrientation(VERTICAL);
        addView(itemsView);
        confirmView = new TextView(context);
        confirmView.setText(android.R.string.ok);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        confirmView.setPadding(pad, pad, pad, pad);
        confirmView.setOnClickListener(v -> confirm());
        addView(confirmView);
        // Hidden until switchFilter opens a type.
        setVisibility(GONE);
    }

    public void setFilterContentCallback(FilterContentCallback callback) {
        this.filterContentCallback = callback;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Opens the panel of {@code type}, or closes it when it is open or the type is -1; true when open. */
    public boolean switchFilter(int type) {
        if (type == -1 || type == filterType) {
            dismiss();
            return false;
        }
        // Changing type while open skips dismiss, so onDismiss does not fire; e.g. with 2 open, a
        // call with 1 switches straight to events and returns true.
        filterType = type;
        // Old rows go; rows reappear when a set...ItemData call or showItems draws them.
        itemsView.removeAllViews();
        setVisibility(VISIBLE);
        return true;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setDeviceFilterItemData(List<SecurityFilterItemBean> items) {
        deviceItems.clear();
        if (items != null) {
            deviceItems.addAll(items);
        }
        // Stores the list even while closed, but draws it only when the device panel is open.
        if (filterType == 2) {
            showItems(deviceItems);
        }
    }

    public void setFilterItemData(List<SecurityFilterItemBean> items) {
        eventItems.clear();
        if (items != null) {
            eventItems.addAll(items);
        }
        if (filterType == 1) {
            showItems(eventItems);
        }
    }

    public void showItems(List<SecurityFilterItemBean> items) {
        itemsView.removeAllViews();
        // Index and item are captured per row so each click reports its own position; parentPos is
        // the type that is open at click time.
        for (int i = 0; i < items.size(); i++) {
            SecurityFilterItemBean item = items.get(i);
            CheckBox row = new CheckBox(getContext());
            row.setText(item.getName());
            // Tick state is read from the item once here; getSelectedItems later reads the item's
            // isSelected, not the CheckBox.
            row.setChecked(item.isSelected());
            int position = i;
            row.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(filterType, position, item);
                }
            });
            itemsView.addView(row);
        }
    }

    /**
     * Keeps the order of the given list; the result is empty if none are selected.
     */
    public List<SecurityFilterItemBean> getSelectedItems(List<SecurityFilterItemBean> items) {
        List<SecurityFilterItemBean> selected = new ArrayList<>();
        for (SecurityFilterItemBean item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Joins the name of every item given, selected or not, with a comma and space; e.g. names A
     * and B give "A, B", and an empty list gives an empty string.
     */
    public String getSelectedNames(List<SecurityFilterItemBean> items) {
        StringBuilder names = new StringBuilder();
        for (SecurityFilterItemBean item : items) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(item.getName());
        }
        return names.toString();
    }

    /**
     * One id per item, in list order, with duplicates kept.
     */
    public List<String> getItemIds(List<SecurityFilterItemBean> items) {
        List<String> ids = new ArrayList<>();
        for (SecurityFilterItemBean item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    private void confirm() {
        if (filterContentCallback != null) {
            // Must run before dismiss, which resets filterType to -1 and would leave no list to
            // send.
            if (filterType == 2) {
                filterContentCallback.onDeviceSelected(getSelectedItems(deviceItems));
            } else if (filterType == 1) {
                filterContentCallback.onEventSelected(getSelectedItems(eventItems));
            }
        }
        // Closing here also fires onDismiss, after the selection callback.
        dismiss();
    }

    public void dismiss() {
        // onDismiss fires only on a real close, so calling dismiss twice reports it once.
        boolean wasOpen = filterType != -1;
        filterType = -1;
        setVisibility(GONE);
        if (wasOpen && filterContentCallback != null) {
            filterContentCallback.onDismiss();
        }
    }
}
