/*
 * Holds the family items shown in the popup and keeps them in step with the family use case and
 * the registered family service. loadFamilies fills items from the use case's cache when it has
 * entries, then always requests the list remotely, replacing items again and notifying the
 * presenter each time. chooseFamily switches the chosen flag locally, passes the name to the
 * family service and tells the presenter on success. items is cleared and refilled in place, so a
 * reference obtained from getItems stays current.
 */
package com.calverex.smart.familylist.ui.model;

import android.content.Context;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;
import com.calverex.smart.family.usecase.interf.IFamilyUseCase;
import com.calverex.smart.familylist.ui.bean.FamilyChooseRequestBean;
import com.calverex.smart.familylist.ui.bean.FamilyItem;
import com.calverex.smart.familylist.ui.presenter.HomeFuncPresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeFuncModel extends BaseModel implements IHomeFuncModel {

    public final HomeFuncPresenter presenter;
    public IFamilyUseCase useCase;
    public List<FamilyItem> items = new ArrayList<>();
    public AbsFamilyService familyService;

    public HomeFuncModel(Context context, HomeFuncPresenter presenter) {
        super(context, null);
        this.presenter = presenter;
    }

    @Override
    public List<FamilyItem> getItems() {
        // Returns the live list rather than a copy, so later loads change what callers hold.
        return items;
    }

    @Override
    public boolean chooseFamily(FamilyItem itemBean) {
        FamilyChooseRequestBean sendBean = new FamilyChooseRequestBean();
        sendBean.setHomeId(itemBean.getId());
        sendBean.setName(itemBean.getTitle());
        return selectFamily(sendBean, new IFamilyDataCallback<BizResponseData<FamilyItem>>() {
            @Override
            public void onSuccess(BizResponseData<FamilyItem> t) {
                // Runs synchronously inside selectFamily when the choice changed; the error
                // callback does nothing.
                presenter.onFamilyListLoaded(false);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Update the local data after a new family has been selected.
     *
     * @return true if a new family was selected successfully; otherwise, false.
     */
    public final boolean selectFamily(FamilyChooseRequestBean sendBean, IFamilyDataCallback<BizResponseData<FamilyItem>> callback) {
        // Example with items 10 (chosen) and 20: selecting 20 unmarks 10, marks 20, passes its
        // title to the family service and returns true. Selecting 10 hits the already-chosen match
        // first, breaks and returns false.
        FamilyItem newItem = null;
        boolean familyChanged = false;
        for (FamilyItem item : items) {
            if (sendBean.getHomeId() != item.getId()) {
                item.setChoosed(false);
            } else if (!item.isChoosed()) {
                familyChanged = true;
                item.setChoosed(true);
                // familyService is set only once updateFamilies has run; before that, the name
                // update is skipped.
                if (familyService != null) {
                    familyService.updateFamilyName(item.getId(), item.getTitle());
                }
                newItem = item;
            } else {
                break;
            }
        }
        if (familyChanged && callback != null)
            callback.onSuccess(BizResponseData.create(newItem));
        else
            callback.onError("", "do not change family");
        return familyChanged;
    }

    @Override
    public void onDestroy() {
        if (useCase != null) {
            useCase.onDestroy();
        }
    }

    @Override
    public void loadFamilies() {
        boolean haveCache=false;
        if (useCase == null) {
            useCase = FamilyManagerCoreKit.getFamilyUseCase();
        }
        List<FamilyBean> familyBeans = useCase.getFamilyListCache();
        if (familyBeans != null && !familyBeans.isEmpty()) {
            haveCache=true;
        }
        // Example: with three cached families, the presenter hears true at once and false after
        // the network reply; with no cache it hears only true, once the reply arrives.
        if (haveCache) {
            L.i("HomeFuncModel", "family list has cache +" + familyBeans.size());
            updateFamilies(familyBeans);
            presenter.onFamilyListLoaded(true);
        }
        final boolean cacheLoaded=haveCache;
        useCase.requestFamilyList(new IFamilyDataCallback<BizResponseData<List<FamilyBean>>>() {
            @Override
            public void onSuccess(BizResponseData<List<FamilyBean>> t) {
                L.i("HomeFuncModel", "request family list succeed");
                List<FamilyBean> value = t.data;
                // The remote list replaces items wholesale, discarding the entries built from the
                // cache.
                updateFamilies(value);
                presenter.onFamilyListLoaded(!cacheLoaded);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                L.i("HomeFuncModel", "request family list failed, error: " + errorMsg);
                presenter.onFamilyListFailed(errorCode, errorMsg);
            }
        });
    }

    public final void updateFamilies(List<FamilyBean> beanList) {
        // Looked up lazily and kept. If it is not registered, currentId falls back to 0 and no
        // item is marked chosen unless a family's id is 0.
        if (familyService == null) {
            familyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByName(AbsFamilyService.class.getName());
        }
        List<FamilyItem> newFamilyItems = new ArrayList<>();
        long currentId=familyService!=null?familyService.getCurrentHomeId():0L;
        for (FamilyBean familyBean : beanList) {
            FamilyItem itemBean = new FamilyItem();
            itemBean.setTitle(familyBean.getFamilyName());
            itemBean.setId(familyBean.getHomeId());
            itemBean.setDealStatus(familyBean.getFamilyStatus());
            itemBean.setInviteName(familyBean.getInviteName());
            itemBean.setHomeMode(familyBean.getHomeMode());
            if (currentId==familyBean.getHomeId()) {
                itemBean.setChoosed(true);
            } else {
                itemBean.setChoosed(false);
            }
            newFamilyItems.add(itemBean);
        }
        // Cleared only after the new list is fully built, then refilled in place.
        items.clear();
        items.addAll(newFamilyItems);
    }

}
