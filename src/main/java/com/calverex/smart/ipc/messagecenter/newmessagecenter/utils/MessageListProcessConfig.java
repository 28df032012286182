package com.calverex.smart.ipc.messagecenter.newmessagecenter.utils;

/**
 * How the message page handles a delivered list: a new day's list replaces the shown one, a
 * further page is appended.
 */
public final class MessageListProcessConfig {

    public final boolean isLoadMore;
    public final boolean shouldUpdateEmptyState;
    public final boolean shouldResetWhenEmpty;
    public final boolean shouldStopRefreshing;
    public final boolean shouldAutoSelect;
    public final boolean shouldMarkInitialLoaded;

    private MessageListProcessConfig(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        this.shouldUpdateEmptyState = !isLoadMore;
        this.shouldResetWhenEmpty = !isLoadMore;
        this.shouldStopRefreshing = !isLoadMore;
        this.shouldAutoSelect = !isLoadMore;
        this.shouldMarkInitialLoaded = !isLoadMore;
    }

    public static MessageListProcessConfig forNewList() {
        return new MessageListProcessConfig(false);
    }

    public static MessageListProcessConfig forLoadMore() {
        return new MessageListProcessConfig(true);
    }
}
