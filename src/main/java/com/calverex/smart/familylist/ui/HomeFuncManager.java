/*
 * Shows the family list popup. A request stores the anchor view, shows a progress indicator and
 * asks the presenter for the family list; the presenter reports back through the IHomeFuncView
 * methods implemented here. showFamilyDialog hides the progress and opens the popup with the
 * inflated content, updateFamilyList fills the adapter only while the popup is showing, and
 * showError clears the pending anchor and shows a tip. A non-null anchorView marks a request in
 * flight or an open popup, and it blocks new requests until the popup is dismissed or an error
 * arrives. Row clicks either open an invitation dialog or ask the presenter to switch family.
 */
package com.calverex.smart.familylist.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.basic.pad.ThingPadUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.family.api.AbsFamilyBusinessService;
import com.calverex.smart.familylist.ui.adapter.HomeFamilyAdapter;
import com.calverex.smart.familylist.ui.bean.FamilyItem;
import com.calverex.smart.familylist.ui.presenter.HomeFuncPresenter;
import com.calverex.smart.familylist.ui.util.StatUtil;
import com.calverex.smart.familylist.ui.view.IHomeFuncView;
import com.calverex.smart.familylist.ui.widget.HomeFamilyPopup;
import com.calverex.smart.familylist.ui.widget.HomePhonePopup;
import com.calverex.smart.familylist.ui.widget.PadFamilyPopup;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.uispecs.component.ProgressUtils;

import java.util.List;

public class HomeFuncManager implements IHomeFuncView {

    public HomeFamilyPopup popup;
    public View contentView;
    public RecyclerView familyRecyclerView;
    public OnFuncChooseListener chooseListener;
    public HomeFamilyAdapter adapter;
    public HomeFuncPresenter presenter;
    public Activity activity;
    public boolean hideManager = false;
    public View anchorView;

