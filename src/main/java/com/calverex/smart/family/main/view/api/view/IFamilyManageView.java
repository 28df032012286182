/*
 * Target of FamilyManagePresenter: it receives the family list and one of two destinations for a
 * chosen family.
 */
package com.calverex.smart.family.main.view.api.view;

import com.calverex.smart.family.bean.FamilyBean;

import java.util.List;

public interface IFamilyManageView {
    void updateFamilyList(List<FamilyBean> familyBeans);

    void toFamilySetting(FamilyBean familyBean);

    void toCompleteFamily(FamilyBean familyBean);
}
