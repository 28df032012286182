// Stand-in for the family list kit's presenter: joins the family list model to its popup view.
package com.calverex.smart.familylist.ui.presenter;

import android.app.Activity;

import com.calverex.smart.familylist.ui.bean.FamilyItem;
import com.calverex.smart.familylist.ui.model.HomeFuncModel;
import com.calverex.smart.familylist.ui.view.IHomeFuncView;

public class HomeFuncPresenter {
    private final Activity activity;
    private IHomeFuncView view;
    private final HomeFuncModel model;

    public HomeFuncPresenter(Activity activity, IHomeFuncView view) {
        this.activity = activity;
        this.view = view;
        this.model = new HomeFuncModel(activity, this);
    }

    public void requestFamilyList() {
        model.loadFamilies();
    }

    public boolean chooseFamily(FamilyItem item) {
        return model.chooseFamily(item);
    }

    /** A family picked in the list becomes the chosen one; the list is shown again when it changed. */
    public void handleFamilyItem(FamilyItem item) {
        model.chooseFamily(item);
    }

    public void onFamilyListLoaded(boolean firstShow) {
        if (view == null) {
            return;
        }
        view.updateFamilyList(model.getItems());
        if (firstShow) {
            view.showFamilyDialog();
        }
    }

    public void onFamilyListFailed(String errorCode, String errorMsg) {
        if (view != null) {
            view.showError(errorCode, errorMsg);
        }
    }

    public void onDestroy() {
        model.onDestroy();
    }
}
