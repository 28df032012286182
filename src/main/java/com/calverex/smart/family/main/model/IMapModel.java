/*
 * Creates a family with an address and coordinates; onDestroy stops the model.
 */
package com.calverex.smart.family.main.model;

import com.calverex.smart.family.bean.FamilyBean;

public interface IMapModel {
    void createFamilyWithLocation(FamilyBean familyBean, String address, double lat, double lon);

    void onDestroy();
}
