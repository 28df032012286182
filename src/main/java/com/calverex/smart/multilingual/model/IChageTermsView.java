/*
 * View contract through which the terms screen receives one menu row per locale to display.
 */
package com.calverex.smart.multilingual.model;

import com.calverex.smart.android.mvp.view.IView;
import com.calverex.stencil.bean.MenuBean;

import java.util.ArrayList;

public interface IChageTermsView extends IView {

    void showTerms(ArrayList<MenuBean> list);
}
