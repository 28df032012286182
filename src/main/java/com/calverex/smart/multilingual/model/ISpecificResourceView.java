/*
 * View contract through which one locale's resource screen receives a menu row per string key and
 * its value.
 */
package com.calverex.smart.multilingual.model;

import com.calverex.smart.android.mvp.view.IView;
import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;

public interface ISpecificResourceView extends IView {

    void showResources(ArrayList<MenuBean> menuBeans);
}
