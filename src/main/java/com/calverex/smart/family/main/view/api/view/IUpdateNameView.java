/*
 * View side of the name page. UpdateNamePresenter reports recommended names, a created room, a
 * room kept only locally and errors here.
 */
package com.calverex.smart.family.main.view.api.view;

import com.calverex.smart.family.bean.TRoomBean;

import java.util.List;

public interface IUpdateNameView {
    void showSoftInput2();

    void onUpdateNameSuccess();

    void hideIMM();

    void showError(String errorCode, String errorMsg);

    void showRecommendRooms(List<String> rooms);

    void onEditRoomResult();

    void onAddRoomSuccess();

    void onAddRoomResult(TRoomBean roomBean);
}
