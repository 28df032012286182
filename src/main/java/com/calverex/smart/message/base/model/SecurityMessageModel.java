/*
 * Serves the security page's alarm messages by fetching every message of the stored type and
 * source, offset 0 with Integer.MAX_VALUE as count. It keeps those passing the time, device and
 * event filters in matches, then slices out a page of PAGE_SIZE locally. loadMessages and
 * loadMoreMessages store the type and source. reloadMessages and both filter loaders reuse them,
 * so one of those two must run first or type 0 and a null source are used. Filter changes take
 * effect only on the next query.
 */
package com.calverex.smart.message.base.model;

import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.lifecycle.MutableLiveData;

import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.message.base.bean.MessageStatusBean;
import com.calverex.smart.message.base.bean.SecurityFilterItemBean;
import com.calverex.smart.message.base.bean.result.Listing;
import com.calverex.smart.message.base.bean.result.NetworkState;
import com.calverex.smart.message.base.lifecycle.model.MessageModel;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The alarm messages of the security page, narrowed by time range, devices and event codes.
 */
public class SecurityMessageModel extends MessageModel {
    /**
     * Holds the items of whichever filter loader finished last; each load replaces the whole list.
     */
    public final MutableLiveData<List<SecurityFilterItemBean>> filterItems = new MutableLiveData<>();

    private int msgType;
    private String msgSrcId;
    private List<String> deviceIds;
    private List<String> eventTags;
    /**
     * Compared directly with MessageBean.getTime(), so it uses the same unit. An endTime of 0
     * turns the time filter off.
     */
    private long beginTime;
    private long endTime;

    /**
     * Stores the lists as given, so later changes to a caller's list affect the next query.
     */
    public void setFilterParams(List<String> deviceIds, long beginTime, long endTime, List<String> eventTags) {
        this.deviceIds = deviceIds;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.eventTags = eventTags;
    }

    public void setTimeRange(long beginTime, long endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public void setDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setEventTags(List<String> eventTags) {
        this.eventTags = eventTags;
    }

    @Override
    public void loadMessages(int msgType, String msgSrcId) {
        this.msgType = msgType;
        this.msgSrcId = msgSrcId;
        query(initialLoad, 0);
    }

    @Override
    public void loadMoreMessages(int msgType, String msgSrcId, int offset) {
        this.msgType = msgType;
        this.msgSrcId = msgSrcId;
        query(loadMore, offset);
    }

    /**
     * Reruns the first page with the stored type, source and current filters, delivered on
     * initialLoad.
     */
    public void reloadMessages() {
        query(initialLoad, 0);
    }

    /** The devices that raised the list's messages. */
    public void loadDeviceFilters() {
        allMessages(null, all -> {
            // LinkedHashMap removes duplicate device ids and keeps them in first-seen order. Empty
            // ids are skipped, and an unknown device is named by its id.
            Map<String, SecurityFilterItemBean> items = new LinkedHashMap<>();
            for (MessageBean bean : all) {
                String devId = bean.getMsgSrcId();
                if (!TextUtils.isEmpty(devId) && !items.containsKey(devId)) {
                    DeviceBean device = ThingOSDevice.getDeviceBean(devId);
                    items.put(devId, new SecurityFilterItemBean(devId, device != null ? device.getName() : devId, 2));
                }
            }
            filterItems.setValue(new ArrayList<>(items.values()));
        });
    }

    /** The kinds of event among the list's messages. */
    public void loadEventFilters() {
        allMessages(null, all -> {
            Map<String, SecurityFilterItemBean> items = new LinkedHashMap<>();
            for (MessageBean bean : all) {
                String code = bean.getMsgCode();
                if (!TextUtils.isEmpty(code) && !items.containsKey(code)) {
                    // The item takes the type text of the first message seen with that code.
                    items.put(code, new SecurityFilterItemBean(code, bean.getMsgTypeContent(), 1));
                }
            }
            filterItems.setValue(new ArrayList<>(items.values()));
        });
    }

    /**
     * Toggles every item whose id matches, with two nulls counting as equal. The same list is then
     * set again so observers are notified. Nothing happens before a filter list exists.
     */
    public void selectFilterItem(String id) {
        List<SecurityFilterItemBean> items = filterItems.getValue();
        if (items == null) {
            return;
        }
        for (SecurityFilterItemBean item : items) {
            if (TextUtils.equals(item.getId(), id)) {
                item.setSelected(!item.isSelected());
            }
        }
        filterItems.setValue(items);
    }

    /** Hands every message of the type to onLoaded once they come; a failure goes to the listing, if any. */
    private void allMessages(Listing<?> listing, Consumer<List<MessageBean>> onLoaded) {
        // Filter loaders pass a null listing, so a failed fetch leaves filterItems unchanged.
        ThingHomeSdk.getMessageInstance().getMessageList(msgType, msgSrcId, 0, Integer.MAX_VALUE,
                new IThingResultCallback<List<MessageBean>>() {
                    @Override
                    public void onSuccess(List<MessageBean> result) {
                        onLoaded.accept(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (listing != null) {
                            listing.networkState.setValue(NetworkState.error(errorCode, errorMessage));
                        }
                    }
                });
    }

    private boolean matches(MessageBean bean) {
        // Both bounds are inclusive: with beginTime 100 and endTime 200, time 200 passes and 201
        // fails.
        if (endTime > 0 && (bean.getTime() < beginTime || bean.getTime() > endTime)) {
            return false;
        }
        // A null or empty device list filters nothing.
        if (deviceIds != null && !deviceIds.isEmpty() && !deviceIds.contains(bean.getMsgSrcId())) {
            return false;
        }
        // A message whose code is missing from the tags can still pass through its source ids.
        // With tags ["a"], code "b" and sourceIds ["x","a"], it passes; with null sourceIds it
        // fails.
        if (eventTags != null && !eventTags.isEmpty() && !eventTags.contains(bean.getMsgCode())) {
            if (bean.getSourceIds() == null) {
                return false;
            }
            for (String tag : bean.getSourceIds()) {
                if (eventTags.contains(tag)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private void query(Listing<List<MessageStatusBean>> listing, int offset) {
        listing.networkState.setValue(NetworkState.LOADING);
        allMessages(listing, all -> {
            List<MessageStatusBean> found = new ArrayList<>();
            for (MessageBean bean : all) {
                if (matches(bean)) {
                    found.add(new MessageStatusBean(bean));
                }
            }
            // The offset is clamped to [0, size]. With 45 matches, offset 40 gives rows 40 to 44,
            // and offset 50 gives an empty page.
            int from = Math.min(Math.max(offset, 0), found.size());
            // The slice is copied into a new list, so the page does not depend on found.
            listing.data.setValue(new ArrayList<>(found.subList(from, Math.min(from + PAGE_SIZE, found.size()))));
            listing.networkState.setValue(NetworkState.LOADED);
        });
    }
}
