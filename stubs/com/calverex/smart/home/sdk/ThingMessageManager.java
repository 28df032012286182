// Stands in for the maker's message-center SDK: the account's messages, kept in memory as the push
// stand-in delivers them; lists page newest first, deletes and marks read.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ThingMessageManager {
    private static final ThingMessageManager INSTANCE = new ThingMessageManager();
    private final List<MessageBean> messages = new ArrayList<>();

    public static ThingMessageManager getInstance() {
        return INSTANCE;
    }

    synchronized void add(MessageBean bean) {
        messages.add(0, bean);
    }

    /** Messages of {@code msgType} (and of {@code msgSrcId} when given), from {@code offset}. */
    public synchronized void getMessageList(int msgType, String msgSrcId, int offset, int limit,
                                            IThingResultCallback<List<MessageBean>> callback) {
        List<MessageBean> found = new ArrayList<>();
        for (MessageBean bean : messages) {
            if (bean.getMsgType() == msgType && (msgSrcId == null || msgSrcId.isEmpty()
                    || msgSrcId.equals(bean.getMsgSrcId()))) {
                found.add(bean);
            }
        }
        int from = Math.min(Math.max(offset, 0), found.size());
        callback.onSuccess(new ArrayList<>(found.subList(from, Math.min(from + limit, found.size()))));
    }

    public synchronized void deleteMessages(Collection<String> ids, IThingResultCallback<Boolean> callback) {
        if (ids == null || ids.isEmpty()) {
            callback.onError("PARAM_ERROR", "no message to delete");
            return;
        }
        messages.removeIf(bean -> ids.contains(bean.getId()));
        callback.onSuccess(true);
    }

    /** Marks the given messages read; with no ids, every message of {@code msgType}. */
    public synchronized void markRead(int msgType, Collection<String> ids, IThingResultCallback<Boolean> callback) {
        for (MessageBean bean : messages) {
            if (ids == null ? bean.getMsgType() == msgType : ids.contains(bean.getId())) {
                bean.setHasNotRead(false);
            }
        }
        callback.onSuccess(true);
    }

    public synchronized boolean hasUnread() {
        for (MessageBean bean : messages) {
            if (bean.isHasNotRead()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void clear() {
        messages.clear();
    }
}
