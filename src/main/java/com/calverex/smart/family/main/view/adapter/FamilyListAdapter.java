package com.calverex.smart.family.main.view.adapter;

import com.calverex.smart.uispec.list.bean.IUIItemBean;
import com.calverex.smart.uispec.list.manager.RecyclerViewManager;

import java.util.List;

/**
 * The rows of a family page, made by the page's delegates.
 */
public class FamilyListAdapter extends RecyclerViewManager.DelegateAdapter {

    public void updateData(List<IUIItemBean> list) {
        setItems(list);
    }
}
