/*
 * Declares a privacy settings model that supplies menu beans and records the data and marketing
 * authorization switches.
 */
package com.calverex.smart.privacy.setting.model;

import com.calverex.stencil.bean.MenuBean;

import java.util.List;

public interface IPrivacySettingModel {

    List<MenuBean> getDefaultMenus();

    void setAuthorized(boolean value);

    void setMarketingEnabled(boolean value);

    List<MenuBean> getMenuList(boolean isHasDefaultValue, boolean isSupportedDataExport);

}
