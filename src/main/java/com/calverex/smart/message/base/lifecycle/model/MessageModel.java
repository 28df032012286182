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
 * Messages of one type: b the first page, c each further page, d deletes, e marking the selection
 * read, f marking the whole type read; g is the edit mode and h a blocking load.
 */
public class MessageModel extends ViewModel {
    public static final int PAGE_SIZE = 20;

    public final Listing<List<MessageStatusBean>> b = new Listing<>();
    public final Listing<List<MessageStatusBean>> c = new Listing<>();
    public final Listing<Boolean> d = new Listing<>();
    public final Listing<Boolean> e = new Listing<>();
    public final Listing<Boolean> f = new Listing<>();
    public final MutableLiveData<Boolean> g = new MutableLiveData<>();
    public final MutableLiveData<Boolean> h = new MutableLiveData<>();

    public void w0(int msgType, String msgSrcId) {
        load(b, msgType, msgSrcId, 0);
    }

    public void r0(int msgType, String msgSrcId, int offset) {
        load(c, msgType, msgSrcId, offset);
    }

    private void load(Listing<List<MessageStatusBean>> listing, int msgType, String msgSrcId, int offset) {
        listing.networkState.setValue(NetworkState.LOADING);
        ThingHomeSdk.getMessageInstance().getMessageList(msgType, msgSrcId, offset, PAGE_SIZE,
                new IThingResultCallback<List<MessageBean>>() {
                    @Override
                    public void onSuccess(List<MessageBean> result) {
                        List<MessageStatusBean> list = new ArrayList<>();
                        for (MessageBean bean : result) {
                            list.add(new MessageStatusBean(bean));
                        }
                        listing.t.setValue(list);
                        listing.networkState.setValue(NetworkState.LOADED);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        listing.networkState.setValue(NetworkState.error(errorCode, errorMessage));
                    }
                });
    }

    /** A tap on a message reads it. */
    public void t0(Activity activity, MessageStatusBean data) {
        List<String> ids = new ArrayList<>();
        ids.add(data.getMessageBean().getId());
        ThingHomeSdk.getMessageInstance().markRead(data.getMessageBean().getMsgType(), ids,
                new IThingResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        e.t.setValue(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        e.networkState.setValue(NetworkState.error(errorCode, errorMessage));
                    }
                });
    }

    /** Opens the messages of the same source. */
    public void y0(Activity activity, MessageStatusBean data) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", data.getMessageBean().getMsgType());
        bundle.putString("msg_src_id", data.getMessageBean().getMsgSrcId());
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "message_details", bundle));
    }

    public void s0(Activity activity, String devId, MediaType mediaType, MessageStatusBean data) {
        t0(activity, data);
    }

    public void f0(boolean edit, List<MessageStatusBean> data) {
        if (data != null) {
            for (MessageStatusBean bean : data) {
                bean.setEdit(edit);
            }
        }
        g.setValue(edit);
    }

    public void g0(Activity activity, List<MessageStatusBean> data, int msgType, String msgSrcId) {
        List<String> ids = checkedIds(data);
        d.networkState.setValue(NetworkState.LOADING);
        ThingHomeSdk.getMessageInstance().deleteMessages(ids, new Request(d));
    }

    public void u0(int msgType) {
        f.networkState.setValue(NetworkState.LOADING);
        ThingHomeSdk.getMessageInstance().markRead(msgType, null, new Request(f));
    }

    public void v0(Activity activity, List<MessageStatusBean> data, int msgType) {
        e.networkState.setValue(NetworkState.LOADING);
        ThingHomeSdk.getMessageInstance().markRead(msgType, checkedIds(data), new Request(e));
    }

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

    private static class Request implements IThingResultCallback<Boolean> {
        private final Listing<Boolean> listing;

        Request(Listing<Boolean> listing) {
            this.listing = listing;
        }

        @Override
        public void onSuccess(Boolean result) {
            listing.t.setValue(result);
            listing.networkState.setValue(NetworkState.LOADED);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            listing.networkState.setValue(NetworkState.error(errorCode, errorMessage));
        }
    }
}
