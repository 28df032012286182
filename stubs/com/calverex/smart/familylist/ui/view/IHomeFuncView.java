// Stand-in for the family list kit's view contract (the family switch popup).
package com.calverex.smart.familylist.ui.view;

import com.calverex.smart.familylist.ui.bean.FamilyItem;

import java.util.List;

public interface IHomeFuncView {
    void updateFamilyList(List<FamilyItem> list);

    default void showFamilyDialog() {
        getListSuccess();
    }

    default void getListSuccess() {
    }

    default void showError(String errorCode, String errorInfo) {
        getListFailed(errorCode, errorInfo);
    }

    default void getListFailed(String errorCode, String errorMsg) {
    }
}
