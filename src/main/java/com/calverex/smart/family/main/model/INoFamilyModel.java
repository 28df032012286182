/*
 * Loads families or creates one by name. AddFamilyActivity calls onDestroy when it is destroyed.
 */
package com.calverex.smart.family.main.model;

public interface INoFamilyModel {
    void loadFamilies();

    void createFamily(String name);

    void onDestroy();
}
