/*
 * Sends message requests through ThingHomeSdk's message instance and publishes each outcome on a
 * Listing. The list loads and the calls that use Request first set networkState to LOADING. On
 * success they set data and then LOADED, and on failure an error state. initialLoad receives the
 * page at offset 0, and loadMore receives the page at the caller's offset, each wrapped as
 * MessageStatusBean rows. Delete and both read marks act on the ids of the checked rows, or on the
 * whole type. Edit mode is stored both on every row and in editMode.
 */
package com.calverex.smart.message.base.lifecycle.model;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.message.base.bean.MessageStatusBean;
import com.calverex.smart.message.base.bean.result.Listing;
import com.calverex.smart.message.base.bean.result.NetworkState;
import com.calverex.smart.sdk.bean.message.MessageBean;
import com.calverex.smart.video.bean.MediaType;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of one type: the first page, each further page, deletes, marking the selection read,
 * marking the whole type read; the edit mode and a blocking load.
 */
public class MessageModel extends ViewModel {
    /**
     * Rows asked for per page; the caller advances the offset, e.g. 0, then 20, then 40.
     */
    public static final int PAGE_SIZE = 20;

    public final Listing<List<MessageStatusBean>> initialLoad = new Listing<>();
    public final Listing<List<MessageStatusBean>> loadMore = new Listing<>();
    public final Listing<Boolean> deleteResult = new Listing<>();
    public final Listing<Boolean> markReadResult = new Listing<>();
    public final Listing<Boolean> markAllReadResult = new Listing<>();
    public final MutableLiveData<Boolean> editMode = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public void loadMessages(int msgType, String msgSrcId) {
        load(initialLoad, msgType, msgSrcId, 0);
    }

    public void loadMoreMessages(int msgType, String msgSrcId, int offset) {
        load(loadMore, msgType, msgSrcId, offset);
    }

    private void load(Listing<List<MessageStatusBean>> listing, int msgType, String msgSrcId, int offset) {
        // LiveData.setValue has to run on the main thread, so this method must be called there.
        listing.networkState.setValue(NetworkState.LOADING);
        ThingHomeSdk.getMessageInstance().getMessageList(msgType, msgSrcId, offset, PAGE_SIZE,
                new IThingResultCallback<List<MessageBean>>() {
                    @Override
                    public void onSuccess(List<MessageBean> result) {
                        // An empty result still posts an empty list, followed by LOADED. Data is
                        // set before LOADED, so an observer reacting to LOADED already finds the
                        // list.
                        List<MessageStatusBean> list = new ArrayList<>();
                        for (MessageBean bean : result) {
                            list.add(new MessageStatusBean(bean));
                        }
                        listing.data.setValue(list);
                        listing.networkState.setValue(NetworkState.LOADED);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        listing.networkState.setValue(NetworkState.error(errorCode, errorMessage));
                    }
                });
    }

    /** A tap on a message reads it. */
    public void markMessageRead(Activity activity, MessageStatusBean data) {
        // Unlike markRead below, this call sets no LOADING or LOADED. Only the result or the error
        // reaches markReadResult.
        List<String> ids = new ArrayList<>();
        ids.add(data.getMessageBean().getId());
        ThingHomeSdk.getMessageInstance().markRead(data.getMessageBean().getMsgType(), ids,
                new IThingResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        markReadResult.data.setValue(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        markReadResult.networkState.setValue(NetworkState.error(errorCode, errorMessage));
                    }
                });
    }

    /** A tap on an alarm message of a known device reads it. */
    public void openMessageDetail(Activity activity, MessageStatusBean data, String devName) {
        // Delegates to markMessageRead, so its outcome arrives on markReadResult.
        markMessageRead(activity, data);
    }

    /** Opens the messages of the same source. */
    public void onMessageLongClick(Activity activity, MessageStatusBean data) {
        // The "message_details" route receives the message's type and source id under the keys
        // "type" and "msg_src_id".
        Bundle bundle = new Bundle();
        bundle.putInt("type", data.getMessageBean().getMsgType());
        bundle.putString("msg_src_id", data.getMessageBean().getMsgSrcId());
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "message_details", bundle));
    }

    public void previewMedia(Activity activity, String devId, MediaType mediaType, MessageStatusBean data) {
        markMessageRead(activity, data);
    }

    /**
     * Rows are flagged before editMode is posted, so observers read rows that are already updated.
     * With null data, only the flag is posted.
     */
    public void setEditMode(boolean edit, List<MessageStatusBean> data) {
        if (data != null) {
            for (MessageStatusBean bean : data) {
                bean.setEdit(edit);
            }
        }
        editMode.setValue(edit);
    }

    public void deleteMessages(Activity activity, List<MessageStatusBean> data, int msgType, String msgSrcId) {
        // Sends the ids of the checked rows only; an empty selection sends an empty list.
        List<String> ids = checkedIds(data);
        deleteResult.networkState.setValue(NetworkState.LOADING);
        ThingHomeSdk.getMessageInstance().deleteMessages(ids, new Request(deleteResult));
    }

    public void markAllRead(int msgType) {
        markAllReadResult.networkState.setValue(NetworkState.LOADING);
        // Differs from markRead below only in passing null in place of the checked ids.
        ThingHomeSdk.getMessageInstance().markRead(msgType, null, new Request(markAllReadResult));
    }

    public void markRead(Activity activity, List<MessageStatusBean> data, int msgType) {
        markReadResult.networkState.setValue(NetworkState.LOADING);
        ThingHomeSdk.getMessageInstance().markRead(msgType, checkedIds(data), new Request(markReadResult));
    }

    /**
     * Keeps the list order. Null data gives an empty list. Each checked row must hold a
     * MessageBean, since its id is read.
     */
    private static List<String> checkedIds(List<MessageStatusBean> data) {
        List<String> ids = new ArrayList<>();
        if (data != null) {
            for (MessageStatusBean bean : data) {
                if (bean.isChecked()) {
                    ids.add(bean.getMessageBean().getId());
                }
            }
        }
        return ids;
    }

    /**
     * One instance per call, bound to the listing it reports to.
     */
    private static class Request implements IThingResultCallback<Boolean> {
        private final Listing<Boolean> listing;

        Request(Listing<Boolean> listing) {
            this.listing = listing;
        }

        @Override
        public void onSuccess(Boolean result) {
            listing.data.setValue(result);
            listing.networkState.setValue(NetworkState.LOADED);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            listing.networkState.setValue(NetworkState.error(errorCode, errorMessage));
        }
    }
}
