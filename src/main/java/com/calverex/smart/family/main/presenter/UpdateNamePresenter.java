/*
 * Keeps the view until onDestroy and checks it before every call to it. The recommended names come
 * straight from a string-array resource. addRoom goes through the room use case and returns either
 * the created room or the error. addOtherRoom only notifies the view.
 */
package com.calverex.smart.family.main.presenter;

import android.content.Context;

import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.bean.TRoomBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.family.main.view.api.view.IUpdateNameView;

import java.util.Arrays;

/** Adds rooms to a family through the family kit; recommends the usual room names. */
public class UpdateNamePresenter {
    private final Context context;
    private IUpdateNameView view;

    public UpdateNamePresenter(Context context, IUpdateNameView view) {
        this.context = context;
        this.view = view;
    }

    public void loadRecommendRooms() {
        if (view != null) {
            // Arrays.asList wraps the resource array in a fixed-size list, so the view must not
            // add to it or remove from it.
            view.showRecommendRooms(Arrays.asList(context.getResources().getStringArray(R.array.family_recommend_rooms)));
        }
    }

    public void addRoom(long homeId, String name) {
        FamilyManagerCoreKit.getRoomUseCase().addRoom(homeId, name, new IFamilyDataCallback<BizResponseData<TRoomBean>>() {
            @Override
            public void onSuccess(BizResponseData<TRoomBean> result) {
                if (view != null) {
                    // result.data is passed on as it is, with no null check.
                    view.onAddRoomResult(result.data);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showError(errorCode, errorMsg);
                }
            }
        });
    }

    /** A room of a family that does not exist yet: the name goes back to the caller. */
    public void addOtherRoom(String name) {
        if (view != null) {
            // Nothing is sent to the room use case; only the view is notified.
            view.onAddRoomSuccess();
        }
    }

    public void onDestroy() {
        view = null;
    }
}
