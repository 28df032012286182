/*
 * Contract for the family list model: read the items, load them, and choose one.
 */
package com.calverex.smart.familylist.ui.model;

import com.calverex.smart.familylist.ui.bean.FamilyItem;

import java.util.List;

public interface IHomeFuncModel {
    List<FamilyItem> getItems();
    boolean chooseFamily(FamilyItem itemBean);
    void loadFamilies();



}