    /**
     * Picks the phone or pad popup and layout once, at construction. The recycler, click handlers
     * and presenter are all wired to this single content view, which is reused on every show.
     */
    public HomeFuncManager(Activity activity) {
        this.activity = activity;
        boolean isPad = ThingPadUtil.isPad();
        popup = createPopup(isPad);
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(isPad), null);
        familyRecyclerView = contentView.findViewById(R.id.familyRecyclerView);
        // Called by the manage button's click handler; it routes to the family management page.
        chooseListener = () -> openFamilyManage(activity);
        adapter = new HomeFamilyAdapter(activity, view -> onItemClick(activity, view));
        contentView.findViewById(R.id.manageButton).setOnClickListener(view -> onManageClick(view));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
        );
        familyRecyclerView.setAdapter(adapter);
        familyRecyclerView.setLayoutManager(linearLayoutManager);
        presenter = new HomeFuncPresenter(activity, this);
    }

    public final HomeFamilyPopup createPopup(boolean isPad) {
        return isPad ? new PadFamilyPopup(activity) : new HomePhonePopup(activity);
    }

    public final int getLayoutId(boolean isPad) {
        return isPad ? R.layout.padLayout : R.layout.phoneLayout;
    }

    /**
     * Reads the FamilyItem that the adapter's bind stored as the row's tag. Status 1 opens the
     * invitation dialog for that family; otherwise a progress indicator appears only when the
     * presenter reports that the selection changed. The event is tracked and the popup dismissed
     * on every click, even when the tag is not a FamilyItem.
     */
    public final void onItemClick(Activity activity, View view) {
        Object object = view.getTag();
        if (chooseListener != null && object instanceof FamilyItem) {
            FamilyItem itemBean = (FamilyItem) object;
            if (itemBean.getDealStatus() == 1) {
                openFamilyDetail(itemBean);
            } else if (canSelectItem(itemBean)) {
                ProgressUtils.showProgress(activity);
            }
        }
        StatUtil.trackEvent("4nkLHIXlRlUwpXPzZ8euM");
        popup.dismiss();
    }

    public final boolean canSelectItem(FamilyItem itemBean) {
        return presenter.chooseFamily(itemBean);
    }

    public final void openFamilyDetail(FamilyItem itemBean) {
        // The business service is looked up on each click; if it is not registered, no dialog is
        // shown.
        AbsFamilyBusinessService familyBusinessService = (AbsFamilyBusinessService) MicroServiceManager.getInstance().findServiceByName(AbsFamilyBusinessService.class.getName());
        if (familyBusinessService != null) {
            familyBusinessService.showInvitationDialog(activity, itemBean.getId(), itemBean.getTitle(), null);
        }
    }

    public final void onManageClick(View view) {
        if (chooseListener != null) {
            chooseListener.onChoose();
        }
        popup.dismiss();
    }

    public static void openFamilyManage(Activity activity) {
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "family_manage"));
        StatUtil.trackEvent("4p2Dftn7A3FS9rgAcFgsc");
    }

    public void show(View view) {
        showFamilyList(view, false);
    }

    @Override
    public void showFamilyDialog() {
        // Hides the progress shown by showFamilyList or by a row click before deciding whether to
        // open the popup.
        ProgressUtils.hideProgress();
        Boolean isShowing = popup.isShowing();
        if (contentView != null && !isShowing) {
            L.i("HomeFuncManager", "show family list dialog");
            contentView.forceLayout();
            View manageButton = contentView.findViewById(R.id.manageButton);
            // With hideManager true, the manage button is GONE and the list gets the dialog
            // background drawable; otherwise the button shows and the list uses the theme popup
            // colour.
            manageButton.setVisibility(hideManager ? View.GONE : View.VISIBLE);
            View recyclerView = contentView.findViewById(R.id.familyRecyclerView);
            Drawable background;
            if (hideManager) {
                background = ContextCompat.getDrawable(activity,
                        R.drawable.dialogBackground);
            } else {
                background = ContextCompat.getDrawable(activity,
                        com.calverex.smart.theme.R.color.popupBackground);
            }
            recyclerView.setBackground(background);
            // Dismissal runs onPopupDismissed, which frees the presenter and clears anchorView so
            // the next showFamilyList is accepted.
            popup.show(contentView, anchorView, () -> onPopupDismissed());
        } else if (isShowing) {
            L.i("HomeFuncManager", "Don`t need show,now is showing family list dialog");
        } else {
            L.i("HomeFuncManager", "can not show family list dialog");
        }
    }

    public final void onPopupDismissed() {
        presenter.onDestroy();
        anchorView = null;
    }

    @Override
    public void showError(String errorCode, String errorInfo) {
        // Clearing the anchor first re-enables requests, even when the activity is finishing and
        // no tip is shown.
        anchorView = null;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            ProgressUtils.hideProgress();
            NetworkErrorHandler.showErrorTip(activity, errorCode, errorInfo);
        }
    }

    @Override
    public void updateFamilyList(List<FamilyItem> list) {
        L.i("HomeFuncManager", "update family list, item size:" + list.size());
        // A list that arrives while the popup is closed is dropped; the adapter changes only while
        // the popup is visible.
        if (popup.isShowing()) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void releaseResources() {
        presenter.onDestroy();
    }

    public interface OnFuncChooseListener {
        void onChoose();
    }

    public void showFamilyList(View showOnView, boolean isHideManager) {
        L.i("HomeFuncManager", "start requesting family list");
        // Example: on two quick taps, the first sets anchorView and starts a request. The second
        // sees anchorView non-null and only logs, so just one request and one popup result.
        if (!popup.isShowing() && anchorView == null) {
            hideManager = isHideManager;
            this.anchorView = showOnView;
            ProgressUtils.showProgress(activity);
            presenter.requestFamilyList();
        } else {
            L.i("HomeFuncManager", "now is showing list dialog, don't requesting");
        }
    }

    /**
     * Compares by identity, so a recreated activity instance counts as different and forces a new
     * manager.
     */
    public boolean isDifferentActivity(Activity activity) {
        return this.activity != activity;
    }
}
